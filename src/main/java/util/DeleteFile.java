/*
 * Deletes a path depth-first, emptying each directory before removing it, and prints a message for
 * every path that cannot be deleted.
 */
package util;

import java.io.File;

public class DeleteFile {
	// 删除文件，或删除目录及其中所有内容
	public void deleteFile(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		if (!file.delete()) {
			System.out.println("删除" + path + "失败!");
		}
	}
}

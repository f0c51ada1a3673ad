/*
 * Static helpers for basic file-system work: making one or all levels of a directory path,
 * renaming, deleting through a DeleteFile instance, and creating a single empty file. The
 * directory helpers throw when the path already exists. createFile reports each outcome on
 * standard output and returns a boolean instead of throwing.
 */
package util;

import java.io.File;
import java.io.IOException;

public class OperateFile {
	public static void mkdir(String path) throws Exception {
		File f = new File(path);
		// 该路径不存在才创建路径，否则抛异常
		if (f.exists()) {
			throw new Exception("该路径已存在!");
		} else {
			// mkdir creates only the last path element, so if the parent is missing nothing is
			// made and no exception is raised.
			f.mkdir(); // 注意：mkdir()创建一级目录
		}
	}

	public static void mkdirs(String path) throws Exception {
		File f = new File(path);
		// 该路径不存在才创建路径，否则抛异常
		if (f.exists()) {
			throw new Exception(path + "该路径已存在!");
		} else {
			f.mkdirs(); // 注意：mkdirs()创建多级目录
		}
	}

	public static void updateFile(String oldpath, String newpath) {
		File oldfile = new File(oldpath);
		File newfile = new File(newpath);
		// renameTo's boolean result is dropped, so the caller cannot tell whether the rename or
		// move happened.
		oldfile.renameTo(newfile);
	}

	public static void deleteFile(String path) {
		new DeleteFile().deleteFile(path);
	}

	/**
	 * 创建单个文件
	 * 
	 * @param filePath
	 *            创建文件的路径
	 * 
	 * @return 成功创建单个文件
	 */
	public static boolean createFile(String filePath) {
		File file = new File(filePath);
		// 如果文件已经存在
		if (file.exists()) {
			System.out.println("创建单个文件" + filePath + "失败，目标文件已存在！");
			return false;
		}
		// 判断目标文件是否是一个目录
		if (filePath.endsWith(File.separator)) {
			System.out.println("创建单个文件" + filePath + "失败，目标文件不能为目录！");
			return false;
		}
		// 判断目标文件所在的目录是否存在
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			System.out.println("目标文件所在目录不存在，准备创建它！");

			if (!file.getParentFile().mkdirs()) {
				System.out.println("创建目标文件所在目录失败！");
				return false;
			}
		}
		// 调用File类的createNewFile()方法创建文件
		try {
			// createNewFile returns false if the file appeared after the exists check above.
			if (file.createNewFile()) {
				System.out.println("创建单个文件" + filePath + "成功！");
				return true;
			} else {
				System.out.println("创建单个文件" + filePath + "失败！");
				return false;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			System.out.println("创建单个文件" + filePath + "失败！" + ex.getMessage());
			return false;
		}
	}
}

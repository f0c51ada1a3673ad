/*
 * Writes strings to text files. The instance method appends in UTF-8 to the path fixed at
 * construction, while the static methods take a path and charset and either overwrite or append.
 * Each call opens and closes its own file.
 */
package util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WriteNum {
	private String filePath;

	public WriteNum(String path) {
		filePath = path;
	}

	public void writeNum(String data) throws IOException {
		// 可重复写入内容，不覆盖之前内容
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filePath, true), "UTF-8"));
		// No separator is added, so writing "1" and then "2" leaves "12" in the file.
		writer.append(data);// 每次只放入一个数据；
		// Closing flushes the buffer; without it the data could stay unwritten.
		writer.close();
	}

	public static void alterNum(String path, String data, String charSet)
			throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(path, false), charSet));// 每次覆盖原数据
		writer.write(data);
		writer.close();
	}

	public static void appendNum(String path, String data, String charSet)
			throws IOException {
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(path, true), charSet));// 追加到原数据之后
		writer.append(data);
		writer.close();
	}
}

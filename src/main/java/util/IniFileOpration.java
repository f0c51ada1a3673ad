/*
 * Reads and rewrites key=value lines of a UTF-8 ini file, splitting each line at its first equals
 * sign so values may contain equals signs; an unreadable file counts as empty.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class IniFileOpration {
	// 读取ini文件中key的值，文件或key不存在时返回null
	public static String getProperty(String iniPath, String key) {
		for (String line : readLines(iniPath)) {
			String[] kv = line.split("=", 2);
			if (kv.length == 2 && kv[0].trim().equals(key)) {
				return kv[1].trim();
			}
		}
		return null;
	}

	// 修改key的值，key不存在时追加，其余行保持不变
	public static void setProperty(String iniPath, String key, String value) {
		List<String> lines = readLines(iniPath);
		int i = 0;
		// A line without an equals sign still splits into one element, so index 0 always exists;
		// only the first matching line is replaced.
		while (i < lines.size() && !lines.get(i).split("=", 2)[0].trim().equals(key)) {
			i++;
		}
		if (i < lines.size()) {
			lines.set(i, key + "=" + value);
		} else {
			// On a missing file the list is empty, so the file is written with just this line.
			lines.add(key + "=" + value);
		}
		try {
			Files.write(new File(iniPath).toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static List<String> readLines(String iniPath) {
		try {
			return Files.readAllLines(new File(iniPath).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.out.println("读取" + iniPath + "失败:" + e);
			return new ArrayList<String>();
		}
	}
}

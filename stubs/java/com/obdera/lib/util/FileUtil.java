/* Stand-in for the maker's utility library (not served): file helpers. */
package com.obdera.lib.util;

import java.io.File;

public class FileUtil {
	/** Creates the folder and its parents; true when it exists afterwards. */
	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes the file, or the folder with everything in it. */
	public static boolean delete(String path) {
		return path != null && delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}

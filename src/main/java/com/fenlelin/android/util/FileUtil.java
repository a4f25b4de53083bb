package com.fenlelin.android.util;

import java.io.File;

/** Sizes and clearing of the app's cache folders. */
public class FileUtil {

	/** Size of everything under the folder, in MB. */
	public static double getFolderSize(String path) {
		// Bytes to MB: 1572864 bytes gives 1.5.
		return bytes(new File(path)) / (1024.0 * 1024.0);
	}

	private static long bytes(File f) {
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long sum = 0;
		File[] list = f.listFiles();
		// listFiles gives null for a folder it cannot list; that folder then counts as 0.
		if (list != null) {
			for (File c : list) {
				sum += bytes(c);
			}
		}
		return sum;
	}

	/** Deletes what the folder holds; with deleteThisPath the folder itself too. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File f = new File(path);
		File[] list = f.listFiles();
		// A path that is not a folder lists null, and nothing inside is deleted.
		if (list != null) {
			for (File c : list) {
				if (c.isDirectory()) {
					// Subfolders are emptied first, since File.delete removes only empty folders.
					deleteFolderFile(c.getPath(), true);
				} else {
					c.delete();
				}
			}
		}
		if (deleteThisPath) {
			f.delete();
		}
	}
}

/*
 * Copies files bundled in the app's assets into the app's database directory on first use and
 * skips any file already there. Each copy writes to a sibling ".tmp" file and renames it into
 * place only after the whole stream is written. A copy cut short by an IOException therefore never
 * sits under the final name. copySqliteAndZip adds a step: once the zip is in place, upZip unpacks
 * it into the same directory. If extraction fails, upZip deletes the zip, which makes the returned
 * flag false and lets a later call copy it again.
 */
package com.jalrovel.fzh.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SqliteUtil {
	/**
	 * Returns true only when this call copied the file and the rename succeeded. An already
	 * present target, a failed rename or an IOException all give false, so false does not mean the
	 * database is missing.
	 */
	public static boolean copySqlite(Context context, String fileName) {
		File dire = context.getDatabasePath(fileName + ".db");
		// Creates the databases directory on a fresh install; without it, opening the temp file's
		// output stream would fail on the missing parent.
		dire.getParentFile().mkdirs();
		boolean isExist = dire.exists();
		boolean result = false;
		try {
			if (!isExist) {
				InputStream is = context.getAssets().open(
						"db/" + fileName + ".db");
				File tmp = new File(dire.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buff = new byte[1024 * 4];// 1024x4=4k
				int i = 0;
				while ((i = is.read(buff)) != -1) {
					fos.write(buff, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
				// renameTo reports failure by returning false instead of throwing, and that value
				// becomes the result.
				result = tmp.renameTo(dire);
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

	}

	/**
	 * Returns true only when this call copied the zip and extraction left it in place. If the zip
	 * is already present, nothing is copied or extracted and false is returned.
	 */
	public static boolean copySqliteAndZip(Context context, String fileName) {
		File dire = context.getDatabasePath(fileName + ".db.zip");
		dire.getParentFile().mkdirs();
		boolean isExist = dire.exists();
		boolean result = false;
		try {
			if (!isExist) {
				InputStream is = context.getAssets().open(
						"db/" + fileName + ".db.zip");
				File tmp = new File(dire.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buff = new byte[1024 * 4];// 1024x4=4k
				int i = 0;
				while ((i = is.read(buff)) != -1) {
					fos.write(buff, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
				tmp.renameTo(dire);

				// The target is the databases directory itself, the parent of the path for
				// fileName. The trailing separator is needed because upZip joins it to entry names
				// by plain concatenation.
				upZip(dire.getPath(), context.getDatabasePath(fileName)
						.getParent() + File.separator);
				// upZip deletes the zip when extraction fails, so the zip still existing here
				// stands for success. Example: a corrupt entry throws, the zip is removed and
				// false is returned.
				result = dire.exists();
			}
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}

	}

	/**
	 * Writes every entry under upZipPath, with the entry name appended as-is. A failing entry stops
	 * the extraction and removes the zip, so that the next call copies and extracts it again.
	 */
	private static void upZip(String zipPath, String upZipPath) {
		try {

			final int BUFFER = 4096;
			FileInputStream instream = new FileInputStream(zipPath);
			BufferedInputStream bis = new BufferedInputStream(instream);
			ZipInputStream zis = new ZipInputStream(bis);
			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {

				int count;
				try {
					byte data[] = new byte[BUFFER];
					String strEntry = entry.getName();
					File entryFile = new File(upZipPath + strEntry);
					// Creates the entry's parent folders, so an entry such as "a/b.db" can be
					// written even if no folder entry for "a" came first.
					File entryDir = new File(entryFile.getParent());
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(entryFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							BUFFER);
					// ZipInputStream.read returns -1 at the end of the current entry, not the
					// whole archive, so each pass of the outer loop writes exactly one file.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				} catch (Exception ex) {
					throw ex;
				}
			}
			zis.close();
		} catch (Exception mE) {
			mE.printStackTrace();
			new File(zipPath).delete();
		}
	}
	/**
	 * 拷贝assets/codes目录下的codeFileName文件
	 * @param context
	 * @param codeFileName  文件名
	 */
	public static void copyFile(Context context, String codeFileName){
		File dire = context.getDatabasePath(codeFileName);
		dire.getParentFile().mkdirs();
		boolean isExist = dire.exists();
		try {
			if (!isExist) {
				InputStream is = context.getAssets().open("codes/" + codeFileName);
				File tmp = new File(dire.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buff = new byte[1024 * 4];// 1024x4=4k
				int i = 0;
				while ((i = is.read(buff)) != -1) {
					fos.write(buff, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
				tmp.renameTo(dire);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Copies bundled database files from the assets db folder into the app's databases directory.
 * copyDbFromAssets copies a plain .db file. copyZipDbFromAssets copies a .db.zip, and unzip then
 * extracts its entries next to it. Both methods treat an existing target file as already done and
 * return false, and both delete the target on an I/O failure so that the next call copies it
 * again.
 */
package com.jalrovel.util;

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

/**
 * 将数据库文件从Assets拷贝到/data/data/../databases
 */
public final class AssetDbLoader {

	// 解压文件
	private static void unzip(String zipPath, String targetDir) {
		// Any failure removes the zip so that extraction is retried next time.
		try {
			ZipInputStream zipinputstream = new ZipInputStream(
					new BufferedInputStream(new FileInputStream(zipPath)));
			while (true) {
				// 列出该zip中的所有文件。
				ZipEntry zipentry = zipinputstream.getNextEntry();
				if (zipentry != null) {
					try {
						byte buffer[] = new byte[4096];
						int nNumBytes = -1;
						String entryName = zipentry.getName();
						// Entry names are appended directly to targetDir, so targetDir must end
						// with a separator. An entry a/b.db under /x/databases/ lands at
						// /x/databases/a/b.db once its parent directories are made.
						File file = new File((new StringBuilder(targetDir))
								.append(entryName).toString());
						File file1 = new File(file.getParent());
						if (!file1.exists()) {
							file1.mkdirs();
						}
						FileOutputStream fileoutputstream = new FileOutputStream(
								file);
						BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
								fileoutputstream, 4096);
						while ((nNumBytes = zipinputstream.read(buffer, 0, 4096)) != -1) {
							bufferedoutputstream.write(buffer, 0, nNumBytes);
						}
						bufferedoutputstream.flush();
						bufferedoutputstream.close();
						buffer = null;
						continue;
					} catch (Exception exception) {
						// Rethrowing sends any per-entry failure to the outer handler, which stops
						// extraction.
						throw exception;
					}
				}
				zipinputstream.close();
				break;
			}
		} catch (Exception exception1) {
			exception1.printStackTrace();
			new File(zipPath).delete();
		}
	}

	/**
	 * 从assets/db拷贝数据库文件dbName到data/data/../databases
	 * 
	 * @param context
	 *            程序运行的Context
	 * @param dbName
	 *            数据库名,不含扩展名.db
	 * @return 拷贝成功为true，已存在或拷贝失败为false
	 */
	public static boolean copyDbFromAssets(Context context, String dbName) {
		File dbFile = context.getDatabasePath(dbName + ".db");
		dbFile.getParentFile().mkdirs();// 如果文件目录不存在，则创建之。
		// Existence alone marks a finished copy, so a changed asset is never copied over an
		// existing database.
		if (dbFile.exists()) {
			return false;
		}
		boolean ret = true;
		try {
			InputStream ins = context.getAssets().open(
					"db/" + dbName + ".db");
			FileOutputStream out = new FileOutputStream(dbFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = ins.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			ins.close();
		} catch (IOException e) {
			// A partially written file is removed so that it is copied again next launch.
			dbFile.delete();
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 将数据压缩文件从assets/db拷贝到data/data/../databases并解压到目录
	 * 
	 * @param context
	 *            程序运行的Context
	 * @param dbZipName
	 *            解压文件名,不含扩展名.db.zip
	 * @return 拷贝成功为true，已存在或拷贝失败为false
	 */
	public static boolean copyZipDbFromAssets(Context context, String dbZipName) {
		File dbZipFile = context.getDatabasePath(dbZipName + ".db.zip");
		dbZipFile.getParentFile().mkdirs();// 如果文件目录不存在，则创建之。
		// The zip is kept after extraction and serves as that marker, so extraction only happens
		// when the zip is absent.
		if (dbZipFile.exists()) {
			return false;
		}
		boolean ret = true;
		try {
			InputStream ins = context.getAssets().open("db/" + dbZipName + ".db.zip");
			FileOutputStream out = new FileOutputStream(dbZipFile);
			byte[] buf = new byte[4096];
			int len;
			while ((len = ins.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			ins.close();
			//解压数据文件
			String strZipFileName = dbZipFile.getPath();
			// getDatabasePath(dbZipName) only supplies the databases directory. The separator is
			// added because unzip joins names without one.
			String strZipFolderName = context.getDatabasePath(dbZipName).getParent() + File.separator;
			unzip(strZipFileName, strZipFolderName);
			// unzip deletes the zip on failure instead of throwing, so its presence here shows
			// whether extraction succeeded.
			ret = dbZipFile.exists();
		} catch (IOException e) {
			dbZipFile.delete();
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

}

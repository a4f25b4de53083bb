package com.fenlelin.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把下载的数据写到 SD 卡上的文件 (路径相对于 SD 卡根目录)
 */
public class FileUtils {

	/** The file written, or null when it could not be. */
	public File write2SDFromInput(String path, InputStream input) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Parent folders are made first; the path always sits under the SD root, so a parent
		// exists.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			// read gives -1 at the end; the input stays open, closing it is the caller's part.
			for (int n; (n = input.read(buf)) > 0;)
				out.write(buf, 0, n);
			return file;
		} catch (IOException e) {
			// A partly written file is removed, so no cut-off download is left.
			file.delete();
			return null;
		}
	}
}

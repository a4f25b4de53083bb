package com.fenlelin.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A small file cache of strings under the app's cache folder ("ACache"), one file per key. */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public void put(String key, String value) {
		if (value == null) {
			// Files are named by the key's hashCode; a null value deletes that key's file.
			new File(dir, String.valueOf(key.hashCode())).delete();
			return;
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())))) {
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged; the caller is not told.
			Logg.e("ACache", e);
		}
	}
}

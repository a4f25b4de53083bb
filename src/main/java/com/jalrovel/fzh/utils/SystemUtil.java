/*
 * Static helpers for device state and text files. They check that external storage is mounted and
 * that a network is connected, write and read text in app-private storage, read a raw resource or
 * a JSON file on external storage, and test whether a string looks like a decimal number. The
 * three readers share one loop: it sizes its buffers from available() and decodes UTF-8 in chunks
 * until read reports nothing more.
 */
package com.jalrovel.fzh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class SystemUtil {
	public static boolean sdcardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ;
	}
	
	/**
	 * Returns null whenever storage is not in the mounted state, so callers must check for null
	 * before building paths on it.
	 */
	public static File getSdcardRootFile() {
		if (!sdcardAvailable()) {
			return null;
		}
		
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * True only when there is an active network whose state is CONNECTED. A network that is still
	 * connecting, or a missing ConnectivityManager, gives false.
	 */
	public static boolean hasConnectivity(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
				return true;
		}
		return false;
	}
	
	public static void storeAppPrivateFile(Context cxt, String filename, String content) throws FileNotFoundException, IOException {
		// MODE_PRIVATE replaces any earlier content of the file. Note that getBytes() encodes with
		// the platform default charset, while the readers decode UTF-8.
		FileOutputStream fos = cxt.openFileOutput(filename, Context.MODE_PRIVATE);
		 
		fos.write(content.getBytes());
        fos.close();
	}
	
	public static String readAppPrivateFile(Context cxt, String fileName) throws FileNotFoundException, IOException {
		FileInputStream in = cxt.openFileInput(fileName);
		
		// Read the whole file as UTF-8 text.
		int iSize = in.available();
		StringBuffer strBuf = new StringBuffer(iSize);
		char[] iTmpBuf = new char[iSize];
		@SuppressWarnings("resource")
		InputStreamReader strReader = new InputStreamReader(in, "UTF-8");
		while (true) {
			// Each read fills at most iSize - 1 chars, and only the count actually read is
			// appended. The loop ends as soon as read returns 0 or -1.
			int result = strReader.read(iTmpBuf, 0, iSize - 1);
			if (result <= 0)
				break;
			
			strBuf.append(iTmpBuf, 0, result);
		}
		
		return strBuf.toString();
	}
	public static String readFile(Context cxt, String fileName) throws FileNotFoundException, IOException {
		File fRoot = getSdcardRootFile();
		// Opens the fixed file test.json at the root of external storage, as returned by
		// getSdcardRootFile.
		File fPrint = new File(fRoot, "test.json");
		FileInputStream in = new FileInputStream(fPrint);
		
		// Read the whole file as UTF-8 text.
		int iSize = in.available();
		StringBuffer strBuf = new StringBuffer(iSize);
		char[] iTmpBuf = new char[iSize];
		@SuppressWarnings("resource")
		InputStreamReader strReader = new InputStreamReader(in, "UTF-8");
		while (true) {
			int result = strReader.read(iTmpBuf, 0, iSize - 1);
			if (result <= 0)
				break;
			
			strBuf.append(iTmpBuf, 0, result);
		}
		
		return strBuf.toString();
	}
	
	// Get File Text
	public static String readResourceFile(Context cxt, int res) {
		try {
			InputStream in = cxt.getResources().openRawResource(res);
	
			// Read the whole resource as UTF-8 text.
			int iSize = in.available();
			StringBuffer strBuf = new StringBuffer(iSize);
			char[] iTmpBuf = new char[iSize];
			@SuppressWarnings("resource")
			InputStreamReader strReader = new InputStreamReader(in, "UTF-8");
			while (true) {
				int result = strReader.read(iTmpBuf, 0, iSize - 1);
				if (result <= 0)
					break;

				strBuf.append(iTmpBuf, 0, result);
			}

			return strBuf.toString();
		} catch (Exception ex) {
			// Any failure, including an unknown resource id, yields null instead of an exception.
			return null;
		}
	}
	
	public static boolean isNumeric(String str)
	{
		// Matches the whole string against: any digits, an optional point, then one to three
		// digits. "1234", "12.5" and ".5" match; "12.3456", "12.", "-1" and "" do not.
		Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]{1,3}?");
		return pattern.matcher(str).matches();
	}
}

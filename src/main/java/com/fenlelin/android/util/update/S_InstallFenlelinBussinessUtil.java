package com.fenlelin.android.util.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenlelin.android.activity.update.S_BuessinessInfoActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The broker's account-opening app (a separate package): is it installed, copy its installer out
 * of the assets, and open the screen that installs or starts it.
 */
public class S_InstallFenlelinBussinessUtil {

	/**
	 * Opens the screen that installs or starts the broker app. The context starts it directly,
	 * with no extra intent flags.
	 */
	public static void installBussiness(Context context) {
		Intent intent = new Intent(context, S_BuessinessInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * True when the package manager knows packageName. A package that is not installed shows up as
	 * NameNotFoundException, not as a null result.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies the asset fileName to path in 8 KB chunks. Returns false on any exception, such as a
	 * missing asset or an unwritable path.
	 */
	public static boolean copyApkFromAssets(Context context, String fileName, String path) {
		try {
			InputStream is = context.getAssets().open(fileName);
			OutputStream os = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			// read gives -1 at end of stream, so the loop stops on anything not positive.
			while ((n = is.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

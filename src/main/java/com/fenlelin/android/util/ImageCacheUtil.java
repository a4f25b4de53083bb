package com.fenlelin.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenlelin.android.db.FenlelinApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures and voice downloaded once and kept in the app's cache folders (one file per address); the settings
 * screen shows and clears these folders.
 */
public class ImageCacheUtil {

	/**
	 * The folders are created when the class first loads; mkdirs leaves an existing folder as it
	 * is.
	 */
	public static final String directoryName = folder("fenlelin");
	public static final String directoryImageName = folder("fenlelin_image");
	public static final String directoryVoiceName = folder("fenlelin_voice");

	public interface OnLoadingListener {
		void onLoadingStarted();

		void onLoadingFailed(int resultType);

		void onLoadingComplete();
	}

	private static String folder(String name) {
		File dir = new File(FenlelinApplication.getContext().getCacheDir(), name);
		dir.mkdirs();
		return dir.getPath();
	}

	/** The local file of a downloaded address (it may not exist yet). */
	public static String getFilePathFromSDcard(String url) {
		// One address always gives the same file name, its hash in hex: a hash of 255 gives
		// "ff.img", and a negative hash gives eight hex digits.
		return new File(directoryImageName, Integer.toHexString(url.hashCode()) + ".img").getPath();
	}

	/** The picture at the address, from the cache folder or downloaded into it; null if it cannot be had. */
	public static Bitmap getImageBitmap(String url, int sampleSize) {
		// When the file is missing, the download runs on the calling thread.
		File file = new File(getFilePathFromSDcard(url));
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 0 or less decodes at full size; 2 halves both sides.
		opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** Shows the picture at the address in the view once it is downloaded. */
	public static void setImageUrl(final ImageView view, final String url, final OnLoadingListener listener) {
		// The listener must not be null; it hears the start before the task begins.
		listener.onLoadingStarted();
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				return getImageBitmap(url, 1);
			}

			@Override
			public void over(Object result) {
				if (result == null) {
					// 0 is the only failure code sent from here.
					listener.onLoadingFailed(0);
				} else {
					view.setImageBitmap((Bitmap) result);
					listener.onLoadingComplete();
				}
			}
		});
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The body goes to a ".part" file and is renamed only once it is complete. An
			// interrupted download therefore never leaves a file under the final name, which
			// getImageBitmap would take as cached.
			File tmp = new File(file.getPath() + ".part");
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			// Any failure, such as a bad address or a timeout, is logged and ends as false.
			Logg.e("ImageCacheUtil " + url, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

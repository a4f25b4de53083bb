// Stand-in for the Qiniu upload SDK (the real one sends to Qiniu's public hosts): stores each upload's bytes in a folder here.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * The folder is the system property {@code qiniu.dir} (default: java.io.tmpdir/qiniu-uploads); a file is stored under
 * its key, so {@link #storedFile(String)} finds it again. An empty token is refused as the SDK does.
 */
public final class UploadManager {
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "UploadManager");
			t.setDaemon(true);
			return t;
		}
	});

	public UploadManager() {
	}

	public static File storedFile(String key) {
		File dir = new File(System.getProperty("qiniu.dir", new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads").getPath()));
		return new File(dir, key);
	}

	public void put(final String filePath, final String key, final String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		// The params, mimeType and checkCrc of the options are ignored here; the SDK sends them
		// with the upload.
		final UploadOptions opt = options == null ? new UploadOptions(null, null, false, null, null) : options;
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				File file = new File(filePath);
				if (opt.cancellationSignal != null && opt.cancellationSignal.isCancelled()) {
					info = new ResponseInfo(-2, "cancelled by user");
				} else if (token == null || token.length() == 0) {
					info = new ResponseInfo(ResponseInfo.InvalidToken, "invalid token");
				} else if (!file.isFile() || file.length() == 0) {
					info = new ResponseInfo(ResponseInfo.InvalidFile, "no such file or zero size: " + filePath);
				} else {
					try {
						File stored = storedFile(key);
						stored.getParentFile().mkdirs();
						Files.copy(file.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
						byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(stored.toPath()));
						byte[] tagged = new byte[21];
						tagged[0] = 0x16;
						System.arraycopy(sha1, 0, tagged, 1, 20);
						response = new JSONObject().put("key", key)
								.put("hash", Base64.encodeToString(tagged, Base64.URL_SAFE | Base64.NO_WRAP));
						info = new ResponseInfo(200, null);
					} catch (Exception e) {
						info = new ResponseInfo(-1, e.toString());
					}
				}
				final ResponseInfo done = info;
				final JSONObject body = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						// Progress is reported only once, at 1.0, after a success; the SDK reports
						// it as the bytes go out.
						if (done.isOK() && opt.progressHandler != null) opt.progressHandler.progress(key, 1.0);
						completionHandler.complete(key, done, body);
					}
				});
			}
		});
	}
}

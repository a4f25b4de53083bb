/*
 * startTaskOnThread queues a Runnable on the shared pool that calls run(), then posts over() to a
 * Handler on the main looper, so over may touch views.
 */
package com.fenlelin.android.util;

import android.os.Handler;
import android.os.Looper;

import com.fenlelin.android.util.update.S_FerrisPoolManager;

/**
 * Runs IAsynTask.run() on the S_FerrisPoolManager pool and hands its result to over() on the main
 * thread.
 */
public class AsynTaskUtil {

	public interface IAsynTask {
		Object run();

		void over(Object result);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void startTaskOnThread(final IAsynTask task) {
		S_FerrisPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				// An exception from run is logged and over still gets null, so a failure looks the
				// same as a null result.
				try {
					result = task.run();
				} catch (Exception e) {
					Logg.e("AsynTaskUtil", e);
				}
				final Object res = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						task.over(res);
					}
				});
			}
		});
	}
}

/*
 * Handles uncaught exceptions. At construction it records the current thread's name and its
 * existing handler. On an uncaught exception it prints and logs the error, then passes the
 * exception on to that earlier handler.
 */
package com.jalrovel.fzh.crash;

import android.content.Context;
import android.util.Log;

/**
 * 异常处理类
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private String threadName;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	public CrashHandler() {
		super();
		initThreadInfo();
	}

	public CrashHandler(Context ctxt) {
		this.context = ctxt;
		initThreadInfo();
	}

	/**
	 * Must run on the thread whose handler is being wrapped. The logged name is that thread's
	 * name, not the name of the thread that failed.
	 */
	private void initThreadInfo() {
		Thread thread = Thread.currentThread();
		this.threadName = thread.getName();
		this.defaultHandler = thread.getUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("TuanGlobalException");
		System.out.println("ThreadName::" + threadName);
		ex.printStackTrace();
		Log.d("TuanGlobalException", "uncaught exception in thread "
				+ threadName);
		Log.d("TuanGlobalException", "exception info:", ex);

		// If no earlier handler existed, the exception is only logged.
		if (null != defaultHandler) {
			this.defaultHandler.uncaughtException(thread, ex);
		}

		if (null == context)
			return;
	}
}

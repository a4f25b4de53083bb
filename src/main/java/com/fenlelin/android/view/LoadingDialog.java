package com.fenlelin.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The one "loading" dialog the screens show while a request runs. */
public class LoadingDialog {

	/**
	 * Created on first use and kept for the life of the process. It holds at most one dialog.
	 */
	private static LoadingDialog instance;
	private ProgressDialog dialog;

	public static LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog();
		}
		return instance;
	}

	/** Shows the dialog on the context's screen (with msg, or 加载中...), or closes it. */
	public void showDialogLoading(boolean show, Context context, String msg) {
		// Any dialog already showing is closed first, so only one is ever up.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the dialog's screen is already gone
			}
		}
		// Cleared even when nothing new is shown, so later text changes do nothing until the next
		// show.
		dialog = null;
		if (!show || context == null) {
			return;
		}
		// A finishing activity gets no dialog.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg == null ? "加载中..." : msg);
		// The back key can close it.
		dialog.setCancelable(true);
		dialog.show();
	}

	/** Changes the text; callable from any thread. */
	public void setLoadingText(final String text) {
		setLoadingTextDelay(text, 0);
	}

	/** Changes the text after the delay (ms). */
	public void setLoadingTextDelay(final String text, long delay) {
		// The dialog is captured now. A later show replaces the field, but the posted text still
		// goes to this dialog.
		final ProgressDialog d = dialog;
		if (d == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				d.setMessage(text);
			}
		}, delay);
	}
}

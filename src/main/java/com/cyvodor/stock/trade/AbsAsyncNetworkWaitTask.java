/*
 * Shows a cancelable progress dialog when the base task reports progress. It closes that dialog
 * and ends the pull-down view's refresh when the task is cancelled, times out or fails. dialog
 * holds the one dialog on screen, and dismissDialog clears it. Time-up goes through
 * onUnexpectedFailure, so a subclass that overrides that method also handles timeouts.
 */
package com.cyvodor.stock.trade;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.norvevia.async.task.net.DialogCancelListener;
import com.cyvodor.norvevia.async.task.net.DialogKeyListener;

import norvevia.myview.pullrefresh.PullDownView;

/**
 * A network request run as an AbsAsyncWaitTask: the waiting dialog (when the caller asks for one), and the
 * pull-down view of a list that asked for a refresh, told when the request ends.
 */
public abstract class AbsAsyncNetworkWaitTask extends AbsAsyncWaitTask {

	/**
	 * The wait limit handed to AbsAsyncWaitTask in the constructor.
	 */
	private static final long MAX_WAIT = 30000;

	private final PullDownView pullDownView;
	private Dialog dialog;

	public AbsAsyncNetworkWaitTask(Context context, ShowProgressDialog dialogMode, PullDownView pullDownView) {
		super(MAX_WAIT, 2f, context, dialogMode);
		this.pullDownView = pullDownView;
	}

	public static void setCancelled(AbsAsyncNetworkWaitTask task, boolean cancelled) {
		task.cancelled = cancelled;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// The null check means only the first progress update shows a dialog, so repeated updates
		// don't stack them.
		if (dialog == null)
			showDialog();
	}

	protected void showDialog() {
		dialog = createDialog();
		if (dialog != null)
			dialog.show();
	}

	protected Dialog createDialog() {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage("请稍候...");
		// The dialog can be cancelled, and both listeners are built around this task so the cancel
		// can reach it.
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogCancelListener(this));
		progress.setOnKeyListener(new DialogKeyListener(this));
		return progress;
	}

	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cleared even when the dialog was not showing, so a later progress update builds a fresh
		// one.
		dialog = null;
		// Ends the pull-down spinner on every path that calls this method, whether cancel, time-up
		// or failure.
		if (pullDownView != null)
			pullDownView.finishRefresh();
	}

	protected void showMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCanceled() {
		dismissDialog();
	}

	@Override
	protected void onTimeUp() {
		// A timeout becomes an ExchException with a network message and takes the same path as any
		// other failure.
		onUnexpectedFailure(new ExchException("网络不佳，请重新尝试获取"));
	}

	@Override
	protected void onUnexpectedFailure(Exception exception) {
		// A subclass that overrides this method should call it, or the dialog and the pull-down
		// refresh stay open.
		dismissDialog();
	}
}

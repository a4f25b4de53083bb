/*
 * Handles cancellation of the task's progress dialog, for instance by the back key. It sets the
 * task's cancelled flag through the static setter, then runs the task's onCanceled callback.
 */
package com.cyvodor.norvevia.async.task.net;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.AbsAsyncNetworkWaitTask;

/**
 * Class used to handle task progress dialog back button
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AbsAsyncNetworkWaitTask task;

    public DialogCancelListener(AbsAsyncNetworkWaitTask task) {
      this.task = task;
    }

    public void onCancel(final DialogInterface dialog) {
    	AbsAsyncNetworkWaitTask.setCancelled(task, true);
    	task.onCanceled();
    }
}

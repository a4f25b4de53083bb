/*
 * Key listener for the task's progress dialog that consumes the search key by returning true.
 * Every other key returns false and gets the dialog's normal handling.
 */
package com.cyvodor.norvevia.async.task.net;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyvodor.stock.trade.AbsAsyncNetworkWaitTask;

/**
 * Class used to handle task progress dialog key events
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final AbsAsyncNetworkWaitTask task;

    public DialogKeyListener(AbsAsyncNetworkWaitTask task) {
      this.task = task;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}

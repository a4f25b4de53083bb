/*
 * Shows a two-button confirmation through DialogTool. Only the confirm button has a listener, and
 * it leaves the module.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.DialogInterface;

import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * Asks whether to leave the trading module; yes closes all of the module's screens.
 */
public class ExitDialog {
	private final Activity activity;
	private final DialogTool dialogTool;

	public ExitDialog(Activity activity, DialogTool dialogTool) {
		this.activity = activity;
		this.dialogTool = dialogTool;
	}

	public void show() {
		dialogTool.showTwoButtonDialog(activity, "提示", "确定退出交易吗？", "确定", "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmExit();
			}
		}, null);
	}

	public void confirmExit() {
		// First the session is marked logged out, then ActivityStack pops all its screens, then
		// the calling activity is finished.
		TradeSession.getInstance().loggedIn = false;
		ActivityStack.getActivityStack().popAllActivity();
		activity.finish();
	}
}

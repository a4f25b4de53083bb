/*
 * Shows a toast through S_ToastUtils when it receives a broadcast whose action is
 * "get_data_no_net". Any other action is ignored.
 */
package com.fenlelin.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlelin.android.util.update.S_ToastUtils;

public class ToastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction() can return null, and then equals throws.
		if(intent.getAction().equals("get_data_no_net"))
		{
			S_ToastUtils.toast("请检查网络设置", context);
		}
	}
}

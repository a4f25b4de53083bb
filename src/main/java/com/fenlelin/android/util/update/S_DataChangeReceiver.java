/*
 * On any broadcast it receives, passes the context and the "action_time_change" string to
 * ReceiverUtil.sendBroadcast and logs to standard output.
 */
package com.fenlelin.android.util.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlelin.android.util.ReceiverUtil;

public class S_DataChangeReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ReceiverUtil.sendBroadcast(context, "action_time_change");
		System.out.println("Action_Time_Change");
	}
	
}

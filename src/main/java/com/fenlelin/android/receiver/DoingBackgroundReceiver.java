/*
 * Broadcast receiver that passes each intent's action to a private dispatcher, where only the
 * action "action_update_contacts" has an effect.
 */
package com.fenlelin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlelin.android.model.ContactsUtil;

/**
 * 处理后台任务的广播接受者
 * 
 * 
 */
public class DoingBackgroundReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		onMineReceive(action, context);
	}

	private void onMineReceive(String action, Context context) {
		// Any other action is ignored; the matching action starts a contacts update with a null
		// argument.
		if (action.equals("action_update_contacts")) {
			ContactsUtil.updateContacts(null);
		}
	}
}

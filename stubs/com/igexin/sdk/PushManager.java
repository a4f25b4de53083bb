// Plain stand-in for the Getui push SDK: initialize() gives this install a client id (kept in preferences); deliver() pushes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private String clientId;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
		clientId = prefs.getString("cid", null);
		if (clientId == null) {
			// Made here at once; Getui's real id comes later from its server, so getClientid may
			// still return null after initialize.
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", clientId).commit();
		}
	}

	/** The client id, or null before initialize(). */
	public synchronized String getClientid(Context context) {
		return clientId;
	}

	/**
	 * The push service's side: hands a transparent message to the app's receiver for the action
	 * "com.igexin.sdk.action." + the manifest's PUSH_APPID, as Getui's service does. False while not initialized.
	 */
	public boolean deliver(Context context, byte[] payload) {
		synchronized (this) {
			if (clientId == null) return false;
		}
		String appId = null;
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null) appId = meta.getString("PUSH_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			// no meta-data: the default below
		}
		Intent intent = new Intent("com.igexin.sdk.action." + (appId == null ? "standin" : appId));
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", PushConsts.GET_MSG_DATA);
		intent.putExtra("payload", payload);
		intent.putExtra("messageid", UUID.randomUUID().toString().replace("-", ""));
		context.sendBroadcast(intent);
		return true;
	}
}

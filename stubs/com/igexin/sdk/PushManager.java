// Plain stand-in for the Getui push SDK: initialize() gives this install a client id (kept in preferences); no pushes arrive.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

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
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", clientId).commit();
		}
	}

	/** The client id, or null before initialize(). */
	public synchronized String getClientid(Context context) {
		return clientId;
	}
}

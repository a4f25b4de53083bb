package com.cyvodor.stock.trade;

import android.content.Context;

import java.util.Map;

/** The XCT account the login records are uploaded under. */
public class LoginStore {

	private final Context context;

	public LoginStore(Context context) {
		this.context = context;
	}

	public Map<String, String> getLoginInfo() {
		// Read anew on every call; nothing is cached here.
		return new XctLoginHelper(context).read();
	}
}

// Plain stand-in for the Baidu Frontia SDK: init() accepts any API key.
package com.baidu.frontia;

import android.content.Context;

public class Frontia {
	private Frontia() {
	}

	public static boolean init(Context context, String apiKey) {
		return true;
	}
}

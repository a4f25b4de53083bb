// Plain stand-in for the Baidu location SDK: this machine has no location service, so the client never reports.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void start() {
	}

	public void stop() {
	}
}

// Plain stand-in for the Baidu location SDK: receives a location as JSON text (null when none is known).
package com.baidu.location;

public interface ReceiveListener {
	void onReceive(String locationInfo);
}

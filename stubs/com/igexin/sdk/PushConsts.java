// Plain stand-in for the Getui push SDK: the "action" values of the intents the push service sends the app's receiver.
package com.igexin.sdk;

public class PushConsts {
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;

	private PushConsts() {
	}
}

/*
 * Handler bound to the looper of the thread that creates it; it forwards every message, whatever
 * its content, to the task's onHandlerMessage.
 */
package com.cyvodor.norvevia.async.task.net;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.SocketAsyncNetworkWaitTask;

/**
 * SocketTask使用的Handler类
 */
public final class SocketTaskHandler extends Handler {
	final SocketAsyncNetworkWaitTask task;

	public SocketTaskHandler(SocketAsyncNetworkWaitTask task) {
		super();
		this.task = task;
	}

	@Override
    public void handleMessage(Message msg) {
    	task.onHandlerMessage();
	}

}

package com.cyvodor.stock.trade;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.norvevia.async.task.net.HttpAsyncNetworkWaitTask;

import norvevia.ExchCmd;
import norvevia.myview.pullrefresh.PullDownView;

/**
 * Sends commands: toTradeServer (or a command that is no ExchCommand) goes over the trade-server socket, the
 * rest over HTTP. A screen that AutoRefresh re-queries is itself a requester (autoRequest).
 */
public interface ExchRequester {

	void autoRequest();

	static void request(Context context, ExchCmd cmd, ExchCallback callback, ShowProgressDialog dialogMode,
			boolean toTradeServer) {
		// No pull-down view to finish when the request ends.
		request(context, cmd, callback, dialogMode, toTradeServer, null);
	}

	static void request(Context context, ExchCmd cmd, ExchCallback callback, ShowProgressDialog dialogMode,
			boolean toTradeServer, PullDownView pd) {
		AsyncTask<Void, Void, TaskResult> task;
		// A plain ExchCmd has no URL, so it always goes over the socket, whatever toTradeServer
		// says.
		if (toTradeServer || !(cmd instanceof ExchCommand))
			task = new SocketAsyncNetworkWaitTask(context, cmd, callback, dialogMode, pd);
		else
			task = new HttpAsyncNetworkWaitTask(context, (ExchCommand) cmd, callback, dialogMode, pd);
		// A new task each call, since an AsyncTask can execute only once.
		task.execute();
	}
}

/*
 * Loads the object saved as AppContext.data_file + "_0.dat" on a background thread. Back on the
 * main thread it posts that object to the given handler with what = 0, which tells it apart from
 * ReadCodeInfoTask1's what = 1 when both share one handler.
 */
package com.jalrovel.fzh.codeinfo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.PersistentHelper;
import com.jalrovel.fzh.stock.bean.sim_codeinfo_local;

/**
 * Reads the saved code table of market 0 (SaveCodeInfoTask) and hands it to the handler as message 0.
 */
public class ReadCodeInfoTask0 extends AsyncTask<String, Void, sim_codeinfo_local> {
	private final Handler handler;

	public ReadCodeInfoTask0(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected sim_codeinfo_local doInBackground(String... params) {
		return (sim_codeinfo_local) PersistentHelper.getInstance().readObject(AppContext.data_file + "_0.dat");
	}

	@Override
	protected void onPostExecute(sim_codeinfo_local result) {
		handler.sendMessage(Message.obtain(handler, 0, result));
	}
}

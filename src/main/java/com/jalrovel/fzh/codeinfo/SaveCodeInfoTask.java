package com.jalrovel.fzh.codeinfo;

import android.os.AsyncTask;

import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.PersistentHelper;
import com.jalrovel.fzh.service.PreferencesUtil;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo_local;

/**
 * Saves one market's downloaded code table (0 Shenzhen, 1 Shanghai) to data_file_&lt;market&gt;.dat and
 * its count, which ReadCodeInfoTask0/1 and EGetData.loadAndUpdateLocalCodesSZ read on the next start.
 */
public class SaveCodeInfoTask extends AsyncTask<Short, Void, Boolean> {
	@Override
	protected Boolean doInBackground(Short... params) {
		// Indexes EGetData.head and builds the file name, so only 0 and 1 line up with the two
		// readers.
		short market = params[0];
		sim_codeinfo_local local = new sim_codeinfo_local();
		local.codes = EGetData.head[market];
		boolean saved = PersistentHelper.getInstance().saveObject(local, AppContext.data_file + "_" + market + ".dat");
		// The count is stored only after a successful save. Any market other than 0 writes
		// shcodenum.
		if (saved)
			PreferencesUtil.setPreferenceIntData(market == 0 ? "szcodenum" : "shcodenum", local.codes.length);
		return saved;
	}
}

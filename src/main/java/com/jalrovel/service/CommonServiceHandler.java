/*
 * Delivers messages on the looper of the thread that created it, which is the service's thread in
 * onCreate, and passes search results to the task's UIListener. It ignores other task ids and
 * logs, rather than throws, a NullPointerException such as a missing listener.
 */
package com.jalrovel.service;

import android.os.Handler;
import android.os.Message;

import com.jalrovel.entity.StockCode;
import com.jalrovel.util.Logger;

import java.util.ArrayList;

/**
 * 添加任务后 ，UI显示回调
 * 
 * 
 * 
 */
class CommonServiceHandler extends Handler {

	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case CommonTaskType.STOCK_SEARCH:
				ArrayList<StockCode> stocks = msg.getData()
						.getParcelableArrayList("stocks");
				((CommonTask) msg.obj).getmUIListener().refreshUI(stocks);
				break;
			}
		} catch (NullPointerException e) {
			Logger.info("commservice", e.toString());
		}
	}
}

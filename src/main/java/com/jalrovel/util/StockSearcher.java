/*
 * Runs a stock keyword search by passing the key's bytes and length to a new
 * com.jalrovel.stock.StockSearcher on each call, and logs how many milliseconds it took.
 */
package com.jalrovel.util;

import android.content.Context;

import com.jalrovel.entity.StockCode;
import com.jalrovel.stock.bean.KeyGuyContent;

import java.util.HashMap;

public final class StockSearcher {

	private static HashMap<String, StockCode> codeMap = null;

	private static final StockSearcher INSTANCE = null;
	private Context context;

	private StockSearcher(Context ctx) {
		this.context = ctx;
	}

	public static StockSearcher getInstance(Context context) {
		if (INSTANCE == null)
			return new StockSearcher(context);
		else
			return INSTANCE;
	}

	public static KeyGuyContent[] search(String key) {
		com.jalrovel.stock.StockSearcher searcher = new com.jalrovel.stock.StockSearcher();
		byte[] bytes = key.getBytes();
		int iLen = key.length();
		long start = System.currentTimeMillis();
		// The array is returned as is. The timing only feeds an info log, which Logger prints only
		// after resetLogLevel lowers the level.
		KeyGuyContent[] arrKeyGuyC =searcher.search(bytes,iLen);
		long end = System.currentTimeMillis();
		Logger.info("tag", "******************搜索耗时：：：" + (end - start));
		return arrKeyGuyC;
	}

}

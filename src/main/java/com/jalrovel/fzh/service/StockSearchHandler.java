package com.jalrovel.fzh.service;

import android.content.Context;

import com.jalrovel.fzh.stock.EPKeyguy;
import com.jalrovel.fzh.stock.bean.KeyGuyContent;

/**
 * Stock search over the code table in memory (code or spelling prefix), through EPKeyguy.
 */
public class StockSearchHandler {
	private static StockSearchHandler instance;
	private final EPKeyguy keyguy = new EPKeyguy();

	public static synchronized StockSearchHandler getInstance(Context context) {
		// Created once. The context argument is not used.
		if (instance == null)
			instance = new StockSearchHandler();
		return instance;
	}

	/**
	 * One EPKeyguy is shared, so searches run one at a time.
	 */
	public synchronized KeyGuyContent[] searchStockByMemery(String code) {
		byte[] input = code.getBytes();
		// getBytes uses the platform charset, and input is capped at 49 bytes: a 60-byte string
		// passes 49.
		return keyguy.SetInputStr(input, Math.min(input.length, 49));
	}
}

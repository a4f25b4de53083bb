package com.jalrovel.fzh.views;

import android.content.Context;

import com.jalrovel.fzh.entity.PopTypeData;

import java.util.List;

/**
 * Drop-down list of ex-rights adjustments, as MACDWindow.
 */
public class TQWindow extends MACDWindow {
	/**
	 * Same list and click behaviour as MACDWindow; only the type differs.
	 */
	public TQWindow(Context context, List<PopTypeData> datas) {
		super(context, datas);
	}
}

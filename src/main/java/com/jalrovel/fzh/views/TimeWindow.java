package com.jalrovel.fzh.views;

import android.content.Context;

import com.jalrovel.fzh.entity.PopTypeData;

import java.util.List;

/**
 * Drop-down list of chart periods, as MACDWindow.
 */
public class TimeWindow extends MACDWindow {
	public TimeWindow(Context context, List<PopTypeData> datas) {
		super(context, datas);
	}
}

package com.fenlelin.android.adapter;

import android.content.Context;

import com.fenlelin.android.pojo2.GameStepInfo;

import java.util.ArrayList;

/**
 * The steps (phases) of one trading contest, shown like the contest list.
 */
public class AdapterGameStepList extends AdapterGameList {

	/**
	 * This only narrows the list type. Rows are drawn by AdapterGameList.
	 */
	public AdapterGameStepList(Context context, ArrayList<GameStepInfo> list) {
		super(context, list);
	}
}

package com.jalrovel.fzh.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a TabPageIndicator, knowing its position.
 */
public class TabView extends TextView {
	/**
	 * Position in the TabPageIndicator, fixed when the tab is made.
	 */
	private final int index;

	public TabView(Context context, int index) {
		super(context);
		this.index = index;
		setGravity(Gravity.CENTER);
	}

	public int getIndex() {
		return index;
	}
}

/*
 * Rebuilds its children from a string array, one TabView per entry that carries its array index.
 * The selection is stored in currIndex and is also shown through each child's selected state and
 * text colour.
 */
package com.jalrovel.fzh.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of text tabs (chart periods, indicators). A click selects the tab and tells the listener;
 * setCurrentItem only selects.
 */
public class TabPageIndicator extends LinearLayout implements View.OnClickListener {
	public interface OnTabChangeListener {
		void tabChange(TabView tabView);
	}

	private OnTabChangeListener listener;
	private int currIndex = 0;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void initTab(String[] tabs) {
		removeAllViews();
		for (int i = 0; i < tabs.length; i++) {
			TabView tab = new TabView(getContext(), i);
			tab.setText(tabs[i]);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab is selected without calling the listener.
		setCurrentItem(0);
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The index is not range-checked: an index past the last tab selects none but is still stored
	 * in currIndex.
	 */
	public void setCurrentItem(int index) {
		currIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
			((TabView) getChildAt(i)).setTextColor(i == index ? Color.rgb(255, 160, 0) : Color.LTGRAY);
		}
	}

	public int getCurrIndex() {
		return currIndex;
	}

	@Override
	public void onClick(View v) {
		// Every child is a TabView registered here, so the cast holds. The listener runs after
		// selection, so getCurrIndex already returns the new index.
		TabView tab = (TabView) v;
		setCurrentItem(tab.getIndex());
		if (listener != null)
			listener.tabChange(tab);
	}
}

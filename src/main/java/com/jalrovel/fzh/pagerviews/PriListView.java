/*
 * A plain ListView subclass, used by PagerViewTape for its order book and tick lists.
 */
package com.jalrovel.fzh.pagerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PriListView extends ListView {

	public PriListView(Context context) {
		super(context);
	}

	public PriListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

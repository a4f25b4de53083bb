package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of trade records grouped by day (AdapterSectionTranLog over SectionTranLog days).
 */
public class SectionListView extends ListView {

	public SectionListView(Context context) {
		super(context);
	}

	/**
	 * Both constructors only defer to ListView. This one is used when inflating from XML.
	 */
	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A ViewPager that adds no behaviour of its own and has only the constructor used when inflating
 * from XML.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分步页面的 ViewPager (申请成为操盘手), 页面由 setCurrentItem 切换
 */
public class S_UBViewPager extends ViewPager {

	public S_UBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A frame that holds one content layout at a time: creatView clears it and inflates a new one,
 * while show and dismiss switch visibility and keep isShow in step.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 底部选择面板: creatView 放入内容布局, show / dismiss 显示与隐藏
 */
public class S_DialogPublicView extends FrameLayout {

	/**
	 * Follows visibility only through show and dismiss.
	 */
	public boolean isShow;

	public S_DialogPublicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void creatView(Context context, int layoutId) {
		removeAllViews();
		View.inflate(context, layoutId, this);
	}

	public void show() {
		isShow = true;
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		isShow = false;
		setVisibility(GONE);
	}
}

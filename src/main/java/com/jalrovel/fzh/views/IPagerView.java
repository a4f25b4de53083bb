/*
 * Supplies the tab title and the content view for one page.
 */
package com.jalrovel.fzh.views;

import android.view.View;

public interface IPagerView {
	/**
	 * 获得顶部TabBar中显示的text
	 * 
	 * @return
	 */
	String getPagerName();

	/**
	 * 获得Pager实现View
	 * 
	 * @return
	 */
	View getPagerView();
}

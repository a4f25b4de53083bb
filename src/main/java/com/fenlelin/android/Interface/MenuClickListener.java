/*
 * Single-method callback interface; implementers react through the no-argument onClickMenu().
 */
package com.fenlelin.android.Interface;

public interface MenuClickListener {
	public void onClickMenu();
}

/*
 * A single callback with no arguments or result, used to signal a menu click.
 */
package com.fenlelin.android.Interface;

public interface IMenuClickListener {
	void onClickMenu();
}

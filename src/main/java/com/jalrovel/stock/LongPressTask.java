/*
 * Runs a long press: it puts the view into MOVE touch mode and then fires the view's long-click
 * handling.
 */
package com.jalrovel.stock;

final class LongPressTask implements Runnable
{
	final EComView view;

	LongPressTask(EComView paramEComView)
	{
		this.view = paramEComView;
	}

	@Override
	public final void run()
	{
		this.view.touchMode = TouchMode.MOVE;
		this.view.performLongClick();
	}
}

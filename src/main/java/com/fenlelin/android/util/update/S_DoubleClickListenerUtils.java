/*
 * Turns a view's plain click into single-click or double-click callbacks. The first click starts a
 * thread that sleeps 350 ms. A second click within that window sets the shared waitDouble flag
 * back and reports a double click at once. Otherwise the thread posts the view to a Handler, so
 * OnSingleClick runs on the Handler's thread.
 */
package com.fenlelin.android.util.update;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class S_DoubleClickListenerUtils
{
	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener)
	{
		// With a null listener, the view keeps its existing click listener.
		if (null != listener)
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				private static final int		DOUBLE_CLICK_TIME	= 350;
				
				boolean	 waitDouble			= true;
				
				Handler	handler					= new Handler()
													{
													
														public void handleMessage(Message msg)
														{
															listener.OnSingleClick((View) msg.obj);
														}
													};
				
				@Override
				public void onClick(final View v)
				{
					if (waitDouble)
					{
						waitDouble = false;// 第一次按下，等待一段时间，若期间无第二次按下则按单击处理
						new Thread()
						{
							public void run()
							{
								try
								{
									Thread.sleep(DOUBLE_CLICK_TIME);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								if (!waitDouble)
								{
									waitDouble = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
							}
						}.start();
					}
					else
					{
						waitDouble = true;
						// 双击
						listener.OnDoubleClick(v);
					}
				}
			});
		}
	}
	
	public interface OnDoubleClickListener
	{
		public void OnSingleClick(View v);
		
		public void OnDoubleClick(View v);
	}
	
}

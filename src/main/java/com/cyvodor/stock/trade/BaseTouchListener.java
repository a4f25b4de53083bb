package com.cyvodor.stock.trade;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/** The title bar's back button: releasing it closes the screen. */
public class BaseTouchListener implements View.OnTouchListener {

	protected final Activity activity;

	public BaseTouchListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.finish();
		// Consumes every action, ACTION_DOWN included; without that the view would never get the
		// ACTION_UP.
		return true;
	}
}

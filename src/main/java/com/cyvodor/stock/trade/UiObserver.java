package com.cyvodor.stock.trade;

import android.content.Context;

/** A screen that redraws itself when the skin changes. */
public interface UiObserver {

	/**
	 * The screen redraws its skinned views here, using the context passed in.
	 */
	void updateUI(Context context);
}

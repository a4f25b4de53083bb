/*
 * Callbacks fired when a wheel starts and finishes scrolling.
 */
package com.fenlelin.android.datepicker;

public interface OnWheelScrollListener {  
	  
    void onScrollingStarted(WheelView wheel);  
      
    void onScrollingFinished(WheelView wheel);  
}

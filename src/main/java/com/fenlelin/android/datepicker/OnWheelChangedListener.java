/*
 * Callback a wheel fires when its selected index changes.
 */
package com.fenlelin.android.datepicker;

/**
 * 数据监听接口，实现数据改变监听
 *
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

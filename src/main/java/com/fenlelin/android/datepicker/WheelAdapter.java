package com.fenlelin.android.datepicker;

/**
 * Items are looked up by zero-based index, and getItemsCount bounds the valid indices.
 */
public interface WheelAdapter {
    int getItemsCount();						  // items 的个数
    String getItem(int index);				  // 获取 item 数据
    int getMaximumLength();						  // 最大的 length  
}

package com.garnorio.viewpager.heand;

/**
 * Callback the host layout asks before handing a vertical scroll to its own header, so the inner
 * content can scroll first.
 */
public interface CanScrollVerticallyDelegate {

    /**
     * Implement this method to tell the ScrollableLayout if it can be scroll vertically.
     * 实现这个方法来判断是否可以垂直滚动。
     * @param direction the direction to check can scroll or not
     * @return true if the view can scroll in the given direction, otherwise false
     */
    boolean canScrollVertically(int direction);
}

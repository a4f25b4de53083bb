package com.garnorio.viewpager.heand;

/**
 * Listener fed the new and old scroll offsets plus the maximum, so callers can derive a collapse
 * fraction.
 */
public interface OnScrollChangedListener {

    /**
     * Called when the scroll changed.
     *
     * @param y          当前滚动的y
     * @param oldY       滚动之前的y
     * @param maxY       最大滚动的y
     */
    void onScrollChanged(int y, int oldY, int maxY);

}

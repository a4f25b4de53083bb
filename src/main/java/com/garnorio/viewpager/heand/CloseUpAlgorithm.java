package com.garnorio.viewpager.heand;

/**
 * Strategy for where a partly collapsed header should settle after a fling or a release of the
 * drag.
 */
public interface CloseUpAlgorithm {

    /**
     * Returns the target y value considering the current y and speed,
     这个方法得到最后静止时展开的高度
     * @param scrollableLayout the scrollable layout
     * @param isExpand         true表示展开
     * @param currentY         the current scroll y position
     * @param maxY             the maximum scroll y 头部布局的高度
     * @param speed            the current scroll speed
     * @return the target y
     */
    int getFlingFinalY(ScrollableLayout scrollableLayout, boolean isExpand, int currentY, int maxY, int speed);

    /**
     * Called on user stop dragging with the current Y
     *
     * @param scrollableLayout the scrollable layout
     * @param currentY         the current y position
     * @param velocity         how fast the user was moving
     * @return the final y position
     */
    int getIdleFinalY(ScrollableLayout scrollableLayout, int currentY, int velocity);

}

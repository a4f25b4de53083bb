/*
 * Computes an idle animation duration from the layout, the current y, the final y and the total.
 */
package com.garnorio.viewpager.heand;

public interface CloseUpIdleAnimationTime {

    long compute(ScrollableLayout scrollableLayout, int currentY, int finalY, int total);
}

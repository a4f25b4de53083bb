/*
 * Hook for configuring an ObjectAnimator, such as setting its interpolator.
 */
package com.garnorio.viewpager.heand;

import android.animation.ObjectAnimator;

public interface CloseUpAnimatorConfigurator {
    void configure(ObjectAnimator animator);
}

package com.garnorio.viewpager.heand;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

/**
 * Configurator that only sets an interpolator, so the animator's duration and other settings stay
 * as they are.
 */
public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {

    private final Interpolator mInterpolator;

    /**
     * Construct with an interpolator
     *
     * @param interpolator as you desire.
     */
    public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
        // Stored as given; a null interpolator is passed straight through to the animator.
        mInterpolator = interpolator;
    }

    /**
     * Configure the animation with the interpolator
     * @param animator the animator to configure
     */
    @Override
    public void configure(ObjectAnimator animator) {
        animator.setInterpolator(mInterpolator);
    }
}

/*
 * Animates a view's height by rewriting its LayoutParams on each frame. show grows the view from 0
 * to its natural height, and hide shrinks it from its current height to 0. At the end the height
 * returns to WRAP_CONTENT and the view becomes VISIBLE or GONE.
 */
package com.fenlelin.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Opens and closes a panel (the chat's "more" panel) by growing or shrinking its height over the duration (ms). */
public class ViewAnimUtil {

	private final View view;
	private final int duration;
	private boolean running;

	public ViewAnimUtil(Boolean isAnimationRunning, View view, Integer duration) {
		this.running = isAnimationRunning != null && isAnimationRunning;
		this.view = view;
		this.duration = duration == null ? 200 : duration;
	}

	public boolean isAnimationRunning() {
		return running;
	}

	public void show() {
		// Measured with no height limit, so the target is the full content height; the parent must
		// already be laid out, or its width is 0.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		animate(0, view.getMeasuredHeight(), View.VISIBLE);
	}

	public void hide() {
		animate(view.getHeight(), 0, View.GONE);
	}

	private void animate(final int from, final int to, final int endVisibility) {
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		view.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation tr) {
				// From 0 to 300, halfway (t = 0.5) gives 150 px.
				lp.height = (int) (from + (to - from) * t);
				view.requestLayout();
			}
		};
		a.setDuration(duration);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				running = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				running = false;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setVisibility(endVisibility);
				view.requestLayout();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(a);
	}
}

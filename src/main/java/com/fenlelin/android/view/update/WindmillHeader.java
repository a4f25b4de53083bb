/*
 * A pull-to-refresh header holding one centred windmill image. The image turns in step with how
 * far the frame is pulled, spins without stopping from the start of a refresh, stops when the
 * refresh completes and returns to upright when the header resets. The pull-to-refresh frame
 * drives all of this through its callbacks.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenlelin.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header with a windmill: it turns with the pull and spins while refreshing.
 */
public class WindmillHeader extends FrameLayout implements PtrUIHandler {

	private ImageView windmill;
	private RotateAnimation spin;

	public WindmillHeader(Context context) {
		super(context);
		windmill = new ImageView(context);
		windmill.setImageResource(R.drawable.s_windmill);
		// 40 dp in pixels; at density 2 this is 80 px, with 20 px margins above and below.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
		lp.topMargin = lp.bottomMargin = size / 4;
		addView(windmill, lp);
		// The pivot is the image's own centre, so the windmill spins in place.
		spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(800);
		// Repeats until clearAnimation is called on the image.
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		// Both steps are needed: clearing stops the spin, and resetting the rotation undoes the
		// angle left by the last pull.
		windmill.clearAnimation();
		windmill.setRotation(0);
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		windmill.startAnimation(spin);
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		// Stops the spin but keeps the pull angle until onUIReset.
		windmill.clearAnimation();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		// Two degrees per pixel of pull: a pull of 90 px turns the windmill 180 degrees.
		windmill.setRotation(ptrIndicator.getCurrentPosY() * 2);
	}
}

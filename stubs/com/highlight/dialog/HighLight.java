// Stand-in for the HighLight guide library (not served by any registry): darkens the screen but for the highlighted views, shows a tip layout beside each, and goes on a tap.
package com.highlight.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

	public interface OnPosCallback {
		/** Sets where the tip goes from the highlighted rect and its distance to the right and bottom edges. */
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	public static class MarginInfo {
		public float topMargin, leftMargin, rightMargin, bottomMargin;
	}

	private static class Spot {
		View view;
		int tipLayout;
		OnPosCallback callback;
	}

	private final Context context;
	private final List<Spot> spots = new ArrayList<Spot>();
	private View anchor;

	public HighLight(Context context) {
		this.context = context;
	}

	public HighLight anchor(View anchor) {
		this.anchor = anchor;
		return this;
	}

	public HighLight addHighLight(View view, int tipLayoutId, OnPosCallback callback) {
		Spot spot = new Spot();
		spot.view = view;
		spot.tipLayout = tipLayoutId;
		spot.callback = callback;
		spots.add(spot);
		return this;
	}

	/** Shows the mask; padding (dp) is the space kept clear round each highlighted view. */
	public void show(int padding) {
		// This stub passes over an anchor that is not a FrameLayout and uses the activity's
		// content view instead. The library wraps such an anchor in a new FrameLayout and puts the
		// mask there.
		final ViewGroup host = anchor instanceof FrameLayout ? (ViewGroup) anchor
				: (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		final float pad = padding * context.getResources().getDisplayMetrics().density;
		final List<RectF> holes = new ArrayList<RectF>();
		final FrameLayout mask = new FrameLayout(context) {
			private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

			{
				setWillNotDraw(false);
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}

			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawColor(Color.argb(0xcc, 0, 0, 0));
				for (RectF hole : holes) {
					canvas.drawRoundRect(hole, pad, pad, clear);
				}
			}
		};
		int[] at = new int[2], origin = new int[2];
		host.getLocationInWindow(origin);
		for (Spot spot : spots) {
			spot.view.getLocationInWindow(at);
			RectF rect = new RectF(at[0] - origin[0] - pad, at[1] - origin[1] - pad,
					at[0] - origin[0] + spot.view.getWidth() + pad, at[1] - origin[1] + spot.view.getHeight() + pad);
			holes.add(rect);
			MarginInfo margin = new MarginInfo();
			spot.callback.getPos(host.getWidth() - rect.right, host.getHeight() - rect.bottom, rect, margin);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) margin.leftMargin;
			lp.topMargin = (int) margin.topMargin;
			lp.rightMargin = (int) margin.rightMargin;
			lp.bottomMargin = (int) margin.bottomMargin;
			lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT) | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
			mask.addView(LayoutInflater.from(context).inflate(spot.tipLayout, mask, false), lp);
		}
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.removeView(mask);
			}
		});
		host.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}

/*
 * Runs once after a layout pass to copy the title button's padding, size and screen position onto
 * a guide button and two RelativeLayout margin sets. It also records the measured size in the
 * activity's buttonHeight and buttonWidth.
 */
package norvevia.exch.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TradeLoginActiv activity;

	final Button button;
	final RelativeLayout.LayoutParams params;
	final RelativeLayout.LayoutParams params1;

	GuideLayoutListener(TradeLoginActiv activ, Button button,
			RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams params1) {
		activity = activ;

		this.button = button;
		this.params = params;
		this.params1 = params1;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		// Removing itself first stops this from running again on every later layout pass.
		activity.titleButton.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		button.setPadding(activity.titleButton.getPaddingLeft(),
				activity.titleButton.getPaddingTop(),
				activity.titleButton.getPaddingRight(),
				activity.titleButton.getPaddingBottom());

		activity.buttonHeight = activity.titleButton.getHeight();
		activity.buttonWidth = activity.titleButton.getWidth();
		button.setHeight(activity.buttonHeight);
		button.setWidth(activity.buttonWidth);
		button.setSingleLine(true);

		int[] comlocation = new int[2];
		activity.titleButton.getLocationOnScreen(comlocation);
		// Example: a title button at screen (40, 120) with frame.top 50 gives params.topMargin
		// 170, params1.topMargin 70 and params1.leftMargin 40.
		params.topMargin = comlocation[1] + statusBarHeight;
		params1.topMargin = comlocation[1] - statusBarHeight;
		params1.leftMargin = comlocation[0];
	}
}

package libs.bottom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Sheet at the bottom of a screen holding the actions its layout gives it: hidden until show(),
 * it slides up and tells its listener, and dismiss() hides it again.
 */
public class DiagnoseBottomView extends LinearLayout {

	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private onStatusListener listener;

	public DiagnoseBottomView(Context context) {
		this(context, null);
	}

	public DiagnoseBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Starts hidden until show() is called.
		setVisibility(GONE);
	}

	public void setOnStatusListener(onStatusListener listener) {
		this.listener = listener;
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void show() {
		setVisibility(VISIBLE);
		// Slides up from its own height; before layout (height 0) it starts 300 pixels down
		// instead.
		TranslateAnimation slide = new TranslateAnimation(0, 0, getHeight() > 0 ? getHeight() : 300, 0);
		slide.setDuration(200);
		startAnimation(slide);
		if (listener != null) {
			listener.onShow();
		}
	}

	public void dismiss() {
		// Hides at once without animation, and tells the listener even if it was already hidden.
		setVisibility(GONE);
		if (listener != null) {
			listener.onDismiss();
		}
	}
}

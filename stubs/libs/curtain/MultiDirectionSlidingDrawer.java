// Stand-in for the MultiDirectionSlidingDrawer library (not served by any registry): a curtain whose first child is the handle; a tap on it opens or closes the content (the other children).
package libs.curtain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The first child is the handle and the other children are the content; the library instead takes
 * them from handle and content attributes. Opening and closing happen at once, with no drag or
 * slide animation, and the layout is always vertical.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;
	private boolean open;

	public MultiDirectionSlidingDrawer(Context context) {
		this(context, null);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (open) {
						animateClose();
					} else {
						animateOpen();
					}
				}
			});
		}
		showContent(false);
	}

	private void showContent(boolean show) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(show ? VISIBLE : GONE);
		}
	}

	public boolean isOpened() {
		return open;
	}

	public void animateOpen() {
		if (!open) {
			open = true;
			showContent(true);
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
		}
	}

	public void animateClose() {
		if (open) {
			open = false;
			showContent(false);
			if (closeListener != null) {
				closeListener.onDrawerClosed();
			}
		}
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		closeListener = listener;
	}
}

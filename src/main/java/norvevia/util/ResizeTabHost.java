/*
 * A TabHost that reports its size changes to a single optional listener. Layout and measuring only
 * delegate to TabHost.
 */
package norvevia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ResizeTabHost extends TabHost {
    private OnResizeListener resizeListener;

	public ResizeTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any previous listener; passing null stops the callbacks.
	 */
	public void setOnResizeListener(OnResizeListener listener) {
		resizeListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            // Called after the superclass handles the change, with new and old sizes in pixels. On
            // the first layout the old sizes are 0.
            resizeListener.OnResize(w, h, oldw, oldh);
        }
		return ;
	}

	public static interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}
}

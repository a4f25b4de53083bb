/*
 * Splits its height into equal slots, one per entry of CHARS. It draws each letter centred in its
 * slot and maps a touch's Y to a slot index. choose holds the slot under the finger, or -1 when
 * there is none, and drives both the highlight colour and the letter shown in the TextView.
 */
package libs.sortbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter bar beside a sorted list: touching a letter tells the listener, which scrolls the list
 * to the first entry under it, and shows the letter big in the given TextView while touched.
 */
public class SideBar extends View {

	public interface OnCharChangedListener {
		void onSelectedChar(String selectedChar);
	}

	public static final String[] CHARS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCharChangedListener listener;
	private TextView textView;
	private int choose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A size of 11 scaled by display density draws the letters at 11dp.
		paint.setTextSize(11 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnCharChangedListener(OnCharChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the slot height. The baseline of letter i sits at the bottom of its slot, h*i +
		// h.
		float h = getHeight() / (float) CHARS.length;
		for (int i = 0; i < CHARS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x47, 0xa8, 0xef) : Color.DKGRAY);
			canvas.drawText(CHARS[i], getWidth() / 2f, h * i + h, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: with a height of 540 and 27 chars the slots are 20px; y=105 gives 105/540*27 =
		// 5.25, truncated to 5, which is "F". Values outside 0..26 are ignored by the range check
		// below.
		int c = (int) (event.getY() / getHeight() * CHARS.length);
		// Up or cancel ends the gesture: the highlight is cleared and the letter view is hidden.
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < CHARS.length) {
			choose = c;
			if (listener != null) {
				listener.onSelectedChar(CHARS[c]);
			}
			if (textView != null) {
				textView.setText(CHARS[c]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true for every event keeps the whole gesture, moves and up included, coming to
		// this view.
		return true;
	}
}

/*
 * TextView that counts up to a target: setAutoNumber shows 0 and posts a delayed message. The
 * handler then adds one step every 100 ms until the running value passes the target, and at that
 * point it shows the exact target. Integers display plain, and doubles display with two decimals
 * and a % sign.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;

public class AutoTextView extends TextView {

	private double doubleValue;
	private int intValue;

	private int duration = 100;// 时间

	
	private double doubleStep;
	private int intStep;

	private static final int Index_Int = 1;
	private static final int Index_Double = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the view, so the
	 * ticks run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Index_Int:
				intCurValue = intCurValue + intStep;

				if (intCurValue <= intValue) {
					setText(intCurValue + "");

					handler.sendEmptyMessageDelayed(Index_Int, duration);
				} else {
					setText(intValue + "");
				}
				break;
			case Index_Double:
				doubleCurValue = doubleCurValue + doubleStep;
				if (doubleCurValue <= doubleValue) {
					setText(NumberUtil.keepDecimalString(doubleCurValue, 2)
							+ "%");

					handler.sendEmptyMessageDelayed(Index_Double, duration);
				} else {
					setText(NumberUtil.keepDecimalString(doubleValue, 2) + "%");
				}
				break;
			}
		}

	};

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private double doubleCurValue;
	private int intCurValue;

	public void setAutoNumber(double doubleValue) {
		// Zero or negative values are shown at once with no animation, and without the % sign.
		if (doubleValue <= 0) {
			this.setText(doubleValue + "");
		} else {
			// The step is a thirtieth of the target with a floor of 0.01, so 4.5 climbs by 0.15
			// over about 30 ticks.
			doubleStep = doubleValue / 30;
			Logg.e("doubleStep=" + doubleStep);
			if (doubleStep <= 0.01) {
				doubleStep = 0.01;
			}
			setText("0");
			handler.sendEmptyMessageDelayed(Index_Double, duration);
			this.doubleValue = doubleValue;
			
		}

	}

	public void setAutoNumber(int intValue) {
		if (intValue <= 0) {
			this.setText(intValue + "");
		} else {
			// Integer division makes the step 0 for targets under 30, so it is raised to 1 and a
			// target of 10 counts up one per tick.
			intStep = intValue / 30;
			if (intStep <= 0) {
				intStep = 1;
			}
			setText("0");
			handler.sendEmptyMessageDelayed(Index_Int, duration);
			this.intValue = intValue;
			
			
		}
	}
}

/*
 * setCashFlow stores the list, with null turned into an empty list, and redraws. onDraw scales
 * every bar against the largest absolute amount and puts the zero line above a strip kept for date
 * text. It labels the first and last dates at the bottom and the largest amount at the top left.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

/**
 * Bank-transfer history as bars in date order: transfers in (type 1) rise red from the middle line,
 * the others fall green, each bar as tall as its share of the largest amount; the first and last
 * dates are written under the bars.
 */
public class CashFlowView extends View {

	private ArrayList<CashFlowPojo> listCash = new ArrayList<CashFlowPojo>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CashFlowView(Context context) {
		super(context);
	}

	public CashFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCashFlow(ArrayList<CashFlowPojo> listCash) {
		this.listCash = listCash == null ? new ArrayList<CashFlowPojo>() : listCash;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = listCash.size();
		if (n == 0) {
			return;
		}
		double max = 0;
		for (CashFlowPojo cash : listCash) {
			// The largest absolute amount is the shared scale; if all amounts are 0, bars get
			// height 0 instead of a division by zero.
			max = Math.max(max, Math.abs(cash.amount));
		}
		float textSize = 12 * getResources().getDisplayMetrics().density;
		// Two text heights stay free at the bottom for the dates, and the rest is halved so bars
		// can go up or down. For example, 300px tall at density 2 gives text 24 and mid = (300 -
		// 48) / 2 = 126.
		float mid = (getHeight() - textSize * 2) / 2;
		float step = (float) getWidth() / n;
		paint.setTextSize(textSize);
		for (int i = 0; i < n; i++) {
			CashFlowPojo cash = listCash.get(i);
			// Bars reach at most 90% of the half height; with mid 126, the largest amount is
			// 113.4px tall.
			float h = max == 0 ? 0 : (float) (Math.abs(cash.amount) / max * mid * 0.9);
			boolean in = cash.cashFlowType == 1;
			paint.setColor(in ? Color.RED : Color.rgb(27, 162, 97));
			// Each bar is half its slot wide and centred in it: slot i covers i*step to
			// (i+1)*step, and the bar runs from a quarter to three quarters of it.
			canvas.drawRect(i * step + step / 4, in ? mid - h : mid, i * step + step * 3 / 4, in ? mid : mid + h, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, mid, getWidth(), mid, paint);
		// Dates are cut to 10 characters, so every happenDate must be at least that long or
		// substring throws.
		canvas.drawText(listCash.get(0).happenDate.substring(0, 10), 0, getHeight() - textSize / 2, paint);
		String last = listCash.get(n - 1).happenDate.substring(0, 10);
		canvas.drawText(last, getWidth() - paint.measureText(last), getHeight() - textSize / 2, paint);
		canvas.drawText(NumberUtil.keepDecimalString(max, 2), 0, textSize, paint);
	}
}

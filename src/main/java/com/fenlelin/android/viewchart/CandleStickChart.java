/*
 * Draws a candlestick chart from a list of daily bars on a solid background. onDraw reserves a
 * label column on the left and a label row at the bottom, then draws the grid. It scales all bars
 * between the lowest low and the highest high, draws one wick and one body per bar in equal-width
 * slots, and finally writes the extreme prices and the first and last dates. Setting the data
 * redraws the chart; the other setters take effect on the next draw.
 */
package com.fenlelin.android.viewchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenlelin.android.pojo.KlinePojo;

import java.util.ArrayList;

/**
 * K-line chart: one candle a day (red when it closes above its open, green below), a grid of
 * latitude and longitude lines, prices on the Y axis and the first and last dates on the X axis.
 */
public class CandleStickChart extends View {

	private ArrayList<KlinePojo> klineData = new ArrayList<KlinePojo>();
	/**
	 * Pixels kept free at the right edge of the plot.
	 */
	private int axisMarginRight;
	private int latitudeNum = 4, longtitudeNum = 4;
	private boolean displayAxisXTitle = true, displayAxisYTitle = true, displayLatitude = true, displayLongitude = true;
	private int backgroudColor = Color.BLACK;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CandleStickChart(Context context) {
		super(context);
	}

	public CandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAxisMarginRight(int axisMarginRight) {
		this.axisMarginRight = axisMarginRight;
	}

	public void setLatitudeNum(int latitudeNum) {
		this.latitudeNum = latitudeNum;
	}

	public void setLongtitudeNum(int longtitudeNum) {
		this.longtitudeNum = longtitudeNum;
	}

	public void setDisplayAxisXTitle(boolean display) {
		this.displayAxisXTitle = display;
	}

	public void setDisplayAxisYTitle(boolean display) {
		this.displayAxisYTitle = display;
	}

	public void setDisplayLatitude(boolean display) {
		this.displayLatitude = display;
	}

	public void setDisplayLongitude(boolean display) {
		this.displayLongitude = display;
	}

	public void setBackgroudColor(int color) {
		this.backgroudColor = color;
	}

	public void setKlineData(ArrayList<KlinePojo> klineData) {
		this.klineData = klineData;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroudColor);
		// Text size is 10 dp. At density 3 that is 30 px, giving a 120 px price column and a 45 px
		// date row.
		float text = 10 * getResources().getDisplayMetrics().density;
		float left = displayAxisYTitle ? text * 4 : 0;
		float right = getWidth() - axisMarginRight;
		float bottom = getHeight() - (displayAxisXTitle ? text * 1.5f : 0);
		paint.setTextSize(text);
		paint.setColor(Color.GRAY);
		if (displayLatitude) {
			for (int i = 0; i <= latitudeNum; i++) {
				// Draws latitudeNum + 1 lines from the top edge down to the plot bottom; with 4
				// they fall at quarters.
				float y = bottom * i / latitudeNum;
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		if (displayLongitude) {
			for (int i = 0; i <= longtitudeNum; i++) {
				float x = left + (right - left) * i / longtitudeNum;
				canvas.drawLine(x, 0, x, bottom, paint);
			}
		}
		int n = klineData.size();
		if (n == 0) {
			return;
		}
		// The price range comes from the highs and lows, so the wicks always fit inside it.
		double max = Double.MIN_VALUE, min = Double.MAX_VALUE;
		for (KlinePojo k : klineData) {
			max = Math.max(max, k.high);
			min = Math.min(min, k.low);
		}
		// If every price is equal the span is set to 1, and all candles then sit on the bottom
		// line.
		double span = max - min == 0 ? 1 : max - min;
		// Each bar gets an equal slot: 600 px for 30 bars gives 20 px. The centre is at left + 20i
		// + 10, and the body is 14 px wide.
		float step = (right - left) / n;
		for (int i = 0; i < n; i++) {
			KlinePojo k = klineData.get(i);
			// A bar that closes at its open counts as a rise and is drawn red.
			paint.setColor(k.close >= k.open ? Color.RED : Color.rgb(27, 162, 97));
			float x = left + step * i + step / 2;
			canvas.drawLine(x, y(k.high, min, span, bottom), x, y(k.low, min, span, bottom), paint);
			float top = y(Math.max(k.open, k.close), min, span, bottom);
			float low = y(Math.min(k.open, k.close), min, span, bottom);
			// Open and close can map to the same pixel; the minimum keeps the body at least 1 px
			// tall.
			canvas.drawRect(x - step * 0.35f, top, x + step * 0.35f, Math.max(low, top + 1), paint);
		}
		paint.setColor(Color.LTGRAY);
		if (displayAxisYTitle) {
			// The highest price is written at the top and the lowest at the plot bottom, both in
			// the label column.
			canvas.drawText(String.format("%.2f", max), 0, text, paint);
			canvas.drawText(String.format("%.2f", min), 0, bottom, paint);
		}
		if (displayAxisXTitle) {
			// The first date starts at the plot's left edge and the last ends at its right edge, a
			// third of a text height above the view bottom.
			canvas.drawText(klineData.get(0).date, left, getHeight() - text / 3, paint);
			String last = klineData.get(n - 1).date;
			canvas.drawText(last, right - paint.measureText(last), getHeight() - text / 3, paint);
		}
	}

	/**
	 * Maps a price linearly so that min falls on bottom and min + span on 0. With min 10, span 5
	 * and bottom 300, a price of 12.5 gives 300 - 0.5 * 300 = 150.
	 */
	private static float y(double price, double min, double span, float bottom) {
		return (float) (bottom - (price - min) / span * bottom);
	}
}

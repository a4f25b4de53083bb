/*
 * Draws a horizontally scrollable bar chart. Each ColumnPojo becomes a bar up to its price, a red
 * dot at targetPrice and a green dot at losePrice, with its symbolName below. setColumnData sets
 * the vertical price range. onDraw lays out grid rows in drawFrame, then draws the bars in
 * drawColumn. onTouchEvent and computeScroll pan across the content width that drawFrame computes.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fenlelin.android.pojo.ColumnPojo;

import java.util.ArrayList;

public class ColumnView extends View {

	// line
	private Paint paintLine, paintC1, paintC2, textPaint, paintColumn,
			paintXuxian;
	/**
	 * The start values lie far outside normal prices, so the first column replaces both.
	 */
	private float maxPriceY = (float) -10010000.001;
	private float minPriceY = (float) 10000000.000;

	private int Axis_XuXian_Color = Color.argb(80, 172, 172, 172);
	private final int Axis_Line_Color = Color.argb(255, 172, 172, 172);
	private int Color_C1 = Color.argb(255, 203, 0, 0);
	private int Color_C2 = Color.argb(255, 0, 203, 19);
	private int Color_Column = Color.argb(255, 0, 106, 205);

	private ArrayList<ColumnPojo> listColumn;
	private float screenW;
	private int yPointCount = 5;// 5等分
	private Scroller scroller;
	/**
	 * left and right are pixel margins, both zero here. total_Width is the scrollable content
	 * width, recomputed on every draw. yInterval is the pixel height of one grid row.
	 */
	private float left = 0, bottom = 0, right = 0, total_Width = 800,
			yInterval;
	private float xMaxValue, yMaxValue;// x和y轴的最大值

	public ColumnView(Context context) {
		super(context);
		init(context);
	}

	public ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setColumnData(ArrayList<ColumnPojo> listColumn) {
		this.listColumn = listColumn;

		if (listColumn == null || listColumn.size() == 0) {
			// 没有数据
		} else {
			this.maxPriceY = -10010000.001f;//*********初始化大小 10010000.001
			this.minPriceY = 10000000.000f;//*********初始化大小 10000000.000
			for (ColumnPojo column : listColumn) {
				// 设置Y轴最大值，最小值
				float maxPrice = Math.max(column.losePrice,
						column.targetPrice);
				maxPrice = Math.max(maxPrice, column.price);

				float minPrice = Math
						.min(column.losePrice, column.targetPrice);
				minPrice = Math.min(minPrice, column.price);

				if (minPriceY > minPrice) {
					// One unit is taken off below the lowest price so the smallest value sits
					// above the baseline. For losePrice 9, targetPrice 12 and price 10, the range
					// becomes 8 to 12.
					minPriceY = minPrice-1.000f;//********** -1.000
				}
				if (maxPriceY < maxPrice) {

					maxPriceY = maxPrice;//*********初始化大小 
				}
			}
		}
		// 当极小值小于1时，取0作为极小值
		if(minPriceY <=1&& minPriceY >= 0)
		{
			minPriceY =0;
		}
		initAxisY();// 初始化纵坐标值
		invalidate();
	}

	public void startDraw() {
		// 通知View组件重绘
		invalidate();
	}

	private void init(Context cont) {
		scroller = new Scroller(cont);
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(Axis_Line_Color);
		paintLine.setFakeBoldText(true);
		paintLine.setStrokeWidth(1.5f);

		paintC1 = new Paint();
		paintC1.setColor(Color_C1);
		paintC1.setFakeBoldText(true);
		paintC1.setStrokeWidth(2.0f);
		paintC1.setAntiAlias(true);

		paintC2 = new Paint();
		paintC2.setColor(Color_C2);
		paintC2.setFakeBoldText(true);
		paintC2.setStrokeWidth(2.0f);
		paintC2.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Axis_Line_Color);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(15.0f);

		paintColumn = new Paint();
		paintColumn.setColor(Color_Column);
		paintColumn.setFakeBoldText(true);
		paintColumn.setStrokeWidth(2.0f);

		paintXuxian = new Paint();
		paintXuxian.setColor(Axis_XuXian_Color);
	}

	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}

	// 初始化纵坐标值
	private void initAxisY() {
		

	}

	private void calculateLeftBottom(Canvas canvas) {
		// bottom reserves one text line at the foot of the view for names. The rest splits into
		// yPointCount+1 rows: 300 px with 20 px text gives 280/6 ≈ 46.7 px.
		bottom = textPaint.getFontMetrics().descent
				- textPaint.getFontMetrics().ascent;

		if (xMaxValue == 0)
			xMaxValue = getWidth() - left;

		yInterval = (getHeight() - bottom) / (yPointCount + 1);
	}

	// 画网格线
	private void drawFrame(Canvas canvas) {
		calculateLeftBottom(canvas);
		total_Width = screenW;
		if (listColumn != null) {
			int count = listColumn.size();
			// Four slots fit one view width, so content grows wider than the view from five items
			// on. total_Width never drops below the view width.
			float oneWidth = (screenW - left) / 4f;

			total_Width = count * oneWidth;
			if (total_Width < screenW) {
				total_Width = screenW;
			}
		}

		for (int i = 0; i < yPointCount + 1; i++) {
			// Rows start one interval down, so the final solid line lands at height - bottom, the
			// baseline that getNewYByOldY maps minPriceY to.
			float startY = yInterval * i + yInterval;
			if (i == yPointCount) {
				// 实线
				canvas.drawLine(left, startY, total_Width - right, startY,
						paintLine);
			} else {
				// 虚线
				canvas.drawLine(left, startY, total_Width - right, startY,
						paintXuxian);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {
			super.onDraw(canvas);
			screenW = getWidth();
			drawFrame(canvas);
			drawColumn(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 画柱状，暂时固定宽度
	private void drawColumn(Canvas canvas) {

		if (listColumn == null || listColumn.size() == 0) {
			return;
		}
		
		int count = listColumn.size();
		float oneWidth = (screenW - left) / 4f;
		float columnWidth = oneWidth / 2f;
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		float height = getHeight();
		float bottomY=getNewYByOldY(minPriceY);
		
		for (int i = 0; i < count; i++) {
			ColumnPojo column = listColumn.get(i);

			// Each slot is oneWidth wide, and the bar takes its middle half. In a 400 px view,
			// slot 1 spans 100–200 and its bar spans 125–175.
			float leftX = left + oneWidth / 4f + oneWidth * i;
			float rightX = leftX + columnWidth;
			float leftTopY = getNewYByOldY(column.price);
			canvas.drawRect(leftX, leftTopY, rightX, bottomY, paintColumn);
			
			//目标价点
			canvas.drawCircle(leftX + columnWidth / 2, getNewYByOldY(column.targetPrice), oneWidth / 20f, paintC1);
			//止损价点
			canvas.drawCircle(leftX + columnWidth / 2, getNewYByOldY(column.losePrice), oneWidth / 20f, paintC2);
			
			String name = column.symbolName;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(name, leftX + columnWidth / 2, height - bottom + 15,
					textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(keepDecimalString(column.targetPrice, 1), leftX + columnWidth / 2 + oneWidth / 20f,
					getNewYByOldY(column.targetPrice), textPaint);
			canvas.drawText(keepDecimalString(column.losePrice, 1), leftX + columnWidth / 2 + oneWidth / 20f,
					getNewYByOldY(column.losePrice), textPaint);
		}
	}

	private float lastX;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下事件时的处理代码
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float newX = event.getX();
			int scrollx = getScrollX();
			// The finger delta is halved, and the pan is applied only while scrollX stays between
			// 0 and total_Width - screenW. Otherwise lastX resets to the finger.
			float moveX = (float) ((lastX - newX) * 0.5);
			Log.e("staker", "scrollX=" + scrollx);
			if ((scrollx + moveX >= 0)
					&& (scrollx + moveX <= total_Width - screenW)) {
				scrollBy((int) moveX, 0);
				// lastX moves by twice the whole pixels scrolled. From 100 to 91, moveX is 4.5,
				// the view scrolls 4 and lastX becomes 92, keeping 1 px for the next move.
				lastX -= (int) moveX * 2;
			} else {
				lastX = newX;
			}

			break;
		case MotionEvent.ACTION_UP:
			int moveToX = getScrollX();
			int moveToY = getScrollY();
			if (moveToX < 0 && ((moveToX < -10) || (moveToY > 10))) {
				// 移动到最右边
				scroller.startScroll(moveToX, moveToY, -moveToX, -moveToY);
				invalidate();
			} else if ((moveToX > (total_Width - screenW))) {
				// 如果没有上下移动，移动到底
				scroller.startScroll(moveToX, moveToY,
						(int) (total_Width - screenW - moveToX), 0);
				invalidate();
			} else if (moveToX < 0) {
				// 移动到最右边
				scroller.startScroll(moveToX, moveToY, -moveToX, 0);
				invalidate();
			} else if ((moveToX > (total_Width - screenW))
					&& ((moveToY < -10) || (moveToY > 10))) {
				// 如果向左滑动过多
				scroller.startScroll(moveToX, moveToY,
						(int) (total_Width - screenW - moveToX), -moveToY);
				invalidate();
			} else if ((moveToY < -10) || (moveToY > 10)) {
				// 将界面移动到中间位置
				scroller.startScroll(moveToX, moveToY, 0, -moveToY);
				invalidate();
			} else {
				// nothing to do 如果在边界，则没有影响
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each animation frame scrolls to the Scroller's current position and invalidates. That
		// invalidation triggers computeScroll again until the animation ends.
		if (scroller.computeScrollOffset()) {
			// 得到滑动后的x和y
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			super.computeScroll();
		}
	}

	/**
	 * Maps a price linearly to a y pixel, with minPriceY on the baseline and maxPriceY yPointCount
	 * intervals higher. With range 8–12, baseline 280 and interval 46.7, price 10 gives 280 -
	 * 2*233.3/4 ≈ 163.3.
	 */
	private float getNewYByOldY(float oldY) {
		float height = getHeight();
		height = height - bottom;
		float yOffset = maxPriceY - minPriceY;
		float yHeight = yPointCount * yInterval;
		float newY = height - (oldY - minPriceY) * yHeight / yOffset ;
		return newY;
	}
	
	/**
	 * Truncates the decimal text rather than rounding it, keeping index digits after the point:
	 * 12.345 gives 12.3, while 12.0 stays 12.0.
	 */
	private String keepDecimalString(double dValue, int index) {
		String sValue = dValue + "";
		int index_X = sValue.indexOf(".");
		if(index_X + index + 1 < sValue.length())
		{
			sValue = sValue.substring(0, index_X + index + 1);
		}
		
		return sValue;
	}
}

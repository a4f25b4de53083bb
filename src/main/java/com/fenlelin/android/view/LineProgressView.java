/*
 * Draws a horizontal progress bar across the whole view: a background rectangle with a foreground
 * rectangle over it, rate times the view width wide. setProgressData updates the rate and both
 * colors, then redraws.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineProgressView extends View {

	// line
	private Paint paintLine, paintBg;

	private float screenW,screenH;
	/**
	 * This is the fraction of the width to fill, read at draw time: 0.25 on a 200 px view gives a
	 * 50 px bar.
	 */
	public float rate=1.00f;
	/**
	 * The color fields reach the paints only through init and setProgressData. Assigning them
	 * directly after construction changes nothing until setProgressData runs.
	 */
	public int colorLine=Color.RED;
	public int colorBg=Color.argb(100, 221,221,221);

	public LineProgressView(Context context) {
		super(context);
		init(context);
	}

	public LineProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void startDraw() {
		// 通知View组件重绘
		invalidate();
	}

	private void init(Context cont) {
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(colorLine);
		paintLine.setFakeBoldText(true);
		paintLine.setStrokeWidth(1.5f);

		paintBg = new Paint();
		paintBg.setColor(colorBg);
		paintBg.setFakeBoldText(true);
		paintBg.setStrokeWidth(2.0f);
		paintBg.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		try {
			super.onDraw(canvas);
			screenW = getWidth();
			screenH = getHeight();
			drawColumn(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void setProgressData(float rate,int colorBg,int colorLine)
	{
		this.rate=rate;
		this.colorBg=colorBg;
		this.colorLine=colorLine;
		paintLine.setColor(colorLine);
		paintBg.setColor(colorBg);
		invalidate();
	}

	
	// 画进度条：背景加按比例的前景
	private void drawColumn(Canvas canvas) {
		canvas.drawRect(0, 0, screenW, screenH, paintBg);
		float lineW=screenW*rate;
		canvas.drawRect(0, 0, lineW, screenH, paintLine);
		
	}

}

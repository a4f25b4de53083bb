/*
 * Draws a two-series line chart over the days from the start of the current year to today, with a
 * left price axis for the first list and a right price axis for the second. setKlineData takes
 * both lists, finds each list's price range and builds the label text for all three axes, and
 * startDraw then asks for a redraw. On each draw, onDraw lays out the frame first: it measures
 * label widths, places each entry's x by its date and sets the grid spacing. Only after that does
 * it draw the two polylines from that shared state. Each price axis gets six labels and six grid
 * lines, and the date axis gets up to six.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenlelin.android.pojo.KlinePojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class PathView2Y extends View {
	//y坐标点的位置
	private float maxPriceY2 = -10010000f;
	private float minPriceY2 = 10000000f;
	private float maxPriceY1 = -10010000f;
	private float minPriceY1 = 10000000f;
	
	private int Axis_XuXian_Color = Color.argb(0x50, 0xac, 0xac, 0xac);
	private final int Axis_Line_Color = Color.argb(0xff, 0xac, 0xac, 0xac);

	private int Line01_Color = Color.argb(0xff,0x10,0x4e,0x8b);
	private int Line02_Color = Color.argb(0xff,0x7d,0x27,0xcd);


	/**
	 * Series for the right axis, drawn with link02Paint; listKlineY1 is the left-axis series,
	 * drawn with link01Paint.
	 */
	private ArrayList<KlinePojo> listKlineY2;
	private ArrayList<KlinePojo> listKlineY1;
	
	private Paint paintLine, paintPoint, textPaint, link02Paint,link01Paint,paintXuxian;
	private int xPointCount = 5, yPointCount = 5;
	private ArrayList<String> listXtitle, listY2title, listY1title;

	private float left = 0, bottom = 0, right = 0;

	/**
	 * xInterval is the vertical gap between horizontal grid lines and yInterval is the horizontal
	 * gap between vertical ones; both are recomputed on every draw from the view size.
	 */
	private float xInterval, yInterval;
	private float xMaxValue, yMaxValue;
	/**
	 * Screen x of entries in day order, one per day on which the matching list has an entry; the
	 * doDraw methods pair the i-th x with the i-th list entry.
	 */
	private ArrayList<Float> listX2Point,listX1Point;

	public PathView2Y(Context context) {
		super(context);
		init(context);
	}

	public PathView2Y(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PathView2Y(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	
	/**
	 * Lists are stored by reference. A null or empty list keeps its old range, which initAxisY1 or
	 * initAxisY2 then replaces with 0 to 10.
	 */
	public void setKlineData(ArrayList<KlinePojo> listKlineY1,ArrayList<KlinePojo> listKlineY2){
		this.listKlineY2 = listKlineY2;
		this.listKlineY1 = listKlineY1;
		if(listKlineY2 != null && listKlineY2.size() != 0){
			maxPriceY2 = -10010000f;
			minPriceY2 = 10000000f;
			for(KlinePojo kline:listKlineY2){
				if(minPriceY2 > kline.price)
					minPriceY2 = (float) kline.price;
				if(maxPriceY2 < kline.price){
					maxPriceY2 = (float) kline.price;
				}
			}
		}
		if(listKlineY1 != null && listKlineY1.size() != 0 ){
			maxPriceY1 = -10010000f;
			minPriceY1 = 10000000f;
			for(KlinePojo kline:listKlineY1){
				if(minPriceY1 > kline.price)
					minPriceY1 = (float) kline.price;
				if(maxPriceY1 < kline.price){
					maxPriceY1 = (float) kline.price;
				}
			}
		}
		// A minimum between 0 and 3 is pulled down to 0 so the axis starts at zero; for example a
		// low of 2.5 becomes 0, while a negative low is kept.
		if(minPriceY1<=3f&&minPriceY1>=0f){
			minPriceY1 = 0f;
		}
		if(minPriceY2<=3f&&minPriceY2>=0f){
			minPriceY2 = 0f;
		}
		
		
		// These run after the ranges are final, because the axis labels are built from them.
		initAxisX();
		initAxisY1();
		initAxisY2();
	}

	/**
	 * This only requests a redraw; setKlineData must come first, since drawFrame reads the label
	 * lists it builds.
	 */
	public void startDraw() {
		invalidate();
	}

	private void init(Context cont) {
		// y轴的线
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(Axis_Line_Color);
		paintLine.setFakeBoldText(true);
		paintLine.setStrokeWidth(1.5f);

		// 实心点
		paintPoint = new Paint();
		paintPoint.setColor(Line01_Color);
		paintPoint.setFakeBoldText(true);
		paintPoint.setStrokeWidth(4);

		// 字体
		textPaint = new Paint();
		textPaint.setColor(Axis_Line_Color);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(15);

		// 连接点的线
		link01Paint = new Paint();
		link01Paint.setColor(Line01_Color);
		link01Paint.setFakeBoldText(true);
		link01Paint.setStrokeWidth(2);

		link02Paint = new Paint();
		link02Paint.setColor(Line02_Color);
		link02Paint.setFakeBoldText(true);
		link02Paint.setStrokeWidth(2);

		//虚线
		paintXuxian = new Paint();
		paintXuxian.setColor(Axis_XuXian_Color);
	}
	
	public void setTextSize(int size){
		textPaint.setTextSize(size);
	}


	/**
	 * Builds six labels from the minimum upward in five equal steps, each cut to one decimal; for
	 * min 0 and max 50 they are 0.0, 10.0, 20.0, 30.0, 40.0 and 50.0, stored bottom to top.
	 */
	private void initAxisY2() {
		listY2title = new ArrayList<String>();
		if(listKlineY2==null||listKlineY2.size()==0){
			maxPriceY2 = 10f;
			minPriceY2 = 0f;
		}
		float avarage = (maxPriceY2 - minPriceY2) / yPointCount;
		listY2title.add(keepDecimalString(minPriceY2,1));
		float tempPrice = minPriceY2;
		for (int i = 0; i < yPointCount; i++) {
			tempPrice += avarage;
			listY2title.add(keepDecimalString(tempPrice,1));
		}
	}
	
	
	/**
	 * Same steps as initAxisY2, using the left-axis range.
	 */
	private void initAxisY1() {
		listY1title = new ArrayList<String>();
		if(listKlineY1==null||listKlineY1.size()==0){
			maxPriceY1 = 10f;
			minPriceY1 = 0f;
		}	
		float avarage = (maxPriceY1 - minPriceY1) / yPointCount;
		listY1title.add(keepDecimalString(minPriceY1,1));
		float tempPrice = minPriceY1;
		for (int i = 0; i < yPointCount; i++) {
			tempPrice += avarage;
			listY1title.add(keepDecimalString(tempPrice,1));
		}

	}

	/**
	 * Lists every day from the start of the current year to today, span+1 dates in the
	 * separator-free format, then picks a label every span/5 days plus today.
	 */
	private void initAxisX() {
		listXtitle = new ArrayList<String>();

		ArrayList<String> listDate = new ArrayList<String>();
		String tempForwardDate = DateUtil.getYearStartString("-");
		String tempForwardDate2 = DateUtil.getYearStartString("");
		long span = -DateUtil.getDaysFrom1970(tempForwardDate, true)
				+ DateUtil.getDaysFrom1970(
						DateUtil.getNowStringDate("-"), true);
		for (int i = 0; i < 1 + span; i++) {
			listDate.add(tempForwardDate2);
			tempForwardDate = DateUtil.getForwardStringDate(tempForwardDate, "-");
			tempForwardDate2 = DateUtil.getStringDateByStringDate(tempForwardDate, "");
		}
		// With span 100 the step is 20, giving indices 0, 20, 40, 60 and 80, then 100 for today;
		// when span is under 5 the step is 0, so the first five labels are all the year's first
		// day.
		int avarage = (int) (span / xPointCount);
		for (int i = 0; i < xPointCount; i++) {
			int index = i * avarage;
			try{
				listXtitle.add(listDate.get(index));
			}catch(Exception e){
				
			}
		}
		listXtitle.add(listDate.get((int)span));

	}

	/**
	 * Works out the margins and every point's x; drawFrame calls this at the start of each draw,
	 * so the current width and height are used.
	 */
	private void calculateLeftBottomRight(Canvas canvas) {
		if(listKlineY1 != null&&listKlineY1.size()!=0){
			left = 0;
			for(KlinePojo kline:listKlineY1){
				float tempLeft = textPaint.measureText(NumberUtil.keepDecimalString(kline.price,1) + "");
				if(tempLeft > left)
					left = tempLeft;
			}
		}else{
			left = textPaint.measureText("10.0");
		}
		
		// Extra gap between the left labels and the plot edge.
		left += 4f;
		
		if(listKlineY2 != null&&listKlineY2.size()!=0){
			right = 0;
			for(KlinePojo kline:listKlineY2){
				float tempRight = textPaint.measureText(kline.price + "");
				if(tempRight > right)
					right = tempRight;
			}
		}else{
			right = textPaint.measureText("10.0");
		}
		
		// One line of text height, used as the bottom margin for the date labels.
		bottom = textPaint.getFontMetrics().descent
				- textPaint.getFontMetrics().ascent;
		listX2Point = new ArrayList<Float>();
		listX1Point = new ArrayList<Float>();
		String tempDate = DateUtil.getYearStartString("-");
		String tempDate2 = DateUtil.getYearStartString("");
		long span = -DateUtil.getDaysFrom1970(tempDate, true)
				+ DateUtil.getDaysFrom1970(
						DateUtil.getNowStringDate("-"), true);
		int size1 = 0,size2=0;
		if(listKlineY1!=null)
			size1 = listKlineY1.size();
		if(listKlineY2!=null)
			size2 = listKlineY2.size();
		float allLength = this.getWidth() - left - right;
		// Width of one day: the plot width split into span gaps, so day 0 sits at left and today
		// sits at the right plot edge.
		float intervalLength = allLength / span;
		// 按日期为每条K线数据计算横坐标
		for(int i = 0;i<=span;i++){
			// A day gets an x in a list only if some entry carries that exact date; each inner
			// loop stops at its first match, so repeated dates still add just one x.
			float xPoint = left+i * intervalLength;
			for(int j = 0;j<size1;j++){
				if(listKlineY1.get(j).date.equals(tempDate2)){
					listX1Point.add(xPoint);
					break;
				}
			}
			for(int j=0;j<size2;j++){
				if(listKlineY2.get(j).date.equals(tempDate2)){
					listX2Point.add(xPoint);
					break;
				}
					
			}
			tempDate = DateUtil.getForwardStringDate(tempDate, "-");
			tempDate2 = DateUtil.getStringDateByStringDate(tempDate, "");
		}
		
		if (xMaxValue == 0)
			xMaxValue = this.getWidth() - left;
		// The plot height is split into six, so that five gaps run from the first grid line at
		// xInterval down to the baseline at height minus bottom.
		xInterval = (this.getHeight() - bottom) / (xPointCount + 1);

		if (yMaxValue == 0)
			yMaxValue = this.getHeight() - bottom;
		yInterval = (this.getWidth() - left - right) / (yPointCount);
	}

	/**
	 * Joins the right-axis series with straight segments, scaling each price linearly so
	 * minPriceY2 lands on the baseline and maxPriceY2 lands five grid gaps above it.
	 */
	private void doDrawY2(Canvas canvas){
		if(listKlineY2==null||listKlineY2.size()==0){
			return;
		}
		int size2 = listKlineY2.size();
		float bottomHeight = this.getHeight() - bottom;
		float Yheight = xPointCount * (xInterval);
		if(listX2Point.isEmpty()){
			return;
		}
		float lastX2 = listX2Point.get(0);
		// Example: a height of 600 and a bottom of 20 give a baseline of 580 and an xInterval of
		// about 96.7, so Yheight is about 483.3 and a price halfway through the range lands near y
		// 338.3.
		float lastY2 = (float)(bottomHeight - ((listKlineY2.get(0).price - minPriceY2) * Yheight)
				/ (maxPriceY2 - minPriceY2));
		// The first segment starts and ends at entry 0. Drawing stops once the x list runs out,
		// which happens when some entries matched no day.
		for (int i = 0; i < size2; i++) {
			float tempX2;
			try{
				tempX2 = listX2Point.get(i);
			}catch(Exception e){
				return;
			}
			float tempY2 = (float) (bottomHeight - ((listKlineY2.get(i).price - minPriceY2) * (double)Yheight)
					/(double) (maxPriceY2 - minPriceY2));
			canvas.drawLine(lastX2, lastY2, tempX2, tempY2, link02Paint);
			lastX2 = tempX2;
			lastY2 = tempY2;
		}
	}
	
	/**
	 * Uses the same scaling as doDrawY2 for the left series, with its own range and paint.
	 */
	private void doDrawY1(Canvas canvas){
		if(listKlineY1==null||listKlineY1.size()==0){
			return;
		}
		int size1 = listKlineY1.size();
		float bottomHeight = this.getHeight() - bottom;
		float Yheight = xPointCount * (xInterval);
		float lastX1 = listX1Point.get(0);
		float lastY1 = (float) (bottomHeight - ((listKlineY1.get(0).price - minPriceY1) * Yheight)
				/ (maxPriceY1 - minPriceY1));
		for (int i = 0; i < size1; i++) {
			float tempX1 ;
			try{
				tempX1 = listX1Point.get(i);
			}catch(Exception e){
				return;
			}
			float tempY1 = (float) (bottomHeight - ((listKlineY1.get(i).price - minPriceY1) * (double)Yheight)
					/(double) (maxPriceY1 - minPriceY1));
			canvas.drawLine(lastX1, lastY1, tempX1, tempY1, link01Paint);
			lastX1 = tempX1;
			lastY1 = tempY1;
		}
	}
	
	/**
	 * Draws the grid and labels; this must run before the doDraw methods, because
	 * calculateLeftBottomRight fills the point lists and intervals they use.
	 */
	private void drawFrame(Canvas canvas) {
		calculateLeftBottomRight(canvas);

		// y轴坐标
		int size = listY1title.size();
		for (int i = 0; i < size; i++) {
			// Row i sits at (i+1)*xInterval, so the last of the six rows is the solid baseline.
			// Labels are read from the end so the largest value is at the top, and bottom/4 moves
			// the text down toward its line.
			float tempY = i * xInterval + xInterval;
			if(i==size-1){
				canvas.drawLine(left, tempY, this.getWidth() - right, tempY, paintLine);
			}else{
				canvas.drawLine(left, tempY, this.getWidth() - right, tempY, paintXuxian);
			}
			// 左边数字
			textPaint.setTextAlign(Paint.Align.RIGHT);// 设置对齐方式
			canvas.drawText(listY1title.get(size - 1 - i), left - 2,
					bottom / 4 + tempY, textPaint);
			
			textPaint.setTextAlign(Paint.Align.LEFT);// 设置对齐方式
			canvas.drawText(listY2title.get(size - 1 - i), this.getWidth() - right + 2,
					bottom / 4 + tempY, textPaint);
		}

		int xsize = listXtitle.size();
		// x轴坐标
		for (int i = 0; i < xsize; i++) {
			// Column i sits i*yInterval right of left, and the first and last columns are solid.
			// The first column gets no date; every other date is right-aligned to its line with
			// its first four characters dropped.
			float tempX = i * (yInterval) + left;
			if(i==0){
				canvas.drawLine(tempX, bottom, tempX, this.getHeight()
						- bottom, paintLine);
			}else{
				if(i==xsize-1){
					canvas.drawLine(tempX, bottom, tempX, this.getHeight()
							- bottom, paintLine);
				}else{
					canvas.drawLine(tempX, bottom, tempX, this.getHeight()
							- bottom, paintXuxian);
				}
				
				textPaint.setTextAlign(Paint.Align.RIGHT);// 设置对齐方式
				canvas.drawText(listXtitle.get(i).substring(4), tempX, this.getHeight(),
					textPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any exception while drawing is printed, and the remaining steps are skipped for this
		// frame.
		try {
			super.onDraw(canvas);
			drawFrame(canvas);
			doDrawY2(canvas);
			doDrawY1(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cuts the decimal text of value after length digits past the point, without rounding; 3.19
	 * with length 1 gives 3.1, and 2.0 stays 2.0.
	 */
	private String keepDecimalString(double value,int length){
		String sValue = value+"";
		int index = sValue.indexOf(".");
		if(index+length+1<sValue.length())
			sValue = sValue.substring(0, index+length+1);
		return sValue;
	}

}

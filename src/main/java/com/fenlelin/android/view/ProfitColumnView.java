/*
 * Draws a horizontally scrollable bar chart of ProfitDataPojo entries around a horizontal midline:
 * non-negative rates rise above it in red, negative ones drop below in green, each labelled with
 * its date and its rate truncated to two decimals. Bar geometry is derived once from the view size
 * on the first draw with a positive width. onDraw also records total_Width, which onTouchEvent
 * later uses as the right scroll bound. A drag scrolls the view by half the finger movement, and
 * on release a Scroller animates back into range, driven frame by frame by computeScroll.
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

import com.fenlelin.android.activity.ProfitActivity;
import com.fenlelin.android.pojo.ProfitDataPojo;

import java.util.ArrayList;

public class ProfitColumnView extends View {
	private Paint paint = null;
	private Scroller scroller;
	private float lastX, lastY;
	private ArrayList<ProfitDataPojo> listProfit = null;

	private float screenW, screenH;
	private float halfScreenH;
	private float baseHeight;
	/**
	 * Bar width, one tenth of the view width; CashJ is the fixed gap between bars and Start_Offset
	 * the left margin.
	 */
	private float CashW;
	private final int CashJ = 30;
	private float Size_Text;
	private final int Start_Offset = 50;
	/**
	 * Linear multiplier on bar length; doubling it doubles the part of each bar above the
	 * baseHeight minimum.
	 */
	private double maxValue = 15;
	private float widthDate;
	private float total_Width=0;

	public ProfitColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 設置柱子高度的縮放係數。
	 */
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public ProfitColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	private void initDraw() {
		// Runs until getWidth() reports a positive size, so a draw before layout does not freeze
		// zero geometry; after that the values are kept even if the view is resized.
		if (!(screenW > 0)) {
			screenW = this.getWidth();
			screenH = this.getHeight();
			Log.e("..............", "screenW=" + screenW);
			Log.e("..............", "screenH=" + screenH);
			halfScreenH = screenH / 2;
			baseHeight = (screenH / 40);
			CashW = screenW / 10;
			// With a 720px-wide view, CashW is 72 and the text size is 72/5+2 = 16.4.
			Size_Text = CashW / 5 + 2;
			paint.setTextSize(Size_Text);
			paint.setTextAlign(Paint.Align.CENTER);
			widthDate = paint.measureText("2012/08/08");
		}

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initDraw();
		if (listProfit == null || (listProfit.size() == 0))
			return;

		int size = listProfit.size();
		int tempX=0;
		for (int i = 0; i < size; i++) {
			ProfitDataPojo profit = listProfit.get(i);
			// Bar i starts at i*(CashW+30)+50, so with CashW 72 the third bar (i=2) starts at
			// x=254.
			tempX = (int) (i * (CashW + CashJ) + Start_Offset);
			if (profit.profitRate >= 0) {
				paint.setColor(Color.argb(255, 193, 37, 82));

				int startY = 0;

				// Rates up to 0.1 get a fixed stub of baseHeight/5 so tiny values stay visible.
				if (profit.profitRate<=0.1) {
					startY = (int) (halfScreenH - baseHeight/5);
					canvas.drawRect(tempX, startY, tempX + CashW, halfScreenH,
							paint);
				}else{
				    // With screenH 800 (half 400, baseHeight 20), rate 5 and maxValue 15: 400 -
				    // 0.1*20*5*15 - 20 = 230.
				    startY = (int) (halfScreenH - 0.1 * baseHeight
						* profit.profitRate * maxValue - baseHeight);
				// Keeps the bar top low enough for the rate label drawn above it to stay on
				// screen.
				if (startY < Size_Text + 9) {
					startY = (int) (Size_Text + 9);
				}
				canvas.drawRect(tempX, startY, tempX + CashW, halfScreenH,
						paint);
				}
				// 畫下面的日期
				paint.setColor(Color.argb(255, 221, 221, 221));
				canvas.drawText(profit.happenDate, tempX + CashW / 2,
						halfScreenH + Size_Text + 9, paint);
				// 畫上面的收益率
				paint.setColor(Color.argb(255, 221, 221, 221));
				String s2=keepDecimalString(profit.profitRate, 2)+"%";  
				
				
				canvas.drawText(s2, tempX + CashW / 2,startY - Size_Text/2 , paint);

			} else {
				paint.setColor(Color.argb(255, 98, 226, 76));
				double value = -profit.profitRate;
				int endY = 0;
                  if (profit.profitRate>=-0.1) {
					endY=(int) (halfScreenH + baseHeight/5);
					canvas.drawRect(tempX,halfScreenH,tempX + CashW, endY,paint);
				}else{
					endY = (int) (halfScreenH + 0.1*baseHeight * value * maxValue
						+ baseHeight);
				// Mirrors the upward clamp, leaving room below the bar for the rate label.
				if (endY > screenH - Size_Text - 10) {
					endY = (int) (screenH - Size_Text - 10);
				}
				canvas.drawRect(tempX, halfScreenH , tempX + CashW,
						 endY, paint);
				}
				// 畫上面的日期
				paint.setColor(Color.argb(255, 221, 221, 221));
				canvas.drawText(profit.happenDate, tempX + CashW / 2,
						halfScreenH - 12, paint);
				// 畫下面的收益率
				paint.setColor(Color.argb(255, 221, 221, 221));
				String s2=keepDecimalString(profit.profitRate, 2)+"%"; 
				
				canvas.drawText(s2,tempX + CashW / 2,
						endY + 1.2f * Size_Text, paint);
			}
		}
		paint.setColor(Color.argb(255, 41, 41, 43));
		// If the last bar plus the right margin overflows the screen, the content width becomes
		// the scroll bound; otherwise the bound is the screen width, so the allowed horizontal
		// range collapses to zero.
		if(tempX+CashW+Start_Offset>screenW){
			total_Width=((tempX + CashW) + Start_Offset);
		canvas.drawLine(0, screenH / 2, total_Width, screenH / 2, paint);
		}else{
			total_Width=screenW;
			canvas.drawLine(0, screenH / 2, screenW, screenH / 2, paint);
		}
	}

	/**
	 * ACTION_DOWN returns true so the following move and up events keep coming; the view passes
	 * itself to ProfitActivity.viewPager.setNeedAction for the gesture and null on release.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("staker", "ACTION_DOWN");
			if (ProfitActivity.viewPager != null)
				ProfitActivity.viewPager.setNeedAction(this);
			lastX = event.getX();
			lastY = event.getY();
			
			return true;
		case MotionEvent.ACTION_MOVE:
			Log.e("staker", "ACTION_MOVE");			
			float tempX=event.getX(); 
			float tempY=event.getY();
			int meX = (int) (lastX-tempX);
			int meY = (int) (lastY -tempY);
			// Moves half the finger distance, so a 40px drag scrolls 20px.
			scrollBy((int)(meX*0.5), (int)(meY*0.5));
			lastX = tempX;
			lastY = tempY;
			break;
		case MotionEvent.ACTION_UP:
			Log.e("staker", "ACTION_UP");
			int currentX = getScrollX();
			int currentY = getScrollY();
			// The five release branches cover horizontal overshoot past either end, with or
			// without vertical offset beyond 10px, and vertical offset alone; each snaps the
			// offending axis back to 0 or to total_Width - screenW.
			if (currentX<0&&((currentY<-10)||(currentY>10))) {
				scroller.startScroll(currentX, currentY, -currentX,-currentY);
				invalidate();
			}else if(currentX>(total_Width - screenW)&&((currentY<-10)||(currentY>10))){
				scroller.startScroll(currentX, currentY, (int)(total_Width - screenW-currentX), -currentY);
				invalidate();
			}else if (currentX<0) {
				scroller.startScroll(currentX, currentY, -currentX, 0);
				invalidate();
			}else if (currentX>(total_Width - screenW)) {
				scroller.startScroll(currentX, currentY, (int)(total_Width - screenW-currentX), 0);
				invalidate();
			}else if ((currentY<-10)||(currentY>10)) {
				Log.e("asdfasdfasdf", "Y方向超出了位置");
				scroller.startScroll(currentX, currentY, 0, -currentY);
				invalidate();
			}

			if (ProfitActivity.viewPager != null)
				ProfitActivity.viewPager.setNeedAction(null);
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e("staker", "ACTION_CANCEL");
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies the animated offset and invalidates again so the next frame continues until
			// the Scroller finishes.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			super.computeScroll();
		}
	}

	/**
	 * The list is kept by reference and redrawn on the next frame.
	 */
	public void setProfitData(ArrayList<ProfitDataPojo> listProfit) {
		this.listProfit = listProfit;
		invalidate();
	}

	/**
	 * 截斷小數點之後幾位小數
	 */
	private String keepDecimalString(double dNum, int iDecimalLength) {
		// Truncates rather than rounds: 12.3456 with 2 gives "12.34", while 0.5 stays "0.5"
		// because it already has no more digits.
		String s = "" + dNum;
		int k = s.indexOf(".");

		if (k + iDecimalLength + 1 < s.length())
			s = s.substring(0, k + iDecimalLength + 1);
		return s;
	}

}

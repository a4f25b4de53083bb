/*
 * Pages horizontally between its child views, showing one child per screen by moving the view's
 * scroll X to screen index times width. onMeasure and onLayout place the children side by side,
 * and onMeasure reapplies the scroll for currentScreen. Touch input goes through
 * onInterceptTouchEvent, which decides on the second move event whether the gesture is a
 * horizontal drag, and then through onTouchEvent. onTouchEvent follows the finger, then on release
 * chooses a screen from the fling velocity or the nearest position. scrollToScreen animates
 * through the Scroller, which computeScroll advances each frame, and checks the matching button of
 * a screen chosen by the target child's tag.
 */
package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.cyvodor.stock.trade.TradeLog;

import norvevia.exch.ui.CapitalManageActiv;
import norvevia.exch.ui.EnVReActiv;
import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.HelpActiv;
import norvevia.exch.ui.MT_CollateralEntrust;
import norvevia.exch.ui.MyMarket;
import norvevia.exch.ui.TransfersActiv;

public class ScrollLayout extends ViewGroup
{

	/**
	 * Runs the animated scrolls started by scrollToScreen; computeScroll reads it on each frame.
	 */
	public Scroller scroller;
	private int defaultScreen = 0;
	/**
	 * Index of the screen last targeted. onMeasure uses it to restore the scroll position, and
	 * onTouchEvent uses it to pick the neighbouring screen.
	 */
	private int currentScreen;  
	private int touchState = 0; 
	private VelocityTracker velocityTracker; 
	
	/**
	 * Shared by the intercept and touch handlers; each updates it so that every delta is measured
	 * from the previous event.
	 */
	public float lastMotionX, lastMotionY;
	private int touchSlop;
	/**
	 * Set once a gesture is judged horizontal; cleared on down, up and cancel.
	 */
	boolean isDragging = false;	
	/**
	 * Counts move events since the last down; only the second one is tested for a drag.
	 */
	int moveCount = 0;
	
	int downX =-1, downY =-1;
	
	/**
	 * Delegates to the three-argument constructor with style 0, so both paths share the same
	 * setup.
	 */
	public ScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context)
	{
		super(context);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	
     
	public void snapToNearest() {  
        int width = getWidth();  
        // Adding half a width before integer division rounds to the closest screen: with width
        // 480, scroll 700 gives (700+240)/480 = 1, while scroll 730 gives 970/480 = 2.
        int whichScreen = (getScrollX() + (width / 2)) / width;  
        scrollToScreen(whichScreen);  
    }

	
	public void scrollToScreen(int whichScreen)
	{
		TradeLog.log("quot", "---------");
		
		// Clamps to the valid range: with 3 children, 5 becomes 2 and -1 becomes 0.
		int newScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the view already rests on that screen, nothing happens, and no button is checked.
		if (getScrollX() != (newScreen * getWidth()))
		{ 
			final int delta = newScreen * getWidth() - getScrollX();
			// The animation lasts two milliseconds per pixel, so moving 480 px takes 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			// currentScreen changes when the animation starts, not when it ends.
			currentScreen = newScreen;
			invalidate();

			// The first two tags are compared case-insensitively through toString, the rest with
			// equals. Each match dereferences the static instance of one activity, so that
			// activity must exist whenever a child with its tag is scrolled to. An unknown tag
			// checks nothing.
			if(getChildAt(newScreen).getTag() != null){
				if (("newbuy").equalsIgnoreCase(getChildAt(newScreen).getTag().toString())){
					EntrustActiv.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().toString().equalsIgnoreCase("newsell")){
					EntrustActiv.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("toSecurity")){
					TransfersActiv.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("tobank")){
					TransfersActiv.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("transferInfo")){
					TransfersActiv.instance.button2.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("basicFun")){
					HelpActiv.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("FAQ")){
					HelpActiv.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("tradeQue")){
					HelpActiv.instance.button2.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("AkeyC")){
					CapitalManageActiv.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("allot")){
					CapitalManageActiv.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("CapTransferInfo")){
					CapitalManageActiv.instance.button2.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("CapitalFlow")){
					EnVReActiv.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("deliveryOrder")) {
					EnVReActiv.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("marketnewbuy")) {
					MyMarket.instance.button0.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("marketnewsell")) {
					MyMarket.instance.button1.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("mt_more_entrust_buy")) {
					MT_CollateralEntrust.instance.radioBuy.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("mt_more_entrust_sell")) {
					MT_CollateralEntrust.instance.radioSell.setChecked(true);
				}else if (getChildAt(newScreen).getTag().equals("mt_more_entrust_transfer")) {
					MT_CollateralEntrust.instance.radioTransfer.setChecked(true);
				}
			}
		}
	}

	/**
	 * Jumps straight to the clamped screen with no animation and no button update.
	 */
	public void setCurrentScreen(int whichScreen)
	{
		int newScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = newScreen;
		scrollTo(newScreen*getWidth(), 0);

	}
	
	
	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// Drawing calls this method. While the Scroller has steps left, each frame moves to its
		// position and posts another redraw, until the animation finishes.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
		Log.e("ScrollLayout", "onInterceptTouchEvent-slop:" + touchSlop+"; action = "+ev.getAction());
		
		boolean intercept = true;
        final int action = ev.getAction();
        // Once a drag is under way, every later move is claimed at once and skips the checks
        // below.
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
        	moveCount = 0;
        	Log.e("ScrollLayout", "onInterceptTouchEvent-action:" + action);
        	return intercept;
        }
        
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            	isDragging = false;
            	moveCount = 0;
            	lastMotionX = x;
                lastMotionY = y;
            	Log.e("ScrollLayout", "onInterceptTouchEvent-down: x = "+x + "; y = "+y);  
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;  
                break;  
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
            	isDragging = false;  
            	moveCount = 0;
        		Log.e("ScrollLayout", "onInterceptTouchEvent-up: mLastMotionX = "+lastMotionX);
                touchState = TOUCH_STATE_REST;
                
            	break;  
            }
            case MotionEvent.ACTION_MOVE: {  
            	moveCount++;
            	if (!isDragging) {
            		// A drag starts only on the second move event. For a down at (100,50) and a
            		// second move at (104,51), the 4 px step is over 2 and larger than the 1 px
            		// vertical step, so the gesture is claimed. If the second move fails the test,
            		// no later move can start a drag before the next down.
            		if(moveCount == 2 && Math.abs(x - lastMotionX) > 2 && Math.abs(x - lastMotionX) > Math.abs(y - lastMotionY)) {
            			isDragging = true;
            		} else {
            			isDragging = false;
            		}
            	}
               int xDiff = (int) Math.abs(lastMotionX - x);
               Log.e("ScrollLayout", "onInterceptTouchEvent-move: xDiff = "+xDiff + "; mLastMotionX = "+lastMotionX);  
               if (xDiff > touchSlop) {  
            	   touchState = TOUCH_STATE_SCROLLING;
               }
               lastMotionX = x;
               lastMotionY = y;
               break;  
            }  
        }
        
        
        if(isDragging){
        	dispatchTouchEvent(ev);
        } else {
        	// This layout declines the event, so the framework hands it on to the child under
        	// the touch.
        	intercept = false;
        }
		return intercept;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childLeft = 0;
		final int count = getChildCount();

		// GONE children take no horizontal slot; every other child is placed right after the
		// previous one at top 0.
		for (int i = 0; i < count; i++)
		{
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE)
			{
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.e("ScrollLayout", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec); 
		final int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			// Each child gets the layout's own specs, so with an exact width each child spans one
			// screen.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the scroll aligned after a size change: on screen 1, a width change from 480 to
		// 800 moves the scroll from 480 to 800.
		scrollTo(currentScreen * width, 0);
	}

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * In pixels per 100 ms, since onTouchEvent computes velocity with a unit of 100.
	 */
	private static final int SNAP_VELOCITY = 20;


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (velocityTracker == null) {  
			velocityTracker = VelocityTracker.obtain();  
		}  
		// 将当前的碰撞事件加入追踪  
		velocityTracker.addMovement(event);  

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		System.out.println("X " + x + "; Y "+ y);


		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			Log.e("ScrollLayout", "event down!");
			// A new touch stops an unfinished snap, so the finger takes over from the current
			// position.
			if (!scroller.isFinished()){
				scroller.abortAnimation();
			}
			lastMotionX = x;
			downX = (int) x;
			downY = (int) y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls the content toward later screens.
			int delta = (int) (lastMotionX - x);
			// 滑动时检查是否已经滑动到最左/最右屏幕
			if ((currentScreen <= 0 && x - lastMotionX > 0)
					|| (currentScreen >= getChildCount() - 1 && x - lastMotionX < 0)) {
				// Beyond the first or last screen the drag moves at a third of the finger's speed:
				// a 30 px pull right on screen 0 scrolls by -10.
				delta = (int) (lastMotionX - x)/3;  
			}
			int offsetX = 0 + delta  ;
			lastMotionX = x; 	
			scrollBy(delta, 0);
			System.out.println("mLastMotionX " + lastMotionX);
			break;

		case MotionEvent.ACTION_UP:
			Log.e("ScrollLayout", "event : up");
			final VelocityTracker velocityTracker = this.velocityTracker;  
			// The unit of 100 gives pixels per 100 ms, the same unit as SNAP_VELOCITY.
			velocityTracker.computeCurrentVelocity(100);  
			int velocityX = (int) velocityTracker.getXVelocity();  
			Log.e("ScrollLayout", "velocityX:" + velocityX);

			final int width = getWidth();
			// 更新当前屏幕位置，snapToScreen
			if (Math.abs(0) > (width / 2) || velocityX > SNAP_VELOCITY) {
				if (currentScreen > 0) {  
					Log.e("ScrollLayout", "snap left");
					scrollToScreen(currentScreen - 1); 
				} else {
					snapToNearest();
				}

			} else if (Math.abs(0) > (width / 2) || velocityX < -SNAP_VELOCITY) {
				// A leftward fling advances one screen, except on the last screen, where it
				// settles on the nearest one.
				if (currentScreen < getChildCount() - 1) {  
					Log.e("ScrollLayout", "snap right");
					scrollToScreen(currentScreen + 1);  
				} else {
					snapToNearest();
				}

			} else {
				// A slow release settles on whichever screen covers more than half the view.
				snapToNearest();
			}

			touchState = TOUCH_STATE_REST;
			// Clears the drag flag so that the next gesture's intercept test starts fresh.
			isDragging = false;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Always consuming keeps the rest of any gesture that reaches this view coming to it.
		return true;
	}

}

/*
 * Extends ScrollView with a pull-to-refresh header: the header is inflated, measured and hidden
 * with a negative top padding equal to its height, then placed first in an inner vertical
 * LinearLayout that receives every added child. While the content is scrolled to the top, a
 * downward drag lowers the header by half the drag distance and switches its state and arrow
 * between pull and release. On release the header either enters the updating state and notifies
 * the listener, or springs back out of sight. A Scroller animates the header's top padding rather
 * than the scroll position, and setHeaderUpdatingComplete must be called to hide the header again
 * after an update.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.Calendar;

public class PullDownScrollView extends ScrollView {

	private TextView txtTimeHeader;// 更新时间
	private TextView txtUpdatingHeader;// 状态提示文字
	private ImageView imgHeaderArrow;
	private ProgressBar progressBarHeader;
	/**
	 * Measured header height; a top padding of minus this value hides the header entirely.
	 */
	private int heightHeaderView;

	private RotateAnimation animationRotate01;
	private RotateAnimation animationRotate02;

	private Context context;
	private Scroller scroller;
	LayoutInflater inflater;
	LinearLayout layoutInner;

	boolean isUpEdge = false;
	/**
	 * lastY is the reference Y for the pull distance, reset when the content first reaches the top
	 * during a drag.
	 */
	int lastY = 0, motionY = 0, heightInner = 0, heightScroll = 0;

	OnHearderRefreshingListener listener = null;

	/**
	 * currentState moves between these values: pull and release while dragging, updating after a
	 * release past the threshold, and null when idle.
	 */
	final int NULL_STATE = 0, HEADER_UPDATING = 1, HEADER_PULL_UPDATE = 2,
			HEADER_RELEASE_UPDATE = 3;
	int currentState = NULL_STATE;

	private View viewHeader = null; // 頭部的View

	public PullDownScrollView(Context context) {
		super(context, null);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		layoutInner = new LinearLayout(context);
		layoutInner
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		layoutInner.setOrientation(LinearLayout.VERTICAL);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAnimation();
		initHeaderView();
	}

	private void initAnimation() {
		// Flips the arrow on entering the release state; animationRotate02 turns it back, and
		// setFillAfter keeps each end angle.
		animationRotate01 = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationRotate01.setInterpolator(new LinearInterpolator());
		animationRotate01.setDuration(250);
		animationRotate01.setFillAfter(true);

		animationRotate02 = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationRotate02.setInterpolator(new LinearInterpolator());
		animationRotate02.setDuration(250);
		animationRotate02.setFillAfter(true);
	}

	// 初始化头部View
	private void initHeaderView() {
		viewHeader = inflater.inflate(R.layout.refresh_header_view, null);
		imgHeaderArrow = (ImageView) viewHeader.findViewById(R.id.img_head_arrow);
		progressBarHeader = (ProgressBar) viewHeader.findViewById(R.id.bar_head);
		txtUpdatingHeader = (TextView) viewHeader.findViewById(R.id.txt_for_update);
		txtTimeHeader = (TextView) viewHeader.findViewById(R.id.txt_update_time);
		// Measured by hand because the header has not been laid out yet, and its height is needed
		// now to hide it.
		measureView(viewHeader);
		heightHeaderView = viewHeader.getMeasuredHeight();

		setHeaderPaddingTop(heightHeaderView * -1);
		layoutInner.addView(viewHeader, 0);
	}

	public void setHeaderBackground(int color) {
		viewHeader.setBackgroundColor(color);
	}

	private void setHeaderPaddingTop(int paddingTop) {
		viewHeader.setPadding(0, paddingTop, 0, 0);
	}

	// 将头部滚动为松开刷新的高度
	private void headerPrepareToUpdating(int moveY) {
		// With a 120px header, a 300px drag gives -120+150 = 30 (release state), while a 100px
		// drag gives -70 (pull state).
		float paddingTop = heightHeaderView * -1 + moveY * 0.5f;
		viewHeader.setPadding(0, (int) paddingTop, 0, 0);

		if (paddingTop >= 0 && currentState != HEADER_RELEASE_UPDATE) {
			currentState = HEADER_RELEASE_UPDATE;
			imgHeaderArrow.clearAnimation();
			imgHeaderArrow.startAnimation(animationRotate01);
			txtUpdatingHeader.setText(R.string.release_refresh);
		} else if (paddingTop < 0 && currentState != HEADER_PULL_UPDATE) {
			// The reverse rotation runs only when returning from another state, so the first entry
			// into pull shows the arrow unrotated.
			if (currentState != NULL_STATE) {
				imgHeaderArrow.clearAnimation();
				imgHeaderArrow.startAnimation(animationRotate02);
			}
			currentState = HEADER_PULL_UPDATE;
			txtUpdatingHeader.setText(R.string.pull_refresh);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int curY = scroller.getCurrY();
			// The Scroller's Y value is used as the header's top padding, not as a scroll offset,
			// so this animates the header sliding in or out.
			viewHeader.setPadding(0, curY, 0, 0);
			invalidate();
		} else {
			super.computeScroll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) event.getY();
			motionY = lastY;
			b = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentState != HEADER_UPDATING) {
				int downPosition = this.getScrollY();
				if (downPosition <= 0) {
					float tempY = event.getY();
					// Captures the finger position at the moment the content reaches the top, so
					// only the drag beyond that point pulls the header.
					if (isUpEdge == false) {
						isUpEdge = true;
						lastY = (int) tempY;
					}
					float padingY = tempY - lastY;

					if (padingY > 0 && isUpEdge == true) {
						headerPrepareToUpdating((int) padingY);
						// Skips the ScrollView's own handling so the content does not scroll while
						// the header is being pulled.
						break;
					}
					currentState = NULL_STATE;
				}
			}
			b = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			isUpEdge = false;
			if (currentState == HEADER_PULL_UPDATE
					|| currentState == HEADER_RELEASE_UPDATE) {
				int paddingTop = viewHeader.getPaddingTop();
				// A padding of zero or more means the header was fully revealed, which starts an
				// update; otherwise it animates from the current padding to -heightHeaderView,
				// e.g. from -70 by -50 with a 120px header.
				if (paddingTop >= 0) {
					Log.e("abbbbbbbbbbbb", "currentState=" + currentState);
					setHeaderUpdating(true);
					break;
				}
				scroller.startScroll(0, paddingTop, 0, -heightHeaderView
						- paddingTop);
				invalidate();
				currentState = NULL_STATE;
				break;
			}
			b = super.onTouchEvent(event);
			break;
		default:
			b = super.onTouchEvent(event);
			break;
		}
		return b;
	}

	public void setHeaderUpdatingComplete() {
		if (currentState != NULL_STATE) {
			// Animates from a padding of 0 to fully hidden over 300ms, starting from where
			// setHeaderUpdating leaves the header.
			scroller.startScroll(0, 0, 0, -heightHeaderView, 300);
			invalidate();
			progressBarHeader.setVisibility(View.GONE);
			imgHeaderArrow
					.setBackgroundResource(R.drawable.face_down_arrow);
			imgHeaderArrow.setVisibility(View.VISIBLE);
			setCurrentTime(txtTimeHeader);
			txtUpdatingHeader.setText(R.string.pull_refresh);
			currentState = NULL_STATE;
		}
	}

	public void setHeaderUpdating(boolean needRefreshing) {
		currentState = HEADER_UPDATING;
		// Animates the padding from its current value to 0 so the whole header shows while
		// updating.
		scroller.startScroll(0, viewHeader.getPaddingTop(), 0, -viewHeader
				.getPaddingTop());
		invalidate();

		imgHeaderArrow.clearAnimation();
		imgHeaderArrow.setBackgroundDrawable(null);
		progressBarHeader.setVisibility(View.VISIBLE);
		txtUpdatingHeader.setText("正在获取最新数据...");

		// Passing false shows the updating state without calling the listener.
		if (listener != null && needRefreshing) {
			listener.onHeaderRefreshing(this);
		}

	}

	public void addChild(View child) {
		layoutInner.addView(child);
	}

	public void addChild(View child, int position) {
		layoutInner.addView(child, position);
	}

	@Override
	public void addView(View child) {
		// Children go into the inner layout, which is then added as the ScrollView's own child
		// under the header.
		layoutInner.addView(child);
		super.addView(layoutInner);
	}

	@Override
	public void addView(View child, int index) {
		layoutInner.addView(child, index);
		super.addView(layoutInner, index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		layoutInner.addView(child, index, params);
		super.addView(layoutInner, index, params);
	}

	private void measureView(View view) {
		// 得到头部view的LayoutParams
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			// 新建一个新的LayoutParams
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 根据可以得到的view的宽度参数以及padding,创建一个新的int型变量
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is measured exactly; otherwise the height is left unspecified
		// so the header reports its natural content height.
		if (lpHeight > 0) {// 为零的时候，就说明不知道具体大小
			// 根据新构造的widthSpec,和heightSpec
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			// 根据widthSpec和MeasureSpec.UNSPECIFIED构造一个childHeightSpec
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		// 调整view的大小
		view.measure(childWidthSpec, childHeightSpec);
	}

	private void setCurrentTime(TextView txt) {
		txt.setVisibility(View.VISIBLE);

		Calendar calendar = Calendar.getInstance();
		String sHour, sMin, sSecond;
		int iHour, iMin, iSecond;
		// Calendar.HOUR is the 12-hour field (0 to 11) and no AM/PM marker is added; each field is
		// zero-padded, so 9:05:03 becomes "09:05:03".
		iHour = calendar.get(Calendar.HOUR);
		iMin = calendar.get(Calendar.MINUTE);
		iSecond = calendar.get(Calendar.SECOND);
		if (iHour < 10) {
			sHour = "0" + iHour;
		} else {
			sHour = "" + iHour;
		}
		if (iMin < 10) {
			sMin = "0" + iMin;
		} else {
			sMin = "" + iMin;
		}
		if (iSecond < 10) {
			sSecond = "0" + iSecond;
		} else {
			sSecond = "" + iSecond;
		}
		StringBuffer stringTime = new StringBuffer();
		stringTime.append("最后更新时间:").append(sHour).append(":").append(sMin)
				.append(":").append(sSecond);
		txt.setText(stringTime.toString());
	}

	public interface OnHearderRefreshingListener {
		public void onHeaderRefreshing(PullDownScrollView view);
	}

	public void setOnHearderRefreshingListener(
			OnHearderRefreshingListener onRefreshingListener) {
		listener = onRefreshingListener;
	}

}

/*
 * Builds a row of equal-width tab buttons from an array of labels and slides an indicator image
 * under the selected one. initTab creates the buttons, uses each button's 0-based position as its
 * view id, and precomputes each tab's x position in pagetabs. onClick runs on a tap or through
 * setCurrentItem: it moves the selection, animates the indicator from pagetabs[currIndex] to the
 * new tab, then notifies the listener. The last tab takes the selection and the slide only when
 * setCurrentItem passed isSelectTime as true, and every click clears that flag.
 */
package com.jalrovel.fzh.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrovel.fzh.stock.DisplayUtils;
import com.jalrovel.fzh.utils.TYUiHelper;
import com.fenlelin.android.R;

public class AnimationTab extends LinearLayout implements View.OnClickListener {

	// 偏移量
	private int offset = 0;
	private LinearLayout linearLayout;
	private int currIndex = 0;
	private ImageView glide;
	protected int tab;// 单个页卡的跨度
	/**
	 * The button currently marked selected; initTab sets it to the first button.
	 */
	private View tempView;
	private int bmpW = 0;

	private int[] pagetabs;
	/**
	 * Set only by setCurrentItem and cleared at the end of every onClick, so it governs just one
	 * click.
	 */
	private boolean isSelectTime = false;

	public AnimationTab(Context context) {
		this(context, null);
	}

	public AnimationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.jcl_animation_tab_widget, this);
		linearLayout = (LinearLayout) findViewById(R.id.widget_main);
		glide = (ImageView) findViewById(R.id.btn_glide);
	}

	private OnTabChangeListener onTabChangeListener;

	public void setOnTabChangeListener(
			OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public ImageView getSlideImageView() {
		return this.glide;
	}

	/**
	 * Needs an Activity context for the screen width and a non-empty array, since zero labels make
	 * screenW / tabLen throw ArithmeticException. Calling it again appends another set of buttons
	 * whose ids restart at 0.
	 */
	public void initTab(String[] tabStr) {
		int index = 0;
		int tabLen = tabStr.length;
		for (String str : tabStr) {
			Button button = new Button(getContext());
			button.setId(index);
			if (index == 0) {
				tempView = button;
				tempView.setSelected(true);
			}
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.jcl_animation_tab_selector);
 
			button.setText(str);
			ColorStateList colorStateList = getResources().getColorStateList(
					R.drawable.jcl_animation_tab_text_selector);
			button.setTextColor(colorStateList);
			button.setSingleLine();
			button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			
			TYUiHelper.styleText(button, "16sp");
			
			button.setOnClickListener(this);
			LayoutParams tVparams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tVparams.weight = 1;
			linearLayout.addView(button, tVparams);
			++index;
		}

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		bmpW = screenW / tabLen;// 获取图片宽度
		LayoutParams params = new LayoutParams(
				bmpW,
				DisplayUtils.dipToPixel(3));
		glide.setLayoutParams(params);
		// bmpW already equals screenW / tabLen, so offset works out to 0 and tab equals bmpW. For
		// example, a 1080-pixel screen with 4 labels gives pagetabs {0, 270, 540, 810}.
		offset = (screenW / tabLen - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		glide.setImageMatrix(matrix);
		tab = offset * 2 + bmpW;

		pagetabs = new int[tabLen];
		for (int i = 0; i < tabLen; i++) {
			pagetabs[i] = tab * i;
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// A different button was hit, so the selection moves to it, except that the last tab takes
		// it only when isSelectTime is set.
		if (tempView != null && tempView.hashCode() != v.hashCode()) {
			if (i != pagetabs.length - 1) {
				tempView.setSelected(false);
				v.setSelected(true);
				tempView = v;
			} else {
				if (isSelectTime) {
					tempView.setSelected(false);
					v.setSelected(true);
					tempView = v;
				}
			}
		} else {
			v.setSelected(true);
			tempView = v;
		}
		if (i != 0) {
			// 更新初始值
			pagetabs[0] = offset;
		}
		// currIndex changes only when a slide actually starts, so a tap on the last tab that is
		// not allowed leaves both the indicator and getCurIndex on the old tab.
		if (i != currIndex) {
			if (i != pagetabs.length - 1) {
				Animation animation = new TranslateAnimation(
						pagetabs[currIndex], pagetabs[i], 0, 0);
				currIndex = i;
				// setFillAfter keeps the image at the end point, because a TranslateAnimation
				// moves only the drawing and not the view itself.
				animation.setFillAfter(true);
				animation.setDuration(300);
				glide.startAnimation(animation);
			} else {
				if (isSelectTime) {
					Animation animation = new TranslateAnimation(
							pagetabs[currIndex], pagetabs[i], 0, 0);
					currIndex = i;
					animation.setFillAfter(true);
					animation.setDuration(300);
					glide.startAnimation(animation);
				}
			}
		}
		// The listener runs on every click, including a tap on the last tab that moved nothing.
		if (onTabChangeListener != null) {
			onTabChangeListener.tabChange(v.getId(), v);
		}
		isSelectTime = false;
	}

	public int getCurIndex() {
		return currIndex;
	}

	/**
	 * 设置当前页面
	 * 
	 * @param index
	 *            进入第index个页面
	 * @param isSelectTime
	 *            如果是最后一个时间页面，则根据isSelectTime判断，如果是变化状态，则动画
	 */
	public void setCurrentItem(int index, boolean isSelectTime) {
		// The flag must be set before performClick, because onClick reads it and then clears it.
		this.isSelectTime = isSelectTime;
		// Looks up the button by its id, which is its position; an index outside 0 to tabs-1 finds
		// nothing, and performClick then throws.
		View v = linearLayout.findViewById(index);
		v.performClick();

	}

	public interface OnTabChangeListener {
		public void tabChange(int tabId, View selView);
	}
}

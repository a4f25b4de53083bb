/*
 * Builds a row of equal-width tab buttons with transparent backgrounds and slides an indicator
 * image to the tapped one. initTab makes one button per label, uses its position as the view id
 * and stores each tab's x position in pagetabs. onClick moves the selected state, slides the
 * indicator to the new tab's pagetabs entry and reports the id to the listener. Unlike
 * AnimationTab, any tab, the last one included, can be selected by a tap, and currIndex always
 * follows the clicked tab.
 */
package com.jalrovel.fzh.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.os.Build;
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

import com.jalrovel.fzh.utils.TYUiHelper;
import com.fenlelin.android.R;

public class SlideNaviBarNew extends LinearLayout implements View.OnClickListener {

	// 偏移量
	private int offset = 0;
	private LinearLayout linearLayout;
	private int currIndex = 0;
	private ImageView glide;
	protected int tab;// 单个页卡的跨度
	private View tempView;
	private int bmpW = 0;

	private int[] pagetabs;

	public SlideNaviBarNew(Context context) {
		this(context, null);
	}

	public SlideNaviBarNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.jcl_slide_navi_bar_new, this);
		linearLayout = (LinearLayout) findViewById(R.id.slide_main);
		glide = (ImageView) findViewById(R.id.btn_glide);
	}

	private int screenW;

	private OnTabChangeListener onTabChangeListener;

	public void setOnTabChangeListener(
			OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public ImageView getSlideImageView() {
		return this.glide;
	}

	/**
	 * Needs an Activity context and at least one label, since an empty array makes screenW /
	 * tabLen throw ArithmeticException.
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
			button.setBackgroundResource(R.color.transparent);
			button.setText(str);
			button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			ColorStateList colorStateList = getResources().getColorStateList(
					R.drawable.jcl_animation_tab_text_selector);
			button.setTextColor(colorStateList);
			button.setSingleLine();
			TYUiHelper.styleText(button, "14sp");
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
		screenW = dm.widthPixels;// 获取分辨率宽度
		bmpW = screenW / tabLen;// 获取图片宽度
		LayoutParams params = new LayoutParams(bmpW,
				LayoutParams.WRAP_CONTENT);
		glide.setLayoutParams(params);
		// bmpW already equals screenW / tabLen, so offset is 0 and each span equals bmpW. For
		// example, 720 pixels over 3 tabs gives pagetabs {0, 240, 480}.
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

	/**
	 * TargetApi covers the animate() call, which the SDK check below runs only on API 12 and
	 * later.
	 */
	@TargetApi(12)
	@Override
	public void onClick(View v) {
		if (tempView != null && tempView.hashCode() != v.hashCode()) {
			tempView.setSelected(false);
			v.setSelected(true);
			tempView = v;
		} else {
			v.setSelected(true);
			tempView = v;
		}

		int i = v.getId();
		if (i != 0) {
			// 更新初始值
			pagetabs[0] = offset;
		}
		if (i != currIndex) {
			// Below API 12 a TranslateAnimation runs from the current tab's position, with fill so
			// the image stays at its end point. From API 12 the view's own translationX is
			// animated to the absolute tab position.
			if (Build.VERSION.SDK_INT < 12) {
				Animation animation = new TranslateAnimation(
						pagetabs[currIndex], pagetabs[i], 0, 0);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				animation.setDuration(300);
				glide.startAnimation(animation);
			} else {
				glide.animate().translationX(pagetabs[i]).setDuration(300);
			}
		}
		// Updated on every click, so the next slide starts from the tab just chosen.
		currIndex = i;
		if (onTabChangeListener != null) {
			onTabChangeListener.tabChange(v.getId());
		}
	}

	public void setWidgetColor(ColorStateList value) {
		this.color = value;
	}

	private ColorStateList color;

	public interface OnTabChangeListener {
		public void tabChange(int tabId);
	}
}

/*
 * Builds a row of equal-width tab buttons from a list of titles, separated by divider images, with
 * a sliding indicator image under them. A click changes the selected button, animates the
 * indicator from the old tab's x stop to the new one and notifies the listener. initTab must run
 * before any click or setCurrentItem, since it creates pagetabs, and the context must be an
 * Activity to read the screen width.
 */
package libs.jincelue.views;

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

import com.fenlelin.android.R;

import libs.jincelue.util.DisplayUtils;
import libs.jincelue.util.TYUiHelper;
import libs.jincelue.util.UIHelper;

public class AnimationTab extends LinearLayout implements OnClickListener {
	private OnTabChangeListener onTabChangeListener;
	/**
	 * Distance in pixels between the starting x of neighbouring tabs.
	 */
	protected int tab;
	private View tempView;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW = 0;
	private ImageView glide;
	private LinearLayout linearLayout;
	private ColorStateList color;
	/**
	 * Starting x of each tab, used as from/to values of the slide animation.
	 */
	private int[] pagetabs;

	public AnimationTab(Context context) {
		this(context, null);
	}

	public AnimationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.stock_animation_tab_widget, this);
		linearLayout = (LinearLayout) findViewById(R.id.widget_main);
		glide = (ImageView) findViewById(R.id.btn_glide);
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}
	public ImageView getSlideImageView(){
		return glide;
	}
	public void initTab(String[] tabs) {
		final int count = tabs.length;
		for (int i = 0; i < count; i++) {
			String tab = tabs[i];
			Button button = new Button(getContext());
			// The button id equals its index, which onClick uses to index pagetabs and
			// setCurrentItem uses to find the button.
			button.setId(i);
			if (i == 0){
				tempView = button;
				button.setSelected(true);
			}
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.stock_animation_tab_selector);
			button.setText(tab);
			ColorStateList colorStateList = getResources().getColorStateList(
					R.drawable.stock_animation_tab_text_selector);
			button.setTextColor(colorStateList);
			button.setSingleLine();
			button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			TYUiHelper.styleText(button, "14sp");
			button.setOnClickListener(this);
			LayoutParams tVparams = new LayoutParams(-1, -1);
			tVparams.weight = 1.0f;
			linearLayout.addView(button, tVparams);
			if (i != count - 1) {
				ImageView imageView = new ImageView(getContext());
				LayoutParams iVparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				imageView.setImageBitmap(UIHelper.readBitMap(getContext(),
						R.drawable.tab_line));
				linearLayout.addView(imageView, iVparams);
			}
		}
	DisplayMetrics dm = new DisplayMetrics();
	((Activity) getContext()).getWindowManager().getDefaultDisplay()
			.getMetrics(dm);
	int screenW = dm.widthPixels;// 获取分辨率宽度
	// Example: a screen 1080 wide with 3 tabs gives bmpW 360, offset 0, tab 360 and pagetabs {0,
	// 360, 720}.
	bmpW = screenW / count; // 设置滑块宽度
	LayoutParams params = new LayoutParams(bmpW,
			DisplayUtils.dipToPixel(6));
	glide.setLayoutParams(params);
	offset = (screenW / count - bmpW) / 2;// 获取图片偏移量
	Matrix matrix = new Matrix();
	matrix.postTranslate(offset, 0);
	glide.setImageMatrix(matrix);// 设置动画初始位置
	tab = offset * 2 + bmpW;
	pagetabs = new int[count];
	for (int i = 0; i < count; i++) {
		pagetabs[i] = tab * i;
	}
}

	public void onClick(View v) {
		// Buttons are compared by hashCode. A repeat click on the selected button just keeps it
		// selected.
		if (tempView != null && tempView.hashCode() != v.hashCode()) {
			tempView.setSelected(false);
			v.setSelected(true);
			tempView = v;
		}else{
			v.setSelected(true);
			tempView = v;
		}
		int id = v.getId();
		if (id != 0) {
			// Sets the first stop to offset before any animation away from or back to tab 0.
			pagetabs[0] = offset;
		}
		// The slide runs only when the index changes, but the listener is notified on every click.
		if (id != currIndex) {
			Animation animation = new TranslateAnimation(pagetabs[currIndex],
					pagetabs[id], 0, 0);// 平移动画
			currIndex = id;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间0.3秒
			glide.startAnimation(animation);// 是用imageview来显示动画的
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.tabChange(v.getId(), v);
		}
	}
	public int getCurIndex(){
		return currIndex;
	}

	public void setWidgetColor(ColorStateList color) {
		this.color = color;
	}

	/**
	 * index must be a button id from 0 to count-1, otherwise findViewById returns null and
	 * performClick throws.
	 */
	public void setCurrentItem(int index) {
		View v = linearLayout.findViewById(index);
		v.performClick();
	}

	public interface OnTabChangeListener {
		public void tabChange(int tabId, View view);
	}
}

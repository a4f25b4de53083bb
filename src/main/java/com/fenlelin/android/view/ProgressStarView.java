/*
 * Shows a row of five star images as a tappable rating bar and reports the chosen count through a
 * listener. Construction inflates the star layout into this LinearLayout, finds the five images,
 * makes this view the click handler of each and sizes them. Tapping the n-th star paints stars 1
 * to n with the selected drawable and the rest with the unselected one, then passes n to the
 * listener if one is set. setStarCountDefault paints the same pattern from code, and both paths
 * read the two drawable-id fields that setStarBackgroudResourece replaces.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

public class ProgressStarView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept so init can inflate the layout; the two-argument constructor assigns it before calling
	 * init.
	 */
	private Context context;
	private ImageView img01;
	private ImageView img02;
	private ImageView img03;
	private ImageView img04;
	private ImageView img05;

	/**
	 * Drawable ids for filled and empty stars, read on every repaint, so replacing them only
	 * affects later repaints.
	 */
	private int selectedResId = R.drawable.star_selected;
	private int unSelectedResId = R.drawable.star_unselected;

	/**
	 * Optional; while null, counts are not reported.
	 */
	private StarCountListener starCountListener;

	public ProgressStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	/**
	 * Passes null attributes so views built in code still run the same init.
	 */
	public ProgressStarView(Context context) {
		this(context, null);
	}

	private void init() {
		// attachToRoot true adds the inflated stars as children of this view, which the
		// findViewById calls below then search.
		LayoutInflater.from(context).inflate(R.layout.view_progress_star, this,
				true);
		img01 = (ImageView) findViewById(R.id.img01);
		img02 = (ImageView) findViewById(R.id.img02);
		img03 = (ImageView) findViewById(R.id.img03);
		img04 = (ImageView) findViewById(R.id.img04);
		img05 = (ImageView) findViewById(R.id.img05);
		img01.setOnClickListener(this);
		img02.setOnClickListener(this);
		img03.setOnClickListener(this);
		img04.setOnClickListener(this);
		img05.setOnClickListener(this);
		// Default size: each star 50 by 50 pixels, with 5 pixels before stars two to five.
		setStarWeidth(50, 5);
	}

	public void setStarCountListener(StarCountListener starCountListener) {
		this.starCountListener = starCountListener;
	}

	/**
	 * 设置星星宽度，以及间距大小,单位为像素
	 */
	public void setStarWeidth(int weidth, int padding) {
		// The casts assume each star's parent is a LinearLayout, otherwise they throw
		// ClassCastException. The params are edited in place, and img01's left margin is left
		// untouched so padding only separates neighbours: with width 50 and padding 5 the stars
		// take 5*50 + 4*5 = 270 pixels beside img01's own margin.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) img01
				.getLayoutParams(); // 取星星当前的布局参数
		p.width = weidth;
		p.height = weidth;
		p = (LinearLayout.LayoutParams) img02.getLayoutParams();
		p.width = weidth;
		p.height = weidth;
		p.leftMargin = padding;
		p = (LinearLayout.LayoutParams) img03.getLayoutParams();
		p.width = weidth;
		p.height = weidth;
		p.leftMargin = padding;
		p = (LinearLayout.LayoutParams) img04.getLayoutParams();
		p.width = weidth;
		p.height = weidth;
		p.leftMargin = padding;
		p = (LinearLayout.LayoutParams) img05.getLayoutParams();
		p.width = weidth;
		p.height = weidth;
		p.leftMargin = padding;
	}

	/**
	 * 设置星星背景资源
	 * 
	 * @param selectedResId
	 *            选中星星资源文件
	 * @param unSelectedResId
	 *            未选中星星资源
	 */
	public void setStarBackgroudResourece(int selectedResId, int unSelectedResId) {
		// Only stores the ids; stars already shown keep their drawables until the next
		// setStarCountDefault call or click.
		this.selectedResId = selectedResId;
		this.unSelectedResId = unSelectedResId;
	}

	/**
	 * 设置进度条的显示数量
	 */
	public void setStarCountDefault(int defaultCount) {
		// The listener gets the raw value before any painting, even a value outside 0 to 5.
		if (starCountListener != null) {
			starCountListener.starCount(defaultCount);
		}
		// Count n paints stars 1..n selected and the rest unselected, so 3 gives three filled and
		// two empty stars, and 0 clears every star.
		switch (defaultCount) {
		case 0:
			img01.setBackgroundResource(unSelectedResId);
			img02.setBackgroundResource(unSelectedResId);
			img03.setBackgroundResource(unSelectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			break;
		case 1:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(unSelectedResId);
			img03.setBackgroundResource(unSelectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			break;
		case 2:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(unSelectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			break;

		case 3:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			break;

		case 4:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(selectedResId);
			img05.setBackgroundResource(unSelectedResId);
			break;

		case 5:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(selectedResId);
			img05.setBackgroundResource(selectedResId);
			break;
		// Out-of-range counts such as -1 or 6 leave every star as it was.
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The clicked star's id picks the count: the n-th star fills stars 1..n, and the listener
		// hears n only after the painting.
		switch (v.getId()) {
		case R.id.img01:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(unSelectedResId);
			img03.setBackgroundResource(unSelectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			if (starCountListener != null) {
				starCountListener.starCount(1);
			}
			break;
		case R.id.img02:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(unSelectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			if (starCountListener != null) {
				starCountListener.starCount(2);
			}
			break;
		case R.id.img03:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(unSelectedResId);
			img05.setBackgroundResource(unSelectedResId);
			if (starCountListener != null) {
				starCountListener.starCount(3);
			}
			break;
		case R.id.img04:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(selectedResId);
			img05.setBackgroundResource(unSelectedResId);
			if (starCountListener != null) {
				starCountListener.starCount(4);
			}
			break;
		case R.id.img05:
			img01.setBackgroundResource(selectedResId);
			img02.setBackgroundResource(selectedResId);
			img03.setBackgroundResource(selectedResId);
			img04.setBackgroundResource(selectedResId);
			img05.setBackgroundResource(selectedResId);
			if (starCountListener != null) {
				starCountListener.starCount(5);
			}
			break;
		// Any other id is ignored.
		default:
			break;
		}
	}

	/**
	 * Receives the star count chosen by a click or passed to setStarCountDefault.
	 */
	public interface StarCountListener {
		public void starCount(int count);
	}

}

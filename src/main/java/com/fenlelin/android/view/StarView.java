/*
 * Shows a rating as a row of five star images built from a count of half stars. setStarCount
 * clears the row, then adds full, half and empty stars in that order. Each star is a square of
 * starWeidth with a 4 left margin.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

public class StarView extends LinearLayout {

	private LinearLayout layoutWrap;
	private Context context;

	/**
	 * Width and height of each star, used by LayoutParams; a change affects only stars added
	 * afterwards.
	 */
	private int starWeidth = 20;

	public StarView(Context context) {
		this(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_index, this, true);
		layoutWrap = (LinearLayout) findViewById(R.id.layout_wrap);

	}

	public void setStarWeidth(int weidth) {
		this.starWeidth = weidth;
	}

	/**
	 * Each unit is half a star, so 7 gives three full, one half and one empty. A count outside 0
	 * to 10 leaves the row empty, because it has already been cleared.
	 */
	public void setStarCount(int starCount) {
		layoutWrap.removeAllViews();
		switch (starCount) {
		case 0:
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();
			break;
		case 1:
			addHalfStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();

			break;
		case 2:
			addFullStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();

			break;
		case 3:
			addFullStar();
			addHalfStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();

			break;
		case 4:
			addFullStar();
			addFullStar();
			addEmptyStar();
			addEmptyStar();
			addEmptyStar();

			break;
		case 5:
			addFullStar();
			addFullStar();
			addHalfStar();
			addEmptyStar();
			addEmptyStar();

			break;
		case 6:
			addFullStar();
			addFullStar();
			addFullStar();
			addEmptyStar();
			addEmptyStar();
			break;
		case 7:
			addFullStar();
			addFullStar();
			addFullStar();
			addHalfStar();
			addEmptyStar();
			break;
		case 8:
			addFullStar();
			addFullStar();
			addFullStar();
			addFullStar();
			addEmptyStar();
			break;
		case 9:
			addFullStar();
			addFullStar();
			addFullStar();
			addFullStar();
			addHalfStar();
			break;
		case 10:
			addFullStar();
			addFullStar();
			addFullStar();
			addFullStar();
			addFullStar();
			break;

		default:
			break;
		}

		invalidate();
	}

	/**
	 * The three adders differ only in the drawable they use.
	 */
	private void addFullStar() {
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.star_full);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(starWeidth,
				starWeidth);
		p.leftMargin = 4;
		img.setLayoutParams(p);
		layoutWrap.addView(img);
	}

	private void addHalfStar() {
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.star_half);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(starWeidth,
				starWeidth);
		p.leftMargin = 4;
		img.setLayoutParams(p);
		layoutWrap.addView(img);
	}

	private void addEmptyStar() {
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.star_empty);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(starWeidth,
				starWeidth);
		p.leftMargin = 4;
		img.setLayoutParams(p);
		layoutWrap.addView(img);
	}
}

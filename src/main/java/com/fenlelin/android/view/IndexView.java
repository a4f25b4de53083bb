/*
 * Draws a row of page indicator dots inside the inflated layout_wrap container and rebuilds all of
 * them whenever the current position changes. setIndexCount must get a positive count before
 * setCurrentIndex; otherwise the row is left as it was.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlelin.android.R;

public class IndexView extends LinearLayout {

	private Context context;
	private LinearLayout layoutWrap=null;
	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	/**
	 * init runs once here, so the layout is inflated a single time.
	 */
	public IndexView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	/**
	 * With a null context nothing is inflated and layoutWrap stays null.
	 */
	private void init() {
		if (context != null) {
			LayoutInflater.from(context).inflate(R.layout.view_index,
					this, true);
			layoutWrap=(LinearLayout)findViewById(R.id.layout_wrap);
		}
	}
	
	private int indexCount=0;
	
	public void setIndexCount(int count)
	{
		indexCount=count;
	}
	
	/**
	 * Each dot is 16 by 16 pixels, with a 15-pixel left margin on every dot but the first. For
	 * count 3 and position 1 the row is unselected, selected, unselected and 78 pixels wide. A
	 * position outside 0 to count-1 selects no dot.
	 */
	public void setCurrentIndex(int position)
	{
		if(indexCount>0)
		{
			layoutWrap.removeAllViews();
			for (int i = 0; i < indexCount; i++) {
				
				ImageView img=new ImageView(context);
				if(position==i)
				{
					img.setBackgroundResource(R.drawable.circle_selected);
				}else
				{
					img.setBackgroundResource(R.drawable.circle_unselected);
				}
				LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(16, 16);
				if(i!=0)
				{
					p.leftMargin=15;
				}
				img.setLayoutParams(p);
				layoutWrap.addView(img);
			}
			
			
		}
		invalidate();
	}
}

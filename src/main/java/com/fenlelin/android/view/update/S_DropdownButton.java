/*
 * Compound button made of a MagicTextView label and an arrow image, inflated into this
 * RelativeLayout. All three constructors lead to init, so the child views exist whether the button
 * is built in code or from XML. setChecked then swaps the arrow between the up and down drawables.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;

/**  
 * @Description: 下拉按钮
 */
public class S_DropdownButton extends RelativeLayout {

	MagicTextView textView;
	ImageView img;

	public S_DropdownButton(Context context) {
		this(context, null);
	}

	public S_DropdownButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public S_DropdownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.s_view_dropdown_tab_button, this, true);
		textView = (MagicTextView) view.findViewById(R.id.textView);
		img = (ImageView) view.findViewById(R.id.img);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setTextState() {
		// This only shows the label; nothing in this class hides it again.
		textView.setVisibility(View.VISIBLE);
	}

	public void setImgState() {
		img.setVisibility(View.VISIBLE);
	}

	public void setChecked(boolean checked) {
		// Checked shows s_position_up and unchecked shows s_position_tabdown. The drawable is set
		// as the background, so it stretches to the ImageView's bounds.
		if (checked) {
			img.setBackgroundResource(R.drawable.s_position_up);
		} else {
			img.setBackgroundResource(R.drawable.s_position_tabdown);
		}
	}
}

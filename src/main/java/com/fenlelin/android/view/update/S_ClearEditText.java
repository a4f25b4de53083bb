/*
 * Keeps the clear icon in the right drawable slot only while there is text; the watcher updates it
 * on every change. A finger lift over the icon area while it is shown empties the field, and that
 * change then hides the icon.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框: 有内容时右侧显示清除图标, 点它清空
 */
public class S_ClearEditText extends EditText implements TextWatcher {

	public S_ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		setCompoundDrawablesWithIntrinsicBounds(null, null,
				visible ? getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel) : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the drawable's width, so the hit area is the icon plus the
		// padding beside it.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight())
			setText("");
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

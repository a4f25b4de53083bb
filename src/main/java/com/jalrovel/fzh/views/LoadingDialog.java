package com.jalrovel.fzh.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * The "loading" dialog: one line of text in the given theme.
 */
public class LoadingDialog extends Dialog {
	private final TextView msg;

	/**
	 * The content is one TextView made here; setMsg only changes its text.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		msg = new TextView(context);
		// Padding is in raw pixels, not dp.
		msg.setPadding(40, 30, 40, 30);
		setContentView(msg);
	}

	public void setMsg(int resId) {
		msg.setText(resId);
	}

	public void setMsg(String text) {
		msg.setText(text);
	}
}

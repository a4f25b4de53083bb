/*
 * Attaches text watchers so that typing hides the field's error text; for the user field, the
 * clear button shows only while there is text. setErrorMsgVisible shows an error until the next
 * edit.
 */
package com.fenlelin.android.util.update;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框: 清除按钮随内容显示, 输入时隐藏错误提示
 */
public class S_EditTextUtils {

	public static void addListenerByUser(final EditText edt, final View delBtn, final TextView errorMsg) {
		// Sets the button's state now, because the watcher only runs on later edits; INVISIBLE
		// keeps the button's space in the layout.
		delBtn.setVisibility(edt.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		edt.addTextChangedListener(new Watcher() {
			@Override
			public void afterTextChanged(Editable s) {
				delBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				errorMsg.setVisibility(View.INVISIBLE);
			}
		});
	}

	public static void addListenerByRegistCheck(EditText edt, final TextView errorMsg) {
		edt.addTextChangedListener(new Watcher() {
			@Override
			public void afterTextChanged(Editable s) {
				errorMsg.setVisibility(View.INVISIBLE);
			}
		});
	}

	public static void setErrorMsgVisible(TextView errorMsg, String msg) {
		errorMsg.setText(msg);
		errorMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the before and on-change callbacks empty, so each watcher above only supplies
	 * afterTextChanged.
	 */
	private abstract static class Watcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}

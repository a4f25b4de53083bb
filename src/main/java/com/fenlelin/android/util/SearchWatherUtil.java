/*
 * Registers itself on the given field and cuts off any text past the second digit after the first
 * dot.
 */
package com.fenlelin.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a price field: it keeps at most two digits after the decimal point.
 */
public class SearchWatherUtil implements TextWatcher {

	private EditText editText;

	public SearchWatherUtil(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		// For "12.3456" the dot is at 2 and four digits follow, so the text from index 5 goes,
		// leaving "12.34". The delete re-enters this method, where the check then fails.
		if (dot >= 0 && s.length() - dot - 1 > 2) {
			s.delete(dot + 3, s.length());
		}
	}
}

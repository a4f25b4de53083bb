package com.tools.web;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds the Context given at construction and uses it for every toast.
 */
public class WebAppInterface {
	Context mContext;

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}

	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
}

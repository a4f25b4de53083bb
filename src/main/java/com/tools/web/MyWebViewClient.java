/*
 * Loads every link inside the WebView it came from and shows the progress bar from page start
 * until page finish; with a null bar only the link handling applies.
 */
package com.tools.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Keeps links inside the WebView and shows the progress bar while a page loads.
 */
public class MyWebViewClient extends WebViewClient {

	private final ProgressBar progressBar;

	public MyWebViewClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the url tells WebView that this client handled the
		// navigation itself.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}

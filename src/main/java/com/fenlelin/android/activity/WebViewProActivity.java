/*
 * Loads a web page in an embedded WebView with a title bar, a progress bar and a loading overlay.
 * After an empty background task finishes, getViews binds the views and replaces title and webUrl
 * with the "title" and "webUrl" extras. init then configures the WebView and starts loading. Page
 * progress drives the progress bar and closes the overlay at 100, downloads are handed to
 * StakerUtil.showWebView, and the back key walks the WebView history before leaving the activity.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnorio.material.dialog.SimpleHUD;
import com.tools.web.MyWebViewClient;
import com.tools.web.WebAppInterface;
import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.StakerUtil;

import libs.umeng.UmengUtil;

public class WebViewProActivity extends Activity implements View.OnClickListener{

	ProgressBar mprogressBar;
	
	/**
	 * These defaults are overwritten in getViews; a missing extra leaves the field null rather
	 * than keeping this value.
	 */
	public String title = "FAQ";
	public String webUrl = "http://www.helpdesk.example/faq.html";
	private WebView webview;
	private TextView txtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView, which is why this call comes
		 // first.
		 this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		 setContentView(R.layout.activity_webview_pro);
		 new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					return null;
				}

				@Override
				public void over(Object object) {
					getViews();
					init();
				}
			});
	}
	
	protected void getViews(){
		webview=(WebView) findViewById(R.id.wv_view);
		findViewById(R.id.btn_back).setOnClickListener(this);
		txtTitle=(TextView) findViewById(R.id.txt_title);
		mprogressBar = (ProgressBar) findViewById(R.id.mProgress);
		title=getIntent().getStringExtra("title");
		webUrl=getIntent().getStringExtra("webUrl");
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" }) 
	protected void init(){
		// The overlay stays up until onProgressChanged reports 100.
		SimpleHUD.showLoadingMessage(this,"Loading...", true);
		txtTitle.setText(title);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setSavePassword(true);
		webview.getSettings().setSaveFormData(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);  
		webview.getSettings().setUseWideViewPort(true);
		
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);   

		final String mimeType = "text/html";  
		// Page scripts reach WebAppInterface through the JavaScript object named "Android".
		webview.addJavascriptInterface(new WebAppInterface(this), "Android");
		webview.loadData("", mimeType, null);
		webview.loadUrl("javascript:alert(injectedObject.toString())");
		// MyWebViewClient gets the same progress bar that the chrome client below updates.
		webview.setWebViewClient(new MyWebViewClient(mprogressBar));  
	    webview.setWebChromeClient(new WebChromeClient(){  
	        @Override  
	        public void onProgressChanged(WebView view, int newProgress) {  
	            mprogressBar.setProgress(newProgress);  
	            // 100 marks a fully loaded page; this is the only place the overlay opened in init
	            // is dismissed.
	            if(newProgress==100){
	            	SimpleHUD.dismiss();
	            }
	        }  
	    });  
	    webview.setDownloadListener(new DownloadListener() {
	        public void onDownloadStart(String url, String userAgent,
	                String contentDisposition, String mimetype,
	                long contentLength) {
	        	StakerUtil.showWebView(WebViewProActivity.this, url);
	        }
	    });
		// The real page load is issued last, after the clients and download listener are
		// installed, so its first callbacks reach them.
		webview.loadUrl(webUrl);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			UmengUtil.clickEvent(this, "click_upgrade_strategy_back");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While WebView history exists, back goes to the previous page; on the first page it falls
		// through to the default handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The null check covers an activity closed before getViews ran; clearing child views and
		// destroying the WebView releases it before the activity goes away.
		if (webview != null) {
			webview.removeAllViews();
			webview.setFocusable(false);
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}
}

/*
 * Shows a full-screen page of detailed rules, loaded from a bundled HTML asset into a WebView
 * under a skinnable title bar. onCreate lays out the window, registers the activity with
 * ActivityStack, binds the title views, then configures the WebView so that each finished page
 * load runs the page's scroll2underline script. Back finishes the screen, and every key press is
 * reported as consumed.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;

public class DetailedRulesActivity extends MainActivity {
	private MTTitleRLayout titleLayout; // 标题栏
	public TextView dialogText;

	private void initViews() {
		titleLayout = (MTTitleRLayout) findViewById(MainActivity
				.getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("详细规则");
		dialogText = (TextView) findViewById(MainActivity
				.getElementID("xct_lthj_dialogText", "id"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MainActivity.getElementID("xct_lthj_layout_detailedrules", "layout"));
		ActivityStack.getActivityStack().pushActivity(DetailedRulesActivity.this);
		initViews();
		WebView webView = (WebView) findViewById(MainActivity.getElementID("xct_lthj_id_detailedrules", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Calling the script from onPageFinished means the function defined by the loaded
				// page is available when it runs.
				view.loadUrl("javascript:scroll2underline()");
			}
		});
		try {
			webView.loadUrl("file:///android_asset/DetailedRules.html");
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) { // 监听用户按下返回键
			finish();
		} else if (KeyEvent.KEYCODE_HOME == keyCode) { // 监听用户按下Home键
			super.onKeyDown(keyCode, event); // 让系统进行处理
		}
		// Returning true for every key, including ones not handled above, keeps them from reaching
		// the default handling.
		return true;
	}

	@Override
	public void updateUI(Context context) {
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back",
				"drawable", 0);
	}

}

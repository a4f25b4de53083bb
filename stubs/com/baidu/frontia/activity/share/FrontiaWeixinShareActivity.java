// Plain stand-in for Baidu Frontia's WeChat share entry screen: there is no WeChat here, so it hands nothing back and closes.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** Handles a share result from WeChat; none can come here. */
	protected boolean handleIntent() {
		return false;
	}
}

/*
 * Passes share-intent handling straight through to the inherited share activity.
 */
package com.fenlelin.android.activity;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {
	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}

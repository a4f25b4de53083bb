/*
 * Shows the about screen. It wires the share, back, rating, version, website and policy rows to
 * one click handler and checks for an app update through the Umeng update agent. onCreate runs an
 * empty background task whose completion looks up the views and then registers the update
 * listener. Clicks either leave the screen, open the share sheet, start an update check, or open
 * store and web pages.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout layoutVersion;
	private TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Views are looked up in over(), on the UI thread, and init() follows them there, so the
		// update listener is only set once the views are assigned.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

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

	protected void getViews() {
		findViewById(R.id.img_share).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_good).setOnClickListener(this);
		layoutVersion = (RelativeLayout) findViewById(R.id.layout_version);
		layoutVersion.setOnClickListener(this);
		findViewById(R.id.txt_guanwang).setOnClickListener(this);
		findViewById(R.id.txt_xieyi).setOnClickListener(this);

		txtVersion = (TextView) findViewById(R.id.txt_version);

	}

	protected void init() {
		// The listener is registered before update() so that the check's result reaches it. Status
		// 0 marks a newer version. Status 1 disables the version row and says the app is current.
		// Any other status leaves the screen unchanged.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:// 有更新
					txtVersion.setText("有最新版本");
					break;
				case 1:// 没有更新
					layoutVersion.setEnabled(false);
					txtVersion.setText("当前已是最新版本");
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_share:
			BaiduShareUtil.showShareApp(mContext);
			break;
		case R.id.layout_version:
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.layout_good:
			// Opens the store listing through the market scheme. If starting that intent throws,
			// for instance when no app handles market links, the same listing opens as a web page
			// instead.
			try {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.fenlelin.android")); 
				startActivity(browserIntent);

			} catch (Exception e) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.fenlelin.android"));
				startActivity(browserIntent);
			}
			break;
		case R.id.txt_guanwang:
			// Both text rows open the in-app web view with a Chinese title and a fixed URL.
			JumpActivityUtil.showWebViewActivity(mContext, "股票赢家",
					"http://www.stockwinner.example/", 0L);

			break;
		case R.id.txt_xieyi:
			JumpActivityUtil.showWebViewActivity(mContext, "股票赢家协议",
					"http://www.stockwinner.example/policy.html", 0L);

			break;

		default:
			break;
		}
	}

}

/*
 * Supplies the shared base for the app's screens. On creation it registers a receiver for the
 * "action_exit_app" broadcast and wires the optional title-bar views (back button, title,
 * right-hand action area) when the layout has them. Clicks on the back button go through onClick
 * to onBackPressed, and clicks on the right-hand area go to the navRightPressed hook, which
 * subclasses override. The static isActive flag is shared by every subclass: onResume sets it, and
 * onStop clears it only once this package's process is no longer at foreground importance.
 * onDestroy unregisters the receiver that onCreate registered, so the two must stay paired.
 */
package com.fenlelin.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.material.widget.LImageButton;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.util.Logg;

import java.util.List;

public class BaseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Set to this in onCreate so anonymous callbacks in subclasses can use the activity as a
	 * Context.
	 */
	public BaseActivity mContext = null;

	protected boolean isSdcard;
	protected boolean isConn = true;

	public static boolean isActive = false;// 应用程序是否处于活跃状态
	public MagicTextView mTitleTextView = null;
	public LFrameLayout mNavRightLayout = null;
	public ImageView mNavRightImageView = null;
	public MagicTextView mNavRightTextView = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;

		initSomeBroadcast();
		// Each view lookup is optional. A layout without the view leaves the matching field null,
		// so subclasses must null-check it before use.
		if (findViewById(R.id.btn_back) != null) {
			LImageButton v = (LImageButton) findViewById(R.id.btn_back);
			v.setOnClickListener(this);
		}

		if (findViewById(R.id.mtv_title) != null) {
			this.mTitleTextView = ((MagicTextView) findViewById(R.id.mtv_title));
		}
		if (findViewById(R.id.layout_nav_right) != null) {
			this.mNavRightLayout = ((LFrameLayout) findViewById(R.id.layout_nav_right));
			this.mNavRightLayout.setOnClickListener(this);
		}

		if (findViewById(R.id.img_nav_right) != null) {
			this.mNavRightImageView = ((ImageView) findViewById(R.id.img_nav_right));
		}

		if (findViewById(R.id.mtv_nav_right) != null) {
			this.mNavRightTextView = ((MagicTextView) findViewById(R.id.mtv_nav_right));
		}
	}

	/**
	 * Called from baseReceiver for each matching broadcast. Any "action_exit_app" finishes this
	 * activity, so one broadcast closes every live subclass that registered in onCreate.
	 */
	public void onMineReceive(String action) {
		Logg.e("action========" + action);
		if (action.equals("action_exit_app")) {
			finish();
		}

	}

	/**
	 * Empty hook that onClick calls when layout_nav_right is tapped; subclasses override it.
	 */
	public void navRightPressed() {

	}

	private void initSomeBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_exit_app");
		registerReceiver(baseReceiver, filter);
	}

	public BroadcastReceiver baseReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onMineReceive(intent.getAction());
		}
	};

	protected void onDestroy() {
		// Errors are swallowed so that super.onDestroy still runs, for example when
		// unregisterReceiver throws because the receiver is not registered.
		try {
			unregisterReceiver(baseReceiver);
			SimpleHUD.dismiss();
			System.out.println("----onDestroy");
		} catch (Exception e) {
		}
		super.onDestroy();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checked in onStop rather than onPause. When the user moves between the app's own
		// activities, the next one has already resumed, so the package process is still foreground
		// and isActive stays true.
		if (!isAppOnForeground()) {
			// app 进入后台
			// 全局变量isActive = false 记录当前已经进入后台
			isActive = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!isActive) {
			isActive = true;// 标记当前APP已经活动
		}
	}

	/**
	 * Scans the running process list for an entry whose processName equals this package name and
	 * whose importance is IMPORTANCE_FOREGROUND. A null list, or no match, yields false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls finish() directly instead of super.onBackPressed().
	 */
	public void onBackPressed() {

		finish();
	}

	/**
	 * Returns false for a null context or for an Activity that is finishing. Any non-Activity
	 * context counts as valid.
	 */
	public static boolean isContextValid(Context context) {
		if (context == null)
			return false;
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			if (act.isFinishing())
				return false;
		}

		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout_nav_right:
			this.navRightPressed();
			break;
		default:
			break;
		}
	}
}

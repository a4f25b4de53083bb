/*
 * Shows and toggles a push-reminder switch for one account, identified by the user_id extra. init
 * reads the id and calls refreshData; its callback stores the returned BrokerPojo and sets the
 * switch image from its pushRemind value. A click only flips isPushOn and the image on screen. The
 * choice is counted and sent through PublicNumUtil.setPublicSettingInfo in onDestroy, and only if
 * the switch was clicked and the settings had loaded.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.PublicNumUtil;
import com.fenlelin.android.pojo2.BrokerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.view.LoadingDialog;

import java.util.HashMap;

import libs.umeng.UmengUtil;

public class BrokerSettingActivity extends BaseActivity implements OnClickListener {
	private ImageView imgPushSwitch;
	private long userId;
	private BrokerPojo broker;
	/**
	 * Switch state on screen. It starts off and is set from broker.pushRemind once the settings
	 * load.
	 */
	private boolean isPushOn = false;
	/**
	 * Set on any switch click, even if a second click restores the first state; onDestroy then
	 * still sends the value.
	 */
	private boolean isEdit = false;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_setting);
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

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		imgPushSwitch = (ImageView) findViewById(R.id.img_no_push);
		imgPushSwitch.setOnClickListener(this);
	}

	protected void init() {
		// Defaults to -1 when the extra is missing, and that value is passed on to the query as
		// is.
		userId = getIntent().getLongExtra("user_id", -1);
		loadingDialog = LoadingDialog.getInstance();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_no_push:
			isEdit = true;
			switchPush();
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		loadingDialog.showDialogLoading(false, mContext, null);
		PublicNumUtil.getPublicSettingInfo(userId, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				broker = (BrokerPojo) object;
				initRefreshedData();
			}
		});
	}

	private void initRefreshedData() {
		if (broker != null) {
			// Only pushRemind == 1 counts as on, and any other value shows the switch off. A null
			// broker leaves the image untouched.
			if (broker.pushRemind == 1) {
				isPushOn = true;
				imgPushSwitch.setImageResource(R.drawable.btn_switch_on);
			} else {
				isPushOn = false;
				imgPushSwitch.setImageResource(R.drawable.btn_switch_off);
			}
		}
	}

	private void switchPush() {
		if (isPushOn) {
			imgPushSwitch.setImageResource(R.drawable.btn_switch_off);
			isPushOn = false;
		} else {
			imgPushSwitch.setImageResource(R.drawable.btn_switch_on);
			isPushOn = true;
		}
	}

	@Override
	protected void onDestroy() {
		// broker must be non-null because its uspId names the setting to save, so a click made
		// before loading finishes is not saved.
		if (isEdit && broker != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The event map records the final state as one of two labels chosen by isPushOn.
			map.put("pushSwitch", isPushOn ? "开" : "关");
			UmengUtil.countEvent(mContext, "click_public_public_switch", map);
			// With a null callback, the result of the save is not handled here.
			PublicNumUtil.setPublicSettingInfo(broker.uspId, isPushOn, null);
		}
		super.onDestroy();
	}
}

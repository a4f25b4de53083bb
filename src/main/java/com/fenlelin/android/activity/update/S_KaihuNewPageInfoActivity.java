/*
 * Shows an account-opening promotion page with an auto-scrolling list, and sends the user either
 * to phone binding or straight to account opening. onCreate fills the list with 150 generated
 * lines and starts the roll, and onResume, onStop and onDestroy forward to the list. goToNext
 * checks for a stored phone number. Without one it shows a toast, disables the buttons for 2
 * seconds on a background task and then opens S_KaihuCheckPhoneActivity; with one it calls
 * installBussiness. Back, jump and the header image leave through S_SplashActivity.getRate with
 * op-log codes that depend on KaihuWelcomeType.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quadenor.QuadeNorAdapter;
import com.quadenor.QuadeNorListview;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_InstallFenlelinBussinessUtil;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.update.S_SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class S_KaihuNewPageInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private S_SmartImageView sImg;
	/**
	 * Prefix pool for the list lines; getNumber picks an index from 0 to 14 with equal chance.
	 */
	private static String[] phoneString = new String[] { "131", "132", "133",
			"134", "135", "150", "151", "152", "153", "154", "180", "181",
			"182", "183", "184" };
	private QuadeNorListview mQuadeNorListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_kaihu_new_page_info);
		sImg = (S_SmartImageView) findViewById(R.id.bg_img);
		sImg.setRatio(1.20f);
		sImg.setOnClickListener(this);
		findViewById(R.id.jump).setOnClickListener(this);
		findViewById(R.id.btnGo).setOnClickListener(this);
		findViewById(R.id.s_advertisement_over_btn).setOnClickListener(this);
		findViewById(R.id.s_advertisement_monty_text).setOnClickListener(this);

		mQuadeNorListview = (QuadeNorListview) findViewById(R.id.lv_quadeNor);
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// Each line is a random prefix, five asterisks and three random digits, for example
		// "135*****234 已经领取480元红包".
		for (int i = 0; i < 150; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("value", getNumber() + "*****" + getFixLenthString(3)
					+ " 已经领取480元红包");
			datas.add(map);
		}
		QuadeNorAdapter adapter = new QuadeNorAdapter(this,
				R.layout.item_auto_circle_scroll_listview, new String[] {
						"value" }, new int[] {
						R.id.txt_pressure_value },
				datas);
		mQuadeNorListview.setAdapter(adapter);
		// 开始轮滚
		mQuadeNorListview.startRoll();
	}

	private static String getNumber() {
		// A new Random is created on each call.
		Random random = new Random();

		int result = random.nextInt(phoneString.length);
		return phoneString[result];
	}

	// 获取指定长度的随机字符串
	private static String getFixLenthString(int strLength) {
		Random rm = new Random();

		// 获得随机数
		double pross = (1 + rm.nextDouble()) * Math.pow(10, strLength);

		// 将获得的获得随机数转化为字符串
		String fixLenthString = String.valueOf(pross);

		// 返回固定的长度的随机数
		return fixLenthString.substring(1, strLength + 1);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// There is no break here, so bg_img logs 2016 and then falls into the jump case. onBack
		// then gets the bg_img id and skips its own 2001/2007 log.
		case R.id.bg_img:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 2016);
		case R.id.jump:
			onBack(v.getId());
			break;
		// These three views share goToNext; the id only decides the verify flag and the log code.
		case R.id.s_advertisement_over_btn:
		case R.id.btnGo:
		case R.id.s_advertisement_monty_text:

			goToNext(v.getId());
			break;
		default:
			break;
		}
	}

	private void goToNext(int id) {
		String phone = Configuration.getInstance(mContext)
				.getUserPhoneNumber();
		if (S_StringUtils.isNil(phone)) {
			S_ModeTools.toastLayout(this, R.drawable.s_pro_toast_bg,
					"480元红包已存入您的开户账户", 0);
			// The buttons stay disabled until result() enables them again after the 2000 ms sleep,
			// which runs off the UI thread. bg_img is not in cilckSet and stays clickable.
			cilckSet(false);

			S_FerrisTask ferrisTask = new S_FerrisTask(
					new IConstantUtil.FerrisTaskListem() {
						@Override
						public Object runing() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return null;
						}

						@SuppressLint("NewApi")
						@Override
						public void result(Object result) {
							S_JumpActivityUtil
									.showNormalActivity(
											S_KaihuNewPageInfoActivity.this.mContext,
											S_KaihuCheckPhoneActivity.class);
							cilckSet(true);
						}
					});
			ferrisTask.Execute();
		} else {
			S_InstallFenlelinBussinessUtil.installBussiness(mContext);
		}
		// Runs whatever the stored number is. btnGo sends verify flag 0 and logs 2003/2009, and
		// the other two views send 1 and log 2002/2008.
		if (id == R.id.btnGo) {
			S_HttpMode.setMobileVerifyOpenAccount(mContext, 0);
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2003);
			} else {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2009);
			}
		} else {
			S_HttpMode.setMobileVerifyOpenAccount(mContext, 1);
			if (FenlelinApplication.KaihuWelcomeType == 1
					|| FenlelinApplication.KaihuWelcomeType == 3) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2002);
			} else {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2008);
			}
		}

	}

	/**
	 * Turns clickability of the four action views on or off together.
	 */
	private void cilckSet(boolean cilck) {
		findViewById(R.id.btnGo).setClickable(cilck);
		findViewById(R.id.s_advertisement_over_btn).setClickable(cilck);
		findViewById(R.id.s_advertisement_monty_text).setClickable(cilck);
		findViewById(R.id.jump).setClickable(cilck);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scrolling list gets each lifecycle step after the activity's own handling.
		mQuadeNorListview.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mQuadeNorListview.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mQuadeNorListview.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Passes 0, which never equals R.id.bg_img, so a hardware back press logs like jump
			// does.
			onBack(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Both branches call getRate the same way. Types 1 and 3 log 2001 before it, other types log
	 * 2007 after it, and neither logs for the header image.
	 */
	private void onBack(int id) {
		if (FenlelinApplication.KaihuWelcomeType == 1
				|| FenlelinApplication.KaihuWelcomeType == 3) {
			if (id != R.id.bg_img) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2001);
			}
			S_SplashActivity.getRate(mContext, false);
		} else {
			S_SplashActivity.getRate(mContext, false);
			if (id != R.id.bg_img) {
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2007);
			}
		}

	}

}

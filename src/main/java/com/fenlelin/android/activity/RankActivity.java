/*
 * Shows a rank and a rate passed in the launching Intent, with a gain or loss message. One button
 * logs the tap and closes the screen; the other logs the tap and opens a share screen, with both
 * buttons hidden for about a second.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.view.AutoTextView;

import libs.umeng.UmengUtil;

public class RankActivity extends BaseActivity implements View.OnClickListener {
	private AutoTextView txtRank, txtRate;
	private TextView stockInfo;
	private View  btn_01, btn_02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		// Missing extras default to 0.0.
		double rank = getIntent().getDoubleExtra("rank", 0.0);
		double rate = getIntent().getDoubleExtra("rate", 0.0);
		txtRank = (AutoTextView) findViewById(R.id.txt_rank);
		txtRate = (AutoTextView) findViewById(R.id.txt_rate);
		stockInfo = (TextView) findViewById(R.id.stockInfo);
		btn_01 = findViewById(R.id.btn_01);
		btn_01.setOnClickListener(this);
		btn_02 = findViewById(R.id.btn_02);
		btn_02.setOnClickListener(this);
		txtRank.setAutoNumber(rank);
		txtRate.setAutoNumber(rate);
		// Only a negative rate, such as -2.5, picks the loss message; 0 and above pick the gain
		// message.
		if (rate < 0)
			stockInfo.setText("加油！您只亏了");
		else
			stockInfo.setText("恭喜您！您又赚了");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_01:
			UmengUtil.clickEvent(mContext, "click_rank_btn01");
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1581);
			finish();
			break;
		case R.id.btn_02:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1582);
			UmengUtil.clickEvent(mContext, "click_rank_btn02");
			// hide the buttons while the screen is captured for sharing
			btn_01.setVisibility(View.INVISIBLE);
			btn_02.setVisibility(View.INVISIBLE);
			BaiduShareUtil.showShareScreen(mContext);
			// runing sleeps one second before result makes the buttons visible again, so they stay
			// hidden while the share screen opens.
			S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {

				@Override
				public Object runing() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@SuppressLint("NewApi")
				@Override
				public void result(Object result) {
					btn_01.setVisibility(View.VISIBLE);
					btn_02.setVisibility(View.VISIBLE);
				}
			});
			ferrisTask.Execute();
			break;
		default:
			break;
		}

	}

}

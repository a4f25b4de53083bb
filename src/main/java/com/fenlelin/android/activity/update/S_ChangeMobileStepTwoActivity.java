/*
 * Builds a screen with a confirm button and a send button, titled 更改手机号2 when the base class
 * provides a title view. The send button gets a 60-second countdown (60000 ms, one tick per 1000
 * ms) as soon as the views are wired. Each send press shows a toast and starts a fresh countdown,
 * while confirm only shows a toast.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.view.View;

import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.util.update.S_CountDoenTimerUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

/**
 * 更改手机号2（输入验证码确定修改）
 * 
 */
public class S_ChangeMobileStepTwoActivity extends BaseActivity {

	private LButton sendButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_change_mobile_steptwo);
		super.onCreate(savedInstanceState);
		if (mTitleTextView != null)
			mTitleTextView.setText("更改手机号2");
		getViews();
	}

	protected void getViews() {
		// Both buttons route to this activity's onClick, which first passes the click to
		// BaseActivity.
		findViewById(R.id.btn_ok).setOnClickListener(this);
		sendButton = (LButton) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		new S_CountDoenTimerUtils(60000, 1000, sendButton).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			S_ToastUtils.toast("发送验证码", mContext);
			// Every press creates a new countdown on the same button, again 60 ticks of one
			// second.
			new S_CountDoenTimerUtils(60000, 1000, sendButton).start();
			break;
		case R.id.btn_ok:
			S_ToastUtils.toast("确认", mContext);
			break;
		}

	}

}

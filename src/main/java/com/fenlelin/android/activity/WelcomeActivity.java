/*
 * Offers three entry buttons once the layout is set. The first two open MainActivity with
 * fragmentType 3 or 1, clear the activities above it, play a custom transition and finish this
 * screen. The third opens MomentActivity and leaves this screen on the back stack. View binding is
 * deferred to the callback of an async task that does no background work, and init is empty.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object result) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.btn_welcome01).setOnClickListener(this);
		findViewById(R.id.btn_welcome02).setOnClickListener(this);
		findViewById(R.id.btn_welcome03).setOnClickListener(this);
	}

	private void init() {
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_welcome03:
			JumpActivityUtil.showNormalActivity(this, MomentActivity.class);
			break;
		case R.id.btn_welcome01:
			Intent intent2 = new Intent(WelcomeActivity.this,
					MainActivity.class);
			intent2.putExtra("fragmentType", 3);
			// With CLEAR_TOP, an existing MainActivity on the back stack receives this intent and
			// the activities above it are closed; finish() then removes this screen as well.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
			finish();
			break;
		case R.id.btn_welcome02:
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			intent.putExtra("fragmentType", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
			finish();
			break;
		default:
			break;
		}
	}
}

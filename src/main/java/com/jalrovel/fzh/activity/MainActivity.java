/*
 * Serves as the entry screen: one button opens the quote screen, another stores server index 0 and
 * reconnects StockService. A back press prompts first, and a second press within two seconds stops
 * both services and ends the process.
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.CommonService;
import com.jalrovel.fzh.service.PreferencesUtil;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.utils.UIHelper;
import com.fenlelin.android.R;

import java.util.List;

public class MainActivity extends Activity {

	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_main);
		findViewById(R.id.hq_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this,HqStockActivity.class));
			}
		});
		findViewById(R.id.update_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List serverInfos = AppContext.serverInfos;
				int serverIndex = 0;
				// Server index 0 is saved before reconnecting.
				PreferencesUtil.setPreferenceIntData("SERVER_INDEX", serverIndex);
				StockService.reConnect();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A first press, or one more than 2000 ms after the last, only shows the prompt and
			// records the time. A press inside that window exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				stopService(new Intent(MainActivity.this,StockService.class));
				stopService(new Intent(MainActivity.this,CommonService.class));
				UIHelper.exitApp();
				finish();
				System.exit(0);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
}

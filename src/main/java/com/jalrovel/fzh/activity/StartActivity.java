/*
 * Splash screen that starts the background services and waits for the quote server to finish its
 * start-up exchange before opening MainActivity. It registers one server entry and itself as
 * listener in onCreate, then starts StockService and CommonService. Progress arrives through
 * refreshUI, which receives a request id followed by its own arguments. Each path that ends the
 * start-up opens MainActivity and finishes. Pressing back stops every service and ends the
 * process.
 */
package com.jalrovel.fzh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrovel.fzh.entity.ServerInfo;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.CommonService;
import com.jalrovel.fzh.service.HqCodeService;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Global;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.fenlelin.android.R;

public class StartActivity extends FragmentActivity implements UIListener {
	private EGetData m_pGetData = new EGetData();
	private ProgressBar loadBar;
	private TextView typeText;
	private TextView loadText;
	//加载控件
	private LinearLayout loadLayout;
	/**
	 * Received-count fields, one per type code, summed into loadprog to drive the bar; in the
	 * shown code only types 0, 1 and 7 assign theirs.
	 */
	private int m_nSZRcv;
	private int m_nSHRcv;
	private int m_nSFRcv;
	private int m_nSCRcv;
	private int m_nDCRcv;
	private int m_nZCRcv;
	private int m_nBHRcv;
	private int loadprog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_start);
		// Adds one quote server entry to the shared AppContext list before init starts the
		// services.
		ServerInfo serverInfos=new ServerInfo();
		serverInfos.setHost("203.0.113.10");
		serverInfos.setPort("8899");
		AppContext.serverInfos.add(serverInfos);
		init();
	}
	
	private void init(){
		loadBar = (ProgressBar) findViewById(R.id.loading_bar);
		typeText = (TextView) findViewById(R.id.load_type);
		loadText = (TextView) findViewById(R.id.load_text);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		
		// Registers this activity with both services before they are started, so their callbacks
		// reach refreshUI.
		StockService.setInitActivity(this);
		HqCodeService.setUIListener(this);
		
		// 开启service
		Intent stockService = new Intent(this, StockService.class);
		startService(stockService);
		Intent commonService = new Intent(this, CommonService.class);
		startService(commonService);
		
		// With no network, skips the loading screen and goes straight to MainActivity.
		if(!NetStateUtil.isNetworkAvailable()){
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit, which ends the process with System.exit, so the super call after it is
		// not reached for that key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		Intent stockService = new Intent(this, StockService.class);
		stopService(stockService);
		Intent commonService = new Intent(this, CommonService.class);
		stopService(commonService);
		Intent hqService = new Intent(this, HqCodeService.class);
		stopService(hqService);
		finish();
		System.exit(0);
	}



	@Override
	public void refreshUI(Object... params) {
		if (!isFinishing()) {
			// params[0] is always the request id; the other slots depend on which request it is.
			short req = (Short) params[0];
			if (req == Type.hqAssignId) {
				int mold = (Integer) params[1];
				// A result of 0 means the server accepted the connection, so the next request is
				// sent; any other value gives up and opens MainActivity.
				if (mold == 0) {
					m_pGetData.GetHostMoreInfo(this, (byte)1);
				} else {
					UIHelper.showToast(StartActivity.this, "行情服务器连接失败");
					startActivity(new Intent(StartActivity.this, MainActivity.class));
					finish();
				}
			} else if (req == Type.hqAssignCode) {
				loadLayout.setVisibility(View.VISIBLE);
 				// maxLoad must not be zero, because the percentage below divides by it.
 				int maxLoad = Integer.valueOf(Global.all_hq_code_count);
				loadBar.setMax(maxLoad);
				
				String loadStr = "";
				int progress = (Integer) params[1];
				int type = (Integer) params[2];
				String str = (String) params[3];
				if (type == 0) {
					loadStr = str;
					m_nSZRcv = progress;
				} else if (type == 1) {
					m_nSHRcv = progress;
					loadStr = str;
				} else if (type == 7) {
					m_nBHRcv = progress;
					loadStr = str;
				} else if (type == 100) {
					loadLayout.setVisibility(View.GONE);
					
					Intent hqService = new Intent(this, HqCodeService.class);
					stopService(hqService);
					
					startActivity(new Intent(StartActivity.this, MainActivity.class));
					finish();
				}
				
				loadprog = m_nSZRcv + m_nSHRcv + m_nSFRcv + m_nSCRcv + m_nDCRcv + m_nZCRcv+m_nBHRcv;
				loadBar.setProgress(loadprog);
				// Integer percentage: 1500 codes received out of 6000 shows "25%".
				loadText.setText(loadprog * 100 / maxLoad + "%");
				typeText.setText(loadStr);
			} else if (req == Type.hqRedCode) {
				int type = (Integer) params[1];
				// Both outcomes open MainActivity; a nonzero result shows a failure toast first.
				if (type == 0) {
					startActivity(new Intent(StartActivity.this, MainActivity.class));
					finish();
				} else {
					UIHelper.showToast(StartActivity.this, "行情初始化失败");
					startActivity(new Intent(StartActivity.this, MainActivity.class));
					finish();
					
				}
			} 
			
		}

	}

}

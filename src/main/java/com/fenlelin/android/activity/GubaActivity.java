/*
 * Shows a list of stock forums and routes each tap to a topic screen. onCreate defers getViews and
 * init to the over callback of a task whose run returns null. init binds the adapter to listGuba,
 * installs the item-click routing and calls refreshData. refreshData loads the list through
 * GubaUtil and appends it to the same list the adapter wraps.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGuba;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.GubaUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo2.GubaPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class GubaActivity extends BaseActivity implements OnClickListener{
	private ListView listview;
	private AdapterGuba adapter;
	/**
	 * Shared with the adapter created in getViews, so changes here show after
	 * notifyDataSetChanged; refreshData only appends to it and never clears it.
	 */
	private ArrayList<GubaPojo> listGuba;
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guba);
		// getViews and init both run in over, on the UI thread, with getViews first; init depends
		// on listview and adapter that getViews assigns, so this order must hold.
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
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
		listGuba = new ArrayList<GubaPojo>();
		adapter = new AdapterGuba(mContext, listGuba);
	}

	// 初始化操作
	protected void init() {
		// refreshData uses this dialog, so it must be assigned before refreshData is called at the
		// end of init.
		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GubaPojo guba = listGuba.get(position);
				String userCatetory = Configuration.getInstance(mContext).getUserCatetory();
				
				// Each tap logs a guba_name analytics event carrying the forum name before
				// navigating.
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", guba.stockName);
				MobclickAgent.onEvent(mContext, "guba_name", map);
				
				// Order matters here. The 热门股吧 entry always opens screen 3. MASTER or CSR users
				// then get screen 2 for every other entry, and only other users reach the 操盘手吧
				// test. For example, a CSR user tapping 操盘手吧 gets showStockTopicActivity2.
				if ("热门股吧".equals(guba.stockName)) {
					JumpActivityUtil.showStockTopicActivity3(mContext, guba.symbol, guba.stockName);
				} else if ("MASTER".equals(userCatetory) || "CSR".equals(userCatetory)) {
					JumpActivityUtil.showStockTopicActivity2(mContext, guba.symbol, guba.stockName);
				} else if("操盘手吧".equals(guba.stockName)){
					JumpActivityUtil.showStockTopicActivity3(mContext, guba.symbol, guba.stockName);
				} else{
					JumpActivityUtil.showStockTopicActivity2(mContext, guba.symbol, guba.stockName);
				}
			}
		});
		refreshData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_search:
			JumpActivityUtil.showSearchScurityActivity(this, 1);
			break;
		}
	}
	
	private void refreshData(){
		// The dialog is hidden in the callback whether or not data arrived; a null result leaves
		// the list as it was.
		loadingDialog.showDialogLoading(true, GubaActivity.this, null);
		GubaUtil.getGuba(new ICallBack() {
			@Override
			public void result(Object object,int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				ArrayList<GubaPojo> temp = (ArrayList<GubaPojo>) object;
				if(temp != null){
					listGuba.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}

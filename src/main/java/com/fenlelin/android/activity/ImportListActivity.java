package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterBrokerRecent;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;

import java.util.ArrayList;

/**
 * Shows the user's active brokers and offers a footer button to add another; with no active
 * brokers it opens the broker list right away.
 */
public class ImportListActivity  extends BaseActivity implements
		View.OnClickListener {
	private Button btnAddBroker;
	private ListView listveiw;
   private	ArrayList<BrokerPojo> listBroker;
   private AdapterBrokerRecent adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_list);
		// getViews() and init() both run in over(), getViews() first, so the list, adapter and
		// footer exist before init() wires them together.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public void over(Object obj) {
				getViews();
				init();
			}

			@Override
			public Object run() {
				return null;
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_service).setOnClickListener(this);
		listveiw = (ListView) findViewById(R.id.list__recent_broker);
		listBroker = BrokerManager.getActiveBrokerlist();
		adapter = new AdapterBrokerRecent(mContext, listBroker);
		}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-reads the active brokers on every resume so a broker added in BrokerListActivity
			// shows up on return; a new adapter replaces the old one.
			listBroker = BrokerManager.getActiveBrokerlist();
			adapter = new AdapterBrokerRecent(mContext, listBroker);
			listveiw.setAdapter(adapter);
		} catch (Exception e) {

		}
	}
	protected void init() {
		View viewFooter = LayoutInflater.from(mContext).inflate(
				R.layout.view_broker_footer, null);
		listveiw.addFooterView(viewFooter);
		btnAddBroker = (Button) viewFooter.findViewById(R.id.btn_add_broker);
		btnAddBroker.setOnClickListener(this);
		listveiw.setAdapter(adapter);
		listveiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes listBroker, and onResume swaps in a new list, so the click
				// always reads the current one; the footer sits past the last broker and is
				// handled by its own button. The broker goes to the next activity in the intent.
				if (position >= listBroker.size()) {
					return;
				}
				S_JumpActivityUtil.showImportSingleActivity(mContext,
						ImportSingleActivity.class, listBroker.get(position), false);
			}
		});
		// No broker imported yet: go straight to the broker list
		if( (listBroker == null) ||    (listBroker.size()<=0)){
			// This also runs on the first resume-before-init path, so an empty account skips this
			// screen's list entirely.
			JumpActivityUtil.showNormalActivity(this,
					BrokerListActivity.class);	
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_service:
			 JumpActivityUtil.showServiceActivity(mContext);
			break;
		case R.id.btn_add_broker:
			MobclickAgent.onEvent(mContext, "click_import_broker");
			JumpActivityUtil.showNormalActivity(this,
					BrokerListActivity.class);
			break;
		}
	}
}

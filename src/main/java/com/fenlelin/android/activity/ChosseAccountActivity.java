/*
 * Shows the active broker accounts in a list, and when the confirm button is pressed it broadcasts
 * the id of a selected account and goes back. View lookup and adapter setup run in the over
 * callback of a task whose background step does nothing, so listBroker stays null until that
 * callback has run. The confirm handler reads the isSelect flag on each BrokerPojo in listBroker.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterBrokerAccount;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class ChosseAccountActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<BrokerPojo> listBroker;
	private AdapterBrokerAccount adapter;
	private ListView listveiw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosse_account);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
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
		findViewById(R.id.ok).setOnClickListener(this);
		listveiw = (ListView) findViewById(R.id.list_broker);
		// The account list is loaded together with the views, so it is available before init
		// builds the adapter on it.
		listBroker = BrokerManager.getActiveBrokerlist();
	}

	private void init() {
		adapter = new AdapterBrokerAccount(mContext, listBroker);
		listveiw.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.onBackPressed();
			break;
		case R.id.ok:
			boolean isSelectEd = false;
			// This first pass only checks whether anything is selected; an empty list also ends in
			// the toast and the return.
			for (int i = 0; i < listBroker.size(); i++) {
				if (listBroker.get(i).isSelect) {
					isSelectEd = true;
				}
			}

			if (!isSelectEd) {
				ToastInfo.toastInfo("请选择帐户", 1, mContext);
				return;
			}
			long brokerAccountId = 0;
			// If several items are flagged, the last one wins. For example, with items 0 and 2
			// selected, the id of item 2 is sent.
			for (int i = 0; i < listBroker.size(); i++) {
				if (listBroker.get(i).isSelect) {
					brokerAccountId = listBroker.get(i).brokerAccountId;
				}
			}

			// The id is sent as its decimal string.
			ReceiverUtil.sendBroadcast1(mContext, brokerAccountId + "", "action_mobile_select_account_id");
			this.onBackPressed();
			break;
		default:
			break;
		}

	}
}

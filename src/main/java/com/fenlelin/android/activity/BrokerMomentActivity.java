/*
 * Lists broker moments fetched through BrokerMomentUtil and opens a topic detail screen for a
 * tapped item; a menu button leads to a group chat. onCreate runs getViews and init inside over()
 * of an empty AsynTaskUtil task. getViews builds the list and the adapter around the same
 * ArrayList, and init attaches the adapter and calls refreshData. The callback of refreshData
 * appends results into that shared list and notifies the adapter, so the list must stay the one
 * the adapter was built with.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterBrokerMoment;
import com.fenlelin.android.model.BrokerMomentUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

import libs.umeng.UmengUtil;

public class BrokerMomentActivity extends BaseActivity implements OnClickListener {
	private ImageView imgMenu;
	private ListView listview;
	/**
	 * Shared with the adapter: rows are added here directly and then announced with
	 * notifyDataSetChanged.
	 */
	private ArrayList<BrokerMomentPojo> list;
	private AdapterBrokerMoment adapter;
	/**
	 * Obtained in init(), so refreshData and toGroup depend on init having run first.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_moment);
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

	/**
	 * Runs inside over() of AsynTaskUtil, on the main thread; init() runs only afterwards.
	 */
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
		list = new ArrayList<BrokerMomentPojo>();
		adapter = new AdapterBrokerMoment(mContext, list);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(this);
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengUtil.clickEvent(mContext, "click_broker_monent_item");
				// Positions map straight into list because the adapter shows that list in order.
				JumpActivityUtil.showTopicKaihuDetailActivity(mContext, list.get(position).brokerMomentId);
			}
		});
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			UmengUtil.clickEvent(mContext, "click_broker_moment_in_back");
			onBackPressed();
			break;
		case R.id.img_menu:
			UmengUtil.clickEvent(mContext, "click_broker_moment_to_group");
			toGroup();
			break;
		default:
			break;
		}
	}

	private void toGroup() {
		// The same group id is used for the existence check, the chat screen and the join call.
		boolean isExist = ContactsManager.isExsitByContactsId(477254L);
		if (isExist) {
			// When the group is already among the contacts, the chat opens without any network
			// call.
			JumpActivityUtil.showChatActivity(mContext, "GROUP", "开户小助手的群", 477254L, false);
		} else {
			loadingDialog.showDialogLoading(true, mContext, null);
			// The callback only hides the loading dialog, whatever resultType is. It does not open
			// the chat after joining.
			WinnerUtil.joinMasterGroup(mContext, false, 477254L, new ICallBack() {

				@Override
				public void result(Object object, int resultType) {
					loadingDialog.showDialogLoading(false, mContext, null);
				}
			});
		}
	}

	private void refreshData() {
		loadingDialog.showDialogLoading(true, this, null);
		BrokerMomentUtil.getBrokerMomentList(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// The dialog is hidden before the result is checked, so it closes on a failed load
				// too.
				loadingDialog.showDialogLoading(false, mContext, null);
				@SuppressWarnings("unchecked")
				ArrayList<BrokerMomentPojo> temp = (ArrayList<BrokerMomentPojo>) object;
				if (temp != null) {
					// Results are appended rather than replacing existing rows. A null result
					// leaves the list unchanged.
					list.addAll(temp);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}

/*
 * Shows the topic list for one stock symbol given in the launching intent, as a read-only screen
 * with no posting controls. getViews reads the intent and binds the views, and init then registers
 * the topic-update receiver, attaches the adapter and starts the first refresh. Pull-to-refresh
 * and the receiver call refreshData, and the adapter's callback pages through getMoreData using
 * the last topicId as a cursor. One isRequesting flag keeps refresh and paging from overlapping,
 * and calls made while it is set are dropped.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterTopic;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class StockTopicActivity3 extends BaseActivity implements View.OnClickListener {

	private PullDownListView listview;
	private AdapterTopic adapter;
	private ArrayList<TopicPojo> listTopic;
	private TextView txtName;
	private String sName;
	private String sSymbol;
	private LoadingDialog loadingDialog;
	/**
	 * Set before either request starts and cleared at the top of its callback, so a broadcast or
	 * pull that lands mid-request is ignored.
	 */
	private boolean isRequesting;
	/**
	 * Set when getMoreTopic reports Get_Data_End and cleared by each successful refresh.
	 */
	private boolean isDataEnd;
	private boolean isReceiverRegistered;
	private SecurityPojo security = new SecurityPojo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_topic3);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			public Object run() {
				return null;
			}

			public void over(Object object) {
				getViews();
				init();
			}
		});

	}

	protected void getViews() {

		Intent intent = getIntent();
		sSymbol = intent.getStringExtra("symbol");
		sName = intent.getStringExtra("name");
		security.symbol = sSymbol;
		security.securityType = SecurityType.Type_Stock;
		listTopic = new ArrayList<TopicPojo>();
		findViewById(R.id.img_back).setOnClickListener(this);

		txtName = (TextView) findViewById(R.id.txt_title);
		listview = (PullDownListView) findViewById(R.id.list_topic);

	}

	/**
	 * Must run after getViews, since listview, listTopic and txtName are set there.
	 */
	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_new_topic");
		isReceiverRegistered = true;
		listview.setHeaderBackground(Color.parseColor("#11000000"));

		// Each time the adapter invokes this callback, getMoreData runs, and its guards decide
		// whether a page is actually requested.
		adapter = new AdapterTopic(mContext, listTopic, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {

				getMoreData();

			}

		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-down header
				JumpActivityUtil.showTopicDetailActivity(mContext, listTopic.get(position - 1).topicId);
			}

		});
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		if (sName != null)
			txtName.setText(sName);

		// This dialog is hidden only in refreshData's callback, on both the error and the success
		// path.
		loadingDialog.showDialogLoading(true, mContext, null);
		refreshData();

	}

	/**
	 * Registered in init for the update action broadcast after a comment is posted, so the list
	 * reloads on its own.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "into_stock_topic2");
			onBackPressed();
			break;
		}

	}

	/**
	 * After any result, the loading dialog and the pull-down header are closed; an error only
	 * shows a toast, and a success reopens paging and redraws the list.
	 */
	private void refreshData() {

		if (isRequesting)
			return;
		isRequesting = true;
		SameStockUtil.refreshSameStockDetail(sSymbol, listTopic, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				listview.setOnRefreshComplete();
				isRequesting = false;
				if (resultType == ICallBack.Get_Data_Eror)
					ToastInfo.toastInfo("数据获取失败", 0, mContext);
				else {
					isDataEnd = false;
					adapter.notifyDataSetChanged();
				}
			}

		}, 0);
	}

	/**
	 * Returns without a request while another is running, after the end of data, or before the
	 * first page has loaded.
	 */
	private void getMoreData() {
		if (isRequesting)
			return;

		// 402 marks the end; a successful refresh clears the flag so later pages load again.
		if (isDataEnd)
			return;

		if (listTopic == null)
			return;
		if (listTopic.size() == 0)
			return;
		isRequesting = true;

		// Pages from the topicId of the last item held; with 15 items shown, the 15th id asks for
		// the next batch.
		SameStockUtil.getMoreTopic(sSymbol, listTopic.get(listTopic.size() - 1).topicId, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {

				isRequesting = false;

				switch (resultType) {
				case ICallBack.Get_Data_End:
					isDataEnd = true;
					break;
				case ICallBack.Get_Data_Success:

					// The callback object is taken as the new page and appended, so the existing
					// rows keep their positions.
					ArrayList<TopicPojo> listTemp = (ArrayList<TopicPojo>) object;

					listTopic.addAll(listTemp);

					adapter.notifyDataSetChanged();
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Skips unregistering when init never ran, because unregistering an unknown receiver
		// throws.
		if (isReceiverRegistered)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}

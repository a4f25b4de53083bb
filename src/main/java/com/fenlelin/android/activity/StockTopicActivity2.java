/*
 * Shows the topics posted for one stock symbol taken from the launching intent, lets the user post
 * a new topic inline or open a separate editor, and keeps the list current. getViews wires the
 * views, then init registers the topic-update receiver, builds the adapter and starts the first
 * refresh. Pull-to-refresh, the receiver and a successful post all call refreshData, while the
 * adapter's callback asks getMoreData for the next page. Both loaders and the post share the
 * isRequesting flag, so only one request is in flight at a time and calls made meanwhile are
 * dropped, not queued.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterTopic;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class StockTopicActivity2 extends BaseActivity implements View.OnClickListener {

	private EditText edtTopicContent;
	private Button btnSendTopic;
	private PullDownListView listview;
	private AdapterTopic adapter;
	private ArrayList<TopicPojo> listTopic;
	private TextView txtName;
	private String sName;
	private String sSymbol;
	private LoadingDialog loadingDialog;
	/**
	 * Shared by refreshData, getMoreData and sendTopic: set before a request starts and cleared
	 * first thing in its callback, so a pull, broadcast or tap that arrives mid-request does
	 * nothing.
	 */
	private boolean isRequesting;
	/**
	 * Stops paging once getMoreTopic reports Get_Data_End, so the adapter can keep calling back
	 * without firing empty requests.
	 */
	private boolean isDataEnd;
	/**
	 * Only set in init, which runs after the async step, so onDestroy skips unregistering if the
	 * activity dies before init ran.
	 */
	private boolean isReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_topic2);
		// getViews and init both run in over(), on the UI thread, with getViews first, so init
		// depends on every view and field set in getViews.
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
		listTopic = new ArrayList<TopicPojo>();
		findViewById(R.id.img_back).setOnClickListener(this);
		edtTopicContent = (EditText) findViewById(R.id.edt_content);
		btnSendTopic = (Button) findViewById(R.id.btn_send);
		btnSendTopic.setOnClickListener(this);
		txtName = (TextView) findViewById(R.id.txt_title);
		listview = (PullDownListView) findViewById(R.id.list_topic);
		edtTopicContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button label doubles as the mode flag that sendTopic reads: a non-empty box
				// shows the send label, and an empty one shows the label that opens the full
				// editor.
				if (s.length() > 0)
					btnSendTopic.setText("发送");
				else
					btnSendTopic.setText("发帖");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Needs getViews to have run, because it uses listview, listTopic and txtName.
	 */
	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_new_topic");
		isReceiverRegistered = true;
		listview.setHeaderBackground(Color.parseColor("#11000000"));

		// Paging is driven by the adapter: whenever it invokes this callback, getMoreData runs,
		// and its own guards decide whether a request is made.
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

		// The dialog shown here is hidden only in refreshData's callback, on both the error and
		// the success path.
		loadingDialog.showDialogLoading(true, mContext, null);
		refreshData();

	}

	/**
	 * Created with the activity but registered only in init, for the update action that the detail
	 * screen broadcasts after a new comment.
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
			MobclickAgent.onEvent(mContext, "into_stock_topic");
			onBackPressed();
			break;
		case R.id.btn_send:

			sendTopic();
			break;
		}

	}

	/**
	 * Chooses its path from the button label, not from the text: with typed text it posts inline,
	 * otherwise it opens the topic editor for this symbol.
	 */
	private void sendTopic() {
		if (btnSendTopic.getText().equals("发送")) {

			String content = edtTopicContent.getText().toString().trim();
			// Whitespace-only input trims to empty and is ignored without any message.
			if (content.equals(""))
				return;

			// Checked after the empty test, so a tap during a running refresh or page load is
			// silently lost.
			if (isRequesting)
				return;

			MobclickAgent.onEvent(mContext, "click_edit_topic");
			isRequesting = true;

			StakerUtil.hidenKeyboard(mContext, edtTopicContent);
			loadingDialog.showDialogLoading(true, mContext, null);
			SameStockUtil.addTopic(content, sSymbol, null, new ICallBack() {

				@Override
				public void result(Object object, int resultType) {
					// The flag is cleared before refreshData runs below; otherwise that refresh
					// would see isRequesting still true and return at once.
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					// The returned object is toasted on every outcome, so its string form is the
					// message shown for both success and failure.
					ToastInfo.toastInfo(object + "", 0, mContext);
					if (resultType == ICallBack.Get_Data_Success) {

						// Clearing the box also fires the TextWatcher, which sets the button back
						// to the label that opens the editor.
						edtTopicContent.setText("");
						refreshData();
					}
				}
			});

		}

		else
			JumpActivityUtil.showEditTopicActivity(mContext, sSymbol);
	}

	/**
	 * Hands listTopic to refreshSameStockDetail and only notifies the adapter once the callback
	 * reports something other than an error.
	 */
	private void refreshData() {

		if (isRequesting)
			return;
		isRequesting = true;
		SameStockUtil.refreshSameStockDetail(sSymbol, listTopic, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				// The dialog and the pull-down header are closed before the result is checked, so
				// neither stays on screen after a failure.
				loadingDialog.showDialogLoading(false, mContext, null);
				listview.setOnRefreshComplete();
				isRequesting = false;
				if (resultType == ICallBack.Get_Data_Eror)
					ToastInfo.toastInfo("数据获取失败", 0, mContext);
				else {
					// Any successful refresh reopens paging, because the list may have new topics
					// after the one that ended the last page.
					isDataEnd = false;
					adapter.notifyDataSetChanged();
				}
			}

		}, 0);
	}

	private void getMoreData() {
		if (isRequesting)
			return;

		// isDataEnd is set on 402 and cleared by a successful refresh.
		if (isDataEnd)
			return;

		if (listTopic == null)
			return;
		// An empty list has no last topicId to page from, so the first page must come from
		// refreshData.
		if (listTopic.size() == 0)
			return;
		isRequesting = true;

		// The last loaded topicId is the paging cursor; for example, if 20 topics are shown, the
		// id of the 20th asks for the ones after it.
		SameStockUtil.getMoreTopic(sSymbol, listTopic.get(listTopic.size() - 1).topicId, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {

				isRequesting = false;

				switch (resultType) {
				case ICallBack.Get_Data_End:
					isDataEnd = true;
					break;
				case ICallBack.Get_Data_Success:

					// On success the callback object is expected to be the new page as an
					// ArrayList of TopicPojo, which is appended behind the current items.
					ArrayList<TopicPojo> listTemp = (ArrayList<TopicPojo>) object;

					listTopic.addAll(listTemp);

					adapter.notifyDataSetChanged();
				// The success case has no break and falls into default, which only breaks, so the
				// two paths end the same way.
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters only when init registered the receiver, as unregistering an unknown receiver
		// throws.
		if (isReceiverRegistered)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}

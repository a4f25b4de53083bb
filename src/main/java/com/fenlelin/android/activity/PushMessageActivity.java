/*
 * Shows the latest stored push messages and lets each one be deleted. getViews() loads the
 * messages once from PushMessageManager and builds the adapter on that list. init() sets the
 * visibility of the empty text and attaches the adapter. Each onResume() and each delete calls
 * notifyAllMessage(), which reloads the messages in a task and copies them into the same list in
 * place. notifyOver() then refreshes the adapter and the empty text, and isRequesting stops
 * reloads from overlapping.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterMessage;
import com.fenlelin.android.adapter.AdapterMessage.IBtnClickLisetener;
import com.fenlelin.android.pojo.PushMessagePojo;
import com.fenlelin.android.sqlite.PushMessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

import java.util.ArrayList;

public class PushMessageActivity extends BaseActivity implements
		OnClickListener {
	private Button btnBack;
	private TextView txtNoMessage;
	private ListView listviewMsg;
	private ArrayList<PushMessagePojo> listMsg;
	private AdapterMessage adapter;
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object pResult) {
				getViews();
				init();
			}
		});
	}

	private void init() {
		// The empty text shows both for a null list and for an empty one.
		if (listMsg != null && listMsg.size() > 0)
			txtNoMessage.setVisibility(View.GONE);
		else
			txtNoMessage.setVisibility(View.VISIBLE);
		if (adapter != null)
			listviewMsg.setAdapter(adapter);

	}

	private void getViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		txtNoMessage = (TextView) findViewById(R.id.txt_no_message);
		listviewMsg = (ListView) findViewById(R.id.list_message);
		listMsg = PushMessageManager.getLastest10Message();
		// If the store returns null no adapter is made, and notifyOver() then skips the
		// update.
		if (listMsg != null)
			adapter = new AdapterMessage(this, listMsg,
					new IBtnClickLisetener() {
						@Override
						public void onclick(long id) {
							// The row is removed from storage first. The shown list is then
							// rebuilt from storage by the reload, not edited here.
							PushMessageManager.deleteMessageById(id);
							notifyAllMessage();
						}
					});
	}

	@Override
	protected void onResume() {
		super.onResume();
		notifyAllMessage();
	}

	/**
	 * 异步刷新所有消息
	 */
	private void notifyAllMessage() {
		// A call made while a reload is running is dropped, not queued.
		if (!isRequesting) {
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
				@Override
				public Object run() {
					isRequesting=true;
					ArrayList<PushMessagePojo> list = PushMessageManager
							.getLastest10Message();
					return list;
				}

				@Override
				public void over(Object pResult) {
					ArrayList<PushMessagePojo> list = (ArrayList<PushMessagePojo>) pResult;
					// A null reload result leaves the current messages in place.
					if (list != null && listMsg != null) {
						listMsg.clear();
						listMsg.addAll(list);
					}
					notifyOver();
				}
			});
		}
	}

	/**
	 * 异步刷新消息列表完毕
	 */
	private void notifyOver() {
		// isRequesting is cleared on both exits; without that, every later reload would be
		// blocked.
		if (adapter == null) {
			isRequesting=false;
			return;
		}
		if (listMsg != null && listMsg.size() > 0)
			txtNoMessage.setVisibility(View.GONE);
		else
			txtNoMessage.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		isRequesting=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}
}

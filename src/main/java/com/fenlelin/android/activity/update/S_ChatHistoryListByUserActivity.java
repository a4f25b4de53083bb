/*
 * Shows one sender's text messages within a group, read from the local database rather than the
 * network. onCreate takes groupId and senderId from the intent and queries rows matching the
 * current user, that group, that sender and contentType "0". The rows are ordered by timestamp
 * with the descending flag set, then added to the list the adapter already holds. Tapping a row
 * opens a message screen for that row's sendTime and the group.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_ChatMessageUserAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class S_ChatHistoryListByUserActivity extends BaseActivity implements
		OnClickListener {
	private S_ChatMessageUserAdapter adapter;
	private List<S_ChatMsgPojo> list;
	private ListView listView;
	private DbUtils db;
	private S_ChatListPojo pojo = new S_ChatListPojo();
	private long senderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_chat_history_by_user);
		db = S_DatabaseUtils.getInstance(mContext).getDB();
		db.configAllowTransaction(true);

		// Missing extras give 0 for both ids, and those zeros go straight into the query filters.
		long groupId = getIntent().getLongExtra("groupId", 0l);
		pojo.friendId = groupId;
		senderId = getIntent().getLongExtra("senderId", 0l);

		findViewById(R.id.btn_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		list = new ArrayList<S_ChatMsgPojo>();
		adapter = new S_ChatMessageUserAdapter(list, mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped message's sendTime together with pojo, whose friendId is the
				// group id, to the message screen.
				S_JumpActivityUtil.showS_ChatHistoryMessageActivity(mContext,
						list.get(position).sendTime, pojo);
			}
		});

		long myUserId = Configuration.getInstance(mContext).getUserId();
		try {
			// text messages only
			List<S_ChatMsgPojo> tempList = db.findAll(Selector.from(
					S_ChatMsgPojo.class)
					.where("myUserId", "=", myUserId)
					.and("friendId", "=", groupId)
					.and("senderId", "=", senderId)
					.and("contentType", "=", "0")
					.orderBy("timestamp", true));
			// A null result leaves the list empty, and notifyDataSetChanged still runs, so the
			// adapter reflects the list either way.
			if (tempList != null) {
				list.addAll(tempList);
			}
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}

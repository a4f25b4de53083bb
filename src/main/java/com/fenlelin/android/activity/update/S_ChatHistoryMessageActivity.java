/*
 * Shows the locally saved messages between the current user and the conversation passed in the
 * "pojo" extra, starting from the "time" extra. It reads them once from the xUtils database,
 * oldest first, and hands them to S_AdapterChat in read-only form. When the query finds nothing or
 * fails, the no-data image shows instead of the list.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_AdapterChat;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息: 本地保存的该会话消息, 从 "time" (发送时间, 可只给日期) 起按时间顺序
 */
public class S_ChatHistoryMessageActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history_message);
		String time = getIntent().getStringExtra("time");
		S_ChatListPojo pojo = (S_ChatListPojo) getIntent().getSerializableExtra("pojo");
		findViewById(R.id.btn_back).setOnClickListener(this);
		DbUtils db = S_DatabaseUtils.getInstance(mContext).getDB();
		List<S_ChatMsgPojo> list = new ArrayList<S_ChatMsgPojo>();
		try {
			// sendTime is compared as text with ">=", so a date-only time sorts before every time
			// on that day and the whole day is included; orderBy with false sorts ascending.
			List<S_ChatMsgPojo> temp = db.findAll(Selector.from(S_ChatMsgPojo.class)
					.where("myUserId", "=", Configuration.getInstance(mContext).getUserId())
					.and("friendId", "=", pojo.friendId).and("sendTime", ">=", time)
					.orderBy("timestamp", false));
			if (temp != null)
				list.addAll(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.noDataImg).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		((ListView) findViewById(R.id.list)).setAdapter(new S_AdapterChat(mContext, list, true, pojo.friendId,
				false, false, db, false, pojo));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the back button is handled here.
		super.onClick(v);
		if (v.getId() == R.id.btn_back)
			onBackPressed();
	}
}

/*
 * Searches the text messages of one group for the typed keyword and lists the matches, newest
 * first. Every text change reruns search, which refills the shared list in place and notifies the
 * adapter built on that same list. Tapping a match opens S_ChatHistoryMessageActivity from that
 * message's sendTime, passing a pojo that carries only the group id. An empty or blank keyword
 * clears the results.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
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

/**
 * 查找聊天记录: 群里内容含关键字的文字消息; 点一条打开那时起的历史消息
 */
public class S_ChatHistorySearchLikeActivity extends BaseActivity implements View.OnClickListener {

	private final List<S_ChatMsgPojo> list = new ArrayList<S_ChatMsgPojo>();
	/**
	 * Built here rather than received, so only friendId is set and the other fields keep their
	 * defaults.
	 */
	private final S_ChatListPojo pojo = new S_ChatListPojo();
	private S_ChatMessageUserAdapter adapter;
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_chat_history_search_like);
		// A missing "groupId" extra gives 0, which matches no group's messages.
		pojo.friendId = getIntent().getLongExtra("groupId", 0);
		db = S_DatabaseUtils.getInstance(mContext).getDB();
		findViewById(R.id.btn_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new S_ChatMessageUserAdapter(list, mContext);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, which works because the adapter was built on
				// this same list object.
				S_JumpActivityUtil.showS_ChatHistoryMessageActivity(mContext, list.get(position).sendTime, pojo);
			}
		});
		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimming means input of only spaces gives an empty key and clears the results.
				search(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void search(String key) {
		// Cleared before the query so an empty key or a failed query leaves no stale matches.
		list.clear();
		if (key.length() > 0) {
			try {
				// contentType "0" limits the search to text messages; the key sits between %
				// signs, so any % or _ the user types also acts as a LIKE wildcard; orderBy with
				// true sorts newest first.
				List<S_ChatMsgPojo> temp = db.findAll(Selector.from(S_ChatMsgPojo.class)
						.where("myUserId", "=", Configuration.getInstance(mContext).getUserId())
						.and("friendId", "=", pojo.friendId).and("contentType", "=", "0")
						.and("content", "like", "%" + key + "%").orderBy("timestamp", true));
				if (temp != null)
					list.addAll(temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Notified even when nothing was found, so earlier matches disappear from the screen.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_back)
			onBackPressed();
	}
}

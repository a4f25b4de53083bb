/*
 * Lets the user mark the first and last messages of a stretch of one conversation and goes on to
 * the step that completes it. All saved messages with the friend in the "pojo" extra are loaded
 * oldest first into S_AdapterChat in its check mode. The adapter reports checked positions through
 * its listener, and Next turns the smaller and larger of the first and last entries into the range
 * ends. Those two messages' msgId and timestamp go to S_ChatMakeHistoryEditActivity. The static
 * instance is set in onCreate and cleared in onDestroy.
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
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作聊天记录: 在群消息里勾选起止两条, 下一步填写主题
 */
public class S_ChatMakeHistoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points at the open screen while it exists and is null after onDestroy; other code that reads
	 * it must check for null.
	 */
	public static S_ChatMakeHistoryActivity instance;

	private final List<S_ChatMsgPojo> list = new ArrayList<S_ChatMsgPojo>();
	/**
	 * Replaced by the adapter's own list on each check change, not copied, so it holds whatever
	 * the adapter holds.
	 */
	private List<Integer> checkList = new ArrayList<Integer>();
	private S_ChatListPojo pojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history_make);
		instance = this;
		pojo = (S_ChatListPojo) getIntent().getSerializableExtra("pojo");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		DbUtils db = S_DatabaseUtils.getInstance(mContext).getDB();
		try {
			List<S_ChatMsgPojo> temp = db.findAll(Selector.from(S_ChatMsgPojo.class)
					.where("myUserId", "=", Configuration.getInstance(mContext).getUserId())
					.and("friendId", "=", pojo.friendId).orderBy("timestamp", false));
			// On a database error the list stays empty and nothing can be checked.
			if (temp != null)
				list.addAll(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		S_AdapterChat adapter = new S_AdapterChat(mContext, list, true, pojo.friendId, false, false, db, true, pojo);
		adapter.setOnChatCheckListening(new S_AdapterChat.OnCheckChatListening() {
			@Override
			public void OnChatCheckListening(List<Integer> checks) {
				checkList = checks;
			}
		});
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_next:
			// With nothing checked the user is told to choose messages and the screen stays.
			if (checkList.size() == 0) {
				S_ToastUtils.toast("请选择聊天记录", mContext);
				return;
			}
			// Only the first and last entries of checkList are used: checks [7, 3] give first =
			// item 3 and last = item 7, and a single check [5] makes both the same message.
			// Because the list is oldest first, the lower index is the earlier message.
			S_ChatMsgPojo first = list.get(Math.min(checkList.get(0), checkList.get(checkList.size() - 1)));
			S_ChatMsgPojo last = list.get(Math.max(checkList.get(0), checkList.get(checkList.size() - 1)));
			S_JumpActivityUtil.showS_ChatMakeHistoryEditActivity(mContext, S_ChatMakeHistoryEditActivity.class,
					pojo.friendId, "", first.msgId, last.msgId, first.timestamp, last.timestamp);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep a destroyed screen alive.
		instance = null;
	}
}

/*
 * Menu for searching a group's chat history, with three routes: a keyword search, a search by
 * group member and a date calendar. The group id and owner id come from intent extras, and each
 * click forwards them to the matching screen through S_JumpActivityUtil.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;

public class S_ChatSearchMainActivity extends BaseActivity implements
		View.OnClickListener {
	private Intent intent;
	private long groupId,groupOwnerId;
	private S_ChatListPojo pojo = new S_ChatListPojo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_chat_search_main);
		intent = getIntent();
		groupId = intent.getLongExtra("groupId", 0);
		groupOwnerId = intent.getLongExtra("groupOwnerId", 0);
		// The calendar screen receives the group id through this pojo's friendId field; the pojo
		// is filled once here and reused on every click.
		pojo.friendId = groupId;
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.item1).setOnClickListener(this);
		findViewById(R.id.item2).setOnClickListener(this);
		findViewById(R.id.searchLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		
		case R.id.searchLayout://查找聊天记录
			S_JumpActivityUtil.showS_ChatHistorySearchLikeActivity(mContext, groupId);
			break;
			
		case R.id.item1://按群成员查找聊天记录
			S_JumpActivityUtil.showS_ChatSearchUserActivity(mContext, groupId,groupOwnerId);
			break;
			
		case R.id.item2://按日期查找聊天记录
			S_JumpActivityUtil.showS_ChatActivity(mContext, S_CalendarHistoryActivity.class, pojo);
			break;
		
		default:
			break;
		}
	}

}

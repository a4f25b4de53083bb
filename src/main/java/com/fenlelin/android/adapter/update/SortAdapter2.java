/*
 * Adds a click action to the alphabetical member list of SortAdapter, which builds the rows. Each
 * row's contectLayout opens the chat history of that member within groupId.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;

import java.util.List;

/**
 * 群成员按字母排序的列表; 点成员打开他在该群里的聊天记录
 */
public class SortAdapter2 extends SortAdapter {

	private final Context mContext;
	private final long groupId;

	public SortAdapter2(Context mContext, List<UserPojo> list, long groupId) {
		super(mContext, list);
		this.mContext = mContext;
		this.groupId = groupId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The listener is set again on every bind, so a recycled row always opens the member now
		// at its position.
		view = super.getView(position, view, parent);
		final UserPojo user = (UserPojo) getItem(position);
		view.findViewById(R.id.contectLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext is cast to Activity here, so the adapter must be built with an
				// Activity.
				S_JumpActivityUtil.showS_ChatHistoryListByUserActivity((Activity) mContext, groupId, user.contactsId);
			}
		});
		return view;
	}
}

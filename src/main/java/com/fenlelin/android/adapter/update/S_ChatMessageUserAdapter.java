/*
 * Lists one sender's text messages in a group. Each row of s_item_chat_user_message copies
 * senderName, sendTime and content from the S_ChatMsgPojo at its position. The adapter keeps the
 * caller's list object, so entries added to it appear once the adapter is notified.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;

import java.util.List;

/**
 * 某人在群里的文字消息: 发送人、时间、内容
 */
public class S_ChatMessageUserAdapter extends BaseAdapter {

	private final List<S_ChatMsgPojo> list;
	private final Context context;

	public S_ChatMessageUserAdapter(List<S_ChatMsgPojo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; all three texts are set again below, so no earlier message shows
		// through.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.s_item_chat_user_message, parent, false);
		S_ChatMsgPojo msg = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(msg.senderName);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(msg.sendTime);
		((TextView) convertView.findViewById(R.id.txt_content)).setText(msg.content);
		return convertView;
	}
}

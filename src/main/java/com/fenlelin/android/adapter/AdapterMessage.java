/*
 * Lists push messages with title, content, time and a delete button. The button only reports the
 * message id to the listener; the adapter does not remove anything, so the owner must update the
 * list and notify.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PushMessagePojo;

import java.util.ArrayList;

/**
 * 推送消息列表: 标题, 内容, 时间, 删除按钮
 */
public class AdapterMessage extends BaseAdapter {

	/**
	 * Receives the PushMessagePojo id of the row whose delete button was pressed.
	 */
	public interface IBtnClickLisetener {
		void onclick(long id);
	}

	private Context context;
	private ArrayList<PushMessagePojo> list;
	private IBtnClickLisetener listener;

	public AdapterMessage(Context context, ArrayList<PushMessagePojo> list, IBtnClickLisetener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
		// Returns the message's own id, not the position as the other adapters here do.
		return list.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_push_message, parent, false);
		}
		// Final so the button's listener captures this row's message.
		final PushMessagePojo msg = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_title)).setText(msg.msgTitle);
		((TextView) convertView.findViewById(R.id.txt_content)).setText(msg.msgContent);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(msg.msgTime);
		((Button) convertView.findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must not be null, or pressing delete throws.
				listener.onclick(msg.id);
			}
		});
		return convertView;
	}
}

/*
 * Binds one ChatMessagePojo per chat partner into item_last_chat rows: name, last message, time,
 * unread count and avatar. A missing partner name is looked up in ContactsManager and written back
 * into the pojo, so later binds skip the lookup. Picture and voice messages show a bracketed
 * placeholder instead of their content. The avatar is looked up by targetId on every bind.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * 最近聊天列表: 每个聊天对象一行 (名称, 最后一条消息, 时间, 未读数)
 */
public class AdapterLastChat extends BaseAdapter {

	private Context context;
	private ArrayList<ChatMessagePojo> list;

	public AdapterLastChat(Context context, ArrayList<ChatMessagePojo> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_last_chat, parent, false);
		}
		ChatMessagePojo chat = list.get(position);
		// 最后一条消息不带聊天对象的名称: 从联系人表取 (点击时按它打开聊天)
		if (chat.targetName == null) {
			// Written into the shared pojo, so the name stays for later binds; if the lookup finds
			// nothing it runs again on the next bind.
			chat.targetName = ContactsManager.getDiaplayNameByTargetId(chat.targetId);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(chat.getFirstName());
		String content = chat.content;
		// contentType 2 shows "[图片]" and 3 shows "[语音消息]"; any other type shows the raw content.
		if (chat.contentType == 2) {
			content = "[图片]";
		} else if (chat.contentType == 3) {
			content = "[语音消息]";
		}
		((TextView) convertView.findViewById(R.id.txt_content)).setText(content);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(chat.sendTime);
		TextView txtCount = (TextView) convertView.findViewById(R.id.txt_unread_count);
		// Zero or a negative count hides the badge.
		txtCount.setVisibility(chat.unReadCount > 0 ? View.VISIBLE : View.GONE);
		// The text is set even while hidden, so a recycled row never shows an older count.
		txtCount.setText("" + chat.unReadCount);
		// The avatar path from ContactsManager goes through S_StringUtils.getFenlelin_Pic_Dri
		// before loading.
		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_Dri(ContactsManager.getAvatarUrlByContactsId(chat.targetId)),
				(ImageView) convertView.findViewById(R.id.img_avatar));
		return convertView;
	}
}

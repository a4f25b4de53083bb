/*
 * Shows a list of friend requests, each with an avatar, a name, a greeting and an agree button
 * that calls ContactsUtil.agreeFriendRequest. The adapter keeps the caller's list itself rather
 * than a copy. A successful agree marks that UserPojo as followed and redraws the list, which
 * turns its button into the disabled agreed state.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * 好友请求列表: 头像、名字、附言, "同意" 按钮接受请求
 */
public class AdapterAddFriend extends BaseAdapter {

	private final Context context;
	private final ArrayList<UserPojo> list;

	public AdapterAddFriend(Context context, ArrayList<UserPojo> list) {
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
		// Inflates only when there is no view to reuse; every field below is set on each call, so
		// nothing from an earlier row remains.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_add, parent, false);
		final UserPojo user = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(user.displayName);
		((TextView) convertView.findViewById(R.id.txt_greetings)).setText(user.greetings);
		if (!S_StringUtils.isNil(user.avatarUrl))
			Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(user.avatarUrl))
					.placeholder(R.drawable.s_user_defalut_heand).into((ImageView) convertView.findViewById(R.id.img_head));
		else {
			ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
			// A reused view may still have a load pending for an earlier row; cancelling it keeps
			// that image from replacing the default later.
			Picasso.with(context).cancelRequest(head);
			head.setImageResource(R.drawable.s_user_defalut_heand);
		}
		final Button agree = (Button) convertView.findViewById(R.id.btn_agree);
		agree.setText(user.followed ? "已同意" : "同意");
		agree.setEnabled(!user.followed);
		// The listener captures this row's user, so a reused button acts on the row it was last
		// bound to.
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsUtil.agreeFriendRequest(user.contactsId, new ICallBack() {
					@Override
					public void result(Object result, int type) {
						// Other results change nothing, so the button stays enabled for another
						// try; the broadcast tells any receiver of "action_update_contacts" that
						// the contacts have changed.
						if (type == ContactsUtil.Agree_Friend_Request_Success) {
							user.followed = true;
							notifyDataSetChanged();
							ReceiverUtil.sendBroadcast(context, "action_update_contacts");
						}
					}
				});
			}
		});
		return convertView;
	}
}

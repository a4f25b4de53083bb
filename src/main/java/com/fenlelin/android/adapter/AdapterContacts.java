/*
 * Binds a caller-owned list of UserPojo to contact rows. Each row gets the user's display name and
 * an avatar loaded by Picasso, with a default head shown while loading or when there is no avatar.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * 联系人列表: 头像与显示名
 */
public class AdapterContacts extends BaseAdapter {

	private final Context context;
	/**
	 * Kept by reference, not copied. After the caller changes the list, notifyDataSetChanged is
	 * needed so the count and the rows match it.
	 */
	private final ArrayList<UserPojo> list;

	public AdapterContacts(Context context, ArrayList<UserPojo> list) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
		UserPojo user = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(user.displayName);
		ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
		if (!S_StringUtils.isNil(user.avatarUrl))
			Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(user.avatarUrl))
					.placeholder(R.drawable.s_user_defalut_heand).into(head);
		else {
			// Cancelling stops a load begun for this recycled view's earlier row from replacing
			// the default head later.
			Picasso.with(context).cancelRequest(head);
			head.setImageResource(R.drawable.s_user_defalut_heand);
		}
		return convertView;
	}
}

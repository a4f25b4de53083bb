/*
 * Shows public groups, held as UserPojo items, in the contact row layout, with displayName as the
 * name and avatarUrl as the picture. It requests the next page through loadMore each time the last
 * row is bound.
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
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * 公开群列表: 群头像与群名; 显示到最后一行时回调 loadMore 翻页
 */
public class AdapterUserBrokerGroupPublic extends BaseAdapter {

	private final Context context;
	private final ArrayList<UserPojo> list;
	/**
	 * Optional; when null, no further pages are requested.
	 */
	private final ICallBack loadMore;

	public AdapterUserBrokerGroupPublic(Context context, ArrayList<UserPojo> list, ICallBack loadMore) {
		this.context = context;
		this.list = list;
		this.loadMore = loadMore;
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
		// Reuses item_contacts, so txt_name and img_head must exist in that layout.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
		UserPojo pojo = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(pojo.displayName);
		if (!S_StringUtils.isNil(pojo.avatarUrl))
			Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatarUrl))
					.placeholder(R.drawable.s_user_defalut_heand).into((ImageView) convertView.findViewById(R.id.img_head));
		else {
			ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
			// Cancelling before the default is set stops a load started for this view's earlier
			// row from overwriting it.
			Picasso.with(context).cancelRequest(head);
			head.setImageResource(R.drawable.s_user_defalut_heand);
		}
		// Fires on every bind of the last row, for example position 9 of 10, including re-binds
		// while scrolling, with null as the object.
		if (position == list.size() - 1 && loadMore != null)
			loadMore.result(null, position);
		return convertView;
	}
}

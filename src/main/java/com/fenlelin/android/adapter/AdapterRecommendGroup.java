/*
 * Binds a list of UserPojo groups to rows of item_recommend_group. Each row shows three things:
 * the avatar, loaded by the Universal Image Loader from the path returned by
 * S_StringUtils.getFenlelin_Pic_Dri; the display name; and a status label. The adapter keeps the
 * caller's list object, so entries changed in it show once the list view is told to refresh.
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
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * Recommended groups: avatar, name and whether the user is already in the group.
 */
public class AdapterRecommendGroup extends BaseAdapter {

	private Context context;
	private ArrayList<UserPojo> list;

	public AdapterRecommendGroup(Context context, ArrayList<UserPojo> list) {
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
		// A recycled row is reused as is, and every field is set again below, so nothing from the
		// previous group lingers.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_group, null);
		}
		// friendType 2 is the only value that puts the joined label in txt_status. Any other value
		// writes an empty text, which also clears a recycled row.
		UserPojo group = list.get(position);
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(group.avatarUrl),
				(ImageView) convertView.findViewById(R.id.img_avatar));
		((TextView) convertView.findViewById(R.id.txt_name)).setText(group.displayName);
		((TextView) convertView.findViewById(R.id.txt_status)).setText(group.friendType == 2 ? "已加入" : "");
		return convertView;
	}
}

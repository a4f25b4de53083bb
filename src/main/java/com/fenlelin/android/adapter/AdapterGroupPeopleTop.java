/*
 * Lists selected group members from string maps. "userName" fills the name, and "userImg", when
 * non-empty, is turned into a picture address by S_StringUtils and loaded with a default-head
 * placeholder.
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
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 已选成员一行: 头像 (userImg) 与名字 (userName)
 */
public class AdapterGroupPeopleTop extends BaseAdapter {

	private final Context context;
	/**
	 * Shared with the caller, not copied. Only the "userName" and "userImg" keys are read from
	 * each map.
	 */
	private final List<HashMap<String, String>> list;

	public AdapterGroupPeopleTop(Context context, List<HashMap<String, String>> list) {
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
		// Ids are just positions, so they change when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_people_top, parent, false);
		HashMap<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_username)).setText(map.get("userName"));
		if (!S_StringUtils.isNil(map.get("userImg")))
			Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(map.get("userImg")))
					.placeholder(R.drawable.s_user_defalut_heand)
					.into((ImageView) convertView.findViewById(R.id.img_user_hand));
		else {
			ImageView img = (ImageView) convertView.findViewById(R.id.img_user_hand);
			// Without the cancel, a pending load for the row this view showed before could still
			// land and overwrite the default head.
			Picasso.with(context).cancelRequest(img);
			img.setImageResource(R.drawable.s_user_defalut_heand);
		}
		return convertView;
	}
}

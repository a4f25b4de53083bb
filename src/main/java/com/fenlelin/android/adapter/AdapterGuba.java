/*
 * Fills guba rows from GubaPojo items with the stock name and an avatar loaded through Picasso,
 * with no placeholder or default image.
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
import com.fenlelin.android.pojo2.GubaPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * 股吧列表: 吧头像与吧名
 */
public class AdapterGuba extends BaseAdapter {

	private final Context context;
	/**
	 * Held by reference; notifyDataSetChanged must follow any change the caller makes.
	 */
	private final ArrayList<GubaPojo> list;

	public AdapterGuba(Context context, ArrayList<GubaPojo> list) {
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
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guba, parent, false);
		GubaPojo guba = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_name)).setText(guba.stockName);
		// The view_red marker is hidden on every bind, so no row of this list shows it, whether
		// the view is new or recycled.
		convertView.findViewById(R.id.view_red).setVisibility(View.GONE);
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		if (!S_StringUtils.isNil(guba.avatar))
			Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(guba.avatar))
					.into(img_head);
		else {
			// With no avatar, the pending load for this recycled view is cancelled and the image
			// is cleared to nothing rather than to a default.
			Picasso.with(context).cancelRequest(img_head);
			img_head.setImageDrawable(null);
		}
		return convertView;
	}
}

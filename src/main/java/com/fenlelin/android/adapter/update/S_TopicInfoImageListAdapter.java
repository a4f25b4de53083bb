/*
 * Thumbnail grid of a topic's pictures. Each cell loads one string from date through Picasso with
 * a thumbnail query suffix appended. It shows s_default_heand while loading, and the result is
 * resized to 200 by 200 and center-cropped.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;

import java.util.List;

/**
 * 话题详情里多张图片的宫格 (缩略图)
 */
public class S_TopicInfoImageListAdapter extends BaseAdapter {

	private final List<String> date;
	private final Context context;

	public S_TopicInfoImageListAdapter(List<String> date, Context context) {
		this.date = date;
		this.context = context;
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.s_item_topic_info_img, parent, false);
		// Unlike ImageGridAdapter, the string is not passed through getFenlelin_Pic_Dri; the
		// suffix goes straight onto the stored value.
		Picasso.with(context).load(date.get(position) + "?imageMogr2/thumbnail/!20p")
				.placeholder(R.drawable.s_default_heand).resize(200, 200).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}

/*
 * Grid of a post's pictures. Each cell is one entry of urls, passed through
 * S_StringUtils.getFenlelin_Pic_Dri and loaded by Picasso into item_grid_image, resized to 200 by
 * 200 and center-cropped.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.util.update.S_StringUtils;

/**
 * 帖子里多张图片的宫格
 */
public class ImageGridAdapter extends BaseAdapter {

	private final String[] urls;
	private final Context context;

	public ImageGridAdapter(String[] urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with false gives the cell the grid's layout params without attaching it
		// twice.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		Picasso.with(context).load(S_StringUtils.getFenlelin_Pic_Dri(urls[position])).resize(200, 200).centerCrop()
				.into((ImageView) convertView.findViewById(R.id.img));
		return convertView;
	}
}

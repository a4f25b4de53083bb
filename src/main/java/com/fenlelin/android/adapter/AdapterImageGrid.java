/*
 * Shows each Bitmap in the list in an item_grid_image cell. The cell count is the list's size, so
 * any extra cell has to be an item in the list itself.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlelin.android.R;

import java.util.ArrayList;

/**
 * 发帖时已选图片的宫格 (最后一格是 "添加图片")
 */
public class AdapterImageGrid extends BaseAdapter {

	private final ArrayList<Bitmap> list;
	private final Context context;

	public AdapterImageGrid(ArrayList<Bitmap> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is held by reference; after changing it the owner must call
		// notifyDataSetChanged.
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
		// Inflating against the parent without attaching keeps the grid's layout parameters on the
		// cell.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		((ImageView) convertView.findViewById(R.id.img)).setImageBitmap(list.get(position));
		return convertView;
	}
}

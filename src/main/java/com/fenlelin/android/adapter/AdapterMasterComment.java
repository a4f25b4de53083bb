/*
 * Binds PlayerCommentPojo items into item_master_comment rows: period, score with "分", judge name
 * and text. When the adapter is built with a callback, a row click passes that row's comment and
 * position to it; without one, rows ignore clicks.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo2.PlayerCommentPojo;

import java.util.ArrayList;

/**
 * A judge's rated comments on a contest player: period, score, judge and text. A row click is
 * passed to the callback when one is given.
 */
public class AdapterMasterComment extends BaseAdapter {

	private Context context;
	private ArrayList<PlayerCommentPojo> list;
	private ICallBack callBack;

	public AdapterMasterComment(Context context, ArrayList<PlayerCommentPojo> list, ICallBack callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list throws here, so the caller must pass a list.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_master_comment, null);
		}
		// Final so the click listener below can capture this row's comment.
		final PlayerCommentPojo comment = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_period)).setText(comment.periodTime);
		((TextView) convertView.findViewById(R.id.txt_score)).setText(comment.gradeScore + "分");
		((TextView) convertView.findViewById(R.id.txt_name)).setText(comment.displayName);
		((TextView) convertView.findViewById(R.id.txt_content)).setText(comment.content);
		// The callback is fixed for the adapter's life, so either every row is clickable or none
		// is.
		if (callBack != null) {
			// A new listener on each bind replaces the one a recycled view carried, so a click
			// always reports the item now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.result(comment, position);
				}
			});
		}
		return convertView;
	}
}

/*
 * Binds PorCommentPojo rows into item_por_comment views, reusing recycled views through a Holder
 * kept in the view tag. Each row shows name, time, text and a star rating. Binding the last row
 * calls the callback with (null, 0) so the owner can fetch the next page. The list is held by
 * reference, so the owner appends to it and then notifies the adapter.
 */
package com.daltafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.pojo.PorCommentPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.view.StarView;

import java.util.ArrayList;

/**
 * List adapter for a portfolio's rated comments; showing the last row asks the callback for the next page.
 */
public class AdapterPorComment extends BaseAdapter {
	Context context;
	ArrayList<PorCommentPojo> listComment;
	ICallBack callBack;

	public AdapterPorComment(Context context, ArrayList<PorCommentPojo> listComment, ICallBack callBack) {
		this.context = context;
		this.listComment = listComment;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows nothing instead of failing.
		return listComment == null ? 0 : listComment.size();
	}

	@Override
	public Object getItem(int position) {
		return listComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_por_comment, null);
			holder = new Holder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.star_view = (StarView) convertView.findViewById(R.id.star_view);
			// Storing the holder on the view lets a recycled row skip the four findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PorCommentPojo comment = listComment.get(position);
		holder.txt_name.setText(comment.displayName);
		holder.txt_time.setText(comment.happenTime);
		holder.txt_content.setText(comment.content);
		// gradeScore is 0..5 stars; the star view counts half stars.
		holder.star_view.setStarCount(comment.gradeScore * 2);
		// Fires each time the last row is bound, not once per page: with 20 comments, binding
		// position 19 calls back, and rebinding it on a later scroll calls back again.
		if (position == getCount() - 1 && callBack != null) {
			callBack.result(null, 0);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views for reuse.
	 */
	class Holder {
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		StarView star_view;
	}
}

/*
 * Feeds a ListView with user info rows of two kinds, chosen by each item's viewType. Type 0 is a
 * detail row with an icon, title, detail text and a red-dot marker; type 1 is a spacer row with no
 * bound data. Views are reused through convertView, with a Holder stored in the view's tag.
 */
package com.fenlelin.android.adapter.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_UserInfoListPojo;

import java.util.List;

public class S_UserInfoListAdapter extends BaseAdapter {

	private List<S_UserInfoListPojo> date;
	private Activity context;
	private LayoutInflater inflater;

	public S_UserInfoListAdapter(Activity context, List<S_UserInfoListPojo> date) {
		this.context = context;
		this.date = date;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView requires each item's viewType to be 0 or 1 to fit this count. It only hands back a
	 * convertView of the same type, which keeps the tagged Holder matching the layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		S_UserInfoListPojo item = date.get(position);
		return item.viewType;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int contentType = getItemViewType(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			switch (contentType) {
			case 0:
				convertView = inflater.inflate(R.layout.s_item_user_item_detail, null);
				holder.txt_title = (MagicTextView) convertView.findViewById(R.id.txt_title);
				holder.txt_detail = (MagicTextView) convertView.findViewById(R.id.txt_detail);
				holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
				holder.unreadCountMore = convertView.findViewById(R.id.unreadCountMore);  
				break;
			case 1:
				convertView = inflater.inflate(R.layout.s_item_gap_user, null);
				break;
			}
			// A spacer row also stores a Holder, with every field null; the bind switch never
			// reads them for type 1.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		switch (contentType) {
		case 0:
			S_UserInfoListPojo item = date.get(position);
			holder.img_left.setBackgroundResource(item.imgId);
			holder.txt_title.setText(item.name);
			holder.txt_detail.setText(item.tipValue);  
			if(item.isShowRedPoint){  
				holder.unreadCountMore.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the marker's space. Resetting it matters when a
				// recycled row showed the dot before.
				holder.unreadCountMore.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return convertView;
	}

	static class Holder {
		MagicTextView txt_title;
		MagicTextView txt_detail;
		ImageView img_left;
		View unreadCountMore ;
	}

}

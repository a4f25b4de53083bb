/*
 * Fills a grid of group members from string maps, using two row types. An item whose "modeType"
 * parses to 0 becomes a member cell with a name, an avatar, a tag and a master badge. Any other
 * value becomes an "add" cell that is inflated but given no data. Flags in the map decide which
 * member indicators are visible: "isManager" controls the tag and "isMaster" controls the badge.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.util.update.S_StringUtils;
import com.garnorio.material.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class AdapterGroupPeople extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public AdapterGroupPeople(Context context,
			List<HashMap<String, String>> list) {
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
	public int getViewTypeCount() {
		// Must agree with getItemViewType, which only returns 0 or 1, so the list recycles member
		// cells and add cells separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every map needs a numeric "modeType"; a missing or non-numeric value makes parseInt
		// throw.
		int type = Integer.parseInt(list.get(position).get("modeType"));
		if (type == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		HolderAdd holderAdd = null;
		int contentType = getItemViewType(position);
		if (convertView == null) {
			if (contentType == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_people, null);
				holder = new Holder();
				holder.txtUserName = (TextView) convertView
						.findViewById(R.id.txt_username);
				holder.isMaster = (CircleImageView) convertView
						.findViewById(R.id.is_master);
				holder.imgUserHand = (CircleImageView) convertView
						.findViewById(R.id.img_user_hand);
				holder.txtTag = convertView.findViewById(R.id.txt_tag);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_people_add, null);
				holderAdd = new HolderAdd();
				convertView.setTag(holderAdd);
			}
		} else {
			// If the recycled view's tag is not the expected holder type, the cast throws and the
			// view is returned without being rebound.
			if (contentType == 0) {
				try {
					holder = (Holder) convertView.getTag();
				} catch (Exception e) {
					return convertView;
				}
			} else {
				try {
					holderAdd = (HolderAdd) convertView.getTag();
				} catch (Exception e) {
					return convertView;
				}
			}
		}
		if (contentType == 0) {
			HashMap<String, String> map = list.get(position);
			String isManager = map.get("isManager");
			// The flag is parsed only when isNil rejects it; otherwise the tag is hidden. A value
			// of "1" shows the tag and any other number hides it.
			if (!S_StringUtils.isNil(isManager)) {
				if (Integer.parseInt(map.get("isManager")) == 1) {
					holder.txtTag.setVisibility(View.VISIBLE);
				} else {
					holder.txtTag.setVisibility(View.GONE);
				}
			} else {
				holder.txtTag.setVisibility(View.GONE);
			}
			holder.txtUserName.setText(map.get("userName"));
			ImageLoader.getInstance().displayImage(
					S_StringUtils.getFenlelin_Pic_Dri(map.get("userImg")),
					holder.imgUserHand, FenlelinApplication.sUserHeand);
			// When the map has no "isMaster" key, the badge keeps whatever visibility this view
			// had before.
			if (map.get("isMaster") != null) {
				if (Integer.parseInt(map.get("isMaster")) == 1) {
					holder.isMaster.setVisibility(View.VISIBLE);
				} else {
					holder.isMaster.setVisibility(View.GONE);
				}
			}

		}
		return convertView;
	}

	static class Holder {
		TextView txtUserName;
		CircleImageView isMaster;
		CircleImageView imgUserHand;
		View txtTag;
	}

	/**
	 * Has no fields; its only job is to mark an add cell's tag so the type check above can tell
	 * the two layouts apart.
	 */
	static class HolderAdd {

	}
}

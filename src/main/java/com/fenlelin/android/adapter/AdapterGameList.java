/*
 * Binds GameInfo items into item_game_list rows showing poster, name, date range and sign-up
 * status. The list is typed with a wildcard so a list of any GameInfo subtype can be passed in.
 * The status is "已报名" when the user has applied, otherwise "报名中" or "报名结束" depending on
 * isCanApplied.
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
import com.fenlelin.android.pojo2.GameInfo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * Trading contests: poster, name, dates and whether the user has applied or may still apply.
 * Also lists the steps of one contest (GameStepInfo is a GameInfo).
 */
public class AdapterGameList extends BaseAdapter {

	private Context context;
	private ArrayList<? extends GameInfo> list;

	public AdapterGameList(Context context, ArrayList<? extends GameInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list throws here; the caller must pass a list, even an empty one.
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_list, null);
		}
		GameInfo game = list.get(position);
		// The poster path goes through S_StringUtils.getFenlelin_Pic_Dri before the image loader
		// fetches it into this row's view.
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(game.posterUrl),
				(ImageView) convertView.findViewById(R.id.img_poster));
		((TextView) convertView.findViewById(R.id.txt_name)).setText(game.name);
		((TextView) convertView.findViewById(R.id.txt_date)).setText(game.startDate + " - " + game.endDate);
		String state;
		// Checked first, so a user who has applied sees "已报名" even after sign-up has closed.
		if (game.isApplied) {
			state = "已报名";
		} else if (game.isCanApplied()) {
			state = "报名中";
		} else {
			state = "报名结束";
		}
		((TextView) convertView.findViewById(R.id.txt_status)).setText(state);
		return convertView;
	}
}

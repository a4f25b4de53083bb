/*
 * Shows each judge of a contest as one grid cell with avatar and display name. It binds
 * GamePlayerPojo items into item_game_judge views.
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
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

/**
 * The judges of a game, one grid column each: avatar and name.
 */
public class AdapterJudge extends BaseAdapter {

	private Context context;
	private ArrayList<GamePlayerPojo> list;

	public AdapterJudge(Context context, ArrayList<GamePlayerPojo> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_judge, null);
		}
		GamePlayerPojo judge = list.get(position);
		// The avatar path goes through S_StringUtils.getFenlelin_Pic_Dri before the image loader
		// fetches it.
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(judge.avatarUrl),
				(ImageView) convertView.findViewById(R.id.img_avatar));
		((TextView) convertView.findViewById(R.id.txt_name)).setText(judge.displayName + "");
		return convertView;
	}
}

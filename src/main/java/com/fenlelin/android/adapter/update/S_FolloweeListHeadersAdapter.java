/*
 * RecyclerView adapter that maps one S_FollowUserPojo shape onto a shared row of avatar, name and
 * info line. The list type fixed at construction chooses which fields are shown. Clicks go through
 * an optional listener that receives the bound position.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_FollowUserPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;

/**
 * 关注/粉丝 (type 1, 2: 用户)、自选 (3: 股票)、群聊 (4) 列表
 */
public class S_FolloweeListHeadersAdapter extends RecyclerView.Adapter<S_FolloweeListHeadersAdapter.ViewHolder> {

	private final List<S_FollowUserPojo> date;
	private final Context context;
	/**
	 * Types 1 and 2 show the user name, avatar and counts; 3 shows the name and symbol with no
	 * avatar; any other value takes the group branch.
	 */
	private final int type;
	/**
	 * Optional, and read only when a row is clicked, so setting it after rows are bound still
	 * takes effect.
	 */
	private IConstantUtil.onItemClickListener listener;

	public S_FolloweeListHeadersAdapter(List<S_FollowUserPojo> date, Context context, int type) {
		this.date = date;
		this.context = context;
		this.type = type;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_followee_list, parent,
				false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		S_FollowUserPojo pojo = date.get(position);
		String name, avatar, info;
		if (type == 1 || type == 2) {
			name = pojo.stockUserDisplayName;
			avatar = pojo.stockUserAvatar;
			// Example: fansCount 12 and followCount 3 give "粉丝 12  关注 3".
			info = "粉丝 " + pojo.fansCount + "  关注 " + pojo.followCount;
		} else if (type == 3) {
			name = pojo.name;
			// The null avatar sends every stock row to the default head below.
			avatar = null;
			info = pojo.symbol;
		} else {
			name = pojo.name;
			avatar = pojo.stockUserAvatar;
			info = "话题 " + pojo.momentCount;
		}
		holder.name.setText(name);
		holder.info.setText(info);
		// The avatar string is loaded as given, not passed through getFenlelin_Pic_Dri as in the
		// other lists.
		if (!S_StringUtils.isNil(avatar))
			Picasso.with(context).load(avatar).placeholder(R.drawable.s_user_defalut_heand).into(holder.avatar);
		else {
			Picasso.with(context).cancelRequest(holder.avatar);
			holder.avatar.setImageResource(R.drawable.s_user_defalut_heand);
		}
		// A new listener is made on each bind and captures the bind-time position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return date.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView avatar;
		final TextView name, info;

		ViewHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.avatar);
			name = (TextView) itemView.findViewById(R.id.displayName);
			info = (TextView) itemView.findViewById(R.id.info);
		}
	}
}

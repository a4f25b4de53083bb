/*
 * Binds interview programme entries to a RecyclerView using the same item layout and binding rules
 * as the interview group of S_HomeMainListAdapter: host names are split into two tab-separated
 * strings by user type, day and hour are formatted from the start time, the status code picks a
 * label and background, and the avatar is loaded through ImageLoader. Each bound row forwards its
 * clicks to the listener set through setOnItemClickListener, passing the position it was bound at.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewUserPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;

public class S_InterViewListAdapter extends RecyclerView.Adapter<S_InterViewListAdapter.ViewHolder> {

	private List<S_HomeInterviewPojo> data;
	private Context context;
	/**
	 * Called directly from each row's click handler, so it has to be set before the user can tap a
	 * row.
	 */
	private IConstantUtil.onItemClickListener listener;

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	//构造函数，得到数据集合
	public S_InterViewListAdapter(List<S_HomeInterviewPojo> data,Context context){
		// The list is kept as passed in; getItemCount reads its size on each call, so changes show
		// after the adapter is notified.
		this.data =data;
		this.context = context;
	}

	@Override
	public S_InterViewListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,final int i) {
		// Every row uses the same layout, inflated without a parent, whatever view type is
		// requested.
		View view = View.inflate(viewGroup.getContext(), R.layout.s_item_main_mode03, null);
		S_InterViewListAdapter.ViewHolder holder = new S_InterViewListAdapter.ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(S_InterViewListAdapter.ViewHolder viewHolder, final int i) {
		// The holder's widgets were looked up once in its constructor, so binding only sets
		// values.
		S_HomeInterviewPojo pojo = data.get(i);
		//访谈节目主题
		viewHolder.topic.setText(pojo.topic + "");

		String disName1 = "";
		String disName2 = "";
		S_HomeInterviewUserPojo pojoUser = null;
		// Type 1 users go to the first string and every other type to the second, each name
		// followed by a tab: A(1), B(2) give "A\t" and "B\t".
		for (int j = 0; j < pojo.interviewConfigs.size(); j++) {
			pojoUser = pojo.interviewConfigs.get(j);
			if (pojoUser.interviewUserType == 1) {
				disName1 += pojoUser.interviewDisplayName + "\t";
			} else {
				disName2 += pojoUser.interviewDisplayName + "\t";
			}
		}

		viewHolder.groupDisplayName.setText(disName1);//节目中第一组主持人
		viewHolder.interviewDisplayNameLists.setText(disName2);//节目中第二组主持人
		//节目标签
		viewHolder.interviewTag.setText(pojo.interviewTag + "");
		//节目开始时间
		viewHolder.startTimeDay.setText(S_StringUtils.strToChinaDD(pojo.startTime));
		viewHolder.startTimeHour.setText(S_StringUtils.strToHH(pojo.startTime));
		//未开始，进行中或重播状态
		String statusStr = "";
		// Codes 0, 1 and 2 each get their own label and background; any other code renders like 0.
		switch (pojo.status) {
			case 0:
				statusStr = "未开始";
				viewHolder.status.setBackgroundResource(R.drawable.s_main_over_icon_bg4);
				break;
			case 1:
				statusStr = "进行中";
				viewHolder.status.setBackgroundResource(R.drawable.s_main_over_icon_bg5);
				break;
			case 2:
				statusStr = "看重播";
				viewHolder.status.setBackgroundResource(R.drawable.s_main_over_icon_bg6);
				break;
			default:
				statusStr = "未开始";
				viewHolder.status.setBackgroundResource(R.drawable.s_main_over_icon_bg4);
				break;
		}
		viewHolder.status.setText(statusStr);
		//节目头像
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar), viewHolder.avatar, FenlelinApplication.sInterViewHeand);

		//为item设置点击事件
		viewHolder.itemView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				listener.onItemClick(view, i);
			}
		});


	}

	@Override
	public int getItemCount() {
		// One row per entry in the data list.
		return data.size();
	}


	/**
	 * Finds each widget of the interview layout once when the row is created, so rebinding skips
	 * the lookups.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{

		public MagicTextView topic;//访谈节目主题
		public MagicTextView groupDisplayName;//访谈节目第一组用户列表
		public MagicTextView interviewDisplayNameLists;//访谈节目第二组用户列表
		public MagicTextView interviewTag;//节目标签
		public MagicTextView startTimeDay;//节目开始日期
		public MagicTextView startTimeHour;//节目开始时间
		public MagicTextView status;//节目状态：未开始、进行中、重播
		public RoundImageViewByXfermode avatar;

		public ViewHolder(View view){
			super(view);
			topic = (MagicTextView) view.findViewById(R.id.topic);
			groupDisplayName = (MagicTextView) view.findViewById(R.id.groupDisplayName);
			interviewDisplayNameLists = (MagicTextView) view.findViewById(R.id.interviewDisplayNameLists);
			interviewTag = (MagicTextView) view.findViewById(R.id.interviewTag);
			startTimeDay = (MagicTextView) view.findViewById(R.id.startTimeDay);
			startTimeHour = (MagicTextView) view.findViewById(R.id.startTimeHour);
			status = (MagicTextView) view.findViewById(R.id.status);
			avatar = (RoundImageViewByXfermode) view.findViewById(R.id.avatar);
		}

	}

}

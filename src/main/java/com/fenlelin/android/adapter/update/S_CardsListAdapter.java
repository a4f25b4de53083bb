/*
 * Recycler adapter for exchange cards. Each row shows the merchant name, an avatar, how the card
 * was obtained, and a right button whose label and style follow merStatus. The left button passes
 * merDesc to S_ModeTools.setCardList. The right button acts only while merStatus is 0, and
 * modeType then decides between opening the portfolio list screen through JumpActivityWuUtil and
 * calling S_ModeTools.setProListAdd with porId and proName. The Context must be an Activity, since
 * the right button casts it.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.pojo.update.S_ExchangePojo;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;

public class S_CardsListAdapter extends RecyclerView.Adapter<S_CardsListAdapter.ViewHolder> {
	private List<S_ExchangePojo> data;
	private Context context;
	private IConstantUtil.onItemClickListener listener;
	/**
	 * A value of 1 routes the right button to the portfolio list screen; any other value routes it
	 * to setProListAdd.
	 */
	private int modeType;
	private long porId;
	private String proName;

	public S_CardsListAdapter(List<S_ExchangePojo> data, Context context, int modeType, long porId, String proName) {
		this.data = data;
		this.context = context;
		this.modeType = modeType;
		this.porId = porId;
		this.proName = proName;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RoundImageViewByXfermode avatar;
		public MagicTextView displayName;
		public LButton leftBtn;
		public LButton rightBtn;
		public MagicTextView context;

		public ViewHolder(View itemView) {
			super(itemView);
			displayName = (MagicTextView) itemView.findViewById(R.id.displayName);
			context = (MagicTextView) itemView.findViewById(R.id.context);
			avatar = (RoundImageViewByXfermode) itemView.findViewById(R.id.avatar);
			leftBtn = (LButton) itemView.findViewById(R.id.leftBtn);
			rightBtn = (LButton) itemView.findViewById(R.id.rightBtn);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(), R.layout.s_item_cards_list, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final S_ExchangePojo bu = data.get(position);
		viewHolder.displayName.setText(bu.merName + "");
		// The avatar URL is always built with the GROUP category, whatever the entry.
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_ChatList(bu.avatar, "GROUP"),
				viewHolder.avatar, FenlelinApplication.sInterViewHeand);

		// merStatus 0 means unused: a blue use label. Any other value shows a gray used label, and
		// tapping it does nothing.
		if (bu.merStatus == 0) {
			viewHolder.rightBtn.setText("使用");
			viewHolder.rightBtn.setTextColor(Color.parseColor("#4698e9"));
			viewHolder.rightBtn.setBackgroundResource(R.drawable.s_login_button_flag_bg_over);
		} else {
			viewHolder.rightBtn.setText("已使用");
			viewHolder.rightBtn.setTextColor(Color.parseColor("#9b9b9b"));
			viewHolder.rightBtn.setBackgroundResource(R.drawable.s_login_button_flag_bg_over_gray);
		}

		// getType 1 reads as won in a lottery; every other value reads as obtained through linking
		// or opening an account.
		if (bu.getType == 1) {
			viewHolder.context.setText("抽奖获取");
		} else {
			viewHolder.context.setText("关联/开户获取");
		}
		viewHolder.leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				S_ModeTools.setCardList(context, bu.merDesc + "");
			}
		});

		viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again inside the click, since the button stays clickable on used cards.
				if (bu.merStatus == 0) {
					if (modeType == 1) {
						// The cast throws ClassCastException on tap if the adapter was built with
						// a non-Activity context.
						JumpActivityWuUtil.showS_ProtfolioListActivity((Activity) context, bu.couponId, bu.merDesc);
					} else {
						S_ModeTools.setProListAdd((Activity) context, bu.merDesc + "", porId, bu.couponId, proName,
								false);
					}
				}

			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}

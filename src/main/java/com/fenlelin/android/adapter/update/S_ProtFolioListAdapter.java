/*
 * Binds home-page portfolio summaries to RecyclerView rows: name, rating, style tag, subscriber
 * count, win rate, three-month rate and monthly rate. S_ModeTools.setTextViewColor colours each of
 * the three rates according to its value. The style tag takes the text colour and background
 * resource carried in the item. A tap passes the bound position to the listener, which must be set
 * before any row is tapped.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RatingBar;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPojo;
import com.fenlelin.android.util.update.S_ModeTools;

import java.util.List;

public class S_ProtFolioListAdapter extends RecyclerView.Adapter<S_ProtFolioListAdapter.ViewHolder> {
	private List<S_HomeProtfolioPojo> data;
	private Context context;
	private IConstantUtil.onItemClickListener listener;

	public S_ProtFolioListAdapter(List<S_HomeProtfolioPojo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(), R.layout.s_item_pro, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		S_HomeProtfolioPojo pojo = data.get(position);
		viewHolder.portfolioName.setText(String.valueOf(pojo.portfolioName));
		// grade is passed to the rating bar to set its image.
		viewHolder.sectorView.setRatingBarSrc(pojo.grade);
		viewHolder.porStyle.setText(String.valueOf(pojo.porStyle));
		// textColor is used as a colour value, while color below is used as a resource ID for a
		// background.
		viewHolder.porStyle.setTextColor(pojo.textColor);
		viewHolder.subscriptionCount.setText(String.valueOf(pojo.subscriptionCount));
		viewHolder.winRate.setText(pojo.winRate + "%");
		// The view named drawdownRate shows beforeThreeMonthsRate, not a separate drawdown figure.
		viewHolder.drawdownRate.setText(pojo.beforeThreeMonthsRate + "%");
		// The marker is shown only for a positive accountId; zero or a negative value hides it
		// with GONE, so it takes no space.
		if (pojo.accountId > 0) {
			viewHolder.accountId.setVisibility(View.VISIBLE);
		} else {
			viewHolder.accountId.setVisibility(View.GONE);
		}

		float rate = pojo.monthRate;

		// Each rate's colour is chosen from its own value by S_ModeTools.
		S_ModeTools.setTextViewColor(rate, viewHolder.rateForMonth);
		S_ModeTools.setTextViewColor(pojo.beforeThreeMonthsRate, viewHolder.drawdownRate);
		S_ModeTools.setTextViewColor(pojo.winRate, viewHolder.winRate);

		// The monthly rate is shown unformatted with a % suffix, so 3.5 shows as 3.5%.
		viewHolder.rateForMonth.setText(rate + "%");

		viewHolder.porStyleLayout.setBackgroundResource(pojo.color);

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when the row was bound.
				listener.onItemClick(v, position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Looks up every row view once, when the holder is created.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public MagicTextView portfolioName;
		RatingBar sectorView;
		public MagicTextView porStyle;
		public MagicTextView subscriptionCount;
		public MagicTextView winRate;
		public MagicTextView drawdownRate;
		public MagicTextView rateForMonth;
		public LinearLayout porStyleLayout;
		public View accountId;

		public ViewHolder(View itemView) {
			super(itemView);
			portfolioName = (MagicTextView) itemView.findViewById(R.id.portfolioName);
			sectorView = (RatingBar) itemView.findViewById(R.id.sectorView);
			porStyle = (MagicTextView) itemView.findViewById(R.id.porStyle);
			subscriptionCount = (MagicTextView) itemView.findViewById(R.id.subscriptionCount);
			winRate = (MagicTextView) itemView.findViewById(R.id.winRate);
			drawdownRate = (MagicTextView) itemView.findViewById(R.id.drawdownRate);
			rateForMonth = (MagicTextView) itemView.findViewById(R.id.rateForMonth);
			porStyleLayout = (LinearLayout) itemView.findViewById(R.id.porStyleLayout);
			accountId = itemView.findViewById(R.id.accountId);

		}
	}
}

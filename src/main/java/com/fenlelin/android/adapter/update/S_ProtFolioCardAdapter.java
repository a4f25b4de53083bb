/*
 * Shows portfolio cards in a RecyclerView with single selection, held in each item's isCheck flag.
 * Binding picks the selected or plain background. A tap calls the listener, then clears every flag
 * and marks the tapped card; setItemCheck does the same from code. The listener must be set before
 * any card is tapped.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_ProCardPojo;

import java.util.List;

public class S_ProtFolioCardAdapter extends RecyclerView.Adapter<S_ProtFolioCardAdapter.ViewHolder> {
	private List<S_ProCardPojo> data;
	private Context context;
	private IConstantUtil.onItemClickListener listener;

	public S_ProtFolioCardAdapter(List<S_ProCardPojo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflated with no parent view.
		View view = View.inflate(viewGroup.getContext(), R.layout.s_item_pro_card, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		final S_ProCardPojo pojo = data.get(position);
		if (pojo.isCheck) {
			viewHolder.layout.setBackgroundResource(R.drawable.s_item_pro_card_bg_ed);
		} else {
			viewHolder.layout.setBackgroundResource(R.drawable.s_item_pro_card_bg);
		}
		viewHolder.name.setText(pojo.name);
		viewHolder.days.setText(pojo.days);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time. The listener runs before the flags
				// change, so it still sees the previous selection.
				listener.onItemClick(v, position);
				for (int j = 0; j < data.size(); j++) {
					S_ProCardPojo pojo = data.get(j);
					pojo.isCheck = false;
				}

				// All flags were just cleared, so this toggle always ends with the tapped card set
				// to true.
				data.get(position).isCheck = !data.get(position).isCheck;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * index must be within the list; if it is out of range, get throws after every flag has
	 * already been cleared.
	 */
	public void setItemCheck(int index) {
		for (int j = 0; j < data.size(); j++) {
			data.get(j).isCheck = false;
		}
		data.get(index).isCheck = true;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public MagicTextView name;
		public MagicTextView days;
		public LinearLayout layout;

		public ViewHolder(View itemView) {
			super(itemView);

			name = (MagicTextView) itemView.findViewById(R.id.name);
			days = (MagicTextView) itemView.findViewById(R.id.days);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
		}
	}
}

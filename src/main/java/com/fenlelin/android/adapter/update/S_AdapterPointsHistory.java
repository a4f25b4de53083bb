/*
 * Shows the points order history, one row per entry in the shared list. Each row gets a number
 * that counts from 1, the creation time, and a status label and color. It then shows either the
 * credit count, for completed orders with status 1, or a query button that calls
 * S_HttpMode.getMobileSingleQuery with the order number. Rows are recycled through a holder kept
 * in the view tag.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_PointsPojo;
import com.fenlelin.android.util.update.S_HttpMode;

import java.util.List;

public class S_AdapterPointsHistory extends BaseAdapter {
	private List<S_PointsPojo> date;
	private Context context;

	public S_AdapterPointsHistory(Context context, List<S_PointsPojo> date) {
		this.context = context;
		this.date = date;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below can capture this row's order.
		final S_PointsPojo pojo = date.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.s_item_points_history, null);
			holder = new Holder();
			holder.numbers = (MagicTextView) convertView.findViewById(R.id.numbers);
			holder.time = (MagicTextView) convertView.findViewById(R.id.time);
			holder.state = (MagicTextView) convertView.findViewById(R.id.state);
			holder.count = (MagicTextView) convertView.findViewById(R.id.count);
			holder.checkBtn = (LButton) convertView.findViewById(R.id.checkBtn);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Counts from 1: position 0 shows 1.
		holder.numbers.setText((position + 1) + "");
		holder.time.setText(pojo.createdTime + "");
		// Only status 1 counts as success, in red; every other value gets the awaiting-payment
		// label in green.
		holder.state.setText(pojo.orderStatus == 1 ? "成功" : "待付款");
		holder.state.setTextColor(pojo.orderStatus == 1 ? Color.parseColor("#FC6868") : Color.parseColor("#32BEA6"));
		holder.count.setText(pojo.credits + "\t积分");

		// 若为未付款 可点前一个查询接口
		if (pojo.orderStatus == 1) {
			holder.checkBtn.setVisibility(View.GONE);
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.checkBtn.setVisibility(View.VISIBLE);
			holder.count.setVisibility(View.GONE);
		}

		// 查询接口
		holder.checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				S_HttpMode.getMobileSingleQuery(context, pojo.orderNo);
			}
		});

		return convertView;
	}

	static class Holder {
		MagicTextView numbers;
		MagicTextView time;
		MagicTextView state;
		MagicTextView count;
		LButton checkBtn;

	}

}

/*
 * Fixed grid of nine cells for the holdings screen. resIds and descs are parallel arrays: index i
 * gives both the icon and the label of cell i. getCount follows resIds while getView and getItem
 * index descs, so the two arrays must keep the same length. getItem returns the label.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;

/**
 * The nine function cells of the holdings screen; the cell order is the position order that
 * S_HoldPositionActivity's item click handles.
 */
public class S_HoldPsoitionAdapter extends BaseAdapter {

	/**
	 * Adding or moving a cell here also means changing descs at the same index.
	 */
	private int[] resIds = { R.drawable.s_hold_position01, R.drawable.s_hold_position02,
			R.drawable.s_hold_position03, R.drawable.s_hold_position04, R.drawable.s_hold_position05,
			R.drawable.s_hold_position06, R.drawable.s_hold_position07, R.drawable.s_hold_position08,
			R.drawable.s_hold_position09 };
	private String[] descs = { "收益分析", "实盘排名", "历史持仓", "交易", "买卖记录", "银证转账", "账户体检", "回忆录", "设置" };
	private Context context;
	private int type;

	public S_HoldPsoitionAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return resIds.length;
	}

	@Override
	public Object getItem(int position) {
		return descs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_imge_text, null);
		}
		((ImageView) convertView.findViewById(R.id.img_function)).setImageResource(resIds[position]);
		// The icon view of item_imge_text is hidden in every cell, so only img_function and
		// txt_desc show.
		convertView.findViewById(R.id.icon).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.txt_desc)).setText(descs[position]);
		return convertView;
	}
}

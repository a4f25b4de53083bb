/*
 * Lists held securities, showing each one's name, symbol, market price, market value, and profit
 * or loss with an up or down icon. Rows are recycled through a holder kept in each row's tag, and
 * every field is recomputed from the position record on each bind.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPosition extends BaseAdapter {
	Context context;
	ArrayList<PositionPojo> listPosition;

	public AdapterPosition(Context context,
			ArrayList<PositionPojo> listPosition) {
		this.context = context;
		this.listPosition = listPosition;
	}

	@Override
	public int getCount() {
		// The list is read without a null check, so it must be non-null.
		return listPosition.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listPosition.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_his_position, null);
			holder = new Holder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_symbol = (TextView) convertView
					.findViewById(R.id.txt_symbol);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txt_yingkui = (TextView) convertView
					.findViewById(R.id.txt_yingkui);
			holder.txt_market_price = (TextView) convertView
					.findViewById(R.id.txt_market_price);
			holder.img_yingkui = (ImageView) convertView
					.findViewById(R.id.img_yingkui);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PositionPojo posSecurtity = listPosition.get(position);
		holder.txt_name.setText(posSecurtity.name);
		holder.txt_symbol.setText(posSecurtity.getNumberSymbol());
		holder.txt_price.setText(posSecurtity.marketPrice + "");
		// profit/loss: unrealized gain on the held quantity plus realized profit
		float yingkui = (float) ((posSecurtity.marketPrice - posSecurtity.buyCost)
				* posSecurtity.nowQuantity + posSecurtity.happenProfitValue);
		// For example, a market price of 10.5, a cost of 10, 200 shares held and 30 realized gives
		// 0.5 × 200 + 30 = 130, shown with the up icon.
		holder.txt_yingkui.setText(NumberUtil.keepDecimalString(yingkui, 1));
		// Zero does not count as positive, so a break-even position shows the down icon.
		if (yingkui>0) {
			holder.img_yingkui.setBackgroundResource(R.drawable.icon_up_s);
		} else {
			holder.img_yingkui.setBackgroundResource(R.drawable.icon_down_s);
		}
		// The int cast truncates the market value toward zero, so 12.25 × 3 = 36.75 shows as 36.
		holder.txt_market_price.setText((int) (posSecurtity.marketPrice*posSecurtity.nowQuantity) + "");
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class Holder {
		TextView txt_name, txt_symbol, txt_price, txt_yingkui, txt_market_price;
		ImageView img_yingkui;
	}
}

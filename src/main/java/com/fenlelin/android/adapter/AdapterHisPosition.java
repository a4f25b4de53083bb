/*
 * Shows held positions as rows with a name, a symbol, the total quantity, the profit value, an up
 * or down icon and the buy cost. Money values are formatted to two decimal places with NumberUtil.
 * The position list may be null, which simply gives an empty list.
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

public class AdapterHisPosition extends BaseAdapter {

	Context context;
	ArrayList<PositionPojo> listPosition;

	public AdapterHisPosition(Context context,ArrayList<PositionPojo> listpositionpojo) {
		this.context = context;
		this.listPosition = listpositionpojo;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are shown.
		return listPosition == null ? 0 : listPosition.size();
	}

	@Override
	public Object getItem(int position) {
		return listPosition.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_his_position, null);
			holder = new Holder();
			holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_symbol=(TextView)convertView.findViewById(R.id.txt_symbol);
			// The quantity goes into the view with id txt_price, and the buy cost goes into
			// txt_market_price.
			holder.txt_quantity=(TextView)convertView.findViewById(R.id.txt_price);
			holder.txt_yingkui=(TextView)convertView.findViewById(R.id.txt_yingkui);
			holder.txt_buy_cost=(TextView)convertView.findViewById(R.id.txt_market_price);
			holder.img_yingkui=(ImageView)convertView.findViewById(R.id.img_yingkui);
			 
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PositionPojo posSecurtity = listPosition.get(position);
		holder.txt_name.setText(posSecurtity.name);
		holder.txt_symbol.setText(posSecurtity.getNumberSymbol());
		holder.txt_quantity.setText(posSecurtity.totalQuantity+"");
		// Formats to two decimals, so 12.345 shows with two digits after the point.
		holder.txt_yingkui.setText(NumberUtil.keepDecimalString(posSecurtity.happenProfitValue, 2));
		// Only a strictly positive profit gets the up icon; zero and losses both get the down
		// icon.
		if (posSecurtity.happenProfitValue > 0) {
			holder.img_yingkui.setBackgroundResource(R.drawable.icon_up_s);
		}
		else{
			holder.img_yingkui.setBackgroundResource(R.drawable.icon_down_s);
		}
		holder.txt_buy_cost.setText(NumberUtil.keepDecimalString(posSecurtity.buyCost, 2));
		return convertView;
	}

	static class Holder {
		TextView  txt_name,
				  txt_symbol,
				  txt_quantity,
				  txt_yingkui,
				  txt_buy_cost;
	           ImageView img_yingkui;
	}
}

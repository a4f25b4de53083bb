/*
 * Binds a list of PositionPojo holdings to rows of the item_now_position layout for a ListView.
 * getView inflates a row once, keeps its nine text views in a ViewHolerAbove stored as the view's
 * tag, and reuses that holder when the list recycles the row. Each bind copies the position's
 * figures into the views. It also passes a driving value to S_ModeTools.setTextViewColor so that
 * each view's color follows that figure.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.update.S_ModeTools;

import java.util.List;

public class AdapterNowPositionlist extends BaseAdapter {
	
	/**
	 * The list is held by reference, so changes to the caller's list show up after
	 * notifyDataSetChanged. getCount reads its size directly, so it must not be null.
	 */
	List<PositionPojo> data;
	Context context;
	
	public static class ViewHolerAbove{
		TextView 	txt_name;
		TextView	txt_symbol;
		TextView	txt_price;
		TextView	txt_float_rate;
		TextView	turnover_rate;
		TextView	yktop;
		TextView	ykbot;
		TextView	txt_amount;
		TextView	txt_profit;
	}
	
	public AdapterNowPositionlist(Context context, List<PositionPojo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		ViewHolerAbove holder;
		if (convertView == null) {
			holder = new ViewHolerAbove();
			// Passing the parent with attachToRoot false lets the row take its layout params from
			// the list without being added to it; the ListView adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_now_position, parent,false);
			holder.txt_name 	= (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_symbol 	= (TextView) convertView.findViewById(R.id.txt_symbol);
			holder.txt_price 	= (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_float_rate 	= (TextView) convertView.findViewById(R.id.txt_float_rate);
			holder.turnover_rate 	= (TextView) convertView.findViewById(R.id.txt_turnover_rate);
			holder.yktop 		= (TextView) convertView.findViewById(R.id.yktop);
			holder.ykbot 		= (TextView) convertView.findViewById(R.id.ykbot);
			holder.txt_amount 		= (TextView) convertView.findViewById(R.id.txt_amount);
			holder.txt_profit 		= (TextView) convertView.findViewById(R.id.txt_profit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolerAbove) convertView.getTag();
		}
		final PositionPojo pos=data.get(position);
		holder.txt_name.setText(pos.name);
		holder.txt_symbol.setText(pos.getNumberSymbol());
		// yktop is colored by floatProfit, ykbot by rate, and both price views by floatRate, so
		// each color follows a different field.
		holder.yktop.setText(pos.floatProfit+"");
		S_ModeTools.setTextViewColor(pos.floatProfit, holder.yktop);
		
		holder.ykbot.setText(pos.rate+"%");
		S_ModeTools.setTextViewColor(pos.rate, holder.ykbot);
		
		holder.txt_price.setText(pos.price+"");
		holder.txt_float_rate.setText(pos.floatRate+"%");
		
		holder.txt_amount.setText(pos.totalQuantity+"");
		// The value is marketPrice times nowQuantity, passed through NumberUtil.keepDecimalDouble
		// with 1 and then made positive. For example, 12.5 × 200 gives 2500, and a negative
		// product shows without its sign.
		holder.txt_profit.setText(Math.abs(NumberUtil.keepDecimalDouble(pos.marketPrice*pos.nowQuantity,1))+"");
		
		S_ModeTools.setTextViewColor(pos.floatRate, holder.txt_price);
		S_ModeTools.setTextViewColor(pos.floatRate, holder.txt_float_rate);
		return convertView;
	}
}

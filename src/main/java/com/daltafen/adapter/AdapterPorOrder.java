/*
 * Binds a list of orders to list rows and reuses row views through a tagged holder. Each row shows
 * name, symbol, price, amount, a type label and a two-line time. The type string is mapped to a
 * fixed Chinese label, and any type not listed falls back to the BUY label.
 */
package com.daltafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.pojo.OrderPojo;
import com.fenlelin.android.R;

import java.util.ArrayList;

public class AdapterPorOrder extends BaseAdapter{
	Context context;
	ArrayList<OrderPojo> listOrder;
	
	public AdapterPorOrder(Context context,ArrayList<OrderPojo> listOrder) {
		this.context = context;
		this.listOrder = listOrder;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return listOrder == null ? 0 : listOrder.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrder.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position and does not stay with the order if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows inflate the layout and cache their six text views. Recycled rows take the
		// holder back from their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_por_order, null);
			holder = new Holder();
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_symbol = (TextView)convertView.findViewById(R.id.txt_symbol);
			holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
			holder.txt_quantity = (TextView)convertView.findViewById(R.id.txt_quantity);
			holder.txt_type = (TextView)convertView.findViewById(R.id.txt_type);
			holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		OrderPojo order = listOrder.get(position);
		holder.txt_name.setText(order.name);
		holder.txt_symbol.setText(order.getNumberSymbol());
		holder.txt_price.setText(order.price+"");
		holder.txt_quantity.setText(order.amount+"");
		
		// The match uses equals, so it is case-sensitive and order.type must not be null. Each
		// known code gets its own label.
		if(order.type.equals("BUY")){
			holder.txt_type.setText("买入");
		}else if(order.type.equals("SELL")){
			holder.txt_type.setText("卖出");
		}else if(order.type.equals("LONGBUY")){
			holder.txt_type.setText("融资买入");
		}else if(order.type.equals("LONGSELL")){
			holder.txt_type.setText("卖券还款");
		}else if(order.type.equals("DIVIDEND")){
			holder.txt_type.setText("分红");
		}else if(order.type.equals("ALLOTBUY")){
			holder.txt_type.setText("配股");
		}else if(order.type.equals("BONUSBUY")){
			holder.txt_type.setText("送股");
		}else if(order.type.equals("SHORTBUY")){
			holder.txt_type.setText("买券还款");
		}else if(order.type.equals("SHORTSELL")){
			holder.txt_type.setText("融券卖出");
		}else{
			// Any other code, such as a lowercase "buy", shows the same label as BUY.
			holder.txt_type.setText("买入");
		}
		
		// The time text comes ready-formatted from the order.
		holder.txt_time.setText(order.getTwoLineTime());
		return convertView;
	}

	/**
	 * Holds one row's views so that rebinding skips the view lookups.
	 */
	static class Holder{
		TextView txt_name,txt_symbol,txt_price,
		txt_quantity,txt_type,txt_time;
	}
}

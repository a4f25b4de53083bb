/*
 * Lists cash-flow entries in item_cashflow rows with a type label, an amount, total assets and a
 * date. The amount's sign is dropped and shown by colour instead, and the label and the colour are
 * chosen by separate checks on cashFlowType.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterCashFlow extends BaseAdapter {

	Context context;
	ArrayList<CashFlowPojo> listCash;

	/**
	 * The list comes first and the context second, the reverse of the other adapters'
	 * constructors.
	 */
	public AdapterCashFlow(ArrayList<CashFlowPojo> listCash, Context context) {
		this.context = context;
		this.listCash = listCash;
	}

	@Override
	public int getCount() {
		return listCash==null?0:listCash.size();
	}

	@Override
	public Object getItem(int position) {
		return listCash.get(position);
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
					R.layout.item_cashflow, null);
			holder = new Holder();
			
			holder.txt_type = (TextView) convertView
					.findViewById(R.id.txt_trade_type);
			holder.txt_money = (TextView) convertView
					.findViewById(R.id.txt_buy_price);
			holder.txt_assets = (TextView) convertView
					.findViewById(R.id.txt_quantity);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_riqi);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CashFlowPojo cash = listCash.get(position);
		//赋值
		if (cash.cashFlowType==1) {
			// Type 1 gets the investment2 label; every other value, including 2 and any unknown
			// type, gets gain2.
			holder.txt_type.setText(R.string.investment2);
		}else {
			holder.txt_type.setText(R.string.gain2);
		}
		if (cash.cashFlowType==2) {
			// Only type 2 is red and all others are green, so type 1 reads as investment in green,
			// 2 as gain in red, and an unknown type as gain in green.
			holder.txt_money.setTextColor(Color.RED);
			// Math.abs removes the sign before formatting to 2 decimals, so amounts of -1234.5 and
			// 1234.5 both pass 1234.5 and differ only in colour.
			holder.txt_money.setText(NumberUtil.keepDecimalString(Math.abs(cash.amount), 2));
		}else {
			holder.txt_money.setTextColor(Color.GREEN);
			holder.txt_money.setText(NumberUtil.keepDecimalString(Math.abs(cash.amount), 2));
		}
		holder.txt_assets.setText(NumberUtil.keepDecimalString(cash.totalAssets, 2));
		// happenDate is reformatted by DateUtil with "/" as the separator.
		holder.txt_time.setText(DateUtil.getStringDateByStringDate(cash.happenDate, "/"));
		
		return convertView;
	}

	static class Holder {
		TextView txt_type, txt_money, txt_assets, txt_time;
	}

	

}

/*
 * Shows a trade log in a list, one row per TranLogPojo with trade type, price, quantity, name with
 * symbol, and date. The backing list may mix plain records with SectionTranLog groups. rows()
 * flattens them in order, and getCount and getView both index that flattened list, so positions
 * count records, not groups. What the type and price columns show depends on tranType.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.SectionTranLog;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterSectionTranLog extends BaseAdapter{

	private ArrayList<?> list;
	private Context context;
	
	/** The list holds TranLogPojo rows, or SectionTranLog days whose records are shown in turn. */
	public AdapterSectionTranLog(ArrayList<?> list, Context context){
		this.context=context;
		this.list=list;
	}
	
	/**
	 * Builds a new flat list on each call: a SectionTranLog adds all of its records, any other
	 * element is cast to TranLogPojo and throws ClassCastException if it is not one. Example: [a
	 * section with 2 records, one record] gives 3 rows, and position 2 is the plain record.
	 */
	private ArrayList<TranLogPojo> rows() {
		ArrayList<TranLogPojo> rows = new ArrayList<TranLogPojo>();
		for (Object o : list) {
			if (o instanceof SectionTranLog) {
				rows.addAll(((SectionTranLog) o).list);
			} else {
				rows.add((TranLogPojo) o);
			}
		}
		return rows;
	}

	@Override
	public int getCount() {
		// The count is the flattened size, so an empty section adds no rows.
		return rows().size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_tran_log, null);
			holder=new Holder();
			holder.txt_trade_type=(TextView)convertView.findViewById(R.id.txt_trade_type);
			holder.txt_price=(TextView)convertView.findViewById(R.id.txt_buy_price);
			holder.txt_quantity=(TextView)convertView.findViewById(R.id.txt_quantity);
			holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_riqi=(TextView)convertView.findViewById(R.id.txt_riqi);
			convertView.setTag(holder);
		}else
			holder=(Holder)convertView.getTag();
		
		// Indexes the same flattened list getCount measured, so the position maps to one record
		// inside its section.
		TranLogPojo tran= rows().get(position);
		// The sign is dropped, so a quantity of -200 shows as 200; type 3 overwrites this with "0"
		// below.
		holder.txt_quantity.setText(Math.abs(tran.quantity)+"");
		// Shows the first 10 characters of happenDate; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.txt_riqi.setText(tran.happenDate.subSequence(0, 10));
		holder.txt_name.setText(tran.name+"\n"+tran.symbol);
		// Types 1, 2 and 4 show the absolute tranPrice, type 3 the absolute dealcost, and type 5 a
		// price of "0". Any other value leaves the type and price text from the recycled view.
		switch(tran.tranType){
		case 1: holder.txt_trade_type.setText("买入");
				holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
				break;
		case 2: holder.txt_trade_type.setText("卖出");
				holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
				break;
		case 3: holder.txt_trade_type.setText("分红");
				holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.dealcost), 2));
				holder.txt_quantity.setText("0");
				break;
		case 4: holder.txt_trade_type.setText("配股");
				holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
				break;
		case 5: holder.txt_trade_type.setText("送股");
				holder.txt_price.setText("0");
				break;
		}
		
	return convertView;
	}
	
	
	   static class Holder
		{
			TextView txt_trade_type;
			TextView txt_price;
			TextView txt_quantity;
			TextView txt_name;
			TextView txt_riqi;
		}

}

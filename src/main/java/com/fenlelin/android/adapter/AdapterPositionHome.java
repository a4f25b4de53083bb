/*
 * Binds PositionPojo holdings to rows of item_position_home, each showing name, symbol, market
 * price and one profit figure. initDataView computes that figure and shows it either as an amount
 * or as a percentage, according to showProfit, a single flag shared by all rows. Tapping the
 * figure in any row flips the flag and redraws the whole list, so every row switches mode
 * together. The figure is left-padded with spaces to a measured width so the values line up across
 * rows.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPositionHome extends BaseAdapter{
	
	Context context;
	ArrayList<PositionPojo> listPosition;
	private boolean showProfit=true; //显示盈亏数量
	
	public AdapterPositionHome(Context context, ArrayList<PositionPojo> listPosition) {
		super();
		this.context = context;
		this.listPosition = listPosition;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_position_home, null);
			holder = new Holder();
			holder.txt_name 	 = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_symbol = (TextView) convertView.findViewById(R.id.txt_symbol);
			holder.txt_price 	 = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_data = (TextView) convertView.findViewById(R.id.txt_data);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		PositionPojo pos = listPosition.get(position);
		holder.txt_name.setText(pos.name);
		holder.txt_symbol.setText(pos.getNumberSymbol());
		holder.txt_price.setText(pos.marketPrice+"");
		initDataView(holder.txt_data, pos);
		
		return convertView;
	}
	
	/**
	 * Sets the text, background and click listener of txtData for one position. The listener is
	 * set again on every bind because the view may have been recycled from another row.
	 */
	private void initDataView(TextView txtData,PositionPojo pos){
		String data = "";
		float width;
		// The Paint is used only for measuring at text size 16 and is never drawn with. Widths are
		// compared with the width of "0000.00", or of " 00.0%" in percentage mode.
		Paint p = new Paint();  
		p.setTextSize(16);
		float baseW= p.measureText("0000.00");
		if(showProfit){
			// Profit is market value plus sell proceeds minus total cost. For example, marketPrice
			// 10, nowQuantity 100, sellAmount 200 and totalCost 900 give 1000 + 200 − 900 = 300. A
			// result of zero counts as a gain.
			float yingkui = (float) (pos.marketPrice * pos.nowQuantity+pos.sellAmount - pos.totalCost);
			
			if(yingkui >= 0){
				txtData.setBackgroundResource(R.drawable.selector_color_red);
				data = NumberUtil.keepDecimalString(yingkui, 2);
				//对齐操作
				width = p.measureText(data);  
			    // Prepends one space at a time until the measured text is at least as wide as
			    // baseW, so shorter numbers line up on the right against the widest expected one.
			    // A number already that wide is left unchanged.
			    while(width<baseW){  
			    	data =" "+data;
			    	width = p.measureText(data);
			    }
			    StringBuffer temp = new StringBuffer("+  ");
			    temp.append(data);
				txtData.setText(temp.toString());
			}else{
				txtData.setBackgroundResource(R.drawable.selector_color_green);
				// The negated value is formatted so that the sign comes only from the "-  " prefix
				// and never from the number itself.
				data = NumberUtil.keepDecimalString(-yingkui, 2);
				//对齐操作
				width = p.measureText(data);  
			    while(width<baseW){  
			    	data =" "+data;
			    	width = p.measureText(data);
			    }
			    StringBuffer temp = new StringBuffer("-  ");
			    temp.append(data);
				txtData.setText(temp.toString());
			}
		}else{
			baseW= p.measureText(" 00.0%");
			float yingkui = (float) (pos.marketPrice * pos.nowQuantity+pos.sellAmount - pos.totalCost);
			float rate = 0;
			// The rate is the absolute percentage of profit over cost; 300 over 900 gives 33.33.
			// With zero total cost it stays 0 instead of dividing by zero.
			if(pos.totalCost != 0){
				rate= Math.abs((float) (100 * yingkui / pos.totalCost));
			}
			if(yingkui >= 0){
				txtData.setBackgroundResource(R.drawable.selector_color_red);
				data = NumberUtil.keepDecimalString(rate, 2);
				//对齐操作
				width = p.measureText(data);  
			    while(width<baseW){  
			    	data =" "+data;
			    	width = p.measureText(data);
			    }
			    StringBuffer temp = new StringBuffer("+  ");
			    temp.append(data+"%");
				txtData.setText(temp.toString());
			}else{
				txtData.setBackgroundResource(R.drawable.selector_color_green);
				data = NumberUtil.keepDecimalString(rate, 2);
				//对齐操作
				width = p.measureText(data);  
			    while(width<baseW){  
			    	data =" "+data;
			    	width = p.measureText(data);
			    }
			    StringBuffer temp = new StringBuffer("-  ");
			    temp.append(data+"%");
				txtData.setText(temp.toString());
			}
		}
		
		txtData.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showProfit belongs to the adapter, not to the row, so one tap switches the mode
				// for every row on the next bind.
				showProfit = !showProfit;
				notifyDataSetChanged();
			}
		});
		
	} 
	
	static class Holder{
		TextView txt_name;
		TextView txt_symbol;
		TextView txt_price;
		TextView txt_data;
	}
}

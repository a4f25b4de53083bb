/*
 * Shows closed or past positions with a name, a symbol, the profit amount, the profit percentage,
 * the price and the float rate. The profit is computed as marketPrice × nowQuantity + sellAmount −
 * totalCost. Both helper methods compute it the same way, and S_ModeTools colours each text by the
 * sign of the value it is given. The price and float-rate texts are set inside initykbot, and
 * getView colours them afterwards from floatRate.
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

public class AdapterHistoryPositionlist extends BaseAdapter {

	Context context;
	 List<PositionPojo> data;
	 


	public AdapterHistoryPositionlist( Context context,List<PositionPojo> data) {
	
		this.context=context;
		this.data=data;
				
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
		ViewHolerAbove viewHolerAbove;
		if(convertView==null){
			viewHolerAbove=new ViewHolerAbove();
			// Inflating with the parent and attachToRoot false lets the row take layout params
			// from the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_history_position, parent, false);
			
			viewHolerAbove.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolerAbove.txt_symbol = (TextView) convertView.findViewById(R.id.txt_symbol);
			viewHolerAbove.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			viewHolerAbove.txt_float_rate = (TextView) convertView.findViewById(R.id.txt_float_rate);
			viewHolerAbove.turnover_rate=(TextView)convertView.findViewById(R.id.txt_turnover_rate);
			viewHolerAbove.yktop=(TextView)convertView.findViewById(R.id.yktop);
			viewHolerAbove.ykbot=(TextView)convertView.findViewById(R.id.ykbot);
			convertView.setTag(viewHolerAbove);
		}else {
			viewHolerAbove=(ViewHolerAbove)convertView.getTag();
		}
		
		
		PositionPojo pos=data.get(position);
		
		viewHolerAbove.txt_name.setText(pos.name);// 名字
		viewHolerAbove.txt_symbol.setText(pos.getNumberSymbol()); // 代码
		
		//收益
		inityktop(pos,viewHolerAbove);
		//收益率
		initykbot(pos,viewHolerAbove);
		// The texts for these two views were already written in initykbot; these lines only colour
		// them by the sign of floatRate.
		S_ModeTools.setTextViewColor(pos.floatRate, viewHolerAbove.txt_price);// 现价
		S_ModeTools.setTextViewColor(pos.floatRate, viewHolerAbove.txt_float_rate);// 涨跌幅
		
		return convertView;
	}

	public static class ViewHolerAbove {
		TextView txt_name, txt_symbol;
		TextView txt_price, txt_float_rate;// 现价 涨跌幅
		TextView turnover_rate;// 换手率

		TextView yktop, ykbot;// 盈亏金额，盈亏百分比

	}
	/*
	 * 盈亏金额的显示
	 */
	private void inityktop(PositionPojo pos, ViewHolerAbove viewHolerAbove) { // 盈亏金额=市值*当前数量+卖出金额-总成本

		// Example: marketPrice 10, nowQuantity 100, sellAmount 500 and totalCost 1200 give 1000 +
		// 500 − 1200 = 300, which shows as "+300.00".
		float yingkui = (float) (pos.marketPrice * pos.nowQuantity + pos.sellAmount - pos.totalCost);
		String data = NumberUtil.keepDecimalString(yingkui, 2);
		StringBuffer temp = new StringBuffer();
		// Only a positive value gets an explicit "+"; a negative value shows the minus sign from
		// its own formatting.
		temp.append(yingkui > 0 ? "+" : "");
		temp.append(data);
		viewHolerAbove.yktop.setText(temp.toString());
		S_ModeTools.setTextViewColor(yingkui, viewHolerAbove.yktop);
	}
	/*
	 * 盈亏百分比
	 */
	private void initykbot(PositionPojo pos, ViewHolerAbove viewHolerAbove) { // 盈亏金额*100/总成本
		// Recomputes the same profit as inityktop, so the two must be changed together.
		float yingkui = (float) (pos.marketPrice * pos.nowQuantity + pos.sellAmount - pos.totalCost);

		float rate = 0;
		// A zero total cost would divide by zero, so the rate is shown as 0 instead.
		if (pos.totalCost != 0) {
			// The absolute value is taken because the sign is added separately below. With the
			// example above, 100 × 300 / 1200 = 25, which shows as "+25.00%". A 300 loss shows as
			// "-25.00%".
			rate = Math.abs((float) (100 * yingkui / pos.totalCost));
		} else {
			rate = 0;
		}
		String data = NumberUtil.keepDecimalString(rate, 2);
		StringBuffer temp = new StringBuffer();
		temp.append(yingkui > 0 ? "+" : "-");
		temp.append(data + "%");
		viewHolerAbove.ykbot.setText(temp.toString());
		S_ModeTools.setTextViewColor(yingkui, viewHolerAbove.ykbot);

		// 现价
		viewHolerAbove.txt_price.setText(pos.price + "");
		viewHolerAbove.txt_float_rate.setText(pos.floatRate + "%");

	}

}

/*
 * Binds a list of TranLogPojo trade records to rows of the s_item_pos_tran layout, one row per
 * record. getView keeps the four text views in a Holder stored as the row's tag, then fills in
 * quantity, date, a trade type label and a price. The hideAmount flag, set through isHideAmount,
 * masks the quantity in every row, and setting it redraws the list at once.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPosTranList extends BaseAdapter{
	
	Context 	context;
	ArrayList<TranLogPojo> listTran;
	private boolean hideAmount;
	
	public AdapterPosTranList(Context context, ArrayList<TranLogPojo> listTran) {
		super();
		this.context = context;
		this.listTran = listTran;
	}

	@Override
	public int getCount() {
		return listTran.size();
	}

	@Override
	public Object getItem(int position) {
		return listTran.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the flag and calls notifyDataSetChanged, so visible rows are rebound right away with
	 * or without the masked quantity.
	 */
	public void isHideAmount(boolean hideAmount){
        this.hideAmount = hideAmount;
        notifyDataSetChanged();
    }
	
	static class Holder{
		TextView txt_trade_type;
		TextView txt_price;
		TextView txt_quantity;
		TextView txt_riqi;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.s_item_pos_tran, null);
			holder 				= new Holder();
			holder.txt_trade_type  	= (TextView) convertView.findViewById(R.id.txt_trade_type);
			holder.txt_price  		= (TextView) convertView.findViewById(R.id.txt_buy_price);
			holder.txt_quantity  	= (TextView) convertView.findViewById(R.id.txt_quantity);
			holder.txt_riqi  		= (TextView) convertView.findViewById(R.id.txt_riqi);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		TranLogPojo tran = listTran.get(position);
		// Quantity is shown as its absolute value, so a quantity of -300 appears as 300.
		if(hideAmount){
			holder.txt_quantity.setText("***");
		}else{
			holder.txt_quantity.setText(Math.abs(tran.quantity)+"");
		}
		// Takes the first ten characters of happenDate; a shorter string makes subSequence throw
		// StringIndexOutOfBoundsException.
		holder.txt_riqi.setText(tran.happenDate.subSequence(0, 10));
		
		// Each tranType from 1 to 9 gets its own label. Any other value, including 0, falls to the
		// default and gets the same label as type 1. Prices are always shown as absolute values
		// through NumberUtil.keepDecimalString with 2.
		switch (tran.tranType) {
		case 1:
			holder.txt_trade_type.setText("买入");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 2:
			holder.txt_trade_type.setText("卖出");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 3:
			// Type 3 shows dealcost instead of tranPrice. It also sets quantity to "0" after the
			// masking step above, so this row shows "0" even when hideAmount is true.
			holder.txt_trade_type.setText("分红");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.dealcost), 2));
			holder.txt_quantity.setText("0");
			break;
		case 4:
			holder.txt_trade_type.setText("配股");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 5:
			holder.txt_trade_type.setText("送股");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 6:
			holder.txt_trade_type.setText("融资买入");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 7:
			holder.txt_trade_type.setText("融资卖出");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 8:
			holder.txt_trade_type.setText("买券还券");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		case 9:
			holder.txt_trade_type.setText("融券卖出");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		default:
			holder.txt_trade_type.setText("买入");
			holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
			break;
		}
		return convertView;
	}
}

/*
 * Binds a list of holdings to list rows and reuses row views through a holder stored in each
 * view's tag. One shared flag picks the display mode for every row. In one mode the columns show
 * price, market value and floating profit. In the other they show buy cost, weight and rate.
 * Tapping the value cell of any row flips the flag, redraws the list and reports the new mode to
 * the callback.
 */
package com.daltafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.pojo.HoldingPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPorHolding extends BaseAdapter{
	ArrayList<HoldingPojo> listHoldings;
	Context context;
	/**
	 * Shared by all rows and starts true. True shows price, amount times price and floating
	 * profit; false shows buy cost, weight and rate.
	 */
	private boolean showProfit = true;
	/**
	 * May be null. After each toggle it receives the new mode as 0 or 1.
	 */
	private ICallBack callback;
	private LayoutInflater inflater;
	
	public AdapterPorHolding(Context context,ArrayList<HoldingPojo> listHoldings,ICallBack callback) {
		this.context = context;
		this.listHoldings = listHoldings;
		this.callback = callback;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows.
		return listHoldings == null ? 0 : listHoldings.size();
	}

	@Override
	public Object getItem(int position) {
		return listHoldings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only new rows inflate the layout and look up the six views. Recycled rows reuse the
		// holder saved in their tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_por_holding, null);
			holder = new Holder();
			holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
			holder.txtSymbol = (TextView)convertView.findViewById(R.id.txt_symbol);
			holder.txt02 = (TextView)convertView.findViewById(R.id.txt_02);
			holder.txt03 = (TextView)convertView.findViewById(R.id.txt_03);
			holder.txt04 = (TextView)convertView.findViewById(R.id.txt_04);
			holder.txt05 = (TextView)convertView.findViewById(R.id.txt_05);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		HoldingPojo hold = listHoldings.get(position);
		holder.txtName.setText(hold.name);
		holder.txtSymbol.setText(hold.getNumberSymbol());
		// Usable amount shows in both modes. Only txt02, txt04 and txt05 depend on the flag.
		holder.txt03.setText(hold.usableAmount+"");
		if(showProfit){
			holder.txt02.setText(hold.price+"");
			// Market value is computed here, for example 200 usable at price 12.5 gives 2500
			// before formatting.
			holder.txt04.setText(NumberUtil.keepDecimalStringWan(hold.usableAmount*hold.price, 1));
		}else{
			holder.txt02.setText(NumberUtil.keepDecimalString(hold.buy_cost, 2));
			holder.txt04.setText(hold.weight+"%");
		}
		initValueView(holder.txt05,hold);
		return convertView;
	}
	
	/**
	 * Picks the background from the sign of the shown value: zero or above is red, below zero is
	 * green.
	 */
	private void initValueView(TextView txtValue,HoldingPojo hold){
		if(showProfit){
			if(hold.floatProfit >= 0){
				txtValue.setBackgroundResource(R.drawable.selector_color_red);
			}else{
				txtValue.setBackgroundResource(R.drawable.selector_color_green);
			}
			txtValue.setText(NumberUtil.keepDecimalStringWan(hold.floatProfit, 2));
		}else{
			if(hold.rate >= 0){
				txtValue.setBackgroundResource(R.drawable.selector_color_red);
			}else{
				txtValue.setBackgroundResource(R.drawable.selector_color_green);
			}
			txtValue.setText(NumberUtil.keepDecimalString(hold.rate, 2)+"%");
		}
		// Tapping the value toggles between profit and rate display
		txtValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag belongs to the adapter, so notifyDataSetChanged rebinds every visible
				// row in the new mode, not just the tapped one.
				showProfit = !showProfit;
				notifyDataSetChanged();
				if(callback != null){
					// Sends 0 after switching to profit mode and 1 after switching to rate mode,
					// always with a null first argument.
					if(showProfit)
						callback.result(null, 0);
					else
						callback.result(null, 1);
				}
			}
		});
	}
	
	/**
	 * Caches a row's views so that rebinding a recycled row skips findViewById.
	 */
	static class Holder{
		TextView txtName,txtSymbol,txt02,txt03,txt04,txt05;
	}
}

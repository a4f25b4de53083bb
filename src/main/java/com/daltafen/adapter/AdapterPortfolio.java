/*
 * Binds portfolio entries to rows that show name, description, lived days on a button, a rate
 * percentage and a ring progress bar. The sign of the rate picks red or green for both ring and
 * text. Its magnitude fills the ring, capped at 100. Each time the last position is bound, the
 * callback receives result(null, 0).
 */
package com.daltafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PortfolioPojo;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.view.RoundProgressBar;

import java.util.ArrayList;

public class AdapterPortfolio extends BaseAdapter{
	Context context;
	ArrayList<PortfolioPojo> listPortfolio;
	private ICallBack callBack;
	
	public AdapterPortfolio(Context context,ArrayList<PortfolioPojo> listPortfolio, ICallBack callBack) {
		this.context = context;
		this.listPortfolio = listPortfolio;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters there is no null check here, so the list must be set before
		// the view asks for a count.
		return listPortfolio.size();
	}

	@Override
	public Object getItem(int position) {
		return listPortfolio.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_portfolio, null);
			holder = new Holder();
			holder.txtRate = (TextView)convertView.findViewById(R.id.txt_rate);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_summary = (TextView)convertView.findViewById(R.id.txt_content);
			holder.btnDays = (Button)convertView.findViewById(R.id.btn_days);
			holder.roundBar = (RoundProgressBar)convertView.findViewById(R.id.round_bar);
			// The ring's text and base circle color do not depend on the row, so they are set once
			// per inflated view.
			holder.roundBar.setShowText(false);
			holder.roundBar.setCricleColor(Color.argb(255, 45, 45, 45));
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		PortfolioPojo portfolio = listPortfolio.get(position);
		holder.txt_name.setText(portfolio.name);
		holder.txt_summary.setText(portfolio.desc);
		holder.btnDays.setText(portfolio.livedays+"天");
		if(portfolio.rate >= 0){
			holder.roundBar.setCricleProgressColor(Color.RED);
			holder.txtRate.setTextColor(Color.RED);
			// Positive rates fill the ring directly, for example 37.8 casts to 37. Anything above
			// 100 is held at a full ring.
			if(portfolio.rate > 100){
				holder.roundBar.setProgress(100);
			}else{
				holder.roundBar.setProgress((int)portfolio.rate);
			}
		}else{
			holder.roundBar.setCricleProgressColor(Color.GREEN);
			holder.txtRate.setTextColor(Color.GREEN);
			// Negative rates fill by their magnitude: -12.6 casts to -12 and is negated to 12.
			// Below -100 the ring is full.
			if(portfolio.rate < -100){
				holder.roundBar.setProgress(100);
			}else{
				holder.roundBar.setProgress(-(int)portfolio.rate);
			}
		}
		// The text keeps one decimal and keeps its sign, while the ring only shows the magnitude.
		holder.txtRate.setText(NumberUtil.keepDecimalString(portfolio.rate, 1)+"%");
		
		// Notify the callback once the last row is shown
		if(callBack != null && position == getCount()-1){
			callBack.result(null, 0);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's views, including the ring, for reuse.
	 */
	static class Holder{
		TextView txt_name,txt_summary,txtRate;
		Button btnDays;
		RoundProgressBar roundBar;
	}
}

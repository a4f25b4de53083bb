/*
 * Shows sim_tick rows of time, price and volume, after dropping ticks whose Minute and Now are
 * both zero. The constructor packs the kept ticks into the front of an array of the same size and
 * counts them. getCount returns that count, so rows are requested only for the packed slots.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrovel.fzh.stock.Public;
import com.jalrovel.fzh.stock.bean.sim_tick;
import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class SimTickAdapter extends ArrayAdapter<sim_tick>
{
	private LayoutInflater inflater;
	private sim_tick[] ticks;
	DecimalFormat dfprice;
	private int count = 0;

	public SimTickAdapter(Context context, sim_tick[] ticks, DecimalFormat df)
	{
		super(context, 0, ticks);
		count = 0;
		this.dfprice = df;
		this.inflater = LayoutInflater.from(context);
		if (ticks != null)
		{
			// keep only ticks that carry a time or a price
			sim_tick[] temp = new sim_tick[ticks.length];
			// Keeps the original order: ticks A, empty, B give temp [A, B, null] and a count of 2.
			for (sim_tick t : ticks)
			{
				if (t.Minute != 0 || t.Now != 0)
				{
					temp[count] = t;
					count++;
				}
			}
			this.ticks = temp;
		}

	}

	@Override public int getCount()
	{
		return this.count;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		sim_tick st = this.ticks[position];
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.jcl_sim_tick_item, null);
		}
		// Blanks the three texts for any position past the packed count.
		if (position > count - 1)
		{
			TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) convertView.findViewById(R.id.tv_nowvol);

			tv_min.setText("");
			tv_now.setText("");
			tv_nowvol.setText("");
		}
		else
		{
			TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) convertView.findViewById(R.id.tv_nowvol);
			// The time text comes from Public.getTdxTimeStr, and the price uses the DecimalFormat
			// given to the constructor. The volume is written as a plain number.
			tv_min.setText(Public.getTdxTimeStr(st.Minute));
			tv_now.setText(dfprice.format(st.Now));
			tv_nowvol.setText(st.NowVol + "");
		}

		return convertView;
	}

}

/*
 * Fills jcl_stock_hot_item rows from StockHotItem entries, each with a name, two change texts, a
 * second name and a price, all used as given strings. Each row's holder keeps the text colours the
 * layout had when it was inflated. This lets getView turn rows past index 2 green and give rows 0
 * to 2 their original colours back, even when a recycled view was green before. setData swaps the
 * list and refreshes it.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovel.fzh.entity.StockHotItem;
import com.fenlelin.android.R;

import java.util.List;

public class StockHotAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<StockHotItem> items;

	public StockHotAdapter(Context context, List<StockHotItem> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Replaces the list by reference and asks the list view to redraw.
	 */
	public void setData(List<StockHotItem> items)
	{
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		StockHotItem entity = items.get(position);
		StockItemHolder viewHolder = null;

		if (view == null)
		{
			view = inflater.inflate(R.layout.jcl_stock_hot_item, null);
			viewHolder = new StockItemHolder();
			viewHolder.bkname = (TextView) view.findViewById(R.id.bk_name);
			viewHolder.bkzdf = (TextView) view.findViewById(R.id.bk_zdf);
			viewHolder.gpname = (TextView) view.findViewById(R.id.gp_name);
			viewHolder.gpzdf = (TextView) view.findViewById(R.id.gp_zdf);
			viewHolder.gpprice = (TextView) view.findViewById(R.id.gp_price);
			// Captured once per inflated view, before any setTextColor call, so these stay the
			// layout's own colours.
			viewHolder.bkzdfColors = viewHolder.bkzdf.getTextColors();
			viewHolder.gpzdfColors = viewHolder.gpzdf.getTextColors();
			viewHolder.gppriceColors = viewHolder.gpprice.getTextColors();
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (StockItemHolder) view.getTag();
		}

		// Rows past index 2 turn green; rows 0 to 2 get back the colours set by the layout.
		if (position > 2)
		{
			viewHolder.bkzdf.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.gpzdf.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.gpprice.setTextColor(context.getResources().getColor(R.color.green));
		}
		else
		{
			viewHolder.bkzdf.setTextColor(viewHolder.bkzdfColors);
			viewHolder.gpzdf.setTextColor(viewHolder.gpzdfColors);
			viewHolder.gpprice.setTextColor(viewHolder.gppriceColors);
		}

		// A null entry leaves the texts from the view's previous row in place; only the colours
		// above are updated.
		if (entity != null)
		{
			String name = entity.getBkname();
			// A null or empty name becomes an empty string; any other name has its surrounding
			// whitespace trimmed.
			if (!TextUtils.isEmpty(name))
			{
				viewHolder.bkname.setText(name.trim());
			}
			else
			{
				viewHolder.bkname.setText("");
			}

			viewHolder.gpname.setText(entity.getGpname());
			viewHolder.bkzdf.setText(entity.getBkzdf());
			viewHolder.gpzdf.setText(entity.getGpzdf());
			viewHolder.gpprice.setText(entity.getGpprice());
		}

		return view;
	}

	class StockItemHolder
	{
		public TextView bkname;
		public TextView bkzdf;
		public TextView gpname;
		public TextView gpzdf;
		public TextView gpprice;
		public ColorStateList bkzdfColors;
		public ColorStateList gpzdfColors;
		public ColorStateList gppriceColors;
	}
}

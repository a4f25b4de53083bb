/*
 * Binds StockItem entries to jcl_stock_zs_item rows: four texts are copied as given, and the
 * background is chosen by the sign of getZdf. Views are inflated once and their holder is kept in
 * the tag, and setData swaps the list and refreshes it.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovel.fzh.entity.StockItem;
import com.fenlelin.android.R;

import java.util.List;

public class StockItemAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<StockItem> items;

	public StockItemAdapter(Context context, List<StockItem> items)
	{
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override public int getCount()
	{
		// A null list reports zero rows, so setData(null) shows an empty list.
		return items != null ? items.size() : 0;
	}

	@Override public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	public void setData(List<StockItem> items)
	{
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override public View getView(int position, View view, ViewGroup parent)
	{
		StockItem entity = items.get(position);
		StockItemHolder viewHolder = null;

		if (view == null)
		{
			view = inflater.inflate(R.layout.jcl_stock_zs_item, null);
			viewHolder = new StockItemHolder();
			viewHolder.stockNameTv = (TextView) view.findViewById(R.id.stock_name);
			viewHolder.stockPriceTv = (TextView) view.findViewById(R.id.stock_price);
			viewHolder.stockChaTv = (TextView) view.findViewById(R.id.stock_cha);
			viewHolder.stockZfTv = (TextView) view.findViewById(R.id.stock_zf);
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.item_bg_layout);

			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (StockItemHolder) view.getTag();
		}

		// A null entry leaves the recycled view's texts and background from whatever row it showed
		// before.
		if (entity != null)
		{
			viewHolder.stockNameTv.setText(entity.getStockNameTv());
			viewHolder.stockPriceTv.setText(entity.getStockPriceTv());
			viewHolder.stockChaTv.setText(entity.getStockChaTv());
			viewHolder.stockZfTv.setText(entity.getStockZfTv());

			// Zero takes the red style along with positive values; only negative values get the
			// green style.
			if (entity.getZdf() >= 0)
			{
				viewHolder.layout.setBackgroundResource(R.drawable.jcl_bg_red_style);
			}
			else
			{
				viewHolder.layout.setBackgroundResource(R.drawable.jcl_bg_green_style);
			}

		}

		return view;
	}

	class StockItemHolder
	{
		public TextView stockNameTv;
		public TextView stockPriceTv;
		public TextView stockChaTv;
		public TextView stockZfTv;
		public LinearLayout layout;
	}
}

/*
 * Lists StockCode entries in a row layout chosen by the caller, writing each entry's trimmed name
 * and code into search_name and search_code. Each row reuses its holder through the view tag.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovel.fzh.entity.StockCode;
import com.fenlelin.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchStockListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<StockCode> itemData;
	private int itemLayout;

	public SearchStockListAdapter(Context context, List<StockCode> itemDate, int itemLyout)
	{
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = itemLyout;

		// A null or empty list is replaced by a new ArrayList, so getCount and clearList have a
		// list to work on after construction.
		if (itemDate != null && itemDate.size() > 0)
		{
			this.itemData = itemDate;
		}
		else
		{
			this.itemData = new ArrayList<StockCode>();
		}
	}

	public void setItemData(List<StockCode> items)
	{
		this.itemData = items;
	}

	/**
	 * Empties the held list in place, and sends no notifyDataSetChanged. When that is the list
	 * passed in, the caller's list is emptied too.
	 */
	public void clearList()
	{
		this.itemData.clear();
	}

	@Override public int getCount()
	{
		return itemData.size();
	}

	@Override public Object getItem(int position)
	{
		return itemData.get(position);
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	@Override public View getView(int position, View itemView, ViewGroup viewGroup)
	{
		ItemView view;

		if (itemView == null)
		{
			itemView = inflater.inflate(itemLayout, null);
			view = new ItemView();
			view.name = (TextView) itemView.findViewById(R.id.search_name);
			view.code = ((TextView) itemView.findViewById(R.id.search_code));

			itemView.setTag(view);
		}
		else
		{
			view = (ItemView) itemView.getTag();
		}

		StockCode entity = itemData.get(position);
		view.name.setText(entity.getName().trim());
		view.code.setText(entity.getCode().trim());

		return itemView;
	}

	class ItemView
	{
		TextView code;
		TextView name;
	}
}

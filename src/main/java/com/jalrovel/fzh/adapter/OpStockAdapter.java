/*
 * Binds an array of sim_hqinfo quotes to jcl_list_stock_item rows that show code, name, price and
 * a percentage against a base price. For each row, getView gets a digit flag through EGetData and
 * computes the difference and percentage from Now and a base. The base is element 4 of Sellp when
 * setcode is above 1, and Close otherwise. The row mode given to setDate decides whether rows are
 * coloured. The sort settings are static, so every instance reads and writes the same pair.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class OpStockAdapter extends BaseAdapter
{
	public static final int SORT_TYPE_ASC = 1;
	public static final int SORT_TYPE_DESC = 0;
	public static final int SORT_TIME = 1;
	/**
	 * Static, so it is shared by every OpStockAdapter instance and outlives any one adapter.
	 */
	private static int sortType;
	private static int sortColumn;
	private LayoutInflater inflater;
	private sim_hqinfo[] hqinfo;
	private sim_hqinfo m_Hq;
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Row mode set by setDate: 0 turns on colouring and the recording of column.hg, and any other
	 * value skips both. It stays 0 until setDate is first called.
	 */
	private int type;

	private int upColor = CONST.REDCOLOR;
	private int downColor = CONST.GREENCOLOR;

	/**
	 * Price pattern, reassigned per row from xsflag and kept in this field. A row whose flag falls
	 * outside 0 to 3 reuses the pattern left by the row bound before it.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat dfzf = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();
	private float zd;
	private float zf;
	private short xsflag = 2;

	public static int getSortType()
	{
		return sortType;
	}

	public static void setSortType(int sortType)
	{
		OpStockAdapter.sortType = sortType;
	}

	public static int getSortColumn()
	{
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn)
	{
		OpStockAdapter.sortColumn = sortColumn;
	}

	public OpStockAdapter(Context context, sim_hqinfo[] hqinfo)
	{
		this.hqinfo = hqinfo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override public int getCount()
	{
		return hqinfo == null ? 0 : hqinfo.length;
	}

	@Override public Object getItem(int position)
	{
		return hqinfo == null ? null : hqinfo[position];
	}

	@Override public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Leaves a one-element array holding null. getCount then reports 1, and getView returns that
	 * row without setting any text.
	 */
	public void clearData()
	{
		hqinfo = new sim_hqinfo[1];
	}

	/**
	 * Does not call notifyDataSetChanged, so the list shows the new array only after the caller
	 * notifies it.
	 */
	public void setDate(sim_hqinfo[] hqs, int type)
	{
		this.hqinfo = hqs;
		this.type = type;
	}

	@Override public View getView(int index, View view, ViewGroup viewgroup)
	{
		TextViewColumn column;
		// Inflates the row and finds its four TextViews once, then keeps them in the view's tag so
		// recycled rows skip findViewById.
		if (view == null)
		{
			view = inflater.inflate(R.layout.jcl_list_stock_item, null);
			column = new TextViewColumn();
			column.name = (TextView) view.findViewById(R.id.stock_name);
			column.code = (TextView) view.findViewById(R.id.stock_code);
			column.price = (TextView) view.findViewById(R.id.stock_price);
			column.amout = (TextView) view.findViewById(R.id.stock_amout);
			view.setTag(column);
		}
		else
		{
			column = (TextViewColumn) view.getTag();
		}

		if (hqinfo != null)
		{
			m_Hq = hqinfo[index];

			if (m_Hq != null)
			{
				// Only type 0 colours the row and records the bound quote; other types compute
				// change and digit count without colouring.
				if (type == 0)
				{
					column.hg = m_Hq;

					mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
					xsflag = mEgetData.GetXSFlag(mSimcodeinfo);

					// A base of zero or below gives 0 instead of dividing. Example: Now 10.5 and a
					// base of 10 give 0.5 and 5.0, shown as 5.00%.
					if (m_Hq.setcode > 1)
					{
						zd = m_Hq.Now - m_Hq.Sellp[4];
						if (m_Hq.Sellp[4] * 100 > 0)
							zf = zd / m_Hq.Sellp[4] * 100;
						else
							zf = 0;
					}

					else
					{
						zd = m_Hq.Now - m_Hq.Close;
						zf = zd / m_Hq.Close * 100;
					}

					// A flag from 0 to 3 chooses that many decimal places; for example, 2 formats
					// 12.3456 as 12.35.
					if (xsflag == 0)
						df = new DecimalFormat("#0");
					else if (xsflag == 1)
						df = new DecimalFormat("#0.0");
					else if (xsflag == 2)
						df = new DecimalFormat("#0.00");
					else if (xsflag == 3)
						df = new DecimalFormat("#0.000");

					if (zd > 0.0f)
					{
						column.price.setTextColor(upColor);
						column.amout.setTextColor(upColor);
					}
					else if (zd < 0.0f)
					{
						column.price.setTextColor(downColor);
						column.amout.setTextColor(downColor);
					}
					else
					{
						column.price.setTextColor(Color.BLACK);
						column.amout.setTextColor(Color.BLACK);
					}
					String title = new String(m_Hq.code);
					column.code.setText(title);
					column.name.setText(m_Hq.codeName == null ? "" : m_Hq.codeName);
					if (m_Hq.Now == 0.0f)
					{
						column.amout.setText("--");
						column.price.setText("--");
					}
					else
					{
						column.amout.setText(dfzf.format(zf) + "%");
						column.price.setText(df.format(m_Hq.Now));
					}
				}
				else
				{
					mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
					xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
					// Uses the same base rule as the type 0 branch, folded into one expression.
					float base = m_Hq.setcode > 1 ? m_Hq.Sellp[4] : m_Hq.Close;
					zd = m_Hq.Now - base;
					zf = (m_Hq.setcode > 1 && !(base * 100 > 0)) ? 0 : zd / base * 100;
					if (xsflag >= 0 && xsflag <= 3)
						df = new DecimalFormat(xsflag == 0 ? "#0" : "#0." + "000".substring(0, xsflag));
					String title = new String(m_Hq.code);
					column.code.setText(title);
					column.name.setText(m_Hq.codeName == null ? "" : m_Hq.codeName);
					if (m_Hq.Now == 0.0f)
					{
						column.amout.setText("--");
						column.price.setText("--");
					}
					else
					{
						column.amout.setText(dfzf.format(zf) + "%");
						column.price.setText(df.format(m_Hq.Now));
					}
				}

			}
		}

		return view;
	}

	public class TextViewColumn
	{
		public sim_hqinfo hg;
		TextView code;
		TextView name;
		TextView price;
		TextView amout;
	}
}

/*
 * Binds sim_hqinfo quotes to jcl_list_stock_item rows with code, name, price, percentage and the
 * raw difference. The three numeric columns are coloured by the sign of that difference. For each
 * row, getView asks EGetData for a digit flag, computes the difference from Now and a base price,
 * picks the price pattern and writes the texts. The quote, flag and pattern are kept in instance
 * fields that are reused across rows, and setDate swaps the array and refreshes the list.
 */
package com.jalrovel.fzh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class StockAdapter extends BaseAdapter
{
	public static final int SORT_TYPE_ASC = 1;
	public static final int SORT_TYPE_DESC = 0;
	public static final int SORT_TIME = 1;
	/**
	 * Static, so it is shared by every StockAdapter instance.
	 */
	private static int sortType;
	private static int sortColumn;
	private LayoutInflater inflater;
	private sim_hqinfo[] hqinfo;
	private sim_hqinfo m_Hq;
	private sim_codeinfo mSimcodeinfo;
	private Context context;
	/**
	 * Reassigned per row. A flag outside 0 to 3 leaves the pattern from the row bound before.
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
		StockAdapter.sortType = sortType;
	}

	public static int getSortColumn()
	{
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn)
	{
		StockAdapter.sortColumn = sortColumn;
	}

	public StockAdapter(Context context, sim_hqinfo[] hqinfo)
	{
		this.hqinfo = hqinfo;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return hqinfo == null ? 0 : hqinfo.length;
	}

	@Override
	public Object getItem(int position)
	{
		return hqinfo == null ? null : hqinfo[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Unlike setDate, this does not notify the list. getCount becomes 1, and that row's binding is
	 * skipped because its entry is null.
	 */
	public void clearData()
	{
		hqinfo = new sim_hqinfo[1];
	}

	public void setDate(sim_hqinfo[] hqs)
	{
		this.hqinfo = hqs;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup)
	{
		TextViewColumn column;
		if (view == null)
		{
			view = inflater.inflate(R.layout.jcl_list_stock_item, null);
			column = new TextViewColumn();
			column.name = (TextView) view.findViewById(R.id.stock_name);
			column.code = (TextView) view.findViewById(R.id.stock_code);
			column.price = (TextView) view.findViewById(R.id.stock_price);
			column.amout = (TextView) view.findViewById(R.id.stock_amout);
			column.diff = (TextView) view.findViewById(R.id.stock_diff);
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
				column.hg = m_Hq;

				mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
				xsflag = mEgetData.GetXSFlag(mSimcodeinfo);

				// The base is element 4 of Sellp when setcode is above 1, and Close otherwise.
				// Example: Now 9.5 and Close 10 give -0.5 and -5.0, shown as -5.00% and -0.50 in
				// R.color.green.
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

				if (xsflag == 0)
					df = new DecimalFormat("#0");
				else if (xsflag == 1)
					df = new DecimalFormat("#0.0");
				else if (xsflag == 2)
					df = new DecimalFormat("#0.00");
				else if (xsflag == 3)
					df = new DecimalFormat("#0.000");

				// All three numeric columns share one colour resource: red above zero, green below
				// zero, and white when the difference is exactly zero.
				if (zd > 0.0f)
				{
					column.price.setTextColor(context.getResources().getColor(R.color.red));
					column.amout.setTextColor(context.getResources().getColor(R.color.red));
					column.diff.setTextColor(context.getResources().getColor(R.color.red));
				}
				else if (zd < 0.0f)
				{
					column.price.setTextColor(context.getResources().getColor(R.color.green));
					column.amout.setTextColor(context.getResources().getColor(R.color.green));
					column.diff.setTextColor(context.getResources().getColor(R.color.green));
				}
				else
				{
					column.price.setTextColor(context.getResources().getColor(R.color.white));
					column.amout.setTextColor(context.getResources().getColor(R.color.white));
					column.diff.setTextColor(context.getResources().getColor(R.color.white));
				}

				String title = new String(m_Hq.code);
				column.code.setText(title);

				// The difference always uses two decimals, whatever the price flag.
				column.diff.setText(dfzf.format(zd));
				column.name.setText(m_Hq.codeName == null ? "" : m_Hq.codeName);
				// A Now of zero shows -- for price and percentage, while diff still shows the
				// computed difference.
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

		return view;
	}

	public class TextViewColumn
	{
		public sim_hqinfo hg;
		TextView code;
		TextView name;
		TextView price;
		TextView amout;
		TextView diff;
	}
}

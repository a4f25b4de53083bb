/*
 * Binds historical position records to rows under one sticky header, showing name, symbol, cost,
 * quantity and a value cell. The value cell shows either the profit amount or the profit rate,
 * chosen by the adapter-wide showProfit flag. For authorised accounts (isAuthAccount 1), tapping
 * any value cell flips that flag and redraws every row. Other accounts always see the rate and
 * masked quantities. Binding the last row calls the callback, so the callback has to be non-null
 * whenever the list has rows.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/*
 * ****************************************************
 * 组合详情历史持仓
 */
public class S_PorHistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	class Holder {
		TextView txtName, txtSymbol, txtCount, txtBuyCost, txtValue;
	}

	class HeaderViewHolder {
	}

	private final Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PositionPojo> dateList;
	private ICallBack callback;
	private int isAuthAccount;
	/**
	 * Starts true only for authorised accounts; value-cell taps toggle it, and initValueView reads
	 * it for every row.
	 */
	private boolean showProfit = true;

	public S_PorHistoryAdapter(Context context,
			ArrayList<PositionPojo> dateList, ICallBack callback, int isAuthAccount) {

		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.dateList = dateList;
		this.callback = callback;
		this.isAuthAccount = isAuthAccount;
		if (isAuthAccount == 1) {
			showProfit = true;
		} else {
			showProfit = false;
		}
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Inflates the row and caches its views on first use; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_por_his_position, null);
			holder = new Holder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtSymbol = (TextView) convertView
					.findViewById(R.id.txt_symbol);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.txt_count);
			holder.txtValue = (TextView) convertView
					.findViewById(R.id.txt_value);
			holder.txtBuyCost = (TextView) convertView
					.findViewById(R.id.txt_cost);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PositionPojo pos = dateList.get(position);
		holder.txtName.setText(pos.name + "");
		holder.txtSymbol.setText(pos.getNumberSymbol());
		holder.txtBuyCost.setText(NumberUtil.keepDecimalString(pos.buyCost, 2));
		// Unauthorised accounts see *** instead of the quantity.
		if (isAuthAccount == 1) {
			holder.txtCount.setText(pos.totalQuantity + "");
		} else {
			holder.txtCount.setText("***");
		}

		initValueView(holder.txtValue, pos);
				
		// Called each time the last row is bound, for example position 9 of a list of 10.
		if (position == getCount()-1) {
			callback.result(null, 0);
		}
		return convertView;
	}

	// 返回头布局
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.s_por_header_history,
					parent, false);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// A constant ID puts all rows under one header.
		return 1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Fills the value cell according to showProfit. Zero counts as a gain: a value of 0 gets the
	 * red background, and anything below 0 gets green. For example, a happenProfitValue of -3.5
	 * shows on green as an amount; after a toggle, a totalProfitRate of 12 shows with a % suffix
	 * on red.
	 */
	private void initValueView(final TextView txtValue, final PositionPojo pos) {
		if (showProfit) {
			if (pos.happenProfitValue >= 0) {
				txtValue.setBackgroundResource(R.drawable.selector_color_red);
			} else {
				txtValue.setBackgroundResource(R.drawable.selector_color_green);
			}
			txtValue.setText(NumberUtil.keepDecimalString(pos.happenProfitValue, 2));
		} else {
			if (pos.totalProfitRate >= 0) {
				txtValue.setBackgroundResource(R.drawable.selector_color_red);
			} else {
				txtValue.setBackgroundResource(R.drawable.selector_color_green);
			}
			txtValue
					.setText(NumberUtil.keepDecimalString(pos.totalProfitRate, 2) + "%");
		}
		// The listener is cleared for other accounts so that a recycled view never keeps a toggle
		// listener from an earlier binding.
		if (isAuthAccount == 1) {
			txtValue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is shared by all rows, so one tap switches every row at once.
					showProfit = !showProfit;
					notifyDataSetChanged();
				}
			});
		} else {
			txtValue.setOnClickListener(null);
		}
	}

}

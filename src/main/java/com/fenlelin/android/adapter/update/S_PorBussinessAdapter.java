/*
 * Binds a list of trade-log records to rows under one sticky header, and implements SectionIndexer
 * as a single flat section. getView reuses rows through a Holder stored as the view's tag. It
 * greys out rows whose btnType is 1, hides quantities unless isAuthAccount is 1, turns numeric
 * trade codes into labels and trims the date. Binding the final row fires the optional callback,
 * so a caller can react when the end of the list is reached. The list given to the constructor is
 * kept as the same object, so changes to it appear after notifyDataSetChanged.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/*
 * ****************************************************
 * 组合详情交易记录
 */
public class S_PorBussinessAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Caches the six row TextViews so a recycled row skips findViewById.
	 */
	class Holder {
		TextView txt_name, txt_symbol, txt_price, txt_quantity, txt_trade_type, txt_riqi;
	}

	/**
	 * Empty, because the header layout has no views that get bound.
	 */
	class HeaderViewHolder {
	}

	private final Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<TranLogPojo> dateList;
	private ICallBack callback;
	/**
	 * When this is 1 the quantity is shown; any other value replaces it with asterisks.
	 */
	private int isAuthAccount;

	public S_PorBussinessAdapter(Context context,
			ArrayList<TranLogPojo> dateList, ICallBack callback, int isAuthAccount) {

		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.dateList = dateList;
		this.callback = callback;
		this.isAuthAccount = isAuthAccount;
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
		// The position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// The first use inflates the row and stores the Holder as its tag; later calls get the
		// Holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_por_tranlog, null);
			holder = new Holder();
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_symbol = (TextView) convertView
					.findViewById(R.id.txt_symbol);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txt_quantity = (TextView) convertView
					.findViewById(R.id.txt_quantity);
			holder.txt_trade_type = (TextView) convertView
					.findViewById(R.id.txt_type);
			holder.txt_riqi = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TranLogPojo tran = dateList.get(position);

		// Colours are set in both branches because a recycled row may still carry the other
		// state's colours.
		if (tran.btnType == 1) {
			holder.txt_name.setTextColor(Color.parseColor("#BABEBF"));
			holder.txt_symbol.setTextColor(Color.parseColor("#BABEBF"));
			holder.txt_price.setTextColor(Color.parseColor("#BABEBF"));
			holder.txt_quantity.setTextColor(Color.parseColor("#BABEBF"));
			holder.txt_trade_type.setTextColor(Color.parseColor("#BABEBF"));
			holder.txt_riqi.setTextColor(Color.parseColor("#BABEBF"));
		} else {
			holder.txt_name.setTextColor(Color.parseColor("#000000"));
			holder.txt_symbol.setTextColor(Color.parseColor("#000000"));
			holder.txt_price.setTextColor(Color.parseColor("#000000"));
			holder.txt_quantity.setTextColor(Color.parseColor("#000000"));
			holder.txt_trade_type.setTextColor(Color.parseColor("#000000"));
			holder.txt_riqi.setTextColor(Color.parseColor("#000000"));
		}
		holder.txt_name.setText(tran.name + "");
		holder.txt_symbol.setText(tran.getNumberSymbol());
		// The sign is dropped, so a negative price shows as positive before keepDecimalString
		// formats it with 2.
		holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice), 2));
		if (isAuthAccount == 1) {
			holder.txt_quantity.setText(Math.abs(tran.quantity) + "");
		} else {
			holder.txt_quantity.setText("***");
		}
		

		// Codes 1 to 9 each pick a label; any other code falls back to the label for code 1.
		switch (tran.tranType) {
		case 1:
			holder.txt_trade_type.setText("买入");
			break;
		case 2:
			holder.txt_trade_type.setText("卖出");
			break;
		case 3:
			holder.txt_trade_type.setText("分红");
			break;
		case 4:
			holder.txt_trade_type.setText("配股");
			break;
		case 5:
			holder.txt_trade_type.setText("送股");
			break;
		case 6:
			holder.txt_trade_type.setText("融资买入");
			break;
		case 7:
			holder.txt_trade_type.setText("卖券还款");
			break;
		case 8:
			holder.txt_trade_type.setText("买券还款");
			break;
		case 9:
			holder.txt_trade_type.setText("融券卖出");
			break;
		default:
			holder.txt_trade_type.setText("买入");
			break;
		}
		
		// Shows the first 10 characters of happenDate. A null or shorter date throws and is
		// swallowed, so the field keeps its previous text, which on a recycled row is another
		// record's date.
		try {
			holder.txt_riqi.setText(tran.happenDate.subSequence(0, 10));
		} catch (Exception e) {
		}

		// Fires whenever the last row is bound, for example position 19 of 20, and again each time
		// that row is bound again while scrolling.
		if (callback != null && getCount() == position + 1) {
			callback.result(null, 0);
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.s_por_header_business,
					parent, false);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position gets the same ID, so the whole list sits under a single header.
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

}

/*
 * Backs a ListView of stocks from S_HomePageLastBuyPojo records that the user ticks to follow,
 * plus two other row kinds that only inflate a layout, chosen by each record's viewType. Check
 * state lives in listTick, one TickPlusDrawable per row position, which resetDrawable rebuilds;
 * getView reads and toggles these drawables and colours the name and symbol by their state.
 * Tapping an unchecked row checks it, redraws the list and calls addStocks, which joins every
 * checked row's fullSymbol with commas, sends the result through
 * S_HttpMode.settingMobileFollowStocks and notifies the listeners. addAllStocks sends every symbol
 * without touching check state.
 */
package com.fenlelin.android.adapter.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.TickPlusDrawable;
import com.fenlelin.android.Interface.IListener;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_HomePageLastBuyPojo;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;
import java.util.List;

public class S_StockListByAdapter extends BaseAdapter {

	/**
	 * Notified only when every drawable in listTick is checked.
	 */
	private IListener.addStockListener listener;

	/**
	 * Notified after each addStocks call made with isNeedListener set to true.
	 */
	private IListener.addStockSetResPointListener addStockSetResPointListener;

	private List<S_HomePageLastBuyPojo> pageLastBuyPojo;

	private Activity context;

	/**
	 * Indexed by row position rather than by view, so check state survives view recycling;
	 * resetDrawable fills it with exactly four drawables.
	 */
	private List<TickPlusDrawable> listTick;

	/**
	 * Passed on to settingMobileFollowStocks; stays null until setViewPoint is called.
	 */
	private View txtMsg;

	/**
	 * 0 leaves rows as the user sets them, and any other value makes getView check each unchecked
	 * type-0 row as it binds it.
	 */
	private int state;

	public S_StockListByAdapter(Activity context,
			IListener.addStockListener listener,
			IListener.addStockSetResPointListener addStockSetResPointListener,
			List<S_HomePageLastBuyPojo> pageLastBuyPojo) {
		this.context = context;
		listTick = new ArrayList<TickPlusDrawable>();
		this.listener = listener;
		this.addStockSetResPointListener = addStockSetResPointListener;
		this.pageLastBuyPojo = pageLastBuyPojo;
		resetDrawable();
	}

	// 重置所有状态
	public void resetDrawable() {
		// Clearing first discards all previous check states, so after every call listTick holds
		// four fresh drawables.
		listTick.clear();
		for (int i = 0; i < 4; i++) {
			TickPlusDrawable tickPlusDrawable = new TickPlusDrawable(4,
					Color.parseColor("#ED6961"), Color.parseColor("#47A8EF"),
					Color.WHITE);
			listTick.add(tickPlusDrawable);
		}
	}

	@Override
	public int getCount() {
		return pageLastBuyPojo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 更新状态并刷新列表
	public void notifyState(int state) {
		// Redraws the whole list so the new state reaches every visible row.
		this.state = state;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every viewType a record can carry (0 to 2), because ListView recycles views
		// separately for each type reported by getItemViewType.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		S_HomePageLastBuyPojo item = pageLastBuyPojo.get(position);

		return item.viewType;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		
		int contentType = getItemViewType(position);
		// A Holder is tagged for every new view, even for types 1 and 2 whose fields stay null;
		// ListView hands back a convertView of the same type, so a reused view carries its own
		// kind's holder.
		if (convertView == null) {
			holder = new Holder();
			
			switch (contentType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.s_stock_list_item, null);
				holder = new Holder();
				holder.name = (MagicTextView) convertView.findViewById(R.id.name);
				holder.symbol = (MagicTextView) convertView.findViewById(R.id.symbol);
				holder.checkBov = convertView.findViewById(R.id.checkBox);
				holder.checkLayout = convertView.findViewById(R.id.checkLayout);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.s_item_stock_empty_view, null);
				
				break;
			case 2:  
				convertView = LayoutInflater.from(context).inflate(R.layout.s_item_stock_empty_t_view, null);
				
				break;
			}
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		switch (contentType) {
		case 0:
			final S_HomePageLastBuyPojo pojo = pageLastBuyPojo.get(position);
			holder.name.setText(pojo.stockName);
			holder.symbol.setText(pojo.stockSymbol);
			// The drawable belongs to the position, not the view, so a recycled view shows the
			// check state of the row it is now bound to.
			final TickPlusDrawable tickPlusDrawable = listTick.get(position);
			
			
			holder.checkBov.setBackground(tickPlusDrawable);
			// Checked rows lose their click handler, so tapping can only check a row, never
			// uncheck it.
			if (tickPlusDrawable.getCheckState()) {
				holder.checkLayout.setOnClickListener(null);
			} else {
				holder.checkLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state is checked again at click time because the state branch below
						// may check the drawable after this listener was attached.
						if (!tickPlusDrawable.getCheckState()) {
							tickPlusDrawable.toggle();
							S_StockListByAdapter.this.notifyDataSetChanged(); // 通知更改
							// 必须要再次遍历查出所有有一次加入股票
							addStocks(true);
						}
					}
				});

				// 状态非0时直接勾选
				if (state != 0) {
					// Checking here happens before the colour is chosen below, so the row is drawn
					// checked in this same pass; this path sends no follow request by itself.
					tickPlusDrawable.toggle();
				}

			}
			
			// Checked rows use the blue colour for name and symbol and unchecked rows the red one,
			// matching the drawable's two colours.
			if (tickPlusDrawable.getCheckState()) {
				holder.name.setTextColor(Color.parseColor("#47A8EF"));
				holder.symbol.setTextColor(Color.parseColor("#47A8EF"));
			} else {
				holder.name.setTextColor(Color.parseColor("#ED6961"));
				holder.symbol.setTextColor(Color.parseColor("#ED6961"));
			}
			break;
		case 1:
			break;
		}

		return convertView;
	}

	static class Holder {
		private MagicTextView name;
		private MagicTextView symbol;
		private View checkBov;
		private View checkLayout;
	}

	public void setViewPoint(View txtMsg) {
		// Call before addStocks or addAllStocks so that their requests receive this view instead
		// of null.
		this.txtMsg = txtMsg;
	}

	/**
	 * 遍历查出所有已勾选的股票，一次加入
	 */
	// true时通知监听
	public void addStocks(boolean isNeedListener) {
		// Rebuilt on every call, so all checked stocks are sent again, not only the one just
		// checked; with rows 0 and 2 checked and fullSymbols X and Y, symbols is "X,Y," before the
		// trailing comma is cut.
		String symbols = "";
		int size = 0;
		// Walks listTick rather than the data list, so only the first four positions are
		// considered.
		for (int i = 0; i < listTick.size(); i++) {
			if (listTick.get(i).getCheckState()) {
				size++;
				symbols += pageLastBuyPojo.get(i).fullSymbol + ",";
			}
		}
		if (isNeedListener) {
			if (addStockSetResPointListener != null)
				addStockSetResPointListener.onAddOneFinish();
			// Four of four checked fires onAddFinish; three of four only gets the onAddOneFinish
			// call above.
			if (size == listTick.size()) { // 证明所有股票已加入
				if (listener != null)
					listener.onAddFinish();
			}
		}

		// Nothing is sent when no row is checked; otherwise the trailing comma is removed first.
		if (!S_StringUtils.isNil(symbols)) {
			symbols = symbols.substring(0, symbols.length() - 1);
			S_HttpMode.settingMobileFollowStocks(context, symbols, txtMsg);
		}
	}

	// 加入全部股票
	public void addAllStocks() {
		String symbols = "";
		// Takes every record regardless of check state or viewType, and leaves the drawables
		// unchanged.
		for (int i = 0; i < pageLastBuyPojo.size(); i++) {
			symbols += pageLastBuyPojo.get(i).fullSymbol + ",";
		}
		if (!S_StringUtils.isNil(symbols)) {
			symbols = symbols.substring(0, symbols.length() - 1);
			S_HttpMode.settingMobileFollowStocks(context, symbols, txtMsg);
		}
	}
}

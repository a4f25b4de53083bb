/*
 * Binds a list of watchlist entries to list rows and deletes entries once the server confirms.
 * getView reuses rows through a holder kept in the view tag, shows price, change and turnover as
 * text, and colors the change through S_ModeTools. deleteWatchlist shows a loading overlay and
 * sends the delete command on a background task. Its completion callback removes the row by index
 * only when the reply is SUCCESS, and it dismisses the overlay on every outcome. The list passed
 * to the constructor is kept by reference, so removals here change the caller's list too.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.update.S_ModeTools;

import java.util.List;

import libs.umeng.UmengUtil;

public class AdapterWatchlist extends BaseAdapter {

	Context mContext;
	/**
	 * Backing list held by reference: getCount and getView read it, and deleteWatchlist removes
	 * from it.
	 */
	private List<S_WatchlistPojo> date;

	public AdapterWatchlist(Context context, List<S_WatchlistPojo> date) {
		mContext = context;
		this.date =date;
	}

	@Override
	public int getCount() {
		return this.date.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so entries can only be reached through the list itself,
		// not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolerAbove viewHolerAbove;
		// A new row is inflated and its five text views cached in the tag; a recycled row reuses
		// that holder, so findViewById runs once per row view.
		if (convertView == null) {
			viewHolerAbove = new ViewHolerAbove();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_watchlist, parent, false);
			viewHolerAbove.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolerAbove.txt_symbol = (TextView) convertView.findViewById(R.id.txt_symbol);
			viewHolerAbove.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			viewHolerAbove.txt_float_rate = (TextView) convertView.findViewById(R.id.txt_float_rate);
			viewHolerAbove.turnover_rate = (TextView) convertView.findViewById(R.id.txt_turnover_rate);
			convertView.setTag(viewHolerAbove);
		} else {
			viewHolerAbove = (ViewHolerAbove) convertView.getTag();
		}
		
		S_WatchlistPojo watchlist = this.date.get(position);
		viewHolerAbove.txt_name.setText(watchlist.name);
		viewHolerAbove.txt_symbol.setText(watchlist.getNumberSymbol());
		viewHolerAbove.txt_price.setText("" + watchlist.price);
		// Concatenation turns the number into text; a value of 1.5 shows as 1.5%.
		viewHolerAbove.txt_float_rate.setText("" + watchlist.floatRate + "%");
		S_ModeTools.setTextViewColor(watchlist.floatRate, viewHolerAbove.txt_float_rate);
		viewHolerAbove.turnover_rate.setText("" + watchlist.turnoverRate + "%");
		return convertView;
	}

	public static class ViewHolerAbove {
		TextView txt_name;
		TextView txt_symbol;
		TextView txt_price;
		TextView txt_float_rate;
		TextView turnover_rate;
	}
	
	/**
	 * indexList must still be watch's position when the reply arrives, because the callback
	 * removes by index rather than by object.
	 */
	public void deleteWatchlist(final S_WatchlistPojo watch, final int indexList){		
		SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
		UmengUtil.clickEvent(mContext, "send_delete_watchlist");
		AsynTaskUtil asy = new AsynTaskUtil();
		asy.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String ret = null;
				try {
					String stringJson = JsonString.getDeleteWatchJson(watch.symbol);
					Configuration config = Configuration.getInstance(mContext);
					String token = config.getUserToken();
					String retString = PushServerUtil.sendRemoteCommand("MobileDeleteWatchList", stringJson, token,
							10000);
					ret = JsonUtil.getReturnType(retString);
				} catch (Exception e) {
					ret = null;
				}
				return ret;
			}
			@Override
			public void over(Object object) {
				String response = (String) object;
				// Only an exact SUCCESS removes the row; null or any other reply leaves the list
				// as it was.
				if("SUCCESS".equals(response)){					
					date.remove(indexList);
					notifyDataSetChanged();
				}
				// Sits outside the if so the overlay also closes when the delete fails.
				SimpleHUD.dismiss();
			}
		});
	}
}

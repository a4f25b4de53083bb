/*
 * Renders a ranked list of game players, each row showing rank, avatar, name, popularity, win
 * rate, investing age, one selectable return figure and the current operation. A single index
 * field shared by every row selects which return figure appears. Tapping the figure in any row
 * advances it through the overall, weekly, monthly and yearly rate fields and calls
 * notifyDataSetChanged, so all rows switch together. The buy text and the last-trade layout both
 * parse lastStockSymbol as a name~symbol pair. The buy text passes the symbol's digits to
 * S_HttpMode, and the layout opens S_SingleStockActivity for that stock.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterGamePlayer extends BaseAdapter {

	Context context;
	ArrayList<GamePlayerPojo> list;
	/**
	 * Shared by all rows and never reset per bind; values 0 to 3 choose rate, weekRate, monthRate
	 * or yearRate in initRateData.
	 */
	private int index = 0;

	public AdapterGamePlayer(Context context, ArrayList<GamePlayerPojo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_game_player, null);

			holder = new Holder();
			holder.imgAvatar = (RoundImageView) convertView
					.findViewById(R.id.img_avatar);
			holder.imgRank = (ImageView) convertView
					.findViewById(R.id.img_rank);
			holder.txtRank = (TextView) convertView.findViewById(R.id.txt_rank);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtPopular = (TextView) convertView
					.findViewById(R.id.txt_popular);
			holder.txtData = (TextView) convertView.findViewById(R.id.txt_data);
			holder.txtBuy = (TextView) convertView.findViewById(R.id.txt_buy);
			holder.txtWinRate = (TextView) convertView
					.findViewById(R.id.txt_win_rate);
			holder.txtInvestAge = (TextView) convertView
					.findViewById(R.id.txt_invest_age);
			holder.txtLastSymbol = (TextView) convertView
					.findViewById(R.id.txt_last_symbol);
			holder.layoutLastTrade = (RelativeLayout) convertView
					.findViewById(R.id.layout_last_trade);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GamePlayerPojo player = list.get(position);

		// Ranks 1 to 3 swap the number text for a medal image; each branch sets both views'
		// visibility because a recycled row may come from a different rank.
		if (player.rank == 1) {
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank01);

		} else if (player.rank == 2) {
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank02);
		} else if (player.rank == 3) {
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank03);
		} else {
			holder.txtRank.setVisibility(View.VISIBLE);
			holder.imgRank.setVisibility(View.GONE);
			holder.txtRank.setText(player.rank + "");
		}

		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_Dri(player.avatarUrl),
				holder.imgAvatar);
		// The string concatenation turns a null displayName into the text "null" rather than an
		// empty label.
		holder.txtName.setText(player.displayName + "");
		holder.txtPopular.setText("人气:" + player.popular);
		holder.txtWinRate.setText(NumberUtil.keepDecimalString(player.winRate, 2)+"%");
		holder.txtInvestAge.setText(player.investAge);
		initRateData(holder.txtData, player);
		initSymbol(holder.txtLastSymbol,holder.layoutLastTrade, player);

		// The listener is reattached on each bind so it captures the player now at this position,
		// not the one the recycled view last showed.
		holder.txtBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lastStockSymbol is expected to look like "name~symbol". Without a "~", the tap
				// does nothing. Stripping non-digits turns, say, "SH600000" into "600000".
				String[] strs = player.lastStockSymbol == null ? new String[0]
						: player.lastStockSymbol.split("~");
				if (strs.length < 2) {
					return;
				}
				String regEx = "[^0-9]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(strs[1]);
				String output = m.replaceAll("");
				// If the symbol part contains no digits, an empty string is still passed on.
				S_HttpMode.getMobileVerifyXsd(context, output);

			}
		});

		return convertView;
	}

	static class Holder {
		RoundImageView imgAvatar;
		ImageView imgRank;
		TextView txtRank;
		TextView txtName;
		TextView txtPopular;
		TextView txtData;
		TextView txtBuy;
		TextView txtWinRate;
		TextView txtInvestAge;
		TextView txtLastSymbol;
		RelativeLayout layoutLastTrade;

	}

	/**
	 * 上一次交易
	 * 
	 * @param player
	 */
	private void initSymbol(TextView textView,RelativeLayout layout,final GamePlayerPojo player) {
		// The label shows currentOperation while the click reads lastStockSymbol, so the text and
		// the stock that opens come from different fields.
		textView.setText(player.currentOperation+"");
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This uses the same "name~symbol" split as the buy button. A missing "~" does nothing,
				// and the context must be an Activity or the cast fails.
				String[] strs = player.lastStockSymbol == null ? new String[0]
						: player.lastStockSymbol.split("~");
				if (strs.length < 2) {
					return;
				}
				// stockId is fixed at 0 and only the first two split parts are used, e.g. "A~B~C"
				// gives name "A" and symbol "B", and "C" is ignored.
				S_BarPojo bar = new S_BarPojo();
				bar.stockId = 0;
				bar.name = strs[0];
				bar.symbol = strs[1];
				S_JumpActivityUtil
				.showS_SingleStockActivity((Activity)context,
						S_SingleStockActivity.class, bar);
			}
		});
	}

	/**
	 * 初始化收益率
	 * 
	 * @param txtData
	 * @param player
	 */
	private void initRateData(TextView txtData, final GamePlayerPojo player) {
		// An index outside 0 to 3 would set neither text nor background, but the click handler
		// below only ever produces 0 to 3.
		switch (index) {

		case 0:
			txtData.setText(NumberUtil
					.keepDecimalString(player.rate, 2) + "%\n收益率");
			// A rate of exactly zero gets the same rate_rank_green_bg as a negative one; only a
			// strictly positive rate gets rate_rank_bg.
			if(player.rate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 1:
			
			txtData.setText(NumberUtil
					.keepDecimalString(player.weekRate, 2) + "%\n周收益率");
			if(player.weekRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 2:
			txtData.setText(NumberUtil
					.keepDecimalString(player.monthRate, 2) + "%\n月收益率");
			if(player.monthRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 3:
			txtData.setText(NumberUtil
					.keepDecimalString(player.yearRate, 2) + "%\n年收益率");
			if(player.yearRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;

		}

		// Repeated taps cycle 0 → 1 → 2 → 3 → 0, so four taps bring every row back to the overall
		// rate.
		txtData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (index) {

				case 0:
					index = 1;

					break;
				case 1:
					index = 2;

					break;
				case 2:
					index = 3;

					break;
				case 3:
					index = 0;
					break;

				}
				// Without this call, rows already on screen would keep showing the old figure
				// until they are rebound by scrolling.
				AdapterGamePlayer.this.notifyDataSetChanged();

			}
		});
	}
}

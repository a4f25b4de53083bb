/*
 * Binds GamePlayerPojo entries to ranking rows of item_rate_rank, showing rank, avatar, name,
 * statistics, last traded symbol and a return rate. The index field, shared by all rows, chooses
 * which return rate is shown; tapping the rate in any row moves it to the next rate and redraws
 * the list. Two other tap targets use lastStockSymbol, which holds a name and a symbol joined by
 * "~". The symbol label opens the single stock screen, and the buy button sends the symbol's
 * digits to S_HttpMode.getMobileVerifyXsd for a signed-in user or shows the login check otherwise.
 * Both taps cast context to Activity, so the adapter must be built with an Activity.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import libs.umeng.UmengUtil;

public class AdapterRateRank extends BaseAdapter{
	
	Context context;
	ArrayList<GamePlayerPojo> list;
	private int index = 0; //收益率显示类型：0总 1周 2月 3年
	
	public AdapterRateRank(Context context, ArrayList<GamePlayerPojo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class Holder{
		TextView txtRank;
		ImageView imgRank;
		RoundImageView imgAvatar;
		TextView txtName;
		TextView txtSharpeRatio;
		TextView txtFrequency;
		TextView txtPopular;
		TextView txtWinRate;
		TextView txtInvestAge;
		TextView txtData;
		TextView txtLastSymbol;
		TextView txtBuy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rate_rank, null);
			holder = new Holder();
			holder.imgAvatar 		= (RoundImageView) convertView.findViewById(R.id.img_avatar);
			holder.imgRank 		= (ImageView) convertView.findViewById(R.id.img_rank);
			holder.txtRank 		 	= (TextView) convertView.findViewById(R.id.txt_rank);
			holder.txtName 		 	= (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtSharpeRatio 	= (TextView) convertView.findViewById(R.id.txt_sharpe_ratio);
			holder.txtFrequency	 	= (TextView) convertView.findViewById(R.id.txt_frequency);
			holder.txtPopular 	 	= (TextView) convertView.findViewById(R.id.txt_popular);
			holder.txtData 	 	= (TextView) convertView.findViewById(R.id.txt_data);
			holder.txtWinRate 	 	= (TextView) convertView.findViewById(R.id.txt_win_rate);
			holder.txtInvestAge 	= (TextView) convertView.findViewById(R.id.txt_invest_age);
			holder.txtLastSymbol = (TextView) convertView.findViewById(R.id.txt_last_symbol);
			holder.txtBuy 	 		= (TextView) convertView.findViewById(R.id.txt_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Ranks 1 to 3 show a drawable and hide the number, while any other rank shows its number
		// as text. Every branch sets the visibility of both views, because a recycled row may
		// still carry the state of another rank.
		final GamePlayerPojo player = list.get(position);
		//排行图片
		if(player.rank == 1){
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank01);
		}else if(player.rank == 2){
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank02);
		}else if(player.rank == 3){
			holder.txtRank.setVisibility(View.GONE);
			holder.imgRank.setVisibility(View.VISIBLE);
			holder.imgRank.setBackgroundResource(R.drawable.game_rank03);
		}else{
			holder.txtRank.setVisibility(View.VISIBLE);
			holder.imgRank.setVisibility(View.GONE);
			holder.txtRank.setText(""+player.rank);
		};
		
		holder.txtFrequency.setText(player.frequency+"次/月");;
		holder.txtSharpeRatio.setText(player.sharpRate+"");
		// The avatar address comes from S_StringUtils.getFenlelin_Pic_Dri with a fixed query
		// string appended, and ImageLoader loads it into the round view.
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(player.avatarUrl) + "?imageView2/2/w/160", holder.imgAvatar);
		holder.txtName.setText(player.displayName+"");
		holder.txtPopular.setText("人气:"+player.popular);
		holder.txtWinRate.setText(NumberUtil.keepDecimalString(player.winRate, 2)+"%");;
		holder.txtInvestAge.setText(player.investAge);
		// initSymbol replaces this text right after, showing currentOperation in the same view.
		holder.txtLastSymbol.setText(player.lastStockSymbol+"");
		initRateData(holder.txtData,player);
		initSymbol(holder.txtLastSymbol,player);
		// Listeners are created on each bind and capture this row's player, so a recycled view
		// always acts on the entry it currently shows.
		holder.txtBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Configuration.getInstance(context).checkIsLogin()){
					UmengUtil.clickEvent(context, "click_earnings_tied_to_sell");
					// Without a "~" and a symbol after it in lastStockSymbol, the tap does nothing.
					String[] strs = player.lastStockSymbol.split("~");
					if (strs.length < 2) {
						return;
					}
					// Removes every non-digit from the symbol part, so "name~SH600000" yields
					// "600000".
					String numStr = Pattern.compile("[^0-9]").matcher(strs[1]).replaceAll("");
					S_HttpMode.getMobileVerifyXsd(context, numStr);
				}else{
					// When the user is not signed in, the login check is shown, which needs
					// context to be an Activity.
					S_JumpActivityUtil.showLoginCheck((Activity)context);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Shows currentOperation in the symbol label and makes a tap open S_SingleStockActivity for
	 * the symbol held in lastStockSymbol.
	 */
	private void initSymbol(TextView txtLastSymbol,final GamePlayerPojo player){
		
		txtLastSymbol.setText(player.currentOperation);
		
		txtLastSymbol.setOnClickListener(new View.OnClickListener() {    
            @Override    
            public void onClick(View v) {    
            	// Uses the same "name~symbol" format as the buy button: part 0 becomes the name
            	// and part 1 becomes the symbol; without a "~" the tap does nothing.
            	String[] strs = player.lastStockSymbol.split("~");
            	if (strs.length < 2) {
            		return;
            	}
            	// stockId is set to 0, so the next screen gets only the name and symbol from the
            	// split. For example, "name~600000" gives name "name" and symbol "600000".
            	S_BarPojo bar = new S_BarPojo();
            	bar.stockId = 0;
            	bar.name = strs[0];
            	bar.symbol = strs[1];
                //跳转
        		S_JumpActivityUtil.showS_SingleStockActivity((Activity)context, S_SingleStockActivity.class, bar);
            }    
        });
	}
	
	/**
	 * Shows the rate chosen by index with two decimals, followed by a label line. A rate above
	 * zero gets rate_rank_bg, and zero or below gets rate_rank_green_bg. An index outside 0 to 3
	 * leaves the text and background as the previous bind left them.
	 */
	private void initRateData(TextView txtData,final GamePlayerPojo player){
		
		switch (index) {
		case 0:
			txtData.setText(NumberUtil.keepDecimalString(player.rate, 2)+"%\n收益率");
			if(player.rate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 1:
			txtData.setText(NumberUtil.keepDecimalString(player.weekRate, 2)+"%\n周收益率");
			if(player.weekRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 2:
			txtData.setText(NumberUtil.keepDecimalString(player.monthRate, 2)+"%\n月收益率");
			if(player.monthRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		case 3:
			txtData.setText(NumberUtil.keepDecimalString(player.yearRate, 2)+"%\n年收益率");
			if(player.yearRate>0){
				txtData.setBackgroundResource(R.drawable.rate_rank_bg);
			}else{
				txtData.setBackgroundResource(R.drawable.rate_rank_green_bg);
			}
			break;
		default:
			break;
		}
		
		txtData.setOnClickListener(new View.OnClickListener() {    
			@Override    
			public void onClick(View v) {  
				// Cycles through 0, 1, 2, 3 and back to 0. Because index is a single field of the
				// adapter, one tap changes the shown rate for every row once notifyDataSetChanged
				// rebinds them.
				switch (index) {
				case 0:
					index =1;
					break;
				case 1:
					index =2;
					break;
				case 2:
					index =3;
					break;
				case 3:
					index =0;
					break;
				default:
					break;
				}
				notifyDataSetChanged();
			}    
		});
				
	}
}

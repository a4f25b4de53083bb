/*
 * Shows portfolio-owner records in a RecyclerView with a single row kind: owner name, four-month
 * rate coloured by S_ModeTools, last bought stock or placeholder text, certification marker and
 * avatar. Tapping the stock area opens the security screen once market data has loaded, and
 * tapping the row opens the portfolio detail screen; both need an Activity as context for their
 * casts.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;

import java.util.List;

public class S_ProtFolioUserHomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	
	private IConstantUtil.onItemClickListener listener;
	private List<S_HomeProtfolioPeoplePojo> data;
	private Context context;
	
	public S_ProtFolioUserHomeListAdapter(List<S_HomeProtfolioPeoplePojo> data,Context context){
		this.data=data;
		this.context=context;
	}
	
	
    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
        this.listener = listener;
    }
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder;
		// Every row uses the same layout, so viewType is ignored and getItemViewType keeps its
		// default.
		view=LayoutInflater.from(context).inflate(R.layout.s_item_pro_people_user_home, parent, false);
	    ViewHolder holer = new ViewHolder(view);
        holder = holer;
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ViewHolder viewHolder = (ViewHolder) holder;
			final S_HomeProtfolioPeoplePojo pojo=data.get(position);
		    viewHolder.portfolioName.setText(pojo.brokerName+"");
		    // Shows the rate value followed by a percent sign; the same value then sets the text
		    // colour further down.
		    viewHolder.winRate.setText(pojo.beforeFourMonthsRate+"%");
			// Either a missing name or a missing symbol falls back to the placeholder text.
			if(S_StringUtils.isNil(pojo.name)||S_StringUtils.isNil(pojo.symbol)){
				viewHolder.lastTimeBuy.setText("空仓！");
			}else{
			    viewHolder.lastTimeBuy.setText(pojo.name+" ("+pojo.symbol+")");
			}
		    // Visibility is set in both branches so that a recycled row does not keep the previous
		    // record's certification marker.
		    if(pojo.isCertification==1){
			    viewHolder.tips.setVisibility(View.VISIBLE);
		    }else{
		    	viewHolder.tips.setVisibility(View.GONE);
		    }
		    S_ModeTools.setTextViewColor(pojo.beforeFourMonthsRate, viewHolder.winRate);
		    ImageLoader.getInstance().displayImage(pojo.avatar, viewHolder.avatar);
		    viewHolder.symbolLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a symbol the tap does nothing, and until
					// MainActivity.isFinshLoadData is true it only shows a wait toast.
					if(!S_StringUtils.isNil(pojo.symbol)){
					    if(MainActivity.isFinshLoadData){
					        JumpActivityUtil.showSecurityActivity((Activity)context, pojo.name, pojo.symbol, 1);
					    }else{
						    ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
					    }
					}
				}
		    });
		    viewHolder.proLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Fetches the record again by the position captured at bind time, so it
					 // reflects the list contents when the tap happens.
					 S_HomeProtfolioPeoplePojo pojo=data.get(position);
					 JumpActivityUtil.showPortfolioDetailActivity2((Activity)context, pojo.portfolioId);
				}
		    });
	}

	

	@Override
	public int getItemCount() {
		return data.size();
	}



	
	/**
	 * Looks up the row's views once per inflation so that binding only sets their content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public MagicTextView portfolioName;//代理人名字
	    public MagicTextView lastTimeBuy;//上次买入的股票
	    public RoundImageViewByXfermode avatar;//代理人
	    public MagicTextView winRate;//上升
	    public View tips;//认证
	    public View symbolLayout;//点击查看股票详情
	    public View proLayout;
	    	
			public ViewHolder(View itemView) {
				super(itemView);
		        portfolioName = (MagicTextView) itemView.findViewById(R.id.portfolioName);
		        lastTimeBuy = (MagicTextView) itemView.findViewById(R.id.lastTimeBuy);
		        avatar = (RoundImageViewByXfermode) itemView.findViewById(R.id.avatar);
		        winRate = (MagicTextView) itemView.findViewById(R.id.winRate);
		        tips = itemView.findViewById(R.id.tips);
		        symbolLayout=itemView.findViewById(R.id.symbolLayout);
		        proLayout=itemView.findViewById(R.id.proLayout);
			}
	}
	
	
}

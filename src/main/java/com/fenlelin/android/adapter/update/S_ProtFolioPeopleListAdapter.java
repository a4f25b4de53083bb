/*
 * Binds a list of portfolio-owner records into a RecyclerView, where each record's type field
 * picks the row kind: 0 is a full owner row, while 1 and any other value inflate spacer layouts
 * that get no data. For type-0 rows, onBindViewHolder fills in the name, rank index, four-month
 * rate, last bought stock, certification marker and avatar, and attaches two click handlers. The
 * stock area opens the security screen, and the row area either opens the portfolio detail or, for
 * any couponId other than -1, hands the row to S_ModeTools.setProListAdd. Each bind also shows or
 * hides the optional topView based on the bound position.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;

import java.util.List;

public class S_ProtFolioPeopleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	
	/**
	 * Adapter-wide mode from the constructor: 1 swaps the numeric rank for an image on rows whose
	 * isHomePage is 1, and any other value uses the top-three badge styling instead.
	 */
	private int isCertification;
	private IConstantUtil.onItemClickListener listener;
	private List<S_HomeProtfolioPeoplePojo> data;
	private Context context;
	/**
	 * Set only through setValue and read when a row is clicked, not when it is bound; -1 selects
	 * plain detail navigation, and the field starts at 0 until setValue runs.
	 */
	private long couponId;
	private String merDesc;
	/**
	 * Optional view shown while a position above 14 is being bound and hidden otherwise; a null
	 * value skips this step.
	 */
	private View topView;
	
	public S_ProtFolioPeopleListAdapter(List<S_HomeProtfolioPeoplePojo> data,Context context,int isCertification,View topView){
		this.data=data;
		this.topView=topView;
		this.context=context;
		this.isCertification=isCertification;
	}
	
	
    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
        this.listener = listener;
    }
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder;
		// viewType is the record's type field from getItemViewType; only 0 gets a ViewHolder with
		// looked-up views, and the other kinds share the field-less ViewHolderLine with different
		// layouts.
		if(viewType==0){
			view=LayoutInflater.from(context).inflate(R.layout.s_item_pro_people, parent, false);
		    ViewHolder holer = new ViewHolder(view);
	        holder = holer;
		}else if(viewType==1){
			view=LayoutInflater.from(context).inflate(R.layout.s_item_gap_null, parent, false);
		    ViewHolderLine holderLine = new ViewHolderLine(view);
	        holder = holderLine;
		}else{
			view=LayoutInflater.from(context).inflate(R.layout.s_item_gap_pro_heand, parent, false);
		    ViewHolderLine holderLine = new ViewHolderLine(view);
	        holder = holderLine;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Visibility follows the position bound most recently, so binding position 15 shows
		// topView and binding position 14 hides it again.
		if(topView!=null){
			if(position>14){
				topView.setVisibility(View.VISIBLE);
			}else{
				topView.setVisibility(View.GONE);
			}
		}
		final int index=getItemViewType(position);
		// Spacer rows (any type other than 0) get no binding at all.
		if(index==0){
			ViewHolder viewHolder = (ViewHolder) holder;
			final S_HomeProtfolioPeoplePojo pojo=data.get(position);
		    viewHolder.portfolioName.setText(pojo.brokerName+"");
		    viewHolder.porStyle.setText(pojo.index+"");
		    // Both visibilities are set in each branch because rows are recycled and would
		    // otherwise keep the previous record's choice.
		    if(isCertification==1){
		    	if(pojo.isHomePage==1){
		    		viewHolder.porStyleImg.setVisibility(View.VISIBLE);
		    		viewHolder.porStyle.setVisibility(View.GONE);
		    	}else{
		    		viewHolder.porStyleImg.setVisibility(View.GONE);
		    		viewHolder.porStyle.setVisibility(View.VISIBLE);
		    	}
		    }else{
		    	// Other users ranked 1 to 3 get the badge background with white text, while the
		    	// current user's row and all other ranks get no background and red text.
		    	if(!pojo.isMe){
		    		viewHolder.porStyleImg.setVisibility(View.GONE);
				    if(pojo.index==1||pojo.index==2||pojo.index==3){
				    	viewHolder.indexLayout.setBackgroundResource(R.drawable.s_main_over_icon_bg1);
				    	viewHolder.porStyle.setTextColor(Color.WHITE);
				    }else{
				    	viewHolder.indexLayout.setBackgroundResource(0);
				    	viewHolder.porStyle.setTextColor(Color.parseColor("#fc6868"));
				    }
		    	}else{
		    		viewHolder.indexLayout.setBackgroundResource(0);
		    		viewHolder.porStyle.setTextColor(Color.parseColor("#fc6868"));
		    	}
		    }
		    viewHolder.winRate.setText(pojo.beforeFourMonthsRate+"%");
			// A missing name or symbol shows fixed placeholder text instead of the "name (symbol)"
			// form.
			if(S_StringUtils.isNil(pojo.name)||S_StringUtils.isNil(pojo.symbol)){
				viewHolder.lastTimeBuy.setText("空仓");
			}else{
			    viewHolder.lastTimeBuy.setText(pojo.name+" ("+pojo.symbol+")");
			}
		    if(pojo.isCertification==1){
			    viewHolder.tips.setVisibility(View.VISIBLE);
		    }else{
		    	viewHolder.tips.setVisibility(View.GONE);
		    }
		    // Colours winRate from the rate value after its text has been set.
		    S_ModeTools.setTextViewColor(pojo.beforeFourMonthsRate, viewHolder.winRate);
		    ImageLoader.getInstance().displayImage(pojo.avatar, viewHolder.avatar);
		    // Does nothing when the row has no symbol, and shows a wait toast until
		    // MainActivity.isFinshLoadData is true; context must be an Activity for the casts.
		    viewHolder.symbolLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!S_StringUtils.isNil(pojo.symbol)){
					    if(MainActivity.isFinshLoadData){
					       JumpActivityUtil.showSecurityActivity((Activity)context, pojo.name, pojo.symbol, 1);
					       S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1508);
					    }else{
						   ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
					    }
					}
				}
		    });
		    viewHolder.proLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Looks the record up again by the position captured at bind time, so it uses
					 // whatever the list holds at that index when the click happens.
					 S_HomeProtfolioPeoplePojo pojo=data.get(position);
					 // With -1, the click logs the action and opens the detail screen. For
					 // certified portfolios it also bumps a stored counter and opens the
					 // advertisement screen while the value read before the increment is below 3,
					 // so stored counts 0, 1 and 2 show it and count 3 does not.
					 if(couponId==-1){
						 S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1509);
						 JumpActivityUtil.showPortfolioDetailActivity2((Activity)context, pojo.portfolioId);
						 if(pojo.isCertification==1){
							 int showCount=ConfigurationWu.getInstance(context).getProShowAdvTipsCount();
							 ConfigurationWu.getInstance(context).setProShowAdvTipsCount(showCount+1);
							 if(showCount<3){
							    JumpActivityUtil.showS_ProAdvertisementActivity((Activity)context,pojo.portfolioId);
							 }
						 }
					 }else{
						 // Any other couponId, including the initial 0, sends the portfolio,
						 // coupon and merDesc to S_ModeTools.setProListAdd instead of navigating;
						 // a null merDesc becomes the text "null".
						 S_ModeTools.setProListAdd(context, merDesc+"", pojo.portfolioId, couponId, pojo.brokerName,true);
					 }
				}
		    });
		}
	}
	
	
	
	
	/**
	 * Rows that are already bound pick up the new values on their next click without rebinding,
	 * because the handler reads these fields when it runs.
	 */
	public void setValue(long couponId,String vulue){
		this.couponId=couponId;
		this.merDesc=vulue;
	}
	
	

	@Override
	public int getItemCount() {
		return data.size();
	}



	@Override
	public int getItemViewType(int position) {
		// Row kind is the record's own type field, which both onCreateViewHolder and
		// onBindViewHolder switch on.
		return data.get(position).type;
	}



	
	/**
	 * Looks up the owner-row views once per inflation so that each rebind only sets their content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public MagicTextView portfolioName;//代理人名字
	    public MagicTextView lastTimeBuy;//上次买入的股票
	    public RoundImageViewByXfermode avatar;//代理人
	    public TextView porStyle;//排名
	    public MagicTextView winRate;//上升
	    public View tips;//认证
	    public View porStyleImg;
	    public View symbolLayout;//点击查看股票详情
	    public View proLayout;
	    public View indexLayout;
	    	
			public ViewHolder(View itemView) {
				super(itemView);
		        portfolioName = (MagicTextView) itemView.findViewById(R.id.portfolioName);
		        lastTimeBuy = (MagicTextView) itemView.findViewById(R.id.lastTimeBuy);
		        avatar = (RoundImageViewByXfermode) itemView.findViewById(R.id.avatar);
		        porStyle = (TextView) itemView.findViewById(R.id.porStyle);
		        winRate = (MagicTextView) itemView.findViewById(R.id.winRate);
		        tips = itemView.findViewById(R.id.tips);
		        symbolLayout=itemView.findViewById(R.id.symbolLayout);
		        proLayout=itemView.findViewById(R.id.proLayout);
		        porStyleImg=itemView.findViewById(R.id.porStyleImg);
		        indexLayout=itemView.findViewById(R.id.indexLayout);
			}
	}
	
	
	/**
	 * Holder for spacer layouts; it keeps no view references because those rows are never bound.
	 */
	public static class ViewHolderLine extends RecyclerView.ViewHolder{
			public ViewHolderLine(View itemView) {
				super(itemView);
			}
	}

}

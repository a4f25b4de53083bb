/*
 * Shows a list of single-stock broker records, one fixed layout per row. Each row holds a name, a
 * weight label, three percentage rates colored through S_ModeTools, an avatar loaded by
 * ImageLoader and a certification marker. Clicks report the row position to an optional listener
 * set through setOnItemClickListener.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_SingleStockPojo;
import com.fenlelin.android.util.update.S_ModeTools;

import java.util.List;

public class S_TopicSingleStockListAdapter extends RecyclerView.Adapter<S_TopicSingleStockListAdapter.ViewHolder>{

	private List<S_SingleStockPojo> data;
	private Context context;
	private IConstantUtil.onItemClickListener listener ; 

	public S_TopicSingleStockListAdapter(List<S_SingleStockPojo> data,Context context) {
		this.data=data;
		this.context=context;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener){
	        this.listener=listener ;
	    }

	/**
	 * Looks up the row's child views once per inflated layout, so binding does not repeat
	 * findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		MagicTextView displayName;
		MagicTextView weight;
		MagicTextView shareholderCount;
		MagicTextView avgCost ;
		MagicTextView avgWeight ;
		RoundImageViewByXfermode avatar ;
	    View tips ;
		public ViewHolder(View itemView) {
			super(itemView);
			displayName=(MagicTextView)itemView.findViewById(R.id.displayName);
			weight=(MagicTextView)itemView.findViewById(R.id.weight);
			shareholderCount=(MagicTextView)itemView.findViewById(R.id.shareholderCount);
		    avgCost = (MagicTextView)itemView.findViewById(R.id.avgCost);
		    avgWeight = (MagicTextView)itemView.findViewById(R.id.avgWeight);
		    avatar = (RoundImageViewByXfermode)itemView.findViewById(R.id.avatar);
		    tips = itemView.findViewById(R.id.tips);
		}
	}

	@Override
	public S_TopicSingleStockListAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		View view =View.inflate(viewGroup.getContext(), R.layout.s_item_topic_single_stock, null);
		S_TopicSingleStockListAdapter.ViewHolder holder =new S_TopicSingleStockListAdapter.ViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(S_TopicSingleStockListAdapter.ViewHolder viewHolder,final int position) {
		S_SingleStockPojo pojo =data.get(position);
		viewHolder.displayName.setText(pojo.brokerName);
		viewHolder.weight.setText(pojo.weightName);
		// Each rate is shown with a percent sign appended, e.g. a winRate of 12 reads "12%". The
		// same value is then passed to S_ModeTools to color that text.
		viewHolder.shareholderCount.setText(pojo.winRate+"%");
		viewHolder.avgCost.setText(pojo.beforeThreeMonthsRate+"%");
		viewHolder.avgWeight.setText(pojo.monthRate+"%");
		S_ModeTools.setTextViewColor(pojo.winRate,viewHolder.shareholderCount);
		S_ModeTools.setTextViewColor(pojo.beforeThreeMonthsRate,viewHolder.avgCost);
		S_ModeTools.setTextViewColor(pojo.monthRate,viewHolder.avgWeight);

		 // The shared ImageLoader singleton loads the avatar URL and fills the view when the image
		 // arrives.
		 ImageLoader.getInstance().displayImage(pojo.avatar, viewHolder.avatar);
		 
		 // Both branches set visibility because a recycled holder may still show the marker from
		 // an earlier certified row; any isCertification above 0 shows it.
		 if(pojo.isCertification>0){
		     viewHolder.tips.setVisibility(View.VISIBLE);
		 }else{
		     viewHolder.tips.setVisibility(View.GONE);
		 }
		 
	     // A new listener is attached on each bind so that the captured position matches the
	     // current item.
	     viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	             if (listener != null){
	             listener.onItemClick(v,position);
	             }
	         }
	     });
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}

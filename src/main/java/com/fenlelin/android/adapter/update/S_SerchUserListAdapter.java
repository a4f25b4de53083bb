/*
 * Lists S_ChatListPojo search results in a RecyclerView, showing each display name and an avatar
 * loaded with the shared sInterViewHeand options. Row taps are passed, with their position, to the
 * listener set through setOnItemClickListener.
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
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;

public class S_SerchUserListAdapter extends RecyclerView.Adapter<S_SerchUserListAdapter.ViewHolder> {

	
	private IConstantUtil.onItemClickListener listener;
	private List<S_ChatListPojo> data;
	private Context context;
	
	public S_SerchUserListAdapter(List<S_ChatListPojo> data,Context context){
		this.data=data;
		this.context=context;
	}
	
	
    /**
     * Must be set before any row is tapped, because the click handler calls the listener without
     * checking for null.
     */
    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
        this.listener = listener;
    }
	


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int postion) {
		View view;
		// The int parameter is the view type; it goes unused because all rows share one layout,
		// which is inflated with no parent view.
		view=View.inflate(viewGroup.getContext(), R.layout.s_item_serch_user, null);
		ViewHolder holder=new ViewHolder(view);
		return holder;
	}

	
	
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			final S_ChatListPojo pojo=data.get(position);
			// Appending "" turns a null displayName into the text "null" instead of passing null.
			viewHolder.displayName.setText(pojo.displayName+"");
			// The avatar path goes through S_StringUtils.getFenlelin_Pic_Dri before loading, using
			// the shared sInterViewHeand display options.
			ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar), viewHolder.avatar, FenlelinApplication.sInterViewHeand);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the position captured when the row was bound, not a fresh lookup at
					// tap time.
					listener.onItemClick(v,position);
				}
			});
	}

	

	@Override
	public int getItemCount() {
		return data.size();
	}



	
	/**
	 * Looks up the name and avatar views once per inflated row.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public MagicTextView displayName;//代理人名字
	    public RoundImageViewByXfermode avatar;//代理人
	    	
			public ViewHolder(View itemView) {
				super(itemView);
		        displayName = (MagicTextView) itemView.findViewById(R.id.displayName);
		        avatar = (RoundImageViewByXfermode) itemView.findViewById(R.id.avatar);
			}
	}
	
}

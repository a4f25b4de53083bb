/*
 * Lists S_BarPojo entries in a RecyclerView, with one barType for the whole adapter deciding which
 * fields fill each row. Type 5 shows a display name with fan and follow counts. Type 4 shows the
 * name with follow and post counts, a two-line short title and a fixed avatar address. Types 2 and
 * 3 show post and reply counts. Separately from the type, each row's unread count picks between a
 * numeric badge and an overflow marker, and row clicks are forwarded with their position to an
 * optional listener.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.pojo.update.S_BarPojo;

import java.util.List;

public class S_TopicThemeListHeadersAdapter extends RecyclerView.Adapter<S_TopicThemeListHeadersAdapter.ViewHolder>{

  private List<S_BarPojo> data;
  private Context context;
  private IConstantUtil.onItemClickListener listener ; 
  /**
   * Fixed for each adapter instance, so every row uses the same field mapping; any type outside 2
   * to 5 sets only the name, time, unread state and avatar.
   */
  private int barType ;
  public S_TopicThemeListHeadersAdapter(List<S_BarPojo> data,Context context,int barType) {
      this.data=data;
      this.context=context;
      this.barType = barType;
  }
  public void setOnItemClickListener(IConstantUtil.onItemClickListener listener){
          this.listener=listener ;
      }
  
  public static class ViewHolder extends RecyclerView.ViewHolder{
    MagicTextView name;
    BadgeView unreadCount;
    MagicTextView lastMomentTime;
    MagicTextView momentInfo1;
    MagicTextView momentInfo2;
    MagicTextView momentInfo3;
    MagicTextView shortTitle ;
    RoundImageViewByXfermode stockUserAvatar ;
    View unreadCountMore ;
      public ViewHolder(View itemView) {
          super(itemView);
          name=(MagicTextView)itemView.findViewById(R.id.name);
          lastMomentTime=(MagicTextView)itemView.findViewById(R.id.lastMomentTime);
          momentInfo1 = (MagicTextView)itemView.findViewById(R.id.momentInfo1);
          momentInfo2 = (MagicTextView)itemView.findViewById(R.id.momentInfo2);
          momentInfo3 = (MagicTextView)itemView.findViewById(R.id.momentInfo3);
          shortTitle = (MagicTextView)itemView.findViewById(R.id.shortTitle);
          unreadCount = (BadgeView)itemView.findViewById(R.id.unreadCount);
          stockUserAvatar = (RoundImageViewByXfermode)itemView.findViewById(R.id.stockUserAvatar);
          unreadCountMore = itemView.findViewById(R.id.unreadCountMore);
      }
  }

  @Override
  public S_TopicThemeListHeadersAdapter.ViewHolder onCreateViewHolder(
          ViewGroup viewGroup, int viewType) {
      View view =View.inflate(viewGroup.getContext(), R.layout.s_item_topic_theme, null);
      S_TopicThemeListHeadersAdapter.ViewHolder holder =new S_TopicThemeListHeadersAdapter.ViewHolder(view);
      return holder;
  }

  @Override
  public void onBindViewHolder(S_TopicThemeListHeadersAdapter.ViewHolder viewHolder,final int position) {
      S_BarPojo pojo =data.get(position);

      if(barType == 5){
             viewHolder.name.setText(pojo.stockUserDisplayName);
      }else if(barType == 4){
	     viewHolder.name.setText(""+pojo.name);
      }else{
          viewHolder.name.setText(""+pojo.name);
      }
      viewHolder.lastMomentTime.setText(pojo.lastMomentTime);
      
      if(barType == 2 || barType == 3){//type 2 3 
	      viewHolder.momentInfo1.setText("帖子:" + pojo.momentCount + "条");
	      viewHolder.momentInfo2.setText("回复:"+pojo.commentCount+"条");
      }else if(barType == 4){//type 4 
    	  viewHolder.momentInfo1.setText("关注:"+pojo.commentCount+"人");
  	      viewHolder.momentInfo2.setText("帖子:" + pojo.momentCount + "条");
  	      // For names of four or more characters, the short title stacks the first two over the
  	      // next two, e.g. "ABCDE" becomes "AB" above "CD"; shorter names are shown whole. name
  	      // must be non-null here.
  	      if(pojo.name.length() >= 4){
  	    	viewHolder.shortTitle.setText(pojo.name.substring(0,2)+"\n"+pojo.name.substring(2,4)); 
  	      }else{
  	    	viewHolder.shortTitle.setText(pojo.name); 
  	      } 
  	      viewHolder.shortTitle.setVisibility(View.VISIBLE);
      }else if(barType == 5 ){
    	  viewHolder.momentInfo1.setText("粉丝:"+pojo.commentCount+"人");
    	  viewHolder.momentInfo2.setText("关注:"+pojo.followCount+"人");
      }
     
      // A count of 0 hides every unread view, and 1 to 99 shows the count in the badge. Above 99
      // the badge is hidden and the overflow marker shows, with the full count in momentInfo3;
      // e.g. 150 gives the marker plus a line carrying 150. Each branch sets all three views
      // because holders are recycled.
      if(pojo.unreadCount != 0){ 
    	  if(pojo.unreadCount > 99){
	    	 viewHolder.unreadCount.setVisibility(View.GONE);
	    	 viewHolder.unreadCountMore.setVisibility(View.VISIBLE);
	    	 viewHolder.momentInfo3.setVisibility(View.VISIBLE);
	    	 viewHolder.momentInfo3.setText("未读:"+pojo.unreadCount+"条");
    	  }else{
    		  viewHolder.momentInfo3.setVisibility(View.GONE);
		      viewHolder.unreadCount.setVisibility(View.VISIBLE);
		      viewHolder.unreadCount.setText(pojo.unreadCount+"");
		      viewHolder.unreadCountMore.setVisibility(View.GONE);
    	  } 
      }else{
    	  viewHolder.unreadCount.setVisibility(View.GONE);
    	  viewHolder.unreadCountMore.setVisibility(View.GONE);
    	  viewHolder.momentInfo3.setVisibility(View.GONE);
      }
      
      // Type 4 loads the same fixed address for every item with the sPersonHeand display options,
      // so its avatar does not vary by item; other types load the item's stockUserAvatar with
      // sUserHeand.
      if(barType == 4){
    	  ImageLoader.getInstance().displayImage("www.sample-host.example/no_img", viewHolder.stockUserAvatar,FenlelinApplication.sPersonHeand);	           
      }else{
    	  ImageLoader.getInstance().displayImage(pojo.stockUserAvatar, viewHolder.stockUserAvatar,FenlelinApplication.sUserHeand); 
      }

      // The listener is read at click time, so one set after binding still applies.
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

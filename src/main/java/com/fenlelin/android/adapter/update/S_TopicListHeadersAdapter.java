/*
 * Binds a list of topic items to a RecyclerView with sticky date headers. Each item's
 * topicViewType picks both the layout built in onCreateViewHolder and the binder used in
 * onBindViewHolder. The item's momentTipTime, parsed to milliseconds, decides which header the
 * item falls under and what that header shows. Row clicks go to an optional listener along with
 * the bound position. The bar given at construction supplies the name shown in rows and a barType
 * that turns on an extra display flag.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnorio.sticky.headers.StickyRecyclerHeadersAdapter;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_TopicHolder;

import java.util.List;

public class S_TopicListHeadersAdapter extends
        S_RecyclerArrayAdapter<S_TopicPojo, RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private List<S_TopicPojo> date;
    private Context context;
    private S_BarPojo bar ;
    /**
     * Set only when the bar's barType is 4, and passed to every text and image row binder.
     */
    private boolean isShowWeith = false;
    private IConstantUtil.onItemClickListener listener ;

    /**
     * bar must be non-null, because its barType is read here and its name is read on each bind.
     */
    public S_TopicListHeadersAdapter(List<S_TopicPojo> date, Context context,S_BarPojo bar) {
        this.date = date;
        this.context = context;
        this.bar = bar ;
        if(bar.barType==4){
            isShowWeith=true ;
        }
    }

    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener){
        this.listener=listener ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	  RecyclerView.ViewHolder holer = null ;
        View view = null;
        // Types 0 to 2 and 3 to 5 pair the same three holder classes (text, one image, several
        // images) with two different layout sets; types 6 to 8 each have their own holder.
        switch (viewType) {
        case 0:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_hot_initial_type_text, parent, false);
            holer = new S_TopicHolder.ViewTextHolder(view);
            break;
        case 1:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_hot_initial_type_one_image, parent, false);
            holer = new S_TopicHolder.ViewOneImgHolder(view);
            break;
        case 2:
            view = LayoutInflater.from(parent.getContext()).inflate(
                   R.layout.s_item_topic_hot_initial_type_more_image, parent, false);
            holer = new S_TopicHolder.ViewMoreImgHolder(view);
            break;
        case 3:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_initial_type_text, parent, false);
            holer = new S_TopicHolder.ViewTextHolder(view);
            break;
        case 4:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_initial_type_one_image, parent, false);
            holer = new S_TopicHolder.ViewOneImgHolder(view);
            break;
        case 5:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_initial_type_more_image, parent, false);
            holer = new S_TopicHolder.ViewMoreImgHolder(view);
            break;
        case 6:
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.s_item_topic_count_top_layout, parent, false);
            holer = new S_TopicHolder.ViewTopicCountHolder(view);
            break;
        case 7:
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_topic_user_home, parent, false);
            holer = new S_TopicHolder.ViewTopicUserHomeHolder(view) ;
            break;
        case 8:
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_topic_heand_img, parent, false);
            holer = new S_TopicHolder.ViewTopicHeandHolder(view) ;
            break;
        }
        return holer;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final S_TopicPojo pojo = date.get(position);
        // The type is read again from the item, so the binder matches the holder that
        // onCreateViewHolder built for it.
        int index = getItemViewType(position);
        // Type 8 has no case here, so this method puts no item data into its row.
        switch (index) {
        case 0:
            S_TopicHolder.viewInitText(holder, pojo,context,position,bar.name,isShowWeith);
            break;
        case 1:
        	S_TopicHolder.viewInitOneImg(holder,pojo,context,position,bar.name,isShowWeith);
            break;
        case 2:
            S_TopicHolder.viewInitMoreImg(holder,pojo,context,position,bar.name,isShowWeith);
            break;
        case 3:
        	S_TopicHolder.viewInitText(holder, pojo,context,position,bar.name,isShowWeith);
        	break;
        case 4:
        	S_TopicHolder.viewInitOneImg(holder,pojo,context,position,bar.name,isShowWeith);
        	break ;
        case 5:
        	S_TopicHolder.viewInitMoreImg(holder,pojo,context,position,bar.name,isShowWeith);
        	break;
        case 6:
            S_TopicHolder.viewInitTopicCount(holder,pojo,context,bar);
        	break;
        case 7:
            S_TopicHolder.viewInitTopicuserHome(holder,pojo,context,bar);
            break;
        }
	        // Holders are recycled across types, so the count row (type 6) clears any listener
	        // left by an earlier use; every other type, including 8, gets a click handler.
	        if(index == 6){
	        	holder.itemView.setOnClickListener(null); 
	        }else{
	        	 // The handler captures the position at bind time and checks the listener at click
	        	 // time, so a listener set after binding still receives clicks.
	        	 holder.itemView.setOnClickListener(new View.OnClickListener() {
	                 @Override  
	                 public void onClick(View v) {
	                     if (listener != null){
	                     listener.onItemClick(v,position);
	                     }
	                 }
	             });
	        }
    }
    /**
     * Items whose momentTipTime parses to the same millisecond share one header id and so one
     * sticky header. For example, two items with an identical time string are grouped, while times
     * one second apart get separate headers. getTime is called directly on the parse result, so
     * every item's time has to parse to a date.
     */
    @Override
    public long getHeaderId(int position) {
        long time = S_StringUtils.strToDateLong(date.get(position).momentTipTime).getTime();
        return time ;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_letter_header, parent, false);
        RecyclerView.ViewHolder holder = new S_TopicHolder.ViewTimeHolder(view);
        return holder;
    }
    /**
     * The header text is the item's momentTipTime at the given position, formatted by
     * S_StringUtils.getNowDate.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
          S_TopicHolder.ViewTimeHolder timeHoler = (S_TopicHolder.ViewTimeHolder) holder;
          timeHoler.mTextView.setText(S_StringUtils.getNowDate(date.get(position).momentTipTime));
    }
    /**
     * Only values 0 to 8 have layouts; the same value drives both onCreateViewHolder and
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return date.get(position).topicViewType;
    }
    

}

/*
 * Lists CommentPojo items in item_comment rows with avatar, name, text and time. initAvatar picks
 * the image source by whether the comment is the user's own, dims the avatar while it is pressed
 * on API 11 and above, and opens the master info screen only for senders whose category is MASTER.
 * The click handler casts mContext to Activity, so the adapter needs an Activity context.
 */
package com.fenlelin.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;

public class AdapterComment extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private ArrayList<CommentPojo> list;

	private long userId;
	
	public AdapterComment(Context context, ArrayList<CommentPojo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.userId = Configuration.getInstance(context).getUserId();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CommentPojo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_comment, null);
			
			holder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar listeners set in initAvatar capture this comment and are set again on every
		// bind, so a recycled row never acts on an earlier comment.
		final CommentPojo com = getItem(position);
		initAvatar(holder.imgAvator, com);
		holder.txtName.setText(com.displayName+"");
		holder.txtContent.setText(com.content+"");
		// modifiedTime is passed to DateUtil.toDescribeTime and its text is shown as is.
		holder.txtTime.setText(DateUtil.toDescribeTime(com.modifiedTime));
		
		
		return convertView;
	}

	@SuppressLint("NewApi")
	private void initAvatar(ImageView imgAvatar, final CommentPojo com) {
		// The user's own comments load avatarUrl through ResourceUtil at 120 by 120; other
		// comments first get a full image address from S_StringUtils and are loaded by
		// ImageLoader.
		if(com.isSelf){
			ResourceUtil.setImagePath(imgAvatar, com.avatarUrl, 120, 120);
		}else{
			ImageLoader.getInstance().displayImage(
					S_StringUtils.getFenlelin_Pic_Dri(com.avatarUrl), imgAvatar);
		}
		
		// View.setAlpha exists only from API 11, so older devices get the click but no press
		// feedback.
		if(android.os.Build.VERSION.SDK_INT >= 11){
	    	imgAvatar.setOnTouchListener(new View.OnTouchListener() {
	    		
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			 // Alpha drops to 0.5 on press and returns to 1.0 on release or cancel, so an
	    			 // interrupted gesture does not leave the avatar dimmed.
	    			 if(event.getAction()==MotionEvent.ACTION_DOWN) {
	    	             v.setAlpha(0.5f);
	    	         }else if (event.getAction()==MotionEvent.ACTION_UP
	    	        		|| event.getAction()==MotionEvent.ACTION_CANCEL) {
	    	             v.setAlpha(1.0f);
	    	         }
	    			// Returning false leaves the event unconsumed, so the click listener below
	    			// still fires after the touch.
	    			return false;
	    		}
	    	});
	    	
	    }
		
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Appending an empty string turns a null senderCategory into "null", so equals
				// never throws; only "MASTER" leads anywhere, and any other category makes the tap
				// do nothing.
				String chatType = com.senderCategory+"";
				long contactsId = com.senderId;
				String displayName = com.displayName;
				if (chatType.equals("MASTER")) {
					JumpActivityUtil.showMasterInfoActivity((Activity)mContext, contactsId, false);
				}
			}
		});
	}
	
	/**
	 * Caches the four child views so getView looks them up once per inflated row.
	 */
	private static class ViewHolder {
		ImageView imgAvator;
		TextView txtName;
		TextView txtContent;
		TextView txtTime;
	}
}

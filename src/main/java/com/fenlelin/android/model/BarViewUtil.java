/*
 * Wires the shared action-bar icons and the unread-message badge. initActionBarViews gives each
 * non-null icon a click handler that records an analytics event, then opens search, the Me screen
 * or a popup menu. It also loads the saved avatar into imgAvatar and registers a receiver that
 * reloads it on an "action_update_avatar" broadcast. updateBottomBarChatView reads the unread
 * count from MessageManager and shows it on the badge.
 */
package com.fenlelin.android.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.MeActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.PopUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.view.RoundImageView;

import libs.umeng.UmengUtil;

public class BarViewUtil {
	public static void initActionBarViews(final Activity  activity,ImageView imgSearch,RoundImageView imgAvatar,ImageView imgMore)
	{
		if(imgSearch!=null)
		{
			imgSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengUtil.clickEvent(activity, "click_home_search");
					JumpActivityUtil.showSearchScurityActivity(activity, 1);
				}
			});
		}
		if(imgAvatar!=null)
		{
			// The default drawable is set first, so the view shows it until the saved avatar path
			// replaces it.
			imgAvatar.setCircleImage(true);
			imgAvatar.setVisibility(View.VISIBLE);
			imgAvatar.setImageResource(R.drawable.avatar_user_default);
			ResourceUtil.setImagePath(imgAvatar, Configuration.getInstance(activity).getUserAvatarPath(),100,100);
			imgAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengUtil.clickEvent(activity, "click_home_avatar");
					JumpActivityUtil.showNormalActivity(activity, MeActivity.class);
				}
			});
		}
		if(imgMore!=null)
		{
			imgMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengUtil.clickEvent(activity, "click_home_menu");
					PopUtil.showActionbarMorePop(v, activity);
				}
			});
		}
		// The receiver is registered even when imgAvatar is null, and onReceive uses the imgAvatar
		// passed to this call.
		BroadcastReceiver receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// String.valueOf turns a null action into the text "null", so equals never runs on
				// null.
				String action=String.valueOf(intent.getAction());
				if(action.equals("action_update_avatar"))
				{
					ResourceUtil.setImagePath(imgAvatar, Configuration.getInstance(activity).getUserAvatarPath(),100,100);
				}
			}
		};
		ReceiverUtil.registerReceiver1(activity, receiver, "action_update_avatar");
	}
	
	/**
	 * 更新底部消息的个数
	 */
	public static void updateBottomBarChatView(TextView txtMsgCount)
	{
		if(txtMsgCount!=null)
		{
			long msgCount=MessageManager.getUnreadMsgCount();
			// Counts from 1 to 99 are shown as the number, 100 or more as "99+" (so 150 shows
			// "99+"), and 0 or less hides the badge.
			if(msgCount>0&&msgCount<100)
			{
				txtMsgCount.setVisibility(View.VISIBLE);
				txtMsgCount.setText(""+msgCount);
			}
			else if(msgCount>99)
			{
				txtMsgCount.setVisibility(View.VISIBLE);
				txtMsgCount.setText("99+");
			}
			else
			{
				txtMsgCount.setVisibility(View.GONE);
			}
		}
	} 
}

/*
 * Maps a chat message to a RecyclerView view type and holds the view lookups for chat rows.
 * ViewHolderChatPublic finds the header views every row shares: name, level badge, time and two
 * round images. The self and other text holders extend it with the content view, and the self
 * holder also adds the send-result icon. getItemViewType turns a message's contentType and
 * isMyMessage flag into an int an adapter can switch on.
 */
package com.fenlelin.android.util.update;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.BadgeView;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.view.RoundImageView;

public class S_ChatTollsUtils
{
	public static class ViewHolderChatPublic extends RecyclerView.ViewHolder
	{
		public RoundImageView	img_head, img_shipan;
		public MagicTextView	txt_name;
		public BadgeView		txt_level;
		public TextView			txt_time;
		
		public ViewHolderChatPublic(View view)
		{
			super(view);
			txt_name = (MagicTextView) view.findViewById(R.id.txt_name);
			txt_level = (BadgeView) view.findViewById(R.id.txt_level);
			txt_time = (TextView) view.findViewById(R.id.txt_time);
			img_head = (RoundImageView) view.findViewById(R.id.img_head);
			img_shipan = (RoundImageView) view.findViewById(R.id.img_shipan);
		}
	}
	
	public static class ViewHolderTextSelf extends ViewHolderChatPublic
	{
		public TextView	txt_content;
		public ImageView	img_send_result;
		
		public ViewHolderTextSelf(View view)
		{
			super(view);
			txt_content = (TextView) view.findViewById(R.id.txt_content);
			img_send_result = (ImageView) view.findViewById(R.id.img_send_result);
		}
	}
	
	public static class ViewHolderTextOther extends ViewHolderChatPublic
	{
		public TextView	txt_content;
		
		public ViewHolderTextOther(View view)
		{
			super(view);
			txt_content = (TextView) view.findViewById(R.id.txt_content);
		}
	}
	/**
	 * contentType 1 always gives 2, whoever sent it. Types 2, 3, 6 and 8 give an odd code for the
	 * user's own messages and the next even code for others, so type 3 from another user gives 6.
	 * Any other type gives 0 or 1.
	 */
	public static int getItemViewType(S_ChatMsgPojo chat)
	{
		int result = 0;
		if(chat.contentType==1)
		{
			result = 2;
		}
		else if(chat.contentType==2)
		{
			if(chat.isMyMessage)
			   result = 3;
			else
			   result = 4;
		}
		else if(chat.contentType==3)
		{
			if(chat.isMyMessage)
				   result = 5;
				else
				   result = 6;
		}
		else if(chat.contentType==6)
		{
			if(chat.isMyMessage)
				   result = 7;
				else
				   result = 8;
		}
		else if(chat.contentType==8)
		{
			if(chat.isMyMessage)
				   result = 9;
				else
				   result = 10;
		}
		else
		{
			// 其他类型按发送方区分
			if(chat.isMyMessage)
				   result = 0;
				else
				   result = 1;
		}
		return result;
	}
}

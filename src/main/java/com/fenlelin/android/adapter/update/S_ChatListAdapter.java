/*
 * Swipe-menu list adapter for the chat list. getView binds each conversation's name, a preview of
 * the last message, the formatted time, the unread indicators, a portfolio icon and two avatar
 * images. Non-text content types get a fixed placeholder label in place of the preview. The
 * ViewHolder stores itself as the row's tag in its constructor, and that is how getView finds it
 * for both new and recycled rows. getSwipEnableByPosition turns off swiping for two fixed friend
 * ids, and delMsg removes an entry by index and refreshes the list.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_HomeFragment01;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.List;

public class S_ChatListAdapter extends BaseSwipListAdapter {
	/**
	 * Kept by reference from the caller; delMsg removes from it directly.
	 */
	private List<S_ChatListPojo> mDataset;
	private Context mContext;

	public S_ChatListAdapter(List<S_ChatListPojo> objects, Context context) {
		mContext = context;
		this.mDataset = objects;
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// This is how you inflate a view from xml, specify the list_item
			// resource here.
			convertView = View.inflate(mContext, R.layout.s_item_chat_list, null);
			// The constructor calls setTag on the view, which is what lets the single getTag below
			// serve fresh and recycled rows alike.
			holder = new ViewHolder(convertView);
		}

		// retrieve your view from holder and bind the data.
		holder = (ViewHolder) convertView.getTag();
		S_ChatListPojo chatData = mDataset.get(position);
		holder.displayName.setText(chatData.displayName);
		// Types 2, 3, 6, 7 or 8, and 9 show placeholders for image, voice, shared post, red packet
		// and micro-interview; any other type shows the message text.
		if (chatData.contentType == 2) {
			holder.context.setText("[图片]");
		} else if (chatData.contentType == 3) {
			holder.context.setText("[语音消息]");
		} else if (chatData.contentType == 6) {
			holder.context.setText("[分享的帖子]");
		} else if (chatData.contentType == 7 || chatData.contentType == 8) {
			holder.context.setText("[红包消息]");
		} else if (chatData.contentType == 9) {
			holder.context.setText("[微访谈]");
		} else {
			holder.context.setText(chatData.context);
		}
		holder.showTime.setText(S_StringUtils.strToDMDTheme(chatData.showTime));

		// A count of 0 hides all three views. Above 99, the bracketed count and the more view
		// show, so 150 gives [150条]. Any other value, such as 1 to 99, goes in the badge.
		if (chatData.num == 0) {
			holder.num.setVisibility(View.GONE);
			holder.unreadCountMore.setVisibility(View.GONE);
			holder.unreadCountText.setVisibility(View.GONE);
		} else if (chatData.num > 99) {
			holder.num.setText("[" + chatData.num + "条]");
			holder.num.setVisibility(View.VISIBLE);
			holder.unreadCountMore.setVisibility(View.VISIBLE);
			holder.unreadCountText.setVisibility(View.GONE);
		} else {
			holder.num.setVisibility(View.GONE);
			holder.unreadCountMore.setVisibility(View.GONE);
			holder.unreadCountText.setVisibility(View.VISIBLE);
			holder.unreadCountText.setText(chatData.num + "");
		}

		// Only the PORTFOLIO category gets the trailing icon; the else clears it so a recycled row
		// does not keep an earlier entry's icon.
		if (chatData.category.equals("PORTFOLIO")) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.s_chat_icon_zh);
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.displayName.setCompoundDrawables(null, null, drawable, null);
		} else {
			holder.displayName.setCompoundDrawables(null, null, null, null);
		}

		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_ChatList(chatData.avatar, chatData.category) + "?imageView2/2/w/160",
				holder.avatar, FenlelinApplication.sUserHeand);

		// bgImg is used as an index into S_HomeFragment01.imgDate, so it must be within that
		// array's bounds.
		holder.avatarBg.setImageResource(S_HomeFragment01.imgDate[chatData.bgImg]);
		return convertView;
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		S_ChatListPojo chatData = mDataset.get(position);
		// Rows whose friendId is 3 or -52 cannot be swiped; all others can.
		if (chatData.friendId == 3 || chatData.friendId == -52) {
			return false;
		}
		return true;
	}

	/**
	 * The view holder design pattern prevents using findViewById() repeatedly
	 * in the getView() method of the adapter.
	 *
	 */

	class ViewHolder {
		MagicTextView displayName, showTime, context, num;
		RoundImageViewByXfermode avatar;
		RoundImageViewByXfermode avatarBg;
		View listItem;
		BadgeView unreadCountText;
		View unreadCountMore;

		public ViewHolder(View view) {
			displayName = (MagicTextView) view.findViewById(R.id.displayName);
			showTime = (MagicTextView) view.findViewById(R.id.showTime);
			context = (MagicTextView) view.findViewById(R.id.context);
			num = (MagicTextView) view.findViewById(R.id.num);
			avatar = (RoundImageViewByXfermode) view.findViewById(R.id.avatar);
			avatarBg = (RoundImageViewByXfermode) view.findViewById(R.id.avatar_bg);

			unreadCountMore = view.findViewById(R.id.unreadCountMore);
			unreadCountText = (BadgeView) view.findViewById(R.id.unreadCountText);
			listItem = view.findViewById(R.id.listItem);
			view.setTag(this);
		}
	}

	/**
	 * i must be a valid index; later entries shift down by one before the list refreshes.
	 */
	public void delMsg(int i) {
		mDataset.remove(i);
		this.notifyDataSetChanged();
	}

}

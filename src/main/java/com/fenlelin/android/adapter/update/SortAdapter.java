/*
 * Binds a list of UserPojo contacts to rows that show a name, an avatar and, on the first row of
 * each sort letter, a header with that letter. getView asks getSectionForPosition for the row's
 * leading character and getPositionForSection for the first index that carries it. Headers
 * therefore come out right only when the list is already grouped by sortLetters. Each row's click
 * handler picks a destination screen from the contact's category, and updateListView swaps the
 * whole list and redraws.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_BrokerHomeActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.constants.ConstantString.UserTypes;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.RoundImageView;

import java.util.List;

import libs.umeng.UmengUtil;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Read on every call, so it must be non-null, and each entry needs a non-empty sortLetters
	 * because the section lookups call charAt(0).
	 */
	private List<UserPojo> list = null;
	private Context mContext;

	/**
	 * mContext is later cast to Activity for navigation, so callers must pass an Activity.
	 */
	public SortAdapter(Context mContext, List<UserPojo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<UserPojo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the recycled row and its ViewHolder when one is given. Every field and the click
	 * listener are rebound here because a recycled row still shows the previous contact.
	 */
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final UserPojo user = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_sort_content_contents, null);
			viewHolder.txtName = (TextView) view.findViewById(R.id.txt_content);
			viewHolder.txtHeader = (TextView) view.findViewById(R.id.txt_header);
			viewHolder.viewHeader = view.findViewById(R.id.view_header);
			viewHolder.contectLayout = view.findViewById(R.id.contectLayout);
			viewHolder.imgHead = (RoundImageView) view.findViewById(R.id.img_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		int section = getSectionForPosition(position);
		// The header shows only on the first index that shares this leading character; for
		// sortLetters A, A, B, headers appear at rows 0 and 2. getPositionForSection upper-cases
		// before comparing, so a lowercase first letter never matches, the result is -1, and no
		// header shows.
		if (position == getPositionForSection(section)) {
			viewHolder.viewHeader.setVisibility(View.VISIBLE);
			viewHolder.txtHeader.setText(user.sortLetters);
		} else {
			viewHolder.viewHeader.setVisibility(View.GONE);
		}
		viewHolder.txtName.setText(user.displayName);
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(user.avatarUrl), viewHolder.imgHead, FenlelinApplication.sUserHeand);
		// A new listener per bind captures this row's user; keeping the old listener would open
		// the wrong contact after recycling.
		viewHolder.contectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.clickEvent(mContext, "click_home_fragment_02_item");
				// category is turned into text so it can be compared with the UserTypes strings;
				// any value that matches none of them falls through to the user home page.
				String category = String.valueOf(user.category);
				long targetId = user.contactsId;
				int agentVerified = user.agentVerified;
				String displayName = user.displayName;
				// Portfolio entries open the same chat screen as groups, with the chat category
				// forced to GROUP.
				if (category.equals(UserTypes.Type_Group) || category.equals(UserTypes.Type_Portfolio)) {
					S_ChatListPojo chatList = new S_ChatListPojo();
					chatList.friendId = targetId;
					chatList.category = UserTypes.Type_Group;
					chatList.displayName = displayName;
					chatList.avatar = user.avatarUrl;
					S_JumpActivityUtil.showS_ChatActivity((Activity) mContext, S_ChatActivity.class, chatList);
				} else if (category.equals(UserTypes.Type_Master)) {
					S_JumpActivityUtil.showS_UserHomeActivityTool(targetId, displayName, mContext);
				} else if (category.equals(UserTypes.Type_Stock)) {
					String secondName = user.getSecondName();
					// A stock entry whose secondName is longer than two characters and starts with
					// "cx" does nothing on click; every other stock entry opens the stock topic
					// screen.
					if (secondName != null && secondName.length() > 2 && secondName.substring(0, 2).equals("cx")) {
					} else {
						JumpActivityUtil.showStockTopicActivity((Activity) mContext, secondName, user.getFirstName());
					}
				} else if ((category.equals(UserTypes.Type_Broker) || category.equals(UserTypes.Type_PE)) && agentVerified == 1) {
					S_BarPojo barPojo = new S_BarPojo();
					barPojo.stockUserId = targetId;
					barPojo.name = displayName;
					S_JumpActivityUtil.showS_BrokerHomeActivity((Activity) mContext, S_BrokerHomeActivity.class, barPojo);
				} else {
					S_JumpActivityUtil.showS_UserHomeActivityTool(targetId, displayName, mContext);
				}
			}
		});
		return view;
	}

	/**
	 * Kept in the row's tag so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		TextView txtHeader;
		TextView txtName;
		View viewHeader;
		View contectLayout;
		RoundImageView imgHead;
	}

	/**
	 * Returns the character code of the first character of sortLetters, with its case unchanged.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * Scans linearly from index 0, so each getView costs O(n); returns -1 when no entry starts
	 * with that character.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}

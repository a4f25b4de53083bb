/*
 * Two-tab pager. Position 0 builds the trade information history fragment and position 1 the group
 * announcement fragment, both for the groupId and porId given at construction. Tab count and
 * titles come from mTitles, so a new tab needs both an entry in that array and a branch in
 * getItem.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelin.android.fragment.update.S_BussHistoryFragment;
import com.fenlelin.android.fragment.update.S_GroupAdviceFragment;

public class S_BussTabPagerAdapter extends FragmentPagerAdapter {
	private String[] mTitles = new String[] { "买卖信息", "群公告" };
	private long groupId;
	private long porId;

	private Context mContext;

	public S_BussTabPagerAdapter(Context context, FragmentManager fm, long groupId, long porId) {
		super(fm);
		this.mContext = context;
		this.groupId = groupId;
		this.porId = porId;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return S_BussHistoryFragment.newInstance(groupId, porId);
		} else if (position == 1) {
			return S_GroupAdviceFragment.newInstance(groupId, porId);
		}
		// getCount limits positions to 0 and 1, so only an index outside mTitles reaches this
		// line.
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

}

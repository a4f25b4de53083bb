package com.fenlelin.android.fragment.update;

import com.fenlelin.android.R;
import com.fenlelin.android.fragment.BaseFragment;

/**
 * 首页01 (聊天列表) Fragment
 */
public class S_HomeFragment01 extends BaseFragment {

	/** 聊天列表头像的底图, 按 S_ChatListPojo.bgImg 取 */
	public static int[] imgDate = { R.drawable.s_icon_chat_item_bg_1, R.drawable.s_icon_chat_item_bg_2,
			R.drawable.s_icon_chat_item_bg_3, R.drawable.s_icon_chat_item_bg_4, R.drawable.s_icon_chat_item_bg_5,
			R.drawable.s_icon_chat_item_bg_6 };
}

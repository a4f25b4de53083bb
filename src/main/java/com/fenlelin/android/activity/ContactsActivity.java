/*
 * Lists the subset of locally stored contacts picked by the "category" extra ("group", "public" or
 * "stock") and opens a chat, home page or stock screen for the tapped entry. listTemp holds the
 * unfiltered source; dislodgeSpecialFriend copies the matching users into listUser, which the
 * adapter shows, and then empties listTemp. The broadcast
 * "action_update_user_group_display_name_to_refalsh" triggers a reload from the server, which also
 * rewrites the local contact store before filtering again.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_BrokerHomeActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.adapter.AdapterContacts;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.ArrayList;

public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private ImageView imgSearch;
	private ArrayList<UserPojo> listUser;
	private AdapterContacts adapter;
	private ArrayList<UserPojo> listTemp;
	private TextView txtTitle;
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		imgSearch = (ImageView) findViewById(R.id.img_search);
		// The search button is hidden, although its click handler is still wired.
		imgSearch.setVisibility(View.GONE);
		imgSearch.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		listview = (ListView) findViewById(R.id.list_user);

		listTemp = ContactsManager.getUserList();
		// A null result from the store becomes an empty list, so filtering finds nothing to show.
		if (listTemp==null) {
			listTemp=new ArrayList<UserPojo>();
		}
		listUser = new ArrayList<UserPojo>();

		category = getIntent().getStringExtra("category");
	}

	protected void init() {
		// A missing or unknown category leaves the title unset, and dislodgeSpecialFriend adds no
		// users.
		if ("group".equals(category)) {
			txtTitle.setText("群");
		} else if ("public".equals(category)) {
			txtTitle.setText("机构号");
		} else if ("stock".equals(category)) {
			txtTitle.setText("关注个股");
		}
		dislodgeSpecialFriend();
		adapter = new AdapterContacts(mContext, listUser);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				UserPojo user = listUser.get(arg2);

				// Appending "" turns a null category into "null", so it matches no branch but the
				// last one. The category values here are upper case, while the extra uses lower
				// case.
				String chatType = user.category + "";
				long contactsId = user.contactsId;
				int agentVertify = user.agentVerified;
				String displayName = user.displayName;

				// BROKER and PE contacts whose agentVerified is not 1 fall through to the user
				// home page, the same as unmatched types.
				if (chatType.equals("GROUP") || chatType.equals("PORTFOLIO")) {
					S_ChatListPojo pojo = new S_ChatListPojo();
					pojo.friendId = contactsId;
					pojo.category = user.category;
					pojo.displayName = displayName;
					pojo.avatar = user.avatarUrl;

					S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
				} else if (chatType.equals("MASTER")) {
					S_JumpActivityUtil.showS_UserHomeActivityTool( contactsId, displayName,mContext);
				} else if (chatType.equals("STOCK")) {
					// For STOCK contacts the second name serves as the symbol and the first name
					// as the display name, with stockId left at 0.
					String symbol = user.getSecondName();
					S_BarPojo bar = new S_BarPojo();
					bar.stockId = 0;
					bar.name = user.getFirstName();
					bar.symbol = symbol;
					S_JumpActivityUtil.showS_SingleStockActivity(mContext, S_SingleStockActivity.class, bar);
				} else if ((chatType.equals("BROKER") || chatType.equals("PE")) && agentVertify == 1) {
					S_BarPojo bar = new S_BarPojo();
					bar.stockUserId = contactsId;
					bar.name = displayName;
					S_JumpActivityUtil.showS_BrokerHomeActivity(mContext, S_BrokerHomeActivity.class, bar);
				} else {
					S_JumpActivityUtil.showS_UserHomeActivityTool( contactsId, displayName,mContext);
				}
			}
		});
		// The receiver is registered last, after the adapter exists.
		ReceiverUtil.registerReceiver1(this, receiver, "action_update_user_group_display_name_to_refalsh");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.onBackPressed();
			break;
		case R.id.img_search:
			JumpActivityUtil.showNormalActivity(mContext, AddContactsActivity.class);
			break;
		default:
			break;
		}

	}

	private void dislodgeSpecialFriend() {
		// A null or empty listTemp leaves listUser unchanged. After a failed refresh, for example,
		// the previous list stays on screen.
		if (listTemp != null && listTemp.size() != 0) {
			listUser.clear();
			for (UserPojo user : listTemp) {
				String chatType = user.category + "";
				int agentVertify = user.agentVerified;
				if ("group".equals(category)) {
					boolean temp01 = chatType.equals("GROUP");
					boolean temp02 = chatType.equals("PORTFOLIO");
					if (temp01 || temp02)
						listUser.add(user);
				} else if ("public".equals(category)) {
					boolean temp01 = chatType.equals("BROKER");
					boolean temp02 = chatType.equals("PE");
					if ((temp01 || temp02) && (agentVertify == 1))
						listUser.add(user);
				} else if ("stock".equals(category)) {
					boolean temp03 = chatType.equals("STOCK");
					if (temp03)
						listUser.add(user);
				}
			}
			// Emptying the source after copying means a later filter needs a fresh list in
			// listTemp.
			listTemp.clear();
		}
	}

	private void refalshData() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				ArrayList<UserPojo> list = null;
				// Only page 1 is requested.
				int page =1;
				try {
					String json = JsonString.getPortfolioJson(500, page, null);
					String token = Configuration.getInstance(ContactsActivity.this).getUserToken();
					String temp = PushServerUtil.sendRemoteCommand("MobileGetUserContacts", json, token, 5000);
					// A failure at any step is caught and yields null, which over passes on and
					// which dislodgeSpecialFriend ignores.
					temp = JsonUtil.getReturnCode(temp);
					list = JsonUtil.getUserList(temp);
					
					// The server list is written to the local store before it is returned.
					ContactsManager.updateContactsList(list);
				} catch (Exception e1) {
					list = null;
				}
				return list;
			}

			@Override
			public void over(Object object) {
				// listUser is changed in place, so notifyDataSetChanged on the existing adapter
				// shows the new contents.
				listTemp =  (ArrayList<UserPojo>) object;
				dislodgeSpecialFriend();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		});

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Appending "" avoids calling equals on a null action.
			String action = intent.getAction() + "";
			if (action.equals("action_update_user_group_display_name_to_refalsh")) {
				refalshData();
			}
		}
	};

	@Override
	public void onDestroy() {
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver was never
			// registered, for example when the screen closes before init has run.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}

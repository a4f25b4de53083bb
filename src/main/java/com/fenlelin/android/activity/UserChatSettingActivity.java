/*
 * Shows chat settings for one contact. After an empty background task completes, it binds the
 * views, reads the groupId extra and fills a two-cell grid: the contact's profile entry and a
 * trailing add entry. Tapping the first cell opens the contact's home page, and tapping the last
 * opens the add-friend screen seeded with that contact's id. The clean-history row asks for
 * confirmation before deleting stored messages. groupId is shared by every handler and is set only
 * once getViews has run.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGroupPeople;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChatSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private NoScrollGridView gridView;
	private ImageView imgBack;
	/**
	 * Backing list for the grid adapter; each entry carries a modeType string, "0" for the contact
	 * entry and "1" for the trailing entry.
	 */
	private List<HashMap<String, String>> data;
	/**
	 * Read from the "groupId" extra; it defaults to 0 when the extra is absent, and every lookup
	 * and delete then uses 0.
	 */
	private long groupId;
	private LinearLayout cleanHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_chat_setting);
		// The task's run does no work, so this only defers view binding and grid setup to the over
		// callback.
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
		gridView=(NoScrollGridView) findViewById(R.id.grid_view_people);
		imgBack=(ImageView) findViewById(R.id.img_back);
		cleanHistory=(LinearLayout) findViewById(R.id.clean_history);
		cleanHistory.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		data = new ArrayList<HashMap<String,String>>();
		groupId=getIntent().getLongExtra("groupId", 0);
	}



	private void init() {
		HashMap<String, String> mapFriend = new HashMap<String, String>();
		mapFriend.put("modeType", "0");
		// Name, avatar, user id and category all come from ContactsManager lookups keyed by
		// groupId; the user id is turned into a String by concatenation.
		mapFriend.put("userName", ContactsManager.getDiaplayNameByTargetId(groupId));
		mapFriend.put("userImg", ContactsManager.getAvatarUrlByContactsId(groupId));
		mapFriend.put("userId", ContactsManager.findUserBycontactId(groupId)+"");
		mapFriend.put("category", ContactsManager.getTypeByContactsId(groupId));
		data.add(mapFriend);
		// This entry holds only modeType and is added last, so it is the item onItemClick matches
		// with data.size()-1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("modeType", "1");
		data.add(map);
		
		AdapterGroupPeople adapter = new AdapterGroupPeople(UserChatSettingActivity.this, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// With the two entries built in init, position 0 is the contact and position 1 is the add
		// entry, so the two branches never overlap.
		if(arg2==0){
			HashMap<String, String> map=data.get(0);
			long contactsId=groupId;
			String displayName=map.get("userName");
			S_JumpActivityUtil.showS_UserHomeActivityTool(contactsId, displayName, mContext);
		}else if(arg2==data.size()-1){
			try {
				JSONArray jsa = new JSONArray();
				JSONObject obj = new JSONObject();
				// The add screen receives a one-element array, e.g. [{"userId":42}] for groupId
				// 42, so the current contact is passed in as the starting member.
				obj.put("userId", groupId);
				jsa.put(obj);
				JumpActivityWuUtil.showGroupAddFriendActivity(UserChatSettingActivity.this, jsa, false, 0L);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.clean_history:
			DialogUtil.showDialogNormal(mContext,"删除提示", "是否清空？", "确定","取消", new DialogUtil.OnIndexButtonListener() {
				@Override
				public void onClickIndex(int buttonIndex) {
					// Only button index 1 deletes; any other index leaves the messages untouched.
					if(buttonIndex==1){
						MessageManager.deleteMsgByContactsId(groupId,mContext);
						ToastInfo.toastInfo("消息清除成功！",1,mContext);
					}
				}
			});
			break;
		default:
			break;
		}
		
	}
}

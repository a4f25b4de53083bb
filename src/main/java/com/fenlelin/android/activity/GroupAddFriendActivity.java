/*
 * Lets the user pick contacts, either to invite them into an existing group or to start a new
 * group with them. The member list decides which eligible contacts are locked as members. In
 * invite mode it is fetched from the server; in create mode it comes in as a JSON string. listTemp
 * and state hold the eligible contacts and their row states at matching indexes, while data holds
 * the picked contacts shown in the horizontal grid. A tap moves a row between picked and unpicked.
 * The confirm button sends the picked ids either to the invite call or to group creation, which
 * then opens the new group's chat.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.adapter.AdapterContactsAddFriend;
import com.fenlelin.android.adapter.AdapterGroupPeopleTop;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private AdapterContactsAddFriend adapterList;
	private ArrayList<UserPojo> listUser;
	private ListView listview;
	private ImageView imgBack;
	/**
	 * Row states for listTemp, kept at the same indexes as listTemp, with values as listed above
	 * getUserId_2.
	 */
	private List<Integer> state;
	private ArrayList<UserPojo> listTemp;

	private GridView gridView;
	/**
	 * Picked contacts as maps with modeType, userId, userName and userImg keys; the grid shows
	 * them and getUserIdsString reads their userId values.
	 */
	private List<HashMap<String, String>> data;
	private AdapterGroupPeopleTop adapterGrid;
	private TextView addGroup;
	/**
	 * Read from the intent with true as the default: true invites into groupId, false creates a
	 * new group.
	 */
	private boolean isAddUser;
	/**
	 * JSON array of objects, each with a userId field, listing the current members.
	 */
	private String listUserId;
	private long groupId;
	private LoadingDialog loadingDialog;
	private HorizontalScrollView scroll;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add_friend);
		// Views are looked up and filled only in over(), after a background run that does nothing.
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
	
	private void getViews(){
		gridView = (GridView) findViewById(R.id.grid_view_people);
		data = new ArrayList<HashMap<String,String>>();
		
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		addGroup = (TextView) findViewById(R.id.add_group);
		addGroup.setOnClickListener(this);
		scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		listview = (ListView) findViewById(R.id.list_view);
		listview.setOnItemClickListener(this);
		listUser = ContactsManager.getUserList();
		listTemp = new ArrayList<UserPojo>();
		state = new ArrayList<Integer>();
		isAddUser = getIntent().getBooleanExtra("isAddUser", true);
		// Defaults to 0 when the extra is absent.
		groupId = getIntent().getLongExtra("groupId", 0);
	}
	
	private void init(){
		loadingDialog = LoadingDialog.getInstance();
		adapterGrid = new AdapterGroupPeopleTop(this, data);
		gridView.setAdapter(adapterGrid);
		
		adapterList = new AdapterContactsAddFriend(this, listTemp, state);
		listview.setAdapter(adapterList);
		
		
		// In create mode the members come with the intent. In invite mode they are fetched for
		// groupId, and a null result leaves both lists empty while still hiding the loading
		// dialog.
		if (!isAddUser) {
			listUserId = getIntent().getStringExtra("listUserId");
			getUserId_2();
		}else{
			loadingDialog.showDialogLoading(true, mContext, null);
			GroupSettingUtil.getMobileGetGroupFriendsMemberList(groupId + "",
					new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							if (object != null) {
								listUserId = object + "";
								getUserId_2();
							}
							loadingDialog.showDialogLoading(false, mContext, null);
						}
					});
		}
	}

	// state per contact: 1 = already a member, 0 = selected, 2 = not selected
	private void getUserId_2() {
		// Only contacts whose category is one of the four listed kinds become rows. Each added row
		// gets exactly one state entry, so positions in listTemp and state stay matched for the
		// list adapter.
		for (UserPojo user : listUser) {
			String chatType = user.category+"";
			if (chatType.equals("CSR") || chatType.equals("INVESTOR") || chatType.equals("MASTER")|| chatType.equals("EDITOR")) {
				listTemp.add(user);
				if (isHaveUser(user.contactsId)) {
					state.add(1);
				} else {
					state.add(2);
				}
			}
		}
		adapterGrid.notifyDataSetChanged();
		adapterList.notifyDataSetChanged();
	}
	
	/**
	 * Parses listUserId again on every call; a parse failure is logged and the contact counts as
	 * not a member.
	 */
	private boolean isHaveUser(long userId){
		int count = 0;
		try {
			JSONArray jsa = new JSONArray(listUserId);
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject jsob = jsa.getJSONObject(i);
				long getUserId = jsob.getLong("userId");
				if (getUserId == userId) {
					count++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows of existing members ignore taps. Unpicking removes the contact's map from data.
		// This works because HashMap equality compares entries, so a freshly built map with the
		// same four values matches the one added earlier.
		if (state.get(position) == 1) {
			return;
		} else if (state.get(position) == 0) {
			state.set(position, 2);
			HashMap<String, String> map = new HashMap<String, String>();
			UserPojo pojo = listTemp.get(position);
			map.put("modeType", "0");
			map.put("userId", pojo.contactsId + "");
			map.put("userName", pojo.displayName);
			map.put("userImg", pojo.avatarUrl);
			data.remove(map);
		} else {
			state.set(position, 0);
			HashMap<String, String> map = new HashMap<String, String>();
			UserPojo pojo = listTemp.get(position);
			map.put("modeType", "0");
			map.put("userId", pojo.contactsId + "");
			map.put("userName", pojo.displayName);
			map.put("userImg", pojo.avatarUrl);
			data.add(map);
		}
		
		  // Sizes the grid so every picked contact fits in one row: each column takes 100 dp plus
		  // 4 dp, converted with the screen density. With 3 picks at density 2.0, the grid is 3 ×
		  // 104 × 2 = 624 px wide and each column is 200 px.
		  int size = data.size();  
          int length = 100;  
            
          DisplayMetrics dm = new DisplayMetrics();  
          getWindowManager().getDefaultDisplay().getMetrics(dm);  
          float density = dm.density;    
  
          int gridviewWidth = (int) (size * (length + 4) * density);  
          int itemWidth = (int) (length * density);  
            
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);  
          gridView.setLayoutParams(params);  
          gridView.setColumnWidth(itemWidth);   
          gridView.setHorizontalSpacing(5);   
          gridView.setStretchMode(GridView.NO_STRETCH);  
          gridView.setNumColumns(size);  
          
		adapterGrid.notifyDataSetChanged();
		adapterList.notifyDataSetChanged();
		// After a 100 ms pause in run(), over() scrolls the strip right so the newest pick,
		// appended at the end of data, comes into view.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				return null;
			}

			@Override
			public void over(Object object) {
				scroll.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
		
		// The button label shows how many rows are in state 0.
		addGroup.setText("确定（"+getSelectUserCount()+"）");
	}
	
	private int getSelectUserCount(){
		int count = 0;
		for (int i = 0; i < state.size(); i++) {
			if (state.get(i) == 0) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.add_group:
			// Both modes need at least one pick; with none, a toast is shown and nothing is sent.
			if (getSelectUserCount() == 0) {
				ToastInfo.toastInfo("至少选择一个联系人！", 1, this);
				return;
			}
			
			if (isAddUser) {
				loadingDialog.showDialogLoading(true, mContext, null);
				GroupSettingUtil.addMobileInviteJoinGroup(getUserIdsString(), groupId, new ICallBack() {
							@Override
							public void result(Object object, int resultType) {
								if (object != null) {
									// On a SUCCESS return type, a broadcast announces the change
									// and the screen closes; otherwise the toast shows the return
									// code.
									if (JsonUtil.getReturnType(
											object.toString()).equals(
											"SUCCESS")) {
										ReceiverUtil
												.sendBroadcast(
														mContext,
														"action_ddd_user_to_group_success");
										onBackPressed();
									} else {
										ToastInfo.toastInfo("邀请好友失败！"+JsonUtil.getReturnCode(object.toString()), 1, mContext);
									}
								} else {
									ToastInfo.toastInfo("邀请好友失败！", 1, mContext);
								}
								loadingDialog.showDialogLoading(false, mContext, null);
							}
						});
			} else {
				creationGroup(getUserIdsString());
			}
			break;
		}
	}
	
	/**
	 * Joins the picked ids, followed in create mode by the existing member ids from listUserId,
	 * into one comma-separated string and drops the final comma: picks 5 and 7 with member 9 give
	 * "5,7,9". Returns null if listUserId fails to parse.
	 */
	private String getUserIdsString(){
		try {
			String userIds = "";
			for (int i = 0; i < data.size(); i++) {
				userIds += data.get(i).get("userId")+",";
			}
			if (!isAddUser) {
				JSONArray jsa = new JSONArray(listUserId);
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jsob = jsa.getJSONObject(i);
					long getUserId = jsob.getLong("userId");
					userIds += getUserId+",";
				}
			}
			
			return userIds.substring(0, userIds.length()-1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * On success the contacts are refreshed first. Only in that refresh's callback is the return
	 * code JSON read for groupId, groupDisplayName and the optional groupAvatar to open the group
	 * chat. The loading dialog is hidden on every path.
	 */
	private void creationGroup(String userIds) {
		loadingDialog.showDialogLoading(true, mContext, null);
		GroupSettingUtil.addMobileEstablishGroup(userIds, new ICallBack() {
			@Override
			public void result(final Object objectInfo, int resultType) {
				if (objectInfo != null) {
					if (JsonUtil.getReturnType(objectInfo.toString()).equals(
							"SUCCESS")) {
						ToastInfo.toastInfo("建群成功！", 1, GroupAddFriendActivity.this);
						ContactsUtil.updateContacts(new ICallBack() {
							
							@Override
							public void result(Object object, int resultType) {
								loadingDialog.showDialogLoading(false, mContext, null);
								try {
									JSONObject obj = new JSONObject(JsonUtil.getReturnCodeJson(objectInfo.toString()));
									S_ChatListPojo pojo = new S_ChatListPojo();
									pojo.friendId = obj.getLong("groupId");
									pojo.category = "GROUP";
									pojo.displayName = obj.getString("groupDisplayName");
									pojo.avatar = obj.optString("groupAvatar");
									S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} else {
						ToastInfo.toastInfo(
								"建群失败！"+JsonUtil.getReturnCode(objectInfo.toString()), 1, GroupAddFriendActivity.this);
						loadingDialog.showDialogLoading(false, mContext, null);
					}
				} else {
					ToastInfo.toastInfo("建群失败，请重试！", 1, GroupAddFriendActivity.this);
					loadingDialog.showDialogLoading(false, mContext, null);
				}
			}
		});
	}
}

/*
 * Runs the settings screen of one chat group, whose id arrives as the "groupId" intent extra.
 * onCreate defers view lookup and init() to a task callback, and init() registers a receiver and
 * loads the group: refreshData fills the switches and texts through initRefreshedData, then
 * refreshGridInfo loads members into the grid. Toggles and edited texts only change local fields
 * and set isEdit. Nothing is sent until setGroupUpdate runs, from the save icon or from the back
 * prompt. Editor screens return text by broadcast, and the display name and the user's nickname
 * are sent to the server at once.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatSearchMainActivity;
import com.fenlelin.android.activity.update.S_InterViewListActivity;
import com.fenlelin.android.adapter.AdapterGroupPeople;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.pojo2.GroupInfoPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.PopupWindowView;
import com.fenlelin.android.view.ToastInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView  imgPushSwitch,imgSmsMessageSwitch,imgMessageSwitch,imgNoPublic,displayNameIcon;
	private LinearLayout cleanHistory,groupUserName,groupMicroInterview;
	private TextView txtDesc,txtUserName,txtPublic,groupDisplayName;
	private ImageView  imgArrowPublic,imgArrowDesc,imgSave;
	private RelativeLayout layoutSms, layoutDesc, layoutPublic;
	private View viewSms;
	/**
	 * Null until the group-info request answers; handlers that need the owner id fall back to
	 * groupOwnerId while it is null.
	 */
	private GroupInfoPojo group;
	/**
	 * groupId defaults to 0 when the extra is missing; groupOwnerId comes from the local contacts
	 * store in getViews.
	 */
	private long groupId,groupOwnerId;
	/**
	 * isEdit marks unsaved local changes; ifPublicUpdate keeps the loaded public flag so a save
	 * can tell whether ifPublic changed; joinLimit is true when the server's joinLimit is 0.
	 */
	private boolean isPushOn,isMsgOn,isEdit,ifPublic,joinLimit,ifPublicUpdate,isSmsMsgOn;
	private LoadingDialog loadingDialog;
	private long myUserId;
	private Button btnExitGroup;
	private LinearLayout payAttentionToList,settingNameLayout,peopleCountLayout;
	private TextView onlineTxt,onlineCount;
	private ImageView onlineIcon;
	private LinearLayout settingName,publicLayout;
	private View settingNameView;
	private WinnerPojo winner;
	private NoScrollGridView gridView;
	/**
	 * Rows backing the member grid: modeType "0" is a member cell, "1" is the invite cell; the
	 * adapter holds this same list.
	 */
	private List<HashMap<String, String>> data;
	private AdapterGroupPeople adapter;
	private LinearLayout layout_smsmsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		groupId = getIntent().getLongExtra("groupId", 0);
		onlineTxt = (TextView)findViewById(R.id.online_txt);
		onlineIcon = (ImageView)findViewById(R.id.online_icon);
		
		// Group -52 gets a different heading and no icon; init() also treats it specially, showing
		// the interview entry and leaving the member count unclickable.
		if(-52L==groupId){
			onlineTxt.setText("当前在线人数");
			onlineIcon.setVisibility(View.INVISIBLE);
		}else{
			onlineTxt.setText("群成员");
			onlineIcon.setVisibility(View.VISIBLE);
		}
		
		// View lookup and init() are both done in the task's over step, on the UI thread, with the
		// lookup first. init() relies on every field from getViews() being assigned.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public void over(Object object) {
				getViews();
				init();
			}
			@Override
			public Object run() {
				return null;
			}
		});

	}

	/**
	 * Looks up views, wires most click listeners and reads both user ids; the group-name row is
	 * not wired here but in initRefreshedData, and only for the owner or a manager.
	 */
	private void getViews() {
		data = new ArrayList<HashMap<String,String>>();
		findViewById(R.id.img_back).setOnClickListener(this);
		btnExitGroup=(Button)findViewById(R.id.btn_exit_group);
		settingNameView = findViewById(R.id.setting_name_view);
		btnExitGroup.setOnClickListener(this);
		payAttentionToList=(LinearLayout)findViewById(R.id.pay_attention_to_list);
		onlineCount=(TextView)findViewById(R.id.online_count);
		groupMicroInterview = (LinearLayout)findViewById(R.id.group_micro_interview);
		payAttentionToList.setOnClickListener(this);
		settingName = (LinearLayout) findViewById(R.id.setting_name);
		publicLayout = (LinearLayout) findViewById(R.id.public_layout);
		cleanHistory=(LinearLayout) findViewById(R.id.clean_history);
		groupUserName=(LinearLayout) findViewById(R.id.group_user_name);
		groupUserName.setOnClickListener(this);
		cleanHistory.setOnClickListener(this);
		settingNameLayout = (LinearLayout) findViewById(R.id.setting_name_layout);
		peopleCountLayout = (LinearLayout) findViewById(R.id.people_count_layout);
		layout_smsmsg = (LinearLayout)findViewById(R.id.layout_smsmsg);
		txtDesc = (TextView) findViewById(R.id.txt_group_desc);
		groupDisplayName = (TextView) findViewById(R.id.group_display_name);
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtPublic = (TextView) findViewById(R.id.txt_group_public);
		imgMessageSwitch = (ImageView)findViewById(R.id.img_no_message);
		imgSmsMessageSwitch = (ImageView)findViewById(R.id.img_smsmsg_message);
		imgSmsMessageSwitch.setOnClickListener(this);
		imgPushSwitch = (ImageView)findViewById(R.id.img_no_push);
		imgMessageSwitch.setOnClickListener(this);	
		imgNoPublic = (ImageView)findViewById(R.id.img_no_public);
		imgNoPublic.setOnClickListener(this);
		displayNameIcon = (ImageView)findViewById(R.id.display_name_icon);
		imgPushSwitch.setOnClickListener(this);
		imgArrowDesc = (ImageView) findViewById(R.id.img_arrow_desc);
		imgArrowPublic = (ImageView) findViewById(R.id.img_arrow_public);
		viewSms = findViewById(R.id.img_sms);
		layoutDesc = (RelativeLayout) findViewById(R.id.layout_group_desc);
		layoutPublic = (RelativeLayout) findViewById(R.id.layout_group_public);
		layoutSms = (RelativeLayout)findViewById(R.id.layout_sms);
		layoutPublic.setOnClickListener(this);
		layoutDesc.setOnClickListener(this);
		imgSave=(ImageView)findViewById(R.id.img_save);
		imgSave.setOnClickListener(this);	
		gridView = (NoScrollGridView)findViewById(R.id.grid_view_people);
		// Read from the local store, so it is usable before the server answers; setGroupUpdate
		// also uses it for its edit-permission check.
		groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(groupId);
		myUserId = Configuration.getInstance(mContext).getUserId();
		findViewById(R.id.chat_history).setOnClickListener(this);
		findViewById(R.id.chat_history_search).setOnClickListener(this);
	}
	
	/**
	 * Must run after getViews(), since the receiver and the callbacks write to the looked-up
	 * views.
	 */
	protected void init() {	
		
		ArrayList<String> arr = new ArrayList<String>();
		arr.add("action_update_group_desc");
		arr.add("action_update_group_public");
		arr.add("action_update_user_group_display_name");
		arr.add("action_ddd_user_to_group_success");
		arr.add("action_update_group_my_name");
		arr.add("action_update_portfolio_detail_activity_aa");
		arr.add("action_update_portfolio_detail_activity_show_dialog");
		// These actions carry results back from the editor screens and other screens, each with
		// its value in the "data01" extra where one is needed.
		ReceiverUtil.registerReceiverList(mContext, receiver, arr);
		
		// The remark name fills the nickname row; the stored winner is later needed by the share
		// option in the invite popup.
		WinnerUtil.getWinnerInfo(groupId, new ICallBack() {
			@Override
			public void result(Object object, int statusCode) {
				winner=(WinnerPojo)object;
				if(winner!=null){
					txtUserName.setText(winner.remarkName+"");
				}
			}
		});
		
		if(-52L==groupId){
			groupMicroInterview.setVisibility(View.VISIBLE);
			groupMicroInterview.setOnClickListener(this);
		}else{
			peopleCountLayout.setOnClickListener(this);
		}
		
		// Description and notice rows stay disabled until initRefreshedData enables them for the
		// owner, a CSR user or a group manager.
		layoutPublic.setEnabled(false);
		layoutDesc.setEnabled(false);
		
		loadingDialog = LoadingDialog.getInstance();
		loadingDialog.showDialogLoading(true, mContext, null);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			showUpdateInfo();
			break;
			
		case R.id.img_save:
			setGroupUpdate();
			break;
			
		case R.id.img_no_push:
			imgSave.setVisibility(View.VISIBLE);
			isEdit = true;
			switchPush();
			break;
		case R.id.people_count_layout:
			/**
			 * 查看群的在线人
			 */
			JumpActivityWuUtil.showGroupOnLinePeopleActivity(mContext, groupId, group!=null?group.groupOwnerId:groupOwnerId);
			break;
		case R.id.group_micro_interview:
			/**
			 * 查看群的微访谈
			 */
			S_JumpActivityUtil.showNormalActivity(mContext, S_InterViewListActivity.class);
			break;
		case R.id.layout_group_desc:
			/**
			 * 群简介
			 */
			String groupDesc = ""+txtDesc.getText();
			// The editor reports the new text by broadcasting the given action, which the receiver
			// writes into txtDesc and marks as an unsaved edit.
			JumpActivityUtil.showEditTextActivity(GroupSettingActivity.this, "群介绍", groupDesc, "action_update_group_desc", 200);
			break;
			
		case R.id.layout_group_public:
			/**
			 * 群公告
			 */
			String groupPublic = ""+txtPublic.getText();
			JumpActivityUtil.showEditTextActivity(GroupSettingActivity.this, "群公告", groupPublic, "action_update_group_public", 200);
			break;
			
		case R.id.img_no_message:
			isEdit = true;
			imgSave.setVisibility(View.VISIBLE);
			switchMessage();
			break;
			
		case R.id.img_smsmsg_message:
			isEdit = true;
			imgSave.setVisibility(View.VISIBLE);
			switchSmsMessage();
			break;
			
		case R.id.chat_history:
			/**
			 * 聊天历史
			 */
			S_JumpActivityUtil.showS_ChatHistoryListActivity(mContext,groupId,group!=null?group.groupOwnerId:groupOwnerId,false);
			break;
			
		case R.id.chat_history_search:
			/**
			 * 搜索历史
			 */
			S_JumpActivityUtil.showS_ChatSearchMainActivity(mContext, S_ChatSearchMainActivity.class,groupId,group!=null?group.groupOwnerId:groupOwnerId);
			break;
			
		case R.id.img_no_public:
			imgSave.setVisibility(View.VISIBLE);
			isEdit = true;
			switchIsPublic();
			break;
			
		case R.id.setting_name:
			
			JumpActivityUtil.showEditTextActivity(GroupSettingActivity.this,"群名称修改", groupDisplayName.getText().toString(), "action_update_user_group_display_name",12);		
			break;
			
		case R.id.group_user_name:
			JumpActivityUtil.showEditTextActivity(GroupSettingActivity.this,"群昵称", txtUserName.getText().toString(), "action_update_group_my_name",12);		
			break;
			
		case R.id.clean_history:
			// Clearing is offered only after the group has loaded.
			if(group!=null){
				DialogUtil.showDialogNormal(mContext, "删除提示", "是否清空？", "确定", "取消", new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						if(buttonIndex==1){
							// Removes only the locally stored messages of this group.
							MessageManager.deleteMsgByContactsId(groupId, mContext);
						}
					}
				});
			}
			break;
		case R.id.btn_exit_group:
			// The button labels are in the opposite order to the clear-history dialog, and here
			// the exit runs on index 2.
			DialogUtil.showDialogNormal(mContext, "退群", "退出群之后，和此群相关的所有聊天记录也会被删除，是否确定退出？", "取消", "确定", new DialogUtil.OnIndexButtonListener() {
				@Override
				public void onClickIndex(int buttonIndex) {
					if(buttonIndex==2){
						exitGroup();
					}
				}
			});
			
			break;
		}
	}
	
	/**
	 * A null answer leaves the screen unfilled and the grid is not requested.
	 */
	private void refreshData() {
		loadingDialog.showDialogLoading(false, mContext, null);
		GroupSettingUtil.getGroupSettingInfo(groupId,new ICallBack() {	
			@Override
			public void result(Object object, int statusCode) {
				group=(GroupInfoPojo)object;
				if(group!=null){
					initRefreshedData();
					// joinLimit is set before refreshGridInfo because initGridView reads it to
					// decide on the invite cell.
					if(0 == group.joinLimit)
						joinLimit = true;
					else
						joinLimit = false;
					refreshGridInfo();
				}
			}
		});
	}
	
	/**
	 * Also called by the receiver after a member is added; the owner id passed is read again from
	 * the local store.
	 */
	private void refreshGridInfo() {
		long groupOfLordId = ContactsManager.getGroupOwnerIdByTargetId(groupId);
		GroupSettingUtil.getGroupSettingUserInfo(groupId,groupOfLordId,new ICallBack() {	
			@Override
			public void result(Object object, int statusCode) {
				
				if(object!=null){
				// The response must be a JSON object with an "items" array; any parse error is
				// printed and the grid keeps its old rows.
				try {
					JSONObject objectJ=new JSONObject(object.toString());

					JSONArray jsa= objectJ.getJSONArray("items");
						initGridView(jsa);
					
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
	}
	
	/**
	 * WINNERGROUP and GROUP show at most 7 members, e.g. 10 items give 7 cells plus the invite
	 * cell when joinLimit is set, so 8 in total; PORTFOLIO always asks for 8 indexes; any other
	 * source shows every item.
	 */
	private void initGridView(JSONArray jsa) {
		data.clear();
		int size;
		if(group.groupSource.equals("WINNERGROUP") || group.groupSource.equals("GROUP")){
			if(jsa.length() > 7)
				size = 7;
			else
				size = jsa.length();
		}else if(group.groupSource.equals("PORTFOLIO")){
			size = 8;
		}else{
			size = jsa.length();
		}
				
			for (int i = 0; i < size; i++) {
				// A row that cannot be read is printed and skipped, so the grid can hold fewer
				// cells than size.
				try {
					HashMap<String,String> map = new HashMap<String, String>();
					JSONObject obj = jsa.getJSONObject(i);
					map.put("modeType", "0");
					map.put("userId", obj.optString("userId"));
					map.put("userName", obj.optString("displayName"));
					map.put("userImg", obj.optString("avatar"));
					map.put("category", obj.optString("category"));
					// userId is compared as text with the owner's long id, so a non-numeric or
					// missing id is just not the master and needs no parsing.
					if(String.valueOf(group.groupOwnerId).equals(obj.optString("userId")))
						map.put("isMaster", "1");
					else
						map.put("isMaster", "0");
					data.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The invite cell is added last and only for WINNERGROUP or GROUP groups whose
			// joinLimit was 0.
			if(joinLimit)
				if(group.groupSource.equals("WINNERGROUP") || group.groupSource.equals("GROUP")){
					HashMap<String, String> map  = new HashMap<String, String>();
					map.put("modeType", "1");
					data.add(map);
				}
			// The adapter is built once around data; later calls clear and refill that same list
			// and notify, so data must never be replaced by a new list.
			if(adapter == null){
				adapter = new AdapterGroupPeople(this,data);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(this);
			}
			else
				adapter.notifyDataSetChanged();
	}

	/**
	 * Texts equal to the string "null" are treated as empty and leave the current text in place.
	 */
	private void initRefreshedData() {
		Logg.e("group="+group);
		if(group!=null){
			if(group.ugdIntroduce!=null && !group.ugdIntroduce.equals("null")){
				txtDesc.setText(group.ugdIntroduce);
			}
			if(group.ugdNews!=null && !group.ugdNews.equals("null")){
				txtPublic.setText(group.ugdNews);
			}
			
			Logg.e("group.groupCategory="+group.groupCategory);
			// This branch keys on groupCategory, while the grid and save logic key on groupSource.
			if("PORTFOLIO".equals(group.groupCategory)){
				btnExitGroup.setVisibility(View.GONE);
				layoutSms.setVisibility(View.VISIBLE);
				viewSms.setVisibility(View.VISIBLE);
				layout_smsmsg.setVisibility(View.VISIBLE);
				// Only orderRemind 1 turns the message switch on.
				if(group.orderRemind == 1){
					isMsgOn = true;
					imgMessageSwitch.setImageResource(R.drawable.btn_switch_on);
				}else{
					isMsgOn = false;
					imgMessageSwitch.setImageResource(R.drawable.btn_switch_off);
				}
				// Only smsRemind 2 turns the SMS switch off; any other value, 0 included, shows it
				// on.
				if(group.smsRemind==2){	
					isSmsMsgOn = false;
					imgSmsMessageSwitch.setImageResource(R.drawable.btn_switch_off);
				}else{
					isSmsMsgOn=true;
					imgSmsMessageSwitch.setImageResource(R.drawable.btn_switch_on);
				}
			}else{
				viewSms.setVisibility(View.GONE);
				layoutSms.setVisibility(View.GONE);
				btnExitGroup.setVisibility(View.VISIBLE);
			}
			if(group.pushRemind==1){
				isPushOn = true;
				imgPushSwitch.setImageResource(R.drawable.btn_switch_on);
			}else{
				isPushOn = false;
				imgPushSwitch.setImageResource(R.drawable.btn_switch_off);
			}
			
			long userId = Configuration.getInstance(mContext).getUserId();
			String userCategory = Configuration.getInstance(mContext).getUserCatetory();
			// Editing the description and notice is allowed for the owner, a user whose category
			// is "CSR", or a group manager; for anyone else the rows stay disabled.
			if(userId == group.groupOwnerId||"CSR".equals(userCategory) || group.isGroupManager == 1){
				imgArrowDesc.setVisibility(View.VISIBLE);
				imgArrowPublic.setVisibility(View.VISIBLE);
				layoutPublic.setEnabled(true);
				layoutDesc.setEnabled(true);
			}

			if(group.ifPublic == 1){
				ifPublic = true;
				imgNoPublic.setImageResource(R.drawable.btn_switch_on);
			}else{
				ifPublic = false;
				imgNoPublic.setImageResource(R.drawable.btn_switch_off);
			}
			// Snapshot of the loaded value; setGroupUpdate compares ifPublic with it to decide on
			// the second request.
			ifPublicUpdate = ifPublic;
			groupDisplayName.setText(group.groupDisplayName + "");
			if(group.groupSource.equals("WINNERGROUP") || group.groupSource.equals("GROUP") || group.groupSource.equals("PORTFOLIO")){
				settingNameLayout.setVisibility(View.VISIBLE);
				settingNameView.setVisibility(View.VISIBLE);
				// The name row is shown for all three sources, but it becomes clickable with its
				// edit icon only for the owner or a manager.
				if(group.groupOwnerId == Configuration.getInstance(mContext).getUserId() || group.isGroupManager == 1){
					settingName.setOnClickListener(this);
					displayNameIcon.setVisibility(View.VISIBLE);
				}	
			}
		}
		
		ContactsUtil.getMobileGetGroupMemberCount(groupId,new ICallBack(){
			@Override
			public void result(Object object, int statusCode) {
				if(object!=null){
                  // The count text is the return code taken from the response.
                  onlineCount.setText(JsonUtil.getReturnCode(object.toString()));
				}	
			}
		});
		
		// Runs after the category branch, so it hides the exit button for group -52 even where
		// that branch showed it.
		if(-52L==groupId){
			btnExitGroup.setVisibility(View.GONE);
			}
	}

	
	/**
	 * Turning on needs a bound phone number; with none (null, "null" or empty) a dialog offers
	 * binding and the switch stays off, though the caller has already set isEdit.
	 */
	private void switchMessage() {
		if(isMsgOn){
			isMsgOn = false;
			imgMessageSwitch.setImageResource(R.drawable.btn_switch_off);	
		}else{
			String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
			if(phone == null || phone.equals("null") || phone.equals("")){
				DialogUtil.showDialogNormal(mContext, "温馨提示", "您需要先绑定手机之后，才能接收到挂单的短信提醒,是否现在绑定手机号码？", "去绑定", "暂不", new DialogUtil.OnIndexButtonListener() {		
					@Override
					public void onClickIndex(int buttonIndex) {
						if(buttonIndex == 1){
							JumpActivityUtil.showNormalActivity(mContext, BindPhoneActivity.class);
						}
					}
				});
			}else{
			imgMessageSwitch.setImageResource(R.drawable.btn_switch_on);
			isMsgOn = true;
			}
		}	
	}
	
	/**
	 * Called only by the receiver, which turns the SMS switch on after the prompt flow reports
	 * success.
	 */
	private void setaaa() {
		imgSmsMessageSwitch.setImageResource(R.drawable.btn_switch_on);
		isSmsMsgOn=true;
	}
	
	/**
	 * Turning off is local, but turning on only shows a prompt; the switch flips on later, when
	 * the receiver gets the matching broadcast and calls setaaa.
	 */
	private void switchSmsMessage() {
		if(isSmsMsgOn){
			isSmsMsgOn=false;
			imgSmsMessageSwitch.setImageResource(R.drawable.btn_switch_off);
		}else{
			/**
			 * 打开短信提醒前的提示
			 */
			
			S_ModeTools.setProMsgDialog(mContext, groupId, false);
	
		}	
	}
	
	private void switchPush(){
		if(isPushOn){
			imgPushSwitch.setImageResource(R.drawable.btn_switch_off);
			isPushOn = false;
		}else{
			imgPushSwitch.setImageResource(R.drawable.btn_switch_on);
			isPushOn = true;
		}
	}
	
	/**
	 * The new value reaches the server only for WINNERGROUP or GROUP groups, and only when it
	 * differs from ifPublicUpdate.
	 */
	private void switchIsPublic(){
		if(ifPublic){
			imgNoPublic.setImageResource(R.drawable.btn_switch_off);
			ifPublic = false;
		}else{
			imgNoPublic.setImageResource(R.drawable.btn_switch_on);
			ifPublic = true;
		}
	}
	
	/**
	 * On success the local contact and messages are deleted, other screens are told to refresh or
	 * close, and updateGroupName(true) re-syncs contacts, then hides the loading dialog and leaves
	 * the screen.
	 */
	private void exitGroup(){
		loadingDialog = LoadingDialog.getInstance();
		loadingDialog.showDialogLoading(true, mContext, null);
		
		UmengUtil.clickEvent(mContext, "exit_group_chat");//讨论组设置_退出
		
		ContactsUtil.exitGroup(groupId,new ICallBack() {	
			@Override
			public void result(Object object, int statusCode) {
				if(ICallBack.Get_Data_Success==statusCode){
				ContactsManager.deleteContactsByContactsId(groupId);
                MessageManager.deleteMsgByContactsId(groupId, mContext);
                ReceiverUtil.sendBroadcast(mContext, "action_update_contacts");//退出讨论组刷新消息界面
				ReceiverUtil.sendBroadcast(mContext, "action_finish_ChatActivity");
				ReceiverUtil.sendBroadcast(mContext, "action_update_user_group_display_name_to_refalsh");
				updateGroupName(true);	
				}else{
					// On failure the group stays joined and the user remains on this screen.
					loadingDialog.showDialogLoading(false, mContext, null);
					ToastInfo.toastInfo("请求失败，请稍后尝试", 0, mContext);	
				}
			}
		});
	}

	/**
	 * Each edit-result action reads its value from "data01"; only the description and notice are
	 * kept as unsaved edits, while the name changes go to the server at once.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Appending "" turns a null action into the string "null", so the equals checks below
			// do not throw.
			String action = intent.getAction() + "";
			if(action.equals("action_update_group_desc")){
				String groupDesc = intent.getStringExtra("data01");
				if(groupDesc!=null){
					txtDesc.setText(groupDesc);
					isEdit = true;
					imgSave.setVisibility(View.VISIBLE);
				}
			}else if(action.equals("action_update_group_public")){
				String groupPublic = intent.getStringExtra("data01");
				if(groupPublic!=null){
					txtPublic.setText(groupPublic);
					isEdit = true;
					imgSave.setVisibility(View.VISIBLE);
				}
			}else if(action.equals("action_update_user_group_display_name")){
				String groupDisplay = intent.getStringExtra("data01");
				if(groupDisplay!=null){
					groupDisplayName.setText(groupDisplay);
					// The display name is saved at once, not by setGroupUpdate; on a SUCCESS
					// return type the contacts are re-synced without leaving the screen.
					GroupSettingUtil.setGroupDisPlayName(groupId,groupDisplay,new ICallBack() {	
						@Override
						public void result(Object object, int statusCode) {
							if(object!=null&&JsonUtil.getReturnType(object.toString()).equals("SUCCESS")){
								ReceiverUtil.sendBroadcast(mContext, "action_update_user_group_display_name_to_refalsh");
								updateGroupName(false);
							}
						}
					});
				}
			}else if(action.equals("action_ddd_user_to_group_success")){
				refreshGridInfo();
			  // Group -52 skips the member count refresh, matching the different heading it gets
			  // in onCreate.
			  if(-52L!=groupId){
				ContactsUtil.getMobileGetGroupMemberCount(groupId,new ICallBack(){
					@Override
					public void result(Object object, int statusCode) {
						if(object!=null){
		                  onlineCount.setText(JsonUtil.getReturnCode(object.toString()));
						}	
					}
				});
			  }
			}else if (action.equals("action_update_group_my_name")){//修改群昵称
				String name = intent.getStringExtra("data01");
				txtUserName.setText(name);
				// The nickname is also sent at once; a null answer or any return type other than
				// SUCCESS shows a toast, with the return code when there is one.
				WinnerUtil.getMobileSetRemarkName(groupId, "GROUP", name,new ICallBack() {	
					@Override
					public void result(Object object, int statusCode) {
						if(object!=null){
							String json= object.toString();
							if(!JsonUtil.getReturnType(json).equals("SUCCESS")){
								ToastInfo.toastInfo("备注失败！"+JsonUtil.getReturnCode(json), 1, mContext);
							}	
						}else{
							ToastInfo.toastInfo("备注失败！", 1, mContext);
						}							
					}
				});
			}else if (action.equals("action_update_portfolio_detail_activity_aa")){//更新短信提醒开关
				setaaa();
			}else if (action.equals("action_update_portfolio_detail_activity_show_dialog")){//提示绑定手机
				S_ModeTools.setBindPhonePointMsg(mContext);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registration in init(), which runs only after the task callback has fired.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A modeType of "1" marks the invite cell; every other row is a member.
		if(data.get(position).get("modeType").equals("1")){
			PopupWindowView.show(mContext, view, new PopupWindowView.OnIndexButtonListener() {
				@Override
				public void onClickIndex(int buttonIndex) {
					// Index 1 opens the add-member screen, 2 shares the group number and needs
					// winner to have loaded, and 3 only closes the popup.
					switch (buttonIndex) {
					case 1:
						PopupWindowView.close();
						JumpActivityWuUtil.showGroupAddFriendActivity(GroupSettingActivity.this, null, true, groupId);
						break;
					case 2:
						UmengUtil.clickEvent(mContext, "click_share_topic");//分享讨论组话题
						if(winner!=null){
							BaiduShareUtil.showShareAddGroup(mContext, "群号："+winner.userName, "我在股票赢家创建了赢家群，快来加入吧。", 121212l);
						}else{
							ToastInfo.toastInfo("群账号获取失败！", 1, mContext);
						}
								
						break;		
					case 3:
						PopupWindowView.close();
						break;
					default:
						break;
					}
				}
			}, "邀请股友", "邀请第三方朋友");
		}else{
			HashMap<String,String> map = data.get(position);
			// The member's userId text must parse as a long to open their home screen.
			S_JumpActivityUtil.showS_UserHomeActivityTool(Long.parseLong(map.get("userId")), map.get("userName"), mContext);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state;
		// Only the first back event goes through the save prompt and is consumed; repeats and
		// other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showUpdateInfo();
			state = true;
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}
	
	/**
	 * With unsaved edits, index 1 saves (and setGroupUpdate leaves the screen once saving
	 * succeeds); any other index leaves and drops the edits.
	 */
	private void showUpdateInfo(){
		if(isEdit){
			DialogUtil.showDialogNormal(mContext, "修改提示", "是否保存已经修改的信息？", "确定", "取消", new DialogUtil.OnIndexButtonListener() {					
				@Override
				public void onClickIndex(int buttonIndex) {
					if(buttonIndex == 1)
						setGroupUpdate();
					else
						onBackPressed();
				}
			});
		}else{
			onBackPressed();
		}
	}
	
	/**
	 * Does nothing without edits. The description and notice are sent only for the local owner or
	 * a manager, and as empty strings otherwise; the three switches are always sent.
	 */
	private void setGroupUpdate() {
		if (isEdit) {
			loadingDialog.showDialogLoading(true, this, null);			
			String descStr = "";
			String publicString = "";
			if (groupOwnerId == myUserId || (group != null && group.isGroupManager == 1)) {
				descStr = "" + txtDesc.getText();
				publicString = "" + txtPublic.getText();
			}
			GroupSettingUtil.setGroupSettingInfo(groupId, descStr,publicString, isMsgOn,isPushOn, isSmsMsgOn, new ICallBack() {
				
				@Override
				public void result(Object object, int statusCode) {
					if(ICallBack.Get_Data_Success==statusCode){
						// Groups of other sources, or a group that never loaded, leave right after
						// the first request, so the public flag is not sent for them.
						if(group == null || (!group.groupSource.equals("WINNERGROUP") && !group.groupSource.equals("GROUP"))){
							loadingDialog.showDialogLoading(false, mContext, null);	
							onBackPressed();
						}else if(ifPublicUpdate != ifPublic){
							GroupSettingUtil.setGroupIsPublic(groupId,ifPublic, new ICallBack() {
								@Override
								public void result(Object object, int statusCode) {
									loadingDialog.showDialogLoading(false, mContext, null);
									onBackPressed();
								}
							});
						}else{
							loadingDialog.showDialogLoading(false, mContext, null);	
							onBackPressed();
						}
					}else{
						// On failure the loading dialog is closed and the screen stays where it
						// is.
						loadingDialog.showDialogLoading(false, mContext, null);
						ToastInfo.toastInfo("修改失败,请稍后尝试", 0, mContext);
					}
				}
			});
		}
	}
	
	/**
	 * run() rebuilds the local contact list from the server on the worker side; over() then
	 * broadcasts a refresh and, when isBack is set, hides the loading dialog and leaves the
	 * screen.
	 */
	private void updateGroupName(final boolean isBack){
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public void over(Object object) {		
				ReceiverUtil.sendBroadcast(mContext, "action_update_new_nessage_allso");
				if(isBack){

			        loadingDialog.showDialogLoading(false, mContext, null);
					onBackPressed();
				}
			}
			
			@Override
			public Object run() {
				try {
					int page = 1;
					// Asks for page 1 with a page size of 500 and passes the user's token with the
					// remote command.
					String json = JsonString.getPortfolioJson(500, page, null);
					String token = Configuration.getInstance(mContext).getUserToken();
					String resultInfo = PushServerUtil.sendRemoteCommand("MobileGetUserContacts", json, token, 5000);
					String returnCode = JsonUtil.getReturnCode(resultInfo);
					ArrayList<UserPojo> list = JsonUtil.getUserList(returnCode);
					ContactsManager.updateContactsList(list);//添加数组到本地数据库中;
				} catch (IOException e) {
					// An I/O failure is only printed; run() still returns, so over() broadcasts
					// and leaves as usual.
					e.printStackTrace();
				}
				return null;
			}
		});
	}
}

/*
 * Shows one broker's public home page: a profile header, up to four configurable menu buttons,
 * follow/unfollow controls, a message entry and a pull-down, paged list of that user's posts.
 * onCreate starts an empty background task whose over callback binds the views (getViews) and then
 * runs init, which registers the refresh receiver, wires the list and fires the first page and
 * profile requests. The profile callback stores broker, which the click handlers and follow logic
 * read, so most actions do nothing until it arrives. Paging state (page, isRequesting, isDataEnd)
 * is shared by refreshData, the pull-to-refresh listener and the broadcast receiver.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterDongtai;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo2.BrokerPojo;
import com.fenlelin.android.sqlite.MessageManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.PullDownListView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import java.util.HashMap;

import libs.umeng.UmengUtil;

public class BrokerHomeActivity extends BaseActivity implements View.OnClickListener{
	
	private PullDownListView listview;
	private ArrayList<TopicPojo> listTopic;
	/**
	 * Last page requested; 0 means nothing loaded yet, so the next refreshData asks for page 1.
	 */
	private int page;
	private AdapterDongtai adapter;
	
	private Button btn01,btn02,btn03,btn04,btnFollow;
	private TextView txtMsg,txtDisplayName,txtRate,txtDongtai,txtPopular,txtTitle;
	private ImageView imgAvatar,imgSetting,imgMsg;
	
	//uid
	private long userId;
	//displayName
	private String displayName;
	
	/**
	 * Set by the profile callback in refreshUserData; stays null until then, and handlers check it
	 * before acting.
	 */
	private BrokerPojo broker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_home);
		// run does no work; the task only delays getViews and init until over is called, so views
		// are not touched before then.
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
	
	@SuppressLint("NewApi")
	protected void getViews() {
		
		findViewById(R.id.img_back).setOnClickListener(this);
		
		btn01 = (Button) findViewById(R.id.btn_01);
		btn01.setOnClickListener(this);
		
		btn02 = (Button) findViewById(R.id.btn_02);
		btn02.setOnClickListener(this);
		
		btn03 = (Button) findViewById(R.id.btn_03);
		btn03.setOnClickListener(this);
		
		btn04 = (Button) findViewById(R.id.btn_04);
		btn04.setOnClickListener(this);
		
		imgMsg = (ImageView) findViewById(R.id.img_msg);
		imgMsg.setOnClickListener(this);
		
		btnFollow = (Button) findViewById(R.id.btn_follow);
		btnFollow.setOnClickListener(this);
		
		imgAvatar = (ImageView) findViewById(R.id.img_head);
		imgAvatar.setOnClickListener(this);
		
		imgSetting = (ImageView) findViewById(R.id.img_setting);
		imgSetting.setOnClickListener(this);
		
		txtDisplayName = (TextView) findViewById(R.id.txt_display_name);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtRate = (TextView) findViewById(R.id.txt_rate);
		txtMsg = (TextView) findViewById(R.id.txt_msg);
		txtDongtai = (TextView) findViewById(R.id.txt_moment);
		txtPopular = (TextView) findViewById(R.id.txt_popular);
		
		// View.setAlpha needs API 11, so older devices get no press feedback on the avatar.
		if (Build.VERSION.SDK_INT>=11) {
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.5f);
						}else if (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
							v.setAlpha(1.0f);
						}
					} catch (Exception e) {
					}
					// Returning false leaves the event unconsumed, so the avatar's click listener
					// still fires after the alpha change.
					return false;
				}
			});
		}
		
		listview = (PullDownListView) findViewById(R.id.list_view);
		listTopic = new ArrayList<>();
		
		// A missing "user_id" extra yields 0.
		userId = getIntent().getLongExtra("user_id", 0);
		displayName = getIntent().getStringExtra("displayName");
		
	}

	protected void init() {
		
		// Concatenating with "" shows the text "null" instead of throwing when no displayName
		// extra was passed.
		txtTitle.setText(displayName+"");
		txtDisplayName.setText(displayName+"");
		
		Logg.e("userId="+userId);
		// Hides the follow button when the page belongs to the logged-in user.
		if (userId == Configuration.getInstance(mContext).getUserId()) {
			btnFollow.setVisibility(View.GONE);
		}else {
			btnFollow.setVisibility(View.VISIBLE);
		}
		
		// Paired with unregisterReceiver in onDestroy; a broadcast of this action reloads the post
		// list from page 1.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_new_dongtai");
		
		listview.setHeaderBackground(Color.parseColor("#11000000"));
		adapter = new AdapterDongtai(mContext, listTopic,new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				// Any adapter callback reloads through refreshData, which appends the next page
				// unless a request is pending or the end was reached.
				refreshData();
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position is one ahead of the list index, so position 1 opens
				// listTopic.get(0).
				JumpActivityUtil.showTopicDetailActivity(mContext, listTopic.get(arg2-1).topicId);
			}
		});
		listview.setOnRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting page to 0 and clearing isDataEnd makes refreshData request page 1,
				// which clears the list before adding results; a request already in flight still
				// blocks it.
				page = 0;
				isDataEnd = false;
				refreshData();
			}
		});
		refreshData();
		refreshUserData();
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_01:
			showAction(btn01);
			break;
		case R.id.btn_02:
			showAction(btn02);
			break;
		case R.id.btn_03:
			showAction(btn03);
			break;
		case R.id.btn_04:
			showAction(btn04);
			break;
		case R.id.img_setting:
			if (broker!=null) {
				UmengUtil.clickEvent(mContext, "click_setting_in_public");
				JumpActivityUtil.showBrokerSettingActivity(mContext, userId);
			}
			break;
		case R.id.img_head:
			// Opens the avatar full-screen only after the profile loaded and has an avatar.
			if (broker!=null && broker.avatarUrl!=null) {
				JumpActivityUtil.showImagePagerActivity(mContext,  new String[]{"http://img.example/include/image/"+broker.avatarUrl}, -1, false);
			}
			break;
		case R.id.btn_follow:
			followUser();
			break;
		case R.id.img_msg:
			UmengUtil.clickEvent(mContext, "click_msg_in_public");
			txtMsg.setVisibility(View.GONE);
			// Opening the chat hides the unread badge immediately.
			JumpActivityUtil.showChatActivity(mContext, "INVESTOR", displayName, userId, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置菜单
	 */
	private void showAction(Button btn) {
		// The tag is "action,value,name" as written by initRefreshedData; a button with no config
		// has a null tag and does nothing.
		String tag = (String) btn.getTag();
		Logg.e("tag="+tag);
		if (tag!=null) {
			String[] values = tag.split(",");
			String configAction = null;
			String configValue = null;
			String configName = null;
			// A tag with fewer than three parts leaves the missing fields null instead of failing;
			// e.g. "URL,x" sets configAction and configValue but keeps configName null.
			try {
				configAction = values[0];
				configValue = values[1];
				configName = values[2];
			} catch (Exception e) {
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("configName", configName);
			UmengUtil.countEvent(mContext, "click_public_menu",map);
			// For "MOMENT" the value is parsed as a topic id, e.g. tag "MOMENT,12,News" opens
			// topic 12.
			if ("MOMENT".equals(configAction)) {
				//跳动态
				JumpActivityUtil.showTopicKaihuDetailActivity(mContext, Long.parseLong(configValue));
			}else if ("PORTFOLIO".equals(configAction)) {
				//跳组合列表
				JumpActivityUtil.showPorfolioListActivity2(mContext, userId);
			}else if ("URL".equals(configAction)) {
				//跳网页
				JumpActivityUtil.showWebViewActivity(mContext, "官网", configValue, 0);
			}else if ("AGENT".equals(configAction)) {
				//跳机构列表
				JumpActivityUtil.showAgentListActivity(mContext, userId,configName);
			}
		}
	}
	
	private void followUser() {
		if (broker!=null) {
			// Unfollowing asks for confirmation first; following is sent straight away.
			if (broker.followed) {
				DialogUtil.showDialogNormal(mContext, "取消关注", "取消关注之后，和此好友的所有聊天记录也会被删除，是否确定取消关注？", "取消","确定", new DialogUtil.OnIndexButtonListener() {
					@Override
					public void onClickIndex(int buttonIndex) {
						// Only buttonIndex 2 goes on to deleteFriend; any other button leaves the
						// follow in place.
						if (buttonIndex==2) {
							deleteFriend();
						}
					}
				});
			}else {
				UmengUtil.clickEvent(mContext, "click_follow_in_public");
				UserHomeUtil.followPublic(userId, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						if (ICallBack.Get_Data_Success == resultType) {
							ToastInfo.toastInfo("关注成功", 0, mContext);
							broker.followed = true;
							btnFollow.setText("-  取消关注");
							imgSetting.setVisibility(View.VISIBLE);
							initMsgData(true);
						}else {
							ToastInfo.toastInfo(object+"", 0, mContext);
							broker.followed = false;
							btnFollow.setText("+  添加关注");
							imgSetting.setVisibility(View.GONE);
							initMsgData(false);
						}
					}
				});
			}
		}
	}
	
	private void deleteFriend() {
		UmengUtil.clickEvent(mContext, "click_cancel_follow_in_public");
		UserHomeUtil.cancelfollowPublic(userId, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				if (ICallBack.Get_Data_Success == resultType) {
					ToastInfo.toastInfo("取消关注成功", 0, mContext);
					broker.followed = false;
					btnFollow.setText("+  添加关注");
					imgSetting.setVisibility(View.GONE);
					initMsgData(false);
					// Besides unfollowing, a successful cancel deletes the stored messages for
					// this contact and broadcasts "action_update_contacts".
					MessageManager.deleteMsgByContactsId(userId, mContext);
					ReceiverUtil.sendBroadcast(mContext, "action_update_contacts");
				}else {
					ToastInfo.toastInfo(object+"", 0, mContext);
					broker.followed = true;
					btnFollow.setText("-  取消关注");
					imgSetting.setVisibility(View.VISIBLE);
					initMsgData(true);
				}
			}
		});
	}

	
	private void refreshUserData() {
		UserHomeUtil.getBrokerHomeInfo(userId, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				// The result is cast to BrokerPojo whatever resultType is; a null result leaves
				// the header unchanged because initRefreshedData checks broker.
				broker = (BrokerPojo)object;
				initRefreshedData();
			}
		});
	}
	
	private void initRefreshedData() {
		if (broker!=null) {
			txtDisplayName.setText(broker.displayName+"");
			txtRate.setText("胜率: "+NumberUtil.keepDecimalString(broker.winRate, 2)+"%");
			
			txtDisplayName.setText(broker.displayName+"");
			
			txtDongtai.setText("动态\n"+broker.userActivity);
			txtPopular.setText("人气\n"+broker.popularity);
			
			if (broker.avatarUrl!=null) {
				ImageLoader.getInstance().displayImage("http://img.example/include/image/"+broker.avatarUrl, imgAvatar);
			}
			
			// broker.followed drives the button label, the settings icon and the message entry
			// together; followUser and deleteFriend apply the same three updates.
			if (broker.followed) {
				btnFollow.setText("-  取消关注");
				imgSetting.setVisibility(View.VISIBLE);
				initMsgData(true);
			}else {
				btnFollow.setText("+  添加关注");
				imgSetting.setVisibility(View.GONE);
				initMsgData(false);
			}
			// Entry i configures button i+1, so at most four entries are shown and any beyond the
			// fourth are ignored; buttons without an entry keep their layout visibility.
			if (broker.listConfig!=null) {
				for (int i = 0; i < broker.listConfig.size(); i++) {
					HashMap<String, String> map = broker.listConfig.get(i);
					String configName = map.get("configName");
					String configAction = map.get("configAction");
					String configValue = map.get("configValue");
					if (i==0) {
						btn01.setText(configName+"");
						btn01.setVisibility(View.VISIBLE);
						// The tag is read back by showAction; a null map value becomes the text
						// "null" here.
						btn01.setTag(configAction+","+configValue+","+configName);
					}else if (i==1) {
						btn02.setText(configName+"");
						btn02.setVisibility(View.VISIBLE);
						btn02.setTag(configAction+","+configValue+","+configName);
					}else if (i==2) {
						btn03.setText(configName+"");
						btn03.setVisibility(View.VISIBLE);
						btn03.setTag(configAction+","+configValue+","+configName);
					}else if (i==3) {
						btn04.setText(configName+"");
						btn04.setVisibility(View.VISIBLE);
						btn04.setTag(configAction+","+configValue+","+configName);
					}
				}
			}
		}
	}
	
	private void initMsgData(boolean isVisible) {
		if (isVisible) {
			imgMsg.setVisibility(View.VISIBLE);
			// With messaging visible the badge is shown only for a positive unread count; at zero
			// its current visibility is left as is.
			if (MessageManager.getUnreadMsgCountByTargetId(userId)>0) {
				txtMsg.setVisibility(View.VISIBLE);
			}
		}else {
			imgMsg.setVisibility(View.GONE);
			txtMsg.setVisibility(View.GONE);
		}
	}

	private boolean isRequesting = false;
	private boolean isDataEnd = false;
	
	private void refreshData() {
		// Blocks overlapping requests and any further paging once the last page has been seen.
		if (isRequesting||isDataEnd) {
			return;
		}
		isRequesting = true;
		// page is advanced before the request and stepped back on end or error, so a failed page
		// is asked for again next time.
		page ++;
		UserHomeUtil.getBrokerDongtaiList(userId, page, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				isRequesting = false;
				listview.setOnRefreshComplete();
				if (resultType==ICallBack.Get_Data_End) {
					isDataEnd = true;
					page--;
				}else if (resultType==ICallBack.Get_Data_Eror) {
					page--;
				}else {
					@SuppressWarnings("unchecked")
					ArrayList<TopicPojo> listTemp = (ArrayList<TopicPojo>) object;
					// Page 1 replaces the list, later pages append to it.
					if (page==1) {
						listTopic.clear();
					}
					// A page of fewer than 20 items is taken as the last; e.g. 20 then 7 items
					// leaves 27 topics with page at 2 and isDataEnd set.
					if (listTemp!=null && listTemp.size()<20) {
						isDataEnd = true;
					}
					if (listTemp!=null) {
						listTopic.addAll(listTemp);
					}
					// Refreshing on page 1 even when the list is empty clears out stale rows from
					// an earlier load.
					if (listTopic.size()!=0 || page==1) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Same reset as pull-to-refresh: page 0 and isDataEnd false make the next load start from page
	 * 1.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 0;
			isDataEnd = false;
			refreshData();
		}
	};
	
	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
}

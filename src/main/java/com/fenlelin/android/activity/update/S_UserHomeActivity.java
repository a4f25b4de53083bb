/*
 * Shows another user's profile page, with a header of profile facts, follow and friend buttons,
 * and a tabbed pager of that user's content. onCreate reads the S_BarPojo extra to get the user
 * id, binds the views, then requests the profile from the server. A successful response fills the
 * shared pojo field, initUserInfos renders it, and init then builds the tabs, so the pager stays
 * empty until the profile loads. The follow and friend buttons change pojo and their own labels
 * only after the server or contacts callback reports success. A broadcast receiver registered in
 * findView closes the page and is unregistered in onDestroy.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LTabIndicator;
import com.garnorio.viewpager.heand.CanScrollVerticallyDelegate;
import com.garnorio.viewpager.heand.OnScrollChangedListener;
import com.garnorio.viewpager.heand.ScrollableLayout;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_UserHomeFragmentPagerAdapterExt;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_UserHomeBaseFragment;
import com.fenlelin.android.fragment.update.S_UserHomeFragment01;
import com.fenlelin.android.fragment.update.S_UserHomeFragment02;
import com.fenlelin.android.fragment.update.S_UserHomeFragment03;
import com.fenlelin.android.fragment.update.S_UserHomeFragment04;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_UserInfosPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.update.S_ProServiceDescriptionDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class S_UserHomeActivity extends BaseActivity implements View.OnClickListener,LTabIndicator.OnTabSelectedListener {

	//用户ID
	private long userId;
	
	private String name;
	
	/**
	 * Holds the header and the pager; init hands its vertical-scroll decision to the fragment on
	 * the current tab.
	 */
	private ScrollableLayout scrollableLayout;

	private View header;

	/**
	 * Created in init only after the profile loads; it stays null before that.
	 */
	private S_TabPagerSingleStockAdapter adapter;

	private ViewPager pager;

	private LTabIndicator tabsLayout;

	/**
	 * Tab titles, kept in the same order as fragments; the adapter's getCount uses this size, so
	 * every title added must be paired with a fragment added.
	 */
	private List<String> mTitles = new ArrayList<>();

	/**
	 * Fragments for the tabs, indexed by pager position and filled in init.
	 */
	private List<S_UserHomeBaseFragment> fragments;
	
	private CircleImageView imgHead;
	
	private BadgeView levelRank;

	private MagicTextView tipsName,displayName,signature,followUserCount,fansCount,followStockBarCount;
	
	//如果是炒家,其权限是和实盘是一样的
	private View actual;
	
	/**
	 * Their labels mirror pojo.hasFollowed and pojo.isFriend and are updated together with those
	 * fields.
	 */
	private LButton hasFollowed,isFriend;

	/**
	 * Profile from the server; it is null until getNetInfos succeeds, and initUserInfos and init
	 * both read it.
	 */
	private S_UserInfosPojo pojo;
	
	/**
	 * Required launch extra under the key "bar"; findView reads its fields directly, so the page
	 * cannot open without it.
	 */
	private S_BarPojo bar;
	
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_fragment_user_home_scrollable);
		// findView must run first because it sets the userId that getNetInfos sends.
		findView();
		getNetInfos();
	}
	

	/**
	 * Registers the close receiver, reads the target user from the launch intent and binds views;
	 * no profile data is shown yet.
	 */
	private void findView() {
		//收到关闭广播时退出本界面
		ReceiverUtil.registerReceiver1(mContext, receiver,"action_finish_ChatActivity");
		
		intent = getIntent();
		bar = (S_BarPojo) intent.getSerializableExtra("bar");
		userId = bar.stockUserId;
		name = bar.name;
		
		displayName = (MagicTextView) findViewById(R.id.displayName);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		header = findViewById(R.id.header_view_pager);
		pager = (ViewPager) findViewById(R.id.view_pager);
		tabsLayout = (LTabIndicator) findViewById(R.id.tabs);
		// Registers this activity as the tab listener; its callback is onTabSelected below.
		tabsLayout.setOnTabReselectedListener(this);
		
		imgHead = (CircleImageView) findViewById(R.id.imgHead);
		
		levelRank = (BadgeView) findViewById(R.id.txt_level);
		// Hidden until initUserInfos decides from levelName whether to show a badge.
		levelRank.setVisibility(View.GONE);
		
		followUserCount = (MagicTextView) findViewById(R.id.followUserCount);
		tipsName = (MagicTextView) findViewById(R.id.tipsName);
		signature = (MagicTextView) findViewById(R.id.signature);
		fansCount = (MagicTextView) findViewById(R.id.fansCount);
		followStockBarCount = (MagicTextView) findViewById(R.id.followStockBarCount);
		actual = findViewById(R.id.actual);
		
		hasFollowed = (LButton) findViewById(R.id.hasFollowed);
		isFriend = (LButton) findViewById(R.id.isFriend);
		
		findViewById(R.id.layout01).setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		findViewById(R.id.layout03).setOnClickListener(this);
		findViewById(R.id.layout04).setOnClickListener(this);
		
		View userSetting = findViewById(R.id.userSetting);
		userSetting.setOnClickListener(this);
		// The settings entry is made visible only when a local contact with this user id exists;
		// otherwise the visibility from the layout is left as it is.
		boolean isExsitContanctis = ContactsManager.isExsitByContactsId(userId);
		if(isExsitContanctis){
			userSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the tab set from the loaded profile, so pojo must be non-null. Posts and activity
	 * tabs always appear, and the other two depend on flags. For example, isActual=1 and
	 * isVirtual=0 gives three tabs: posts, real account, activity.
	 */
	private void init() {
		fragments = new ArrayList<S_UserHomeBaseFragment>();

		fragments.add(S_UserHomeFragment01.newInstance(bar));
		mTitles.add("帖子");
		//有实盘时显示实盘页
		if(pojo.isActual == 1){
			fragments.add(S_UserHomeFragment02.newInstance(userId));
			mTitles.add("实盘");
		}
		//有模拟盘时显示模拟页
		if(pojo.isVirtual == 1){
			fragments.add(S_UserHomeFragment03.newInstance(userId));
			mTitles.add("模拟");
		}
		fragments.add(S_UserHomeFragment04.newInstance(bar));
		mTitles.add("动态");

		// A limit equal to the page count keeps every page's fragment alive instead of destroying
		// the ones off screen.
		pager.setOffscreenPageLimit(fragments.size());
		adapter = new S_TabPagerSingleStockAdapter(getSupportFragmentManager());
		
		pager.setAdapter(adapter);

		// Set after the adapter so the indicator can read the page titles from it.
		tabsLayout.setViewPager(pager);

		scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				// Lets the scrollable layout know whether the current page's content can still
				// scroll in the given direction.
				return adapter.canScrollVertically(pager.getCurrentItem(), direction);
			}
		});
		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				float tabsTranslationY;
				// Until the header has scrolled fully out of view (y < maxY) the tabs move with
				// the layout. After that they are pushed down by the overshoot, which pins them at
				// the top; maxY 300 and y 350 gives an offset of 50.
				if (y < maxY) {
					tabsTranslationY = 0;
				} else {
					tabsTranslationY = y - maxY;
				}
				tabsLayout.setTranslationY(tabsTranslationY);
				// The header moves half as far as the scroll, giving a parallax effect; this is
				// integer division, so y=5 gives 2.
				header.setTranslationY(y / 2);
			}
		});
	}
	
	/**
	 * 获取用户简介
	 */
	private void getNetInfos(){
		// Requests the profile keyed by masterUserId, sending the current user's token.
		try{
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", userId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetLookUserInfo", obj.toString(), token,new S_HttpUtils.OnHttpResult() {
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// The callback can arrive after the page is gone, so it stops here when the
					// context is no longer valid.
					if(!isContextValid(mContext)){
						return;
					}
					if(responseInfo.result != null){
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							// On success the payload is taken out of the response envelope and
							// parsed as its own JSON object.
							String result = JsonUtil.getReturnCode(responseInfo.result);
							try {
								JSONObject obj = new JSONObject(result);
								pojo = new S_UserInfosPojo();
								// The opt getters return 0 or "" for missing keys, so an absent
								// flag such as isActual counts as off.
								pojo.userId = obj.optLong("userId");
								pojo.displayName = obj.optString("displayName");
								pojo.signature = obj.optString("signature");
								pojo.levelName = obj.optString("levelName");
								pojo.city = obj.optString("city");
								pojo.remoteUid = obj.optLong("remoteUid");
								pojo.avatar = obj.optString("avatar");
								pojo.category = obj.optString("category");
								pojo.sex = obj.optInt("sex");
								pojo.credits = obj.optInt("credits");
								pojo.showsType = obj.optInt("showsType");
								pojo.points = obj.optInt("points");
								pojo.pointspercent = obj.optInt("pointspercent");
								pojo.nextleveldays = obj.optInt("nextleveldays");
								pojo.nextlevelpoints = obj.optInt("nextlevelpoints");
								pojo.maxpoints = obj.optInt("maxpoints");
								
								pojo.howManyCount = obj.optInt("howManyCount");
								pojo.isRegister = obj.optInt("isRegister");
								pojo.levelRank = obj.optInt("levelRank");
								
								pojo.winCredits = obj.optInt("winCredits");
								pojo.winPoints = obj.optInt("winPoints");
								pojo.capital = obj.optInt("capital");
								pojo.inviterid = obj.optInt("inviterid");
								
								pojo.masterPoints = obj.optInt("masterPoints");
								pojo.beyondPoints = obj.optInt("beyondPoints");
								pojo.accountId = obj.optInt("accountId");
								pojo.actual = obj.optInt("actual");
								pojo.agentVerified = obj.optInt("agentVerified");
								pojo.userEnrolledGame = obj.optInt("userEnrolledGame");
								pojo.black = obj.optInt("black");
								
								pojo.followUserCount = obj.optInt("followUserCount");//关注人数
								pojo.fansCount = obj.optInt("fansCount");//粉丝
								pojo.followStockBarCount = obj.optInt("followStockBarCount");
								pojo.momentCount = obj.optInt("momentCount");
								pojo.momentCommentCountOwn = obj.optInt("momentCommentCountOwn");
								pojo.portfolioCount = obj.optInt("portfolioCount");
								pojo.subscriptionPortfolioCount = obj.optInt("subscriptionPortfolioCount");
								pojo.addGroupCount = obj.optInt("addGroupCount");
								pojo.createGroupCount = obj.optInt("createGroupCount");
								pojo.hasFollowed = obj.optInt("hasFollowed");
								pojo.isActual = obj.optInt("isActual");
								pojo.isVirtual = obj.optInt("isVirtual");
								pojo.masterUserToken = obj.optString("masterUserToken");
								// Chat state (2) is forced when either the viewed user or the
								// current user has category CSR. Otherwise the server's isFriend
								// is used, where 1 means pending and other values offer an
								// add-friend action.
								if(pojo.category.equals("CSR")){
									pojo.isFriend = 2;
								}else{
									if(Configuration.getInstance(mContext).getUserCatetory().equals("CSR")){
										pojo.isFriend = 2;
									}else{
										pojo.isFriend = obj.optInt("isFriend");
									}
								}
								// Renders the header, which in turn builds the tabs.
								initUserInfos();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The server answered but did not report SUCCESS.
							S_ToastUtils.toast("个人信息刷新失败!", mContext);
						}
					}else{
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		}catch(Exception e){
		}
		
	}
	
	/**
	 * 初始化用户的信息
	 */
	public void initUserInfos(){
		//头像
		Picasso.with(mContext).load(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar)).placeholder(R.drawable.s_user_defalut_heand).
		resize(100, 100).centerCrop().into(imgHead);
		// The avatar click is wired only here, after pojo exists, so the imgHead case in onClick
		// always has a profile to read.
		imgHead.setOnClickListener(this);
		// Shown as city in brackets followed by the name, for example "[Shanghai]Tom".
		displayName.setText("["+pojo.city+"]"+pojo.displayName);
		
		// An empty level hides the badge, and VIP0 also hides it. VIP1 to VIP3 share one
		// background and VIP4 uses another. Any other value shows the generic level icon with no
		// text.
		if(!S_StringUtils.isNil(pojo.levelName)){
			levelRank.setVisibility(View.VISIBLE);
			if(pojo.levelName.equals("VIP0")){
				levelRank.setVisibility(View.GONE);
			}else if(pojo.levelName.equals("VIP1")){
				levelRank.setText("初级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			}else if(pojo.levelName.equals("VIP2")){//中级
				levelRank.setText("中级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			}else if(pojo.levelName.equals("VIP3")){//高级VIP
				levelRank.setText("高级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			}else if(pojo.levelName.equals("VIP4")){//黄金
				levelRank.setText("黄金");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_02);
			}else{
				levelRank.setText("");
				levelRank.setBackgroundResource(R.drawable.s_level_icon);
			}
		}else{
			levelRank.setVisibility(View.GONE);
		}
		
		//关注人数
		followUserCount.setText(pojo.followUserCount+"");
		signature.setText(  S_StringUtils.isNil(pojo.signature)?"该用户很懒,什么也没留下...":pojo.signature);
		fansCount.setText(pojo.fansCount+"");
		followStockBarCount.setText(pojo.followStockBarCount+"");
		
		// The category check runs after this one, so a user who has both a real account and the
		// MASTER category ends with the master label.
		if(pojo.actual == 1){
			actual.setVisibility(View.VISIBLE);
			tipsName.setText("实盘");
		}
		//操盘手同样显示标识
		if(!S_StringUtils.isNil(pojo.category) && pojo.category.equals("MASTER")){
			actual.setVisibility(View.VISIBLE);
			tipsName.setText("操盘手");
		}
		
		// A value of 1 means the current user already follows this user, so the button offers to
		// unfollow.
		if(pojo.hasFollowed == 1){
			hasFollowed.setText("取消关注");
		}else{
			hasFollowed.setText("+\t\t关注");
		}
		
		if(pojo.isFriend == 1){
			isFriend.setText("申请中");
		}else if(pojo.isFriend == 2){
			isFriend.setText("私聊");
		}else{
			isFriend.setText("+\t\t好友");
		}
		
		hasFollowed.setOnClickListener(this);
		isFriend.setOnClickListener(this);

		// Runs last because it reads pojo.isActual and pojo.isVirtual to pick the tabs.
		init();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			//返回
			onBackPressed();
			break;
		case R.id.layout01:
			//关注
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1570);
			// The list type (1 here, 2 for fans) selects which list opens, and the user id is
			// passed as a string.
			S_JumpActivityUtil.showS_FollowerListActivity(mContext, 1,""+userId);
			break;
		case R.id.layout02:
			//粉丝
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1571);
			S_JumpActivityUtil.showS_FollowerListActivity(mContext, 2,""+userId);
			break;
		case R.id.layout03:
			//TA的组合
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1572);
			// Before the profile loads there is no masterUserToken, so this click only logs.
			if(pojo == null){
				break;
			}
			S_JumpActivityUtil.showS_WatchListActivity(mContext,pojo.masterUserToken,0);
			break;
		case R.id.layout04:
			//TA的订阅
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1573);
			S_JumpActivityUtil.showS_HeSubscriptionActivity(mContext, userId);
			break;

		case R.id.imgHead://头像
			List<String> imgUrls = new ArrayList<String>();
			imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar));
			S_JumpActivityUtil.showS_PublicViewImgActivity(mContext, S_PublicViewImgActivity.class, imgUrls, 0);
			break;
		case R.id.userSetting://设置
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1569);
			S_JumpActivityUtil.showS_UserSettingActivity(mContext,userId);
			break;
		case R.id.hasFollowed://关注
			// Guests are sent to the login check. Logged-in users toggle following based on the
			// current state held in pojo.
			if(Configuration.getInstance(mContext).checkIsLogin()){
				if(pojo.hasFollowed == 1){
					followUser(false);
				}else{
					followUser(true);
				}
			}else{
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			
			break;
		case R.id.isFriend://好友
			
			if(Configuration.getInstance(mContext).checkIsLogin()){
				
				// A value of 1 means a request is already pending, 2 opens chat, and anything else
				// sends a new request.
				if(pojo.isFriend == 1){
					S_ToastUtils.toast("请等待对方同意请求!", mContext);
					return;
				}
				if(pojo.isFriend == 2){
					//私聊
					S_ChatListPojo pojo = new S_ChatListPojo();
					pojo.friendId = userId;//用户ID
					// The chat target's role is always sent as INVESTOR, whatever the viewed
					// user's category is.
					pojo.category = "INVESTOR";//用户角色
					pojo.displayName = this.pojo.displayName;//名称
					pojo.avatar = this.pojo.avatar;//头像
					S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
					return;
				}
				
				
				addUser();
			}else{
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			
			break;
		}
	}

	
	/**
	 * 关注或取消关注
	 * @param isAdd
	 */
	private void followUser(final boolean isAdd){
		// isAdd picks the follow or the unfollow endpoint; the body carries only followUserId.
		try{
			JSONObject obj = new JSONObject();
			obj.put("followUserId", userId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			String url ;
			if(isAdd){
				url = "MobileFollowUser";//关注
			}else{
				url = "MobileCancelFollowUser";//取消关注
			}
			S_HttpUtils.httpGetInfo(url, obj.toString(), token,new S_HttpUtils.OnHttpResult() {
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if(!isContextValid(mContext)){
						return;
					}
					if(responseInfo.result != null){
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							
							
							// On success the state is flipped from the current pojo.hasFollowed,
							// and the fan count is adjusted locally without a refetch; following
							// at 10 fans shows 11.
							if(pojo.hasFollowed == 1){
								//取消关注
								pojo.hasFollowed = 0;
								hasFollowed.setText("+\t\t关注");
								pojo.fansCount--;
								fansCount.setText(pojo.fansCount+"");
								
							}else{
								//关注成功
								pojo.hasFollowed = 1;
								hasFollowed.setText("取消关注");
								pojo.fansCount++;
								fansCount.setText(pojo.fansCount+"");
							}
							
						} else {
							// The server answered without reporting SUCCESS, so the label and
							// count are left unchanged.
							S_ToastUtils.toast("操作失败!", mContext);
						}
					}else{
						S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					}
				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		}catch(Exception e){
		}
	}
	
	/**
	 * 发送好友请求,资料不完整时提示编辑资料
	 */
	public void addUser(){
		// A friend request needs a usable profile. An empty display name, a name containing the
		// default marker text, an empty avatar or the default avatar file leads to a dialog that
		// offers profile editing instead.
		if(Configuration.getInstance(mContext).checkIsLogin()){
			String displayName = Configuration.getInstance(mContext).getUserDisplayName();
			String userAcatar = Configuration.getInstance(mContext).getUserAvatarPath();
			if(S_StringUtils.isNil(displayName)||displayName.contains("小赢家")||S_StringUtils.isNil(userAcatar)||userAcatar.equals("avatar_user_default.png")){
				new S_ProServiceDescriptionDialog(this)
				.setDialogContentView(R.layout.s_pro_service_content_type06)
				.setPositiveListener("编辑资料", new S_ProServiceDescriptionDialog.OnPositiveListener() {
					@Override
					public void onClick(S_ProServiceDescriptionDialog dialog) {
						dialog.dismiss();
						JumpActivityUtil.showNormalActivity(mContext, S_EditProfileActivity.class);
					}
				}).show();
			}else{
				ContactsUtil.addFriend(userId,new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						// Success moves the button to the pending state, matching isFriend == 1 in
						// onClick.
						if(resultType == ContactsUtil.Send_Friend_Request_Success){
							S_ToastUtils.toast("好友请求发送成功", mContext);
							isFriend.setText("申请中");
							pojo.isFriend = 1;
						}else{
							if(object != null){
								String result = object.toString();
								// Error text containing "self" gets a fixed limit message; text
								// containing "friends" shows the part after the first "~";
								// anything else is shown as is.
								if(result.contains("self")){
									S_ToastUtils.toast("您的添加好友数量已达上限!", mContext);
								}else if (result.contains("friends")) {
									String[] str = result.split("~");
									S_ToastUtils.toast(str[1]+"", mContext);
								} else {
									S_ToastUtils.toast(result+"", mContext);
								}
							}else{
								S_ToastUtils.toast("添加失败,请重试!", mContext);
							}
						}
					}
				});
			}
		}else{
			S_JumpActivityUtil.showLoginCheck(mContext);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in findView.
		unregisterReceiver(receiver);
	}

	/**
	 * Closes this page when the close action is broadcast, for example when a related chat screen
	 * asks for it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//关闭个人主页
			if(intent.getAction().equals("action_finish_ChatActivity")){
				onBackPressed();
			}
		}
	};

	/**
	 * Reads titles and fragments from the activity's lists, so it reflects whatever init put
	 * there.
	 */
	class S_TabPagerSingleStockAdapter extends S_UserHomeFragmentPagerAdapterExt {

		public S_TabPagerSingleStockAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public int getCount() {
			return mTitles.size();
		}

		boolean canScrollVertically(int position, int direction) {
			// Delegates to the fragment at that position; ScrollableLayout uses this to decide
			// whether to scroll the header or the page.
			return getItem(position).canScrollVertically(direction);
		}

		@Override
		public S_UserHomeBaseFragment getItem(int position) {
			return fragments.get(position);
		}
	}

	@Override
	public void onTabSelected(int position) {
		// Logs an operation code per tab position. Which page a position refers to depends on the
		// tabs init added, so position 1 is either the real-account tab, the simulated tab or the
		// activity tab.
		switch (position) {
		case 0:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1574);
			break;
		case 1:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1575);
			break;
		case 2:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1576);
			break;
		case 3:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1577);
			break;
			
		}
	}
	
}

/*
 * Shows a user's home page: a profile header with avatar, name, win rate and counts, four tabbed
 * fragments in a ViewPager, and buttons to share for votes, follow, ask a question or post a
 * moment. onCreate sets the layout and starts an empty background task whose completion callback
 * calls getViews and then init. getViews binds the views, reads the user id and builds the
 * fragments and adapter. init reads the game ids, picks the own-profile or visitor layout,
 * attaches the pager and calls refreshData. refreshData fills the shared user field that
 * initRefreshedData renders and that the follow and share handlers require to be non-null.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.SimpleViewPagerAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.fragment.UserHomeFragment01;
import com.fenlelin.android.fragment.UserHomeFragment02;
import com.fenlelin.android.fragment.UserHomeFragment03;
import com.fenlelin.android.fragment.UserHomeFragment04;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class UserHomeActivity2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The fragment fields are added to listFg in numeric order, so fg01 through fg04 are pager
	 * pages 0 to 3, matching tabs txt01 to txt04.
	 */
	private ViewPager viewPager;
	private SimpleViewPagerAdapter adapter;
	private ArrayList<Fragment> listFg;
	private UserHomeFragment01 fg01;
	private UserHomeFragment02 fg02;
	private UserHomeFragment03 fg03;
	private UserHomeFragment04 fg04;

	private TextView txt01;
	private TextView txt02;
	private TextView txt03;
	private TextView txt04;
	private TextView txtAsk;
	private ImageView imgMenu;
	private Button btn01;
	private Button btn02;
	private Button btnFollow;

	private ImageView imgAvatar;
	private TextView txtDisplayName;
	private TextView txtRate;
	private TextView txtQuestion;
	private TextView txtDongtai;
	private TextView txtPopular;
	
	/**
	 * Stays null until the refreshData callback assigns it, so handlers that read it check for
	 * null first.
	 */
	private UserPojo user;
	/**
	 * Taken from the "user_id" intent extra and 0 when that extra is absent.
	 */
	private long userId;
	/**
	 * gameId and gameStepId come from intent extras and are -1 when absent; they go to the first
	 * fragment, the profile request, the teacher check, the comment screen and sharing.
	 */
	private long gameId;
	private long gameStepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_home2);
		
		// init() runs in over(), after getViews(), because it uses the views and fragments that
		// getViews() creates.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			// The background step does no work and returns null; only the completion callback does
			// anything here.
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				//start initialization
				init();
			}
		});
	}

	/**
	 * Must run before init, which reads every field assigned here.
	 */
	@SuppressLint("NewApi")
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		// user info
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		txt01 = (TextView) findViewById(R.id.txt_01);
		txt02 = (TextView) findViewById(R.id.txt_02);
		txt03 = (TextView) findViewById(R.id.txt_03);
		txt04 = (TextView) findViewById(R.id.txt_04);
		txtAsk = (TextView) findViewById(R.id.txt_ask);
		txt01.setOnClickListener(this);
		txt02.setOnClickListener(this);
		txt03.setOnClickListener(this);
		txt04.setOnClickListener(this);
		txtAsk.setOnClickListener(this);
		btn01 = (Button) findViewById(R.id.btn_01);
		btn01.setOnClickListener(this);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn02.setOnClickListener(this);
		btnFollow = (Button) findViewById(R.id.btn_follow);
		btnFollow.setOnClickListener(this);
		
		
		//头像菜单按钮	
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(this);
		imgAvatar = (ImageView) findViewById(R.id.img_head);
		imgAvatar.setOnClickListener(this);
		txtDisplayName = (TextView) findViewById(R.id.txt_display_name);
		txtRate = (TextView) findViewById(R.id.txt_rate);
		txtDongtai = (TextView) findViewById(R.id.txt_moment);
		txtQuestion = (TextView) findViewById(R.id.txt_question);
		txtPopular = (TextView) findViewById(R.id.txt_popular);
		
		// 支持3.0以上系统的头像按下透明度效果
		if (Build.VERSION.SDK_INT >= 11) {
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.5f);
						} else if ((event.getAction() == MotionEvent.ACTION_UP)
								|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
							v.setAlpha(1.0f);
						}
					} catch (Exception e) {
					}
					// Returning false leaves the touch unconsumed, so the avatar's click listener
					// still opens the image viewer.
					return false;
				}
			});
		}
		
		// viewpager
		userId = getIntent().getLongExtra("user_id", 0);
		fg01 = new UserHomeFragment01();
		fg02 = new UserHomeFragment02();
		fg03 = new UserHomeFragment03();
		fg04 = new UserHomeFragment04();
		listFg = new ArrayList<Fragment>();
		listFg.add(fg01);
		listFg.add(fg02);
		listFg.add(fg03);
		listFg.add(fg04);
		// The adapter is only built here and is attached to the pager in init.
		adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), listFg);

		
	}

	/**
	 * Compares the viewed user id with the logged-in id from Configuration to choose between the
	 * owner and visitor layouts.
	 */
	protected void init() {
		gameId = getIntent().getLongExtra("gameId",-1);
		gameStepId = getIntent().getLongExtra("gameStepId",-1);
		// On their own page the owner gets the post-moment menu and no ask or follow controls. In
		// the visitor branch btnFollow and btn02 keep their layout state until the profile and
		// teacher callbacks set their labels.
		if (userId == Configuration.getInstance(mContext).getUserId()) {
			txtAsk.setVisibility(View.GONE);
			imgMenu.setVisibility(View.VISIBLE);
			btnFollow.setVisibility(View.GONE);
			btn01.setText("我要拉票");
			btn02.setText("查看导师点评");
		}else{
			txtAsk.setVisibility(View.VISIBLE);
			imgMenu.setVisibility(View.GONE);
			btn01.setText("为他拉票");
		}
		fg01.setUserId(userId,gameId,gameStepId);
		// The intro is set again in initRefreshedData once the profile has loaded.
		if(user != null)fg02.setUserDesc(user.intro);
		fg03.setUserId(userId);
		fg04.setUserId(userId);
		viewPager.setAdapter(adapter);
		// A limit of 3 keeps all four pages (the current one plus three others) alive while
		// switching tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		// Swiping to a page calls switchPager so the tab highlight follows the page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switchPager(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		refreshData();
		
		// Result type 0 gives btn02 the view-comments label and 1 gives the teacher-comment label;
		// other values leave the text as it is.
		ShipanGameUtil.isGameTeacher(gameId, gameStepId, new ICallBack(){
			@Override
			public void result(Object object, int resultType) {
				if(resultType == 0){
					btn02.setText("查看导师点评");
				}else if(resultType == 1){
					btn02.setText("导师点评");
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_02:
			JumpActivityUtil.showMasterCommentActivity(mContext, userId, gameId, gameStepId);
			break;
		case R.id.img_head:
			if (user != null && user.avatarUrl != null) {
				// The avatar field holds a relative path, so the viewer gets it prefixed with the
				// image host, the same URL the header loads.
				String[] imgs = { "http://www.stockapp.example/include/image/" + user.avatarUrl };
				JumpActivityUtil.showImagePagerActivity(mContext, imgs, -1,
						false);
			}
			break;
			
		case R.id.btn_follow:
			followUser();
			break;
			
		case R.id.txt_01:
			switchPager(0);
			break;
		case R.id.txt_02:
			switchPager(1);
			break;
		case R.id.txt_03:
			switchPager(2);
			break;
		case R.id.txt_04:
			switchPager(3);
			break;
		case R.id.btn_01:
			// Sharing needs the loaded profile. The owner shares a general invitation with target
			// id 0, while a visitor shares one that passes the viewed userId.
			if (user != null){
				if(userId == Configuration.getInstance(mContext).getUserId()){
					BaiduShareUtil.showShareShipanGame(mContext, "股票赢家-实盘大赛", "股票赢家实盘大赛，来报名一起参加吧，牛不牛这里说了算，实盘资金操作，玩的不是模拟，是真实！", 0, gameId, gameStepId);
				}else{
					BaiduShareUtil.showShareShipanGame(mContext, "股票赢家-实盘大赛", "我的好友在股票赢家参加了实盘大赛，快来一起为他加油吧！", userId, gameId, gameStepId);
				}
			}
				
			break;
		case R.id.img_menu:
			
			MobclickAgent.onEvent(this, "click_add_dongtai");
			JumpActivityUtil.showNormalActivity(mContext,
					EditDongtaiActivity.class);
			break;
		case R.id.txt_ask:
			MobclickAgent.onEvent(this, "click_ask_question");
			JumpActivityUtil.showEditQuestionActivity(mContext, userId);
			break;
		}
	}
	
	/**
	 * Chooses unfollow or follow from user.followed. On success the flag and label flip; on
	 * failure the returned object is shown as a toast and the flag and label are set back to the
	 * state before the tap. Does nothing before the profile loads.
	 */
	private void followUser(){
		if (user != null){
			if(user.followed){
				UserHomeUtil.cancelfollowUser(userId, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						if(ICallBack.Get_Data_Success == resultType){
							ToastInfo.toastInfo("取消关注成功", 0,mContext);
							user.followed = false;
							btnFollow.setText("+  添加关注");
						}else{
							ToastInfo.toastInfo("" + object, 0,mContext);
							user.followed = true;
							btnFollow.setText("-  取消关注");
						}
						
					}
				});
				
			}else{
				UserHomeUtil.followUser(userId, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						if(ICallBack.Get_Data_Success == resultType){
							ToastInfo.toastInfo("关注成功", 0,mContext);
							user.followed = true;
							btnFollow.setText("-  取消关注");
						}else{
							ToastInfo.toastInfo("" + object, 0,mContext);
							user.followed = false;
							btnFollow.setText("+  添加关注");
						}
					}
				});
			}
		}
		
	}

	/**
	 * Gives the chosen tab the blue_box background, clears the other three with color 0, and moves
	 * the pager. Indexes outside 0 to 3 change nothing.
	 */
	private void switchPager(int index) {
		switch (index) {
		case 0:
			txt01.setBackgroundResource(R.drawable.blue_box);
			txt02.setBackgroundColor(0);
			txt03.setBackgroundColor(0);
			txt04.setBackgroundColor(0);
			viewPager.setCurrentItem(0);
			break;

		case 1:
			txt01.setBackgroundColor(0);
			txt02.setBackgroundResource(R.drawable.blue_box);
			txt03.setBackgroundColor(0);
			txt04.setBackgroundColor(0);
			viewPager.setCurrentItem(1);
			break;
		case 2:
			txt01.setBackgroundColor(0);
			txt02.setBackgroundColor(0);
			txt03.setBackgroundResource(R.drawable.blue_box);
			txt04.setBackgroundColor(0);
			viewPager.setCurrentItem(2);
			break;
		case 3:
			txt01.setBackgroundColor(0);
			txt02.setBackgroundColor(0);
			txt03.setBackgroundColor(0);
			txt04.setBackgroundResource(R.drawable.blue_box);
			viewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Whatever object the callback delivers becomes the user and is rendered. If it is null,
	 * initRefreshedData leaves the header unchanged.
	 */
	private void refreshData(){
		UserHomeUtil.getUserHomeInfoNew(userId, gameId, gameStepId, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				user = (UserPojo) object;
				initRefreshedData();
			}
		});
	}
	
	private void initRefreshedData(){
		if (user != null) {
			txtDisplayName.setText(user.displayName+"");
			// Passes 2 to keepDecimalString as the decimal count and appends a percent sign to the
			// win rate.
			txtRate.setText("胜率: "+ NumberUtil.keepDecimalString(user.winRate,2)+"%");
			txtDisplayName.setText(user.displayName + "");
			// The newline puts each label above its count in the header's stat boxes.
			txtQuestion.setText("提问\n"+user.userQuestion);
			txtDongtai.setText("动态\n"+user.userActivity);
			txtPopular.setText("人气\n"+user.popularity);
			if (user.avatarUrl != null)
				ImageLoader.getInstance().displayImage(
						"http://www.stockapp.example/include/image/" + user.avatarUrl, imgAvatar);
			if(user != null)fg02.setUserDesc(user.intro);
			// Sets the follow button's label from the followed flag the server returned, so
			// followUser starts from the matching state.
			if(user.followed){
				btnFollow.setText("-  取消关注");
			}else{
				btnFollow.setText("+  添加关注");
			}
		}
	}
}

/*
 * Shows a user's home page: a header with name, win rate, question and activity counts and avatar,
 * above a two-page ViewPager of fragments switched by the tabs or by swiping. getViews and init
 * run when a background task finishes. getViews reads user_id from the Intent and builds the
 * fragments and their adapter. init gives that id to both fragments and picks the controls for
 * one's own profile or another user's by comparing the id with the one in Configuration. It then
 * calls refreshData, whose callback stores a UserPojo in user; initRefreshedData renders it and
 * the avatar click reads it.
 */
package com.fenlelin.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.SimpleViewPagerAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.fragment.UserHomeFragment03;
import com.fenlelin.android.fragment.UserHomeFragment04;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener {
	
	private ViewPager viewPager;
	private TextView txt01, txt02, txtAsk, txtDisplayName, txtRate, txtDongtai, txtQuestion;
	private UserHomeFragment03 fg01;
	private UserHomeFragment04 fg02;
	private ArrayList<Fragment> listFg;
	private SimpleViewPagerAdapter adapter;
	
	private ImageView imgMenu, imgAvatar;
	
	private long userId;
	
	/**
	 * Null until refreshData's callback delivers a user, and the avatar click checks for that.
	 */
	private UserPojo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		// Views and fragments are built in over, on the UI thread, just before init, so init always
		// sees the adapter and fragments already created.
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
	
	protected void getViews(){
		findViewById(R.id.img_back).setOnClickListener(this);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		txt01 = (TextView)findViewById(R.id.txt_01);
		txt02 = (TextView)findViewById(R.id.txt_02);
		txtAsk = (TextView)findViewById(R.id.txt_ask);
		txt01.setOnClickListener(this);
		txt02.setOnClickListener(this);
		txtAsk.setOnClickListener(this);
		imgMenu = (ImageView)findViewById(R.id.img_menu);
		imgMenu.setOnClickListener(this);
		
		imgAvatar = (ImageView)findViewById(R.id.img_head);
		imgAvatar.setOnClickListener(this);
		
		txtDisplayName = (TextView)findViewById(R.id.txt_display_name);
		txtRate = (TextView)findViewById(R.id.txt_rate);
		txtDongtai = (TextView)findViewById(R.id.txt_moment);
		txtQuestion = (TextView)findViewById(R.id.txt_question);
		// View.setAlpha exists only from API 11, so the avatar dims when pressed only on those
		// versions.
		if (Build.VERSION.SDK_INT >= 11) {
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.5f);
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setAlpha(1f);
						}
					} catch (Exception e) {
					}

					// Returning false leaves the event unconsumed, so the avatar's click listener
					// still fires.
					return false;
				}
			});
		}
		
		// If the Intent has no user_id, the id defaults to 0.
		userId = getIntent().getLongExtra("user_id", 0);
		fg01 = new UserHomeFragment03();
		fg02 = new UserHomeFragment04();
		
		listFg = new ArrayList<Fragment>();
		listFg.add(fg01);
		listFg.add(fg02);
		adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), listFg);
	}
	
	protected void init() {
		// On one's own page the ask button is hidden and the menu for adding a post is shown
		// instead.
		if(userId == Configuration.getInstance(mContext).getUserId()){
			txtAsk.setVisibility(View.GONE);
			imgMenu.setVisibility(View.VISIBLE);
		}else{
			txtAsk.setVisibility(View.VISIBLE);
			imgMenu.setVisibility(View.GONE);
		}
		fg01.setUserId(userId);
		fg02.setUserId(userId);
		viewPager.setAdapter(adapter);
		// With only two pages, a limit of 1 keeps both fragments alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				switchPager(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		refreshData();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
			
		case R.id.img_head:
			if(user != null && user.avatarUrl != null){
				// The full image address is the fixed prefix plus avatarUrl, passed as a one-item
				// array to the image pager.
				JumpActivityUtil.showImagePagerActivity(mContext, new String[]{"http://www.stockapp.example/include/image/" + user.avatarUrl}, -1, false);
			}
			
			break;
			
		case R.id.txt_01:
			switchPager(0);
			break;
			
		case R.id.txt_02:
			switchPager(1);
			break;
			
		case R.id.img_menu:
			MobclickAgent.onEvent(this, "click_add_dongtai");
			JumpActivityUtil.showNormalActivity(mContext, EditDongtaiActivity.class);
			break;
			
		case R.id.txt_ask:
			MobclickAgent.onEvent(this, "click_ask_question");
			JumpActivityUtil.showEditQuestionActivity(mContext, userId);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Any index other than 0 selects page 1; both the tabs and onPageSelected call this, so the
	 * tab highlight follows swipes too.
	 */
	private void switchPager(int index){
		if(index == 0){
			txt02.setBackgroundColor(0);
			txt01.setBackgroundResource(R.drawable.blue_box);
			viewPager.setCurrentItem(0);
		}else{
			viewPager.setCurrentItem(1);
			txt01.setBackgroundColor(0);
			txt02.setBackgroundResource(R.drawable.blue_box);
		}
	}
	
	private void refreshData(){
		UserHomeUtil.getUserHomeInfo(userId, new ICallBack() {
			
			@Override
			public void result(Object object, int resultType) {
				// The callback result is cast straight to UserPojo; a null result leaves the
				// header unchanged.
				user = (UserPojo)object;
				initRefreshedData();
			}
		});
	}
	
	private void initRefreshedData(){
		if(user != null){
			txtDisplayName.setText(user.displayName + "");
			// The win rate goes through NumberUtil.keepDecimalString with 2 as the decimal count,
			// then a percent sign is added.
			txtRate.setText("胜率: " + NumberUtil.keepDecimalString(user.winRate, 2) + "%");
			txtDisplayName.setText(user.displayName + "");
			
			// The newline puts the label above the count in the same TextView.
			txtQuestion.setText("提问\n" + user.userQuestion);
			txtDongtai.setText("动态\n" + user.userActivity);
			
			if(user.avatarUrl != null){
				ImageLoader.getInstance().displayImage("http://www.stockapp.example/include/image/" + user.avatarUrl, imgAvatar);
			}
		}
	}

}

/*
 * Shows one winner's profile card. onCreateView inflates the layout, onActivityCreated schedules
 * getViews and then initWinner through AsynTaskUtil, and onClick sends taps on the avatar, the
 * right button or the card itself to other screens for the same contactsId. The winner comes in
 * through setWinnerPojo, and both initWinner and onClick do nothing while it is null.
 */
package com.fenlelin.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.StarView;

public class WinnerFragment extends BaseFragment implements View.OnClickListener {
	
	private View mRootView=null;
	private RoundImageView imgAvatar;
	private StarView starView;
	private TextView txtName, txtAge, txtWinRate, txtAsset, txtYearRate, txtStyle;
	/**
	 * May stay null; the card then keeps its layout defaults and all clicks are ignored.
	 */
	private WinnerPojo winner;
	private Button btnLeft, btnRight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_winner, null);
		return mRootView;
	}
	
	/**
	 * Only stores the reference. If the views are already filled, initWinner has to be called
	 * again for the new data to show.
	 */
	public void setWinnerPojo(WinnerPojo winner){
		this.winner = winner;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The views are looked up and filled in over(), on the UI thread, getViews first, so
		// initWinner finds them in place.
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
	
	private void getViews(){
		imgAvatar = (RoundImageView)mRootView.findViewById(R.id.img_head);
		imgAvatar.setOnClickListener(this);
		starView = (StarView)mRootView.findViewById(R.id.star_view);
		txtName = (TextView)mRootView.findViewById(R.id.txt_name);
		txtAge = (TextView)mRootView.findViewById(R.id.txt_age);
		txtWinRate = (TextView)mRootView.findViewById(R.id.txt_win_rate);
		txtAsset = (TextView)mRootView.findViewById(R.id.txt_asset);
		txtYearRate = (TextView)mRootView.findViewById(R.id.txt_year_rate);
		txtStyle = (TextView)mRootView.findViewById(R.id.txt_style);
		btnLeft = (Button)mRootView.findViewById(R.id.btn_left);
		btnRight = (Button)mRootView.findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		// View.setAlpha exists only from API 11, so the press dimming is installed only there;
		// older devices still get the click.
		if(Build.VERSION.SDK_INT>=11){
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.5f);
						}else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setAlpha(1f);
						}
					}catch (Exception e) {
					}
					// Returning false leaves the touch unconsumed, so the avatar's click listener
					// still fires after the alpha change.
					return false;
				}
			});
		}
		
		mRootView.setOnClickListener(this);
	}
	
	private void init(){
		initWinner();
	}
	
	/**
	 * Must run after getViews, because it writes straight into the looked-up views. Each text gets
	 * a label prefix and a unit suffix, so a winRate of 62 ends in "62%", and the left button
	 * shows current over limit subscribers, such as "(12/50)".
	 */
	public void initWinner(){
		if(winner!=null){
			starView.setStarCount(winner.rateRank);
			ImageLoader.getInstance().displayImage("http://www.stockapp.example/include/image/"+winner.avatarUrl, imgAvatar);
			txtName.setText(winner.displayName);
			txtAge.setText("股龄: "+winner.investAge);
			txtWinRate.setText("胜率: "+winner.winRate+"%");
			txtAsset.setText("实盘资金: "+winner.assetStatus+"万");
			txtYearRate.setText("实盘年收益: "+winner.lastYearRate+"%");
			txtStyle.setText("操盘风格: "+winner.riskAttitude);
			btnLeft.setText("订阅人数("+winner.subscriberCount+"/"+winner.limitSubscriberCount+")");
		}
	}

	@Override
	public void onClick(View v) {
		if(winner!=null){
			// btn_left has no case and falls to default, so it only displays the subscriber count.
			switch (v.getId()) {
			case R.id.img_head:
				JumpActivityUtil.showMasterInfoActivity(getActivity(), winner.contactsId, true);
				break;
			case R.id.btn_right:
				MobclickAgent.onEvent(getActivity(), "click_other_home");
				JumpActivityUtil.showUserHomeActivity(getActivity(), winner.contactsId);
				break;
			default:
				break;
			}
			// The root view is matched by reference after the switch. A tap on the card outside
			// its clickable children opens the same screen as the avatar.
			if(mRootView==v){
				JumpActivityUtil.showMasterInfoActivity(getActivity(), winner.contactsId, true);
			}
		}
	}

}

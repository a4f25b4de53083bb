/*
 * Shows one portfolio's detail screen: a four-page pager of detail fragments with four tab labels
 * kept in step, a top menu and three bottom actions. The portfolio id comes from the launching
 * intent. refreshData fetches the detail and stores it in both an instance field and a static
 * field. initRefreshedData then sets the header, the bottom button and the ownership flags, and
 * the fragments are told the new state. A broadcast with the update action runs refreshData again,
 * and isRequesting stops a second request from starting while one is in flight.
 */
package com.daltafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltafen.fragment.PorDetailFragment01;
import com.daltafen.fragment.PorDetailFragment02;
import com.daltafen.fragment.PorDetailFragment03;
import com.daltafen.fragment.PorDetailFragment04;
import com.daltafen.model.PortfolioModel;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.logic.MissionUtil;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AssetsHelper;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.MyViewPager;

import java.util.ArrayList;

public class PortfolioDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtTitle,txt01,txt02,txt03,txt04;
	private ImageView imgMenu,imgPor;
	/**
	 * Public static copies of the id and the loaded detail. Each init and each fetch response
	 * overwrites them, so with several instances they hold whatever the latest writer stored.
	 */
	public static long portfolioId;
	public static PortfolioDetailPojo portfolio;
	private long mPortfolioId;
	private PortfolioDetailPojo mPortfolio;
	/**
	 * Set only by initBroadcast, so onDestroy unregisters only a receiver that was actually
	 * registered. Destroying the activity before init ran would otherwise make unregisterReceiver
	 * throw IllegalArgumentException.
	 */
	private boolean isReceiverRegistered = false;
	public MyViewPager viewPager;
	private ArrayList<Fragment> listFg;
	private PorDetailFragment01 por01;
	private PorDetailFragment02 por02;
	private PorDetailFragment03 por03;
	private PorDetailFragment04 por04;
	/**
	 * True when the loaded portfolio's owner equals the signed-in user id. It decides what the top
	 * menu does.
	 */
	private boolean isMinePor;
	private LoadingDialog loadingDialog;
	/**
	 * While true, refreshData starts no request. It is also held true while getViews runs.
	 */
	private boolean isRequesting = false;
	private TextView txtBottom01;
	private ImageView imgBottom01;
	/**
	 * Chooses the first bottom action: true opens group chat and false opens subscription. It is
	 * set from the fetched detail and forced true for the owner.
	 */
	private boolean isSubscribed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_detail2);
		// getViews runs in the task's run callback and init in over. init uses viewPager and the
		// tab views that getViews assigns, so the two must keep this order.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object idata) {
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.layout_bottom01).setOnClickListener(this);
		findViewById(R.id.layout_bottom02).setOnClickListener(this);
		findViewById(R.id.layout_bottom03).setOnClickListener(this);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgPor = (ImageView) findViewById(R.id.img_por);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txt01 = (TextView) findViewById(R.id.txt_01);
		txt02 = (TextView) findViewById(R.id.txt_02);
		txt03 = (TextView) findViewById(R.id.txt_03);
		txt04 = (TextView) findViewById(R.id.txt_04);

		txt01.setOnClickListener(this);
		txt02.setOnClickListener(this);
		txt03.setOnClickListener(this);
		txt04.setOnClickListener(this);

		imgMenu.setOnClickListener(this);
		txtBottom01 = (TextView) findViewById(R.id.txt_bottom01);
		imgBottom01 = (ImageView) findViewById(R.id.img_bottom01);
		viewPager = (MyViewPager) findViewById(R.id.view_pager);
	}

	protected void init() {
		// A missing extra yields 0, which is still passed to every fragment and to the fetch.
		portfolioId = getIntent().getLongExtra("portfolioId", 0);
		mPortfolioId = portfolioId;
		loadingDialog = LoadingDialog.getInstance();
		initBroadcast();
		// The list order fixes each page index: pages 0 to 3 match txt_01 to txt_04 in onClick and
		// changeTitleIndex.
		listFg = new ArrayList<Fragment>();
		por01 = PorDetailFragment01.newInstance(portfolioId);
		por02 = PorDetailFragment02.newInstance(portfolioId);
		por03 = PorDetailFragment03.newInstance(portfolioId);
		por04 = PorDetailFragment04.newInstance(portfolioId);
		listFg.add(por01);
		listFg.add(por02);
		listFg.add(por03);
		listFg.add(por04);
		ComplexViewPagerAdapter adapter = new ComplexViewPagerAdapter(getSupportFragmentManager(), viewPager, listFg);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Swiping also calls changeTitleIndex, so the tab styling follows the page however it
		// changed.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTitleIndex(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		refreshData();
		MissionUtil.doMission(mContext, "PORTFOLIO");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_01:
			changeTitleIndex(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.txt_02:
			changeTitleIndex(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.txt_03:
			changeTitleIndex(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.txt_04:
			changeTitleIndex(3);
			viewPager.setCurrentItem(3);
			break;
		// For the owner this shows a three-button dialog, but only once the detail has loaded.
		// Anyone else goes to the service screen.
		case R.id.img_menu:
			if (isMinePor) {
				if (mPortfolio != null) {
					DialogUtil.showDialogEditBtn3(mContext, "操作组合", "修改描述", "组合挂单", "取消操作", new DialogUtil.OnIndexButtonListener() {

						@Override
						public void onClickIndex(int index) {
							// Any other index, such as the cancel button, does nothing.
							if (index == 1) {// 修改描述
								try {
									// start_cash is cast to int, dropping any fraction; for
									// example 10000.75 becomes 10000.
									JumpActivityUtil.showEditPorDescActivity(mContext, mPortfolio.name, mPortfolio.desc, mPortfolio.style, mPortfolio.period, mPortfolio.por_id, (int) mPortfolio.start_cash, null);
								} catch (Exception e) {
								}
							} else if (index == 2) {// 组合挂单
								JumpActivityUtil.showEditPorHoldingOrderActivity(mContext, mPortfolioId);
							}
						}
					});
				}
			} else {
				JumpActivityUtil.showServiceActivity(mContext);
			}
			break;
		case R.id.layout_bottom01:
			// Owners also have isSubscribed true, so they reach the chat. Both branches do nothing
			// until the detail has loaded.
			if(isSubscribed) {
				if(mPortfolio != null) {
					// The group title is the portfolio name plus a fixed suffix. String.valueOf
					// turns a null name into the text "null".
					JumpActivityUtil.showChatActivity(mContext, "GROUP", new StringBuilder(String.valueOf(mPortfolio.name)).append("讨论群").toString(), mPortfolio.pfuserId);
				}
			}else {
				if(mPortfolio != null) {
					JumpActivityUtil.showPortfolioSubscribeActivity(mContext, mPortfolio);
				}
			}
			break;
		case R.id.layout_bottom02:
			JumpActivityUtil.showNormalActivity(mContext, PortfolioCommentActivity.class);
			break;
		case R.id.layout_bottom03:
			BaiduShareUtil.showShareScreen(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * The selected tab gets a solid #ad4e4e background and white text, and is disabled so it takes
	 * no more clicks. The other three get the selector background and #ad4e4e text. An index
	 * outside 0 to 3 changes nothing.
	 */
	private void changeTitleIndex(int index) {
		switch (index) {
		case 0:
			txt01.setBackgroundColor(Color.parseColor("#ad4e4e"));
			txt02.setBackgroundResource(R.drawable.selector_list_item2);
			txt03.setBackgroundResource(R.drawable.selector_list_item2);
			txt04.setBackgroundResource(R.drawable.selector_list_item2);
			txt01.setEnabled(false);
			txt02.setEnabled(true);
			txt03.setEnabled(true);
			txt04.setEnabled(true);
			txt01.setTextColor(Color.parseColor("#ffffff"));
			txt02.setTextColor(Color.parseColor("#ad4e4e"));
			txt03.setTextColor(Color.parseColor("#ad4e4e"));
			txt04.setTextColor(Color.parseColor("#ad4e4e"));
			break;
		case 1:
			txt02.setBackgroundColor(Color.parseColor("#ad4e4e"));
			txt01.setBackgroundResource(R.drawable.selector_list_item2);
			txt03.setBackgroundResource(R.drawable.selector_list_item2);
			txt04.setBackgroundResource(R.drawable.selector_list_item2);
			txt02.setEnabled(false);
			txt01.setEnabled(true);
			txt03.setEnabled(true);
			txt04.setEnabled(true);
			txt01.setTextColor(Color.parseColor("#ad4e4e"));
			txt02.setTextColor(Color.parseColor("#ffffff"));
			txt03.setTextColor(Color.parseColor("#ad4e4e"));
			txt04.setTextColor(Color.parseColor("#ad4e4e"));
			break;
		case 2:
			txt03.setBackgroundColor(Color.parseColor("#ad4e4e"));
			txt02.setBackgroundResource(R.drawable.selector_list_item2);
			txt01.setBackgroundResource(R.drawable.selector_list_item2);
			txt04.setBackgroundResource(R.drawable.selector_list_item2);
			txt03.setEnabled(false);
			txt02.setEnabled(true);
			txt01.setEnabled(true);
			txt04.setEnabled(true);
			txt01.setTextColor(Color.parseColor("#ad4e4e"));
			txt02.setTextColor(Color.parseColor("#ad4e4e"));
			txt03.setTextColor(Color.parseColor("#ffffff"));
			txt04.setTextColor(Color.parseColor("#ad4e4e"));
			break;
		case 3:
			txt04.setBackgroundColor(Color.parseColor("#ad4e4e"));
			txt02.setBackgroundResource(R.drawable.selector_list_item2);
			txt01.setBackgroundResource(R.drawable.selector_list_item2);
			txt03.setBackgroundResource(R.drawable.selector_list_item2);
			txt04.setEnabled(false);
			txt02.setEnabled(true);
			txt01.setEnabled(true);
			txt03.setEnabled(true);
			txt01.setTextColor(Color.parseColor("#ad4e4e"));
			txt02.setTextColor(Color.parseColor("#ad4e4e"));
			txt03.setTextColor(Color.parseColor("#ad4e4e"));
			txt04.setTextColor(Color.parseColor("#ffffff"));
		default:
			break;
		}
	}

	/**
	 * The callback first stores the result, clears the guard and hides the dialog, so even a null
	 * result releases isRequesting. A null result leaves the screen as it was.
	 */
	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, this, null);
			PortfolioModel.getPortflioDetail(mPortfolioId, new ICallBack() {

				@Override
				public void result(Object listData, int nextPage) {
					mPortfolio = (PortfolioDetailPojo) listData;
					portfolio = mPortfolio;
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					if (portfolio != null) {
						initRefreshedData();
						// Fragments 02 and 04 get 1 when subscribed and 0 otherwise, together with
						// pfuserId. Fragment 03 is not notified.
						por01.changeState();
						por02.changeState(portfolio.subscribed ? 1 : 0, portfolio.pfuserId);
						por04.changeState(portfolio.subscribed ? 1 : 0, portfolio.pfuserId);
					}
				}
			});
		}
	}
	
	/**
	 * Reads from the static portfolio, so it must run only after the callback has set it to a
	 * non-null value.
	 */
	private void initRefreshedData() {
		long myId = Configuration.getInstance(mContext).getUserId();
		if(portfolio.subscribed) {//已订阅
			isSubscribed = true;
			imgBottom01.setBackgroundResource(R.drawable.icon_chat_por);
			txtBottom01.setText("进入群聊");
			// The expiry tip shows only for non-owners. For example, remainDays 3 shows it and 6
			// does not; zero or negative values also show it.
			if(portfolio.owner != myId && portfolio.remainDays <= 5) {
				DialogUtil.showDialogTips(mContext, "温馨提示", "您订阅的组合即将到期，还剩下"+portfolio.remainDays+"天,到期后将不再收到挂单提醒，敬请留意", "谢谢提醒", null);
			}
		}else {
			isSubscribed = false;
			imgBottom01.setBackgroundResource(R.drawable.icon_subscribe_por);
			txtBottom01.setText("订阅");
		}
		
		// Runs after the subscription branch, so for the owner isSubscribed ends true whatever the
		// subscribed flag said.
		if(portfolio.owner == myId) {//是我的组合
			isSubscribed = true;
			isMinePor = true;
			imgMenu.setImageResource(R.drawable.actionbar_more);
		}else {
			imgMenu.setImageResource(R.drawable.icon_kefu);
			isMinePor = false;
		}
		txtTitle.setText(new StringBuilder(String.valueOf(portfolio.name)).toString());
		// Falls back to the ls10 asset when the named avatar gives no bitmap.
		Bitmap temp = AssetsHelper.getPorPicByName(mContext, portfolio.avatar, 0);
		if(temp != null) {
			imgPor.setImageBitmap(temp);
		}else {
			imgPor.setImageBitmap(AssetsHelper.getPorPicByName(mContext, "ls10", 0));
		}
	}

	private void initBroadcast() {
		ReceiverUtil.registerReceiver1(this, receiver, "action_update_portfolio_detail_activity");
		isReceiverRegistered = true;
	}

	@Override
	protected void onDestroy() {
		if (isReceiverRegistered) {
			unregisterReceiver(receiver);
			isReceiverRegistered = false;
		}
		super.onDestroy();
	}
	
	/**
	 * Any broadcast with the update action reloads the detail. If a load is already running,
	 * refreshData skips it and the broadcast has no effect.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_update_portfolio_detail_activity")) {
				refreshData();
				Logg.e("收到更新组合详情界面的广播");
			}
		}
	};
}

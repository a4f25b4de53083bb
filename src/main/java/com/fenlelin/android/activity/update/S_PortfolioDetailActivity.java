/*
 * Shows one portfolio's detail screen: four pages in a tab-bound ViewPager, a bottom action bar, a
 * share dialog and a message badge. onCreate must run findView before init, because init hands the
 * pager and tab views that findView looked up to the adapter. The screen stays mostly inert until
 * changeState receives an S_PortfolioRatePojo. That call stores the pojo, sets the button label
 * and which bottom buttons show, passes flags to the pages and fills the share topic. A broadcast
 * receiver registered in init and removed in onDestroy lets other code refresh the first page,
 * light the badge or show a phone-binding prompt.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.BadgeViewWithe;
import com.garnorio.material.widget.LTabIndicator;
import com.daltafen.fragment.PorDetailFragment01;
import com.daltafen.fragment.PorDetailFragment02;
import com.daltafen.fragment.PorDetailFragment03;
import com.daltafen.fragment.PorDetailFragment04;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.PorShopActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.logic.MissionUtil;
import com.fenlelin.android.model.ChatMsgUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_PortfolioRatePojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.update.S_DialogTopicShare;
import com.fenlelin.android.view.update.S_ProServiceDescriptionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every bottom button and as the tab listener that logs page
 * switches.
 */
public class S_PortfolioDetailActivity extends BaseActivity implements
		View.OnClickListener, LTabIndicator.OnTabSelectedListener {
	private ViewPager pager;
	private S_TabPagerSingleStockAdapter adapter;
	private PorDetailFragment01 pro1;
	private PorDetailFragment02 pro2;
	private PorDetailFragment03 pro3;
	private PorDetailFragment04 pro4;

	/**
	 * Tab titles, kept in the same order and count as fragments, because the adapter takes its
	 * page count from this list and its pages from the other.
	 */
	private List<String> mTitles = new ArrayList<String>();
	private Intent intent;
	private BadgeViewWithe badgeView;
	private View memu;
	private S_DialogTopicShare dialogShare;
	/** 实盘的ID */
	private long portfolioId;
	private MagicTextView porStateName;

	private View botLayout;
	private View viewMask;
	private List<Fragment> fragments;
	/**
	 * Stays null until changeState runs; onClick and the receiver test it before reading its
	 * fields.
	 */
	private S_PortfolioRatePojo pojo;
	private int isSubscribed;
	private int groupId;
	/**
	 * Static, so every instance shares it, and the most recent changeState call overwrites it.
	 */
	public static long accountId;
	private LTabIndicator tabsLayout;
	private View botLayout3;
	private View botLayout4;
	/**
	 * Hidden together with botLayout4 when the owner's or manager's portfolio is unauthorized.
	 */
	private View botLayout3_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_portfolio_detail);
		findView();
		init();
	}

	private void findView() {
		intent = getIntent();
		portfolioId = intent.getLongExtra("portfolioId", 0);

		dialogShare = (S_DialogTopicShare) findViewById(R.id.dialogShare);
		// The mask's visibility follows the dialog through the status listener, and tapping the
		// mask dismisses the dialog in onClick.
		dialogShare.setEnabled(true);
		viewMask = findViewById(R.id.view_mask);
		viewMask.setOnClickListener(this);
		dialogShare.setOnStatusListener(new S_DialogTopicShare.onStatusListener() {

			@Override
			public void onShow() {
				viewMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				viewMask.setVisibility(View.GONE);
			}
		});
		pager = (ViewPager) this.findViewById(R.id.view_pager);
		memu = this.findViewById(R.id.memu);
		memu.setOnClickListener(this);
		tabsLayout = (LTabIndicator) findViewById(R.id.tabs);
		// Registers this activity as the tab listener, so onTabSelected receives the tab position
		// to log.
		tabsLayout.setOnTabReselectedListener(this);
		porStateName = ((MagicTextView) this.findViewById(R.id.porStateName));

		this.findViewById(R.id.botLayout1).setOnClickListener(this);
		this.findViewById(R.id.botLayout2).setOnClickListener(this);
		badgeView = (BadgeViewWithe) this.findViewById(R.id.badgeView);
		badgeView.setTextColor(Color.parseColor("#FF676B"));
		badgeView.setBadgeBackgroundColor(0xffffffff);
		// Hidden until an action_portfolio_point broadcast arrives, and hidden again when the
		// message entry is opened.
		badgeView.setVisibility(View.GONE);

		botLayout3 = this.findViewById(R.id.botLayout3);
		botLayout3.setOnClickListener(this);
		botLayout4 = this.findViewById(R.id.botLayout4);
		botLayout4.setOnClickListener(this);
		botLayout3_4 = this.findViewById(R.id.botLayout3_4);
		botLayout = this.findViewById(R.id.botLayout);

		this.findViewById(R.id.btn_back).setOnClickListener(this);

	}

	private void init() {
		// Registered before the fragments exist. A broadcast arriving before changeState has set
		// pojo skips the pojo.isAuthAccount check in the first branch.
		ReceiverUtil.registerReceiver3(this, receiver,
				"action_update_portfolio_detail_activity",
				"action_portfolio_point",
				"action_update_portfolio_detail_activity_show_dialog");
		// Each page gets the same portfolioId, and the list order decides which tab shows which
		// page.
		fragments = new ArrayList<Fragment>();
		pro1 = PorDetailFragment01.newInstance(portfolioId);
		pro2 = PorDetailFragment02.newInstance(portfolioId);
		pro3 = PorDetailFragment03.newInstance(portfolioId);
		pro4 = PorDetailFragment04.newInstance(portfolioId);
		fragments.add(pro1);
		fragments.add(pro2);
		fragments.add(pro3);
		fragments.add(pro4);
		mTitles.add("收益统计");
		mTitles.add("当前持仓");
		mTitles.add("历史持仓");
		mTitles.add("交易记录");

		// A limit equal to the page count keeps every page retained while the user swipes, instead
		// of destroyed and recreated.
		pager.setOffscreenPageLimit(fragments.size());
		adapter = new S_TabPagerSingleStockAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Bound after setAdapter so the indicator can read the titles from the adapter.
		tabsLayout.setViewPager(pager);

		MissionUtil.doMission(this.mContext, "PORTFOLIO");

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction is compared against the three actions registered in init, and any other
			// action is ignored.
			if (action.equals("action_update_portfolio_detail_activity")) {
				// The first page is refreshed before the optional dialog below.
				pro1.changeState();
				Logg.e("收到更新实盘详情界面的广播");
				// pojo is null until changeState runs, so the dialog waits until the fragment has
				// reported its data.
				if (pojo != null && pojo.isAuthAccount == 1) {
					S_ModeTools.setProMsgDialog(mContext, groupId, true);
				}

			} else if (action.equals("action_portfolio_point")) {
				badgeView.setVisibility(View.VISIBLE);

			} else if (action.equals("action_update_portfolio_detail_activity_show_dialog")) {
				S_ModeTools.setBindPhonePointMsg(mContext);
			}
		}

	};

	/**
	 * Applies the portfolio data. Worked example: subscriptionCount 12, isSubscribed 1, and a
	 * viewer who is neither owner nor manager gives the label "续订(12人)", hides memu and starts
	 * refreshData. If the viewer owns the portfolio, the label becomes "挂单" and memu shows. A
	 * group manager who is not the owner gets "挂单" too, but memu keeps its current visibility.
	 */
	public void changeState(S_PortfolioRatePojo pojo) {
		this.isSubscribed = pojo.isSubscribed;
		this.groupId = pojo.groupId;
		S_PortfolioDetailActivity.accountId = pojo.accountId;
		this.pojo = pojo;

		pro2.setAdapterisAuthAccount(pojo.isAuthAccount);
		pro3.setAdapterisAuthAccount(pojo.isAuthAccount);
		pro4.setAdapterisAuthAccount(pojo.isAuthAccount);

		// The logged-in user's id decides the owner branch below and must match pojo.userId
		// exactly.
		long userId = Configuration.getInstance(mContext).getUserId();
		if (pojo.isSubscribed == 1) {
			porStateName.setText("续订(" + pojo.subscriptionCount + "人)");
		} else {
			porStateName.setText("订阅(" + pojo.subscriptionCount + "人)");
		}

		// Owners and group managers share the "挂单" label and the hiding of the trade and
		// message-trade views when unauthorized; only the owner gets memu.
		if (pojo.userId == userId || pojo.isGroupManager == 1) {// 表示是自己的实盘就显示挂单
			porStateName.setText("挂单");
			if (pojo.userId == userId) {
				memu.setVisibility(View.VISIBLE);
			}
			if (pojo.isAuthAccount != 1) {// 表示是自己的实盘,授权成功了的才显示消息跟交易，否则都隐藏
				botLayout4.setVisibility(View.GONE);
				botLayout3_4.setVisibility(View.GONE);
			}
		} else {
			memu.setVisibility(View.GONE);
			if (isSubscribed == 1) {
				ConfigurationWu.getInstance(mContext).setProShowAdvTipsCount(
						33333);
				porStateName.setText("续订(" + pojo.subscriptionCount + "人)");
				// Only subscribed non-owners refresh the local contacts, which the chat entry
				// depends on.
				refreshData();
			} else {
				porStateName.setText("订阅(" + pojo.subscriptionCount + "人)");
			}

		}

		// This check applies to every viewer, so the message button disappears for any
		// unauthorized portfolio.
		if (pojo.isAuthAccount != 1) {// 未授权的实盘不显示消息
			botLayout3.setVisibility(View.GONE);
		}

		pro2.changeState(isSubscribed, pojo.userId);
		pro4.changeState(isSubscribed, pojo.userId);
		S_TopicPojo topic = new S_TopicPojo();
		// The HTML text omits the display name and porId and keeps the symbol unchanged; a null
		// symbol becomes the placeholder "尚无".
		String content = "买入最赚个股：#"
				+ (pojo.maxRateForStockSymbol == null ? "尚无"
						: pojo.maxRateForStockSymbol) + "#获利"
				+ pojo.maxRateForSotck + "%";

		topic.momentDetailHTML = content;
		// The plain text joins the parts with "~". With displayName "A", symbol "X(1)", rate 5 and
		// porId 7, it gives "A~买入最赚个股：#X~(1)#,获利5%~7".
		topic.momentDetail = pojo.displayName + "~" + "买入最赚个股：#"
				+ (pojo.maxRateForStockSymbol == null ? "尚无"
						: pojo.maxRateForStockSymbol.replace("(", "~(")) + "#," + "获利"
				+ pojo.maxRateForSotck + "%~" + pojo.porId;
		topic.momentId = portfolioId;
		topic.momentTitle = "股票赢家|" + pojo.displayName;
		dialogShare.setTopicPojo(topic);
		// The bottom bar is made visible only here, so it appears once the portfolio data has
		// arrived.
		botLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Back works at any time; every other button needs a logged-in user and a non-null pojo,
		// and clicks before changeState are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			onBack();
			break;

		default:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				if (pojo == null) {
					return;
				}
				switch (v.getId()) {
				case R.id.view_mask:
					if (dialogShare.isShow()) {
						dialogShare.dismiss();
					}
					break;
				case R.id.memu:
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1526);
					// startCash is cast to int, and the broker is looked up from the portfolio's
					// account id.
					JumpActivityUtil.showEditPorDescActivity(mContext,
							pojo.portfolioName, pojo.description, pojo.style,
							pojo.period, pojo.porId, (int) pojo.startCash,
							BrokerManager.getBrokerByBrokerAccountId(pojo.accountId));
					break;
				case R.id.botLayout1:
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1522);
					JumpActivityUtil.showServiceActivity(mContext);
					break;
				case R.id.botLayout2:
					if (pojo != null) {
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1523);
						dialogShare.show(3, portfolioId, 0, 0, false);
					}
					break;
				case R.id.botLayout3:// 消息
					if (pojo != null) {
						long userId = Configuration.getInstance(mContext)
								.getUserId();
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1524);
						// Chat opens for subscribers, the owner and group managers; everyone else
						// gets an explanatory dialog with a single dismiss button.
						if (pojo.isSubscribed == 1 || pojo.userId == userId
								|| pojo.isGroupManager == 1) {
							S_ChatListPojo chat = new S_ChatListPojo();
							// The group id taken from the pojo in changeState becomes the chat
							// target, under the "PORTFOLIO" category.
							chat.friendId = groupId;
							chat.category = "PORTFOLIO";
							chat.displayName = pojo.groupName;
							chat.avatar = "";
							S_JumpActivityUtil.showS_ChatActivity(mContext,
									S_ChatActivity.class, chat);
							// Opening the chat clears the unread badge set by the broadcast.
							badgeView.setVisibility(View.GONE);
						} else {
							new S_ProServiceDescriptionDialog(this)
									.setDialogContentView(
											R.layout.s_pro_service_content_type02)
									.setPositiveListener(
											"好的",
											new S_ProServiceDescriptionDialog.OnPositiveListener() {

												@Override
												public void onClick(
														S_ProServiceDescriptionDialog dialog) {
													dialog.dismiss();
												}
											}).show();
						}
					}
					break;
				case R.id.botLayout4:// 交易 or编辑管理
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1525);
					long userId = Configuration.getInstance(mContext)
							.getUserId();
					// Owners and managers go to the update screen for this portfolio; other
					// viewers go through startSubscribe to the shop screen.
					if (pojo.userId == userId || pojo.isGroupManager == 1) {
						S_JumpActivityUtil.showS_PorListAddDateUpdateActivity(
								mContext, S_PorListAddDateUpdateActivity.class,
								portfolioId);
					} else {
						if (pojo != null) {
							startSubscribe();
						}
					}

					break;


				default:

					break;
				}
			} else {

				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		}
	}

	/**
	 * Does nothing when pojo is null. Otherwise it builds a chat message on the S_FerrisTask
	 * worker and sends it with ChatMsgUtil, and the result callback ignores the outcome. The
	 * message names the portfolio and adds the user's phone number when one is stored.
	 */
	private void sendMsg() {
		if (pojo != null) {

			S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
				@Override
				public Object runing() {
					String myPhone = Configuration.getInstance(mContext)
							.getUserPhoneNumber();
					String myContent;
					if (S_StringUtils.isNil(myPhone)) {
						myContent = "我点了 <" + pojo.portfolioName + "> 实盘";
					} else {
						myContent = "我点了 <" + pojo.portfolioName
								+ "> 实盘,我的手机号码是： "
								+ Configuration.getInstance(mContext)
										.getUserPhoneNumber();
					}

					String json = JsonString.getSendMessageJson(
							Configuration.getInstance(mContext).getUserId(),
							3L,
							Configuration.getInstance(mContext)
									.getUserCatetory(),
							Configuration.getInstance(mContext)
									.getUserDisplayName(), "", myContent, 0);
					String result = ChatMsgUtil.sendMessage(json, mContext);
					System.out.println("sendresult==" + result);
					return null;
				}

				@SuppressLint("NewApi")
				@Override
				public void result(Object result) {
				}
			});
			ferrisTask.Execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, goes through onBack, so the hardware key
		// and btn_back act the same; held-key repeats and other keys fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 返回
	 */
	private void onBack() {

		// When KaihuWelcomeType is 1 or 3, back calls S_SplashActivity.getRate instead of the
		// normal back navigation.
		if (FenlelinApplication.KaihuWelcomeType == 1
				|| FenlelinApplication.KaihuWelcomeType == 3) {

			S_SplashActivity.getRate(mContext, false);
		} else {
			this.onBackPressed();
		}
	}

	/**
	 * Reads pojo.userId, so it needs changeState to have run; the portfolio id and owner id travel
	 * as the "por_id" and "ownerId" extras.
	 */
	private void startSubscribe() {
		Intent smallAty = new Intent(mContext, PorShopActivity.class);
		smallAty.putExtra("por_id", portfolioId);
		smallAty.putExtra("ownerId", pojo.userId);
		startActivity(smallAty);
		overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in init before the activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/***
	 * 刷新客服本地数据库数据
	 * */
	private void refreshData() {

		// Fetches the user's contacts on a background thread and stores them through
		// ContactsManager. Any exception makes the task return null, and over ignores the result
		// either way.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				ArrayList list;
				try {
					String json = JsonString.getPortfolioJson(20000, 1, null);
					String token = Configuration.getInstance(mContext)
							.getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileGetUserContacts",
							json, token, 5000);
					String returnCode = JsonUtil.getReturnCode(result);
					// The user list is parsed from whatever getReturnCode extracted from the
					// server response.
					list = JsonUtil.getUserList(returnCode);
					System.out.println("list.size====" + list.size());
					ContactsManager.updateContactsList(list);
					Logg.e("returnCode=" + returnCode);
				} catch (Exception e) {
					list = null;
				}
				return list;
			}

			@Override
			public void over(Object object) {

			}
		});

	}

	/**
	 * Pages come from fragments and the count from mTitles, so both lists must stay the same
	 * length and in the same order.
	 */
	class S_TabPagerSingleStockAdapter extends FragmentPagerAdapter {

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

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	@Override
	public void onTabSelected(int position) {
		// Each of the four tab positions logs its own op code; any other position logs nothing.
		switch (position) {
		case 0:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1515);
			break;
		case 1:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1516);
			break;
		case 2:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1517);
			break;
		case 3:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1518);
			break;
		}

	}

}

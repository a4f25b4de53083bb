/*
 * Shows the user's live brokerage holdings. setTitleMenu first fills listBroker through runing(),
 * then its result() callback builds the screen from that list: a position list when accounts
 * exist, or a grid of feature tiles when none do. Both share one header holding a two-page pager,
 * an update-time line and an index line. A pull to refresh, or autoRefresh at the end of setup,
 * loads the account's home-page figures and, in list mode, every position, whose quotes are then
 * updated by a separate task. The dropdown controller records the chosen account in the static
 * selectIndex, which the click handlers and the loaders read.
 */
package com.fenlelin.android.activity.update;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.slider.CircleIndicator;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.material.widget.ScrollTextView;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.CashFlowActivity;
import com.fenlelin.android.activity.DiagnoseActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.TranLogActivity;
import com.fenlelin.android.adapter.AdapterNowPositionlist;
import com.fenlelin.android.adapter.update.S_HoldPsoitionAdapter;
import com.fenlelin.android.adapter.update.S_UserHomeFragmentPagerAdapterExt;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_HoldPositionFragment01;
import com.fenlelin.android.fragment.update.S_HoldPositionFragment01null;
import com.fenlelin.android.fragment.update.S_HoldPositionFragment02;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.logic.ImportBrokerUtil;
import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.S_DialogProfilo;
import com.fenlelin.android.view.update.S_DropdownButton;
import com.fenlelin.android.view.update.S_DropdownItemObject;
import com.fenlelin.android.view.update.S_DropdownListView;
import com.fenlelin.android.view.update.S_HeaderGridView;
import com.fenlelin.android.view.update.S_InsideViewPager;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_HoldPositionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, S_InsideViewPager.OnSingleTouchListener {
	private LinearLayout contentLayout;
	private View mask;
	private LImageButton menu;
	private S_DropdownButton chooseType;
	private S_DropdownListView dropdownType;
	private Animation dropdown_in;
	private Animation dropdown_out;
	private Animation dropdown_mask_out;
	private String token;
	/**
	 * Built with the activity, but init only runs once the broker list has loaded, so selectIndex
	 * and the dropdown data stay unset until then.
	 */
	private S_DropdownButtonsController dropdownButtonsController = new S_DropdownButtonsController();
	private ScrollTextView scrollTextView;
	private MagicTextView shTextView;
	/**
	 * Index into listBroker of the chosen account. It is static, so it is shared by every
	 * instance. It is written by the controller's init and onSelectionChanged, and read by the
	 * close and more buttons, grid tile 8 and getNetInfos.
	 */
	private static int selectIndex;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Set in onCreate so other code can reach the activity that is currently showing.
	 */
	public static S_HoldPositionActivity instance = null;
	/**
	 * When true at creation, a one-time dialog is shown and the flag is cleared again, so each
	 * setting gives exactly one dialog.
	 */
	public static boolean isShowDialog = false;
	private S_DialogProfilo dialog;
	private List<Fragment> fragments;
	private S_InsideViewPager pager;
	private CircleIndicator defaultIndicator;
	/**
	 * Stays null when there are no accounts, because a placeholder fragment takes page 0 then;
	 * getNetInfos checks for null before using it.
	 */
	private S_HoldPositionFragment01 fragment01;
	private S_HoldPositionFragment02 fragment02;
	private S_HeaderGridView gridView;
	private SwipeMenuListView exList;
	/**
	 * Header shared by both content modes. It is inflated from the list layout or the grid layout
	 * in setTitleMenu, and every header lookup goes through it.
	 */
	private View heandView;
	private AdapterNowPositionlist adapter;
	private ArrayList<BrokerPojo> listBroker;
	/**
	 * Backing list handed to AdapterNowPositionlist. It is cleared and refilled in place so the
	 * adapter keeps pointing at the same object.
	 */
	private List<PositionPojo> positions = new ArrayList<PositionPojo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_hold_position);
		// Assigned before any view work. setTitleMenu only starts the broker load, so the pager,
		// refresh layout and header are not yet built when onCreate returns.
		instance = this;
		findView();
		setTitleMenu();
		S_ProtfolioListActivity.proIndex = false;
		// Positive button logs op 1211 and marks the first card point as seen. Negative button
		// logs op 1210 and opens the card list.
		if (isShowDialog) {
			new LAlertDialog.Builder(mContext).setTitle("股哥温馨提示").setMessage("恭喜您获得实盘免费体验卡").setCancelable(false).setPositiveButton("关闭", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1211);
					ConfigurationWu.getInstance(mContext).setFirstCardPoint(true);
				}
			}).setNegativeButton("去使用", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1210);
					S_JumpActivityUtil.showS_MeCardsListActivity(mContext, 1, 0, "");
				}
			}).show();
			isShowDialog = false;
		}
	}

	/**
	 * Binds only views that live in the activity layout. The header and content views are created
	 * later in setTitleMenu's callback.
	 */
	private void findView() {
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		mask = findViewById(R.id.mask);
		menu = (LImageButton) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		chooseType = (S_DropdownButton) findViewById(R.id.chooseType);
		dropdownType = (S_DropdownListView) findViewById(R.id.dropdownType);
		dropdown_in = AnimationUtils.loadAnimation(this, R.anim.s_view_dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(this, R.anim.s_view_dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.s_view_dropdown_mask_out);
		// Tapping the dim mask closes whichever dropdown is open, through the controller.
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dropdownButtonsController.hide();
			}
		});
		// Token cached once here; it is used for grid tile 0's URL, while the network loaders read
		// a fresh token each call.
		token = Configuration.getInstance(mContext).getUserToken();
		dialog = (S_DialogProfilo) findViewById(R.id.dialogVew);
		dialog.setEnabled(true);
		// Keeps the mask visible exactly while the profile dialog is showing.
		dialog.setOnStatusListener(new S_DialogProfilo.onStatusListener() {
			public void onShow() {
				mask.setVisibility(View.VISIBLE);
			}

			public void onDismiss() {
				mask.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Page 0 depends on the broker list: the real fragment01 is kept in the field when accounts
	 * exist, otherwise a placeholder is used and fragment01 stays null. Page 1 is always
	 * fragment02. This must run after pager and defaultIndicator are looked up in the header.
	 */
	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		if (listBroker != null && listBroker.size() != 0) {
			fragment01 = S_HoldPositionFragment01.newInstance();
			fragments.add(fragment01);
		} else {
			fragments.add(S_HoldPositionFragment01null.newInstance());
		}
		fragment02 = S_HoldPositionFragment02.newInstance();
		fragments.add(fragment02);
		S_TabPagerSingleStockAdapter adapter = new S_TabPagerSingleStockAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		defaultIndicator.setViewPager(pager);
	}

	private void setTitleMenu() {
		// runing() fills listBroker before result() reads it, and all header, content and
		// controller setup waits for result().
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			public void result(Object result) {
				// The counter is read, then stored plus one, and the ad opens while the read value
				// is below 3. A user with no accounts sees it on the first three visits (counts 0,
				// 1, 2). With accounts, the counter is then set to 333333 so later visits skip it,
				// although this visit may still show it.
				int showCount = ConfigurationWu.getInstance(mContext).getProflioShowAdvTipsCount();
				ConfigurationWu.getInstance(mContext).setProflioShowAdvTipsCount(showCount + 1);
				if (showCount < 3) {
					S_JumpActivityUtil.showNormalActivity(mContext, S_ProFlioAdvertisementActivity.class);
				}
				// With accounts, the list header is used, which has a more button. Without
				// accounts, the grid header is used with its time row hidden. initListView and
				// initGridView both assign refreshLayout and attach heandView.
				if (listBroker.size() != 0) {
					heandView = View.inflate(mContext, R.layout.s_hold_heand_view_list, null);
					heandView.findViewById(R.id.moreBtn).setOnClickListener(S_HoldPositionActivity.this);
					ConfigurationWu.getInstance(mContext).setProflioShowAdvTipsCount(333333);
					initListView();
				} else {
					heandView = View.inflate(mContext, R.layout.s_hold_heand_view_grid, null);
					heandView.findViewById(R.id.timeLayout).setVisibility(View.GONE);
					initGridView();
				}
				findViewById(R.id.btn_back).setOnClickListener(S_HoldPositionActivity.this);
				scrollTextView = (ScrollTextView) heandView.findViewById(R.id.scrollTextView);
				heandView.findViewById(R.id.close).setOnClickListener(S_HoldPositionActivity.this);
				shTextView = (MagicTextView) heandView.findViewById(R.id.shText);
				// The pager lives in the header; it is given its own parent view and reports
				// single touches to onSingleTouch.
				pager = (S_InsideViewPager) heandView.findViewById(R.id.viewPager);
				pager.setOnSingleTouchListner(S_HoldPositionActivity.this);
				pager.setNestedpParent((ViewGroup) pager.getParent());
				defaultIndicator = (CircleIndicator) heandView.findViewById(R.id.indicator_default);
				// Needs pager and defaultIndicator, assigned just above.
				initViewPager();
				// One account shows the label text only; two or more also switch on the button's
				// image state. With no accounts the label reads "未登录" and the index line is
				// hidden.
				if (listBroker != null && listBroker.size() != 0) {
					if (listBroker.size() == 1) {
						chooseType.setTextState();
					} else if (listBroker.size() >= 2) {
						chooseType.setTextState();
						chooseType.setImgState();
					}
				} else {
					chooseType.setText("未登录");
					chooseType.setTextState();
					shTextView.setVisibility(View.GONE);
				}
				// Controller init runs before autoRefresh so that selectIndex is set before
				// getNetInfos reads it. autoRefresh comes last because refreshLayout only exists
				// after initListView or initGridView.
				dropdownButtonsController.init(listBroker);
				dropdownButtonsController.flushCounts();
				refreshLayout.autoRefresh();
			};

			public Object runing() {
				listBroker = BrokerManager.getActiveBrokerlist();
				return null;
			};
		});
		ferrisTask.Execute();
	}

	/**
	 * Grid mode, used when there are no active accounts. Tiles open tools by their position arg2,
	 * and each tap is logged with its own op code.
	 */
	private void initGridView() {
		View viewGrid = View.inflate(mContext, R.layout.s_hold_content_view_grid, null);
		refreshLayout = (PullToRefreshLayout) viewGrid.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		gridView = (S_HeaderGridView) viewGrid.findViewById(R.id.grid_view);
		gridView.addHeaderView(heandView);
		gridView.setAdapter(new S_HoldPsoitionAdapter(this, 1));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				long brokerAccountId = Configuration.getInstance(mContext).getBrokerAccountId();
				// Tile 3 always opens. Every other tile needs a stored account id above 0,
				// otherwise checkChat prompts the user. For example, with id 0, tile 5 shows the
				// prompt while tile 3 opens the trade page.
				if (arg2 == 3 || brokerAccountId > 0L) {
					switch (arg2) {
					case 0:
						// The URL carries the cached token and the current account id.
						JumpActivityUtil.showWebViewActivity(mContext, "收益分析",
								"https://api.stockapp.example/earnings/collect.html?token=" + token + "&accountId=" + Configuration.getInstance(mContext).getBrokerAccountId(), 0L);
						UmengUtil.clickEvent(mContext, "new_click_hold_postion_01");
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1543);
						break;
					case 1:
						// Tile 1 only logs; it opens nothing.
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1544);
						break;
					case 2:
						JumpActivityUtil.showNormalActivity(mContext, S_HistoryPositionActivity.class);
						UmengUtil.clickEvent(mContext, "new_click_hold_postion_03");
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1545);
						break;
					case 3:
						JumpActivityUtil.showWebViewProActivity(mContext, "交易", "https://h5.broker.example/webapp/buy", 0L);
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1546);
						break;
					case 4:
						JumpActivityUtil.showNormalActivity(mContext, TranLogActivity.class);
						UmengUtil.clickEvent(mContext, "new_click_hold_postion_04");
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1547);
						break;
					case 5:
						JumpActivityUtil.showNormalActivity(mContext, CashFlowActivity.class);
						UmengUtil.clickEvent(mContext, "new_click_hold_postion_05");
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1548);
						break;
					case 6:
						JumpActivityUtil.showNormalActivity(mContext, DiagnoseActivity.class);
						UmengUtil.clickEvent(mContext, "new_click_hold_postion_06");
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1549);
						break;
					case 7:
						long userId = Configuration.getInstance(mContext).getUserId();
						// The URL carries the user id and the same account id checked above.
						String url = "http://api.stockapp.example/share/share.html?diaryUserId=" + userId + "&accountId=" + brokerAccountId;
						JumpActivityUtil.showWebViewActivity(mContext, "回忆录", url, 0L);
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1550);
						break;
					case 8:
						// Uses the account picked in the dropdown through the static selectIndex.
						BrokerPojo pojo = listBroker.get(selectIndex);
						S_JumpActivityUtil.showImportSingleActivity(mContext, S_ProSettingActivity.class, pojo, false);
						S_HttpMode.settingMobileAddUserOpLog(mContext, 1551);
						break;
					default:
						break;
					}
				} else {
					checkChat();
				}
			}
		});
		// The grid, with the header on top, fills the content area.
		contentLayout.addView(viewGrid);
	}

	/**
	 * List mode, used when accounts exist. It shows positions under the header and offers a swipe
	 * menu with one item per row.
	 */
	private void initListView() {
		View viewList = View.inflate(mContext, R.layout.s_hold_content_view_list, null);

		refreshLayout = (PullToRefreshLayout) viewList.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		exList = (SwipeMenuListView) viewList.findViewById(R.id.list);
		// setCanTop is turned off while a row is swiped and back on when the swipe ends;
		// onSingleTouch also toggles it when the header pager is touched.
		exList.setCanTop(true);
		exList.setCanBot(false);
		adapter = new AdapterNowPositionlist(this, positions);
		exList.addHeaderView(heandView);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.parseColor("#4EABEC")));
				// set item width
				deleteItem.setWidth(S_ModeTools.dp2px(mContext, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_info);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		exList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				exList.setCanTop(false);
			}

			@Override
			public void onSwipeEnd(int position) {
				exList.setCanTop(true);
			}
		});
		// set creator
		exList.setMenuCreator(creator);

		// listener item click event
		exList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Menu item 0, the only item created, opens the detail of positions.get(position)
				// using the position passed to the callback.
				switch (index) {
				case 0:
					PositionPojo watch = positions.get(position);
					JumpActivityUtil.showPositionDetialActivity(mContext, watch.name, watch.symbol, watch.positionId, watch.securityType, true, 0L, true, true);
					break;
				}
				return false;
			}
		});
		exList.setAdapter(adapter);
		exList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header view sits at list position 0, so rows are shifted by one: tapping the
				// first position gives position 1 and reads positions.get(0).
				PositionPojo watch = positions.get(position - 1);
				JumpActivityUtil.showSecurityActivity(mContext, watch.name, watch.symbol, 1);
			}
		});
		contentLayout.addView(viewList);
	}

	/**
	 * Shown when a grid tile needs a linked account. Confirm opens the broker list, and "开户" opens
	 * S_KaiHuActivity.
	 */
	private void checkChat() {
		String message = "关联实盘后可使用此功能";

		new LAlertDialog.Builder(this).setTitle("股哥温馨提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showNormalActivity(mContext, BrokerListActivity.class);
			}

		}).setNegativeButton("开户", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showNormalActivity(mContext, S_KaiHuActivity.class);
			}
		}).show();
	}

	public void onClick(View view) {
		// The base class sees every click first, then the ids below are handled.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1562);
			onBackPressed();
			break;
		case R.id.close:
			// While an import runs in the background, only a toast is shown and nothing is opened.
			if (ImportBrokerUtil.isImporting) {
				ToastInfo.toastInfo("当前正在后台导入券商数据，请耐心等待！", 1, this);
				return;
			}
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1552);
			BrokerPojo pojo = listBroker.get(selectIndex);
			S_ProtfolioListActivity.proIndex = false;
			JumpActivityUtil.showImportSingleActivity(mContext, 1, pojo, false);
			break;
		// The more button exists only in the list header, so listBroker is non-empty whenever this
		// case runs.
		case R.id.moreBtn:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1553);
			BrokerPojo pojoPro = listBroker.get(selectIndex);
			dialog.show(pojoPro);
			break;
		case R.id.menu:
			JumpActivityUtil.showNormalActivity(this, BrokerListActivity.class);
			break;
		}
	}

	/**
	 * Posts the stored account id to MobileGetBrokerAccountHomePageData. isShowLoad shows a
	 * loading HUD when the request starts. refreshFinish(0) marks success and refreshFinish(1)
	 * failure. Callbacks touch views only while isContextValid holds. Any exception while building
	 * the request is swallowed, and no request is sent.
	 */
	private void getNetInfos(final boolean isShowLoad) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("accountId", Configuration.getInstance(mContext).getBrokerAccountId());
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetBrokerAccountHomePageData", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.result-=-" + responseInfo.result);
					if (isContextValid(mContext)) {
						if (responseInfo.result == null) {
							refreshLayout.refreshFinish(1);
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						} else {
							// Only a SUCCESS return type is parsed; the return code holds the JSON
							// payload.
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								try {
									JSONObject child = new JSONObject(result);
									String time = child.optString("lastImportTime");
									if (S_StringUtils.isNil(time)) {
										scrollTextView.setText("上次更新时间：\t\t暂未同步");
									} else {
										scrollTextView.setText("上次更新时间：\t\t" + time);
										// A last import that is not from today, on an account
										// whose importStatus is 1, triggers autoImport for the
										// selected account.
										boolean today = DateUtil.isToday(time);
										if (!today) {
											BrokerPojo pojo = listBroker.get(selectIndex);
											if (pojo.importStatus == 1) {
												autoImport(pojo);
											}
										}
									}
									if (child != null) {
										// optDouble gives NaN for missing keys. For sz 3000.5 and
										// szRate 0.3 the line reads "上证指数  3000.5(0.3%)".
										shTextView.setText("上证指数  " + child.optDouble("sz") + "(" + child.optDouble("szRate") + "%)");
										if (fragment01 != null) {
											fragment01.setDate(child.optDouble("yesterdayProfit"), child.optDouble("yesterdayProfitRate"), child.optDouble("positionProfit"));
										}
										fragment02.setDate(child.optDouble("totalAssets") + "", child.optDouble("balance") + "", child.optDouble("positionValue") + "",
												child.optDouble("availableBalance") + "");
									}
									refreshLayout.refreshFinish(0);
									// A rank screen set by MainActivity is shown once; its values
									// and flag are then reset so it does not show again.
									if (MainActivity.isShowRank) {
										JumpActivityUtil.showRankActivityFinishSelf(mContext, MainActivity.rank, MainActivity.rate);
										MainActivity.rank = 0;
										MainActivity.rate = 0;
										MainActivity.isShowRank = false;
									}
								} catch (JSONException e) {
									// On a JSONException only the trace is printed; refreshFinish
									// is not called, but the HUD is still dismissed below.
									e.printStackTrace();
								}

							} else {
								refreshLayout.refreshFinish(1);
							}
						}
						// Runs for every success path while the context is valid.
						SimpleHUD.dismiss();
					}
				}

				public void httpOnStart() {
					if (isShowLoad) {
						SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
					}
				}

				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				// Ends the refresh as failed and hides the HUD, but only while the context is
				// still valid.
				public void httpOnFailure(HttpException error, String msg) {
					if (isContextValid(mContext)) {
						refreshLayout.refreshFinish(1);
						SimpleHUD.dismiss();
					}
				}

			});
		} catch (Exception e1) {
		}
	}

	/**
	 * Requests page 1 with page size 10000 so that all positions come back in one page. The
	 * refresh is finished by startRefreshing or by the failure paths.
	 */
	private void getNetInfosPosition() {
		try {
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			JSONObject object = new JSONObject();
			object.put("pageNo", "1");
			object.put("pageSize", "10000");
			object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
			S_HttpUtils.httpGetInfo("MobileSyncLivePositionPagination", object.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					if (isContextValid(mContext)) {
						System.out.println("responseInfo.resulaat111=" + responseInfo.result);
						if (responseInfo.result == null) {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						} else {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								try {
									JSONObject obj = new JSONObject(result);
									JSONArray wactArray = obj.optJSONArray("position");
									ArrayList<PositionPojo> listPos = JsonDataSynch.getPositionList(wactArray);
									// The list is cleared even when parsing yields null; the
									// adapter is only notified when new data arrives.
									// startRefreshing runs in both cases.
									positions.clear();
									if (listPos != null) {
										positions.addAll(listPos);
										adapter.notifyDataSetChanged();
									}
									startRefreshing();
								} catch (JSONException e) {
									e.printStackTrace();
									refreshLayout.refreshFinish(1);
								}
							} else {
								refreshLayout.refreshFinish(1);
							}
						}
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
					// Unlike the success path, this has no context check.
					refreshLayout.refreshFinish(1);
				}
			});
		} catch (Exception e1) {
		}
	}

	/**
	 * run() updates quotes in the shared positions list through
	 * HttpUpdate.updateWatchlistDataNew2. over() then redraws the list and ends the refresh as
	 * successful.
	 */
	private void startRefreshing() {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				HttpUpdate.updateWatchlistDataNew2(positions);
				return null;
			}

			@Override
			public void over(Object object) {
				adapter.notifyDataSetChanged();
				refreshLayout.refreshFinish(0);
			}
		});
	}

	/**
	 * Home figures load on every refresh. Positions load only when accounts exist, because the
	 * position adapter is only created in list mode.
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getNetInfos(false);
		if (listBroker != null && listBroker.size() != 0) {
			getNetInfosPosition();
		}
	}

	/**
	 * Drives the account dropdown. It binds one item per account alias, opens and closes dropdowns
	 * with the mask, and reloads data when the chosen account changes.
	 */
	public class S_DropdownButtonsController implements S_DropdownListView.Container {
		/**
		 * Starts with room for 2 items and is only appended to by init.
		 */
		public List<S_DropdownItemObject> datasetType = new ArrayList<S_DropdownItemObject>(2);
		public S_DropdownListView currentDropdownList;

		void init(List<BrokerPojo> str) {
			reset();
			// This local shadows the static selectIndex until it is copied over below.
			int selectIndex = 0;
			long brokerAccountId = Configuration.getInstance(mContext).getBrokerAccountId();
			for (int i = 0; i < str.size(); i++) {
				BrokerPojo pojo = str.get(i);
				// Picks the account whose id matches the stored one. With stored id 42 and
				// accounts [10, 42], index 1 is chosen. If none match, index 0 stays; if several
				// match, the last one wins.
				if (brokerAccountId == pojo.brokerAccountId) {
					selectIndex = i;
				}
				// Each item carries the alias, its index and that index as text.
				datasetType.add(new S_DropdownItemObject(pojo.brokerAlias, i, i + ""));
			}
			if (str.size() == 0) {
				scrollTextView.setText("上次更新时间：\t\t");
				dropdownType.bind(datasetType, chooseType, this, selectIndex);
			} else {
				// The header time comes from the chosen account's lastTime until getNetInfos
				// replaces it with server data.
				String time = str.get(selectIndex).lastTime;
				if (S_StringUtils.isNil(time)) {
					scrollTextView.setText("上次更新时间：\t\t暂未同步");
				} else {
					scrollTextView.setText("上次更新时间：\t\t" + time);
				}
				dropdownType.bind(datasetType, chooseType, this, selectIndex);
			}
			S_HoldPositionActivity.selectIndex = selectIndex;
			dropdown_mask_out.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// Resets only if no dropdown was reopened while the mask was fading out.
				public void onAnimationEnd(Animation animation) {
					if (currentDropdownList == null) {
						reset();
					}
				}
			});
		}

		/**
		 * Unchecks the button, hides the dropdown and mask, and stops their animations.
		 */
		void reset() {
			chooseType.setChecked(false);
			dropdownType.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			dropdownType.clearAnimation();
			mask.clearAnimation();
		}

		/**
		 * Dismisses the profile dialog, closes any dropdown already open, then animates the new
		 * one in with the mask shown and its button checked.
		 */
		public void show(S_DropdownListView view) {
			if (dialog.isShow()) {
				dialog.dismiss();
			}
			if (currentDropdownList != null) {
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.setVisibility(View.GONE);
				currentDropdownList.button.setChecked(false);
			}
			currentDropdownList = view;
			mask.clearAnimation();
			mask.setVisibility(View.VISIBLE);
			currentDropdownList.clearAnimation();
			currentDropdownList.startAnimation(dropdown_in);
			currentDropdownList.setVisibility(View.VISIBLE);
			currentDropdownList.button.setChecked(true);
		}

		/**
		 * Animates the open dropdown and the mask out. Clearing currentDropdownList lets the mask
		 * animation's end listener run reset().
		 */
		public void hide() {
			if (dialog.isShow()) {
				dialog.dismiss();
			}
			if (currentDropdownList != null) {
				currentDropdownList.clearAnimation();
				currentDropdownList.startAnimation(dropdown_out);
				currentDropdownList.button.setChecked(false);
				mask.clearAnimation();
				mask.startAnimation(dropdown_mask_out);
			}
			currentDropdownList = null;
		}

		/**
		 * Changing accounts updates the shared selectIndex and the stored account id before
		 * reloading, so the loaders request the new account. The loading HUD is shown this time.
		 */
		public void onSelectionChanged(int index) {
			BrokerPojo pojo = listBroker.get(index);
			selectIndex = index;
			Configuration.getInstance(mContext).setBrokerAccountId(pojo.brokerAccountId);
			getNetInfos(true);
			if (listBroker != null && listBroker.size() != 0) {
				getNetInfosPosition();
			}
		}

		/**
		 * Passes straight to the dropdown view's flush.
		 */
		public void flushCounts() {
			dropdownType.flush();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * Serves pages from the fragments list built in initViewPager.
	 */
	class S_TabPagerSingleStockAdapter extends S_UserHomeFragmentPagerAdapterExt {
		public S_TabPagerSingleStockAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	/**
	 * Does nothing while an import is already running. run() sends MobileIBA with the broker's
	 * account id; any exception leaves the result null.
	 */
	private void autoImport(final BrokerPojo broker) {
		if (!ImportBrokerUtil.isImporting) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public void over(Object object) {
					String result = (String) object;
					String returnType = JsonUtil.getReturnType(result);
					String returnCode = JsonUtil.getReturnCode(result);
					Logg.e("returnCode=" + returnCode);
					boolean equals = "SUCCESS".equals(returnType);
					if (equals) {
						try {
							String status = new JSONObject(returnCode).optString("status");
							// The broker's account id is replaced by the one returned. If
							// accountId is missing, getInt throws and the broker is left
							// unchanged, since status is only applied afterwards.
							int accountId = new JSONObject(returnCode).getInt("accountId");
							broker.brokerAccountId = accountId;
							// NOTSUPPORT stores a waiting message and sets importStatus to 0. Any
							// other status starts the import, which reports progress to the
							// handler.
							if ("NOTSUPPORT".equals(status)) {
								broker.statusReason = "该券商处理时间较长，请耐心等待。小财神会在处理后第一时间通知!";
								broker.importStatus = 0;
							} else {
								ImportBrokerUtil.startImport(handler, broker);
							}
						} catch (Exception e) {

						}

					}

				}

				@Override
				public Object run() {
					String s = null;
					try {
						String token = Configuration.getInstance(mContext).getUserToken();
						JSONObject obTemp = new JSONObject();
						obTemp.put("accountId", broker.brokerAccountId);
						String jsonString = obTemp.toString();
						System.out.println("importjson===" + jsonString);
						s = PushServerUtil.sendRemoteCommand("MobileIBA", jsonString, token, 10000);
					} catch (Exception e) {

					}
					return s;
				}
			});
		}
	}

	// receives the broker login/import progress messages
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Logg.e("登录中");
				break;
			case 1:
				Logg.e("登录成功");
				break;
			case 9:
				CommonManager.updateData(null);
				Logg.e("登录失败");
				break;
			case 2:
				CommonManager.updateData(null);
				Logg.e("导入失败");
				break;
			case 3:
				S_SplashActivity.UpdateDate(mContext);
				Logg.e("导入成功了");
				break;
			case 4:
				Logg.e("开始同步");
				ReceiverUtil.sendBroadcast(mContext, "action_bind_sp");
				break;
			}
		};
	};

	/**
	 * Passes the pager's touch state to whichever content view the account count chose. The null
	 * checks cover a view that has not been built.
	 */
	public void onSingleTouch(boolean on) {
		if (listBroker.size() != 0) {
			if (exList != null)
				exList.setCanTop(on);
		} else {
			if (gridView != null)
				gridView.setCanTop(on);
		}
	}
}

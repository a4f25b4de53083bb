/*
 * Builds a personal "me" screen: a header that switches between a logged-out prompt and the user's
 * name, avatar, level and role badges, above a fixed eight-row list of shortcuts. Views and list
 * rows are created once in getViews, then init registers a broadcast receiver and calls
 * setLoginView, which, when logged in, starts the profile request (getNetInfos) and the
 * master-application check. A successful profile response flows through parseUserInfo, which fills
 * the shared pojo, stores some fields in Configuration, refreshes the red dots on rows 0 and 4 and
 * then fetches the coupon list. Row indexes in the date list are fixed by the names array, and
 * updateCardPoint, updateEditInfo, getCardSize and onItemClick all address rows by those indexes.
 */
package com.fenlelin.android.fragment.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.BadgeView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BindRecommenderActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.update.S_EditProfileActivity;
import com.fenlelin.android.activity.update.S_MeTopicListActivity;
import com.fenlelin.android.activity.update.S_MySubscriptionActivity;
import com.fenlelin.android.activity.update.S_PointPackHistoryActivity;
import com.fenlelin.android.activity.update.S_SettingActivity;
import com.fenlelin.android.activity.update.S_UpgradeSecurityLevelActivity;
import com.fenlelin.android.activity.update.S_UserLoginActivity;
import com.fenlelin.android.adapter.update.S_UserInfoListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_MePojo;
import com.fenlelin.android.pojo.update.S_UserInfoListPojo;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header views and the item listener for the list; both
 * handlers check the stored login state first and send logged-out users to the login screen.
 */
public class S_HomeFragment04New extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View mRootView = null;
	private Activity mContext;
	private BadgeView levelRank;
	private MagicTextView accountSecurity;
	private MagicTextView disName, phone, tipsName;
	private RoundImageViewByXfermode avatar;
	private ListView listView;
	private View noLoginLayout, isLoginLayout, actual, accountSecurityLayout;
	/**
	 * Counts onResume calls; zero means the first resume, which follows onActivityCreated, where
	 * setLoginView has already started the requests.
	 */
	private int count = 0;
	private S_UserInfoListAdapter adapter;
	/**
	 * Profile from the last successful response; until one arrives it holds whatever a new
	 * S_MePojo holds, and onClick reads userId, platForm and inviterMobile from it.
	 */
	private S_MePojo pojo;
	/**
	 * One row per entry of names, in the same order, so a list position equals the index into
	 * names, imgIds, tips and isShowPoint.
	 */
	private List<S_UserInfoListPojo> date;// 存放个人设置列表数据
	/**
	 * Parallel to names: a null name marks a separator row, whose image entry (0 here) is never
	 * read; positions 0, 1, 2, 4 and 6 are the clickable rows.
	 */
	private int[] imgIds = { R.drawable.my_duihuanka, R.drawable.my_dingyue, R.drawable.my_jifen, 0,
			R.drawable.my_edit, 0, R.drawable.my_setting_icon, 0, };
	private String[] names = { "免费体验卡", "我的订阅", "我的积分", null, "编辑资料", null, "设置", null, };
	/**
	 * Initial tip text for each row; getCardSize later replaces row 0's tip once the coupon list
	 * is known.
	 */
	private String[] tips = { "", "", "", "", null, "", null, "", null };
	/**
	 * All false at start; only rows 0 and 4 get red dots later, through updateCardPoint and
	 * updateEditInfo.
	 */
	private boolean[] isShowPoint = new boolean[8];

	/**
	 * Set from the background task in checkHasApplyMaster: true when the server reports a
	 * masterApplyId above zero.
	 */
	private boolean isApplyMaster;// 用户是否已经申请成为操盘手

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.s_fragment_home04_new, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews must run first, because setLoginView, called from init, uses the views, the
		// list rows and mContext that getViews assigns.
		getViews();
		init();
	}

	/**
	 * 绑定控件id
	 */
	private void getViews() {
		// Every later method uses mContext for Configuration, toasts and navigation, so it must be
		// set before anything else runs.
		mContext = getActivity();
		date = new ArrayList<S_UserInfoListPojo>();
		pojo = new S_MePojo();
		levelRank = (BadgeView) mRootView.findViewById(R.id.levelRank);
		actual = mRootView.findViewById(R.id.actual);
		noLoginLayout = mRootView.findViewById(R.id.layout_no_login);
		isLoginLayout = mRootView.findViewById(R.id.layout_is_login);
		mRootView.findViewById(R.id.goLoginLayout).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_avatar).setOnClickListener(this);
		tipsName = (MagicTextView) mRootView.findViewById(R.id.tipsName);
		disName = (MagicTextView) mRootView.findViewById(R.id.txt_display_name);
		phone = (MagicTextView) mRootView.findViewById(R.id.txt_phone);
		avatar = (RoundImageViewByXfermode) mRootView.findViewById(R.id.avatar);
		accountSecurity = (MagicTextView) mRootView.findViewById(R.id.accountSecurity);
		accountSecurityLayout = mRootView.findViewById(R.id.accountSecurityLayout);
		mRootView.findViewById(R.id.accountSecurityLayout).setOnClickListener(this);
		View settingsView = mRootView.findViewById(R.id.layout_setting);
		settingsView.setOnClickListener(this);
		mRootView.findViewById(R.id.btn_back).setOnClickListener(this);

		listView = (ListView) mRootView.findViewById(R.id.list);
		// Builds rows from the parallel arrays; for example, i = 3 has a null name and becomes a
		// separator with viewType 1, while i = 4 takes my_edit, its label and the tip at index 4,
		// with viewType 0.
		for (int i = 0; i < names.length; i++) {
			S_UserInfoListPojo pojo = new S_UserInfoListPojo();
			if (names[i] != null) {
				pojo.imgId = imgIds[i];
				pojo.name = names[i];
				pojo.tipValue = tips[i];
				pojo.isShowRedPoint = isShowPoint[i];
				pojo.viewType = 0;
			} else {
				pojo.viewType = 1;
			}
			date.add(pojo);
		}

		// The adapter shares the same list object, so later changes to a row only show after
		// notifyDataSetChanged.
		adapter = new S_UserInfoListAdapter(mContext, date);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 更新卡券头部角标
	 */
	private void updateCardPoint() {
		// Row 0 is the card row; its dot follows the ConfigurationWu flag only while logged in,
		// and onItemClick clears that flag when the row is opened.
		S_UserInfoListPojo pojo = date.get(0);
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			pojo.isShowRedPoint = ConfigurationWu.getInstance(mContext).isFirstCardPoint();
		} else {
			pojo.isShowRedPoint = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新个人信息头部角标
	 */
	private void updateEditInfo() {
		// Row 4 is the edit-profile row; its dot mirrors the static flag on MainActivity while
		// logged in.
		S_UserInfoListPojo pojo = date.get(4);
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			pojo.isShowRedPoint = MainActivity.isShowEditProfile;
		} else {
			pojo.isShowRedPoint = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * When true, shows the personal-home label on the theme background in dark text; when false,
	 * shows the weak-security label in white on a red background.
	 */
	private void changeAccountSecurity(boolean isSafe) {
		if (isSafe) {
			accountSecurity.setText("个人主页");
			accountSecurityLayout.setBackgroundResource(R.drawable.theme_bg);
			accountSecurity.setTextColor(Color.parseColor("#303030"));
		} else {
			accountSecurity.setText("账户安全:弱");
			accountSecurityLayout.setBackgroundResource(R.drawable.s_login_button_flag_bg_red);
			accountSecurity.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips the first resume to avoid a duplicate fetch right after setLoginView; later
		// resumes, such as returning from an opened screen, refresh the profile and the master
		// status.
		if (count != 0) {
			getNetInfos();
			checkHasApplyMaster();
		}
		count++;
	}

	/**
	 * The receiver registered here is removed in onDestroy through the same mContext; the four
	 * action names must match the branches in receiver.
	 */
	protected void init() {
		// 注册广播
		ReceiverUtil.registerReceiver4(mContext, receiver, "action_login_success_to_me",
				"action_upload_my_heand", "action_update_name",
				"action_update_edite_state");
		// 设置登陆界面的样式
		setLoginView();
	}

	/**
	 * Sends {"masterUserId": id} with the stored token; only a SUCCESS reply reaches
	 * parseUserInfo, other replies toast an error, and the failure callback is empty, so a network
	 * failure leaves the header as it was.
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", Configuration.getInstance(mContext).getUserId());

			// 获取用户认证数据
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {
						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("login===" + responseInfo.result);
							// The response can arrive after the activity has gone; returning early
							// keeps the callback from touching its views.
							if (!BaseActivity.isContextValid(mContext)) {
								return;
							}
							if (responseInfo.result != null) {
								// The reply's returnCode is itself a JSON string, so it is parsed
								// a second time into an object before parsing the fields.
								if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
									try {
										JSONObject ob = new JSONObject(
												JsonUtil.getReturnCode(responseInfo.result));
										parseUserInfo(ob);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									S_ToastUtils.toast("获取用户数据失败,请重试!!!", mContext);
								}
							} else {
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
		} catch (Exception e1) {
		}
	}

	/**
	 * 解析用户信息
	 */
	private void parseUserInfo(JSONObject obj) {
		// Both badges are hidden first so that a profile without a level or role does not keep
		// badges shown by an earlier response.
		levelRank.setVisibility(View.GONE);
		actual.setVisibility(View.GONE);
		// The opt methods return 0 or an empty string for absent keys, so a partial profile fills
		// defaults instead of throwing.
		pojo.userId = obj.optLong("userId");
		pojo.displayName = obj.optString("displayName");
		pojo.mobile = obj.optString("mobile");
		pojo.avatar = obj.optString("avatar");
		pojo.category = obj.optString("category");
		pojo.levelName = obj.optString("levelName");
		pojo.signature = obj.optString("signature");
		pojo.inviterMobile = obj.optString("inviterMobile");
		pojo.platForm = obj.optString("platForm");
		pojo.remoteUid = obj.optInt("remoteUid");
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
		pojo.followUserCount = obj.optInt("followUserCount");
		pojo.fansCount = obj.optInt("fansCount");
		pojo.followStockBarCount = obj.optInt("followStockBarCount");
		pojo.momentCount = obj.optInt("momentCount");
		pojo.momentCommentCountOwn = obj.optInt("momentCommentCountOwn");
		pojo.portfolioCount = obj.optInt("portfolioCount");
		pojo.subscriptionPortfolioCount = obj.optInt("subscriptionPortfolioCount");
		pojo.addGroupCount = obj.optInt("addGroupCount");
		pojo.createGroupCount = obj.optInt("createGroupCount");
		pojo.agentVerified = obj.optInt("agentVerified");

		// Stores category, level, mobile and credits for other code; the mobile stored here is
		// read back a few lines below for the security check.
		Configuration.getInstance(mContext).setUserCatetory(pojo.category);
		Configuration.getInstance(mContext).setUserLevel(pojo.levelName);
		Configuration.getInstance(mContext).setUserPhoneNumber(pojo.mobile);
		Configuration.getInstance(mContext).setUserJifen(pojo.credits);

		// Maps the level to a badge: "VIP0" hides it, "VIP1" to "VIP3" use level_01 with their
		// labels, "VIP4" uses level_02, and any other non-empty value such as "VIP5" shows empty
		// text on s_level_icon.
		if (!S_StringUtils.isNil(pojo.levelName)) {
			levelRank.setVisibility(View.VISIBLE);
			if (pojo.levelName.equals("VIP0")) {
				levelRank.setVisibility(View.GONE);
			} else if (pojo.levelName.equals("VIP1")) {
				levelRank.setText("初级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (pojo.levelName.equals("VIP2")) {
				levelRank.setText("中级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (pojo.levelName.equals("VIP3")) {
				levelRank.setText("高级");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (pojo.levelName.equals("VIP4")) {
				levelRank.setText("黄金");
				levelRank.setBackgroundResource(R.drawable.selector_color_level_02);
			} else {
				levelRank.setText("");
				levelRank.setBackgroundResource(R.drawable.s_level_icon);
			}
		} else {
			levelRank.setVisibility(View.GONE);
		}

		// actual is 1 shows the role badge with the real-trading label and stores the flag; any
		// other value stores false but leaves the badge hidden from the reset above.
		if (pojo.actual == 1) {
			actual.setVisibility(View.VISIBLE);
			tipsName.setText("实盘");
			Configuration.getInstance(mContext).setIsActual(true);
		} else {
			Configuration.getInstance(mContext).setIsActual(false);
		}

		if (pojo.agentVerified == 1) {
			Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(true);
		} else {
			Configuration.getInstance(FenlelinApplication.getContext()).setIsActualWiner(false);
		}

		// Runs after the actual check, so a MASTER whose actual is also 1 ends with the trader
		// label, because this setText comes last.
		if (!S_StringUtils.isNil(pojo.category)) {
			if (pojo.category.equals("MASTER")) {
				actual.setVisibility(View.VISIBLE);
				tipsName.setText("操盘手");
			}
		}

		// The phone view shows the stored account name, not the mobile number.
		String uName = Configuration.getInstance(mContext).getUserAccount() + "";
		phone.setText(S_StringUtils.isNil(uName) ? "" : uName + "");

		// Security counts as weak only when both platForm and the stored mobile are empty; onClick
		// uses the same test to choose between the upgrade screen and the home page.
		String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
		if (S_StringUtils.isNil(pojo.platForm) && S_StringUtils.isNil(phone)) {
			changeAccountSecurity(false);
		} else {
			changeAccountSecurity(true);
		}

		// Row dots depend on the login state and flags that are now current; the coupon request
		// then sets row 0's tip.
		updateEditInfo();
		updateCardPoint();
		getCardSize();
	}

	/**
	 * Called from init and from the login-success broadcast; the logged-in path shows the locally
	 * stored name and avatar at once, then starts the profile request and the master check.
	 */
	private void setLoginView() {
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			noLoginLayout.setVisibility(View.GONE);
			isLoginLayout.setVisibility(View.VISIBLE);
			disName.setText(Configuration.getInstance(mContext).getUserDisplayName() + "");
			String avatarPath = Configuration.getInstance(mContext).getUserAvatarPath();
			ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(avatarPath), avatar,
					FenlelinApplication.sUserHeand);
			getNetInfos();
			// 查询用户是否申请成为操盘手
			checkHasApplyMaster();
		} else {
			noLoginLayout.setVisibility(View.VISIBLE);
			isLoginLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Logged-out users are sent to the login screen from every clickable view except the back
		// button, which does nothing here.
		if (!Configuration.getInstance(mContext).checkIsLogin()) {
			switch (v.getId()) {
			case R.id.btn_back:
				break;
			default:
				S_JumpActivityUtil.showNormalActivity(mContext, S_UserLoginActivity.class);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.layout_avatar:
				// Logs an operation with code 1402 before opening the user's home page with the
				// profile's userId and the stored display name.
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1402);
				// 跳转个人主页
				S_JumpActivityUtil.showS_UserMyHomeActivityTool(pojo.userId,
						Configuration.getInstance(mContext).getUserDisplayName(), mContext);
				break;
			// Same weak-security test as parseUserInfo: weak accounts open the upgrade screen;
			// others open the home page and log code 1402 afterwards.
			case R.id.accountSecurityLayout: {
				String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
				if (S_StringUtils.isNil(pojo.platForm) && S_StringUtils.isNil(phone)) {
					S_JumpActivityUtil.showNormalActivity(mContext, S_UpgradeSecurityLevelActivity.class);
				} else {
					// 跳转个人主页
					S_JumpActivityUtil.showS_UserMyHomeActivityTool(pojo.userId,
							Configuration.getInstance(mContext).getUserDisplayName(), mContext);
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1402);
				}
				break;
			}
			case R.id.layout_setting:
				JumpActivityUtil.showNormalActivity(mContext, S_SettingActivity.class);
				break;
			// The cards, subscription, edit-profile and points cases repeat the actions of list
			// positions 0, 1, 4 and 2 in onItemClick; change both places together.
			case R.id.layout_cards:
				FenlelinApplication.clickType = 1;
				S_JumpActivityUtil.showS_MeCardsListActivity(mContext, 1, 0L, "");
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1407);
				break;
			case R.id.layout_topic: {
				// Builds a bar describing the user's own posts and passes it to the topic list
				// under the "bar" extra.
				S_BarPojo bar = new S_BarPojo();
				bar.stockUserId = Configuration.getInstance(mContext).getUserId();
				bar.name = "我的帖子";
				bar.symbol = "cxxxxxxxxx";
				Intent i = new Intent(mContext, S_MeTopicListActivity.class);
				i.putExtra("bar", bar);
				mContext.startActivity(i);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1408);
				break;
			}
			case R.id.layout_subscription:
				JumpActivityUtil.showNormalActivity(mContext, S_MySubscriptionActivity.class);
				Configuration.getInstance(mContext).setUpdateFromPro(false);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1409);
				break;
			case R.id.layout_edit_profile:
				JumpActivityUtil.showNormalActivity(mContext, S_EditProfileActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1410);
				break;
			case R.id.layout_bind_firm:
				JumpActivityUtil.showNormalActivity(mContext, BrokerListActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1411);
				break;
			case R.id.layout_trader_other: {
				// The recommender-binding screen opens only when the profile has no inviter
				// mobile; the log entry with code 1413 is sent either way.
				if (S_StringUtils.isNil(pojo.inviterMobile)) {
					S_JumpActivityUtil.showNormalActivity(mContext, BindRecommenderActivity.class);
				}
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1413);
			}
				break;
			case R.id.layout_integral:
				JumpActivityUtil.showNormalActivity(mContext, S_PointPackHistoryActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1414);
				break;
			case R.id.layout_buy_integral:
				JumpActivityUtil.showNormalActivity(mContext, RechargeActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1415);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 查询用户是否申请成为操盘手
	 */
	private void checkHasApplyMaster() {
		// Runs the status request through S_FerrisTask's runing callback; runing returns null and
		// result is empty, so the only effect is the isApplyMaster field.
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			@Override
			public Object runing() { // 后台查询申请状态
				try {
					String fenlelinToken = Configuration.getInstance(mContext).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileUserMasterRoleStatus",
							"{}", fenlelinToken, 1000);
					// An empty reply, a parse error or a missing key leaves isApplyMaster
					// unchanged, since the catch swallows every exception.
					if (result.length() > 0) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject returnCode = new JSONObject(jsonObject.getString("returnCode"));
						// For example, masterApplyId 0 sets false and 12 sets true.
						int applyId = returnCode.getInt("masterApplyId");
						if (applyId > 0) {
							isApplyMaster = true;
						} else {
							isApplyMaster = false;
						}
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			public void result(Object result) {

			}
		});
		ferrisTask.Execute();
	}

	/**
	 * 获取卡券列表的长度
	 */
	private void getCardSize() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("merStatus", 2);

			// 获取用户认证数据
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetMyCouponList", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {
						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							if (!BaseActivity.isContextValid(mContext)) {
								return;
							}
							if (responseInfo.result != null) {
								if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
									String result = JsonUtil.getReturnCode(responseInfo.result);
									JSONArray jsa;
									try {
										jsa = new JSONObject(result).optJSONArray("exchangeList");
										// Row 0 shows the unclaimed label only when logged in and
										// exchangeList is absent or empty; three entries, or being
										// logged out, clear the tip.
										S_UserInfoListPojo pojo = date.get(0);
										if (!Configuration.getInstance(mContext).checkIsLogin()) {
											pojo.tipValue = "";
										} else if (jsa != null && jsa.length() > 0) {
											pojo.tipValue = "";
										} else {
											pojo.tipValue = "未领取";
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							} else {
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
		} catch (Exception e1) {
		}
	}

	/**
	 * Reacts to the four actions registered in init: login success rebuilds the header and
	 * refetches, an avatar upload reloads the picture from the stored path, a name update shows
	 * the "data01" extra, and the edit-state action changes nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action_login_success_to_me")) {
				setLoginView();
			} else if (action.equals("action_upload_my_heand")) {
				// 加载用户头像
				String avatarPath = Configuration.getInstance(context).getUserAvatarPath();
				ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(avatarPath), avatar,
						FenlelinApplication.sUserHeand);
			} else if (action.equals("action_update_name")) {
				String name = intent.getStringExtra("data01");
				disName.setText(name);
			} else if (action.equals("action_update_edite_state")) {
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init; both use mContext, so the receiver is removed from
		// the same activity it was added to.
		mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the names array; separators 3, 5 and 7 match no case and do nothing,
		// while position 0 also clears the first-card flag so updateCardPoint hides the dot on the
		// next refresh.
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			switch (position) {
			case 0:
				FenlelinApplication.clickType = 1;
				S_JumpActivityUtil.showS_MeCardsListActivity(mContext, 1, 0L, "");
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1407);
				ConfigurationWu.getInstance(mContext).setFirstCardPoint(false);
				break;
			case 1:
				JumpActivityUtil.showNormalActivity(mContext, S_MySubscriptionActivity.class);
				Configuration.getInstance(mContext).setUpdateFromPro(false);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1409);
				break;
			case 2:
				JumpActivityUtil.showNormalActivity(mContext, S_PointPackHistoryActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1414);
				break;
			case 4:
				JumpActivityUtil.showNormalActivity(mContext, S_EditProfileActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1410);
				break;
			case 6:
				JumpActivityUtil.showNormalActivity(mContext, S_SettingActivity.class);
				break;
			}
		} else {
			S_JumpActivityUtil.showNormalActivity(mContext, S_UserLoginActivity.class);
		}
	}
}

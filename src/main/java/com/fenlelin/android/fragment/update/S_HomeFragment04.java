/*
 * Shows the signed-in user's profile page: a header with name, avatar, level badge and
 * account-security button, plus nine menu rows that open other screens. onActivityCreated wires
 * the views in getViews, then init registers a broadcast receiver and calls setLoginView.
 * setLoginView either resets every row to logged-out defaults or fills the header from
 * Configuration and starts two server requests. getNetInfos hands the server's user record to
 * parseUserInfo, which fills pojo, writes several values back to Configuration and updates the
 * rows, while checkHasApplyMaster separately sets the trader row. onResume repeats both requests
 * on each resume after the first, and onClick reads pojo, so its branches use whatever the latest
 * successful fetch stored.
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
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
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
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_MePojo;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class S_HomeFragment04 extends BaseFragment implements View.OnClickListener {

	private Activity mContext;
	private View mRootView = null;

	private MagicTextView editTextView = null;
	private MagicTextView bindTextView = null;
	private MagicTextView traderTextView = null;
	private MagicTextView integralTextView = null;
	private MagicTextView integralBuyTextView = null;
	private MagicTextView momentCount = null;
	private MagicTextView subscriptionPortfolioCount = null;
	private MagicTextView cardsCount = null;;
	private View levelRank;
	private View actual;

	/**
	 * Badge inside the edit-profile row; changeProState shows or hides it from
	 * MainActivity.isShowEditProfile.
	 */
	private View unEditProfile;
	private MagicTextView layoutOtherPhone;
	private MagicTextView disName;
	private MagicTextView phone;
	private RoundImageViewByXfermode avatar;
	private MagicTextView tipsName;
	/**
	 * Badge inside the subscription row, shown only when the user is logged in and Configuration's
	 * update-from-pro flag is set.
	 */
	private View unreadCountMore;

	/**
	 * titles, ids and images are read by the same index in getViews, so all three must keep nine
	 * entries in matching order; adding a row means adding to each array.
	 */
	private String[] titles = new String[] { "免费体验卡", "我的帖子", "我的订阅", "编辑资料",
			"关联实盘账户", "申请成为操盘手", "填写邀请人", "我的积分", "积分充值" };
	private int[] ids = new int[] {

	R.id.layout_cards, R.id.layout_topic,
			R.id.layout_subscription, R.id.layout_edit_profile,
			R.id.layout_bind_firm, R.id.layout_trader,
			R.id.layout_trader_other, R.id.layout_integral,
			R.id.layout_buy_integral };
	private int[] images = new int[] { R.drawable.my_duihuanka, R.drawable.my_tiezi,
			R.drawable.my_dingyue, R.drawable.my_edit, R.drawable.my_shipan,
			R.drawable.my_master, R.drawable.s_bind_phone_other,
			R.drawable.my_jifen, R.drawable.my_chong };

	private View noLoginLayout;
	private MagicTextView accountSecurity;

	private View isLoginLayout;
	/**
	 * Filled by parseUserInfo; until a fetch succeeds it holds the defaults of a new S_MePojo, and
	 * onClick reads its userId, platForm and inviterMobile even then.
	 */
	private S_MePojo pojo;
	private long userId;
	private View accountSecurityLayout;

	/**
	 * Counts onResume calls so that the first one, which follows onActivityCreated, does not
	 * repeat the fetch setLoginView has just started.
	 */
	private int count = 0;

	/**
	 * Written inside checkHasApplyMaster's task and read in its result callback; a failed check
	 * leaves the previous value in place.
	 */
	private boolean isApplyMaster;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.s_fragment_home04, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews must run first, because init calls setLoginView, which uses mContext and the
		// views that getViews looks up.
		getViews();
		init();
	}

	private void getViews() {
		mContext = getActivity();
		// Starting id from Configuration; parseUserInfo later replaces it with the userId the
		// server returns.
		userId = Configuration.getInstance(mContext).getUserId();
		pojo = new S_MePojo();
		levelRank = mRootView.findViewById(R.id.levelRank);
		actual = mRootView.findViewById(R.id.actual);
		noLoginLayout = mRootView.findViewById(R.id.layout_no_login);
		isLoginLayout = mRootView.findViewById(R.id.layout_is_login);
		mRootView.findViewById(R.id.goLoginLayout).setOnClickListener(this);
		mRootView.findViewById(R.id.layout_avatar).setOnClickListener(this);
		tipsName = (MagicTextView) mRootView.findViewById(R.id.tipsName);
		// Each row layout must contain txt_title, img_left and txt_detail; the loop sets the icon
		// and title by index and routes every row's clicks to onClick.
		for (int i = 0; i < ids.length; i++) {
			View view = mRootView.findViewById(ids[i]);
			view.setOnClickListener(this);
			MagicTextView titleTextView = (MagicTextView) view
					.findViewById(R.id.txt_title);
			ImageView imageView = (ImageView) view.findViewById(R.id.img_left);
			imageView.setBackgroundResource(images[i]);
			titleTextView.setText(titles[i]);
		}

		cardsCount = (MagicTextView) mRootView.findViewById(R.id.layout_cards)
				.findViewById(R.id.txt_detail);
		momentCount = (MagicTextView) mRootView.findViewById(R.id.layout_topic)
				.findViewById(R.id.txt_detail);
		subscriptionPortfolioCount = (MagicTextView) mRootView
				.findViewById(R.id.layout_subscription).findViewById(
						R.id.txt_detail);
		editTextView = (MagicTextView) mRootView
				.findViewById(R.id.layout_edit_profile).findViewById(
						R.id.txt_detail);
		bindTextView = (MagicTextView) mRootView
				.findViewById(R.id.layout_bind_firm).findViewById(
						R.id.txt_detail);
		traderTextView = (MagicTextView) mRootView
				.findViewById(R.id.layout_trader).findViewById(R.id.txt_detail);
		integralTextView = (MagicTextView) mRootView
				.findViewById(R.id.layout_integral).findViewById(
						R.id.txt_detail);
		integralBuyTextView = (MagicTextView) mRootView
				.findViewById(R.id.layout_buy_integral).findViewById(
						R.id.txt_detail);
		layoutOtherPhone = (MagicTextView) mRootView
				.findViewById(R.id.layout_trader_other).findViewById(
						R.id.txt_detail);

		// Both badges use the id unreadCountMore, so each is looked up inside its own row to get
		// two distinct views.
		unreadCountMore = mRootView.findViewById(R.id.layout_subscription)
				.findViewById(R.id.unreadCountMore);

		unEditProfile = mRootView.findViewById(R.id.layout_edit_profile)
				.findViewById(R.id.unreadCountMore);

		disName = (MagicTextView) mRootView.findViewById(R.id.txt_display_name);
		phone = (MagicTextView) mRootView.findViewById(R.id.txt_phone);
		avatar = (RoundImageViewByXfermode) mRootView
				.findViewById(R.id.avatar);
		accountSecurity = (MagicTextView) mRootView
				.findViewById(R.id.accountSecurity);
		accountSecurityLayout = mRootView
				.findViewById(R.id.accountSecurityLayout);
		mRootView.findViewById(R.id.accountSecurityLayout).setOnClickListener(
				this);

		// Placeholder texts that stay until setLoginView or parseUserInfo replaces them.
		editTextView.setText("");
		bindTextView.setText("");
		traderTextView.setText("");

		integralTextView.setText("0分");
		integralBuyTextView.setText("用于购买实盘、订阅高手");
		layoutOtherPhone.setText("");

		View settingsView = mRootView.findViewById(R.id.layout_setting);
		settingsView.setOnClickListener(this);
		mRootView.findViewById(R.id.btn_back).setOnClickListener(this);
	}

	/**
	 * isSafe false gives the red weak-security button with white text; true turns it into a link
	 * to the personal page; parseUserInfo decides which.
	 */
	private void changeAccountSecurity(boolean isSafe) {
		if (isSafe) {
			accountSecurity.setText("个人主页");
			accountSecurityLayout.setBackgroundResource(R.drawable.theme_bg);
			accountSecurity.setTextColor(Color.parseColor("#303030"));
		} else {
			accountSecurity.setText("账户安全:弱");
			accountSecurityLayout
					.setBackgroundResource(R.drawable.s_login_button_flag_bg_red);
			accountSecurity.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the user record and the trader-application state each time the page comes back
		// to the foreground.
		if (count != 0) {
			getNetInfos();
			checkHasApplyMaster();
		}
		count++;

	}

	/**
	 * Listens for four actions broadcast elsewhere after login, avatar upload, name change and
	 * edit-state change; onDestroy unregisters the receiver.
	 */
	protected void init() {

		ReceiverUtil.registerReceiver4(mContext, receiver,
				"action_login_success_to_me",
				"action_upload_my_heand",
				"action_update_name",
				"action_update_edite_state");

		setLoginView();
	}

	/**
	 * Requests MobileGetUserSelfInfo with the stored token; on a successful reply the user record
	 * goes to parseUserInfo, otherwise a toast is shown.
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			// The request names the viewer's own id under the masterUserId key.
			obj.put("masterUserId", Configuration.getInstance(mContext)
					.getUserId());
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", obj.toString(),
					token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("login==="
									+ responseInfo.result);
							// Skips all UI work once the activity is no longer valid, since the
							// reply can arrive after the screen has closed.
							if (BaseActivity.isContextValid(mContext)) {
								if (null != responseInfo.result) {
									// The reply's return type must be SUCCESS; its return code is
									// itself a JSON string holding the user record, hence the
									// second parse.
									if (JsonUtil
											.getReturnType(responseInfo.result)
											.equals("SUCCESS")) {
										JSONObject ob;
										try {
											ob = new JSONObject(JsonUtil
													.getReturnCode(responseInfo.result));
											parseUserInfo(ob);
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										S_ToastUtils.toast("获取用户数据失败,请重试!!!",
												mContext);
									}

								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							}

						}

						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						// Network failures show nothing, so the page keeps its earlier values.
						@Override
						public void httpOnFailure(HttpException error, String msg) {
						}
					});

		} catch (Exception e1) {
		}

	}

	/**
	 * 解析用户信息并刷新界面
	 * 
	 * @param obj
	 *            用户信息
	 */
	private void parseUserInfo(JSONObject obj) {
		// Badge and tag start hidden on every refresh so a user who lost a level or role does not
		// keep the old one; the checks below show them again.
		levelRank.setVisibility(View.GONE);
		actual.setVisibility(View.GONE);
		// optLong, optInt and optString return 0 or an empty string for missing keys, so absent
		// fields never throw and category is never null for the equals checks below.
		pojo.userId = obj.optLong("userId");
		userId = pojo.userId;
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
		pojo.subscriptionPortfolioCount = obj
				.optInt("subscriptionPortfolioCount");
		pojo.addGroupCount = obj.optInt("addGroupCount");
		pojo.createGroupCount = obj.optInt("createGroupCount");
		pojo.agentVerified = obj.optInt("agentVerified");

		momentCount.setText(pojo.momentCount + "");
		subscriptionPortfolioCount.setText(pojo.subscriptionPortfolioCount
				+ "");
		// The card row's detail text is hidden rather than given a count.
		cardsCount.setVisibility(View.GONE);

		// Shows the inviter's mobile, or the not-bound text when none is recorded.
		if (S_StringUtils.isNil(pojo.inviterMobile)) {
			layoutOtherPhone.setText("未绑定");
		} else {
			layoutOtherPhone.setText(pojo.inviterMobile + "");
		}

		// Category, level and mobile are saved to Configuration so later reads, including the
		// phone check below, see the fresh values.
		Configuration.getInstance(mContext).setUserCatetory(pojo.category);
		Configuration.getInstance(mContext).setUserLevel(pojo.levelName);
		Configuration.getInstance(mContext).setUserPhoneNumber(pojo.mobile);

		// Any positive actual counts as linked here, but the tag below needs exactly 1, so
		// actual=2 shows the linked text without the tag.
		if (pojo.actual > 0) {
			bindTextView.setText("已关联");
		} else {
			bindTextView.setText("未关联");
		}
		if (pojo.category.equals("MASTER")) {
			traderTextView.setText("我的操盘手信息");
		} else {
			traderTextView.setText("未申请");
		}
		integralTextView.setText(pojo.credits + "分");
		Configuration.getInstance(mContext).setUserJifen(pojo.credits);

		// Example: "VIP3" selects s_nv_lv_3; any other name, such as "VIP8", or an empty name
		// hides the badge.
		if (!S_StringUtils.isNil(pojo.levelName)) {
			levelRank.setVisibility(View.VISIBLE);
			if (pojo.levelName.equals("VIP1")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_1);
			} else if (pojo.levelName.equals("VIP2")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_2);
			} else if (pojo.levelName.equals("VIP3")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_3);
			} else if (pojo.levelName.equals("VIP4")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_4);
			} else if (pojo.levelName.equals("VIP5")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_5);
			} else if (pojo.levelName.equals("VIP6")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_6);
			} else if (pojo.levelName.equals("VIP7")) {
				levelRank.setBackgroundResource(R.drawable.s_nv_lv_7);
			} else {
				levelRank.setVisibility(View.GONE);
			}

		} else {
			levelRank.setVisibility(View.GONE);
		}
		if (pojo.actual == 1) {
			actual.setVisibility(View.VISIBLE);
			tipsName.setText("实盘");
			Configuration.getInstance(mContext).setIsActual(true);
		} else {
			Configuration.getInstance(mContext).setIsActual(false);
		}

		// Logged in with the update-from-pro flag set shows the subscription badge; in every other
		// case it stays hidden.
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			if (!Configuration.getInstance(mContext).isUpdateFromPro()) {
				unreadCountMore.setVisibility(View.GONE);
			} else {
				unreadCountMore.setVisibility(View.VISIBLE);
			}

		} else {
			unreadCountMore.setVisibility(View.GONE);
		}

		// agentVerified equal to 1 sets the actual-winner flag in Configuration; any other value
		// clears it.
		if (pojo.agentVerified == 1) {
			Configuration.getInstance(FenlelinApplication.getContext())
					.setIsActualWiner(true);

		} else {
			Configuration.getInstance(FenlelinApplication.getContext())
					.setIsActualWiner(false);
		}
		// Runs after the actual check, so a MASTER whose actual is 1 ends with the trader label in
		// the shared tag.
		if (!S_StringUtils.isNil(pojo.category)) {
			if (pojo.category.equals("MASTER")) {
				actual.setVisibility(View.VISIBLE);
				tipsName.setText("操盘手");
			}

		}

		// The header's phone line shows the stored account name, not pojo.mobile.
		String uName = Configuration.getInstance(mContext).getUserAccount()
				+ "";
		phone.setText(S_StringUtils.isNil(uName) ? "" : uName + "");

		// The account counts as weak only when platForm and the stored phone, just given
		// pojo.mobile, are both empty; example: platForm "" and mobile "" give the red weak
		// button.
		String phone = Configuration.getInstance(mContext)
				.getUserPhoneNumber();
		if (S_StringUtils.isNil(pojo.platForm)
				&& S_StringUtils.isNil(phone)) {
			changeAccountSecurity(false);
		} else {
			changeAccountSecurity(true);
		}

		changeProState();

	}

	/**
	 * Reads the static MainActivity.isShowEditProfile each time, so it also serves the edit-state
	 * broadcast.
	 */
	private void changeProState() {
		if (MainActivity.isShowEditProfile) {
			unEditProfile.setVisibility(View.VISIBLE);
		} else {
			unEditProfile.setVisibility(View.GONE);
		}
	}

	/**
	 * Logged in: fills name and avatar from Configuration, then fetches fresh data from the
	 * server. Logged out: hides the badges and resets each row to its default text.
	 */
	private void setLoginView() {
		if (Configuration.getInstance(mContext).checkIsLogin()) {
			noLoginLayout.setVisibility(View.GONE);
			isLoginLayout.setVisibility(View.VISIBLE);
			disName.setText(Configuration.getInstance(mContext)
					.getUserDisplayName() + "");
			String avatarPath = Configuration.getInstance(mContext)
					.getUserAvatarPath();
			// The stored avatar path is turned into a full image address and loaded with
			// FenlelinApplication.sUserHeand as display options.
			ImageLoader.getInstance().displayImage(
					S_StringUtils.getFenlelin_Pic_Dri(avatarPath), avatar,
					FenlelinApplication.sUserHeand);
			getNetInfos();
			checkHasApplyMaster();
		} else {
			noLoginLayout.setVisibility(View.VISIBLE);
			isLoginLayout.setVisibility(View.GONE);
			unEditProfile.setVisibility(View.GONE);
			unreadCountMore.setVisibility(View.GONE);
			editTextView.setText("");
			integralTextView.setText("0分");
			integralBuyTextView.setText("用于购买实盘、订阅高手");
			momentCount.setText("0");
			subscriptionPortfolioCount.setText("0");

			bindTextView.setText("未关联");
			traderTextView.setText("未申请");
		}

	}

	@Override
	public void onClick(View v) {

		// Logged-out users are sent to the login screen on any click except btn_back, which does
		// nothing.
		if (!Configuration.getInstance(mContext).checkIsLogin()) {
			switch (v.getId()) {
			case R.id.btn_back:
				break;

			default:
				S_JumpActivityUtil.showNormalActivity(mContext,
						S_UserLoginActivity.class);
				break;
			}

		} else {
			switch (v.getId()) {
			case R.id.layout_avatar:
				// Each branch reports its own numeric code to settingMobileAddUserOpLog alongside
				// opening its screen.
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1402);
				S_JumpActivityUtil.showS_UserMyHomeActivityTool(
						pojo.userId,
						Configuration.getInstance(mContext)
								.getUserDisplayName(), mContext);
				break;
			case R.id.accountSecurityLayout:

				String phone = Configuration.getInstance(mContext)
						.getUserPhoneNumber();
				// Same weak-account test as parseUserInfo: weak opens the security upgrade screen,
				// otherwise the personal page, matching the button's label.
				if (S_StringUtils.isNil(pojo.platForm)
						&& S_StringUtils.isNil(phone)) {
					S_JumpActivityUtil.showNormalActivity(mContext,
							S_UpgradeSecurityLevelActivity.class);
				} else {
					S_JumpActivityUtil
							.showS_UserMyHomeActivityTool(
									pojo.userId,
									Configuration
											.getInstance(mContext)
											.getUserDisplayName(), mContext);
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1402);
				}

				break;
			case R.id.layout_setting:
				JumpActivityUtil.showNormalActivity(mContext,
						S_SettingActivity.class);

				break;
			case R.id.layout_cards:
				// clickType is set to 1 before the card list opens, which is called with 1, 0L and
				// an empty string.
				FenlelinApplication.clickType = 1;
				S_JumpActivityUtil.showS_MeCardsListActivity(mContext, 1, 0L,
						"");
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1407);

				break;
			case R.id.layout_topic:
				// The topic list is given an S_BarPojo built from the current user's id instead of
				// a real stock bar.
				S_BarPojo bar = new S_BarPojo();
				bar.stockUserId = Configuration.getInstance(mContext)
						.getUserId();
				bar.name = "我的帖子";
				bar.symbol = "cxxxxxxxxx";
				Intent i = new Intent(mContext, S_MeTopicListActivity.class);
				i.putExtra("bar", bar);
				mContext.startActivity(i);

				S_HttpMode.settingMobileAddUserOpLog(mContext, 1408);

				break;
			case R.id.layout_subscription:
				JumpActivityUtil.showNormalActivity(mContext,
						S_MySubscriptionActivity.class);
				// Clearing this flag keeps the subscription badge hidden from the next
				// parseUserInfo on.
				Configuration.getInstance(mContext).setUpdateFromPro(false);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1409);

				break;
			case R.id.layout_edit_profile:
				JumpActivityUtil.showNormalActivity(mContext,
						S_EditProfileActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1410);

				break;
			case R.id.layout_bind_firm:
				JumpActivityUtil.showNormalActivity(mContext,
						BrokerListActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1411);

				break;
			case R.id.layout_trader_other:

				// Opens the inviter screen only when no inviter is recorded; the click is logged
				// either way.
				if (S_StringUtils.isNil(pojo.inviterMobile)) {
					S_JumpActivityUtil.showNormalActivity(mContext,
							BindRecommenderActivity.class);
				}
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1413);

				break;
			case R.id.layout_integral:
				JumpActivityUtil.showNormalActivity(mContext,
						S_PointPackHistoryActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1414);

				break;
			case R.id.layout_buy_integral:
				JumpActivityUtil.showNormalActivity(mContext,
						RechargeActivity.class);
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1415);

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the four actions registered in init, updating only the parts of the page each one
	 * concerns.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A login success rebuilds the whole view, including both server requests.
			if (action.equals("action_login_success_to_me")) {
				setLoginView();

			} else if (action.equals("action_upload_my_heand")) {

				String avatarPath = Configuration.getInstance(context)
						.getUserAvatarPath();
				ImageLoader.getInstance().displayImage(
						S_StringUtils.getFenlelin_Pic_Dri(avatarPath), avatar,
						FenlelinApplication.sUserHeand);
			} else if (action.equals("action_update_name")) {

				// The new display name arrives in the data01 extra.
				String name = intent.getStringExtra("data01");
				disName.setText(name);

			} else if (action.equals("action_update_edite_state")) {
				changeProState();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that init registered.
		mContext.unregisterReceiver(receiver);
	}

	/**
	 * 查询是否有申请操盘
	 */
	private void checkHasApplyMaster() {
		// The task runs runing to query MobileUserMasterRoleStatus, then passes its return value
		// to result; runing always returns null, so the answer travels through isApplyMaster.
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {

			@Override
			public Object runing() {
				try {
					String fenlelinToken = Configuration.getInstance(mContext)
							.getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileUserMasterRoleStatus", "{}", fenlelinToken,
							1000);

					// An empty reply leaves isApplyMaster unchanged; a missing key or bad JSON
					// throws and is swallowed with the same effect.
					if (result.length() > 0) {
						JSONObject jsonObject = new JSONObject(result);
						// returnCode holds a second JSON string, parsed again to read
						// masterApplyId.
						JSONObject check = new JSONObject(
								jsonObject.getString("returnCode"));
						int applyId = check.getInt("masterApplyId");
						// Example: masterApplyId 57 sets the flag to true; 0 or a negative id sets
						// it to false.
						if (applyId > 0) { // 已申请操盘手

							isApplyMaster = true;
						} else { // 未申请

							isApplyMaster = false;
						}
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			public void result(Object result) {
				// Whichever finishes last, this callback or parseUserInfo, decides the trader
				// row's text.
				if (isApplyMaster) {
					traderTextView.setText("已提交申请");
				} else {
					traderTextView.setText("未申请");
				}
			}
		});

		ferrisTask.Execute();
	}
}

/*
 * Shows a user's profile screen: the launching intent carries a serializable bar object whose
 * stockUserId selects the user, and a network request fetches that user's details. Control runs
 * onCreate, then findView (binds views and reads the extra), then getNetInfos (asynchronous
 * request), then on success initUserInfos (fills the header), which finally calls init (builds the
 * tab pages). The tab lists and the pager adapter exist only after a successful response, so the
 * pager stays empty when the request or the parsing fails. The inner adapter reads the activity's
 * fragments and mTitles lists directly, and the scrollable layout asks the current page whether it
 * can scroll.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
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
import com.garnorio.material.widget.LTabIndicator;
import com.garnorio.viewpager.heand.CanScrollVerticallyDelegate;
import com.garnorio.viewpager.heand.OnScrollChangedListener;
import com.garnorio.viewpager.heand.ScrollableLayout;
import com.squareup.picasso.Picasso;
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
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_UserInfosPojo;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header clicks and tab selections; onTabSelected only sends an op log for the
 * chosen position.
 */
public class S_UserHomeMyActivity extends BaseActivity implements
		View.OnClickListener, LTabIndicator.OnTabSelectedListener {
	private ScrollableLayout scrollableLayout;
	private LTabIndicator tabsLayout;
	private ViewPager pager;
	private S_TabPagerSingleStockAdapter adapter;
	private Intent intent;
	/**
	 * Null until the profile response is parsed; initUserInfos, init and the avatar click all read
	 * it, and each is reached only after parsing.
	 */
	private S_UserInfosPojo pojo;
	/**
	 * Passed unchanged to the first and last tab fragments and to the topic editor; its
	 * stockUserId becomes userId.
	 */
	private S_BarPojo bar;
	private View header;
	private CircleImageView imgHead;
	private MagicTextView displayName;
	private MagicTextView tipsName;
	private MagicTextView followUserCount;
	private MagicTextView signature;
	private MagicTextView fansCount;
	private MagicTextView followStockBarCount;
	private View actual;
	private BadgeView levelRank;
	/**
	 * Parallel to mTitles: entry i of each describes page i, and the adapter takes its count from
	 * mTitles but its pages from this list, so both must grow together.
	 */
	private List<S_UserHomeBaseFragment> fragments;
	private List<String> mTitles = new ArrayList<String>();
	/**
	 * The viewed user's id, sent as masterUserId and passed to the follower lists and the two
	 * middle tabs.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.s_fragment_user_home_scrollable_my);
		// findView must run first, because it reads the bar extra and sets the userId that
		// getNetInfos sends.
		findView();
		// Starts the asynchronous profile request; the tabs are built only from its success
		// callback.
		getNetInfos();
	}

	private void findView() {
		intent = getIntent();
		// The launching intent must carry an S_BarPojo under the key "bar"; without it bar is null
		// and the next line throws.
		bar = (S_BarPojo) intent.getSerializableExtra("bar");
		userId = bar.stockUserId;
		displayName = (MagicTextView) findViewById(R.id.displayName);

		findViewById(R.id.btn_back).setOnClickListener(this);
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		header = findViewById(R.id.header_view_pager);
		pager = (ViewPager) findViewById(R.id.view_pager);
		tabsLayout = (LTabIndicator) findViewById(R.id.tabs);
		// Registers this activity so that onTabSelected can send an op log for the chosen tab.
		tabsLayout.setOnTabReselectedListener(this);
		imgHead = (CircleImageView) findViewById(R.id.imgHead);
		levelRank = (BadgeView) findViewById(R.id.txt_level);
		// Stays hidden until initUserInfos knows the level name.
		levelRank.setVisibility(View.GONE);
		followUserCount = (MagicTextView) findViewById(R.id.followUserCount);
		tipsName = (MagicTextView) findViewById(R.id.tipsName);
		signature = (MagicTextView) findViewById(R.id.signature);
		fansCount = (MagicTextView) findViewById(R.id.fansCount);
		followStockBarCount = (MagicTextView) findViewById(R.id.followStockBarCount);
		actual = findViewById(R.id.actual);

		findViewById(R.id.layout01).setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		findViewById(R.id.layout03).setOnClickListener(this);
		findViewById(R.id.layout04).setOnClickListener(this);
	}

	private void init() {
		fragments = new ArrayList<S_UserHomeBaseFragment>();
		// The first and last pages are always added, and the two in between only when the response
		// flags them with 1, giving two to four pages. For example, isActual 1 and isVirtual 0
		// gives three pages, and position 2 is then the last page.
		fragments.add(S_UserHomeFragment01.newInstance(bar));
		mTitles.add("帖子");

		if (pojo.isActual == 1) {
			fragments.add(S_UserHomeFragment02.newInstance(userId));
			mTitles.add("实盘");
		}
		if (pojo.isVirtual == 1) {
			fragments.add(S_UserHomeFragment03.newInstance(userId));
			mTitles.add("模拟");
		}
		
		fragments.add(S_UserHomeFragment04.newInstance(bar));
		mTitles.add("动态");

		// The limit equals the page count, so the pager keeps every page alive instead of tearing
		// one down when the user swipes between tabs.
		pager.setOffscreenPageLimit(fragments.size());
		adapter = new S_TabPagerSingleStockAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);

		tabsLayout.setViewPager(pager);

		// Through the adapter, the layout asks the fragment on the current page whether it can
		// still scroll in the given direction.
		scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				return adapter.canScrollVertically(pager.getCurrentItem(),
						direction);
			}
		});

		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// With maxY 300, y 200 leaves the tabs at 0 and moves the header by 100, while y
				// 350 moves the tabs by 50 and the header by 175. y / 2 is integer division, so y
				// 5 moves the header by 2.
				float tabsTranslationY = 0;
				if (y < maxY) {
					tabsTranslationY = .0f;
				} else {
					tabsTranslationY = y - maxY;
				}
				tabsLayout.setTranslationY(tabsTranslationY);
				header.setTranslationY(y / 2);
			}
		});
	}

	class S_TabPagerSingleStockAdapter extends
			S_UserHomeFragmentPagerAdapterExt {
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

		/**
		 * Delegates to the page fragment at the given position, which the caller takes from the
		 * pager's current item.
		 */
		boolean canScrollVertically(int position, int direction) {
			return getItem(position).canScrollVertically(direction);
		}

		@Override
		public S_UserHomeBaseFragment getItem(int position) {
			return fragments.get(position);
		}

	}

	/**通过网络获取用户信息**/
	private void getNetInfos() {
		// Any exception thrown while building or sending the request is caught and dropped by the
		// outer catch.
		try {
			// The request body is a JSON object with the viewed user's id under masterUserId, and
			// the stored login token goes alongside it.
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", userId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetLookUserInfo", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// The callback can arrive later, so the views are only updated when
					// isContextValid accepts mContext.
					if (isContextValid(mContext)) {
						if (responseInfo.result != null) {
							// The response is checked in two steps: the return type must be
							// SUCCESS, and only then is the return code read as the JSON string
							// that holds the user fields.
							String returnStr = JsonUtil.getReturnType(responseInfo.result);
							if (returnStr.equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								System.out.println("user="+result);
								JSONObject obj;
								try {
									obj = new JSONObject(result);
									// Every field uses an opt getter, so a missing key yields 0
									// for numbers and an empty string for text instead of
									// throwing. isActual and isVirtual then default to 0, and
									// their tabs are left out.
									pojo = new S_UserInfosPojo();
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
									pojo.followUserCount = obj.optInt("followUserCount");
									pojo.fansCount = obj.optInt("fansCount");
									pojo.followStockBarCount = obj.optInt("followStockBarCount");
									pojo.momentCount = obj.optInt("momentCount");
									pojo.momentCommentCountOwn = obj.optInt("momentCommentCountOwn");
									pojo.portfolioCount = obj.optInt("portfolioCount");
									pojo.subscriptionPortfolioCount = obj.optInt("subscriptionPortfolioCount");
									pojo.addGroupCount = obj.optInt("addGroupCount");
									pojo.createGroupCount = obj.optInt("createGroupCount");
									pojo.hasFollowed = obj.optInt("hasFollowed");
									pojo.isFriend = obj.optInt("isFriend");
									pojo.isActual = obj.optInt("isActual");
									pojo.isVirtual = obj.optInt("isVirtual");
									pojo.masterUserToken = obj.optString("masterUserToken");
									// Runs only once the whole object is filled; a parse failure
									// is printed and the screen gets no tabs.
									initUserInfos();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								// A non-SUCCESS reply and a null body each show a toast, while a
								// failed request reaches the empty httpOnFailure and shows
								// nothing.
								S_ToastUtils.toast("个人信息刷新失败!", mContext);
							}
						}else{
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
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
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
			
			
		} catch (Exception e) {
		}
		
	}

	/**初始化用户信息**/
	@SuppressWarnings("deprecation")
	public void initUserInfos() {
		// The add-topic button is shown and wired only when the profile belongs to the logged-in
		// user.
		if (pojo.userId == Configuration.getInstance(mContext).getUserId()) {
			findViewById(R.id.addTopic).setVisibility(View.VISIBLE);
			findViewById(R.id.addTopic).setOnClickListener(this);
		}
		// Picasso shows the placeholder until the avatar loads, then scales it to 100x100 with a
		// centre crop.
		Picasso.with(mContext)
				.load(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar))
				.placeholder(R.drawable.s_user_defalut_heand).resize(100, 100)
				.centerCrop().into(imgHead);
		imgHead.setOnClickListener(this);
		// For example, city X and name Y display as "[X]Y"; an empty city still leaves the
		// brackets, as "[]Y".
		displayName.setText("[" + pojo.city + "]" + pojo.displayName);

		// An empty level hides the badge and VIP0 hides it too. VIP1 to VIP3 share one background,
		// VIP4 uses a second, and any other value shows the level icon with no text.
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
		}else{
			levelRank.setVisibility(View.GONE);
		}
		followUserCount.setText(pojo.followUserCount + "");
		signature
				.setText(S_StringUtils.isNil(pojo.signature) ? "该用户很懒,什么也没留下..."
						: pojo.signature);
		fansCount.setText(pojo.fansCount + "");
		followStockBarCount.setText(pojo.followStockBarCount + "");
		// The category check runs second, so a MASTER user shows that label even when actual is
		// also 1.
		if (pojo.actual == 1) {
			actual.setVisibility(View.VISIBLE);
			tipsName.setText("实盘");
		}
		if (!S_StringUtils.isNil(pojo.category)) {
			if (pojo.category.equals("MASTER")) {
				actual.setVisibility(View.VISIBLE);
				tipsName.setText("操盘手");
			}
		}

		// Tabs are built last because init reads isActual and isVirtual from pojo.
		init();
	}

	@Override
	public void onClick(View v) {
		// Each header entry first sends an op log with its own code and then opens its screen.
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.layout01:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1570);
			// Modes 1 and 2 of the follower list both receive the viewed user's id as a string.
			S_JumpActivityUtil.showS_FollowerListActivity(mContext, 1, userId+"");
			break;
		case R.id.layout02:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1571);
			S_JumpActivityUtil.showS_FollowerListActivity(mContext, 2, userId+"");
			break;
		case R.id.layout03:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1572);
			// This entry passes the logged-in user's token, not the viewed userId.
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_JumpActivityUtil.showS_WatchListActivity(mContext, token, 1);
			break;
		case R.id.layout04:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1573);
			S_JumpActivityUtil.showNormalActivity(mContext, S_MySubscriptionActivity.class);
			break;
		case R.id.addTopic:
			S_JumpActivityUtil.showS_TopicAddActivity(mContext, S_TopicAddActivity.class, bar);
			break;
		case R.id.imgHead:
			// The avatar listener is set only in initUserInfos, so pojo is filled when this runs;
			// the viewer opens a one-image list at index 0.
			List<String> imgUrls = new ArrayList<String>();
			imgUrls.add(S_StringUtils
					.getFenlelin_Pic_Dri(pojo.avatar));
			S_JumpActivityUtil.showS_PublicViewImgActivity(mContext,
					S_PublicViewImgActivity.class, imgUrls, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTabSelected(int position) {
		// Positions follow the built page list, so with three pages position 2 is the last page
		// yet logs the third code; position 3 only occurs when there are four pages.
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

		default:
			break;
		}
	}

}

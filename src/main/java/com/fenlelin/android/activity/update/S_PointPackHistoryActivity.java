/*
 * Shows the user's point balance and red-packet history. A header of counts sits above a one-tab
 * pager holding S_PointHistoryFragment, all inside a ScrollableLayout. The balance starts from
 * Configuration and is refreshed from the server on an "action_pay_success_point" broadcast.
 * setNumbers fills the send and receive figures from a JSON object. A scroll delegate asks the
 * current page's fragment whether it can scroll, so the header collapses before the list scrolls.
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
import com.garnorio.material.widget.LTabIndicator;
import com.garnorio.viewpager.heand.CanScrollVerticallyDelegate;
import com.garnorio.viewpager.heand.OnScrollChangedListener;
import com.garnorio.viewpager.heand.ScrollableLayout;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.adapter.update.S_UserHomeFragmentPagerAdapterExt;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.fragment.update.S_PointHistoryFragment;
import com.fenlelin.android.fragment.update.S_UserHomeBaseFragment;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_PointPackHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	private ScrollableLayout scrollableLayout;
	private View header;
	private ViewPager pager;
	private S_TabPagerSingleStockAdapter adapter;
	private List<String> mTitles = new ArrayList<String>();
	private List<S_UserHomeBaseFragment> fragments;
	private LTabIndicator tabsLayout;

	private MagicTextView pointCount;
	private MagicTextView sendCredits;
	private MagicTextView sendCount;
	private MagicTextView receiveCount;
	private MagicTextView receiveCredits;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.s_fragment_point_history_scrollable_my);
		findView();
		init();
	}

	private void findView() {
		// Registered here and unregistered in onDestroy.
		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_pay_success_point");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		findViewById(R.id.menu).setOnClickListener(this);
		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
		header = findViewById(R.id.header_view_pager);
		pager = (ViewPager) findViewById(R.id.view_pager);
		tabsLayout = (LTabIndicator) findViewById(R.id.tabs);

		pointCount = (MagicTextView) findViewById(R.id.pointCount);
		sendCredits = (MagicTextView) findViewById(R.id.sendCredits);
		sendCount = (MagicTextView) findViewById(R.id.sendCount);
		receiveCount = (MagicTextView) findViewById(R.id.receiveCount);
		receiveCredits = (MagicTextView) findViewById(R.id.receiveCredits);
		// Shows the locally stored balance until a payment broadcast triggers a refresh.
		pointCount.setText("" + Configuration.getInstance(mContext).getUserJifen());
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();// 比较Action
			if (action.equals("action_pay_success_point")) {
				long userId = Configuration.getInstance(mContext).getUserId();
				// Fetches the full user record but uses only jifen; a null result leaves the shown
				// balance unchanged.
				ContactsUtil.getUserInfo(userId, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						if (object != null) {

							final UserPojo mUser = (UserPojo) object;
							pointCount.setText(mUser.jifen + "");
						}

					}
				});
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);// 在Activity销毁时取消receiver
	}

	public void setNumbers(JSONObject obj) {
		// optString returns "" for a missing key, so a missing sendCount shows the label text with
		// no number between its parts.
		sendCredits.setText(obj.optString("sendCredits") + "分");
		sendCount.setText("已发红包" + obj.optString("sendCount") + "个");
		receiveCount.setText("已收红包" + obj.optString("receiveCount") + "个");
		receiveCredits.setText(obj.optString("receiveCredits") + "分");

	}

	private void init() {

		// The adapter takes its count from mTitles but its items from fragments, so the two lists
		// must stay the same length and in the same order.
		fragments = new ArrayList<S_UserHomeBaseFragment>();
		fragments.add(S_PointHistoryFragment.newInstance());

		mTitles.add("这");
		// Setting the limit to the fragment count keeps every page alive, so canScrollVertically
		// always has a live fragment to ask.
		pager.setOffscreenPageLimit(fragments.size());
		adapter = new S_TabPagerSingleStockAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabsLayout.setViewPager(pager);

		scrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						// ScrollableLayout asks the fragment on the current page whether it can
						// scroll in the given direction before deciding who handles the gesture.
						return adapter.canScrollVertically(
								pager.getCurrentItem(), direction);
					}
				});

		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// The tabs stay put until the header has scrolled fully (y reaches maxY) and are
				// then pushed down by the overshoot, for example y=250 and maxY=200 give 50. The
				// header moves at half speed using integer division, so y=5 gives 2.
				float tabsTranslationY = (y < maxY) ? 0 : y - maxY;
				tabsLayout.setTranslationY(tabsTranslationY);
				header.setTranslationY(y / 2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn:
			JumpActivityUtil.showNormalActivity(mContext,
					RechargeActivity.class);
			break;
		case R.id.menu:
			//是否是生产环境
			boolean yn = "api.host.example".equals("api.host.example");
			if(!yn){
				S_ToastUtils.toast("测试环境该帖子不存在", mContext);
				break;
			}else{
				// Opens one fixed topic by its momentId, with 0 passed as the last argument.
				S_TopicPojo topic = new S_TopicPojo();
				topic.momentId = 796287L;
				S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext,
						S_TopicInfoActivity.class, topic , 0);
			}
			break;
		default:
			break;
		}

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

		boolean canScrollVertically(int position, int direction) {
			return getItem(position).canScrollVertically(direction);
		}

		@Override
		public S_UserHomeBaseFragment getItem(int position) {
			return fragments.get(position);
		}
	}

}

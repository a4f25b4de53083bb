/*
 * Shows the signed-in user's own master profile and lets them switch their online status.
 * onCreate's task does no work in run(); over() looks up the views, reads the user id from
 * Configuration and calls init. init wires pull-to-refresh and loads the profile through
 * ContactsUtil. Each load replaces winner and refills level, fund, yearly rate, asset, trading
 * frequency, win rate, style and up to three strategy pictures, each of which opens a portfolio.
 */
package com.fenlelin.android.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.util.AssetsHelper;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.PullDownScrollView.OnHearderRefreshingListener;
import com.fenlelin.android.view.RoundImageView;

public class MasterInfoMeActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	private PullDownScrollView scrollView;

	private TextView txtAge;
	private TextView txtLevel;
	private TextView txtFund;
	private TextView txtYearRate;
	private TextView txtAsset;
	private TextView txtOnlineState;

	private TextView txtFrequency;
	private TextView txtWinRate;
	private TextView txtStyle;
	private RelativeLayout layoutStrategy;
	private RoundImageView img01, img02, img03;

	/**
	 * Comes from the stored configuration, not from an intent extra, because this screen always
	 * shows the signed-in user.
	 */
	private long userId;
	private WinnerPojo winner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_info_me);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				// run() returns nothing; the task only defers view lookup and loading to over().
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		img01 = (RoundImageView) findViewById(R.id.img_01);
		img02 = (RoundImageView) findViewById(R.id.img_02);
		img03 = (RoundImageView) findViewById(R.id.img_03);
		txtOnlineState = (TextView) findViewById(R.id.txt_online_status);
		findViewById(R.id.layout_online).setOnClickListener(this);
		txtAge = (TextView) findViewById(R.id.txt_age);
		txtLevel = (TextView) findViewById(R.id.txt_level);
		txtFund = (TextView) findViewById(R.id.txt_fund);
		txtYearRate = (TextView) findViewById(R.id.txt_year_rate);
		txtAsset = (TextView) findViewById(R.id.txt_asset);
		txtFrequency = (TextView) findViewById(R.id.txt_frequence);
		txtWinRate = (TextView) findViewById(R.id.txt_win_rate);
		txtStyle = (TextView) findViewById(R.id.txt_style);
		scrollView = (PullDownScrollView) findViewById(R.id.scroll_view);
		layoutStrategy = (RelativeLayout) findViewById(R.id.layout_strategy);
		userId = Configuration.getInstance(this).getUserId();
		// Press feedback uses setAlpha, which needs API 11, so the touch listener is added only
		// there.
		if (Build.VERSION.SDK_INT >= 11) {
			img01.setOnTouchListener(this);
			img02.setOnTouchListener(this);
			img03.setOnTouchListener(this);
		}
	}

	protected void init() {
		scrollView.setOnHearderRefreshingListener(new OnHearderRefreshingListener() {
			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {
				refreshUserData();
			}
		});
		refreshUserData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.layout_online:
			// Index 1 sets online and 2 sets offline. The label changes at once without waiting
			// for a reply from setOnlineStatus.
			DialogUtil.showDialogEdit2(mContext, "设置在线状态", "在线", "离线", new OnIndexButtonListener() {
				public void onClickIndex(int index) {
					switch (index) {
					case 1:
						WinnerUtil.setOnlineStatus("在线");
						txtOnlineState.setText("在线");
						break;
					case 2:
						WinnerUtil.setOnlineStatus("离线");
						txtOnlineState.setText("离线");
						break;
					}
				}
			});
			break;
		}
	}

	private void initWinnerData() {
		if (winner != null) {
			txtOnlineState.setText(winner.onlineStatus + "");
			txtLevel.setText(winner.masterLevelName + "");
			// The cast truncates toward zero, so an asset of 12.9 is shown as "12".
			txtFund.setText((int) winner.investAsset + "");
			txtAge.setText(winner.investAge + "");
			txtYearRate.setText(NumberUtil.keepDecimalString(winner.lastYearRate, 2) + "%");
			// assetStatus is shown with a ten-thousand unit suffix, and frequency on the next line
			// with a per-month suffix.
			txtAsset.setText(winner.assetStatus + "万");
			txtFrequency.setText(winner.operationFrequency + "次/月");
			txtWinRate.setText(NumberUtil.keepDecimalString(winner.winRate, 2) + "%");
			txtStyle.setText(winner.riskAttitude + "");
			initStrategy();
		}
	}

	private void initStrategy() {
		if ((winner.strategy == null) || winner.strategy.equals("")) {
			return;
		}
		// Comma-separated entries, each "<pictureName>_<portfolioId>"
		String[] strategyArray = winner.strategy.split(",");

		int len = strategyArray.length;
		if (len > 0) {
			layoutStrategy.setVisibility(View.VISIBLE);
		}
		// Only three picture slots exist; entries beyond the third are not shown.
		for (int i = 0; i < len && i < 3; i++) {
			// For a strategy of "a_15,b_22", the first item is ["a", "15"]: picture "a" fills
			// img01 and its tap opens portfolio 15.
			final String[] itemArray = strategyArray[i].split("_");
			Bitmap bitmap = AssetsHelper.getPorPicByName(this, itemArray[0], 2);
			RoundImageView imgTemp = null;
			switch (i) {
			case 0:
				imgTemp = img01;
				break;
			case 1:
				imgTemp = img02;
				break;
			case 2:
				imgTemp = img03;
				break;
			}
			imgTemp.setVisibility(View.VISIBLE);
			imgTemp.setImageBitmap(bitmap);
			imgTemp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The part after the underscore must be a numeric portfolio id.
					JumpActivityUtil.showPortfolioDetailActivity2(mContext, Long.parseLong(itemArray[1]));
				}
			});
		}
	}

	private void refreshUserData() {
		ContactsUtil.getUserInfo(userId, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				// A null result leaves winner null and skips the refill; resultType is not
				// examined.
				winner = (WinnerPojo) object;
				initWinnerData();
				// The refresh header is completed even when no data came back, so the pull
				// animation always ends.
				scrollView.setHeaderUpdatingComplete();
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1);
			}
		} catch (Exception ex) {
		}
		// Returning false leaves the event unconsumed, so the strategy pictures still receive
		// their clicks.
		return false;
	}

}

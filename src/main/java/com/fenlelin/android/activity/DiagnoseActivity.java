/*
 * Shows an account diagnosis screen. Once the layout is set, the views are looked up and init()
 * wires the back and more buttons, the bottom menu with its mask, and pull-to-refresh, then starts
 * a request. refreshData() sends the broker account id to the server command
 * "MobileUserAccountDiagnosisInfo" and passes the return code string to initData(). initData()
 * parses that string as JSON and fills the comment, fourteen value fields and their ranking
 * fields. The isRequesting flag allows one request at a time, and isShow attaches the overall rank
 * view on the first parse that gets that far.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.DiagnoseRankView;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownScrollView;

import libs.bottom.view.DiagnoseBottomView;

import org.json.JSONObject;

/**
 * 诊断
 * 
 */
public class DiagnoseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bottom menu whose show and dismiss events switch viewMark on and off.
	 */
	private DiagnoseBottomView bottomView;
	/**
	 * Mask view shown while the bottom menu is open. Both clickMore() and the menu's status
	 * listener keep it in step.
	 */
	private View viewMark;
	/**
	 * Overall rank view. init() creates it and initData() places it into layoutView.
	 */
	private DiagnoseRankView rankView;

	private PullDownScrollView scrollView;
	private LoadingDialog loadingDialog;

	private TextView txtDiagnoseResult;
	/**
	 * The txt1_* fields hold the fourteen metric values in row order, filled from the keys read in
	 * initData().
	 */
	private TextView txt1_1;
	private TextView txt1_2;
	private TextView txt1_3;
	private TextView txt1_4;
	private TextView txt1_5;
	private TextView txt1_6;
	private TextView txt1_7;
	private TextView txt1_8;
	private TextView txt1_9;
	private TextView txt1_10;
	private TextView txt1_11;
	private TextView txt1_12;
	private TextView txt1_13;
	private TextView txt1_14;

	/**
	 * The txt2_* fields hold the matching rankings, filled from the same metric keys with a
	 * "Ranking" suffix.
	 */
	private TextView txt2_1;
	private TextView txt2_2;
	private TextView txt2_3;
	private TextView txt2_4;
	private TextView txt2_5;
	private TextView txt2_6;
	private TextView txt2_7;
	private TextView txt2_8;
	private TextView txt2_9;
	private TextView txt2_10;
	private TextView txt2_11;
	private TextView txt2_12;
	private TextView txt2_13;
	private TextView txt2_14;

	/**
	 * Window size read in init() and used as the rank view's layout size.
	 */
	private int screenW;
	private int screenH;
	private RelativeLayout layoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnose);
		// run() does nothing and returns null, so all setup happens in over(). getViews() must
		// come first because init() uses the views it assigns.
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object res) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_more).setOnClickListener(this);
		scrollView = (PullDownScrollView) findViewById(R.id.pull_scrollview);
		bottomView = (DiagnoseBottomView) findViewById(R.id.bottom_view);
		viewMark = findViewById(R.id.view_mark);
		txtDiagnoseResult = (TextView) findViewById(R.id.txt_diagnose_result);

		txt1_1 = (TextView) findViewById(R.id.txt_1_1);
		txt1_2 = (TextView) findViewById(R.id.txt_1_2);
		txt1_3 = (TextView) findViewById(R.id.txt_1_3);
		txt1_4 = (TextView) findViewById(R.id.txt_1_4);
		txt1_5 = (TextView) findViewById(R.id.txt_1_5);
		txt1_6 = (TextView) findViewById(R.id.txt_1_6);
		txt1_7 = (TextView) findViewById(R.id.txt_1_7);
		txt1_8 = (TextView) findViewById(R.id.txt_1_8);
		txt1_9 = (TextView) findViewById(R.id.txt_1_9);
		txt1_10 = (TextView) findViewById(R.id.txt_1_10);
		txt1_11 = (TextView) findViewById(R.id.txt_1_11);
		txt1_12 = (TextView) findViewById(R.id.txt_1_12);
		txt1_13 = (TextView) findViewById(R.id.txt_1_13);
		txt1_14 = (TextView) findViewById(R.id.txt_1_14);

		txt2_1 = (TextView) findViewById(R.id.txt_2_1);
		txt2_2 = (TextView) findViewById(R.id.txt_2_2);
		txt2_3 = (TextView) findViewById(R.id.txt_2_3);
		txt2_4 = (TextView) findViewById(R.id.txt_2_4);
		txt2_5 = (TextView) findViewById(R.id.txt_2_5);
		txt2_6 = (TextView) findViewById(R.id.txt_2_6);
		txt2_7 = (TextView) findViewById(R.id.txt_2_7);
		txt2_8 = (TextView) findViewById(R.id.txt_2_8);
		txt2_9 = (TextView) findViewById(R.id.txt_2_9);
		txt2_10 = (TextView) findViewById(R.id.txt_2_10);
		txt2_11 = (TextView) findViewById(R.id.txt_2_11);
		txt2_12 = (TextView) findViewById(R.id.txt_2_12);
		txt2_13 = (TextView) findViewById(R.id.txt_2_13);
		txt2_14 = (TextView) findViewById(R.id.txt_2_14);

		layoutView = (RelativeLayout) findViewById(R.id.layout_view);
	}

	protected void init() {
		// Reads the window size, builds the rank view, clears the shared symbol, registers the
		// listeners, then shows the loading dialog and starts the first request.
		screenW = StakerUtil.getWindowWidth(mContext);
		screenH = StakerUtil.getWindowHeigh(mContext);
		rankView = new DiagnoseRankView(mContext, layoutView);
		// Clears the static symbol shared with EditMomentActivity, which passes it to
		// MomentUtil.addMoment.
		EditMomentActivity.sSymbol = null;
		loadingDialog = LoadingDialog.getInstance();
		bottomView.setOnStatusListener(new DiagnoseBottomView.onStatusListener() {
			@Override
			public void onShow() {
				viewMark.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				viewMark.setVisibility(View.GONE);
			}
		});
		// Pulling the header calls refreshData() again, and its isRequesting guard drops pulls
		// made while a request is pending.
		scrollView
				.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {
					@Override
					public void onHeaderRefreshing(PullDownScrollView puller) {
						refreshData();
					}
				});
		// The dialog is shown only for this first load. over() hides the dialog and completes the
		// header after every request.
		loadingDialog.showDialogLoading(true, mContext, null);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_more:
			clickMore();
			break;
		}
	}

	/**
	 * Toggles the bottom menu by its current isShow() state and sets the mask to match.
	 */
	private void clickMore() {
		if (bottomView.isShow()) {
			bottomView.dismiss();
			viewMark.setVisibility(View.GONE);
		} else {
			bottomView.show();
			viewMark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set once the rank view has been attached, so later refreshes update only the text fields.
	 */
	private boolean isShow = false;

	/**
	 * True from the start of a request until over() runs. refreshData() does nothing while it is
	 * set.
	 */
	private boolean isRequesting = false;

	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					// Stays null if anything in the try block throws, and the exception is
					// swallowed. over() then skips initData().
					String returnCode = null;
					try {
						String token = Configuration.getInstance(mContext)
								.getUserToken();
						JSONObject messageObj = new JSONObject();
						long accountId = Configuration.getInstance(mContext)
								.getBrokerAccountId();
						messageObj.put("accountId", accountId);
						String messageJson = messageObj.toString();
						String result = PushServerUtil.sendRemoteCommand(
								"MobileUserAccountDiagnosisInfo", messageJson,
								token, 10000);
						returnCode = JsonUtil.getReturnCode(result);
						Logg.e("returnCode=" + returnCode);
					} catch (Exception e) {
					}
					return returnCode;
				}

				@Override
				public void over(Object res) {
					// Hides the dialog, ends the pull header and clears the flag before parsing,
					// so a null result still lets the user pull again.
					loadingDialog.showDialogLoading(false, mContext, null);
					scrollView.setHeaderUpdatingComplete();
					isRequesting = false;
					String code = (String) res;
					if (code != null) {
						initData(code);
					}
				}
			});
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param returnCode
	 */
	private void initData(String returnCode) {
		// Parses returnCode as a JSON object. getDouble and getInt throw on a missing or
		// non-numeric key, which jumps to the catch and leaves every later field unchanged.
		// optString, optDouble and optInt fall back to "", NaN and 0 instead.
		try {
			Logg.e("returnCode==" + returnCode);
			JSONObject json = new JSONObject(returnCode);
			txtDiagnoseResult.setText("" + json.optString("comment"));
			double transactionFeeRate = json.getDouble("transactionFeeRate");
			double sharpeRate = json.getDouble("sharpeRate");
			txt1_1.setText(NumberUtil.keepDecimalString(
					json.getDouble("rate"), 3)
					+ "%");
			txt1_2.setText(NumberUtil.keepDecimalString(
					json.getDouble("shIndexRate"), 3)
					+ "%");
			txt1_3.setText(NumberUtil.keepDecimalString(
					json.getDouble("relativeRate"), 3)
					+ "%");
			txt1_4.setText(NumberUtil.keepDecimalString(
					json.getDouble("maxDrawdown"), 3)
					+ "%");
			// The cast truncates toward zero, e.g. 3.7 trades per month shows as "3次/月".
			int ce = (int) json.getDouble("transactionFrequencyForMonth");
			txt1_5.setText(ce + "次/月");
			txt1_6.setText(NumberUtil.keepDecimalString(
					json.getDouble("winRate"), 3)
					+ "%");
			txt1_7.setText(NumberUtil.keepDecimalString(
					json.getDouble("avgEarnings"), 3));
			txt1_8.setText(NumberUtil.keepDecimalString(
					json.getDouble("avgLoss"), 3));
			txt1_9.setText(NumberUtil.keepDecimalString(
					json.getDouble("avgIncome"), 3));
			txt1_10.setText(NumberUtil.keepDecimalString(
					json.getDouble("maxLoss"), 3));
			txt1_11.setText(NumberUtil.keepDecimalString(
					json.getDouble("maxLossRate"), 3)
					+ "%");
			txt1_12.setText(NumberUtil.keepDecimalString(
					json.getDouble("heavyPosRate"), 3)
					+ "%");
			// A fee rate of zero or below shows "--" here and in txt2_13, and the fee ranking key
			// is then not read.
			if (transactionFeeRate <= 0) {
				txt1_13.setText("--");
			} else {
				txt1_13.setText(NumberUtil.keepDecimalString(transactionFeeRate, 3)
						+ "%");
			}
			txt1_14.setText(NumberUtil.keepDecimalString(sharpeRate, 3) + "");

			txt2_1.setText(json.getInt("rateRanking") + "");
			txt2_3.setText(json.getInt("relativeRateRanking") + "");
			txt2_4.setText(json.getInt("maxDrawdownRanking") + "");
			txt2_6.setText(json.getInt("winRateRanking") + "");
			txt2_7.setText(json.getInt("avgEarningsRanking") + "");
			txt2_8.setText(json.getInt("avgLossRanking") + "");
			txt2_9.setText(json.getInt("avgIncomeRanking") + "");
			txt2_10.setText(json.getInt("maxLossRanking") + "");
			txt2_11.setText(json.getInt("maxLossRateRanking") + "");
			txt2_12.setText(json.getInt("heavyPosRateRanking") + "");
			if (transactionFeeRate <= 0) {
				txt2_13.setText("--");
			} else {
				txt2_13.setText(json.getInt("transactionFeeRateRanking") + "");
			}
			txt2_14.setText(json.getInt("sharpeRateRanking") + "");

			// isShow stays false if an earlier line threw, so a later refresh tries to attach the
			// rank view again.
			if (!isShow) {
				isShow = true;
				double overallRanking = json.optDouble("overallRanking");
				int statusType = json.optInt("statusType");
				if (rankView == null) {
					rankView = new DiagnoseRankView(mContext, layoutView);
				}
				// Clears layoutView so only the rank view, sized to the full window, occupies it.
				layoutView.removeAllViews();
				layoutView.addView(rankView, new ViewGroup.LayoutParams(
						screenW, screenH));
				rankView
						.setData(overallRanking, sharpeRate, statusType);
			}
		} catch (Exception e) {
			Logg.e("dddddddddddd", e);
		}
	}

}

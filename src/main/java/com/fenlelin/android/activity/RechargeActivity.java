/*
 * Lets the user buy points: the amount comes from a preset button, the incoming intent or typed
 * input, the server supplies an order number, and PayUtil then starts an Alipay payment whose
 * result comes back as a message to mHandler. onCreate defers view lookup and init until the async
 * task's over callback, so view fields stay null until then. buyCount is set in startPay and read
 * again later by the order callback for both the price and the subject text. Other buttons log an
 * operation code and open the agreement, service, history, a topic or an external shop page.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_PointsHistoryActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.alipay.PayResult;
import libs.alipay.PayUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private Button btnPayAli;
	private Button btnPayOther;
	private Button btnAgree;
	/**
	 * Starts true, so payment is allowed until the user switches the agreement off with btnAgree,
	 * which flips this flag and its drawable.
	 */
	private boolean isAgree = true;
	private Button btnTaoBao;
	private TextView txtUserAccount;
	private TextView txtMyJifen;
	private TextView txtXieyi;

	// 购买数量
	private EditText edtBuyCount;
	// 快速购买套餐
	private Button btn01, btn02, btn03, btn04;
	/**
	 * Parsed from edtBuyCount in startPay; it is always greater than zero by the time getOrderNum
	 * runs, and the order callback reuses it to build the price.
	 */
	private int buyCount;
	/**
	 * Read from the intent and 0 when absent; after a successful payment a positive value shows a
	 * points dialog for that goods instead of closing the screen.
	 */
	private long goodsId;
	LoadingDialog loadingDialog;
	/**
	 * Written by the background step in notityServer and parsed in its over callback to get the
	 * new credits balance.
	 */
	private String returnCode;

	/**
	 * Amount passed in by the caller; only its integer part is used to prefill the buy count.
	 */
	private double points;

	private long por_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// The task's run does no work; it only serves to call getViews and init from over, so
		// nothing touches the views before that callback fires.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object o) {
				// getViews must come first because init writes text into the views it looks up.
				getViews();
				init();
			}
		});
	}

	protected void init() {
		Intent intent = getIntent();
		goodsId = intent.getLongExtra("goodsId", 0);
		por_id = intent.getLongExtra("por_id", 0);
		points = intent.getDoubleExtra("points", 0);
		// Example: points 12.7 prefills "12" because of the int cast; a missing or zero extra
		// leaves the field as laid out.
		if (points > 0.00) {
			edtBuyCount.setText(String.valueOf((int) points));
		}
		loadingDialog = LoadingDialog.getInstance();
		// The balance shown comes from the locally stored Configuration, not from the server.
		int myJifen = Configuration.getInstance(this).getUserJifen();
		String userAccount = Configuration.getInstance(this).getUserAccount();
		txtMyJifen.setText("可用余额:" + myJifen + "积分");
		txtUserAccount.setText("用户帐号:" + userAccount);

		StakerUtil.setLinedTextView(txtXieyi);
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_service).setOnClickListener(this);
		findViewById(R.id.btn_history).setOnClickListener(this);
		btnPayAli = (Button) findViewById(R.id.btn_pay_ali);
		btnPayAli.setOnClickListener(this);

		btnPayOther = (Button) findViewById(R.id.btn_pay_other);
		btnPayOther.setOnClickListener(this);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		btnAgree.setOnClickListener(this);
		btnTaoBao = (Button) findViewById(R.id.btn_taobao);
		btnTaoBao.setOnClickListener(this);

		txtUserAccount = (TextView) findViewById(R.id.txt_user_name);
		txtMyJifen = (TextView) findViewById(R.id.txt_my_jifen);
		txtXieyi = (TextView) findViewById(R.id.txt_xieyi);
		txtXieyi.setOnClickListener(this);

		edtBuyCount = (EditText) findViewById(R.id.edt_buy_count);
		btn01 = (Button) findViewById(R.id.btn_01);
		btn01.setOnClickListener(this);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn02.setOnClickListener(this);
		btn03 = (Button) findViewById(R.id.btn_03);
		btn03.setOnClickListener(this);
		btn04 = (Button) findViewById(R.id.btn_04);
		btn04.setOnClickListener(this);
	}

	// ----------------------------设置Listener------------------------------

	/**
	 * 各个button的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		case R.id.txt_xieyi:
			JumpActivityUtil.showWebViewActivity(this, "股票赢家协议",
					"http://www.stockapp.example/policy.html", 0);
			break;

		case R.id.btn_01:
			// Presets overwrite whatever the user typed; only the tapped segment gets its press
			// drawable, the others are reset to keep the left, center, right look.
			edtBuyCount.setText("60");
			btn01.setBackgroundResource(R.drawable.left_press);
			btn02.setBackgroundResource(R.drawable.center_unpress);
			btn03.setBackgroundResource(R.drawable.center_unpress);
			btn04.setBackgroundResource(R.drawable.right_unpress);
			break;
		case R.id.btn_02:
			edtBuyCount.setText("100");
			btn01.setBackgroundResource(R.drawable.left_unpress);
			btn02.setBackgroundResource(R.drawable.center_press);
			btn03.setBackgroundResource(R.drawable.center_unpress);
			btn04.setBackgroundResource(R.drawable.right_unpress);
			break;
		case R.id.btn_03:
			edtBuyCount.setText("300");
			btn01.setBackgroundResource(R.drawable.left_unpress);
			btn02.setBackgroundResource(R.drawable.center_unpress);
			btn03.setBackgroundResource(R.drawable.center_press);
			btn04.setBackgroundResource(R.drawable.right_unpress);
			break;
		case R.id.btn_04:
			edtBuyCount.setText("500");
			btn01.setBackgroundResource(R.drawable.left_unpress);
			btn02.setBackgroundResource(R.drawable.center_unpress);
			btn03.setBackgroundResource(R.drawable.center_unpress);
			btn04.setBackgroundResource(R.drawable.right_press);
			break;
		case R.id.txt_service:
			JumpActivityUtil.showServiceActivity(this);
			break;
		case R.id.btn_agree:
			if (isAgree) {
				isAgree = false;
				btnAgree.setBackgroundResource(R.drawable.agree_unpress);
			} else {
				isAgree = true;
				btnAgree.setBackgroundResource(R.drawable.agree_press);
			}
			break;
		case R.id.btn_pay_ali:
			// Each of the payment and navigation buttons first logs an operation code through
			// S_HttpMode before acting.
			S_HttpMode.settingMobileAddUserOpLog(
					RechargeActivity.this.mContext,
					1537);
			MobclickAgent.onEvent(mContext, "click_alipay");
			// Payment only proceeds when the agreement is accepted; otherwise a toast asks the
			// user to accept it.
			if (isAgree)
				startPay();
			else {
				ToastInfo.toastInfo("请先同意股票赢家协议", 0, this);
			}
			break;
		case R.id.btn_pay_other:
			S_HttpMode.settingMobileAddUserOpLog(
					RechargeActivity.this.mContext,
					1538);
			MobclickAgent.onEvent(mContext, "click_other_pay");
			String currentHost = "api.stockapp.example";
			if ("api.stockapp.example".equals(currentHost)) {
				
				
				// Opens the topic screen for a fixed momentId.
				S_TopicPojo topic = new S_TopicPojo();
				topic.momentId = 726725;
				S_JumpActivityUtil.showS_TopicInfoActivityActivity(
						mContext, S_TopicInfoActivity.class,topic,0);
			} else {
				S_ToastUtils.toast("测试环境该帖子不存在", mContext);

			}

			break;
		case R.id.btn_taobao:
			S_HttpMode.settingMobileAddUserOpLog(
					RechargeActivity.this.mContext,
					1539);

			Uri uri = Uri
					.parse("http://shop.stockapp.example/");
			// Hands the shop page to whichever app handles ACTION_VIEW for that URI.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.btn_history:
			S_HttpMode.settingMobileAddUserOpLog(
					RechargeActivity.this.mContext,
					1540);
			S_JumpActivityUtil.showNormalActivity(RechargeActivity.this.mContext, S_PointsHistoryActivity.class);
			break;
		default:
			break;
		}
	}

	// ------------------------点击Button事件-----------------------------------

	private void startPay() {
		// Empty or non-numeric text such as "abc" throws and shows the invalid-amount toast; "0"
		// or "-5" shows the must-be-positive toast; only a positive count reaches getOrderNum.
		try {
			buyCount = Integer.parseInt(edtBuyCount.getText().toString());
			if (buyCount <= 0) {
				ToastInfo.toastInfo("购买数量需大于0", 0, this);
				return;
			}
		} catch (Exception e) {
			ToastInfo.toastInfo("请输入正确的购买数量", 0, this);
			return;
		}
		getOrderNum();
	}

	// 购买支付宝积分
	private void getOrderNum() {
		try {
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			// Requests a new order with an empty JSON object and the user's token; the callbacks
			// below show and hide the loading HUD around the request.
			S_HttpUtils.httpGetInfo("MobileAndroidGenOrder", "{}", token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo.result--==-="
									+ responseInfo.result);
							// Returns early, before any UI work, when the activity context is no
							// longer valid.
							if (!isContextValid(mContext)) {
								return;
							}
							String result;
							// json解析服务端返回的jsonObject
							if (responseInfo.result != null) {
								// Only a SUCCESS return type leads to payment; any other type, or
								// a null result, shows the retry toast.
								if (JsonUtil
										.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
									result = JsonUtil
											.getReturnCode(responseInfo.result);
									try {
										JSONObject obj = new JSONObject(result);

										// The price is buyCount times 0.1 kept to one decimal,
										// e.g. 60 points gives 6.0 and 500 gives 50.0; it goes to
										// PayUtil together with the server's out_trade_no and
										// mHandler, which later receives the payment result.
										double price = NumberUtil
												.keepDecimalDouble(
														buyCount * 0.1f, 1);
										Logg.e("price=" + price);
										// 调起支付宝支付
										PayUtil.getOrderResult(mContext,
												mHandler,
												"充值涨吧" + buyCount + "个积分",
												price,
												obj.optString("out_trade_no"));

										System.out
												.println("orderNum-1=="
														+ obj.optString("out_trade_no")); // 支付宝单号

									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							} else {
								S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);

							}
							// Reached after every branch of the success callback, including a JSON
							// parse error, so the HUD is closed in each case.
							SimpleHUD.dismiss();

						}

						@Override
						public void httpOnStart() {
							SimpleHUD.showLoadingMessage(mContext,
									"Loading...", true);

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {
							// A failed request only closes the HUD; the user gets no message.
							SimpleHUD.dismiss();
						}

					});
		} catch (Exception e) {

		}
	}

	/**
	 * Sends out_trade_no to the validation command with a 25000 ms timeout on a background thread;
	 * the result is null when offline or on any exception, and over treats that as failure and
	 * shows the contact-support toast.
	 */
	private void notityServer(final String orderNum) {
		loadingDialog.showDialogLoading(true, mContext, "正在更新积分数据");
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				if (!FenlelinApplication.getContext().isConnectNet) {
					return null;
				}
				try {
					JSONObject ob = new JSONObject();
					ob.put("out_trade_no", orderNum);
					String json = ob.toString();
					Logg.e("json=" + json);
					String result = PushServerUtil
							.sendRemoteCommand(
									"MobileAndroidValidation",
									json,
									Configuration.getInstance(mContext)
											.getUserToken(), 25000);
					String returnType = JsonUtil.getReturnType(result);
					returnCode = JsonUtil.getReturnCodeJson(result);
					Logg.e("returnCode=" + returnCode);
					return returnType;
				} catch (Exception e) {
					Log.e("staker", "购买商品异常", e);
					return null;
				}
			}

			@Override
			public void over(Object object) {
				String returnType = (String) object;
				if ("SUCCESS".equals(returnType)) {
					ToastInfo.toastInfo("购买成功", 0, mContext);
					int userJifen;
					try {
						// returnCode is parsed as JSON and its "credits" value updates both the
						// label and the stored balance; if parsing fails both stay unchanged,
						// though the success toast has already been shown.
						JSONObject jo = new JSONObject(returnCode); 
						userJifen = jo.getInt("credits");
						txtMyJifen.setText("可用余额:" + userJifen + "积分"); // 更新界面积分
						Configuration.getInstance(mContext).setUserJifen(
								userJifen);
					} catch (Exception e) {

					}
				} else {
					ToastInfo.toastInfo("积分更新失败，请务必联系客服", 0, mContext);
				}
				// The loading dialog is closed in both the success and failure branches.
				loadingDialog.showDialogLoading(false, mContext,
						null);
			}
		});

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread's looper and may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only what == 1 is handled, and its obj is expected to be the raw result String
				// that PayResult parses.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// On success other components are told through the action_pay_success_point
					// broadcast before the screen either shows the goods dialog or goes back.
					ReceiverUtil.sendBroadcast(mContext,
							"action_pay_success_point");

					if (goodsId > 0) {
						S_ModeTools.setPointsTrueDialog(mContext, goodsId);
					} else {
						onBackPressed();
					}
				} else {
					// A pending status only shows a toast: nothing is broadcast and the screen
					// stays open.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(RechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};

}

/*
 * Shows the repayment screen for a single financing contract and sends the repayment. The
 * launching Intent supplies one contract record, which fills the labels and triggers an
 * account-asset query. The asset response shows available cash and pre-fills the amount with the
 * smaller of the outstanding and available figures. The submit button asks for confirmation and
 * then sends MTCmdRepayment. The coupon button opens MTSellCoupon2RepayActivity; on return the
 * contract is queried again with MTCmdLiquidation unless the result reports a successful order.
 * The texts of the serial-number, date-range and stock-code views act as shared state from which
 * each request is built.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.BaseTouchListener;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvevia.ExchCmd;
import norvevia.exch.protocol.MTCmdLiquidation;
import norvevia.exch.protocol.MTCmdRepayment;
import norvevia.exch.protocol.MTCmdTrustAccountAssets;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * The activity is its own click listener and the ExchCallback for every request it sends, so each
 * response comes back to responseExchCallBack, which picks the handling by the command's class.
 */
public class MTRepaymentActivity extends MainActivity implements
		View.OnClickListener, ExchCallback {

	private MTTitleRLayout titleLayout;

	/**
	 * 融资类型
	 */
	private TextView key1Label, stockNameView, stockCodeView;
	/**
	 * 未还金额
	 */
	private TextView key2Label;
	/**
	 * The text may carry a "￥" prefix and commas, as set by the liquidation response, so each
	 * reader strips them before parsing.
	 */
	TextView outstandMoneyView;
	/**
	 * 委托编号
	 */
	private TextView key4Label, serialNoView;
	/**
	 * 融资区间
	 */
	private TextView key5Label, dateRangeView;
	/**
	 * 可用现金
	 */
	TextView availableView;
	/**
	 * 还款金额
	 */
	EditText repayAmountEdit;
	/**
	 * Clicking this button confirms and submits the repayment; it does not log in.
	 */
	private Button loginButton;

	/**
	 * 购买券还
	 */
	private Button buyCouponButton;

	/**
	 * The popup keyboard for repayAmountEdit; onKeyDown checks its window so that Back closes it
	 * first.
	 */
	private PopupHelper keyboardPopup;

	public DialogTool dialogTool;

	/**
	 * 为输入框绑定触摸监听，按下时弹出键盘
	 * 
	 * @param editText
	 *            要弹出窗口的输入框
	 */
	private void bindTouchListener(final EditText editText) {
		// Returning true consumes every touch, so the EditText's own touch handling never runs and
		// only the popup keyboard appears.
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 激发输入框
					editText.requestFocus();
					showKeyboard(editText);
				}
				return true;
			}
		});
	}

	/**
	 * 填充股票信息
	 * 
	 * @param infoMap
	 *            单条融资合约数据
	 */
	private void fillStockInfo(Map infoMap) {
		// A null map leaves every view unchanged. Each missing or empty field shows "--".
		if (infoMap != null) {
			String stockName = (String) infoMap.get("0StkName");
			stockName = TextUtils.isEmpty(stockName) ? "--"
					: stockName;
			stockNameView.setText(stockName);

			String stkCode = (String) infoMap.get("0StkCode");
			stkCode = TextUtils.isEmpty(stkCode) ? "--" : stkCode;
			stockCodeView.setText(stkCode);

			String outstandMoney = (String) infoMap
					.get("1OutstandMoney");
			outstandMoney = TextUtils.isEmpty(outstandMoney) ? "--"
					: outstandMoney;
			outstandMoneyView.setText(outstandMoney);

			String serialNo = (String) infoMap.get("0SerialNo");
			serialNo = TextUtils.isEmpty(serialNo) ? "--" : serialNo;
			serialNoView.setText(serialNo);

			String openDate = (String) infoMap.get("0OpenDate");
			openDate = TextUtils.isEmpty(openDate) ? "--" : openDate;
			String endDate = (String) infoMap.get("0EndDate");
			endDate = TextUtils.isEmpty(endDate) ? "--" : endDate;
			// The joined text "open 至 end" is later split at its first space to recover the open
			// date for both requests.
			dateRangeView.setText(openDate + " 至 " + endDate);
		}
	}

	/**
	 * 是否是数字型
	 */
	private boolean isNumeric(String d) {
		if (d == null)
			return false;
		// matches() tests the whole string, so "1,234.50" passes while "--", "￥5" or "-3" fail.
		String s = "[0-9.,]+";// 可以出现0-9、小数点和逗号
		Pattern p = Pattern.compile(s);
		Matcher m = p.matcher(d);

		return m.matches();
	}

	private double convert2(String arg) {
		// Commas are removed before parsing, so "1,234.50" gives 1234.5; text that is still
		// unparsable throws NumberFormatException.
		String arg1 = arg.replaceAll(",", "");// 去掉逗号
		return Double.valueOf(Double.parseDouble(arg1));
	}

	/**
	 *获取intent传过来的数据
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The screen fills and queries assets only when exactly one record arrives under
			// "rzSingle"; otherwise the views keep their layout defaults.
			LthjArrayList list = bundle.getParcelable("rzSingle");
			if (list != null && list.size() == 1) {
				fillStockInfo((Map) list.get(0));
				queryAssets();
			}
			bundle.clear();
		}
	}

	/**
	 * @param editText
	 *            激发键盘的ETView
	 */
	private void showKeyboard(EditText editText) {
		keyboardPopup.show(editText);
		// A new dismiss listener is attached on each show, so the checks below run every time the
		// keyboard closes.
		keyboardPopup.setOnDismissListener(new disListener(editText));
	}

	/**
	 * popuwindow消失监听
	 */
	class disListener implements PopupWindow.OnDismissListener {

		private EditText editText;

		public disListener(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void onDismiss() {
			// Both texts lose "￥", commas and minus signs before parsing; if either ends up empty
			// or unparsable, nothing is shown.
			String edvalue = repayAmountEdit.getText().toString();
			String availablevalue = availableView.getText().toString();
			edvalue = edvalue.replaceAll("￥", "").replaceAll(",", "");
			availablevalue = availablevalue.replaceAll("￥", "").replaceAll(",",
					"");
			edvalue = edvalue.replaceAll("-", "");
			availablevalue = availablevalue.replaceAll("-", "");
			if (edvalue == null || "".equals(edvalue) || availablevalue == null
					|| "".equals(availablevalue)) {
				return;
			}
			double tmpNumber;
			double editNumber;
			try {
				tmpNumber = Double.parseDouble(availablevalue);
				editNumber = Double.parseDouble(edvalue);
			} catch (NumberFormatException e) {
				return;
			}
			// An amount of zero is cleared from the field, but the checks below still run with
			// 0.0.
			if (editNumber == 0.0) {
				repayAmountEdit.getText().clear();
			} else {
				// A leading zero is normalised through the double: "0050" parses to 50.0 and the
				// field becomes "50.0"; "0.5" stays "0.5".
				if (edvalue.startsWith("0")) {
					repayAmountEdit.setText(editNumber + "");
				}
			}
			// 弹出提示
			int[] location = new int[2];
			// 获得位置
			repayAmountEdit.getLocationOnScreen(location);
			// With available cash "￥1,000.00" and input "1200", 1200 > 1000 gives the over-limit
			// toast. This toast is only a warning and does not stop submission.
			if (editNumber > tmpNumber) {
				dialogTool.showToastAt(MTRepaymentActivity.this, "超出最大可买数量",
						location[0], location[1]);
			} else {
				CharSequence repayMoney = outstandMoneyView.getText();
				if (repayMoney != null) {
					String moneyStr = repayMoney.toString();
					moneyStr = moneyStr.replaceAll("￥", "").replaceAll(",", "");
					if (!TextUtils.isEmpty(edvalue)
							&& isNumeric(moneyStr)) {
						// With outstanding "￥800" and input "300", the toast shows 500.0; any
						// negative remainder is shown as 0.0.
						double number = Double.parseDouble(moneyStr)
								- Double.parseDouble(edvalue);
						dialogTool.showToastAt(MTRepaymentActivity.this,
								"剩余未还金额" + (number < 0 ? 0.0 : number),
								location[0], location[1]);
					}
				}
			}
		}

	}

	/**
	 * Passes every touch to BaseTouchListener; the ACTION_DOWN case adds no handling of its own.
	 */
	class MyTitleLeftBtnTouchListner extends BaseTouchListener {

		public MyTitleLeftBtnTouchListner(Activity activity) {
			super(activity);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				break;
			default:
				break;
			}
			return super.onTouch(v, event);
		}
	}

	/**
	 * 初始化标题
	 */
	private void setupTitle() {
		// 初始化title
		titleLayout.setMainTitleText("还款");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		// A click on the refresh icon reaches onClick, which queries the contract again.
		titleLayout.setRefreshClickListener(this);
	}

	/**
	 *初始化控件
	 */
	private void initViews() {
		// Views are found by resource name and type through getElementID, not by generated R
		// constants.
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		setupTitle();

		key1Label = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_key1", "id"));
		stockNameView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_stockname", "id"));
		stockCodeView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_stockcode", "id"));

		key2Label = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_key2", "id"));
		outstandMoneyView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_value2", "id"));

		key4Label = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_key4", "id"));
		serialNoView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_value4", "id"));

		key5Label = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_key5", "id"));
		dateRangeView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_value5", "id"));

		availableView = (TextView) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_available", "id"));

		repayAmountEdit = (EditText) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_repayamt", "id"));

		// loginbutton
		loginButton = (Button) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_login", "id"));

		buyCouponButton = (Button) findViewById(getElementID(
				"xct_lthj_mt_id_cashcouponsalso_buycoupon2repay", "id"));
		// Must run after repayAmountEdit is looked up, or the listener would be bound to null.
		bindTouchListener(repayAmountEdit);

		buyCouponButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	/**
	 * Sends the amount exactly as typed, commas included, with the serial number and open date
	 * read back from the views. Any exception, including one from prepareCmd or the request, is
	 * only logged.
	 */
	final void submitRepayment() {
		try {
			if (isRepayInputValid()) {
				MTCmdRepayment cmdRepayment = new MTCmdRepayment();
				String money = repayAmountEdit.getText().toString();
				cmdRepayment.setRepayMoney(money);

				cmdRepayment.setEntNo(serialNoView.getText().toString());
				cmdRepayment.setRepayType("1");
				CharSequence date = dateRangeView.getText();
				String s = date.toString();
				// The split is safe here because isRepayInputValid has already required a space in
				// the date text.
				cmdRepayment.setOpenDate(s.split(" ")[0]);

				// The session prepares each command before it is sent.
				TradeSession.getInstance().prepareCmd(cmdRepayment);
				ExchRequester.request(this, cmdRepayment, this,
						ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			TradeLog.log("---MTCashCouponsAlsoActivity-requestData-e=" + e);
		}
	}

	/**
	 *请求融资负债协议 
	 */
	private void submitLiquidation() {
		try {
			if (isLiquidationReady()) {
				MTCmdLiquidation cmdLiquidation = new MTCmdLiquidation();
				cmdLiquidation.setDealType("0");
				CharSequence date = dateRangeView.getText();
				String s = date.toString();
				cmdLiquidation.setOpenDate(s.split(" ")[0]);
				cmdLiquidation.setSerialNo(serialNoView.getText().toString());
				cmdLiquidation.setStkCode(stockCodeView.getText().toString());
				TradeSession.getInstance().prepareCmd(cmdLiquidation);
				ExchRequester.request(this, cmdLiquidation, this,
						ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			TradeLog.log("---mtLiquidationActivity-requestPager1Data-e=" + e);
		}
	}

	/**
	 * Guards the coupon button. A "--" stock code fails the digits-only test, so nothing opens
	 * when no contract was loaded.
	 */
	private boolean isRepayReady() {
		if (outstandMoneyView == null) {
			return false;
		}
		CharSequence outstandMoney = outstandMoneyView.getText();
		if (outstandMoney == null || TextUtils.isEmpty(outstandMoney.toString())) {
			return false;
		}

		if (stockCodeView == null) {
			return false;
		}

		CharSequence stkCode = stockCodeView.getText();
		if (stkCode == null) {
			return false;
		}

		String code = stkCode.toString();
		if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
			return false;
		}

		if (stockNameView == null) {
			return false;
		}

		CharSequence stkName = stockNameView.getText();
		if (stkName == null || TextUtils.isEmpty(stkName.toString())) {
			return false;
		}

		return true;
	}

	/**
	 * Requires a digits-only stock code and a space in the date range, because submitLiquidation
	 * sends both.
	 */
	private boolean isLiquidationReady() {
		if (stockCodeView == null) {
			return false;
		}

		CharSequence stkCode = stockCodeView.getText();
		if (stkCode == null) {
			return false;
		}

		String code = stkCode.toString();
		if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code)) {
			return false;
		}

		if (dateRangeView == null) {
			return false;
		}

		CharSequence openDate = dateRangeView.getText();
		if (openDate == null) {
			return false;
		}

		String s = openDate.toString();
		int index = s.indexOf(" ");

		if (TextUtils.isEmpty(s) || index == -1) {
			return false;
		}

		return true;
	}

	/**
	 * 去购买券还
	 */
	private void openCouponSelect() {
		// Passes the outstanding amount without "￥" (commas kept) as "OutstandAmt" in a
		// one-element list under "cTrade". Request code 100 must match the check in
		// onActivityResult.
		Intent intent = new Intent(this, MTSellCoupon2RepayActivity.class);
		Map<String, String> map = new HashMap<String, String>();
		CharSequence repayMoney = outstandMoneyView.getText();
		String repayString = repayMoney.toString();
		repayString = repayString.replaceAll("￥", "");
		map.put("OutstandAmt", repayString);
		LthjArrayList list = new LthjArrayList();
		list.add(map);

		Bundle bundle = new Bundle();
		bundle.putParcelable("cTrade", list);

		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
	}

	/**
	 * Checks only that the amount is non-empty and that the date range contains a space; its
	 * numeric value is compared with available cash only in the dismiss toast.
	 */
	private boolean isRepayInputValid() {
		if (repayAmountEdit == null) {
			return false;
		}

		Editable inputStr = repayAmountEdit.getText();
		if (inputStr == null || TextUtils.isEmpty(inputStr.toString())) {
			return false;
		}

		if (dateRangeView == null) {
			return false;
		}

		CharSequence openDate = dateRangeView.getText();

		if (openDate == null) {
			return false;
		}

		String s = openDate.toString();
		int index = s.indexOf(" ");

		if (TextUtils.isEmpty(s) || index == -1) {
			return false;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup keyboard and consumes the key; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboardPopup.popupWindow.isShowing()) {
			keyboardPopup.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 查询资产
	 */
	protected void queryAssets() {
		try {
			MTCmdTrustAccountAssets req = new MTCmdTrustAccountAssets();
			TradeSession.getInstance().prepareCmd(req);
			ExchRequester.request(this, req, MTRepaymentActivity.this,
					ShowProgressDialog.AT_START, true);
			// 请求账户资产
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void errorExchCallBack(String errMsg, ExchCmd cmd) {
		// Messages containing "408" are shown in an error popup; all others are shown as a toast.
		if (errMsg.contains("408")) {
			dialogTool.showErrorPopup(this, errMsg,
					(PopupWindow.OnDismissListener) null);
			return;
		}
		dialogTool.showToast(this, errMsg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An "AfterOrderSuccess" option finishes this screen. Any other outcome, including a
		// cancel with no data, queries the contract again.
		if (100 == requestCode) {
			boolean notLiquidation = false;
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String option = bundle.getString("Option");
					if (option != null && "AfterOrderSuccess".equals(option)) {
						notLiquidation = true;
						finish();
					}
				}
			}

			if (!notLiquidation) {
				submitLiquidation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 刷新
		if (titleLayout.getRefreshIcon() == v) {
			submitLiquidation();
		} else {
			if (loginButton == v) {
				// Submission happens only through the confirm button of the detail popup, which
				// closes the popup before sending.
				if (isRepayInputValid()) {
					String message = "是否确定还款" + repayAmountEdit.getText().toString();
					dialogTool.showDetailPopup("取消", "确定", "提示", message, false,
							true, true, null, new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialogTool.dismissPopup();
									submitRepayment();

								}
							}, null);
				}
			} else if (buyCouponButton == v) {
				// A click on any other view is ignored.
				if (isRepayReady()) {
					openCouponSelect();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// dialogTool and keyboardPopup must exist before initViews and readIntentData, and the
		// views must be bound before readIntentData fills them.
		super.onCreate(savedInstanceState);
		dialogTool = new DialogTool(this);
		setContentView(getElementID("xct_lthj_mt_layout_repayment", "layout"));
		keyboardPopup = new PopupHelper(this);
		initViews();
		readIntentData();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		// A successful repayment shows its entrust number; closing that dialog also finishes the
		// activity.
		if (cmd instanceof MTCmdRepayment) {
			// 发送
			// 提示委托成功
			MTCmdRepayment cmdRepayment = (MTCmdRepayment) cmd;
			String entNo = "委托号：" + cmdRepayment.getrEntNo();
			dialogTool.showPositiveDialog(this, "委托成功", entNo, "关闭",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogTool.dismissDialog();
							finish();
						}
					});
		} else if (cmd instanceof MTCmdLiquidation) {
			dialogTool.showMessage(this, "数据更新成功");
			MTCmdLiquidation cmdLiquidation = (MTCmdLiquidation) cmd;
			// In each returned row, every value is a map whose "Value" holds the text. For
			// example, {"0StkCode": {"Value": "600000"}} becomes {"0StkCode": "600000"}. Only the
			// two money fields get a "￥" prefix.
			List rzSingle = new ArrayList();
			List list = cmdLiquidation.getOpenRSList();
			if (list != null) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					Set set = ((Map) list.get(i)).entrySet();
					Iterator it3 = set.iterator();
					Map singleData = new HashMap();
					while (it3.hasNext()) {
						Entry entry = (Entry) it3.next();
						if ("1OutstandMoney".equals(entry.getKey())
								|| "0Income".equals(entry.getKey())) {
							singleData.put(entry.getKey(), "￥"
									+ (String) ((Map) entry.getValue())
											.get("Value"));
						} else {
							singleData.put(entry.getKey(),
									((Map) entry.getValue()).get("Value"));
						}
					}
					rzSingle.add(singleData);
				}
			}
			// Exactly one row is expected. Any other count only prints a ProtocolException and
			// leaves the views as they were.
			if (rzSingle.size() == 1) {
				fillStockInfo((Map) rzSingle.get(0));
				queryAssets();
			} else {
				try {
					throw new ProtocolException("单条融资合约协议错误");
				} catch (ProtocolException e) {
					e.printStackTrace();
				}
			}

		} else if (cmd instanceof MTCmdTrustAccountAssets) {
			MTCmdTrustAccountAssets cmdTrustAccountAssets = (MTCmdTrustAccountAssets) cmd;
			// A nonzero result code is routed to the error callback, and the views stay unchanged.
			if ( cmdTrustAccountAssets.resCode != 0) {
				errorExchCallBack(cmdTrustAccountAssets.m_strErrMsg,
						cmdTrustAccountAssets);
			} else {
				dialogTool.showMessage(this, "数据更新成功");
				if (cmdTrustAccountAssets.getCash() != null) {
					// The "￥" prefix is stripped again just below before comparing.
					availableView.setText("￥"+cmdTrustAccountAssets.getCash());
				} else {
					availableView.setText("--");
				}
				String outString = "";
				String avaString = "";
				// -1.0 marks a value that could not be parsed; isNumeric rejects "-", so a real
				// amount can never equal it.
				double outM = -1.0;
				double avaM = -1.0;

				if (outstandMoneyView.getText() != null) {
					outString = outstandMoneyView.getText().toString();
					outString = outString.replaceAll("￥", "");
					if (isNumeric(outString)) {
						outM = convert2(outString);
					} else {
						outString = "";
						outM = -1.0;
					}

				}
				if (availableView.getText() != null) {
					avaString = availableView.getText().toString();

					avaString = avaString.replaceAll("￥", "");
					if (isNumeric(avaString)) {
						avaM = convert2(avaString);
					} else {
						avaString = "";
						avaM = -1.0;
					}
					
				}
				// With outstanding "￥800.00" and available "￥1,000.00", 1000 >= 800 fills
				// "800.00". With available "￥500" it fills "500". A "--" on either side clears the
				// field.
				if (outM == -1.0 || avaM == -1.0) {
					repayAmountEdit.setText("");
				} else {
					if (avaM >= outM) {
						repayAmountEdit.setText(outString);
					} else {
						repayAmountEdit.setText(avaString);
					}
				}

			}
		}
	}

	@Override
	public void updateUI(Context pluginContext) {
		// Applies the title background drawable, taken from the skin manager's base context.
		setElementSkin(
				SkinManagerObservable.getInstance().getBaseContext(),
				titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
}

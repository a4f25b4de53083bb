/*
 * Edits an existing cash flow record passed in the intent extra "cash" and sends it back to the
 * server command "MobileModifyCashflow". init() fills the date, amount, total assets, remark and
 * the invest/redeem button state from the record. doSaveCashFlow() sets the record's status and
 * remark, then updateCashFlow() builds JSON with getCashFlowJson(), which reads the cashflowType
 * field set by setCashflowType() rather than the record's own type. A "SUCCESS" return type closes
 * the screen and anything else shows a failure toast, while isRequesting blocks a second save
 * during a pending one.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.datepicker.DatePickerView;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

/**
 * 修改现金流
 * 
 * 
 */
public class EditCashFlowActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView txtDate;
	private TextView txtMoney;
	private TextView txtTotalAssets;
	private Button btnInvest;
	private Button btnGain;
	private EditText edtRemark;
 
	/**
	 * Holds 1 or 2. getCashFlowJson() maps 2 to "CASHOUT" and anything else to "CASHIN".
	 */
	private int cashflowType = 1;
	/**
	 * Record from the intent, changed in place by doSaveCashFlow() before it is sent.
	 */
	private CashFlowPojo cashEdit;
	private LoadingDialog loadingDialog;
	private DatePickerView mDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_cashflow);
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				// isRequesting is true while getViews() runs, so no save can start then. init()
				// runs only in over(), after the views are assigned.
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object res) {
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
 
		txtDate = (TextView) findViewById(R.id.txt_date);

		btnInvest = (Button) findViewById(R.id.btn_invest);
		btnGain = (Button) findViewById(R.id.btn_gain);
		btnInvest.setOnClickListener(this);
		btnGain.setOnClickListener(this);

		txtMoney = (TextView) findViewById(R.id.txt_money);

		edtRemark = (EditText) findViewById(R.id.edt_remark);
 
		txtTotalAssets = (TextView) findViewById(R.id.txt_total_assets);
	}

	private void init() {
		loadingDialog = LoadingDialog.getInstance();
		mDatePicker = new DatePickerView(EditCashFlowActivity.this);
		// Requires the "cash" extra. Without it cashEdit is null and the next line throws.
		cashEdit = (CashFlowPojo) getIntent()
				.getSerializableExtra("cash");
		setCashflowType(cashEdit.cashFlowType); // 投资或赎回
		if (cashEdit.remarks != null) {
			edtRemark.setText(cashEdit.remarks);
		}
		txtMoney.setText(NumberUtil.keepDecimalString(cashEdit.amount, 2));
		txtTotalAssets.setText(NumberUtil.keepDecimalString(cashEdit.totalAssets, 2));
		// Shows the first ten characters of happenDate, and a null or shorter string throws here.
		txtDate.setText(cashEdit.happenDate.substring(0, 10));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_save:
			doSaveCashFlow();
			break;
		}
	}

	/**
	 * Any type other than 1 is treated as 2, e.g. type 3 highlights the gain button and is later
	 * sent as "CASHOUT".
	 */
	private void setCashflowType(int type) {
		if (type == 1) {
			btnGain.setBackgroundResource(R.drawable.selector_choose_right_black);
			btnInvest.setBackgroundResource(R.drawable.single_btn_left_press);
			cashflowType = 1;
		} else {
			btnInvest.setBackgroundResource(R.drawable.selector_choose_left_black);
			btnGain.setBackgroundResource(R.drawable.single_btn_right_press);
			cashflowType = 2;
		}
	}

	/**
	 * 保存现金流
	 */
	private void doSaveCashFlow() {
		// Only status and remark change here. Amount, date and total assets are sent as loaded.
		cashEdit.status=1;
		cashEdit.remarks = edtRemark.getText().toString();
		updateCashFlow(cashEdit);
	}

	private boolean isRequesting = false;

	/**
	 * 修改现金流
	 *  
	 */
	private void updateCashFlow(final CashFlowPojo cash) {
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, EditCashFlowActivity.this,
					null);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					// Stays null if building, sending or reading the result throws. over() then
					// shows the failure toast, because "SUCCESS".equals(null) is false.
					String returnType = null;
					try {
						String stringJson = getCashFlowJson(cash);
						String token = Configuration.getInstance(mContext)
								.getUserToken();
						String result = PushServerUtil.sendRemoteCommand(
								"MobileModifyCashflow", stringJson, token,
								10000);
						Logg.e("result=" + result);
						returnType = JsonUtil.getReturnType(result);
						if (returnType.equals("SUCCESS")) {
						}
					} catch (Exception e) {
					}
					return returnType;
				}

				@Override
				public void over(Object res) {
					String returnType = (String) res;
					// The dialog and flag are reset before acting on the result, so a failed save
					// can be retried.
					loadingDialog.showDialogLoading(false, mContext, null);
					isRequesting = false;
					if ("SUCCESS".equals(returnType)) {
						onBackPressed();
					} else {
						ToastInfo.toastInfo("修改现金流失败!", 0, mContext);
					}
				}
			});
		}
	}

	private String getCashFlowJson(CashFlowPojo cash) {
		// Returned as "" if any put throws, and that empty string is then sent as the command
		// body.
		String result = "";
		try {
			JSONObject messageObj = new JSONObject();
			messageObj.put("currency", "RMB");
			messageObj.put("amount", cash.amount);
			if (cashflowType == 2) {
				messageObj.put("type", "CASHOUT");
			} else {
				messageObj.put("type", "CASHIN");
			}
			messageObj.put("happen_date", cash.happenDate);
			messageObj.put("remarks", cash.remarks);
			messageObj.put("total_assets", cash.totalAssets);
			messageObj.put("source", "INPUT");
			messageObj.put("cf_id", cash.cfId);
			messageObj.put("broker_account_id", cash.brokerAccountId);
			result = messageObj.toString();
		} catch (Exception e) {
		}
		return result;
	}

}

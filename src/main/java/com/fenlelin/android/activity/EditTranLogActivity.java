/*
 * Shows one saved trade record passed in the intent under "tran", lets the user change only its
 * remarks, and sends the whole record back to the server. onCreate runs view lookup and intent
 * reading as an async task, and init then fills the screen, where setTranType picks the labels and
 * hides fee and count rows by trade type. A tap on save copies the remark text into the record,
 * serializes it and sends it with the user token. Success closes the screen and anything else
 * shows a failure toast. The isRequesting flag blocks saving while setup or an earlier save is
 * still in progress.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.datepicker.DatePickerView;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.constants.ConstantInteger.TranType;

public class EditTranLogActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Label views (01) and value views (02) for the price and count figures; the fee rows only
	 * have value views because their labels are never changed here.
	 */
	private TextView txtDealPrice01, txtDealPrice02,txtDealCount02,txtDealCount01,txtCommisionFee02,txtChangeFee02,txtTaxFee02;
	private ImageView imgDealPrice,imgDealCount,imgChangeFee,imgCommisionFee,imgTaxFee;
	/**
	 * Row containers that setTranType hides, together with their icons, when a trade type has no
	 * such figure.
	 */
	private RelativeLayout layoutDealPrice,layoutDealCount,layoutChangeFee,layoutCommisionFee,layoutTaxFee;
	private TextView txtDate,txtSymbolName,txtTranType;
	private EditText edtRemarks;
	private LoadingDialog loadingDialog;
	private DatePickerView mDatePicker;
	private ImageView imgSave;
	private TranLogPojo tran;
	/**
	 * True while views are being looked up or a save is in flight; doSaveTranLog does nothing
	 * while it is set.
	 */
	private boolean isRequesting=false;
	private long id=-1;
	private String sSymbolName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tran_log);
		// View lookup and reading the intent happen in run, and init only in over, so init works
		// on fields that are already filled.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting=true;
				getViews();
				isRequesting=false;
				return null;
			}

			@Override
			public void over(Object result) {
				init();
			}
		});

	}

	private void getViews(){
		txtDealPrice01= (TextView) findViewById(R.id.txt_deal_price01);
		txtDealPrice02= (TextView) findViewById(R.id.txt_deal_price02);
		txtDealCount01= (TextView) findViewById(R.id.txt_deal_count01);
		txtDealCount02= (TextView) findViewById(R.id.txt_deal_count02);
		txtCommisionFee02= (TextView) findViewById(R.id.txt_commission_fee02);
		txtChangeFee02= (TextView) findViewById(R.id.txt_change_fee02);
		txtTaxFee02= (TextView) findViewById(R.id.txt_tax_fee02);
		imgDealPrice= (ImageView) findViewById(R.id.img_deal_price);
		imgDealCount= (ImageView) findViewById(R.id.img_deal_count);
		imgChangeFee= (ImageView) findViewById(R.id.img_change_fee);
		imgCommisionFee= (ImageView) findViewById(R.id.img_commission_fee);
		imgTaxFee= (ImageView) findViewById(R.id.img_tax_fee);
		layoutDealPrice= (RelativeLayout) findViewById(R.id.layout_deal_price);
		layoutDealCount= (RelativeLayout) findViewById(R.id.layout_deal_count);
		layoutChangeFee= (RelativeLayout) findViewById(R.id.layout_change_fee);
		layoutCommisionFee= (RelativeLayout) findViewById(R.id.layout_commission_fee);
		layoutTaxFee= (RelativeLayout) findViewById(R.id.layout_tax_fee);

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_save).setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.txt_date);
		txtSymbolName=(TextView) findViewById(R.id.txt_symbol_name);
		txtTranType=(TextView)findViewById(R.id.txt_trade_type);
		edtRemarks=(EditText) findViewById(R.id.edt_remark);
		// Expects a TranLogPojo under the "tran" extra; its id and name are read at once, before
		// init checks the record.
		tran = (TranLogPojo) getIntent().getSerializableExtra("tran");
		id=tran.tranId;
		sSymbolName=tran.name;
	}

	private void init(){
		loadingDialog=LoadingDialog.getInstance();
		mDatePicker=new DatePickerView(this);
		txtSymbolName.setText(sSymbolName);
		if (tran!=null) {
			// Shows only the first ten characters of the stored date, so happenDate must be at
			// least ten characters long.
			txtDate.setText(tran.happenDate.substring(0,10));
			if (tran.remarks!=null) {
				edtRemarks.setText(tran.remarks);
			}
			// Fees are shown with two decimals and are display only; doSaveTranLog never writes
			// them back into the record.
			txtCommisionFee02.setText(NumberUtil.keepDecimalString(tran.commissionFee, 2));
			txtChangeFee02.setText(NumberUtil.keepDecimalString(tran.changeFee, 2));
			txtTaxFee02.setText(NumberUtil.keepDecimalString(tran.taxFee, 2));
			setTranType(tran.tranType);
		}
	}

	/**
	 * Each known trade type sets its type label and fills the rows it uses: buys and sells show
	 * price and quantity, allotments show dealcost and quantity, dividends show only an amount
	 * from dealcost, and bonus shares show only quantity. Rows a type does not use are hidden with
	 * their icons, and an unknown type leaves the layout's defaults.
	 */
	private void setTranType(int tranType) {
		switch (tranType) {
		case TranType.Type_Buy:
			txtTranType.setText("买入");
			txtDealPrice01.setText("买入价格");
			txtDealCount01.setText("买入数量");
			txtDealPrice02.setText(NumberUtil.keepDecimalString(tran.tranPrice, 2));
			txtDealCount02.setText(tran.quantity+"");
			break;
		case TranType.Type_Sell:
			txtTranType.setText("卖出");
			txtDealPrice01.setText("卖出价格");
			txtDealCount01.setText("卖出数量");
			txtDealPrice02.setText(NumberUtil.keepDecimalString(tran.tranPrice, 2));
			txtDealCount02.setText(tran.quantity+"");
			break;
		case TranType.Type_Dividend:
			txtTranType.setText("分红");
			txtDealPrice01.setText("分红金额");
			imgCommisionFee.setVisibility(View.GONE);
			imgTaxFee.setVisibility(View.GONE);
			imgChangeFee.setVisibility(View.GONE);
			imgDealCount.setVisibility(View.GONE);
			layoutTaxFee.setVisibility(View.GONE);
			layoutCommisionFee.setVisibility(View.GONE);
			layoutDealCount.setVisibility(View.GONE);
			layoutChangeFee.setVisibility(View.GONE);
			// For dividends the price row holds the total amount taken from dealcost, not a unit
			// price.
			txtDealPrice02.setText(NumberUtil.keepDecimalString(tran.dealcost, 2));
			break;
		case TranType.Type_Allot_Buy:
			txtTranType.setText("配股");
			txtDealPrice01.setText("配股交易金额");
			txtDealCount01.setText("配股数量");
			imgCommisionFee.setVisibility(View.GONE);
			imgTaxFee.setVisibility(View.GONE);
			imgChangeFee.setVisibility(View.GONE);
			layoutTaxFee.setVisibility(View.GONE);
			layoutCommisionFee.setVisibility(View.GONE);
			layoutChangeFee.setVisibility(View.GONE);
			txtDealPrice02.setText(NumberUtil.keepDecimalString(tran.dealcost, 2));
			txtDealCount02.setText(tran.quantity+"");
			break;
		case TranType.Type_Bonus_Buy:
			txtTranType.setText("送股");
			txtDealCount01.setText("送股数量");
			imgCommisionFee.setVisibility(View.GONE);
			imgTaxFee.setVisibility(View.GONE);
			imgChangeFee.setVisibility(View.GONE);
			imgDealPrice.setVisibility(View.GONE);
			layoutTaxFee.setVisibility(View.GONE);
			layoutCommisionFee.setVisibility(View.GONE);
			layoutDealPrice.setVisibility(View.GONE);
			layoutChangeFee.setVisibility(View.GONE);
			txtDealCount02.setText(tran.quantity+"");
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_save:
			doSaveTranLog();
			break;
		// Hands txtDate to the picker, preset to its current text, with "-" as the date separator.
		case R.id.layout_date:
			mDatePicker.setHandler(txtDate);
			mDatePicker.setTitleLable("请选择交易时间");
			mDatePicker.setSplite("-");
			mDatePicker.setDate(txtDate.getText().toString());
			mDatePicker.showDialog();
			break;
		}

	}

	/**
	 * Skipped while isRequesting is set, so a double tap sends only one request.
	 */
	private void doSaveTranLog(){
		if(!isRequesting){
			// Only the remarks are taken from the screen; every other field goes out as it came
			// in.
			tran.remarks=edtRemarks.getText().toString();
			loadingDialog.showDialogLoading(true, this,null);
			isRequesting=true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result=null;
					try {
						String json = JsonString.getATranJsonByPositon(tran);
						// Sends the update command with the record JSON and the stored user token,
						// and getReturnType reduces the reply to a status string.
						String re = PushServerUtil.sendRemoteCommand("MobileUserUpdateTransNew", json, Configuration.getInstance(mContext).getUserToken(),10000);
						Logg.e("result="+re);
						result=JsonUtil.getReturnType(re);
						if(result.equals("SUCCESS")){


						}
					} catch (Exception e) {
						// Any failure, including a null status that makes equals throw, ends as
						// null so over shows the failure toast.
						result=null;
					}
					return result;
				}

				@Override
				public void over(Object re) {
					String result=(String) re;
					loadingDialog.showDialogLoading(false, mContext,null);
					isRequesting=false;
					// Calling equals on the constant keeps a null result on the failure path
					// instead of throwing.
					if ("SUCCESS".equals(result)) {

						onBackPressed();
					}else{
						ToastInfo.toastInfo( "修改日志失败", 0, mContext);
					}
				}
			});
		}
	}
}

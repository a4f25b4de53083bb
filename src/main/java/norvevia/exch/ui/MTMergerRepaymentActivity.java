/*
 * Drives a repayment screen: onCreate builds the views, takes the financed amount from a one-entry
 * "merger" list in the launching intent, then asks for trust-account assets. Replies arrive in
 * responseExchCallBack, which shows the available cash and pre-fills the repayment field with the
 * smaller of the financed amount and that cash. Touching the amount field opens a popup input, and
 * closing it checks the typed amount against the cash and toasts what would remain unpaid. The
 * refresh button and a return from the buy-coupon screen request the liquidation figures again,
 * and a confirmed repayment sends an MTCmdRepayment.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.BaseTouchListener;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.HashMap;
import java.util.Map;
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

public class MTMergerRepaymentActivity extends MainActivity implements OnClickListener, ExchCallback{
	
	/**
	 * Shared popup input: setupPopup opens it for the amount field and onKeyDown closes it on
	 * back.
	 */
	private PopupHelper popupHelper;
	
	private MTTitleRLayout titleLayout;
	private TextView  keyText;
	/**
	 * Package-private, like repayAmountEdit, because the static disListener reads them through its
	 * activity reference; valueText shows the financed amount and availableText the available
	 * cash, both with a currency sign once set from a reply.
	 */
	TextView valueText, availableText;
	EditText repayAmountEdit ;
	private Button repayButton;
	private Button buyCouponButton;
	/**
	 * Public so disListener can show its toasts through the activity reference; it is created
	 * first in onCreate.
	 */
	public DialogTool dialogTool;
	
	
	/**
	 * 为还款金额输入框绑定touch事件处理listener
	 */
	private void bindListenerToViews(){
		// Returning true consumes every touch, so the EditText's own touch handling is skipped; on
		// ACTION_DOWN the field takes focus and the popup opens for it.
		repayAmountEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						repayAmountEdit.requestFocus();
						setupPopup(repayAmountEdit);
						break;
				}
				return true;
			}
		});
	}
	
	/**
	 * 显示融资金额
	 */
	private void showFinMoney(Map map){
		// A null map leaves the current text unchanged; a missing or empty FinMoney shows "--".
		if(map != null){
			String finMoney = (String)map.get("FinMoney");
			if(TextUtils.isEmpty(finMoney)){
				finMoney = "--";
			}
			valueText.setText(finMoney);
		}
	}
	
	private boolean isValidAmount(String amount){
		if(amount == null){
			return false;
		}
		// Accepts only digits, dots and commas, so "--", a minus sign or any currency sign fails
		// and the caller leaves its amount unset.
		Pattern pattern = Pattern.compile("[0-9.,]+");
		Matcher matcher = pattern.matcher(amount);
		return matcher.matches();
	}
	
	private double parseAmount(String amount){
		// Commas are dropped before parsing, e.g. "12,345.6" becomes 12345.6.
		return Double.parseDouble(amount.replaceAll(",", ""));
	}
	
	/**
	 * 装载融资额度的数据
	 */
	private void loadMergerData(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle extras = intent.getExtras();
			if(extras != null){
				// Only a list of exactly one entry is used: its map supplies FinMoney and starts
				// the assets request, and any other size leaves the screen without data.
				LthjArrayList list = extras.getParcelable("merger");		
				if(list != null && list.size() == 1){
					showFinMoney((Map)list.get(0));
					requestTrustAssets();
				}
				extras.clear();
			}
		}
	}
	
	private void setupPopup(EditText editText){
		popupHelper.show(editText);
		// A new dismiss listener is attached each time the popup opens, so its checks always run
		// on the field just edited.
		popupHelper.setOnDismissListener(new disListener(this, editText));
	}
	
	private void initTitle(){
		titleLayout.setMainTitleText("还款");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
	}
	
	private void initViews(){
		// The title layout is looked up before initTitle configures it.
		titleLayout = (MTTitleRLayout)findViewById(this.getElementID("xct_lthj_mt_id_title_rlayout", "id"));

		initTitle();
		keyText = (TextView)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_key2", "id"));
		valueText = (TextView)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_value2", "id"));
		availableText = (TextView)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_available", "id"));
		
		repayAmountEdit = (EditText)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_repayamt", "id"));
		repayButton = (Button)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_login", "id"));
		buyCouponButton = (Button)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_buycoupon2repay", "id"));
		
		// 绑定listener
		bindListenerToViews();
		buyCouponButton.setOnClickListener(this);
		repayButton.setOnClickListener(this);
	}

	/**
	 * 发送还款请求
	 */
	final void requestRepayment(){
		
		try {
			
			// Only an empty field stops the request; otherwise the text goes out exactly as typed.
			if(!hasRepayAmount()){
				return;
			}
			
			MTCmdRepayment repayment = new MTCmdRepayment();
			repayment.setRepayMoney(repayAmountEdit.getText().toString());
			repayment.setEntNo("");
			repayment.setRepayType("1");
			
			// The session prepares the command before ExchRequester sends it; this activity is
			// passed as the callback, so the reply comes back through responseExchCallBack or
			// errorExchCallBack.
			TradeSession.getInstance().prepare(repayment);
			
			ExchRequester.request(this, repayment, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---MTCashCouponsAlsoActivity-requestData-e=" + e);
		}
	}
	
	/**
	 * 发送请求，获取融资融券资金的总数
	 */
	private void requestLiquidation(){
		try {
			MTCmdLiquidation mtLiquidation = new MTCmdLiquidation();
			// Deal type "0" with an empty serial number and stock code; the reply is handled in
			// the MTCmdLiquidation branch of responseExchCallBack.
			mtLiquidation.setDealType("0");
			mtLiquidation.setSerialNo("");
			mtLiquidation.setStkCode("");
			TradeSession.getInstance().prepare(mtLiquidation);
			
			ExchRequester.request(this, mtLiquidation, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---mtLiquidationActivity-requestPager1Data-e=" + e);
		}	
	}

	/**
	 * 有没有显示融资额度
	 */
	private boolean hasFinMoney(){
		// True for any text, including the "--" placeholder, so the buy-coupon screen can open
		// with "--" as OutstandAmt.
		if(valueText != null){
			CharSequence resultText = valueText.getText();
			if(resultText != null && !TextUtils.isEmpty(resultText.toString())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 打开买券还款页面
	 */
	private void openSellCouponActivity(){
		Intent sellIntent = new Intent(MTMergerRepaymentActivity.this, MTSellCoupon2RepayActivity.class);
		
		// Sends a one-entry list under "cTrade" with empty stock fields and the financed amount as
		// displayed, currency sign included.
		Map map = new HashMap();
		map.put("StkCode", "");
		map.put("StkName", "");
		map.put("OutstandAmt", valueText.getText().toString());
		
		LthjArrayList list = new LthjArrayList();
		list.add(map);
		
		Bundle extras = new Bundle();
		extras.putParcelable("cTrade", list);
		
		sellIntent.putExtras(extras);
		// Request code 100 is matched in onActivityResult.
		startActivityForResult(sellIntent, 100);
	}
	
	/**
	 * 有没有填写还款金额
	 */
	private boolean hasRepayAmount(){
		if(repayAmountEdit != null){
			Editable editable = repayAmountEdit.getText();
			if(editable != null && !TextUtils.isEmpty(editable.toString())){
				return true;
			}
		}
		return false;
	}
	
	
	

	@Override
	public void errorExchCallBack(String errorString, ExchCmd exchCmd) {
		// Messages containing "408" get an error popup; all others get a toast.
		if(errorString.contains("408")){
			dialogTool.showErrorPopup(this, errorString, null);
		}else{
			dialogTool.showToast(this, errorString);
		}
	}
	
	protected void requestTrustAssets(){
		try {
			MTCmdTrustAccountAssets mtAccount = new MTCmdTrustAccountAssets();
			
			TradeSession.getInstance().prepare(mtAccount);
			
			ExchRequester.request(this, mtAccount, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An "Option" of "AfterOrderSuccess" closes this screen as well; any other return,
		// including one with no data, refreshes the liquidation figures.
		if(100 == requestCode){
			boolean isAfterOrderSuccess = false;
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					String option = bundle.getString("Option");
					if(option != null && "AfterOrderSuccess".equals(option)){
						isAfterOrderSuccess = true;
						finish();
					}
				}
			}
			
			if(!isAfterOrderSuccess){
				requestLiquidation();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 刷新按钮
		if(titleLayout.getRefreshIcon() == v){
			requestLiquidation();
		}else if(repayButton == v){
			// The confirmation dialog appears only when the field has text; its confirm button
			// closes the popup before sending the repayment.
			if(hasRepayAmount()){
				dialogTool.showDetailPopup("取消", "确定", "提示", 
						"是否确定还款" + repayAmountEdit.getText().toString(), false, true, true, 
						null, new OnClickListener(){
							@Override
							public void onClick(View v) {
								dialogTool.dismissPopup();
								requestRepayment();
							}
						}, 
						null);
			}
		}else if(buyCouponButton == v){
			if(hasFinMoney()){
				openSellCouponActivity();
			}
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request can call back, because both callbacks and disListener use it.
		this.dialogTool = new DialogTool(this);
		setContentView(this.getElementID("xct_lthj_mt_layout_mergerrepayment", "layout"));
		
		popupHelper = new PopupHelper(this);
		
		initViews();
		// Runs after initViews because showFinMoney writes into valueText.
		loadMergerData();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first closes an open popup and is consumed; otherwise the default handling
			// runs.
			if(popupHelper.popupWindow.isShowing()){
				popupHelper.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理请求返回的数据
	 */
	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		if(exchCmd instanceof MTCmdRepayment){
			//委托提交成功
			final MTCmdRepayment repay = (MTCmdRepayment)exchCmd;
			// Shows the entrust number from the reply; closing the dialog also closes the screen.
			dialogTool.showPositiveDialog(this, "委托成功", "委托号："+repay.getrEntNo(), "关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialogTool.dismissDialog();
					finish();
				}
			});
		}else if(exchCmd instanceof MTCmdLiquidation){
			// 处理返回的资金情况
			final MTCmdLiquidation liquidation = (MTCmdLiquidation)exchCmd;
			// A nonzero resCode passes the server message to errorExchCallBack and leaves the
			// shown values as they were.
			if(exchCmd.resCode != 0){
				this.errorExchCallBack(exchCmd.m_strErrMsg, exchCmd);
				return ;
			}
			dialogTool.showMessage(this, "数据更新成功");
			Map map = new HashMap();
			// The yen sign added here is stripped again before parsing in the assets branch and in
			// disListener.
			map.put("FinMoney", "￥" + liquidation.getFinMoney());
			map.put("FinIncome", "￥" + liquidation.getFinIncome());
			showFinMoney(map);
		}else if(exchCmd instanceof MTCmdTrustAccountAssets){
			// 处理返回的资产明细
			final MTCmdTrustAccountAssets accountAssets = (MTCmdTrustAccountAssets)exchCmd;
			
			if(accountAssets.resCode != 0){
				this.errorExchCallBack(accountAssets.m_strErrMsg, exchCmd);
				return ;
			}
			dialogTool.showMessage(this, "数据更新成功");
			// 可用
			if(accountAssets.getCash() != null){
				availableText.setText("￥" + accountAssets.getCash());
			}else{
				availableText.setText("--");
			}
			
			// 获得融资融券资金总数
			CharSequence finmoney = valueText.getText();
			// -1 marks an amount that could not be read from its text.
			double fm = -1;
			double canUse = -1;
			String fStr = "";
			String canStr = "";
			
			if(finmoney != null){
				String moneyStr = finmoney.toString().replaceAll("￥", "");
				if(isValidAmount(moneyStr)){
					fm = parseAmount(moneyStr);
					fStr = moneyStr;
				}
			}
			
			CharSequence canUseMoney = availableText.getText();
			if(canUseMoney != null){
				String canStrNeedParse = canUseMoney.toString().replaceAll("￥", "");
				if(isValidAmount(canStrNeedParse)){
					canUse = parseAmount(canStrNeedParse);
					canStr = canStrNeedParse;
				}
			}
			// If either text can't be read the field is cleared; otherwise it gets the smaller
			// amount as displayed, e.g. financed "1,200.00" and cash "800.50" give "800.50", and
			// equal amounts take the financed text.
			if(fm == -1 || canUse == -1){
				repayAmountEdit.setText("");
			}else{	
				if(canUse >= fm){
					repayAmountEdit.setText(fStr);
				}else{
					repayAmountEdit.setText(canStr);
				}
			}
		}
		
	}

	@Override
	public void updateUI(Context baseContext) {
		setElementSkin(SkinManagerObservable.getInstance().getBaseContext(), titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}


	/**
	 * Both cases only break, so every touch goes to BaseTouchListener unchanged.
	 */
	static class MyTitleLeftBtnTouchListner extends BaseTouchListener{
		final MTMergerRepaymentActivity activity;

		public MyTitleLeftBtnTouchListner(MTMergerRepaymentActivity activity, Activity context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					break;
				}

				case MotionEvent.ACTION_UP:
					break;
			}

			return super.onTouch(view, event);
		}
	}

	/**
	 * Runs when the amount popup closes and checks the typed amount against available cash, then
	 * reports how much of the financed amount would remain.
	 */
	static class disListener implements PopupWindow.OnDismissListener{

		final MTMergerRepaymentActivity activity;
		private EditText editText;

		public disListener(MTMergerRepaymentActivity activity, EditText editText){
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onDismiss() {
			String moneyStr = activity.repayAmountEdit.getText().toString();
			String canUseStr = activity.availableText.getText().toString();
			// 去掉￥字符和逗号
			moneyStr = moneyStr.replaceAll("￥", "").replaceAll(",", "");
			canUseStr = canUseStr.replaceAll("￥", "").replaceAll(",", "");
			// 去掉负号
			moneyStr = moneyStr.replaceAll("-", "");
			canUseStr = canUseStr.replaceAll("-", "");

			// This check needs text in both fields. Text that is no number, such as a lone ".", is
			// left as it is.
			if(moneyStr != null && !"".equals(moneyStr) && canUseStr != null && !"".equals(canUseStr)){

				double canUse;
				double repay;
				try{
					canUse = Double.parseDouble(canUseStr);
					repay = Double.parseDouble(moneyStr);
				}catch(NumberFormatException e){
					return;
				}

				// Zero clears the field; a leading zero is rewritten through the double's text,
				// e.g. "0050" becomes "50.0", while "0.5" stays "0.5".
				if(repay == 0){
					activity.repayAmountEdit.getText().clear();
				}else if(moneyStr.startsWith("0")){
					activity.repayAmountEdit.setText(repay + "");
				}

				// Both toasts are placed at the field's position on screen.
				int[] location = new int[2];
				activity.repayAmountEdit.getLocationOnScreen(location);

				if(repay > canUse){
					activity.dialogTool.showToastAt(activity, "超出最大可买数量", location[0], location[1]);
				}else{
					CharSequence resultText = activity.valueText.getText();
					if(resultText != null){
						String nextWantRepayStr = resultText.toString().replaceAll("￥", "").replaceAll(",", "");
						if(!TextUtils.isEmpty(moneyStr) && !TextUtils.isEmpty(nextWantRepayStr)){
							double nextWantRepay;
							try{
								nextWantRepay = Double.parseDouble(nextWantRepayStr);
							}catch(NumberFormatException e){
								// Placeholder text, no amount to show
								return;
							}
							// Remaining is the financed amount minus the typed amount, floored at
							// 0, e.g. 1200 − 800.5 gives 399.5, and 500 − 800 gives 0.0.
							double stillReamin = nextWantRepay - Double.parseDouble(moneyStr);
							stillReamin = stillReamin < 0 ? 0 : stillReamin;
							activity.dialogTool.showToastAt(activity, "剩余未还金额" + stillReamin, location[0], location[1]);
						}
					}
				}
			}
		}
	}
}

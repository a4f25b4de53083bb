/*
 * Shows one stock's outstanding and repayable share counts and lets the user submit a repay
 * quantity, reload the row, or open MTBuyCoupon2RepayActivity. The flow runs onCreate, then
 * readIntentExtras, fillStockInfo and queryPosition, then responseExchCallBack, which fills the
 * available count and pre-fills the repay box. Each request first sets its command as
 * TradeSession's current command and then goes through ExchRequester with this activity as
 * callback. The answer comes back in responseExchCallBack, which tells commands apart by type, or
 * in errorExchCallBack. The view fields are shared with the inner dismiss listener, which checks
 * typed input against the values already on screen.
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
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.BaseTouchListener;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.MTCmdCashCouponsAlso;
import norvevia.exch.protocol.MTCmdLiquidation;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

public class MTCashCouponsAlsoActivity extends MainActivity implements OnClickListener, ExchCallback {

    private MTTitleRLayout titleLayout;
    private TextView key1Label;
    private TextView stockNameView;
    private TextView stockCodeView;
    /**
     * Created in onCreate before any view or request exists, so every handler below can use it.
     */
    public DialogTool dialogTool;
    private TextView key2Label;
    TextView outstandAmtView;
    TextView availableView;
    EditText repayAmtEdit;
    private Button loginButton;
    private Button buyCouponButton;
    /**
     * Created in onCreate before initViews, because both the touch handler and onKeyDown
     * dereference it.
     */
    private PopupHelper popupHelper;

    /**
     * Runs each time the input popup closes and checks the typed repay amount against the
     * on-screen counts, answering with a toast placed at the edit box; it reads repayAmtEdit
     * directly rather than its stored editText.
     */
    class disListener implements OnDismissListener{
		private EditText editText;

		public disListener(EditText editText) {
			super();
			this.editText = editText;
		}
		@Override
		public void onDismiss() {
			String repayAmt = repayAmtEdit.getText().toString();//还券数量
			String enAmt = availableView.getText().toString();//可还券数量
			
			// Commas and minus signs are stripped so formatted text parses, e.g. "-1,200" becomes
			// "1200".
			repayAmt = repayAmt.replaceAll(",", "");
			enAmt = enAmt.replaceAll(",", "");
			repayAmt = repayAmt.replaceAll("-", "");
			enAmt = enAmt.replaceAll("-", "");
			
			if(repayAmt == null || "".equals(repayAmt) || enAmt == null || "".equals(enAmt)) return;
			
			double maxCoupon;
			double maxRepayCoupon;
			// Unparseable text ends the check silently, with no toast.
			try{
				maxCoupon = Double.parseDouble(enAmt);//可还券数量
				maxRepayCoupon = Double.parseDouble(repayAmt);//还券数量
			}catch(NumberFormatException e){
				return;
			}
			// A zero amount empties the field; a leading zero such as "0500" makes the field be
			// rewritten from the parsed double.
			if(maxRepayCoupon == 0){
				repayAmtEdit.getText().clear();
			}else if(repayAmt.startsWith("0")){
				repayAmtEdit.setText(maxRepayCoupon+"");
			}
			
			int[] location = new int[2];
			repayAmtEdit.getLocationOnScreen(location);
			// The decimal test uses the stripped input string, not the rewritten field, and takes
			// priority over the range check.
			if(repayAmt.contains(".")){
				dialogTool.showToastAt(MTCashCouponsAlsoActivity.this, "股票数量不能包含小数点", location[0], location[1]);
			}else if(maxRepayCoupon>maxCoupon){
				dialogTool.showToastAt(MTCashCouponsAlsoActivity.this, "超出最大可买数量", location[0], location[1]);
			}else{
			
				//输入还券数量后显示剩余未还数量Toast
				CharSequence charSequence = outstandAmtView.getText();
				if(charSequence != null){
					String outstadStr = charSequence.toString();
					// The "--" placeholder set by fillStockInfo becomes empty once "-" is removed,
					// so the isEmpty test below skips the toast instead of failing in parseDouble.
					outstadStr = outstadStr.replaceAll("股", "");
					outstadStr = outstadStr.replaceAll(",", "");
					outstadStr = outstadStr.replaceAll("-", "");
					if(!TextUtils.isEmpty(repayAmt) && !TextUtils.isEmpty(outstadStr)){
						double outstadAmt = Double.parseDouble(outstadStr);//未还数量
						double repayAmount = Double.parseDouble(repayAmt);//还券数量
						// Example: outstanding "1,000股" gives 1000, repay 300 gives a remaining
						// 700; a repay larger than outstanding is floored at 0.
						double langYiHuanAmt = outstadAmt - repayAmount;//剩余未还数量
						if(langYiHuanAmt < 0){
							langYiHuanAmt = 0;
						}
						// Pattern "0" prints no fraction digits, so the remainder is shown rounded
						// to a whole number.
						DecimalFormat df = new DecimalFormat("0");//格式化为整数
						String toastOfTip = "剩余未还数量" + df.format(langYiHuanAmt);
						dialogTool.showToastAt(MTCashCouponsAlsoActivity.this, toastOfTip, location[0], location[1]);
					}
				}
			}
			
		}
		
    	
    }

    class MyTitleLeftBtnTouchListner extends BaseTouchListener
    {
        public MyTitleLeftBtnTouchListner(Activity activity)
        {
            super(activity);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();
            switch (action)
            {
            // Every action, including down (0) and up (1), goes to the base listener.
            case 0:
            case 1:
            default:
                return super.onTouch(v, event);

            }
        }
    }

    
    
	/**
	 * On each touch-down the edit box takes focus and the popup is bound to it; returning true
	 * consumes every touch, so the EditText's own touch handling does not run.
	 */
	private void bindEditTouch(final EditText editText) {
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// set focused
					editText.requestFocus();
                    // set listener
					setupPopup(editText);
                }
                return true;
            }
        });
    }
	/**
	 * A null map is ignored; each empty value shows "--", values are cast to String, and "股" is
	 * removed from the outstanding amount so later numeric parsing sees only digits and commas.
	 */
	private void fillStockInfo(Map stock) {
		if (stock != null) {
			// 股票名称
			String value = (String) stock.get("0StkName");
			if (TextUtils.isEmpty(value)) {
				value = "--";
			}
			stockNameView.setText(value);
			// Stock Code
			value = (String) stock.get("0StkCode");
			if (TextUtils.isEmpty(value)) {
				value = "--";
			}
			stockCodeView.setText(value);
			// 未还数量
			value = (String) stock.get("2OutstandAmt");
			if (TextUtils.isEmpty(value)) {
				value = "--";
			}
			value = value.replaceAll("股", "");
			outstandAmtView.setText(value);
		}

	}
	/**
	 * The whole string must be one or more digits or commas: "1,200" matches, while "", "--" and
	 * "12.5" do not.
	 */
	private boolean isNumberWithCommas(String number) {
		if( null == number )
			return false;
		Pattern pattern = Pattern.compile("[0-9,]+"); 
		Matcher m = pattern.matcher(number);
		return m.matches();
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if the text is not a valid int once commas are
	 * gone, e.g. "1,200" gives 1200.
	 */
	private int parseCount(String countString) {
	       String str = countString.replaceAll(",", "");
	       int count = Integer.parseInt(str);
	       return count;
	   }
    /**
     * 初始化数据
     */
    private void readIntentExtras() {
    	// Only an extra "rqSingle" holding exactly one row fills the views and starts the position
    	// query; otherwise the screen keeps its layout defaults.
    	Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				//有券可还
				LthjArrayList rqSingle = (LthjArrayList) bundle.getParcelable("rqSingle");
				if (null != rqSingle && rqSingle.size() == 1) {
					fillStockInfo((Map) rqSingle.get(0));
					// 请求数据
					queryPosition();
				}
				
				bundle.clear();
			}
		}
    }
    
    /**
     * Each touch replaces the dismiss listener with a new one for the touched box.
     */
    private void setupPopup(EditText editText) {
		popupHelper.bindEditText(editText);
		popupHelper.setOnDismissListener(new disListener(editText));
	}
    /**
     * 初始化tile相关
     */
   private void setupTitleBar(){
   	titleLayout.setMainTitleText("还券");
   	titleLayout.setRefreshVisibility(ImageView.VISIBLE);
   	// A tap on the refresh icon reaches onClick, which reloads the stock row.
   	titleLayout.setRefreshClickListener(this);
     
   }

    private void initViews() {
    	// titleLayout must be found before setupTitleBar configures it.
    	titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
    	setupTitleBar();
        key1Label = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_key1", "id"));
        stockNameView = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_stockname", "id"));
        stockCodeView = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_stockcode", "id"));
        key2Label = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_key2", "id"));
        outstandAmtView = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_value2", "id"));
        availableView = (TextView) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_available", "id"));
        repayAmtEdit = (EditText)findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_repayamt", "id"));
        loginButton = (Button) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_login", "id"));
        buyCouponButton = (Button) findViewById(getElementID("xct_lthj_mt_id_cashcouponsalso_buycoupon2repay", "id"));
        bindEditTouch(repayAmtEdit);
        buyCouponButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }
    
    
  
 	/**
 	 * 用于交易数据交互
 	 */
	final void submitCashCoupon() {
		// Nothing is sent while the repay box is empty; the amount is sent as typed, commas
		// included, and any exception is only logged.
		try {
			if (isRepayAmtFilled()) {
				MTCmdCashCouponsAlso exchCmd = new MTCmdCashCouponsAlso();
				exchCmd.setStkCode(stockCodeView.getText().toString());
				exchCmd.setRepayAmt(repayAmtEdit.getText().toString());
				TradeSession.getInstance().setCurrentCmd(exchCmd);
				ExchRequester.request(this, exchCmd, MTCashCouponsAlsoActivity.this, ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			TradeLog.log("---MTCashCouponsAlsoActivity-requestData-e="+e);
		}

	}
	
    
    private void submitLiquidation() {
		try {
			if (isStockCodeValid()) {
				MTCmdLiquidation exchCmd = new MTCmdLiquidation();
				// Fixed deal type and empty serial number; the reply is handled by the
				// MTCmdLiquidation branch of responseExchCallBack.
				exchCmd.setDealType("1");
				exchCmd.setSerialNo("");
				exchCmd.setStkCode(stockCodeView.getText().toString());
				TradeSession.getInstance().setCurrentCmd(exchCmd);
				ExchRequester.request(this, exchCmd, MTCashCouponsAlsoActivity.this, ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			TradeLog.log("---mtLiquidationActivity-requestPager1Data-e="+e);
		}

	}
	/**
	 * 买券还券选取的股票不为空，才进入下一页
	 */
	private boolean isBuyCouponValid(){
		// Requires non-empty outstanding text, a digits-only code and a non-empty name; the "--"
		// placeholders pass the outstanding and name tests but fail the digits-only code test.
		boolean valid = false;
		if (outstandAmtView != null) {
			CharSequence charSequence = outstandAmtView.getText();
			if (charSequence != null) {
				String outstadStr = charSequence.toString();
				if (!TextUtils.isEmpty(outstadStr)) {
					if (stockCodeView != null) {
						charSequence = stockCodeView.getText();
						if (charSequence != null) {
							String stkStr = charSequence.toString();
							if (!TextUtils.isEmpty(stkStr)
									&& TextUtils.isDigitsOnly(stkStr)) {
								if (stockNameView != null) {
									charSequence = stockNameView.getText();
									if (charSequence != null) {
										String stkNameStr = charSequence
												.toString();
										if (!TextUtils.isEmpty(stkNameStr)) {
											valid = true;
										}
									}
								}
							}

						}
					}
				}
			}
		}
		return valid;
	}
	/**
	 * 股票代码不为空 且为数字
	 */
	private boolean isStockCodeValid(){
		// "600000" passes, while "--" and "" fail; the isEmpty test comes first because
		// TextUtils.isDigitsOnly returns true for an empty string.
		boolean valid = false;
		if (stockCodeView != null) {
			CharSequence charSequence = stockCodeView.getText();
			if (charSequence != null) {
				String stkStr = charSequence.toString();
				if (!TextUtils.isEmpty(stkStr)
						&& TextUtils.isDigitsOnly(stkStr)) {
					valid = true;
				}
			}
		}
		return valid;
	}
	/**
	 * 打开买券还券页面
	 */
	private void openBuyCoupon2Repay(){
		// Passes the current row under "cTrade" with the same keys fillStockInfo reads; request
		// code 100 is matched in onActivityResult.
		Intent intent = new Intent(this, MTBuyCoupon2RepayActivity.class);
		Map stockInfo = new HashMap();
		stockInfo.put("0StkCode", stockCodeView.getText().toString());
		stockInfo.put("0StkName", stockNameView.getText().toString());
		stockInfo.put("2OutstandAmt", outstandAmtView.getText().toString().replaceAll("股", ""));
		LthjArrayList list = new LthjArrayList();
		list.add(stockInfo);
		Bundle bundle = new Bundle();
		bundle.putParcelable("cTrade", list);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
	}
	/**
	 * 还券数量不能为空
	 */
	private boolean isRepayAmtFilled(){
		boolean valid = false;
		if (repayAmtEdit != null) {
			Editable editable = repayAmtEdit.getText();
			if (editable != null) {
				String str = editable.toString();
				if (!TextUtils.isEmpty(str)) {
					valid = true;
				}
			}
		}
		return valid;
	}
	/**
	 * 获取可还数量
	 */
	protected void queryPosition() {
	       // The reply fills the available count and pre-fills the repay amount in
	       // responseExchCallBack.
	       try {
	           if (isStockCodeValid())  {
	               CmdQueryPosition exchCmd = new CmdQueryPosition();
	               exchCmd.setType("2");
	               exchCmd.setStockCode(stockCodeView.getText().toString());
	               TradeSession.getInstance().setCurrentCmd(exchCmd);
	               ExchRequester.request(this, exchCmd, MTCashCouponsAlsoActivity.this, ShowProgressDialog.AT_START, true);
	          }
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	   }
	@Override
	public void errorExchCallBack(String message, ExchCmd cmd) {
		// Messages containing "408" go through the three-argument showMessage with a null third
		// argument; all others use the two-argument form.
		if(message.contains("408")){
			dialogTool.showMessage(this, message, null);	
		} else {
			dialogTool.showMessage(this, message);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An "AfterOrderSuccess" option closes this screen; any other return, including no data,
		// reloads the stock row.
		if(100 == requestCode){
			boolean needRequestButton = true;
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					String option = bundle.getString("Option");
					if (null != option && "AfterOrderSuccess".equals(option)) {
						needRequestButton = false;
						finish();
					}
				}
			}
			if(needRequestButton){
				submitLiquidation();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// The source view is identified by reference against the stored title icon and buttons.
		if(titleLayout.getRefreshIcon() == v){
			submitLiquidation();
		}else if(loginButton == v){
			if (isRepayAmtFilled()) {
				// Only the confirm button's listener closes the popup and submits, so cancelling
				// sends nothing.
				dialogTool.showDetailPopup("取消", "确定", "提示", "是否确定还券"+ repayAmtEdit.getText().toString(), false, true, true, null, new OnClickListener() {

							@Override
							public void onClick(View view) {
								dialogTool.dismissPopup();
								submitCashCoupon();
							}
						}, null);
			}
		}else if(buyCouponButton == v){
			if(isBuyCouponValid()){
				openBuyCoupon2Repay();
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogTool = new DialogTool(this);
		setContentView(getElementID("xct_lthj_mt_layout_cashcouponsalso", "layout"));
		popupHelper = new PopupHelper(this);
        // initViews runs before readIntentExtras because fillStockInfo writes into the views it
        // finds.
        initViews();
        readIntentExtras();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			// Back first closes an open input popup and consumes the key; only with no popup
			// showing does normal back handling run.
			if(popupHelper.popupWindow.isShowing()){
				popupHelper.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		if( exchCmd instanceof MTCmdCashCouponsAlso) {//还券Cmd
			MTCmdCashCouponsAlso cashCouponsAlso = (MTCmdCashCouponsAlso) exchCmd;
			// The entrust number from the reply is shown, and closing the dialog also finishes the
			// activity.
			dialogTool.showPositiveDialog(this, "委托成功", "委托号：" + cashCouponsAlso.getEntNo(),
	                "关闭", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialogTool.dismissDialog();
	                    	finish();
	                    }
	                });
		}else if(exchCmd instanceof MTCmdLiquidation){
			dialogTool.showToast(this, "数据更新成功");
			MTCmdLiquidation posCmd = (MTCmdLiquidation) exchCmd;
			
			// Each returned column holds a map whose "Value" entry is kept, e.g. {"0StkCode":
			// {"Value": "600000"}} becomes {"0StkCode": "600000"}.
			List positionList = new ArrayList();
			List openRSList = posCmd.getOpenRSList();
			if(openRSList != null){
				int count = openRSList.size();
				for (int i = 0; i < count; ++i) {
					Map rowData = (Map) openRSList.get(i);
					
					Set rawData = rowData.entrySet();
					Map optimizedRowData = new HashMap();
					for(Iterator it = rawData.iterator(); it.hasNext();) {
						Map.Entry entry = (Map.Entry) it.next();
						Object key = entry.getKey();
						Map vmap = (Map) entry.getValue();
						Object value = vmap.get("Value");
						optimizedRowData.put(key, value);
					}
						
					positionList.add(optimizedRowData);
				}
			}
			
			// Only a single returned row refreshes the screen and starts a new position query;
			// zero or several rows leave the views as they were.
			if(positionList.size() == 1){
				fillStockInfo((Map) positionList.get(0));
				queryPosition();
			}
		}else if( exchCmd instanceof CmdQueryPosition ) {//持仓Cmd
			CmdQueryPosition posCmd = (CmdQueryPosition) exchCmd;
			// A nonzero result code goes to the error handler, and the views stay unchanged.
			if (posCmd.resCode != 0) {
				errorExchCallBack(posCmd.m_strErrMsg, exchCmd);
			}else{
				dialogTool.showToast(this, "数据更新成功");
				// Check validity
		         if (posCmd.m_vecPosRS == null || posCmd.m_vecPosRS.size() == 0) {
		         } else {
		            List m_vecPosRS = posCmd.m_vecPosRS;
		            int count = m_vecPosRS.size();
		            // EnAmt is copied only when exactly one position row comes back; otherwise
		            // availableView keeps its earlier text.
		            if (count == 1) {// 持仓只有一条数据
		               HashMap item = null;
		               item = (HashMap) m_vecPosRS.get(0);
			           if (item.containsKey("EnAmt")) {// 可卖数量
			               CharSequence enAmtString = (CharSequence) item.get("EnAmt");
			               availableView.setText(enAmtString);
		               }
		            }
		         }
		         
		        
		         // -1 marks text that is not digits and commas; the repay box gets the smaller of
		         // outstanding and available, e.g. "1,000" and "800" give "800", and it is cleared
		         // if either count is not numeric.
		         int coupon = -1;
		         String outstandText = null;
		         if(outstandAmtView.getText() != null){
		        	 outstandText = outstandAmtView.getText().toString();
		        	 
		        	 if(isNumberWithCommas(outstandText)){
			        	 coupon = parseCount(outstandText);
			         }
		         }
		         
		         int coupon2 = -1;
		         String availableText = null;
		         if(availableView.getText() != null){
		        	 availableText = availableView.getText().toString();
			         if(isNumberWithCommas(availableText)){
			        	 coupon2 = parseCount(availableText);
			         }
		         }
		        
		         if(coupon != -1 && coupon2 != -1){
		        	 if(coupon2 >= coupon){
		        		 repayAmtEdit.setText(coupon+"");
		        	 }else{
		        		repayAmtEdit.setText(coupon2+"");
		        	 }
		         }else{
		        	 repayAmtEdit.setText("");
		         }
				
			}
		}
	}
	@Override
	public void updateUI(Context context) {
        // Reapplies the title bar background from the current skin; onCreate calls it once after
        // the views exist.
        setElementSkin(SkinManagerObservable.getInstance().getBaseContext(),
                titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
}

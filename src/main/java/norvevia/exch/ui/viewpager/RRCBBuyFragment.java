/*
 * Runs the lending entry page of a view pager: it shows the available amount, a ten-level quote
 * board, the yield and amount inputs, the expected income and fee, and sends the lending order
 * after a confirmation popup. Each request goes through ExchRequester with this fragment as
 * callback, and responseExchCallBack dispatches on the command type. Results reach the views
 * through handlerUI, and a money query always chains into a quote request. Quote polling is a
 * single delayed post on handlerR that each quote response schedules again, gated by autoRefresh,
 * isRunning, popupWindowShowing and whetherOpened. The model's confirmed and autoRefresh flags
 * record user edits so that refreshes stop overwriting the yield and amount inputs.
 */
package norvevia.exch.ui.viewpager;

import static norvevia.skin.MainActivity.getElementID;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.exch.protocol.RRCBCmdQuot;
import norvevia.exch.ui.RRCBBuyActivity;
import norvevia.model.RRCBBuyModel;
import norvevia.myview.LthjPopupWindow;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.share.sina.weibo.AuthDialogListener;
import norvevia.share.sina.weibo.SendActivity;
import norvevia.share.sina.weibo.WeiboHelper;
import norvevia.share.tencent.mm.MMHelper;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 出借(买入)页面fragment, 作为viewpager的子页面
 */
public final class RRCBBuyFragment extends Fragment implements View.OnClickListener, ExchCallback{

	/**
	 * Inflated in onCreateView; initWidgets looks up every widget field below from it.
	 */
	private View rootView;//当前页面的rootView
	//组件
	private LinearLayout pricecut_llayout;//降价按钮
	/**
	 * Steps the amount up by one market step; see the priceadd branch of onClick.
	 */
	private LinearLayout priceadd_llayout;//提价按钮
	private TextView occupancy_unit;//占用资金的单位标签
	private Button submit_btn;//提交订单的按钮
	/**
	 * Amount input, entered in 万 for Shanghai and in yuan otherwise; requestOrder converts this
	 * text into the order quantity.
	 */
	public EditText canlend_etext;//可出借的输入框
	/**
	 * Yield input in percent, sent unchanged as the entrust price.
	 */
	EditText yrate_etext;//年收益率的输入框
	/**
	 * Holds the available amount text written from activity.getAvalibleCap(); a value of "--"
	 * means unknown and blocks the step buttons.
	 */
	public TextView canlend_value;//可出借的值
	private TextView canlend_t_unit, canlend_e_unit;//可出借的单位标签
	/**
	 * Shows model.getMarketPrice() after calculateIncome has stored the formatted income there.
	 */
	TextView income_value;//预期收益的值
	/**
	 * Shows model.getLowerLimit() after calculateIncomeFee has stored the fee there.
	 */
	TextView income_fee;//手续费的值
	private TextView income_key;

	private TextView marketstate_value;//行情状态
	private TextView marketstate_date;//最后刷新时间
	private ImageView marketstate_iview;
	private LinearLayout marketstate_llayout;

	/**
	 * Set only by newInstance and read from onCreate onward, so a fragment built any other way has
	 * no activity for its requests and dialogs.
	 */
	RRCBBuyActivity activity;//页面所属的activity,注意这里必须要指定
	/**
	 * Shared with the activity; its autoRefresh and confirmed flags are separate from this
	 * fragment's autoRefresh field and mark user edits to the amount and yield inputs.
	 */
	RRCBBuyModel model;//自定义的领域模型类 承载此界面的所有数据,包括行情数据
	/**
	 * Supplies the stock code (its subtitle text) for every request and the refresh icon handled
	 * in onClick.
	 */
	RRCBTitleRLayout titleRLayout;//自定义的 承载当前页面的title组件 因为是每个子页面共用

	/**
	 * Shows the toasts, popups and dialogs for every outcome of validation and the exchange.
	 */
	public DialogTool dialogTool = null;//提示对话框管理辅助类
	private PrefStore message;
	/**
	 * Assigned only in showShareDialog.
	 */
	Dialog shareAlert; //分享列表框

	private LinearLayout titleClickLayout;
	/**
	 * Account index passed to fillRequest; codeTextLostFocus recomputes it before each money query
	 * and order.
	 */
	private int shopIndex=0; //用户的当前股东的下标
	/**
	 * Last stock info found by codeTextLostFocus, or null when the session has none for the code.
	 */
	private Map marketInfo; //当前合约的市场信息
	/**
	 * Built as a Thread but only ever posted to handlerR and removed from it, never started, so
	 * its run body executes on the looper that handlerR was created on (the field initializer,
	 * next line).
	 */
	private Thread runnable;

	/**
	 * 键盘操作类
	 */
	PopupHelper keyboardWindow;

	//fivequot
	private LinearLayout fiveQuotRootLLayout;
	/**
	 * Widgets of the occupancy block; showData fills available_key, turnout_key and
	 * occupancy_value.
	 */
	private TextView capitalreturns, available_key, available_value,
			turnout_key, turnout_value, occupancy_key, occupancy_value;
	/**
	 * Row-map keys shared by setBuy5Sell5, which writes rows, adapterFiveQuot, which binds them,
	 * and showData, which reads the price of row 5.
	 */
	String[] fiveQuotKeys = { "name", "price", "amount" };
	/**
	 * Level labels: names[0] is "1" and names[4] is "5".
	 */
	private String[] names = new String[] { "1", "2", "3", "4", "5" };//五档显示的档数
	//静态常量
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String TAG="devuser";
	/**
	 * Created in onCreate. Message 1 follows a money query, 2 follows a quote and 3 asks for the
	 * income and fee to be recomputed after an input change.
	 */
	Handler handlerUI;
	//请求行情刷新
	private Handler handlerR = new Handler();
	/**
	 * True while a poll is queued on handlerR; startRefresh queues only when it is false and
	 * stopRefresh clears it.
	 */
	boolean autoRefresh = false;
	/**
	 * Set by onResume and by the keyboard dismiss listener; cleared by onPause and when the custom
	 * keyboard opens, so polling pauses while the user types.
	 */
	boolean isRunning = false;//当前Fragment是否正在运行页面
	/**
	 * Taken from the market-state text in each quote response; while false, startRefresh schedules
	 * nothing.
	 */
	boolean whetherOpened = true;//标志当前是否开盘 只有开盘的时候才刷新行情否则不动

	/**
	 * @param activity 所属的activity
	 * @param titleRLayout  目前所属的topLayout
	 * @param model 页面数据
	 */
	public static RRCBBuyFragment newInstance(RRCBBuyActivity activity,RRCBTitleRLayout titleRLayout,RRCBBuyModel model){
		// The collaborators go into plain fields and are not kept in fragment arguments, so
		// callers must create the fragment through this factory.
		RRCBBuyFragment fragment=new RRCBBuyFragment();
		//每个fragment需要持有一个activity引用
		fragment.activity=activity;
		fragment.model=model;
		fragment.titleRLayout=titleRLayout;
		return fragment;
	}

	//通用错误返回,自动刷新
	Handler handler2=new Handler(){

		// Every error first cancels polling. A message containing "408" opens a popup and sets
		// popupWindowShowing so polling stays off until that popup is dismissed; any other error
		// shows a toast and restarts polling at once.
		@Override
		public void handleMessage(Message msg) {
			stopRefresh();

			String str=(String) msg.obj;

			TradeLog.log("error:"+str);
			if(str.contains("408")){

				autoRefresh=false;
				popupWindowShowing=true;

		        dialogTool.showErrorPopup(activity,str, new PopupWindow.OnDismissListener() {
		        	public void onDismiss() {
		        		autoRefresh=false;
		        		popupWindowShowing=false;
		        		startRefresh();
		        	}
		        });
			}else{
				dialogTool.showToast(activity,str);
				startRefresh();
			}

		}
	};

	@Override
	public void errorExchCallBack(String msgStr, ExchCmd request) {
		// Sends the text through handler2 so the popup or toast runs on that handler's thread;
		// responseExchCallBack also calls this directly for non-zero result codes.
		Message msg = handler2.obtainMessage();
		msg.obj = msgStr;
		handler2.sendMessage(msg);
	}

	//请求
	/**
	 * 异步请求行情
	 */
	public void requestQuot(){
		// The code comes from the title subtitle, so the quote always follows whichever contract
		// the title currently shows.
		RRCBCmdQuot cmd =  new RRCBCmdQuot();

		cmd.m_strStockCode = titleRLayout.getSubTitle().getText().toString();
		try {
			ExchRequester.request(activity, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询可出借
	 */
	public void requestMaxLoan(){

		try {
			// Runs first so that shopIndex matches the current code before fillRequest copies the
			// account into the command.
			codeTextLostFocus();

			CmdQueryMoney cmd =  new CmdQueryMoney();
			cmd.m_strDepartId = TradeSession.getInstance().departId;
			cmd.m_strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
			TradeSession.getInstance().fillRequest(cmd, shopIndex);

			ExchRequester.request(activity, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户确认后请求委托下单
	 */
	public void requestOrder(){

		try {
			codeTextLostFocus();

			// Builds the lending order from the inputs; if the amount text does not parse as a
			// long, the exception is caught and no request is sent.
			CmdOneEntrust cmd =  new CmdOneEntrust();
			cmd.m_entrustType = "0";
			TradeSession.getInstance().currentStockCode = titleRLayout.getSubTitle().getText().toString();
			cmd.m_bBS_Flag = "S";
			cmd.checkRisk = "0";
			cmd.m_strEntPrice = yrate_etext.getText().toString();

			// Shanghai amounts are in 万: (25/10)*1000 gives 2000, so the integer division drops
			// any part below a step of 10. Shenzhen amounts are in yuan: (5500/1000)*10 gives 50.
			long longValue = Long.parseLong(canlend_etext.getText().toString());

			if(activity.isShangHaiStock()){
				cmd.m_strEntAmount = String.valueOf((longValue/10)*1000);
			}else{
				cmd.m_strEntAmount = String.valueOf((longValue/1000)*10);
			}

			TradeSession.getInstance().fillRequest(cmd, shopIndex);
			ExchRequester.request(activity, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//响应
	@Override
	public void responseExchCallBack(ExchCmd response) {
		// Dispatches on the response's concrete type: a money query updates the available amount,
		// an order shows the result dialog, and a quote rebuilds the board and restarts polling.
		// Any exception is printed and swallowed.
		try {
			if (response instanceof CmdQueryMoney) {
				CmdQueryMoney cmd = (CmdQueryMoney) response;
				if (cmd.resCode == 0) {

					// Only the first money row is read. A missing or empty AvalibleCap leaves
					// maxCap null, which takes the "--" branch below.
					Map emp = (Map) cmd.m_moneyTypeInfo.get(0);
					String maxCap = null;
					if (emp.get("AvalibleCap") != null&&!"".equals(emp.get("AvalibleCap"))){
						maxCap = (String) emp.get("AvalibleCap");
					}
					if(maxCap!=null){
						activity.setFirst(false);
						String canlend="--";
						try{
							float maxCapf = Float.parseFloat(maxCap);
							//上海按万元计, 深圳按元计
							if(activity.isShangHaiStock()){
								// Shanghai truncates to a whole number of 10万 steps before
								// converting to 万: 234567 minus 34567 is 200000, divided by 10000
								// gives "20.0", which the trimming below turns into "20". A parse
								// failure leaves "--".
								canlend=String.valueOf((maxCapf-maxCapf%100000.0f)/10000.0f);
							}else{
								// Shenzhen availability is rounded down to a multiple of 1000
								// yuan. For example, 12345 becomes 12000.
								canlend=String.valueOf((long)(maxCapf-maxCapf%1000.0f));
							}
						}catch(Exception e){

						}

						//去掉小数部分
						int index=canlend.indexOf(".");
						// A dot at index 0 becomes "0"; otherwise everything from the dot on is
						// cut, so "20.0" becomes "20".
						if(index==0){
							canlend="0";
						}else if(index!=-1){
							canlend=canlend.substring(0, index);
						}
						activity.setAvalibleCap(canlend);
					}else{
						activity.setFirst(true);
						activity.setAvalibleCap("--");
					}
				} else {

					activity.setFirst(true);

					errorExchCallBack(cmd.m_strErrMsg, cmd);
				}
				//更新页面
				handlerUI.sendEmptyMessageDelayed(1,500);
			} else if (response instanceof CmdOneEntrust) {
				CmdOneEntrust cmd = (CmdOneEntrust) response;
				codeTextLostFocus();

				switch (cmd.resCode) {
				case 0:
					String orderNum ="";
					orderNum = cmd.m_strEntSerial;

					StringBuffer msg = new StringBuffer();

					msg.append("已经委托成功，预计").append(model.getAmount()).append("到期，收益").append(model.getMarketPrice()).append("。");

					// Polling stays off while the result dialog is open. Confirming clears both
					// model edit flags so the next money response refills the amount with the full
					// available value, then queries the available amount again.
					popupWindowShowing=true;

					stopRefresh();
					dialogTool.showPositiveDialog(activity, "提示", msg.toString(), "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							model.setConfirmed(false);
							model.setAutoRefresh(false);

							popupWindowShowing=false;

							//下单成功手动点"确认",再次查询可出借
							dialogTool.dismissHandlerDialog();
							requestMaxLoan();
						}
					});
					break;
				default:
					errorExchCallBack(cmd.m_strErrMsg, cmd);
					break;
				}
			} else if (response instanceof RRCBCmdQuot) {
				// quotStrs layout as read here: 0-4 lend prices, 5-9 lend amounts, 10-14 borrow
				// prices, 15-19 borrow amounts, then min qty, max qty (shown as the refresh time),
				// limit price (the market-state text) and trade message at 20 to 23.
				stopRefresh();
				SkinManagerObservable.getInstance().getCurrentContext().getResources();
				RRCBCmdQuot cmd=(RRCBCmdQuot) response;
				dialogTool.showMessage(activity, "数据更新成功");

				Vector vector = cmd.quotStrs;

				Message msg = new Message();
				// Cleared before refilling because setBuy5Sell5 only appends, and the board
				// expects exactly ten rows.
				if (model.getHoldings() != null) {
					model.getHoldings().clear();
				} else {
					model.setHoldings(new ArrayList());
				}
				TradeLog.log("---行情----vecDataB="+model.getHoldings().toString());
				setBuy5Sell5(model.getHoldings(),vector);
				model.setMinQty(((String) vector.get(20)));
				model.setMaxQty(((String) vector.get(21)));
				model.setLimitPrice(((String) vector.get(22)));
				//是否开盘
				if(model.getLimitPrice()!=null){
					if(model.getLimitPrice().contains("开盘中")){
						whetherOpened=true;
					}else{
						whetherOpened=false;
					}
				}else{
					whetherOpened=false;
				}
				model.setTradeMessage(((String) vector.get(23)));
				//当前五档信息
				model.setHoldings(model.getHoldings());

				//刷新页面
				handlerUI.sendEmptyMessageDelayed(2,500);

				// Rescheduling here is what keeps polling going: each delayed poll fires once and
				// the next one is queued only when its quote arrives.
				startRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends ten rows: lend levels 5 down to 1 (vector indices 4 down to 0), then borrow levels 1
	 * to 5 (indices 10 to 14), each with the amount at its index plus five. Row 5 is therefore
	 * borrow level 1, which showData uses for the default yield.
	 */
	private void setBuy5Sell5(List m_vecDataB,Vector vector) {
		Map row = new HashMap();
		row.put(fiveQuotKeys[0],"出借"+names[4]);
		row.put(fiveQuotKeys[1],  vector.get(4) );
		row.put(fiveQuotKeys[2], vector.get(9));
		Map row1 = new HashMap();
		row1.put(fiveQuotKeys[0], "出借"+names[3]);
		row1.put(fiveQuotKeys[1],  vector.get(3) );
		row1.put(fiveQuotKeys[2],  vector.get(8) );
		Map row2 = new HashMap();
		row2.put(fiveQuotKeys[0], "出借"+names[2]);
		row2.put(fiveQuotKeys[1],  vector.get(2) );
		row2.put(fiveQuotKeys[2],  vector.get(7) );
		Map row3 = new HashMap();
		row3.put(fiveQuotKeys[0], "出借"+names[1]);
		row3.put(fiveQuotKeys[1],  vector.get(1) );
		row3.put(fiveQuotKeys[2],  vector.get(6) );
		Map row4 = new HashMap();
		row4.put(fiveQuotKeys[0], "出借"+names[0]);
		row4.put(fiveQuotKeys[1],  vector.get(0) );
		row4.put(fiveQuotKeys[2],  vector.get(5) );
		Map row5 = new HashMap();
		row5.put(fiveQuotKeys[0], "借入"+names[0]);
		row5.put(fiveQuotKeys[1],  vector.get(10) );
		row5.put(fiveQuotKeys[2],  vector.get(15) );
		Map row6 = new HashMap();
		row6.put(fiveQuotKeys[0], "借入"+names[1]);
		row6.put(fiveQuotKeys[1],  vector.get(11) );
		row6.put(fiveQuotKeys[2],  vector.get(16) );
		Map row7 = new HashMap();
		row7.put(fiveQuotKeys[0], "借入"+names[2]);
		row7.put(fiveQuotKeys[1],  vector.get(12));
		row7.put(fiveQuotKeys[2],  vector.get(17) );
		Map row8 = new HashMap();
		row8.put(fiveQuotKeys[0], "借入"+names[3]);
		row8.put(fiveQuotKeys[1],  vector.get(13) );
		row8.put(fiveQuotKeys[2],  vector.get(18));
		Map row9 = new HashMap();
		row9.put(fiveQuotKeys[0], "借入"+names[4]);
		row9.put(fiveQuotKeys[1],  vector.get(14) );
		row9.put(fiveQuotKeys[2],  vector.get(19) );

		m_vecDataB.add(row);
		m_vecDataB.add(row1);
		m_vecDataB.add(row2);
		m_vecDataB.add(row3);
		m_vecDataB.add(row4);
		m_vecDataB.add(row5);
		m_vecDataB.add(row6);
		m_vecDataB.add(row7);
		m_vecDataB.add(row8);
		m_vecDataB.add(row9);
	}


	/**
	 * Everything built here reads the activity field, so newInstance must have run first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogTool = new DialogTool(activity);
		message = new PrefStore(activity);
		keyboardWindow =activity.getKeyboardWindowOfNum();

		handlerUI = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1://查询可出借成功
					canlend_value.setText(activity.getAvalibleCap());

					// Only while the user has not set the amount (model autoRefresh false) is the
					// input refilled with the full available amount, kept in the model's feeRate.
					if(!model.getAutoRefresh()){
						model.setFeeRate(activity.getAvalibleCap());
						canlend_etext.setText(model.getFeeRate());
					}

					requestQuot();
					break;
				case 2://更新行情
					showData();
					break;
				case 3://redraw
					//重新计算收益和手续费
					calculateIncome(model);
					income_value.setText(model.getMarketPrice());
					calculateIncomeFee(model);
					income_fee.setText(model.getLowerLimit()+"元手续费");

					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 计算预期收益: 金额×年收益率×期限(天)÷年天数(上海360,深圳365)
	 */
	final void calculateIncome(final RRCBBuyModel model){

		//天数之前是出借n天 上海：360 深圳：365
		String days=model.getStockCode().replaceAll("出借", "").replaceAll("天", "");
		// The term comes from the model's stock code with "出借" and "天" removed, so "出借7天" gives 7;
		// a term that does not parse ends in the NumberFormatException branch.
		boolean isShangHai=activity.isShangHaiStock();

		//出借份数
		String canlend_etext_txt=canlend_etext.getText().toString();
		if (TextUtils.isEmpty(canlend_etext_txt)||"0".equals(canlend_etext_txt)) {
			model.setMarketPrice("0.000");
			return;
		}
		//年收益率
		String yrate_etext_txt=yrate_etext.getText().toString();
		if(TextUtils.isEmpty(yrate_etext_txt)||"--".equals(yrate_etext_txt)){
			model.setMarketPrice("0.000");
			return;
		}
		//公式计算开始
		try{
			// Worked case, Shenzhen: 5000 yuan at 3.65% for 1 day gives 5000*0.0365*1/365 = 0.5,
			// shown as "￥0.500". Shanghai amounts are in 万, so 10 becomes 100000 and divides by
			// 360. A zero result drops the ￥ sign.
			float amount=Float.parseFloat(canlend_etext_txt);
			float orgprice=0;
			if(isShangHai){
				orgprice=amount * 10000;//份数
			}else{
				orgprice=amount;//元
			}
			int termOfHolding = Integer.parseInt(days);//持有期限
			float total=orgprice*(Float.parseFloat(yrate_etext_txt)/100)*termOfHolding/(isShangHai?360:365);
			DecimalFormat df = new DecimalFormat("0.000");
			if(0f==total){
				model.setMarketPrice("0.000");
			}else{
				model.setMarketPrice("￥"+df.format(total));
			}
		}catch(NumberFormatException e){
			model.setMarketPrice("0.000");
		}
	}

	/**
	 * 按出借天数计算手续费, 结果存入model
	 */
	final void calculateIncomeFee(final RRCBBuyModel model){

		// Same term parsing and amount scaling as calculateIncome; the yield input plays no part
		// in the fee.
		String days=model.getStockCode().replaceAll("出借", "").replaceAll("天", "");
		boolean isShangHai=activity.isShangHaiStock();

		//出借份数
		String canlend_etext_txt=canlend_etext.getText().toString();
		if (TextUtils.isEmpty(canlend_etext_txt)||"0".equals(canlend_etext_txt)) {
			model.setLowerLimit("0.00");
			return;
		}

		try{
			float amount= Float.parseFloat(canlend_etext_txt);
			float orgprice=0;
			if(isShangHai){
				orgprice=amount * 10000;//份数
			}else{
				orgprice=amount;
			}
			int termOfHolding = Integer.parseInt(days);//持有期限

			float ret=0;
			// Fee per thousand by term. For example, 100000 yuan held for 7 days gives
			// 100000*0.05/1000 = 5, shown as "5.00". Terms not in the table, such as 5, 10 or 20
			// days, fall to the last branch and give "0.00".
			if(1==termOfHolding){
				ret=orgprice*0.01f/1000;
			}else if(2==termOfHolding){
				ret=orgprice*0.02f/1000;
			}else if(3==termOfHolding){
				ret=orgprice*0.03f/1000;
			}else if(4==termOfHolding){
				ret=orgprice*0.04f/1000;
			}else if(7==termOfHolding){
				ret=orgprice*0.05f/1000;
			}else if(14==termOfHolding){
				ret=orgprice*0.1f/1000;
			}else if(28==termOfHolding){
				ret=orgprice*0.2f/1000;
			}else if(termOfHolding>28){
				ret=orgprice*0.3f/1000;
			}else{
				ret=orgprice*0.0f/1000;
			}

			DecimalFormat df = new DecimalFormat("0.00");

			if(0f==ret){
				model.setLowerLimit("0.00");
			}else{
				model.setLowerLimit(String.valueOf(df.format(ret)));
			}

		}catch(NumberFormatException e){
			model.setLowerLimit("0.00");
		}
	}

	/**
	 * showData needs the widgets from initWidgets, and the first render happens before onResume
	 * attaches the text watchers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		rootView = inflater.inflate(getElementID("xct_lthj_rrcb_layout_buy", "layout"),null);
		initWidgets(rootView);
		showData();

		return rootView;
	}

	/**
	 * 呈现当前数据到页面
	 */
	final void showData(){

		// Redraws the whole page from the model and the activity. handlerUI message 2 calls it
		// after each quote, and onCreateView calls it at startup.
		if(activity.isShangHaiStock()){
			canlend_t_unit.setText("万元");
			canlend_e_unit.setText("万");
		}else{
			canlend_t_unit.setText("元");
			canlend_e_unit.setText("");
		}

		//无数据时使用"--"填充五档
		if(model.getHoldings()==null||model.getHoldings().size()<=0){
			// A placeholder of twenty "--" entries covers indices 0-19, which is all setBuy5Sell5
			// reads, so the board renders before any quote arrives.
			Vector vector=new Vector();
			for (int i = 0; i < 20; i++) {
				vector.insertElementAt("--", i);
			}
			if(model.getHoldings()==null){
				model.setHoldings(new ArrayList());
			}
			setBuy5Sell5(model.getHoldings(),vector);
		}
		//非用户输入状态时,按行情设置收益率
		if(!model.getConfirmed()){
			// Unless the user picked a yield, the default is the borrow level 1 price. If that is
			// empty, "--" or "0.000", the trade message is used instead, and failing that "0.000".
			String price=(String) ((Map) model.getHoldings().get(5)).get("price");
			if(!TextUtils.isEmpty(price)&&!"--".equals(price)&&!"0.000".equals(price)){
				model.setUpperLimit(price);
			}else{
				if(!TextUtils.isEmpty(model.getTradeMessage())){
					model.setUpperLimit(model.getTradeMessage());
				}else{
					model.setUpperLimit("0.000");
				}
			}
		}

		adapterFiveQuot(model.getHoldings());

		canlend_value.setText(activity.getAvalibleCap());
   		canlend_etext.setText(model.getFeeRate());
   		yrate_etext.setText(model.getUpperLimit());
   		calculateIncome(model);
   		income_value.setText(model.getMarketPrice());
   		calculateIncomeFee(model);
   		income_fee.setText(model.getLowerLimit()+"元手续费");
   		//占用模块
   		available_key.setText(model.getAmount()+"("+formatDate(model.getPrice())+")");
   		turnout_key.setText(model.getExchange()+"("+formatDate(model.getBizType())+")");
   		occupancy_value.setText(model.getStatus());
   		//当前行情
   		marketstate_llayout.setVisibility(View.VISIBLE);
   		// Any state text containing "开盘中" shows the open icon; anything else, or no text, shows
   		// the closed icon.
   		if(model.getLimitPrice()!=null){
   			//开盘中||已休市
   			if(model.getLimitPrice().contains("开盘中")){
   				marketstate_iview.setImageResource(getElementID("xct_lthj_entrust_openprice", "drawable"));
   			}else{
   				marketstate_iview.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
   			}
   			//最后刷新时间
   			marketstate_date.setText("最后刷新时间:"+model.getMaxQty());
   			marketstate_value.setText(model.getLimitPrice());
   		}else{
   			marketstate_iview.setImageResource(getElementID("xct_lthj_entrust_noopenprice", "drawable"));
   			marketstate_date.setText("最后刷新时间:");
   			marketstate_value.setText("");
   		}
	}

	/**
	 * Rows 0-4 go into the layout at child 1 of the board root and rows 5-9 into child 3, using
	 * position i%5, so the layout must hold five items in each of those groups.
	 */
	private void adapterFiveQuot(List m_vecDataB) {

		Resources resources = activity.getResources();

		int shellSize = m_vecDataB.size();

		for (int i = 0; i < shellSize; i++) {
			final Map shell = (Map) m_vecDataB.get(i);
			if (i < 5) {
				LinearLayout ll5 = (LinearLayout) fiveQuotRootLLayout.getChildAt(1);
				int count = ll5.getChildCount();
				LinearLayout itemLLayout = (LinearLayout) ll5.getChildAt(i);
				final TextView tvname = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_name", "id"));
				final TextView tvprice = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_price","id"));
				final TextView tvcount = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_amount", "id"));
				tvname.setText((CharSequence) shell.get(fiveQuotKeys[0]));
				tvprice.setText((CharSequence) shell.get(fiveQuotKeys[1]));
				tvcount.setText((CharSequence) shell.get(fiveQuotKeys[2]));
				itemLLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// confirmed is cleared first so that the text watcher's afterTextChanged
						// copies the tapped price into upperLimit; setting it afterwards stops
						// later quotes from replacing the user's choice. Message 3 then recomputes
						// the income and fee.
						model.setConfirmed(false);
						yrate_etext.setText(tvprice.getText());
						model.setConfirmed(true);
						//redraw UI
						handlerUI.sendEmptyMessageDelayed(3, 200);
					}
				});
			} else {
				LinearLayout ll4 = (LinearLayout) fiveQuotRootLLayout.getChildAt(3);
				int count4 = ll4.getChildCount();
				LinearLayout itemLLayout = (LinearLayout) ll4.getChildAt(i % 5);
				final TextView tvname = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_name", "id"));
				final TextView tvprice = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_price", "id"));
				final TextView tvcount = (TextView) itemLLayout.findViewById(MainActivity.getElementID("xct_lthj_rrcb_buy_fivequot_items_amount", "id"));
				tvname.setText((CharSequence) shell.get(fiveQuotKeys[0]));
				tvprice.setText((CharSequence) shell.get(fiveQuotKeys[1]));
				tvcount.setText((CharSequence) shell.get(fiveQuotKeys[2]));
				itemLLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						model.setConfirmed(false);
						yrate_etext.setText(tvprice.getText());
						model.setConfirmed(true);
						//redraw UI
						handlerUI.sendEmptyMessageDelayed(3, 200);
					}
				});
			}
		}
	}

	/**
	 * 绑定事件
	 */
	@Override
	public void onResume() {
		// Runs on every resume, binding the buttons and routing touches on both inputs to the
		// custom keyboard; setting isRunning lets startRefresh schedule polls.
		super.onResume();

		//初始化控件事件
		pricecut_llayout.setOnClickListener(this);
		priceadd_llayout.setOnClickListener(this);

		submit_btn.setOnClickListener(this);

		shieldSysSoftKeyboard(canlend_etext);
		shieldSysSoftKeyboard(yrate_etext);

		canlend_etext.addTextChangedListener(new MyTextWatcher(canlend_etext));
		yrate_etext.addTextChangedListener(new MyTextWatcher(yrate_etext));

		isRunning=true;
	}


	/**
	 * 弹出自定义键盘,同时暂停行情刷新
	 */
	final void showVirtualKeyboard(EditText editText){
		// Polling stops while the keyboard is up so a quote refresh cannot rewrite the field being
		// typed into.
		isRunning=false;
		stopRefresh();

		if(canlend_etext==editText){
			keyboardWindow.showKeyboard(editText, false);
		}else{
			keyboardWindow.showKeyboard(editText);
		}

		//键盘消失的时候校验输入并恢复刷新
		keyboardWindow.setDismissListener(new disListener(editText));
	}
	/**
	 * 键盘弹出消失监听事件
	 */
	class disListener implements PopupWindow.OnDismissListener{
		/**
		 * The field whose keyboard is closing; onDismiss checks it by identity against the two
		 * inputs.
		 */
		private EditText editText;

		public disListener(EditText editText){
			this.editText=editText;
		}
		/**
		 * Polling resumes before validation, so it comes back even when a check fails. The checks
		 * only show toasts and never change the text.
		 */
		public void onDismiss() {

			isRunning=true;
			startRefresh();

			if(editText==canlend_etext){

				DecimalFormat df;

				if(null==canlend_etext.getText()){
					return;
				}
				String canlend_etext_txt=canlend_etext.getText().toString();
				if(TextUtils.isEmpty(canlend_etext_txt)){
					return;
				}else{
					//用户输入后模型更新用户填写状态
					model.setAutoRefresh(true);
					//刷新UI
					handlerUI.sendEmptyMessageDelayed(3, 200);
				}

				String canlend_value_txt=canlend_value.getText().toString();
				if(TextUtils.isEmpty(canlend_value_txt)||"--".equals(canlend_value_txt)){
					int[] location = new int[2];
					canlend_etext.getLocationOnScreen(location);
					dialogTool.showToastAt(activity, "超出可借金额", location[0],location[1]);
					return;
				}else{
					if("--".equals(canlend_value_txt)){
						return;
					}
					if(canlend_etext_txt.length()<=0){
						return;
					}else{

						String format="0";
						if(canlend_etext_txt.contains(".")){
							int dotIndex=canlend_etext_txt.indexOf(".");
							int length=canlend_etext_txt.substring(dotIndex+1).length();
							format=format+".";
							for(int i=0;i<length;i++){
								format=format+"0";
							}
						}
						df= new DecimalFormat(format);
						//用户输入
						float input=Float.valueOf(canlend_etext_txt);
						float max=-1;
						try{
							max=Float.parseFloat(canlend_value_txt);
						}catch(NumberFormatException e){}
						// A max of -1 means the available text did not parse, so no upper bound is
						// applied.
						if(max!=-1&&input>max){
							int[] location = new int[2];
							canlend_etext.getLocationOnScreen(location);
							dialogTool.showToastAt(activity, "超出可借金额", location[0],location[1]);
							return;
						}else{
							if(input<0){
								input=0;
							}

							String inputStr=""+input;
							if(TextUtils.isEmpty(inputStr)){
								inputStr="0";
							}

							Float inputFL=Float.parseFloat(inputStr);
							//如果是上海最小的步进是10
							if(activity.isShangHaiStock()){
								// Shanghai amounts must be a multiple of 10 (in 万) and Shenzhen
								// amounts a multiple of 1000 yuan; for example, 2500 in Shenzhen
								// leaves 500 and shows the toast.
								if(inputFL%10!=0){
									int[] location = new int[2];
									canlend_etext.getLocationOnScreen(location);
									dialogTool.showToastAt(activity, "请输入10的整数倍", location[0],location[1]);
									return;
								}
							}else{
								if(inputFL%1000!=0){
									int[] location = new int[2];
									canlend_etext.getLocationOnScreen(location);
									dialogTool.showToastAt(activity, "请输入1000的整数倍", location[0],location[1]);
									return;
								}
							}
						}
					}
				}

			}else if(editText==yrate_etext&&yrate_etext.getText()!=null){
				String yrate_etext_txt=yrate_etext.getText().toString();
				if(TextUtils.isEmpty(yrate_etext_txt)){
					return;
				}else{
					// Any non-empty yield marks the yield as user-chosen before the format checks,
					// so quotes stop replacing it even when a check below fails.
					model.setConfirmed(true);
					//redraw
					handlerUI.sendEmptyMessageDelayed(3, 200);
				}
				//长度
				int length=yrate_etext_txt.length();
				// At most six characters with a dot or five without, so "12.345" passes and
				// "123456" returns silently.
				if(yrate_etext_txt.indexOf(".")!=-1){
					if(length>6){
						return;
					}
				}else{
					if(length>5){
						return;
					}
				}
				//输入合法
				if(!yrate_etext_txt.matches("[0-9.]+")){
					return;
				}

				//精确三位小数
				if(yrate_etext_txt.indexOf(".")!=-1){
					String[] splits=yrate_etext_txt.split("\\.");
					if(splits.length==2){
						if(splits[1].length()>3){
							int[] location = new int[2];
							yrate_etext.getLocationOnScreen(location);
							dialogTool.showToastAt(activity, "精确三位小数", location[0],location[1]);
							return;
						}
					}
				}
				//上海市场只能输入0.005的整数倍
				if(activity.isShangHaiStock()){
					// Scaled to thousandths, the value must divide by 5: 3.5 gives 3500, which
					// passes, while 3.213 gives 3213, which shows the toast.
					float input=Float.parseFloat(yrate_etext_txt);
					int num=(int) (input*1000);
					if(num%5!=0){
						int[] location = new int[2];
						yrate_etext.getLocationOnScreen(location);
						dialogTool.showToastAt(activity, "请输入0.005的整数倍", location[0],location[1]);
						return;
					}
				}
			}
		}

	}

	/**
	 * 屏蔽系统软键盘,触摸时弹出自定义键盘
	 * @param editText
	 */
	private void shieldSysSoftKeyboard(final EditText editText){
		// Returning true consumes every touch, so the field's own handling, including the system
		// keyboard, never runs. Only ACTION_DOWN acts: it closes any open custom keyboard, focuses
		// this field and opens the keyboard again for it.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 这里采取手动弹出键盘和dismiss
					if(keyboardWindow.popupWindow.isShowing()){
						keyboardWindow.dismiss();
					}
					editText.requestFocus();
					showVirtualKeyboard(editText);
				}
				return true;
			}
		});
	}


	public RRCBBuyModel getModel() {
		return model;
	}


	/**
	 * 点击监听
	 * @param view
	 */
	@Override
	public void onClick(View view) {


		// Handles the title refresh icon, registered in initWidgets, as well as the three buttons
		// that onResume binds.
		if(view==titleRLayout.getRefreshIcon()){
			requestQuot();
		}

		if(view==pricecut_llayout){
			// Steps the amount down by 10 (Shanghai) or 1000, never below 0, and keeps the number
			// of decimals typed: "25.5" builds the pattern "0.0" and becomes "15.5". An amount of
			// zero is left alone, and an unknown available amount resets the input to "0".
			String canlend_etext_txt=canlend_etext.getText().toString();
			String canlend_value_txt=canlend_value.getText().toString();
			if(TextUtils.isEmpty(canlend_value_txt)||"--".equals(canlend_value_txt)){
				int[] location = new int[2];
				canlend_etext.getLocationOnScreen(location);
				dialogTool.showToastAt(activity, "您的最大出借为空", location[0],location[1]);
				canlend_etext.setText("0");
				return;
			}else{
				if(canlend_etext_txt.length()<=0){
					canlend_etext.setText("0");
					return;
				}
				String format="0";
				float input=Float.valueOf(canlend_etext_txt);
				//非0判断
				if(input==0){
					return;
				}
				if(canlend_etext_txt.contains(".")){
					int dotIndex=canlend_etext_txt.indexOf(".");
					int length=canlend_etext_txt.substring(dotIndex+1).length();
					format=format+".";
					for(int i=0;i<length;i++){
						format=format+"0";
					}
				}
				DecimalFormat df = new DecimalFormat(format);
				if(activity.isShangHaiStock()){
					input=input-10;
				}else{
					input=input-1000;
				}
				if(input<0){
					input=0;
				}
				String s = df.format(input);
				canlend_etext.setText(s);
				handlerUI.sendEmptyMessageDelayed(3, 200);
			}
		}
		if(view==priceadd_llayout){

			// Steps the amount up by the same market step unless it is already at or above the
			// available amount; for example, Shenzhen "5000" with 20000 available becomes "6000".
			// The setText goes through the text watcher, and message 3 recomputes the income and
			// fee.
			String canlend_etext_txt=canlend_etext.getText().toString();
			String canlend_value_txt=canlend_value.getText().toString();
			if(TextUtils.isEmpty(canlend_value_txt)||"--".equals(canlend_value_txt)){
				int[] location = new int[2];
				canlend_etext.getLocationOnScreen(location);
				dialogTool.showToastAt(activity, "您的最大出借为空", location[0],location[1]);
				canlend_etext.setText("0");
				return;
			}else{
				if(canlend_etext_txt.length()<=0){
					canlend_etext.setText("0");
				}else{
					String format="0";
					if(canlend_etext_txt.contains(".")){
						int dotIndex=canlend_etext_txt.indexOf(".");
						int length=canlend_etext_txt.substring(dotIndex+1).length();
						format=format+".";
						for(int i=0;i<length;i++){
							format=format+"0";
						}
					}
					DecimalFormat df = new DecimalFormat(format);
					float input=Float.valueOf(canlend_etext_txt);
					float max=-1;
					try{
						max=Float.parseFloat(canlend_value_txt);
					}catch(NumberFormatException e){}
					if(max!=-1&&input>=max){
						return;
					}else{
						if(activity.isShangHaiStock()){
							input=input+10;
						}else{
							input=input+1000;
						}

						if(input<0){
							input=0;
						}
						String s = df.format(input);
						canlend_etext.setText(s);
						handlerUI.sendEmptyMessageDelayed(3, 200);
					}
				}
			}
		}
		/**
		 * 下单
		 */
		if(view==submit_btn){
			performOrder();
		}
	}

	/**
	 * True while an error popup, the order result dialog or the confirm popup is open;
	 * startRefresh schedules nothing while it is set.
	 */
	boolean popupWindowShowing=false;
	/**
	 * 弹出出借信息确认框
	 */
	private void performOrder(){
		//示例: 出借1天，出借金额5000，年收益率7.0%。预期收益1.0。

		String days=model.getStockCode().replaceAll("出借", "").replaceAll("天", "");//1天->1
		// Empty inputs are replaced with "0"-style text only for the confirmation message;
		// requestOrder later reads the inputs again itself.
		String canlend_etext_txt=canlend_etext.getText().toString();
		String yrate_etext_txt=yrate_etext.getText().toString();
		String income_value_txt=income_value.getText().toString();

		if(TextUtils.isEmpty(days)){
			days="0";
		}
		if(TextUtils.isEmpty(canlend_etext_txt)){
			canlend_etext_txt="0";
		}
		if(TextUtils.isEmpty(yrate_etext_txt)){
			yrate_etext_txt="0.00";
		}
		if(TextUtils.isEmpty(income_value_txt)){
			income_value_txt="0";
		}

		String shstr="";

		if(activity.isShangHaiStock()){
			shstr="万";
		}
		final String msg="出借"+days+"天"+"，出借金额"+canlend_etext_txt+shstr+"，年收益率"+yrate_etext_txt+"%。"+"预期收益"+income_value_txt+"。";
		// Each ix_e_ index skips its label to reach the value. In "出借1天，出借金额5000，..." the amount
		// label starts at 5, so ix_e_amount is 9 and the red bold span covers "5000" plus "万" for
		// Shanghai. The yield span also covers its "%".
		int ix_s_day=msg.indexOf("出借"+days+"天");
		int ix_e_day=ix_s_day+2;
		int ix_s_amount=msg.indexOf("出借金额"+canlend_etext_txt+shstr+"，");
		int ix_e_amount=ix_s_amount+4;
		int ix_s_price=msg.indexOf("年收益率"+yrate_etext_txt+"%。");
		int ix_e_price=ix_s_price+4;
		int ix_s_income=msg.indexOf("预期收益"+income_value_txt+"。");
		int ix_e_income=ix_s_income+4;
		//显示dialog
		Resources resources=SkinManagerObservable.getInstance().getCurrentContext().getResources();
		final LthjPopupWindow window=new LthjPopupWindow(activity, getElementID("xct_lthj_rrcb_layout_buy_confirm", "layout"), new String[]{"出借信息确认"}, new int[]{MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id")});
		View contentView=window.getContentView();
		TextView confirm_tview=(TextView) contentView.findViewById(getElementID("xct_lthj_rrcb_id_buy_confirm_tview", "id"));
			//金额、收益率、收益标红
			int rcolor=Color.RED;
			SpannableString  s_msg=new SpannableString(msg);
			s_msg.setSpan(new ForegroundColorSpan(rcolor), ix_e_amount, ix_e_amount+canlend_etext_txt.length()+shstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s_msg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), ix_e_amount, ix_e_amount+canlend_etext_txt.length()+shstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s_msg.setSpan(new ForegroundColorSpan(rcolor), ix_e_price, ix_e_price+yrate_etext_txt.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s_msg.setSpan(new ForegroundColorSpan(rcolor), ix_e_income, ix_e_income+income_value_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			confirm_tview.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_comm", "color")));
			confirm_tview.setText(s_msg);
			confirm_tview.setGravity(Gravity.CENTER_HORIZONTAL);

		Map<Integer, Integer> colorMaps=new HashMap<Integer, Integer>();
		Map<Integer, Object> resMaps=new HashMap<Integer, Object>();
		Resources res=SkinManagerObservable.getInstance().getCurrentContext().getResources();
		colorMaps.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview", "id"), res.getColor(getElementID("xct_lthj_skin_color_font_comm", "color")));
		resMaps.put(MainActivity.getElementID("xct_lthj_page_dialog_bg", "id"), res.getDrawable(getElementID("xct_lthj_skin_draw_myassets_dialog", "drawable")));
		resMaps.put(MainActivity.getElementID("xct_lthj_draw_myassets_holdstocks_detailinfo_toplayout", "drawable"), res.getDrawable(getElementID("xct_lthj_skin_draw_myassets_holdstocks_detailinfo_topbg", "drawable")));
		resMaps.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"), res.getDrawable(getElementID("xct_lthj_btn_close", "drawable")));
		resMaps.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_two", "id"), res.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		resMaps.put(MainActivity.getElementID("xct_lthj_dialog_line_bottom_one", "id"), res.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		resMaps.put(MainActivity.getElementID("xct_lthj_page_dialog_line_up", "id"), res.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		resMaps.put(MainActivity.getElementID("xct_lthj_page_dialog_line_down", "id"), res.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		resMaps.put(MainActivity.getElementID("xct_lthj_page_dialog_content_bg", "id"), res.getDrawable(getElementID("xct_lthj_skin_draw_myassets_dialog", "drawable")));
		window.getBinder().setTextColors(colorMaps);
		window.getBinder().setBackgrounds(resMaps);
		Button cancelBtn = (Button)contentView.findViewById(getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"));
		// The dialog layout is reused: the title close button is hidden, the fastbuy button
		// becomes the cancel button and the fastsell button the confirm button, and bindingEvent
		// wires their ids.
		cancelBtn.setVisibility(View.GONE);
		Button detailinfoFastbuyBtn=(Button) contentView.findViewById(getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"));
		detailinfoFastbuyBtn.setText("取消");
		detailinfoFastbuyBtn.setTextColor(resources.getColor(getElementID("xct_lthj_skin_color_font_black", "color")));
		detailinfoFastbuyBtn.setBackgroundDrawable(resources.getDrawable(getElementID("xct_lthj_skin_gray_but", "drawable")));
		Button detailinfoFastSellBtn=(Button) contentView.findViewById(getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"));
		detailinfoFastSellBtn.setText("确定");
		detailinfoFastSellBtn.setTextColor(resources.getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		detailinfoFastSellBtn.setBackgroundDrawable(resources.getDrawable(getElementID("xct_lthj_skin_draw_myassets_assetsinfo_btnbg", "drawable")));

		window.setClickListenerMaps(bindingEvent(window));
		window.showCompact();
		window.setAnimationStyle(getElementID("xct_lthj_style_myassets_PeiDialogAnim", "style"));
		window.setDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				popupWindowShowing=false;

				// Dismissal by confirm is left to the order's response or error handling, which
				// restart polling; any other dismissal restarts it here.
				if(window.disType!=LthjPopupWindow.DisType.doRequest){
					//用户取消
					startRefresh();
				}
			}
		});

		// Polling stops and the flag is set while the popup is up, so a quote arriving meanwhile
		// cannot schedule another poll.
		popupWindowShowing=true;
		//停止刷新
		stopRefresh();
		window.showTopLeft();
	}

	/**
	 * 绑定事件
	 */
	private ArrayList bindingEvent(LthjPopupWindow window){
		// Returns a one-element list holding a map from view id to click handler, the form
		// setClickListenerMaps receives; all three handlers share the same window.
		ArrayList add=new ArrayList();
		Map maps=new HashMap();
		maps.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id"), new DetailinfoClick(window));
		maps.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id"), new DetailinfoClick(window,"1"));
		maps.put(MainActivity.getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id"), new DetailinfoClick(window,"2"));
		add.add(maps);
		return add;
	}

	/**
	 * 对话框事件点击
	 */
	class DetailinfoClick implements View.OnClickListener{
		/**
		 * Target popup, dismissed after every click.
		 */
		LthjPopupWindow lthjPopupWindow;
		String buySell;
		String stockCode;
		public DetailinfoClick(LthjPopupWindow lthjPopupWindow,String buySell){
			super();
			this.buySell=buySell;
			this.lthjPopupWindow=lthjPopupWindow;
		}
		public DetailinfoClick(LthjPopupWindow lthjPopupWindow){
			super();
			this.lthjPopupWindow=lthjPopupWindow;
		}

		@Override
		public void onClick(View v) {
			// Only the confirm id sends the order. disType is set before dismissWindow so that the
			// dismiss listener from performOrder sees doRequest and does not restart polling.
			int id=v.getId();
			if(id==getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_btn", "id")){//关闭

			}else if(id==getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy", "id")){//取消
			}else if(id==getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id")){//确定
				lthjPopupWindow.disType=LthjPopupWindow.DisType.doRequest;
				requestOrder();
			}

			lthjPopupWindow.dismissWindow();
		}
	}

	/**
	 * Queues one delayed poll. Nothing is queued while a popup is open, while the market is
	 * closed, or when refreshRate does not start with a digit; the first two characters give the
	 * interval, so "30" waits 30000 ms.
	 */
	final void startRefresh(){
		//将之前启动的任务同时移除
		handlerR.removeCallbacks(runnable);
		//只有开盘且刷新间隔配置以数字开头时才刷新
		if(!popupWindowShowing&&whetherOpened&&TradeSession.getInstance().refreshRate.substring(0, 1).matches("\\d")){
			//刷新间隔时间(秒)
			int interval=Integer.parseInt(TradeSession.getInstance().refreshRate.substring(0, 2));

			// autoRefresh makes this a single pending poll; repeated calls while one is queued add
			// nothing.
			if(this.isRunning&&!autoRefresh){
				autoRefresh=true;
				runnable = new Thread(){
					public void run() {

						if(autoRefresh){

							// The poll asks for a quote only while this page is the current pager
							// item. Otherwise nothing is requested and autoRefresh stays true, so
							// no later startRefresh queues anything until stopRefresh clears it.
							if(isRunning&&model.getTradeMode()==activity.getmPager().getCurrentItem()){
								//Polling request quot refresh
								requestQuot();
							}
						}
					};

				};
				handlerR.postDelayed(runnable, interval*1000);
			}
		}
	}
	/**
	 * 停止刷新runnable
	 */
	public void stopRefresh(){
		// Removes the queued poll and clears autoRefresh so the next startRefresh can schedule
		// again.
		handlerR.removeCallbacks(runnable);
		if(autoRefresh){
			autoRefresh=false;
		}
	}

	/**
	 * 根据当前代码确定股东下标
	 */
	public void codeTextLostFocus() {
		// Resets shopIndex to 0, then takes the first byte of the stock's AccountNum (0 when no
		// info is found) and has the session find the matching account. A result of -1 falls back
		// to 0, and the chosen index is also stored as the session's currentShopIndex. Exceptions
		// leave shopIndex at 0.
		try {
			shopIndex = 0;
			{
				String stockCode = this.titleRLayout.getSubTitle().getText().toString();
				Map stockInfo;
				int newShopIndex;
				if (stockCode != null || stockCode.length() >= 6) {
					stockInfo = TradeSession.getInstance().getStockInfo(
							stockCode);
					this.marketInfo = stockInfo;
					byte b = stockInfo != null ? ((String) stockInfo.get("AccountNum")).getBytes()[0] : (byte) 0;

					if ((TradeSession.getInstance().accountList != null)
							&& (TradeSession.getInstance().accountList.size() > 0)
							&& (this.shopIndex >= 0)) {

						this.shopIndex = TradeSession.getInstance().findShopIndex(
								TradeSession.getInstance().accountList, b);
						newShopIndex = this.shopIndex != -1 ? this.shopIndex : 0;
						if (this.shopIndex == newShopIndex) {
							TradeSession.getInstance().currentShopIndex = this.shopIndex;
						} else if (newShopIndex < 0) {
							this.shopIndex = 0;
						} else {
							this.shopIndex = newShopIndex;
							TradeSession.getInstance().currentShopIndex = this.shopIndex;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clearing isRunning stops any poll that is already queued from requesting, and stopRefresh
	 * removes it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		isRunning=false;
		//关闭任务
		stopRefresh();
	}

	/**
	 * Decides the final text of one input. beforeTextChanged saves the old text into afterStr,
	 * onTextChanged replaces it with the new text when the edit is accepted, and afterTextChanged
	 * writes afterStr back, so a rejected edit reverts.
	 */
	class MyTextWatcher implements TextWatcher{
		EditText et;
		CharSequence afterStr="";
		public MyTextWatcher(EditText editText){
			et=editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The listener is detached while setText runs so that its own rewrite does not
			// re-enter this method; it is attached again at the end.
			et.removeTextChangedListener(this);
			if(et==canlend_etext){
				// The text reaches the model only while the matching edit flag is clear: feeRate
				// for the amount and upperLimit for the yield.
				if(!model.getAutoRefresh()){
					model.setFeeRate(afterStr.toString());
				}
			}else if(et==yrate_etext){
				if(!model.getConfirmed()){
					model.setUpperLimit(afterStr.toString());
				}
			}

			et.setText(afterStr);
			if(afterStr!=null&&afterStr.length()>0){
				if(afterStr!=null){
					if(et.getText()!=null){
						String text=et.getText().toString();
						if(text!=null&&text.length()>0){
							// setText moves the cursor to the start, so it is put back at the end.
							int pos=text.length();
							et.setSelection(pos);
						}
					}
				}
			}
			et.addTextChangedListener(this);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Start from the old text; if onTextChanged leaves afterStr unchanged, the edit is
			// undone.
			afterStr=s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			DecimalFormat df;
			// Every non-empty amount path ends with afterStr set to the new text, so amount edits
			// are always kept; range and step problems are reported by the keyboard dismiss
			// listener.
			if(et == canlend_etext){
				String input =s.toString();
				if(TextUtils.isEmpty(input)){
					afterStr="";
				}else{
					String canlend_value_txt=canlend_value.getText().toString();
					if(TextUtils.isEmpty(canlend_value_txt)||"--".equals(canlend_value_txt)){
						afterStr=s;
					}else{
						if("--".equals(canlend_value_txt)){
							afterStr="0";
						}else{
							if(input.length()<=0){
								afterStr="0";
							}else{
								String format="0";

								if(input.contains(".")){
									int dotIndex=input.indexOf(".");
									int length=input.substring(dotIndex+1).length();
									format=format+".";
									for(int i=0;i<length;i++){
										format=format+"0";
									}
								}

								df= new DecimalFormat(format);
								//用户输入
								float input_digit=Float.valueOf(input);

								//可出借上限
								float max= 0;
								try {
									max = Float.parseFloat(canlend_value_txt);
								} catch (NumberFormatException nfe) {
									max = -1;
								}

								//过滤-1
								if((max!=-1)&&input_digit>max){
									afterStr=s;
								}else{
									if(input_digit<0){
										input_digit=0;
									}

									String inputStr=""+input_digit;
									if(TextUtils.isEmpty(inputStr)){
										inputStr="0";
									}

									Float inputFL=Float.parseFloat(inputStr);
									//如果是上海最小的步进是10
									if(activity.isShangHaiStock()){
										if(inputFL%10!=0){
											afterStr=s;
											return;
										}
									}else{
										if(inputFL%1000!=0){
											afterStr=s;
											return;
										}
									}

									input=df.format(input_digit);
									afterStr=s;
								}
							}
						}
					}
				}
			}else if(et == yrate_etext){
				// A yield edit is kept only when it is within the length limit, uses digits and
				// dots only and has at most three decimals. For example, typing past "3.256" to
				// "3.2567" shows the toast and reverts to "3.256".
				String input=s.toString();
				if(TextUtils.isEmpty(input)){
					afterStr="";
				}else{

					//长度限制
					int length=input.length();
					if(input.indexOf(".")!=-1){
						if(length>6){
							afterStr=afterStr;
							return;
						}
					}else{
						if(length>5){
							afterStr=afterStr;
							return;
						}
					}

					//输入合法
					if(!input.matches("[0-9.]+")){
						return;
					}

					//精确三位小数
					if(input.indexOf(".")!=-1){
						String[] splits=input.split("\\.");
						if(splits.length==2&&splits[1].length()>3){
							int[] location = new int[2];
							yrate_etext.getLocationOnScreen(location);
							dialogTool.showToastAt(activity, "精确三位小数", location[0],location[1]);
							afterStr=afterStr;
							return;
						}
					}

					//上海市场只能输入0.005的整数倍
					if(activity.isShangHaiStock()){
						try{
							float input2=Float.parseFloat(input);
							int num=(int) (input2*1000);
							if(num%5!=0){

							}
						}catch(NumberFormatException e){
						}
					}
					afterStr=input;
				}
			}
		}

	}

	/**
	 * Only swaps the reference; nothing on screen changes until showData runs.
	 */
	public void setModel(RRCBBuyModel model) {
		this.model = model;
	}
	/**
	 * 格式化日期
	 *
	 * @param temp
	 * @return
	 */
	private String formatDate(String temp) {
		// 格式化日期 20140610
		StringBuffer sb = new StringBuffer(temp);
		// Eight-character input such as "20140610" becomes "14-06-10"; any other length is
		// returned unchanged. A null argument throws from the StringBuffer constructor.
		if (sb.length() == 8) {
			sb = sb.delete(0, 2); //140610
			sb.insert(2, "-"); //14-0610
			sb.insert(5, "-"); //14-06-10

		}
		return sb.toString();
	}

	/**
	 * 获取页面组件
	 */
	private void initWidgets(final View view) {
		// Widget ids are resolved by name through getElementID, so every name here must exist in
		// the skin's layout resources.
		canlend_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_canlend_value", "id"));
		canlend_t_unit = (TextView) view.findViewById(getElementID( "xct_lthj_rrcb_id_buy_canlend_t_unit", "id"));

		pricecut_llayout = (LinearLayout) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_canlend_pricecut_llayout", "id"));
		priceadd_llayout = (LinearLayout) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_canlend_priceadd_llayout", "id"));
		canlend_etext = (EditText) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_canlend_etext", "id"));
		canlend_e_unit = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_canlend_e_unit", "id"));

		yrate_etext = (EditText) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_yrate_etext", "id"));
		capitalreturns = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_capitalreturns", "id"));

		income_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_income_value", "id"));
		income_fee = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_income_fee", "id"));

		//fivequot
		available_key = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_available_key", "id"));
		available_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_available_value", "id"));
		turnout_key = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_turnout_key", "id"));
		turnout_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_turnout_value", "id"));
		occupancy_key = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_occupancy_key", "id"));
		occupancy_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_occupancy_value", "id"));
		occupancy_unit = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_occupancy_unit", "id"));
		//中间
		fiveQuotRootLLayout = (LinearLayout) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_fivequot_llayout", "id"));
		//底部
		submit_btn = (Button) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_submit_btn", "id"));

		//当前行情
		marketstate_iview = (ImageView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_marketstate_iview", "id"));
		marketstate_value = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_marketstate_value", "id"));
		marketstate_date = (TextView) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_marketstate_date", "id"));
		marketstate_llayout=(LinearLayout) view.findViewById(getElementID("xct_lthj_rrcb_id_buy_marketstate_llayout", "id"));
		//刷新按钮
		titleRLayout.setRefreshClickListener(this);
	}

	/**
	 * 分享列表框: 微信好友、朋友圈、微博
	 */
	private void showShareDialog(){
		// Builds the share dialog at 85% of the screen width. The first two entries check that the
		// named package is installed, show a toast if it is not, then send the share text, the
		// second passing true to sendTextToWX.
		shareAlert=new Dialog(getActivity());
		shareAlert.setTitle("分享到");
		View view=LayoutInflater.from(getActivity()).inflate(getElementID("xct_lthj_share_dialog", "layout"), null);
		DisplayMetrics dm=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		View tencentmm=view.findViewById(getElementID("xct_lthj_tencentmm", "id"));
		View timeline=view.findViewById(getElementID("xct_lthj_timeline", "id"));
		View weibo=view.findViewById(getElementID("xct_lthj_weibo", "id"));
		MMHelper.getHelper().initWXAPI(getActivity());
		tencentmm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager pm=getActivity().getPackageManager();
				try{
					pm.getPackageInfo("com.tencent.mm", 0);
				}catch(PackageManager.NameNotFoundException e){
					Toast.makeText(getActivity(), "您的手机未安装微信", Toast.LENGTH_SHORT).show();
					return;
				}
				MMHelper.getHelper().sendTextToWX(getShareContent(), false);
				shareAlert.dismiss();
			}
		});
		timeline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager pm=getActivity().getPackageManager();
				try{
					pm.getPackageInfo("com.tencent.mm", 0);
				}catch(PackageManager.NameNotFoundException e){
					Toast.makeText(getActivity(), "您的手机未安装微信", Toast.LENGTH_SHORT).show();
					return;
				}
				MMHelper.getHelper().sendTextToWX(getShareContent(), true);
				shareAlert.dismiss();
			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboHelper.getInstance().init(getActivity());
				sendToWeibo();
				shareAlert.dismiss();
			}
		});
		shareAlert.setContentView(view);
		WindowManager.LayoutParams lp=shareAlert.getWindow().getAttributes();
		lp.width=(int) (dm.widthPixels*0.85);
		shareAlert.getWindow().setAttributes(lp);
		shareAlert.show();
	}

	/**
	 * 分享到微博逻辑
	 */
	final void sendToWeibo(){
		// With a valid session it opens SendActivity carrying the share text; without one it
		// starts authorization and passes weiboHandler, so this method runs again once
		// authorization completes.
		WeiboHelper weiboHelper=WeiboHelper.getInstance();

		if(weiboHelper.getAccessToken().isSessionValid()){
			Intent it=new Intent(getActivity(),SendActivity.class);
			it.putExtra("content", getShareContent());
			startActivity(it);
		}else{
			//未授权
			weiboHelper.getmSsoHandler().authorize(new AuthDialogListener(getActivity(), weiboHandler,dialogTool), null);
		}
	}
	/**
	 * 获取分享的内容
	 */
	final String getShareContent(){
		// Takes the yield from model.getBankName() and the income text from getMarketPrice(),
		// which calculateIncome has already formatted.
		return "我通过示例理财成功放贷，年收益率" +model.getBankName() + "% ，" + model.getLendDays()
				+ "天后可获得利息" + model.getMarketPrice() + "元。1000元即可参与，多种期限可选。你的闲钱还放在银行卡吗？"+"不如尝试一下这个吧!";
	}

	//授权完成后进行微博信息推送
	Handler weiboHandler=new Handler(){
		// Calls sendToWeibo again once authorization has produced a session.
		@Override
		public void handleMessage(Message msg) {
			sendToWeibo();
		};
	};
}

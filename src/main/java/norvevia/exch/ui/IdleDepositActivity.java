/*
 * Android screen for depositing idle cash into the product whose code and name come from the
 * intent's "stockInfo" bundle. onCreate builds the views, copies the session's accounts and posts
 * message 200, which sends a money query whose response fills the available-money label and the
 * shared canUseMoney string. The amount field opens a popup keyboard, and closing it checks the
 * amount against canUseMoney. The deposit button opens a confirmation popup whose confirm posts
 * message 100, which sends a CmdIdleOneRansom with direction "B". A successful deposit response
 * shows the entrustment number, clears the field and posts 200 again to refresh the available
 * money.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.PopupHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdIdleOneRansom;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 闲置资金存入
 */
public class IdleDepositActivity extends MainActivity implements
		View.OnClickListener, ExchCallback {
	/**
	 * Set in onCreate before anything else uses it; passed as the Context and click listener
	 * during setup.
	 */
	static IdleDepositActivity instance;
	private MTTitleRLayout titleLayout;
	private RelativeLayout productLayout;
	private String stockName;
	private String stockCode;
	private TextView stockNameView;
	private TextView stockCodeView;

	private TextView canUseMoneyView;
	EditText moneyEdit;
	TextView moneyPromptView;
	Button depositButton;
	private PopupHelper keyboard;
	DialogTool dialogTool;
	Resources resources;
	/**
	 * Stays "--" until a money query returns a value; because "--" does not start with a digit,
	 * the over-limit check on keyboard dismiss is skipped until then.
	 */
	String canUseMoney = "--";
	private ImageView titleBack;
	// 转入确认
	private String[] fieldLabels = new String[] { "产品:", "金额:" };
	int selectedIndex;
	// 账户
	List accountList = new ArrayList();
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable edt) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The button is enabled only while the field has text, so an empty amount never reaches
		// the confirmation popup.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (moneyEdit.getText().toString() != null
					&& !"".equals(moneyEdit.getText().toString())) {
				depositButton.setEnabled(true);
			} else {
				depositButton.setEnabled(false);
			}
		}
	};
	/**
	 * Cycles 0→1→2→0 per tick: transparent, red, gray. Six ticks give two full cycles and end on
	 * gray (state 0).
	 */
	int blinkState = 0;// 标识当前金额提示的字颜色
	int blinkCount = 6;
	Timer timer;
	/**
	 * what 100 submits the deposit and 200 queries money; both run on the main thread through this
	 * handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				submitDeposit();
			} else if (msg.what == 200) {
				queryMoney();
			}
		};
	};

	// 点击确定
	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogTool.dismissPopup();
			// Posting instead of calling directly lets the popup dismissal finish before the
			// request starts.
			handler.sendEmptyMessage(100);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup keyboard first if it is showing, and only otherwise finishes.
		// Every key returns true, so keys other than HOME never reach the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (keyboard != null && keyboard.popupWindow.isShowing()) {
				keyboard.dismiss();
			} else {
				this.finish();
			}
		} else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see norvevia.skin.MainActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_idle_deposit_portrait", "layout"));
		// Must be set before DialogTool, PopupHelper and initViews, which all take instance.
		instance = this;
		dialogTool = new DialogTool(instance);
		keyboard = new PopupHelper(instance);
		resources = SkinManagerObservable.getInstance().getCurrentContext()
				.getResources();
		// A missing "stockInfo" extra leaves b null and the next line throws. stockCode must be
		// read before initViews, because fillStockInfo compares it.
		Bundle b = this.getIntent().getBundleExtra("stockInfo");
		stockCode = b.getString("stkCode");
		stockName = b.getString("stkName");
		initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		loadAccounts();
		// 查询可用资金
		Message msg = new Message();
		msg.what = 200;
		// The handler ignores obj for what 200; queryMoney reads the department and bill number
		// from the session instead.
		msg.obj = stockCode;
		handler.sendMessage(msg);
	}

	@Override
	public void updateUI(Context context) {
		setElementSkin(context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable",
				0);
		setElementSkin(context, depositButton,
				"xct_lthj_draw_idle_deposit_btnbg", "drawable",
				0);
		setElementSkin(context, productLayout,
				"xct_lthj_edittext", "drawable",
				0);
		setElementSkin(context, moneyEdit,
				"xct_lthj_edittext", "drawable",
				0);
		setElementSkin(context, canUseMoneyView,
				"xct_lthj_color_font_red", "color",
				1);
	}

	/**
	 * 控件初始化界面
	 */
	private void initViews() {
		initTitle();
		productLayout = (RelativeLayout) findViewById(getElementID(
				"xct_lthj_idle_deposit_product_layout", "id"));
		stockNameView = (TextView) findViewById(getElementID(
				"xct_lthj_idle_deposit_product_stockName", "id"));
		stockCodeView = (TextView) findViewById(getElementID(
				"xct_lthj_idle_deposit_product_stockcode", "id"));
		canUseMoneyView = (TextView) findViewById(getElementID(
				"xct_lthj_idle_deposit_canUseMoney", "id"));
		moneyEdit = (EditText) findViewById(getElementID(
				"xct_lthj_idle_deposit_moneyEdit", "id"));
		moneyPromptView = (TextView) findViewById(getElementID(
				"xct_lthj_idle_deposit_moneyEditPrompt", "id"));
		depositButton = (Button) findViewById(getElementID(
				"xct_lthj_idle_frame_depositBtn", "id"));
		// Starts disabled; the text watcher turns it on once there is input.
		depositButton.setEnabled(false);

		depositButton.setOnClickListener(instance);
		moneyEdit.addTextChangedListener(textWatcher);
		// The touch listener returns true and consumes the touch, so focus and the popup keyboard
		// come only from that listener.
		addTouchListener(moneyEdit);
		// 产品信息界面赋值
		fillStockInfo();
		// 可用资金
		setCanUseMoney(canUseMoney);
	}

	private void addTouchListener(final EditText et) {
		et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et.requestFocus();
					showKeyboard(et);
				}
				return true;
			}

		});
	}

	final void showKeyboard(EditText et) {
		keyboard.show(et);
		// The dismiss listener is replaced on every show, so it always reads the current
		// canUseMoney.
		keyboard.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				String tempInputStr = moneyEdit.getText().toString();
				String tempCanUseMoneyStr = canUseMoney;
				if (tempInputStr == null || "".equals(tempInputStr)
						|| tempCanUseMoneyStr == null
						|| "".equals(tempCanUseMoneyStr)) {
					return;
				}
				// Both strings must start with a digit. Example: input "3000" against "2000.00"
				// shows the toast at the field's screen position and stops there. Input "500"
				// passes the limit and then blinks the prompt because it is below 1000.
				if (!tempInputStr.substring(0, 1).matches("\\d")
						|| !tempCanUseMoneyStr.substring(0, 1).matches("\\d")) {
					return;
				}
				double canUseMoney = Double.parseDouble(tempCanUseMoneyStr);
				double inputMoney = Double.parseDouble(tempInputStr);
				int loc[] = new int[2];
				moneyEdit.getLocationOnScreen(loc);
				if (inputMoney > canUseMoney) {
					dialogTool.showToastAt(instance, "输入金额超过可用金额",
							loc[0], loc[1]);
					return;
				}
				if (Double.parseDouble(tempInputStr) < 1000) {
					// Resetting both counters gives each qualifying dismiss a full six-tick blink
					// that starts from transparent.
					blinkCount = 6;
					blinkState = 0;
					spark();
				}
			}
		});
	}

	// 设置可用资金的数目
	private void setCanUseMoney(String money) {
		canUseMoneyView.setText(money);
	}

	private void initTitle() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("存入");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleBack = titleLayout.getRefreshIcon();
		titleBack.setOnClickListener(instance);
	}

	/**
	 * 填充产品信息
	 */
	private void fillStockInfo() {
		stockNameView.setText(stockName);
		stockCodeView.setText(stockCode);
		// A matching product with productKeys[5] equal to "0" only triggers a toast; the deposit
		// button and submission stay available.
		int acnt_count = TradeSession.getInstance().productList.size();
		for (int i = 0; i < acnt_count; i++) {
			Map rmap = (Map) TradeSession.getInstance().productList.get(i);
			String entty = (String) rmap.get(TradeSession.getInstance()
					.productKeys[0]);
			if (stockCode.equals(entty)) {
				String tempPublicStr = (String) rmap
						.get(TradeSession.getInstance().productKeys[5]);
				if ("0".equals(tempPublicStr)) {
					dialogTool.showToast(instance, "根据基金公告," + stockName
							+ "今日暂停存入");
				}
			}
		}
	}

	private void clearMoneyInput() {
		if (moneyEdit != null) {
			moneyEdit.getText().clear();
		}
	}

	/**
	 * 加载账户
	 */
	private void loadAccounts() {
		// Assumes the session list is non-null; entries are appended, so calling this twice would
		// duplicate them.
		Vector enVector = TradeSession.getInstance().accountList;
		int size = enVector.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Map map = (Map) enVector.elementAt(i);
				accountList.add(map);
			}
		}
	}

	/**
	 * 委托传入
	 */
	final void submitDeposit() {
		CmdIdleOneRansom cmd = new CmdIdleOneRansom();
		// getAcntInfo can return null, in which case nothing is submitted.
		Map acntMap = getAcntInfo(stockCode);
		if (acntMap == null) {
			return;
		}
		cmd.StkCode = stockCode;
		cmd.EntDir = "B";// 操作类型
		// The raw field text is sent as the amount; only the dismiss check compares it with the
		// available money.
		cmd.EntAmt = moneyEdit.getText().toString();
		cmd.StkType = acntMap.get("AcntType").toString();
		cmd.StkAcnt = acntMap.get("StkAcnt").toString();
		// The session prepares the command before ExchRequester sends it; the reply arrives in
		// responseExchCallBack or errorExchCallBack.
		TradeSession.getInstance().prepareCmd(cmd);
		ExchRequester.request(this, (ExchCmd) cmd, (ExchCallback) this,
				ShowProgressDialog.AT_START, true);
	}

	/**
	 * 查询可用资金
	 */
	final void queryMoney() {
		// Any exception is printed and swallowed, and the label keeps its previous value.
		try {
			CmdQueryMoney cmd = new CmdQueryMoney();
			cmd.m_strDepartId = TradeSession.getInstance().departId;
			cmd.m_strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
			TradeSession.getInstance().prepareCmd(cmd);
			ExchRequester.request(this, (ExchCmd) cmd, (ExchCallback) this,
					ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建确认信息map
	 * 
	 * @return
	 */
	private Map buildConfirmMap() {
		// A HashMap has no order; the popup gets its row order from fieldLabels.
		Map confirmMap = new HashMap();
		confirmMap.put(fieldLabels[0], stockName);
		confirmMap.put(fieldLabels[1], moneyEdit.getText().toString());
		return confirmMap;
	}

	/**
	 * 执行错误svt返回
	 */
	public void errorExchCallBack(String strErrorDesc, ExchCmd mCmd) {
		try {
			// Errors containing "408" open an error popup. The server-busy text and all other
			// errors show as a toast.
			if (strErrorDesc.contains("408")) {
				dialogTool.showErrorPopup(this,
						strErrorDesc, null);
			} else if (strErrorDesc.contains("服务器正忙，请稍后尝试。[400]")) {
				dialogTool.showToast(this, strErrorDesc);
			} else {
				dialogTool.showToast(instance, strErrorDesc);
			}
		} catch (Exception e) {
			TradeLog.log("---IdleFrameActivity-errorExchCallBack-e=" + e);
		}
	}

	/**
	 * Codes shorter than 6 characters, an empty session account list or any exception give null.
	 * Otherwise the first byte of the stock's "AccountNum" selects the account; an unknown stock
	 * keeps byte 0.
	 */
	public Map getAcntInfo(String stockCode) {
		Map acntInfoMap = new HashMap();
		Map stockInfoMap = null;
		try {
			selectedIndex = 0;
			if (stockCode.length() < 6) {
				acntInfoMap = null;
			} else {
				stockInfoMap = TradeSession.getInstance().getStockInfo(stockCode);
				// 如果股票代码未找到，则不能查询到对应的 股东代码
				byte acntNum = (byte) 0;
				if (stockInfoMap != null) {
					String acntStr = (String) stockInfoMap
							.get("AccountNum");
					acntNum = acntStr.getBytes()[0];
				}
				if (TradeSession.getInstance().accountList != null
						&& TradeSession.getInstance().accountList.size() > 0) {
					int targetIndex = 0;
					if ((selectedIndex = TradeSession.getInstance().findAccountIndex(
							TradeSession.getInstance().accountList, acntNum)) != -1)
						targetIndex = selectedIndex;
					if (selectedIndex == targetIndex) {
						TradeSession.getInstance().currentAccountIndex = selectedIndex;
					}
					if (targetIndex < 0)
						selectedIndex = 0;
					// Whatever the branches above set, selectedIndex ends as targetIndex: for
					// example, a found index of 2 gives 2, and a miss (-1) gives 0, the first
					// account. The choice is also written to the session's currentAccountIndex.
					selectedIndex = targetIndex;
					TradeSession.getInstance().currentAccountIndex = selectedIndex;
					acntInfoMap = (Map) accountList.get(selectedIndex);
				} else {
					acntInfoMap = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			acntInfoMap = null;
		}
		return acntInfoMap;
	}

	@Override
	public void onClick(View v) {
		// titleBack is the title's refresh icon, so a tap re-queries the available money.
		if (v == titleBack) {
			handler.sendEmptyMessage(200);
		} else if (v == depositButton) {
			Map map = buildConfirmMap();
			dialogTool.showListPopup("取消", "确认", "存入信息确认", map, fieldLabels, false, true,
					true, null, confirmListener, null);
		}
	}

	/**
	 * svt命令返回
	 */
	public void responseExchCallBack(ExchCmd mCmd) {
		try {
			// Responses are dispatched by command type: a deposit reply, or the money-query reply.
			if (mCmd instanceof CmdIdleOneRansom) {
				CmdIdleOneRansom cmd = (CmdIdleOneRansom) mCmd;
				Context ctx = instance;
				String str = "委托号:" + cmd.EntNo;
				dialogTool.showToast(ctx, str);
				// 清空存入输入框的数值
				clearMoneyInput();
				handler.sendEmptyMessage(200);
			} else if (mCmd instanceof CmdQueryMoney) {
				// 查询资金
				CmdQueryMoney cmd = (CmdQueryMoney) mCmd;
				int num = cmd.m_moneyTypeInfo.size();
				String useMoney = "";
				// If several entries have MoneyType "0", the last one's AvalibleCap wins.
				for (int i = 0; i < num; i++) {
					Object moneyType = ((Map) cmd.m_moneyTypeInfo
							.get(i)).get("MoneyType");
					if ("0".equals(moneyType)) {
						useMoney = (String) ((Map) cmd.m_moneyTypeInfo.get(i))
								.get("AvalibleCap");
					}

				}
				// A missing or empty AvalibleCap becomes "--", which also turns off the over-limit
				// check.
				canUseMoney = "".equals(useMoney) || useMoney == null ? "--"
						: useMoney;
				setCanUseMoney(canUseMoney);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void spark() {
		// Runs on a timer thread every 200 ms, starting at once. Six ticks post color changes to
		// the UI thread, and the seventh cancels the timer, about 1.2 s in all.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// blinkCount is decremented on the timer thread, while blinkState changes only
				// inside runOnUiThread.
				if (blinkCount > 0) {
					blinkCount--;
					runOnUiThread(new Runnable() {
						public void run() {
							if (blinkState == 0) {
								blinkState = 1;
								moneyPromptView.setTextColor(Color.TRANSPARENT);
							} else if (blinkState == 1) {
								blinkState = 2;
								moneyPromptView.setTextColor(resources
										.getColor(MainActivity.getElementID(
												"xct_lthj_color_font_red",
												"color")));
							} else {
								blinkState = 0;
								moneyPromptView.setTextColor(resources
										.getColor(MainActivity.getElementID(
												"xct_lthj_color_font_lgray",
												"color")));
							}
						}
					});
				} else {
					timer.cancel();
				}
			}
		}, 0, 200);
	}

}

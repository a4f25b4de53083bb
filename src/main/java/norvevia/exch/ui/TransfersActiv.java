/*
 * Screen for moving money between a bank card and a securities account in either direction. The
 * securities-to-bank side also shows withdrawable funds, and the screen can load a transfer-record
 * list. onCreate binds the views and sends a bank-info request. Every server reply comes back
 * through responseExchCallBack, which branches on the command class to fill account labels,
 * balances, transfer results or the record list. Radio buttons button0 and button1 switch between
 * the bank-to-securities and securities-to-bank pages, and most methods branch on which one is
 * checked. selectedBank is state shared by the pickers, balance queries and transfer requests.
 * Passwords entered for balance queries are kept in TradeSession, keyed by the displayed bank
 * label.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdBankBalance;
import norvevia.exch.protocol.CmdBankInOut;
import norvevia.exch.protocol.CmdBankInfo;
import norvevia.exch.protocol.CmdBankQuery;
import norvevia.exch.protocol.CmdQueryMoney;
import norvevia.myview.LthjPopupWindow;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Serves as the click, touch and exchange-callback listener for its own views, so onClick,
 * responseExchCallBack and errorExchCallBack are the central dispatchers for user input and server
 * replies.
 */
public class TransfersActiv extends MainActivity implements
		View.OnClickListener, View.OnTouchListener, ExchCallback {
	/**
	 * Assigned in onCreate before any view is bound. It is the dialog context and the title
	 * button's click listener, so it is null until onCreate has run.
	 */
	public static TransfersActiv instance;
	public Resources res;
	public Context mContext;
	MTTitleRLayout titleLayout;
	ImageView titleButton;
	private EditText bankFromPassword;// 银行转证券密码
	Button recordButton;
	TextView stockFromAcc;// 证券转银行账号显示
	private TextView stockToAcc;
	TextView stockRefreshButton;// 证券转银行刷新按钮
	/**
	 * Securities-account labels for the account picker, rebuilt on every bank-info reply; each
	 * entry is the account number followed by a main, secondary or currency tag in parentheses.
	 */
	ArrayList acntList;// 证券账号列表
	/**
	 * Bank labels for the bank picker: bank name, space, last four card digits, then a tag in
	 * parentheses. Rebuilt on every bank-info reply.
	 */
	ArrayList bankFromList;// 银行列表
	/**
	 * Latest bank-info reply, kept so picker results and tab switches can look up a bank record
	 * from a displayed label.
	 */
	CmdBankInfo bankInfoCmd;

	/**
	 * Applies the label chosen in the account picker and returned in the "info" extra. Request
	 * code 200 means a securities account was picked and 100 a bank. If the choice differs from
	 * the current label on the checked page, that page's amount and password fields are cleared
	 * first, so values typed for the old account do not carry over.
	 */
	@Override
	protected void onActivityResult(int sendCode, int resultCode, Intent data) {
		super.onActivityResult(sendCode, resultCode, data);
		Log.i("info", "sendCode" + sendCode);
		Log.i("info", "resultCode" + resultCode);
		String name = data.getStringExtra("info");
		if (button0.isChecked()) {
			if (!bankFromAcc.getText().toString().equals(name)) {// 判断所选银行是否与上次相同,不同下列内容均清空
				securityMoney.setText("");
				bankFromPassword.setText("");
				securityBankPwd.setText("");

			}
		} else if (button1.isChecked()) {// 判断所选证券账号是否与上次相同,不同下列内容均清空
			if (!stockFromAcc.getText().toString().equals(name)) {
				bankMoney.setText("");
				bankBankPwd.setText("");
				securityBankPwd.setText("");

			}
		}

		if (sendCode == 200) {// 选择证券账号后返回
			// The account number is the text before the first "(", e.g. "A100(主)" gives "A100";
			// the label must contain "(" or substring throws.
			String accountBill = name.substring(0, name.indexOf("("));
			CmdBankInfo.BankInfo beanByBankAcnt = bankInfoCmd
					.getBeanByAcnt(accountBill);

			selectedBank = beanByBankAcnt;
			// Shows only the last four characters of the card number, e.g. "6222001234" gives
			// "1234"; bankAcnt needs at least four characters here.
			String bankCard = beanByBankAcnt.bankAcnt.substring(
					beanByBankAcnt.bankAcnt.length() - 4,
					beanByBankAcnt.bankAcnt.length());
			String m_sendShow;
			// The bank label is tagged main only when the record is a main account and the picked
			// label had the main tag. A secondary record is tagged only when the picked label
			// carried the secondary tag. In every case the record's main currency follows.
			if (beanByBankAcnt.isMainAcnt) {
				if (name.contains("主")) {
					m_sendShow = beanByBankAcnt.bankName + " " + bankCard
							+ "(主," + beanByBankAcnt.getMainMoneyType() + ")";
				} else {
					m_sendShow = beanByBankAcnt.bankName + " " + bankCard
							+ "(" + beanByBankAcnt.getMainMoneyType() + ")";
				}
			} else if (name.contains("辅")) {
				m_sendShow = beanByBankAcnt.bankName + " " + bankCard
						+ "(辅," + beanByBankAcnt.getMainMoneyType() + ")";
			} else {
				m_sendShow = beanByBankAcnt.bankName + " " + bankCard
						+ "(" + beanByBankAcnt.getMainMoneyType() + ")";
			}

			// On the bank-to-securities page the account goes to the target field and the bank
			// label to the source. On the other page the roles swap and the withdrawable funds are
			// queried instead of the bank balance.
			if (button0.isChecked()) {
				bankToAcc.setText(name);
				bankFromAcc.setText(m_sendShow);
				if (beanByBankAcnt.isSupportQueryLeftMoney) {
					bankLeftMoneyLayout.setVisibility(View.VISIBLE);
					// A balance that needs no password is queried at once. Otherwise a password
					// pair saved earlier under this bank label is reused. With none saved, the
					// balance text becomes a clickable prompt that opens the password popup
					// through onClick.
					if (!beanByBankAcnt.isPwdNeededQueryLeftMonay()) {
						requestBalanceData(beanByBankAcnt);
						bankRefreshButton.setVisibility(View.VISIBLE);
					} else {
						// 是否需要密码
						if (!(TradeSession.getInstance().savedPasswords
								.containsKey(bankFromAcc.getText()
										.toString()))) {
							securityCapitalText.setClickable(true);
							securityCapitalText.setText("点击获取银行卡余额");
							bankRefreshButton.setVisibility(View.INVISIBLE);
						} else {
							// 使用已保存的密码查询余额
							String[] pwd = (String[]) TradeSession.getInstance().savedPasswords
									.get(bankFromAcc.getText().toString());
							// Saved entries are {bank password, fund password}, the order in which
							// the password popup's confirm branch of onClick stores them.
							beanByBankAcnt.bankPwd = pwd[0];
							beanByBankAcnt.acntPwd = pwd[1];
							requestBalanceData(beanByBankAcnt);
						}
					}

				} else {
					bankLeftMoneyLayout.setVisibility(View.GONE);
				}

			} else if (button1.isChecked()) {
				stockFromAcc.setText(name);
				stockToAcc.setText(m_sendShow);
				requestMoneyData(beanByBankAcnt);
				Log.i("info", "acncnancnnca");
			}

			setPasswordViVisibility(beanByBankAcnt);
		} else if (sendCode == 100) {// 选择银行后返回
			String m_sendShow = "";
			CmdBankInfo.BankInfo beanByBankAcnt;
			// A label without main or secondary tags is looked up whole. The loop leaves
			// m_sendShow holding the last currency in the record's map, so a single-currency
			// record yields "account(currency)".
			if (!name.contains("主") && !name.contains("辅")) {
				beanByBankAcnt = bankInfoCmd.getBeanByBankAcnt2(name);
				for (Iterator it = beanByBankAcnt.moneyType.entrySet()
						.iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					String value = (String) entry.getValue();
					m_sendShow = beanByBankAcnt.acnt + "(" + value + ")";
				}
				selectedBank = beanByBankAcnt;
			} else {
				// Tagged labels follow the bank-picker form "Name 1234(…)". The text between the
				// first space and the first "(" is taken as the card digits, e.g. "B 5678(主,人民币)"
				// gives "5678"; a bank name containing a space would shift this.
				String accountBill = name.substring(name.indexOf(" ") + 1,
						name.indexOf("(")).trim();
				beanByBankAcnt = bankInfoCmd.getBeanByBankAcnt(accountBill);
				selectedBank = beanByBankAcnt;
				if (beanByBankAcnt.isMainAcnt) {
					m_sendShow = beanByBankAcnt.acnt + "(主)";
				} else {
					m_sendShow = beanByBankAcnt.acnt + "(辅)";
				}
			}
			if (button0.isChecked()) {
				bankFromAcc.setText(name);
				bankToAcc.setText(m_sendShow);
				if (beanByBankAcnt.isSupportQueryLeftMoney) {
					bankLeftMoneyLayout.setVisibility(View.VISIBLE);
					if (!beanByBankAcnt.isPwdNeededQueryLeftMonay()) {
						// Here the balance view is also made non-clickable before the query, so a
						// prompt left from an earlier bank cannot reopen the password popup.
						securityCapitalText.setClickable(false);
						requestBalanceData(beanByBankAcnt);
						bankRefreshButton.setVisibility(View.VISIBLE);
					} else {
						// 是否需要密码
						if (!(TradeSession.getInstance().savedPasswords
								.containsKey(bankFromAcc.getText()
										.toString()))) {
							securityCapitalText.setClickable(true);
							securityCapitalText.setText("点击获取银行卡余额");
							bankRefreshButton.setVisibility(View.INVISIBLE);
						} else {
							// 使用已保存的密码查询余额
							String[] pwd = (String[]) TradeSession.getInstance().savedPasswords
									.get(bankFromAcc.getText().toString());
							beanByBankAcnt.bankPwd = pwd[0];
							beanByBankAcnt.acntPwd = pwd[1];
							requestBalanceData(beanByBankAcnt);
						}
					}
				} else {
					bankLeftMoneyLayout.setVisibility(View.GONE);
				}
			} else if (button1.isChecked()) {
				stockToAcc.setText(name);
				stockFromAcc.setText(m_sendShow);
				requestMoneyData(beanByBankAcnt);
				Log.i("info", "acncnancnnca");
			}
			// Password rows are recomputed from the newly selected record, whichever page was
			// active.
			setPasswordViVisibility(beanByBankAcnt);
		}
	}

	/**
	 * Overwritten by initData for each bank, ending with the last bank's "Other" value.
	 */
	private String otherInfo = "";
	private LinearLayout tabLayout;
	private LinearLayout securityLayout;
	private LinearLayout bankLayout;
	EditText bankBankSelected, bankMoney;
	private EditText bankBankPwd;
	/**
	 * Bound to the thread that constructs the activity; messages posted by
	 * TransfersActiv$RequestData arrive here and are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Maps a currency name found anywhere in a label to the request code: RMB "0", USD "1", HKD
	 * "2", checked in that order. Empty text or no match gives "0", so the result is one of those
	 * three codes.
	 */
	public String getCurrentMoneyType(TextView textView) {
		String string = textView.getText().toString();
		if (string != null && string.length() > 0) {
			if (string.contains("人民币")) {
				return "0";
			} else if (string.contains("美元")) {
				return "1";
			} else if (string.contains("港币")) {
				return "2";
			}
			return "0";
		}
		return "0";

	}

	/**
	 * Reverses getCurrentMoneyType for the confirmation popup, e.g. a label containing the USD
	 * name gives code "1" and then the USD name again. Because that method returns only "0", "1"
	 * or "2", one of the three names is returned.
	 */
	public String getCurrentMoneyTypeShowText(TextView textView) {
		String code = getCurrentMoneyType(textView);
		if ("0".equals(code)) {
			return "人民币";
		} else if ("1".equals(code)) {
			return "美元";
		} else if ("2".equals(code)) {
			return "港币";
		}
		return null;
	}

	/**
	 * View ids of one transfer-record row, handed with showItemKeys to the list adapter. Their
	 * positions also pick text colors in responseExchCallBack: index 1 gets green, indexes 8 and
	 * up gray, the rest white.
	 */
	private int[] listColumnIds = { getElementID("xct_lthj_transfer_direction","id"),
			getElementID("xct_lthj_transfer_state","id"),
			getElementID("xct_lthj_bankName","id"),
			getElementID("xct_lthj_moneytype","id"),
			getElementID("xct_lthj_transfer_money","id"),
			getElementID("xct_lthj_transfer_time","id"),
			getElementID("xct_lthj_transfer_explain","id"),
			getElementID("xct_lthj_serial_number","id"),
			getElementID("xct_lthj_transfer_money_key","id"),
			getElementID("xct_lthj_transfer_time_key","id"),
			getElementID("xct_lthj_transfer_explain_key","id"),
			getElementID("xct_lthj_serial_number_key","id") };
	private String[] showItemKeys;
	private TextView securityPrompt;
	private TextView bankPrompt;
	private RadioGroup tabRadio;
	public RadioButton button0, button1, button2;
	ScrollLayout pageScroll;
	private LinearLayout toSecurityLayout, toBankLayout;

	/**
	 * Empties the amount and password fields of whichever transfer page is checked; with neither
	 * checked it does nothing.
	 */
	public void clear() {// 清除各项已输入的值
		if (button0.isChecked()) {

			if (securityMoney != null) {
				securityMoney.getText().clear();
			}

			if (securityBankPwd != null) {
				securityBankPwd.getText().clear();
			}

		} else if (button1.isChecked()) {
			if (bankMoney != null) {
				bankMoney.getText().clear();
			}

			if (bankBankPwd != null) {
				bankBankPwd.getText().clear();
			}
		}
	}

	/**
	 * Failure path of every exchange request. On the record tab only descriptions containing "408"
	 * are shown, through the frame activity's dialog tool, and other errors are dropped. On the
	 * transfer pages both keyboards are closed, then the description is shown; a "408" description
	 * uses the variant with a null third argument.
	 */
	@Override
	public void errorExchCallBack(String desc, ExchCmd cmd) {

		if (cmd instanceof CmdBankBalance) {
			CmdBankBalance temp = (CmdBankBalance) cmd;
			if (button0.isChecked()) {

			}
		}

		if (button2.isChecked()) {
			if(desc.contains("408")){
				FrameActiv.instance.dialogTool.showMessage(instance, desc, null);
			}
			return;
		}

		if (stockKeyboard != null) {
			stockKeyboard.dismiss();
		}
		if (amountKeyboard != null) {
			amountKeyboard.dismiss();
		}
		if(desc.contains("408")){
			dialogTool.showMessage(instance, desc, null);
		}else {
			dialogTool.showMessage(instance, desc);
		}
	}

	PopupHelper amountKeyboard;
	PopupHelper stockKeyboard;

	/**
	 * On finger-up the field is focused and the app's own keyboard popup is opened. Returning true
	 * consumes every touch event, so the EditText's default touch handling never runs for these
	 * fields.
	 */
	private void bindKeyboardTouch(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					editText.requestFocus();
					showKeyboardFor((EditText) v);
				}
				return true;
			}
		});
	}

	/**
	 * The four amount and password fields get amountKeyboard, with a fresh dismiss listener that
	 * checks the amount against the available funds. Any other field gets stockKeyboard. The other
	 * popup is closed first, so only one keyboard is open after the call.
	 */
	final void showKeyboardFor(EditText editText) {
		if (editText == securityBankPwd || editText == securityMoney
				|| editText == bankMoney || editText == bankFromPassword) {
			if (stockKeyboard != null) {
				stockKeyboard.dismiss();
			}
			amountKeyboard.show(editText);
			amountKeyboard.setDismissListener(new TransfersActiv$disListener(this, editText));
		} else {

			if (amountKeyboard != null) {
				amountKeyboard.dismiss();
			}
			stockKeyboard.showFor(editText);
			stockKeyboard.show();
		}

	}

	/**
	 * Tab switching, run only for the button that becomes checked. Each transfer branch picks
	 * selectedBank from the label of the page being opened, scrolls to that page, recolors the tab
	 * text and closes both keyboards. It then reloads bank and currency data and refreshes that
	 * page's figures. The setChecked calls on the other buttons keep the tabs exclusive;
	 * re-checking the current button does not fire this listener again.
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {

				if (buttonView.getId() == getElementID("xct_lthj_radio_button0","id")) {
					if (bankInfoCmd != null) {
						String accountBill = bankToAcc.getText().toString();
						// Labels may carry a "(…)" suffix, e.g. "A100(主)"; only the part before it
						// is used for the lookup.
						if (accountBill.contains("(")) {
							String substring = accountBill.substring(0,
									accountBill.indexOf("("));
							CmdBankInfo.BankInfo beanByBankAcnt = bankInfoCmd
									.getBeanByAcnt(substring);
							selectedBank = beanByBankAcnt;
						} else {
							CmdBankInfo.BankInfo beanByBankAcnt = bankInfoCmd
									.getBeanByAcnt(accountBill);
							selectedBank = beanByBankAcnt;
						}
						setPasswordViVisibility(selectedBank);

					}
					
					pageScroll.setCurrentScreen(0);
					
					setElementSkin(mContext,button0, "xct_lthj_skin_color_font_tabSelect", "color", 1);
					setElementSkin(mContext,button1, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(mContext,button2, "xct_lthj_skin_color_font_tab", "color", 1);

					if (stockKeyboard != null) {
						stockKeyboard.dismiss();
					}

					if (amountKeyboard != null) {
						amountKeyboard.dismiss();
					}
					titleButton.setVisibility(View.GONE);
					button1.setChecked(false);
					button2.setChecked(false);
					button0.setChecked(true);
					button0.setVisibility(View.VISIBLE);
					button1.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.VISIBLE);
					initData();
					String securityCapitalViewText = securityCapitalText
							.getText().toString();
					// The balance is requested, or replaced by the password prompt, only while its
					// text is empty; an existing value is kept.
					if (!securityCapitalViewText.equals("")
							&& securityCapitalViewText != null) {
					} else {
						if (selectedBank != null) {
							if (!selectedBank.isPwdNeededQueryLeftMonay()) {
								securityCapitalText.setClickable(false);
								requestBalanceData(selectedBank);
								bankRefreshButton.setVisibility(View.VISIBLE);
							} else {
								// 点击获取
								securityCapitalText.setClickable(true);
								securityCapitalText.setText("点击获取银行卡余额");
								bankRefreshButton.setVisibility(View.INVISIBLE);
							}
						}

					}
					titleLayout.setMainTitleText("银证转账");
					// Unless the password prompt is showing, the refresh button is clicked, which
					// re-queries selectedBank's balance through onClick. When initView checks this
					// tab, the refresh button is still unbound, hence the null check.
					if (!"点击获取银行卡余额".equals(securityCapitalText.getText()
							.toString())) {
						if (bankRefreshButton != null) {
							bankRefreshButton.performClick();
						}
					}

				} else if (buttonView.getId() == getElementID("xct_lthj_radio_button1","id")) {
					if (bankInfoCmd != null) {
						String accountBill = stockFromAcc.getText().toString();
						if (accountBill.contains("(")) {
							String substring = accountBill.substring(0,
									accountBill.indexOf("("));
							CmdBankInfo.BankInfo beanByBankAcnt = bankInfoCmd
									.getBeanByAcnt(substring);
							selectedBank = beanByBankAcnt;
						} else {
							CmdBankInfo.BankInfo beanByBankAcnt = bankInfoCmd
									.getBeanByAcnt(accountBill);
							selectedBank = beanByBankAcnt;
						}
						setPasswordViVisibility(selectedBank);
					}

					pageScroll.setCurrentScreen(1);

					setElementSkin(mContext,button0, "xct_lthj_skin_color_font_tab", "color", 1);
					setElementSkin(mContext,button1, "xct_lthj_skin_color_font_tabSelect", "color", 1);
					setElementSkin(mContext,button2, "xct_lthj_skin_color_font_tab", "color", 1);

					if (stockKeyboard != null) {
						stockKeyboard.dismiss();
					}
					if (amountKeyboard != null) {
						amountKeyboard.dismiss();
					}

					titleButton.setVisibility(View.GONE);
					button0.setChecked(false);
					button2.setChecked(false);
					button1.setChecked(true);
					button0.setVisibility(View.VISIBLE);
					button1.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.VISIBLE);
					initData();
					// The securities-to-bank page always shows its refresh button and clicks it,
					// so the withdrawable funds are queried on every switch to this tab.
					if (stockRefreshButton != null) {
						stockRefreshButton.setVisibility(View.VISIBLE);
					}
					titleLayout.setMainTitleText("银证转账");
					if (stockRefreshButton != null) {
						stockRefreshButton.performClick();
					}
				} else if (buttonView.getId() == getElementID("xct_lthj_radio_button2","id")) {
				}
			}
		}
	};
	/**
	 * Both confirm buttons are enabled by amountWatcher when an amount is typed, and the keyboard
	 * dismiss check can disable them again when the amount exceeds the funds.
	 */
	Button securityConfirm, bankConfirm;
	private TextView bankCapitalLabel;
	private TextView switchCapitalText;
	public DialogTool dialogTool;
	private RelativeLayout bankFromSelectLayout, bankToSelectLayout,
			stockFromSelectLayout, stockToSelectLayout;
	private ImageView bankFromArrow, bankToArrow, stockFromArrow, stockToArrow;
	private TextView bankFromAcc;
	TextView bankToAcc;
	EditText securityMoney;
	EditText securityBankSelected;
	private EditText securityBankPwd;
	public List vecData;
	private LinearLayout bankFromPasswordLayout, bankToPasswordLayout,
			stockFromPasswordLayout, stockToPasswordLayout;
	private ListView transferList;
	private InputMethodManager inputMethodManager;
	// bank to stock
	TextView bankRefreshButton;
	private RelativeLayout bankLeftMoneyLayout;
	/**
	 * Besides the balance, this view shows the clickable password prompt when the bank needs a
	 * password to query it; several branches compare its text against that prompt.
	 */
	TextView securityCapitalText;// 银行卡余额
	/**
	 * "--" when the amount is unknown; the amount checks skip comparison on that value.
	 */
	TextView bankCapitalText;// 可提资金
	/**
	 * Bank record used by every balance, withdrawable-funds and transfer request. It is null until
	 * the bank-info reply, a picker result or a tab switch sets it.
	 */
	CmdBankInfo.BankInfo selectedBank;
	public String bankInfo;
	/**
	 * One list of currency names per bank, at the same index as items; banklistener reads it by
	 * the chosen index.
	 */
	public List moneyInfo;// 币种集合
	public String moneyInfoStr;// 存储币种名称
	public String moneyInfoStrType;// 存储币种类型id
	public String[] items;// 银行信息数组
	public String[] moneyItems;

	/**
	 * Binds the transfer-direction views and routes their clicks to onClick. The bank-info request
	 * is sent last, after every view its reply fills has been bound.
	 */
	private void bindViews() {
		bankFromAcc = (TextView) findViewById(getElementID("xct_lthj_transfer_bank2stock_from_acc","id"));
		bankFromPassword = (EditText) findViewById(getElementID("xct_lthj_transfer_bank2stock_from_password","id"));
		bankRefreshButton = (TextView) findViewById(getElementID("xct_lthj_transfer_bank2stock_refresh","id"));
		bankToAcc = (TextView) findViewById(getElementID("xct_lthj_transfer_bank2stock_to_acc","id"));
		bankFromSelectLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_transfer_bank2stock_from_select_layout","id"));
		bankToSelectLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_transfer_bank2stock_to_select_layout","id"));
		bankFromArrow = (ImageView) findViewById(getElementID("xct_lthj_transfer_bank2stock_from_imageview_tag","id"));
		bankToArrow = (ImageView) findViewById(getElementID("xct_lthj_transfer_bank2stock_to_imageview_tag","id"));
		bankLeftMoneyLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_transfer_bank2stock_leftMoney_parent","id"));
		stockFromPasswordLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_stock2bank_from_password_parent","id"));
		stockToPasswordLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_stock2bank_to_password_parent","id"));
		stockFromAcc = (TextView) findViewById(getElementID("xct_lthj_transfer_stock2bank_from_acc","id"));
		stockRefreshButton = (TextView) findViewById(getElementID("xct_lthj_transfer_stock2bank_refresh","id"));
		stockToAcc = (TextView) findViewById(getElementID("xct_lthj_transfer_stock2bank_to_acc","id"));
		stockFromSelectLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_transfer_stock2bank_from_select_layout","id"));
		stockToSelectLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_transfer_stock2bank_to_select_layout","id"));
		stockFromArrow = (ImageView) findViewById(getElementID("xct_lthj_transfer_stock2bank_from_imageview_tag","id"));
		stockToArrow = (ImageView) findViewById(getElementID("xct_lthj_transfer_stock2bank_to_imageview_tag","id"));
		bankFromPasswordLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_bank2stock_from_password_parent","id"));
		bankToPasswordLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_bank2stock_to_password_parent","id"));

		bankRefreshButton.setOnClickListener(this);
		stockRefreshButton.setOnClickListener(this);

		bankFromSelectLayout.setOnClickListener(this);
		bankToSelectLayout.setOnClickListener(this);
		stockFromSelectLayout.setOnClickListener(this);
		stockToSelectLayout.setOnClickListener(this);

		bankFromPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		bindKeyboardTouch(bankFromPassword);
		CmdBankInfo cmd = new CmdBankInfo();
		// Each request in this class first registers its command as current in TradeSession, then
		// passes it to ExchRequester, which calls back here on success or failure.
		TradeSession.getInstance().setCurrentCmd(cmd);

		ExchRequester.request(this, cmd, this,
				AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

	}

	/**
	 * Builds items (bank names) and moneyInfo (currency names per bank) from
	 * TradeSession.bankInfos. Then it shows the first bank with its first currency in the checked
	 * page's selected-bank field. Any exception is logged and skips the remaining steps; for
	 * example, an empty list fails at items[0].
	 */
	public void initData() {

		try {
			moneyInfo = new ArrayList();
			int size = TradeSession.getInstance().bankInfos.size();
			bankList = TradeSession.getInstance().bankInfos;
			TradeLog.log("----e=" + bankList.toString());
			items = new String[bankList.size()];
			for (int x = 0; x < size; x++) {
				ArrayList moneyArray = new ArrayList();
				Map map = (Map) bankList.get(x);
				String bankName = (String) map.get("BankName");
				items[x] = bankName;
				String moneyID = (String) map.get("MoneyType");
				// otherInfo ends up holding the "Other" value of the last bank in the list.
				otherInfo = (String) map.get("Other");
				// MoneyType "0", "1" or "2" gives a single currency. Any other value, null
				// included, gives all three, e.g. "1" gives [USD] and "9" gives [RMB, USD, HKD].
				if ("0".equals(moneyID)) {
					moneyArray.add("人民币");
				} else if ("1".equals(moneyID)) {
					moneyArray.add("美元");
				} else if ("2".equals(moneyID)) {
					moneyArray.add("港元");
				} else {
					moneyArray.add("人民币");
					moneyArray.add("美元");
					moneyArray.add("港元");
				}
				moneyInfo.add(moneyArray);

				// The first bank sets the default currency code and name used before the user
				// picks one.
				if (x == 0) {
					moneyInfoStrType = moneyID;
					moneyInfoStr = (String) ((ArrayList) moneyInfo.get(0)).get(0);
				}

			}
			if (button0.isChecked()) {
				securityBankSelected.setText(items[0] + "("
						+ (String) ((ArrayList) moneyInfo.get(0)).get(0)
						+ ")");
				securityMoney.requestFocus();
				securityMoney.setFocusable(true);
			}
			if (button1.isChecked()) {
				bankBankSelected.setText(items[0] + "("
						+ (String) ((ArrayList) moneyInfo.get(0)).get(0)
						+ ")");
				bankMoney.requestFocus();
				bankMoney.setFocusable(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---TradeTransferAC-initView-e=" + e);
		}
	}

	/**
	 * Binds the shared views, wires listeners and sets the starting tab. Checking a tab here
	 * already runs the change listener, before bindViews has bound the direction views and before
	 * any bank info exists.
	 */
	public void initView() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout","id"));
		titleLayout.setMainTitleText("银证转账");
		titleLayout.setLeftButtonVisibility(View.GONE);
		titleButton = titleLayout.getRefreshIcon();
		recordButton = titleLayout.getRightButton();
		recordButton.setVisibility(View.VISIBLE);
		recordButton.setText("转账记录");
		recordButton.setOnClickListener(this);
		titleButton.setOnClickListener(instance);
		tabLayout = (LinearLayout) findViewById(getElementID("xct_lthj_linearLayoutTab1","id"));
		securityLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_Security_linearLayout","id"));
		bankLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transfer_Bank_linearLayout","id"));
		switchCapitalText = (TextView) findViewById(getElementID("xct_lthj_switch_capital","id"));
		bankCapitalLabel = (TextView) findViewById(getElementID("xct_lthj_bank_capital","id"));
		securityPrompt = (TextView) findViewById(getElementID("xct_lthj_transfer_security_prompt","id"));
		bankPrompt = (TextView) findViewById(getElementID("xct_lthj_transfer_bank_prompt","id"));
		tabRadio = (RadioGroup) findViewById(getElementID("xct_lthj_tab_radio","id"));
		button0 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button0","id"));
		button0.setOnCheckedChangeListener(change);
		button1 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button1","id"));
		button1.setOnCheckedChangeListener(change);
		button2 = (RadioButton) findViewById(getElementID("xct_lthj_radio_button2","id"));
		button2.setOnCheckedChangeListener(change);
		pageScroll = (ScrollLayout) findViewById(getElementID("xct_lthj_MyScroll","id"));
		toSecurityLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transferToSecurity","id"));
		toSecurityLayout.setTag("toSecurity");
		toBankLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transferToBank","id"));
		toBankLayout.setTag("tobank");
		securityBankSelected = (EditText) findViewById(getElementID("xct_lthj_security_bank_selected","id"));
		securityBankSelected.setOnClickListener(this);
		securityBankSelected.setInputType(InputType.TYPE_NULL);
		bankBankSelected = (EditText) findViewById(getElementID("xct_lthj_bank_bank_selected","id"));
		bankBankSelected.setOnClickListener(this);
		bankBankSelected.setInputType(InputType.TYPE_NULL);
		securityCapitalText = (TextView) findViewById(getElementID("xct_lthj_security_switch_capitalText","id"));
		bankCapitalText = (TextView) findViewById(getElementID("xct_lthj_bank_switch_capitalText","id"));
		// The withdrawable amount from an earlier query is shown at once, with "--" when none is
		// known.
		if (TradeSession.getInstance().drawCap != null
				&& !"".equals(TradeSession.getInstance().drawCap)) {
			bankCapitalText.setText(TradeSession.getInstance().drawCap);
		} else {
			bankCapitalText.setText("--");
		}
		securityMoney = (EditText) findViewById(getElementID("xct_lthj_security_switch_money","id"));
		bankMoney = (EditText) findViewById(getElementID("xct_lthj_bank_switch_money","id"));
		securityBankPwd = (EditText) findViewById(getElementID("xct_lthj_security_switch_bankPwd","id"));
		securityBankPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		bankBankPwd = (EditText) findViewById(getElementID("xct_lthj_bank_switch_bankPwd","id"));
		bankBankPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		securityConfirm = (Button) findViewById(getElementID("xct_lthj_security_confirm","id"));
		securityConfirm.setOnClickListener(this);
		bankConfirm = (Button) findViewById(getElementID("xct_lthj_bank_confirm","id"));
		bankConfirm.setOnClickListener(this);
		bindKeyboardTouch(bankBankPwd);
		bindKeyboardTouch(securityBankPwd);
		bindKeyboardTouch(securityMoney);
		bindKeyboardTouch(bankMoney);
		// 从首页进入时指定的转账方向
		String tagFromHome = getIntent().getStringExtra("tagFromMTHome");
		// From the home screen, "tagFromMTHome" equal to "1" opens the securities-to-bank tab and
		// any other non-empty value the bank-to-securities tab.
		if (tagFromHome != null && tagFromHome.length() > 0) {
			if ("1".equals(tagFromHome)) {
				button1.setChecked(true);
			} else {
				button0.setChecked(true);
			}
		}
		// A non-empty "money" extra is shown as withdrawable funds. Without it the
		// bank-to-securities tab is checked, replacing a securities-to-bank choice made just
		// above.
		String money = getIntent().getStringExtra("money");
		if (money != null && money.length() > 0) {
			bankCapitalText.setText(money);
		} else {
			button0.setChecked(true);
		}
		// setOnClickListener makes the balance view clickable. Later code toggles clickability so
		// a tap opens the password popup only while the prompt is shown.
		securityCapitalText.setOnClickListener(this);
		securityMoney.addTextChangedListener(amountWatcher);
		securityBankPwd.addTextChangedListener(amountWatcher);
		bankMoney.addTextChangedListener(amountWatcher);
		bankBankPwd.addTextChangedListener(amountWatcher);
		// Both confirm buttons start disabled; the watchers attached just above enable them once
		// an amount is entered.
		bankConfirm.setEnabled(false);
		securityConfirm.setEnabled(false);
	}

	/**
	 * 银行转证券/证券转银行
	 */
	public void requestTransferInOutData(CmdBankInfo.BankInfo bean) {
		// Builds a CmdBankInOut from the checked page and the given record: type "0" bank to
		// securities with the bank password, type "1" securities to bank with the fund password.
		// Any exception while building or sending is only logged.
		try {
			if (button0.isChecked()) {

				CmdBankInOut cmd = new CmdBankInOut();
				cmd.m_TransType = "0";// 0: 银行转入证券
				cmd.acnt = bean.acnt;
				cmd.m_BankPswd = this.bankFromPassword.getText().toString();// 银行密码
				cmd.m_TransCap = this.securityMoney.getText().toString();// 金额

				Log.i("info", "当前币种" + moneyType4Bank2Stock);
				String moneysString = bankFromAcc.getText().toString();
				// The currency code comes from the name inside the bank label, e.g. "B 1234(主,美元)"
				// gives "1"; names are checked RMB, USD, HKD in that order.
				if (moneysString != null) {

					if (moneysString.contains("人民币")) {
						cmd.m_MoneyType = "0"; // 币种(0:人民币;1:美元;2:港币)
					} else if (moneysString.contains("美元")) {
						cmd.m_MoneyType = "1";
					} else if (moneysString.contains("港币")) {
						cmd.m_MoneyType = "2";
					}
					cmd.m_BankCode = bean.bankCode;// 银行的代码，在银行信息查询处获得
					cmd.m_BankAcnt = bean.bankAcnt;// 银行卡号
					cmd.m_Other = bean.other;
					TradeSession.getInstance().setCurrentCmd(cmd);
					ExchRequester.request(this, cmd, this,
							AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				} else {
					cmd.m_MoneyType = "0";// 默认
				}

			} else if (button1.isChecked()) {
				// 证券转银行
				CmdBankInOut cmd = new CmdBankInOut();
				cmd.m_TransType = "1";// 到银行
				cmd.acnt = bean.acnt;
				cmd.m_FundPswd = bankBankPwd.getText().toString();
				cmd.m_TransCap = bankMoney.getText().toString();
				// On this page the bank label sits in the target field; an empty label falls back
				// to currency "0".
				String moneysString = stockToAcc.getText().toString();

				if (moneysString != null && moneysString.length() > 0) {

					if (moneysString.contains("人民币")) {
						cmd.m_MoneyType = "0"; // 币种(0:人民币;1:美元;2:港币)
					} else if (moneysString.contains("美元")) {
						cmd.m_MoneyType = "1";
					} else if (moneysString.contains("港币")) {
						cmd.m_MoneyType = "2";
					}
				} else {
					cmd.m_MoneyType = "0";// 默认
				}
				Log.i("info", "当前币种" + cmd.m_MoneyType);

				cmd.m_BankCode = bean.bankCode;
				cmd.m_BankAcnt = bean.bankAcnt;
				cmd.m_Other = bean.other;
				TradeSession.getInstance().setCurrentCmd(cmd);
				ExchRequester.request(this, cmd, this,
						AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}
		} catch (Exception e) {
			TradeLog.log("---TradeTransferAc--requestTransferInOutData-e="
					+ e);
		}

	}

	/**
	 * Success path of every request. Both keyboards are closed first, then each instanceof block
	 * handles its own command class independently. Any exception inside is only logged, so a
	 * failed step leaves the rest of that reply unapplied.
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd == null) {
			return;
		}
		try {
			if (stockKeyboard != null) {
				stockKeyboard.dismiss();
			}
			if (amountKeyboard != null) {
				amountKeyboard.dismiss();
			}
			if (cmd instanceof CmdBankInfo) {
				CmdBankInfo temp = (CmdBankInfo) cmd;
				bankInfoCmd = temp;

				// Both picker lists are rebuilt from scratch. bankFromList gets one label per
				// currency of each record. acntList gets one entry per record, except a main
				// record with several currencies, which adds one per currency.
				bankFromList = new ArrayList<String>();
				acntList = new ArrayList<String>();

				ArrayList bankInfos = temp.bankInfos;
				for (int m = 0; m < bankInfos.size(); m++) {
					CmdBankInfo.BankInfo bean = (CmdBankInfo.BankInfo) bankInfos
							.get(m);
					String bankCard = bean.bankAcnt.substring(
							bean.bankAcnt.length() - 4, bean.bankAcnt.length());
					if (bean.isMainAcnt) {
						if (bean.moneyType.size() > 1) {
							Set keys = bean.moneyType.keySet();
							for (Iterator it = keys.iterator(); it.hasNext();) {
								String key = (String) it.next();
								String value = (String) bean.moneyType.get(key);
								// For a main record whose main currency is RMB, each currency
								// label carries the main tag and each account entry is the same
								// "acnt(主)". Otherwise labels and entries carry the plain currency
								// name, in the map's key order.
								if ("人民币".equals(bean.getMainMoneyType()))// 主币种
								{
									String bankString = bean.bankName + " "
											+ bankCard + "(主," + value + ")";
									bankFromList.add(bankString);
									acntList.add(bean.acnt + "(主)");

								} else {
									String bankString = bean.bankName + " "
											+ bankCard + "(" + value + ")";
									bankFromList.add(bankString);
									acntList.add(bean.acnt + "(" + value + ")");

								}
							}
						} else {
							if ("人民币".equals(bean.getMainMoneyType()))// 主币种
							{
								String bankString = bean.bankName + " " + bankCard
										+ "(主,"
										+ bean.getMainMoneyType() + ")";
								bankFromList.add(bankString);
								acntList.add(bean.acnt + "(主)");

							} else {
								String bankString = bean.bankName + " " + bankCard
										+ "(" + bean.getMainMoneyType()
										+ ")";
								bankFromList.add(bankString);
								acntList.add(bean.acnt + "("
										+ bean.getMainMoneyType() + ")");

							}
						}
					} else {
						// A secondary record with several currencies gets plain currency labels;
						// with one currency its label gets the secondary tag. Its account entry is
						// tagged secondary once in both cases.
						if (bean.moneyType.size() > 1) {
							Set keys = bean.moneyType.keySet();
							for (Iterator it = keys.iterator(); it.hasNext();) {
								String key = (String) it.next();
								String value = (String) bean.moneyType.get(key);
								String bankString = bean.bankName + " " + bankCard
										+ "(" + value + ")";
								bankFromList.add(bankString);

							}
						} else {
							String bankString = bean.bankName + " " + bankCard
									+ "(辅," + bean.getMainMoneyType() + ")";
							bankFromList.add(bankString);
						}
						acntList.add(bean.acnt + "(辅)");

					}
				}

				// The main record becomes the default selection. With more than one record its
				// labels carry the main tag, e.g. "B 1234(主,人民币)" and "A100(主)". With exactly one
				// record the tags are left out, e.g. "B 1234(人民币)" and "A100".
				CmdBankInfo.BankInfo mainBank = temp.getMainBankInfoBean();
				selectedBank = mainBank;
				// 银行
				String bankText = "";
				// 证券
				String stockText = "";

				if (temp.bankInfos.size() > 1) {
					bankText = mainBank.bankName + " "
							+ mainBank.bankAcnt.substring(
									mainBank.bankAcnt.length() - 4,
									mainBank.bankAcnt.length()) + "(主,"
							+ mainBank.getMainMoneyType() + ")";
					stockText = mainBank.acnt + "(主)";
				} else if (temp.bankInfos.size() == 1) {
					bankText = mainBank.bankName + " "
							+ mainBank.bankAcnt.substring(
									mainBank.bankAcnt.length() - 4,
									mainBank.bankAcnt.length()) + "("
							+ mainBank.getMainMoneyType() + ")";
					stockText = mainBank.acnt;
				}

				boolean isMoreBanks = temp.isMoreBanks();
				boolean isMoreBankAcnts = temp.isMoreAcnts();
				// 默认
				bankFromAcc.setText(bankText);
				bankToAcc.setText(stockText);
				// 方向
				stockFromAcc.setText(stockText);
				stockToAcc.setText(bankText);

				// Bank selectors are the bank-to-securities source and the securities-to-bank
				// target; account selectors are the opposite pair. Making them non-clickable keeps
				// the picker from opening when there is nothing to choose.
				if (!isMoreBanks) {// 单个不显示箭头

					bankFromSelectLayout.setClickable(false);
					bankFromArrow.setVisibility(View.INVISIBLE);// 左1
					stockToSelectLayout.setClickable(false);
					stockToArrow.setVisibility(View.INVISIBLE);// 右2

				} else {
					bankFromSelectLayout.setClickable(true);
					bankFromArrow.setVisibility(View.VISIBLE);// 左1
					stockToSelectLayout.setClickable(true);
					stockToArrow.setVisibility(View.VISIBLE);// 右2

				}
				if (!isMoreBankAcnts) {// 单个不显示箭头
					bankToSelectLayout.setClickable(false);
					stockFromSelectLayout.setClickable(false);
					bankToArrow.setVisibility(View.INVISIBLE);
					stockFromArrow.setVisibility(View.INVISIBLE);
				} else {
					bankToSelectLayout.setClickable(true);
					stockFromSelectLayout.setClickable(true);
					bankToArrow.setVisibility(View.VISIBLE);
					stockFromArrow.setVisibility(View.VISIBLE);
				}

				// Same balance rule as after a picker choice: query now, reuse a saved password
				// pair, or show the clickable prompt. Here the securities-to-bank refresh button
				// follows the bank one.
				if (mainBank.isSupportQueryLeftMoney) {// 是否支持（查询余额）
					bankLeftMoneyLayout.setVisibility(View.VISIBLE);
					if (!mainBank.isPwdNeededQueryLeftMonay()) {
						securityCapitalText.setClickable(false);
						requestBalanceData(mainBank);
						bankRefreshButton.setVisibility(View.VISIBLE);
						stockRefreshButton.setVisibility(View.VISIBLE);
					} else {
						// 是否需要密码
						if (!(TradeSession.getInstance().savedPasswords
								.containsKey(bankFromAcc.getText().toString()))) {

							securityCapitalText.setClickable(true);
							securityCapitalText.setText("点击获取银行卡余额");
							bankRefreshButton.setVisibility(View.INVISIBLE);
							stockRefreshButton.setVisibility(View.INVISIBLE);
						} else {
							// 使用已保存的密码查询余额
							String[] pwd = (String[]) TradeSession.getInstance().savedPasswords
									.get(bankFromAcc.getText().toString());
							selectedBank.bankPwd = pwd[0];
							selectedBank.acntPwd = pwd[1];
							requestBalanceData(selectedBank);
						}
					}

				} else {
					bankLeftMoneyLayout.setVisibility(View.GONE);
				}

				setPasswordViVisibility(mainBank);

			}

			if (cmd instanceof CmdBankInOut) {
				CmdBankInOut temp = (CmdBankInOut) cmd;
				// The reply's serial number is shown to confirm the transfer.
				String showString = "流水号：" + temp.m_bankSD;
				dialogTool.showMessage(instance, showString);
				// Marks the record list as needing a refresh; the record-query reply resets it.
				isRefershQuery = true;
				// 转账成功之后更新余额且密码框置空
				if (button0.isChecked()) {
					securityBankPwd.setText("");
					bankBankPwd.setText("");
					bankFromPassword.setText("");
					clear();

					String securtiyText = securityCapitalText.getText()
							.toString();
					// After a bank-to-securities transfer the balance is re-queried only if it had
					// been loaded; while the prompt is showing, no password is available for the
					// query.
					if ("点击获取银行卡余额".equals(securtiyText)) {

					} else {

						if (selectedBank.isSupportQueryLeftMoney) {
							requestBalanceData(selectedBank);
						}
					}

				} else if (button1.isChecked()) {
					securityMoney.setText("");
					bankMoney.setText("");
					clear();

					// After a securities-to-bank transfer the withdrawable funds are re-queried
					// for the same record.
					requestMoneyData(selectedBank);
				}

			}

			if (cmd instanceof CmdBankBalance) {
				CmdBankBalance temp = (CmdBankBalance) cmd;
				// Balance replies only update the bank-to-securities page. The returned currency
				// is kept in moneyType4Bank2Stock for logging by the next transfer request.
				if (button0.isChecked()) {
					bankRefreshButton.setVisibility(View.VISIBLE);
					// 银行卡余额
					securityCapitalText.setClickable(false);
					securityCapitalText.setText(temp.m_strRestCap);
					// 记录当前币种值
					moneyType4Bank2Stock = temp.m_MoneyType;
				}

			}
			if (cmd instanceof CmdQueryMoney) {
				CmdQueryMoney temp = (CmdQueryMoney) cmd;
				moneyType4Stock2bank = temp.returnMoneyType;
				List moneyTypeInfo = temp.m_moneyTypeInfo;

				// Only the first currency entry's DrawCap is used. A missing or empty value is
				// stored as "--", so every later view of it shows the placeholder. The text view
				// changes only while the securities-to-bank page is checked.
				if (moneyTypeInfo != null && moneyTypeInfo.size() > 0) {
					Map map2 = (Map) moneyTypeInfo.get(0);
					if (map2.get("DrawCap") == null
							|| "".equals(map2.get("DrawCap"))) {

						TradeSession.getInstance().drawCap = "--";
					} else {
						TradeSession.getInstance().drawCap = (String) map2
								.get("DrawCap");
					}
					// 可提资金
					if (button1.isChecked()) {
						bankCapitalText.setText(TradeSession.getInstance().drawCap);
					}

				}

			}
			// Record-query reply: keeps the rows and keys, builds per-column text colors and
			// per-view backgrounds from skin resources, then sets a new adapter on the list.
			if (cmd instanceof CmdBankQuery) {
				CmdBankQuery temp = (CmdBankQuery) cmd;
				vecData = temp.m_vecData;
				showItemKeys = temp.ShowItemKey;

				Map colorsMap = new HashMap();
				Map backgrounds = new HashMap();
				for (int i = 0; i < listColumnIds.length; i++) {
					// Indexes 0–7 get white and 8 and up gray; index 1 is then overridden with
					// green.
					if (i < 4) {
						colorsMap
								.put(listColumnIds[i], res
										.getString(getElementID("xct_lthj_skin_color_font_listView_white","color")));
					} else if (i < 8) {
						colorsMap
								.put(listColumnIds[i], res
										.getString(getElementID("xct_lthj_skin_color_font_listView_white","color")));
					} else {
						colorsMap
								.put(listColumnIds[i], res
										.getString(getElementID("xct_lthj_skin_color_font_listView_gray","color")));
					}
				}
				colorsMap.put(listColumnIds[1], res
						.getString(getElementID("xct_lthj_color_font_green","color")));
				backgrounds.put(getElementID("xct_lthj_listView_topBack","id"), res
						.getString(getElementID("xct_lthj_skin_color_lview_item_title_black","color")));
				backgrounds.put(getElementID("xct_lthj_listView_item_back","id"), res
						.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg","drawable")));

				backgrounds
						.put(getElementID("xct_lthj_page_query_mainframe_line_up","id"),
								res
										.getString(getElementID("xct_lthj_skin_color_lineColor2","color")));
				backgrounds
						.put(getElementID("xct_lthj_page_query_mainframe_line_down","id"),
								res
										.getString(getElementID("xct_lthj_skin_color_linewhite","color")));

				backgrounds.put(getElementID("xct_lthj_line","id"), res
						.getString(getElementID("xct_lthj_skin_color_lineColor2","color")));
				backgrounds.put(getElementID("xct_lthj_line2","id"), res
						.getString(getElementID("xct_lthj_skin_color_linewhite","color")));

				LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance,
						vecData,getElementID("xct_lthj_transferinfo_items","layout"),
						showItemKeys, listColumnIds);
				adapter.getTracker().setTextColors(colorsMap);
				adapter.getTracker().setBackgrounds(backgrounds);
				transferList.setAdapter(adapter);
				isRefershQuery = false;
			}
		} catch (Exception e) {
			TradeLog.log("---ToSecurityActiv-responseExchCallBack-e=" + e);
		}

	}

	/**
	 * Two codes on the record drive the four password rows: "0" none, "1", "2" and "3" as noted
	 * inline. The bank-to-securities code sets all four rows first. A securities-to-bank code of
	 * "0"–"3" then overrides the two securities-to-bank rows. Example: bank2stock "2" with
	 * stock2bank "1" leaves only the bank source row and the securities source row visible. Other
	 * values leave the affected rows unchanged. The record must be non-null.
	 */
	public void setPasswordViVisibility(CmdBankInfo.BankInfo selectedBank) {
		String bank2stock = selectedBank.isNeedPasswordBank2Stock;
		String stock2bank = selectedBank.isNeedPasswordStock2Bank;
		if ("0".equals(bank2stock)) {
			// 无密码
			bankFromPasswordLayout.setVisibility(View.GONE);
			bankToPasswordLayout.setVisibility(View.GONE);
			stockFromPasswordLayout.setVisibility(View.GONE);
			stockToPasswordLayout.setVisibility(View.GONE);
		} else if ("1".equals(bank2stock)) {
			// 证券密码
			bankFromPasswordLayout.setVisibility(View.GONE);
			bankToPasswordLayout.setVisibility(View.VISIBLE);
			stockFromPasswordLayout.setVisibility(View.VISIBLE);
			stockToPasswordLayout.setVisibility(View.GONE);
		} else if ("2".equals(bank2stock)) {
			// 银行密码
			bankFromPasswordLayout.setVisibility(View.VISIBLE);
			bankToPasswordLayout.setVisibility(View.GONE);
			stockFromPasswordLayout.setVisibility(View.GONE);
			stockToPasswordLayout.setVisibility(View.VISIBLE);

		} else if ("3".equals(bank2stock)) {
			// 银行密码与证券密码
			bankFromPasswordLayout.setVisibility(View.VISIBLE);
			bankToPasswordLayout.setVisibility(View.VISIBLE);
			stockFromPasswordLayout.setVisibility(View.VISIBLE);
			stockToPasswordLayout.setVisibility(View.VISIBLE);

		}

		if ("0".equals(stock2bank)) {
			// 无密码
			stockFromPasswordLayout.setVisibility(View.GONE);
			stockToPasswordLayout.setVisibility(View.GONE);
		} else if ("1".equals(stock2bank)) {
			// 证券密码
			stockFromPasswordLayout.setVisibility(View.VISIBLE);
			stockToPasswordLayout.setVisibility(View.GONE);
		} else if ("2".equals(stock2bank)) {
			// 银行密码
			stockFromPasswordLayout.setVisibility(View.GONE);
			stockToPasswordLayout.setVisibility(View.VISIBLE);
		} else if ("3".equals(stock2bank)) {
			// 银行密码与证券密码
			stockFromPasswordLayout.setVisibility(View.VISIBLE);
			stockToPasswordLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sends the transfer-record query; a non-null pull-down view is passed on to the requester
	 * along with the command.
	 */
	public void requestData(PullDownView view) {
		try {
			CmdBankQuery cmd = new CmdBankQuery();
			TradeSession.getInstance().setCurrentCmd(cmd);
			if (view == null) {
				ExchRequester.request(this, cmd, this,
						AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			} else {
				ExchRequester.request(this, cmd, this,
						AbsAsyncWaitTask.ShowProgressDialog.AT_START, true,
						view);
			}

		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
		}

	}

	/**
	 * Clears the session's withdrawable amount first, so a reply without currency entries leaves
	 * it empty. The currency code is read from the bank label in the securities-to-bank target
	 * field.
	 */
	public void requestMoneyData(CmdBankInfo.BankInfo bean) {
		TradeSession.getInstance().drawCap = "";
		try {

			CmdQueryMoney cmd = new CmdQueryMoney();

			cmd.m_strDepartId = TradeSession.getInstance().departId;
			cmd.m_strStockMoneyBillno = bean.acnt;
			String moneyCode = getCurrentMoneyType(stockToAcc);
			if (moneyCode != null) {
				cmd.moneyType = moneyCode;
			} else {
				cmd.moneyType = "0";
			}
			TradeSession.getInstance().setCurrentCmd(cmd);
			ExchRequester.request(this, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Filled from the withdrawable-funds reply.
	 */
	public HashMap moneyType4Stock2bank;
	public String moneyType4Bank2Stock;
	public boolean isButton0Checked;
	public boolean isHookSoftInput = false;
	/**
	 * Set true after a successful transfer and false once the record list has been rebuilt.
	 */
	public boolean isRefershQuery = true;// 标记，进入主页面及转账成功后更新（流水信息）

	/**
	 * Click dispatcher for this activity's views, matched by identity or by resource id. Any
	 * exception is printed and swallowed, so a failing branch leaves the screen unchanged.
	 */
	@Override
	public void onClick(View v) {
		try {
			// An empty amount shows an error. Otherwise a summary popup lists bank, currency and
			// amount, and its confirm handler, TransfersActiv$onClickLis, sends the transfer.
			if (v == securityConfirm) {
				String securityMoneyString = securityMoney.getText().toString();
				String showString = "";
				if (securityMoneyString == null
						|| securityMoneyString.compareTo("") == 0) {
					showString = "转账金额";
				}
				if (showString != "") {
					dialogTool.showMessage(instance, showString + "不能为空,请重新输入!");
				} else {
					String[] title = { "转账银行", "转账币种", "转账金额" };

					HashMap<String, String> dataList = new HashMap<String, String>();
					dataList.put(title[0], selectedBank.bankName);
					dataList.put(title[1], getCurrentMoneyTypeShowText(bankFromAcc));
					dataList.put(title[2], securityMoneyString);
					dialogTool.showListPopup("取消", "资金转入", "银行转证券", dataList,
							title, false, true, true, null,
							new TransfersActiv$onClickLis(this), null);
				}
			} else if (v == bankConfirm) {
				String bankMoneyString = bankMoney.getText().toString();
				String bankPwdString = bankBankPwd.getText().toString();
				String showString = "";
				if (bankMoneyString == null
						|| bankMoneyString.compareTo("") == 0) {
					showString = "转账金额";
				}
				if (showString != "") {
					dialogTool.showMessage(instance, showString + "不能为空,请重新输入!");
				} else {
					String[] title = { "转账银行", "转账币种", "转账金额" };

					HashMap<String, String> dataList = new HashMap<String, String>();
					dataList.put(title[0], selectedBank.bankName);
					dataList.put(title[1], getCurrentMoneyTypeShowText(stockToAcc));
					dataList.put(title[2], bankMoneyString);
					dialogTool.showListPopup("取消", "资金转出", "证券转银行", dataList,
							title, false, true, true, null,
							new TransfersActiv$onClickLis(this), null);
				}
			} else if (v == bankBankSelected || v == securityBankSelected) {
				dialogTool.showListDialog(instance, "请选择银行",items ,
						banklistener);

			} else if (v == titleButton) {

			} else if (v.getId() == getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell","id")) {
				View fastTradeAcc = fastTradePopup.getContentView();
				EditText etInputPwd = (EditText) fastTradeAcc
						.findViewById(getElementID("xct_lthj_transfer_dialog_et_input_password","id"));
				EditText etInputPwd2 = (EditText) fastTradeAcc
						.findViewById(getElementID("xct_lthj_transfer_dialog_et_input_password2","id"));
				String input1 = etInputPwd.getText().toString();
				String input2 = etInputPwd2.getText().toString();
				if (input1 == null)
					input1 = "";
				if (input2 == null)
					input2 = "";

				selectedBank.acntPwd = input2;
				fastTradePopup.dismissWindow();
				if (input1 != null) {
					selectedBank.bankPwd = input1;
				} else {
					selectedBank.bankPwd = "";
				}

				requestBalanceData(selectedBank);

				if (!(TradeSession.getInstance().savedPasswords
						.containsKey(bankFromAcc.getText().toString()))) {
					TradeSession.getInstance().savedPasswords
							.put(bankFromAcc.getText().toString(),
									new String[] { input1, input2 });

				}
				if (fastPassword != null) {
					fastPassword.setInputType(InputType.TYPE_NULL);
				}
				if (etInputPwd2 != null) {
					etInputPwd2.setInputType(InputType.TYPE_NULL);
				}
				fastPassword.clearFocus();
				etInputPwd2.clearFocus();
				if (isHookSoftInput) {
				}
				// The popup reference is dropped; a new popup is built on every tap on the balance
				// text.
				fastTradePopup = null;
			} else if (v.getId() == getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy","id")) {
				if (fastPassword != null) {
					fastPassword.setInputType(InputType.TYPE_NULL);
				}
				if (fastPassword2 != null) {
					fastPassword2.setInputType(InputType.TYPE_NULL);
				}
				fastPassword.clearFocus();
				fastPassword2.clearFocus();
				if (isHookSoftInput) {
				}
				fastTradePopup.dismissWindow();

				fastTradePopup = null;
			} else if (v == bankFromSelectLayout) {
				if (bankFromList != null && bankFromList.size() > 0) {
					Intent intent = new Intent(TransfersActiv.this,
							TransferAcntSelectActiv.class);
					intent.putExtra("dir", 0);
					intent.putExtra("latest", bankFromAcc.getText().toString());// 默认显示选中项
					intent.putStringArrayListExtra("bankdata", bankFromList);// 传递银行列表
					startActivityForResult(intent, 100);
				}
			} else if (v == bankToSelectLayout) {
				if (acntList != null && acntList.size() > 0) {
					Intent intent = new Intent(TransfersActiv.this,
							TransferAcntSelectActiv.class);
					intent.putExtra("dir", 1);
					intent.putExtra("latest", bankToAcc.getText().toString());// 默认显示选中项
					intent.putStringArrayListExtra("acntdata", acntList);// 传递账号列表
					startActivityForResult(intent, 200);
				}
			} else if (v == stockFromSelectLayout) {
				if (acntList != null && acntList.size() > 0) {
					Intent intent = new Intent(TransfersActiv.this,
							TransferAcntSelectActiv.class);
					intent.putExtra("dir", 1);
					intent.putExtra("latest", stockFromAcc.getText().toString());// 默认显示选中项
					intent.putStringArrayListExtra("acntdata", acntList);// 传递账号列表
					startActivityForResult(intent, 200);
				}
			} else if (v == stockToSelectLayout) {
				if (bankFromList != null && bankFromList.size() > 0) {
					Intent intent = new Intent(TransfersActiv.this,
							TransferAcntSelectActiv.class);
					intent.putExtra("dir", 0);
					intent.putExtra("latest", stockToAcc.getText().toString());// 默认显示选中项
					intent.putStringArrayListExtra("bankdata", bankFromList);// 传递银行列表
					startActivityForResult(intent, 100);
				}
			} else if (v == securityCapitalText) {
				if (stockKeyboard != null) {
					stockKeyboard.dismiss();
				}
				if (amountKeyboard != null) {
					amountKeyboard.dismiss();
				}
				String title = "请输入银行卡密码";
				// isPwdNeeded picks the popup: "1" fund password only (second field), "3" both
				// fields, "2" bank password only (first field). Any other value keeps the
				// bank-card title and the default layout mode.
				if ("1".equals(selectedBank.isPwdNeeded)) {
					title = "请输入资金密码";
				} else if ("3".equals(selectedBank.isPwdNeeded)) {
					title = "请输入密码";
				}
				int[] fastDialogIds = {
						getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_title_tview","id"),};
				fastTradePopup = new LthjPopupWindow(this,getElementID("xct_lthj_layout_input_dialog","layout"),
						new String[] { title }, fastDialogIds);
				if ("1".equals(selectedBank.isPwdNeeded)) {
					fastTradePopup.layoutMode = 1;
				} else if ("3".equals(selectedBank.isPwdNeeded)) {
					fastTradePopup.layoutMode = 2;
				}
				fastTradePopup.keepAlive = true;
				fastTradePopup.showCompact();
				fastPassword = (EditText) fastTradePopup
						.findView(getElementID("xct_lthj_transfer_dialog_et_input_password","id"));
				fastPassword2 = (EditText) fastTradePopup
						.findView(getElementID("xct_lthj_transfer_dialog_et_input_password2","id"));
				fastPassword2
						.setOnClickListener(TransfersActiv.this);
				fastPassword.setOnClickListener(TransfersActiv.this);
				if ("1".equals(selectedBank.isPwdNeeded)) {// 资金密码
					fastPassword2.setVisibility(View.VISIBLE);
					fastPassword.setVisibility(View.GONE);
				} else if ("3".equals(selectedBank.isPwdNeeded)) {// 银行密码和资金密码
					fastPassword2.setVisibility(View.VISIBLE);
					fastPassword.setVisibility(View.VISIBLE);
				} else if ("2".equals(selectedBank.isPwdNeeded)) {// 银行密码
					fastPassword2.setVisibility(View.GONE);
					fastPassword.setVisibility(View.VISIBLE);
				}
				fastPassword2.addTextChangedListener(passwordWatcher);
				fastPassword.addTextChangedListener(passwordWatcher);

				fastPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				fastPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);

				fastTradePopup
						.setAnimationStyle(getElementID("xct_lthj_style_myassets_PeiDialogAnim","style"));
				fastTradePopup.showTopLeftNoBackground();

				Button fastSell = (Button) fastTradePopup.getContentView()
						.findViewById(
								getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell","id"));
				Button fastBuy = (Button) fastTradePopup
						.getContentView()
						.findViewById(
								getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastbuy","id"));
				fastSell.setOnClickListener(TransfersActiv.this);
				fastBuy.setOnClickListener(TransfersActiv.this);
			} else if (v == recordButton) {// 转账记录
				Intent intent = new Intent(instance,
						TransferOrderListActiv.class);
				startActivity(intent);

			} else if (v == bankRefreshButton) {// 点击刷新
				if (selectedBank != null) {
					requestBalanceData(selectedBank);
				}
			} else if (v == stockRefreshButton) {
				if (selectedBank != null) {
					requestMoneyData(selectedBank);
				}
			} else if (v == fastPassword2) {
				isHookSoftInput = true;
			} else if (v == fastPassword) {
				isHookSoftInput = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * First step of the two-step bank and currency choice. It stores the chosen bank name and
	 * index, builds moneyItems from moneyInfo at the same index, and opens the currency list
	 * handled by moneylistener.
	 */
	public DialogInterface.OnClickListener banklistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface bank, int index) {
			bankInfo = items[index];
			selectedBankIndex = index;
			int size = ((ArrayList) moneyInfo.get(index)).size();
			moneyItems = new String[size];
			for (int m = 0; m < size; m++) {
				moneyItems[m] = (String) ((ArrayList) moneyInfo.get(index))
						.get(m);
			}
			dialogTool.showListDialog(instance, "请选择币种", moneyItems, moneylistener);
		}
	};

	int selectedBankIndex;
	List bankList;
	
	public DialogInterface.OnClickListener moneylistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface money, int index) {
			// This indexes bankList by selectedBankIndex, the bank chosen in the first step.
			moneyInfoStrType = (String) ((Map) bankList.get(selectedBankIndex))
					.get("MoneyType");
			// The chosen currency is appended to the stored bank name, e.g. "B" and USD give
			// "B(美元)". Because banklistener resets bankInfo each time, repeated picks do not
			// accumulate.
			moneyInfoStr = moneyItems[index];
			bankInfo += ("(" + moneyItems[index] + ")");

			if (button0.isChecked()) {
				securityBankSelected.setText(bankInfo);
			} else if (button1.isChecked()) {
				bankBankSelected.setText(bankInfo);
			}
		}
	};

	/**
	 * Order matters here. mContext and res are set before initView because checking a tab there
	 * recolors tab text through mContext. initView uses instance as the title click listener.
	 * bindViews sends the bank-info request after its views exist, and updateUI skins the bound
	 * views last. Skin mode "1" takes resources from the base context, any other mode from the
	 * current context.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_transfers_portrait","layout"));
		instance = this;
		dialogTool = new DialogTool(instance);

		amountKeyboard = new PopupHelper(instance);
		stockKeyboard = new PopupHelper(instance);

		if ("1".equals(TradeSession.getInstance().skinMode)) {
			mContext = SkinManagerObservable.getInstance().getBaseContext();
			res = mContext.getResources();
		} else {
			mContext = SkinManagerObservable.getInstance().getCurrentContext();
			res = mContext.getResources();
		}
		initView();
		bindViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * Back closes an open keyboard popup first, the stock keyboard before the amount keyboard.
	 * With none open, the record tab returns to the transfer tab chosen by isButton0Checked. On a
	 * transfer tab, Back resets the picker's static selection and finishes the activity. Home is
	 * passed to the superclass. Every key returns true, so other keys are consumed.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (stockKeyboard != null && stockKeyboard.popupWindow.isShowing()) {
				stockKeyboard.dismiss();
			} else if (amountKeyboard != null
					&& amountKeyboard.popupWindow.isShowing()) {
				amountKeyboard.dismiss();
			} else {
				if (button2.isChecked()) {
					if (isButton0Checked) {
						button0.setChecked(true);
					} else {
						button1.setChecked(true);
					}
				} else {
					TransferAcntSelectActiv.selected = 0;
					finish();
				}
			}
		} else {
			if (KeyEvent.KEYCODE_HOME == keyCode) {
				super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	/**
	 * Opens the amount keyboard for either amount field with no dismiss check. Returning false
	 * lets the view process the touch as well.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		if (v == securityMoney || v == bankMoney) {
			v.setFocusable(true);
			v.requestFocus();
			if (stockKeyboard != null) {
				stockKeyboard.dismiss();
			}
			amountKeyboard.show((EditText) v);
			amountKeyboard.setDismissListener(null);

		}
		return false;
	}

	/**
	 * Does nothing for records without balance-query support. The fund password is always sent;
	 * the bank password is sent unless isPwdNeeded is "0", compared ignoring case. The currency
	 * comes from the bank label on the bank-to-securities page.
	 */
	public void requestBalanceData(CmdBankInfo.BankInfo bean) {

		if (bean.isSupportQueryLeftMoney) {
			try {
				CmdBankBalance cmd = new CmdBankBalance();

				//资金密码
				cmd.m_FundPswd = bean.acntPwd;
				if ("0".equalsIgnoreCase(bean.isPwdNeeded)) {
					cmd.m_BankPswd = "";
				} else {
					cmd.m_BankPswd = bean.bankPwd;
				}
				String moneyCode = getCurrentMoneyType(bankFromAcc);
				if (moneyCode != null && moneyCode.length() > 0) {
					cmd.m_MoneyType = moneyCode;// 银行币种
				} else {
					cmd.m_MoneyType = "0";
				}
				cmd.m_BankCode = bean.bankCode;
				cmd.m_BankAcnt = bean.bankAcnt;
				cmd.acnt = bean.acnt;
				cmd.m_Other = bean.other;
				TradeSession.getInstance().setCurrentCmd(cmd);
				ExchRequester.request(this, cmd, this,
						AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void updateUI(Context context) {

		// In skin mode "1" the passed context is replaced by the base context, and mContext and
		// res are refreshed to match, so later setElementSkin calls use the same resources.
		if ("1".equals(TradeSession.getInstance().skinMode)) {
			context = SkinManagerObservable.getInstance().getBaseContext();
			mContext = SkinManagerObservable.getInstance().getBaseContext();
			res = mContext.getResources();
		} else {
			mContext = SkinManagerObservable.getInstance().getCurrentContext();
			res = mContext.getResources();
		}
		setElementSkin(context, securityConfirm, "xct_lthj_color_font_button_white", "color", 1);
		setElementSkin(context, bankConfirm, "xct_lthj_color_font_button_white", "color", 1);

		setElementSkin(context, tabLayout, "xct_lthj_skin_color_background", "color", 0);

		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(context, tabRadio, "xct_lthj_skin_tab_back", "drawable", 0);
		setElementSkin(context, button0, "xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(context, button1, "xct_lthj_skin_tab_items_back", "drawable", 0);
		setElementSkin(context, button2, "xct_lthj_skin_tab_items_back", "drawable", 0);
		// Tab text colors follow whichever tab is checked; with none checked, the tab text keeps
		// its earlier color.
		if (button0.isChecked()) {
			setElementSkin(context, button0, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			setElementSkin(context, button1, "xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button2, "xct_lthj_skin_color_font_tab", "color", 1);
		} else

		if (button1.isChecked()) {
			setElementSkin(context, button0, "xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button1, "xct_lthj_skin_color_font_tabSelect", "color", 1);
			setElementSkin(context, button2, "xct_lthj_skin_color_font_tab", "color", 1);
		} else

		if (button2.isChecked()) {
			setElementSkin(context, button0, "xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button1, "xct_lthj_skin_color_font_tab", "color", 1);
			setElementSkin(context, button2, "xct_lthj_skin_color_font_tabSelect", "color", 1);
		}

		setElementSkin(context, securityBankSelected, "xct_lthj_skin_rightback", "drawable", 0);
		setElementSkin(context, bankBankSelected, "xct_lthj_skin_rightback", "drawable", 0);

		setElementSkin(context, securityBankSelected, "xct_lthj_skin_color_font_comm", "color",
				1);
		setElementSkin(context, bankBankSelected, "xct_lthj_skin_color_font_comm", "color", 1);

		setElementSkin(context, securityPrompt, "xct_lthj_skin_color_font_prompt", "color", 1);
		setElementSkin(context, bankPrompt, "xct_lthj_skin_color_font_prompt", "color", 1);
	}

	LthjPopupWindow fastTradePopup;
	EditText fastPassword;
	EditText fastPassword2;
	/**
	 * Sets isHookSoftInput once either popup password field holds text; nothing here resets it.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (fastPassword2 != null && fastPassword != null) {
				if (!"".equals(fastPassword2.getText().toString())
						|| !"".equals(fastPassword.getText().toString())) {
					isHookSoftInput = true;
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 根据输入内容控制确认按钮是否可用
	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (button0.isChecked()) {
				if (!"".equals(s) && s != null) {
					if ("".equals(securityMoney.getText().toString())) {
						securityConfirm.setEnabled(false);
					} else {
						securityConfirm.setEnabled(true);
					}
				} else {
					securityConfirm.setEnabled(false);
				}
			} else if (button1.isChecked()) {
				if ("".equals(bankMoney.getText().toString())) {
					bankConfirm.setEnabled(false);
				} else {
					bankConfirm.setEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 失去焦点时检查转账金额是否超出可用资金
	private View.OnFocusChangeListener moneyFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Float capitalJudge = null;
			if (!hasFocus) {
				if (button0.isChecked()) {
					String textString = securityCapitalText.getText().toString();
					String moneyString = securityMoney.getText().toString();
					Float moneyJudge;
					if (!moneyString.equals("") && moneyString != null) {
						moneyJudge = Float.parseFloat(moneyString);
					} else {
						moneyJudge = null;
					}
					if (!textString.equals("") && textString != null
							&& !textString.equals("--")) {
						try {
							capitalJudge = Float.parseFloat(securityCapitalText
									.getText().toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if (moneyJudge != null && capitalJudge != null
							&& moneyJudge > capitalJudge) {
						dialogTool.showMessage(TransfersActiv.instance, "超出可转入资金");
					}
				} else if (button1.isChecked()) {
					String textString = bankCapitalText.getText().toString();
					String moneyString = bankMoney.getText().toString();
					Float moneyJudge;
					if (!moneyString.equals("") && moneyString != null) {
						moneyJudge = Float.parseFloat(moneyString);
					} else {
						moneyJudge = null;
					}
					if (!textString.equals("") && textString != null
							&& !textString.equals("--")) {
						capitalJudge = Float.parseFloat(bankCapitalText
								.getText().toString());
					}
					if (moneyJudge != null && capitalJudge != null
							&& moneyJudge > capitalJudge) {
						dialogTool.showMessage(TransfersActiv.instance, "超出可转出资金");
					}
				}
			} else {
				v.requestFocus();
			}
		}
	};
}

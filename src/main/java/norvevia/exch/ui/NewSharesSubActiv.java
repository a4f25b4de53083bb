/*
 * Runs a screen for subscribing to newly issued shares. It requests a list of new stocks, shows
 * the first seven, and lets the user pick one of today's entries. Picking one fills in the code,
 * the price and a maximum quantity before a buy entrust is sent. Every request goes through
 * ExchRequester with this activity as the callback, and responseExchCallBack dispatches on the
 * command type. Loading the list starts the number query, and its reply starts the lucky-number
 * query, so the three always run in that order. Quantity steps of 500 or 1000 depend on the
 * account type that codeTextLostFocus resolves, and state is shared through fields and the
 * TradeSession singleton.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.PopupHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdNewSharesSubSevenList;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryLuckyNumber;
import norvevia.exch.protocol.CmdQueryNumber;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Acts as its own click, touch and exchange listener, so onClick and onTouch compare the incoming
 * view against stored fields to pick the action, and responseExchCallBack checks the command
 * class.
 */
public class NewSharesSubActiv extends MainActivity implements View.OnClickListener,
        View.OnTouchListener, ExchCallback {
    /**
     * Set to the running activity in onCreate and used as the Context for adapters, dialogs,
     * toasts and intents; it stays null until onCreate runs.
     */
    public static NewSharesSubActiv instance = null;

    /**
     * Two view ids in each row of the seven-entry list, bound in order to newStockItemKeys[0] and
     * newStockItemKeys[2] by showNewStockList.
     */
    private int[] timeViewIds = {getElementID("xct_lthj_time", "id"),
            getElementID("xct_lthj_place", "id")};
    /**
     * Nine view ids bound position by position to newStockItemKeys in the single-row detail list;
     * the last id is the return control that receives returnClickListener.
     */
    private int[] newStockViewIds = {
            getElementID("xct_lthj_newShareSub_newStock_stockName", "id"),
            getElementID("xct_lthj_newShareSub_newStock_stockCode", "id"),
            getElementID("xct_lthj_newShareSub_newStock_issuePrice", "id"),
            getElementID("xct_lthj_newShareSub_newStock_issueCount", "id"),
            getElementID("xct_lthj_newShareSub_newStock_subScribeData", "id"),
            getElementID("xct_lthj_newShareSub_newStock_subScribeMax", "id"),
            getElementID("xct_lthj_newShareSub_newStock_PERatio", "id"),
            getElementID("xct_lthj_newShareSub_newStock_InTheMarketData", "id"),
            getElementID("xct_lthj_return", "id")};
    /**
     * Account index chosen by codeTextLostFocus and passed to fillEntrust when an order is sent;
     * it falls back to 0 when no matching account is found.
     */
    private int selectedIndex = 0;
    /**
     * Row view ids for the today-stock dialog, matched in order to the SecName, PurchaseCode and
     * IssuePrice keys set in fillData.
     */
    private int[] todayItemViewIds = {getElementID("xct_lthj_name", "id"),
            getElementID("xct_lthj_price", "id"),
            getElementID("xct_lthj_num", "id")};

    private LinearLayout pageBgLayout;
    private LinearLayout leftPageLayout;
    private LinearLayout rightPageLayout;
    private RelativeLayout rightPageUpLayout;
    private TextView selectTimeTip;
    private TextView availableMoneyText;
    private TextView availableBuyText;
    private TextView weekTipText;
    private TextView endDateTextView;
    private MTTitleRLayout titleLayout;

    /**
     * Shows "name code" text set by setStockInfo; buildOrderParams uses its length to tell whether
     * a stock has been chosen.
     */
    TextView stkCodeTextView;
    private RelativeLayout stkCodeLayout;

    /**
     * Holds the available-capital text copied from TradeSession; setStockInfo parses it as the
     * funds for the maximum quantity.
     */
    private TextView stkBuyNumTextView;
    /**
     * Maximum quantity written by setStockInfo. The add, half, all and keyboard-dismiss checks all
     * read it back as text, so it must stay numeric for them to act.
     */
    public TextView stkMaxNumText;

    public EditText stkPriceEditText;

    public EditText stkCountEditText;
    private LinearLayout countCutLayout;
    private LinearLayout countAddLayout;

    private RadioGroup shortcutRadioGroup;
    private RadioButton allStorehouseRadio;
    private RadioButton halfStorehouseRadio;

    /**
     * Enabled only while code, price and quantity are all non-empty, as kept by inputTextWatcher.
     */
    Button confirmButton;
    private TextView moreTextView;

    /**
     * Displays the seven-day new-stock list built by showNewStockList.
     */
    private ListView myListView;

    private EditText startDateEditText;
    private EditText endDateEditText;

    private Button queryButton;
    private Button queryNumButton;
    private Button queryLuckyNumButton;

    /**
     * Custom numeric keyboard shown for the price and quantity fields; onKeyDown dismisses it
     * before finishing the activity on back.
     */
    private PopupHelper stockKeyboard;

    /**
     * Today's date as year-month-day joined with hyphens, built in initStockViews and compared
     * with each entry's PurchaseDate.
     */
    private String todayDate;

    /**
     * Number of entries in newStockList whose PurchaseDate equals todayDate. It is incremented in
     * showNewStockList and used as the bound for fillData and setTodayItemsOnClick.
     */
    private int todayStockCount = 0;
    /**
     * Rows for the today-stock dialog, rebuilt by each fillData call.
     */
    private List todayStockData;
    /**
     * Raw entries from the seven-day list reply; each element is cast to a HashMap keyed by the
     * names in newStockItemKeys.
     */
    List newStockList;
    private Map selectedStockMap;
    /**
     * Code of the stock last picked in setStockInfo; codeTextLostFocus uses it to find the account
     * and confirmOrder sends it to TradeSession.
     */
    private String selectedStockCode;

    private ListView newStockListView;
    private ListView todayStockListView;

    private TextView queryNumTextView;
    private TextView queryLuckyNumTextView;
    /**
     * Three fixed keys set in fillData for the today-stock dialog rows.
     */
    private String[] newStockListKeys;
    /**
     * Key names supplied by the list reply; setStockInfo reads indexes 0, 1, 2 and 5 and the
     * detail adapter binds all of them to newStockViewIds.
     */
    private String[] newStockItemKeys;

    public DialogTool dialogTool;

    private ImageView stkCodePositionImage;

    public String strCode;

    /**
     * Account type from the matched account map. Containing 深 makes quantity steps 500, containing
     * 沪 makes them 1000, and any other value leaves steps at zero.
     */
    public String bEntAcntType;

    public String stkNumUnit;

    LinearLayout tab1Layout;
    LinearLayout tab2Layout;

    /**
     * Looks up the title bar, the layout containers and the tip texts, and sets the title;
     * onCreate calls it after initStockViews and before updateUI, which skins these views.
     */
    private void initPageViews() {
        titleLayout = (MTTitleRLayout) this
                .findViewById(getElementID(
                        "xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("新股申购");
        pageBgLayout = (LinearLayout) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_bg", "id"));
        leftPageLayout = (LinearLayout) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_leftpage", "id"));
        rightPageLayout = (LinearLayout) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_rightpage", "id"));
        rightPageUpLayout = (RelativeLayout) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_rightpageup", "id"));
        selectTimeTip = (TextView) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_selecttimeTip", "id"));
        availableMoneyText = (TextView) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_avaliableMoney", "id"));
        availableBuyText = (TextView) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_avaliableBuy", "id"));
        weekTipText = (TextView) this
                .findViewById(getElementID(
                        "xct_lthj_page_newstockpage_weekTipText", "id"));

        endDateTextView = (TextView) this.findViewById(
                getElementID("xct_lthj_EndDate", "id"));
    }

    /**
     * Turns the full and half quick-quantity radios on or off together; they stay disabled until
     * setStockInfo picks a stock.
     */
    private void setButtonsEnabled(boolean enabled) {
        allStorehouseRadio.setEnabled(enabled);
        halfStorehouseRadio.setEnabled(enabled);
    }

    /**
     * Finds and wires the order and query widgets, sets both date fields to today, and starts the
     * new-stock list request. The text watchers are added after the date fields are filled, and
     * the confirm button is then disabled, so the form starts in a not-ready state.
     */
    private void initStockViews() {
        stkCodeTextView = (TextView) this
                .findViewById(getElementID("xct_lthj_stkCodeEditText", "id"));

        stkCodePositionImage = (ImageView) this
                .findViewById(getElementID("xct_lthj_stkCodePosition", "id"));

        stkBuyNumTextView = (TextView) this
                .findViewById(getElementID("xct_lthj_stkBuyNumText", "id"));
        stkPriceEditText = (EditText) this
                .findViewById(getElementID("xct_lthj_stkPriceEditText", "id"));
        // Returning true consumes the long press, so the field's own long-press handling does not
        // run and input comes only through the custom keyboard.
        stkPriceEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Routes touches to onTouch, which opens stockKeyboard and consumes the event.
        stkPriceEditText.setOnTouchListener(this);
        stkPriceEditText.requestFocus(View.FOCUS_BACKWARD);

        stkMaxNumText = (TextView) this
                .findViewById(getElementID("xct_lthj_stkMaxNumText", "id"));
        stkCountEditText = (EditText) this
                .findViewById(getElementID("xct_lthj_stkCountEditText", "id"));
        stkCountEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        stkCountEditText.setOnTouchListener(this);
        stkCountEditText.setHint("买入数量");
        countCutLayout = (LinearLayout) this
                .findViewById(getElementID("xct_lthj_countcut", "id"));
        countCutLayout.setOnClickListener(this);
        countAddLayout = (LinearLayout) this
                .findViewById(getElementID("xct_lthj_countadd", "id"));
        countAddLayout.setOnClickListener(this);
        shortcutRadioGroup = (RadioGroup) this
                .findViewById(getElementID("xct_lthj_shortcut_space", "id"));
        allStorehouseRadio = (RadioButton) this
                .findViewById(getElementID("xct_lthj_allStorehouse", "id"));
        allStorehouseRadio.setOnClickListener(this);
        halfStorehouseRadio = (RadioButton) this
                .findViewById(getElementID("xct_lthj_halfStorehouse", "id"));
        halfStorehouseRadio.setOnClickListener(this);
        confirmButton = (Button) this
                .findViewById(getElementID("xct_lthj_confirm", "id"));
        confirmButton.setOnClickListener(this);
        moreTextView = (TextView) this.findViewById(getElementID(
                "xct_lthj_newShareSub_more", "id"));
        moreTextView.setOnClickListener(this);
        myListView = (ListView) this.findViewById(getElementID(
                "xct_lthj_MyListView", "id"));
        myListView.setFocusable(false);
        // Calendar months count from zero, hence the +1; the same string is stored in
        // TradeSession.queryDate as the starting query date.
        Calendar c = Calendar.getInstance();
        todayDate = NumberFormatter.padZero(2, c.get(Calendar.YEAR)) + "-"
                + NumberFormatter.padZero(2, c.get(Calendar.MONTH) + 1) + "-"
                + NumberFormatter.padZero(2, c.get(Calendar.DAY_OF_MONTH));
        TradeSession.getInstance().queryDate = todayDate;
        startDateEditText = (EditText) this.findViewById(getElementID(
                "xct_lthj_StarDateET", "id"));
        // Touching a date field opens DataActiv through onTouch instead of editing text directly.
        startDateEditText.setOnTouchListener(this);
        startDateEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        startDateEditText.setText(todayDate);
        endDateEditText = (EditText) this.findViewById(getElementID(
                "xct_lthj_EndDateET", "id"));
        endDateEditText.setOnTouchListener(this);
        endDateEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        endDateEditText.setText(todayDate);
        queryButton = (Button) this
                .findViewById(getElementID("xct_lthj_QueryBut", "id"));
        queryButton.setOnClickListener(this);
        queryNumButton = (Button) this.findViewById(getElementID(
                "xct_lthj_newShareSub_queryNumBut", "id"));
        queryNumButton.setOnClickListener(this);
        queryLuckyNumButton = (Button) this.findViewById(getElementID(
                "xct_lthj_newShareSub_queryLuckyNumBut", "id"));
        queryLuckyNumButton.setOnClickListener(this);
        newStockListView = (ListView) this.findViewById(getElementID(
                "xct_lthj_MyListView1", "id"));
        newStockListView.setFocusable(false);
        tab1Layout = (LinearLayout) this.findViewById(getElementID(
                "xct_lthj_linearLayoutTab1", "id"));
        tab2Layout = (LinearLayout) this.findViewById(getElementID(
                "xct_lthj_linearLayoutTab2", "id"));
        queryNumTextView = (TextView) this.findViewById(getElementID(
                "xct_lthj_newShareSub_queryNumBut_text", "id"));
        queryLuckyNumTextView = (TextView) this
                .findViewById(getElementID(
                        "xct_lthj_newShareSub_queryLuckyNumBut_tex", "id"));

        stkCodeLayout = (RelativeLayout) this.findViewById(getElementID(
                "xct_lthj_stkCodeEditText_layout", "id"));
        stkCodeLayout.setOnClickListener(NewSharesSubActiv.this);
        // The radios stay disabled until a stock is picked, because the half and all actions
        // depend on stkMaxNumText being filled.
        setButtonsEnabled(false);
        // Sent before the watchers are attached; the reply arrives later in responseExchCallBack,
        // which fills newStockList and starts the number query.
        requestNewStockList();
        stkCodeTextView.addTextChangedListener(inputTextWatcher);
        stkCountEditText.addTextChangedListener(inputTextWatcher);
        stkPriceEditText.addTextChangedListener(inputTextWatcher);
        confirmButton.setEnabled(false);
    }

    /**
     * Sends the seven-day new-stock list command with a progress dialog at start; any exception
     * from building or sending is printed and swallowed, leaving the list empty.
     */
    private void requestNewStockList() {
        try {
            CmdNewSharesSubSevenList cmd = new CmdNewSharesSubSevenList();
            cmd.newShersSubFlag = "SevenNStock";
            ExchRequester.request(this, cmd, this,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds up to seven entries to myListView while counting today's entries across the whole
     * list, not just the seven shown. Each entry also gains an empty "return" value in place, and
     * clicking a row hands its position to setTodayItemsOnClick.
     */
    private void showNewStockList() {
        List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
        // show at most the first seven entries
        if (newStockList.size() > 7) {
            newsList = newStockList.subList(0, 7);
        } else {
            newsList = newStockList;
        }
        // Only two columns are shown per row: the values under key indexes 0 and 2, bound to the
        // two timeViewIds.
        String[] from = {newStockItemKeys[0], newStockItemKeys[2]};
        int count = newStockList.size();
        if (newStockList != null && count > 0) {
            List<Map<Integer, Integer>> colorsList = new ArrayList<Map<Integer, Integer>>();
            for (int i = 0; i < count; i++) {
                Map<String, Object> map0 = (HashMap<String, Object>) newStockList
                        .get(i);
                map0.put("return", "");
                Map<Integer, Integer> iMap = new HashMap<Integer, Integer>();
                // An entry counts as today's only when its PurchaseDate string matches todayDate
                // exactly, so both must use the same year-month-day format with hyphens.
                if (((String) ((HashMap<String, Object>) newStockList.get(i))
                        .get("PurchaseDate")).equals(todayDate)) {
                    iMap.put(timeViewIds[0], getResources().getColor(
                            getElementID("xct_lthj_skin_color_font_white",
                                    "color")));
                    iMap.put(timeViewIds[1], getResources().getColor(
                            getElementID("xct_lthj_skin_color_font_white",
                                    "color")));
                    todayStockCount++;
                } else {
                    iMap.put(timeViewIds[0], getResources().getColor(
                            getElementID("xct_lthj_skin_color_font_white",
                                    "color")));
                    iMap.put(timeViewIds[1], getResources().getColor(
                            getElementID("xct_lthj_skin_color_font_white",
                                    "color")));
                }
                colorsList.add(iMap);
            }
        }
        // Colors come from the current skin context rather than this activity, so the rows follow
        // the active skin; both time views get the same white font color.
        Resources resource = SkinManagerObservable.getInstance().getCurrentContext().getResources();
        Map<Integer, Integer> colorLayoutMap = new HashMap<Integer, Integer>();
        for (Integer elementId : timeViewIds) {
            colorLayoutMap.put(elementId,
                    resource.getColor(getElementID(
                            "xct_lthj_skin_color_font_white", "color")));
        }
        LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance,
                newsList, getElementID("xct_lthj_newsharessub_items",
                "layout"), from, timeViewIds);
        adapter.getTracker().setTextColors(colorLayoutMap);
        myListView.setAdapter(adapter);
        myListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        setTodayItemsOnClick(position);
                    }
                });
    }

    /**
     * Checks code, price and quantity in that order, focuses the first failing field, and returns
     * null after a toast. Otherwise it resolves the account and returns label-to-value pairs for
     * the confirm popup. The amount is quantity times price with three decimals, so 1000 shares at
     * 10.5 give "10500.000".
     */
    private Map buildOrderParams() {
        String stockCode = stkCodeTextView.getText().toString();
        String price = stkPriceEditText.getText().toString();
        String number = stkCountEditText.getText().toString();
        String msg = "";
        // The code text is "name code" from setStockInfo, so fewer than six characters means no
        // stock has been picked yet.
        if (stockCode.length() < 6) {
            msg = "您当前输入的股票代码不能为空,请填写完整";
            stkCodeTextView.requestFocusFromTouch();
            stkCodeTextView.requestFocus();
        } else if (price.equals("")) {
            msg = "您当前输入的价格不能为空,请填写完整";
            stkPriceEditText.requestFocusFromTouch();
            stkPriceEditText.requestFocus();
        } else if (number.equals("")) {
            msg = "您当前输入的委托数量不能为空,请填写完整";
            stkCountEditText.requestFocusFromTouch();
            stkCountEditText.requestFocus();
        }
        if (msg != "") {
           dialogTool.showToast(instance, msg);
            return null;
        }
        // Resolves bEntAcntType and selectedIndex before the account label is built from them.
        codeTextLostFocus();
        Map<String, String> allPriceMap = new HashMap<String, String>();
        // Both parses throw on non-numeric text; the custom keyboard is the only input path for
        // these fields.
        Float count = Integer.parseInt(number)
                * Float.valueOf(Float.parseFloat(price));
        NumberFormat formatter = new DecimalFormat("0.000");
        String countStr = formatter.format(count);

        allPriceMap.put(formLabels[0], this.bEntAcntType + " "
                + TradeSession.getInstance().accountName);
        allPriceMap.put(formLabels[1], stockCode);
        allPriceMap.put(formLabels[2], price);
        allPriceMap.put(formLabels[3], number);
        allPriceMap.put(formLabels[4], countStr);
        return allPriceMap;
    }

    /**
     * Shows the order summary with cancel and confirm buttons; only the confirm button has a
     * listener, which closes the popup before sending the order.
     */
    private void showConfirmDialog() {
        // A null map is returned when a field is empty, after the toast is shown.
        Map tempMap = buildOrderParams();
        if (tempMap == null)
            return;
        dialogTool.showListPopup("取消", "确定", "新股信息确认", tempMap,
                formLabels, false, true, true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTool.dismissPopup();
                        confirmOrder();
                    }
                }, null);
    }

    /**
     * Resets the order form after a successful entrust. Each view is null-checked so the method
     * also works before the views are looked up.
     */
    public void clearCode() {
        if (stkCodeTextView != null) {
            stkCodeTextView.setText("");
        }
        if (stkPriceEditText != null) {
            stkPriceEditText.getText().clear();
        }
        if (stkCountEditText != null) {
            stkCountEditText.getText().clear();
        }
        if (stkBuyNumTextView != null) {
            stkBuyNumTextView.setText("");
        }
        if (stkMaxNumText != null) {
            stkMaxNumText.setText("");
        }
        if (shortcutRadioGroup != null) {
            shortcutRadioGroup.clearCheck();
        }
    }

    /**
     * Finds the account for selectedStockCode and makes it current in TradeSession. The first byte
     * of AccountNum is the lookup key, and it stays 0 when no account map matches. Tracing the
     * index: a found index 2 sets temp to 2, matches, and becomes currentAccountIndex. A not-found
     * -1 leaves temp at 0 and falls to the last branch, so index 0 becomes current. Any exception
     * is printed and the previous values remain.
     */
    public void codeTextLostFocus() {
        try {
            byte account = 0;
            selectedIndex = 0;
            strCode = selectedStockCode;
            selectedStockMap = TradeSession.getInstance().getAccountByCode(strCode);
            if (selectedStockMap != null) {
                account = ((String) selectedStockMap.get("AccountNum")).getBytes()[0];
                bEntAcntType = (String) selectedStockMap.get("AccountType");
            }
            int temp = 0;
            if (TradeSession.getInstance().accountList != null
                    && TradeSession.getInstance().accountList.size() > 0 && selectedIndex >= 0) {
                if ((selectedIndex = TradeSession.getInstance().findAccountIndex(
                        TradeSession.getInstance().accountList, account)) != -1) {
                    temp = selectedIndex;
                }
                if (selectedIndex == temp) {
                    TradeSession.getInstance().currentAccountIndex = selectedIndex;
                } else if (temp < 0) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = temp;
                    TradeSession.getInstance().currentAccountIndex = selectedIndex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a buy entrust from the form and the resolved account, then sends it. The reply is
     * handled in responseExchCallBack, which shows the serial number or an error.
     */
    public void confirmOrder() {
        try {
            CmdOneEntrust cmd = new CmdOneEntrust();
            cmd.m_bBS_Flag = "B";
            cmd.m_entrustType = "8";
            cmd.checkRisk = "0";
            TradeSession.getInstance().currentStockCode = selectedStockCode;
            cmd.m_strEntPrice = stkPriceEditText.getText()
                    .toString();
            cmd.m_strEntAmount = stkCountEditText.getText()
                    .toString();
            // selectedIndex must already be set by codeTextLostFocus, which buildOrderParams runs
            // before the confirm popup appears.
            TradeSession.getInstance().fillEntrust(cmd, selectedIndex);
            ExchRequester.request(this, cmd, this,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows replies containing "408" in an error popup and everything else as a toast.
     * responseExchCallBack also routes failed entrust replies here with their error message.
     */
    @Override
    public void errorExchCallBack(String str, ExchCmd cmd) {
        if (str.contains("408")) {
            dialogTool.showErrorPopup(
                    (Context) instance, str, (PopupWindow.OnDismissListener) null);
        } else {
           dialogTool.showToast(instance,
                    str);
        }
    }

    /**
     * Builds a fresh ListView of today's stocks for the dialog, copying three fields from the
     * first todayStockCount entries of newStockList. This relies on today's entries coming first
     * in that list. When the list is null or empty nothing is built and todayStockListView keeps
     * its previous value, which is null before the first build.
     */
    public void fillData() {
        if (newStockList != null && newStockList.size() > 0) {
            todayStockData = new ArrayList<Map<String, Object>>();
            newStockListKeys = new String[]{"SecName", "PurchaseCode",
                    "IssuePrice"};
            for (int i = 0; i < todayStockCount; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(newStockListKeys[0],
                        ((HashMap<String, Object>) newStockList.get(i))
                                .get(newStockListKeys[0]));
                map.put(newStockListKeys[1],
                        ((HashMap<String, Object>) newStockList.get(i))
                                .get(newStockListKeys[1]));
                map.put(newStockListKeys[2],
                        ((HashMap<String, Object>) newStockList.get(i))
                                .get(newStockListKeys[2]));
                todayStockData.add(map);
            }
            LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance,
                    todayStockData, getElementID("xct_lthj_querystock",
                    "layout"), newStockListKeys, todayItemViewIds);
            // A new ListView is created on each call, so every dialog gets a view with no parent
            // and the current rows.
            todayStockListView = new ListView(instance);
            todayStockListView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            todayStockListView.setCacheColorHint(getResources().getColor(
                    getElementID("xct_lthj_skin_color_font_gray",
                            "color")));
            todayStockListView.setHeaderDividersEnabled(false);
            todayStockListView.setFooterDividersEnabled(false);
            todayStockListView.setAdapter(adapter);
            todayStockListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // Prefills the form from the tapped entry; setTodayItemsOnClick then
                            // repeats setStockInfo and shows the detail tab before the dialog
                            // closes.
                            setStockInfo((HashMap<String, Object>) newStockList
                                    .get(position));
                            setTodayItemsOnClick(position);
                            dialogTool.dismissDialog();
                        }
                    });
        }
    }

    /**
     * Branches on the result codes 200 and 300, the same numbers onTouch passes as request codes.
     * For 200 it copies TradeSession.queryDate into the start field. For 300 it accepts the chosen
     * end date only if it falls between the start date and thirty days after it, both at midnight.
     * For example, an end chosen 45 days after the start, or before it, becomes the start plus 30
     * days, written back to queryDate without the time part.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200) {
            startDateEditText.setText(TradeSession.getInstance().queryDate);
        } else if (resultCode == 300
                && !"".equals(startDateEditText.getText().toString())) {
            if (startDateEditText.getText().toString() != null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String startdateStr = startDateEditText.getText().toString()
                            + " 00:00:00";
                    String enddateStr = TradeSession.getInstance().queryDate + " 00:00:00";
                    long startDate = sdf.parse(startdateStr).getTime();
                    long endDate = sdf.parse(enddateStr).getTime();
                    long d = 24 * 60 * 60 * 1000;
                    long thirtyDays = 30 * d;
                    // keep the end date within 30 days after the start date
                    if (startDate <= endDate && startDate + thirtyDays >= endDate) {
                        endDateEditText.setText(TradeSession.getInstance().queryDate);
                    } else {
                        String temp = sdf.format(new Date(startDate
                                + thirtyDays));
                        TradeSession.getInstance().queryDate = temp.substring(0,
                                temp.indexOf(" "));
                        endDateEditText.setText(TradeSession.getInstance().queryDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles every click registered in this class. The quantity buttons move the count by the
     * account step, the two radios fill in all or half of the maximum, and the other views start
     * orders, queries, query screens or the today-stock dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == countCutLayout) {
            shortcutRadioGroup.clearCheck();
            String amountStr = stkCountEditText.getText().toString();
            // An empty or zero count is left untouched. Otherwise the step is subtracted, and a
            // negative result is dropped: 300 with a 沪 account would be -700, so the field keeps
            // 300.
            if (amountStr.length() <= 0 || Integer.parseInt(amountStr) == 0) {
                /* don't do anything */
            } else {
                int temp = Integer.parseInt(amountStr);
                if (!"".equals(bEntAcntType) && bEntAcntType != null) {
                    if (bEntAcntType.contains("深")) {
                        temp = temp - 500;
                    } else if (bEntAcntType.contains("沪")) {
                        temp = temp - 1000;
                    }
                }
                if (temp >= 0) {
                    stkCountEditText.setText(String.valueOf(temp));
                    stkCountEditText.setSelection(String.valueOf(temp)
                            .length());
                }
            }
        } else if (v == countAddLayout) {
            shortcutRadioGroup.clearCheck();
            String amountStr = stkCountEditText.getText().toString();
            // Adding needs a current count and a numeric maximum, and stops when the count already
            // equals that maximum. For example, 500 with a 深 account and a maximum of 2000 becomes
            // 1000.
            if (amountStr == null || "".equals(amountStr)) {
                return;
            }
            int temp = Integer.parseInt(amountStr);
            if ((stkMaxNumText.getText().toString() != null)
                    && ("".equals(stkMaxNumText.getText().toString()) == false)) {
                if (stkMaxNumText.getText().toString().substring(0, 1)
                        .matches("\\d")) {
                    if (temp == Integer.parseInt(stkMaxNumText.getText()
                            .toString())) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            if (!"".equals(bEntAcntType) && bEntAcntType != null) {
                if (bEntAcntType.contains("深")) {
                    temp = temp + 500;
                } else if (bEntAcntType.contains("沪")) {
                    temp = temp + 1000;
                }
            }
            stkCountEditText.setText(String.valueOf(temp));
            stkCountEditText.setSelection(String.valueOf(temp).length());
        } else if (v == allStorehouseRadio) {
            // Copies the maximum text as-is into the quantity field.
            stkCountEditText.setText(stkMaxNumText.getText());
            stkCountEditText.requestFocus();
            stkCountEditText.setSelection(stkCountEditText.getText()
                    .length());
        } else if (v == halfStorehouseRadio) {
            // Half position uses the whole-number part of the maximum, keeping ".00" if it had a
            // decimal point. A maximum of 100 or less is copied unchanged. Otherwise half is
            // rounded down to a multiple of 100, with at least 100: 2550 gives 1275, then 1200,
            // and 150 gives 75, then 100.
            if ((stkMaxNumText.getText().toString() != null)
                    && ("".equals(stkMaxNumText.getText().toString())) == false) {
                double ff;
                int addCount;
                String towZero = "";
                if (stkMaxNumText.getText().toString().contains(".")) {
                    int temp = stkMaxNumText.getText().toString()
                            .indexOf(".");
                    ff = Integer.parseInt(stkMaxNumText.getText()
                            .toString().substring(0, temp));
                    towZero = ".00";
                } else {
                    ff = Integer.parseInt(stkMaxNumText.getText()
                            .toString());
                }
                if (ff <= 100) {
                    stkCountEditText.setText(stkMaxNumText.getText());
                } else {
                    int half = (int) (ff / 2);
                    int multiple = half / 100;
                    addCount = (multiple == 0 ? 1 : multiple) * 100;
                    stkCountEditText.setText(String.valueOf(addCount)
                            + towZero);
                }
                stkCountEditText.requestFocus();
                stkCountEditText.setSelection(stkCountEditText.getText()
                        .length());
            }
        } else if (v == confirmButton) {
            showConfirmDialog();
        } else if (v == moreTextView) {
            Intent intent = new Intent();
            intent.setClass(instance, NewSharesSubQueryActiv.class);
            intent.putExtra("key", "newStock");
            startActivity(intent);
        } else if (v == queryButton) {
            requestNumberData();
        } else if (v == queryNumButton) {
            Intent intent = new Intent();
            intent.setClass(instance, NewSharesSubQueryActiv.class);
            intent.putExtra("key", "number");
            // The number screen gets the dates with their hyphens, unlike the lucky-number screen
            // below.
            intent.putExtra("startTime", startDateEditText.getText().toString());
            intent.putExtra("endTime", endDateEditText.getText().toString());
            startActivity(intent);
        } else if (v == queryLuckyNumButton) {
            Intent intent = new Intent();
            intent.setClass(instance, NewSharesSubQueryActiv.class);
            intent.putExtra("key", "luckyNumber");
            // Hyphens are removed, so a year-month-day date becomes eight digits for the
            // lucky-number screen.
            String startTime = startDateEditText.getText().toString().replace("-", "");
            intent.putExtra("startTime", startTime);
            String endTime = endDateEditText.getText().toString().replace("-", "");
            intent.putExtra("endTime", endTime);
            startActivity(intent);
        } else if (v == stkCodePositionImage) {

        } else if (v == stkCodeLayout) {
            // The list is rebuilt just before the dialog opens so it reflects the latest
            // newStockList and todayStockCount.
            fillData();
            dialogTool.showViewDialog(instance,
                    "今日新股列表", null, "关闭", null,
                    todayStockListView);
        }
    }

    /**
     * Sets up the screen. instance, dialogTool and stockKeyboard must exist before initStockViews,
     * because that method starts a request and wires listeners that use them. initPageViews must
     * run before updateUI skins its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TradeLog.log("onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getElementID("xct_lthj_newsharesub_portrait",
                "layout"));
        instance = this;
        dialogTool = new DialogTool(instance);
        stockKeyboard = new PopupHelper(instance);
        initStockViews();
        initPageViews();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    /**
     * Back dismisses the custom keyboard if it is showing, and otherwise finishes the activity.
     * Home is passed to the superclass. Returning true consumes every other key as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (stockKeyboard != null && stockKeyboard.popupWindow.isShowing()) {
                    stockKeyboard.dismiss();
                } else {
                    finish();
                }
            }
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * On touch-down, focuses the view and either opens the custom keyboard for the price or
     * quantity field or starts DataActiv to pick a start or end date. Returning true consumes the
     * event, so the EditText's own touch handling does not run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.requestFocus();
                if (v == stkCodeTextView || v == stkPriceEditText
                        || v == stkCountEditText) {
                    stockKeyboard.show((EditText) v);
                    // Each keyboard dismissal checks the quantity against the maximum. A zero
                    // count is cleared, and a leading zero is stripped, so "0500" becomes "500".
                    // The count must be a multiple of 500 for 深 or 1000 for 沪 accounts, and must
                    // not exceed the maximum; a failure shows a toast at the field's screen
                    // position.
                    stockKeyboard.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String numberText = stkCountEditText.getText()
                                    .toString();
                            String maxNum = stkMaxNumText.getText()
                                    .toString();
                            if (numberText != null && !"".equals(numberText)) {
                                // 高级验证
                                if (maxNum != null && !"".equals(maxNum)) {
                                    // Both parses expect plain integers; the maximum written by
                                    // setStockInfo is always String.valueOf of an int.
                                    int temp = Integer.parseInt(maxNum);
                                    int amount = Integer.parseInt(numberText);
                                    if (amount == 0) {
                                        stkCountEditText.getText().clear();
                                    } else if (numberText.startsWith("0")) {
                                        stkCountEditText
                                                .setText(amount + "");
                                    }
                                    int[] position = new int[2];
                                    stkCountEditText
                                            .getLocationOnScreen(position);
                                    if (bEntAcntType != null
                                            && !"".equals(bEntAcntType)) {
                                        if (bEntAcntType.contains("深")) {
                                            if (amount % 500 != 0) {
                                                dialogTool
                                                        .showToastAt(
                                                                instance,
                                                                "请输入500的整数倍",
                                                                position[0],
                                                                position[1]);
                                                return;
                                            }
                                        } else if (bEntAcntType.contains("沪")) {
                                            if (amount % 1000 != 0) {
                                                dialogTool
                                                        .showToastAt(
                                                                instance,
                                                                "请输入1000的整数倍",
                                                                position[0],
                                                                position[1]);
                                                return;
                                            }
                                        }
                                    }
                                    if (amount > temp) {
                                        dialogTool
                                                .showToastAt(instance,
                                                        "超出最大可买数量",
                                                        position[0],
                                                        position[1]);
                                    }
                                }
                            }
                        }
                    });
                } else if (v == startDateEditText) {
                    Intent intent = new Intent();
                    intent.setClass(instance, DataActiv.class);
                    intent.putExtra("key", "start");
                    startActivityForResult(intent, 200);
                } else if (v == endDateEditText) {
                    Intent intent = new Intent();
                    intent.setClass(instance, DataActiv.class);
                    intent.putExtra("key", "end");
                    startActivityForResult(intent, 300);
                }
                break;
        }
        return true;
    }

    /**
     * Queries lucky numbers for the date range, with hyphens removed from both dates, and lets
     * TradeSession fill the remaining fields. Exceptions are only logged.
     */
    public void requestLuckyNumberData() {
        try {
            CmdQueryLuckyNumber cmd = new CmdQueryLuckyNumber();
            cmd.m_BeginDate = startDateEditText.getText().toString()
                    .replace("-", "");
            cmd.m_EndDate = endDateEditText.getText().toString()
                    .replace("-", "");
            TradeSession.getInstance().fillLuckyNumberQuery(cmd);
            ExchRequester.request(this, cmd, this,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
        }
    }

    /**
     * Queries allotment numbers for the same date range with an empty matching code. It is started
     * automatically after the list loads and again by the query button; exceptions are only
     * logged.
     */
    public void requestNumberData() {
        try {
            CmdQueryNumber cmd = new CmdQueryNumber();
            cmd.m_BeginDate = startDateEditText.getText().toString()
                    .replace("-", "");
            cmd.m_EndDate = endDateEditText.getText().toString()
                    .replace("-", "");
            cmd.m_MatchingCode = "";
            TradeSession.getInstance().fillNumberQuery(cmd);
            ExchRequester.request(this, cmd, this,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
        }
    }

    /**
     * Dispatches replies by command class. A null command is ignored, and any exception while
     * handling a reply is printed so later replies are still handled.
     */
    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        if (cmd != null) {
            try {
                if (cmd instanceof CmdNewSharesSubSevenList) {
                    CmdNewSharesSubSevenList newCmd = (CmdNewSharesSubSevenList) cmd;
                    newStockList = newCmd.m_vecData;
                    newStockItemKeys = newCmd.queryItemKey;
                    showNewStockList();
                    // Chains the follow-up query only after the list is shown, so the number and
                    // lucky-number requests run one after another.
                    requestNumberData();
                } else if (cmd instanceof CmdOneEntrust) {
                    CmdOneEntrust newCmd = (CmdOneEntrust) cmd;
                    // A non-zero resCode means the entrust failed; on success the form is cleared
                    // and the entrust serial number is shown.
                    if (newCmd.resCode != 0) {
                        errorExchCallBack(newCmd.m_strErrMsg, cmd);

                    } else {
                        clearCode();
                        String msg = "委托号:" + newCmd.m_strEntSerial;
                        dialogTool.showPositiveDialog((Context) instance,
                                "提示", msg, "确定", (DialogInterface.OnClickListener) null);
                    }
                } else if (cmd instanceof CmdQueryNumber) {
                    CmdQueryNumber newCmd = (CmdQueryNumber) cmd;
                    // Stores the result rows in TradeSession for the query screen and shows the
                    // counter as underlined text.
                    TradeSession.getInstance().numberList = newCmd.m_vecData;
                    queryNumTextView.setText(newCmd.counter);
                    queryNumTextView.getPaint().setFlags(
                            Paint.UNDERLINE_TEXT_FLAG);
                    requestLuckyNumberData();
                } else if (cmd instanceof CmdQueryLuckyNumber) {
                    CmdQueryLuckyNumber newCmd = (CmdQueryLuckyNumber) cmd;
                    TradeSession.getInstance().luckyNumberList = newCmd.m_vecData;
                    queryLuckyNumTextView.setText(newCmd.counter);
                    queryLuckyNumTextView.getPaint().setFlags(
                            Paint.UNDERLINE_TEXT_FLAG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the order form from one list entry and computes the maximum quantity. That maximum is
     * the whole-share floor of funds divided by price, capped by the numeric value under
     * newStockItemKeys[5]. For example, funds of 50000 at price 12.5 give 4000; a value of 3000
     * lowers it to 3000, while 5000 leaves 4000. If funds or price is missing or does not start
     * with a digit, the maximum is 0.
     */
    public void setStockInfo(HashMap<String, Object> map) {
        setButtonsEnabled(true);
        String str = (String) map.get(newStockItemKeys[0]) + " "
                + (String) map.get(newStockItemKeys[1]);
        TradeLog.log("---codeName=" + str);
        stkCodeTextView.setText(str);
        stkPriceEditText.setText((CharSequence) map.get(newStockItemKeys[2]));
        stkBuyNumTextView.setText(TradeSession.getInstance().avaliableCap);
        int maxNum = 0;
        Double funds = 0.0;
        Double price = 0.0;

        if (stkBuyNumTextView.getText().toString() != null
                && "".equals(stkBuyNumTextView.getText().toString()) == false) {
            if (stkBuyNumTextView.getText().toString().substring(0, 1)
                    .matches("\\d")) {
                funds = Double.parseDouble(stkBuyNumTextView.getText().toString());
            }
        }
        if (map.get(newStockItemKeys[2]) != null
                && "".equals(map.get(newStockItemKeys[2])) == false) {
            if (((String) map.get(newStockItemKeys[2])).substring(0, 1)
                    .matches("\\d")) {
                price = Double.parseDouble(((String) map
                        .get(newStockItemKeys[2])));
            }
        }
        if (funds.doubleValue() != 0 && price.doubleValue() != 0) {
            maxNum = (int) (funds / price);
            if (((String) map.get(newStockItemKeys[5])).substring(0, 1)
                    .matches("\\d")) {
                if (Integer.parseInt(((String) map.get(newStockItemKeys[5]))) > maxNum) {

                } else {
                    maxNum = Integer
                            .parseInt(((String) map.get(newStockItemKeys[5])));
                }
            }
        }
        stkMaxNumText.setText(String.valueOf(maxNum));
        // Stores the code before codeTextLostFocus runs, since that lookup reads selectedStockCode
        // to set the account type used for step sizes.
        selectedStockCode = (String) map.get(newStockItemKeys[1]);

        stkCountEditText.getText().clear();
        codeTextLostFocus();
    }

    /**
     * For one of today's entries, prefills the form and swaps to the detail tab. That tab shows
     * the entry in a single-row list whose return control switches back. Positions at or beyond
     * todayStockCount are ignored.
     */
    public void setTodayItemsOnClick(int position) {
        if (position < todayStockCount) {
            setStockInfo((HashMap<String, Object>) newStockList.get(position));
            tab1Layout.setVisibility(View.GONE);
            tab2Layout.setVisibility(View.VISIBLE);
            List<Map<String, Object>> today = new ArrayList<Map<String, Object>>();
            today.add((HashMap<String, Object>) newStockList.get(position));
            List<Map<Integer, Object>> returnValue = new ArrayList<Map<Integer, Object>>();
            Map<Integer, Object> returnMap = new HashMap<Integer, Object>();
            returnMap.put(newStockViewIds[newStockViewIds.length - 1],
                    getElementID("xct_lthj_newstocksub_return", "drawable"));
            returnValue.add(returnMap);
            List<Map<Integer, Object>> listeners = new ArrayList<Map<Integer, Object>>();
            Map<Integer, Object> returnlisten = new HashMap<Integer, Object>();
            returnlisten.put(newStockViewIds[newStockViewIds.length - 1],
                    returnClickListener);
            listeners.add(returnlisten);
            LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance,
                    today, getElementID("xct_lthj_newsharesub_newstock_item",
                    "layout"), newStockItemKeys, newStockViewIds, listeners);
            newStockListView.setAdapter(adapter);
            // The row is measured with an unspecified size, and the list height is set to that
            // height plus 10 pixels, so the single row shows fully.
            View listItem = adapter.getView(0, null, newStockListView);
            listItem.measure(0, 0);
            int height = listItem.getMeasuredHeight() + 0;

            newStockListView.getLayoutParams().height = height + 10;
            newStockListView.setAdapter(adapter);
        }
    }

    /**
     * Applies skin resources from the given context to the page views. It needs both init methods
     * to have run, because it reads views set by each.
     */
    @Override
    public void updateUI(Context mContext) {
        setElementSkin(mContext, titleLayout,
                "xct_lthj_skin_draw_title_back", "drawable", 0);
        setElementSkin(mContext, pageBgLayout,
                "xct_lthj_skin_color_background", "color", 0);
        setElementSkin(mContext, leftPageLayout, "xct_lthj_skin_rightback",
                "drawable", 0);
        setElementSkin(mContext, rightPageLayout, "xct_lthj_skin_rightback",
                "drawable", 0);
        setElementSkin(mContext, rightPageUpLayout,
                "xct_lthj_skin_draw_myassets_spinner_bg", "drawable", 0);
        setElementSkin(mContext, tab1Layout, "xct_lthj_skin_rightback",
                "drawable", 0);
        setElementSkin(mContext, queryButton, "xct_lthj_skin_button",
                "drawable", 0);
        setElementSkin(mContext, queryButton,
                "xct_lthj_skin_color_font_button_comm", "color", 1);
        setElementSkin(mContext, selectTimeTip,
                "xct_lthj_skin_color_font_comm", "color", 1);
        setElementSkin(mContext, availableBuyText,
                "xct_lthj_skin_color_font_comm", "color", 1);
        setElementSkin(mContext, availableMoneyText,
                "xct_lthj_skin_color_font_comm", "color", 1);
        setElementSkin(mContext, weekTipText, "xct_lthj_skin_color_font_comm",
                "color", 1);
        setElementSkin(mContext, allStorehouseRadio,
                "xct_lthj_skin_color_font_comm", "color", 1);
        setElementSkin(mContext, halfStorehouseRadio,
                "xct_lthj_skin_color_font_comm", "color", 1);
        setElementSkin(mContext, moreTextView, "xct_lthj_skin_color_font_comm",
                "color", 1);
        setElementSkin(mContext, stkCodeLayout,
                "xct_lthj_skin_draw_myassets_spinner_bg", "drawable", 0);
        setElementSkin(mContext, stkCodePositionImage,
                "xct_lthj_draw_myassets_spinner_dropdown", "drawable", 0);
        setElementSkin(mContext, endDateTextView,
                "xct_lthj_skin_color_font_comm", "color", 0);
    }

    /**
     * Row labels for the confirm popup, in the order buildOrderParams fills them: account, name
     * and code, price, quantity, amount.
     */
    String[] formLabels = new String[]{"股东账户:", "名称代码:", "申购价格:",
            "申购数量:", "申购金额:",};
    /**
     * Keeps the confirm button in step with the three order fields: it is enabled only when none
     * of them is empty.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if ("".equals(stkCodeTextView.getText().toString())
                    || "".equals(stkCountEditText.getText().toString())
                    || "".equals(stkPriceEditText.getText().toString())) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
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
    /**
     * Returns from the detail tab shown by setTodayItemsOnClick to the list tab.
     */
    private View.OnClickListener returnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tab2Layout.setVisibility(View.GONE);
            tab1Layout.setVisibility(View.VISIBLE);
        }
    };

}

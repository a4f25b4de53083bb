/*
 * Lets the user withdraw money held in idle-fund positions, either from one chosen fund or from
 * all positions at once. On creation it finds the views and seeds the fund list with only the "all
 * funds" row. It then posts message 300 to the handler, which sends a position query; the reply
 * rebuilds the fund list, restores the earlier choice and refreshes the name, code and amount
 * views. Choosing a row in the list dialog and confirming the popup posts 100 (one fund) or 200
 * (all positions), and a successful reply clears the amount and queries again. The selection lives
 * in selectedIndex, selectedCode, selectedName and canDrawMoney, which the list builder, view
 * updaters and request builders all share.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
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

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdIdleBatchRansom;
import norvevia.exch.protocol.CmdIdleOneRansom;
import norvevia.exch.protocol.CmdIdlePositionQuery;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class IdleGetoutActivity extends MainActivity implements View.OnClickListener, ExchCallback {
    /**
     * Set to the newest instance in onCreate; the views, dialogs and the position query use it as
     * listener and context.
     */
    static IdleGetoutActivity activity;
    private MTTitleRLayout titleLayout;
    private ImageView titleButton;
    private RelativeLayout productLayout;
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView canUseMoneyView;
    EditText moneyEdit;
    Button getOutButton;
    private PopupHelper keyboardPopup;
    DialogTool dialogTool;
    /**
     * Overwritten by every getAcntInfo call with the account row picked for the last fund code;
     * nothing else in this class reads it.
     */
    int accountIndex;
    /**
     * 可以取出的金额
     */
    String canDrawMoney = "--";
    /**
     * Null means the "all funds" row; onCreate can preset both from the "stockInfo" intent bundle
     * so that loadFundList restores that fund once positions arrive.
     */
    String selectedCode = null;
    String selectedName = null;
    /**
     * 可取出基金列表
     */
    List drawFundList;
    /**
     * 所选基金的index,默认为0,代表全部，1~n表示持仓基金的序号
     */
    int selectedIndex = 0;
    /**
     * Filled by loadAccounts in the same order as the session's account list, so an index found in
     * that list addresses the same account here.
     */
    List acntList = new ArrayList();
    /**
     * Rows of the latest position query reply, read by the keys StkCode, StkName and CanDrawMoney;
     * null until the first reply arrives.
     */
    private List positionList;
    /**
     * Parallel to drawFundList, so the index clicked in the selection dialog picks the same row in
     * both.
     */
    private String[] fundNames;
    /**
     * Used both as the keys in buildConfirmMap and as the row order handed to the confirmation
     * popup.
     */
    private String[] dialogKeys = new String[] {"产品:", "金额:"};
    private Context context;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Enables the withdraw button only while the amount field holds text; text set by
            // updateMoneyView passes through here too.
            if ((moneyEdit.getText().toString() != null && !"".equals(moneyEdit.getText().toString()))) {
                getOutButton.setEnabled(true);
            } else {
                getOutButton.setEnabled(false);
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Routes request codes: 100 sends a one-fund withdrawal, 200 a withdrawal of all positions,
     * 300 a position query. The messages are queued, so each request starts after the current
     * click or callback returns.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 100) {
                submitOneRansom();
            } else if (msg.what == 200) {
                submitBatchRansom();
            } else if (msg.what == 300) {
                queryPositions();
            }
        }
    };

    private DialogInterface.OnClickListener fundSelectListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Dialog index i is drawFundList row i: 0 is "all funds", 1 to n are the held
            // positions.
            selectedIndex = i;
            if (i == 0) {
                selectedCode = null;
                selectedName = null;

                // 检查持仓里是否有停取的基金
                checkSuspendedPositions();
            } else {
                selectedCode = (String) ((Map) drawFundList.get(i)).get("code");
                selectedName = (String) ((Map) drawFundList.get(i)).get("name");
                // 如果是非全部就检查选择的基金是否停取
                showSuspendNotice(selectedCode);
            }
            // For row 0 this is the total from the query; for other rows it is that position's own
            // withdrawable amount.
            canDrawMoney = (String) ((Map) drawFundList.get(i)).get("CanDrawMoney");
            updateStockInfo();
            updateMoneyView();
        }

    };
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialogTool.dismissPopup();
            // Row 0 sends the batch request over every position; any other row sends a single
            // request using selectedCode and the typed amount.
            if (selectedIndex == 0) {
                handler.sendEmptyMessage(200);
            } else {
                handler.sendEmptyMessage(100);
            }
        }
    };

    /**
     * 更新基金列表
     */
    private void loadFundList(int size, String totalMoney) {
        // 根据持仓基金生成可以取出的基金列表
        drawFundList = new ArrayList();
        // Reset before the loop, which moves it back to the earlier choice if that fund is still
        // held.
        selectedIndex = 0;
        Map map = new HashMap();

        fundNames = new String[size + 1];
        fundNames[0] = (String) map.get("name");
        // 把所有可以取出的基金封装到LIST
        for (int i = 0; i < size + 1; i++) {
            map = new HashMap();
            if (i == 0) {
                map.put("name", "全部资金");
                map.put("code", "");
                map.put("CanDrawMoney", totalMoney);
            } else {
                // Row i comes from position i - 1; with two positions, rows 1 and 2 map to
                // positionList entries 0 and 1.
                map.put("code", ((Map) positionList.get(i - 1)).get("StkCode"));
                map.put("name", ((Map) positionList.get(i - 1)).get("StkName"));
                map.put("CanDrawMoney", ((Map) positionList.get(i - 1)).get("CanDrawMoney"));
            }
            drawFundList.add(map);
            fundNames[i] = (String) map.get("name");
            // Keeps the user's earlier choice across a refresh: if the previously selected code is
            // still held, its new row index is restored. If it is no longer held, selectedIndex
            // stays at row 0, the "all funds" entry.
            if (selectedCode != null && selectedCode.equals(map.get("code"))) {
                selectedIndex = i;
            }
        }
        // Read after the loop so it belongs to the restored row. From initViews, size is 0 and the
        // row 0 amount is the initial "--".
        canDrawMoney = (String) ((Map) drawFundList.get(selectedIndex)).get("CanDrawMoney");
    }

    private void setupEditTouch(final EditText edit) {
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the field's own touch handling never
                // runs; on press it takes focus and the keyboard popup is bound to it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edit.requestFocus();
                    showKeyboard(edit);
                }
                return true;
            }
        });
    }

    /**
     * Collects the names of session products whose code equals selectCode and whose productKeys[6]
     * value is "0"; selectCode must not be null, since equals is called on it.
     */
    private void showSuspendNotice(String selectCode) {
        String suspendcodes = "";

        int size = TradeSession.getInstance().productList.size();
        for (int i = 0; i < size; i++) {
            Map itemMap = (Map) TradeSession.getInstance().productList.get(i);
            // productKeys[0] is compared against the fund code and productKeys[1] supplies the
            // display name; a value of "0" under productKeys[6] marks a fund that cannot be
            // withdrawn today. The order of these keys must stay in line with TradeSession.
            if (selectCode.equals(itemMap.get(TradeSession.getInstance().productKeys[0]))) {
                // 如果是停牌的话，就获取名字并提示哦
                if ("0".equals(itemMap.get(TradeSession.getInstance().productKeys[6]))) {
                    suspendcodes = suspendcodes + ((String) itemMap.get(TradeSession.getInstance().productKeys[1])) + ",";
                }
            }
        }

        if (!"".equals(suspendcodes)) {
            // Names are joined with a trailing comma, so for "A,B," the substring drops the last
            // comma before the notice is shown.
            dialogTool.showToast(activity, "根据基金公告," + suspendcodes.substring(0, suspendcodes.length() - 1) + "今日暂停取出");
        }
    }

    private void initTitle() {
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("取出");
        titleLayout.setRefreshVisibility(View.VISIBLE);
        titleButton = titleLayout.getRefreshIcon();
        // A click on the refresh icon reaches onClick, which posts 300 to query positions again.
        titleButton.setOnClickListener(activity);
    }

    /**
     * 显示键盘
     * 
     * @param tempEdit
     *            需要输入的编辑框
     */
    final void showKeyboard(EditText tempEdit) {
        // Binds the keyboard popup to the field and, when the popup closes, compares the typed
        // amount with canDrawMoney.
        keyboardPopup.bindTouchListener(tempEdit);
        keyboardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                String amount = "";
                amount = moneyEdit.getText().toString();
                String maxMoney = canDrawMoney;
                if (amount != null && !"".equals(amount) && maxMoney != null && !"".equals(maxMoney)) {
                    // Parsing runs only when both strings start with a digit, so the "--"
                    // placeholder skips the check; an amount of 500 against 300.00 shows the
                    // warning.
                    if (amount.substring(0, 1).matches("\\d") && maxMoney.substring(0, 1).matches("\\d")) {
                        // 输入金额超出可取金额的提示
                        double maxMoneyDouble = Double.parseDouble(maxMoney);
                        double amountDouble = Double.parseDouble(amount);
                        int[] position = new int[2];
                        // Screen coordinates of the field, so the warning is placed at the amount
                        // input.
                        moneyEdit.getLocationOnScreen(position);
                        if (amountDouble > maxMoneyDouble) {
                            dialogTool.showToastAt(activity, "输入金额超过可取金额", position[0], position[1]);
                        }
                    }
                }
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        initTitle();
        productLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_idle_deposit_product_layout", "id"));
        stockNameView = (TextView) findViewById(getElementID("xct_lthj_idle_deposit_product_stockName", "id"));
        stockCodeView = (TextView) findViewById(getElementID("xct_lthj_idle_deposit_product_stockcode", "id"));
        canUseMoneyView = (TextView) findViewById(getElementID("xct_lthj_idle_deposit_canUseMoney", "id"));
        moneyEdit = (EditText) findViewById(getElementID("xct_lthj_idle_deposit_moneyEdit", "id"));
        getOutButton = (Button) findViewById(getElementID("xct_lthj_idle_frame_getOutBtn", "id"));

        productLayout.setOnClickListener(activity);
        // Stays disabled until the text watcher sees a non-empty amount.
        getOutButton.setEnabled(false);
        getOutButton.setOnClickListener(activity);
        moneyEdit.addTextChangedListener(textWatcher);
        setupEditTouch(moneyEdit);
        // 根据持仓更新基金列表
        loadFundList(0, canDrawMoney);
        // 更新基金名称
        updateStockInfo();
        // 显示可用金额
        updateMoneyView();
        // Account rows are copied once here, after the list has been seeded with only the "all
        // funds" row holding "--".
        loadAccounts();
    }

    /**
     * Compares every session product with every held position and collects names of matching
     * products flagged "0" in productKeys[6]. Before the first reply positionList is null, the
     * position count is taken as 0, and no notice appears.
     */
    final void checkSuspendedPositions() {
        String suspendcodes = "";
        int baseSize = TradeSession.getInstance().productList.size();
        int positionSize = positionList == null ? 0 : positionList.size();
        Map itemMap = null;
        Map itemPositionMap = null;
        for (int i = 0; i < baseSize; i++) {
            itemMap = (Map) TradeSession.getInstance().productList.get(i);
            for (int j = 0; j < positionSize; j++) {
                itemPositionMap = (Map) positionList.get(j);
                if (((String) itemMap.get(TradeSession.getInstance().productKeys[0])).equals(itemPositionMap.get("StkCode"))) {
                    // 如果是停牌的话，就获取名字并提示哦
                    if ("0".equals(itemMap.get(TradeSession.getInstance().productKeys[6]))) {
                        suspendcodes = suspendcodes + (String) (itemMap.get(TradeSession.getInstance().productKeys[1])) + ",";
                    }
                }
            }
        }
        if (!"".equals(suspendcodes)) {
            dialogTool.showToast(activity, "根据基金公告," + suspendcodes.substring(0, suspendcodes.length() - 1) + "今日暂停取出");
        }
    }

    /**
     * 根据基金选择,更新基金名称和代码,未选择基金时显示"全部"
     */
    final void updateStockInfo() {
        // If either value is null, row 0's name ("全部资金" once loadFundList has run) is shown with a
        // blank code.
        if (selectedCode == null || selectedName == null) {
            stockNameView.setText((String) ((Map) drawFundList.get(0)).get("name"));
            stockCodeView.setText("");
        } else {
            stockNameView.setText(selectedName);
            stockCodeView.setText(selectedCode);
        }
    }

    final void updateMoneyView() {
        canUseMoneyView.setText(canDrawMoney);

        // For "all funds" the field shows the whole total and is disabled; submitBatchRansom sends
        // no amount, so the field is only informative. The total is copied only if it starts with
        // a digit, so "--" leaves the field unchanged.
        if (selectedIndex == 0) {
            // If select all,put full amount into Edit and make it disable
            if (canDrawMoney.substring(0, 1).matches("\\d")) {
                moneyEdit.setText(canDrawMoney);
            }
            moneyEdit.setEnabled(false);
            setElementSkin(context, moneyEdit, "xct_lthj_color_font_red_light", "color", 1);
        } else {
            // 这里需要将字体颜色设置下
            setElementSkin(context, moneyEdit, "xct_lthj_color_font_red", "color", 1);
            // For a single fund the field becomes editable, is prefilled with that fund's amount
            // and gets the cursor at the end.
            moneyEdit.setEnabled(true);
            moneyEdit.setText(canDrawMoney);
            moneyEdit.requestFocus();
            moneyEdit.setFocusable(true);
            moneyEdit.setSelection(moneyEdit.getText().length());
        }
    }

    /**
     * Appends and logs each session account; it runs once, from initViews, which keeps acntList
     * index i equal to accountList index i.
     */
    private void loadAccounts() {
        Vector accounts = TradeSession.getInstance().accountList;
        int count = accounts.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Map item = (Map) accounts.elementAt(i);
                acntList.add(item);
                TradeLog.log("info", item.get("AcntType") + "---" + item.get("StkAcnt"));
            }
        }
    }

    private void clearMoneyInput() {
        if (moneyEdit != null) {
            moneyEdit.getText().clear();
        }
    }

    /**
     * Builds the single-fund request from selectedCode, direction "S" and the raw text of the
     * amount field. Account type and number come from getAcntInfo, which returns null for codes
     * under six characters or on failure, so selectedCode must be a held fund code.
     */
    final void submitOneRansom() {

        CmdIdleOneRansom oneRansom = new CmdIdleOneRansom();
        Map acctInfo = getAcntInfo(selectedCode);
        oneRansom.StkCode = selectedCode;
        oneRansom.EntDir = "S";

        oneRansom.EntAmt = moneyEdit.getText().toString();

        oneRansom.StkType = acctInfo.get("AcntType").toString();

        oneRansom.StkAcnt = acctInfo.get("StkAcnt").toString();

        // Stored as the session's current command before sending; the reply comes back through
        // responseExchCallBack or errorExchCallBack on this activity.
        TradeSession.getInstance().setCurrentCmd(oneRansom);
        ExchRequester.request(IdleGetoutActivity.this, oneRansom, IdleGetoutActivity.this,
                AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
    }

    /**
     * Adds one entry per held position to both lists at the same index: listAcnts gets StkType and
     * StkAcnt, and listInfo gets StkType and StkCode. Two positions give two maps in each.
     * positionList must already be filled by a query reply.
     */
    final void submitBatchRansom() {
        CmdIdleBatchRansom batchRansom = new CmdIdleBatchRansom();
        List listAcnts = new ArrayList();
        List listInfo = new ArrayList();

        Map accountInfo = null;
        int accountCount = positionList.size();
        Map acntsMap = null;
        Map infoMap = null;
        String fundCode = "";
        String strAcntType = "";
        String strAcnt = "";

        for (int i = 0; i < accountCount; i++) {
            fundCode = (String) ((Map) positionList.get(i)).get("StkCode");
            accountInfo = getAcntInfo(fundCode);
            strAcntType = accountInfo.get("AcntType").toString();
            strAcnt = accountInfo.get("StkAcnt").toString();

            // 将账户信息加入数组1
            acntsMap = new HashMap();
            acntsMap.put("StkType", strAcntType);
            acntsMap.put("StkAcnt", strAcnt);
            listAcnts.add(acntsMap);
            // 填写要转换的信息

            infoMap = new HashMap();
            infoMap.put("StkType", strAcntType);
            infoMap.put("StkCode", fundCode);
            listInfo.add(infoMap);
        }
        batchRansom.listAcnts = listAcnts;
        batchRansom.listInfo = listInfo;

        TradeSession.getInstance().setCurrentCmd(batchRansom);
        ExchRequester.request(IdleGetoutActivity.this, batchRansom, IdleGetoutActivity.this,
                AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
    }

    /**
     * Sends the "fundCode" value of every session product, in product-list order, as the codes to
     * query; responseExchCallBack handles the reply.
     */
    final void queryPositions() {
        CmdIdlePositionQuery queryCmd = new CmdIdlePositionQuery();
        List stockCodes = new ArrayList();

        int baseSize = TradeSession.getInstance().productList.size();
        Map mapBase = null;
        for (int i = 0; i < baseSize; i++) {
            mapBase = (Map) TradeSession.getInstance().productList.get(i);
            stockCodes.add(mapBase.get("fundCode"));
        }
        queryCmd.StkCodes = stockCodes;

        TradeSession.getInstance().setCurrentCmd(queryCmd);
        ExchRequester.request(activity, queryCmd, IdleGetoutActivity.this,
                AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
    }

    /**
     * Shows the displayed product name and the typed amount under the two dialogKeys labels.
     */
    private Map buildConfirmMap() {
        Map infoMap = new HashMap();
        // set product
        infoMap.put(dialogKeys[0], stockNameView.getText().toString());
        // set amount
        infoMap.put(dialogKeys[1], moneyEdit.getText().toString());
        return infoMap;
    }

    @Override
    public void errorExchCallBack(String message, ExchCmd arg1) {
        // Messages containing "408" go to the error popup, the busy message with [400] and all
        // others go to a toast, and any exception raised while showing them is logged instead of
        // being thrown.
        try {

            // 错误码[408]的特殊处理
            if (message.contains("408")) {
                dialogTool.showErrorPopup(this, message, (PopupWindow.OnDismissListener) null);
            } else {
                if (message.contains("服务器正忙，请稍后尝试。[400]")) {
                    dialogTool.showToast(this, message);
                    return;
                } else {
                    dialogTool.showToast(activity, message);
                }
            }
        } catch (Exception e) {
            TradeLog.print("---IdleFrameActivity-errorExchCallBack-e=" + e);
        }

    }

    /**
     * 根据账户类型去选择相应的账户
     * 
     * @param stkccode
     *            基金代码
     */
    public Map getAcntInfo(String stkccode) {
        // Returns null for a code shorter than six characters, when the session has no accounts,
        // or when any step throws. Otherwise it takes the first byte of the code's AccountNum,
        // asks findAccountIndex for the matching account, falls back to row 0, stores the index in
        // accountIndex and the session's currentAccountIndex, and returns that acntList row.
        Map itemMap = null;

        try {
            accountIndex = 0;

            if (stkccode.length() < 6) {
                return null;
            }
            // Stays 0 when the session has no stock info for the code.
            byte aceccounByte = 0;
            Map stkMap = TradeSession.getInstance().getStockInfo(stkccode);
            if (stkMap != null) {
                aceccounByte = ((String) stkMap.get("AccountNum")).getBytes()[0];
            }

            if (TradeSession.getInstance().accountList != null && TradeSession.getInstance().accountList.size() > 0) {
                int foundIndex = TradeSession.getInstance().findAccountIndex(TradeSession.getInstance().accountList,
                        aceccounByte);
                accountIndex = foundIndex;
                if (foundIndex == -1) {
                    foundIndex = 0;
                }

                if (accountIndex == foundIndex) {
                    TradeSession.getInstance().currentAccountIndex = accountIndex;
                }
                if (foundIndex < 0) {
                    accountIndex = 0;
                }

                accountIndex = foundIndex;
                TradeSession.getInstance().currentAccountIndex = accountIndex;

                itemMap = (Map) acntList.get(accountIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemMap = null;
        }
        return itemMap;

    }

    // 重新加载
    @Override
    public void onClick(View v) {
        // The refresh icon queries positions, the withdraw button opens the confirmation popup,
        // and the product row opens the fund list dialog.
        if (v == titleButton) {
            handler.sendEmptyMessage(300);
        } else if (v == getOutButton) {
            Map dialogMap = buildConfirmMap();
            // confirmClickListener is given to the popup, and it chooses between the batch request
            // and the single request.
            dialogTool.showListPopup("取消", "确认", "取出信息确认", dialogMap, dialogKeys, false, true, true, null,
                    confirmClickListener, null);
        } else if (v == productLayout) {
            dialogTool.showListDialog(activity, "请选择取出基金", fundNames, fundSelectListener);
        } else if (v == moneyEdit) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getElementID("xct_lthj_idle_getout_portrait", "layout"));
        activity = this;
        dialogTool = new DialogTool(activity);
        keyboardPopup = new PopupHelper(activity);
        context = SkinManagerObservable.getInstance().getCurrentContext();
        // The optional bundle presets the fund, so the first query reply can select it.
        Bundle bundle = getIntent().getBundleExtra("stockInfo");
        if (bundle != null) {
            selectedCode = bundle.getString("stkCode");
            selectedName = bundle.getString("stkName");
        }
        // 初始化控件
        initViews();
        // Skin is applied after initViews because updateUI styles the fields it found; the
        // position query is posted next.
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
        // Get money positions list from server
        handler.sendEmptyMessage(300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open keyboard popup first and finishes the activity otherwise; Home goes
        // to super, and every key is reported as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (keyboardPopup != null && keyboardPopup.popupWindow.isShowing()) {
                keyboardPopup.dismiss();
            } else {
                finish();
            }
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            super.onKeyDown(keyCode, event);
        }
        return true;

    }

    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        try {
            if (cmd instanceof CmdIdleOneRansom) {
                CmdIdleOneRansom orderCmd = (CmdIdleOneRansom) cmd;
                // A single withdrawal reports its entrust number, clears the amount and requeries
                // positions to show updated balances.
                dialogTool.showToast(activity, "委托号:" + orderCmd.EntNo);
                clearMoneyInput();
                handler.sendEmptyMessage(300);
            } else if (cmd instanceof CmdIdleBatchRansom) {
                CmdIdleBatchRansom batchcmd = (CmdIdleBatchRansom) cmd;
                dialogTool.showToast(activity, batchcmd.info);
                handler.sendEmptyMessage(300);
                clearMoneyInput();
            } else if (cmd instanceof CmdIdlePositionQuery) {
                CmdIdlePositionQuery tradecmd = (CmdIdlePositionQuery) cmd;

                // A query reply replaces the positions and rebuilds the list, keeping the earlier
                // fund if it is still held.
                positionList = tradecmd.mShowList;

                loadFundList(positionList.size(), tradecmd.totleMoney);
                // The earlier fund was not found, so its code and name are cleared and the views
                // fall back to "all funds".
                if (selectedIndex == 0) {
                    selectedCode = null;
                    selectedName = null;
                }
                updateStockInfo();
                // 显示可用金额
                updateMoneyView();
                // 检查持仓里是否有停取的基金
                if (selectedCode != null && !"".equals(selectedCode)) {
                    // 如果是非全部就检查选择的基金是否停取
                    showSuspendNotice(selectedCode);
                } else {
                    // With no single fund chosen, every held position is checked for a
                    // suspended-withdrawal flag.
                    checkSuspendedPositions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateUI(Context tempContext) {
        // Reapplies skin drawables and colours to the title, button, product row, amount field and
        // amount text from the given context.
        setElementSkin(tempContext, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
        setElementSkin(tempContext, getOutButton, "xct_lthj_skin_draw_myassets_assetsinfo_btnbg",
                "drawable", 0);
        setElementSkin(tempContext, productLayout, "xct_lthj_edittext", "drawable", 0);
        setElementSkin(tempContext, moneyEdit, "xct_lthj_edittext_noenable", "drawable", 0);
        setElementSkin(tempContext, canUseMoneyView, "xct_lthj_color_font_red", "color", 1);
    }

}

/*
 * Shows the idle-fund product screen: the selected product's name, rate and multiple of the bank
 * demand rate, plus holding, withdrawable and income amounts. onCreate binds the views, parses
 * holding states into TradeSession, applies the skin and posts message 100, so IdleFrameHandler
 * calls requestProductList. responseExchCallBack stores that list and its keys in TradeSession,
 * shows the selected product, enables the buttons and posts 200, so requestAssetsQuery runs and
 * its reply fills the four amounts. The product list, keys and selectedIndex live in the
 * TradeSession singleton, so a choice made in the product picker is reused on each resume. A
 * failed request opens a popup whose retry resends 100 or 200.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.ExchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdIdleAssetsQuery;
import norvevia.exch.protocol.CmdIdleProductList;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class IdleFrameActivity extends MainActivity implements View.OnClickListener,ExchCallback {

    private MTTitleRLayout  titleLayout;
    private Button recordButton;

    private TextView tradeNameText;// 交易名称
    private LinearLayout productLayout;// 交易项
    private TextView moneyRateText;// 年利率
    private TextView newMoneyRateText;// 最新利率
    private TextView moneyRateMultipleText; //倍率
    private LinearLayout positionLayout;// 持仓信息
    private RelativeLayout positionMoneyLayout;// 持仓资金
    private TextView positionMoneyText;// 持仓资金text
    private RelativeLayout getOutMoneyLayout;// 可取资金
    private TextView getOutMoneyText;// 可取资金
    private LinearLayout incomeLayout;// 收益信息
    private RelativeLayout yesIncomeLayout;// 昨日收益
    private TextView yesIncomeText;// 昨日收益text
    private RelativeLayout totalIncomeLayout;// 累计收益
    private TextView totalIncomeText;// 累计收益text
    private Button depositButton;// 存入按钮
    private Button getOutButton;// 取出按钮

    //	查询的数据
    private String posMoney="--";	//持仓金额
    private String canDrawMoney="--";	//可取金额
    private String lastProfit="--";	//昨日收益金额
    private String totalProfit="--";	//累计收益金额
    //	查询的数据
    String stockName="";
    String stockCode="";
    String moneyRate="--";
    String newMoneyRateLabel="最新利率";
    /**
     * The first 8 characters of this text are a fixed prefix; showProductInfo colours everything
     * after them except the final character, so the text must keep that prefix, number, suffix
     * shape.
     */
    String multipleRateText="是银行活期利率的--倍";

    private List productList = new ArrayList();
    private String[] productKeys;


    private void initTitleBar() {
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("闲置宝");
        titleLayout.setRightButtonVisibility(View.VISIBLE);

        recordButton = titleLayout.getRightButton();
        recordButton.setText("流水");
        recordButton.setOnClickListener(instance);

    }

    DialogTool dialogTool;

    /**
     * Static reference set in onCreate before initViews, because the title bar, the views and
     * DialogTool are all given it.
     */
    private static IdleFrameActivity instance;

    /**
     * onCreate already posts the product-list request, so the first onResume after creation must
     * not also post the asset query; it only clears this flag.
     */
    private boolean skipResume = true;//第一次进入时跳过onResume中的流程

    private Resources resources;

    /**
     * 显示产品详细信息
     **/
    private void showProductInfo(Map product) {
        // Fills the fields from the product map using the key names in TradeSession.productKeys at
        // positions 0 (code), 1 (name), 2 (rate) and 4 (multiple); a null or empty map leaves the
        // previous values, which is how initViews draws the default "--" texts.
        if (product != null && product.size() > 0) {
            String keys[] = TradeSession.getInstance().productKeys;
            stockCode = (String) product.get(keys[0]);
            stockName = (String) product.get(keys[1]);
            moneyRate = (String) product.get(keys[2]);
            newMoneyRateLabel = "最新利率";
            multipleRateText = "是银行活期利率的"+(String) product.get(keys[4]) +"倍";
        }

        // 倍数部分标红显示

        SpannableString styledText = new SpannableString(multipleRateText);
        // The span from index 8 to length-1 colours just the multiple: for "是银行活期利率的1.5倍" (length
        // 12) it covers indices 8 to 11, that is "1.5", and for the default text it covers "--".
        // The colour comes from the current skin's resources.
        styledText.setSpan(new ForegroundColorSpan(resources.getColor(getElementID("xct_lthj_color_font_red", "color"))), 8, multipleRateText.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tradeNameText.setText(stockName);
        moneyRateText.setText(moneyRate);
        newMoneyRateText.setText(newMoneyRateLabel);
        moneyRateMultipleText.setText(styledText);
        moneyRateMultipleText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Disabled until a product list arrives and again when fetching it fails, so deposit,
     * withdraw, records and the amount rows can't open without a product; productLayout is not in
     * this set, so the picker stays clickable.
     */
    private void setButtonsEnabled(boolean flag) {
        depositButton.setEnabled(flag);
        getOutButton.setEnabled(flag);
        recordButton.setEnabled(flag);
        yesIncomeLayout.setEnabled(flag);
        positionMoneyLayout.setEnabled(flag);
        getOutMoneyLayout.setEnabled(flag);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initTitleBar();
        // 交易名称
        tradeNameText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_tradeName", "id"));
        // 交易详细
        productLayout = (LinearLayout) findViewById(getElementID("xct_lthj_idle_frame_product_layout", "id"));
        // 年利率
        moneyRateText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_moneyRate", "id"));
        // 最新利率
        newMoneyRateText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_newMoneyRate", "id"));
        // 倍利率
        moneyRateMultipleText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_moneyRate_multiple", "id"));
        // 持仓信息
        positionLayout = (LinearLayout) findViewById(getElementID("xct_lthj_idle_frame_position_layout", "id"));
        // 持仓信息 持仓资金
        positionMoneyLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_idle_frame_position_money_layout", "id"));
        // 持仓资金Text
        positionMoneyText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_position_money_text", "id"));
        // 持仓信息 可取资金
        getOutMoneyLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_idle_frame_position_getOutMoney_layout", "id"));
        // 可取资金text
        getOutMoneyText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_position_getOutMoney_text", "id"));
        // 收益信息
        incomeLayout = (LinearLayout) findViewById(getElementID("xct_lthj_idle_frame_position_income_layout", "id"));
        // 收益信息昨日收益
        yesIncomeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_idle_frame_position_yesIncome_layout", "id"));
        // 昨日收益Text
        yesIncomeText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_position_yesIncome_text", "id"));
        // 收益信息累计收益
        totalIncomeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_idle_frame_position_totalIncome_layout", "id"));
        // 累计收益Text
        totalIncomeText = (TextView) findViewById(getElementID("xct_lthj_idle_frame_position_totalIncome_text", "id"));
        // 存入按钮
        depositButton = (Button) findViewById(getElementID("xct_lthj_idle_frame_depositBtn", "id"));
        // 取出按钮
        getOutButton = (Button) findViewById(getElementID("xct_lthj_idle_frame_getOutBtn", "id"));

        // The product area views, three amount rows and two buttons get this activity as listener;
        // totalIncomeLayout gets none, so taps on it do nothing.
        moneyRateMultipleText.setOnClickListener(instance);
        newMoneyRateText.setOnClickListener(instance);
        moneyRateText.setOnClickListener(instance);
        productLayout.setOnClickListener(instance);
        positionMoneyLayout.setOnClickListener(instance);
        getOutMoneyLayout.setOnClickListener(instance);
        yesIncomeLayout.setOnClickListener(instance);
        depositButton.setOnClickListener(instance);
        getOutButton.setOnClickListener(instance);

        // Starts disabled; responseExchCallBack enables them once a non-empty product list is
        // shown.
        setButtonsEnabled(false);

        refreshAssetTexts();

        // An empty map skips the field updates and only draws the current default texts.
        showProductInfo(new HashMap());

        // incomeFlag 1 shows the yesterday and total income block; any other value hides it.
        if(TradeSession.getInstance().incomeFlag==1){
            incomeLayout.setVisibility(View.VISIBLE);
        }else{
            incomeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose findViewById lookups need the inflated
        // layout.
        setContentView(getElementID("xct_lthj_idleframe", "layout"));

        instance=this;
        dialogTool=new DialogTool(instance);
        // Resources come from the skin manager's current context, so colours such as the red
        // multiple follow the active skin.
        resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();

        initViews();

        parseStockStates();

        updateUI(SkinManagerObservable.getInstance().getCurrentContext());

        // Message 100 goes through IdleFrameHandler to requestProductList; the asset query is
        // chained from that reply rather than sent here.
        handler.sendEmptyMessage(100);

    }

    /**
     * 解析 持仓状态
     */
    private void parseStockStates() {
        // Parses only while stateList is empty and stateText is non-empty. stateText is split on
        // commas into entries of the form code:state, e.g. "600000:1,600001:0" yields two maps,
        // {stkCode=600000, state=1} and {stkCode=600001, state=0}.
        if(TradeSession.getInstance().stateList.size()<=0 && TradeSession.getInstance().stateText!=null && !"".equals(TradeSession.getInstance().stateText)){
            Vector states = NumberFormatter.split(TradeSession.getInstance().stateText, ',');
            TradeSession.getInstance().stateList = new ArrayList<Map>();

            int i;
            int size = states.size();
            for (i = 0; i < size; i++) {
                String text1 = (String) states.elementAt(i);
                String option[] = text1.split(":");
                Map state = new HashMap();
                state.put("stkCode", option[0]);
                state.put("state", option[1]);
                TradeSession.getInstance().stateList.add(state);
            }
        }

    }

    /**
     * 更新 持仓资金 可取资金 昨日收益 累计收益 这几项
     */
    private void refreshAssetTexts() {
        // Each amount gets a yuan sign prefix, e.g. "￥--" before the first reply.
        positionMoneyText.setText("￥" + posMoney);
        getOutMoneyText.setText("￥" + canDrawMoney);
        yesIncomeText.setText("￥" + lastProfit);
        totalIncomeText.setText("￥" + totalProfit);
    }

    /**
     * Created during field initialization, before onCreate, so the message posted from onCreate
     * already has a handler bound to this activity.
     */
    Handler handler=new IdleFrameHandler(this);

    /**
     * Package-private so IdleFrameHandler can call it; a progress dialog shows at the start and
     * the reply arrives in responseExchCallBack or errorExchCallBack.
     */
    final void requestProductList() {
        CmdIdleProductList cmd = new CmdIdleProductList();
        ExchRequester.request(IdleFrameActivity.this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
    }

    final void requestAssetsQuery() {
        CmdIdleAssetsQuery cmd = new CmdIdleAssetsQuery();
        List codes = new ArrayList();
        int i;
        // Collects the code of every product in the session list via key name productKeys[0]; with
        // an empty list the command carries no codes.
        int size = TradeSession.getInstance().productList.size();
        for (i = 0; i < size; i++) {
            Map product = (Map) TradeSession.getInstance().productList.get(i);
            Object stkCode = product.get(TradeSession.getInstance().productKeys[0]);
            codes.add(stkCode);
        }
        cmd.StkCodes = codes;

        // prepareQuery is applied to the command before it is sent.
        TradeSession.getInstance().prepareQuery(cmd);

        ExchRequester.request(IdleFrameActivity.this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
    }

    @Override
    public void errorExchCallBack(String message, ExchCmd cmd) {
        try {
            // A failed product list disables the buttons and offers a retry that resends message
            // 100; any other failed command offers a retry with message 200, the asset query.
            // Exceptions while showing the popup are only logged.
            if (cmd instanceof CmdIdleProductList) {
                dialogTool.showDetailPopup("取消", "重新获取", "提示", "获取行情数据失败，请重新获取", false, true, true, null, new RetryListener(this,0), null);
                setButtonsEnabled(false);
            }else{
                dialogTool.showDetailPopup("取消", "重新获取", "提示", "获取资产数据失败，请重新获取", false, true, true, null, new RetryListener(this,1), null);
            }
        } catch (Exception e) {
            TradeLog.log("---IdleFrameActivity-errorExchCallBack-e="+e);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the picker started with request code 100 are handled; a missing
        // "position" extra selects index 0. The index is kept in TradeSession so later resumes and
        // product-list replies show the same product.
        if(requestCode==100 && data!=null){
            int Index= data.getIntExtra("position", 0);
            TradeSession.getInstance().selectedIndex=Index;
            showProductInfo((Map)productList.get(Index));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if(v==recordButton){//流水
            Intent intent = new Intent();
            intent.setClass(this, NewFoundationExchRecord.class);
            startActivity(intent);
        }
        else if (v == productLayout || v==moneyRateText ||v==moneyRateMultipleText||v==newMoneyRateText) {// 交易项
            Intent intent_product = new Intent(IdleFrameActivity.this, IdleSelectProductActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("position",TradeSession.getInstance().selectedIndex);
            intent_product.putExtra("info",bundle);
            startActivityForResult(intent_product,100);

        } else if (v == positionMoneyLayout) {// 持仓资金
            startActivity(new Intent(IdleFrameActivity.this, IdlePositionActivity.class));
        } else if (v == getOutMoneyLayout) {// 可取资金
            startActivity(new Intent(IdleFrameActivity.this, IdleGetoutActivity.class));
        } else if (v == yesIncomeLayout) {// 昨日收益
            Intent intent = new Intent();
            intent.setClass(this, IdleYestedayIncomeActivity.class);
            startActivity(intent);
        } else if (v == depositButton) {// 存入

            Intent intent  = new Intent(IdleFrameActivity.this, IdleDepositActivity.class);
            Bundle bundle=new Bundle();
            // Passes the code and name of the product currently shown; both are empty strings if
            // none has been shown yet.
            bundle.putString("stkCode", stockCode);
            bundle.putString("stkName", stockName);

            intent.putExtra("stockInfo",bundle);

            startActivity(intent);

        } else if (v == getOutButton) {// 取出

            Intent intent  = new Intent(IdleFrameActivity.this, IdleGetoutActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        // On later resumes the asset query is resent, except when a popup exists whose dialog is
        // null or still showing, such as an open retry prompt.
        if(!skipResume){
            if (dialogTool.getPopupWindow() != null) {
                if (dialogTool.getPopupWindow().getDialog() != null && !dialogTool.getPopupWindow().getDialog().isShowing()) {
                    handler.sendEmptyMessage(200);
                }
            }else{
                handler.sendEmptyMessage(200);
            }
            // Redraws the product held in TradeSession at selectedIndex, picking up a selection
            // made while away.
            if(TradeSession.getInstance().productList.size() > 0){
                productList=TradeSession.getInstance().productList;
                if(productList != null){
                    showProductInfo((Map)productList.get(TradeSession.getInstance().selectedIndex));
                }
            }
        }else{
            skipResume = false;
        }

        super.onResume();
    }


    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        try {
            // Asset reply: copies the four amount strings and redraws them.
            if (cmd instanceof CmdIdleAssetsQuery) {
                CmdIdleAssetsQuery realcmd = (CmdIdleAssetsQuery) cmd;

                posMoney = realcmd.m_PosMoney;
                canDrawMoney = realcmd.m_CanDrawMoney;
                lastProfit = realcmd.m_LastProfit;
                totalProfit = realcmd.m_TotalProfit;

                refreshAssetTexts();

            } else if (cmd instanceof CmdIdleProductList) {
                CmdIdleProductList productCmd = (CmdIdleProductList) cmd;
                // Product reply: the list and its key names go into TradeSession, where
                // requestAssetsQuery, showProductInfo and later resumes read them.
                productList = productCmd.m_productList;
                productKeys = productCmd.keys;

                TradeSession.getInstance().productList=productList;
                TradeSession.getInstance().productKeys=productKeys;

                // Buttons are enabled only when at least one product exists; selectedIndex keeps
                // whatever the session last held.
                if (productList.size() > 0) {
                    showProductInfo((Map) productList.get(TradeSession.getInstance().selectedIndex));
                    setButtonsEnabled(true);
                }
                // The asset query follows every product-list reply, even an empty one.
                handler.sendEmptyMessage(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void updateUI(Context context) {
        // Applies skin resources from the given context; drawable backgrounds are set with mode 0
        // and text colours with mode 1.
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
        setElementSkin(context, recordButton, "xct_lthj_skin_button", "drawable", 0);
        setElementSkin(context, productLayout, "xct_lthj_whitebg_click", "drawable", 0);
        setElementSkin(context, positionLayout, "xct_lthj_whitebg_click", "drawable", 0);
        setElementSkin(context, depositButton, "xct_lthj_draw_idle_deposit_btnbg", "drawable", 0);
        setElementSkin(context, getOutButton, "xct_lthj_draw_idle_getout_btnbg", "drawable", 0);

        setElementSkin(context, moneyRateText, "xct_lthj_color_font_red", "color", 1);
        setElementSkin(context, yesIncomeText, "xct_lthj_color_font_red", "color", 1);
        setElementSkin(context, totalIncomeText, "xct_lthj_color_font_red", "color", 1);
        setElementSkin(context, getOutButton, "xct_lthj_color_font_button_white", "color", 1);

        setElementSkin(context, positionMoneyLayout, "xct_lthj_whitebg_click", "drawable", 0);
        setElementSkin(context, getOutMoneyLayout, "xct_lthj_whitebg_click", "drawable", 0);
        setElementSkin(context, yesIncomeLayout, "xct_lthj_whitebg_click", "drawable", 0);
        setElementSkin(context, totalIncomeLayout, "xct_lthj_whitebg_click", "drawable", 0);


    }

}

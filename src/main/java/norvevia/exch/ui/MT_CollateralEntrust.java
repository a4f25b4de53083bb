package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.MyAssetsSpinner;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.ExchPageCallback;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.DelistedWarnChecker;
import com.cyvodor.stock.trade.PopupHelper;
import com.cyvodor.stock.trade.TradeHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import android.util.Base64;

import norvevia.ExchCmd;
import norvevia.autorefresh.AutoRefresh;
import norvevia.exch.protocol.CmdBuyQuot;
import norvevia.exch.protocol.CmdLogin;
import norvevia.exch.protocol.CmdMTClollateralEntrust;
import norvevia.exch.protocol.CmdMTClollateralStockValidate;
import norvevia.exch.protocol.CmdMTOneEntrust;
import norvevia.exch.protocol.CmdQueryBuyCount;
import norvevia.exch.protocol.CmdQueryBuyQuot;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdQuerySellCount;
import norvevia.exch.protocol.CmdQuotBuyQuot;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.tradeProxy;
import norvevia.util.DialogTool;

/**
 * Implements View.OnClickListener so that one onClick method dispatches every button by identity.
 * Implements ExchPageCallback so that requests and the order helpers can call back into
 * responseExchCallBack, errorExchCallBack, confirmOrder, getDialogTool and getAutoRefresh.
 */
public class MT_CollateralEntrust extends MainActivity implements View.OnClickListener, ExchPageCallback {

    /**
     * Placeholder shown in empty quote cells. fillQuotRow and itemClick also compare against it,
     * so tapping a placeholder row never copies it into a price field.
     */
    public final static String DEFAULTTIP = "--";

    private LinearLayout containerLayout;

    /*************************************************************************
     *************************** 页面公用属性区start ****************************
     ************************************************************************/

    // 页面头部
    private MTTitleRLayout titleLayout;
    /**
     * Refresh icon taken from the title bar in initViews; clicking it runs requestQuotForInput,
     * which is the same request the timed refresh makes.
     */
    ImageView titleRefreshIcon;
    // 三个一级tab按钮：买入 卖出 转入
    public RadioButton radioBuy, radioSell, radioTransfer;
    // 委托类型 限价 市价
    Button limitPriceButton;
    /**
     * Together with limitPriceButton, this field points at the entrust-type buttons of whichever
     * page initPriceTypeView bound last. The buy and sell pages each have their own pair, but only
     * one pair is referenced at a time, and its selected state decides limit versus market
     * everywhere in the page logic.
     */
    private Button marketPriceButton;

    // 三个滚动的布局：买入 卖出 转入转出页面
    ScrollLayout pageScroller;
    /**
     * The pages are inflated and tagged in initViews and added to pageScroller in the order buy,
     * sell, transfer. That order fixes the screen indices 0, 1 and 2 that the tab listener passes
     * to setCurrentScreen.
     */
    private View buyPage;
    private View sellPage;
    private View transferPage;
    //透传值
    private Map marketInfo;

    /*************************************************************************
     *************************** 页面公用属性区end ****************************
     ************************************************************************/

    // 该页面实例
    public static MT_CollateralEntrust instance;

    /**
     * Skin context from SkinManagerObservable. onCreate sets it before initViews because
     * setElementSkin and the spinner builders read it during view setup; updateUI refreshes it
     * later.
     */
    Context context;

    /**
     * Created in onCreate only after initViews, so code run during view setup cannot use it yet.
     * All toasts and confirmation popups go through it.
     */
    DialogTool dialogTool;

    /**
     * Timed quote refresh. setRefershTime schedules it only while the quote state reports trading
     * and the stock is not stopped, every reply cancels the pending run, and input and
     * confirmation popups disable it while they are open.
     */
    AutoRefresh autoRefresh;

    TradeHelper tradeHelper;

    /**
     * Set when a code arrives from the search page or the launching intent. While it is true,
     * quote replies write a suggested price and trigger getCurrentCount; the count reply or a
     * popup dismissal clears it again.
     */
    boolean needAutoFill = false;

    /**
     * Receives the delisted flag from each buy quote. It handles both the delisted warning shown
     * before a buy and the result of every CmdMTOneEntrust.
     */
    private DelistedWarnChecker orderHandler;
    private PopupHelper popupHelper;

    /**
     * This field and the four after it hold the transfer-login identity written by
     * handleLoginResult. setExchState copies them into TradeSession, and requestQuotForInput uses
     * acntForExch and mtkType for credit-bound position queries.
     */
    public static String acntForExch;
    public static String deptNo;
    public static String pwdExch;
    public static String loginNumExch;
    public static String mtkType;
    /**
     * This field and the four after it are a snapshot of TradeSession's identity taken in
     * onCreate. setCreditState writes them back before a collateral transfer is prepared.
     */
    public static String acntForCredit;
    public static String deptNoBak;
    public static String pwd;
    public static String loginNum;
    public static String mtkTypeBak;

    //交易账户
    public static Vector transactionAcntInfo;
    /**
     * Untrimmed login number from the last transfer login in sendExchLogin, passed as the credit
     * account to CmdMTClollateralEntrust.
     */
    String creditAcnt;
    /**
     * stkAcnt and seatNo come from the transactionAcntInfo entry matched by fillTransferAccount.
     * They keep their previous values when no entry matches.
     */
    String stkAcnt;
    String seatNo;
    String transferAcntType;
    /**
     * Third ':'-separated field of the current account key. sendExchLogin computes it and sends it
     * as the login's market code.
     */
    public String m_cAcntFlag;
    /**
     * Credit login number read from TradeSession in onCreate and attached to every collateral
     * transfer command.
     */
    String mtLoginNumber = null;

    private PrefStore prefStore;


    /*************************************************************************
     *************************** 买, 卖入共用属性区start ****************************
     ************************************************************************/

    /*** 买卖切换 **/
    String[] shTypeItems = {"对手方的最优价格", "本方的最优的价格", "即时成交剩余撤销", "全额成交或者撤销", "五档即成剩余撤销"};
    /**
     * AcntInfo loads shTypeItems for market codes "0" and "2" and this two-item list for every
     * other code. confirmOrder turns the chosen item's index into the market entrust type by
     * adding 1 for the five-item list or 6 for this one.
     */
    String[] szTypeItems = {"五档即时转成限价", "五档即成剩余撤销"};
    /**
     * Market entrust type for buys. AcntInfo seeds it with 1 or 6 when a list is loaded,
     * confirmOrder recomputes it from the spinner selection, and getCurrentCount sends it in
     * market mode. It stays -1 until the first quote arrives.
     */
    public static int typeIndex = -1;
    /**
     * True when the buy spinner holds shTypeItems, which selects the +1 offset in confirmOrder.
     * isSH_for_sell and typeIndex_for_sell mirror this pair for the sell page.
     */
    public static boolean isSH;//是否是深市
    public static boolean isSH_for_sell;
    public static int typeIndex_for_sell = -1;

    boolean initFlag = true;
    /**
     * Market label such as 深A or 沪A. AcntInfo sets it, and a quote's AccountType overrides it when
     * present; it prefixes the shareholder account in both confirmation maps.
     */
    private String acntType;

    // 卖出或者买入5档报价表格
    private LinearLayout buyQuotTable, sellQuotTable;

    // 卖出或者买入标题
    private TextView buyItemsView, sellItemsView;
    // 卖出或者买入5档报价表头部分元素标题
    private String[] levelLabels = {"1", "2", "3", "4", "5"};
    // 卖出或者买入5档报价表格，每行栏目标识符号
    private String[] rowKeys = {"name", "prive", "num"};

    /**
     * The label arrays double as map keys. The build*OrderMap methods store values under these
     * exact strings, and showListPopupWithDismiss receives the same array, so any change to a
     * label must be made in both places.
     */
    String[] sellConfirmLabels = new String[]{//卖出限价 包含名称代码
            "股东账户:", "名称代码:", "持仓成本:", "卖出价格:", "委托类型:", "卖出数量:", "交易盈亏:",
            "委托金额:"
    };
    String[] sellMarketLabels = new String[]{//卖出市价 包含 名称代码
            "股东账户:", "名称代码:", "持仓成本:", "委托类型:", "卖出数量:", "交易盈亏:"
    };

    /**
     * Limit buys show six rows. The market variant below omits the price and order-amount rows.
     */
    String[] buyConfirmLabels = new String[]{//买入限价 包含名称代码
            "股东账户:", "名称代码:", "委托类型:", "买入价格:", "买入数量:", "委托金额:"
    };
    String[] buyMarketLabels = new String[]{//买入市价 包含 名称代码
            "股东账户:", "名称代码:", "委托类型:", "买入数量:"
    };

    /**
     * Set by codeTextLostFocus from the code's AccountType: 1 for 沪A, 0 for 深A, and unchanged for
     * any other type. fillTransferAccount compares it as a string with each entry's AcntType.
     */
    public int marketType = 0;//0,深圳市场 1，上海市场

    /**
     * Index into TradeSession.accountList for the current code. codeTextLostFocus recomputes it
     * and falls back to 0 when the account flag is not found; every prepareWithAccount call and
     * orderHandler receive it.
     */
    private int acntIndex = 0;
    /*************************************************************************
     *************************** 买, 卖入共用属性区end ****************************
     ************************************************************************/

    /*************************************************************************
     *************************** 买入页面view属性区start ****************************
     ************************************************************************/

    EditText buyCodeEdit;// 买入证券代码编辑框
    private LinearLayout buySpinnerLayout;

    private LinearLayout buySpinnerParent;
    EditText buyPriceEdit;// 买入价格编辑框
    private ImageView buyAddIcon;
    private ImageView buyMinusIcon;
    /**
     * Shows the available count from handleBuyCount. allPosition and halfPosition read it as their
     * source quantity and do nothing while it is empty or "0".
     */
    TextView buyAmountValue;
    private TextView buyAmountTip;
    private TextView buyAmountUnit;
    EditText buyAmountEdit;
    RadioButton buyAllButton, buyHalfButton;
    Button buyOrderButton;

    private LinearLayout buyPriceParent;

    private TextView buyPlaceView;// 地点
    private TextView buyKnownPrice;// 当前价格
    private TextView buyRiseValue;// 涨停价
    private TextView buyFallValue;// 跌停价
    LinearLayout buyTypeLayout; //买入委托类型布局
    /**
     * Label in front of the available count. onClick switches it to 参考可买 in market mode and 可买数量
     * in limit mode.
     */
    private TextView maxCountView;
    /*************************************************************************
     *********************** 买入页面view属性区end ***********************
     ************************************************************************/


    /*************************************************************************
     *************************** 卖出页面view属性区start ****************************
     ************************************************************************/

    private LinearLayout sellPriceParent, sellSpinnerParent, sellSpinnerLayout;
    private ImageView sellAddIcon, sellMinusIcon;

    private ImageView sellTypeIcon;
    RadioButton sellAllButton, sellHalfButton;
    EditText sellPriceEdit, sellCodeEdit, sellAmountEdit;
    private TextView sellAmountTip;
    private TextView sellAmountUnit;
    private TextView sellPlaceView;
    private TextView sellKnownPrice, sellRiseValue, sellFallValue;
    Button sellOrderButton;

    /**
     * Available sell quantity from handleSellCount and the source for the sell page's all and half
     * buttons. getCurrentCount clears it before each sell count request.
     */
    TextView sellAmountValue;
    LinearLayout sellTypeLayout; //卖出委托类型布局

    /**
     * Trading-state text and last refresh time. setRefershTime writes them from each quote, and
     * updateStateTip restores them from TradeSession.refreshInfo when the page opens.
     */
    private TextView stateTipView;
    private TextView stateTimeView;
    ImageView stateTipIcon;

    /*************************************************************************
     *********************** 卖出页面view属性区end ***********************
     ************************************************************************/

	/*************************************************************************
	 *********************** 转入页面view属性区start ***********************
	 ************************************************************************/

    private ImageView closeIcon;

    Button transferButton;
    /**
     * Transfer direction toggles. Their selected state decides the direction code, the position
     * query account and the confirmation text; toCreditButton is clicked in code to make
     * credit-bound the default.
     */
    Button toNormalButton, toCreditButton;
    TextView transferAvailableView;
    EditText transferAvailableEdit;
    private TextView transferSeatView, transferAccountView, transferSubAccountView;
    EditText transferCodeEdit;
    /**
     * changeTransferSubPage shows either this transfer form or transferLoginPanel, depending on
     * AppConfig.mtExchLoggedIn.
     */
    private RelativeLayout transferPanel;
    private LinearLayout transferLoginPanel;

    private RelativeLayout transferLoginLayout;
    EditText transferLoginNumberEdit, transferLoginPwdEdit;
    Button transferLoginButton;


    /*************************************************************************
     *********************** 转入页面view属性区end ***********************
     ************************************************************************/


    private String sellCostPrice;

    /**
     * 获取下拉框数据
     *
     * @param content
     * @return
     */
    private ArrayList toSpinnerItems(String[] content) {

        // Wraps each string in a one-entry map under "currency", the key the spinners are built
        // with. It keeps the array order, so a spinner index equals the array index that
        // confirmOrder turns into an entrust type.
        ArrayList spinnerItemList = new ArrayList();
        for (int i = 0; i < content.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("currency", content[i]);
            spinnerItemList.add(item);
        }

        return spinnerItemList;
    }

    /**
     * The radio listeners are attached before pageScroller is looked up, and they return early
     * while it is still null. initSellView runs after initBuyView, so limitPriceButton and
     * marketPriceButton stay bound to the sell page's buttons until the tab listener rebinds them.
     */
    private void initViews() {
        containerLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_entrust_ll_container", "id"));
        // 初始化头部按钮
        this.radioBuy = (RadioButton) findViewById(getElementID("xct_lthj_mt_entrust_rb_r1", "id"));
        this.radioSell = (RadioButton) findViewById(getElementID("xct_lthj_mt_entrust_rb_r2", "id"));
        this.radioTransfer = (RadioButton) findViewById(getElementID("xct_lthj_mt_entrust_rb_r3", "id"));
        this.radioBuy.setOnCheckedChangeListener(change);
        this.radioSell.setOnCheckedChangeListener(change);
        this.radioTransfer.setOnCheckedChangeListener(change);

        //初始化状态时间
        this.stateTipIcon = (ImageView) findViewById(getElementID("xct_lthj_mt_transaction_stock_iv_stateTip", "id"));
        stateTipView = (TextView) findViewById(getElementID("xct_lthj_mt_transaction_stock_tv_stateTip", "id"));

        stateTimeView = (TextView) findViewById(getElementID("xct_lthj_mt_transaction_stock_iv_stateTip2", "id"));


        // 初始化滚动页面的3个子页面
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Pages are inflated without a parent, and each init*View method looks its children up
        // inside its own page. This matters because the buy and sell layouts reuse ids such as
        // xct_lthj_items and the limit and market button ids.
        buyPage = mInflater.inflate(getElementID("xct_lthj_mt_more_entrustassure_content_buy", "layout"), null);
        sellPage = mInflater.inflate(getElementID("xct_lthj_mt_more_entrustassure_content_sell", "layout"), null);
        transferPage = mInflater.inflate(getElementID("xct_lthj_mt_more_entrustassure_content_transfer", "layout"), null);
        buyPage.setTag("mt_more_entrust_buy");
        sellPage.setTag("mt_more_entrust_sell");
        transferPage.setTag("mt_more_entrust_transfer");

        initBuyView(buyPage);
        initSellView(sellPage);
        initTransferView(transferPage);

        pageScroller = (ScrollLayout) findViewById(getElementID("xct_lthj_MyScroll", "id"));

        // ***********头部设置*********
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("担保品委托");

        titleRefreshIcon = titleLayout.getRefreshIcon();
        titleRefreshIcon.setVisibility(View.VISIBLE);
        titleLayout.setRefreshVisibility(0);
        titleRefreshIcon.setOnClickListener(this);

        // 添加滚动页面的三个子页面
        pageScroller.addView(buyPage, 0);
        pageScroller.addView(sellPage, 1);
        pageScroller.addView(transferPage, 2);
    }

    /**
     * 初始化买入操作页面
     *
     * @param view
     */
    private void initBuyView(View view) {

        // 1. 引用买入模块下的所有元素
        buyQuotTable = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_fivequot", "id"));
        buyItemsView = (TextView) view.findViewById(getElementID("xct_lthj_items", "id"));

        buyPriceParent = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_rela_price_parent", "id"));

        buyCodeEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_et_stocknumber", "id")); // 买入的股票代码编辑框
        buySpinnerLayout = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_spinner", "id"));
        buySpinnerParent = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_spinnerparent", "id"));

        buyPriceEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_et_price", "id"));// 买入的价格编辑框

        buyMinusIcon = (ImageView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_iv_minus", "id"));// 减号
        buyAddIcon = (ImageView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_iv_add", "id"));// 加号

        buyMinusIcon.setOnClickListener(this);
        buyAddIcon.setOnClickListener(this);

        buyAmountTip = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_amount_tip", "id"));
        buyAmountValue = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_amount_value", "id"));
        buyAmountUnit = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_amount_unit", "id"));
        buyAmountEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_et_amount", "id")); // 买入的数量编辑框

        buyAllButton = (RadioButton) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_radio_allbuy", "id")); // 全仓按钮
        buyHalfButton = (RadioButton) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_radio_halfbuy", "id")); // 半仓按钮
        buyOrderButton = (Button) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_btn_order", "id")); // 买入下单按钮


        buyKnownPrice = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_stknowprice", "id"));// 当前价格
        buyPlaceView = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_stkplace", "id"));// 地点
        buyRiseValue = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_stk_rise_value", "id"));// 涨停价
        buyFallValue = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_buy_tv_stk_fall_value", "id"));// 跌停价
        buyTypeLayout = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_entrust_type_buy", "id"));
        maxCountView = (TextView) view.findViewById(getElementID("xct_lthj_mt_stkMaxNum", "id"));

        // 初始化委托类型
        initPriceTypeView(buyTypeLayout);

        buyAllButton.setOnClickListener(this);
        buyHalfButton.setOnClickListener(this);
        // One shared priceWatcher recomputes the enabled state of the whole visible page on any
        // change to the code, price or amount field, including text set from code.
        buyPriceEdit.addTextChangedListener(priceWatcher);
        buyAmountEdit.addTextChangedListener(priceWatcher);
        buyCodeEdit.addTextChangedListener(priceWatcher);

        // The code field accepts no typing. TYPE_NULL and the touch listener below send every tap
        // to the search activity, whose result arrives in onActivityResult.
        buyCodeEdit.setInputType(InputType.TYPE_NULL);//不可编辑
        buyCodeEdit.setLongClickable(false);
        buyCodeEdit.setOnTouchListener(new View.OnTouchListener() {//点击打开证券查询

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The search opens only on ACTION_UP, so once per tap. Returning true for every
                // event keeps the EditText's own touch handling from running.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.putExtra("tagForAccount", "mt_account");
                    intent.setClass(MT_CollateralEntrust.this, MTStockAssociateColollEntrust.class);
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });
        // Price and amount are entered through popupHelper rather than the keyboard; see
        // setTouchPopup.
        setTouchPopup(buyPriceEdit);
        setTouchPopup(buyAmountEdit);

        buyOrderButton.setOnClickListener(this);
        // The order, half and all buttons start disabled. Only priceWatcher enables them, once a
        // code is present.
        buyOrderButton.setEnabled(false);
        buyOrderButton.setText("下单");
        buyHalfButton.setEnabled(false);
        buyAllButton.setEnabled(false);

        // buyQuotList is still empty at this point, so fillBuyQuotTable appends ten placeholder
        // rows to it before drawing the table.
        fillBuyQuotTable(buyQuotList); // 填充报价表格
        //右部spinner初始化
        initBuySpinner();
    }

    /**
     * If validation fails, the map is null and nothing is confirmed.
     */
    private void showBuyConfirm(EditText buyStocknumber) {
        Map map = buildBuyOrderMap(buyStocknumber); // 显示买入信息确认提示框
        if (map == null)
            return;
        // Auto refresh is paused while the confirmation list is open. The ARPopupOnDismissListener
        // passed below receives autoRefresh for when the popup closes.
        autoRefresh.setEnabled(false);

        // The label array must match the map built for the same mode, limit or market, because the
        // popup reads the values by label.
        if (limitPriceButton.isSelected()) {
            dialogTool.showListPopupWithDismiss("取消", "确定", "买入信息确认",
                    map, buyConfirmLabels, false,
                    true, new AutoRefresh.ARPopupOnDismissListener(autoRefresh), true,
                    null, new onClickLis(), null);
        } else {
            dialogTool.showListPopupWithDismiss("取消", "确定", "买入信息确认",
                    map, buyMarketLabels, false,
                    true,
                    new AutoRefresh.ARPopupOnDismissListener(autoRefresh),
                    true, null, new onClickLis(), null);
        }
    }


    /**
     * Ten rows, from sell 5 down to sell 1 and then buy 1 to buy 5. buildQuotList rebuilds the
     * list on each buy quote, and fillBuyQuotTable refills it with placeholders when it is empty.
     */
    List buyQuotList = new ArrayList();
    List sellQuotList = new ArrayList();

    // 昨日收盘价
    String yesterdayClose = "0.0";

    /**
     * 在指定的表格中填充一个表格行 (统一卖出行和买入行，即5到1和1到5)
     *
     * @param tableLayout -- 所在的表格
     * @param eidtText    -- 所在的卖出编辑框或者买入编辑框
     * @param map         ---行数据
     * @param rowIndex    --该行在表格里的行顺序index
     * @param yesterdayClose    --昨日收盘价
     */
    private void fillQuotRow(LinearLayout tableLayout, final EditText eidtText, Map map, int rowIndex, String yesterdayClose) {
        // rowIndex counts rows inside one half-table (0 to 4), not across all ten; the caller
        // picks the half.
        LinearLayout row = (LinearLayout) tableLayout.getChildAt(rowIndex);
        TextView titleTView = (TextView) row.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_name", "id"));

        final TextView priceTView = (TextView) row.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_price", "id"));

        TextView numTView = (TextView) row.findViewById(getElementID("xct_lthj_mt_id_buycoupon2repay_fivequot_items_amount", "id"));
        titleTView.setText((CharSequence) map.get(rowKeys[0]));//"名称"
        priceTView.setText((CharSequence) map.get(rowKeys[1]));//"价格"
        numTView.setText((CharSequence) map.get(rowKeys[2]));//"数量"
        //昨收和10个报价的比较 判断颜色

        Double yesClose = Double.valueOf(0);
        // Only a value whose first character is a digit is parsed, so a placeholder such as --
        // compares as 0. The first character is read without a length check, so callers must pass
        // a non-empty close price.
        if (yesterdayClose.substring(0, 1).matches("\\d")) {
            yesClose = Double.parseDouble(yesterdayClose);
        }

        Double quoProce = Double.valueOf(0);
        String string = (String) map.get(rowKeys[1]);//报价
        // The same guard applies to the row price, which may also be null or empty, so placeholder
        // rows count as 0.
        if (string != null && string.length() > 0 && string.substring(0, 1).matches("\\d")) {
            quoProce = Double.parseDouble(string);
        }

        // Colour rule: a level below yesterday's close is green, above it red, and equal to it
        // neutral. For example, a close of 10.00 and a level at 9.98 give green; with placeholders
        // both values are 0, so the row stays neutral.
        if (yesClose > quoProce) {//昨收>其他
            setElementSkin(context, priceTView, "xct_lthj_color_font_green", "color", 1);
        } else if (yesClose < quoProce) {
            setElementSkin(context, priceTView, "xct_lthj_color_font_red", "color", 1);
        } else {
            setElementSkin(context, priceTView, "xct_lthj_skin_color_font_listView_white", "color", 1);
        }
        setElementSkin(context, titleTView, "xct_lthj_skin_color_font_listView_white", "color", 1);
        setElementSkin(context, numTView, "xct_lthj_skin_color_font_listView_white", "color", 1);
        // 设置表格背景皮肤
        setElementSkin(context, tableLayout, "xct_lthj_skin_newtrader_itembg", "drawable", 0);

        // Each fill replaces the row's click listener. The listener reads the price view at click
        // time, so it always copies the price currently shown into the buy or sell price field.
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击报价行时把价格填入编辑框
                String price = priceTView.getText().toString();
                if (!"".equals(price) && !DEFAULTTIP.equals(price)) {
                    eidtText.setText(price);
                }
            }
        });
    }

    /**
     * Shows the page's price, not the quantity, as a toast at loc; callers take loc from the
     * amount field's screen position. The text is normalised through BigDecimal, and when it has
     * more than three decimals it is cut, not rounded, to two: 12.3456 becomes 12.34, while 12.345
     * stays as it is.
     */
    private void showPriceTip(BigDecimal cost, int[] loc, EditText eidt) {
        String costPrice = eidt.getText().toString();
        if (!"".equals(costPrice.trim())) {
            costPrice = String.valueOf(new BigDecimal(costPrice));
            if (costPrice.contains(".")
                    && costPrice.substring(costPrice.indexOf(".") + 1).length() > 3) {
                costPrice = costPrice.substring(0, costPrice.indexOf(".") + 3);
            }

            dialogTool.showToastAt(instance,
                    costPrice, loc[0], loc[1]);
        }
    }

    /**
     * Applies the same normalisation and truncation as showPriceTip, to a price given as a string
     * instead of read from a field.
     */
    private void showPriceStringTip(BigDecimal cost, int[] loc, String costPrice) {
        if (!"".equals(costPrice.trim())) {
            costPrice = String.valueOf(new BigDecimal(costPrice));
            if (costPrice.contains(".")
                    && costPrice.substring(costPrice.indexOf(".") + 1).length() > 3) {
                costPrice = costPrice.substring(0, costPrice.indexOf(".") + 3);
            }

            dialogTool.showToastAt(instance,
                    costPrice, loc[0], loc[1]);
        }
    }

    /**
     * 填充十档报价信息到买入表格
     *
     * @param datas --"五档报价数据"
     */
    private void fillBuyQuotTable(List datas) {

        // 设置数据
        if (datas == null || datas.size() <= 0) {//默认填充信息 界面初始化和手动清除

            // Resetting the close to 0.0 makes every placeholder row neutral in fillQuotRow. The
            // ten rows are appended to the list passed in, so buyQuotList itself holds
            // placeholders until the next quote rebuilds it.
            yesterdayClose = "0.0";
            // 默认填充10个空数据
            for (int i = 4; i >= 0; i--) {
                Map row = new HashMap();
                row.put(rowKeys[0], "卖" + levelLabels[i]);
                row.put(rowKeys[1], DEFAULTTIP);
                row.put(rowKeys[2], DEFAULTTIP);
                datas.add(row);
            }

            for (int i = 0; i < 5; i++) {
                Map row = new HashMap();
                row.put(rowKeys[0], "买" + levelLabels[i]);
                row.put(rowKeys[1], DEFAULTTIP);//默认显示为--
                row.put(rowKeys[2], DEFAULTTIP);
                datas.add(row);
            }
        }

        // 设置十档信息
        int size = datas.size();
        // Rows 0 to 4 go into table child 0, and rows 5 to 9 go into child 2 at position i % 5.
        // For example, i = 7 (buy 3) lands in row 2 of child 2. A list shorter than ten leaves the
        // remaining table rows unchanged.
        for (int i = 0; i < size; i++) {
            Map row = (Map) datas.get(i);

            if (i < 5) {// 0-4 -- 卖5-卖1
                fillQuotRow((LinearLayout) buyQuotTable.getChildAt(0), buyPriceEdit, row, i, yesterdayClose);
            } else {// 5-9 -- 买1-买5
                fillQuotRow((LinearLayout) buyQuotTable.getChildAt(2), buyPriceEdit, row, i % 5, yesterdayClose);
            }
        }
    }

    /**
     * Rebuilds quotList from a quote array laid out as price/amount pairs: sell 1 to sell 5 at
     * indices 6 to 15, and buy 1 to buy 5 at indices 16 to 25. The sell rows are added in reverse,
     * from sell 5 (14, 15) down to sell 1 (6, 7), so the list reads top to bottom like the table;
     * strData therefore needs at least 26 entries.
     */
    private void buildQuotList(List quotList, String[] strData) {
        // Clearing first keeps the list at exactly ten rows, the count that fill*QuotTable maps
        // onto its two halves.
        quotList.clear();

        Map row = new HashMap();
        row.put(rowKeys[0], "卖" + levelLabels[4]);
        row.put(rowKeys[1], strData[14]);
        row.put(rowKeys[2], strData[15]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "卖" + levelLabels[3]);
        row.put(rowKeys[1], strData[12]);
        row.put(rowKeys[2], strData[13]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "卖" + levelLabels[2]);
        row.put(rowKeys[1], strData[10]);
        row.put(rowKeys[2], strData[11]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "卖" + levelLabels[1]);
        row.put(rowKeys[1], strData[8]);
        row.put(rowKeys[2], strData[9]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "卖" + levelLabels[0]);
        row.put(rowKeys[1], strData[6]);
        row.put(rowKeys[2], strData[7]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "买" + levelLabels[0]);
        row.put(rowKeys[1], strData[16]);
        row.put(rowKeys[2], strData[17]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "买" + levelLabels[1]);
        row.put(rowKeys[1], strData[18]);
        row.put(rowKeys[2], strData[19]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "买" + levelLabels[2]);
        row.put(rowKeys[1], strData[20]);
        row.put(rowKeys[2], strData[21]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "买" + levelLabels[3]);
        row.put(rowKeys[1], strData[22]);
        row.put(rowKeys[2], strData[23]);
        quotList.add(row);

        row = new HashMap();
        row.put(rowKeys[0], "买" + levelLabels[4]);
        row.put(rowKeys[1], strData[24]);
        row.put(rowKeys[2], strData[25]);
        quotList.add(row);

    }

    /**
     * 组装买入信息确认提示框的数据
     */
    private Map buildBuyOrderMap(EditText buyStocknumber) {
        // The checks run in the order code, price, amount, and only the first failure is reported,
        // with focus moved to that field. The code text must be at least six characters long, and
        // a price is required in market mode as well.
        String stockCodeStr = buyCodeEdit.getText().toString();

        String stockPriceStr = buyPriceEdit.getText().toString();
        String stockAmountStr = buyAmountEdit.getText().toString();

        // prompt
        String promptStr = "";

        if (stockCodeStr.length() < 6) {
            promptStr = "您当前输入的股票代码不能为空,请填写完整";
            buyCodeEdit.requestFocusFromTouch();
            buyCodeEdit.requestFocus();
        } else if (stockPriceStr.equals("")) {
            promptStr = "您当前输入的价格不能为空,请填写完整";
            buyPriceEdit.requestFocusFromTouch();
            buyPriceEdit.requestFocus();
        } else if (stockAmountStr.equals("")) {
            promptStr = "您当前输入的委托数量不能为空,请填写完整";
            buyAmountEdit.requestFocusFromTouch();
            buyAmountEdit.requestFocus();
        }

        // promptStr stays the same empty literal when every check passes. A failed check returns
        // null, so showBuyConfirm shows nothing.
        if (promptStr != "") {
            this.dialogTool.showToast(instance, promptStr);
            return null;
        } else {
            // Recomputes marketType, marketInfo and acntIndex for this code before the map is
            // built, so the confirmation and the later order both use the account of the code's
            // market.
            codeTextLostFocus(buyStocknumber);

            Map map = new HashMap();

            if (limitPriceButton.isSelected()) {
                // 委托金额
                Float buyActAmountValue = Float.parseFloat(stockAmountStr) * Float.valueOf(Float.parseFloat(stockPriceStr));
                String buyActAmountValuetr = new DecimalFormat("0.000").format(buyActAmountValue);

                // The account row joins the market label from the last quote with TradeSession's
                // stock account.
                map.put(buyConfirmLabels[0], acntType + " " + TradeSession.getInstance().stockAccount); // 股东账户
                map.put(buyConfirmLabels[1], buyStocknumber.getText().toString()); // 名称代码
                map.put(buyConfirmLabels[2], "限价委托");//委托类型
                map.put(buyConfirmLabels[3], stockPriceStr); //买入价格
                map.put(buyConfirmLabels[4], stockAmountStr); //买入数量
                map.put(buyConfirmLabels[5], buyActAmountValuetr + "(不含手续费)"); //委托金额
            } else {
                map.put(buyMarketLabels[0], acntType + " " + TradeSession.getInstance().stockAccount); // 股东账户
                map.put(buyMarketLabels[1], buyStocknumber.getText().toString()); // 名称代码
                // Market mode shows the spinner's selected text as the order type and has no price
                // or money rows.
                map.put(buyMarketLabels[2], buySpinner.getSelectedText());//委托类型
                map.put(buyMarketLabels[3], stockAmountStr); //买入数量
            }

            return map;
        }
    }

    /**
     * 组装卖出信息确认提示框的数据
     */
    private Map buildSellOrderMap(EditText sellStocknumber) {
        // Uses the same checks as the buy map. In addition, the amount must parse as an int and
        // the price as a float, even in market mode, or NumberFormatException is thrown.
        String stockCodeStr = sellCodeEdit.getText().toString();

        String stockPriceStr = sellPriceEdit.getText().toString();
        String stockAmountStr = sellAmountEdit.getText().toString();

        // prompt
        String promptStr = "";

        if (stockCodeStr.length() < 6) {
            promptStr = "您当前输入的股票代码不能为空,请填写完整";
            sellCodeEdit.requestFocusFromTouch();
            sellCodeEdit.requestFocus();
        } else if (stockPriceStr.equals("")) {
            promptStr = "您当前输入的价格不能为空,请填写完整";
            sellAmountEdit.requestFocusFromTouch();
            sellAmountEdit.requestFocus();
        } else if (stockAmountStr.equals("")) {
            promptStr = "您当前输入的委托数量不能为空,请填写完整";
            sellAmountEdit.requestFocusFromTouch();
            sellAmountEdit.requestFocus();
        }

        if (promptStr != "") {
            FrameActiv.instance.dialogTool.showToast(instance, promptStr);
            return null;
        } else {
            codeTextLostFocus(sellStocknumber);

            // 卖出的委托金额
            Float sellActAmountValue;

            int sellStockAmount = Integer.parseInt(stockAmountStr);
            Float sellStoclPrice = Float.parseFloat(stockPriceStr);
            // The sell order amount stays a float and is shown through its own toString; for
            // example, 200 at 8.5 gives 1700.0.
            sellActAmountValue = sellStockAmount * sellStoclPrice;

            DecimalFormat dfs = new DecimalFormat("0.000");
            dfs.format(sellActAmountValue);

            Map map = new HashMap();

            if (limitPriceButton.isSelected()) {
                map.put(sellConfirmLabels[0], acntType + " " + TradeSession.getInstance().stockAccount); // 股东账户

                map.put(sellConfirmLabels[1], sellCodeEdit.getText().toString()); // 名称代码

                // The cost price comes from the last sell count reply (handleSellCount) and
                // defaults to 0 when absent.
                Float costPriceFloat = 0.00f;
                if (sellCostPrice != null && !"".equals(sellCostPrice)) {
                    costPriceFloat = Float.valueOf(Float.parseFloat(sellCostPrice));
                }
                map.put(sellConfirmLabels[3], stockPriceStr); //卖出价格
                map.put(sellConfirmLabels[4], "限价委托");//委托类型
                map.put(sellConfirmLabels[5], stockAmountStr); //卖出数量
                dfs.format((sellStoclPrice.floatValue() - costPriceFloat.floatValue()) * sellStockAmount);

                map.put(sellConfirmLabels[7], sellActAmountValue + "(不含手续费)"); //委托金额
            } else {
                map.put(sellMarketLabels[0], acntType + " " + TradeSession.getInstance().stockAccount); // 股东账户
                map.put(sellMarketLabels[1], sellCodeEdit.getText().toString()); // 名称代码


                Float costPriceFloat = 0.00f;
                if (sellCostPrice != null && !"".equals(sellCostPrice)) {
                    costPriceFloat = Float.parseFloat(sellCostPrice);
                    // In market mode the cost row is stored only when a cost price is known.
                    map.put(sellMarketLabels[2], sellCostPrice); // 持仓成本
                }
                map.put(sellMarketLabels[3], sellSpinner.getSelectedText());//委托类型
                map.put(sellMarketLabels[4], stockAmountStr); //卖出数量
                dfs.format((sellStoclPrice.floatValue() - costPriceFloat.floatValue()) * sellStockAmount);

            }

            return map;
        }
    }

    // 卖出页面的昨收价
    private String sellStockPrec = "0.0";

    /**
     * 填充十档报价信息到卖出表格
     *
     * @param datas :统一设置一下数据
     *
     */
    private void fillSellQuotTable(List datas) {
        // 设置数据
        if (datas == null || datas.size() <= 0) {
            // Mirror of fillBuyQuotTable for the sell page, keyed to sellStockPrec instead of
            // yesterdayClose. The placeholders are appended to sellQuotList itself.
            sellStockPrec = "0.0";
            // 默认填充10个空数据
            for (int i = 4; i >= 0; i--) {
                Map row = new HashMap();
                row.put(rowKeys[0], "卖" + levelLabels[i]);
                row.put(rowKeys[1], DEFAULTTIP);
                row.put(rowKeys[2], DEFAULTTIP);
                datas.add(row);
            }

            for (int i = 0; i < 5; i++) {
                Map row = new HashMap();
                row.put(rowKeys[0], "买" + levelLabels[i]);
                row.put(rowKeys[1], DEFAULTTIP);//默认显示为--
                row.put(rowKeys[2], DEFAULTTIP);
                datas.add(row);
            }
        }

        // 设置十档信息
        int size = datas.size();
        // Uses the same split as the buy table: indices 0 to 4 go into child 0, and 5 to 9 into
        // child 2 at i % 5.
        for (int i = 0; i < size; i++) {
            Map row = (Map) datas.get(i);

            if (i < 5) {// 0-4 -- 卖5-卖1
                fillQuotRow((LinearLayout) sellQuotTable.getChildAt(0), sellPriceEdit, row, i, sellStockPrec);
            } else {// 5-9 -- 买1-买5
                fillQuotRow((LinearLayout) sellQuotTable.getChildAt(2), sellPriceEdit, row, i % 5, sellStockPrec);
            }
        }
    }

    /*************************************************************************
     *************************** 初始化卖出页面start ****************************
     ************************************************************************/

    private void initSellView(View viewRoot) {
        // 1. 引用卖出模块下的所有元素
        sellQuotTable = (LinearLayout) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_fivequot", "id"));
        // Looked up inside the sell page, so this returns the sell page's own xct_lthj_items view
        // rather than the buy page's.
        sellItemsView = (TextView) viewRoot.findViewById(getElementID("xct_lthj_items", "id"));

        sellPriceParent = (LinearLayout) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_rela_price_parent", "id"));

        sellAllButton = (RadioButton) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_radio_allbuy", "id"));

        sellAmountEdit = (EditText) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_et_amount", "id"));
        sellAmountUnit = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_amount_unit", "id"));
        sellAmountValue = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_amount_value", "id"));
        sellAmountTip = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_amount_tip", "id"));
        sellMinusIcon = (ImageView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_iv_minus", "id"));
        sellAddIcon = (ImageView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_iv_add", "id"));
        sellPriceEdit = (EditText) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_et_price", "id"));

        sellSpinnerParent = (LinearLayout) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_spinnerparent", "id"));
        sellSpinnerLayout = (LinearLayout) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_spinner", "id"));
        sellTypeIcon = (ImageView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_iv_change_entrust_type", "id"));
        sellCodeEdit = (EditText) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_et_stocknumber", "id"));

        sellHalfButton = (RadioButton) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_radio_halfbuy", "id"));
        sellOrderButton = (Button) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_btn_order", "id"));

        sellKnownPrice = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_stknowprice", "id"));
        sellPlaceView = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_stkplace", "id"));
        sellRiseValue = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_stk_rise_value", "id"));
        sellFallValue = (TextView) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_sell_tv_stk_fall_value", "id"));
        sellTypeLayout = (LinearLayout) viewRoot.findViewById(getElementID("xct_lthj_mt_entrust_type_sell", "id"));
        // Rebinds the shared limit and market button fields to the sell page's pair. They stay
        // bound here until the tab listener switches pages.
        initPriceTypeView(sellTypeLayout);
        sellCodeEdit.addTextChangedListener(priceWatcher);
        sellPriceEdit.addTextChangedListener(priceWatcher);
        sellAmountEdit.addTextChangedListener(priceWatcher);
        sellCodeEdit.setLongClickable(false);

        sellAllButton.setOnClickListener(this);
        sellHalfButton.setOnClickListener(this);

        // Same non-editable code field as on the buy page; a tap opens the search activity with
        // the tag mt_account and request code 0.
        sellCodeEdit.setInputType(InputType.TYPE_NULL);//不可编辑

        sellCodeEdit.setOnTouchListener(new View.OnTouchListener() {//点击打开证券查询

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.putExtra("tagForAccount", "mt_account");
                    intent.setClass(MT_CollateralEntrust.this, MTStockAssociateColollEntrust.class);
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });

        setTouchPopup(sellPriceEdit);
        setTouchPopup(sellAmountEdit);

        sellOrderButton.setOnClickListener(this);
        setElementSkin(context, sellOrderButton, "xct_lthj_sell_but", "drawable", 0);

        sellAddIcon.setOnClickListener(this);
        sellMinusIcon.setOnClickListener(this);

        // The order, half and all buttons start disabled. priceWatcher enables the order button,
        // while half and all wait for handleSellCount to report a non-zero quantity.
        sellOrderButton.setEnabled(false);
        sellOrderButton.setText("下单");
        sellHalfButton.setEnabled(false);
        sellAllButton.setEnabled(false);

        fillSellQuotTable(sellQuotList); // 填充报价表格

        initSellSpinner();

    }


    /**
     * Builds the sell map and stops if validation failed; otherwise it pauses auto refresh and
     * shows the confirmation with the label array for the current mode. Confirming runs
     * onClickLis, which goes through confirmClick to confirmOrder("0").
     */
    private void showSellConfirm(EditText sellStocknumber) {
        Map map = buildSellOrderMap(sellStocknumber); // 显示卖出信息确认提示框
        if (map == null)
            return;
        autoRefresh.setEnabled(false);

        if (limitPriceButton.isSelected()) {
            dialogTool.showListPopupWithDismiss("取消", "确定", "卖出信息确认",
                    map, sellConfirmLabels, false,
                    true,
                    new AutoRefresh.ARPopupOnDismissListener(autoRefresh),
                    true, null, new onClickLis(), null);
        } else {
            dialogTool.showListPopupWithDismiss("取消", "确定", "卖出信息确认",
                    map, sellMarketLabels, false,
                    true,
                    new AutoRefresh.ARPopupOnDismissListener(autoRefresh),
                    true, null, new onClickLis(), null);
        }
    }


    /*************************************************************************
     ************************* 初始化卖出页面end **************************
     ************************************************************************/


    /*************************************************************************
     ********************************初始化转入页面 **************************
     ************************************************************************/

    private void initTransferView(View view) {

        // 普通转信用
        toCreditButton = (Button) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_dir1", "id"));

        // 信用转普通
        toNormalButton = (Button) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_dir0", "id"));

        // 可转数量展示
        transferAvailableView = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_tv_avaliableCount", "id"));

        // 转出数量 的编辑框
        transferAvailableEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_et_avaliableCount", "id"));

        // 转入股票代码编辑框
        transferCodeEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_et_stocknumber", "id"));

        // 转入账户名称
        transferAccountView = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_tv_accnt", "id"));

        // 转入席位名称
        transferSeatView = (TextView) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_tv_xiwei", "id"));

        // 转入按钮
        transferButton = (Button) view.findViewById(getElementID("xct_lthj_mt_entrust_transfer_btn_transfer", "id"));

        // performClick runs onClick for toCreditButton, making credit-bound the initial direction
        // and applying its colours. The amount field is still empty here, so nothing gets cleared.
        toCreditButton.setOnClickListener(this);
        toNormalButton.setOnClickListener(this);
        toCreditButton.performClick();

        transferButton.setOnClickListener(this);

        // Stays disabled until priceWatcher sees both a code and an amount while the transfer tab
        // is checked.
        transferButton.setEnabled(false);

        // The amount is entered through the popup. The code field opens the search activity with
        // the tag mt_transaction, and onActivityResult reads an amount extra from the result for
        // this tab.
        setTouchPopup(transferAvailableEdit);
        transferCodeEdit.addTextChangedListener(priceWatcher);
        transferCodeEdit.setInputType(InputType.TYPE_NULL);//不可编辑
        transferCodeEdit.setOnTouchListener(new View.OnTouchListener() {//点击打开证券查询

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.putExtra("tagForAccount", "mt_transaction");
                    intent.setClass(MT_CollateralEntrust.this, MTStockAssociateColollEntrust.class);
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });

        // 初始化转入登录
        transferLoginButton = (Button) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_transfer_login_btn_login", "id"));
        transferLoginNumberEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_transfer_login_et_number", "id"));
        transferLoginPwdEdit = (EditText) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_transfer_login_et_password", "id"));
        transferLoginNumberEdit.addTextChangedListener(priceWatcher);
        transferLoginPwdEdit.addTextChangedListener(priceWatcher);
        transferLoginLayout = (RelativeLayout) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_transfer_login_rela", "id"));
        transferSubAccountView = (TextView) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_transfer_login_tv_show", "id"));
        transferLoginPanel = (LinearLayout) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_content_transfer_login", "id"));
        transferPanel = (RelativeLayout) view.findViewById(getElementID("xct_lthj_mt_transaction_entruest_content_transfer", "id"));

        transferLoginLayout.setOnClickListener(this);
        transferLoginButton.setOnClickListener(this);
        // priceWatcher enables this button once both the login number and the password are filled.
        transferLoginButton.setEnabled(false);

        //判断信用登录是否登录
        changeTransferSubPage();

        // Prefills the login number saved under mtExchLoginNumber; the CmdLogin branch of
        // responseExchCallBack writes acntForExch under that key after each login reply. prefStore
        // must exist before initViews runs, which onCreate ensures.
        String loginNumber = prefStore.getString("mtExchLoginNumber", null);
        if (loginNumber != null) {
            transferLoginNumberEdit.setText(loginNumber);
        }
        transferLoginNumberEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves normal keyboard input in place for the login fields,
                // unlike the popup-driven fields.
                return false;
            }
        });
        transferLoginPwdEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * 交易登录
     */
    private void sendExchLogin() {
        // 获取股东账户类型 分类的结果
        String stockType = "";
        // Finds the position of currentAccountKey in accountKeys, where the last equal entry wins
        // and 0 is used if none matches, and writes that key back. The third ':'-separated field
        // becomes the account type, so a key a:b:c gives c. Without account keys the current key
        // is split directly, and stockType stays empty if the key is null or empty.
        if (TradeSession.getInstance().accountKeys != null && TradeSession.getInstance().accountKeys.size() > 0) {
            int index = 0;
            for (int i = 0; i < TradeSession.getInstance().accountKeys.size(); i++) {
                if (TradeSession.getInstance().currentAccountKey.equals(TradeSession.getInstance().accountKeys.get(i))) {
                    index = i;
                }
            }
            String acntKey = (String) TradeSession.getInstance().accountKeys.elementAt(index);
            TradeSession.getInstance().currentAccountKey = acntKey;

            stockType = NumberFormatter.split(TradeSession.getInstance().currentAccountKey, ':').elementAt(2);

        } else {

            String tradeStockKey = TradeSession.getInstance().currentAccountKey;
            if (tradeStockKey != null && !"".equals(tradeStockKey)) {
                stockType = NumberFormatter.split(tradeStockKey, ':').elementAt(2);
            }
        }
        m_cAcntFlag = stockType;
        try {
            // The proxy key is set only when a public key is present; the login is sent either
            // way.
            if (TradeSession.getInstance().publicKey != null && !"".equals(TradeSession.getInstance().publicKey)) {
                tradeProxy pxy = new tradeProxy();
                byte[] ky1 = Base64.decode(TradeSession.getInstance().publicKey.getBytes("ISO-8859-1"), 0);
                // 跳过前4个字节，取128字节的公钥
                byte[] kk = new byte[128];
                for (int i = 0; i < kk.length; i++) {
                    kk[i] = ky1[i + 4];
                }
                pxy.setPublicKey(kk, kk.length, false);
                pxy.setImsgfalg(TradeSession.getInstance().imsgFlag);

            }

            // The login carries both the MT-specific number and password fields and the generic
            // money-bill and trade-password fields, all filled from the same two edits; only the
            // MT number is trimmed. The untrimmed number is also kept in creditAcnt for later
            // transfer commands.
            CmdLogin loginCmdForEntrust = new CmdLogin(1101);
            loginCmdForEntrust.isMTEntrustColl = true;
            loginCmdForEntrust.mtEntrustCollPwd = transferLoginPwdEdit.getText().toString();
            loginCmdForEntrust.mtEntrustCollNumber = transferLoginNumberEdit.getText().toString().trim();
            loginCmdForEntrust.strStockMoneyBillno = transferLoginNumberEdit.getText().toString();
            loginCmdForEntrust.strStockTradePwd = transferLoginPwdEdit.getText().toString();
            loginCmdForEntrust.bMarketCode = m_cAcntFlag;
            loginCmdForEntrust.m_bYybVer = new byte[10];
            /**
             * 信用账户
             */
            creditAcnt = loginCmdForEntrust.strStockMoneyBillno;
            TradeSession.getInstance().loginMarketCode = loginCmdForEntrust.bMarketCode;
            // The reply reaches the CmdLogin branch of responseExchCallBack, which stores the
            // identity and switches the transfer sub-page. Any exception while building the login
            // is only printed and logged through TradeLog.
            ExchRequester.request(instance, loginCmdForEntrust, instance,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

        } catch (Exception e) {

            e.printStackTrace();
            TradeLog.log("---TradeLoginAc-ExchLogin_Request-e=" + e);
        }
    }


    /**
     * 发送担保品转入
     */
    private void sendCollateralEntrust() {
        // The bare code and the typed amount are stored on TradeSession before the command is
        // built.
        TradeSession.getInstance().currentStockCode = getStockCode(transferCodeEdit);

        TradeSession.getInstance().transferAmount = transferAvailableEdit.getText().toString();
        CmdMTClollateralEntrust mt;
        // Direction code "1" moves holdings into the credit account and "2" moves them back to the
        // ordinary account. With neither toggle selected, nothing is sent.
        if (toCreditButton.isSelected()) {
            Log.i("info", "普通转信用");
            mt = new CmdMTClollateralEntrust("1", transferAvailableEdit.getText().toString(), creditAcnt, stkAcnt, seatNo);
            mt.mtLoginNumber = mtLoginNumber;
            mt.FundPswd = pwdExch;

            // TradeSession is switched back to the credit identity captured in onCreate before
            // prepare(mt) runs.
            setCreditState();

            try {
                TradeSession.getInstance().prepare(mt);
                ExchRequester.request(instance, mt, instance,
                        AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (toNormalButton.isSelected()) {
            TradeLog.logWithTag("info", "信用转普通");
            mt = new CmdMTClollateralEntrust("2", transferAvailableEdit.getText().toString(), creditAcnt, stkAcnt, seatNo);
            mt.mtLoginNumber = mtLoginNumber;
            mt.FundPswd = pwdExch;
            setCreditState();

            try {
                TradeSession.getInstance().prepare(mt);
                ExchRequester.request(instance, mt, instance,
                        AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 按转入代码所属市场，填充对应的股东账户和席位
     */
    private void fillTransferAccount() {
        // Acts only on a bare six-character code, so text still in code-and-name form is skipped.
        // codeTextLostFocus sets marketType first, and the loop then takes the first account entry
        // whose AcntType equals it as a string; for example, marketType 1 matches AcntType "1".
        if (transferCodeEdit.getText().toString().trim().length() == 6) {
            codeTextLostFocus(transferCodeEdit);
            Log.i("info", "marketType" + marketType);
            Iterator iterator = transactionAcntInfo.iterator();
            Map acnt;
            String type;
            String stockAcnt;
            do {
                // With no matching entry the method returns, leaving stkAcnt, seatNo and the
                // account views as they were.
                if (!iterator.hasNext()) {
                    return;
                }
                acnt = (Map) iterator.next();
                type = (String) acnt.get("AcntType");
                stockAcnt = (String) acnt.get("StkAcnt");
            } while (!String.valueOf(marketType).equals(type));
            transferAcntType = type;
            stkAcnt = stockAcnt;
            seatNo = (String) acnt.get("SeatNo");
            Log.i("info", "股东帐户" + TradeSession.getInstance().stockAccount);
            // The seat view shows TradeSession's seat name, while the seatNo sent with the command
            // comes from the matched entry.
            transferSeatView.setText(TradeSession.getInstance().seatName);
            transferAccountView.setText(stockAcnt);
        }
    }
    /*************************************************************************
     ******************************** 初始化转入页面结束 **************************
     ************************************************************************/


    /*************************************************************************
     ********************************初始化数据监听事件 **************************
     ************************************************************************/

    public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle fires for both the unchecked and the newly checked button, and only the
            // checked one acts. The null check covers any check change that happens before
            // pageScroller is bound.
            if (!isChecked || pageScroller == null) {
                return;
            }
            initFlag = false;
            // The entrust type index is shared by the buy and sell spinners, so the page shown
            // starts again from its first entrust type.
            MyAssetsSpinner.selectedIndex = 0;
            // 切换页面并重新绑定当前页面的委托类型按钮
            if (buttonView == radioBuy) {
                pageScroller.setCurrentScreen(0);
                // initPriceTypeView rebinds the shared limit and market buttons to the visible
                // page and keeps that page's own mode, defaulting to limit.
                initPriceTypeView(buyTypeLayout);
                buySpinner.refresh();
            } else if (buttonView == radioSell) {
                pageScroller.setCurrentScreen(1);
                initPriceTypeView(sellTypeLayout);
                sellSpinner.refresh();
            } else if (buttonView == radioTransfer) {
                // The transfer page has no entrust type, so the shared limit and market fields
                // keep their last binding.
                pageScroller.setCurrentScreen(2);
            }
        }
    };

    /**
     * Shared by every editable field on all three pages. onTextChanged re-evaluates only the
     * checked tab's buttons and reads the fields directly rather than the changed text.
     */
    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 根据编辑框内容设置按钮是否可用
            if (radioBuy.isChecked()) {
                String code = buyCodeEdit.getText().toString().trim();
                String price = buyPriceEdit.getText().toString().trim();
                String amount = buyAmountEdit.getText().toString().trim();
                // Buy page: an empty code disables order, half and all and clears the available
                // count. With a code, half and all are enabled, and order also needs an amount
                // plus, in limit mode, a price.
                if (code.length() == 0) {
                    buyOrderButton.setEnabled(false);
                    buyHalfButton.setEnabled(false);
                    buyAllButton.setEnabled(false);
                    buyAmountValue.setText("");
                } else {
                    buyHalfButton.setEnabled(true);
                    buyAllButton.setEnabled(true);
                    buyOrderButton.setEnabled(amount.length() > 0
                            && (!limitPriceButton.isSelected() || price.length() > 0));
                }
            } else if (radioSell.isChecked()) {
                String code = sellCodeEdit.getText().toString().trim();
                String price = sellPriceEdit.getText().toString().trim();
                String amount = sellAmountEdit.getText().toString().trim();
                // Sell page: an empty code disables the buttons, but a code alone does not enable
                // half and all; those follow the available quantity in handleSellCount.
                if (code.length() == 0) {
                    sellOrderButton.setEnabled(false);
                    sellAllButton.setEnabled(false);
                    sellHalfButton.setEnabled(false);
                } else {
                    sellOrderButton.setEnabled(amount.length() > 0
                            && (!limitPriceButton.isSelected() || price.length() > 0));
                }
            } else if (radioTransfer.isChecked()) {
                // Transfer page: the transfer button needs a code and a trimmed amount, and the
                // login button needs a trimmed number and a non-empty password.
                transferButton.setEnabled(transferCodeEdit.getText().toString().length() > 0
                        && transferAvailableEdit.getText().toString().trim().length() > 0);
                transferLoginButton.setEnabled(transferLoginNumberEdit.getText().toString().trim().length() > 0
                        && transferLoginPwdEdit.getText().toString().length() > 0);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }


    };

    /**
     * 获取市场可买数量和可卖数量
     */
    public void getCurrentCount() {
        try {
            // Sends the available-quantity query for the checked page. The reply goes to
            // handleBuyCount or handleSellCount and then triggers validateStockNumber; exceptions
            // while building the query are printed and the call returns.
            if (radioBuy.isChecked()) {
                // Requires at least six characters of code and a non-empty price, otherwise no
                // query is sent. The whole trimmed field text becomes the query's code.
                if (buyCodeEdit.getText().toString().trim().length() < 6 ||
                        buyPriceEdit.getText().toString().trim().toString().equals("")) {
                    return;
                }
                CmdQueryBuyCount countQuery = new CmdQueryBuyCount();

                countQuery.m_strStockCode = buyCodeEdit.getText().toString().trim();

                TradeSession.getInstance().currentStockCode = countQuery.m_strStockCode;
                //判断输入框的价格是否为空，如果为空，传递报价送查询可买数量
                String priceString = buyPriceEdit.getText().toString().trim().toString();
                if (priceString != null && !"".equals(priceString)) {
                    countQuery.m_strEntPrice = buyPriceEdit.getText().toString();
                } else {
                    countQuery.m_strEntPrice = buyKnownPrice.getText().toString();
                }
                //市价委托
                if (marketPriceButton.isSelected()) {
                    // Market mode sends typeIndex, the value AcntInfo seeded or confirmOrder last
                    // computed; limit mode sends 0.
                    countQuery.m_strEntType = String.valueOf(typeIndex);
                } else {
                    countQuery.m_strEntType = "0";
                }
                TradeSession.getInstance().prepareWithAccount(countQuery, acntIndex);
                ExchRequester.request(instance, countQuery, instance,
                        AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

            } else if (radioSell.isChecked()) {

                // The sell query also requires a price, although it sends only the code. It clears
                // the previous count and amount before asking.
                if (sellCodeEdit.length() < 6 || sellPriceEdit.getText().toString().equals("")) {
                    return;
                }
                sellAmountValue.setText("");
                sellAmountEdit.setText("");

                CmdQuerySellCount countQueryForSell = new CmdQuerySellCount();
                TradeSession.getInstance().currentStockCode = sellCodeEdit.getText().toString();
                // Only the part before the first space is sent, while TradeSession keeps the full
                // text as currentStockCode.
                countQueryForSell.code = getStockCode(sellCodeEdit);
                TradeSession.getInstance().prepareWithAccount(countQueryForSell, acntIndex);
                ExchRequester.request(instance, countQueryForSell, instance,
                        AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*************************************************************************
     ********************************初始化数据监听事件end ***********************
     ************************************************************************/


    /**
     * 委托价格、委托数量绑定Listener
     */
    private void setTouchPopup(final EditText eidtText) {
        // Consumes every touch on the field and opens the popup instead, so the EditText's own
        // touch handling never runs. showEntrustPopup decides whether the popup may open.
        eidtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showEntrustPopup(eidtText);
                return true;
            }
        });
    }

    @Override
    public void errorExchCallBack(String strErrMsg, ExchCmd cmd) {
        // Called for failed requests, and by handleBuyCount and handleSellCount on non-zero result
        // codes. It shows the message and cancels the pending auto refresh, which only
        // setRefershTime schedules again.
        this.dialogTool.showToast(this, strErrMsg);
        // 报错的时候，就不在自动刷新
        autoRefresh.cancelRefresh();
    }// end of errorExchCallBack

    @Override
    public void updateWidgetData() {
    }

    /**
     * Restores the state row from TradeSession.refreshInfo, which setRefershTime stores as the
     * state text, the separator **, and 最后刷新时间: followed by the time. For S**最后刷新时间:T, the tip
     * gets S and the time view gets 最后刷新时间:T. The bare placeholder takes the early branch, and an
     * empty value changes nothing.
     */
    private void updateStateTip() {
        if (TradeSession.getInstance().refreshInfo == null || "".equals(TradeSession.getInstance().refreshInfo)) {
            return;
        }
        if ("最后刷新时间:".equals(TradeSession.getInstance().refreshInfo)) {
            setElementSkin(context, stateTipIcon,
                    "xct_lthj_entrust_noopenprice", "drawable",
                    0);
            stateTimeView.setText("最后刷新时间:");
            stateTipView.setText("");

            return;
        }

        // The icon shows the open state only when the stored text contains 开盘中.
        if (TradeSession.getInstance().refreshInfo.contains("开盘中")) {
            setElementSkin(context, stateTipIcon,
                    "xct_lthj_entrust_openprice", "drawable",
                    0);
        } else {
            setElementSkin(context, stateTipIcon,
                    "xct_lthj_entrust_noopenprice", "drawable",
                    0);
        }

        int i = TradeSession.getInstance().refreshInfo.indexOf("**");
        stateTipView.setText(TradeSession.getInstance().refreshInfo.substring(0, i));
        stateTimeView.setText(TradeSession.getInstance().refreshInfo.substring(i + 2));
    }

    @Override
    public void updateUI(Context context) {
        // Re-reads the skin base context instead of using the argument, then reapplies the title
        // background and the transfer button colour.
        this.context = SkinManagerObservable
                .getInstance().getBaseContext();
        // 初始化标题栏的皮肤
        setElementSkin(this.context, titleLayout,
                "xct_lthj_skin_draw_title_back", "drawable",
                0);

        setElementSkin(this.context, transferButton,
                "xct_lthj_color_bg_white", "color", 1);
    }

    @Override
    public void autoRequest() {
        // Timed refresh callback; it reuses the request behind the title refresh icon.
        requestQuotForInput();
    }

    /**
     * 根据当前页面重新请求报价或持仓
     */
    private void requestQuotForInput() {
        // The buy and sell pages request a quote only when the code field holds code-and-name
        // text. For 123456 ABC the code 123456 is sent, while a bare code without a space sends
        // nothing.
        if (radioBuy.isChecked()) {
            if (buyCodeEdit.getText().toString() != null && !"".equals(buyCodeEdit.getText().toString())) {
                String code = buyCodeEdit.getText().toString();
                if (code.contains(" ")) {
                    String stockCode = code.substring(0, code.indexOf(" "));
                    if (code != null && !"".equals(code)) {
                        getQuotData(true, stockCode);
                    }
                }
            }
        } else if (radioSell.isChecked()) {
            if (sellCodeEdit.getText().toString() != null && !"".equals(sellCodeEdit.getText().toString())) {
                String code = sellCodeEdit.getText().toString();
                if (code.contains(" ")) {
                    String stockCode = code.substring(0, code.indexOf(" "));
                    if (code != null && !"".equals(code)) {
                        getQuotData(true, stockCode);
                    }
                }
            }
        } else if (radioTransfer.isChecked()) {
            // The transfer page asks for the position of the entered code. Credit-bound queries
            // use the transfer login's account and market, and ordinary-bound queries use
            // TradeSession's current account; the reply fills the available amount in
            // responseExchCallBack.
            try {
                CmdQueryPosition position = new CmdQueryPosition();
                String stockCode = getStockCode(transferCodeEdit);
                if (stockCode != null && stockCode.trim().length() > 0) {
                    position.setStockCode(stockCode);
                    if (toCreditButton.isSelected()) {
                        position.strStockMoneyBillno = acntForExch;
                        position.bMarketCode = mtkType;
                    } else if (toNormalButton.isSelected()) {
                        position.strStockMoneyBillno = TradeSession.getInstance().moneyBillNo;
                        position.bMarketCode = TradeSession.getInstance().marketCode;
                    }
                    TradeSession.getInstance().prepare(position);
                    ExchRequester.request(instance, position, instance,
                            AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求五档报价
     */
    public void getQuotData(boolean refresh, String stockCode) {
        // Ignores codes shorter than six characters. When TradeSession's queryQuotList has entries
        // it uses CmdQueryBuyQuot, otherwise CmdQuotBuyQuot. Both carry the marketInfo from the
        // last codeTextLostFocus and the current acntIndex, so that method should run first for
        // the same code.
        if (stockCode != null && stockCode.length() >= 6) {
            TradeSession.getInstance().currentStockCode = stockCode;
            try {
                if (TradeSession.getInstance().queryQuotList.size() > 0) {
                    CmdBuyQuot quot = new CmdQueryBuyQuot();
                    quot.marketInfo = this.marketInfo;
                    quot.m_strStockCode = stockCode;
                    TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
                    TradeSession.getInstance().prepareWithAccount(quot, acntIndex);
                    ExchRequester.request(instance, quot, instance,
                            AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
                } else {
                    CmdBuyQuot quot = new CmdQuotBuyQuot();
                    quot.marketInfo = this.marketInfo;
                    quot.m_strStockCode = stockCode;
                    TradeSession.getInstance().currentStockCode = quot.m_strStockCode;
                    TradeSession.getInstance().prepareWithAccount(quot, acntIndex);
                    ExchRequester.request(instance, quot, instance,
                            AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据报价结果更新状态和刷新时间
     */
    public void setRefershTime(CmdQuotBuyQuot cmdBuyQuot) {
        // Records the state and time from each quote reply into TradeSession.refreshInfo and into
        // preferences under MTtheLastRefreshInfo, in the S**最后刷新时间:T form that updateStateTip
        // parses.
        if (cmdBuyQuot.m_strStockState != null) {
            TradeSession.getInstance().refreshInfo = cmdBuyQuot.m_strStockState + "**最后刷新时间:" +
                    cmdBuyQuot.m_strStockData;

            Object[] info = {TradeSession.getInstance().refreshInfo};
            prefStore.save("MTtheLastRefreshInfo", info);

            // Auto refresh is shown and scheduled only when the state contains 开盘中 and m_bIsStoped
            // is not T. Otherwise it is hidden and no next run is scheduled, so polling stops
            // until another quote reply reaches this method.
            boolean isStop = "T".equalsIgnoreCase(cmdBuyQuot.m_bIsStoped);
            if (cmdBuyQuot.m_strStockState.contains("开盘中")) {
                if (!isStop) {
                    autoRefresh.setVisible(true);
                    autoRefresh.scheduleRefresh();
                } else {
                    autoRefresh.setVisible(false);
                }
                setElementSkin(context, stateTipIcon,
                        "xct_lthj_entrust_openprice", "drawable",
                        0);
            } else {
                autoRefresh.setVisible(false);
                setElementSkin(context, stateTipIcon,
                        "xct_lthj_entrust_noopenprice", "drawable",
                        0);
            }
            stateTimeView.setText("最后刷新时间:" +
                    cmdBuyQuot.m_strStockData);
            stateTipView.setText(cmdBuyQuot.m_strStockState);
        } else {
            setElementSkin(context, stateTipIcon,
                    "xct_lthj_entrust_noopenprice", "drawable",
                    0);
            stateTimeView.setText("最后刷新时间:");
            stateTipView.setText("");

            // Without a state, only the placeholder is stored; updateStateTip recognises it and
            // shows an empty tip.
            TradeSession.getInstance().refreshInfo = "最后刷新时间:";
            Object[] info = {TradeSession.getInstance().refreshInfo};
            prefStore.save("MTtheLastRefreshInfo", info);
        }
    }


    /**
     * 处理卖出五档报价信息
     */
    private void handleSellQuot(CmdBuyQuot cmdBuyQuot) {

        // Updates the sell page from a quote. The close price drives the table and price colours,
        // a price is auto-filled when needAutoFill is set, and the table, market label, unit and
        // price limits are refreshed.
        sellStockPrec = cmdBuyQuot.m_strStockPrec; //昨收
        String[] strData = cmdBuyQuot.m_strData;

        // An unparseable buy 1 or current price falls back to 0, so the checks below treat it as
        // missing.
        Double newOne = Double.valueOf(0);
        try {
            newOne = Double.parseDouble(cmdBuyQuot.m_strData[16]); // 买一
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Double lastClose = Double.valueOf(0);
        try {
            lastClose = Double.parseDouble(cmdBuyQuot.m_strData[0]);//现价
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        if (needAutoFill) {// 是否要自动填充
            // Auto-fill prefers buy 1 (index 16). If buy 1 is empty or zero, the current price
            // (index 0) is used when it starts with a digit and is non-zero; otherwise the field
            // is cleared. For example, buy 1 of 0 and a current price of 9.87 fill in 9.87.
            if ("".equals(cmdBuyQuot.m_strData[16]) || cmdBuyQuot.m_strData[16] == null || newOne == 0) {//买一

                if (cmdBuyQuot.m_strData[0].substring(0, 1).matches("\\d") && lastClose != 0)
                    sellPriceEdit.setText(cmdBuyQuot.m_strData[0]);
                else
                    sellPriceEdit.setText("");

            } else {

                if (cmdBuyQuot.m_strData[16].substring(0, 1).matches("\\d")) {
                    sellPriceEdit.setText(cmdBuyQuot.m_strData[16]);
                } else {
                    sellPriceEdit.setText("");
                }

            }

            // Resets the shown available quantity; the count query that responseExchCallBack sends
            // next, while needAutoFill is set, replaces it.
            sellAmountValue.setText("0");
        }

        buildQuotList(sellQuotList, strData);
        fillSellQuotTable(sellQuotList);
        //市场 类型
        AcntInfo(cmdBuyQuot.m_bEntAcntType);

        // The quote's marketInfo overrides the label AcntInfo set and supplies the place and unit.
        // Without it, those views keep their old text.
        if (cmdBuyQuot.marketInfo != null && cmdBuyQuot.marketInfo.size() > 0) {
            acntType = (String) cmdBuyQuot.marketInfo.get("AccountType");
            sellPlaceView.setText((CharSequence) cmdBuyQuot.marketInfo.get("StockType"));
            sellAmountUnit.setText((CharSequence) cmdBuyQuot.marketInfo.get("Unit"));
        }
        sellKnownPrice.setText(cmdBuyQuot.m_strData[0]);//current price

        // The current price colour follows the table rule: with a close of 10.00, a price of 9.80
        // is green, 10.20 is red, and an equal price is neutral. Values that do not start with a
        // digit count as 0.
        double preValue = 0.0, curntValue = 0.0;
        if (sellStockPrec.substring(0, 1).matches("[0-9]")) {
            preValue = Double.parseDouble(sellStockPrec);
        }
        if (cmdBuyQuot.m_strData[0].substring(0, 1).matches("[0-9]")) {
            curntValue = Double.parseDouble(cmdBuyQuot.m_strData[0]);
        }
        if (preValue == curntValue) {
            setElementSkin(context, sellKnownPrice, "xct_lthj_skin_color_font_comm", "color", 1);
        } else if (preValue > curntValue) {
            setElementSkin(context, sellKnownPrice, "xct_lthj_color_font_green", "color", 1);
        } else if (preValue < curntValue) {
            setElementSkin(context, sellKnownPrice, "xct_lthj_color_font_red", "color", 1);
        }

        sellRiseValue.setText(cmdBuyQuot.m_strData[5]);//涨停价
        sellFallValue.setText(cmdBuyQuot.m_strData[4]);//跌停价

        //设置光标在数量框中
        sellAmountEdit.setFocusable(true);
        // Focus moves to the amount field after each sell quote.
        sellAmountEdit.requestFocus();
    }

    /**
     * Accepts replies of type 104 or 1101, the latter being the type sendExchLogin creates. The
     * identity, market, department and account list are stored, and TradeSession is marked logged
     * in, before the result code is checked. Only code 0 sets AppConfig.mtExchLoggedIn, which
     * changeTransferSubPage reads; any other code shows the message and code in a long toast.
     */
    private void handleLoginResult(ExchCmd cmdResult) {
        CmdLogin login = (CmdLogin) cmdResult;
        if (cmdResult.cmdType == 104 || cmdResult.cmdType == 1101) {
            MT_CollateralEntrust.acntForExch = cmdResult.strStockMoneyBillno;
            Log.i("info", "资金账号" + TradeSession.getInstance().moneyBillNo);
            MT_CollateralEntrust.pwdExch = cmdResult.strStockTradePwd;
            MT_CollateralEntrust.loginNumExch = transferLoginNumberEdit.getText().toString().trim();
            MT_CollateralEntrust.mtkType = login.m_MktType;
            TradeSession.getInstance().loggedIn = true;
            TradeSession.getInstance().accountNum = login.m_sAccountNum;
            MT_CollateralEntrust.deptNo = login.m_departNo;

            // transactionAcntInfo is the list that fillTransferAccount searches for the
            // shareholder account and seat.
            MT_CollateralEntrust.transactionAcntInfo = login.m_billnoInfoVector;
            if (login.resCode == 0) {
                AppConfig.mtExchLoggedIn = true;
            } else {
                Toast.makeText(this, login.m_strErrMsg + "---" + login.resCode, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 监听可买股票返回事件
     */
    private void handleBuyCount(CmdQueryBuyCount cmdBuyCount) {
        // A failed count shows 0, so half and all do nothing. The failure goes through
        // errorExchCallBack, which also cancels auto refresh.
        if (cmdBuyCount.resCode != 0) {
            buyAmountValue.setText("0");
            errorExchCallBack(cmdBuyCount.m_strErrMsg, cmdBuyCount);
        } else {

            String strEntAmount = cmdBuyCount.m_strEntAmount;
            // 设置 市场可交易股票数量
            buyAmountValue.setText(strEntAmount);
            if ("".equals(buyAmountEdit.getText().toString().trim())) {

            }
            // The count reply ends the auto-fill sequence, so later quote replies keep the user's
            // price.
            if (needAutoFill) {
                needAutoFill = false;
            }

        }
    }

    /**
     * 监听可卖股票返回事件
     */
    private void handleSellCount(CmdQuerySellCount cmdSellCount) {

        String strEntAmount = null;

        // Clearing the cost first means a failed reply leaves no stale cost price for the sell
        // confirmation.
        sellCostPrice = "";
        if (cmdSellCount.resCode != 0) {
            // 设置 市场可交易股票数量
            sellAmountValue.setText("0");
            errorExchCallBack(cmdSellCount.m_strErrMsg, cmdSellCount);
        } else {
            strEntAmount = cmdSellCount.m_strEntAmount;

            sellCostPrice = cmdSellCount.m_strEntCostPrice;

            if (strEntAmount != null) {
                String amountTrim = strEntAmount.trim();
                if (amountTrim.length() == 0) {
                    strEntAmount = "0";
                } else {
                    // toIntegerString turns the returned amount into an integer string before the
                    // zero check, which then enables or disables half and all. A blank amount
                    // shows 0 but leaves those buttons as they were.
                    strEntAmount = NumberFormatter.toIntegerString(amountTrim);
                    if (Integer.parseInt(strEntAmount) == 0) {
                        sellAllButton.setEnabled(false);
                        sellHalfButton.setEnabled(false);
                    } else {
                        sellAllButton.setEnabled(true);
                        sellHalfButton.setEnabled(true);
                    }
                }
            } else {
                // A missing amount is shown as 0, with both buttons disabled.
                strEntAmount = "0";
                sellAllButton.setEnabled(false);
                sellHalfButton.setEnabled(false);
            }
            sellAmountValue.setText(strEntAmount);

            if (needAutoFill) {
                needAutoFill = false;

            }
        }
    }

    /**
     * Returns the text before the first space, so 123456 ABC gives 123456, or the whole text when
     * there is no space. getStockName returns the other half.
     */
    public String getStockCode(EditText sell_stocknumber) {
        String stockCodeStr = sell_stocknumber.getText().toString();

        if (stockCodeStr != null && stockCodeStr.length() > 0
                && stockCodeStr.contains(" ")) {
            return stockCodeStr.substring(0, stockCodeStr.indexOf(" "));
        }

        return stockCodeStr;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Single placeholder row under the same currency key, shown until AcntInfo loads the real
     * entrust types.
     */
    private ArrayList defaultSpinnerList() {
        ArrayList spinnerItemList;
        String[] content = {"请您选择委托类型"};
        spinnerItemList = new ArrayList();
        for (int i = 0; i < content.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("currency", content[i]);
            spinnerItemList.add(item);
        }
        return spinnerItemList;
    }

    /**
     * Points the two shared fields at the buttons inside the given layout and registers this
     * activity as their click listener. Every limit-or-market check in the page reads these two
     * fields, so they always describe the page bound last.
     */
    private void initPriceTypeView(View view) {
        limitPriceButton = (Button) view
                .findViewById(getElementID(
                        "xct_lthj_mt_entrust_limitedPriceBtn", "id"));
        marketPriceButton = (Button) view.findViewById(getElementID(
                "xct_lthj_mt_entrust_marketPriceBtn", "id"));
        limitPriceButton.setOnClickListener(this);
        marketPriceButton.setOnClickListener(this);

        //默认选择限价委托
        limitPriceButton.setSelected(!marketPriceButton.isSelected());
    }

    /**
     * 页面发出的所有请求的响应消息，都在这里进行处理。
     */
    @Override
    public void responseExchCallBack(ExchCmd entrustResult) {
        // 一旦有返回，就停止自动刷新
        autoRefresh.cancelRefresh();

        // Quote replies are cast to CmdQuotBuyQuot, so both quote command types must reply as that
        // class, and the checked tab decides which page receives them. While needAutoFill is still
        // set, the available count is queried next; the state row and the refresh schedule are
        // updated last.
        if (entrustResult instanceof CmdBuyQuot) {

            CmdQuotBuyQuot quotResult = (CmdQuotBuyQuot) entrustResult;

            if (radioBuy.isChecked()) {
                handleBuyQuot(quotResult);
            } else if (radioSell.isChecked()) {
                handleSellQuot(quotResult);
            }
            if (needAutoFill) {
                getCurrentCount();
            }
            setRefershTime(quotResult);

        } else if (entrustResult instanceof CmdQueryBuyCount) {

            // Each count reply is followed by a collateral check on the code field's text.
            // validateStockNumber sends that check only when the text contains a space.
            handleBuyCount((CmdQueryBuyCount) entrustResult);

            validateStockNumber(buyCodeEdit.getText().toString().trim());

        } else if (entrustResult instanceof CmdQuerySellCount) {

            handleSellCount((CmdQuerySellCount) entrustResult);

            validateStockNumber(sellCodeEdit.getText().toString().trim());

        } else if (entrustResult instanceof CmdMTOneEntrust) {// 如果是交易委托的响应

            CmdMTOneEntrust entrustReulst = (CmdMTOneEntrust) entrustResult;
            // After any order reply, the current code is cleared and the account index is
            // recomputed from the buy field. orderHandler reports the result, and only a zero
            // result code clears the visible page.
            TradeSession.getInstance().currentStockCode = "";
            codeTextLostFocus(buyCodeEdit);

            orderHandler.handleEntrustResult(entrustReulst, acntIndex);

            if (entrustReulst.resCode == 0) {
                clearPageData();
            }
        } else if (entrustResult instanceof CmdLogin) {

            // 取出登录成功的相关数据
            handleLoginResult(entrustResult);
            // After a login reply, the transfer page switches between the form and the login
            // panel, and the returned account is saved under mtExchLoginNumber.
            changeTransferSubPage();
            prefStore.putString("tradermessage", "mtExchLoginNumber", MT_CollateralEntrust.acntForExch);


        } else if (entrustResult instanceof CmdQueryPosition) {

            // Scans the position rows for the first one that has the bare transfer code among its
            // values, and copies its CurAmt into TradeSession and both amount views. Without a
            // match, the views are unchanged.
            List strData = ((CmdQueryPosition) entrustResult).m_vecData;
            Log.i("info", strData.size() + "");
            Log.i("info", strData.toString());
            for (Iterator iterator = strData.iterator(); iterator.hasNext(); ) {

                HashMap value = (HashMap) iterator.next();
                if (value.containsValue(getStockCode(transferCodeEdit))) {
                    String amount = (String) value.get("CurAmt");
                    Toast.makeText(this, "手动刷新取回数量:" + amount, Toast.LENGTH_SHORT).show();
                    TradeSession.getInstance().transferAmount = amount;
                    //信用股票数量输入框
                    transferAvailableView.setText(amount);
                    transferAvailableEdit.setText(amount);
                    break;
                }
            }
        } else if (entrustResult instanceof CmdMTClollateralEntrust) {
            CmdMTClollateralEntrust result = (CmdMTClollateralEntrust) entrustResult;

            // A transfer reply shows its entrust serial and clears the amount, available and code
            // fields.
            dialogTool.showToast(instance, "委托号" + result.m_strEntSerial);
            transferAvailableEdit.setText("");
            //信用股票数量输入框
            transferAvailableView.setText("");
            transferCodeEdit.setText("");

        } else if (entrustResult instanceof CmdMTClollateralStockValidate) {
            CmdMTClollateralStockValidate validate = (CmdMTClollateralStockValidate) entrustResult;
            // Only a negative validation shows a toast, naming the code field text of the checked
            // tab; a positive result is silent.
            if (!validate.isClollateralStock) {
                //提示不是担保品券   ---转入转出   买入--卖出
                if (radioBuy.isChecked()) {
                    dialogTool.showToast(this, buyCodeEdit.getText().toString() + "非担保品标的证券，建议重新选择");
                } else if (radioSell.isChecked()) {
                    dialogTool.showToast(this, sellCodeEdit.getText().toString() + "非担保品标的证券，建议重新选择");
                } else if (radioTransfer.isChecked()) {
                    dialogTool.showToast(this, transferCodeEdit.getText().toString() + "非担保品标的证券，建议重新选择");
                }

            }
        }
    }

    /**
     * Steps the price down by one unit of its last shown decimal and keeps the same number of
     * decimals: 12.34 gives 12.33, 12.3 gives 12.2, and 12 gives 11. A zero price is left alone,
     * and only the buy page re-queries the available count afterwards.
     */
    public void minusPrice(EditText price) {
        String priceString = price.getText().toString();

        if (priceString.length() > 0) {
            float priceFloat = Float.valueOf(priceString);
            if (priceFloat == 0) {
                return;
            }

            String formatString = "0";
            if (priceString.contains(".")) {
                int number = priceString.substring(priceString.indexOf(".") + 1).length();
                formatString = "0" + ".";
                for (int i = 0; i < number; i++) {
                    formatString = formatString + "0";
                }
            }

            // DecimalFormat rounds the float result back to the original number of decimals, which
            // hides float error such as 12.329999.
            DecimalFormat df = new DecimalFormat(formatString);
            // The step string is the format with its last 0 replaced by 1, so 0.00 becomes 0.01
            // and 0 becomes 1.
            String zore = formatString.substring(0, formatString.length() - 1) + "1";
            float have = Float.parseFloat(zore);
            priceFloat = priceFloat - have;
            String format = df.format(priceFloat);
            price.setText(format);
            price.setSelection(format.length());
            if (radioBuy.isChecked()) {
                getCurrentCount();
            }
        }
    }

    /**
     * 组装并发送买入或卖出委托。
     * <p/>
     * 下单的结果在方法：responseExchCallBack 里面处理
     */
    @Override
    public void confirmOrder(String checkRiskStatusp) {
        try {

            // Builds one CmdMTOneEntrust for the checked tab: side type 1 with flag B for buys,
            // side type 2 with flag S for sells, and entrust type 0 for limit orders. The result
            // comes back to responseExchCallBack.
            CmdMTOneEntrust entrust = new CmdMTOneEntrust(1201);
            if (radioBuy.isChecked()) {
                entrust.m_mtEntrustType = "1";// 买入委托
                if (limitPriceButton.isSelected()) {//限价
                    entrust.m_entrustType = "0";
                } else {
                    // The market type is the spinner index plus 1 when isSH is set, and plus 6
                    // otherwise. Index 2 in the five-item list gives 3, and index 1 in the
                    // two-item list gives 7.
                    if (isSH) {
                        typeIndex = MyAssetsSpinner.selectedIndex + 1;
                    } else {
                        typeIndex = MyAssetsSpinner.selectedIndex + 6;
                    }
                    entrust.m_entrustType = "" + typeIndex;
                    Log.i("info", "最终发送：" + typeIndex);
                }
                TradeSession.getInstance().currentStockCode = getStockCode(buyCodeEdit);
                entrust.m_bBS_Flag = "B";// 买入
                entrust.m_strEntPrice = buyPriceEdit.getText().toString();
                entrust.m_strEntAmount = buyAmountEdit.getText().toString();
            } else if (radioSell.isChecked()) {
                entrust.m_mtEntrustType = "2";// 卖出委托
                //限价或者市价
                if (limitPriceButton.isSelected()) {//限价
                    entrust.m_entrustType = "0";
                } else {
                    // The sell side uses its own flag and type value, so a buy-page quote does not
                    // change them.
                    if (isSH_for_sell) {
                        typeIndex_for_sell = MyAssetsSpinner.selectedIndex + 1;
                    } else {
                        typeIndex_for_sell = MyAssetsSpinner.selectedIndex + 6;
                    }
                    entrust.m_entrustType = "" + typeIndex_for_sell;
                    Log.i("info", "最终发送：" + typeIndex_for_sell);
                }

                entrust.m_bBS_Flag = "S";// 卖出

                TradeSession.getInstance().currentStockCode = getStockCode(sellCodeEdit);

                entrust.m_strEntPrice = sellPriceEdit.getText().toString();

                entrust.m_strEntAmount = sellAmountEdit.getText().toString();
            }

            // 都需要以下设置的
            TradeSession.getInstance().prepareWithAccount(entrust, acntIndex);
            // The risk status is attached only when it is non-empty; the sell path passes 0.
            if (!TextUtils.isEmpty(checkRiskStatusp)) {
                entrust.checkRisk = checkRiskStatusp;
            }

            // 发送给服务器
            ExchRequester.request(instance, entrust,
                    instance, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Opens the input popup only for the five numeric fields, and not on the buy or sell page
     * while its code is empty. Auto refresh is paused while the popup is open; disListener resumes
     * it and may re-query the buy count.
     */
    final void showEntrustPopup(EditText eidtText0) {
        if (eidtText0 == buyPriceEdit || eidtText0 == buyAmountEdit ||
                eidtText0 == sellPriceEdit || eidtText0 == sellAmountEdit
                || eidtText0 == transferAvailableEdit) {
            if (radioBuy.isChecked() && "".equals(buyCodeEdit.getText().toString())) {
                return;
            } else if (radioSell.isChecked() && "".equals(sellCodeEdit.getText().toString())) {
                return;
            }
            autoRefresh.setEnabled(false);
            popupHelper.show(eidtText0);
            popupHelper.setOnDismissListener(new disListener(eidtText0));
        }
    }

    /**
     * Sends a collateral check only for code-and-name text, using the part before the space, and
     * the reply shows a toast when the security is not collateral. A bare code or an empty code
     * part sends nothing.
     */
    public void validateStockNumber(String string) {
        //买入和卖出
        if (string.contains(" ")) {
            String stockCode = string.substring(0, string.indexOf(" "));
            if (stockCode == null || "".equals(stockCode)) {
                return;
            } else {
                CmdMTClollateralStockValidate stockValidate = new CmdMTClollateralStockValidate(stockCode);

                try {
                    TradeSession.getInstance().prepare(stockValidate);
                    ExchRequester.request(this, stockValidate, this,
                            AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For 123456 ABC this returns ABC, or the whole text when there is no space; it feeds the
     * transfer confirmation text.
     */
    public String getStockName(EditText sell_stocknumber) {
        String stockCodeStr = sell_stocknumber.getText().toString();

        if (stockCodeStr != null && stockCodeStr.length() > 0
                && stockCodeStr.contains(" ")) {
            return stockCodeStr.substring(stockCodeStr.indexOf(" ") + 1, stockCodeStr.length());
        }

        return stockCodeStr;
    }

    /**
     * Derives the market and account from a code field. acntIndex is reset to 0 first. For text of
     * six or more characters, the market info of the bare code sets marketInfo, marketType (1 for
     * 沪A, 0 for 深A, unchanged otherwise) and an account flag taken from the first byte of
     * AccountNum.
     */
    public void codeTextLostFocus(EditText buyStockCode) {
        try {
            acntIndex = 0;
            Map exch = null;
            byte acntFlag = 0x00;
            if (buyStockCode.getText().toString().trim().length() >= 6) {
                exch = TradeSession.getInstance().getMarketInfo(getStockCode(buyStockCode));
                marketInfo = exch;
                if (null != marketInfo) {
                    if ("沪A".equals(exch.get("AccountType"))) {
                        marketType = 1;
                    } else if ("深A".equals(exch.get("AccountType"))) {
                        marketType = 0;
                    }
                    String m_cAcntFlag2 = (String) exch.get("AccountNum");
                    byte[] bytes = m_cAcntFlag2.getBytes();
                    acntFlag = bytes[0];
                }

                // findAccountIndex locates that flag in TradeSession.accountList. A found index
                // becomes both acntIndex and currentAccountIndex, and -1 falls back to 0 for both.
                // Exceptions are printed and leave acntIndex at whatever value it had reached.
                if (TradeSession.getInstance().accountList != null &&
                        TradeSession.getInstance().accountList.size() > 0) {
                    if (acntIndex >= 0) {

                        acntIndex = TradeSession.getInstance().findAccountIndex(TradeSession.getInstance()
                                .accountList, acntFlag);
                        int tempIndex = 0;
                        if (acntIndex != -1) {
                            tempIndex = acntIndex;
                        }

                        if (acntIndex == tempIndex) {
                            TradeSession.getInstance().currentAccountIndex = acntIndex;

                        } else if (tempIndex < 0) {
                            acntIndex = 0;
                        } else {
                            acntIndex = tempIndex;
                            TradeSession.getInstance().currentAccountIndex = acntIndex;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. The limit and market comparisons use the currently bound
        // pair of buttons.
        if (v == closeIcon) {
            return;
        } else if (v == buyOrderButton) {
            showBuyConfirm(buyCodeEdit);

        } else if (v == sellOrderButton) {
            showSellConfirm(sellCodeEdit);

        } else if (v == transferButton) {
            // The transfer confirmation reads the amount and the stock name from the fields. Its
            // listeners are this activity, so confirming comes back into this method.
            StringBuilder content = new StringBuilder();
            if (toCreditButton.isSelected()) {
                content.append("是否确定将").append(transferAvailableEdit.getText().toString())
                        .append("股").append(getStockName(transferCodeEdit))
                        .append("转入").append("信用账户");
            } else if (toNormalButton.isSelected()) {
                content.append("是否确定将").append(transferAvailableEdit.getText().toString())
                        .append("股").append(getStockName(transferCodeEdit))
                        .append("转入").append("普通账户");
            }
            dialogTool.showAltDetailPopup("", "确定", "", content.toString(), false, true, true,
                    this, this, this);

        } else if (v == transferLoginLayout) {
            // 进入资金账户选择界面

            Intent intent = new Intent();
            // Opens account-type selection with request code 250. In the transfer branch,
            // onActivityResult reads MT_AccTypeSelect when the result code is 250.
            intent.putExtra("mt_transfer_login", true);
            intent.setClass(this, AccTypeSelectActiv.class);
            startActivityForResult(intent, 250);
        } else if (v == transferLoginButton) {
            sendExchLogin();

        } else if (v == buyAddIcon) {
            addPrice(buyPriceEdit);
        } else if (v == buyMinusIcon) {
            minusPrice(buyPriceEdit);

        } else if (v == sellAddIcon) {
            addPrice(sellPriceEdit);
        } else if (v == sellMinusIcon) {
            minusPrice(sellPriceEdit);

        } else if (v == marketPriceButton) {
            // Switching to market mode requires a code. It hides the price row, shows the
            // entrust-type spinner and refreshes the available count with the market type.
            if (radioBuy.isChecked()) {
                if ("".equals(buyCodeEdit.getText().toString()) || buyCodeEdit.getText().toString() == null) {
                    dialogTool.showToast(instance, "请先输入证券代码");
                    return;
                }
                buyPriceParent.setVisibility(View.GONE);
                buySpinnerLayout.setVisibility(View.VISIBLE);
                buySpinnerParent.setVisibility(View.VISIBLE);
                maxCountView.setText("参考可买:");
            } else if (radioSell.isChecked()) {
                if ("".equals(sellCodeEdit.getText().toString()) || sellCodeEdit.getText().toString() == null) {
                    dialogTool.showToast(instance, "请先输入证券代码");
                    return;
                }
                sellPriceParent.setVisibility(View.GONE);
                sellSpinnerLayout.setVisibility(View.VISIBLE);
                sellSpinnerParent.setVisibility(View.VISIBLE);
            }
            marketPriceButton.setSelected(true);
            limitPriceButton.setSelected(false);
            setElementSkin(context, marketPriceButton,
                    "xct_lthj_color_font_red", "color", 1);
            setElementSkin(context, limitPriceButton,
                    "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
            getCurrentCount();

        } else if (v == limitPriceButton) {
            // Limit mode restores the price row and hides the spinner.
            if (radioBuy.isChecked()) {
                if ("".equals(buyCodeEdit.getText().toString()) || buyCodeEdit.getText().toString() == null) {
                    dialogTool.showToast(instance, "请先输入证券代码");
                    return;
                }
                buyPriceParent.setVisibility(View.VISIBLE);
                buySpinnerParent.setVisibility(View.GONE);
                buySpinnerLayout.setVisibility(View.GONE);
                maxCountView.setText("可买数量:");
                getCurrentCount();
            } else if (radioSell.isChecked()) {
                if ("".equals(sellCodeEdit.getText().toString()) || sellCodeEdit.getText().toString() == null) {
                    dialogTool.showToast(instance, "请先输入证券代码");
                    return;
                }
                sellPriceParent.setVisibility(View.VISIBLE);
                sellSpinnerParent.setVisibility(View.GONE);
                sellSpinnerLayout.setVisibility(View.GONE);
            }

            marketPriceButton.setSelected(false);
            limitPriceButton.setSelected(true);
            setElementSkin(context, limitPriceButton,
                    "xct_lthj_color_font_red", "color", 1);
            setElementSkin(context, marketPriceButton,
                    "xct_lthj_skin_color_font_bgtab_gray", "color", 1);
            getCurrentCount();

        } else if (v == titleRefreshIcon) {
            requestQuotForInput();
        } else if (v == toCreditButton) {
            // Changing direction clears the code, amount and available fields only when switching
            // from the other direction with an amount entered. Clicking the already selected
            // direction changes nothing.
            if (toNormalButton.isSelected() && transferAvailableEdit.getText().toString() != null && transferAvailableEdit.getText().toString().trim().length() > 0) {
                transferAvailableEdit.setText("");
                transferCodeEdit.setText("");
                transferAvailableView.setText("");
            }
            toCreditButton.setSelected(true);
            toNormalButton.setSelected(false);

            setElementSkin(context, toCreditButton,
                    "xct_lthj_color_font_red", "color", 1);
            setElementSkin(context, toNormalButton,
                    "xct_lthj_skin_color_font_bgtab_gray", "color", 1);

        } else if (v == toNormalButton) {
            if (toCreditButton.isSelected() && transferAvailableEdit.getText().toString() != null && transferAvailableEdit.getText().toString().trim().length() > 0) {
                transferAvailableEdit.setText("");
                transferCodeEdit.setText("");
                transferAvailableView.setText("");
            }
            toCreditButton.setSelected(false);
            toNormalButton.setSelected(true);
            setElementSkin(context, toNormalButton,
                    "xct_lthj_color_font_red", "color", 1);
            setElementSkin(context, toCreditButton,
                    "xct_lthj_skin_color_font_bgtab_gray", "color", 1);

        } else if (v == buyAllButton) {
            //全仓
            allPosition(buyAmountValue, buyAmountEdit);
        } else if (v == buyHalfButton) {
            //半仓
            halfPosition(buyAmountValue, buyAmountEdit);
        } else if (v == sellAllButton) {
            allPosition(sellAmountValue, sellAmountEdit);
        } else if (v == sellHalfButton) {
            halfPosition(sellAmountValue, sellAmountEdit);
        } else if (v.getId() == getElementID("xct_lthj_id_myassets_holdstocks_detailinfo_btn_fastsell", "id")) {
            // A view with the fast-sell id is treated as confirming the transfer: the popup is
            // dismissed and the collateral transfer is sent.
            dialogTool.dismissPopup();
            sendCollateralEntrust();
        }
    }


    /**
     * 半仓
     */
    public void halfPosition(TextView valueCount, EditText edit) {
        // Does nothing while the available count is empty or 0. A decimal count keeps only its
        // integer part and adds .00 to the result, so 1250.00 gives 600.00. Counts up to 100 are
        // copied unchanged.
        String strValue = (String) valueCount.getText();
        if (strValue == null || "".equals(strValue.trim()) || "0".equals(strValue.trim())) {
            return;
        }
        BigDecimal b;
        String num = "";
        if ((valueCount.getText().toString().contains("."))) {
            b = new BigDecimal(valueCount.getText().toString().substring(0, valueCount.getText().toString().indexOf(".")));
            num = ".00";
        } else {
            b = new BigDecimal(valueCount.getText().toString());
        }
        if (b.compareTo(BigDecimal.valueOf(100)) <= 0) {
            edit.setText(valueCount.getText());
        } else {
            // Half position rounded down to whole lots of 100: divide by 200 rounding down to a
            // whole number, then multiply by 100. For example, 1250 / 200 = 6, ×100 = 600.
            BigDecimal half = b.divide(BigDecimal.valueOf(200), 0, BigDecimal.ROUND_DOWN);
            // This fires when b is below 200, so in practice it is a floor of one lot.
            if (half.compareTo(BigDecimal.valueOf(0)) == 0) {
                half = BigDecimal.valueOf(1);
            }
            edit.setText(String.valueOf(half.multiply(BigDecimal.valueOf(100))).subSequence(0,
                    (String.valueOf(half.multiply(BigDecimal.valueOf(100))).indexOf(".") == -1) ?
                            String.valueOf(half.multiply(BigDecimal.valueOf(100))).length() :
                            String.valueOf(half.multiply(BigDecimal.valueOf(100))).indexOf(".")) + num);
        }

        edit.requestFocus();
        edit.setSelection(edit.getText().length());
        // The tip then shows the page's price next to the amount field.
        int[] loc = new int[2];
        edit.getLocationOnScreen(loc);
        BigDecimal cost = new BigDecimal(edit.getText().toString());
        if (radioBuy.isChecked()) {
            showPriceTip(cost, loc, buyPriceEdit);
        } else if (radioSell.isChecked()) {
            showPriceTip(cost, loc, sellPriceEdit);
        }
    }

    /**
     * 全仓
     */
    public void allPosition(TextView valueCount, EditText edit) {
        // Copies the full available count into the amount field when it is non-empty and not 0,
        // places the cursor at the end and shows the price tip. The count must be numeric, or the
        // BigDecimal below throws.
        String strValue = (String) valueCount.getText();
        if (strValue == null || "".equals(strValue.trim()) || "0".equals(strValue.trim())) {
            return;
        }
        edit.setText(valueCount.getText());
        edit.requestFocus();
        edit.setSelection(edit.getText().length());
        int[] loc = new int[2];
        edit.getLocationOnScreen(loc);
        BigDecimal cost = new BigDecimal(edit.getText().toString());
        if (radioBuy.isChecked()) {
            showPriceTip(cost, loc, buyPriceEdit);
        } else if (radioSell.isChecked()) {
            showPriceTip(cost, loc, sellPriceEdit);
        }
    }

    /**
     * 加价格
     */
    public void addPrice(EditText priceEditText) {
        // Mirror of minusPrice that steps up by one unit of the last decimal: 12.34 gives 12.35,
        // 9.9 gives 10.0, and 12 gives 13. There is no upper bound, and zero is not treated
        // specially.
        String priceString = priceEditText.getText().toString();

        if (priceString.length() > 0) {
            String formatString = "0";
            if (priceString.contains(".")) {
                int number = priceString.substring(priceString.indexOf(".") + 1).length();
                formatString = "0" + ".";
                for (int i = 0; i < number; i++) {
                    formatString = formatString + "0";
                }
            }

            DecimalFormat df = new DecimalFormat(formatString);
            float priceFloat = Float.valueOf(priceString);
            String zore = formatString.substring(0, formatString.length() - 1) + "1";
            float have = Float.parseFloat(zore);
            priceFloat = priceFloat + have;
            String format = df.format(priceFloat);

            priceEditText.setText(format);
            priceEditText.setSelection(format.length());
            if (radioBuy.isChecked()) {
                getCurrentCount();
            }
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        //查询保存信息
        prefStore = new PrefStore(this);
        // prefStore and context are set before initViews because initTransferView reads the saved
        // login number and the skin calls read context.
        setContentView(getElementID("xct_lthj_mt_more_entrustassure", "layout"));
        context = SkinManagerObservable.getInstance().getBaseContext();
        //获取账户
        mtLoginNumber = TradeSession.getInstance().creditLoginNumber;
        // The helpers below are created after the views, so nothing reached from initViews may use
        // them. instance is assigned here too; requests and toasts pass it as context and
        // callback.
        initViews();

        instance = this;
        dialogTool = new DialogTool(this);
        autoRefresh = new AutoRefresh(this);
        popupHelper = new PopupHelper(instance);
        this.orderHandler = new DelistedWarnChecker(instance);

        //默认显示买入页面
        this.radioBuy.setChecked(true);
        // Restores the state row from whatever refreshInfo an earlier quote left in TradeSession.
        updateStateTip();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());

        //保存信用账户信息
        acntForCredit = TradeSession.getInstance().moneyBillNo;
        // Together with the line above, these capture TradeSession's credit identity at page start
        // for setCreditState to restore.
        mtkTypeBak = TradeSession.getInstance().marketCode;
        deptNoBak = TradeSession.getInstance().deptNo;
        loginNum = TradeSession.getInstance().loginNumber;
        pwd = TradeSession.getInstance().password;

        String tagFromMTHome = getIntent().getStringExtra("tagFromMTHome");
        String stockCode = getIntent().getStringExtra("stockCode");
        // A launch from the MT home page can preselect a tab. For buy and sell, the given code is
        // written and a quote is requested with auto-fill on; the request goes out only when the
        // code text contains a space.
        if (tagFromMTHome != null && tagFromMTHome.length() > 0) {
            if ("mt_buy".equals(tagFromMTHome)) {//买入页面
                this.radioBuy.setChecked(true);
                setStockCode(stockCode);
                needAutoFill = true;
                requestQuotForInput();
            } else if ("mt_sell".equals(tagFromMTHome)) {//卖出页面
                this.radioSell.setChecked(true);
                setStockCode(stockCode);
                needAutoFill = true;
                requestQuotForInput();
            } else if ("mt_transaction".equals(tagFromMTHome)) {//转入
                // The transfer tab takes a preset amount and code from the intent.
                this.radioTransfer.setChecked(true);
                String count = getIntent().getStringExtra("count");
                String code = getIntent().getStringExtra("stockCode");
                transferAvailableEdit.setText(count);
                transferCodeEdit.setText(code);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with data is treated as a code pick, and needAutoFill is set even if no quote
        // follows. For a code of 123456 ABC, the field briefly holds 123456, so the six-character
        // check, codeTextLostFocus and getQuotData see the bare code; the full text is then
        // restored for display and later space-splitting.
        if (data != null) {
            String code = data.getStringExtra("code");
            String fullCode = data.getStringExtra("code");
            String stockCode;
            if (code != null && code.contains(" ")) {
                stockCode = code.substring(0, code.indexOf(" "));
                if (code == null || "".equals(code)) {
                    stockCode = code;
                }
            } else {
                stockCode = code;
            }
            needAutoFill = true;
            if (radioBuy.isChecked()) {
                buyCodeEdit.setText(stockCode);
                if (!"".equals(buyCodeEdit.getText().toString().trim()) && buyCodeEdit.getText().toString().trim().length() == 6) {
                    Log.i("info", "buy_stocknumber" + buyCodeEdit.getText().toString());
                    codeTextLostFocus(buyCodeEdit);
                    getQuotData(true, buyCodeEdit.getText().toString().trim());
                }
                buyCodeEdit.setText(fullCode);
            } else if (radioSell.isChecked()) {
                sellCodeEdit.setText(stockCode);
                if (!"".equals(sellCodeEdit.getText().toString().trim()) && sellCodeEdit.getText().toString().trim().length() == 6) {
                    codeTextLostFocus(sellCodeEdit);
                    getQuotData(true, sellCodeEdit.getText().toString().trim());
                }
                sellCodeEdit.setText(fullCode);
            } else if (radioTransfer.isChecked()) {
                // Transfer page: the bare code drives fillTransferAccount, the amount extra fills
                // both amount views, and the full text is restored after the collateral check.
                transferCodeEdit.setText(stockCode);
                fillTransferAccount();
                String amount = data.getStringExtra("amount");
                transferAvailableView.setText(amount);
                transferAvailableEdit.setText(amount);
                validateStockNumber(transferCodeEdit.getText().toString().trim());
                transferCodeEdit.setText(fullCode);
                // Account-type results are recognised by result code 250; the text before the
                // first ':' becomes the sub-account label.
                if (resultCode == 250) {
                    String accType = data.getStringExtra("MT_AccTypeSelect");
                    String subAccount = accType.substring(0, accType.indexOf(":"));
                    transferSubAccountView.setText(subAccount);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the input popup if it is showing and otherwise finishes the activity.
        // Home goes to the superclass. Every key returns true, so other keys are swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupHelper.popupWindow.isShowing()) {
                popupHelper.dismiss();
            } else {
                finish();
            }
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Refresh is disabled and any pending run cancelled while the page is hidden.
        super.onPause();
        autoRefresh.setEnabled(false);
        autoRefresh.cancelRefresh();
    }

    @Override
    protected void onResume() {
        // Re-enables refresh but cancels any pending run, so polling resumes only after a quote
        // reply reaches setRefershTime. AppConfig.currentIntent records this page's intent.
        super.onResume();
        AppConfig.currentIntent = getIntent();
        autoRefresh.setEnabled(true);
        autoRefresh.cancelRefresh();
    }


    /**
     * Dismiss listener for the input popup. It re-enables refresh and ends auto-fill, and when a
     * buy price or amount was edited and both are filled, it re-queries the available count.
     */
    public class disListener implements PopupWindow.OnDismissListener {
        EditText control;

        public disListener(EditText control) {
            this.control = control;
        }

        @Override
        public void onDismiss() {
            autoRefresh.setEnabled(true);
            MT_CollateralEntrust.this.needAutoFill = false;

            if (control == buyPriceEdit || control == buyAmountEdit) {
                if (radioBuy.isChecked()) {
                    if (!"".equals(buyPriceEdit.getText().toString()) &&
                            !"".equals(buyAmountEdit.getText().toString().trim())) {
                        getCurrentCount();
                    }
                }
            }
        }
    }

    /**
     * Confirm button of the buy and sell confirmations: it runs confirmClick and then closes the
     * popup.
     */
    public class onClickLis implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmClick();
            dialogTool.dismissPopup();
        }

    }

    /**
     * Recomputes acntIndex from the visible page's code. Buys then go through orderHandler's
     * delisted warning using TradeSession.delistedWarnInfo, while sells call confirmOrder with
     * risk status 0 directly.
     */
    public void confirmClick() {
        codeTextLostFocus(radioSell.isChecked() ? sellCodeEdit : buyCodeEdit);
        if (radioBuy.isChecked()) {
            orderHandler.handleDelistedWarn(TradeSession.getInstance().delistedWarnInfo, acntIndex);
        } else if (radioSell.isChecked()) {
            confirmOrder("0");
        }
    }

    @Override
    public void AfterOrderSuccess() {

    }

    @Override
    public DialogTool getDialogTool() {
        return dialogTool;
    }

    @Override
    public AutoRefresh getAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Row handler that reads the row's second child as the price. It copies that price into the
     * checked page's price field unless the price is empty or the placeholder.
     */
    public void itemClick(View v) {
        LinearLayout parentRow = (LinearLayout) v;
        TextView ptv = (TextView) parentRow.getChildAt(1);
        if (!"".equals(ptv.getText().toString())
                && ptv.getText().toString() != null
                && !DEFAULTTIP.equals(ptv.getText().toString())) {
            if (radioBuy.isChecked()) {
                buyPriceEdit.setText(ptv.getText().toString());

            } else if (radioSell.isChecked()) {
                sellPriceEdit.setText(ptv.getText().toString());
            }
        }

    }

    /**
     * On the buy page in limit mode, clears the refresh requesting flag and re-queries the
     * available count.
     */
    public void setItemsClick() {
        if (radioBuy.isChecked()) {
            if (limitPriceButton.isSelected()) {
                autoRefresh.setRequesting(false);
                getCurrentCount();
            }
        }
    }

    /**********************
     * 转入转信用
     ***************************************************/

    public void changeTransferSubPage() {
        // Shows the transfer form when the MT login flag is set and the login panel otherwise,
        // then clicks toCreditButton so the direction is credit-bound.
        if (AppConfig.mtExchLoggedIn) {
            transferPanel.setVisibility(View.VISIBLE);
            transferLoginPanel.setVisibility(View.GONE);
        } else {

            transferPanel.setVisibility(View.GONE);
            transferLoginPanel.setVisibility(View.VISIBLE);
        }
        toCreditButton.performClick();
    }

    /**
     * Clears the checked page's code, amount, price and market views and resets its quote table to
     * placeholders; it runs after a successful order reply. Each setText also passes through
     * priceWatcher, which disables the order controls once the code is empty.
     */
    public void clearPageData() {

        if (radioBuy.isChecked()) {
            buyCodeEdit.setText("");
            buyAmountEdit.setText("");
            buyAmountUnit.setText("");
            buyAmountValue.setText("");
            buyPriceEdit.setText("");
            buyFallValue.setText("");
            buyKnownPrice.setText("");
            buyPlaceView.setText("");
            buyRiseValue.setText("");
            if (buyQuotList != null) {
                buyQuotList.clear();
            }
            fillBuyQuotTable(buyQuotList);

        } else if (radioSell.isChecked()) {

            sellCodeEdit.setText("");
            sellAmountEdit.setText("");
            sellAmountUnit.setText("");
            sellAmountValue.setText("");
            sellPriceEdit.setText("");
            sellFallValue.setText("");
            sellKnownPrice.setText("");
            sellPlaceView.setText("");
            sellRiseValue.setText("");
            if (sellQuotList != null) {
                sellQuotList.clear();
            }
            fillSellQuotTable(sellQuotList);
        }

    }

    /**
     * 处理买入五档报价信息
     *
     * @param quotResult
     */
    private void handleBuyQuot(CmdBuyQuot quotResult) {
        // Applies a quote to the buy page. When m_bIsStoped is T, the data is replaced by empty
        // entries, the fields are cleared, the price shows 停牌 and the table gets blank rows.
        // Otherwise the price may be auto-filled, and the market label, unit, price colour, price
        // limits and delisted flag are set; in both cases the table is rebuilt from the data.
        double curvalue = 0.0;
        yesterdayClose = quotResult.m_strStockPrec;
        String[] strData = quotResult.m_strData;
        Log.i("info", "yesPriceData" + yesterdayClose);
        int length = strData.length;
        for (int i = 0; i < length; i++) {
            Log.i("info", "strdata:" + strData[i]);
        }
        // The replacement array has 28 null entries, so buildQuotList can still read indices 6 to
        // 25.
        if ("T".equalsIgnoreCase(quotResult.m_bIsStoped)) {
            // 停牌：清空报价信息
            strData = new String[28];
            buyPriceEdit.setText("");
            buyPlaceView.setText("");
            buyAmountUnit.setText("");
            buyKnownPrice.setText("停牌");
            buyRiseValue.setText("");
            buyFallValue.setText("");
            initBuySpinner();
        } else {
            yesterdayClose = quotResult.m_strStockPrec;
            if (needAutoFill) {// 是否要自动填充
                Double sellOne = Double.valueOf(0);
                try {
                    sellOne = Double.parseDouble(quotResult.m_strData[6]); // 卖一
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Double current = Double.valueOf(0);
                try {
                    current = Double.parseDouble(quotResult.m_strData[0]);//现价
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Auto-fill prefers sell 1 (index 6) when it is non-empty and non-zero, then the
                // current price, and otherwise clears the field. For sell 1 of 0 and a current
                // price of 10.05, the price becomes 10.05.
                if (!"".equals(quotResult.m_strData[6]) && quotResult.m_strData[6] != null && sellOne.doubleValue() != 0.0) {
                    if (quotResult.m_strData[6].substring(0, 1).matches("\\d")) {
                        buyPriceEdit.setText(quotResult.m_strData[6]);
                    } else {
                        buyPriceEdit.setText("");
                    }
                } else if (quotResult.m_strData[0].substring(0, 1).matches("\\d") && current.doubleValue() != 0.0) {
                    buyPriceEdit.setText(quotResult.m_strData[0]);
                } else {
                    buyPriceEdit.setText("");
                }
            }

            //市场 类型
            AcntInfo(quotResult.m_bEntAcntType);
            if (quotResult.marketInfo != null && quotResult.marketInfo.size() > 0) {
                acntType = (String) quotResult.marketInfo.get("AccountType");

                buyPlaceView.setText((CharSequence) quotResult.marketInfo.get("StockType"));
                buyAmountUnit.setText((CharSequence) quotResult.marketInfo.get("Unit"));
            }

            // A missing current price falls back to yesterday's close.
            if (quotResult.m_strData[0] != null) {
                buyKnownPrice.setText(quotResult.m_strData[0]);
            } else {
                buyKnownPrice.setText(yesterdayClose);
            }

            double prevalue;
            if (yesterdayClose.substring(0, 1).matches("[0-9]")) {
                prevalue = Double.parseDouble(yesterdayClose);
            } else {
                prevalue = 0.0;
            }
            if (quotResult.m_strData[0].substring(0, 1).matches("[0-9]")) {
                curvalue = Double.parseDouble(quotResult.m_strData[0]);
            }
            if (prevalue == curvalue) {
                setElementSkin(context, buyKnownPrice, "xct_lthj_skin_color_font_comm", "color", 1);
            } else if (prevalue > curvalue) {
                setElementSkin(context, buyKnownPrice, "xct_lthj_color_font_green", "color", 1);
            } else if (prevalue < curvalue) {
                setElementSkin(context, buyKnownPrice, "xct_lthj_color_font_red", "color", 1);
            }

            buyRiseValue.setText(quotResult.m_strData[5]);
            buyFallValue.setText(quotResult.m_strData[4]);
            //设置光标在数量框中
            buyAmountEdit.setFocusable(true);
            buyAmountEdit.requestFocus();
            // Index 27 goes to orderHandler as the delisted flag, so a live quote needs at least
            // 28 entries.
            orderHandler.setDelistedFlag(quotResult.m_strData[27]);
        }
        buildQuotList(buyQuotList, strData);
        fillBuyQuotTable(buyQuotList);
    }

    /**
     * Each spinner is created once by its init method, then only refilled by AcntInfo and
     * refreshed on tab changes.
     */
    private MyAssetsSpinner buySpinner = null;
    private MyAssetsSpinner sellSpinner = null;

    /**
     * Builds the spinner once, with its item and dropdown layouts, text colours and backgrounds,
     * and loads the placeholder list. Every call, including the one made for a stopped stock,
     * disables it until AcntInfo enables it.
     */
    private void initBuySpinner() {
        if (buySpinner == null) {
            // The colours and drawables come from the skin context, while initSellSpinner reads
            // the activity's own resources.
            Resources res = context.getResources();
            buySpinnerLayout.removeAllViews();

            buySpinner = new MyAssetsSpinner(this,
                    buySpinnerLayout, getElementID(
                    "xct_lthj_layout_myassets_spinner_item",
                    "layout"), getElementID(
                    "xct_lthj_layout_myassets_spinner_dropdown",
                    "layout"), new String[]{"currency"}, new int[]{getElementID(
                    "xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
                    "id")});

            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            map.put(getElementID(
                    "xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
                    "id"),
                    res.getColor(getElementID(
                            "xct_lthj_skin_color_font_myassetsvalue_white",
                            "color")));

            map.put(getElementID(
                    "xct_lthj_id_myassets_spinner_item_tview_currency", "id"),
                    res.getColor(getElementID(
                            "xct_lthj_skin_color_font_spinner_gray", "color")));
            buySpinner.getSkin().setTextColors(map);

            // 设置background
            Map<Integer, Drawable> mapBg = new HashMap<Integer, Drawable>();

            mapBg.put(getElementID(
                    "xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
                    "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_myassets_spinner_bg",
                            "drawable")));

            mapBg.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_myassets_spinner_bg",
                            "drawable")));

            mapBg.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_item", "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_spinner_dropdown_itembg",
                            "drawable")));
            buySpinner.getSkin().setBackgrounds(mapBg);
            buySpinner.build();
            buySpinner.setItems(defaultSpinnerList());
        }
        buySpinner.setEnabled(false);
    }

    /**
     * Same construction for the sell page. It runs only from initSellView, so the sell spinner is
     * disabled there and later enabled by AcntInfo.
     */
    private void initSellSpinner() {

        Resources res = this.getResources();
        if (sellSpinner == null) {
            sellSpinnerLayout.removeAllViews();

            sellSpinner = new MyAssetsSpinner(this,
                    sellSpinnerLayout, getElementID(
                    "xct_lthj_layout_myassets_spinner_item",
                    "layout"), getElementID(
                    "xct_lthj_layout_myassets_spinner_dropdown",
                    "layout"), new String[]{"currency"}, new int[]{getElementID(
                    "xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
                    "id")});

            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            map.put(getElementID(
                    "xct_lthj_id_myassets_spinner_itemdropdown_tview_currency",
                    "id"),
                    res.getColor(getElementID(
                            "xct_lthj_skin_color_font_myassetsvalue_white",
                            "color")));

            map.put(getElementID(
                    "xct_lthj_id_myassets_spinner_item_tview_currency", "id"),
                    res.getColor(getElementID(
                            "xct_lthj_skin_color_font_spinner_gray", "color")));
            sellSpinner.getSkin().setTextColors(map);

            // 设置background
            Map<Integer, Drawable> mapBg = new HashMap<Integer, Drawable>();

            mapBg.put(getElementID(
                    "xct_lthj_id_myassets_totalassets_llayout_llayout_spinner",
                    "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_myassets_spinner_bg",
                            "drawable")));

            mapBg.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_iview", "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_myassets_spinner_bg",
                            "drawable")));

            mapBg.put(getElementID("xct_lthj_id_myassets_spinner_dropdown_item", "id"),
                    res.getDrawable(getElementID(
                            "xct_lthj_skin_draw_spinner_dropdown_itembg",
                            "drawable")));
            sellSpinner.getSkin().setBackgrounds(mapBg);
            sellSpinner.build();
            sellSpinner.setItems(defaultSpinnerList());
        }
        sellSpinner.setEnabled(false);
    }


    /**
     * Loads entrust types for the quote's market code and resets the shared selection to 0. Codes
     * 0 to 3 map to 深A, 沪A, 深B and 沪B, and any other code keeps the previous acntType. The label
     * is written to buyPlaceView on either tab.
     */
    public void AcntInfo(String marketType) {
        // 初始化下拉框选中项
        MyAssetsSpinner.selectedIndex = 0;
        MyAssetsSpinner.selectedIndex = 0;

        //设置市场标记
        if (marketType.equals("0")) {//深A
            acntType = "深A";
        } else if (marketType.equals("1")) {//沪A
            acntType = "沪A";
        } else if (marketType.equals("2")) {//深B
            acntType = "深B";
        } else if (marketType.equals("3")) {//沪B
            acntType = "沪B";
        }
        buyPlaceView.setText(acntType);
        // Codes 0 and 2 load the five-item shTypeItems with isSH set and a default type of 1; all
        // other codes load szTypeItems with isSH cleared and a default of 6. Only the checked
        // tab's spinner and flags change, and that spinner is enabled.
        if (!"0".equals(marketType) && !"2".equals(marketType)) {
            if (radioBuy.isChecked()) {
                buySpinner.setItems(toSpinnerItems(szTypeItems));
                isSH = false;
                typeIndex = 6;
                buySpinner.setEnabled(true);
            } else if (radioSell.isChecked()) {
                sellSpinner.setItems(toSpinnerItems(szTypeItems));
                isSH_for_sell = false;
                typeIndex_for_sell = 6;
                sellSpinner.setEnabled(true);
            }
        } else {
            if (radioBuy.isChecked()) {
                buySpinner.setItems(toSpinnerItems(shTypeItems));
                isSH = true;
                typeIndex = 1;
                buySpinner.setEnabled(true);
            } else if (radioSell.isChecked()) {
                sellSpinner.setItems(toSpinnerItems(shTypeItems));
                isSH_for_sell = true;
                typeIndex_for_sell = 1;
                sellSpinner.setEnabled(true);
            }

        }
    }

    /**
     * Writes the credit identity captured in onCreate back into TradeSession.
     * sendCollateralEntrust calls it before preparing each transfer.
     */
    public void setCreditState() {
        TradeSession.getInstance().moneyBillNo = acntForCredit;
        TradeSession.getInstance().marketCode = mtkTypeBak;
        TradeSession.getInstance().deptNo = deptNoBak;
        TradeSession.getInstance().loginNumber = loginNum;
        TradeSession.getInstance().password = pwd;
    }

    /**
     * Writes the transfer-login identity stored by handleLoginResult into TradeSession, the
     * counterpart of setCreditState.
     */
    public void setExchState() {
        TradeSession.getInstance().moneyBillNo = acntForExch;
        TradeSession.getInstance().marketCode = mtkType;
        TradeSession.getInstance().deptNo = deptNo;
        TradeSession.getInstance().loginNumber = loginNumExch;
        TradeSession.getInstance().password = pwdExch;
    }

    /**
     * Writes code into the checked page's code field. The bare code written first is replaced at
     * once, and each write passes through priceWatcher. The transfer tab is left unchanged.
     */
    public void setStockCode(String code) {
        if (radioBuy.isChecked()) {
            String stockCode = getStockCode(buyCodeEdit);
            buyCodeEdit.setText(stockCode);
            buyCodeEdit.setText(code);
        } else if (radioSell.isChecked()) {
            String stockCode = getStockCode(sellCodeEdit);
            sellCodeEdit.setText(stockCode);
            sellCodeEdit.setText(code);
        } else if (radioTransfer.isChecked()) {
        }
    }
}

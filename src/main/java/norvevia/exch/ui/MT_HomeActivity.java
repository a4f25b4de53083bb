/*
 * Margin-trading home screen with three swipeable tabs (account, position and contract) served by
 * a cycling ViewPager. At creation and on each page change it sends a trust account assets
 * request. responseExchCallBack formats the reply, fills whichever tab is current and draws a
 * guarantee-ratio bar. For the position and contract tabs it also chains a position or liquidation
 * query, whose replies fill that tab's list. The last parsed guarantee ratio and liquidation
 * records are kept on the activity for the row click handlers. After the first resume, returning
 * to the screen clicks the title bar's right button.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.MTCmdLiquidation;
import norvevia.exch.protocol.MTCmdTrustAccountAssets;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class MT_HomeActivity extends norvevia.skin.MainActivity implements View.OnClickListener,
        ExchCallback {

    /**
     * These popup button labels are the same literals the contract popup shows for financing and
     * securities-lending contracts.
     */
    public static final String returnMoneyByGold = "现金还款";
    public static final String returnMoneyBySellStock = "卖券还款";
    public static final String returnStockByBuyStock = "买券还券";
    public static final String returnStockByHoldingStock = "现券还券";

    private ViewPager viewPager;

    private Button rightButton;

    // 资产 tab页面
    View accountView;

    // 持仓tab页面
    View positionView;

    // 合约tab页面
    View contractView;

    private Button contractButton;

    private Resources resources;

    /**
     * Lets onResume skip its refresh on the first resume, since onCreate has already sent an
     * assets request.
     */
    boolean firstLoad = true;

    /**
     * Created in onCreate with getParent() as its context. The inner handlers use it for popups
     * and toasts.
     */
    DialogTool dialogTool;

    /**
     * itemKeys and itemViewIds are paired by index for LthjSimpleAdapter; for example, "title1"
     * goes to the back1_tip view. The "EndDatetitle" and "EndDate" entries put into each row map
     * have no key here, so they are not bound.
     */
    String[] itemKeys = { "StkName", "entName", "title1", "content1", "title2",
            "content2", "title3", "content3", "title4", "content4" };

    /**
     * These IDs are resolved by name through getElementID as the activity object is built, before
     * onCreate runs.
     */
    int[] itemViewIds = {
            getElementID("xct_lthj_mt_finished_transaction_item_tv_stockname", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_stocktype", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_back1_tip", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_back1", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_back2_tip", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_back2", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_starttime_tip", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_starttime", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_endtime_tip", "id"),
            getElementID("xct_lthj_mt_finished_transaction_item_tv_endtime", "id") };

    /*
     * 合约<code> ListView</code>
     */
    private ListView contractListView;

    /**
     * Holds the raw records of the latest liquidation reply, indexed like the contract list rows.
     * UnfinishedPayoffStockDetaile reads it.
     */
    List liquidationList;

    /**
     * The last guarantee ratio parsed from an assets reply, 0 until one arrives. It sets the bar's
     * height and color here and chooses the popup in HoldStocksMoreClick.
     */
    double guaranteeRatio;

    @Override
    public void updateUI(Context context) {
    }

    /**
     * A null or empty value becomes "--"; otherwise a ￥ is prefixed with commas kept, so
     * "1,200.50" becomes "￥1,200.50".
     */
    private String formatAmount(String value) {
        if (TextUtils.isEmpty(value)) {
            return "--";
        } else {
            return "￥" + value;
        }
    }

    /**
     * Each tab layout is inflated once, and the pager adapter reuses these three instances for
     * every page.
     */
    private void inflateTabViews() {

        // 初始化合约tab页面
        int cres = getElementID("xct_lthj_mt_contract", "layout");
        this.contractView = View.inflate(this, cres, null);


        // 初始化持仓tab页面
        int pres = getElementID("xct_lthj_mt_position", "layout");
        this.positionView = View.inflate(this, pres, null);

        // 初始化资产页面
        int ares = getElementID("xct_lthj_mt_account", "layout");
        this.accountView = View.inflate(this, ares, null);
    }


    /**
     * 根据当前的界面修改三个title值
     */
    void setTabTitles(int type) {
        // The titles rotate so that title2 names the current tab: type 0 is account, 1 is position
        // and 2 is contract, with its neighbours on either side. Any other type leaves the titles
        // unchanged.
        TextView title1 = (TextView) findViewById(getElementID("xct_lthj_title1", "id"));
        TextView title2 = (TextView) findViewById(getElementID("xct_lthj_title2", "id"));
        TextView title3 = (TextView) findViewById(getElementID("xct_lthj_title3", "id"));
        switch (type) {
        case 0:
            title1.setText("合约");
            title2.setText("账户");
            title3.setText("持仓");
            break;
        case 1:
            title1.setText("账户");
            title2.setText("持仓");
            title3.setText("合约");
            break;
        case 2:
            title1.setText("持仓");
            title2.setText("合约");
            title3.setText("账户");
            break;
        }
    }

    /**
     * 提供失败的反馈
     * 
     * @param rawMsg
     *            错误信息
     */
    @Override
    public void errorExchCallBack(String rawMsg, ExchCmd cmd) {
        // Shows the raw message as a toast. responseExchCallBack also calls this when a reply has
        // a non-zero resCode.
        dialogTool.showToast(this, rawMsg);
    }

    @Override
    public void onClick(View v) {
        // Only contractButton is handled. It is bound in the contract branch of
        // responseExchCallBack, so it stays null until a contract-tab reply arrives.
        if (v == contractButton) {
            Intent intent = new Intent();
            intent.setClass(this, MT_FinishedTransactionQuery.class);
            startActivity(intent);
        }
    }

    /**
     * 创建<code>MainActivity</code>的UI。
     * 
     * @param savedInstanceState
     *            参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getElementID("xct_lthj_mt_homeframe", "layout"));
        dialogTool = new DialogTool(getParent());
        // setValueColor resolves its red and green colors through these skin manager resources.
        resources = SkinManagerObservable.getInstance().getBaseContext().getResources();

        // 初始化TAB页面
        inflateTabViews();

        this.viewPager = (ViewPager) findViewById(getElementID("xct_lthj_home_page", "id"));

        // the home style chosen in MT_HomePageStyle is stored as a string; if it cannot be parsed,
        // the session is reset to "0" and the first tab is shown.
        int currentIndex = 0;
        try {
            currentIndex = Integer.parseInt(TradeSession.getInstance().homeStyle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TradeSession.getInstance().homeStyle = "0";
        }
        viewPager.setAdapter(new MT_HomeActivity$MTHomePagerAdapter(this, this, currentIndex));
        setTabTitles(currentIndex);
        // Adding 300, a multiple of 3, keeps currentIndex % 3 unchanged while leaving room to
        // swipe left. For example, style 2 gives item 302 and the contract tab.
        viewPager.setCurrentItem(currentIndex + 300);

        // The listener is registered after setCurrentItem, so the initial selection does not
        // trigger onPageSelected. The request below is the only initial load.
        viewPager.setOnPageChangeListener(new MT_HomeActivity$MyOnPageChangeListener(this));

        // 为右上角按钮设置事件
        this.rightButton = (Button) findViewById(getElementID("xct_lthj_title_right_btn", "id"));
        // onResume calls performClick on this button for every resume after the first.
        this.rightButton.setOnClickListener(new MT_HomeActivity$RefreshClick(this));

        // The first assets load for the starting tab. A failure while preparing or sending is only
        // printed, with no toast.
        MTCmdTrustAccountAssets mtCmdTrustAccountAssets = new MTCmdTrustAccountAssets();
        try {
            TradeSession.getInstance().prepareCmd(mtCmdTrustAccountAssets);
            ExchRequester.request(this, mtCmdTrustAccountAssets, this,
                    AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate's own request and is skipped; later resumes trigger
        // the right button's click handler.
        if (!firstLoad)
            this.rightButton.performClick();
        firstLoad = false;
    }

    /**
     * 返回状态失败或者成功的软件执行反映给用户
     * 
     * @param cmd
     *            协议
     */
    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        // Any non-zero resCode shows the error toast and returns, so nothing below runs for that
        // reply.
        if (cmd.resCode != 0) {
            errorExchCallBack(cmd.m_strErrMsg, cmd);
            return;
        }

        if (cmd instanceof MTCmdTrustAccountAssets) {
            MTCmdTrustAccountAssets theCmd = (MTCmdTrustAccountAssets) cmd;
            // Rewrites the command's amount fields in place, so the getters below return "--" or
            // "￥…" strings.
            formatAssetValues(theCmd);
            View scaleView = null;

            // Only the tab on screen is filled. The other tabs keep their old values until they
            // are selected and refreshed.
            switch (viewPager.getCurrentItem() % 3) {
            case 0:
                scaleView = accountView.findViewById(getElementID("xct_lthj_assure_scale_img", "id"));
                TextView prop = (TextView)accountView.findViewById(getElementID("xct_lthj_Prop", "id"));
                TextView mktIncome = (TextView)accountView.findViewById(getElementID("xct_lthj_MktIncome", "id"));
                TextView mktIncomeRat = (TextView)accountView.findViewById(getElementID("xct_lthj_MktIncomeRat", "id"));
                TextView cash = (TextView)accountView.findViewById(getElementID("xct_lthj_mt_Cash", "id"));
                TextView mktValue = (TextView)accountView.findViewById(getElementID("xct_lthj_mt_MktValue", "id"));
                TextView frzSecu = (TextView)accountView.findViewById(getElementID("xct_lthj_mt_FrzSecu", "id"));
                TextView totalDebt = (TextView)accountView.findViewById(getElementID("xct_lthj_TotalDebt", "id"));
                TextView finDebt = (TextView)accountView.findViewById(getElementID("xct_lthj_FinDebt", "id"));
                TextView margDebt = (TextView)accountView.findViewById(getElementID("xct_lthj_MargDebt", "id"));
                TextView deposit = (TextView)accountView.findViewById(getElementID("xct_lthj_Deposit", "id"));
                TextView enabDeposit = (TextView)accountView.findViewById(getElementID("xct_lthj_EnabDeposit", "id"));
                TextView usedDeposit = (TextView)accountView.findViewById(getElementID("xct_lthj_UsedDeposit", "id"));
                TextView credit = (TextView)accountView.findViewById(getElementID("xct_lthj_Credit", "id"));
                TextView finEnable = (TextView)accountView.findViewById(getElementID("xct_lthj_FinEnable", "id"));
                TextView margEnable = (TextView)accountView.findViewById(getElementID("xct_lthj_MargEnable", "id"));
                TextView finRage = (TextView)accountView.findViewById(getElementID("xct_lthj_mtRage", "id"));
                prop.setText(theCmd.getProp());
                // After formatting, MktIncome reads "￥…". Commas and everything up to the ￥ are
                // removed so setValueColor can parse a bare number, and the sign is added back
                // afterwards. For example, "￥-1,234.5" becomes "-1234.5", turns green, then shows
                // "￥-1234.5". With "--", indexOf returns -1, substring(0) keeps the text, and its
                // color stays as it was.
                String temp = theCmd.getMktIncome().replace(",", "");
                int index = temp.indexOf("￥");
                temp = temp.substring(index+1, temp.length());
                mktIncome.setText(temp);
                // setValueColor strips this "%" again before parsing.
                mktIncomeRat.setText(theCmd.getMktIncomeRat()+"%");
                cash.setText(theCmd.getCash());
                mktValue.setText(theCmd.getMktValue());
                frzSecu.setText(theCmd.getFrzSecu());
                totalDebt.setText(theCmd.getTotalDebt());
                finDebt.setText(theCmd.getFinDebt());
                margDebt.setText(theCmd.getMargDebt());
                deposit.setText(theCmd.getDeposit());
                enabDeposit.setText(theCmd.getEnabDeposit());
                usedDeposit.setText(theCmd.getUsedDeposit());
                credit.setText(theCmd.getCredit());
                finEnable.setText(theCmd.getFinEnable());
                margEnable.setText(theCmd.getMargEnable());
                // Both rates share one label, shown as "fin%|marg%".
                finRage.setText(theCmd.getFinRate()+"%|"+theCmd.getMargRate()+"%");
                
                setValueColor(mktIncomeRat,null);
                setValueColor(mktIncome,null);
                mktIncome.setText("￥"+mktIncome.getText());
                break;
            case 1:
                scaleView = positionView.findViewById(getElementID("xct_lthj_assure_scale_img", "id"));
                TextView mktCap = (TextView)positionView.findViewById(getElementID("xct_lthj_MktCap", "id"));
                mktCap.setText(theCmd.getMktValue());
                TextView profit = (TextView)positionView.findViewById(getElementID("xct_lthj_Profit", "id"));
                String temp2 =theCmd.getMktIncome().replace(",", "");
                int index2 = temp2.indexOf("￥");
                temp2 = temp2.substring(index2+1, temp2.length());
                profit.setText(temp2);
                TextView profRate = (TextView)positionView.findViewById(getElementID("xct_lthj_ProfRate", "id"));
                profRate.setText(theCmd.getMktIncomeRat()+"%");
                setValueColor(profRate,null);
                setValueColor(profit,null);
                profit.setText("￥"+profit.getText());
                
                // The position tab then asks for the holdings list, which the CmdQueryPosition
                // branch fills. Exceptions from this request are swallowed.
                CmdQueryPosition cmd2 = new CmdQueryPosition();
                TradeSession.getInstance().prepareCmd(cmd2);
                try {
                    ExchRequester.request(MT_HomeActivity.this, cmd2, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
                } catch (Exception e) {
                }
                break;
            case 2:
                scaleView = contractView.findViewById(getElementID("xct_lthj_assure_scale_img", "id"));
                TextView totalDebt2 = (TextView)contractView.findViewById(getElementID("xct_lthj_TotalDebt", "id"));
                totalDebt2.setText(theCmd.getTotalDebt());
                TextView ConIncome = (TextView)contractView.findViewById(getElementID("xct_lthj_ConIncome", "id"));
                // Same stripping as for MktIncome: commas and the ￥ prefix are removed so
                // setValueColor can parse ConIncome.
                String temp3 = theCmd.getConIncome().replace(",", "");
                int index3 = temp3.indexOf("￥");
                temp3 = temp3.substring(index3+1, temp3.length());
                ConIncome.setText(temp3);
                TextView ConIncomeRat = (TextView)contractView.findViewById(getElementID("xct_lthj_ConIncomeRat", "id"));
                ConIncomeRat.setText(theCmd.getConIncomeRat()+"%");
                TextView margDebt2 = (TextView)contractView.findViewById(getElementID("xct_lthj_MargDebt", "id"));
                margDebt2.setText(theCmd.getMargDebt());
                TextView finDebt2 = (TextView)contractView.findViewById(getElementID("xct_lthj_FinDebt", "id"));
                finDebt2.setText(theCmd.getFinDebt());
                setValueColor(ConIncomeRat,null);
                setValueColor(ConIncome,null);
                
                // The contract button is found and bound again on each contract-tab reply.
                contractButton = (Button)contractView.findViewById(getElementID("xct_lthj_conract_btn", "id"));
                contractButton.setOnClickListener(this);


                // The contract tab then requests its contract records. The MTCmdLiquidation branch
                // below turns the reply into list rows.
                MTCmdLiquidation mtCmdLiquidation = new MTCmdLiquidation();
                mtCmdLiquidation.setDealType("-1");
                mtCmdLiquidation.setSerialNo("");
                mtCmdLiquidation.setStkCode("");
                TradeSession.getInstance().prepareCmd(mtCmdLiquidation);
                try {
                    ExchRequester.request(MT_HomeActivity.this, mtCmdLiquidation, this,
                            AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }

            if (scaleView != null) {
                View scaleFillContentView = scaleView.findViewById(getElementID("xct_lthj_assure_scale_content", "id"));

                TextView scaleFillTagView = (TextView) scaleView.findViewById(getElementID("xct_lthj_assure_scale_status", "id"));

                TextView scaleFillValueView = (TextView) scaleView.findViewById(getElementID("xct_lthj_assure_scale_value", "id"));

                // GuaranRat drives the bar. The fill height is ratio/300 of the scale view's
                // layout height, and the band sets the label, color and click handler.
                String dpr = theCmd.getGuaranRat();

                // Reads the height from the layout params rather than a measured size. With
                // maxHeight 300 and a ratio of 150, the fill is 150.
                int maxHeight = scaleView.getLayoutParams().height;

                View.OnClickListener onClickLisWithTextWO = new MT_HomeActivity$TransferButtonsClick(this, theCmd);

                if (dpr != null && !dpr.equals("")) {
                    TradeLog.debug("担保比", dpr);
                    // Commas are removed before parsing, so "1,250.5" becomes 1250.5.
                    guaranteeRatio = Double.valueOf(dpr.replace(",", ""));
                    ViewGroup.LayoutParams lp = scaleFillContentView.getLayoutParams();
                    // The int cast truncates: a ratio of 133.3 with maxHeight 90 gives 39.99,
                    // shown as 39.
                    lp.height = (int) ((guaranteeRatio / 300.0) * maxHeight);
                    // The bands are: up to 130 liquidation, above 130 to 150 warning, above 150 to
                    // 300 normal, and above 300 withdrawable. Only the lowest and highest bands
                    // pass a tips string and the transfer buttons listener to their click handler.
                    if (guaranteeRatio <= 130.0) {
                        String tempStr = "需至少追加担保品金额：\n" + theCmd.getAddColMoney();
                        final String tips = tempStr;
                        scaleView.setOnClickListener(new MT_HomeActivity$LiquidationBandClick(this, tips, onClickLisWithTextWO));
                        scaleFillTagView.setText("平仓");
                        scaleFillValueView.setText("<130%");
                        scaleFillContentView.setBackgroundColor(Color.parseColor("#AD1D10"));

                    } else if (guaranteeRatio > 130.0 && guaranteeRatio <= 150.0) {
                        scaleFillTagView.setText("预警");
                        scaleFillValueView.setText(guaranteeRatio + "%");
                        scaleFillContentView.setBackgroundColor(Color.parseColor("#EA710F"));

                        View.OnClickListener onClickLisWOText = new MT_HomeActivity$WarningBandClick(this);
                        scaleView.setOnClickListener(onClickLisWOText);

                    } else if (guaranteeRatio > 150.0 && guaranteeRatio <= 300.0) {
                        scaleFillTagView.setText("正常");
                        scaleFillValueView.setText(guaranteeRatio + "%");
                        scaleFillContentView.setBackgroundColor(Color.parseColor("#0F8F0F"));

                        View.OnClickListener onClickLisWOText = new MT_HomeActivity$NormalBandClick(this);
                        scaleView.setOnClickListener(onClickLisWOText);

                    } else if (guaranteeRatio > 300.0) {
                        String tempStr = "最多可提取担保品金额：\n" + theCmd.getDrawColMoney();
                        final String tips = tempStr;
                        scaleFillTagView.setText("提保");
                        scaleFillValueView.setText(">300%");
                        // Above 300, the bar is capped at full height instead of using ratio/300.
                        lp.height = maxHeight;
                        scaleFillContentView.setBackgroundColor(Color.parseColor("#00B5F8"));

                        scaleView.setOnClickListener(new MT_HomeActivity$WithdrawBandClick(this, tips, onClickLisWithTextWO));
                    }

                    // A negative ratio would give a negative height, so it is clamped to 0.
                    if (lp.height <= 0)
                        lp.height = 0;
                    scaleFillContentView.setLayoutParams(lp);
                }
            }
        } else if (cmd instanceof CmdQueryPosition) {
            CmdQueryPosition cmdQueryPosition = (CmdQueryPosition) cmd;

            ListView mListView = (ListView)positionView.findViewById(getElementID("xct_lthj_position_listview", "id"));
            // The adapter and the click handler get the same reply. The handler receives the whole
            // command so it can read m_detailVecData and queryItemKey for the same row.
            mListView.setAdapter(new MT_HomeActivity$PositionAdapter(this, this, cmdQueryPosition.m_vecData));
            mListView.setOnItemClickListener(new MT_HomeActivity$HoldStocksMoreClick(this, cmdQueryPosition));
        } else if (cmd instanceof MTCmdLiquidation) {
            MTCmdLiquidation mtcmdLiquidation = (MTCmdLiquidation) cmd;
            contractListView = (ListView) findViewById(getElementID(
                    "xct_lthj_contract_listview", "id"));
            liquidationList = mtcmdLiquidation.getOpenRSList();
            List itemList = new ArrayList();
            // Each raw record becomes a flat row map, with each field read through its "Value"
            // entry.
            for (Map map : (List<Map>) liquidationList) {
                int entType = Integer.valueOf((String) ((Map) map.get("0EntType")).get("Value"));
                HashMap itemMap = new HashMap();
                itemMap.put("StkName", ((Map) map.get("0StkName")).get("Value"));
                itemMap.put("EndDatetitle", "到期日期");
                itemMap.put("EndDate", ((Map) map.get("0EndDate")).get("Value"));
                // Types other than 1 or 2 get only a name and end date, with no entName or title
                // and content keys, so those views are left unfilled.
                switch (entType) {
                case 1:
                    itemMap.put("entName", "融资合约");

                    itemMap.put("title1", "未还利息:");
                    itemMap.put("content1", ((Map) map.get("1OutstandAcc")).get("Value"));

                    itemMap.put("title2", "未还金额:");
                    itemMap.put("content2",
                            ((Map) map.get("1OutstandMoney")).get("Value"));

                    itemMap.put("title3", "合约金额:");
                    itemMap.put("content3", ((Map) map.get("1Money")).get("Value"));

                    itemMap.put("title4", "到期日期:");
                    itemMap.put("content4", ((Map) map.get("0EndDate")).get("Value"));
                    break;

                case 2:
                    itemMap.put("entName", "融券合约");
                    itemMap.put("title1", "未还费用:");
                    itemMap.put("content1", ((Map) map.get("2OutstandFee")).get("Value"));

                    itemMap.put("title2", "未还数量:");
                    itemMap.put("content2", ((Map) map.get("2OutstandAmt")).get("Value"));

                    itemMap.put("title3", "冻结金额:");
                    itemMap.put("content3", ((Map) map.get("2FrzMoney")).get("Value"));

                    itemMap.put("title4", "到期日期:");
                    itemMap.put("content4", ((Map) map.get("0EndDate")).get("Value"));
                    break;

                }

                itemList.add(itemMap);

            }

            // Row keys are bound to views by index through itemKeys and itemViewIds.
            LthjSimpleAdapter listAdapter = new LthjSimpleAdapter(
                    this,
                    itemList,
                    getElementID("xct_lthj_mt_finished_transaction_item", "layout"),
                    itemKeys,
                    itemViewIds);
            contractListView.setAdapter(listAdapter);
            // Clicks index liquidationList, which was just replaced with this reply's records in
            // the same order as itemList.
            contractListView.setOnItemClickListener(new MT_HomeActivity$UnfinishedPayoffStockDetaile(this));
        }
    }

    /**
     * Colors the first view red when its text parses to a number above zero, and green otherwise;
     * every view in views gets the same color. Only text before the first "%" is parsed, so
     * "12.5%" gives 12.5 and red, while "0%" gives green. Empty or non-numeric text such as "--"
     * throws inside parseDouble, is caught, and leaves all colors unchanged.
     */
    final void setValueColor(View view, TextView[] views) {
        TextView tv = (TextView) view;
        String value = tv.getText().toString().trim();
        if(value != null && value.length() > 0 && value.contains("%")) {
            int index = value.indexOf("%");
            value = value.substring(0, index);
        }
        try {
            Double percent = Double.valueOf(Double.parseDouble(value));
            if (percent > 0) {
                tv.setTextColor(resources.getColor(getElementID("xct_lthj_color_font_red",
                        "color")));
                if (views != null && views.length > 0) {
                    for (TextView view2 : views) {
                        view2.setTextColor(resources.getColor(getElementID(
                                "xct_lthj_color_font_red", "color")));
                    }
                }
            } else {
                tv.setTextColor(resources.getColor(getElementID("xct_lthj_color_font_green",
                        "color")));
                if (views != null && views.length > 0) {
                    for (TextView view2 : views) {
                        view2.setTextColor(resources.getColor(getElementID(
                                "xct_lthj_color_font_green", "color")));
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes each listed amount field through formatAmount and stores the result back on the
     * command. All later reads therefore see "--" for blanks or a ￥ prefix. Ratio and rate fields
     * are not rewritten here.
     */
    private void formatAssetValues(MTCmdTrustAccountAssets theCmd) {
        String addColMoney = theCmd.getAddColMoney();//0 追加担保品金额 
        String prop = theCmd.getProp();//1 资产总值 
        String income = theCmd.getIncome(); //2 盈亏
        String cash = theCmd.getCash();//3 信用资金可用余额
        String mktValue = theCmd.getMktValue();//4 股票市值
        String frzSecu = theCmd.getFrzSecu();//5 资金冻结
        String totalDebt = theCmd.getTotalDebt();//6 总负债
        String finDebt = theCmd.getFinDebt();
        String margDebt = theCmd.getMargDebt(); //8合约负债
        String deposit = theCmd.getDeposit();  //9源账户余额
        String enabDeposit = theCmd.getEnabDeposit();//10源账户可用余额
        String usedDeposit = theCmd.getUsedDeposit();//11源账户冻结金额
        String credit = theCmd.getCredit();//12当前额度
        String finEnable = theCmd.getFinEnable();//13融资可用余额
        String margEnable = theCmd.getMargEnable();//14合约可用余额
        String conIncome = theCmd.getConIncome();//ConIncome 合约盈亏
        String drawColMoney = theCmd.getDrawColMoney();//DrawColMoney 最多可提取担保品金额
        String mktIncome = theCmd.getMktIncome();  //MktIncome 浮动盈亏
        
        theCmd.setAddColMoney(formatAmount(addColMoney));
        theCmd.setProp(formatAmount(prop));
        theCmd.setIncome(formatAmount(income));
        theCmd.setCash(formatAmount(cash));
        theCmd.setMktValue(formatAmount(mktValue));
        theCmd.setFrzSecu(formatAmount(frzSecu));
        theCmd.setTotalDebt(formatAmount(totalDebt));
        theCmd.setFinDebt(formatAmount(finDebt));
        theCmd.setMargDebt(formatAmount(margDebt));
        theCmd.setDeposit(formatAmount(deposit));
        theCmd.setEnabDeposit(formatAmount(enabDeposit));
        theCmd.setUsedDeposit(formatAmount(usedDeposit));
        theCmd.setCredit(formatAmount(credit));
        theCmd.setFinEnable(formatAmount(finEnable));
        theCmd.setMargEnable(formatAmount(margEnable));
        theCmd.setConIncome(formatAmount(conIncome));
        theCmd.setDrawColMoney(formatAmount(drawColMoney));
        theCmd.setMktIncome(formatAmount(mktIncome));
        theCmd.getDepositRat();//DepositRat 担保比例

    }
}

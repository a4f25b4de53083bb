/*
 * Shows one portfolio's pending orders and current holdings on two switchable tabs, and lets the
 * user cancel an order, add to a holding, sell a holding, or buy a new position. onCreate looks up
 * the views first, then init wires header rows and listeners and starts the first load.
 * startRefreshData sends the portfolio id to the server and parses the reply into portfolioPojo.
 * refreshDataOver then fills the asset totals and both lists from it. The order and holding
 * actions read rows from listOrders and listHoldings by index and pass porId and portfolio figures
 * to the next screen, so they rely on a completed load.
 */
package com.daltafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daltafen.adapter.AdapterPorHolding;
import com.daltafen.adapter.AdapterPorOrder;
import com.daltafen.pojo.HoldingPojo;
import com.daltafen.pojo.OrderPojo;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.ListViewUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Tab state lives in isLeft (true means the pending-order tab), and both tabs share the single
 * txtNoResult label for their empty message.
 */
public class EditPorHoldingOrderActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnLeft, btnRight;
    private TextView txtProName;
    private TextView txtNoResult;

    private TextView txtTotalAsset, txtLiveAsset, txtBorrowAsset;
    private ListView listviewOrder;//在途挂单
    private ListView listviewHold;//持仓
    private PortfolioDetailPojo portfolioPojo;
    private ArrayList<HoldingPojo> listHoldings;
    private ArrayList<OrderPojo> listOrders;

    private AdapterPorHolding adapterHolding;
    private AdapterPorOrder adapterOrder;
    private Button btnBuy;

    private PullDownScrollView scrollView;
    /**
     * Set while a portfolio load is running, so a pull-to-refresh during a load returns at once
     * instead of sending a second request.
     */
    private boolean isRequesting = false;
    /**
     * Set between the cancel-order tap and its reply, so repeated taps on the cancel button send
     * only one request.
     */
    private boolean isCancelingOrder = false;

    private LoadingDialog loadingDialog;
    private boolean isLeft = true;

    /**
     * Stays -1 until init reads the "porId" extra, and is then sent with every request and passed
     * to every screen started from here.
     */
    private long porId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_position);
        // View lookup runs as the task body and init runs in over, so init only starts once every
        // field filled by getViews is set.
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                isRequesting = true;
                getViews();
                isRequesting = false;
                return null;
            }

            @Override
            public void over(Object o) {
                init();
            }
        });
    }


    /**
     * Each button is registered with this activity, so all four clicks arrive in onClick and are
     * told apart by view id.
     */
    protected void getViews() {
        btnBack = (Button) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnLeft = (Button) this.findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) this.findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
        btnBuy = (Button) this.findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);

        txtProName = (TextView) this.findViewById(R.id.txt_profolio_name);
        txtNoResult = (TextView) this.findViewById(R.id.txt_no_result);
        txtTotalAsset = (TextView) this.findViewById(R.id.txt_total_asset);
        txtLiveAsset = (TextView) this.findViewById(R.id.txt_live_asset);
        txtBorrowAsset = (TextView) this.findViewById(R.id.txt_borrow_asset);
        listviewHold = (ListView) this.findViewById(R.id.list_pos);
        listviewOrder = (ListView) this.findViewById(R.id.list_online);
        scrollView = (PullDownScrollView) this.findViewById(R.id.pull_scrollview);

    }

    protected void init() {
        // If the extra is missing, porId stays -1 and that value goes to the server as the
        // portfolio id.
        porId = getIntent().getLongExtra("porId", -1);
        loadingDialog = LoadingDialog.getInstance();

        View viewHeaderPos = LayoutInflater.from(this).inflate(R.layout.view_holding_header, null);
        View viewHeaderOnline = LayoutInflater.from(this).inflate(R.layout.view_online_header, null);
        // Each list gets a header row at adapter position 0, so the listeners below skip position
        // 0 and subtract one to get the data index.
        listviewHold.addHeaderView(viewHeaderPos);
        listviewOrder.addHeaderView(viewHeaderOnline);
        scrollView.setOnHearderRefreshingListener(new PullDownScrollView.OnHearderRefreshingListener() {

            @Override
            public void onHeaderRefreshing(PullDownScrollView view) {
                startRefreshData();
            }
        });

        listviewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // For example, tapping the first order row gives position 1, so performOrder(0)
                // works on listOrders.get(0).
                if (position > 0)
                    performOrder(position - 1);
            }
        });
        listviewHold.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Returning false leaves the long press unconsumed, and the same dialog is opened
                // by the plain click listener below.
                if (position > 0)
                    performHolding(position - 1);
                return false;
            }
        });
        listviewHold.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0)
                    performHolding(position - 1);

            }
        });
        startRefreshData();

    }

    /**
     * Button index 1 is the "撤单" (cancel order) button, and any other index, such as "取消", only
     * closes the dialog.
     */
    private void performOrder(final int position) {
        DialogUtil.showDialogEdit2(this, "操作在途挂单", "撤单", "取消", new DialogUtil.OnIndexButtonListener() {

            @Override
            public void onClickIndex(int buttonIndex) {
                if (buttonIndex == 1) {//撤单
                    if (isCancelingOrder)
                        return;
                    isCancelingOrder = true;

                    loadingDialog.showDialogLoading(true, mContext, "正在撤单");
                    new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

                        @Override
                        public Object run() {
                            String returnType = null;
                            // With no network the task returns null, which over treats the same as
                            // a failed cancel.
                            if (!FenlelinApplication.getContext().isConnectNet)
                                return null;
                            try {
                                OrderPojo orderPojo = listOrders.get(position);
                                String porString = JsonString.getCancelOrderJson(orderPojo.orderId, porId);
                                String result = PushServerUtil.sendRemoteCommand("MobileCancelOrder", porString, Configuration.getInstance(mContext).getUserToken(), 5000);
                                Logg.e("result=" + result);
                                JSONObject jObj = new JSONObject(result);
                                returnType = jObj.optString("returnType");
                            } catch (Exception e) {
                            }
                            return returnType;
                        }

                        @Override
                        public void over(Object o) {
                            String returnType = (String) o;
                            // Only the exact string "SUCCESS" counts as a cancelled order, and any
                            // other returnType shows the failure toast.
                            if (returnType != null && returnType.equals("SUCCESS")) {
                                ToastInfo.toastInfo("撤单成功", 0, mContext);
                                // Rather than reloading in place, a new instance of this screen is
                                // started with the same porId and this one finishes. The new
                                // instance fetches the portfolio again through init, so the
                                // cancelled order drops out of the list.
                                Intent i = new Intent(mContext, EditPorHoldingOrderActivity.class);
                                i.putExtra("porId", porId);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
                                EditPorHoldingOrderActivity.this.finish();

                            } else
                                ToastInfo.toastInfo("撤单失败，请稍后尝试", 0, mContext);
                            // Both the guard flag and the loading dialog are reset on success and
                            // on failure alike.
                            isCancelingOrder = false;
                            loadingDialog.showDialogLoading(false, mContext, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Button index 1 ("补仓", add to position) opens the buy screen, and any other index opens the
     * sell screen, both for the tapped holding.
     */
    private void performHolding(final int position) {
        DialogUtil.showDialogEdit2(this, "操作持仓", "补仓", "卖出", new DialogUtil.OnIndexButtonListener() {

            @Override
            public void onClickIndex(int buttonIndex) {
                Intent i;
                if (buttonIndex == 1) {
                    i = new Intent(mContext, EditPorBuyPosActivity.class);
                    try {
                        HoldingPojo holdingPojoTmp = listHoldings.get(position);
                        // The symbol is handed over through static fields of the target activity,
                        // while the portfolio figures go into intent extras.
                        EditPorBuyPosActivity.symbolName = holdingPojoTmp.name;
                        EditPorBuyPosActivity.symbolCode = holdingPojoTmp.symbol;
                        EditPorBuyPosActivity.securityType = holdingPojoTmp.getSecurityType();

                        i.putExtra("porId", porId);
                        i.putExtra("porfolio_name", portfolioPojo.name);
                        // The cast to int drops the fraction, so a balance of 1234.9 arrives as
                        // 1234.
                        i.putExtra("active_fund", (int) portfolioPojo.balance);
                        i.putExtra("long_fund", (int) (portfolioPojo.longLimit));
                        i.putExtra("long_leverage", portfolioPojo.leverage);


                    } catch (Exception e) {
                        // If the row or the portfolio data is missing, this screen is left and
                        // no next screen is started.
                        onBackPressed();
                        return;
                    }

                } else {
                    i = new Intent(mContext, EditPorSellPosActivity.class);
                    try {
                        HoldingPojo holdingPojoTmp = listHoldings.get(position);
                        EditPorSellPosActivity.symbolName = holdingPojoTmp.name;
                        EditPorSellPosActivity.symbolCode = holdingPojoTmp.symbol;
                        EditPorSellPosActivity.securityType = holdingPojoTmp.getSecurityType();

                        i.putExtra("porId", porId);
                        i.putExtra("porfolio_name", portfolioPojo.name);
                        // The sell screen gets the holding's usable amount as the number of units
                        // that can be sold.
                        i.putExtra("can_sell_count", holdingPojoTmp.usableAmount);
                        i.putExtra("long_leverage", portfolioPojo.leverage);
                    } catch (Exception e) {
                        // A missing row or an unloaded portfolioPojo throws here, and this screen
                        // is left instead of opening the sell screen.
                        onBackPressed();
                        return;
                    }

                }
                startActivity(i);
                overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
            }
        });
    }

    /**
     * Starts a portfolio load unless one is already running. The loading dialog is shown until the
     * reply has been handled.
     */
    public void startRefreshData() {
        if (isRequesting)
            return;
        isRequesting = true;
        loadingDialog.showDialogLoading(true, this, null);
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                String returnCode = null;
                // Returning null when offline skips the request. over then tries to parse null,
                // and the catch there stops the views from being refreshed.
                if (!FenlelinApplication.getContext().isConnectNet)
                    return null;
                try {
                    // Clears the old portfolio before asking again, so nothing from an earlier
                    // load is left in place if this one fails.
                    portfolioPojo = null;
                    String porString = JsonString.getPortfolioIdJson(porId);
                    String result = PushServerUtil.sendRemoteCommand("MobileGetPortfolio4Trade", porString, Configuration.getInstance(mContext).getUserToken(), 5000);
                    returnCode = JsonUtil.getReturnCodeJson(result);
                    Logg.e("returnCode=" + returnCode);
                } catch (Exception e) {
                    Logg.e("买卖实盘界面    获取实盘详情异常", e);
                    returnCode = null;
                }

                return returnCode;
            }

            @Override
            public void over(Object o) {
                try {
                    String returnCode = (String) o;
                    // The string returned by run is parsed into the portfolio detail. A parse
                    // exception skips refreshDataOver and jumps straight to resetting the flag and
                    // dialog.
                    portfolioPojo = JsonUtil.getPortfolioDetailPojo4Trade(returnCode);
                    refreshDataOver();
                } catch (Exception e) {
                }
                isRequesting = false;
                loadingDialog.showDialogLoading(false, mContext, null);
            }
        });
    }

    /**
     * Fills the screen from portfolioPojo, or only ends the pull-down animation when it is null.
     */
    public void refreshDataOver() {
        if (portfolioPojo != null) {
            // Each amount is cast to int before display, so 1500.75 is shown as 1500.
            txtTotalAsset.setText(new StringBuilder().append((int) portfolioPojo.totalassets).toString());
            txtLiveAsset.setText(new StringBuilder().append((int) portfolioPojo.balance).toString());
            txtBorrowAsset.setText(new StringBuilder().append((int) portfolioPojo.totalOwed).toString());
            txtProName.setText(portfolioPojo.name);

            listOrders = portfolioPojo.listOrders;
            // An empty order list shows its empty message only when the order tab is visible. The
            // list adapter is cleared either way, so old rows are not left on screen.
            if (listOrders == null || listOrders.size() == 0) {
                if (isLeft) {
                    txtNoResult.setVisibility(View.VISIBLE);
                    txtNoResult.setText("无在途挂单");
                }
                listviewOrder.setAdapter(null);
            } else {
                txtNoResult.setVisibility(View.GONE);
                adapterOrder = new AdapterPorOrder(this, listOrders);
                listviewOrder.setAdapter(adapterOrder);
                // The list height is recomputed after each new adapter so that it matches the new
                // number of rows.
                ListViewUtil.setListViewHeightBasedOnChildren(listviewOrder);
            }

            // The holdings block runs after the order block, so on the holdings tab its empty
            // message replaces whatever the order block set on the shared label.
            listHoldings = portfolioPojo.listHoldings;
            if (listHoldings == null || listHoldings.size() == 0) {
                if (!isLeft) {
                    txtNoResult.setVisibility(View.VISIBLE);
                    txtNoResult.setText("无当前持仓");
                }

                listviewHold.setAdapter(null);
            } else {
                adapterHolding = new AdapterPorHolding(this, listHoldings, null);
                listviewHold.setAdapter(adapterHolding);
                ListViewUtil.setListViewHeightBasedOnChildren(listviewHold);
            }
        }
        // Runs whether or not data arrived, so the pull-down header always ends its refreshing
        // state.
        scrollView.setHeaderUpdatingComplete();
    }

    /**
     * Switches to the pending-order tab and re-evaluates the shared empty label against
     * listOrders, which is null before the first successful load.
     */
    private void showLeft() {
        isLeft = true;
        try {
            listviewOrder.setVisibility(View.VISIBLE);
            listviewHold.setVisibility(View.GONE);
            if (listOrders == null || listOrders.size() == 0) {
                txtNoResult.setVisibility(View.VISIBLE);
                txtNoResult.setText("无在途挂单");
            } else {
                txtNoResult.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches to the holdings tab. It mirrors showLeft, checking listHoldings and showing the
     * holdings empty message instead.
     */
    private void showRight() {
        isLeft = false;
        try {
            listviewOrder.setVisibility(View.GONE);
            listviewHold.setVisibility(View.VISIBLE);
            if (listHoldings == null || listHoldings.size() == 0) {
                txtNoResult.setVisibility(View.VISIBLE);
                txtNoResult.setText("无当前持仓");
            } else {
                txtNoResult.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_left:
                // The pressed and unpressed backgrounds mark the active tab, and they are swapped
                // before the lists are toggled.
                btnLeft.setBackgroundResource(R.drawable.blue_line_press);
                btnRight.setBackgroundResource(R.drawable.blue_line_unpress);
                showLeft();
                break;
            case R.id.btn_right:
                btnLeft.setBackgroundResource(R.drawable.blue_line_unpress);
                btnRight.setBackgroundResource(R.drawable.blue_line_press);
                showRight();
                break;
            case R.id.btn_buy:
                buyStock();
                break;

        }
    }

    /**
     * Opens the buy screen with no symbol chosen. It only sets the portfolio extras, unlike the
     * add-to-position path, which also sets the symbol fields.
     */
    private void buyStock() {
        try {
            Intent i;
            i = new Intent(this, EditPorBuyPosActivity.class);
            i.putExtra("porId", porId);
            i.putExtra("porfolio_name", portfolioPojo.name);
            i.putExtra("active_fund", (int) portfolioPojo.balance);
            i.putExtra("long_fund", (int) (portfolioPojo.longLimit));
            i.putExtra("long_leverage", portfolioPojo.leverage);
            startActivity(i);
            overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);
        } catch (Exception e) {
            // portfolioPojo is null before a load completes, and the resulting exception makes the
            // buy button leave this screen.
            onBackPressed();
        }
    }

}

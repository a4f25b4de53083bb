/*
 * Queries bank transfer records and shows them in a pull-to-refresh list. onCreate builds the
 * title with a refresh icon, wires pull-down refresh, captures the skin resources, styles the view
 * and sends the first query. Each refresh path calls requestData, which sends a CmdBankQuery
 * through TradeSession and ExchRequester with this activity as the callback. responseExchCallBack
 * turns the reply's rows and display keys into an LthjSimpleAdapter with per-view text colours and
 * backgrounds. errorExchCallBack shows the error text in the pull-down view. The resources field
 * must be set before a reply arrives, because the response handler reads colours from it.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdBankQuery;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

/**
 * 转账查询界面
 */
public class TransferOrderListActiv extends MainActivity implements View.OnClickListener,
        ExchCallback {
    private MTTitleRLayout titleLayout;
    private LinearLayout transferInfoLayout;
    private Resources resources;
    private String[] showItemKeys;
    /**
     * Order matters: the first eight ids are value views and the last four, whose names end in
     * _key, are label views. responseExchCallBack colours them by index and treats index 1, the
     * transfer state, on its own.
     */
    private int[] viewIds = new int[]{
            getElementID("xct_lthj_transfer_direction", "id"),
            getElementID("xct_lthj_transfer_state", "id"),
            getElementID("xct_lthj_bankName", "id"),
            getElementID("xct_lthj_moneytype", "id"),
            getElementID("xct_lthj_transfer_money", "id"),
            getElementID("xct_lthj_transfer_time", "id"),
            getElementID("xct_lthj_transfer_explain", "id"),
            getElementID("xct_lthj_serial_number", "id"),
            getElementID("xct_lthj_transfer_money_key", "id"),
            getElementID("xct_lthj_transfer_time_key", "id"),
            getElementID("xct_lthj_transfer_explain_key", "id"),
            getElementID("xct_lthj_serial_number_key", "id")
    };
    private ImageView refreshButton;
    /**
     * Rows from the latest CmdBankQuery reply, replaced on every response.
     */
    public List vecData;
    ListView listView;
    PullDownView pullDownView;

    @Override
    public void errorExchCallBack(String errorMessage, ExchCmd cmd) {
        // The failure text is shown as the list's empty state.
        pullDownView.showNoData(this, errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            // The title refresh icon takes the same request path as a pull-down refresh.
            requestData(pullDownView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getElementID("xct_lthj_transfers_portrait_order_list", "layout"));

        //配置顶部条信息
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setMainTitleText("转账记录");

        transferInfoLayout = (LinearLayout) findViewById(getElementID("xct_lthj_transferInfo", "id"));

        pullDownView = (PullDownView) findViewById(getElementID("xct_lthj_MyListView", "id"));
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                // Pull-down re-sends the query. onMore does nothing, and load-more is turned off
                // just below.
                requestData(pullDownView);
            }

            @Override
            public void onMore() {
            }
        });

        // Account type "0" takes the load-more resources from the current skin context; any other
        // type takes them from the base context.
        if ("0".equals(TradeSession.getInstance().accountType)) {
            pullDownView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getCurrentContext().getResources());
        } else {
            pullDownView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getBaseContext().getResources());
        }

        listView = pullDownView.getListView();

        refreshButton = titleLayout.getRefreshIcon();
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);

        // resources comes from the skin context and is assigned before requestData, since the
        // response handler resolves every colour through it.
        Context context = SkinManagerObservable.getInstance().getCurrentContext();
        resources = context.getResources();
        updateUI(context);
        requestData(pullDownView);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns true for every key: HOME goes to the superclass, BACK only finishes, and all
        // others are swallowed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                //掉用父类方法
                super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 银证转账记录查询请求
     */
    public void requestData(PullDownView pullDownView) {
        try {
            // ===========================================【交易中的银证转账请求查询】CmdBankQuery
            CmdBankQuery myCmdBankQuery = new CmdBankQuery();
            // The command is passed to TradeSession before ExchRequester performs the request. The
            // overload taking pullDownView is used whenever a view is given, and the shorter one
            // when it is null.
            TradeSession.getInstance().sendCmd(myCmdBankQuery);
            if (pullDownView == null) {
                ExchRequester.request(this, myCmdBankQuery, this, ShowProgressDialog.AT_START, true);
            } else {
                ExchRequester.request(this, myCmdBankQuery, this, ShowProgressDialog.AT_START, true, pullDownView);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the list keeps whatever adapter it already
            // had.
            TradeLog.log("---TradeTransferInfoActivity--requestData-e=" + e);
        }
    }

    /**
     * 请求回调，实现ExchCallback：根据请求处理返回消息
     */
    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        // Replies for any other command type are ignored.
        if (cmd instanceof CmdBankQuery) {
            CmdBankQuery cmdBankQuery = (CmdBankQuery) cmd;
            vecData = cmdBankQuery.m_vecData;
            showItemKeys = cmdBankQuery.ShowItemKey;

            Map textColors = new HashMap();
            Map backgrounds = new HashMap();
            int j = viewIds.length;
            // Indices 0 to 7 get the white list font and 8 to 11 the gray one, and the first two
            // branches set the same colour. With twelve ids, i = 5 is white and i = 9 is gray.
            for (int i = 0; i < j; i++) {
                if (i < 4) {
                    textColors.put(
                            viewIds[i],
                            resources.getString(MainActivity.getElementID(
                                    "xct_lthj_skin_color_font_listView_white",
                                    "color")));
                } else if (i < 8) {
                    textColors.put(
                            viewIds[i],
                            resources.getString(MainActivity.getElementID(
                                    "xct_lthj_skin_color_font_listView_white",
                                    "color")));
                } else {
                    textColors.put(
                            viewIds[i],
                            resources.getString(MainActivity.getElementID(
                                    "xct_lthj_skin_color_font_listView_gray",
                                    "color")));
                }
            }
            // Runs after the loop, so the transfer-state view at index 1 ends up green rather than
            // white.
            textColors.put(viewIds[1], resources.getString(MainActivity
                    .getElementID("xct_lthj_color_font_green", "color")));
            // Background map keys are view ids. The values are colour strings, except for the item
            // background, which is a drawable.
            backgrounds.put(
                    MainActivity.getElementID("xct_lthj_listView_topBack", "id"),
                    resources.getString(MainActivity.getElementID(
                            "xct_lthj_skin_color_lview_item_title_black", "color")));
            backgrounds.put(MainActivity.getElementID("xct_lthj_listView_item_back", "id"),
                    resources.getDrawable(MainActivity.getElementID("xct_lthj_skin_draw_lview_bg", "drawable")));
            backgrounds.put(MainActivity.getElementID("xct_lthj_page_query_mainframe_line_up", "id"),
                    resources.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
            backgrounds.put(MainActivity.getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
                    resources.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
            backgrounds.put(MainActivity.getElementID("xct_lthj_line", "id"),
                    resources.getString(MainActivity.getElementID("xct_lthj_skin_color_lineColor2", "color")));
            backgrounds.put(MainActivity.getElementID("xct_lthj_line2", "id"),
                    resources.getString(MainActivity.getElementID("xct_lthj_skin_color_linewhite", "color")));
            // A new adapter is built on every response, so each refresh replaces the whole list
            // instead of appending to it.
            LthjSimpleAdapter myAdapter = new LthjSimpleAdapter(this, vecData,
                    getElementID("xct_lthj_transferinfo_items", "layout"), showItemKeys, viewIds);
            myAdapter.getTracker().setTextColors(textColors);
            myAdapter.getTracker().setBackgrounds(backgrounds);
            listView.setAdapter(myAdapter);
        }
    }

    @Override
    public void updateUI(Context context) {
        // The title gets the skin drawable and the info area gets the skin background colour, both
        // resolved from the passed context.
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
        setElementSkin(context, transferInfoLayout, "xct_lthj_skin_color_background", "color", 0);
    }
}

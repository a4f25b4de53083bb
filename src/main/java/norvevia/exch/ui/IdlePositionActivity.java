/*
 * Shows the user's idle fund positions in a pull-to-refresh list and lets them open a deposit or
 * get-out screen for one row. A refresh comes from onResume, the title's right button or a
 * pull-down, and goes through refreshHandler to queryIdlePositions, which sends a
 * CmdIdlePositionQuery built from every fundCode in the session's product list. The reply arrives
 * in responseExchCallBack, which swaps in the new rows and keys and rebuilds the adapter; failures
 * arrive in errorExchCallBack. A row tap stores its index in selectedPosition, which the two popup
 * button listeners later use to read that row from showList.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.ExchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdIdlePositionQuery;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class IdlePositionActivity extends MainActivity implements View.OnClickListener, ExchCallback {
    private MTTitleRLayout titleLayout;

    private Button refreshButton;

    /**
     * Set in onCreate and used as the context for intents, the adapter and DialogTool, and as the
     * refresh button's click listener.
     */
    static IdlePositionActivity instance;

    private LinearLayout tabLayout1, tabLayout2;

    private Context skinContext;

    private Resources skinResources;

    PullDownView pullDownView;

    private ListView listView;

    DialogTool dialogTool;

    /**
     * Rows of the list, each a Map read through itemKeys; replaced only when a query returns at
     * least one row.
     */
    List showList = new ArrayList();

    /**
     * Row keys from the last non-empty reply, matched by position to itemViewIds in the adapter;
     * the popup listeners read index 0 as the stock name and index 1 as the stock code.
     */
    String[] itemKeys;

    /**
     * Index into showList of the last tapped row, set before the popup is shown and read when one
     * of its buttons is pressed.
     */
    int selectedPosition;

    /**
     * Ten item view ids resolved when the activity object is built; applySkinColors gives the
     * first six the white font colour and the last four the gray one.
     */
    private int[] itemViewIds = new int[] {
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname", "id"),
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode", "id"),
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney", "id"),
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney", "id"),
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount", "id"),
            getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount", "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key", "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key", "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount_key",
                    "id") };

    // Any message re-runs the idle position query
    Handler refreshHandler = new Handler() {

        // The message's what value is not read, so the 100 sent by every caller only triggers a
        // new query.
        public void handleMessage(Message msg) {
            queryIdlePositions(pullDownView);
        }

    };

    View.OnClickListener depositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialogTool.dismissPopup();
            final Intent intent = new Intent(instance, IdleDepositActivity.class);
            final Bundle bundle = new Bundle();
            // The tapped row's code and name are passed to the next screen inside a nested Bundle
            // under "stockInfo".
            bundle.putString("stkCode", (String) ((Map) showList.get(selectedPosition)).get(itemKeys[1]));
            bundle.putString("stkName", (String) ((Map) showList.get(selectedPosition)).get(itemKeys[0]));
            intent.putExtra("stockInfo", bundle);
            startActivity(intent);
        }
    };
    /**
     * Same as depositClickListener but opens IdleGetoutActivity with the same "stockInfo" bundle.
     */
    View.OnClickListener getoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialogTool.dismissPopup();
            final Intent intent = new Intent(instance, IdleGetoutActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("stkCode", (String) ((Map) showList.get(selectedPosition)).get(itemKeys[1]));
            bundle.putString("stkName", (String) ((Map) showList.get(selectedPosition)).get(itemKeys[0]));
            intent.putExtra("stockInfo", bundle);
            startActivity(intent);
        }
    };

    /**
     * Applies the skin's font colours, backgrounds and line colours to the adapter's item views.
     * The first blackIndex views get the white font colour, the rest the gray one.
     */
    private void applySkinColors(LthjSimpleAdapter mSimpleAdapter, int length,
            int blackIndex, int[] lviewText) {
        // With length 10 and blackIndex 6, as setupListAdapter passes, views 0 to 5 map to the
        // white colour string and views 6 to 9 to the gray one.
        Map fontColor = new HashMap();
        Map skinMap = new HashMap();
        for (int i = 0; i < length; i++) {
            if (i < blackIndex)
                fontColor.put(
                        lviewText[i],
                        this.skinResources.getString(getElementID(
                                "xct_lthj_skin_color_font_listView_white", "color", true)));
            else
                fontColor.put(
                        lviewText[i],
                        this.skinResources.getString(getElementID(
                                "xct_lthj_skin_color_font_listView_gray", "color", true)));
        }
        // skinMap maps view ids to either a colour string or a Drawable; both pairs of lines use
        // lineColor2 for the upper line and linewhite for the lower one.
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"),
                this.skinResources.getString(getElementID(
                        "xct_lthj_skin_color_lview_item_title_black", "color", true)));
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"),
                this.skinResources.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg",
                        "drawable", true)));
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_line_up", "id"),
                this.skinResources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color",
                        true)));
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
                this.skinResources.getString(getElementID("xct_lthj_skin_color_linewhite", "color",
                        true)));
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_line_up2", "id"),
                this.skinResources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color",
                        true)));
        skinMap.put(
                getElementID("xct_lthj_page_query_mainframe_line_down2", "id"),
                this.skinResources.getString(getElementID("xct_lthj_skin_color_linewhite", "color",
                        true)));
        mSimpleAdapter.getTracker().setTextColors(fontColor);
        mSimpleAdapter.getTracker().setBackgrounds(skinMap);

    }

    /**
     * Builds a new command on each call, so repeated refreshes never share state through the
     * command object.
     */
    final void queryIdlePositions(PullDownView pullDownView) {
        final CmdIdlePositionQuery cmd = new CmdIdlePositionQuery();
        final List stkCodesList = new ArrayList();
        for (int i = 0, dataSize = TradeSession.getInstance().productList.size(); i < dataSize; i++) {
            stkCodesList.add(((Map) TradeSession.getInstance().productList.get(i)).get("fundCode"));
        }

        // With an empty product list, StkCodes is an empty list and the query is still sent.
        cmd.StkCodes = stkCodesList;

        // The session prepares the command before it is handed to ExchRequester, which reports
        // back to this activity through the ExchCallback methods.
        TradeSession.getInstance().prepareCmd(cmd);

        ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, true, pullDownView);
    }

    private void initViews() {

        this.titleLayout = (MTTitleRLayout) this.findViewById(getElementID("xct_lthj_mt_id_title_rlayout",
                "id"));

        this.titleLayout.setMainTitleText("持仓");
        this.titleLayout.setRightButtonVisibility(View.VISIBLE);
        this.refreshButton = this.titleLayout.getRightButton();
        // Relies on onCreate having set instance before calling initViews.
        this.refreshButton.setOnClickListener(instance);
        this.tabLayout1 = (LinearLayout) this.findViewById(getElementID("xct_lthj_mt_linearLayoutTab1",
                "id"));
        this.tabLayout2 = (LinearLayout) this.findViewById(getElementID("xct_lthj_mt_linearLayoutTab2",
                "id"));
        pullDownView = (PullDownView) this.findViewById(getElementID("xct_lthj_MyListView", "id"));
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                // Pull-down refreshes use the same path as the title button and onResume.
                refreshHandler.sendEmptyMessage(100);

            }

            @Override
            public void onMore() {
            }
        });
        pullDownView.setLoadMoreState(false, 1, skinContext.getResources());
        listView = pullDownView.getListView();
        this.tabLayout2.setVisibility(View.VISIBLE);

    }

    private void setupListAdapter() {
        // A new adapter is built on every non-empty reply rather than updating the old one.
        LthjSimpleAdapter mSimpleAdapter = new LthjSimpleAdapter(instance, showList,
                getElementID("xct_lthj_idle_position_items", "layout"), itemKeys, itemViewIds, null);
        applySkinColors(mSimpleAdapter, itemViewIds.length, 6, itemViewIds);

        listView.setAdapter(mSimpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pull offset of 10 or more means the list is being dragged, so the tap is
                // ignored and no popup opens.
                if (pullDownView.getPullOffset() < 10) {
                    selectedPosition = position;
                    // The labels are left then right, the listeners right then left, so the
                    // left 存入 button opens the deposit activity and the right 取出 button the
                    // get-out activity.
                    dialogTool.showOnlyButtonPopup("存入", "取出",
                            getoutClickListener, depositClickListener);
                }
            }
        });
    }

    @Override
    public void errorExchCallBack(String errorMessage, ExchCmd cmd) {
        try {
            // A message containing "408" is shown in a message popup; any other message is shown
            // as the list's no-data hint instead.
            if (!errorMessage.contains("408"))
                pullDownView.showNoData(instance, errorMessage);
            if (errorMessage.contains("408")) {
                dialogTool.showMessage(this, errorMessage, (PopupWindow.OnDismissListener) null);
            } else if (errorMessage.contains("服务器正忙，请稍后尝试。[400]")) {
            }
        } catch (Exception e) {
            // Any exception here is printed and logged, not rethrown.
            e.printStackTrace();
            TradeLog.log("---IdlePositionActivity-errorExchCallBack-e=" + e);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the title's refresh button is handled; other views sent here do nothing.
        if (view == this.refreshButton)
            this.refreshHandler.sendEmptyMessage(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getElementID("xct_lthj_listview_portrait", "layout"));
        // Must come before initViews, which registers instance as the refresh button's listener.
        instance = this;

        // The skin context and resources must be ready before initViews, which passes
        // skinContext's resources to setLoadMoreState.
        this.skinContext = SkinManagerObservable.getInstance().getBaseContext();
        this.skinResources = this.skinContext.getResources();
        this.dialogTool = new DialogTool(instance);

        initViews();
        // Applies the current skin once the title and tab views have been found by initViews.
        this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());

    }

    @Override
    protected void onResume() {

        // onCreate sends no query, so the first load happens here, and every return to this screen
        // reloads the positions.
        this.refreshHandler.sendEmptyMessage(100);

        super.onResume();
    }

    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        try {
            if ((cmd instanceof CmdIdlePositionQuery)) {
                // A null adapter means no rows have been shown yet, so the footer is checked
                // instead of ending a refresh.
                if (listView.getAdapter() != null) {
                    pullDownView.finishRefresh();
                } else {
                    pullDownView.requestFooterCheck();
                }

                final CmdIdlePositionQuery idlePositionQuery = (CmdIdlePositionQuery) cmd;
                final List newList = idlePositionQuery.mShowList;
                // On an empty result only a hint is shown; the old adapter, showList and itemKeys
                // stay in place and keep showing the earlier rows.
                if (newList.size() == 0) {
                    pullDownView.showNoData(instance, "无可用基金");
                } else {
                    // The reply's rows and keys are adopted together so the new adapter maps keys
                    // to views consistently.
                    showList = newList;
                    itemKeys = idlePositionQuery.mShowItemKey;
                    setupListAdapter();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateUI(Context context) {
        // Reapplies the skin's title background and the first tab's background from the given
        // context.
        setElementSkin(context, this.titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
        setElementSkin(context, this.tabLayout1, "xct_lthj_color_whitebackground", "color", 0);
    }
}

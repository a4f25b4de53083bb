/*
 * Shows three swipeable pages of trade data, one each for revocable orders, entrusts and
 * knockdowns, picked either by radio tabs or by swiping the ViewPager, with both paths kept in
 * step through currentTab. Each page builds a command, lets TradeSession prepare it and sends it
 * through ExchRequester with this activity as the callback. responseExchCallBack stores the
 * reply's lists in that page's fields and rebuilds its adapter, while errorExchCallBack reports on
 * the page named by currentTab. Entrust and knockdown pages choose a today or a history command
 * from beginDate and endDate, which a filter screen started for a result can change. onResume
 * marks every page as needing a load, and the next check of a tab spends its flag on one request.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdCanRevoke;
import norvevia.exch.protocol.CmdOneRevoke;
import norvevia.exch.protocol.CmdQueryHistoryEntrust;
import norvevia.exch.protocol.CmdQueryHistoryKnockdown;
import norvevia.exch.protocol.CmdQueryTodayEntrust;
import norvevia.exch.protocol.CmdQueryTodayKnockdown;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

public class MT_QueryActiv extends MainActivity implements
        View.OnClickListener, ExchCallback
{

    /**
     * Static handle to the running activity, assigned in onCreate before initTitleBar runs,
     * because that method registers it as the click listener; it is also the Context used for
     * adapters, popups and dialogs.
     */
    public static MT_QueryActiv instance;
    /**
     * Comes from the skin manager's base context rather than this activity, so list colors and
     * drawables follow the current skin.
     */
    Resources resources;
    Context context;
    /**
     * Shows every popup, toast and message on this screen, including the revoke confirmation and
     * the row detail popups.
     */
    public DialogTool dialogTool;

    private MTTitleRLayout titleLayout;
    ImageView revokeImage;
    /**
     * Filter button; onClick starts the filter screen with it, and it is hidden while the revoke
     * tab is selected.
     */
    Button actionButton; // 筛选按钮
    LinearLayout dateLayout;
    /**
     * Shared prompt line for the entrust and knockdown tabs; each tab rewrites it from its own
     * saved prompt when selected.
     */
    TextView promptText; // 文字说明，包括时间
    ViewPager viewPager;
    private RadioGroup tabGroup;
    RadioButton tabRevoke;
    RadioButton tabEntrust;
    RadioButton tabKnockdown;
    /**
     * 0 = revoke, 1 = entrust, 2 = knockdown, matching the pager index; it decides error routing,
     * the filter request code and which page setOnResume reloads.
     */
    int currentTab = 0;

    // 撤单页面
    private View revokePageView;
    /**
     * Pull view on the revoke page; pulling it down calls requestDataRevoke, and its pull offset
     * gates row clicks.
     */
    PullDownView revokePullView;
    private ListView revokeListView;
    /**
     * Rows shown in the revoke list, taken from CmdCanRevoke.m_vecData; the eleven revokeColumnIds
     * pair the first seven value views with four label views.
     */
    private List revokeDataList;
    /**
     * 撤单列表时列ID
     */
    private int[] revokeColumnIds =
    {
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction", "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction_key",
                    "id") };
    /**
     * Filled by a revoke row click and read by confirmClick, so the confirm button revokes the row
     * that opened the popup.
     */
    String selectedEntrustNo;
    String selectedStockCode = "";
    /**
     * Holds the reply's m_vecEntRS; a row's position indexes this list to build the confirmation
     * popup, so it must stay parallel to revokeDataList from the same reply.
     */
    List revokeEntrustList;

    // 委托页面
    private View entrustPageView;
    PullDownView entrustPullView;
    private ListView entrustListView;
    private List entrustList;
    /**
     * 委托列表时列ID
     */
    private int[] entrustColumnIds =
    { getElementID(
            "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname",
            "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction", "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction_key",
                    "id") };
    /**
     * Kept between tab switches so returning to the entrust tab restores the last count message
     * set by a reply or an error.
     */
    String entrustPrompt = "";
    /**
     * Per-row detail maps, indexed by list position when an entrust row is clicked.
     */
    List entrustDetailList;
    /**
     * Per-row maps whose DirType field picks the state column color in showEntrustList.
     */
    private List entrustStateList;
    /**
     * Key order for the entrust detail popup, taken from the reply's queryItemKey.
     */
    String[] entrustItemKeys;

    // 成交页面
    private View knockdownPageView;
    PullDownView knockdownPullView;
    private ListView knockdownListView;
    private List knockdownList;
    /**
     * 当日成交时列ID
     */
    private int[] knockdownColumnIds =
    { getElementID(
            "xct_lthj_id_query_queryknockdown_lview_item_tview_stockname", "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_stockcode",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_direction",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate_key",
                    "id") };
    /**
     * 历史成交时列ID
     */
    private int[] knockdownArrowColumnIds =
    { getElementID(
            "xct_lthj_id_query_queryknockdown_lview_item_tview_stockname", "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_stockcode",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_direction",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_direction_arrow",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount_key",
                    "id"),
            getElementID(
                    "xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate_key",
                    "id") };
    /**
     * Same role as entrustPrompt, for the knockdown tab.
     */
    String knockdownPrompt = "";
    /**
     * Per-row detail maps shown when a knockdown row is clicked, indexed by position.
     */
    List knockdownDetailList;
    /**
     * Per-row maps whose DirType field colors the direction column in showKnockdownList.
     */
    private List knockdownDealList;
    String[] knockdownItemKeys;

    /**
     * Sent to the filter screen and overwritten by its result; the date strings are only sent
     * along while the mode is "MyDefinition".
     */
    private String dateType = "MyDefinition"; // 日期筛选的模式
    /**
     * Kept in yyyy-MM-dd form; both request methods insist on 10 characters and strip the hyphens
     * to get yyyyMMdd.
     */
    private String beginDate; // 开始日期
    private String endDate; // 结束日期
    private String datePattern = "yyyy-MM-dd";

    // 切换标签页
    public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener()
    {
        // Unchecking the other two tabs fires this listener again with isChecked false, which it
        // ignores, so setChecked(false) below does not recurse into another branch.
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked)
        {
            if (isChecked)
            {
                // The tab just checked takes the selected color, and each branch resets the other
                // two to the plain tab color.
                MainActivity.setElementSkin(context, buttonView,
                        "xct_lthj_skin_color_font_tabSelect", "color", 1);
                if (buttonView.getId() == MainActivity.getElementID(
                        "xct_lthj_radio_button0", "id"))
                {
                    MainActivity.setElementSkin(context, tabEntrust,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    MainActivity.setElementSkin(context, tabKnockdown,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    tabEntrust.setChecked(false);
                    tabKnockdown.setChecked(false);
                    // Moving the pager also fires onPageSelected, which checks this same tab
                    // again; since it is already checked, no second change event follows.
                    viewPager.setCurrentItem(0);
                    currentTab = 0;

                    // The revoke page uses the refresh icon instead of the filter button, and
                    // hides the date row with INVISIBLE so the layout keeps its space.
                    actionButton.setVisibility(View.GONE);
                    revokeImage.setVisibility(View.VISIBLE);

                    dateLayout.setVisibility(View.INVISIBLE);
                    promptText.setVisibility(View.INVISIBLE);

                    // The flag is set in onResume, so each tab loads once per resume on its first
                    // selection, and later selections reuse the shown data.
                    if (revokeNeedsLoad)
                    {
                        requestDataRevoke(revokePullView);
                        revokeNeedsLoad = false;
                    }

                }
                else if (buttonView.getId() == MainActivity.getElementID(
                        "xct_lthj_radio_button1", "id"))
                {
                    MainActivity.setElementSkin(context, tabRevoke,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    MainActivity.setElementSkin(context, tabKnockdown,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    tabRevoke.setChecked(false);
                    tabKnockdown.setChecked(false);
                    viewPager.setCurrentItem(1);
                    currentTab = 1;

                    actionButton.setVisibility(View.VISIBLE);
                    revokeImage.setVisibility(View.GONE);

                    dateLayout.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.VISIBLE);

                    // Restores the prompt this tab last produced, since the prompt view is shared
                    // with the knockdown tab.
                    updatePrompt(entrustPrompt);

                    if (entrustNeedsLoad)
                    {
                        requestEntrustData(entrustPullView);
                        entrustNeedsLoad = false;
                    }
                }
                else if (buttonView.getId() == MainActivity.getElementID(
                        "xct_lthj_radio_button2", "id"))
                {
                    MainActivity.setElementSkin(context, tabRevoke,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    MainActivity.setElementSkin(context, tabEntrust,
                            "xct_lthj_skin_color_font_tab", "color", 1);
                    tabRevoke.setChecked(false);
                    tabEntrust.setChecked(false);
                    viewPager.setCurrentItem(2);
                    currentTab = 2;

                    actionButton.setVisibility(View.VISIBLE);
                    revokeImage.setVisibility(View.GONE);

                    dateLayout.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.VISIBLE);

                    // Shows the knockdown tab's saved prompt in the shared prompt view.
                    updatePrompt(knockdownPrompt);

                    if (knockdownNeedsLoad)
                    {
                        requestKnockdownData(knockdownPullView);
                        knockdownNeedsLoad = false;
                    }

                }
            }
        }
    };

    /** 初始化标题 */
    private void initTitleBar()
    {

        // Both title controls route to onClick, which tells them apart by comparing the clicked
        // view with revokeImage and actionButton.
        titleLayout.setMainTitleText("查询");
        revokeImage = titleLayout.getRefreshIcon();
        revokeImage.setOnClickListener(instance);
        actionButton = titleLayout.getRightButton();
        actionButton.setOnClickListener(instance);
        actionButton.setText("筛选");

    }

    private void initRevokeView(View revokeView)
    {
        // The pull view is found inside this page's own inflated view, since all three pages use
        // the same layout and the same id.
        revokePullView = (PullDownView) revokeView
                .findViewById(getElementID("xct_lthj_MyListView", "id"));
        revokePullView.setOnPullDownListener(new PullDownView.OnPullDownListener()
        {
            public void onRefresh()
            {
                requestDataRevoke(revokePullView);
            }

            public void onMore()
            {
            }
        });

        // Load-more is turned off and onMore is empty, so only pull-down refresh reloads this
        // page.
        revokePullView.setLoadMoreState(false, 1, context.getResources());
        revokeListView = revokePullView.getListView();
    }

    /**
     * 设置列表皮肤
     * 
     * @param lAdapter
     * @param len
     *            列数
     * @param id
     *            前id列使用白色字体，其余列使用灰色字体
     * @param columnIds
     *            列ID
     */

    private void applyRowSkin(LthjSimpleAdapter lAdapter, int len, int id,
            int[] columnIds)
    {
        // Values up to len are colored by position: index below id gets the white list color, the
        // rest gray. For the entrust list (15 ids, id 9) the nine value views are white and the
        // six label views gray; for the history knockdown ids (12 ids, id 7) the arrow view at
        // index 7 falls into the gray group.
        Map indexToColors = new HashMap();
        Map indexToInts = new HashMap();
        /** 设置每列的字体颜色 */
        for (int i = 0; i < len; i++)
        {
            if (i < id)
            {
                indexToColors
                        .put(columnIds[i], resources
                                .getColor(getElementID(
                                        "xct_lthj_skin_color_font_listView_white",
                                        "color")));
            }
            else
            {
                indexToColors
                        .put(columnIds[i], resources
                                .getColor(getElementID(
                                        "xct_lthj_skin_color_font_listView_gray",
                                        "color")));
            }
        }

        // Despite its name, this map holds color strings read with getString and one Drawable,
        // keyed by view id, and goes to setBackgrounds for the row title, row background and the
        // four divider lines.
        indexToInts
                .put(
                        getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"),
                        resources.getString(getElementID(
                                "xct_lthj_skin_color_lview_item_title_black",
                                "color")));
        indexToInts.put(getElementID(
                "xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"),
                resources.getDrawable(getElementID(
                        "xct_lthj_skin_draw_lview_bg", "drawable")));
        indexToInts.put(getElementID(
                "xct_lthj_page_query_mainframe_line_up", "id"), resources
                .getString(getElementID("xct_lthj_skin_color_lineColor2",
                        "color")));
        indexToInts
                .put(getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
                        resources.getString(getElementID(
                                "xct_lthj_skin_color_linewhite", "color")));
        indexToInts.put(getElementID(
                "xct_lthj_page_query_mainframe_line_up2", "id"), resources
                .getString(getElementID("xct_lthj_skin_color_lineColor2",
                        "color")));
        indexToInts
                .put(getElementID("xct_lthj_page_query_mainframe_line_down2", "id"),
                        resources.getString(getElementID(
                                "xct_lthj_skin_color_linewhite", "color")));

        // Column colors here are per column; row-specific colors are layered on afterwards by the
        // callers through setRowTextColors.
        lAdapter.getTracker().setTextColors(indexToColors);
        lAdapter.getTracker().setBackgrounds(indexToInts);
    }

    private void requestHistoryEntrust(PullDownView pullView)
    {
        try
        {
            CmdQueryHistoryEntrust cmd = new CmdQueryHistoryEntrust();

            // The command wants dates without separators, so yyyy-MM-dd becomes yyyyMMdd.
            cmd.m_strBegDate = beginDate.replaceAll("-", "");
            cmd.m_strEndDate = endDate.replaceAll("-", "");
            // The session fills in its session fields before sending, so this must come after the
            // dates are set and before the request.
            TradeSession.getInstance()
                    .prepareCmd(cmd);
            // A pull view is passed on when the request came from that view's refresh; the filter
            // result and tab switches pass one too, while other callers may pass null.
            if (pullView == null)
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true);
            }
            else
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true, pullView);
            }
        }
        catch (Exception e)
        {
            // Failures are only logged; the page keeps its previous rows and prompt.
            TradeLog.log("---QueryHistory-e="
                    + e);
        }
    }

    /**
     * 显示撤单数据
     * 
     * @param ids
     */
    private void showRevokeList(String[] ids)
    {
        // Binds revokeDataList through the given keys to revokeColumnIds, so ids must list keys in
        // the same order as those column views.
        LthjSimpleAdapter simpleAdapter = null;
        simpleAdapter = new LthjSimpleAdapter(instance, revokeDataList,
                getElementID("xct_lthj_mt_query_revoke_items", "layout"), ids,
                revokeColumnIds, null);

        // The first seven revoke column views hold values and are colored white, the remaining
        // four label views gray.
        applyRowSkin(simpleAdapter, revokeColumnIds.length, 7,
                revokeColumnIds);

        revokeListView.setAdapter(simpleAdapter);
        revokeListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView parent, View view,
                            final int position, long id)
                    {
                        // Clicks arrive even while the list is being dragged; only taps with a
                        // pull offset under 10 open the confirmation popup.
                        if (revokePullView.getPullOffset() < 10)
                        {
                            String str[] =
                            { "名称代码", "买卖标示", "委托价格", "委托数量" };

                            // The popup reads from revokeEntrustList, not the displayed list, so
                            // its row at position must describe the same order as the displayed
                            // row.
                            HashMap map = (HashMap) revokeEntrustList
                                    .get(position);
                            HashMap revokeMap = new HashMap();
                            revokeMap.put(str[0], map.get("StkName")
                                    + "  " + map.get("StkCode"));
                            revokeMap.put(str[1], map.get("EntDir"));
                            revokeMap.put(str[2], map.get("EntPrice"));
                            revokeMap.put(str[3], map.get("EntAmt"));
                            // Saved in fields because the confirm button's listener runs later and
                            // reaches them through confirmClick.
                            selectedEntrustNo = (String) map.get("EntNo");
                            selectedStockCode = (String) map.get("StkCode");
                            // Also records the stock code on the shared session.
                            TradeSession.getInstance().currentStockCode = (String) map.get("StkCode");

                            dialogTool.showListPopup(
                                    "取消",
                                    "撤单",
                                    "撤单信息确认",
                                    revokeMap,
                                    str,
                                    false,
                                    true,
                                    true,
                                    null,
                                    new View.OnClickListener()
                                    {
                                        public void onClick(View v)
                                        {
                                            // The popup is closed before the revoke request so the
                                            // progress dialog is not covered.
                                            dialogTool.dismissPopup();
                                            confirmClick();
                                        }
                                    },
                                    null);
                        }
                    }
                });
    }

    /**
     * 显示历史成交或者当日成交数据, 并设置样式
     * 
     * @param showItem
     * @param flag
     */
    private void showKnockdownList(String[] showItem, final int[] flag)
    {
        // Unlike the other two list builders, this one passes the column ids as the only id array,
        // so the same flag array drives both binding and coloring.
        LthjSimpleAdapter simpleAdapter = new LthjSimpleAdapter(
                instance,
                knockdownList,
                getElementID(
                        "xct_lthj_mt_query_knockdown_item", "layout"),
                showItem, flag);

        // Seven value columns are white in both knockdown id sets; in the history set this leaves
        // the arrow view gray.
        this.applyRowSkin(simpleAdapter, flag.length, 7, flag);

        List knockdownListcolors = new ArrayList();
        // One color map per entry in knockdownDealList: DirType "B" (any case) makes the direction
        // text red, "S" green, and anything else gray, so this list must be as long and in the
        // same order as knockdownList.
        int dealLen = knockdownDealList.size();
        for (int i = 0; i < dealLen; i++)
        {
            Map knockdownListcolorsi = new HashMap();
            if ("B".equalsIgnoreCase((String) ((HashMap) knockdownDealList.get(i)).get("DirType")))
            {
                knockdownListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_color_font_red",
                                                "color")));
            }
            else if ("S".equalsIgnoreCase((String) ((HashMap) knockdownDealList.get(i)).get("DirType")))
            {
                knockdownListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_color_font_green",
                                                "color")));
            }
            else
            {
                knockdownListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_skin_color_font_listView_gray",
                                                "color")));
            }
            knockdownListcolors.add(knockdownListcolorsi);
        }
        // Row colors are applied after the column colors set by applyRowSkin, so the direction
        // view's per-row color sits on top of its column color.
        simpleAdapter.getTracker().setRowTextColors(knockdownListcolors);
        knockdownListView.setAdapter(simpleAdapter);
        knockdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Same pull-offset guard as the revoke list; a tap opens a read-only detail popup
                // built from knockdownDetailList and knockdownItemKeys.
                if (knockdownPullView.getPullOffset() < 10)
                {
                    HashMap knockdownDetailmap = (HashMap) knockdownDetailList
                            .get(position);
                    dialogTool
                            .showListPopup(
                                    "",
                                    "",
                                    "成交查询",
                                    knockdownDetailmap,
                                    knockdownItemKeys,
                                    true,
                                    false,
                                    true,
                                    null,
                                    null, null);
                }
            }
        });
    }

    private void initEntrustView(View entrustView)
    {
        // Starts with a zero count so the prompt has text before any reply or error arrives.
        entrustPrompt = "今日共0条委托记录";
        updatePrompt(entrustPrompt);
        // Looked up in this page's own view, since each page inflates the same layout.
        entrustPullView = (PullDownView) entrustView
                .findViewById(getElementID("xct_lthj_MyListView", "id"));
        entrustPullView.setOnPullDownListener(new PullDownView.OnPullDownListener()
        {
            public void onRefresh()
            {
                requestEntrustData(entrustPullView);
            }

            public void onMore()
            {
            }
        });

        // Only pull-down refresh is wired; load-more stays off.
        entrustPullView.setLoadMoreState(false, 1, context.getResources());
        entrustListView = entrustPullView.getListView();
    }

    /**
     * The today command takes no dates; the session fills in the rest.
     */
    private void requestTodayEntrust(PullDownView pullView)
    {
        try
        {
            CmdQueryTodayEntrust cmd = new CmdQueryTodayEntrust();

            TradeSession.getInstance()
                    .prepareCmd(cmd);
            if (pullView == null)
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true);
            }
            else
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true, pullView);
            }
        }
        catch (Exception e)
        {
            // Failures are logged and printed; nothing is shown to the user and the page keeps its
            // old content.
            TradeLog.log("---requestTodayData-e="
                    + e);
            e.printStackTrace();
        }
    }

    /**
     * 显示委托数据
     * 
     * @param items
     */
    private void showEntrustList(String[] items)
    {
        // Binds entrustList to the fifteen entrustColumnIds in the order of the reply's
        // ShowItemKey.
        LthjSimpleAdapter simpleAdapter = null;
        simpleAdapter = new LthjSimpleAdapter(instance, entrustList,
                getElementID("xct_lthj_mt_query_entrust_items", "layout"),
                items, entrustColumnIds, null);
        // Nine value views, from the stock name through direction, are white; the six label views
        // are gray.
        applyRowSkin(simpleAdapter, entrustColumnIds.length, 9,
                entrustColumnIds);
        List entrustListcolors = new ArrayList();
        // The state column, not the direction column, is colored by DirType: "B" red, "S" green,
        // anything else gray; entrustStateList must be parallel to entrustList.
        int dealLen = entrustStateList.size();
        for (int i = 0; i < dealLen; i++)
        {
            Map entrustListcolorsi = new HashMap();
            if ("B".equalsIgnoreCase((String) ((HashMap) entrustStateList.get(i)).get("DirType")))
            {
                entrustListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_color_font_red",
                                                "color")));
            }
            else if ("S".equalsIgnoreCase((String) ((HashMap) entrustStateList.get(i)).get("DirType")))
            {
                entrustListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_color_font_green",
                                                "color")));
            }
            else
            {
                entrustListcolorsi
                        .put(
                                getElementID(
                                        "xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),
                                resources
                                        .getColor(getElementID(
                                                "xct_lthj_skin_color_font_listView_gray",
                                                "color")));
            }
            entrustListcolors.add(entrustListcolorsi);
        }
        simpleAdapter.getTracker().setRowTextColors(entrustListcolors);
        entrustListView.setAdapter(simpleAdapter);
        entrustListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Taps while the list is pulled by 10 or more are ignored.
                if (entrustPullView.getPullOffset() < 10)
                {
                    // Position indexes the detail list from the same reply, shown with
                    // entrustItemKeys.
                    HashMap map = (HashMap) entrustDetailList.get(position);
                    dialogTool.showListPopup("", "", "委托查询", map,
                            entrustItemKeys, true,
                            false, true, null, null, null);
                }
            }
        });
    }

    private void initKnockdownView(View knockdownView)
    {
        // Starts with a zero count message until a reply or error replaces it.
        knockdownPrompt = "今日共0条成交记录";
        updatePrompt(knockdownPrompt);
        knockdownPullView = (PullDownView) knockdownView
                .findViewById(getElementID("xct_lthj_MyListView", "id"));
        knockdownPullView.setOnPullDownListener(new PullDownView.OnPullDownListener()
        {
            public void onRefresh()
            {
                requestKnockdownData(knockdownPullView);
            }

            public void onMore()
            {
            }
        });
        // Load-more stays off; only pull-down refresh reloads the knockdown page.
        knockdownPullView.setLoadMoreState(false, 1, context.getResources());
        knockdownListView = knockdownPullView.getListView();
    }

    private void requestHistoryKnockdown(PullDownView pullView)
    {
        try
        {
            // Built like the history entrust request: hyphens are stripped from both dates before
            // the session prepares the command.
            CmdQueryHistoryKnockdown cmd = new CmdQueryHistoryKnockdown();
            cmd.m_strBegDate = beginDate.replaceAll("-", "");
            cmd.m_strEndDate = endDate.replaceAll("-", "");
            TradeSession.getInstance()
                    .prepareCmd(cmd);
            if (pullView == null)
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true);
            }
            else
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true, pullView);
            }
        }
        catch (Exception e)
        {
            // Errors are only logged; the list and prompt stay as they were.
            TradeLog.log("---QueryHistoryForm-requestHistoryData-e="
                    + e);
        }
    }

    private void requestTodayKnockdown(PullDownView pullView)
    {
        try
        {
            // Takes no dates; chosen by requestKnockdownData when the begin date is today.
            CmdQueryTodayKnockdown cmd = new CmdQueryTodayKnockdown();
            TradeSession.getInstance()
                    .prepareCmd(cmd);
            if (pullView == null)
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true);
            }
            else
            {
                ExchRequester.request(this, cmd, this,
                        ShowProgressDialog.AT_START, true, pullView);
            }
        }
        catch (Exception e)
        {
            TradeLog.log("---QueryForm-requestTodayData-e="
                    + e);
            e.printStackTrace();
        }
    }

    /**
     * 撤销委托请求
     */
    protected void revokeEntrust(String stockCode, String entrustNo)
    {

        try
        {
            // The account lookup runs before prepareCmd, so any account index it selects is
            // already on the session when the command is prepared.
            CmdOneRevoke d1 = new CmdOneRevoke();
            d1.m_entNo = entrustNo;
            codeTextLostFocus(stockCode);
            TradeSession.getInstance()
                    .prepareCmd(d1);
            // The reply comes back to responseExchCallBack as a CmdOneRevoke, which reports the
            // result and reloads the revoke list.
            ExchRequester.request(this, d1, this,
                    ShowProgressDialog.AT_START, true);

        }
        catch (Exception e)
        {
            // A failure here only prints and logs; no request is sent and no message is shown.
            e.printStackTrace();
            TradeLog.log("e=" + e.toString());
        }

    }

    /**
     * Replaces the revoke list's adapter with one over an empty list and no columns, which clears
     * the page; it runs from errorExchCallBack when the session asks for it.
     */
    public void clear()
    {
        List list = new ArrayList();
        if (revokeListView != null)
        {
            String cols[] = {};

            SimpleAdapter listItemAdapter = new SimpleAdapter(instance, list,
                    getElementID(
                            "xct_lthj_entrust_items", "layout"), cols,
                    new int[]
                    {});

            revokeListView
                    .setAdapter(listItemAdapter);
        }

    }

    /**
     * Account map found for the last stock code passed to codeTextLostFocus; its "AccountNum"
     * string supplies the exchange type byte.
     */
    private Map accountInfo;
    private int selectedAccountIndex = 0;

    // 焦点丢失获取账户信息
    public void codeTextLostFocus(String zqdm)
    {
        // Null codes change nothing. Otherwise the index resets to 0, and only codes of six or
        // more characters go on to pick an account.
        if (zqdm != null)
        {
            try
            {
                selectedAccountIndex = 0;
                byte exchangeType = 0;
                if (zqdm.length() >= 6)
                {
                    // When no account matches, accountInfo is null and exchangeType stays 0 for
                    // the index search below.
                    accountInfo = TradeSession
                            .getInstance()
                            .getAccountByCode(zqdm);
                    if (accountInfo != null)
                    {
                        // The first byte of the account number string is used as the exchange type
                        // to search the session's account list.
                        exchangeType = ((String) accountInfo.get("AccountNum")).getBytes()[0];
                    }
                    if (TradeSession.getInstance().accountList != null
                            && TradeSession.getInstance().accountList
                                    .size() > 0 && selectedAccountIndex >= 0)
                    {
                        int accountIndex;
                        // Trace: a found index of 2 gives accountIndex 2, the indices match and
                        // currentAccountIndex becomes 2. A result of -1 gives accountIndex 0, the
                        // indices differ, and the else branch sets both selectedAccountIndex and
                        // currentAccountIndex to 0. Either way the session ends on the found index
                        // or 0.
                        selectedAccountIndex = TradeSession
                                .getInstance()
                                .findAccountIndex(
                                        TradeSession.getInstance().accountList,
                                        exchangeType);
                        if (selectedAccountIndex != -1)
                        {
                            accountIndex = selectedAccountIndex;
                        }
                        else
                        {
                            accountIndex = 0;
                        }
                        if (selectedAccountIndex == accountIndex)
                        {
                            TradeSession.getInstance().currentAccountIndex = selectedAccountIndex;
                        }
                        else
                        {
                            if (accountIndex < 0)
                            {
                                selectedAccountIndex = 0;
                            }
                            else
                            {
                                selectedAccountIndex = accountIndex;
                                TradeSession.getInstance().currentAccountIndex = selectedAccountIndex;
                            }

                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // 确定时
    public void confirmClick()
    {
        // Uses the code and entrust number saved by the last revoke row click.
        revokeEntrust(selectedStockCode, selectedEntrustNo);
    }

    @Override
    public void errorExchCallBack(String errorMsg, ExchCmd cmd)
    {

        // On the revoke tab the message goes into the pull view unless it contains "408", and no
        // dialog is shown for any command.
        if (currentTab == 0)
        {
            if (!errorMsg.contains("408"))
            {
                if (null != revokePullView)
                {
                    revokePullView.showNoData(
                            instance, errorMsg);
                }
            }
            // requestDataRevoke resets this session flag to false before every request, so the
            // list is cleared only when something else sets it while that request runs.
            if (TradeSession.getInstance().clearRevokeOnError)
            {
                clear();
            }
        }
        else
        {
            if (currentTab == 1)
            {
                // Blank or null messages and those containing "408" are not written into the page.
                if (errorMsg != null && !"".equals(errorMsg) && !errorMsg.contains("408"))
                {
                    entrustPullView.showNoData(instance,
                            errorMsg);
                }

                // Equal begin and end dates get the single-day wording; otherwise the range
                // wording, and either way the count is 0.
                if (beginDate.equalsIgnoreCase(endDate))
                {
                    entrustPrompt = "今日共0条委托记录";
                    updatePrompt(entrustPrompt);
                }
                else
                {
                    entrustPrompt = beginDate + "到" + endDate
                            + "共0条委托记录";
                    updatePrompt(entrustPrompt);
                }
            }
            else if (currentTab == 2)
            {
                if (errorMsg != null && !"".equals(errorMsg) && !errorMsg.contains("408"))
                {
                    knockdownPullView.showNoData(instance,
                            errorMsg);
                }
                if (beginDate.equalsIgnoreCase(endDate))
                {
                    knockdownPrompt = "今日共0条成交记录";
                    updatePrompt(knockdownPrompt);
                }
                else
                {
                    knockdownPrompt = beginDate + "到" + endDate
                            + "共0条成交记录";
                    updatePrompt(knockdownPrompt);
                }
            }

            // Reached for the entrust and knockdown tabs only; a "408" message always gets a
            // dialog with no dismiss listener.
            if (errorMsg.contains("408"))
            {
                dialogTool.showMessage(instance, errorMsg,
                        (PopupWindow.OnDismissListener) null);
            }
            else
            {
                // Failures of the four query commands were already shown in the page, so only
                // other commands, such as a revoke, get a dialog here.
                if (!(cmd instanceof CmdQueryTodayEntrust)
                        && !(cmd instanceof CmdQueryHistoryEntrust)
                        && !(cmd instanceof CmdQueryTodayKnockdown)
                        && !(cmd instanceof CmdQueryHistoryKnockdown))
                {
                    dialogTool.showMessage(instance, errorMsg);
                }
            }
        }
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity;
     * setOnResume posts to it and the request then runs later from that thread's queue.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // 100, 200 and 300 select the revoke, entrust and knockdown reloads; other codes are
            // ignored.
            if (msg.what == 100)
            {
                requestDataRevoke(revokePullView);
            }
            else if (msg.what == 200)
            {
                requestEntrustData(entrustPullView);
            }
            else if (msg.what == 300)
            {
                requestKnockdownData(knockdownPullView);
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With no result data nothing is updated or refreshed; extras only override the date mode
        // and dates when they are non-empty, so a missing value keeps the previous one.
        if (data != null)
        {
            Bundle mBundle = data.getExtras();
            LthjArrayList mlarrayList = (LthjArrayList) mBundle
                    .getParcelable("sortType");
            if (mlarrayList != null && mlarrayList.size() > 0)
            {
                Map sortTypeMap = (Map) mlarrayList.get(0);
            }

            String scurDayType = mBundle.getString("sDateType");
            if (!TextUtils.isEmpty(scurDayType))
            {
                dateType = scurDayType;
            }

            String smdBeijinDay = mBundle.getString("mdStartDate");
            String smdLastDay = mBundle.getString("mdEndDate");
            if (!TextUtils.isEmpty(smdBeijinDay))
            {
                beginDate = smdBeijinDay;
            }
            if (!TextUtils.isEmpty(smdLastDay))
            {
                endDate = smdLastDay;
            }

            // Request codes match those chosen in onClick: 100 came from the entrust tab, 200 from
            // the knockdown tab, and each reloads only that tab with the new dates.
            if (requestCode == 100)
            {
                requestEntrustData(entrustPullView);
            }
            else if (requestCode == 200)
            {
                requestKnockdownData(knockdownPullView);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v)
    {
        // The filter button is hidden on the revoke tab, so only tabs 1 and 2 start the filter
        // screen; the request code tells onActivityResult which list to reload.
        if (v == actionButton)
        {
            Intent intent = new Intent(this, ScreenActiv.class);
            intent.putExtra("isFromQueryActivity", true);
            if (currentTab == 1)
            {
                Bundle mBundle = new Bundle();
                mBundle.putString("sDateType", dateType);
                // In "MyDefinition" mode the current dates are passed so the filter screen can
                // show them; other modes send the mode alone.
                if ("MyDefinition".equals(dateType))
                {
                    if (beginDate != null && endDate != null)
                    {
                        mBundle.putString("mdStartDate", beginDate);
                        mBundle.putString("mdEndDate", endDate);
                    }
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 100);
            }
            else if (currentTab == 2)
            {
                Bundle mBundle = new Bundle();
                mBundle.putString("sDateType", dateType);
                if ("MyDefinition".equals(dateType))
                {
                    if (beginDate != null && endDate != null)
                    {
                        mBundle.putString("mdStartDate", beginDate);
                        mBundle.putString("mdEndDate", endDate);
                    }
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 200);
            }
        }
        else if (v == revokeImage)
        {
            // The refresh icon reloads the revoke list through its pull view.
            requestDataRevoke(revokePullView);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Order matters here: instance must be set before initTitleBar registers it, and the tab
        // check further down runs before the pager adapter exists and before the dates are set.
        super.onCreate(bundle);
        setContentView(getElementID("xct_lthj_mt_layout_query_viewpager", "layout"));
        instance = this;
        ActivityStack.getActivityStack().pushActivity(this);
        dialogTool = new DialogTool(this);
        // Both the Resources and the Context used for skinning come from the skin manager, not
        // from this activity.
        resources = SkinManagerObservable.getInstance().getBaseContext().getResources();
        context = SkinManagerObservable.getInstance().getBaseContext();
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        initTitleBar();

        promptText = (TextView) findViewById(getElementID(
                "xct_lthj_id_myassets_location_tview", "id"));
        dateLayout = (LinearLayout) findViewById(getElementID(
                "xct_lthj_location", "id"));
        dateLayout.setVisibility(View.VISIBLE);
        promptText.setVisibility(View.VISIBLE);
        tabGroup = (RadioGroup) findViewById(getElementID(
                "xct_lthj_page_query_mainframe_RadioGroup", "id"));
        tabRevoke = (RadioButton) findViewById(getElementID(
                "xct_lthj_radio_button0", "id"));
        tabEntrust = (RadioButton) findViewById(getElementID(
                "xct_lthj_radio_button1", "id"));
        tabKnockdown = (RadioButton) findViewById(getElementID(
                "xct_lthj_radio_button2", "id"));

        // One shared listener handles all three tabs and tells them apart by view id.
        tabRevoke.setOnCheckedChangeListener(change);
        tabEntrust.setOnCheckedChangeListener(change);
        tabKnockdown.setOnCheckedChangeListener(change);

        viewPager = (ViewPager) findViewById(getElementID(
                "xct_lthj_id_guide_viewpager", "id"));
        // Swiping checks the matching tab, which runs the change listener to recolor, toggle the
        // title controls and possibly load that page; currentTab is set here as well.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state)
            {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            public void onPageSelected(int position)
            {
                // The current item is read from the pager instead of the position argument; any
                // index other than 0 or 1 is treated as the knockdown page.
                if (viewPager.getCurrentItem() == 0)
                {
                    currentTab = 0;
                    tabRevoke.setChecked(true);
                }
                else
                {
                    if (viewPager.getCurrentItem() == 1)
                    {
                        tabEntrust.setChecked(true);
                        currentTab = 1;
                    }
                    else
                    {
                        tabKnockdown.setChecked(true);
                        currentTab = 2;
                    }
                }
            }
        });
        // All three pages inflate the same list layout with a null parent, so each page has its
        // own pull view under the same id.
        LayoutInflater lf = LayoutInflater.from(instance);
        revokePageView = lf.inflate(getElementID(
                "xct_lthj_listview_portrait", "layout"), null);
        initRevokeView(revokePageView);
        entrustPageView = lf.inflate(getElementID(
                "xct_lthj_listview_portrait", "layout"), null);
        initEntrustView(entrustPageView);
        knockdownPageView = lf.inflate(getElementID(
                "xct_lthj_listview_portrait", "layout"), null);
        initKnockdownView(knockdownPageView);

        // Page order here sets the pager index used by currentTab and by each tab's setCurrentItem
        // call.
        final ArrayList list = new ArrayList();
        list.add(revokePageView);
        list.add(entrustPageView);
        list.add(knockdownPageView);

        // At this point every needs-load flag is still false, so checking the revoke tab recolors
        // it and sets up the title controls without sending a request.
        tabRevoke.setChecked(true);

        // Uses the View-based adapter callbacks: instantiateItem adds the stored page and returns
        // it, so isViewFromObject can compare by identity.
        viewPager.setAdapter(new PagerAdapter()
        {
            public void destroyItem(View container, int position, Object object)
            {
                ((ViewPager) container).removeView((View) list.get(position));
            }

            public int getCount()
            {
                return list.size();
            }

            public CharSequence getPageTitle(int position)
            {
                return "";
            }

            public Object instantiateItem(View container, int position)
            {
                ((ViewPager) container).addView((View) list.get(position));
                return list.get(position);
            }

            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }
        });

        // Shows the revoke page once the adapter exists.
        viewPager.setCurrentItem(0);
        currentTab = 0;

        // Both dates start as today, so the first entrust and knockdown loads use the today
        // commands.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpleDate = new SimpleDateFormat(datePattern);
        endDate = simpleDate.format(date);
        beginDate = endDate;

        // Applies the current skin to the title, tabs and button once all views are found.
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());

    }


    @Override
    protected void onResume()
    {
        // Set before super.onResume, so any reload triggered there or by a later tab check sees
        // the flags already raised.
        revokeNeedsLoad = true;
        entrustNeedsLoad = true;
        knockdownNeedsLoad = true;

        super.onResume();
    }

    public void requestDataRevoke(PullDownView pullView)
    {
        try
        {
            // Cleared before each revocable-order request, so a failure clears the list only if
            // something sets the flag again during this request.
            TradeSession.getInstance().clearRevokeOnError = false;
            CmdCanRevoke cmmCanRevoke = new CmdCanRevoke();
            TradeSession.getInstance()
                    .prepareCmd(cmmCanRevoke);
            // A null pull view sends the plain request; otherwise the pull view goes along with
            // it.
            if (pullView == null)
            {
                ExchRequester.request(this, cmmCanRevoke,
                        this, ShowProgressDialog.AT_START, true);
            }
            else
            {
                ExchRequester.request(this, cmmCanRevoke,
                        this, ShowProgressDialog.AT_START, true, pullView);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            TradeLog.log("e=" + e.toString());
        }

    }

    public void requestEntrustData(PullDownView pullView)
    {
        final int beijinInt;
        final int lastInt;
        // Both dates must be exactly 10 characters, the length of yyyy-MM-dd; otherwise a format
        // message is shown and nothing is sent.
        if (beginDate.length() == 10 && endDate.length() == 10)
        {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat simpleDate = new SimpleDateFormat(datePattern);
            String todaySt = simpleDate.format(date);
            // Only the begin date is compared with today's date; when it matches, the today
            // command is sent and endDate plays no part.
            if (beginDate.equals(todaySt) && beginDate.equals(todaySt))
            {
                requestTodayEntrust(pullView);

            }
            else
            {
                // Because yyyyMMdd numbers rise in calendar order, comparing them as integers
                // orders the dates. A 10-character value that is not digits once hyphens go would
                // throw from parseInt, which this method doesn't catch.
                beijinInt = Integer.parseInt(beginDate.replaceAll(
                        "-", ""));
                lastInt = Integer.parseInt(endDate.replaceAll("-", ""));
                if (lastInt < beijinInt)
                {
                    // An end date before the begin date sends nothing and leaves the list and
                    // prompt unchanged.
                    dialogTool
                            .showMessage(instance, "结束日期不能在开始日期之前!");
                }
                else
                {
                    // 历史数据
                    requestHistoryEntrust(pullView);
                }
            }
        }
        else
        {
            dialogTool.showMessage(instance,
                    "长度必须为8位格式，请重新输入。\n例:2010-05-01");
        }
    }

    public void requestKnockdownData(PullDownView pullView)
    {

        final int beijinInt;
        final int lastInt;
        // Same checks as requestEntrustData, applied to the knockdown commands, with messages
        // shown without a dismiss listener.
        if (beginDate.length() == 10 && endDate.length() == 10)
        {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            SimpleDateFormat simpleDate = new SimpleDateFormat(datePattern);
            String todaySt = simpleDate.format(date);
            // A begin date equal to today picks the today knockdown command, whatever endDate
            // holds.
            if (beginDate.equals(todaySt) && beginDate.equals(todaySt))
            {
                // 当日数据
                requestTodayKnockdown(pullView);

            }
            else
            {
                beijinInt = Integer.parseInt(beginDate.replaceAll(
                        "-", ""));
                lastInt = Integer.parseInt(endDate.replaceAll("-", ""));
                if (lastInt < beijinInt)
                {
                    dialogTool.showMessage(instance,
                            "结束日期不能在开始日期之前!",
                            (PopupWindow.OnDismissListener) null);

                }
                else
                {
                    // 历史数据
                    requestHistoryKnockdown(pullView);
                }
            }
        }
        else
        {
            dialogTool.showMessage(
                    instance,
                    "长度必须为8位格式，请重新输入。\n例:2010-05-01",
                    (PopupWindow.OnDismissListener) null);
        }
    }

    @Override
    public void responseExchCallBack(ExchCmd cmd)
    {
        // Each branch acts only when the reply's m_vecData is non-null; a null list leaves the
        // page as it was, though the success toast has already been shown.
        try
        {
            if (cmd instanceof CmdCanRevoke)
            {
                dialogTool.showToast(instance, "数据更新成功");
                CmdCanRevoke cmdCanRevoke = (CmdCanRevoke) cmd;
                if (cmdCanRevoke.m_vecData != null)
                {
                    revokeDataList = cmdCanRevoke.m_vecData;
                    revokeEntrustList = cmdCanRevoke.m_vecEntRS;
                    // Key indices 5, 6, 11 and 12 are dropped from the revoke list. With 15 keys,
                    // 11 remain, which is the length of revokeColumnIds, so showItem is sized
                    // allLen - 4.
                    int allLen = cmdCanRevoke.ShowItemKey.length;
                    List items = new ArrayList();
                    // 撤单列表不显示第5、6、11、12列
                    for (int i = 0; i < allLen; i++)
                    {
                        if (i != 5 && i != 6 && i != 11 && i != 12)
                        {
                            items.add(cmdCanRevoke.ShowItemKey[i]);
                        }
                    }
                    String[] showItem = new String[allLen - 4];

                    int ii = items.size();
                    for (int i = 0; i < ii; i++)
                    {
                        showItem[i] = (String) items.get(i);
                    }
                    showRevokeList(showItem);
                }
            }
            else if (cmd instanceof CmdOneRevoke)
            {
                CmdOneRevoke k = (CmdOneRevoke) cmd;

                // A non-empty serial is shown with its key in the success message; otherwise a
                // plain success message is shown.
                if (cmd.m_strEntSerial != null
                        && !"".equals(k.m_strEntSerial))
                {
                    dialogTool.showMessage(
                            instance,
                            "撤单成功," + k.m_strEntSerialKey + ":"
                                    + k.m_strEntSerial);
                    // Both outcomes reload the revocable list so the revoked order leaves the
                    // page.
                    requestDataRevoke(revokePullView);
                }
                else
                {

                    dialogTool.showMessage(instance, "撤单成功！");
                    requestDataRevoke(revokePullView);
                }

            }
            else if (cmd instanceof CmdQueryTodayEntrust)
            {
                dialogTool.showToast(instance, "数据更新成功");
                CmdQueryTodayEntrust cmlist = (CmdQueryTodayEntrust) cmd;
                if (cmlist.m_vecData != null)
                {
                    // All four entrust fields come from the same reply, keeping the row, detail
                    // and state lists parallel for clicks and coloring.
                    entrustDetailList = cmlist.m_detailVecData;
                    entrustList = cmlist.m_vecData;
                    entrustItemKeys = cmlist.queryItemKey;
                    entrustStateList = cmlist.m_vecEntRS;
                    showEntrustList(cmlist.ShowItemKey);
                    // The today prompt counts the rows actually shown.
                    entrustPrompt = "今日共" + entrustList.size()
                            + "条委托记录";
                    updatePrompt(entrustPrompt);
                }
            }
            else if (cmd instanceof CmdQueryHistoryEntrust)
            {
                dialogTool.showToast(instance, "数据更新成功");
                CmdQueryHistoryEntrust cmlist = (CmdQueryHistoryEntrust) cmd;
                if (cmlist.m_vecData != null)
                {
                    entrustDetailList = cmlist.m_detailVecData;
                    entrustList = cmlist.m_vecData;
                    entrustItemKeys = cmlist.queryItemKey;
                    entrustStateList = cmlist.m_vecEntRS;
                    showEntrustList(cmlist.ShowItemKey);
                    // The history prompt names the begin and end dates that were sent, with the
                    // shown row count.
                    entrustPrompt = beginDate
                            + "到"
                            + endDate
                            + "共"
                            + entrustList.size()
                            + "条委托记录";
                    updatePrompt(entrustPrompt);

                }
            }
            else if (cmd instanceof CmdQueryTodayKnockdown)
            {
                dialogTool.showToast(instance, "数据更新成功");
                CmdQueryTodayKnockdown cmlist = (CmdQueryTodayKnockdown) cmd;
                if (cmlist.m_vecData != null)
                {
                    // All four knockdown fields come from one reply so row, detail and direction
                    // lists stay parallel.
                    knockdownDetailList = cmlist.m_detailVecData;
                    knockdownList = cmlist.m_vecData;
                    knockdownItemKeys = cmlist.queryItemKey;
                    knockdownDealList = cmlist.m_vecDealRS;
                    // Today's replies use the eleven ids without the direction arrow view.
                    showKnockdownList(cmlist.ShowItemKey,
                            knockdownColumnIds);
                    knockdownPrompt = "今日共" + knockdownList.size()
                            + "条成交记录";
                    updatePrompt(knockdownPrompt);
                }
            }
            else if (cmd instanceof CmdQueryHistoryKnockdown)
            {
                dialogTool.showToast(instance, "数据更新成功");
                CmdQueryHistoryKnockdown cmlist = (CmdQueryHistoryKnockdown) cmd;
                if (cmlist.m_vecData != null)
                {
                    // The row colors come from the direction list of this history reply.
                    knockdownDetailList = cmlist.m_detailVecData;
                    knockdownList = cmlist.m_vecData;
                    knockdownItemKeys = cmlist.queryItemKey;
                    knockdownDealList = cmlist.m_vecDealRS;
                    // History replies use the twelve ids that include the direction arrow view.
                    showKnockdownList(cmlist.ShowItemKey,
                            knockdownArrowColumnIds);
                    knockdownPrompt = beginDate
                            + "到"
                            + endDate
                            + "共"
                            + knockdownList.size()
                            + "条成交记录";
                    updatePrompt(knockdownPrompt);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while showing a reply is printed and logged, leaving the page partly
            // updated.
            e.printStackTrace();
            TradeLog.log("---TodayEntrustNew--resCallBack-e="
                    + e);
        }
    }

    /**
     * Reloads only the visible tab through the handler and clears its flag, so selecting that tab
     * again doesn't send a second request.
     */
    public void setOnResume()
    {
        if (currentTab == 0)
        {
            revokeNeedsLoad = false;
            handler.sendEmptyMessage(100);
        }
        else if (currentTab == 1)
        {
            entrustNeedsLoad = false;
            handler.sendEmptyMessage(200);
        }
        else if (currentTab == 2)
        {
            knockdownNeedsLoad = false;
            handler.sendEmptyMessage(300);
        }
    }

    /**
     * Raised in onResume and cleared when a tab's first selection, or setOnResume, sends its
     * request.
     */
    boolean revokeNeedsLoad;
    boolean entrustNeedsLoad;
    boolean knockdownNeedsLoad;

    /**
     * Writes to the one prompt view shared by the entrust and knockdown tabs, whichever is
     * showing.
     */
    public void updatePrompt(String entrustdescription)
    {
        promptText.setText(entrustdescription);

    }

    @Override
    public void updateUI(Context context)
    {
        // Skins with the skin manager's base context held in this.context, not the context passed
        // in.
        setElementSkin(this.context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);    //title背景
        setElementSkin(this.context, tabGroup, "xct_lthj_skin_tab_back", "drawable", 0);           //tab背景
        setElementSkin(this.context, tabRevoke, "xct_lthj_skin_tab_items_back", "drawable", 0);
        setElementSkin(this.context, tabEntrust, "xct_lthj_skin_tab_items_back", "drawable", 0);
        setElementSkin(this.context, tabKnockdown, "xct_lthj_skin_tab_items_back", "drawable", 0);

        setElementSkin(this.context, actionButton, "xct_lthj_skin_button", "drawable", 0);
        setElementSkin(this.context, actionButton, "xct_lthj_color_font_button_white", "color", 1);

        // Tab text colors follow whichever tab is checked, matching what the tab change listener
        // sets.
        if (tabRevoke.isChecked()){
            setElementSkin(this.context, tabRevoke, "xct_lthj_skin_color_font_tabSelect", "color", 1);
            setElementSkin(this.context, tabEntrust, "xct_lthj_skin_color_font_tab", "color", 1);
            setElementSkin(this.context, tabKnockdown, "xct_lthj_skin_color_font_tab", "color", 1);
        } else if (tabEntrust.isChecked()){
            setElementSkin(this.context, tabRevoke, "xct_lthj_skin_color_font_tab", "color", 1);
            setElementSkin(this.context, tabEntrust, "xct_lthj_skin_color_font_tabSelect", "color", 1);
            setElementSkin(this.context, tabKnockdown, "xct_lthj_skin_color_font_tab", "color", 1);
        } else if (tabKnockdown.isChecked()){
            setElementSkin(this.context, tabRevoke, "xct_lthj_skin_color_font_tab", "color", 1);
            setElementSkin(this.context, tabEntrust, "xct_lthj_skin_color_font_tab", "color", 1);
            setElementSkin(this.context, tabKnockdown, "xct_lthj_skin_color_font_tabSelect", "color", 1);
        }


    }
}

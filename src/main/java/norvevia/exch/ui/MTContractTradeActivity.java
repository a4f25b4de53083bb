/*
 * Lists the user's contract securities fetched from the exchange and returns the row the user taps
 * to the calling activity. onCreate builds the views, reads the deal type from the launching
 * intent, applies the skin and sends an MTCmdLiquidation request. Pull-to-refresh sends the same
 * request again. Replies arrive through the ExchCallback methods, which turn each row into a plain
 * map and bind it to the list, or show a message on error or when there are no rows. Tapping a row
 * puts it in the result intent with code 100 and closes the screen.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.BaseTouchListener;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.MTCmdLiquidation;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * 合约证券交易
 */
public class MTContractTradeActivity extends MainActivity implements ExchCallback {
    private MTTitleRLayout titleLayout;
    private LinearLayout container;

    private String dealType;

    public DialogTool dialogTool;

    private ListView listView;
    /**
     * Row keys shown in each list item, matched by position to ids; the same keys get "--" when a
     * row lacks a value.
     */
    private String[] keys = {"0StkCode", "0StkName", "2OutstandAmt"};
    /**
     * Resolved by resource name when the field is initialized; the view at ids[i] shows the value
     * stored under keys[i].
     */
    private int[] ids = {getElementID("xct_lthj_mt_id_contracttrade_item_stockcode", "id"),
            getElementID("xct_lthj_mt_id_contracttrade_item_stockname", "id"),
            getElementID("xct_lthj_mt_id_contracttrade_item_stockamt", "id")
    };

    PullDownView pullDownView;

    /**
     * 如果list中的某个Map中的某个key对应的值是null,set为--
     *
     * @param list       需要填充数据的List
     * @param needToFill 需要填充的key的集合
     * @return 填充后的List，参数为null时返回null
     */
    private List fillDefaults(List list, String[] needToFill) {
        if (list == null || needToFill == null) return null;
        Map map;
        for (Object aList : list) {
            map = (Map) aList;
            for (String item : needToFill) {
                // A key missing from the map also reads as null, so it is added with "--"; the
                // value is cast to String, so these entries must be strings or null.
                if (((String) map.get(item) == null))
                    map.put(item, "--");
            }
        }
        return list;
    }


    private void initTitle() {
        titleLayout.setMainTitleText("合约证券");
        titleLayout.setLeftButtonText("取消");
        titleLayout.setLeftButtonOnTouchListener(new MyTitleLeftBtnTouchListner(this, this));
    }


    /**
     * Each response row maps a field key to a map whose "Value" entry holds the content. For
     * example, {0StkCode -> {Value -> X}} becomes {0StkCode -> X}. A null or empty lstContracts
     * leaves list empty, so the no-data branch below runs.
     */
    private void showContracts(List lstContracts, String strMsg) {
        List list = new ArrayList();
        if (lstContracts != null && lstContracts.size() > 0) {
            int lstSize = lstContracts.size();
            for (int i = 0; i < lstSize; i++) {
                Map map = new HashMap();

                Map mapLine = (Map) lstContracts.get(i);
                Iterator itKey = mapLine.keySet().iterator();
                while (itKey.hasNext()) {
                    Object key = itKey.next();
                    Map mapVaule = (Map) mapLine.get(key);
                    map.put(key, mapVaule.get("Value"));
                }
                list.add(map);
            }
        }

        // list is never null here; it is empty for an error call or a reply with no rows.
        if (list != null && list.size() > 0) {

            list = fillDefaults(list, this.keys);
            LthjSimpleAdapter simple = new LthjSimpleAdapter(this, list, getElementID("xct_lthj_mt_layout_contracttrade_items", "layout"), keys, ids);

            listView.setAdapter(simple);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored while the list is pulled down by 10 or more, so a pull
                    // gesture that ends on a row does not select it.
                    if (pullDownView.getPullOffset() < 10) {
                        Map map = (Map) ((LthjSimpleAdapter) parent.getAdapter()).getItem(position);
                        LthjArrayList arraylist = new LthjArrayList();
                        arraylist.add(map);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The single row is wrapped in LthjArrayList so it can be stored as a
                        // Parcelable under "cTrade", the key the caller reads.
                        bundle.putParcelable("cTrade", arraylist);
                        intent.putExtras(bundle);
                        // Result code 100 marks a selection; the cancel button goes through
                        // BaseTouchListener instead.
                        setResult(100, intent);
                        finish();
                    }
                }
            });
        } else {// 获取不到数据或为空时显示提示
            // An error text passed in is shown as is; only a null or empty message falls back to
            // the default text.
            if (TextUtils.isEmpty(strMsg))
                strMsg = "您当前无合约证券";
            pullDownView.showNoData(this, strMsg);
        }
    }

    private void initViews() {
        titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        initTitle();
        // 子标题
        TextView txt = (TextView) findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab1", "id"));
        txt.setText("股票代码");
        txt = (TextView) findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab2", "id"));
        txt.setText("股票名称");
        txt = (TextView) findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab3", "id"));
        txt.setText("未还数量");
        container = (LinearLayout) findViewById(getElementID("xct_lthj_mt_id_liquidation_container", "id"));
        pullDownView = (PullDownView) findViewById(getElementID("xct_lthj_mt_id_liquidation_lview", "id"));
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                requestData(pullDownView);
            }

            @Override
            public void onMore() {
            }
        });
        // Load-more is turned off, which matches the empty onMore above.
        pullDownView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getBaseContext().getResources());
        listView = pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        Drawable divider = getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
        listView.setDivider(divider);
    }


    /**
     * Sends nothing while dealType is null or empty, so it depends on readIntent having run. The
     * serial number and stock code are sent empty. With a pull view the request variant that is
     * also given the pull view is used; without one, the plain variant.
     */
    final void requestData(PullDownView pullDownView) {
        try {
            if (!TextUtils.isEmpty(dealType)) {

                MTCmdLiquidation cmdContracts = new MTCmdLiquidation();
                cmdContracts.setDealType(dealType);
                cmdContracts.setSerialNo("");
                cmdContracts.setStkCode("");

                // The shared session prepares the command before it is sent.
                TradeSession.getInstance().prepareCmd(cmdContracts);

                if (pullDownView == null) {
                    ExchRequester.request(this, cmdContracts, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
                } else {
                    ExchRequester.request(this, cmdContracts, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pullDownView);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged; the list keeps what it showed before.
            TradeLog.log("---mtLiquidationActivity-requestPager1Data-e=" + e);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                dealType = bundle.getString("cType");
                // The extras are cleared after reading, so dealType holds the only copy of the
                // deal type.
                bundle.clear();
            }
        }
    }

    @Override
    public void errorExchCallBack(String errorMsg, ExchCmd cmd) {
        // A message containing "408" is treated as a timeout and only shown in a dialog, leaving
        // the current list as it is. Any other error replaces the list with the message text.
        if (errorMsg.contains("408")) {// 超时
            dialogTool.showMessage(this, errorMsg, (PopupWindow.OnDismissListener) null);
        } else {
            showContracts(null, errorMsg);
        }
    }

    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        if (cmd instanceof MTCmdLiquidation) {// 合约证券
            final MTCmdLiquidation cmdContracts = (MTCmdLiquidation) cmd;
            // The success notice is shown before the rows are bound, even when the reply has no
            // rows.
            dialogTool.showMessage(this, "数据更新成功");
            showContracts(cmdContracts.getOpenRSList(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogTool = new DialogTool(this);
        setContentView(getElementID("xct_lthj_mt_layout_contracttrade", "layout"));

        // Views must exist before requestData, which is given pullDownView and may show the
        // no-data view.
        initViews();

        // Must run before requestData below, because the request is skipped without a deal type.
        readIntent();

        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
        requestData(pullDownView);

    }

    @Override
    public void updateUI(Context context) {
        // Only the title bar background is skinned. It is taken from the base context of
        // SkinManagerObservable, not from the context argument.
        setElementSkin(SkinManagerObservable.getInstance().getBaseContext(), titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
    }

    /**
     * Touch listener for the cancel button; all handling is passed on to BaseTouchListener, which
     * is given this activity.
     */
    static class MyTitleLeftBtnTouchListner extends BaseTouchListener {
        final MTContractTradeActivity owner;

        public MyTitleLeftBtnTouchListner(MTContractTradeActivity owner, Activity activity) {
            super(activity);
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return super.onTouch(v, event);
        }
    }
}

/*
 * Loads the user's stock positions with a CmdQueryPosition request and lists them so one can be
 * picked. queryPosition sends the command with this object as the callback. responseExchCallBack
 * sends failures to errorExchCallBack, or stores the returned rows in sourceData and calls
 * fillData. fillData copies three columns into rows and hands them to showData for the ListView.
 * Tapping a row runs returnSelected, which saves a record, returns the code and name to the
 * activity with result code 100 and closes it. Empty or failed results replace the list with a
 * single prompt row from setNullPrompt.
 */
package norvevia.exch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.BillnoBuilder;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.RecordSaver;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.skin.MainActivity;

public class QueryStock implements ExchCallback {

    StockAssociateActiv activity;

    private ListView listView;

    private List rows;

    private List sourceData;

    private RecordSaver recordSaver;

    private String[] columnKeys;

    /**
     * View ids paired by index with columnKeys in showData: StkName goes to the first view,
     * StkCode to the second and CurAmt to the third.
     */
    private int[] itemViewIds = new int[] {
            MainActivity.getElementID("xct_lthj_id_loginrecord_lview_item_date", "id"),
            MainActivity.getElementID("xct_lthj_id_loginrecord_lview_item_weektime", "id"),
            MainActivity.getElementID("xct_lthj_id_loginrecord_lview_item_place", "id")};

    public QueryStock(StockAssociateActiv activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        this.recordSaver = new RecordSaver(this.activity);
    }

    /**
     * Requires fillData to have set rows and columnKeys, and pos indexes rows directly. The
     * returned string puts the code first: StkCode "600000" with StkName "ABC" gives "600000 ABC".
     * Any exception is printed and swallowed, so no result is set in that case.
     */
    final void returnSelected(int pos) {
        try {
            String nameCode = (String) ((Map) rows.get(pos)).get(columnKeys[1]) + " "
                    + (String) ((Map) rows.get(pos)).get(columnKeys[0]);
            Map posRow = (Map) rows.get(pos);
            List records = new ArrayList();
            // The saved record holds a bill number built from the session's moneyBillNo, plus the
            // row's name, code and CurAmt, the last under the key "pinyin".
            Map record = new HashMap();
            record.put("exchMoneyBillno", new BillnoBuilder().build(TradeSession.getInstance().moneyBillNo));
            record.put("stockName",posRow.get("StkName"));
            record.put("stockNumber",posRow.get("StkCode"));
            record.put("pinyin",posRow.get("CurAmt"));
            records.add(record);
            recordSaver.save(records);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("nameCode", nameCode);
            intent.putExtras(bundle);
            activity.setResult(100, intent);
            //关闭Activity
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void queryPosition() {
        CmdQueryPosition cmd;
        try {
            cmd = new CmdQueryPosition();
            TradeSession.getInstance().prepareCmd(cmd);
            // The progress dialog shows at the start of the request; the reply arrives in
            // responseExchCallBack or errorExchCallBack.
            ExchRequester.request(activity, cmd, this, ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void errorExchCallBack(String arg0, ExchCmd cmd) {
        // Hides the activity's waiting view first. A message containing "408" goes to a popup
        // dialog and leaves the list as it was; any other message becomes the list's only row.
        activity.setVisibal(View.GONE);
        if (arg0.contains("408")) {
            activity.dialogTool.showMessage(activity, arg0, (PopupWindow.OnDismissListener) null);
        } else {
            setNullPrompt(arg0);
        }
    }

    public void fillData() {
        // Rebuilds rows from scratch, dropping earlier rows. Each source element must be a
        // HashMap; only the three column keys are copied, and a missing key becomes null.
        rows = new ArrayList();
        columnKeys = new String[] {"StkName", "StkCode", "CurAmt"};
        for (int i = 0; i < sourceData.size(); i++) {
            HashMap map = new HashMap();
            map.put(columnKeys[0], ((HashMap) sourceData.get(i)).get(columnKeys[0]));
            map.put(columnKeys[1], ((HashMap) sourceData.get(i)).get(columnKeys[1]));
            map.put(columnKeys[2], ((HashMap) sourceData.get(i)).get(columnKeys[2]));
            rows.add(map);
        }
        showData();
    }

    @Override
    public void responseExchCallBack(ExchCmd cmd) {
        // A null reply returns before the waiting view is hidden; replies of other command types
        // are ignored.
        if (null == cmd) {
            return;
        }
        if (cmd instanceof CmdQueryPosition) {
            CmdQueryPosition queryPosition = (CmdQueryPosition) cmd;
            // Any nonzero resCode counts as failure and passes m_strErrMsg on as the message.
            if (queryPosition.resCode != 0) {
                errorExchCallBack(queryPosition.m_strErrMsg, cmd);
            } else {
                try {
                    sourceData = queryPosition.m_vecData;
                    // A null or empty m_vecData shows the empty-position prompt instead of an
                    // empty list.
                    if (sourceData != null && sourceData.size() > 0) {
                        fillData();
                    } else {
                        setNullPrompt("持仓信息为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.setVisibal(View.GONE);
        }
    }

    public void setNullPrompt(String content) {
        // The prompt row replaces whatever adapter the list had, mapping "content" to the prompt
        // text view of the no-data layout.
        List curRows = new ArrayList();
        Map map = new HashMap();
        map.put("content", content);
        curRows.add(map);
        LthjSimpleAdapter saItem = new LthjSimpleAdapter(
                activity,
                curRows,
                MainActivity.getElementID("xct_lthj_layout_pulldown_nodata", "layout"),
                new String[] {"content"},
                new int[] {MainActivity.getElementID("xct_lthj_id_pulldown_nodata_prompt", "id")});
        listView.setAdapter(saItem);
    }

    public void showData() {
        // Falls back to the empty-position prompt when rows was never filled or is empty.
        if (rows != null && rows.size() > 0) {
            LthjSimpleAdapter saItem = new LthjSimpleAdapter(
                    activity,
                    rows,
                    MainActivity.getElementID(
                            "xct_lthj_layout_more_accmanager2_loginrecord_item_content",
                            "layout"), columnKeys, itemViewIds);
            listView.setAdapter(saItem);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    returnSelected(pos);
                    // Closes the activity even when returnSelected failed before reaching its own
                    // finish call.
                    activity.finish();
                }
            });
        } else {
            setNullPrompt("持仓信息为空");
        }
    }
}

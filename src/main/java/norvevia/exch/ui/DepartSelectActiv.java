/*
 * Lets the user pick a brokerage branch from a list downloaded from the exchange server, and
 * stores the chosen branch name and ID in TradeSession. onCreate wires the views and calls
 * initView, which sends a CmdDownLoadDepart request; responseExchCallBack then passes the
 * '|'-separated records to buildDepartLists. When TradeSession.departGroupMode is 1, areas are
 * grouped under index letters, and picking an area shows its branches in a second list. In any
 * other mode the branches form one flat list. Typing in the search box filters whichever list is
 * showing, and an exact match selects it; selecting a branch hands off to TraderInfoManager.
 */
package norvevia.exch.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.DepartExpandableAdapter;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.adapter.DepartTraderSelectAdapter;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdDownLoadDepart;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.MyLetterListView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * 选择营业部页面
 * 
 */
public class DepartSelectActiv extends MainActivity implements
        OnClickListener, OnTouchListener, ExchCallback {

    /**
     * Set in onCreate and passed to TraderInfoManager.init when a branch is chosen; it points at
     * the most recently created instance of this page.
     */
    public static DepartSelectActiv instance;
    /**
     * Used both as the request code this page listens for in onActivityResult and as the result
     * code it passes back to its own caller.
     */
    public static final int Request_SelectDepart_100 = 100;// 营业部选择完成标识
    private DepartExpandableAdapter departAdapter;// 营业部可折叠列表的适配器
    /**
     * 搜索输入框
     */
    EditText searchEdit;
    /**
     * 清除按钮
     */
    Button clearButton;
    /**
     * 搜索导航
     */
    LinearLayout searchGuideLayout;
    /**
     * 无此营业部
     */
    private TextView noDepartText;
    /**
     * 分组
     */
    List groupList;
    /**
     * 子分组
     */
    List childLists;
    /**
     * Maps each group title to its Integer position in groupList, so the side letter bar can
     * scroll the expandable list to that group.
     */
    HashMap groupIndexMap;
    InputMethodManager inputMethodManager;
    ListView searchList;
    /**
     * Receives the chosen branch; both select methods call init and then loadTraderInfo on it.
     */
    public TraderInfoManager initTraderInfo;
    /**
     * Created in initView and passed to loadTraderInfo on every branch selection.
     */
    private PrefStore departLoader;
    /**
     * 营业部个数
     */
    private int departCount;
    /**
     * 营业部列表数据
     */
    private Vector departData;
    /**
     * 营业部
     */
    ExpandableListView departExpandList;
    /**
     * Second-level list of the branches in one area; it shows in place of areaLayout after an area
     * is picked.
     */
    ListView departList;
    /**
     * Holds the area or letter view; its visibility, together with departList's, tells the search
     * and back-key code which level the user is on.
     */
    RelativeLayout areaLayout;
    /**
     * One list per area, in the order the areas appear in the download; each entry is a map with
     * "items" (branch name) and "ID" (branch code). It is indexed by areaIndex.
     */
    List departListsByArea;
    /**
     * 不禁用
     */
    boolean suppressSearch = true;
    /**
     * 区域编号
     */
    int areaIndex;
    /**
     * Shared dialog helper for error, success and consult popups; it is created in onCreate.
     */
    public DialogTool dialogTool;

    /**
     * Runs on every edit of the search box, filters the list currently shown and builds the
     * suggestion list. An exact name match selects the item at once without showing suggestions.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text enters search mode: the guide overlay appears, and the normal
            // lists and letter bar are disabled until the search ends.
            if (s.length() > 0) {
                searchGuideLayout.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                setEnabledOfSearch(false);
                /**
                 * 筛选结果容器
                 */
                List<Map<String, String>> filterResultGroup = new ArrayList<Map<String, String>>();
                // Three cases follow: the area view in grouped mode (matches area names under
                // "child"), the branch view in grouped mode (matches branch names under "items"),
                // and flat mode (matches branch names under "group"). Results always use the key
                // "items", so one adapter and click listener serve all three.
                if (TradeSession.getInstance().departGroupMode == 1) {
                    /**
                     * 首字母分类
                     */
                    if (areaLayout.getVisibility() == View.VISIBLE
                            && departList.getVisibility() == View.GONE) {
                        // Collects every area whose name contains the typed text; for example,
                        // with areas "North" and "Northeast", typing "Nor" lists both, while
                        // typing "North" opens the first one at once.
                        filterResultGroup.clear();
                        for (int i = 0; i < childLists.size(); i++) {
                            // 第一级循环用于取得子分组集合
                            List child = (List) childLists.get(i);
                            for (int j = 0; j < child.size(); j++) {
                                // 第二级循环用于取得小组每个项目的Map
                                Map childMap = (Map) child.get(j);
                                // 取得组名
                                String childMapString = (String) childMap
                                        .get("child");
                                if (childMapString.contains(String.valueOf(s))) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("items", childMapString);
                                    filterResultGroup.add(map);
                                    // Match is exact: the area opens, and the text is cleared
                                    // before the guide is hidden. Clearing re-enters this watcher
                                    // with empty text, which shows the guide again, so the hide
                                    // calls must come after it.
                                    if (String.valueOf(s).equals(
                                            childMapString)) {
                                        showDepartFromArea(i, j);
                                        // inputMethodManager is only assigned in onTouch, so this
                                        // path expects the box to have been touched first.
                                        searchEdit.getText().clear();
                                        searchGuideLayout
                                                .setVisibility(View.GONE);
                                        clearButton
                                                .setVisibility(View.GONE);
                                        setEnabledOfSearch(true);
                                        inputMethodManager
                                                .hideSoftInputFromWindow(
                                                        searchEdit
                                                                .getWindowToken(),
                                                        0);
                                        return;
                                    }
                                }
                            }
                        }
                        /**
                         * 区域内营业部列表
                         */
                    } else if (areaLayout.getVisibility() == View.GONE
                            && departList.getVisibility() == View.VISIBLE) {
                        // Searches only the branches of the area shown now, taken from
                        // departListsByArea at areaIndex.
                        filterResultGroup.clear();
                        List child = (List) departListsByArea.get(areaIndex);
                        for (int j = 0; j < child.size(); j++) {
                            Map childMap = (Map) child.get(j);
                            String childMapString = (String) childMap
                                    .get("items");
                            if (childMapString
                                    .contains(String.valueOf(s))) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("items", childMapString);
                                filterResultGroup.add(map);
                                // On an exact branch match the text is left in the box and the
                                // branch is handed to TraderInfoManager directly.
                                if (childMapString.equals(String
                                        .valueOf(s))) {
                                    selectDepartFromArea(j);
                                    searchGuideLayout.setVisibility(View.GONE);
                                    clearButton.setVisibility(View.GONE);
                                    setEnabledOfSearch(true);
                                    inputMethodManager.hideSoftInputFromWindow(
                                            searchEdit.getWindowToken(), 0);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // Flat mode: each groupList entry is a branch itself, so an exact match
                    // selects it by its group position.
                    filterResultGroup.clear();
                    for (int i = 0; i < groupList.size(); i++) {
                        Map groupMap = (Map) groupList.get(i);
                        // 取得组名
                        String groupMapString = (String) groupMap
                                .get("group");
                        if (groupMapString.contains(String.valueOf(s))) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("items", groupMapString);
                            filterResultGroup.add(map);
                            // Same exact-match rule as the grouped cases; the loop returns before
                            // the suggestion list is built.
                            if (groupMapString.equals(String.valueOf(s))) {
                                selectDepartFromDepart(i);
                                searchGuideLayout.setVisibility(View.GONE);
                                clearButton.setVisibility(View.GONE);
                                setEnabledOfSearch(true);
                                inputMethodManager.hideSoftInputFromWindow(
                                        searchEdit.getWindowToken(), 0);
                                return;
                            }
                        }
                    }
                }
                // Only reached when nothing matched exactly; the suggestions may be empty, and the
                // list is still shown.
                searchList.setVisibility(View.VISIBLE);
                DepartTraderSelectAdapter simpleAdapter = new DepartTraderSelectAdapter(
                        DepartSelectActiv.this,
                        filterResultGroup, getElementID(
                                "xct_lthj_select_child", "layout"),
                        new int[] { getElementID("xct_lthj_items", "id") });
                searchList.setAdapter(simpleAdapter);
                // Tapping a suggestion writes its text into the box, which fires this watcher
                // again with an exact match and so selects that item.
                searchList
                        .setOnItemClickListener(new searchItemClick(
                                filterResultGroup));
            } else {
                // Empty text normally keeps the search guide open, for example after the user
                // deletes the last character.
                if (suppressSearch) {
                    searchGuideLayout.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchList.setVisibility(View.GONE);
                    setEnabledOfSearch(false);
                } else {
                    // onResume sets suppressSearch to false before it clears the box, so that one
                    // clear is skipped here and the flag is re-armed for later edits.
                    suppressSearch = true;
                }
            }

        }
    };
    private MTTitleRLayout titleLayout;
    Handler handler;
    OverlayThread overlayRunnable;
    TextView overlayText;
    String[] groupTitles;
    /**
     * Click handler for the branch list of an area; position indexes the list currently stored at
     * departListsByArea[areaIndex].
     */
    public OnItemClickListener traderItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            selectDepartFromArea(position);
        }
    };

    private void initTitle() {
        titleLayout.setMainTitleText("选择营业部");
    }

    /**
     * Turns the downloaded records into list data; each record is split on '|' into branch code,
     * branch name and, in grouped mode, an area index string. It reads exactly departCount
     * records, so vecData needs at least that many elements.
     */
    @SuppressWarnings("unchecked")
	private void buildDepartLists(Vector vecData) {
        // A null vector leaves all current lists and adapters as they were.
        if (vecData != null) {
            // A new download always returns to the area view and clears the department chosen
            // before.
            areaLayout.setVisibility(View.VISIBLE);
            departList.setVisibility(View.GONE);
            TradeSession.getInstance().departName = "";
            TradeSession.getInstance().departId = "";
            groupList = new ArrayList();
            departListsByArea = new ArrayList();
            // In grouped mode a record whose index field is not blank starts a new area, and
            // blank-index records after it join that area. For example, "001|One|BNorth", then a
            // blank-index "002|Two", then "003|Three|9Misc" give group "B" with area "North" (ID
            // "0", branches One and Two) and group "无索引" with area "9Misc" (ID "1", branch Three).
            if (TradeSession.getInstance().departGroupMode == 1) {
                childLists = new ArrayList();
                int j = 0;
                List childItem = null;
                List laseChildItem = null;
                // j counts the areas created so far and becomes each area's "ID", which is its
                // index in departListsByArea.
                for (int i = 0; i < departCount; i++) {
                    Vector vecTemp = NumberFormatter
                            .split((String) vecData.elementAt(i),
                                    '|');
                    // Index field: the first character picks the letter group, and the rest is the
                    // area name.
                    String groupName = (String) vecTemp.elementAt(2);// 索引
                    String itemName = (String) vecTemp.elementAt(1);// 营业部名称
                    String id = (String) vecTemp.elementAt(0);// 营业部代码
                    // Blank index: no new area is created, so the record is added to the current
                    // childItem below. Blank-index records before the first indexed one have no
                    // area and are dropped.
                    if (groupName.trim() == null
                            || "".equals(groupName.trim())) {
                    } else {
                        childItem = new ArrayList();
                        // The code range 65 to 90 is ASCII 'A' to 'Z'; any other first character,
                        // such as a digit or lowercase letter, puts the area under the group "无索引"
                        // with its full index string as the name.
                        int sp = (int) groupName.charAt(0);
                        /**
                         * 根据不同类型生成不同分组列表
                         */
                        if (sp >= 65 && sp <= 90) {
                            // Looks for an existing group with the same letter. When one is found,
                            // the area goes into laseChildItem, the child list created most
                            // recently, not one looked up by letter.
                            if (groupList != null && groupList.size() > 0) {
                                boolean result = false;
                                for (int k = 0; k < groupList.size(); k++) {
                                    Map groupMatch = (Map) groupList
                                            .get(k);
                                    if (((String) groupMatch
                                            .get("group"))
                                            .equals(String.valueOf(groupName
                                                    .charAt(0)))) {
                                        result = true;
                                        break;
                                    }
                                }
                                if (result) {
                                    Map map = new HashMap();
                                    map.put("child",
                                            groupName.substring(1));
                                    map.put("ID", String.valueOf(j));
                                    laseChildItem.add(map);
                                } else {
                                    Map map = new HashMap();
                                    map.put("group", String
                                            .valueOf(groupName.charAt(0)));
                                    groupList.add(map);
                                    laseChildItem = new ArrayList();
                                    Map lastChild = new HashMap();
                                    lastChild.put("child", groupName
                                            .substring(1));
                                    lastChild.put("ID", String.valueOf(j));
                                    laseChildItem.add(lastChild);
                                    if (laseChildItem != null) {
                                        childLists.add(laseChildItem);
                                    }
                                }
                            } else {
                                Map map = new HashMap();
                                map.put("group",
                                        String.valueOf(groupName.charAt(0)));
                                groupList.add(map);
                                laseChildItem = new ArrayList();
                                Map lastChild = new HashMap();
                                lastChild.put("child", groupName
                                        .substring(1));
                                lastChild.put("ID", String.valueOf(j));
                                laseChildItem.add(lastChild);
                                if (laseChildItem != null) {
                                    childLists.add(laseChildItem);
                                }
                            }
                        } else {
                            // Non-letter areas all share the single group "无索引", found by the same
                            // linear search.
                            if (groupList != null && groupList.size() > 0) {
                                boolean result = false;
                                for (int k = 0; k < groupList.size(); k++) {
                                    Map groupMatch = (Map) groupList
                                            .get(k);
                                    if (((String) groupMatch
                                            .get("group")).equals("无索引")) {
                                        result = true;
                                        break;
                                    }
                                }
                                if (result) {
                                    Map map = new HashMap();
                                    map.put("child",
                                            groupName.substring(0));
                                    map.put("ID", String.valueOf(j));
                                    laseChildItem.add(map);
                                } else {
                                    Map map = new HashMap();
                                    map.put("group", "无索引");
                                    groupList.add(map);
                                    laseChildItem = new ArrayList();
                                    Map lastChild = new HashMap();
                                    lastChild.put("child", groupName
                                            .substring(0));
                                    lastChild.put("ID", String.valueOf(j));
                                    laseChildItem.add(lastChild);
                                    if (laseChildItem != null) {
                                        childLists.add(laseChildItem);
                                    }
                                }
                            } else {
                                Map map = new HashMap();
                                map.put("group", "无索引");
                                groupList.add(map);
                                laseChildItem = new ArrayList();
                                Map lastChild = new HashMap();
                                lastChild.put("child", groupName.substring(0));
                                lastChild.put("ID", String.valueOf(j));
                                laseChildItem.add(lastChild);
                                if (laseChildItem != null) {
                                    childLists.add(laseChildItem);
                                }
                            }
                        }
                        // j and departListsByArea grow together once per indexed record, so area
                        // ID n always names element n.
                        j++;
                        departListsByArea.add(childItem);
                    }
                    /**
                     * 动态生成营业部列表的childitem
                     */
                    Map map = new HashMap();
                    map.put("items", itemName);
                    map.put("ID", id);
                    // Every record with an area, including the one that opened it, becomes a
                    // branch entry of that area.
                    if (childItem != null) {
                        childItem.add(map);
                    }
                }
                // Builds the letter-bar titles and the title-to-index map from the final group
                // order.
                int count = groupList.size();
                groupIndexMap = new HashMap();
                groupTitles = new String[count];
                for (int i = 0; i < count; i++) {
                    groupIndexMap
                            .put(((Map) groupList.get(i)).get("group"), i);
                    groupTitles[i] = (String) ((Map) groupList.get(i))
                            .get("group");
                }
                letterList.setLetters(groupTitles);
                // With only the "无索引" group there are no letters to jump to, so the letter bar is
                // hidden.
                if (count == 1 && groupTitles[0].equals("无索引")) {
                    letterList.setVisibility(View.GONE);
                } else {
                    letterList.setVisibility(View.VISIBLE);
                }
                // Grouped mode uses the child layout as the adapter's first layout and the group
                // layout as its second; flat mode passes them in the opposite order.
                departAdapter = new DepartExpandableAdapter(this, groupList,
                        childLists, getElementID("xct_lthj_select_child",
                                "layout"), getElementID("xct_lthj_select_group",
                                "layout"),
                        new int[] { getElementID("xct_lthj_items", "id") },
                        new int[] { getElementID("xct_lthj_items", "id") });
                initDepart();
            } else {
                // Flat mode: every record with a non-blank name is one selectable group entry
                // carrying its branch code. childLists is not rebuilt here.
                for (int i = 0; i < departCount; i++) {
                    Vector vecTemp = NumberFormatter
                            .split((String) vecData.elementAt(i),
                                    '|');
                    String groupName = ((String) vecTemp.elementAt(1)).trim();// 营业部名称
                    String id = (String) vecTemp.elementAt(0);// 营业部代码
                    if (groupName.trim() == null
                            || "".equals(groupName.trim())) {
                    } else {
                        Map map = new HashMap();
                        map.put("group", groupName);
                        map.put("ID", id);
                        groupList.add(map);
                    }
                }
                departAdapter = new DepartExpandableAdapter(this, groupList,
                        childLists, getElementID("xct_lthj_select_group",
                                "layout"), getElementID("xct_lthj_select_child",
                                "layout"),
                        new int[] { getElementID("xct_lthj_items", "id") },
                        new int[] { getElementID("xct_lthj_items", "id") });
                // Flat mode never shows the letter bar.
                letterList.setVisibility(View.GONE);
                initDepart();
            }
        }
    }

    private LthjSimpleAdapter traderAdapter;
    private MyLetterListView letterList;

    /**
     * 初始化营业部索引字母
     */
    private void addOverlayView() {
        // Inflates the large letter shown while dragging on the letter bar; it starts invisible.
        overlayText = (TextView) LayoutInflater
                .from(this)
                .inflate(
                        MainActivity.getElementID(
                                "xct_lthj_overlay",
                                "layout"), null);
        overlayText.setVisibility(View.INVISIBLE);
        overlayText.setTextSize(40f);
        // Added as its own application window that can take neither focus nor touches, so it
        // floats over the list without blocking it. onDestroy must remove it.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, param);
    }

    /**
     * 错误回调
     */
    @Override
    public void errorExchCallBack(String errorMsg, ExchCmd cmdBase) {
        // Errors containing "408" or the exact busy text with "[400]" get special dialogs; all
        // others get a plain message.
        try {
            if (errorMsg.contains("408")) {
                dialogTool.showMessage(this, errorMsg,
                        (PopupWindow.OnDismissListener) null);
            } else if (errorMsg.contains("服务器正忙，请稍后尝试。[400]")) {
                dialogTool.showPositiveDialog(this, "", errorMsg,
                        "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // Also set when the dialog is confirmed, but the line after the
                                // try block has already set it.
                                AppConfig.exchFinished = true;
                            }
                        });
            } else {
                dialogTool.showMessage(this, errorMsg);
            }
        } catch (Exception e) {
            TradeLog.log("---DepartSelectActiv-errorExchCallBack-e="
                    + e);
        }
        // Runs whether or not showing the dialog threw, so the exchange is always marked finished
        // after an error.
        AppConfig.exchFinished = true;
    }

    /**
     * 结束操作
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 下载营业部配置信息请求
     */
    public void getDepart() {
        try {
            // The command is filled with session data by prepareCmd before it is sent; the reply
            // comes back through responseExchCallBack or errorExchCallBack on this object.
            CmdDownLoadDepart requestDepart = new CmdDownLoadDepart();
            TradeSession.getInstance().prepareCmd(requestDepart);
            try {
                ExchRequester.request(
                        DepartSelectActiv.this, requestDepart, this,
                        AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
            } catch (Exception e) {
                TradeLog.log("---getDepart-" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 营业部可折叠列表初始化
     */
    @SuppressWarnings("static-access")
	public void initDepart() {
        // Does nothing while groupList is still null, as in the call at the end of onCreate before
        // any download has been processed.
        if (groupList != null) {
            departExpandList.setAdapter(departAdapter);
            if (childLists != null) {
                // In grouped mode every letter group is expanded, so all areas can be seen at
                // once.
                for (int g = 0; g < departAdapter.getGroupCount(); g++) {
                    departExpandList.expandGroup(g);
                }
            }
            departAdapter.notifyDataSetChanged();
            // Returns true so a tap never collapses a group; in flat mode, where childLists is
            // null, the tap selects that branch.
            departExpandList.setOnGroupClickListener(new OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent,
                        View v, int groupPosition, long id) {
                    if (childLists == null) {
                        selectDepartFromDepart(groupPosition);
                    }
                    return true;
                }

            });
            departExpandList
                    .setOnChildClickListener(new OnChildClickListener() {

                        @Override
                        public boolean onChildClick(
                                ExpandableListView parent,
                                View v, int groupPosition,
                                int childPosition, long id) {
                            // A child is an area in grouped mode; tapping it opens that area's
                            // branch list.
                            showDepartFromArea(groupPosition,
                                    childPosition);
                            return false;
                        }
                    });
        }
    }

    /**
     * 营业部初始化
     */
    public void initView() {
        // Must come before getDepart, because responses and selections pass departLoader to
        // TraderInfoManager.
        departLoader = new PrefStore(this);
        getDepart();
    }

    /**
     * 页面返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a successful branch result from the page opened with code 100 to this page's
        // caller and closes this page; resultCode itself is not checked.
        if (data != null) {
            switch (requestCode) {
                case Request_SelectDepart_100:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String state = bundle.getString("State");
                        if (!TextUtils.isEmpty(state)
                                && "Success".equals(state)) {
                            setResult(Request_SelectDepart_100, data);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按钮点击事件响应
     */
    @Override
    public void onClick(View v) {
        // Clearing the text re-enters the watcher, which shows the guide again, so the hide calls
        // must come after the clear.
        if (v == clearButton) {
            searchEdit.getText().clear();
            clearButton.setVisibility(View.GONE);
            searchGuideLayout.setVisibility(View.GONE);
            setEnabledOfSearch(true);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        searchEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (v == noDepartText) {
            // Offers retry or consult; the consult button opens the phone dialer with
            // AppConfig.servicePhone filled in, without placing the call.
            dialogTool.showDetailPopup("我再试试",
                    "我要咨询", "没找到相应的营业部", AppConfig.consultMessage, false,
                    true, true, null, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogTool.dismissDialog();
                            Uri uri = Uri.parse("tel:"
                                    + AppConfig.servicePhone);
                            Intent intent = new Intent(
                                    Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    }, null);
        }
    }

    /**
     * activity初始化调用
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getElementID(
                "xct_lthj_department_portrait", "layout"));
        instance = this;
        dialogTool = new DialogTool(this);
        initTraderInfo = new TraderInfoManager();
        /**
         * 设置标题
         */
        titleLayout = (MTTitleRLayout) findViewById(getElementID(
                "xct_lthj_mt_id_title_rlayout", "id"));
        initTitle();
        // 搜索返回layout
        searchGuideLayout = (LinearLayout) findViewById(getElementID(
                "xct_lthj_guide_back", "id"));
        searchGuideLayout.setVisibility(View.GONE);
        // 搜索结果列表
        searchList = (ListView) findViewById(getElementID(
                "xct_lthj_MyListViewL", "id"));
        // 搜索编辑框
        searchEdit = (EditText) findViewById(getElementID(
                "xct_lthj_select_departName", "id"));
        searchEdit.setOnTouchListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        // 清除按钮
        clearButton = (Button) findViewById(getElementID(
                "xct_lthj_cancel", "id"));
        clearButton.setOnClickListener(this);
        // 无此营业部按钮
        noDepartText = (TextView) findViewById(getElementID(
                "xct_lthj_NoFindDepart", "id"));
        noDepartText.setOnClickListener(this);
        // 营业部可折叠列表初始化
        departExpandList = (ExpandableListView) findViewById(getElementID(
                "xct_lthj_MyListView", "id"));
        departList = (ListView) findViewById(getElementID(
                "xct_lthj_departList", "id"));
        // 区域布局初始化
        areaLayout = (RelativeLayout) findViewById(getElementID(
                "xct_lthj_AreaLayout", "id"));
        // 右侧列表初始化
        letterList = (MyLetterListView) findViewById(getElementID(
                "xct_lthj_navigation", "id"));
        letterList
                .setOnTouchingLetterChangedListener(new LetterListViewListener());
        handler = new Handler();
        // handler must exist before the letter bar is used, and the overlay must be added before
        // OverlayThread can hide it.
        addOverlayView();
        overlayRunnable = new OverlayThread();
        // 调用initView营业部初始化
        initView();
        // Applies the current skin's title and clear-button drawables.
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
        // Usually finds groupList null and returns; the real list setup happens after the download
        // response.
        initDepart();
    }

    /**
     * 右侧列表监听器
     */
    class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters with no group are ignored. The list jumps to the group and the letter is
            // shown large; removing the pending hide first restarts the 1.5-second timer on each
            // new letter.
            if (groupIndexMap.get(s) != null) {
                int index = (Integer) groupIndexMap.get(s);
                departExpandList.setSelectedGroup(index);
                overlayText.setText(groupTitles[index]);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayRunnable);
                handler.postDelayed(overlayRunnable, 1500);
            }
        }
    }

    /**
     * activity销毁调用
     */
    @SuppressWarnings("static-access")
	@Override
    protected void onDestroy() {
        // Removes the overlay window added in addOverlayView, which would otherwise stay attached
        // after the activity is gone.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (overlayText != null) {
            windowManager.removeView(overlayText);
        }
        // Takes this page off the app's own activity stack before the platform teardown.
        ActivityStack.getActivityStack().popActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
        // At branch level, Back first leaves search mode; otherwise it returns to the area view
        // and the key is consumed.
        case KeyEvent.KEYCODE_BACK:
            if (areaLayout.getVisibility() == View.GONE
                    && departList.getVisibility() == View.VISIBLE) {
                if (searchGuideLayout.getVisibility() == View.VISIBLE) {
                    searchEdit.getText().clear();
                    searchGuideLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    setEnabledOfSearch(true);
                } else {
                    areaLayout.setVisibility(View.VISIBLE);
                    departList.setVisibility(View.GONE);
                }
            } else {
                if (areaLayout.getVisibility() == View.VISIBLE
                        && departList.getVisibility() == View.GONE) {
                    // At area level, an open search is closed and the key is still passed to
                    // super, so a single press both ends search and does the default Back action.
                    if (searchGuideLayout.getVisibility() == View.VISIBLE) {
                        searchEdit.getText().clear();
                        searchGuideLayout.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        setEnabledOfSearch(true);
                    }
                }
                flag = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }

    /**
     * 将当前页面设置到会话中，并清空搜索框
     */
    @Override
    protected void onResume() {
        // Registers this page as the current one in TradeSession whenever it comes to the front.
        TradeSession.getInstance().currentActivity = this;
        if (searchEdit != null && searchEdit.getText() != null
                && !"".equals(searchEdit.getText().toString())) {
            // Lets the watcher skip the search guide for this one clear, so coming back to the
            // page shows the plain list.
            suppressSearch = false;
            searchEdit.getText().clear();
        }
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        if (v == searchEdit) {
            // Touching the box enters search mode even before any text is typed.
            searchGuideLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
            setEnabledOfSearch(false);
            // The input method manager is fetched lazily here and reused by the watcher and the
            // clear button.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (!inputMethodManager.isActive()) {
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (inputMethodManager != null) {
                inputMethodManager
                        .toggleSoftInput(0,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // The touch is consumed only when the input method reports it is not active after the
            // toggle.
            flag = !inputMethodManager.isActive();
        }
        return flag;
    }

    /**
     * 响应回调,并做相应的UI处理
     */
    @SuppressWarnings("static-access")
	@Override
    public void responseExchCallBack(ExchCmd responseCmd) {
        try {
            // A null response shows the error message held in TradeSession.
            if (responseCmd == null) {
                dialogTool.showMessage(this,
                        TradeSession.getInstance().errorMessage);
            } else {
                if (responseCmd instanceof CmdDownLoadDepart) {
                    // 营业部下载结果
                    CmdDownLoadDepart getDepartResponseCmd = (CmdDownLoadDepart) responseCmd;
                    // The success message is shown even when the download returned no records.
                    dialogTool.showHandlerMessage(this, "营业部信息更新成功",
                            dialogHandler);
                    // A count of zero keeps the lists already built, so an empty download never
                    // wipes them.
                    if (getDepartResponseCmd.m_count != 0) {
                        departCount = getDepartResponseCmd.m_count;
                        departData = getDepartResponseCmd.m_vecData;
                        buildDepartLists(departData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.log(
                    "---DepartSelectActiv-responseExchCallBack-e="
                            + e);
        }
    }

    /**
     * 从分组中选择营业部
     */
    public void selectDepartFromArea(int position) {
        // Reads the branch at position in the area opened last; areaIndex must already be set by
        // showDepartFromArea.
        TradeSession.getInstance().departName = (String) ((Map) ((List) departListsByArea
                .get(areaIndex)).get(position)).get("items");
        TradeLog.log(
                "---PersistentInfo.getInstance().exchDepartName--->>"
                        + TradeSession.getInstance().departName);
        TradeSession.getInstance().departId = (String) ((Map) ((List) departListsByArea
                .get(areaIndex)).get(position)).get("ID");
        // Name and ID must be stored in the session before TraderInfoManager is initialised and
        // asked to load.
        initTraderInfo.init(instance, 0);
        initTraderInfo.loadTraderInfo(DepartSelectActiv.this,
                departLoader);
    }

    /**
     * 从主页选择营业部
     */
    public void selectDepartFromDepart(int groupPosition) {
        // In flat mode each group entry is a branch, so its "group" name and "ID" code are stored
        // directly.
        TradeSession.getInstance().departName = (String) ((Map) groupList
                .get(groupPosition)).get("group");
        TradeSession.getInstance().departId = (String) ((Map) groupList
                .get(groupPosition)).get("ID");
        initTraderInfo.init(instance, 0);
        initTraderInfo.loadTraderInfo(DepartSelectActiv.this,
                departLoader);
    }

    /**
     * 控件禁用模式
     */
    public void setEnabledOfSearch(boolean flag) {
        // Disables the lists, the letter bar and the no-branch link while search mode is on, and
        // turns them back on when it ends.
        noDepartText.setEnabled(flag);
        departExpandList.setEnabled(flag);
        departList.setEnabled(flag);
        letterList.setEnabled(flag);
    }

    /**
     * 显示分组界面
     */
    @SuppressWarnings("unchecked")
	public void showDepartFromArea(int groupPosition, int childPosition) {
        // Switches from the area view to the branch view; onKeyDown and the watcher rely on this
        // visibility pair to know the level.
        areaLayout.setVisibility(View.GONE);
        departList.setVisibility(View.VISIBLE);
        // The area's "ID" string was set from the running counter in buildDepartLists, so parsing
        // it gives its index in departListsByArea.
        areaIndex = Integer
                .parseInt((String) ((Map) ((List) childLists
                        .get(groupPosition)).get(childPosition))
                        .get("ID"));
        // A new adapter is built for each area opened, over that area's branch maps, showing their
        // "items" names.
        traderAdapter = new LthjSimpleAdapter(
                DepartSelectActiv.this,
                (List) departListsByArea.get(areaIndex),
                getElementID("xct_lthj_select_child", "layout"),
                new String[] { "items" },
                new int[] { getElementID("xct_lthj_items", "id") });
        departList.setAdapter(traderAdapter);
        departList.setOnItemClickListener(traderItemClick);
    }

    /**
     * 设置控件皮肤
     */
    @Override
    public void updateUI(Context context) {
        // 标题
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back",
                "drawable", 0);
        // 清除
        setElementSkin(context, clearButton,
                "xct_lthj_skin_draw_usermessage_button", "drawable", 0);
    }

    class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Posted 1.5 seconds after the last letter touch to hide the large letter.
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the suggestion list it was built with, so positions match the adapter set at the same
     * time.
     */
    public class searchItemClick implements OnItemClickListener {
        /**
         * 搜索列表childlist
         */
        @SuppressWarnings("rawtypes")
		private List list;

        public searchItemClick(List list) {
            super();
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            // Setting the text fires the watcher with an exact match, which performs the
            // selection.
            searchEdit.setText((String) ((Map) list.get(position))
                    .get("items"));
        }
    }

    /**
     * Passed to showHandlerMessage after a download. A message with what 1 carries a
     * NotificationManager in obj and cancels notification ID 1; other codes are ignored.
     */
    Handler dialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                NotificationManager mNotificationManager = (NotificationManager) msg.obj;
                mNotificationManager.cancel(1);
                break;
            default:
                break;
            }
        }
    };

}

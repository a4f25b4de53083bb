/*
 * Lists the positions returned by MobileSyncSoldPositionPagination for the broker account id
 * stored in Configuration, 20 per page, with pull-to-refresh. getViews wires the swipe list, its
 * single swipe button and the click handlers, then starts the first load through the refresh
 * layout. onRefresh fetches page 1 and onLoadMore fetches page + 1. getNetInfosPosition parses the
 * "position" array, and startRefreshing then passes those rows through
 * HttpUpdate.updateWatchlistDataNew2 in an AsynTaskUtil task before appending them to rs, updating
 * page and closing the indicator. Row taps open the security screen, the swipe button opens the
 * position detail, and the search icon opens security search.
 */
package com.fenlelin.android.activity.update;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.AdapterHistoryPositionlist;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_HistoryPositionActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Shared with the adapter and indexed by both the row-click handler and the swipe-menu
     * handler, so positions must line up with what is drawn.
     */
    private List<PositionPojo> rs = new ArrayList<>();
    private AdapterHistoryPositionlist adapter;
    /**
     * Last page that loaded. onLoadMore asks for page + 1, and this field is only updated in
     * startRefreshing when a result list arrives.
     */
    private int page = 1;
    private SwipeMenuListView exList;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_history_position);
        getViews();
    }

    protected void getViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);
        exList = (SwipeMenuListView) findViewById(R.id.list);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);

        // Both pull directions start enabled. The swipe listener below switches pull-down off and
        // back on around each horizontal swipe.
        exList.setCanTop(true);
        exList.setCanBot(true);
        adapter = new AdapterHistoryPositionlist(this, rs);

        // Builds one button per row at menu index 0: a 90 dp wide coloured background with an info
        // icon. The handler below reacts only to that index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);

                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#4EABEC")));

                deleteItem.setWidth(S_ModeTools.dp2px(mContext, 90));

                deleteItem.setIcon(R.drawable.ic_info);

                menu.addMenuItem(deleteItem);
            }
        };
        exList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-down is disabled while a row is being swiped so the same gesture does not
                // also start a refresh. onSwipeEnd re-enables it.
                exList.setCanTop(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                exList.setCanTop(true);
            }
        });
        exList.setMenuCreator(creator);

        exList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: // info
                        PositionPojo watch = rs.get(position);
                        JumpActivityUtil.showPositionDetialActivity(mContext, watch.name,
                                watch.symbol, watch.positionId, watch.securityType, true, 0, true,
                                true);
                        break;
                }
                return false;
            }
        });
        exList.setAdapter(adapter);
        exList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PositionPojo watch = rs.get(position);
                JumpActivityUtil.showSecurityActivity(mContext, watch.name, watch.symbol, 1);
            }
        });
        // Starts the first load through the refresh layout instead of calling getNetInfosPosition
        // directly.
        refreshLayout.autoRefresh();
    }

    private void getNetInfosPosition(final int indexPage, final boolean isRefeshTop) {
        try {
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            JSONObject object = new JSONObject();
            object.put("pageNo", indexPage);
            // The page size is sent as the string "20", and the same 20 is the end-of-data
            // threshold in startRefreshing.
            object.put("pageSize", "" + 20);
            object.put("accountId", Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId());
            S_HttpUtils.httpGetInfo("MobileSyncSoldPositionPagination", object.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    if (isContextValid(mContext)) {
                        if (responseInfo.result != null) {
                            if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                                String result = JsonUtil.getReturnCode(responseInfo.result);
                                try {
                                    JSONObject json1 = new JSONObject(result);
                                    JSONArray watchList = json1.optJSONArray("position");
                                    ArrayList<PositionPojo> listPos = JsonDataSynch.getPositionList(watchList);
                                    // Parsed rows go through startRefreshing rather than straight
                                    // into rs, so updateWatchlistDataNew2 runs in the task before
                                    // the list changes.
                                    startRefreshing(listPos, indexPage, isRefeshTop);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A JSONException while reading the reply closes the indicator
                                    // as failure, and rs and page stay as they were.
                                    if (isRefeshTop) {
                                        refreshLayout.refreshFinish(1);
                                    } else {
                                        refreshLayout.loadmoreFinish(1);
                                    }
                                }
                            } else {
                                if (isRefeshTop) {
                                    refreshLayout.refreshFinish(1);
                                } else {
                                    refreshLayout.loadmoreFinish(1);
                                }
                            }
                        } else {
                            S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
                        }
                    }
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    if (isRefeshTop) {
                        refreshLayout.refreshFinish(1);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * run passes non-null rows to HttpUpdate.updateWatchlistDataNew2 and returns the same list.
     * over receives that value, merges it into rs and always closes the indicator chosen by
     * isRefeshTop with code 0.
     */
    private void startRefreshing(final List<PositionPojo> rsResult, final int indexPage, final boolean isRefeshTop) {
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            @Override
            public Object run() {
                if (rsResult != null)
                    HttpUpdate.updateWatchlistDataNew2(rsResult);
                return rsResult;
            }

            @Override
            public void over(Object object) {
                if (object != null) {
                    List<PositionPojo> rsResultTemp = (List<PositionPojo>) object;
                    // Clearing depends on indexPage rather than isRefeshTop. Since page starts at
                    // 1, a load-more always asks for 2 or more, so only a refresh clears the list.
                    if (indexPage == 1) {
                        rs.clear();
                    }
                    rs.addAll(rsResult);
                    adapter.notifyDataSetChanged();
                    if (rsResultTemp != null) {
                        page = indexPage;
                        // For example, page 3 returning 13 rows sets page to 3 and blocks further
                        // load-more. A full page of 20 rows leaves pull-up open.
                        if (rsResultTemp.size() < 20) {
                            exList.setLoadEnd(true);
                        }
                    }
                }
                // When the result is null, page and rs stay unchanged but the indicator still
                // closes with the success code.
                if (isRefeshTop) {
                    refreshLayout.refreshFinish(0);
                } else {
                    refreshLayout.loadmoreFinish(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_search:
                toSearchScurityActivity();
                break;
        }
    }

    private void toSearchScurityActivity() {
        JumpActivityUtil.showSearchScurityActivity(this,
                1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears the end-of-data flag so that pull-up works again once page 1 is reloaded.
        exList.setLoadEnd(false);
        getNetInfosPosition(1, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with page at 2 this requests page 3. page only moves when startRefreshing
        // receives a list.
        int indexPage = page + 1;
        getNetInfosPosition(indexPage, false);
    }
}

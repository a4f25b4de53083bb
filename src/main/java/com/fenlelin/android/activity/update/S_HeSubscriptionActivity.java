/*
 * Shows, as a paged pull-to-refresh list, the portfolio entries the server returns for the user
 * passed in the "userId" intent extra. getViews builds the RecyclerView and the refresh layout in
 * code and binds the adapter to the shared list date. Pull-down calls onRefresh, which fetches
 * page 1, and pull-up calls onLoadMore, which fetches page + 1. On a SUCCESS reply, getListDate
 * parses the rows into date, and the callback records the page and closes the matching indicator.
 * Tapping a row opens the portfolio detail for that row.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_ProtFolioUserHomeListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_HeSubscriptionActivity extends BaseActivity implements IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Backing list shared with the adapter. It is cleared on refresh, appended on load-more, and
     * indexed directly by onItemClick.
     */
    private List<S_HomeProtfolioPeoplePojo> date;
    private S_ProtFolioUserHomeListAdapter adapter;
    private PullableRecyclerView list;
    /**
     * Last page that loaded successfully. onLoadMore asks for page + 1, and this field is only
     * written after a SUCCESS reply.
     */
    private int page = 1;
    private View noDataImg;
    private LinearLayout rootView;
    private long userId;
    private PullToRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_my_subscription);
        super.onCreate(savedInstanceState);
        ((MagicTextView) findViewById(R.id.title)).setText("TA的订阅");
        // Holds 0 when the extra is missing, and is sent to the server as masterUserId.
        userId = getIntent().getLongExtra("userId", 0);
        getViews();
    }

    protected void getViews() {
        noDataImg = findViewById(R.id.noDataImg);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // The list and the refresh layout are built in code, wired together by S_ReflashUtil, and
        // then attached to rootView.
        list = new PullableRecyclerView(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        date = new ArrayList<>();
        refreshLayout = new PullToRefreshLayout(this);
        refreshLayout.setOnRefreshListener(this);
        S_ReflashUtil.createReflashView(this, list, mLayoutManager,date,refreshLayout, true, true, true);
        rootView.addView(refreshLayout);
        // The adapter holds the same date instance, so calling notifyDataSetChanged after changing
        // date is enough to redraw.
        adapter = new S_ProtFolioUserHomeListAdapter(date, mContext);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);

    }

    /**
     * indexPage is the page to request, and isRefeshTop picks which indicator to close:
     * refreshFinish for pull-down, loadmoreFinish for pull-up. The argument is 0 on success and 1
     * on failure.
     */
    private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("masterUserId", userId);
            obj.put("pageNo", indexPage);
            // A page size of 10 matches the check in getListDate that marks the end of the data
            // when fewer than 10 rows arrive.
            obj.put("pageSize", 10);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetTaSubscription", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    // The reply arrives asynchronously, so UI work is skipped once the activity
                    // context is no longer valid.
                    if (isContextValid(mContext)) {
                        System.out.println("result--" + responseInfo.result);
                        if (responseInfo.result != null) {
                            if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                                String result = JsonUtil.getReturnCode(responseInfo.result);
                                getListDate(result, isRefeshTop);
                                // page advances only after a SUCCESS reply; a failed load-more
                                // asks for the same page again.
                                page = indexPage;
                                if (isRefeshTop) {
                                    // The empty image is decided only after a refresh. For
                                    // example, a page-1 reply with zero rows leaves date empty and
                                    // shows the image.
                                    if (date.size() == 0) {
                                        noDataImg.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataImg.setVisibility(View.GONE);
                                    }
                                    refreshLayout.refreshFinish(0);
                                } else {
                                    refreshLayout.loadmoreFinish(0);
                                    // After every successful load-more, pull-up stays enabled;
                                    // the end of the data is marked by setLoadEnd.
                                    list.setCanBot(true);
                                }
                            } else {
                                // A reply that is not SUCCESS closes the indicator with the
                                // failure code and leaves date and page unchanged.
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
                    // A network failure closes the same indicator as failure, with no toast.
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
     * Fills date from the reply's "TASubList". A missing array throws on jsa.length() and lands in
     * the catch, which still notifies the adapter.
     */
    private void getListDate(String result, boolean isRefeshTop) {
        try {
            if (isRefeshTop) {
                date.clear();
            }

            JSONArray jsa = new JSONObject(result).optJSONArray("TASubList");
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject ob = jsa.optJSONObject(i);
                S_HomeProtfolioPeoplePojo pojo = new S_HomeProtfolioPeoplePojo();
                pojo.userId = ob.optLong("userId");
                pojo.avatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("avatar"));
                pojo.displayName = ob.optString("displayName");
                pojo.brokerName = ob.optString("displayName");
                pojo.portfolioId = ob.optLong("portfolioId");
                pojo.beforeFourMonthsRate = (float) ob.optDouble("beforeFourMonthsRate");
                pojo.lastTimeBuy = ob.optString("lastTimeBuy");
                if (!S_StringUtils.isNil(pojo.lastTimeBuy)) {
                    // lastTimeBuy comes as "name(symbol)"; split it into name and symbol
                    pojo.lastTimeBuy = pojo.lastTimeBuy.replace("(", ",").replace(")", "");
                    String[] str = pojo.lastTimeBuy.split(",");
                    // For example, "Acme(ACM)" becomes "Acme,ACM" and yields name Acme and symbol
                    // ACM. A name containing a comma splits into more than 2 parts, so name and
                    // symbol stay unset.
                    if (str.length == 2) {
                        pojo.name = str[0];
                        pojo.symbol = str[1];
                    }
                }
                date.add(pojo);
            }
            // Fewer rows than the page size means this is the last page. With 7 rows, pull-up
            // stays blocked until onRefresh calls setLoadEnd(false). With exactly 10 rows, one
            // more request is allowed, and it may return 0 rows and then set the flag.
            if (jsa.length() < 10) {
                list.setLoadEnd(true);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // postion indexes date directly, and date is the list the adapter draws.
        JumpActivityUtil.showPortfolioDetailActivity2(mContext, date.get(postion).portfolioId);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears the end-of-data flag so that pull-up works again after the list restarts from
        // page 1.
        list.setLoadEnd(false);
        getNetInfos(1, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, after pages 1 and 2 have loaded, page is 2 and this requests 3. A failed
        // request leaves page at 2, so the next pull asks for 3 again.
        int indexPage = page + 1;
        getNetInfos(indexPage, false);
    }
}

/*
 * Shows a paged list of messages for one group and portfolio pair, loaded over HTTP with
 * pull-to-refresh and load-more. newInstance stores the two ids as arguments, and onCreateView
 * reads them back and inflates an empty LinearLayout. The list, refresh layout and adapter are
 * built once, by showData, the first time the fragment is both created and visible, whether that
 * comes through onResume or setUserVisibleHint. onRefresh asks for page 1 and replaces the shared
 * date list, while onLoadMore asks for the next page and appends to it. getListDate parses each
 * reply into date and notifies the adapter, and item clicks open a detail screen for the tapped
 * entry.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_BussInfosActivity;
import com.fenlelin.android.adapter.update.S_BussHistoryListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BussHistoryPojo;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GroupAdviceFragment extends S_UserHomeBaseFragment implements IConstantUtil.onItemClickListener,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Returned by getSelfTag so the parent can tell this fragment apart.
     */
    static final String TAG = "tag.RecyclerViewFragment";
    /**
     * Last page number a reply arrived for; onLoadMore requests page + 1, and a refresh resets it
     * to 1 once its reply arrives.
     */
    private int page = 1;
    private LinearLayout rootView;
    private PullableRecyclerView list;
    private S_BussHistoryListAdapter adapter;
    private Context context;
    private PullToRefreshLayout refreshLayout;
    private Gson gson = new Gson();
    /**
     * Backing list shared with the adapter and S_ReflashUtil; a refresh clears it, load-more
     * appends to it, and onItemClick indexes into it.
     */
    private List<S_BussHistoryPojo> date;
    /**
     * Set when the view is inflated and cleared by the first showData, so the list views are built
     * once per created view.
     */
    private boolean isInit;

    /**
     * Each instance keeps its own ids, read from the arguments passed to newInstance.
     */
    private long groupId, porId;

    /**
     * Fragment arguments are kept by the framework when the fragment is recreated, so the ids
     * survive where plain fields would not.
     */
    public static S_GroupAdviceFragment newInstance(long groupId, long porId) {
        S_GroupAdviceFragment fragment = new S_GroupAdviceFragment();
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putLong("porId", porId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // With no arguments, both ids stay 0 and are sent as 0 in every request.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("groupId");
            porId = args.getLong("porId");
        }
        rootView = (LinearLayout) inflater.inflate(R.layout.s_fragment_user_home_recycler_view,
                parent, false);
        // Until this point isInit is false, so a setUserVisibleHint(true) that arrives before the
        // view exists does nothing; onResume then builds the list later.
        isInit = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a fragment that was already marked visible before its view existed, such as the
        // first page shown in a pager.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    /**
     * Builds the list only when rootView exists (isInit true); later calls just return, so the
     * existing data is kept.
     */
    private void showData() {
        if (isInit) {
            isInit = false;
            context = getActivity();
            list = new PullableRecyclerView(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            list.setLayoutManager(layoutManager);
            date = new ArrayList<S_BussHistoryPojo>();
            refreshLayout = new PullToRefreshLayout(context);
            refreshLayout.setOnRefreshListener(this);
            S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, true,
                    true, true);
            // The refresh layout is added to rootView; list, layoutManager and date are handed to
            // S_ReflashUtil before this.
            rootView.addView(refreshLayout);
            adapter = new S_BussHistoryListAdapter(date, context);
            adapter.setOnItemClickListener(this);
            list.setAdapter(adapter);
        }
    }

    @Override
    public CharSequence getTitle(Resources resources) {
        return "股票";
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    /** 获取列表的信息 */
    private void getNetInfos(final int indexPage, final boolean isRefeshTop) {

        // Request body: the two ids, dataType 1, the page number and a page size of 10, which
        // matches the fewer-than-10 end check in getListDate.
        try {
            JSONObject obj = new JSONObject();
            obj.put("groupId", groupId);
            obj.put("porId", porId);
            obj.put("dataType", 1);
            obj.put("pageNo", indexPage);
            obj.put("pageSize", 10);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetPortfolioNews", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("fenshu==" + responseInfo.result);
                            // Replies that arrive after the context is no longer valid are
                            // dropped, and page is then left unchanged.
                            if (BaseActivity.isContextValid(context)) {
                                if (null != responseInfo.result) {
                                    // Only a SUCCESS return type feeds data into the list; any
                                    // other type just ends the spinner with code 1.
                                    if (JsonUtil.getReturnType(responseInfo.result).equals(
                                            "SUCCESS")) {
                                        String result = JsonUtil.getReturnCode(responseInfo.result);
                                        getListDate(result, isRefeshTop);
                                        // Which spinner to stop depends on the direction
                                        // requested; code 0 is passed on success and 1 otherwise.
                                        if (isRefeshTop) {
                                            refreshLayout.refreshFinish(0);
                                        } else {
                                            refreshLayout
                                                    .loadmoreFinish(0);
                                            // After a successful load-more, bottom loading stays
                                            // on for the list.
                                            list.setCanBot(true);
                                        }

                                    } else {
                                        if (isRefeshTop) {
                                            refreshLayout.refreshFinish(1);
                                        } else {
                                            refreshLayout.loadmoreFinish(1);
                                        }
                                    }
                                    page = indexPage;
                                } else {
                                    // A null result shows a toast and stops neither spinner.
                                    S_ToastUtils.toast("服务器连接失败,请重试!!!",
                                            (Activity) context);
                                }
                                // page takes the requested number for any reply that arrives, even
                                // a non-SUCCESS one: after a failed page-2 load-more, the next
                                // load-more asks for page 3.
                                page = indexPage;
                            }

                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        // On a transport failure page is not updated, so the next load-more asks
                        // for the same page again.
                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            if (isRefeshTop) {
                                refreshLayout.refreshFinish(1);
                            } else {
                                refreshLayout.loadmoreFinish(1);
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    /** 解析列表的数据 */
    private void getListDate(String result, boolean isRefeshTop) {

        // Parse errors are swallowed here, leaving date and the adapter as they were.
        try {
            JSONObject jsObj = new JSONObject(result);
            JSONArray jsa = jsObj.optJSONArray("messList");
            if (jsa == null) {
                jsa = new JSONArray();
            }
            // Clearing before the append makes a refresh replace the list, while load-more keeps
            // earlier pages.
            if (isRefeshTop) {
                date.clear();
            }
            List<S_BussHistoryPojo> dateTemp = new ArrayList<S_BussHistoryPojo>();
            Type type = new TypeToken<ArrayList<S_BussHistoryPojo>>() {
            }.getType();
            // If messList is absent, it is treated as an empty page and the adapter is still
            // notified.
            dateTemp = gson.fromJson(jsa.toString(), type);
            // The parsed page is appended; dateTemp is cleared afterwards, and its contents
            // already live in date.
            date.addAll(dateTemp);
            dateTemp.clear();

            // A page shorter than the page size of 10 is taken as the last one, so 7 items stop
            // further load-more until onRefresh calls setLoadEnd(false).
            if (jsa.length() < 10) {

                list.setLoadEnd(true);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // The position indexes date directly, since the adapter was built on the same list.
        S_BussHistoryPojo pojo = date.get(postion);

        // Opens the detail activity with the entry's createdTime and mess, plus the constant 1.
        S_JumpActivityUtil.showS_BussInfosActivity(getActivity(), S_BussInfosActivity.class, pojo.createdTime, pojo.mess
               , 1);

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // Re-enables load-more, which a short page may have turned off, before page 1 is fetched
        // again.
        list.setLoadEnd(false);
        getNetInfos(1, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with page at 3 this requests page 4; page only moves once a reply arrives.
        int indexPage = page + 1;
        getNetInfos(indexPage, false);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false until showData has created the list.
        return list != null && (list.canScrollVertically(direction));
    }
}

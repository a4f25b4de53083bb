/*
 * Shows a user's moments in a pull-to-refresh RecyclerView, created the first time the page
 * becomes visible. Pull-down calls getNetInfos for the first page, and pull-up asks for the next
 * page. A reply is parsed by getListDate into S_TopicPojo items, which are appended both to date
 * and to the adapter so the two lists stay in step. After a refresh, the first entry is a count
 * header. A broadcast receiver, registered in showData and unregistered in onDestroy, patches
 * single items by index when actions elsewhere change a moment's likes, comments, reads or
 * existence.
 */
package com.fenlelin.android.fragment.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.adapter.update.S_TopicListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 个人历史动态界面
 */
public class S_UserHomeFragment01 extends S_UserHomeBaseFragment implements IConstantUtil.onItemClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Each instance keeps its own bar, in arguments. showData also clears its name before handing
     * it to the adapter.
     */
    private S_BarPojo bar;
    /**
     * Returned by getSelfTag.
     */
    static final String TAG = "tag.RecyclerViewFragment";
    private PullableRecyclerView list;
    private S_TopicListHeadersAdapter adapter;
    private LinearLayout rootView;
    private Context context;
    /**
     * Parallel to the adapter's own contents; every add, clear and remove is done on both. After a
     * refresh, index 0 is the count header, so the moments start at index 1.
     */
    private List<S_TopicPojo> date;
    private ImageView contentImg;
    private PullToRefreshLayout refreshLayout;
    /**
     * Last page whose reply was handled. It is set in httpOnSuccess whenever the context is still
     * valid, even when the reply is not SUCCESS. Network failures leave it unchanged. With page 1,
     * a load-more requests page 2, and a reply makes page 2.
     */
    private int page = 1;
    /**
     * True only between onCreateView and the first showData, so the list, the adapter and the
     * receiver are built once per view.
     */
    private boolean isInit;

    /**
     * The bar goes into the arguments Bundle, which Android restores when it recreates the
     * fragment, so each instance reads its own bar in onCreateView.
     */
    public static S_UserHomeFragment01 newInstance(S_BarPojo bar) {
        S_UserHomeFragment01 fragment = new S_UserHomeFragment01();
        Bundle args = new Bundle();
        args.putSerializable("bar", bar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle sis) {
        rootView = (LinearLayout) inflater.inflate(R.layout.s_fragment_user_list_view_layout, parent, false);
        bar = (S_BarPojo) getArguments().getSerializable("bar");
        isInit = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles the page that is already visible on resume; setUserVisibleHint handles pager
        // switches, and isInit keeps the two from building twice.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreateView; isInit is then still false, so nothing is touched until the
        // view exists.
        if (isVisibleToUser) {
            showData();
        }
    }

    /**
     * Builds the list and the refresh layout in code and adds them to the inflated container. This
     * is also where the broadcast receiver gets registered.
     */
    private void showData() {
        if (isInit) {
            isInit = false;
            context = getActivity();
            contentImg = (ImageView) rootView.findViewById(R.id.contentImg);
            ArrayList<String> actions = new ArrayList<>();
            actions.add("action_topic_list_refelsh");
            actions.add("action_topic_item_great_refelsh");
            actions.add("action_topic_item_chat_refelsh");
            actions.add("action_topic_item_read_refelsh");
            actions.add("action_topic_item_del_refelsh");
            // The five actions match the branches in the receiver. Registration happens only here,
            // which onDestroy relies on.
            ReceiverUtil.registerReceiverList(context, receiver, actions);
            list = new PullableRecyclerView(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            list.setLayoutManager(layoutManager);
            date = new ArrayList<>();
            refreshLayout = new PullToRefreshLayout(context);
            refreshLayout.setOnRefreshListener(this);
            S_ReflashUtil.createReflashView(context, list, layoutManager, date, refreshLayout, false, true, true);

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
            layout.addView(refreshLayout);
            bar.name = "";
            adapter = new S_TopicListHeadersAdapter(date, context, bar);
            adapter.setOnItemClickListener(this);
            adapter.addAll(date);
            list.setAdapter(adapter);
        }
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public CharSequence getTitle(Resources r) {
        // Fixed title, whatever Resources are passed.
        return "股票";
    }

    /**
     * 广播
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int index;
            // Full reload: clears the end-of-list flag, returns to the top and requests the first
            // page again.
            if (action.equals("action_topic_list_refelsh")) {
                list.setLoadEnd(false);
                list.scrollToPosition(0);
                getNetInfos(1, true);
            } else if (action.equals("action_topic_item_great_refelsh")) {
                index = intent.getIntExtra("index", 0);
                if (index < date.size()) {
                    try {
                        S_TopicPojo topic = date.get(index);
                        // Marks the moment as liked by this user and bumps its count, then redraws
                        // only that row.
                        topic.isRate = true;
                        topic.rateCount++;
                        adapter.notifyItemChanged(index);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_chat_refelsh")) {
                index = intent.getIntExtra("index", 0);
                if (index < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(index);
                        pojo.commentCount++;
                        S_TopicChildPojo topic = (S_TopicChildPojo) intent.getSerializableExtra("topic");
                        // Puts the new comment first and keeps at most two previews. For example,
                        // previews [a, b] plus c become [c, a, b], and removing index 2 leaves [c,
                        // a].
                        pojo.child.add(0, topic);
                        if (pojo.child.size() > 2) {
                            pojo.child.remove(2);
                        }
                        adapter.notifyItemChanged(index);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_read_refelsh")) {
                index = intent.getIntExtra("index", 0);
                if (index < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(index);
                        pojo.readCount++;
                        adapter.notifyItemChanged(index);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_del_refelsh")) {
                index = intent.getIntExtra("index", 0);
                if (index < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(index);
                        // The row is reported removed first, then the item is dropped from date by
                        // index and from the adapter's list by object.
                        adapter.notifyItemRemoved(index);
                        date.remove(index);
                        adapter.remove(pojo);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Paging uses a cursor rather than the page number. Page 1 sends momentId 0; later pages send
     * the momentId of the last item in date, with a page size of 10. If date were empty on a later
     * page, date.get(-1) would throw, the outer catch would take it and no request would be sent.
     */
    private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("otherUserId", bar.stockUserId);
            long momentId;
            if (indexPage == 1) {
                momentId = 0;
            } else {
                momentId = date.get(date.size() - 1).momentId;
            }
            obj.put("momentId", momentId);
            obj.put("pageSize", 10);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetUserMomentList", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            // Replies that arrive after the context is no longer valid are
                            // dropped, including the page update.
                            if (BaseActivity.isContextValid(context)) {
                                if (responseInfo.result != null) {
                                    String type = JsonUtil.getReturnType(responseInfo.result);
                                    if (type.equals("SUCCESS")) {
                                        String result = JsonUtil.getReturnCode(responseInfo.result);
                                        // Items are parsed and added before the pull indicator is
                                        // closed with code 0. A load-more also re-enables the
                                        // bottom pull.
                                        getListDate(result, isRefeshTop);
                                        if (isRefeshTop) {
                                            refreshLayout.refreshFinish(0);
                                        } else {
                                            refreshLayout.loadmoreFinish(0);
                                            list.setCanBot(true);
                                        }
                                    } else {
                                        // A non-SUCCESS reply closes the matching indicator with
                                        // code 1.
                                        if (isRefeshTop) {
                                            refreshLayout.refreshFinish(1);
                                        } else {
                                            refreshLayout.loadmoreFinish(1);
                                        }
                                    }
                                } else {
                                    S_ToastUtils.toast("服务器连接失败,请重试!!!", (Activity) context);
                                }
                                page = indexPage;
                            }
                        }

                        @Override
                        public void httpOnStart() {

                        }

                        @Override
                        public void httpOnLoading(long total, long current,
                                                  boolean isUploading) {

                        }

                        @Override
                        public void httpOnFailure(HttpException error,
                                                  String msg) {
                            // Transport failures close the matching indicator with code 1 and
                            // leave page and date unchanged.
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

    /**
     * 获取列表数据
     *
     * @param str          返回结果
     * @param isRefeshTop  是否是刷新
     */
    private void getListDate(String str, boolean isRefeshTop) {
        // Parses the reply into S_TopicPojo items. A refresh first empties date and the adapter,
        // then inserts a count header and copies totalRecords into bar.momentCount. A missing
        // momentList makes jsa null, and the exception ends parsing silently; the empty-state
        // check after the try still runs.
        try {
            JSONObject obj = new JSONObject(str);
            JSONArray jsa = obj.optJSONArray("momentList");
            if (isRefeshTop) {
                date.clear();
                adapter.clear();
                S_TopicPojo pojo = new S_TopicPojo();
                bar.momentCount = obj.optInt("totalRecords");
                pojo.topicViewType = S_TopicPojo.viewTypeThemeTopicCount;
                date.add(pojo);
                adapter.add(pojo);
            }
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject ob = jsa.optJSONObject(i);
                S_TopicPojo pojo = new S_TopicPojo();
                pojo.momentTime = S_StringUtils.strToDD(ob.optString("momentTime"));
                pojo.momentTipTime = ob.optString("momentTime");
                pojo.momentTitle = ob.optString("momentTitle");
                pojo.momentImage = ob.optString("momentImage");
                pojo.momentId = ob.optLong("momentId");
                pojo.operationType = ob.optInt("operationType");
                pojo.momentType = ob.optInt("momentType");
                // Moment type 1 always gets the fixed short name; other types take the trimmed
                // shortName from the reply.
                if (pojo.momentType == 1) {
                    pojo.shortName = "晒股场";
                } else {
                    pojo.shortName = ob.optString("shortName").trim();
                }
                pojo.topType = ob.optInt("topType");
                pojo.rank = ob.optInt("rank");
                pojo.rateCount = ob.optInt("rateCount");
                pojo.readCount = ob.optInt("readCount");
                pojo.shareCount = ob.optInt("shareCount");
                pojo.commentCount = ob.optInt("commentCount");
                System.out.println("isRate--" + ob.optInt("isRate"));
                // The server sends isRate as an int, and only 1 counts as liked.
                if (ob.optInt("isRate") == 1) {
                    pojo.isRate = true;
                } else {
                    pojo.isRate = false;
                }
                pojo.shareholderType = ob.optInt("shareholderType");
                pojo.accessType = ob.optInt("accessType");
                pojo.showType = ob.optInt("showType");
                pojo.sourceType = ob.optInt("sourceType");
                pojo.voiceUrl = ob.optString("voiceUrl");
                pojo.videoUrl = ob.optString("videoUrl");
                pojo.stockId = ob.optInt("stockId");
                pojo.symbol = ob.optString("symbol");
                pojo.senderId = ob.optInt("senderId");
                pojo.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("senderAvatar"));
                pojo.senderDisplayName = ob.optString("senderDisplayName");
                String moment = ob.optString("momentDetail");
                // For showType 2, momentDetail arrives URL-encoded HTML. It is decoded as UTF-8,
                // its plain text goes to momentDetail, and the decoded HTML is kept in
                // momentDetailHTML.
                if (pojo.showType == 2) {
                    moment = URLDecoder.decode(moment, "utf-8");
                    org.jsoup.nodes.Document document = Jsoup.parse(moment);
                    pojo.momentDetail = document.text();
                    pojo.momentDetailHTML = moment;
                } else {
                    pojo.momentDetail = moment;
                }
                if (pojo.showType == 2) {
                    org.jsoup.nodes.Document document = Jsoup.parse(moment);
                    // The images of an HTML moment are the src attributes of its img tags, in
                    // document order.
                    Elements element = document.getElementsByTag("img");
                    for (Element tag : element) {
                        pojo.imgUrls.add(tag.attr("src"));
                    }
                    // View type comes from the image count: exactly 1 gives one-image, more than 1
                    // gives multi-image, and 0 gives text only.
                    if (pojo.imgUrls.size() == 1) {
                        pojo.topicViewType = S_TopicPojo.viewTypeHotOneImg;
                    } else if (pojo.imgUrls.size() > 1) {
                        pojo.topicViewType = S_TopicPojo.viewTypeHotMoreImg;
                    } else {
                        pojo.topicViewType = S_TopicPojo.viewTypeHotText;
                    }

                } else {
                    String momentImage = ob.optString("momentImage");
                    if (!S_StringUtils.isNil(momentImage)) {
                        // Other show types list images in momentImage separated by "~", and each
                        // is passed through getFenlelin_Pic_Dri. For example, "a.jpg~b.jpg" gives
                        // two URLs and the multi-image view type.
                        String[] urls = momentImage.split("~");
                        for (int j = 0; j < urls.length; j++) {
                            pojo.imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(urls[j]));
                        }
                        if (pojo.imgUrls.size() == 1) {
                            pojo.topicViewType = S_TopicPojo.viewTypeHotOneImg;
                        } else if (pojo.imgUrls.size() > 1) {
                            pojo.topicViewType = S_TopicPojo.viewTypeHotMoreImg;
                        } else {
                            pojo.topicViewType = S_TopicPojo.viewTypeHotText;
                        }

                    } else {
                        pojo.topicViewType = S_TopicPojo.viewTypeHotText;
                    }
                }
                // Every comment preview in commentList becomes an S_TopicChildPojo. If commentList
                // is absent, optJSONArray returns null and the exception stops parsing of this and
                // later moments.
                JSONArray childStr = ob.optJSONArray("commentList");
                List<S_TopicChildPojo> childList = new ArrayList<S_TopicChildPojo>();
                for (int j = 0; j < childStr.length(); j++) {
                    S_TopicChildPojo childPojo = new S_TopicChildPojo();
                    JSONObject childObj = childStr.getJSONObject(j);
                    childPojo.commentId = childObj.optLong("commentId");
                    childPojo.momentId = childObj.optLong("momentId");
                    childPojo.replyCommentId = childObj.optLong("replyCommentId");
                    childPojo.senderUserId = childObj.optLong("senderUserId");
                    childPojo.replyUserId = childObj.optLong("replyUserId");
                    childPojo.accessType = childObj.optInt("accessType");
                    childPojo.senderDisplayName = childObj.optString("senderDisplayName");
                    childPojo.senderAvatar = childObj.optString("senderAvatar");
                    childPojo.replyDisplayName = childObj.optString("replyDisplayName");
                    childPojo.replyAvatar = S_StringUtils.getFenlelin_Pic_Dri(childObj.optString("replyAvatar"));
                    childPojo.commentDetail = childObj.optString("commentDetail");
                    childPojo.commentTime = childObj.optString("commentTime");
                    childList.add(childPojo);
                }
                // The item is added to date and the adapter only after it is fully built, so a
                // parse failure never leaves a half-filled row.
                pojo.child = childList;
                date.add(pojo);
                adapter.add(pojo);
            }
            // A batch shorter than the page size of 10 marks the end of the list. For example, 7
            // moments turn off further load-more until the next refresh.
            if (jsa.length() < 10) {
                list.setLoadEnd(true);
            }
        } catch (Exception e) {

        }
        // A size of 1 after a refresh means only the count header is present, so the empty-data
        // image is shown in place of an empty list.
        if (date.size() == 1) {
            contentImg.setImageResource(R.drawable.s_data_null_img);
            contentImg.setVisibility(View.VISIBLE);
        } else {
            contentImg.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(View view, int postion) {
        // Opens the detail screen for the tapped item. The position is passed along with the item
        // itself.
        S_JumpActivityUtil.showS_TopicInfoActivityActivity((Activity) context, S_TopicInfoActivity.class,
                date.get(postion), postion);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears the end-of-list flag so that load-more works again after a fresh first page.
        list.setLoadEnd(false);
        getNetInfos(1, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Requests the page after the last handled one. getNetInfos only checks whether the page
        // is 1, and otherwise pages by the last item's momentId.
        int indexPage = page + 1;
        getNetInfos(indexPage, false);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean canScrollVertically(int direction) {
        // Returns false until showData has created the list.
        return list != null && list.canScrollVertically(direction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered only in showData, and context is set there too. If the
            // page was never shown, this call throws, and the exception is swallowed.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}

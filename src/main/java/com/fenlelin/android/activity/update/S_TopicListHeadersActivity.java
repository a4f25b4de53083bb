/*
 * Shows a paged, pull-to-refresh list of topic posts for the bar passed in the launching intent,
 * with sticky headers. onCreate reads the bar and binds views. init builds the recycler view
 * inside a PullToRefreshLayout and registers a broadcast receiver. Refresh, load-more and the
 * list-refresh broadcast all go through getNetInfos, which picks a server method by the bar's
 * stockId, sends a JSON request and passes a successful payload to getListDate. getListDate parses
 * it into S_TopicPojo items that are appended to both date and the adapter, so positions in the
 * two stay aligned. Item broadcasts from other screens patch single entries by that position, and
 * onDestroy unregisters the receiver.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.LFrameLayout;
import com.garnorio.sticky.headers.StickyRecyclerHeadersDecoration;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableRecyclerView;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicListHeadersAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ReflashUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.update.S_ProServiceDescriptionDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * <p>
 * 话题列表界面
 * </p>
 */
public class S_TopicListHeadersActivity extends BaseActivity implements View.OnClickListener, IConstantUtil.onItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Header text, filled with bar.name in findView.
     */
    private MagicTextView title;

    private Intent intent;

    /**
     * Bar taken from the "bar" extra; its stockId, symbol, stockUserId and name decide which
     * request is sent and what is shown. The launching intent must carry it, because findView
     * dereferences it at once.
     */
    private S_BarPojo bar;

    /**
     * Container defined in the layout; init adds the refresh layout, built in code, into it.
     */
    private LinearLayout contentLayout;

    private PullToRefreshLayout refreshLayout;

    private PullableRecyclerView list;

    private S_TopicListHeadersAdapter adapter;

    /**
     * Backing list of loaded topics. The "index" values in item broadcasts and the position in
     * onItemClick are read as positions in this list.
     */
    private List<S_TopicPojo> date;

    /**
     * Page number of the last request that got an HTTP success reply. The request only uses it to
     * tell page 1 (restart) from later pages (cursor on the last momentId), so load-more's page +
     * 1, always at least 2, selects the cursor form.
     */
    private int page = 1;

    /**
     * Add-topic button; getListDate makes it visible when the reply grants auth, and nothing in
     * this class hides it again.
     */
    private LFrameLayout addTopic;

    /**
     * findView must run before init, because init adds views to contentLayout and hands bar to the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_topic_list_headers);

        findView();

        init();
    }

    /**
     * Reads the bar from the launching intent, sets the title and wires the back and add-topic
     * buttons to onClick.
     */
    private void findView() {

        intent = getIntent();

        bar = (S_BarPojo) intent.getSerializableExtra("bar");

        title = (MagicTextView) findViewById(R.id.title);

        title.setText(bar.name);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        findViewById(R.id.back_btn).setOnClickListener(this);

        addTopic = (LFrameLayout) findViewById(R.id.addTopic);

        addTopic.setOnClickListener(this);

    }

    /**
     * Registers the receiver for the five topic actions, then builds the list, refresh layout,
     * adapter and sticky-header decoration. init itself sends no request; data arrives through
     * onRefresh, onLoadMore or the list-refresh broadcast.
     */
    private void init() {
        ArrayList<String> filter = new ArrayList<String>();
        filter.add("action_topic_list_refelsh");
        filter.add("action_topic_item_great_refelsh");
        filter.add("action_topic_item_chat_refelsh");
        filter.add("action_topic_item_read_refelsh");
        filter.add("action_topic_item_del_refelsh");
        ReceiverUtil.registerReceiverList(mContext, receiver, filter);

        list = new PullableRecyclerView(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(linearLayoutManager);

        // Created empty here and shared with the refresh helper and the adapter constructor.
        date = new ArrayList<S_TopicPojo>();

        refreshLayout = new PullToRefreshLayout(this);
        refreshLayout.setOnRefreshListener(this);
        S_ReflashUtil.createReflashView(this, list, linearLayoutManager, date, refreshLayout, true, true, true);
        contentLayout.addView(refreshLayout);

        adapter = new S_TopicListHeadersAdapter(date, this, bar);

        adapter.setOnItemClickListener(this);

        // date is still empty at this point, so the adapter starts with no items.
        adapter.addAll(date);
        list.setAdapter(adapter);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        list.addItemDecoration(headersDecor);
    }

    /**
     * Reacts to broadcasts from other screens. The four item actions read "index" with a default
     * of 0, so a broadcast without it touches the first item. Each of them only checks the upper
     * bound against date.size(), and any exception while patching the item is swallowed.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Full reload: clears the load-end flag, scrolls to the top and requests page 1. It
            // then prompts the user to edit the profile when the stored name is empty or contains
            // the default nickname, or the avatar is empty or the default file.
            if (action.equals("action_topic_list_refelsh")) {
                list.setLoadEnd(false);
                list.scrollToPosition(0);
                getNetInfos(1, true);
                String sName = Configuration.getInstance(mContext).getUserDisplayName();
                String sAvatar = Configuration.getInstance(mContext).getUserAvatarPath();
                // 默认昵称或默认头像时提示编辑资料
                if (S_StringUtils.isNil(sName) || sName.contains("小赢家") || S_StringUtils.isNil(sAvatar) || sAvatar.equals("avatar_user_default.png")) {
                    // The positive button closes the dialog and then opens the profile editor.
                    new S_ProServiceDescriptionDialog(S_TopicListHeadersActivity.this).setDialogContentView(R.layout.s_pro_service_content_type06).setPositiveListener("编辑资料", new S_ProServiceDescriptionDialog.OnPositiveListener() {
                        @Override
                        public void onClick(S_ProServiceDescriptionDialog proServiceDescription) {
                            proServiceDescription.dismiss();
                            JumpActivityUtil.showNormalActivity(mContext, S_EditProfileActivity.class);
                        }
                    }).show();
                }
            } else if (action.equals("action_topic_item_great_refelsh")) {
                // Marks the item as liked and adds one to rateCount. There is no check for an
                // existing like, so each repeated broadcast for the same index adds one more.
                final int indexOfItem = intent.getIntExtra("index", 0);
                if (indexOfItem < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(indexOfItem);
                        pojo.isRate = true;
                        pojo.rateCount++;
                        adapter.notifyItemChanged(indexOfItem);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_chat_refelsh")) {
                // New comment: commentCount is raised separately from the preview list, so the
                // total stays correct while only two previews are kept.
                final int indexOfItem = intent.getIntExtra("index", 0);
                if (indexOfItem < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(indexOfItem);
                        pojo.commentCount++;
                        S_TopicChildPojo temp = (S_TopicChildPojo) intent.getSerializableExtra("topic");
                        // The new comment goes first and the oldest preview is dropped. For
                        // example, previews [a, b] plus new c become [c, a, b], then index 2 is
                        // removed, leaving [c, a].
                        pojo.child.add(0, temp);
                        if (pojo.child.size() > 2) {
                            pojo.child.remove(2);
                        }
                        adapter.notifyItemChanged(indexOfItem);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_read_refelsh")) {
                // Adds one to the item's read count and redraws that row.
                final int indexOfItem = intent.getIntExtra("index", 0);
                if (indexOfItem < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(indexOfItem);
                        pojo.readCount++;
                        adapter.notifyItemChanged(indexOfItem);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals("action_topic_item_del_refelsh")) {
                // Delete: the adapter is notified first, then the item is removed from date by
                // index and from the adapter by object. Items after it move up by one position, so
                // later broadcasts must use the new positions.
                final int indexOfItem = intent.getIntExtra("index", 0);
                if (indexOfItem < date.size()) {
                    try {
                        S_TopicPojo pojo = date.get(indexOfItem);
                        adapter.notifyItemRemoved(indexOfItem);
                        date.remove(indexOfItem);
                        adapter.remove(pojo);

                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Builds and sends one page request. indexPage 1 sends momentId 0 to start over; any other
     * page sends the momentId of the last loaded item as a cursor, with pageSize 10. Bar 9000
     * sends stockId 0 to MobileGetSunStock, and 3789 uses MobileGetFriendsMomentList. 3772 uses
     * MobileGetMomentList without a symbol, and any other bar uses MobileGetMomentList with its
     * symbol. isRefeshTop decides whether the reply replaces or extends the list.
     */
    private void getNetInfos(final int indexPage, final boolean isRefeshTop) {
        try {
            JSONObject obj = new JSONObject();
            if (bar.stockId == 9000) {
                obj.put("stockId", 0);// 获取阳光私募 传0
                // 设置阳光私募的阅读状态
                setLatestRead();
            } else {
                obj.put("stockId", bar.stockId);
            }
            if (indexPage == 1) {
                obj.put("momentId", 0);

            } else {
                // With an empty date this get throws, and the outer catch absorbs it, so no
                // request is sent.
                obj.put("momentId", date.get(date.size() - 1).momentId);// 话题的
                                                                        // id
            }
            obj.put("pageSize", 10);

            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            String mothed;
            if (bar.stockId == 9000) {
                mothed = "MobileGetSunStock";

            } else if (bar.stockId == 3789) {
                mothed = "MobileGetFriendsMomentList";
            } else if (bar.stockId == 3772) {
                mothed = "MobileGetMomentList";
            } else {
                obj.put("symbol", bar.symbol);
                mothed = "MobileGetMomentList";
            }
            System.out.println("url=" + mothed);
            S_HttpUtils.httpGetInfo(mothed, obj.toString(), token, new S_HttpUtils.OnHttpResult() {

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    // Replies are handled only while isContextValid(mContext) holds, which keeps a
                    // closed screen from being touched.
                    if (isContextValid(mContext)) {
                        if (responseInfo.result != null) {
                            // A "SUCCESS" return type means the payload from getReturnCode is
                            // parsed. Any other type finishes the pull gesture with code 1 and
                            // leaves the list unchanged.
                            if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                                String result = JsonUtil.getReturnCode(responseInfo.result);
                                System.out.println("result--" + result);
                                getListDate(result, isRefeshTop);
                                // After a top refresh of the friends bar (3789), the unread count
                                // is reset to 0 locally. The reset is broadcast as "0" on the
                                // unread-refresh action, and the server is told through
                                // clearMsgCount.
                                if (isRefeshTop) {
                                    if (bar.stockId == 3789) {
                                        ConfigurationWu.getInstance(mContext).setUnReadCountStock(0);
                                        ReceiverUtil.sendBroadcast1(mContext, "0", "action_refelsh_stocck_un_read");
                                        clearMsgCount();
                                    }

                                    // In this class 0 is passed to refreshFinish and
                                    // loadmoreFinish on success and 1 on failure.
                                    refreshLayout.refreshFinish(0);
                                } else {
                                    refreshLayout.loadmoreFinish(0);
                                    // After a successful load-more, setCanBot(true) is called on
                                    // the list view.
                                    list.setCanBot(true);
                                }
                            } else {
                                if (isRefeshTop) {
                                    refreshLayout.refreshFinish(1);
                                } else {
                                    refreshLayout.loadmoreFinish(1);
                                }
                            }

                        } else {
                            // A null body only shows a toast; neither refreshFinish nor
                            // loadmoreFinish is called on this path.
                            S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
                        }

                        // Set after every HTTP success while the context is valid, including
                        // non-SUCCESS and null-body replies.
                        page = indexPage;
                    }
                }

                @Override
                public void httpOnStart() {
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    // Transport failure ends the matching gesture with code 1; unlike the success
                    // path, this runs without the context check.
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
     * Tells the server the friends bar (3789) has been read; the reply is only printed and
     * failures are ignored.
     */
    private void clearMsgCount() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("stockId", 3789);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
        S_HttpUtils.httpGetInfo("MobileUpdateUserLatestRead", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

            @Override
            public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("result=====" + responseInfo.result);
            }

            @Override
            public void httpOnStart() {
            }

            @Override
            public void httpOnLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void httpOnFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Updates the read state for bar 9000 on the server, keyed by the bar's stockUserId.
     * getNetInfos calls it on every request for that bar, load-more included, and the reply is
     * ignored.
     */
    private void setLatestRead() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("otherUserId", bar.stockUserId);
            obj.put("stockId", 9000);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileUpdateUserLatestRead", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void httpOnStart() {
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Parses one page reply into topics. On a top refresh, date and the adapter are both cleared
     * before appending. Any exception, for example from a missing momentList or commentList array
     * or a bad encoded detail, stops the loop. Items appended before it stay, and the load-end
     * check is skipped.
     */
    private void getListDate(String result, boolean isRefeshTop) {
        try {
            JSONObject obj = new JSONObject(result);
            boolean hasAuth = false;
            // The bar with symbol "cx999990" always gets the add-topic button; other bars follow
            // the reply's hasAuth, which optBoolean reads as false when absent.
            if (bar.symbol.equals("cx999990")) {
                hasAuth = true;
            } else {
                hasAuth = obj.optBoolean("hasAuth");
            }

            if (hasAuth) {
                addTopic.setVisibility(View.VISIBLE);
            }
            JSONArray jsa = obj.optJSONArray("momentList");
            if (isRefeshTop) {
                date.clear();
                adapter.clear();
            }
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject ob = jsa.optJSONObject(i);
                S_TopicPojo pojo = new S_TopicPojo();
                // The display time is converted by S_StringUtils.strToHH, and the raw server
                // string is kept in momentTipTime.
                pojo.momentTime = S_StringUtils.strToHH(ob.optString("momentTime"));
                pojo.momentTipTime = ob.optString("momentTime");
                pojo.momentTitle = ob.optString("momentTitle");
                pojo.momentImage = ob.optString("momentImage");
                pojo.momentId = ob.optLong("momentId");

                pojo.operationType = ob.optInt("operationType");

                pojo.momentType = ob.optInt("momentType");

                // momentType 1 shows a fixed label in shortName, while symbolName always keeps the
                // trimmed server shortName.
                pojo.shortName = pojo.momentType == 1 ? "晒股场" : ob.optString("shortName").trim();
                pojo.symbolName = ob.optString("shortName").trim();

                pojo.topType = ob.optInt("topType");
                pojo.rank = ob.optInt("rank");
                pojo.rateCount = ob.optInt("rateCount");
                pojo.readCount = ob.optInt("readCount");
                pojo.shareCount = ob.optInt("shareCount");
                pojo.commentCount = ob.optInt("commentCount");
                System.out.println("isRate--" + ob.optInt("isRate"));
                // Only an isRate of exactly 1 counts as liked; optInt returns 0 for a missing key,
                // so absent means not liked.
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
                // The sender avatar is passed through getFenlelin_Pic_Dri. Below, the comment
                // sender avatar is stored as received, while the reply avatar is passed through
                // it.
                pojo.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("senderAvatar"));
                pojo.senderDisplayName = ob.optString("senderDisplayName");
                String momentDetail = ob.optString("momentDetail");

                // For showType 2 the detail arrives URL-encoded HTML. The HTML is kept for
                // rendering, the plain text is stored for previews, and the image URLs are taken
                // from the img tags in it. Other show types carry images as a "~"-separated list
                // of paths that are passed through getFenlelin_Pic_Dri.
                if (pojo.showType == 2) {
                    // URLDecoder.decode throws on malformed percent escapes, and the outer catch
                    // then ends parsing of the whole page.
                    momentDetail = URLDecoder.decode(momentDetail, "utf-8");
                    pojo.momentDetail = Jsoup.parse(momentDetail).text();
                    pojo.momentDetailHTML = momentDetail;
                } else {
                    pojo.momentDetail = momentDetail;
                }

                // The number of images picks the row layout: one gives the single-image type, more
                // than one the multi-image type, none the text type.
                if (pojo.showType == 2) {
                    Document document = Jsoup.parse(momentDetail);
                    Elements es = document.getElementsByTag("img");
                    for (Element element : es) {
                        pojo.imgUrls.add(element.attr("src"));
                    }

                    if (pojo.imgUrls.size() == 1) {
                        pojo.topicViewType = S_TopicPojo.viewTypeThemeOneImg;
                    } else if (pojo.imgUrls.size() > 1) {
                        pojo.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;
                    } else {
                        pojo.topicViewType = S_TopicPojo.viewTypeThemeText;
                    }

                } else {
                    String images = ob.optString("momentImage");
                    if (!S_StringUtils.isNil(images)) {
                        // "a.jpg~b.jpg" splits into two paths and gives the multi-image type.
                        // String.split drops trailing empty parts, so "a.jpg~" yields one path.
                        String[] str = images.split("~");
                        for (int j = 0; j < str.length; j++) {
                            pojo.imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(str[j]));
                        }

                        if (pojo.imgUrls.size() == 1) {
                            pojo.topicViewType = S_TopicPojo.viewTypeThemeOneImg;
                        } else if (pojo.imgUrls.size() > 1) {
                            pojo.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;
                        } else {
                            pojo.topicViewType = S_TopicPojo.viewTypeThemeText;
                        }
                    } else {
                        pojo.topicViewType = S_TopicPojo.viewTypeThemeText;
                    }
                }

                // Preview comments for the row; optJSONArray returns null when the key is absent,
                // and length() on it then ends parsing through the outer catch.
                JSONArray childStr = ob.optJSONArray("commentList");
                List<S_TopicChildPojo> childList = new ArrayList<S_TopicChildPojo>();
                for (int j = 0; j < childStr.length(); j++) {
                    S_TopicChildPojo obTemp = new S_TopicChildPojo();
                    JSONObject json = childStr.getJSONObject(j);
                    obTemp.commentId = json.optLong("commentId");
                    obTemp.momentId = json.optLong("momentId");
                    obTemp.replyCommentId = json.optLong("replyCommentId");
                    obTemp.senderUserId = json.optLong("senderUserId");
                    obTemp.replyUserId = json.optLong("replyUserId");
                    obTemp.accessType = json.optInt("accessType");
                    obTemp.senderDisplayName = json.optString("senderDisplayName");
                    obTemp.senderAvatar = json.optString("senderAvatar");
                    obTemp.replyDisplayName = json.optString("replyDisplayName");

                    obTemp.replyAvatar = S_StringUtils.getFenlelin_Pic_Dri(json.optString("replyAvatar"));

                    obTemp.commentDetail = json.optString("commentDetail");

                    obTemp.commentTime = json.optString("commentTime");

                    childList.add(obTemp);
                }
                pojo.child = childList;

                // Appending to date and the adapter in the same order keeps the positions used by
                // broadcasts and clicks aligned.
                date.add(pojo);
                adapter.add(pojo);
            }

            // A page shorter than 10 marks the end, so 7 items stop further loading. A full page
            // of exactly 10 allows one more request, and an empty reply to that request ends it.
            if (jsa.length() < 10) {
                list.setLoadEnd(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postion indexes date; isAskStock is cleared before the pojo and its position are handed to
     * the topic detail screen.
     */
    @Override
    public void onItemClick(View view, int postion) {
        S_TopicPojo pojo = date.get(postion);
        pojo.isAskStock = false;
        S_JumpActivityUtil.showS_TopicInfoActivityActivity(mContext, S_TopicInfoActivity.class, pojo, postion);
    }

    /**
     * Pull-down clears the load-end flag so load-more works again, then reloads page 1.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        list.setLoadEnd(false);
        getNetInfos(1, true);
    }

    /**
     * Requests the page after the last one answered; the request itself uses the momentId cursor,
     * not this number.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        int indexPage = page + 1;
        getNetInfos(indexPage, false);
    }

    /**
     * Back closes the screen; add-topic opens the composer for this bar only when logged in,
     * otherwise the login check screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            onBackPressed();
            break;
        case R.id.addTopic:
            if (Configuration.getInstance(mContext).checkIsLogin()) {
                S_JumpActivityUtil.showS_TopicAddActivity(mContext, S_TopicAddActivity.class, bar);
            } else {
                S_JumpActivityUtil.showLoginCheck(mContext);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Unregisters the receiver registered in init so no broadcast reaches this screen after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}

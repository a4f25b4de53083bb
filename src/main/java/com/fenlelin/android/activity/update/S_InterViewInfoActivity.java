/*
 * Shows the detail page for one interview, with its comment thread below, using data fetched over
 * HTTP. onCreate binds views and listeners in findView, then init installs the expandable list and
 * calls getNetInfos. When the detail reply arrives, setHeandInfo fills the header and requests the
 * first comment page through getNetLists. Comment pages fill groupList, which ExAdapter renders as
 * top-level comments with their replies as expanded children. The comment, reply and share dialogs
 * report back through onTopicReply, rating goes through greatTopic, and changes are announced with
 * ReceiverUtil broadcasts that carry the index from the launching intent.
 */
package com.fenlelin.android.activity.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenrador.magicviews.views.MagicButton;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout.OnRefreshListener;
import com.garnorio.swipyrefresh.layout.PullableExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.update.IConstantUtil.onTopicReplyListener;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewUserPojo;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ACache;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_HttpUtils.OnHttpResult;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.util.update.S_TopicClickableSpan;
import com.fenlelin.android.view.update.S_DialogTopicChatView;
import com.fenlelin.android.view.update.S_DialogTopicChatView.onStatusListener;
import com.fenlelin.android.view.update.S_DialogTopicShare;

import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views, listens for pull-to-refresh on the comment list, and receives
 * replies from both dialogs. The pojo field comes from the intent and is then overwritten field by
 * field with the server's detail reply, so later clicks and dialogs use server values once loading
 * finishes.
 */
public class S_InterViewInfoActivity extends BaseActivity implements OnClickListener, OnRefreshListener, onTopicReplyListener {

    /**
     * setState sets its colour and label from pojo.status, and onClick routes taps on the same
     * status.
     */
    private MagicButton statusBtn;
    private Intent intent;
    private View layoutGreat;
    /**
     * Read from the launching intent and used without a null check from findView onward, so the
     * intent must supply it; its interviewId and momentId drive every request.
     */
    private S_HomeInterviewPojo pojo;
    /**
     * Comes in with the intent, defaulting to 0, and is only passed back out in the ReceiverUtil
     * broadcasts.
     */
    private int index;
    private LayoutInflater inflater;
    /**
     * Header holding the interview details and interviewer rows; it is inflated in findView, kept
     * GONE until setHeandInfo fills it, and added to the list in init.
     */
    private View view;
    private PullableExpandableListView exList;
    private ExAdapter adapter;
    private LinearLayout scrollView01, scrollView02;
    private MagicTextView groupDisplayName, interviewArdres, infos, interviewTime, greatText;
    private ImageView rateCountImg, botRateImg;
    private RoundImageViewByXfermode avatar;
    private MagicTextView botRateText;
    private MagicTextView commentCount, rateCount, readCount;
    private S_DialogTopicChatView dialog;
    private S_DialogTopicShare dialogShare;
    private Button topBtn;
    /**
     * Top-level comments in display order; each entry's replyCommentList supplies that group's
     * children. The commentId of the last entry is the paging cursor for getNetLists.
     */
    private List<S_TopicChildPojo> groupList;
    /**
     * Built only after the detail reply succeeds, then handed to the share dialog.
     */
    private S_TopicPojo topic;
    /**
     * Overlay shown while either dialog is open; tapping it dismisses both.
     */
    private View viewMask;
    private PullToRefreshLayout refreshLayout;
    private boolean isLoadEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_inter_view_info);
        findView();
        init();
    }

    private void findView() {

        intent = getIntent();
        index = intent.getIntExtra("index", 0);
        pojo = (S_HomeInterviewPojo) intent.getSerializableExtra("topic");
        findViewById(R.id.back_btn).setOnClickListener(this);
        statusBtn = (MagicButton) findViewById(R.id.statusBtn);
        statusBtn.setOnClickListener(this);
        // Called before any request so the button reflects the status from the intent at once;
        // setHeandInfo calls it again with the server's status.
        setState();

        exList = (PullableExpandableListView) findViewById(R.id.list);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added as a list header later, and hidden so an
        // empty header is not shown before the details arrive.
        view = inflater.inflate(R.layout.s_activity_inter_view_head_info, null);
        view.setVisibility(View.GONE);

        rateCountImg = (ImageView) view.findViewById(R.id.rateCountImg);
        scrollView01 = (LinearLayout) view.findViewById(R.id.scrollView01);
        scrollView02 = (LinearLayout) view.findViewById(R.id.scrollView02);

        avatar = (RoundImageViewByXfermode) view.findViewById(R.id.avatar);
        groupDisplayName = (MagicTextView) view.findViewById(R.id.groupDisplayName);
        interviewTime = (MagicTextView) view.findViewById(R.id.interviewTime);
        interviewArdres = (MagicTextView) view.findViewById(R.id.interviewArdres);
        infos = (MagicTextView) view.findViewById(R.id.infos);
        // greatText, botRateText and botRateImg, like layout2 below, are looked up in the activity
        // layout rather than in the header view.
        greatText = (MagicTextView) findViewById(R.id.greatText);
        botRateText = (MagicTextView) findViewById(R.id.botRateText);
        commentCount = (MagicTextView) view.findViewById(R.id.commentCount);
        rateCount = (MagicTextView) view.findViewById(R.id.rateCount);
        readCount = (MagicTextView) view.findViewById(R.id.readCount);
        botRateImg = (ImageView) findViewById(R.id.botRateImg);

        // layout2 gets its click listener only in setHeandInfo and only when the user has not
        // rated yet, so no rating can start before the details load.
        layoutGreat = findViewById(R.id.layout2);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        topBtn = (Button) findViewById(R.id.top_btn);
        topBtn.setOnClickListener(this);

        dialog = (S_DialogTopicChatView) findViewById(R.id.dialogVew);
        dialog.setEnabled(true);
        dialogShare = (S_DialogTopicShare) findViewById(R.id.dialogShare);
        dialogShare.setEnabled(true);
        viewMask = findViewById(R.id.view_mask);
        viewMask.setOnClickListener(this);

        // Both dialogs send new comments or replies to onTopicReply, and their show and dismiss
        // events toggle the shared mask.
        dialog.setOnTopicReplyListener(this);
        dialog.setOnStatusListener(new onStatusListener() {

            @Override
            public void onShow() {
                viewMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                viewMask.setVisibility(View.GONE);
            }
        });

        dialogShare.setOnTopicReplyListener(this);
        dialogShare.setOnStatusListener(new S_DialogTopicShare.onStatusListener() {

            @Override
            public void onShow() {
                viewMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                viewMask.setVisibility(View.GONE);

            }
        });
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        // Created here, before init attaches the adapter that reads it.
        groupList = new ArrayList<S_TopicChildPojo>();
    }

    private void init() {
        adapter = new ExAdapter();
        // The header goes in before setAdapter, which is the order older ListView versions require
        // for header views.
        exList.addHeaderView(view);
        exList.setAdapter(adapter);
        exList.setGroupIndicator(null);
        exList.setDivider(null);
        // Consuming every group click stops groups from collapsing, so each comment's replies stay
        // visible; groups are expanded explicitly after every data change.
        exList.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Starts the chain: detail reply, then setHeandInfo, then the first comment page.
        getNetInfos();

        UmengUtil.clickEvent(this, "new_click_interview_infos");
    }

    /**
     * Requests the interview detail by interviewId with the user token; on a SUCCESS reply the
     * payload is cached, applied to the header and used to build the share topic. The failure and
     * progress callbacks do nothing, and an exception while building the request is swallowed, so
     * in those cases the loading view stays shown.
     */
    private void getNetInfos() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("interviewId", pojo.interviewId);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetInterviewDetail", obj.toString(), token, new OnHttpResult() {

                @Override
                public void httpOnFailure(HttpException error, String msg) {

                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    // When isContextValid rejects the context, the reply is dropped before any
                    // view is touched.
                    if (!isContextValid(mContext))
                        return;
                    System.out.println("responseInfo.resultbb==" + responseInfo.result);
                    if (responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                            // The output of getReturnCode is parsed as the detail object; a parse
                            // error stops before the share topic is built.
                            String result = JsonUtil.getReturnCode(responseInfo.result);
                            // Stores the raw detail payload in ACache under the key "result".
                            ACache.get(mContext).put("result", result);
                            try {
                                JSONObject ob = new JSONObject(result);
                                setHeandInfo(ob);

                                // The share topic takes momentId and summary from pojo after
                                // setHeandInfo has overwritten them with server values, plus a
                                // fixed momentType of 9.
                                topic = new S_TopicPojo();
                                topic.momentId = pojo.momentId;
                                topic.momentDetail = pojo.summary;
                                topic.momentType = 9;
                                topic.interviewId = pojo.interviewId;
                                dialogShare.setTopicPojo(topic);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Fetches one page of up to 20 top-level comments for pojo.momentId. isRefeshTop only decides
     * which finish call on refreshLayout ends the spinner; in both modes the page is appended to
     * groupList.
     */
    private void getNetLists(final boolean isRefeshTop) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("momentId", pojo.momentId);
            // Cursor paging: the request names the last comment already held. Example: with 20
            // comments loaded, the commentId of the 20th is sent; with none loaded, 0 is sent for
            // the first page.
            if (groupList.size() != 0) {
                obj.put("commentId", groupList.get(groupList.size() - 1).commentId);
            } else {
                obj.put("commentId", 0);
            }
            obj.put("pageSize", 20);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetCommentForMoment", obj.toString(), token, new OnHttpResult() {

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    // Code 1 tells the layout the load failed; the success path below passes 0.
                    if (isRefeshTop) {
                        refreshLayout.refreshFinish(1);
                    } else {
                        refreshLayout.loadmoreFinish(1);
                    }
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    if (!isContextValid(mContext))
                        return;
                    if (responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                            String result = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject ob = new JSONObject(result);
                                // setList appends the page and refreshes the adapter; if parsing
                                // throws, the trace is printed and the spinner is still finished
                                // with 0.
                                setList(ob);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (isRefeshTop) {
                                refreshLayout.refreshFinish(0);
                            } else {
                                refreshLayout.loadmoreFinish(0);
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
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Copies the detail reply into pojo, then renders the header from pojo. Missing keys fall back
     * to the org.json defaults, 0 for numbers and "" for strings, so absent counts show the
     * zero-state labels. Interviewer rows are appended to the two containers, not replaced. The
     * method ends by hiding the loading view, revealing the header and requesting the first
     * comment page.
     */
    private void setHeandInfo(JSONObject objChild) {
        pojo.userId = objChild.optLong("userId");
        pojo.interviewId = objChild.optLong("interviewId");
        pojo.momentId = objChild.optLong("momentId");
        pojo.groupId = objChild.optLong("groupId");
        pojo.avatar = objChild.optString("avatar");
        pojo.topic = objChild.optString("topic");
        pojo.summary = objChild.optString("summary");
        pojo.interviewTag = objChild.optString("interviewTag");
        pojo.startTime = objChild.optString("startTime");
        pojo.endTime = objChild.optString("endTime");
        pojo.audioUrl = objChild.optString("audioUrl");
        pojo.groupDisplayName = objChild.optString("groupDisplayName");
        pojo.videoUrl = objChild.optString("videoUrl");
        pojo.replayStartTime = objChild.optString("replayStartTime");
        pojo.replayEndTime = objChild.optString("replayEndTime");

        JSONArray interviewConfigs = objChild.optJSONArray("interviewConfigs");
        // The list is replaced only when the reply carries interviewConfigs; otherwise entries
        // that came with the intent's pojo are kept and rendered below.
        if (interviewConfigs != null) {
            pojo.interviewConfigs.clear();
            for (int j = 0; j < interviewConfigs.length(); j++) {
                JSONObject interviewObj = interviewConfigs.optJSONObject(j);
                S_HomeInterviewUserPojo userPojo = new S_HomeInterviewUserPojo();
                userPojo.userId = interviewObj.optLong("userId");
                userPojo.interviewId = interviewObj.optLong("interviewId");
                userPojo.interviewUserId = interviewObj.optLong("interviewUserId");
                userPojo.interviewAvatar = interviewObj.optString("interviewAvatar");
                userPojo.interviewDisplayName = interviewObj.optString("interviewDisplayName");
                userPojo.interviewUserType = interviewObj.optInt("interviewUserType");
                pojo.interviewConfigs.add(userPojo);
            }
        }

        pojo.status = objChild.optInt("status");
        pojo.commentCount = objChild.optInt("commentCount");
        pojo.rateCount = objChild.optInt("rateCount");
        pojo.readCount = objChild.optInt("readCount");
        pojo.shareCount = objChild.optInt("shareCount");

        // Any value other than 1, including a missing key, counts as not rated.
        if (objChild.optInt("isRate") == 1) {
            pojo.isRate = true;
        } else {
            pojo.isRate = false;
        }

        ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojo.avatar), avatar);
        groupDisplayName.setText(pojo.topic + "");
        interviewTime.setText(S_StringUtils.strToChinaDD(pojo.startTime) + "\t\t" + S_StringUtils.strToHH(pojo.startTime) + "-" + S_StringUtils.strToHH(pojo.endTime));
        interviewArdres.setText(pojo.groupDisplayName + "");
        infos.setText(pojo.summary + "".replaceAll("\\r", "\n").replaceAll("\r", "\n"));
        // Refreshes the status button now that pojo.status holds the server value.
        setState();

        // Only the not-yet-rated branch attaches the click listener, so on an already rated
        // interview layout2 never reaches greatTopic.
        if (pojo.isRate) {
            rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
            botRateImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
            botRateText.setText("已赞");
            botRateText.setTextColor(Color.parseColor("#4BAAEE"));
        } else {
            layoutGreat.setOnClickListener(this);
            rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n);
            botRateImg.setBackgroundResource(R.drawable.s_topic_good_n);
            botRateText.setText("赞");
        }

        // Each counter shows its word label in grey at zero and the number in blue otherwise; for
        // example, rateCount 0 shows "赞" and rateCount 7 shows "7".
        if (pojo.rateCount == 0) {
            rateCount.setText("赞");
            rateCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            rateCount.setText(pojo.rateCount + "");
            rateCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.commentCount == 0) {
            commentCount.setText("评论");
            commentCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            commentCount.setText(pojo.commentCount + "");
            commentCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        if (pojo.readCount == 0) {
            readCount.setText("阅读");
            readCount.setTextColor(Color.parseColor("#9B9FA5"));
        } else {
            readCount.setText(pojo.readCount + "");
            readCount.setTextColor(Color.parseColor("#4BAAEE"));
        }

        // Adds one row per interviewer: type 1 goes into scrollView01 and any other type into
        // scrollView02, and tapping a row opens that user's home page.
        for (int i = 0; i < pojo.interviewConfigs.size(); i++) {
            // Final so the click listener captures this row's user.
            final S_HomeInterviewUserPojo pojoUser = pojo.interviewConfigs.get(i);
            View view = inflater.inflate(R.layout.s_item_user_heand, null);
            CircleImageView imgHead = (CircleImageView) view.findViewById(R.id.imgHead);
            MagicTextView name = (MagicTextView) view.findViewById(R.id.senderDisplayName);
            name.setText(pojoUser.interviewDisplayName + "");
            ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(pojoUser.interviewAvatar), imgHead, FenlelinApplication.sUserHeand);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    S_JumpActivityUtil.showS_UserHomeActivityTool(pojoUser.interviewUserId, pojoUser.interviewDisplayName, mContext);
                }
            });
            if (pojoUser.interviewUserType == 1) {
                scrollView01.addView(view);
            } else {
                scrollView02.addView(view);
            }
        }
        findViewById(R.id.loading).setVisibility(View.GONE);
        // this.view is the header; the local view inside the loop is a single interviewer row.
        this.view.setVisibility(View.VISIBLE);

        // The comment list is requested only once the header is in place.
        getNetLists(true);

        // Announces the read, carrying the index from the intent.
        ReceiverUtil.topicItemSendBroad(mContext, index, "action_topic_item_read_refelsh");

    }

    /**
     * Parses commentList into group entries, each with its replyCommentList as children, and
     * appends them to groupList. A page shorter than 20 tells the list that no more pages exist:
     * 45 comments load as 20, 20 and then 5, and the third page sets load end. Every group is then
     * expanded, because group clicks are consumed and cannot open them. Any exception ends parsing
     * silently, and the entries appended before it are kept.
     */
    private void setList(JSONObject ob) {
        try {
            JSONArray childStr = ob.optJSONArray("commentList");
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
                childPojo.replyAvatar = childObj.optString("replyAvatar");
                childPojo.commentDetail = childObj.optString("commentDetail");
                // commentTime is stored already converted by DateUtil.toDescribeTime, and the
                // adapter shows it as stored.
                childPojo.commentTime = DateUtil.toDescribeTime(childObj.optString("commentTime"));

                JSONArray replyCommentList = childObj.optJSONArray("replyCommentList");
                // Replies go one level deep: each reply becomes a child of its top-level comment,
                // and no replyCommentList inside a reply is read.
                for (int i = 0; i < replyCommentList.length(); i++) {
                    JSONObject replyObj = replyCommentList.optJSONObject(i);
                    S_TopicChildPojo child = new S_TopicChildPojo();
                    child.commentId = replyObj.optLong("commentId");
                    child.momentId = replyObj.optLong("momentId");
                    child.replyCommentId = replyObj.optLong("replyCommentId");
                    child.senderUserId = replyObj.optLong("senderUserId");
                    child.replyUserId = replyObj.optLong("replyUserId");
                    child.accessType = replyObj.optInt("accessType");
                    child.senderDisplayName = replyObj.optString("senderDisplayName");
                    child.senderAvatar = replyObj.optString("senderAvatar");
                    child.replyDisplayName = replyObj.optString("replyDisplayName");
                    child.replyAvatar = replyObj.optString("replyAvatar");
                    child.commentDetail = replyObj.optString("commentDetail");
                    child.commentTime = DateUtil.toDescribeTime(replyObj.optString("commentTime"));

                    childPojo.replyCommentList.add(child);
                }

                groupList.add(childPojo);
            }
            // 20 matches the pageSize sent in getNetLists; end detection depends on the two
            // staying equal.
            if (childStr.length() < 20) {
                exList.setLoadEnd(true);
                isLoadEnd = true;
            }
            adapter.notifyDataSetChanged();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                exList.expandGroup(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Routes every registered click. Comment, rate and share require login and otherwise go to the
     * login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_mask:
            // Either dialog or both may be open, and each is dismissed on its own check.
            if (dialog.isShow()) {
                dialog.dismiss();
            }

            if (dialogShare.isShow()) {
                dialogShare.dismiss();
            }
            break;

        case R.id.layout3:
            if (Configuration.getInstance(mContext).checkIsLogin()) {
                dialogShare.show(2, pojo.momentId, 0, 0, false);
            } else {
                S_JumpActivityUtil.showLoginCheck(mContext);
            }
            break;
        case R.id.back_btn:
            onBackPressed();
            break;

        case R.id.layout1:
            if (Configuration.getInstance(mContext).checkIsLogin()) {
                // Opens the comment dialog in mode 1 with 0 for the target comment and group,
                // unlike the per-comment reply icon, which passes both.
                dialog.show(1, pojo.momentId, 0, 0);
            } else {
                S_JumpActivityUtil.showLoginCheck(mContext);
            }
            break;

        case R.id.layout2:
            if (Configuration.getInstance(mContext).checkIsLogin()) {
                greatTopic(pojo.momentId);
            } else {
                S_JumpActivityUtil.showLoginCheck(mContext);
            }
            break;

        case R.id.statusBtn:
            // Status 1 joins the group and status 2 opens the replay screen with audioUrl; 0 and
            // any other value ignore the tap, matching the grey waiting state set by setState.
            switch (pojo.status) {
            case 1:
                WinnerUtil.joinMasterGroupNew(mContext, true, pojo.groupId, pojo.groupDisplayName + "", pojo.avatar);
                break;
            case 2:
                JumpActivityUtil.showInterviewAgainActivity(mContext, pojo.momentId, pojo.audioUrl, 0, 0, "", pojo.groupId);
                break;
            }
            break;

        case R.id.top_btn:
            exList.requestFocusFromTouch();
            // Position 0 is the header, so this returns to the interview details.
            exList.smoothScrollToPosition(0);
            break;
        }
    }

    /**
     * Back first closes an open dialog and consumes the key. The chat dialog is checked first, so
     * with both open one press closes it and the next closes the share dialog; only with neither
     * open does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog.isShow()) {
                dialog.dismiss();
                return true;
            }

            if (dialogShare.isShow()) {
                dialogShare.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pull-down triggers no request; comments are fetched only after the detail loads and by
     * load-more.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        return;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getNetLists(false);
        return;
    }

    /**
     * modeType 1 puts a new top-level comment at the front of groupList, increments commentCount,
     * shows it and broadcasts it; a count of 0 showing "评论" becomes "1" in blue. modeType 2
     * appends a reply to the group at groupPosition. Inserting at the front leaves the paging
     * cursor unchanged, since that cursor reads the last entry.
     */
    @Override
    public void onTopicReply(S_TopicChildPojo pojo, int modeType, int groupPosition) {
        if (modeType == 1) {
            groupList.add(0, pojo);
            adapter.notifyDataSetChanged();
            S_ToastUtils.toast("发表成功!", mContext);

            this.pojo.commentCount = this.pojo.commentCount + 1;
            commentCount.setText(this.pojo.commentCount + "");
            commentCount.setTextColor(Color.parseColor("#4BAAEE"));

            ReceiverUtil.topicAddChatSendBroad(mContext, index, pojo, "action_topic_item_chat_refelsh");
        } else if (modeType == 2) {
            groupList.get(groupPosition).replyCommentList.add(pojo);
            adapter.notifyDataSetChanged();
        }

        // A newly added group would otherwise render collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exList.expandGroup(i);
        }
    }

    /**
     * Adapts groupList to the expandable list: each top-level comment is a group, and its
     * replyCommentList supplies the children. Group and child ids are their positions.
     */
    class ExAdapter extends BaseExpandableListAdapter {

        public ExAdapter() {

        }

        @Override
        public S_TopicChildPojo getChild(int groupPosition, int childPosition) {
            // Reads straight from groupList, so each call reflects the current list; getChildView
            // calls it several times per row.
            return groupList.get(groupPosition).replyCommentList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Renders a reply as the clickable replyDisplayName, then ":" and the reply text.
         * convertView may be a recycled row, so every field is set again on each bind.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s_item_topic_chat_child, null);
            }

            MagicTextView commentDetail = (MagicTextView) view.findViewById(R.id.commentDetail);
            MagicTextView commentTime = (MagicTextView) view.findViewById(R.id.commentTime);

            commentTime.setText(getChild(groupPosition, childPosition).commentTime);

            String uName = getChild(groupPosition, childPosition).replyDisplayName;
            // The span covers the whole name, from 0 to its length, and carries replyUserId for
            // the tap.
            SpannableString spanttt = new SpannableString(uName);
            ClickableSpan clickttt = new S_TopicClickableSpan(uName, getChild(groupPosition, childPosition).replyUserId, S_TopicClickableSpan.modeType1, mContext);
            spanttt.setSpan(clickttt, 0, uName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Cleared first because a recycled view may still hold another reply's text before the
            // appends.
            commentDetail.setText("");
            commentDetail.append(spanttt);
            commentDetail.append("\t:\t\t" + getChild(groupPosition, childPosition).commentDetail);
            // A ClickableSpan only receives taps when its TextView has a link-aware movement
            // method, which is set here.
            commentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());

            View vi = view.findViewById(R.id.view);
            // The divider shows only above the first reply of each comment.
            if (childPosition == 0) {
                vi.setVisibility(View.VISIBLE);
            } else {
                vi.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupList.get(groupPosition).replyCommentList.size();
        }

        @Override
        public S_TopicChildPojo getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Renders a top-level comment with the sender's name, time, text and avatar. Tapping the
         * user area opens the sender's home page, and the reply icon opens the reply dialog for
         * this comment.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s_item_topic_chat_group, null);
            }

            MagicTextView replyDisplayName = (MagicTextView) view.findViewById(R.id.replyDisplayName);
            MagicTextView commentTime = (MagicTextView) view.findViewById(R.id.commentTime);
            MagicTextView commentDetail = (MagicTextView) view.findViewById(R.id.commentDetail);
            CircleImageView senderAvatar = (CircleImageView) view.findViewById(R.id.senderAvatar);
            view.findViewById(R.id.userLayout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    S_JumpActivityUtil.showS_UserHomeActivityTool(getGroup(groupPosition).senderUserId, getGroup(groupPosition).senderDisplayName, mContext);
                }
            });

            replyDisplayName.setText(getGroup(groupPosition).senderDisplayName);
            commentTime.setText(getGroup(groupPosition).commentTime);
            commentDetail.setText(getGroup(groupPosition).commentDetail);

            // Loads the avatar at 100 by 100, centre-cropped, with the default head image shown
            // while it loads.
            Picasso.with(mContext).load(S_StringUtils.getFenlelin_Pic_Dri(getGroup(groupPosition).senderAvatar)).placeholder(R.drawable.s_user_defalut_heand).resize(100, 100).centerCrop()
                    .into(senderAvatar);

            LImageButton plIcon = (LImageButton) view.findViewById(R.id.pl_icon);
            plIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Configuration.getInstance(mContext).checkIsLogin()) {
                        // Mode 2 passes this comment's id and group position; onTopicReply uses
                        // that position to append the reply to the right group.
                        dialog.show(2, pojo.momentId, getGroup(groupPosition).commentId, groupPosition);
                    } else {
                        // Unlike the bottom bar, a tap here while logged out opens the login
                        // activity directly.
                        S_JumpActivityUtil.showNormalActivity(S_InterViewInfoActivity.this.mContext, S_UserLoginActivity.class);
                    }
                }
            });

            // 返回顶部按钮
            if (groupPosition >= 3) {
                // The top button follows whichever group was bound last. Binding group 3 or later
                // shows it with a Tada animation, and binding groups 0 to 2 hides it; scrolling
                // down to the fourth comment shows it, and scrolling back until the third rebinds
                // hides it.
                if (topBtn.getVisibility() != View.VISIBLE) {
                    topBtn.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(topBtn);
                }
            } else {
                // The visibility checks stop the animations from replaying on every bind while the
                // state is unchanged.
                if (topBtn.getVisibility() != View.GONE) {
                    YoYo.with(Techniques.FadeIn).duration(500).delay(100).playOn(topBtn);
                    topBtn.setVisibility(View.GONE);
                }
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Maps pojo.status to the button's colour and label: 1 and 2 each get their own colour and
     * text, while 0 and any other value share the grey waiting state.
     */
    private void setState() {
        switch (pojo.status) {
        case 0:
            statusBtn.setBackgroundColor(Color.parseColor("#bcbcbc"));
            statusBtn.setText("等待开始");
            break;
        case 1:
            statusBtn.setBackgroundColor(Color.parseColor("#4baaee"));
            statusBtn.setText("去听课");
            break;
        case 2:
            statusBtn.setBackgroundColor(Color.parseColor("#58c4d5"));
            statusBtn.setText("看重播");
            break;
        default:
            statusBtn.setBackgroundColor(Color.parseColor("#bcbcbc"));
            statusBtn.setText("等待开始");
            break;
        }
    }

    /**
     * Sends a praise request with operationType 2 for momentId. layout2 is made unclickable first,
     * so repeated taps cannot send the request again while one is pending; each failure path makes
     * it clickable again. On SUCCESS the animation plays, and 1000 ms later the rated state is
     * drawn.
     */
    public void greatTopic(long momentId) {
        try {
            layoutGreat.setClickable(false);
            JSONObject obj = new JSONObject();
            obj.put("momentId", momentId);
            obj.put("operationType", 2);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobilePraiseForMoment", obj.toString(), token, new OnHttpResult() {

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
                    layoutGreat.setClickable(true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("result----" + responseInfo.result);
                    if (!isContextValid(mContext))
                        return;
                    if (responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.s_great_anim);
                            greatText.setVisibility(View.VISIBLE);
                            greatText.startAnimation(animation);

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    greatText.setVisibility(View.GONE);
                                    // Stays unclickable after success, so the interview cannot be
                                    // rated again from this page.
                                    layoutGreat.setClickable(false);
                                    rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
                                    botRateImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
                                    botRateText.setText("已赞");
                                    // The shown count is the loaded rateCount plus one, so 7 shows
                                    // 8; pojo.rateCount itself keeps the loaded value.
                                    rateCount.setText((pojo.rateCount + 1) + "");

                                    rateCount.setTextColor(Color.parseColor("#4BAAEE"));
                                    botRateText.setTextColor(Color.parseColor("#4BAAEE"));
                                    // Announces the rating, carrying the index from the intent.
                                    ReceiverUtil.topicItemSendBroad(mContext, index, "action_topic_item_great_refelsh");
                                }
                            }, 1000);
                        } else {
                            S_ToastUtils.toast("操作失败，请稍后尝试!!!", mContext);
                            layoutGreat.setClickable(true);
                        }
                    } else {
                        S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
                        layoutGreat.setClickable(true);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

}

/*
 * Shows one topic in full: the topic text, its images, its counters and its comment thread, with
 * options to comment, reply, share, like and delete. The topic and its list position arrive in the
 * intent, and the detail request fills the topic in paserDate. initTopicInfo then draws the
 * header, and setList adds the first page of comments to groupList. ExAdapter shows groupList as
 * groups that are always expanded, with replies as children. Pulling up asks for the next page,
 * using the last commentId as a cursor. Replies come back through onTopicReply, and broadcasts
 * carry index so the calling list can update its row.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableExpandableListView;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicInfoImageListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.ACache;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HTMLImageGetter;
import com.fenlelin.android.util.update.S_HTMLLinkMovementMethodExt;
import com.fenlelin.android.util.update.S_HTMLMessageSpan;
import com.fenlelin.android.util.update.S_HTMLTagHandler;
import com.fenlelin.android.util.update.S_HttpModifiersUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.util.update.S_TopicClickableSpan;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.update.S_DialogTopicChatView;
import com.fenlelin.android.view.update.S_DialogTopicShare;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.safety.Whitelist;

/**
 * 话题详情
 * 
 */
public class S_TopicInfoActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, IConstantUtil.onTopicReplyListener,
		android.widget.AdapterView.OnItemClickListener {

	/**
	 * Comes from the "topic" extra. paserDate overwrites most of its fields with server values, so
	 * the header shows the server copy and not the copy the caller sent.
	 */
	private S_TopicPojo topic;// 实体对象
	/**
	 * The caller's list position, from the "index" extra with a default of 0. Every broadcast and
	 * the delete call pass it on so the caller can update or remove that row.
	 */
	private int index;// item位置

	private Intent intent; // 用于获取页面传递信息
	/**
	 * Header of the comment list. It is inflated without a parent so it can be added as a list
	 * header.
	 */
	private View view;// 头部view
	private ImageView imgContent, rateCountImg, botRateImg;// 大图,赞图片,底部赞
	private PullableExpandableListView exList;// 列表,
	private PullToRefreshLayout refreshLayout;// 刷新视图
	private MagicTextView momentTitle, senderDisplayName, momentTime, momentDetail, rateCount, commentCount, readCount,
			greatText, botRateText;

	// 布局
	private LinearLayout contentLayout;// 正文布局
	private CircleImageView imgHead;
	/**
	 * Top-level comments that back ExAdapter directly. Each entry's replyCommentList supplies that
	 * group's children. setList appends to the list, and onTopicReply inserts a new comment at the
	 * front.
	 */
	private List<S_TopicChildPojo> groupList; // 父级评论
	private Button topBtn;
	private WebView wb;
	/**
	 * The comment/reply input. Mode 1 comments on the topic and mode 2 replies to a comment. Its
	 * result returns through onTopicReply.
	 */
	private S_DialogTopicChatView dialog;// 拟态框
	private S_DialogTopicShare dialogShare;

	/**
	 * Becomes true once a page brings back fewer than 20 comments.
	 */
	private boolean isLoadEnd = false;
	/**
	 * viewMask is shown while either dialog is open. A tap on it closes whichever dialog is
	 * showing.
	 */
	private View layoutGreat, viewMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView has to run before init, because init uses exList, view and the listeners that
		// findView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_topic_info);
		findView();
		init();

	}

	private void findView() {
		intent = getIntent();
		// If this extra is absent, topic stays null. The first read of topic.momentId in
		// getNetInfos then throws inside its try and is swallowed silently.
		topic = (S_TopicPojo) intent.getSerializableExtra("topic");
		index = intent.getIntExtra("index", 0);

		findViewById(R.id.back_btn).setOnClickListener(this);

		exList = (PullableExpandableListView) findViewById(R.id.list);

		view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.s_activity_topic_head_info, null);

		// Kept hidden until paserDate has filled the header, so an empty header never shows while
		// loading.
		view.setVisibility(View.GONE);

		// 正文布局
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);

		view.findViewById(R.id.userInfoLayout).setOnClickListener(this);

		momentTitle = (MagicTextView) view.findViewById(R.id.momentTitle);
		imgHead = (CircleImageView) view.findViewById(R.id.imgHead);
		senderDisplayName = (MagicTextView) view.findViewById(R.id.senderDisplayName);
		momentTime = (MagicTextView) view.findViewById(R.id.momentTime);
		momentDetail = (MagicTextView) view.findViewById(R.id.momentDetail);
		commentCount = (MagicTextView) view.findViewById(R.id.commentCount);
		rateCount = (MagicTextView) view.findViewById(R.id.rateCount);
		readCount = (MagicTextView) view.findViewById(R.id.readCount);
		imgContent = (ImageView) view.findViewById(R.id.imgContent);

		rateCountImg = (ImageView) view.findViewById(R.id.rateCountImg);

		// These three views and layout2 are looked up on the activity layout, not the header,
		// because they belong to the bottom action bar.
		greatText = (MagicTextView) findViewById(R.id.greatText);

		botRateText = (MagicTextView) findViewById(R.id.botRateText);
		botRateImg = (ImageView) findViewById(R.id.botRateImg);

		layoutGreat = findViewById(R.id.layout2);

		// 设置点击事件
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

		// Both dialogs send their results to this activity and share the one mask, which is
		// toggled by their show and dismiss callbacks.
		dialog.setOnTopicReplyListener(this);
		dialog.setOnStatusListener(new S_DialogTopicChatView.onStatusListener() {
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
		// Only onLoadMore sends a request.
		refreshLayout.setOnRefreshListener(this);

		groupList = new ArrayList<S_TopicChildPojo>();

	}

	// 初始化
	private void init() {
		// The header is added before setAdapter. On older Android versions a ListView header added
		// after the adapter is set is rejected.
		adapter = new ExAdapter();

		exList.addHeaderView(view);
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming every group click stops groups from collapsing. Together with the
				// expandGroup loops, this keeps every reply visible.
				return true;// true可禁止打开子
			}
		});

		// 获取网络信息
		getNetInfos();
		UmengUtil.clickEvent(this, "new_click_topic_infos");

	}

	// 初始化话题信息
	private void initTopicInfo() {
		// The delete area is only shown when the stored user id matches the sender.
		if (topic.senderId == Configuration.getInstance(mContext).getUserId()) {
			View rightLayout = findViewById(R.id.rightLayout);
			rightLayout.setOnClickListener(this);
			rightLayout.setVisibility(View.VISIBLE);

		}

		// When showType is 2 the content is HTML, which the WebView renders below. The separate
		// big image and grid are not set up in that case.
		if (topic.showType != 2) {
			// 初始化大图
			if (topic.topicViewType == S_TopicPojo.viewTypeHotOneImg
					|| topic.topicViewType == S_TopicPojo.viewTypeThemeOneImg) {
				// 内容只有一张图片
				imgContent.setVisibility(View.VISIBLE);
				imgContent.setOnClickListener(this);
				// Only the first URL is shown here. Tapping it opens the viewer at position 0, in
				// the imgContent case of onClick.
				Picasso.with(mContext)
						.load(topic.imgUrls.get(0) + "?imageMogr2/thumbnail/!20p")
						.placeholder(R.drawable.s_default_heand).resize(160, 230).centerCrop().into(imgContent);

			} else if (topic.topicViewType == S_TopicPojo.viewTypeHotMoreImg
					|| topic.topicViewType == S_TopicPojo.viewTypeThemeMoreImg) {
				// 多张图片
				NoScrollGridView gridview = (NoScrollGridView) view.findViewById(R.id.listImg);
				// Tapping a grid item calls onItemClick with the item's position, and the viewer
				// opens at that image.
				S_TopicInfoImageListAdapter adapter = new S_TopicInfoImageListAdapter(topic.imgUrls, mContext);
				gridview.setAdapter(adapter);
				gridview.setVisibility(View.VISIBLE);
				// 监听
				gridview.setOnItemClickListener(this);
			}

		}

		// 将用户信息添加到view中,用户大头像
		if (topic.senderAvatar != null) {
			Picasso.with(mContext)
					.load(topic.senderAvatar + "?imageView2/2/w/160")
					.placeholder(R.drawable.s_user_defalut_heand).resize(100, 100).centerCrop().into(imgHead);

		}

		senderDisplayName.setText(topic.senderDisplayName);
		momentTime.setText(topic.momentTime);
		// The text is cleared first because the momentType 1 branch builds the text by appending.
		momentDetail.setText("");

		// momentType 1 puts the text straight into momentDetail, with an optional clickable
		// #symbol# prefix. For example, a symbolName of "X" and a detail of "hi" give "#X#\t\thi",
		// with only X clickable. Other types render in a WebView instead.
		if (topic.momentType == 1) {
			if (S_StringUtils.isNil(topic.momentDetail)) {
				momentDetail.setVisibility(View.GONE);
			} else {
				momentDetail.setVisibility(View.VISIBLE);

				if (S_StringUtils.isNil(topic.symbolName)) {
					momentDetail.append(topic.momentDetail);
				} else {
					SpannableString spanttt = new SpannableString(topic.symbolName);
					ClickableSpan clickttt = new S_TopicClickableSpan(topic.symbolName, 0L,
							S_TopicClickableSpan.modeType2, mContext);
					// The span covers the symbol name only, so the hash marks on each side are not
					// clickable.
					spanttt.setSpan(clickttt, 0, topic.symbolName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					momentDetail.append("#");
					momentDetail.append(spanttt);
					momentDetail.append("#" + "\t\t");
					momentDetail.append(topic.momentDetail);

					// 设置点击事件
					momentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());
				}
			}
		} else {
			if (S_StringUtils.isNil(topic.momentDetail)) {
				momentDetail.setVisibility(View.GONE);
			} else {

				// momentDetail is made visible but left empty in this branch. The readable content
				// is the WebView added just below.
				momentDetail.setVisibility(View.VISIBLE);

				// A new WebView is built on the application context and put at the top of
				// contentLayout. onDestroy detaches it, destroys it and clears the field.
				wb = new WebView(getApplicationContext());
				// It stays invisible until the page has finished, then 300 ms more pass in
				// S_FerrisTask.runing before result shows it. The null check in result covers the
				// case where onDestroy has already cleared wb.
				wb.setVisibility(View.INVISIBLE);
				contentLayout.addView(wb, 0);
				wb.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning true stops link taps from loading new pages inside this
						// WebView. Nothing else handles the URL.
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// 加载完成后稍作延迟再显示
						S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {

							@Override
							public Object runing() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							@SuppressLint("NewApi")
							public void result(Object result) {
								if (wb != null) {
									wb.setVisibility(View.VISIBLE);
								}

							}
						});

						ferrisTask.Execute();

					}

				});

				WebSettings settings = wb.getSettings();
				// SINGLE_COLUMN makes the content fit the screen width, which matches the scroll
				// bars being turned off below.
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				settings.setJavaScriptEnabled(true);
				wb.setHorizontalScrollBarEnabled(false);
				wb.setVerticalScrollBarEnabled(false);

				// 若从服务器拿到的是html内容
				if (topic.showType == 2) {

					// The stored HTML is passed through Jsoup.clean with the relaxed whitelist,
					// then placed in a minimal UTF-8 page with a null base URL.
					wb.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>股票赢家</title></head><body>" + Jsoup.clean(topic.momentDetailHTML, Whitelist.relaxed()) + "</body></html>", "text/html", "UTF-8", null);

				} else {

					// Plain text is HTML-escaped, and then each carriage return or newline becomes
					// an empty paragraph to act as a line break. Spaces become &nbsp so that runs
					// of spaces are kept.
					wb.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset='UTF-8'><title>股票赢家</title></head><body>" + TextUtils.htmlEncode(topic.momentDetail).replaceAll("\\r", "<p></p>").replaceAll("\r", "<p></p>").replaceAll("\n", "<p></p>").replaceAll(" ", "&nbsp") + "</body></html>", "text/html", "UTF-8", null);
				}

			}

		}

		// When the topic is already liked, both like icons show the pressed state and layoutGreat
		// gets no click listener, so it cannot be liked again from here.
		if (topic.isRate) {
			rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
			botRateImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
			botRateText.setText("已赞");
			botRateText.setTextColor(Color.parseColor("#4BAAEE"));
		} else {
			// 未赞
			layoutGreat.setOnClickListener(this);
			rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n);
			botRateImg.setBackgroundResource(R.drawable.s_topic_good_n);
			botRateText.setText("赞");
		}

		if (S_StringUtils.isNil(topic.momentTitle)) {
			momentTitle.setVisibility(View.GONE);
		} else {
			momentTitle.setVisibility(View.VISIBLE);
			momentTitle.setText(topic.momentTitle);
		}

		// A count of zero shows a grey label in its place, and any other count is shown in blue.
		// The same pattern is used for comments and reads.
		if (topic.rateCount == 0) {
			rateCount.setText("赞");
			rateCount.setTextColor(Color.parseColor("#9B9FA5"));
		} else {
			rateCount.setText(topic.rateCount + "");
			rateCount.setTextColor(Color.parseColor("#4BAAEE"));
		}

		if (topic.commentCount == 0) {
			commentCount.setText("评论");
			commentCount.setTextColor(Color.parseColor("#9B9FA5"));
		} else {
			commentCount.setText(topic.commentCount + "");
			commentCount.setTextColor(Color.parseColor("#4BAAEE"));
		}

		if (topic.readCount == 0) {
			readCount.setText("阅读");
			readCount.setTextColor(Color.parseColor("#9B9FA5"));
		} else {
			// A nonzero read count is shown plus one. For example, 41 from the server is shown as
			// "42". Zero still shows the label.
			readCount.setText((topic.readCount + 1) + "");
			readCount.setTextColor(Color.parseColor("#4BAAEE"));

		}

	}

	/**
	 * Renders HTML into momentDetail as spans, using the image getter and the tag handler. A what
	 * of 200 from the movement method carries the clicked spans, and the source of each ImageSpan
	 * is printed. Any Throwable is caught and printed.
	 */
	public void setHtml(final String htmlContent) {
		try {
			momentDetail.setText(Html.fromHtml(htmlContent,// 超链接要用fromHTML
					new S_HTMLImageGetter(momentDetail, mContext), new S_HTMLTagHandler()));// 点击 超链接 要用到这句

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 200) {
						S_HTMLMessageSpan ms = (S_HTMLMessageSpan) msg.obj;
						Object[] spans = (Object[]) ms.getObj();
						for (Object span : spans) {
							if (span instanceof ImageSpan) { // 监听图片
								System.out.println(((ImageSpan) span).getSource() + "" + "========");
							}
						}

					}
				}
			};

			momentDetail.setMovementMethod(S_HTMLLinkMovementMethodExt.getInstance(handler, ImageSpan.class));// 点击
		}

		catch (Throwable e) {
			if (e != null)
				e.printStackTrace();
		}

	}

	// 网络加载：1.头部信息2.话题集合
	private void getNetInfos() {
		// The first detail request loads both the header and the first page of comments, because
		// paserDate ends by calling setList with the same object. Every exception here is
		// swallowed, and a network failure only shows a toast, so the loading view stays on screen.
		try {
			// The request body is {"momentId": id}. The user token is read separately and passed
			// along with it.
			JSONObject obj = new JSONObject();
			obj.put("momentId", topic.momentId);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetMomentDetail", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					// 页面仍有效时
					if (isContextValid(mContext)) {

						if (responseInfo.result != null) {

							// When the return type is "SUCCESS", getReturnCode yields the payload
							// JSON. That payload is cached under the single key "result", which
							// each load replaces.
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								ACache.get(mContext).put("result", result);

								try {
									JSONObject ob = new JSONObject(result);

									// The loading view is hidden only when the payload parses as
									// JSON. A failed parse or a non-SUCCESS reply leaves it on
									// screen.
									findViewById(R.id.loading).setVisibility(View.GONE);

									// 发送广播刷新adapter
									ReceiverUtil.topicItemSendBroad(mContext, index, "action_topic_item_read_refelsh");

									// 解析数据
									paserDate(ob);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);

						}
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
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * Loads the next page of 20, using the last commentId in groupList as the cursor. isRefeshTop
	 * chooses between refreshFinish and loadmoreFinish. 0 is passed on success and 1 on failure.
	 * onLoadMore is the only caller, and it passes false.
	 */
	private void getNetLists(final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("momentId", topic.momentId);
			// When groupList is empty, get(-1) throws. The catch at the end logs the error, and no
			// request or finish call happens.
			obj.put("commentId", groupList.get(groupList.size() - 1).commentId);
			obj.put("pageSize", 20);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetCommentForMoment", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					// 页面仍有效时
					if (isContextValid(mContext)) {

						if (responseInfo.result != null) {

							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								try {
									JSONObject ob = new JSONObject(result);
									// 解析数据
									setList(ob);

								} catch (Exception e) {
									e.printStackTrace();
								}

								// Finishes with 0 even when setList threw, because the parse error
								// is caught just above.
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

				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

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
			e.printStackTrace();
		}
	}

	/**
	 * Copies every detail field into topic and works out the text, image list and view type. It
	 * then draws the header, gives the share dialog the updated topic, and passes the same object
	 * to setList as the first page of comments.
	 */
	public void paserDate(JSONObject ob) {
		try {
			// momentTime is reformatted by strToDD for display. The raw string is kept in
			// momentTipTime.
			topic.momentTime = S_StringUtils.strToDD(ob.optString("momentTime"));
			topic.momentTipTime = ob.optString("momentTime");
			topic.momentTitle = ob.optString("momentTitle");
			topic.momentImage = ob.optString("momentImage");
			topic.momentId = ob.optLong("momentId");
			topic.operationType = ob.optInt("operationType");
			topic.momentType = ob.optInt("momentType");
			// momentType 1 always gets this fixed short name, and any server shortName is ignored.
			// Other types use the trimmed server value.
			topic.shortName = topic.momentType == 1 ? "晒股场" : ob.optString("shortName").trim();
			topic.topType = ob.optInt("topType");
			topic.rank = ob.optInt("rank");
			topic.rateCount = ob.optInt("rateCount");
			topic.readCount = ob.optInt("readCount");
			topic.shareCount = ob.optInt("shareCount");
			topic.commentCount = ob.optInt("commentCount");
			// Only an isRate of 1 counts as liked. Any other value, including a missing key (which
			// optInt reads as 0), counts as not liked.
			if (ob.optInt("isRate") == 1) {
				topic.isRate = true;
			} else {
				topic.isRate = false;
			}
			topic.shareholderType = ob.optInt("shareholderType");
			topic.accessType = ob.optInt("accessType");
			topic.showType = ob.optInt("showType");
			topic.sourceType = ob.optInt("sourceType");
			topic.voiceUrl = ob.optString("voiceUrl");
			topic.videoUrl = ob.optString("videoUrl");
			topic.stockId = ob.optInt("stockId");
			topic.symbol = ob.optString("symbol");
			topic.senderId = ob.optInt("senderId");
			topic.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob.optString("senderAvatar"));
			topic.senderDisplayName = ob.optString("senderDisplayName");

			String moment = ob.optString("momentDetail");
			// For showType 2 the server sends URL-encoded HTML. After decoding, Jsoup's text()
			// gives the plain text kept in momentDetail, and the decoded markup goes to
			// momentDetailHTML for the WebView.
			if (topic.showType == 2) {

				// 对moment 进行decode解码
				moment = URLDecoder.decode(moment, "utf-8");
				// 拿到标准字符串
				Document document = Jsoup.parse(moment);

				topic.momentDetail = document.text();
				topic.momentDetailHTML = moment;

			} else {
				topic.momentDetail = moment;

			}

			// Cleared because the topic from the intent may already hold URLs, and adding to them
			// would show duplicates.
			topic.imgUrls.clear();// 设置前清空集合
			if (topic.showType == 2) {
				// 取出HTML中所有img标签的src
				Document doc = Jsoup.parse(moment);
				Elements element = doc.getElementsByTag("img");

				for (Element tag : element) {
					topic.imgUrls.add(tag.attr("src"));
				}

				if (topic.imgUrls.size() == 1) {
					// 一张图片
					topic.topicViewType = S_TopicPojo.viewTypeThemeOneImg;

				} else if (topic.imgUrls.size() > 1) {
					// 多张图片
					topic.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;

				} else {
					// 纯文体
					topic.topicViewType = S_TopicPojo.viewTypeThemeText;

				}

			} else {
				String momentImage = ob.optString("momentImage");
				if (!S_StringUtils.isNil(momentImage)) {
					// momentImage holds paths separated by "~". For example, "a~b" gives two URLs,
					// each passed through getFenlelin_Pic_Dri, which leads to ThemeMoreImg.
					String[] urls = momentImage.split("~");
					for (int j = 0; j < urls.length; j++) {
						topic.imgUrls.add(S_StringUtils.getFenlelin_Pic_Dri(urls[j]));
					}

					if (topic.imgUrls.size() == 1) {
						// 一张图片
						topic.topicViewType = S_TopicPojo.viewTypeThemeOneImg;

					} else if (topic.imgUrls.size() > 1) {
						// 多张图片
						topic.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;

					} else {
						// 纯文体
						topic.topicViewType = S_TopicPojo.viewTypeThemeText;

					}

				} else {
					// 纯文体
					topic.topicViewType = S_TopicPojo.viewTypeThemeText;
				}
			}

			// initTopicInfo reads the fields set above, so it has to come after them. The header
			// becomes visible only once it is drawn.
			initTopicInfo();
			view.setVisibility(View.VISIBLE);

			dialogShare.setTopicPojo(topic);

			setList(ob);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns each entry of "commentList" into a group and each entry of its "replyCommentList" into
	 * a child of that group, then appends the groups to groupList. Exceptions are swallowed
	 * silently. A missing commentList throws before anything is added. A group missing
	 * replyCommentList stops the loop with the earlier groups added and no adapter refresh.
	 */
	private void setList(JSONObject ob) {
		try {
			S_TopicChildPojo childPojo = null;
			S_TopicChildPojo child = null;
			JSONObject childObj = null;
			JSONObject replyObj = null;
			JSONArray childStr = ob.optJSONArray("commentList");

			for (int j = 0; j < childStr.length(); j++) {

				childPojo = new S_TopicChildPojo();
				childObj = childStr.getJSONObject(j);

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
				// The raw comment time is turned into display text by toDescribeTime before it is
				// stored.
				childPojo.commentTime = DateUtil.toDescribeTime(childObj.optString("commentTime"));

				JSONArray replyCommentList = childObj.optJSONArray("replyCommentList");
				for (int i = 0; i < replyCommentList.length(); i++) {
					replyObj = replyCommentList.optJSONObject(i);

					child = new S_TopicChildPojo();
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
				// 添加到集合中
				groupList.add(childPojo);
			}

			// 20 matches the pageSize sent by getNetLists. A full page of 20 means more may
			// follow, while 7, for example, marks the end and stops further load-more requests.
			if (childStr.length() < 20) {
				exList.setLoadEnd(true);
				isLoadEnd = true;
			}

			adapter.notifyDataSetChanged();

			// Every group is expanded after each change, because group clicks are consumed and the
			// user can never open a group.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				exList.expandGroup(i);// 关键步，实现默认展开
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes whichever dialog is open, or both if both are open.
		case R.id.view_mask:
			if (dialog.isShow()) {
				dialog.dismiss();
			}

			if (dialogShare.isShow()) {
				dialogShare.dismiss();
			}
			break;
		case R.id.layout3:

			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// Opens the share dialog for a logged-in user. Anyone else gets the login prompt.
				dialogShare.show(2, topic.momentId, 0L, 0, topic.isAskStock);

			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;

		case R.id.rightLayout:
			// This area only has a listener and is only visible for the topic's sender, which
			// initTopicInfo sets up. index goes along so the caller's row can be dropped.
			S_HttpModifiersUtil.topicDelete(mContext, topic.momentId, index);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.layout1:

			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// Mode 1 comments on the topic itself, so no comment id (0L) and position 0 are
				// passed.
				dialog.show(1, topic.momentId, 0L, 0);

			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}

			break;

		// This case is only reached while the topic is not yet liked, because only then does
		// layoutGreat get this listener.
		case R.id.layout2:

			if (Configuration.getInstance(mContext).checkIsLogin()) {
				greatTopic(topic.momentId);

			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;

		case R.id.top_btn:
			// Taking focus first lets the smooth scroll to the header take effect even while the
			// list is in touch mode.
			exList.requestFocusFromTouch();
			exList.smoothScrollToPosition(0);
			break;

		case R.id.userInfoLayout:
			S_JumpActivityUtil.showS_UserHomeActivityTool(topic.senderId, topic.senderDisplayName, mContext);
			break;

		case R.id.imgContent:
			// 显示大图
			S_JumpActivityUtil.showS_PublicViewImgActivity(mContext, S_PublicViewImgActivity.class, topic.imgUrls, 0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open dialog and consumes the key instead of leaving. The comment dialog
		// is checked first, and only one dialog is closed per press.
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

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getNetLists(false);
	}

	/**
	 * Mode 1 puts the new top-level comment first, raises the comment count and broadcasts the
	 * comment to the caller. Mode 2 appends a reply to the group at groupPosition. A comment
	 * inserted at the front does not change the load-more cursor, which is the last element.
	 */
	@Override
	public void onTopicReply(S_TopicChildPojo pojo, int modeType, int groupPosition) {

		if (modeType == 1) {
			groupList.add(0, pojo);

			adapter.notifyDataSetChanged();

			S_ToastUtils.toast("发表成功!", mContext);

			// 修改页面和adapter数据
			topic.commentCount = topic.commentCount + 1;
			commentCount.setText(topic.commentCount + "");

			commentCount.setTextColor(Color.parseColor("#4BAAEE"));

			ReceiverUtil.topicAddChatSendBroad(mContext, index, pojo, "action_topic_item_chat_refelsh");// 发送广播

		} else if (modeType == 2) {
			// groupPosition is the value getGroupView passed to dialog.show, so it has to still
			// match groupList when the reply returns.
			groupList.get(groupPosition).replyCommentList.add(pojo);
			adapter.notifyDataSetChanged();
		}

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			exList.expandGroup(i);// 关键步，实现默认展开

		}

	}

	/**
	 * Reads groupList directly, so every change to that list needs notifyDataSetChanged before the
	 * list is drawn again.
	 */
	class ExAdapter extends BaseExpandableListAdapter {

		public ExAdapter() {
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.s_item_topic_chat_group, null);

			}

			MagicTextView replyDisplayName = (MagicTextView) view.findViewById(R.id.replyDisplayName);
			MagicTextView commentTime = (MagicTextView) view.findViewById(R.id.commentTime);
			MagicTextView commentDetail = (MagicTextView) view.findViewById(R.id.commentDetail);
			CircleImageView senderAvatar = (CircleImageView) view.findViewById(R.id.senderAvatar);

			// Listeners are attached on every bind because recycled views may have been bound to
			// another position. Each listener captures the current groupPosition.
			view.findViewById(R.id.userLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					S_JumpActivityUtil.showS_UserHomeActivityTool(getGroup(groupPosition).senderUserId, getGroup(
							groupPosition).senderDisplayName, mContext);

				}
			});

			replyDisplayName.setText(getGroup(groupPosition).senderDisplayName);
			commentTime.setText(getGroup(groupPosition).commentTime);
			commentDetail.setText(getGroup(groupPosition).commentDetail);

			Picasso.with(mContext)
					.load(S_StringUtils.getFenlelin_Pic_Dri(getGroup(groupPosition).senderAvatar) + "?imageView2/2/w/160")
					.placeholder(R.drawable.s_user_defalut_heand).resize(100, 100).centerCrop().into(senderAvatar);

			LImageButton plIcon = (LImageButton) view.findViewById(R.id.pl_icon);
			plIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Configuration.getInstance(mContext).checkIsLogin()) {
						// Mode 2 passes the parent comment's id and its group position.
						// onTopicReply later uses that position to attach the new reply.
						dialog.show(2, topic.momentId, getGroup(groupPosition).commentId,
								groupPosition);
					} else {
						// In this case a user who is not logged in goes straight to the login
						// activity, while onClick shows the login check instead.
						S_JumpActivityUtil.showNormalActivity(mContext, S_UserLoginActivity.class);
					}

				}
			});

			// The top button follows the group being bound: binding group 3 or later shows it with
			// a Tada animation, and binding groups 0 to 2 hides it. For example, scrolling down to
			// group 5 shows it, and coming back to group 1 hides it.
			if (groupPosition >= 3) {
				if (topBtn.getVisibility() != View.VISIBLE) {
					topBtn.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(topBtn);
				}
			} else {
				if (topBtn.getVisibility() != View.GONE) {
					YoYo.with(Techniques.FadeIn).duration(500).delay(100).playOn(topBtn);
					topBtn.setVisibility(View.GONE);
				}
			}

			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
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
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.s_item_topic_chat_child, null);
			}

			MagicTextView commentDetail = (MagicTextView) view.findViewById(R.id.commentDetail);
			MagicTextView commentTime = (MagicTextView) view.findViewById(R.id.commentTime);

			commentTime.setText(getChild(groupPosition, childPosition).commentTime);

			String uName = getChild(groupPosition, childPosition).replyDisplayName;
			SpannableString spanttt = new SpannableString(uName);
			// The reply target's name becomes a span that opens that user through replyUserId. The
			// row reads "name\t:\t\tdetail".
			ClickableSpan clickttt = new S_TopicClickableSpan(uName, getChild(groupPosition, childPosition).replyUserId, S_TopicClickableSpan.modeType1, mContext);
			spanttt.setSpan(clickttt, 0, uName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			commentDetail.setText("");
			commentDetail.append(spanttt);
			commentDetail.append("\t:" + "\t\t"
					+ getChild(groupPosition, childPosition).commentDetail);
			// 设置点击事件
			commentDetail.setMovementMethod(MagicTextView.LocalLinkMovementMethod.getInstance_2());

			View vi = view.findViewById(R.id.view);
			// The view with id view is shown only on the first child, so it appears once at the
			// top of each group's replies.
			if (childPosition == 0) {
				vi.setVisibility(View.VISIBLE);
			} else {
				vi.setVisibility(View.GONE);
			}

			return view;

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public S_TopicChildPojo getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).replyCommentList.get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).replyCommentList.size();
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
	 * Assigned in init. The adapter and the refresh code read it from then on.
	 */
	private ExAdapter adapter;

	// 赞个话题
	public void greatTopic(long momentId) {
		try {
			layoutGreat.setClickable(false);
			JSONObject obj = new JSONObject();
			obj.put("momentId", momentId);
			obj.put("operationType", 2);
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobilePraiseForMoment", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					System.out.println("result----" + responseInfo.result);

					if (isContextValid(mContext)) {

						if (responseInfo.result != null) {

							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// 点赞成功

								// 数量加1,颜色变蓝
								Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.s_great_anim);

								greatText.setVisibility(View.VISIBLE);
								greatText.startAnimation(animation);

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										greatText.setVisibility(View.GONE);
										// It stays unclickable after a successful like, so the
										// same topic cannot be liked twice on this screen.
										layoutGreat.setClickable(false);
										rateCountImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
										botRateImg.setBackgroundResource(R.drawable.s_topic_good_n_down);
										botRateText.setText("已赞");
										// The text shows the loaded count plus one, for example 9
										// shown as "10". topic.rateCount and topic.isRate keep
										// their loaded values.
										rateCount.setText((topic.rateCount + 1) + "");
										rateCount.setTextColor(Color.parseColor("#4BAAEE"));
										botRateText.setTextColor(Color.parseColor("#4BAAEE"));

										// 发送广播刷新adapter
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

				}

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
					layoutGreat.setClickable(true);

				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is removed from its parent before destroy. Clearing wb makes the delayed
		// show in the page-finished task skip it.
		if (wb != null) {
			contentLayout.removeView(wb);
			wb.setFocusable(true);
			wb.removeAllViews();
			wb.clearHistory();
			wb.destroy();
			wb = null;
		}

	}

	/**
	 * arg2 is the grid position, so the viewer opens at the tapped image in topic.imgUrls.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 显示大图
		S_JumpActivityUtil.showS_PublicViewImgActivity(mContext, S_PublicViewImgActivity.class, topic.imgUrls, arg2);

	}
}

/*
 * Shows one topic post with its comment thread. The topic passed in the intent is refreshed from
 * the server, its detail is drawn into a list header, and comments fill an expandable list: each
 * top-level comment is a group and its replies are its children. init calls getNetInfos, and its
 * success path hands the JSON to paserDate. paserDate rewrites the shared topic, calls
 * initTopicInfo to fill the header, then setList to append the first comments to groupList.
 * Paging, replies and likes change the same topic and groupList, and broadcasts tagged with the
 * intent's index tell the calling screen which row changed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenrador.magicviews.views.MagicTextView;
import com.fenrador.magicviews.views.MagicTextView.LocalLinkMovementMethod;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout.OnRefreshListener;
import com.garnorio.swipyrefresh.layout.PullableExpandableListView;
import com.daltafen.activity.PayJifenActivity;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.S_TopicInfoImageListAdapter;
import com.fenlelin.android.constants.update.IConstantUtil.FerrisTaskListem;
import com.fenlelin.android.constants.update.IConstantUtil.onTopicReplyListener;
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
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_HttpUtils.OnHttpResult;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.util.update.S_TopicClickableSpan;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.update.S_DialogTopicChatView;
import com.fenlelin.android.view.update.S_DialogTopicChatView.onStatusListener;
import com.fenlelin.android.view.update.S_DialogTopicShare;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Activity that also serves as the click listener for its own views, the pull-to-load listener,
 * the reply callback for both dialogs, and the item listener for the multi-image grid.
 */
public class S_TopicInfoShopActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener, onTopicReplyListener,OnItemClickListener {
	/**
	 * Shared model for the whole screen. It comes from the intent, paserDate overwrites it field
	 * by field, and the header, click handlers, dialogs and adapter all read it.
	 */
	private S_TopicPojo topic;
	private Intent intent;
	private PullableExpandableListView exList;
	private ExAdapter adapter;
	/**
	 * Top-level comments in display order, read directly by ExAdapter. setList appends server
	 * pages to the end, and onTopicReply inserts new comments at index 0.
	 */
	private List<S_TopicChildPojo> groupList;
	private S_DialogTopicChatView dialog;
	private S_DialogTopicShare dialogShare;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Row position supplied by the caller. It is passed back unchanged in every ReceiverUtil
	 * broadcast so the receiver knows which item to update.
	 */
	private int index;
	/**
	 * view is the list header holding the topic body and stays GONE until paserDate has filled it;
	 * layoutGreat is the like button area, whose clickability is also used as a guard against
	 * repeated like requests.
	 */
	private View view, layoutGreat;
	private MagicTextView momentTitle, momentTime, rateCount, readCount,
			commentCount, momentDetail, title, greatText, botRateText;
	private CircleImageView imgHead;
	private ImageView imgContent, rateCountImg, botRateImg;
	private LinearLayout contentLayout;
	private MagicTextView senderDisplayName;
	/**
	 * Created only when the detail is shown as HTML. onDestroy sets it to null, and the delayed
	 * reveal task checks for that before touching it.
	 */
	private WebView wb;
	private Button topBtn;
	/**
	 * Dim overlay shown while either dialog is open; tapping it closes whichever is showing.
	 */
	private View viewMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView must run before init, because init attaches the header view and adapter that
		// findView prepares.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_topic_shop_info);
		findView();
		init();

	}

	/**
	 * Reads the intent extras, binds the header and bottom-bar views, and wires both dialogs to
	 * the mask.
	 */
	private void findView() {
		intent = getIntent();
		// The topic extra must be present: title.setText(topic.name) below dereferences it right
		// away, before any network data arrives.
		topic = (S_TopicPojo) intent.getSerializableExtra("topic");
		index = intent.getIntExtra("index", 0);
		findViewById(R.id.back_btn).setOnClickListener(this);
		exList = (PullableExpandableListView) findViewById(R.id.list);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent because it is later handed to
		// exList.addHeaderView rather than attached here.
		view = mInflater.inflate(R.layout.s_activity_topic_head_info, null);
		// Hidden until paserDate fills it, so no placeholder header shows while the detail request
		// is pending.
		view.setVisibility(View.GONE);
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		view.findViewById(R.id.userInfoLayout).setOnClickListener(this);
		momentTitle = (MagicTextView) view.findViewById(R.id.momentTitle);
		imgHead = (CircleImageView) view.findViewById(R.id.imgHead);
		senderDisplayName = (MagicTextView) view
				.findViewById(R.id.senderDisplayName);
		momentTime = (MagicTextView) view.findViewById(R.id.momentTime);
		// title, greatText, botRateText, botRateImg and layout1–3 belong to the activity layout
		// rather than the header, so they use the activity's findViewById.
		title = (MagicTextView) findViewById(R.id.title);
		title.setText(topic.name);
		momentDetail = (MagicTextView) view.findViewById(R.id.momentDetail);
		commentCount = (MagicTextView) view.findViewById(R.id.commentCount);
		rateCount = (MagicTextView) view.findViewById(R.id.rateCount);
		readCount = (MagicTextView) view.findViewById(R.id.readCount);
		imgContent = (ImageView) view.findViewById(R.id.imgContent);
		rateCountImg = (ImageView) view.findViewById(R.id.rateCountImg);

		greatText = (MagicTextView) findViewById(R.id.greatText);
		botRateText = (MagicTextView) findViewById(R.id.botRateText);
		botRateImg = (ImageView) findViewById(R.id.botRateImg);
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
		dialog.setOnTopicReplyListener(this);
		// Both dialogs drive the same mask, so the mask's visibility follows whichever dialog last
		// reported show or dismiss.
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
		dialogShare
				.setOnStatusListener(new com.fenlelin.android.view.update.S_DialogTopicShare.onStatusListener() {

					@Override
					public void onShow() {
						viewMask.setVisibility(View.VISIBLE);
					}

					@Override
					public void onDismiss() {
						viewMask.setVisibility(View.GONE);
					}
				});
		refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshLayout.setOnRefreshListener(this);
		// Must exist before the first request returns, because setList and the adapter use it
		// unconditionally.
		groupList = new ArrayList<S_TopicChildPojo>();
	}

	/**
	 * Attaches the header and adapter, fixes groups open, and starts the detail request.
	 */
	private void init() {
		adapter = new ExAdapter();
		// The header is added before setAdapter, which older ListView versions require for headers
		// to appear.
		exList.addHeaderView(view);
		exList.setAdapter(adapter);
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		// Returning true consumes group clicks, so groups can never be collapsed by tapping;
		// together with the expandGroup loops, every comment always shows its replies.
		exList.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		getNetInfos();
		UmengUtil.clickEvent(this, "new_click_topic_infos");
	}

	/**
	 * Fills the header from topic after paserDate has updated it. It picks the image layout from
	 * topicViewType and the text renderer from momentType and showType, and sets the like, comment
	 * and read counters.
	 */
	private void initTopicInfo() {
		View rightLayout = findViewById(R.id.rightLayout);
		rightLayout.setOnClickListener(this);

		// For showType 2 the images sit inside the HTML that the WebView renders, so the separate
		// image views are skipped.
		if (topic.showType != 2) {
			if (topic.topicViewType == S_TopicPojo.viewTypeHotOneImg
					|| topic.topicViewType == S_TopicPojo.viewTypeThemeOneImg) {
				imgContent.setVisibility(View.VISIBLE);
				imgContent.setOnClickListener(this);
				Picasso picasso=Picasso.with(mContext);
				// Only the first URL is used here; the single-image view types are assigned in
				// paserDate only when imgUrls holds exactly one entry, so get(0) exists.
				picasso.load(topic.imgUrls.get(0)+"?imageMogr2/thumbnail/!20p").placeholder(R.drawable.s_default_heand).resize(160, 230).centerCrop()
						.into(imgContent);
				
			} else if (topic.topicViewType == S_TopicPojo.viewTypeHotMoreImg
					|| topic.topicViewType == S_TopicPojo.viewTypeThemeMoreImg) {
				NoScrollGridView gridview = (NoScrollGridView) view
						.findViewById(R.id.listImg);
				S_TopicInfoImageListAdapter adapter = new S_TopicInfoImageListAdapter(
						topic.imgUrls, mContext);
				gridview.setAdapter(adapter);
				gridview.setVisibility(View.VISIBLE);
				// A grid item tap reaches onItemClick, which opens the viewer at that position.
				gridview.setOnItemClickListener(this);
			}
		}

		// When no avatar is set, the view keeps whatever it already shows instead of a
		// placeholder.
		if (topic.senderAvatar != null) {
			Picasso picasso=Picasso.with(mContext);
			picasso.load(topic.senderAvatar+"?imageView2/2/w/160").placeholder(R.drawable.s_user_defalut_heand).resize(100,100).centerCrop()
					.into(imgHead);
		}
		senderDisplayName.setText(topic.senderDisplayName);
		momentTime.setText(topic.momentTime);
		momentDetail.setText("");
		// momentType 1 is drawn as plain text with an optional clickable symbol tag; any other
		// type goes through a WebView added to the top of contentLayout.
		if (topic.momentType == 1) {
			if (S_StringUtils.isNil(topic.momentDetail)) {
				momentDetail.setVisibility(View.GONE);
			} else {
				momentDetail.setVisibility(View.VISIBLE);
				// With a symbol, the text becomes "#", the clickable symbol span, "#", two tabs,
				// then the detail. For example, symbol ABC gives "#ABC#\t\tdetail", and only "ABC"
				// reacts to taps.
				if (!S_StringUtils.isNil(topic.symbolName)) {
					SpannableString spanttt = new SpannableString(
							topic.symbolName);
					ClickableSpan clickttt = new S_TopicClickableSpan(
							topic.symbolName, 0,
							S_TopicClickableSpan.modeType2, mContext);
					spanttt.setSpan(clickttt, 0, topic.symbolName.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					momentDetail.append("#");
					momentDetail.append(spanttt);
					momentDetail.append("#\t\t");
					momentDetail.append(topic.momentDetail);
					// The custom movement method is needed for the ClickableSpan to receive taps;
					// plain setText would leave it inert.
					momentDetail
							.setMovementMethod(LocalLinkMovementMethod
									.getInstance_2());
				} else {
					momentDetail.append(topic.momentDetail);
				}
			}
		} else {
			if (S_StringUtils.isNil(topic.momentDetail)) {
				momentDetail.setVisibility(View.GONE);
			} else {
				momentDetail.setVisibility(View.VISIBLE);
				// Built with the application context and inserted at index 0, so it sits above the
				// other header content. It starts INVISIBLE so the page is not seen while it is
				// being laid out.
				wb = new WebView(getApplicationContext());
				wb.setVisibility(View.INVISIBLE);
				contentLayout.addView(wb, 0);
				wb.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returning true keeps link taps inside the page from navigating the
						// WebView anywhere.
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// show the web view shortly after the page has loaded
						S_FerrisTask ferrisTask = new S_FerrisTask(
								new FerrisTaskListem() {

									@Override
									public Object runing() {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										return null;
									}

									@SuppressLint("NewApi")
									@Override
									public void result(Object result) {
										// The activity may have been destroyed during the 300 ms
										// wait; onDestroy sets wb to null, and this check avoids
										// touching it then.
										if (wb != null) {
											wb.setVisibility(View.VISIBLE);
										}
									}
								});
						ferrisTask.Execute();
					}

				});
				WebSettings settings = wb.getSettings();
				settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				settings.setJavaScriptEnabled(true);
				wb.setHorizontalScrollBarEnabled(false);
				wb.setVerticalScrollBarEnabled(false);

				// For showType 2, momentDetailHTML already holds decoded HTML from paserDate and
				// is wrapped as it stands.
				if(topic.showType==2){
					wb.loadDataWithBaseURL(null,
							"<!DOCTYPE html><html><head><meta charset='UTF-8'><title>股票赢家</title></head><body>"
									+ topic.momentDetailHTML + "</body></html>",
							"text/html", "UTF-8", null);
				}else{
					// Plain text is HTML-escaped first so its characters are shown literally.
					// Line-break characters each become an empty paragraph and spaces become
					// non-breaking entities, so for example "a\nb" renders as two lines.
					wb.loadDataWithBaseURL(
						null,
						"<!DOCTYPE html><html><head><meta charset='UTF-8'><title>股票赢家</title></head><body>"
								+ TextUtils.htmlEncode(topic.momentDetail).replaceAll("\\r", "<p></p>")
										.replaceAll("\r", "<p></p>")
										.replaceAll("\n", "<p></p>")
										.replaceAll(" ","&nbsp") + "</body></html>",
						"text/html", "UTF-8", null);
				}
			}

		}

		// Once rated, no click listener is attached to layoutGreat, so the like button cannot send
		// a second request.
		if (topic.isRate) {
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

		if (S_StringUtils.isNil(topic.momentTitle)) {
			momentTitle.setVisibility(View.GONE);
		} else {
			momentTitle.setVisibility(View.VISIBLE);
			momentTitle.setText(topic.momentTitle);
		}

		// A zero count shows the label text in grey; a non-zero count shows the number in blue.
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
			// The shown read count is one more than the server value, so 41 is displayed as "42".
			// A value of 0 still shows the label rather than "1".
			readCount.setText((topic.readCount + 1) + "");
			readCount.setTextColor(Color.parseColor("#4BAAEE"));
		}

	}

	/**
	 * Renders HTML into momentDetail using S_HTMLImageGetter and S_HTMLTagHandler. It also
	 * installs a movement method that posts tapped ImageSpans to the handler below.
	 */
	public void setHtml(String htmlContent) {
		try {
			momentDetail.setText(Html.fromHtml(htmlContent,
					new S_HTMLImageGetter(momentDetail, mContext),
					new S_HTMLTagHandler()));
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Message code 200 carries an S_HTMLMessageSpan whose object holds the tapped
					// spans; each ImageSpan source is only printed.
					if (msg.what == 200) {
						S_HTMLMessageSpan ms = (S_HTMLMessageSpan) msg.obj;
						Object[] spans = (Object[]) ms.getObj();
						for (Object span : spans) {
							if (span instanceof ImageSpan) {
								System.out.println(((ImageSpan) span)
										.getSource() + "========");
							}
						}
					}
				};
			};
			momentDetail.setMovementMethod(S_HTMLLinkMovementMethodExt
					.getInstance(handler, ImageSpan.class));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the full topic by momentId with the user token. On success it hands the payload to
	 * paserDate, which also supplies the first comment page.
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("momentId", topic.momentId);

			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetMomentDetail", obj.toString(),
					token, new OnHttpResult() {
						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							// The callback can arrive after the activity is gone, so nothing
							// touches views unless the context is still valid.
							if (isContextValid(mContext)) {
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result).equals(
											"SUCCESS")) {
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										ACache mCache = ACache.get(mContext);
										// The raw payload is cached under the fixed key "result",
										// so each topic opened overwrites the previous entry.
										mCache.put("result", result);
										try {
											JSONObject ob = new JSONObject(
													result);
											findViewById(R.id.loading)
													.setVisibility(View.GONE);
											// Tells the list screen that row index has been read,
											// before the header is rebuilt.
											ReceiverUtil
													.topicItemSendBroad(
															mContext,
															index,
															"action_topic_item_read_refelsh");
											paserDate(ob);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							}
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							if (isContextValid(mContext)) {
								S_ToastUtils.toast("服务器连接失败,请重试!!!",
										mContext);
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the next page of up to 20 comments, using the last loaded comment's id as the cursor.
	 * isRefeshTop chooses whether the refresh or the load-more indicator is finished.
	 */
	private void getNetLists(final boolean isRefeshTop) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("momentId", topic.momentId);
			// Requires at least one comment in groupList. With an empty list, get(-1) throws, the
			// catch below prints it, and no request is made.
			obj.put("commentId", groupList.get(groupList.size() - 1).commentId);
			obj.put("pageSize", 20);

			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetCommentForMoment", obj.toString(),
					token, new OnHttpResult() {
						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							if (isContextValid(mContext)) {
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result).equals(
											"SUCCESS")) {

										String result = JsonUtil
												.getReturnCode(responseInfo.result);

										try {
											JSONObject ob = new JSONObject(
													result);
											setList(ob);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The indicator is finished with 0 after a SUCCESS reply
										// even if parsing failed, and with 1 for a non-SUCCESS
										// reply or a transport failure.
										if (isRefeshTop) {
											refreshLayout.refreshFinish(0);
										} else {
											refreshLayout.loadmoreFinish(0);
										}
									} else {
										if (isRefeshTop) {
											refreshLayout
													.refreshFinish(1);
										} else {
											refreshLayout
													.loadmoreFinish(1);
										}
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
								}
							}
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							if (isRefeshTop) {
								refreshLayout
										.refreshFinish(1);
							} else {
								refreshLayout
										.loadmoreFinish(1);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the detail payload into topic, works out the detail text, HTML and image URLs, then
	 * rebuilds the header and appends the embedded comment list. Any exception stops the rest,
	 * leaving the header hidden.
	 */
	public void paserDate(JSONObject ob) {
		try {
			// momentTime gets the formatted value for display, while momentTipTime keeps the raw
			// server string.
			topic.momentTime = S_StringUtils.strToDD(ob
					.optString("momentTime"));
			topic.momentTipTime = ob.optString("momentTime");

			topic.momentTitle = ob.optString("momentTitle");
			topic.momentImage = ob.optString("momentImage");
			topic.momentId = ob.optLong("momentId");
			topic.operationType = ob.optInt("operationType");
			topic.momentType = ob.optInt("momentType");
			topic.shortName = topic.momentType == 1 ? "晒股场"
					: ob.optString("shortName").trim();
			topic.topType = ob.optInt("topType");
			topic.rank = ob.optInt("rank");
			topic.rateCount = ob.optInt("rateCount");
			topic.readCount = ob.optInt("readCount");
			topic.shareCount = ob.optInt("shareCount");
			topic.commentCount = ob.optInt("commentCount");
			// The server sends isRate as an integer, and only the value 1 counts as rated.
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
			topic.senderAvatar = S_StringUtils.getFenlelin_Pic_Dri(ob
					.optString("senderAvatar"));
			topic.senderDisplayName = ob.optString("senderDisplayName");

			// For showType 2 the detail arrives URL-encoded HTML. It is decoded once; Jsoup's
			// text() gives the plain-text version, and the decoded HTML is kept for the WebView.
			String moment = ob.optString("momentDetail");
			if (topic.showType == 2) {
				moment = URLDecoder.decode(moment, "utf-8");
				Document document = Jsoup.parse(moment);
				topic.momentDetail = document.text();
				topic.momentDetailHTML = moment;
				
			} else {
				topic.momentDetail = moment;
			}

			// imgUrls is cleared first, so URLs from the intent's copy of the topic are replaced,
			// not added to.
			topic.imgUrls.clear();
			if (topic.showType == 2) {
				// For HTML posts the image list is the src of every img tag, in document order;
				// tags without src contribute empty strings.
				Elements element = Jsoup.parse(moment).getElementsByTag("img");
				Iterator<Element> elements = element.iterator();
				while (elements.hasNext()) {
					topic.imgUrls.add(elements.next().attr("src"));
				}

				if (topic.imgUrls.size() == 1) {
					topic.topicViewType = S_TopicPojo.viewTypeThemeOneImg;
				} else if (topic.imgUrls.size() > 1) {
					topic.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;
				} else {
					topic.topicViewType = S_TopicPojo.viewTypeThemeText;
				}

			} else {
				String momentImage = ob.optString("momentImage");
				if (!S_StringUtils.isNil(momentImage)) {
					// For other posts momentImage is a "~"-separated list. For example
					// "a.jpg~b.jpg" gives two URLs, each passed through getFenlelin_Pic_Dri, and
					// the type becomes viewTypeThemeMoreImg.
					String[] urls = momentImage.split("~");
					for (int j = 0; j < urls.length; j++) {
						topic.imgUrls.add(S_StringUtils
								.getFenlelin_Pic_Dri(urls[j]));
					}
					if (topic.imgUrls.size() == 1) {
						topic.topicViewType = S_TopicPojo.viewTypeThemeOneImg;
					} else if (topic.imgUrls.size() > 1) {
						topic.topicViewType = S_TopicPojo.viewTypeThemeMoreImg;
					} else {
						topic.topicViewType = S_TopicPojo.viewTypeThemeText;
					}
				} else {
					topic.topicViewType = S_TopicPojo.viewTypeThemeText;
				}
			}

			// initTopicInfo reads the fields set above, so it must run after them, and the header
			// is shown only once it is filled.
			initTopicInfo();
			view.setVisibility(View.VISIBLE);
			dialogShare.setTopicPojo(topic);
			// The detail payload's own commentList becomes the first comment page; later pages
			// come from getNetLists.
			setList(ob);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses commentList into S_TopicChildPojo groups with their replyCommentList children,
	 * appends them to groupList, and re-expands every group.
	 */
	private void setList(JSONObject ob) {
		try {
			JSONArray childStr = ob.optJSONArray("commentList");
			// A missing commentList or replyCommentList makes optJSONArray return null; the
			// exception ends parsing silently, keeping any comments already added and skipping the
			// refresh below.
			for (int j = 0; j < childStr.length(); j++) {
				S_TopicChildPojo childPojo = new S_TopicChildPojo();
				JSONObject childObj = childStr.getJSONObject(j);
				childPojo.commentId = childObj.optLong("commentId");
				childPojo.momentId = childObj.optLong("momentId");
				childPojo.replyCommentId = childObj.optLong("replyCommentId");
				childPojo.senderUserId = childObj.optLong("senderUserId");
				childPojo.replyUserId = childObj.optLong("replyUserId");
				childPojo.accessType = childObj.optInt("accessType");
				childPojo.senderDisplayName = childObj
						.optString("senderDisplayName");
				childPojo.senderAvatar = childObj.optString("senderAvatar");
				childPojo.replyDisplayName = childObj
						.optString("replyDisplayName");
				childPojo.replyAvatar = childObj.optString("replyAvatar");
				childPojo.commentDetail = childObj.optString("commentDetail");
				childPojo.commentTime = DateUtil.toDescribeTime(childObj
						.optString("commentTime"));

				JSONArray replyCommentList = childObj
						.optJSONArray("replyCommentList");
				for (int i = 0; i < replyCommentList.length(); i++) {
					JSONObject replyObj = replyCommentList.optJSONObject(i);
					S_TopicChildPojo child = new S_TopicChildPojo();
					child.commentId = replyObj.optLong("commentId");
					child.momentId = replyObj.optLong("momentId");
					child.replyCommentId = replyObj.optLong("replyCommentId");
					child.senderUserId = replyObj.optLong("senderUserId");
					child.replyUserId = replyObj.optLong("replyUserId");
					child.accessType = replyObj.optInt("accessType");
					child.senderDisplayName = replyObj
							.optString("senderDisplayName");
					child.senderAvatar = replyObj.optString("senderAvatar");
					child.replyDisplayName = replyObj
							.optString("replyDisplayName");
					child.replyAvatar = replyObj.optString("replyAvatar");
					child.commentDetail = replyObj.optString("commentDetail");
					child.commentTime = DateUtil.toDescribeTime(replyObj
							.optString("commentTime"));
					childPojo.replyCommentList.add(child);
				}
				groupList.add(childPojo);
			}
			// A page shorter than 20 is taken as the last one, and the list stops offering
			// load-more.
			if (childStr.length() < 20) {
				exList.setLoadEnd(true);
				isLoadEnd = true;
			}
			adapter.notifyDataSetChanged();
			// Groups added by this page start collapsed, so every group is expanded again after
			// the data change.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				exList.expandGroup(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles taps on the header, bottom bar, top button and mask. Comment, like and share first
	 * require a logged-in user and otherwise show the login prompt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
				// Opens the share dialog in mode 2 for this moment; replies from it come back
				// through onTopicReply.
				dialogShare.show(2, topic.momentId, 0, 0, false);
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.rightLayout:
			// The goods fields are not set by paserDate, so they always come from the topic passed
			// in the intent.
			Intent i = new Intent(mContext,PayJifenActivity.class);
			i.putExtra("goods_name", topic.mer_name);
			i.putExtra("goods_id", topic.mer_id);
			i.putExtra("goods_type", topic.mer_type);
			i.putExtra("goods_price", topic.mer_price);
			i.putExtra("por_id", topic.por_id);
			i.putExtra("ownerId", topic.ownerId);
			startActivity(i);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.layout1:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// Mode 1 means a new top-level comment, which onTopicReply puts at the front of
				// groupList.
				dialog.show(1, topic.momentId, 0, 0);
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.layout2:
			if (Configuration.getInstance(mContext).checkIsLogin()) {
				// layoutGreat only has this listener while the topic is not rated, as set in
				// initTopicInfo.
				greatTopic(topic.momentId);
			} else {
				S_JumpActivityUtil.showLoginCheck(mContext);
			}
			break;
		case R.id.top_btn:
			// Taking focus first lets the smooth scroll start even while the list is in touch
			// mode.
			exList.requestFocusFromTouch();
			exList.smoothScrollToPosition(0);
			break;
		case R.id.userInfoLayout:
			S_JumpActivityUtil.showS_UserHomeActivityTool(topic.senderId,
					topic.senderDisplayName, mContext);
			break;
		case R.id.imgContent:
			// The single header image always opens the viewer at index 0.
			S_JumpActivityUtil.showS_PublicViewImgActivity(mContext,
					S_PublicViewImgActivity.class, topic.imgUrls, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open dialog first and consumes the key; only with no dialog showing does
		// the activity handle it.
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
	 * Pull-down does nothing; the topic is loaded once in init and afterwards only pages forward.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getNetLists(false);
	}

	/**
	 * Set once a short comment page arrives.
	 */
	private boolean isLoadEnd = false;

	/**
	 * Adapts groupList: groups are top-level comments and children are their replies. Views are
	 * recycled through convertView, and every row's content and listeners are bound again on each
	 * call.
	 */
	class ExAdapter extends BaseExpandableListAdapter {

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.s_item_topic_chat_group, null);
			}
			MagicTextView replyDisplayName = (MagicTextView) view
					.findViewById(R.id.replyDisplayName);
			MagicTextView commentTime = (MagicTextView) view
					.findViewById(R.id.commentTime);
			MagicTextView commentDetail = (MagicTextView) view
					.findViewById(R.id.commentDetail);
			CircleImageView senderAvatar = (CircleImageView) view
					.findViewById(R.id.senderAvatar);
		

			// Listeners are replaced on every bind, so a recycled row always opens the profile for
			// its current groupPosition.
			view.findViewById(R.id.userLayout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							S_JumpActivityUtil.showS_UserHomeActivityTool(
									getGroup(groupPosition).senderUserId,
									getGroup(groupPosition).senderDisplayName,
									mContext);
						}
					});
			replyDisplayName.setText(getGroup(groupPosition).senderDisplayName);
			commentTime.setText(getGroup(groupPosition).commentTime);
			commentDetail.setText(getGroup(groupPosition).commentDetail);

			Picasso picasso= Picasso.with(mContext);
			// The avatar path is normalized and a resize suffix added here, because setList stores
			// the raw senderAvatar.
			picasso.load(S_StringUtils.getFenlelin_Pic_Dri(getGroup(groupPosition).senderAvatar)+"?imageView2/2/w/160").placeholder(R.drawable.s_user_defalut_heand).resize(100,100).centerCrop()
					.into(senderAvatar);
			
			LImageButton plIcon=(LImageButton)view.findViewById(R.id.pl_icon);
			plIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Mode 2 with the comment id and groupPosition tells the dialog which group
					// onTopicReply should add the reply to.
					if (Configuration.getInstance(mContext).checkIsLogin()) {
						dialog.show(2, topic.momentId,
								getGroup(groupPosition).commentId,
								groupPosition);
					} else {
						S_JumpActivityUtil
								.showNormalActivity(mContext, S_UserLoginActivity.class);
					}
				}
			});
			// The scroll-to-top button follows the last group bound: binding group 3 or later
			// shows it with a Tada effect, and binding groups 0–2 hides it. The visibility check
			// stops the effect from replaying on every bind.
			if (groupPosition >= 3) {
				if (topBtn.getVisibility() != View.VISIBLE) {
					topBtn.setVisibility(View.VISIBLE);
					YoYo.with(Techniques.Tada).duration(500).delay(100)
							.playOn(topBtn);
				}
			} else {
				if (topBtn.getVisibility() != View.GONE) {
					YoYo.with(Techniques.FadeIn).duration(500).delay(100)
							.playOn(topBtn);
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
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.s_item_topic_chat_child,null);
			}
			MagicTextView commentDetail = (MagicTextView) view
					.findViewById(R.id.commentDetail);
			MagicTextView commentTime = (MagicTextView) view
					.findViewById(R.id.commentTime);
			commentTime.setText(getChild(groupPosition, childPosition).commentTime);
			
			// The reply's replyDisplayName becomes a clickable span tied to replyUserId, followed
			// by a tab, a colon and the text, e.g. "Ann\t:\t\tok".
			String uName=getChild(groupPosition, childPosition).replyDisplayName;
			SpannableString spanttt = new SpannableString(uName);
			ClickableSpan clickttt = new S_TopicClickableSpan(
					uName, getChild(groupPosition, childPosition).replyUserId,
					S_TopicClickableSpan.modeType1, mContext);
			spanttt.setSpan(clickttt, 0,uName.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			commentDetail.setText("");
			commentDetail.append(spanttt);
			commentDetail.append("\t:\t\t" +
					getChild(groupPosition, childPosition).commentDetail);
			commentDetail
					.setMovementMethod(MagicTextView.LocalLinkMovementMethod
							.getInstance_2());
			View vi = view.findViewById(R.id.view);
			// The divider above the replies shows only on the first child of each group.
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
			return groupList.get(groupPosition).replyCommentList
					.get(childPosition);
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
	 * Receives results from both dialogs. Mode 1 adds a top-level comment at the front, bumps the
	 * counter and broadcasts it with index; mode 2 appends a reply to the group at groupPosition.
	 * Other modes change nothing but still re-expand.
	 */
	@Override
	public void onTopicReply(S_TopicChildPojo pojo, int modeType,
			int groupPosition) {
		if (modeType == 1) {
			groupList.add(0, pojo);
			adapter.notifyDataSetChanged();
			S_ToastUtils.toast("发表成功!", mContext);
			// The counter is updated locally rather than refetched, so it shows one more than the
			// last server value; e.g. 5 becomes "6".
			topic.commentCount += 1;
			commentCount.setText(topic.commentCount + "");
			commentCount.setTextColor(Color.parseColor("#4BAAEE"));
			ReceiverUtil.topicAddChatSendBroad(mContext, index, pojo,
					"action_topic_item_chat_refelsh");
		} else if (modeType == 2) {
			groupList.get(groupPosition).replyCommentList.add(pojo);
			adapter.notifyDataSetChanged();
		}
		// New or shifted groups would otherwise appear collapsed, so every group is expanded
		// again.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			exList.expandGroup(i);
		}
	}

	/**
	 * Sends a like for momentId. layoutGreat is made unclickable first so repeated taps cannot
	 * send more requests; it becomes clickable again only on failure.
	 */
	public void greatTopic(long momentId) {
		try {
			layoutGreat.setClickable(false);
			JSONObject obj = new JSONObject();
			obj.put("momentId", momentId);
			obj.put("operationType", 2);

			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobilePraiseForMoment", obj.toString(),
					token, new OnHttpResult() {
						@Override
						public void httpOnStart() {
						}

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("result----" + responseInfo.result);
							if (isContextValid(mContext)) {
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(
											responseInfo.result).equals(
											"SUCCESS")) {
										// On success the like animation plays on greatText, and
										// one second later the button switches to the rated look.
										Animation animation = AnimationUtils
												.loadAnimation(mContext,
														R.anim.s_great_anim);
										greatText.setVisibility(View.VISIBLE);
										greatText.startAnimation(animation);
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														greatText
																.setVisibility(View.GONE);
														layoutGreat
																.setClickable(false);
														rateCountImg
																.setBackgroundResource(R.drawable.s_topic_good_n_down);
														botRateImg
																.setBackgroundResource(R.drawable.s_topic_good_n_down);
														botRateText.setText("已赞");
														// The count shown is rateCount plus one, e.g. 7
														// becomes "8", while topic.rateCount itself is left
														// unchanged.
														rateCount
																.setText((topic.rateCount + 1)
																		+ "");
														rateCount
																.setTextColor(Color
																		.parseColor("#4BAAEE"));
														botRateText
																.setTextColor(Color
																		.parseColor("#4BAAEE"));
														// Tells the list screen that row index was liked, so
														// it can update its own copy.
														ReceiverUtil
																.topicItemSendBroad(
																		mContext,
																		index,
																		"action_topic_item_great_refelsh");
													}
												}, 1000);
									} else {
										S_ToastUtils.toast("操作失败，请稍后尝试!!!",
												mContext);
										layoutGreat.setClickable(true);
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",
											mContext);
									layoutGreat.setClickable(true);
								}
							}
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
							layoutGreat.setClickable(true);
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Tears down the WebView if one was created: it is detached from contentLayout before destroy,
	 * and wb is set to null so a pending reveal task skips it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	 * Opens the image viewer for the multi-image grid, starting at the tapped position, which
	 * matches the order of topic.imgUrls.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		S_JumpActivityUtil.showS_PublicViewImgActivity(mContext,
				S_PublicViewImgActivity.class, topic.imgUrls, position);
	}

}

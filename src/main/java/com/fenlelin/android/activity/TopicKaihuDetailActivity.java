/*
 * Shows one broker topic in full (text, author, time, avatar and images) with a paged comment list
 * underneath, and lets the user comment, share it or start opening an account. After the layout is
 * set, the views are bound and the topic plus its first comments are fetched into the shared
 * listComment, which the adapter displays. Scrolling the ObservableScrollView fetches further
 * comment pages one request at a time, using the last comment's id as a cursor, until a page comes
 * back with fewer than 20 items. The shared brokerMoment stays null until the first fetch
 * succeeds, so every action that needs the topic checks it first.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.adapter.AdapterComment;
import com.fenlelin.android.adapter.ImageGridAdapter;
import com.fenlelin.android.constants.WebUrlsWu;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_InstallFenlelinBussinessUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ObservableScrollView;
import com.fenlelin.android.view.PopupWindowView;
import com.fenlelin.android.view.ToastInfo;

import java.io.IOException;
import java.util.ArrayList;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicKaihuDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, WebUrlsWu.ScrollViewListener {
	private ImageView imgAvatar, imgContent;
	private TextView txtName, txtTime, txtContent;
	private ListView listview;
	private BrokerMomentPojo brokerMoment;
	private ArrayList<CommentPojo> listComment;
	private AdapterComment adapter;
	private EditText edtComment;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the "topicId" intent extra, and 0 when the extra is absent. It keys both the
	 * detail fetch and any new comment.
	 */
	private long topicId;
	/**
	 * True while a load-more request is in flight, so repeated scroll events cannot start
	 * overlapping requests.
	 */
	private boolean isOnReflash = false;
	/**
	 * Set once a comment page holds fewer than 20 items, which stops any further load-more
	 * requests.
	 */
	private boolean isDataEnd = false;
	private ObservableScrollView scrollview;
	NoScrollGridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_kaihu_detail);
		// getViews and init both run in startTaskOnThread's over, getViews first, so init always
		// sees the fields getViews assigned.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});

	}

	protected void getViews() {
		// The same listComment instance is later handed to the detail fetch and appended to on
		// load-more, so the adapter must be built on it rather than on a copy.
		topicId = getIntent().getLongExtra("topicId", 0);
		listComment = new ArrayList<CommentPojo>();
		adapter = new AdapterComment(mContext, listComment);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.layout_share).setOnClickListener(this);
		findViewById(R.id.layout_kaihu).setOnClickListener(this);
		findViewById(R.id.layout_kaihu_top).setOnClickListener(this);
		imgContent = (ImageView) findViewById(R.id.img_content);
		scrollview = ((ObservableScrollView) findViewById(R.id.scroll));
		scrollview.setScrollViewListener(this);
		listview = (ListView) findViewById(R.id.list_comment);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		imgAvatar = (ImageView) findViewById(R.id.img_avator);
		imgAvatar.setOnClickListener(this);
		// The avatar has both a click and a touch listener, and onTouch returns false so the press
		// feedback does not swallow the click.
		imgAvatar.setOnTouchListener(this);
		gridview = (NoScrollGridView) findViewById(R.id.grid_view);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContent = (TextView) findViewById(R.id.txt_content);

	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		// The loading dialog is shown until the callback runs, and both the error path and the
		// success path hide it again.
		loadingDialog.showDialogLoading(true, this, null);
		// The callback treats any result other than Get_Data_Eror as success and casts the object
		// to BrokerMomentPojo. listComment is read after the call, so a first page of, say, 12
		// comments sets isDataEnd and load-more never fires.
		SameStockUtil.refreshBrokerTopicDetail(topicId, listComment, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				if (resultType == ICallBack.Get_Data_Eror) {
					ToastInfo.toastInfo("数据获取失败", 0, mContext);
				} else {
					brokerMoment = (BrokerMomentPojo) object;
					initRefreshedData();
					adapter.notifyDataSetChanged();
					if (listComment.size() < 20) {
						isDataEnd = true;
					}
				}

			}
		});

	}

	/**
	 * Fills the header views from brokerMoment and does nothing if the fetch left it null.
	 */
	private void initRefreshedData() {
		if (brokerMoment != null) {
			// A title that is null, empty or the literal text "null" counts as missing. In that
			// case only the content is shown; otherwise the title is wrapped in Chinese book-title
			// marks and placed on its own line above the content.
			if (brokerMoment.title == null || brokerMoment.title.equals("null") || brokerMoment.title.equals("")) {
				txtContent.setText(brokerMoment.content + "");
			} else {
				txtContent.setText("《" + brokerMoment.title + "》\n" + brokerMoment.content);
			}

			txtName.setText(brokerMoment.displayName + "");
			txtTime.setText(DateUtil.toDescribeTime(brokerMoment.sendTime));
			ImageLoader.getInstance().displayImage("http://api.imagehost.example/include/image/" + brokerMoment.avatarUrl, imgAvatar);
			// The same three missing-value checks guard the image field. A value that is present
			// is a "~"-separated list of image paths.
			if (!(brokerMoment.contentImgUrl == null || brokerMoment.contentImgUrl.equals("") || brokerMoment.contentImgUrl.equals("null"))) {
				final String url = brokerMoment.contentImgUrl;
				String[] imgUrls = brokerMoment.contentImgUrl.split("~");
				if (brokerMoment.contentImgUrl.length() == 0) {
					imgContent.setVisibility(View.GONE);
				} else if (imgUrls.length == 1) {
					imgContent.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://api.imagehost.example/include/image/" + url, imgContent);
					imgContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							JumpActivityUtil.showImagePagerActivity(mContext, new String[] { "http://api.imagehost.example/include/image/" + url }, -1, false);
						}
					});

				} else {
					initGridView(gridview, brokerMoment.contentImgUrl);
				}
			}
		}
	}

	/**
	 * The grid gets its own split of the "~" string, one adapter cell per path. A null or empty
	 * string hides the grid.
	 */
	private void initGridView(final NoScrollGridView gridview, final String url) {
		if (url != null && url.length() > 0) {
			gridview.setVisibility(View.VISIBLE);
			String[] urls = url.split("~");
			gridview.setAdapter(new ImageGridAdapter(urls, mContext));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		} else {
			gridview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// The analytics event is recorded before leaving the screen.
			MobclickAgent.onEvent(mContext, "watch_topic_detail");
			onBackPressed();
			break;
		case R.id.img_content:
			if (brokerMoment != null) {

				JumpActivityUtil.showImagePagerActivity(mContext, new String[] { "http://api.imagehost.example/include/image/" + brokerMoment.contentImgUrl.split("~")[0] }, 0, false);
			}
			break;
		case R.id.layout_kaihu_top:
		// Both account-opening buttons share this branch and do nothing until the topic has
		// loaded.
		case R.id.layout_kaihu:
			if (brokerMoment != null) {
				kaihu();
			}
			break;

		case R.id.layout_share:
			// The popup's index callback checks brokerMoment again, because the topic may still be
			// loading when the popup is opened.
			PopupWindowView.show(mContext, listview, new PopupWindowView.OnIndexButtonListener() {

				@Override
				public void onClickIndex(int buttonIndex) {
					if (brokerMoment != null) {
						switch (buttonIndex) {
						// Index 1 sends the topic to a chosen contact, index 2 opens the external
						// share sheet with the topic content and id, and index 3 only closes the
						// popup.
						case 1:
							JumpActivityWuUtil.showSelectShareFriendActivity(mContext, brokerMoment.brokerMomentId);
							break;
						case 2:
							UmengUtil.clickEvent(mContext, "click_share_topic");
							BaiduShareUtil.showShareTopic(mContext, "《股票赢家》", brokerMoment.content, brokerMoment.brokerMomentId);
							break;
						case 3:
							PopupWindowView.close();
							break;

						default:
							break;
						}
					}

				}
			}, "发送给股友", "推荐给朋友");
			break;
		case R.id.btn_send:

			final String content = edtComment.getText().toString().trim();
			// Input is trimmed first, so a comment made only of whitespace sends nothing.
			if (!content.equals("")) {
				MobclickAgent.onEvent(mContext, "comment_topic");
				loadingDialog.showDialogLoading(true, this, null);
				StakerUtil.hidenKeyboard(mContext, edtComment);
				SameStockUtil.addTopicComment(topicId, content, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						loadingDialog.showDialogLoading(false, mContext, null);
						if (resultType == ICallBack.Get_Data_Success) {
							// The input is cleared only on success, so a failed send keeps the
							// text for a retry.
							edtComment.setText("");
							// Instead of refetching, a local comment is built from the signed-in
							// user's stored profile and the current time. It is inserted at index
							// 0 so it appears at the top of the list.
							CommentPojo com = new CommentPojo();
							com.avatarUrl = Configuration.getInstance(mContext).getUserAvatarPath();
							com.displayName = Configuration.getInstance(mContext).getUserDisplayName();
							com.senderId = Configuration.getInstance(mContext).getUserId();
							com.content = content;
							com.modifiedTime = DateUtil.getNowStringDateTime("-");
							listComment.add(0, com);
							adapter.notifyDataSetChanged();
							// A broadcast with this action string is sent after each successful
							// comment.
							ReceiverUtil.sendBroadcast(mContext, "action_update_new_topic");
						} else {
							// On failure the toast appends whatever object the callback returned
							// to the failure message.
							ToastInfo.toastInfo("评论失败," + object, 0, mContext);
						}

					}
				});

			}
			break;

		default:
			break;
		}
	}

	/**
	 * The open-account count is reported first, before the phone check, so a tap by a user with no
	 * bound phone is still counted.
	 */
	private void kaihu() {
		if (brokerMoment != null) {
			valueKaihu(brokerMoment.brokerMomentId);
		}
		String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
		// A phone number that is null, empty or the literal text "null" sends the user to the
		// bind-phone screen instead of opening an account.
		if (phone == null || phone.equals("null") || phone.equals("")) {
			ToastInfo.toastInfo("开户之前需要先绑定手机号", 0, mContext);
			JumpActivityWuUtil.showBindPhoneActivity(mContext, 1, 0, 0);
		} else {
			// openType 1 has two routes. A displayName containing the given marker text installs
			// the business app; any other name opens openValue in a web view.
			if (brokerMoment.openType == 1) {
				if (brokerMoment.displayName != null && brokerMoment.displayName.contains("新时代")) {
					S_InstallFenlelinBussinessUtil.installBussiness(mContext);
				} else {
					StakerUtil.showWebView(mContext, brokerMoment.openValue);
				}

			} else if (brokerMoment.openType == 3) {
			}
		}

	}

	// 通知券商开户
	private void sendMsgKaihu(final long sendertId) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String resulte = null;
				try {
					String body = "{\"senderId\":" + sendertId + "}";
					final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					resulte = PushServerUtil.sendRemoteCommand("MobileGreenBroker", body, token, 5000);
					Logg.e("发消息  开户结果result=====" + resulte);
				} catch (IOException e2) {
					resulte = null;
					e2.printStackTrace();
				}
				return resulte;
			}

			@Override
			public void over(Object object) {
				String result = (String) object;
				if (result != null) {
					String returnType = JsonUtil.getReturnType(result);
					String returnCode = JsonUtil.getReturnCode(result);
					if (!"SUCCESS".equals(returnType)) {
						ToastInfo.toastInfo(returnCode, 0, mContext);
					} else {
						try {
							JSONObject ob = new JSONObject(returnCode);
							String displayName = ob.optString("displayName");
							String category = ob.optString("category");
							long userId = ob.optLong("senderId");
							System.out.println("ob--" + ob);
							S_ChatListPojo pojo = new S_ChatListPojo();
							pojo.friendId = userId;
							pojo.category = category;
							pojo.displayName = displayName;
							pojo.avatar = "";
							S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
							ContactsUtil.updateContacts(null);

						} catch (JSONException ee) {
							ToastInfo.toastInfo("连接失败，请检查网络状态", 0, mContext);

						}
					}

				}

			}
		});
	}

	// 统计开户人数
	private void valueKaihu(final long momentId) {
		// This request runs in the background and its result is only logged. over ignores it, and
		// any exception in the request is silently dropped.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				try {
					String body = "{\"momentId\":" + momentId + "}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand("MobileStatisticsOpenAccountCount", body, token, 5000);
					Logg.e("统计  开户结果result=====" + result);

				} catch (Exception e2) {
				}
				return null;
			}

			@Override
			public void over(Object object) {

			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onTouch(View v, MotionEvent event) {
		int sdk = android.os.Build.VERSION.SDK_INT;
		try {
			// The SDK level is checked because View.setAlpha only exists from API 11.
			if (sdk >= 11) {
				// The view is dimmed to half opacity on press and restored on release or cancel.
				// Returning false lets the normal click still be delivered.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1.0f);
				}
			}
		} catch (Exception ss) {
		}
		return false;
	}

	/**
	 * ScrollView滚动事件监听
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// All three conditions must hold: no request running, more data expected, and the topic
		// loaded, since its brokerMomentId keys the request.
		if (!isOnReflash && !isDataEnd && brokerMoment != null) {
			isOnReflash = true;
			long commentId;
			// The cursor is the commentId of the last (oldest) loaded comment, or -1 when the list
			// is empty.
			if (listComment.size() != 0) {
				commentId = listComment.get(listComment.size() - 1).commentId;
			} else {
				commentId = -1L;
			}
			SameStockUtil.getMoreTopicDetailInfoList(brokerMoment.brokerMomentId, commentId, new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					if (resultType == ICallBack.Get_Data_Eror) {
						// A failed load leaves isDataEnd unchanged, so a later scroll retries the
						// same cursor.
						ToastInfo.toastInfo("加载更多评论失败。", 1, mContext);
					} else {

						try {
							JSONObject json = new JSONObject(object.toString());
							JSONArray jsa = json.optJSONArray("items");
							ArrayList<CommentPojo> list = SameStockUtil.getCommentList(jsa);
							if (list != null) {
								// A page of, say, 7 comments is appended and also marks the end,
								// so no further requests follow.
								if (list.size() < 20) {
									isDataEnd = true;
								}
								listComment.addAll(list);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					// The flag is cleared on every path, error, success or parse failure, so a
					// later scroll can load again.
					isOnReflash = false;
				}
			});

		}

	}

	private void jsonGroup(final long groupId) {
		boolean isExist = ContactsManager.isExsitByContactsId(groupId);
		if (!isExist) {
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String returnCode = null;
					try {
						final String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						String result = PushServerUtil.sendRemoteCommand("MobileJoinMasterGroup", "{\"merchantId\":" + groupId + "}", token, 5000);
						returnCode = JsonUtil.getReturnCode(result);
						System.out.println("returnCode--" + returnCode);
					} catch (Exception e) {
						returnCode = null;
					}
					return returnCode;
				}

				@Override
				public void over(Object object) {
				}
			});

		}

	}
}

/*
 * Shows one topic with its comments, and lets the user comment on it, like it and share it. The
 * topicId comes from the intent, and init loads the topic and its comments in a single call, then
 * fills the header from the returned TopicPojo. A posted comment is added to the list from the
 * stored user profile without reloading, and the update broadcast makes the open topic lists
 * refresh. Touch feedback on the avatar dims it while it is pressed.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterComment;
import com.fenlelin.android.adapter.ImageGridAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private AdapterComment adapter;
	/**
	 * Taken from the intent extra, with 0 when the extra is absent.
	 */
	private long topicId;
	private ArrayList<CommentPojo> listComment;
	private ListView listview;
	private EditText edtComment;
	private LoadingDialog loadingDialog;
	private TopicPojo topic;
	private ScrollView scrollview;
	private ImageView imgAvatar, imgRate;
	private TextView txtName, txtTime, txtContent, txtRateCount;

	NoScrollGridView gridview;// 图片网格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			public Object run() {
				return null;
			}

			public void over(Object object) {
				getViews();
				init();
			}
		});

	}

	protected void getViews() {
		topicId = getIntent().getLongExtra("topicId", 0L);
		listComment = new ArrayList<CommentPojo>();
		// The adapter holds listComment, so rows appended later show up after a
		// notifyDataSetChanged without a new adapter.
		adapter = new AdapterComment(mContext, listComment);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.layout_share).setOnClickListener(this);
		findViewById(R.id.layout_great).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_comment);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		scrollview = (ScrollView) findViewById(R.id.scroll);
		imgAvatar = (ImageView) findViewById(R.id.img_avator);
		imgAvatar.setOnClickListener(this);
		imgAvatar.setOnTouchListener(this);
		imgRate = (ImageView) findViewById(R.id.img_great);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtRateCount = (TextView) findViewById(R.id.txt_great);
		gridview = (NoScrollGridView) findViewById(R.id.grid_view);
	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		loadingDialog.showDialogLoading(true, this, null);
		// listComment is handed to the loader, the callback object is the topic itself, and on
		// error the header fields keep their layout defaults.
		SameStockUtil.refreshTopicDetail(topicId, listComment, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				if (resultType == ICallBack.Get_Data_Eror)
					ToastInfo.toastInfo("数据获取失败", 0, mContext);
				else {
					topic = (TopicPojo) object;
					initRefreshedData();
					adapter.notifyDataSetChanged();
				}
			}

		});

	}

	private void initRefreshedData() {
		if (topic != null) {
			// The title is dropped when it is null, empty or the literal text "null"; otherwise,
			// for title ABC and content xyz, the text becomes 《ABC》, a newline, then xyz.
			if (topic.title != null && !topic.title.equals("null") && !topic.title.equals(""))
				txtContent.setText("《" + topic.title + "》\n" + topic.content);
			else
				txtContent.setText(topic.content + "");
			txtName.setText(topic.displayName + "");
			txtTime.setText(DateUtil.toDescribeTime(topic.createdTime));
			txtRateCount.setText(topic.rateCount + "");
			// The avatar path from the topic is appended directly to a fixed image base URL.
			ImageLoader.getInstance().displayImage("http://www.topics.example/include/image/" + topic.avatarUrl, imgAvatar);
			// Images are shown only for a non-empty value that is not the text "null"; otherwise
			// the grid is left as the layout sets it.
			if (topic.contentImgUrl != null && !topic.contentImgUrl.equals("") && !topic.contentImgUrl.equals("null"))
				initGridView(gridview, topic.contentImgUrl);
			if (topic.isRate)
				imgRate.setImageResource(R.drawable.icon_great_press);

			else
				imgRate.setImageResource(R.drawable.icon_great_unpress);

		}
	}

	private void initGridView(NoScrollGridView gridview, String url) {
		if (url != null && url.length() > 0) {

			gridview.setVisibility(View.VISIBLE);
			// Several image paths arrive as one string joined by "~", so "a.jpg~b.jpg" becomes two
			// grid cells.
			String[] urls = url.split("~");
			gridview.setAdapter(new ImageGridAdapter(urls, mContext));

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		} else
			gridview.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MobclickAgent.onEvent(mContext, "watch_topic_detail");
			onBackPressed();
			break;

		case R.id.btn_send:
			// Final so the callback can put the same text into the local comment.
			final String content = edtComment.getText().toString().trim();
			if (content.equals(""))
				return;

			MobclickAgent.onEvent(mContext, "comment_topic");
			loadingDialog.showDialogLoading(true, this, null);
			StakerUtil.hidenKeyboard(mContext, edtComment);

			SameStockUtil.addTopicComment(topicId, content, new ICallBack() {

				@Override
				public void result(Object object, int resultType) {

					loadingDialog.showDialogLoading(false, mContext, null);
					// On success the comment is built from the stored user profile and added at
					// the end of the list, with no reload from the server.
					if (resultType == ICallBack.Get_Data_Success) {
						edtComment.setText("");
						CommentPojo comment = new CommentPojo();
						comment.avatarUrl = Configuration.getInstance(mContext).getUserAvatarPath();
						comment.displayName = Configuration.getInstance(mContext).getUserDisplayName();
						comment.senderId = Configuration.getInstance(mContext).getUserId();
						comment.content = content;
						// The local timestamp uses "-" as the date separator given to DateUtil.
						comment.modifiedTime = DateUtil.getNowStringDateTime("-");
						listComment.add(comment);
						adapter.notifyDataSetChanged();
						// Tells the stock topic lists, which listen for this action, to refresh.
						ReceiverUtil.sendBroadcast(mContext, "action_update_new_topic");
					} else
						ToastInfo.toastInfo("评论失败," + object, 0, mContext);

				}
			});

			break;

		case R.id.img_content:
			// Only the first "~"-separated image is opened in the pager, at index 0.
			JumpActivityUtil.showImagePagerActivity(mContext,
					new String[] { "http://www.topics.example/include/image/" + topic.contentImgUrl.split("~")[0] }, 0, false);
			break;
		case R.id.layout_great:

			// Liking is sent only once the topic has loaded and is not yet liked, so a second tap
			// after success does nothing.
			if (topic != null && !topic.isRate)
				MomentUtil.addGreat2Moment(topic.topicId, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// On success the count, flag and icon are updated locally; any other
						// result changes nothing and shows no message.
						if (resultType == MomentUtil.Great_Moment_Success) {
							ToastInfo.toastInfo("已赞", 0, mContext);
							topic.isRate = true;
							topic.rateCount++;
							txtRateCount.setText(topic.rateCount + "");
							
							imgRate.setImageResource(R.drawable.icon_great_press);
						}
					}
				});

			break;
		case R.id.layout_share:

			// Sharing waits for the topic to load, since it needs the content and topicId.
			if (topic != null)
				BaiduShareUtil.showShareTopic(mContext, "《股票赢家》" , topic.content + "" , topic.topicId);
			break;

		}
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onTouch(View v, MotionEvent event) {
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			// setAlpha needs API level 11, so older devices get no press feedback.
			if (sdkVersion >= 11) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
			}
		} catch (Exception e) {

		}
		// Returning false leaves the event unconsumed, so the avatar's click listener still
		// receives the tap.
		return false;
	}
}

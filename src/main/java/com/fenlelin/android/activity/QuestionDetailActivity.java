/*
 * Shows one question with its comments and lets the user comment on it or delete it. Views are
 * bound and the load starts only after an empty background task finishes, so getViews() and then
 * init() run in its completion callback. init() fetches the question. Its callback fills the
 * header through initRefreshedData() and the grid of attached images, and redraws the same
 * listComment the adapter holds. Sending a comment appends a locally built entry to that list.
 * Deleting broadcasts an update and closes the screen. Every request shares the loadingDialog
 * field, which is set only in init().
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterComment;
import com.fenlelin.android.adapter.ImageGridAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.pojo.CommentPojo;
import com.fenlelin.android.pojo.QuestionPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class QuestionDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	
	/**
	 * These come from the launching Intent, and each defaults to 0 when its extra is missing.
	 */
	private long questionId, receiverId, senderId;
	private EditText edtComment;
	private ScrollView scrollview;
	private ListView listview;
	private TextView txtName, txtTime, txtContent, txtDelete;
	private ImageView imgAvatar;
	NoScrollGridView gridview;
	private AdapterComment adapter;
	private ArrayList<CommentPojo> listComment;
	private LoadingDialog loadingDialog;
	private QuestionPojo question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		// getViews() and init() both run in over(), getViews() first, so every field set in
		// getViews() is assigned before init() reads it.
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
		questionId = getIntent().getLongExtra("questionId", 0);
		senderId=getIntent().getLongExtra("senderId", 0);
		receiverId=getIntent().getLongExtra("receiverId", 0);
		// The adapter keeps this list object, so adding to listComment and then calling
		// notifyDataSetChanged() is what changes the rows the ListView shows.
		listComment = new ArrayList<CommentPojo>();
		adapter = new AdapterComment(mContext, listComment);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_comment);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		scrollview = (ScrollView) findViewById(R.id.scroll);
		imgAvatar = (ImageView) findViewById(R.id.img_avator);
		imgAvatar.setOnClickListener(this);
		// The touch listener only dims the avatar and returns false, so the click listener set
		// just above still fires.
		imgAvatar.setOnTouchListener(this);
		gridview = (NoScrollGridView) findViewById(R.id.grid_view);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTime = (TextView) findViewById(R.id.txt_time);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtDelete = (TextView) findViewById(R.id.txt_delete);
		txtDelete.setOnClickListener(this);
	}

	protected void init() {
		// Delete stays visible for the question's sender, its receiver, or a user whose category
		// is "CSR". For example, with user id 7, sender 3, receiver 5 and any other category, it
		// is hidden.
		if(senderId!=Configuration.getInstance(mContext).getUserId()&&receiverId!=Configuration.getInstance(mContext).getUserId()&&!Configuration.getInstance(this).getUserCatetory().equals("CSR")){
			txtDelete.setVisibility(View.GONE);
		}
		loadingDialog = LoadingDialog.getInstance();
		listview.setAdapter(adapter);
		
		// The dialog is shown before the request and hidden first thing in the callback, on both
		// success and failure.
		loadingDialog.showDialogLoading(true, this, null);
		// listComment is passed in with the callback, and after a successful result the adapter is
		// told the data changed, so whatever the list then holds is redrawn.
		UserHomeUtil.refreshQuestionDetail(questionId, listComment,
				new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						loadingDialog.showDialogLoading(false, mContext, null);
						if (resultType == ICallBack.Get_Data_Eror) {
							ToastInfo.toastInfo("数据获取失败",
									Toast.LENGTH_SHORT, mContext);
						} else {
							// The result is cast to QuestionPojo and kept in the field, so later
							// click handling can read its image list.
							question = ((QuestionPojo) object);
							initRefreshedData();
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void initRefreshedData() {
		if (question != null) {
			// Prepending "" makes a null field show as the text "null" instead of throwing.
			txtContent.setText("" + question.content);
			txtName.setText(""+question.displayName);
			txtTime.setText(DateUtil.toDescribeTime(question.happenTime));
			// The avatar path from the server is relative and is appended to a fixed image base
			// address.
			ImageLoader.getInstance().displayImage("http://www.stockapp.example/include/image/"+question.avatarUrl, imgAvatar);
			Logg.e("question.contentImgUrl="+question.contentImgUrl);
			// The server value is rejected when it is null, empty or the literal text "null". When
			// it is skipped, the grid keeps whatever visibility the layout gives it.
			if (question.contentImgUrl != null
					&& !question.contentImgUrl.equals("") && !question.contentImgUrl.equals("null")) {
				initGridView(gridview, question.contentImgUrl);
			}
		}
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView(NoScrollGridView gridview, String url) {
		if (url != null && url.length() > 0) {
			gridview.setVisibility(View.VISIBLE);
			// Several images arrive in one string joined by "~". For example, "a.jpg~b.jpg" gives
			// two grid cells.
			String[] urls = url.split("~");
			gridview.setAdapter(new ImageGridAdapter(urls, mContext));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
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
			onBackPressed();
			break;
		case R.id.btn_send:
			// The text is trimmed, so a comment of only spaces sends nothing.
			final String content = edtComment.getText().toString().trim();
			if (!content.equals("")) {
				MobclickAgent.onEvent(mContext, "comment_question");
				loadingDialog.showDialogLoading(true, this, null);
				StakerUtil.hidenKeyboard(mContext, edtComment);
				UserHomeUtil.addQuestionComment(questionId, content,
						new ICallBack() {
							@Override
							public void result(Object object, int resultType) {
								loadingDialog.showDialogLoading(false, mContext,
										null);
								if (resultType == ICallBack.Get_Data_Success) {
									// The box is cleared only on success, so the text stays for
									// another try after a failure. The new comment is built from
									// the signed-in user's stored profile and the current time,
									// then appended locally instead of reloading the list.
									edtComment.setText("");
									CommentPojo com = new CommentPojo();
									com.avatarUrl = Configuration.getInstance(mContext).getUserAvatarPath();
									com.displayName = Configuration.getInstance(mContext).getUserDisplayName();
									com.senderId = Configuration.getInstance(mContext).getUserId();
									com.content = content;
									com.modifiedTime = DateUtil.getNowStringDateTime("-");
									listComment.add(com);
									adapter.notifyDataSetChanged();
								} else {
									ToastInfo.toastInfo("评论失败,请稍后尝试",
											Toast.LENGTH_SHORT, mContext);
								}
							}
						});
			}
			break;
		case R.id.img_content:
			if (question!=null&&question.contentImgUrl!=null) {
				// Only the first "~"-separated image is opened, starting at index 0.
				JumpActivityUtil
				.showImagePagerActivity(
						mContext,
						new String[] { "http://www.stockapp.example/include/image/"
								+ question.contentImgUrl.split("~")[0] }, 0,
						false);
			}
			break;
		case R.id.txt_delete:
			loadingDialog.showDialogLoading(true, this, null);
			MobclickAgent.onEvent(mContext, "delete_question");
			UserHomeUtil.deleteQuestion(questionId, new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					loadingDialog.showDialogLoading(false, mContext, null);
					// The callback's object is shown as the toast text whatever the result type.
					ToastInfo.toastInfo(""+object, Toast.LENGTH_SHORT, mContext);
					if(resultType == ICallBack.Get_Data_Success){
						// The broadcast goes out before this screen closes, so receivers of that
						// action learn the question list has changed.
						ReceiverUtil.sendBroadcast(mContext, "action_update_new_question");
						QuestionDetailActivity.this.onBackPressed();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int sdkVersion = Build.VERSION.SDK_INT;
		try {
			// setAlpha exists only from Honeycomb onward, so older devices get no press feedback.
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5F);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1F);
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}

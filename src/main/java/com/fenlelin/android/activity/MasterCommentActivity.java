/*
 * Shows teacher comments and ratings for one player in one game step, and lets a teacher add a new
 * comment. init() reads the IDs from intent extras. It also asks ShipanGameUtil whether the
 * current user teaches this game step, and shows or hides the comment input to match. Four star
 * views feed rating01 to rating04 through listeners and start at three stars each. refreshData()
 * and sendComment() share the isRequesting flag and the loading dialog, so only one request runs
 * at a time. A successful send clears the text box and reloads the list.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterMasterComment;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.pojo2.PlayerCommentPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ProgressStarView;
import com.fenlelin.android.view.ProgressStarView.StarCountListener;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class MasterCommentActivity extends BaseActivity implements
		OnClickListener {
	/** 得分 */
	private TextView txtScore;
	private ProgressStarView progressStar01, progressStar02, progressStar03,
			progressStar04;
	/**
	 * Set only by the star listeners registered in init(). sendComment() sends them unchanged
	 * along with the comment text.
	 */
	private int rating01, rating02, rating03, rating04;
	/** 评论列表 */
	private ListView listview;
	private ArrayList<PlayerCommentPojo> listComment;
	private AdapterMasterComment adapter;
	/** 图片提示 */
	private ImageView imgComment;
	private EditText edtComment;
	private ImageView imgSend;

	/**
	 * Guards refreshData() and sendComment(): while it is true, a new call does nothing. Each
	 * callback clears it before doing anything else.
	 */
	private boolean isRequesting = false;
	private LoadingDialog loadingDialog;
	private long gameId;
	private LinearLayout layoutComment;
	private long gameStepId;
	/**
	 * Defaults to 0 when the intent has no userId extra, while gameId and gameStepId default to
	 * -1.
	 */
	private long userId = 0;
	private boolean isMaster = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_comment);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object pResult) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_tranlog).setOnClickListener(this);
		imgSend = (ImageView) findViewById(R.id.img_send);
		imgSend.setOnClickListener(this);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		txtScore = (TextView) findViewById(R.id.txt_score);
		progressStar01 = (ProgressStarView) findViewById(R.id.star01);
		progressStar02 = (ProgressStarView) findViewById(R.id.star02);
		progressStar03 = (ProgressStarView) findViewById(R.id.star03);
		progressStar04 = (ProgressStarView) findViewById(R.id.star04);
		imgComment = (ImageView) findViewById(R.id.img_data);
		listview = (ListView) findViewById(R.id.list_view);
		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
	}

	protected void init() {
		gameId = getIntent().getLongExtra("gameId", -1);
		gameStepId = getIntent().getLongExtra("gameStepId", -1);
		Logg.e("gameStepIdgameStepId=" + gameStepId);
		userId = getIntent().getLongExtra("userId", 0);

		// resultCode 0 hides the comment box and the send button, and 1 shows them. Any other code
		// leaves the visibility set by the layout.
		ShipanGameUtil.isGameTeacher(gameId, gameStepId, new ICallBack() {
			@Override
			public void result(Object pResult, int resultCode) {
				if (resultCode == 0) {
					isMaster = false;
					layoutComment.setVisibility(View.GONE);
					imgSend.setVisibility(View.GONE);
				} else if (resultCode == 1) {
					isMaster = true;
					layoutComment.setVisibility(View.VISIBLE);
					imgSend.setVisibility(View.VISIBLE);
				}
			}
		});

		// The adapter is given this list. refreshData() later changes it in place instead of
		// replacing it, then calls notifyDataSetChanged().
		listComment = new ArrayList<PlayerCommentPojo>();
		adapter = new AdapterMasterComment(mContext, listComment, null);
		listview.setAdapter(adapter);

		loadingDialog = LoadingDialog.getInstance();
		progressStar01.setStarCountListener(new StarCountListener() {
			@Override
			public void starCount(int count) {
				rating01 = count;

			}
		});
		progressStar02.setStarCountListener(new StarCountListener() {
			@Override
			public void starCount(int count) {
				rating02 = count;
			}
		});
		progressStar03.setStarCountListener(new StarCountListener() {
			@Override
			public void starCount(int count) {
				rating03 = count;
			}
		});
		progressStar04.setStarCountListener(new StarCountListener() {
			@Override
			public void starCount(int count) {
				rating04 = count;
			}
		});
		progressStar01.setStarCountDefault(3);
		progressStar02.setStarCountDefault(3);
		progressStar03.setStarCountDefault(3);
		progressStar04.setStarCountDefault(3);
		// Runs last because refreshData() uses both the adapter and the loading dialog created
		// above.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_send:
			sendComment();
			break;
		case R.id.txt_tranlog:
			Logg.e("....gameStepId=" + gameStepId);
			JumpActivityUtil.showTranLogPlayerActivity(mContext, userId,
					gameId, gameStepId);
			break;
		}
	}

	/** 刷新数据 */
	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, MasterCommentActivity.this,
					null);
			// txtScore is passed into the request call, and that call is where the score text gets
			// filled. This class never sets it itself.
			ShipanGameUtil.getTeacherComment(txtScore, userId, gameId,
					gameStepId, new ICallBack() {
						@Override
						public void result(Object pResult, int resultCode) {
							isRequesting = false;
							loadingDialog.showDialogLoading(false,
									mContext, null);
							ArrayList<PlayerCommentPojo> temp = (ArrayList<PlayerCommentPojo>) pResult;
							// A null or empty result returns early, so the old list and the
							// placeholder image stay as they were. A reload that brings nothing
							// does not wipe comments already shown.
							if (temp == null || temp.size() == 0)
								return;
							imgComment.setVisibility(View.GONE);
							listComment.clear();
							listComment.addAll(temp);
							adapter.notifyDataSetChanged();
						}
					});
		}
	}

	/** 发送评论 */
	private void sendComment() {
		String content = edtComment.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and shows the toast
		// instead of sending.
		if (content.equals("")) {
			ToastInfo.toastInfo("评论不能为空", Toast.LENGTH_SHORT,
					MasterCommentActivity.this);
		} else {
			if (!isRequesting) {
				isRequesting = true;
				loadingDialog.showDialogLoading(true,
						MasterCommentActivity.this, null);
				ShipanGameUtil.addCommentToPlayer(userId, gameId, gameStepId,
						rating01, rating02, rating03, rating04, content,
						new ICallBack() {
							@Override
							public void result(Object pResult, int resultCode) {
								isRequesting = false;
								loadingDialog.showDialogLoading(false,
										mContext, null);
								// refreshData() is called after isRequesting was reset above;
								// otherwise its own guard would skip the reload.
								if (resultCode == ICallBack.Get_Data_Success) {
									edtComment.setText("");
									refreshData();
								} else {
									// Concatenating with "" turns a null error result into the
									// text "null" instead of throwing.
									ToastInfo.toastInfo(pResult + "",
											Toast.LENGTH_SHORT, mContext);
								}

							}
						});
			}
		}
	}

}

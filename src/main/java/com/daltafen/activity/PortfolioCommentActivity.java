/*
 * Lists a portfolio's comments page by page and lets subscribed users post a rated comment. Views
 * are bound and init runs after an empty background task; init wires the adapter, whose callback
 * asks for the next page, and loads the first page. refreshData uses the last listed comment's id
 * as the paging cursor and stops once a page has fewer than 10 items. sendComment posts through
 * PortfolioModel and, on success, puts a locally built copy at the top of the list.
 */
package com.daltafen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.daltafen.adapter.AdapterPorComment;
import com.daltafen.model.PortfolioModel;
import com.daltafen.pojo.PorCommentPojo;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.StarView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class PortfolioCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private RatingBar ratingBar;
	private ListView listview;
	private AdapterPorComment adapter;
	private ArrayList<PorCommentPojo> listComment;
	private ImageView imgComment;
	private StarView starView;
	private EditText edtComment;
	private LinearLayout layoutComment;
	private ImageView imgSend;
	private int portfolioId;
	private LoadingDialog loadingDialog;
	/**
	 * 1 shows the comment input and the send button; any other value hides both.
	 */
	private int subscribed;
	/**
	 * A page load is in flight; a send has its own flag, so a load started by the list drawing its
	 * last row does not swallow the user's send.
	 */
	private boolean isRequesting = false;
	private boolean isSending = false;
	/**
	 * Set once a page returns fewer than 10 comments, after which refreshData does nothing.
	 */
	private boolean isDataEnd = false;
	/**
	 * Starts at 5 to match the rating bar's initial value and is updated by the bar's listener.
	 */
	private float porRating = 5;
	/**
	 * Paging cursor: 0 for the first page, otherwise the id of the last comment in the list.
	 */
	private long commentId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_portfolio_comment);
		// 0 when absent, which makes refreshData skip every load.
		portfolioId = getIntent().getIntExtra("portfolioId", 0);
		subscribed = getIntent().getIntExtra("subscribed", 0);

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
		findViewById(R.id.img_back).setOnClickListener(this);
		imgSend = (ImageView) findViewById(R.id.img_send);
		imgSend.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		ratingBar.setRating(5);
		edtComment = (EditText) findViewById(R.id.edt_comment);
		starView = (StarView) findViewById(R.id.star_view);
		imgComment = (ImageView) findViewById(R.id.img_data);
		listview = (ListView) findViewById(R.id.list_view);
		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);

	}

	protected void init() {
		if (subscribed == 1) {
			layoutComment.setVisibility(View.VISIBLE);
			imgSend.setVisibility(View.VISIBLE);
		} else {
			layoutComment.setVisibility(View.GONE);
			imgSend.setVisibility(View.GONE);
		}
		listComment = new ArrayList<PorCommentPojo>();
		// The adapter's callback ignores its arguments and asks for the next page; refreshData's
		// guards turn repeat calls during a load, or after the end, into no-ops.
		adapter = new AdapterPorComment(mContext, listComment, new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				refreshData();
			}
		});
		listview.setAdapter(adapter);
		loadingDialog = LoadingDialog.getInstance();
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				porRating = rating;
			}
		});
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
		}
	}

	private void refreshData() {
		if (isRequesting || isDataEnd || portfolioId <= 0) {
			return;
		}
		isRequesting = true;
		// The last item's id becomes the cursor, so after a page ending with comment 120 the next
		// request passes 120.
		if (listComment != null && listComment.size() > 0) {
			commentId = listComment.get(listComment.size() - 1).commentId;
		}
		PortfolioModel.getPortfolioComment(portfolioId, commentId, starView,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// Cleared before the result is handled, so an error or empty reply still
						// allows the next load.
						isRequesting = false;
						switch (resultType) {
						case ICallBack.Get_Data_Eror:
							ToastInfo.toastInfo("数据获取失败，请稍后尝试", 0, mContext);
							break;
						case ICallBack.Get_Data_Success: {
							@SuppressWarnings("unchecked")
							ArrayList<PorCommentPojo> temp = (ArrayList<PorCommentPojo>) object;
							// A null list means no comments: the empty image shows and the
							// existing rows stay.
							if (temp == null) {
								imgComment.setVisibility(View.VISIBLE);
								return;
							}
							imgComment.setVisibility(View.GONE);
							if (temp.size() < 10) {
								isDataEnd = true;
							}
							// A cursor of 0 means this was the first page, so the old rows are
							// replaced rather than appended to.
							if (commentId == 0) {
								listComment.clear();
							}
							listComment.addAll(temp);
							adapter.notifyDataSetChanged();
						}
							break;

						}
					}
				});
	}

	private void sendComment() {
		final String content = edtComment.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected before any request.
		if (content.equals("")) {
			ToastInfo.toastInfo("评论不能为空", 0, PortfolioCommentActivity.this);
			return;
		}
		if (isSending) {
			return;
		}
		isSending = true;
		loadingDialog.showDialogLoading(true,
				PortfolioCommentActivity.this, null);
		PortfolioModel.addPorComment(portfolioId, porRating, content,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						isSending = false;
						loadingDialog.showDialogLoading(false,
								mContext, null);
						if (resultType == ICallBack.Get_Data_Success) {
							PorCommentPojo com = new PorCommentPojo();
							com.content = content;
							com.happenTime = DateUtil.getNowStringDateTime("-");
							// The local copy truncates the rating, so 3.5 shows as 3, while the
							// server was sent the float.
							com.gradeScore = (int) porRating;
							com.displayName = Configuration
									.getInstance(mContext).getUserDisplayName();
							// Inserted at index 0, so when the list already has rows the last row,
							// and with it the paging cursor, stays the same.
							listComment.add(0, com);
							adapter.notifyDataSetChanged();
							edtComment.setText("");
							if (imgComment.isShown()) {
								imgComment.setVisibility(View.GONE);
							}

						} else {
							// On failure the callback's object is shown as text; a null object
							// shows as "null".
							ToastInfo.toastInfo(object + "", 0, mContext);
						}
					}
				});

	}

}

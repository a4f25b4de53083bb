/*
 * Builds an input row in code that stays hidden until show stores the topic, the comment and the
 * list group a reply belongs to. Send posts the trimmed text with the user token. On SUCCESS, the
 * reply's return code is parsed as JSON into an S_TopicChildPojo, the field is cleared, the view
 * hides and the reply listener gets the pojo with the mode and group.
 */
package com.fenlelin.android.view.update;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.update.S_TopicChildPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONObject;

/**
 * 评论输入框: modeType 1 评论话题, 2 回复评论; 发表成功后交给 onTopicReplyListener
 */
public class S_DialogTopicChatView extends LinearLayout implements View.OnClickListener {

	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private final EditText edit;
	private final Button send;
	private IConstantUtil.onTopicReplyListener replyListener;
	private onStatusListener statusListener;
	private int modeType, groupPosition;
	private long momentId, commentId;

	public S_DialogTopicChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit = new EditText(context);
		edit.setHint("写评论...");
		// Width 0 with weight 1 lets the field take all the room the button leaves.
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(this);
		addView(send);
		setVisibility(GONE);
	}

	public void setOnTopicReplyListener(IConstantUtil.onTopicReplyListener l) {
		replyListener = l;
	}

	public void setOnStatusListener(onStatusListener l) {
		statusListener = l;
	}

	/**
	 * These stay in fields until the next show; the send click reads them.
	 */
	public void show(int modeType, long momentId, long commentId, int groupPosition) {
		this.modeType = modeType;
		this.momentId = momentId;
		this.commentId = commentId;
		this.groupPosition = groupPosition;
		setVisibility(VISIBLE);
		edit.requestFocus();
		if (statusListener != null)
			statusListener.onShow();
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void dismiss() {
		setVisibility(GONE);
		if (statusListener != null)
			statusListener.onDismiss();
	}

	@Override
	public void onClick(View v) {
		final Activity aty = (Activity) getContext();
		String text = edit.getText().toString().trim();
		// The text is trimmed, so input of only spaces counts as empty and shows a prompt without
		// sending a request.
		if (text.length() == 0) {
			S_ToastUtils.toast("请输入内容", aty);
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("momentId", momentId);
			// In mode 2, the comment being answered; in any other mode 0, a comment on the topic
			// itself.
			obj.put("replyCommentId", modeType == 2 ? commentId : 0);
			obj.put("commentDetail", text);
		} catch (Exception e) {
		}
		S_HttpUtils.httpGetInfo("MobileAddCommentForMoment", obj.toString(),
				Configuration.getInstance(aty).getUserToken(), new S_HttpUtils.OnHttpResult() {
					@Override
					public void httpOnSuccess(ResponseInfo<String> info) {
						// A null body ends with no message, and the view stays open.
						if (info.result == null)
							return;
						if (!JsonUtil.getReturnType(info.result).equals("SUCCESS")) {
							// The code is shown whole, unlike Result in S_HttpModifiersUtil, which
							// shows only the part after the tilde.
							S_ToastUtils.toast(JsonUtil.getReturnCode(info.result), aty);
							return;
						}
						JSONObject o;
						try {
							// On success, the return code holds the new comment as a JSON string;
							// if it does not parse, nothing more happens.
							o = new JSONObject(JsonUtil.getReturnCode(info.result));
						} catch (Exception e) {
							return;
						}
						S_TopicChildPojo pojo = new S_TopicChildPojo();
						// optLong and optString give 0 or an empty string for missing keys instead
						// of throwing.
						pojo.commentId = o.optLong("commentId");
						pojo.momentId = o.optLong("momentId");
						pojo.replyCommentId = o.optLong("replyCommentId");
						pojo.senderUserId = o.optLong("senderUserId");
						pojo.replyUserId = o.optLong("replyUserId");
						pojo.senderDisplayName = o.optString("senderDisplayName");
						pojo.senderAvatar = o.optString("senderAvatar");
						pojo.replyDisplayName = o.optString("replyDisplayName");
						pojo.replyAvatar = o.optString("replyAvatar");
						pojo.commentDetail = o.optString("commentDetail");
						pojo.commentTime = DateUtil.toDescribeTime(o.optString("commentTime"));
						// The field is cleared first so the next show starts empty; dismiss tells
						// the status listener before the reply listener runs.
						edit.setText("");
						dismiss();
						if (replyListener != null)
							replyListener.onTopicReply(pojo, modeType, groupPosition);
					}

					@Override
					public void httpOnStart() {
					}

					@Override
					public void httpOnLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void httpOnFailure(HttpException error, String msg) {
						S_ToastUtils.toast("服务器连接失败,请重试!!!", aty);
					}
				});
	}
}

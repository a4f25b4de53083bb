/*
 * A bottom panel with a share button and a cancel button that starts hidden and is opened by show
 * and closed by dismiss, with the status listener told of each change. Tapping share, once a topic
 * has been set, hands the topic's title and detail to the system share chooser as plain text.
 * Either button then closes the panel.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_TopicPojo;

/**
 * 分享面板: 把话题 (type 2) 或组合 (type 3) 的标题与内容交给系统分享
 */
public class S_DialogTopicShare extends LinearLayout implements View.OnClickListener {

	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private final Button share, cancel;
	private onStatusListener statusListener;
	private IConstantUtil.onTopicReplyListener replyListener;
	private S_TopicPojo topic;

	public S_DialogTopicShare(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		share = new Button(context);
		share.setText("分享");
		share.setOnClickListener(this);
		addView(share);
		cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		addView(cancel);
		// Starts hidden, so isShow is false until show is called.
		setVisibility(GONE);
	}

	public void setOnStatusListener(onStatusListener l) {
		statusListener = l;
	}

	public void setOnTopicReplyListener(IConstantUtil.onTopicReplyListener l) {
		replyListener = l;
	}

	public void setTopicPojo(S_TopicPojo topic) {
		this.topic = topic;
	}

	/**
	 * Only makes the panel visible and notifies the status listener; the arguments do not change
	 * what is shared, which comes from the topic set by setTopicPojo.
	 */
	public void show(int type, long id, long commentId, int index, boolean isAskStock) {
		setVisibility(VISIBLE);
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
		// With no topic set, a tap on share sends nothing and only closes the panel, the same as
		// cancel.
		if (v == share && topic != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, topic.momentTitle);
			send.putExtra(Intent.EXTRA_TEXT, topic.momentDetail);
			// Wrapping the intent in a chooser lets the user pick the target app each time, titled
			// with the same label as the button.
			getContext().startActivity(Intent.createChooser(send, "分享"));
		}
		// Runs for both buttons, so the status listener hears onDismiss after every tap, including
		// after a share.
		dismiss();
	}
}

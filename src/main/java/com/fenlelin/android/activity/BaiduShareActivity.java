/*
 * Presents a share sheet whose five buttons send a title and text to social targets through
 * BaiduShareUtil; the background and the cancel button close it. After an empty background task
 * completes, the views get the click handler and init reads the share details from the Intent
 * extras. Every button routes the same way on topicId. The value 121212 selects a group share.
 * Zero or below, including the -1 default when the extra is absent, selects a game share built
 * from playerId, gameId and gameStepId. Any other positive value selects a topic share.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

/**
 * 分享
 */
public class BaiduShareActivity extends BaseActivity implements OnClickListener {

	private String title = "";
	private String content = "";
	private boolean isTopic;
	/**
	 * All four default to -1 when the extra is missing, which sends shares down the game branch.
	 */
	private long topicId, playerId, gameId, gameStepId;
	private RelativeLayout layoutVersion;
	private TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_share);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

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

		findViewById(R.id.layout_bg).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_01).setOnClickListener(this);
		findViewById(R.id.btn_02).setOnClickListener(this);
		findViewById(R.id.btn_03).setOnClickListener(this);
		findViewById(R.id.btn_04).setOnClickListener(this);
		findViewById(R.id.btn_05).setOnClickListener(this);

	}

	protected void init() {
		// A missing extra leaves title or content null. subContent supplies default text for a
		// null content, but only on the first button.
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		isTopic = intent.getBooleanExtra("isTopic", false);
		content = intent.getStringExtra("content");
		topicId = intent.getLongExtra("topicId", -1);
		playerId = intent.getLongExtra("playerId", -1);
		gameId = getIntent().getLongExtra("gameId", -1);
		gameStepId = getIntent().getLongExtra("gameId", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bg:
		case R.id.btn_cancel:
			onBackPressed();
			break;
		case R.id.btn_01:
			// Only this button shortens the text through subContent; the other four buttons pass
			// the full content.
			String mContent = subContent(content);
			// 微信朋友圈
			if (topicId == 121212L) {// 群组投资建议分享
				BaiduShareUtil.shareGroupWeixinTimeLine(mContext, title,
						mContent, topicId, isTopic);

			} else if (topicId <= 0) {
				BaiduShareUtil.shareShipanGameWeixinTimeLine(mContext, title,
						mContent, playerId, gameId, gameStepId);

			} else {
				BaiduShareUtil.shareTopicWeixinTimeLine(mContext, title,
						mContent, topicId, isTopic);

			}
			break;

		case R.id.btn_02:
			// 微信好友
			if (topicId == 121212L) {// 群组投资建议分享
				BaiduShareUtil.shareGroupWeixinFriend(mContext, title, content,
						topicId, isTopic);

			} else if (topicId <= 0) {
				BaiduShareUtil.shareShipanGameWeixinFriend(mContext, title,
						content, playerId, gameId, gameStepId);

			} else {
				BaiduShareUtil.shareTopicWeixinFriend(mContext, title, content,
						topicId, isTopic);

			}

			break;
		case R.id.btn_03:
			if (topicId == 121212L) {// 群组投资建议分享
				BaiduShareUtil.shareGroupSina(mContext, title, content,
						topicId, isTopic);

			} else if (topicId <= 0) {
				BaiduShareUtil.shareShipanGameSina(mContext, title, content,
						playerId, gameId, gameStepId);

			} else {
				BaiduShareUtil.shareTopicSina(mContext, title, content,
						topicId, isTopic);

			}
			break;
		case R.id.btn_04:
			if (topicId == 121212L) {// 群组投资建议分享
				BaiduShareUtil.shareGroupQQFriend(mContext, title, content,
						topicId, isTopic);

			} else if (topicId <= 0) {
				BaiduShareUtil.shareShipanGameQQFriend(mContext, title,
						content, playerId, gameId, gameStepId);

			} else {
				BaiduShareUtil.shareTopicQQFriend(mContext, title, content,
						topicId, isTopic);

			}

			break;
		case R.id.btn_05:
			if (topicId == 121212L) {// 群组投资建议分享
				BaiduShareUtil.shareGroupQQZone(mContext, title, content,
						topicId, isTopic);

			} else if (topicId <= 0) {
				BaiduShareUtil.shareShipanGameQQZone(mContext, title, content,
						playerId, gameId, gameStepId);

			} else {
				BaiduShareUtil.shareTopicQQZone(mContext, title, content,
						topicId, isTopic);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Caps the text at 30 characters. A 40-character string becomes its first 30 characters,
	 * trimmed, plus "...". A string of 30 or fewer characters is returned as it is. Null becomes
	 * the default text 股票赢家.
	 */
	public String subContent(String content) {
		if (content != null) {
			content.replaceAll(" ", "");
			if (content.length() > 30) {
				content = content.substring(0, 30).trim() + "...";
			}
		} else {
			content = "股票赢家";
		}
		return content;

	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.screen_nothing, R.anim.screen_nothing);
	}

}

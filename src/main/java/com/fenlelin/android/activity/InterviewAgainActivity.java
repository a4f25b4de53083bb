/*
 * Shows a replayed interview chat as two message lists, a top list and a bottom list, plus a
 * button that opens the interview audio in a web view. onCreate defers getViews and then init to
 * the task callback; init picks a live replay fetch by momentId when type is 0 and a history fetch
 * by recordId otherwise. Each fetch callback keeps the whole result in listTemp and splits it into
 * the top list (identity types 1 to 3, and for history also the group owner's messages) and the
 * bottom list. The image toggle later rebuilds the top list from listTemp to switch between the
 * merged and the split views.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.update.S_AdapterChat;
import com.fenlelin.android.model.InterviewUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.pojo2.InterviewPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.CheckNet;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class InterviewAgainActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Passed to both InterviewUtil fetch calls; nothing else in this class reads it.
	 */
	private InterviewPojo interview = new InterviewPojo();

	private boolean isDestroy = false;
	private TextView txt_title;

	private ListView listViewTop, listViewBot;
	private LoadingDialog loadingDialog;
	private S_AdapterChat adapterTop, adapterBot;

	/**
	 * The adapters hold these same list objects, so the code changes the lists in place and then
	 * calls notifyDataSetChanged; replacing a list would leave its adapter pointing at the old
	 * one.
	 */
	private ArrayList<S_ChatMsgPojo> listMessageTop;
	private ArrayList<S_ChatMsgPojo> listMessageBot;

	private long momentId, recordId, groupId;

	private Button btnAudio;
	private String audioUrl;

	/**
	 * Zero selects the live replay fetch; any other value selects history, and a value of 1 also
	 * shortens the title and hides the audio layout.
	 */
	private int type = 0;

	/**
	 * Full result of the last fetch, null until a callback runs; the imgChange toggle rebuilds the
	 * top list from it.
	 */
	private ArrayList<S_ChatMsgPojo> listTemp;

	/**
	 * Owner of the group given by groupId, matched against senderId so the owner's messages join
	 * the top list.
	 */
	private long externalId;

	/**
	 * True means the next toggle tap shows the merged view.
	 */
	private boolean isScren = true;

	private ImageView imgChange;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_again);

		// getViews and init both run in over(), on the UI thread, with getViews first, because
		// init needs the views, lists and extras that getViews sets up. Keep this order.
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
		txt_title = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.img_back).setOnClickListener(this);

		imgChange = (ImageView) findViewById(R.id.imgChange);
		imgChange.setOnClickListener(this);

		btnAudio = (Button) findViewById(R.id.btn_audio);
		btnAudio.setOnClickListener(this);
		listViewTop = (ListView) findViewById(R.id.list_chat_top);
		listViewBot = (ListView) findViewById(R.id.list_chat_bot);
		listMessageTop = new ArrayList<S_ChatMsgPojo>();
		listMessageBot = new ArrayList<S_ChatMsgPojo>();

		momentId = getIntent().getLongExtra("momentId", -1);
		audioUrl = getIntent().getStringExtra("audioUrl");
		type = getIntent().getIntExtra("type", 0);
		// Read with getIntExtra and widened to long, with a default of 0.
		recordId = getIntent().getIntExtra("recordId", 0);
		groupId = getIntent().getLongExtra("groupId", 0);

		String title = getIntent().getStringExtra("title");
		if (type == 1) {

			// When type is 1 the intent must carry a title. A 7-character title shows its first 5
			// characters plus "...", while a 6-character title is shown whole.
			if (title.length() > 6) {
				txt_title.setText(title.substring(0, 5) + "...");
			} else {
				txt_title.setText(title);
			}
			findViewById(R.id.audioLayout).setVisibility(View.GONE);
		}

		// 当前群组的群主id
		externalId = ContactsManager.getGroupOwnerIdByTargetId(groupId);

	}

	protected void init() {
		// The button stays disabled until a fetch callback decides from audioUrl.
		btnAudio.setEnabled(false);

		loadingDialog = LoadingDialog.getInstance();
		DbUtils db = S_DatabaseUtils.getInstance(mContext).getDB();

		// Both adapters share one database handle and differ only in the sixth argument, true for
		// the top list and false for the bottom one.
		adapterTop = new S_AdapterChat(mContext, listMessageTop, true, 0, true,
				true, db, false, null);
		listViewTop.setAdapter(adapterTop);

		adapterBot = new S_AdapterChat(mContext, listMessageBot, true, 0, true,
				false, db, false, null);
		listViewBot.setAdapter(adapterBot);

		if (type == 0) {
			refreshData();
		} else {
			refreshDataHistory();
		}
	}

	// 历史回放
	private void refreshDataHistory() {
		loadingDialog.showDialogLoading(true, mContext, null);
		InterviewUtil.getHistoryReplay(recordId, interview, new ICallBack() {

			@Override
			public void result(Object obj, int type) {
				// The dialog is hidden before anything else, so it closes whatever the result.
				loadingDialog.showDialogLoading(false, mContext, null);

				listTemp = (ArrayList<S_ChatMsgPojo>) obj;
				// On a null or empty result both lists stay empty, but the audio button state is
				// still set below.
				if (listTemp != null && listTemp.size() != 0) {

					// identityType 1-3 和群主的消息放上方列表，其余放下方
					for (S_ChatMsgPojo pojo : listTemp) {
						if (pojo.identityType == 1 || pojo.identityType == 2
								|| pojo.identityType == 3
								|| pojo.senderId == externalId) {
							listMessageTop.add(pojo);
						} else {
							listMessageBot.add(pojo);
						}
					}
					adapterTop.notifyDataSetChanged();
					adapterBot.notifyDataSetChanged();
				}

				// A non-nil audioUrl enables the button; otherwise the button stays disabled and
				// is greyed out.
				if (!S_StringUtils.isNil(audioUrl)) {
					btnAudio.setEnabled(true);
				} else {
					btnAudio.setEnabled(false);
					btnAudio.setTextColor(Color.parseColor("#9A9EA4"));
				}
			}
		});
	}

	private void refreshData() {
		loadingDialog.showDialogLoading(true, mContext, null);
		// Unlike the history split, the live split ignores the group owner, so the owner's
		// messages go to the bottom list unless their identity type is 1 to 3.
		InterviewUtil.getInterviewReplay(momentId, interview, new ICallBack() {

			@Override
			public void result(Object obj, int type) {
				loadingDialog.showDialogLoading(false, mContext, null);

				listTemp = (ArrayList<S_ChatMsgPojo>) obj;
				if (listTemp != null && listTemp.size() != 0) {

					for (S_ChatMsgPojo pojo : listTemp) {
						if (pojo.identityType == 1 || pojo.identityType == 2
								|| pojo.identityType == 3) {
							listMessageTop.add(pojo);
						} else {
							listMessageBot.add(pojo);
						}
					}
					adapterTop.notifyDataSetChanged();
					adapterBot.notifyDataSetChanged();
				}

				if (!S_StringUtils.isNil(audioUrl)) {
					btnAudio.setEnabled(true);
				} else {
					btnAudio.setEnabled(false);
					btnAudio.setTextColor(Color.parseColor("#9A9EA4"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			isDestroy = true;
			onBackPressed();
			break;

		case R.id.imgChange:
			// The top list is emptied first on every tap, so repeated toggles never duplicate
			// messages; the bottom list is never cleared here and keeps its fetched contents.
			listMessageTop.clear();
			adapterTop.notifyDataSetChanged();

			// When isScren is true, the top list gets every message in listTemp and the bottom
			// list is hidden. When it is false, the split view comes back: the top list is
			// refilled with the identity 1-3 subset (plus owner messages outside live replay),
			// and the bottom list shows again with its contents untouched.
			if (isScren) {
				imgChange.setImageResource(R.drawable.s_change_chat01);
				if (listTemp != null && listTemp.size() != 0) {
					listMessageTop.addAll(listTemp);
					adapterTop.notifyDataSetChanged();
				}
				listViewBot.setVisibility(View.GONE);

			} else {
				imgChange.setImageResource(R.drawable.s_change_chat02);
				if (listTemp != null && listTemp.size() != 0) {
					for (S_ChatMsgPojo pojo : listTemp) {
						if (pojo.identityType == 1 || pojo.identityType == 2
								|| pojo.identityType == 3
								|| (type != 0 && pojo.senderId == externalId)) {
							listMessageTop.add(pojo);
						}
					}
					adapterTop.notifyDataSetChanged();
				}
				listViewBot.setVisibility(View.VISIBLE);
			}

			// Flips the flag so the next tap takes the other branch.
			isScren = !isScren ? true : false;
			break;

		case R.id.btn_audio:
			// Off Wi-Fi, the dialog asks first: index 1 opens the web view anyway, and any other
			// index opens the system Wi-Fi settings without playing the audio.
			if (!CheckNet.isWifi(mContext)) {
				DialogUtil.showDialogNormal(mContext, "温馨提示", "你当前非wifi网络，是否去设置？",
						"取消", "确定", new OnIndexButtonListener() {

							@Override
							public void onClickIndex(int index) {
								if (index == 1) {
									JumpActivityUtil.showWebViewActivity(
											mContext, "微访谈", audioUrl, 0);
								} else {
									Intent intent = new Intent(
											Settings.ACTION_WIFI_SETTINGS);
									startActivity(intent);
								}

							}
						});
			} else {
				JumpActivityUtil.showWebViewActivity(mContext, "微访谈", audioUrl,
						0);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The adapters are created in init, so they are released only if init has run.
		if (adapterTop != null) {
			adapterTop.onDestroy();
		}
		if (adapterBot != null) {
			adapterBot.onDestroy();
		}
		super.onDestroy();
	}

}

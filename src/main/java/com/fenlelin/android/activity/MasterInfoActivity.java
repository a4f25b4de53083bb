/*
 * Shows another user's master profile: avatar, level, remark name, statistics, labels and up to
 * three strategy pictures that open portfolio details. onCreate's task looks up the views and
 * reads the user_id and show_group_chat extras in run(). Its over() calls init, which registers
 * the remark-name receiver, picks the button mode from local contacts and starts refreshUserData.
 * refreshUserData stores the WinnerPojo, refills the views and clears isRequesting; enterGroup
 * checks that flag so a join cannot start while a load or another join is pending. Editing the
 * remark opens an edit screen that broadcasts the new name back to the receiver, which updates the
 * label and sends it to the server.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.LabelUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AssetsHelper;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.PullDownScrollView;
import com.fenlelin.android.view.PullDownScrollView.OnHearderRefreshingListener;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.ToastInfo;

public class MasterInfoActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	private PullDownScrollView scrollView;
	private RoundImageView imgAvatar;

	private TextView txtLevel;
	private TextView txtDisplayName;
	private TextView txtSignature;
	private TextView txtUserName;
	private TextView txtWinRate;
	private TextView txtStyle;
	private TextView txtCountry;
	private TextView txtAge;

	private RelativeLayout layoutStrategy;
	private RoundImageView img01, img02, img03;
	private RelativeLayout layout_home;

	private LoadingDialog loadingDialog;
	/**
	 * Comes from the user_id extra and is -1 when the extra is missing.
	 */
	private long userId;
	private WinnerPojo winner;
	private LinearLayout layoutLabel;
	/**
	 * Built in initWinnerData and shown full-size on an avatar tap; it is null until the first
	 * load returns.
	 */
	private String sAvatarUrl;
	private Button btnEnterGroup;
	/**
	 * Set true before the first load and while a join request runs; enterGroup returns early while
	 * it is true.
	 */
	private boolean isRequesting = false;
	/**
	 * Starts from the show_group_chat extra, but init overwrites it in both branches from the
	 * contacts lookup.
	 */
	private boolean showGroupChat = true;
	/**
	 * Lets onDestroy unregister the receiver only if init actually registered it.
	 */
	private boolean isReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_info);
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				// Raising the flag here blocks group joins until refreshUserData's callback clears
				// it.
				isRequesting = true;
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		layout_home = (RelativeLayout) findViewById(R.id.layout_home);
		layout_home.setOnClickListener(this);
		findViewById(R.id.set_name_layout).setOnClickListener(this);
		btnEnterGroup = (Button) findViewById(R.id.btn_enter_group);
		btnEnterGroup.setOnClickListener(this);
		img01 = (RoundImageView) findViewById(R.id.img_01);
		img02 = (RoundImageView) findViewById(R.id.img_02);
		img03 = (RoundImageView) findViewById(R.id.img_03);
		txtDisplayName = (TextView) findViewById(R.id.txt_display_name);
		txtSignature = (TextView) findViewById(R.id.txt_signatrue);
		layoutLabel = (LinearLayout) findViewById(R.id.layout_label);
		txtLevel = (TextView) findViewById(R.id.txt_level);
		txtCountry = (TextView) findViewById(R.id.txt_country);
		txtAge = (TextView) findViewById(R.id.txt_age);
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtWinRate = (TextView) findViewById(R.id.txt_win_rate);
		txtStyle = (TextView) findViewById(R.id.txt_style);
		scrollView = (PullDownScrollView) findViewById(R.id.scroll_view);
		imgAvatar = (RoundImageView) findViewById(R.id.img_head);
		layoutStrategy = (RelativeLayout) findViewById(R.id.layout_strategy);
		userId = getIntent().getLongExtra("user_id", -1);
		showGroupChat = getIntent().getBooleanExtra("show_group_chat", true);
		// setAlpha press feedback needs API 11, so the touch listener is added only there; click
		// listeners are set on every version.
		if (Build.VERSION.SDK_INT >= 11) {
			imgAvatar.setOnTouchListener(this);
			img01.setOnTouchListener(this);
			img02.setOnTouchListener(this);
			img03.setOnTouchListener(this);
		}
		imgAvatar.setOnClickListener(this);
	}

	protected void init() {
		// This receiver is unregistered in onDestroy only if init has registered it.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_update_user_my_name");
		isReceiverRegistered = true;
		// A known contact gets a direct-message button (showGroupChat false); anyone else gets a
		// join-group button.
		boolean isExit = ContactsManager.isExsitByContactsId(userId);
		if (isExit) {
			btnEnterGroup.setVisibility(View.VISIBLE);
			btnEnterGroup.setText("发消息");
			showGroupChat = false;
		} else {
			showGroupChat = true;
			btnEnterGroup.setText("加入群聊");
			btnEnterGroup.setVisibility(View.VISIBLE);
		}
		loadingDialog = LoadingDialog.getInstance();
		scrollView.setHeaderBackground(Color.parseColor("#11000000"));
		scrollView.setOnHearderRefreshingListener(new OnHearderRefreshingListener() {

			@Override
			public void onHeaderRefreshing(PullDownScrollView puller) {
				refreshUserData();
			}
		});
		// The first load runs without a pull gesture. Labels load separately through LabelUtil
		// into layoutLabel.
		refreshUserData();
		LabelUtil.getUserLabel(mContext, layoutLabel, userId, layout_home);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_head:
			// Opens a one-image pager with the avatar URL; before data loads, that entry is null.
			JumpActivityUtil.showImagePagerActivity(mContext, new String[] { sAvatarUrl }, -1, false);
			break;
		case R.id.set_name_layout:
			// The action string matches the receiver's filter, so the edited text returns through
			// the broadcast, not a result callback.
			JumpActivityUtil.showEditTextActivity(this, "备注", txtUserName.getText().toString(), "action_update_user_my_name", 12);
			break;
		case R.id.btn_enter_group:
			// Taps before the first load (winner null) are ignored.
			if (winner != null) {
				if (showGroupChat) {
					enterGroup();
				} else {
					JumpActivityUtil.showChatActivity(mContext, "MASTER", winner.displayName, userId, false);
				}
			}
			break;
		}
	}

	private void initWinnerData() {
		if (winner != null) {
			txtDisplayName.setText(winner.displayName + "");
			txtLevel.setText("等级: " + winner.level);
			txtUserName.setText(winner.remarkName);
			txtCountry.setText(winner.country + "");
			txtAge.setText(winner.investAge + "");
			txtSignature.setText(winner.signature + "");
			// The win rate goes through NumberUtil with 2 decimal places, then a percent sign.
			txtWinRate.setText(NumberUtil.keepDecimalString(winner.winRate, 2) + "%");
			txtStyle.setText(winner.riskAttitude + "");
			// The stored avatar value is appended to a fixed image base path.
			sAvatarUrl = "http://api.winnerapp.example/include/image/" + winner.avatarUrl;
			initStrategy();
			ImageLoader.getInstance().displayImage(sAvatarUrl, imgAvatar);
		}
	}

	private void initStrategy() {
		if ((winner.strategy == null) || winner.strategy.equals("")) {
			return;
		}
		// Comma-separated entries, each "<pictureName>_<portfolioId>"
		String[] strategyArray = winner.strategy.split(",");

		int len = strategyArray.length;
		if (len > 0) {
			layoutStrategy.setVisibility(View.VISIBLE);
		}
		// Only img01 to img03 exist, so entries after the third are not shown.
		for (int i = 0; i < len && i < 3; i++) {
			// For a strategy of "a_15,b_22", the first item is ["a", "15"]: picture "a" goes in
			// img01 and opens portfolio 15.
			final String[] itemArray = strategyArray[i].split("_");
			Bitmap bitmap = AssetsHelper.getPorPicByName(this, itemArray[0], 2);
			RoundImageView imgTemp = null;
			switch (i) {
			case 0:
				imgTemp = img01;
				break;
			case 1:
				imgTemp = img02;
				break;
			case 2:
				imgTemp = img03;
				break;
			}
			imgTemp.setVisibility(View.VISIBLE);
			imgTemp.setImageBitmap(bitmap);
			imgTemp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the id part is missing or not numeric, the exception is caught and the
					// tap does nothing.
					try {
						JumpActivityUtil.showPortfolioDetailActivity2(mContext, Long.parseLong(itemArray[1]));
					} catch (Exception ex) {
					}
				}
			});
		}
	}

	private void refreshUserData() {
		WinnerUtil.getWinnerInfo(userId, new ICallBack() {

			@Override
			public void result(Object object, int status) {
				// A null result leaves winner null, so initWinnerData skips. The header still
				// completes and the flag is cleared; status is not examined.
				winner = (WinnerPojo) object;
				initWinnerData();
				scrollView.setHeaderUpdatingComplete();
				isRequesting = false;
			}
		});
	}

	private void enterGroup() {
		if (isRequesting) {
			return;
		}
		if (winner != null) {
			// A known group id and name open the group chat directly; otherwise a join request is
			// sent.
			if (winner.groupUserId > 0 && winner.groupName != null) {
				JumpActivityUtil.showChatActivity(mContext, "GROUP", winner.groupName, winner.groupUserId, false);
			} else {
				// The flag and loading dialog are raised before the request and cleared in its
				// callback, so repeated taps are ignored meanwhile.
				isRequesting = true;
				loadingDialog.showDialogLoading(true, this, null);
				WinnerUtil.joinMasterGroup(mContext, false, winner.merchantId, new ICallBack() {

					@Override
					public void result(Object object, int status) {
						isRequesting = false;
						// Only the dialog is dismissed; the join result is not examined here.
						loadingDialog.showDialogLoading(false, mContext, null);
					}

				});
			}
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// String.valueOf turns a null action into "null", so equals cannot throw.
			String action = String.valueOf(intent.getAction());
			if (action.equals("action_update_user_my_name")) {
				String remarkName = intent.getStringExtra("data01");
				// The label shows the new name before the server answers. A failure only shows a
				// toast, and the label keeps the new text.
				txtUserName.setText(remarkName);
				WinnerUtil.getMobileSetRemarkName(userId, "FRIEND", remarkName, new ICallBack() {

					@Override
					public void result(Object object, int status) {
						if (object != null) {
							String result = object.toString();
							// A non-SUCCESS reply shows a toast with the server's return code
							// appended.
							if (!JsonUtil.getReturnType(result).equals("SUCCESS")) {
								ToastInfo.toastInfo("备注失败！" + JsonUtil.getReturnCode(result), Toast.LENGTH_LONG, mContext);
							}
						} else {
							ToastInfo.toastInfo("备注失败！", Toast.LENGTH_LONG, mContext);
						}
					}
				});
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press dims the view to half opacity, and up or cancel restores it. Returning
				// false lets the click still be delivered.
				v.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1);
			}
		} catch (Exception ex) {
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		// The guard matters when the activity is destroyed before over() has run init.
		if (isReceiverRegistered)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}

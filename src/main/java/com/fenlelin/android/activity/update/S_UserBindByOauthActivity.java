/*
 * Completes sign-up for a user arriving from a third-party login. The intent supplies a suggested
 * nickname, an avatar URL, a platform name and a platform user id, and these prefill the form.
 * Next checks that the nickname is not empty, then passes the platform data, the current avatar
 * and the nickname to S_HttpModifiersUtil.authPlatRegister. A single receiver drives the rest: a
 * picked picture replaces the avatar, an upload-head action saves the nickname through
 * MobileSaveUserBasicInfo, and a login-success action closes the screen. headImgUrl is shared
 * between that receiver and userRegist, so the avatar sent is whichever was set last.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpModifiersUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class S_UserBindByOauthActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Launching intent, read in init.
	 */
	private Intent intent;
	private CircleImageView imgHead;
	private LImageButton delUnameBtn;
	private MagicEditText edtUname;
	private MagicTextView errorMsg;

	private String uName;
	/**
	 * Starts as the avatar URL from the intent. After a picture is chosen, it holds that local
	 * file path instead.
	 */
	private String headImgUrl;
	private String platForm;
	/**
	 * Platform-side user id, passed through unchanged to authPlatRegister.
	 */
	private String uniqueUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.s_activity_user_regist_by_oauth);

		// init reads the intent and fills the views, so findView must bind them first.
		findView();
		init();

	}

	private void findView() {

		findViewById(R.id.back_btn).setOnClickListener(this);

		imgHead = (CircleImageView) findViewById(R.id.img_head);
		imgHead.setOnClickListener(this);
		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		edtUname = (MagicEditText) findViewById(R.id.edt_uname);
		findViewById(R.id.uname_layout).setOnClickListener(this);
		findViewById(R.id.uname_text).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.head_layout).setOnClickListener(this);

		errorMsg = (MagicTextView) findViewById(R.id.error_msg);
	}

	private void init() {

		intent = getIntent();
		uName = intent.getStringExtra("uName");
		headImgUrl = intent.getStringExtra("headImgUrl");
		platForm = intent.getStringExtra("platForm");
		uniqueUserId = intent.getStringExtra("uniqueUserId");

		// This first registration covers picture selection. The second registration below adds
		// login-success and head-upload, so one receiver handles all three actions.
		ReceiverUtil.registerReceiver1(mContext, receiver,
				"action_choose_pictor_success");

		S_EditTextUtils.addListenerByUser(edtUname, delUnameBtn, errorMsg);
		edtUname.setText(uName);
		// Loads the remote avatar cropped to 300 by 300, showing the app logo until it arrives.
		Picasso.with(this).load(headImgUrl).placeholder(R.drawable.logo_240)
				.resize(300, 300).centerCrop().into(imgHead);

		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_login_success_to_me", "action_upload_my_heand");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_head:
		case R.id.head_layout:
			// Opens the picture picker; the chosen image comes back to this screen through the
			// action_choose_pictor_success branch of receiver.
			S_JumpActivityUtil.showChoosePictureActivity(mContext,
					ChoosePictureActivity.class, 0, 0, null);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			userRegist();
			break;
		case R.id.uname_text:
		case R.id.uname_layout:
			StakerUtil.showKeyBoard(mContext, edtUname);
			break;
		case R.id.del_uname_btn:
			edtUname.setText("");
			break;
		}

	}

	private void userRegist() {

		// Only an empty nickname is rejected here; anything else typed is passed on to the
		// registration call.
		if (edtUname.getText().length() == 0) {
			S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入昵称.");
		} else {

			// headImgUrl is the intent's URL unless the user picked a picture, in which case it is
			// that local path.
			S_HttpModifiersUtil.authPlatRegister(mContext, platForm, uniqueUserId, headImgUrl, edtUname.getText().toString());
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("action_choose_pictor_success")) {
				String data = intent.getStringExtra("data01");

				System.out.println("S_UserRegistToLoginActivity========" + data);

				if (data != null) {
					headImgUrl = data;
					Picasso.with(S_UserBindByOauthActivity.this)
							.load("file://" + data).placeholder(R.drawable.s_user_defalut_heand)
							.resize(300, 300).centerCrop().into(imgHead);
				}
			} else if (action.equals("action_login_success_to_me")) {
				// Leaves this screen once a login has succeeded elsewhere.
				S_UserBindByOauthActivity.this.onBackPressed();
			} else if (action.equals("action_upload_my_heand")) {
				// The head-upload action is what triggers saving the nickname.
				userRegistName();
			}
		}
	};

	private void userRegistName() {

		try {

			JSONObject obj = new JSONObject();
			obj.put("displayName", edtUname.getText().toString());

			// Read before the request and declared final so the success callback can write the
			// same value back.
			final int sexType = Configuration.getInstance(mContext)
					.getUserSex();

			// This request carries the stored user token.
			String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils
					.httpGetInfo("MobileSaveUserBasicInfo",
							obj.toString(), token, new S_HttpUtils.OnHttpResult() {
						
							@Override
							public void httpOnSuccess(ResponseInfo<String> responseInfo) {


								System.out.println("result----"+responseInfo.result);

								// Stops if the activity is no longer valid, before touching the
								// HUD or the views.
								if(isContextValid(S_UserBindByOauthActivity.this.mContext) == false) return;

								SimpleHUD.dismiss();

								if(responseInfo.result != null) {
									String message = JsonUtil.getReturnType(responseInfo.result);

									if(message.equals("SUCCESS")) {
										// On success, the nickname is stored locally and the sex
										// value read earlier is written back. The new name is then
										// broadcast as action_update_name before the screen
										// closes.
										Configuration.getInstance(mContext)
										.setUserDisplayName(
												edtUname.getText()
														.toString());

										Configuration.getInstance(mContext)
										.setUserSex(sexType);

										ReceiverUtil.sendBroadcast1(
												mContext,
												edtUname.getText().toString(),
												"action_update_name");

										// 关闭Activity
										S_UserBindByOauthActivity.this.onBackPressed();

									} else {
										
										
										// A code such as "message~taken" is split on "~", and
										// "taken" is toasted; any other code is toasted whole.
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										
										if (result.contains("message")) {
											String[] strTitle = result.split("~");
											S_ToastUtils.toast(""+ strTitle[1],mContext);

										} else {
											S_ToastUtils.toast(""+ result,mContext);
										}

									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
								}
							}
							@Override
							public void httpOnStart() {
								SimpleHUD.showLoadingMessage(mContext, "Loading...", true);

							}
							@Override
							public void httpOnLoading(long total, long current, boolean isUploading) {
							}
							@Override
							public void httpOnFailure(HttpException error, String msg) {
								// A network failure only dismisses the HUD and shows a toast; the
								// nickname stays in the field for another try.
								SimpleHUD.dismiss();
								S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
							}
						});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that init registered.
		unregisterReceiver(receiver);
	}

}

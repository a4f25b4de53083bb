/*
 * Lets a user complete their profile with a nickname, a sex and an avatar, then sends the name and
 * sex to the server. The avatar is picked in ChoosePictureActivity, which broadcasts the chosen
 * file path back. The receiver previews that file and uploads it to Qiniu with a cached type-3
 * upload token. If no token is cached, or the upload gets a 401 once, a fresh token is fetched
 * first. The stored key is then sent to the server through uploadHeand, and on success it is saved
 * as the local avatar path. userRegist accepts only a non-default avatar path, so the avatar
 * upload has to succeed before the profile can be saved.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.material.widget.WaveView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class S_PerfectUserInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private MagicEditText edtUname;
	private LImageButton delUnameBtn;
	/**
	 * True once a sex is known, either from the stored value (0 or 1) or from a tap; userRegist
	 * refuses to submit while it is false.
	 */
	private boolean isCheck = false;
	private LinearLayout manLayout, womanLayout;
	/**
	 * Only meaningful when isCheck is true; it is sent as "1" for true and "0" for false.
	 */
	private boolean isMan = true;
	private MagicTextView errorMsg;
	/**
	 * Created once in init and reused for every avatar upload.
	 */
	private UploadManager uploadManager;
	private CircleImageView imgHead;
	/**
	 * Shows the upload progress percent; it is made visible when an upload starts and hidden on a
	 * 200 response.
	 */
	private WaveView waveView;
	/**
	 * Limits the 401 token refresh to one per upload; uploadVoice resets it for each new file.
	 */
	private boolean tokenRetried = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_perfect_user_regist_to_login);
		// findView must run before init, because init writes into the views it looks up.
		findView();
		init();
	}

	private void findView() {
		findViewById(R.id.back_btn).setOnClickListener(this);

		imgHead = (CircleImageView) findViewById(R.id.img_head);
		imgHead.setOnClickListener(this);

		manLayout = (LinearLayout) findViewById(R.id.man_layout);
		womanLayout = (LinearLayout) findViewById(R.id.woman_layout);
		manLayout.setOnClickListener(this);
		womanLayout.setOnClickListener(this);

		delUnameBtn = (LImageButton) findViewById(R.id.del_uname_btn);
		delUnameBtn.setOnClickListener(this);
		edtUname = (MagicEditText) findViewById(R.id.edt_uname);

		findViewById(R.id.uname_layout).setOnClickListener(this);
		findViewById(R.id.uname_text).setOnClickListener(this);

		findViewById(R.id.next_btn).setOnClickListener(this);

		findViewById(R.id.head_layout).setOnClickListener(this);

		errorMsg = (MagicTextView) findViewById(R.id.error_msg);

		waveView = (WaveView) findViewById(R.id.wave_view);

	}

	private void init() {
		uploadManager = new UploadManager();
		// Listens both for the chosen picture and for a completed login; onDestroy unregisters
		// this receiver.
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_choose_pictor_success", "action_login_success_to_me");
		S_EditTextUtils.addListenerByUser(edtUname, delUnameBtn, errorMsg);

		String uName = Configuration.getInstance(mContext).getUserDisplayName();
		// The stored name is prefilled only when it is set and does not contain the fixed
		// substring; otherwise the field stays empty and must be typed.
		if (!S_StringUtils.isNil(uName) && !uName.contains("小赢家")) {
			edtUname.setText(uName + "");
		}
		// Stored code 0 selects female and 1 selects male; any other value leaves isCheck false,
		// so the user must tap a sex before submitting.
		int sex = Configuration.getInstance(mContext).getUserSex();
		if (sex == 0) {
			isCheck = true;
			isMan = false;
			manLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg);
		} else if (sex == 1) {
			isCheck = true;
			isMan = true;
			manLayout.setBackgroundResource(R.drawable.s_sex_m_bg);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
		}
		String avatar = Configuration.getInstance(mContext).getUserAvatarPath();
		// The stored avatar path is turned into a full image address by getFenlelin_Pic_Dri before
		// it is loaded.
		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_Dri(avatar), imgHead,
				FenlelinApplication.sUserHeand);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.next_btn:
			userRegist();
			break;
		case R.id.uname_layout:
		case R.id.uname_text:
			StakerUtil.showKeyBoard(mContext, edtUname);
			break;
		case R.id.del_uname_btn:
			edtUname.setText("");
			break;
		case R.id.img_head:
		case R.id.head_layout:
			// The chosen picture does not come back as a result but through the
			// "action_choose_pictor_success" broadcast handled by receiver.
			S_JumpActivityUtil.showChoosePictureActivity(mContext,
					ChoosePictureActivity.class, 0, 0, null);
			break;
		case R.id.man_layout:
			chooseSex(true);
			break;
		case R.id.woman_layout:
			chooseSex(false);
			break;
		default:
			break;
		}

	}

	// 选择性别
	private void chooseSex(boolean isMan) {
		isCheck = true;
		// The parameter shadows the field, so the field is written through this.isMan; both
		// backgrounds are reset each time, so only one layout looks selected.
		if (isMan) {
			this.isMan = true;
			manLayout.setBackgroundResource(R.drawable.s_sex_m_bg);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
		} else {
			this.isMan = false;
			manLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg);
		}

	}

	// 上传完善信息
	private void userRegist() {
		try {
			// The checks run in a fixed order: nickname, then sex, then avatar. The first one that
			// fails shows its message in errorMsg and nothing is sent.
			if (edtUname.getText().length() == 0) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入昵称.");
			} else if (!isCheck) {
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请选择性别.");
			} else {
				String userAcatar = Configuration.getInstance(mContext)
						.getUserAvatarPath();
				// An avatar counts as set only if a path is stored and it is not the default file
				// name. uploadHeand stores that path after a successful upload.
				if (!S_StringUtils.isNil(userAcatar)
						&& !userAcatar.equals("avatar_user_default.png")) {
					JSONObject obj = new JSONObject();
					obj.put("displayName", edtUname.getText().toString());
					obj.put("sex", isMan ? "1" : "0");

					final String token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();

					// httpOnStart shows the loading HUD, and both the success and failure
					// callbacks dismiss it.
					S_HttpUtils.httpGetInfo("MobileSaveUserBasicInfo", obj
							.toString(), token, new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							// If the activity is no longer valid, the response is ignored.
							if (isContextValid(S_PerfectUserInfoActivity.this)) {
								SimpleHUD.dismiss();
								if (responseInfo.result != null) {
									if (JsonUtil
											.getReturnType(responseInfo.result)
											.equals("SUCCESS")) {
										// Only the name is saved locally on success; the sex is
										// not written to Configuration here. getRate is then
										// called with false.
										Configuration.getInstance(
												S_PerfectUserInfoActivity.this.mContext)
												.setUserDisplayName(
														edtUname.getText()
																.toString());
										S_SplashActivity.getRate(
												S_PerfectUserInfoActivity.this.mContext,
												false);

									} else {
										String result = JsonUtil
												.getReturnCode(responseInfo.result);
										// An error code containing "message" is expected to look
										// like "prefix~text", and only the text after the "~" is
										// shown inline; any other code is shown raw as a toast.
										if (result.contains("message")) {
											String[] strTitle = result
													.split("~");
											S_EditTextUtils
													.setErrorMsgVisible(
															S_PerfectUserInfoActivity.this.errorMsg,
															strTitle[1]);
										} else {
											S_ToastUtils.toast(
													"" + result,
													S_PerfectUserInfoActivity.this.mContext);
										}
									}
								} else {
									S_ToastUtils.toast(
											"服务器连接失败,请重试!!!",
											S_PerfectUserInfoActivity.this.mContext);
								}
							}
						}

						@Override
						public void httpOnStart() {
							SimpleHUD.showLoadingMessage(
									S_PerfectUserInfoActivity.this.mContext,
									"Loading...", true);
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							SimpleHUD.dismiss();
							S_ToastUtils.toast("服务器连接失败,请重试!!!",
									S_PerfectUserInfoActivity.this.mContext);
						}
					});

				} else {
					S_EditTextUtils.setErrorMsgVisible(errorMsg, "请上传头像.");
				}

			}
		} catch (JSONException e) {
			// JSONException can only come from building the request object; it is just logged.
			e.printStackTrace();
		}

	}

	// 选择图片成功及登录成功的Receiver
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();// 比较Action
			if (action.equals("action_choose_pictor_success")) {
				// The "data01" extra holds the local path of the chosen picture.
				String data = intent.getStringExtra("data01");
				System.out.println("S_UserRegistToLoginActivity========" + data);
				if (data != null) {
					// The preview is loaded from the local file, resized to 300x300 and
					// center-cropped, before the upload finishes.
					Picasso.with(S_PerfectUserInfoActivity.this)
							.load("file://" + data)
							.placeholder(R.drawable.s_user_defalut_heand)
							.resize(300, 300).centerCrop().into(imgHead);
					// This HUD stays up through the upload and is dismissed on an upload failure
					// or when the save-avatar request finishes.
					SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
					uploadVoice(new File(data));
				}

			} else if (action.equals("action_login_success_to_me")) {
				finish();
			}
		}
	};

	// 上传头像
	public void uploadVoice(File file) {
		waveView.setVisibility(View.VISIBLE);
		tokenRetried = false;
		String qiniuToken = ConfigurationWu.getInstance(mContext).getQiNiuToken(
				3);
		// A null token means none is cached for type 3, so one is fetched before uploading.
		if (qiniuToken == null) {
			getAndSaveToekn(file);
		} else {
			voiceSetting(file, qiniuToken);
		}
	}

	/**
	 * Fetches a type-3 token, caches it and retries the upload. If the token is null, the upload
	 * fails as when the upload itself fails.
	 */
	private void getAndSaveToekn(final File file) {
		PushServerUtilWu.getQiNiuToken(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				if (object != null) {
					String token = object.toString();
					// The new token replaces the cached one, so later uploads, and retries after a
					// 401, reuse it.
					ConfigurationWu.getInstance(mContext).setQiNiuToken(token,
							3);
					voiceSetting(file, token);
				} else {
					S_ToastUtils.toast("上传失败，请重试!",
							S_PerfectUserInfoActivity.this.mContext);
					SimpleHUD.dismiss();
				}
			}
		}, 3);
	}

	private void voiceSetting(final File file, String qiniuToken) {
		String data = file.getAbsolutePath();// 获取filePath
		// The object key is unique per upload through the millisecond time, for example "Android_"
		// + IP_Type + "_42_qiniu_" + millis + ".png" for user 42.
		String key = "Android_"
				+ WebUrls.IP_Type
				+ "_"
				+ Configuration.getInstance(mContext).getUserId()
				+ "_qiniu_"
				+ System.currentTimeMillis()
				+ ".png";
		String myToken = Configuration.getInstance(mContext).getUserToken();

		Map<String, String> params = new HashMap<String, String>();
		// Qiniu custom variables must use the "x:" prefix; p1 is sent empty and p2 carries the
		// user's session token.
		params.put("x:p1", "");
		params.put("x:p2", myToken);
		// The arguments are the custom params, the MIME type image/png, no CRC check, the progress
		// handler, and no cancellation signal.
		UploadOptions options = new UploadOptions(params, "image/png", false,
				new UpProgressHandler() {

					@Override
					public void progress(String arg0, double arg1) {
						// The fraction 0..1 becomes a whole percent; for example 0.456 gives 45,
						// since the int cast truncates.
						int i = (int) (arg1 * 100);
						waveView.setProgress(i);
						System.out.println("arg1=" + i);
					}
				}, null);
		uploadManager.put(data, key, qiniuToken, new UpCompletionHandler() {

			@Override
			public void complete(String key, com.qiniu.android.http.ResponseInfo info,
					JSONObject response) {
				// 401 is treated as an expired cached token: a fresh one is fetched and the same
				// file is uploaded again. This is done once per upload; a further 401 is reported
				// as a failed upload.
				if (info.statusCode == 401 && !tokenRetried) {
					tokenRetried = true;
					getAndSaveToekn(file);
				} else if (info.statusCode == 200) {
					System.out.println("SUCCESS-" + key);
					waveView.setVisibility(View.GONE);
					uploadHeand(key);
				} else {
					S_ToastUtils.toast("上传失败，请重试!",
							S_PerfectUserInfoActivity.this.mContext);
					SimpleHUD.dismiss();
				}
			}
		}, options);

	}

	// 上传头像接口
	private void uploadHeand(final String key) {
		try {
			JSONObject obj = new JSONObject();
			// The server receives the Qiniu object key. The local avatar path is updated only when
			// the server reports SUCCESS, which is what lets userRegist pass its avatar check.
			obj.put("avatar", key);
			final String token = Configuration.getInstance(
					FenlelinApplication.getContext()).getUserToken();

			S_HttpUtils.httpGetInfo("MobileSaveAvatar", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("result----"
									+ responseInfo.result);

							if (isContextValid(S_PerfectUserInfoActivity.this.mContext)) {
								SimpleHUD.dismiss();
								if (responseInfo.result != null) {
									if (JsonUtil
											.getReturnType(responseInfo.result)
											.equals("SUCCESS")) {
										S_ToastUtils
												.toast(
														"头像上传成功!",
														S_PerfectUserInfoActivity.this.mContext);
										Configuration
												.getInstance(
														S_PerfectUserInfoActivity.this.mContext)
												.setUserAvatarPath(key);

									} else {
										S_ToastUtils
												.toast(
														JsonUtil.getReturnCode(responseInfo.result)
																+ "",
														S_PerfectUserInfoActivity.this.mContext);
									}
								} else {
									S_ToastUtils
											.toast(
													"服务器连接失败,请重试!!!",
													S_PerfectUserInfoActivity.this.mContext);
								}
							}
						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error,
								String msg) {
							SimpleHUD.dismiss();
							S_ToastUtils.toast("服务器连接失败,请重试!!!",
									S_PerfectUserInfoActivity.this.mContext);
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in init.
		unregisterReceiver(receiver);// 在Activity销毁时取消receiver
	}

}

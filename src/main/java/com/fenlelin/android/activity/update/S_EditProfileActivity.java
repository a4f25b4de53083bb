/*
 * Shows the signed-in user's profile and lets them edit it, with each change sent to the server as
 * soon as it is made. getViews wires the rows and fills the avatar and name from the local
 * Configuration cache. It then fills the other fields and the red "incomplete" markers through
 * setViewRedBanderShow, and asks the server for inviter and master-application status. Values
 * edited in other screens come back as broadcasts to mReceiver, which saves them through
 * saveUserInfo or starts an avatar upload. A new avatar goes through uploadVoice, getAndSaveToekn
 * if needed, the Qiniu upload in voiceSetting, then uploadHeand. Each save ends by broadcasting a
 * completion refresh that this screen also receives.
 */
package com.fenlelin.android.activity.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BindRecommenderActivity;
import com.fenlelin.android.activity.ChangePwdActivity;
import com.fenlelin.android.activity.CityListActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.update.S_DialogPublicView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息Activity
 */
public class S_EditProfileActivity extends BaseActivity {

	/**
	 * Red marker views, each shown while its profile item still counts as incomplete (rules in
	 * setViewRedBanderShow).
	 */
	private View acatarView,nickNameView,areaView,mobileView,passView;
	private MagicTextView nicknameTextView = null;
	private MagicTextView sexTextView = null;
	private MagicTextView areaTextView = null;
	private MagicTextView stockAgeTextView = null;
	private MagicTextView signTextView = null;
	private MagicTextView mobileTextView = null;
	private MagicTextView layoutOtherPhone = null;
	private RoundImageView mAvatarImageView = null;
	private S_DialogPublicView dialogPublicView = null;
	/**
	 * Static, so other classes can read it; set in onCreate and cleared in onDestroy, so it is
	 * true only while an instance of this screen exists.
	 */
	public static boolean isInEditSelf = false;

	/**
	 * Replaced by doTakePhoto with a unique file path for each capture; onActivityResult reads
	 * tempFile, not this string.
	 */
	private String tempPath = Environment.getExternalStorageDirectory().getPath() + "/fenlelin_win/fenlelin_default_head.jpg";
	private File tempFile;
	BroadcastReceiver mReceiver;
	private UploadManager uploadManager;
	/**
	 * Request code passed to startActivityForResult by doTakePhoto and matched in
	 * onActivityResult.
	 */
	private final int Take_Photo = 1;
	private final int Pick_Pictrue = 2;
	/**
	 * Decides what the shared dialog's two buttons do: true opens the camera or the album for the
	 * avatar, false sets the sex label to 男 or 女. It must be set before the dialog is shown.
	 */
	private boolean isClickHeand = true;
	/**
	 * Stays -1 until userRegist maps the chosen text to 1 or 0; it is written to Configuration
	 * only after the server accepts it.
	 */
	int sexType=-1;
	/**
	 * Payload of the last successful MobileGetUserSelfInfo reply; null until then.
	 */
	private JSONObject ob;
	/**
	 * Written from the background task in checkHasApplyMaster: true when masterApplyId is greater
	 * than 0.
	 */
	private boolean isApplyMaster;
	/**
	 * Counts onResume calls so the first resume, which follows onCreate, can be skipped.
	 */
	private int count=0;

	public S_EditProfileActivity() {
		// Built in the constructor so it already exists when onCreate registers it; every action
		// carries its value in the "data01" extra.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("action_choose_pictor_success")) {// 选择图片
					String data = intent.getStringExtra("data01");
					if (data != null) {
						Picasso.with(S_EditProfileActivity.this)
								.load("file://" + data)
								.placeholder(R.drawable.s_user_defalut_heand)
								.resize(300, 300)
								.centerCrop()
								.into(mAvatarImageView);
						SimpleHUD.showLoadingMessage(mContext, "Loading...",true);
						// Starts the upload chain for the chosen file; the preview above shows
						// before the upload finishes.
						uploadVoice(new File(data));
					}
				} else if (action.equals("action_update_city")) {// 获得城市
					String city = intent.getStringExtra("data01");
					if (city != null) {
						System.out.println("city: "+city);
						areaTextView.setText(city);
						// City and signature changes go straight to the server through
						// saveUserInfo, which reads every label, so the label must be set first.
						saveUserInfo();
					}
				} else if (action.equals("action_update_signatrue")) {// 获得签名
					String sign = intent.getStringExtra("data01");
					if (sign != null) {
						Log.i("sjwu", "签名:"+ sign);
						signTextView.setText(sign);
						saveUserInfo();
					}
				}else if (action.equals("action_update_name")) {// 更新姓名
					String name = intent.getStringExtra("data01");
					// The name action only updates the label and re-broadcasts the completion
					// refresh; nothing is sent to the server from this branch.
					nicknameTextView.setText(name);
					ReceiverUtil.sendBroadcast(mContext, "action_update_edite_state_in_main");//更新完成度
				}else if(action.equals("action_update_edite_state_in_main")){
					// The completion-refresh broadcast sent by the save paths in this class also
					// lands here, so every save re-evaluates this screen's own markers.
					setViewRedBanderShow();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_edit_profile);
		super.onCreate(savedInstanceState);
		isInEditSelf = true;
		getViews();
		// 广播注册
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("action_update_name");
		actions.add("action_choose_pictor_success");
		actions.add("action_update_city");
		actions.add("action_update_signatrue");
		actions.add("action_update_edite_state_in_main");
		// Registered for exactly these five actions; onDestroy unregisters the same receiver.
		ReceiverUtil.registerReceiverList(mContext, mReceiver, actions);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the first resume because getViews has just run both requests; later resumes,
		// for example after returning from the bind-inviter screen, refresh inviter and master
		// status.
		if(count!=0){
			checkHasApplyMaster();
			getNetInfos();
		}
		count++;
	}

	private void getViews() {
		// 七牛
		uploadManager = new UploadManager();

		// Parallel arrays: the title at index i goes into the txt_title child of the row ids[i].
		// Adding a row needs an entry in both arrays, in the same order, plus a case in onClick.
		String[] titles = new String[] {"昵称", "性别", "地区", "股龄", "个性签名",
				"更改手机号", "修改密码", "填写邀请人" };
		int[] ids = new int[] { R.id.layout_nickname, R.id.layout_sex,
				R.id.layout_area, R.id.layout_stock_age, R.id.layout_sign,
				R.id.layout_mobile, R.id.layout_pwd, R.id.layout_add_people };

		for (int i = 0; i < ids.length; i++) {
			View view = findViewById(ids[i]);
			view.setOnClickListener(this);
			MagicTextView titleTextView = (MagicTextView) findViewById(ids[i])
					.findViewById(R.id.txt_title);
			titleTextView.setText(titles[i]);
		}

		// Each row layout holds its value in a child with id txt_detail; these labels are what the
		// save methods read back.
		nicknameTextView = (MagicTextView) findViewById(R.id.layout_nickname)
				.findViewById(R.id.txt_detail);
		sexTextView = (MagicTextView) findViewById(R.id.layout_sex)
				.findViewById(R.id.txt_detail);
		areaTextView = (MagicTextView) findViewById(R.id.layout_area)
				.findViewById(R.id.txt_detail);
		stockAgeTextView = (MagicTextView) findViewById(R.id.layout_stock_age)
				.findViewById(R.id.txt_detail);
		signTextView = (MagicTextView) findViewById(R.id.layout_sign)
				.findViewById(R.id.txt_detail);
		mobileTextView = (MagicTextView) findViewById(R.id.layout_mobile)
				.findViewById(R.id.txt_detail);
		layoutOtherPhone = (MagicTextView) findViewById(R.id.layout_add_people)
				.findViewById(R.id.txt_detail);
		
		//获取完成度控件
		acatarView = findViewById(R.id.unreadCountMoreHeand);
		nickNameView = findViewById(R.id.layout_nickname)
				.findViewById(R.id.unreadCountMore);
		areaView = findViewById(R.id.layout_area)
				.findViewById(R.id.unreadCountMore);
		mobileView = findViewById(R.id.layout_mobile)
				.findViewById(R.id.unreadCountMore);
		passView = findViewById(R.id.layout_pwd)
				.findViewById(R.id.unreadCountMore);
		
		// One dialog view is reused for both the avatar and the sex choice; showAvatarSelectView
		// and showSexSelectView rewrite its button texts before each show.
		dialogPublicView = (S_DialogPublicView) findViewById(R.id.dialog_pic);
		dialogPublicView.creatView(mContext, R.layout.s_item_select_pic);
		dialogPublicView.findViewById(R.id.layout_take_pic).setOnClickListener(this);
		dialogPublicView.findViewById(R.id.layout_photo_album).setOnClickListener(this);
		dialogPublicView.findViewById(R.id.layout_cancel).setOnClickListener(this);

		findViewById(R.id.layout_avatar).setOnClickListener(this);
		mAvatarImageView = (RoundImageView) findViewById(R.id.img_avatar);
		// Cached avatar and name are shown at once, before any server or ContactsUtil data
		// arrives.
		String avatarPath = Configuration.getInstance(mContext)
				.getUserAvatarPath();
		// 加载用户头像
		ImageLoader.getInstance().displayImage(S_StringUtils.getFenlelin_Pic_Dri(avatarPath),
				mAvatarImageView, FenlelinApplication.sUserHeand);
		nicknameTextView.setText(Configuration.getInstance(mContext)
				.getUserDisplayName()
				+ "");

		// Fills the remaining fields and markers first, then issues the two server queries.
		setViewRedBanderShow();
		checkHasApplyMaster();
		getNetInfos();
	}

	/**
	 * Sends MobileGetUserSelfInfo with the user id and shows the inviter's mobile, or 未绑定 when it
	 * is empty. Network failures and request-building exceptions are ignored without a message.
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId",Configuration.getInstance(mContext).getUserId());
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", obj.toString(),token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnLoading(long total, long current,boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					System.out.println("login===" + responseInfo.result);
					// Replies that arrive after the screen is gone are dropped.
					if(BaseActivity.isContextValid(mContext)){
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								try {
									// The returnCode value is itself a JSON string, so it is
									// parsed a second time; the result is kept in ob for the
									// inviter row's click.
									ob=new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
									if(S_StringUtils.isNil(ob.optString("inviterMobile"))){
										layoutOtherPhone.setText("未绑定");
									}else{
										layoutOtherPhone.setText(ob.optString("inviterMobile"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								S_ToastUtils.toast("获取用户数据失败,请重试!!!", mContext);
							}
						}else{
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}

				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		} catch (Exception e1) {

		}
	}

	/**
	 * Loads the user through ContactsUtil and fills stock age, signature, mobile, sex and area. It
	 * also stores mobile and sex in Configuration. A marker is shown when: the avatar path is
	 * empty or the default file name, the name is empty or contains 小赢家, country is empty, mobile
	 * is empty, or the stored password is empty or equals the literal in the check.
	 */
	private void setViewRedBanderShow() {
		long userId = Configuration.getInstance(mContext).getUserId();
		ContactsUtil.getUserInfo(userId, new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				WinnerPojo mUser = (WinnerPojo) object;
				if (mUser != null) {
					stockAgeTextView.setText(mUser.investAge);
					signTextView.setText(mUser.investDeclaration);
					Configuration.getInstance(mContext).setUserPhoneNumber(
							mUser.mobile);
					// The label is read back from Configuration after the store, so it shows what
					// was cached.
					mobileTextView.setText(Configuration.getInstance(mContext)
							.getUserPhoneNumber());
					Configuration.getInstance(mContext).setUserSex(mUser.sex);
					// Only 1 shows 男; any other value, including 0, shows 女.
					sexTextView.setText(mUser.sex == 1 ? "男":"女" );

					areaTextView.setText(mUser.country);
					String avatarPath = Configuration.getInstance(mContext)
							.getUserAvatarPath();

					// 判断完成度
					if (S_StringUtils.isNil(avatarPath)||avatarPath.equals("avatar_user_default.png")) {
						// The avatar marker and the image share one slot, so one is hidden
						// whenever the other is shown.
						acatarView.setVisibility(View.VISIBLE);
						mAvatarImageView.setVisibility(View.GONE);
					} else {
						acatarView.setVisibility(View.GONE);
						mAvatarImageView.setVisibility(View.VISIBLE);
					}
					if(S_StringUtils.isNil(mUser.displayName)||mUser.displayName.contains("小赢家")){
						nickNameView.setVisibility(View.VISIBLE);
						nicknameTextView.setVisibility(View.GONE);
					}else{
						nickNameView.setVisibility(View.GONE);
						nicknameTextView.setVisibility(View.VISIBLE);
					}
					if (S_StringUtils.isNil(mUser.country)) {
						areaView.setVisibility(View.VISIBLE);
					} else {
						areaView.setVisibility(View.GONE);
					}
					if (S_StringUtils.isNil(mUser.mobile)) {
						mobileView.setVisibility(View.VISIBLE);
					} else {
						mobileView.setVisibility(View.GONE);
					}
					String pwd=Configuration.getInstance(mContext).getUserPwd();
					if (S_StringUtils.isNil(pwd)||pwd.equals("123456")) {
						passView.setVisibility(View.VISIBLE);
					} else {
						passView.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	//判断是否发过注册猎人的申请
	private void checkHasApplyMaster() {
		// Runs MobileUserMasterRoleStatus on a background task with a 1000 timeout and sets
		// isApplyMaster from masterApplyId. An empty reply or any exception leaves the flag
		// unchanged, and the result callback does nothing.
		S_FerrisTask ferrisTask = new S_FerrisTask(
				new IConstantUtil.FerrisTaskListem() {

					@Override
					public Object runing() {
						String result;
						try {
							String fenlelinToken = Configuration.getInstance(
									mContext).getUserToken();
							result = PushServerUtil.sendRemoteCommand(
									"MobileUserMasterRoleStatus", "{}",
									fenlelinToken, 1000);
							if (result.length() > 0) {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject objectContext = new JSONObject(
										jsonObject.getString("returnCode"));
								int applyId = objectContext.getInt("masterApplyId");
								if(applyId>0){
									isApplyMaster=true;
								}else{
									isApplyMaster=false;
								}
							}
						} catch (Exception e) {
						}
						return null;
					}

					@Override
					public void result(Object result) {

					}
				});
		ferrisTask.Execute();
	}

	/**
	 * Reuses the avatar dialog: the take-photo button becomes 男 and the second button 女.
	 */
	protected void showSexSelectView() {
		((MagicTextView) dialogPublicView.findViewById(R.id.txt_take_pic)).setText("男");
		((MagicTextView) dialogPublicView.findViewById(R.id.txt_second)).setText("女");
		dialogPublicView.show();
	}

	protected void showAvatarSelectView() {
		((MagicTextView) dialogPublicView.findViewById(R.id.txt_take_pic)).setText("拍照");
		((MagicTextView) dialogPublicView.findViewById(R.id.txt_second)).setText("从手机相册选择");
		dialogPublicView.show();
	}
	
	@Override
	public void onClick(View view) {
		// Any click first closes an open dialog, so tapping a row while the dialog is up dismisses
		// it before acting on the row.
		if(dialogPublicView.isShow){
			dialogPublicView.dismiss();
		}
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_avatar:
			isClickHeand =true;
			showAvatarSelectView();
			break;
		case R.id.layout_nickname:
			String name=nicknameTextView.getText().toString();
			// A name containing 小赢家 counts as unset (the same rule as the marker), so the editor
			// opens empty.
			if(name.contains("小赢家")){
				name="";
			}
			S_JumpActivityUtil.showS_EditActivity(mContext, S_EditActivity.class, name, 0L, 0);
			break;
		case R.id.layout_sex:
			isClickHeand = false;
			showSexSelectView();
			break;
		case R.id.layout_area:
			JumpActivityUtil.showNormalActivity(mContext, CityListActivity.class);
			break;
		case R.id.layout_stock_age:
			DialogUtil.showDialogEditInvestAge(mContext,
					new DialogUtil.OnIndexButtonListener() {
						@Override
						public void onClickIndex(int buttonIndex) {
							// Button indexes 1 to 10 become "N年" and 11 becomes 大于10年; any other
							// index leaves the label as it was. For example, index 3 sets "3年",
							// and saveUserInfo then sends age "3年".
							switch (buttonIndex) {
								case 1:
									stockAgeTextView.setText("1年");
									break;
								case 2:
									stockAgeTextView.setText("2年");
									break;
								case 3:
									stockAgeTextView.setText("3年");
									break;
								case 4:
									stockAgeTextView.setText("4年");
									break;
								case 5:
									stockAgeTextView.setText("5年");
									break;
								case 6:
									stockAgeTextView.setText("6年");
									break;
								case 7:
									stockAgeTextView.setText("7年");
									break;
								case 8:
									stockAgeTextView.setText("8年");
									break;
								case 9:
									stockAgeTextView.setText("9年");
									break;
								case 10:
									stockAgeTextView.setText("10年");
									break;
								case 11:
									stockAgeTextView.setText("大于10年");
									break;
								default:
									break;
							}
							// Runs for every index, including the default branch, so a save goes
							// out even when the label did not change.
							saveUserInfo();
						}
					});
			break;
		case R.id.layout_sign:
			// The signature editor returns its text through the action_update_signatrue broadcast,
			// which mReceiver saves.
			JumpActivityUtil.showEditTextActivity(
					mContext,
					"个性签名",
					signTextView.getText().toString() + "",
					"action_update_signatrue",
					48);
			break;
		case R.id.layout_mobile:
			JumpActivityWuUtil.showBindPhoneActivity(mContext, 0, 0, 0L);
			break;
		case R.id.layout_pwd:
			S_JumpActivityUtil.showNormalActivity(mContext, ChangePwdActivity.class);
			break;
		case R.id.layout_add_people:
			// ob is only set once getNetInfos has succeeded; until then the bind screen opens and
			// asks the server itself whether an inviter is set.
			if(ob==null||S_StringUtils.isNil(ob.optString("inviterMobile"))){
				// Opens only when no inviter is known; with an inviter already bound, the click
				// only records the operation log below.
				S_JumpActivityUtil.showNormalActivity(mContext, BindRecommenderActivity.class);
			}

			//记录操作日志
			S_HttpMode.settingMobileAddUserOpLog(mContext,1413);
			break;
		case R.id.layout_take_pic:
			if(dialogPublicView.isShow){
				dialogPublicView.dismiss();
			}
			// The same button means "take photo" for the avatar dialog and 男 for the sex dialog;
			// the sex path posts at once through userRegist.
			if(isClickHeand){
				doTakePhoto();
			}else{
				sexTextView.setText("男");
				userRegist();
			}

			break;
		case R.id.layout_photo_album:
			if(dialogPublicView.isShow){
				dialogPublicView.dismiss();
			}
			if(isClickHeand){
			// The album picker returns its path through the action_choose_pictor_success
			// broadcast, not through onActivityResult.
			S_JumpActivityUtil.showChoosePictureActivity(mContext, ChoosePictureActivity.class,0,0,null);
			}else{
				sexTextView.setText("女");
				userRegist();
			}
			break;
		case R.id.layout_cancel:
			if(dialogPublicView.isShow){
				dialogPublicView.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the cached Qiniu token in slot 3, or fetches one first if none is cached. The loading
	 * HUD shown here is dismissed by the failure paths or by uploadHeand's reply.
	 */
	public void uploadVoice(final File file) {
		SimpleHUD.showLoadingMessage(mContext, "Loading...",true);
		String qiniuToken = ConfigurationWu.getInstance(mContext).getQiNiuToken(3);
		if(qiniuToken==null){
			getAndSaveToekn(file);
		}else{
			voiceSetting(file,qiniuToken);
		}
	}
	/**
	 * Fetches a slot-3 token and caches it, so the next upload skips the fetch, then continues
	 * with voiceSetting. A null reply ends the chain with a toast.
	 */
	private void getAndSaveToekn(final File file) {
		PushServerUtilWu.getQiNiuToken(new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				if (object != null) {
					String token = object.toString();
					ConfigurationWu.getInstance(mContext).setQiNiuToken(token,3);
					voiceSetting(file,token);
				}else{
					S_ToastUtils.toast("上传失败，请重试!" ,mContext);
					SimpleHUD.dismiss();
				}
			}
		},3);
	}
	private void voiceSetting(final File file,String qiniuToken) {
		String data =file.getAbsolutePath();
		// Object key built from the user id and the current time, for example "Android_" + IP_Type
		// + "_42_qiniu_<millis>.png" for user 42; the time part keeps repeated uploads distinct.
		String key = "Android_"+WebUrls.IP_Type+"_"+Configuration.getInstance(mContext).getUserId()+"_qiniu_"+System.currentTimeMillis()+".png";
		String myToken = Configuration.getInstance(mContext).getUserToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("x:p1", "");
		// The custom x:p2 upload parameter carries the app's own user token alongside the upload.
		params.put("x:p2", myToken);
		UploadOptions options = new UploadOptions(params, "image/png", false,null, null);
		uploadManager.put(data, key,qiniuToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
						// A 401 fetches a fresh token and uploads the same file again; a 200
						// passes the stored key on to uploadHeand.
						if(info.statusCode==401){
							//过期
							getAndSaveToekn(file);
						}else if(info.statusCode==200){
							System.out.println("SUCCESS-" + key);
							uploadHeand(key);
						}else{
							S_ToastUtils.toast("上传失败，请重试!" ,mContext);
							SimpleHUD.dismiss();
						}
					}
				}, options);
	}
	/**
	 * Tells the server the new avatar key through MobileSaveAvatar. On success it caches the key
	 * as the avatar path and broadcasts an avatar update plus the completion refresh, which clears
	 * this screen's avatar marker.
	 */
	private void uploadHeand(final String key) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("avatar",key);

			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSaveAvatar", obj.toString(),token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnLoading(long total, long current,boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("result----" + responseInfo.result);
					if(isContextValid(mContext)){
						SimpleHUD.dismiss();
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								S_ToastUtils.toast("头像上传成功!", mContext);
								Configuration.getInstance(mContext).setUserAvatarPath(key);
								ReceiverUtil.sendBroadcast(mContext,"action_upload_my_heand");
								ReceiverUtil.sendBroadcast(mContext, "action_update_edite_state_in_main");//更新完成度
							}else{
								S_ToastUtils.toast(JsonUtil.getReturnCode(responseInfo.result) + "", mContext);
							}
						}else{
							S_ToastUtils.toast("服务器连接失败,请重试!!!" ,mContext);
						}
					}

				}

				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!" ,mContext);
				}
			});
		} catch (Exception e1) {
		}
	}
	protected void doTakePhoto() {
		try {
			// A new unique path for each shot, so an earlier capture is never overwritten; parent
			// folders are created when the file does not exist yet.
			tempPath = Environment.getExternalStorageDirectory().getPath()
					+ "/fenlelin_win/" + "android_"+WebUrls.IP_Type+"_"+Configuration.getInstance(mContext).getUserId()+"_qiniu_"+System.currentTimeMillis()+".jpg";
			tempFile = new File(tempPath);
			if (!tempFile.exists()) {
				File vDirPath = tempFile.getParentFile();
				vDirPath.mkdirs();
			}

			Uri uri = Uri.fromFile(tempFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to tempFile, so onActivityResult reads that file
			// and ignores the returned intent's data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, Take_Photo);
		} catch (ActivityNotFoundException e) {
			Logg.e("照相出异常", e);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored; an OK result previews tempFile and uploads it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case Take_Photo:
				case Pick_Pictrue:
					Picasso.with(this)
							.load(tempFile)
							.placeholder(R.drawable.s_user_defalut_heand)
							.resize(300,300)
							.centerCrop()
							.into(mAvatarImageView);
					uploadVoice(tempFile);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Posts displayName and sex through MobileSaveUserBasicInfo: 男 sends "1", 女 sends "0", and any
	 * other text sends no sex field. On success it caches the name and sexType and broadcasts the
	 * completion refresh.
	 */
	private void userRegist() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("displayName",nicknameTextView.getText().toString());
			String sex=sexTextView.getText().toString();
			if(sex.equals("男")){
				obj.put("sex", "1");
				sexType=1;
			}else if(sex.equals("女")){
				obj.put("sex", "0");
				sexType=0;
			}

			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSaveUserBasicInfo", obj.toString(), token,new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnLoading(long total, long current,boolean isUploading) {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {

					System.out.println("result----" + responseInfo.result);
					if(isContextValid(mContext)){
						SimpleHUD.dismiss();

						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								Configuration.getInstance(mContext).setUserDisplayName(nicknameTextView.getText().toString());
								Configuration.getInstance(mContext).setUserSex(sexType);
								ReceiverUtil.sendBroadcast(mContext, "action_update_edite_state_in_main");
							}else{
								String result=JsonUtil.getReturnCode(responseInfo.result);
								// An error text containing "message" is split on "~" and the
								// second piece is shown; for example, "message~abc" shows "abc".
								if(result.contains("message")){
									String[] strTitle=result.split("~");
									S_ToastUtils.toast(""+strTitle[1], mContext);
								}else{
									S_ToastUtils.toast(""+result, mContext);
								}
							}
						}else{
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}

					}

				}

				@Override
				public void httpOnStart() {
					SimpleHUD.showLoadingMessage(mContext, "Loading...",true);
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the profile save entirely from the current labels. The area is split on a space: "广东
	 * 深圳" gives province 广东 and city 深圳. A single word leaves city null, because the index error
	 * is swallowed.
	 */
	private void saveUserInfo() {
		long userId = Configuration.getInstance(mContext).getUserId();
		String displayName = "" + nicknameTextView.getText();
		String cityString = "" + areaTextView.getText();
		String[] citys = cityString.split(" ");
		String province = null;
		String city = null;
		try {
			province = citys[0];
			city = citys[1];
		} catch (Exception e) {

		}
		String signature = "" + signTextView.getText();
		String age = "" + stockAgeTextView.getText();
		// The signature text is sent twice, as signature and as investDeclaration; experience and
		// style are always sent empty.
		String investDeclaration = "" + signTextView.getText();
		String investExperience = "";
		String investStyle = "";

		final String json = JsonString.getSaveUserInfoJson(userId, displayName,
				province, city, signature, age, investExperience,
				investDeclaration, investStyle);

		AsynTaskUtil asyntask = new AsynTaskUtil();
		// The request runs off the UI thread with a 10000 timeout; over() handles the reply.
		asyntask.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String s = null;
				try {
					String token = Configuration.getInstance(mContext).getUserToken();
					s = PushServerUtil.sendRemoteCommand(
							"MobileSaveUserProfileInfo", json, token, 10000);
					System.out.println("result--" + s);
				} catch (Exception e) {
				}
				return s;
			};

			@Override
			public void over(Object object) {
				String returnStr = (String) object;
				// Null means the request threw or returned nothing; both show the generic retry
				// toast.
				if (returnStr != null) {
					String returnType = JsonUtil.getReturnType(returnStr);
					if ("SUCCESS".equals(returnType)) {
						S_ToastUtils.toast("保存成功", mContext);
						ReceiverUtil.sendBroadcast(mContext, "action_update_edite_state_in_main");//更新完成度
					} else {
						String errorText = JsonUtil.getReturnCode(returnStr);
						S_ToastUtils.toast("保存失败，" + errorText, mContext);
					}
				} else {
					S_ToastUtils.toast("保存失败，请稍后尝试", mContext);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInEditSelf = false;
		// Pairs with the registration in onCreate; the static flag is cleared in the line before
		// it.
		unregisterReceiver(mReceiver);
	}
}

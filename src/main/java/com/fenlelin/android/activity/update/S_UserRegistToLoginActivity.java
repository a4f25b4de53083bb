/*
 * Collects a nickname, a sex choice and an uploaded avatar, then saves the nickname and sex to the
 * server. The avatar path runs in stages. A broadcast receiver gets the chosen picture's path and
 * shows it locally. The file goes to Qiniu storage under a cached or freshly fetched upload token.
 * The storage key is then sent to MobileSaveAvatar. Only after that call succeeds is the key
 * stored as the user's avatar path, which the registration check reads.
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
import com.garnorio.material.widget.LButton;
import com.garnorio.material.widget.LImageButton;
import com.garnorio.material.widget.WaveView;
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

/**
 * Listens for clicks itself: onClick sends each view id to picture choice, keyboard, clearing, sex
 * selection or the registration request.
 */
public class S_UserRegistToLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private MagicEditText edtUname;
	private LImageButton delUnameBtn; 
	private CircleImageView imgHead;
	
	/**
	 * These two layouts act as the sex toggle; chooseSex swaps their backgrounds so only one looks
	 * selected.
	 */
	private LinearLayout manLayout,womanLayout;
	
	/**
	 * Stays false until the user taps a sex layout, so the default value of isMan is never sent
	 * unchosen.
	 */
	private boolean isCheck = false;
	private boolean isMan = true;
	
	/**
	 * Created once in init and reused for every upload, including retries after a 401.
	 */
	private UploadManager uploadManager;

	 private MagicTextView errorMsg;
	 
	 private WaveView waveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_regist_to_login);
		// findView must run before init, because init wires the text listener to edtUname,
		// delUnameBtn and errorMsg.
		findView();
		init();
	}

	private void findView() {
		
		// The gifts banner appears only when the application holds non-empty gift text; otherwise
		// the layout keeps its inflated visibility.
		if (!S_StringUtils.isNil(FenlelinApplication.giftsInfo)) {
			findViewById(R.id.gifs_layout).setVisibility(View.VISIBLE);
			LButton gifsTitle = (LButton) findViewById(R.id.gifs_title);
			gifsTitle.setText(FenlelinApplication.giftsInfo);
		}
		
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
		

		// Registers for a picked-picture broadcast and a login-success broadcast; onDestroy
		// unregisters this same receiver.
		ReceiverUtil.registerReceiver2(mContext, receiver,
				"action_choose_pictor_success","action_login_success_to_me");

		S_EditTextUtils.addListenerByUser(edtUname,delUnameBtn, errorMsg);
        

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// img_head has no break and falls through, so tapping the avatar or its surrounding layout
		// opens the same picture chooser.
		case R.id.img_head:
			
		case R.id.head_layout:
			S_JumpActivityUtil.showChoosePictureActivity(mContext, ChoosePictureActivity.class,0,0,null);
			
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
			// Only clears the text; the listener added in init reacts to the change.
			edtUname.setText("");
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
	
	/**
	 * Records the choice in both fields; userRegist sends "1" when isMan is true and "0"
	 * otherwise.
	 */
	private void chooseSex(boolean isMan){
		
		isCheck = true;
		this.isMan = isMan;
		if (isMan) {
			manLayout.setBackgroundResource(R.drawable.s_sex_m_bg);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
		}else{
			manLayout.setBackgroundResource(R.drawable.s_sex_f_bg_un);
			womanLayout.setBackgroundResource(R.drawable.s_sex_f_bg);
		}
	}
	private void userRegist() {
		
		
		try {
		// The checks run in a fixed order: nickname, then sex, then avatar. Only the first missing
		// item is shown in errorMsg, and no request is sent until all three pass.
		if (edtUname.getText().length() == 0) {
			S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入昵称.");
		} else {
			
		if(!isCheck){
			S_EditTextUtils.setErrorMsgVisible(errorMsg, "请选择性别.");
		} else {
			
			String userAcatar  = Configuration.getInstance(mContext).getUserAvatarPath();
			// The avatar path is set only by uploadHeand after MobileSaveAvatar succeeds. An empty
			// path or the default file name means no upload has finished.
			if(S_StringUtils.isNil(userAcatar) || userAcatar.equals("avatar_user_default.png") ){
				S_EditTextUtils.setErrorMsgVisible(errorMsg, "请上传头像.");
			}else {
				
				JSONObject obj = new JSONObject();
				obj.put("displayName", edtUname.getText().toString());
				obj.put("sex",isMan ? "1" : "0");
				
				
				
				String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
				
				// The JSON body carries displayName and sex, e.g. {"displayName":"Ann","sex":"0"}
				// for a woman, sent with the stored user token.
				S_HttpUtils.httpGetInfo("MobileSaveUserBasicInfo",obj.toString(),token, new S_HttpUtils.OnHttpResult() {
					
					@Override
					public void httpOnSuccess(ResponseInfo<String> responseInfo) {
						
						System.out.println("result----"+responseInfo.result);
						// Returns before touching the HUD or views when isContextValid reports the
						// activity unusable.
						if(!isContextValid(S_UserRegistToLoginActivity.this))return;
						SimpleHUD.dismiss();
						
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// The nickname is stored locally only after the server returns
								// SUCCESS.
								Configuration.getInstance(mContext).setUserDisplayName(edtUname.getText().toString());
								S_SplashActivity.getRate(mContext,false);
							} else {
								String result = JsonUtil.getReturnCode(responseInfo.result);
								// When the return code contains "message", the text after the
								// first "~" is shown inline, so "message~Name taken" displays
								// "Name taken". Any other code is shown as a toast.
								if (result.contains("message")) {
									String[] strTitle = result.split("~");
									S_EditTextUtils.setErrorMsgVisible(errorMsg, strTitle[1]);
									
								} else {
									S_ToastUtils.toast(""+result,mContext);
								}
							}
						} else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
						}
					}
					
					@Override
					public void httpOnStart() {
						// The loading HUD opens when the request starts and is dismissed on
						// success or failure.
						SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
					}
					
					@Override
					public void httpOnLoading(long total, long current, boolean isUploading) {
						
					}
					
					@Override
					public void httpOnFailure(HttpException error, String msg) {
						
						SimpleHUD.dismiss();
						S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
					}
				});
				
			}
			
			}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 

	}

	/**
	 * Assigned at construction, so it exists before init registers it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("action_choose_pictor_success")) {// 选择照片成功
				String data = intent.getStringExtra("data01");
				System.out.println("S_UserRegistToLoginActivity========"+data);
				if (data != null) {

					Picasso.with(S_UserRegistToLoginActivity.this).load("file://" + data)
					.placeholder(R.drawable.s_user_defalut_heand).resize(300, 300)
					.centerCrop().into(imgHead);
					
					// This HUD stays up through token fetch, storage upload and avatar save. Each
					// failure branch and the MobileSaveAvatar callbacks dismiss it.
					SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
					uploadVoice(new File(data));

				}

			}else if(action.equals("action_login_success_to_me")){
				// Closes this screen once a login-success broadcast arrives.
				finish();
			}

		}

	};
	
	public void uploadVoice(File file){
		
		
		waveView.setVisibility(View.VISIBLE);
		// Uses the upload token cached under type 3. Only a null value triggers a network fetch; a
		// non-null token goes straight to the upload.
		String qiniuToken = ConfigurationWu.getInstance(mContext).getQiNiuToken(3);
		if(qiniuToken == null){
			getAndSaveToekn(file);
		
		}else{
			voiceSetting(file, qiniuToken);
		}
	}
	
	/**
	 * Fetches a type-3 token, caches it and starts the upload. It also runs after a 401 rejection,
	 * so a refreshed token replaces the cached one before the retry.
	 */
	private void getAndSaveToekn(final File file){
		PushServerUtilWu.getQiNiuToken(
				new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						// If the token request returns null, the upload fails as when the upload
						// itself fails.
						if(object != null){
							
							String token = object.toString();
							ConfigurationWu.getInstance(mContext).setQiNiuToken(token, 3);
							voiceSetting(file,token);
						}else{
							S_ToastUtils.toast("上传失败，请重试!",mContext );
							SimpleHUD.dismiss();
						}
					}
				}, 3);
	}

	private void voiceSetting(final File file,String qiniuToken){
		
		// The Qiniu key is built from the server type, the user id and the current millis. For
		// example, IP_Type 1, user 42 and time 1000 give "Android_1_42_qiniu_1000.png", so
		// repeated uploads by one user get distinct keys.
		String data = file.getAbsolutePath();
		String key = "Android_"+WebUrls.IP_Type+"_"
		+ Configuration.getInstance(mContext).getUserId()+ "_qiniu_"
		+System.currentTimeMillis()
		+ ".png";
		
		String myToken = Configuration.getInstance(mContext).getUserToken();
		
		
		Map<String, String> params = new HashMap<String,String>();
		// x:p1 is sent empty and x:p2 carries the user's session token as custom upload
		// parameters.
		params.put("x:p1", "");
		params.put("x:p2", myToken);

		UploadOptions options = new UploadOptions(params,
				"image/png", false, new UpProgressHandler() {

					@Override
					public void progress(String arg0, double arg1) {
		                // Progress arrives as a fraction and is turned into a whole percentage for
		                // the wave view; 0.374 becomes 37.
		                int i = (int) (arg1*100);
	                    waveView.setProgress(i);
			            System.out.println("arg1="+i);
					}
				}, null);

		uploadManager.put(data,
				key, qiniuToken, new UpCompletionHandler() {
			

					
					@Override
					public void complete(String key,
							com.qiniu.android.http.ResponseInfo info, JSONObject response) {
						
						// 401: upload token rejected, fetch a fresh one and retry
						if (info.statusCode  == 401) {
							getAndSaveToekn(file);
						}else if(info.statusCode == 200){
							
							// Only status 200 continues the chain. Any code other than 401 and 200
							// ends the flow with a failure toast.
							System.out.println("SUCCESS-"+key);
							
							
							// The wave view is hidden here, but the HUD stays until the
							// MobileSaveAvatar request responds.
							waveView.setVisibility(View.GONE);
							uploadHeand(key);
						}else{
							
							S_ToastUtils.toast("上传失败，请重试!",mContext );
							
							SimpleHUD.dismiss();
							
						
						}
					}
				}, options);
		
	
	}
	
	/**
	 * Sends the storage key, not a URL, as the avatar. That same key becomes the local avatar
	 * path, which userRegist later checks.
	 */
	private void uploadHeand(final String key){
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("avatar", key);
			
			
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			
		
			S_HttpUtils.httpGetInfo("MobileSaveAvatar", obj.toString(),token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					
					System.out.println("result----"+responseInfo.result);
					// Returns before dismissing the HUD when isContextValid reports mContext
					// unusable.
					if(!isContextValid(mContext))return;
					SimpleHUD.dismiss();
					
					if (responseInfo.result != null) {
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							
							S_ToastUtils.toast("头像上传成功!",mContext);
							
							Configuration.getInstance(mContext).setUserAvatarPath(key);
						} else {
							
							// On a non-SUCCESS result the raw return code is toasted, and the
							// stored avatar path stays as it was.
							S_ToastUtils.toast(JsonUtil.getReturnCode(responseInfo.result)+"",mContext);
							
						}
					} else {
						S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
					}
				}
				
				@Override
				public void httpOnStart() {
					
					
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
					
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!",mContext);
				}
			});
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the registration made in init.
		unregisterReceiver(receiver);

	}

}

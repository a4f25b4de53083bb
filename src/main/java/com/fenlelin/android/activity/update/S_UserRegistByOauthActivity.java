/*
 * Completes sign-up for a user who logged in through a third-party platform. The launching intent
 * supplies the platform, unique user id, nickname and avatar URL, which prefill the nickname field
 * and avatar image. The next button sends these values to a registration request. One receiver,
 * registered for two actions in init, either swaps in a locally chosen avatar or closes the screen
 * when a login-success broadcast arrives, and it is unregistered in onDestroy.
 */
package com.fenlelin.android.activity.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicEditText;
import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.CircleImageView;
import com.garnorio.material.widget.LImageButton;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_EditTextUtils;
import com.fenlelin.android.util.update.S_HttpModifiersUtil;

public class S_UserRegistByOauthActivity extends BaseActivity implements View.OnClickListener{
	
	private CircleImageView imgHead;//头像
	private LImageButton delUnameBtn;
	private MagicEditText edtUname;
	private MagicTextView errorMsg;
	private Intent intent;
	private String uName;              //第三方返回的用户名
	/**
	 * Holds the remote avatar URL at first and is replaced by a local file path once a picture is
	 * chosen; whichever value is current goes into the registration request.
	 */
	private String headImgUrl;    //头像文件地址
	private String platForm;         //第三方平台
	private String uniqueUserId;   //第三方登录后返回的unique_user_id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_user_regist_by_oauth);
		findView();
		// findView must run first, because init uses the views it looks up.
		init();
	}
	
	private void findView(){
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
	
	private void init(){
		intent = getIntent();
		uName = intent.getStringExtra("uName");
		headImgUrl = intent.getStringExtra("headImgUrl");
		platForm = intent.getStringExtra("platForm");
		uniqueUserId = intent.getStringExtra("uniqueUserId");
		
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_choose_pictor_success");
		
		S_EditTextUtils.addListenerByUser(edtUname, delUnameBtn, errorMsg);
		edtUname.setText(uName);
		Picasso.with(S_UserRegistByOauthActivity.this).load(headImgUrl)
			.placeholder(R.drawable.logo_240).resize(300, 300).centerCrop()
			.into(imgHead);
		
		// The same receiver is registered a second time for another action, so onReceive must
		// branch on the action.
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_login_success_to_me");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the avatar image and its row open the picture chooser, and the chosen file comes
		// back through the receiver rather than as an activity result.
		case R.id.img_head:
		case R.id.head_layout:
			//选择头像
			S_JumpActivityUtil.showChoosePictureActivity(mContext, ChoosePictureActivity.class, 0, 0, null);
			return;
		case R.id.back_btn:
			onBackPressed();
			return;
		case R.id.next_btn:		//点击注册
			userRegist();
			return;
		case R.id.uname_text:         //昵称
		case R.id.uname_layout:	
			StakerUtil.showKeyBoard(mContext, edtUname);
			return;
		case R.id.del_uname_btn:   //清除昵称
			edtUname.setText("");
			return;
		}
	}
	
	BroadcastReceiver  receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if(action.equals("action_choose_pictor_success")){
				String data = intent.getStringExtra("data01");
				System.out.println("S_UserRegistToLoginActivity========" + data);
				if(data != null){
					headImgUrl = data;
					Picasso.with(S_UserRegistByOauthActivity.this).load("file://" + data)
					.placeholder(R.drawable.s_user_defalut_heand).resize(300, 300).centerCrop()
					.into(imgHead);
				}
			}else if(action.equals("action_login_success_to_me")){
				// Closes this screen once a login succeeds after registration.
				onBackPressed();
			}
		}
	};
	
	//注册账号
	private void userRegist(){
		// Only a zero length is rejected, so a name made of spaces passes to the request.
		if(edtUname.getText().length() == 0){
			S_EditTextUtils.setErrorMsgVisible(errorMsg, "请输入昵称.");
		}else{
			S_HttpModifiersUtil.authPlatRegister(mContext, platForm, uniqueUserId, headImgUrl, edtUname.getText().toString());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver stays registered until destroy, so broadcasts still arrive while the
		// picture chooser covers this screen.
		unregisterReceiver(receiver);
	}
}

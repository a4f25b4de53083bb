/*
 * Shows a full-screen image page whose taps either close it or lead to a chat or other screens.
 * The "typeMode" extra decides how it closes: 0 just goes back, and any other value first
 * broadcasts "action_jump_chat". A value of 1 also sets FenlelinApplication.isShowShanPing. The
 * two bottom buttons log an operation code chosen from the shared FenlelinApplication.clickType.
 * onDestroy resets clickType to 0, so the caller has to set it again before each visit.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.view.update.S_SmartImageView;

public class S_MeCardsPageInfoActivity extends BaseActivity implements View.OnClickListener{
	private S_SmartImageView sImg;
	private Intent intent;
	private int typeMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_me_cards_info);
		sImg = (S_SmartImageView) findViewById(R.id.img);
		sImg.setRatio(1.2f);
		intent = getIntent();
		// Defaults to 0 when the extra is absent, which makes every dismissal a plain back
		// navigation.
		typeMode = intent.getIntExtra("typeMode", 0);
		if(typeMode==1){
			FenlelinApplication.isShowShanPing = true;
		}
		findViewById(R.id.jump).setOnClickListener(this);
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		findViewById(R.id.rootView).setOnClickListener(this);
		findViewById(R.id.s_advertisement_monty_text).setOnClickListener(this);
		findViewById(R.id.s_advertisement_over_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.s_advertisement_over_btn:
		case R.id.s_advertisement_monty_text:
			// The advertisement text and the advertisement button both log code 1054 and open chat
			// with a fixed customer-service contact that is built here rather than loaded.
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1054);
			S_ChatListPojo pojo = new  S_ChatListPojo();
			pojo.friendId = 3;
			pojo.category = "CSR";
			pojo.displayName = "客服-股哥";
			pojo.avatar = "user/3_1441956099362.jpeg"; 
			S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
			break;
		case R.id.img:
		case R.id.rootView:
			// The image, the root view, the jump button and the back key all follow the same rule:
			// only a non-zero typeMode broadcasts before going back.
			if(typeMode ==0){
				onBackPressed();
			}else{
				ReceiverUtil.sendBroadcast(mContext, "action_jump_chat");
				onBackPressed();
			}
			break;
		case R.id.jump:
			if(typeMode ==0){
				onBackPressed();
			}else{
				ReceiverUtil.sendBroadcast(mContext, "action_jump_chat");
				onBackPressed();
			}
			break;
		case R.id.btnLeft:
			// clickType 1 logs 1042 and clickType 2 logs 1043; 0 or any other value logs nothing,
			// but the navigation below still happens.
			if(FenlelinApplication.clickType!=0){
				if(FenlelinApplication.clickType==1){
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1042);
				}else if(FenlelinApplication.clickType==2){
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1043);
				}
			}
			JumpActivityUtil.showNormalActivity(mContext, BrokerListActivity.class);
			break;
		case R.id.btnRight:
			// Same pattern with codes 1040 and 1041 before opening S_KaiHuActivity.
			if(FenlelinApplication.clickType!=0){
				if(FenlelinApplication.clickType==1){
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1040);
				}else if(FenlelinApplication.clickType==2){
					S_HttpMode.settingMobileAddUserOpLog(mContext, 1041);
				}
			}
			JumpActivityUtil.showNormalActivity(mContext, S_KaiHuActivity.class);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; returning true consumes the key so
		// super.onKeyDown is not reached, while repeats from a held key fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(typeMode ==0){
				onBackPressed();
			}else{
				ReceiverUtil.sendBroadcast(mContext, "action_jump_chat");
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared click origin so that a later visit which does not set it logs no code
		// from either button.
		FenlelinApplication.clickType = 0;
	}
}

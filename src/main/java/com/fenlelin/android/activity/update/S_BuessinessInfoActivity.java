/*
 * Guides the user to install and open a separate business app. onCreate copies a bundled APK from
 * assets into internal files and makes it readable to other apps. The open button then either
 * launches the system installer on that file or starts the installed app's main activity. onResume
 * relabels the button according to install state. Each branch first logs an operation code through
 * S_HttpMode, and the service button opens a chat with a fixed support contact.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.AdapterBrokerMoment;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_InstallFenlelinBussinessUtil;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.io.File;

public class S_BuessinessInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LButton open_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_buessiness_info);
		open_btn=(LButton) findViewById(R.id.open_btn);
		open_btn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.kf).setOnClickListener(this);
		
		// The copy runs on every creation, so the file in getFilesDir exists before the open
		// button can be tapped.
		S_InstallFenlelinBussinessUtil.copyApkFromAssets(mContext, "stockBussiness.apk", 
				getFilesDir().getAbsolutePath() + "/stockBussiness.apk");
		new File(getFilesDir(), "stockBussiness.apk").setReadable(true, false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.kf:
			S_HttpMode.settingMobileAddUserOpLog(mContext, 2013);
			// The support chat is built from a fixed pojo with friend id 3 and category "CSR", so
			// no contact lookup is needed.
			S_ChatListPojo pojo=new S_ChatListPojo();
			pojo.friendId=3;
			pojo.category="CSR";
			pojo.displayName="客服-股哥";
			pojo.avatar="user/3_1441956099362.jpeg";
			S_JumpActivityUtil.showS_ChatActivity(mContext, S_ChatActivity.class, pojo);
			break;
		case R.id.open_btn:
			
			// Install state of the external package decides whether to start the installer or
			// launch the app.
			boolean isInstall = S_InstallFenlelinBussinessUtil.isInstalled(mContext, "com.example.ht");
			
			if(isInstall)
			{
				PackageManager pm = getPackageManager();
				try {
				   // If the package is gone by now, getPackageInfo throws NameNotFoundException;
				   // the catch below swallows it and no screen opens.
				   PackageInfo  pinfo = pm.getPackageInfo("com.example.ht", 0);
				   
				   //下载更新的新版本
				   if(pinfo.versionCode == 15062020)
				   {
					   S_ToastUtils.toast("请更新新版本组件", mContext);
					   Intent mIntent = new Intent(Intent.ACTION_VIEW);
					   mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					   mIntent.setDataAndType(Uri.parse("file://" + getFilesDir().getAbsolutePath() + "/stockBussiness.apk"), "application/vnd.android.package-archive");
					   startActivity(mIntent); 
				   }
				   
				   //新版本启动流程
				   else
				   {
					   S_HttpMode.settingMobileAddUserOpLog(mContext, 2015);
					   
					   Intent intent = new Intent(Intent.ACTION_VIEW);
					   // Explicit component target, passing type 0, a channel string and the
					   // user's stored phone number from Configuration.
					   intent.setClassName("com.example.ht", "com.cairh.app.sjkh.MainActivity");
					   intent.putExtra("type", 0);
					   intent.putExtra("channel", "gpyjapp");
					   intent.putExtra("mobileNo", Configuration.getInstance(mContext).getUserPhoneNumber());
					   startActivity(intent);
				   }
				   
				} catch (Exception e) {
				   e.printStackTrace();
				}
			}
			else
			{
				S_HttpMode.settingMobileAddUserOpLog(mContext, 2014);
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.setDataAndType(Uri.parse("file://" + getFilesDir().getAbsolutePath() + "/stockBussiness.apk"), "application/vnd.android.package-archive");
				startActivity(mIntent);
			}
			// Runs after every open_btn tap, whichever branch ran, even when the catch swallowed a
			// failure.
			AdapterBrokerMoment.valueKaihu(707864);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so returning from the installer shows the post-install
		// label without recreating the activity.
		boolean isInstall = S_InstallFenlelinBussinessUtil.isInstalled(mContext, "com.example.ht");
		if(isInstall)
		{
			open_btn.setText("安装完成,立即开户");
		}
		else
		{
			open_btn.setText("下一步");
		}
	}

}

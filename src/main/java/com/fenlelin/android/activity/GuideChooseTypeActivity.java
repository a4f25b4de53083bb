/*
 * Makes the user pick one of two account types before moving on. A tap shows the loading dialog,
 * presses that row's icon and sends the chosen tag to the server in setUserTag. On a SUCCESS reply
 * the local user type mode is stored and the matching guide screen opens; otherwise a toast asks
 * the user to retry and both icons reset. The back key only shows a reminder toast.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideChooseTypeActivity extends BaseActivity implements OnClickListener {
	private ImageView img_01,img_02;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_choose_type);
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

	private void getViews() {
		findViewById(R.id.layout01).setOnClickListener(this);
		findViewById(R.id.layout02).setOnClickListener(this);
		
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
	}

	private void init() {
		loadingDialog = LoadingDialog.getInstance();
	}

	@Override
	public void onClick(View v) {
		// The dialog is shown before the switch for any click, so it relies on only the two
		// layouts having this listener.
		loadingDialog.showDialogLoading(true, GuideChooseTypeActivity.this,null);
		switch (v.getId()) {
			case R.id.layout01:
				img_01.setBackgroundResource(R.drawable.agree_press);
				// layout01 sends tag 2, which leads to mode 3 and GuideActivity; layout02 sends
				// tag 1, which leads to mode 2 and GuideTwoActivity.
				setUserTag("2");
				break;
			case R.id.layout02:
				img_02.setBackgroundResource(R.drawable.agree_press);
				setUserTag("1");
				break;
		}
	}

	
	private void setUserTag(final String Tag) {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				// Stays null if building the JSON fails, and over then receives null as its
				// object.
				String result = null;
				try {
					JSONObject obj = new JSONObject();
					obj.put("tagId", Tag);
					result = PushServerUtilWu.updateUserType(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			public void over(Object object) {
				loadingDialog.showDialogLoading(false, mContext,null);
				try {
					// A null object becomes the text "null", which does not parse as a JSON
					// object. That case, or a missing returnType, throws into the catch below, so
					// no toast shows and the pressed icon stays.
					JSONObject obj = new JSONObject(object + "");
					String returnType = obj.getString("returnType");
					if (object != null && returnType.equals("SUCCESS")) {
						if(Tag.equals("2")){
							ConfigurationWu.getInstance(mContext).setUserTypeMode(3);
							JumpActivityWuUtil.showGuideTwoActivityFinishSelf(mContext,LoginFastActivity.isNewUser,GuideActivity.class);
						}else{
							ConfigurationWu.getInstance(mContext).setUserTypeMode(2);
							JumpActivityWuUtil.showGuideTwoActivityFinishSelf(mContext,LoginFastActivity.isNewUser,GuideTwoActivity.class);
						}
					}else{
						ToastInfo.toastInfo("选择股票账户类型失败，请重试！", Toast.LENGTH_LONG,mContext);
						img_01.setBackgroundResource(R.drawable.agree_unpress);
						img_02.setBackgroundResource(R.drawable.agree_unpress);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		// The back key skips super.onKeyDown, so the superclass's back handling there does not
		// run; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToastInfo.toastInfo("请选择股票账户类型再进行下一步操作！", Toast.LENGTH_LONG,mContext);
		}else{
			onKeyDown =  super.onKeyDown(keyCode,event);
		}
		return onKeyDown;
	}
	
}

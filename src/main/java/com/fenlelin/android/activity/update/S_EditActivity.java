/*
 * Edits a name and saves it. Type 0 saves the user's own display name through the
 * MobileSaveUserBasicInfo request. Type 1 sets a remark name for contact contactsId through
 * WinnerUtil. The contact id, the type and a prefilled name come from intent extras. On success
 * each path stores or broadcasts the new name under its own action and closes the screen; failures
 * show a toast.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrador.magicviews.views.MagicEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.WinnerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置用户备注名或者用户的显示名
 * type 0: 设置的用户注册昵称,1:设置用户备注
 */
public class S_EditActivity extends BaseActivity {

	private MagicEditText editText = null;
	private Intent intent;
	private long contactsId;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_edit);
		super.onCreate(savedInstanceState);
		// Passing this works because BaseActivity is a View.OnClickListener; onClick below
		// overrides it and calls super first.
		findViewById(R.id.layout_save).setOnClickListener(this);
		editText = (MagicEditText) findViewById(R.id.edt_input);
		
		intent = getIntent();
		// A missing contactsId or type defaults to -1.
		contactsId = intent.getLongExtra("contactsId", -1);
		type = intent.getIntExtra("type", -1);
		editText.setText(intent.getStringExtra("name"));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_save:
			if(editText.getText() ==null || editText.getText().toString().equals("")){
				S_ToastUtils.toast("昵称不能为空!", mContext);
			}else{
				// Any other type, including -1 from a missing extra, makes save do nothing at all.
				if(type ==0){
					userRegist();
				}else if(type == 1){
					// For the remark path the loading HUD opens here; the type 0 path opens it in
					// httpOnStart instead.
					SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
					WinnerUtil.getMobileSetRemarkName(contactsId, "FRIEND", editText.getText().toString(),
							new ICallBack() {
								
								@Override
								public void result(Object result, int resultType) {
									if (result != null) {
										String json = result.toString();
										// Any return type other than "SUCCESS" shows the failure
										// toast with the server's return code appended.
										if (!JsonUtil.getReturnType(json).equals("SUCCESS")) {
											ToastInfo.toastInfo("备注失败！" + JsonUtil.getReturnCode(json),
													1, mContext);
											
										} else {
											ReceiverUtil.sendBroadcast1(mContext, editText.getText().toString(), "action_update_user_my_name");
											onBackPressed();
										}
									} else {
										ToastInfo.toastInfo("备注失败！",
												1, mContext);
									}
									// Dismissing here covers the success, error and null-result
									// branches alike.
									SimpleHUD.dismiss();
								}
							});
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void userRegist() {
		try {
			JSONObject object = new JSONObject();
			// 用户输入的昵称
			object.put("displayName", editText.getText().toString());
			// The stored sex is read before the request and written back unchanged on success, so
			// only the display name actually changes.
			final int sexType = Configuration.getInstance(mContext).getUserSex(); // 原始性别
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSaveUserBasicInfo",object.toString(), token,
					new S_HttpUtils.OnHttpResult() {
						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							
							System.out.println("result----" + responseInfo.result);
							// Responses that arrive after the screen is no longer valid are
							// ignored, HUD included; the failure callback below has no such check.
							if (isContextValid(mContext)) {
								SimpleHUD.dismiss();
								if (responseInfo.result != null) {
									if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
										Configuration.getInstance(mContext).setUserDisplayName(editText.getText().toString());
										Configuration.getInstance(mContext).setUserSex(sexType);
										ReceiverUtil.sendBroadcast1(mContext,editText.getText().toString()+"", "action_update_name");
										onBackPressed();
									} else {
										String message = JsonUtil.getReturnCode(responseInfo.result);
										// A code containing "message" is split on "~" and its
										// second part is shown; for example "message~Name taken"
										// shows "Name taken".
										if (message.contains("message")) {
											String[] strTitle = message.split("~");
											S_ToastUtils.toast(strTitle[1] + "",
													mContext);
										} else {
											S_ToastUtils.toast(message + "",
													mContext);
										}
									}
								} else {
									S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
								}
							}
						}

						@Override
						public void httpOnStart() {
							SimpleHUD.showLoadingMessage(mContext,
									"Loading...", true);
						}

						@Override
						public void httpOnLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {
							SimpleHUD.dismiss();
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					});
		} catch (JSONException e1) {
			// If the request body cannot be built, nothing is sent and the user sees no toast.
			e1.printStackTrace();
		}
	}

}

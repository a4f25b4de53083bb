/*
 * Shows the state of the user's application for the master role and lets the user submit it again
 * when the status text contains a fixed phrase. onCreate fetches the status with the user token
 * through a remote command. over() then looks up the views and passes any reply to setValues,
 * which parses the nested returnCode object into three labels and decides whether the re-apply
 * button is shown. That button sends a second command, and its reply chooses between a
 * repeat-submit toast and a confirmation dialog that can close the screen.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.ToastInfo;

import java.io.IOException;

import org.json.JSONObject;

public class MasterApplyStatusActivity extends BaseActivity implements OnClickListener {
	/**
	 * These fields stay null until getViews runs inside over(), so nothing may touch them before
	 * the status task finishes.
	 */
	private TextView txtApplyTime, txtApplyStatus, txtApplyRemark;
	private Button btnApplyMasterAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_apply_status);
		// The status request runs in run(); over() looks up the views on the UI thread and then
		// fills them in, so setValues never runs before getViews.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String token = Configuration.getInstance(MasterApplyStatusActivity.this).getUserToken();
				String result = null;
				try {
					// The timeout is 5000 ms. On an IOException the result stays null, so over()
					// only wires the views and the labels keep their layout text.
					result = PushServerUtil.sendRemoteCommand("MobileUserMasterRoleStatus", "{}", token, 5000);
				} catch (IOException e) {
				}
				return result;
			}

			@Override
			public void over(Object object) {
				// Views are wired even when the request failed, so the back arrow still works.
				getViews();
				if (object != null) {
					setValues(object.toString());
				}
			}
		});
	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		txtApplyTime = (TextView) findViewById(R.id.txt_applyTimeValue);
		txtApplyStatus = (TextView) findViewById(R.id.txt_applyStatusValue);
		txtApplyRemark = (TextView) findViewById(R.id.txt_remarkValue);
		btnApplyMasterAgain = (Button) findViewById(R.id.btn_apply_again);
		btnApplyMasterAgain.setOnClickListener(this);
	}

	private void setValues(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// returnCode is read as a string and parsed again, which works whether the server
			// nests an object or a string holding JSON.
			JSONObject returnCode = new JSONObject(jsonObject.getString("returnCode"));
			String applyTime = returnCode.getString("happenTime");
			String applyStatus = returnCode.getString("applyStatus");
			String applyRemark = returnCode.getString("remarks");
			txtApplyTime.setText(applyTime);
			txtApplyStatus.setText(applyStatus);
			txtApplyRemark.setText(applyRemark);
			// The button is hidden first and made visible again only on a matching status. A
			// missing key throws before this line, which leaves the button at its layout
			// visibility.
			btnApplyMasterAgain.setVisibility(View.GONE);
			if (applyStatus.contains("未通过")) {
				btnApplyMasterAgain.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_apply_again:
			sendApplyMasterRequestAgain();
			break;
		}
	}

	private void sendApplyMasterRequestAgain() {
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

			@Override
			public Object run() {
				String token = Configuration.getInstance(MasterApplyStatusActivity.this).getUserToken();
				String result = null;
				try {
					// The re-apply request allows 10000 ms, twice the status request's timeout.
					result = PushServerUtil.sendRemoteCommand("MobileUserApplyMasterRole", "{}", token, 10000);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			public void over(Object object) {
				if (object != null) {
					// A reply containing "REPEAT_SUBMIT" gets a toast and only a SUCCESS reply the
					// confirmation dialog; a null or other error reply shows neither.
					if (object.toString().contains("REPEAT_SUBMIT")) {
						ToastInfo.toastInfo("请不要重复提交申请!", Toast.LENGTH_SHORT, MasterApplyStatusActivity.this);
					} else if (JsonUtil.getReturnType(object.toString()).equals("SUCCESS")) {
						DialogUtil.showDialogNormal(mContext, "", "申请请求已发送，股票赢家会尽快给您回复!", "确认", "取消", new OnIndexButtonListener() {
							
							@Override
							public void onClickIndex(int index) {
								// Only button index 1 closes this screen; any other index leaves
								// it open.
								if(index==1){
									onBackPressed();
								}
							}
						});
					}
				}
			}
		});
	}
}

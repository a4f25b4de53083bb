/*
 * Lets a user ask for the master role. After the layout is set, the views are bound. A click on
 * the apply button first checks that the protocol box is ticked. It then sends the text from the
 * content field, with the stored user token, as a remote command. The reply decides the feedback:
 * a repeat-submit marker gives a toast, a SUCCESS return type sends an update broadcast and opens
 * a confirmation dialog, and a null reply shows nothing. sTGNumber carries the typed text from the
 * click into the request body.
 */
package com.fenlelin.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class MasterApplyActivity extends BaseActivity implements OnClickListener {
	private Button btnApplyMaster;
	private ImageView imgHelp;
	/** 是否同意协议 */
	private CheckBox cboMasterProtocol;
	private EditText edtContent;
	/**
	 * Holds the text read on each apply click. run() builds the request from this field, so it has
	 * to be set before the task starts.
	 */
	private String sTGNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_apply);
		// Views are looked up and listeners bound in over() of a task handed to AsynTaskUtil;
		// clicks only work once over() has run.
		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object pResult) {
				getViews();
			}
		});

	}

	private void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		btnApplyMaster = (Button) findViewById(R.id.btnMasterApply);
		btnApplyMaster.setOnClickListener(this);
		imgHelp = (ImageView) findViewById(R.id.img_help);
		imgHelp.setOnClickListener(this);
		cboMasterProtocol = (CheckBox) findViewById(R.id.cbo_readProtocol);
		edtContent = (EditText) findViewById(R.id.edt_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.img_help:
			JumpActivityUtil.showWebViewActivity(this, "帮助",
					"http://www.app.example/faq.html");
			break;
		case R.id.btnMasterApply:
			sendApplyMasterRequest();
			break;
		}
	}

	/** 申请成为股票赢家请求 */
	private void sendApplyMasterRequest() {
		sTGNumber = edtContent.getText().toString();

		if (!cboMasterProtocol.isChecked()) {
			ToastInfo.toastInfo("请先同意操盘手协议!", Toast.LENGTH_SHORT,
					MasterApplyActivity.this);
		} else {
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
				@Override
				public Object run() {
					String fenlelinToken = Configuration.getInstance(
							MasterApplyActivity.this).getUserToken();
					String res = null;
					try {
						// JSONObject.quote wraps the text in double quotes and escapes quotes and
						// backslashes, so input such as a"b still gives a valid one-field JSON
						// object.
						String data = "{\"investCounselorAccount\":" + JSONObject.quote(sTGNumber)
								+ "}";
						// An IOException is only printed. res then stays null, and over() treats
						// that as no reply.
						res = PushServerUtil
								.sendRemoteCommand("MobileUserApplyMasterRole",
										data, fenlelinToken, 10000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return res;
				}

				@Override
				public void over(Object pResult) {
					if (pResult != null) {
						// Only a SUCCESS reply sends the broadcast and shows the dialog; any
						// other error reply shows nothing.
						if (pResult.toString().contains("REPEAT_SUBMIT")) {// 请不要重复提交申请
							ToastInfo.toastInfo("请不要重复提交申请!",
									Toast.LENGTH_SHORT, MasterApplyActivity.this);
						} else if (JsonUtil.getReturnType(pResult.toString()).equals("SUCCESS")) {
							//操盘手申请更新广播
							ReceiverUtil.sendBroadcast(mContext, "action_update_master_apply");

							DialogUtil.showDialogNormal(mContext, "操盘手",
									"申请请求已发送，股票赢家会尽快给您回复!", "确认", "取消",
									new DialogUtil.OnIndexButtonListener() {
										@Override
										public void onClickIndex(int index) {
											// Only index 1 leaves the screen through
											// onBackPressed(). DialogUtil decides which of the two
											// button labels maps to index 1.
											if (index == 1)
												onBackPressed();
										}
									});
						}
					}
				}
			});
		}
	}
}

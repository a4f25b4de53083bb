/*
 * Shows or records the user's recommender phone number. init first checks the locally stored
 * recommender number; if there is none, it asks the server through RecommenderUtil.getRecommender.
 * A known number is shown read-only and the confirm button is hidden. startBind requires the
 * user's own phone to be bound, rejects the user's own number, validates the input and submits it
 * with RecommenderUtil.setRecommender, locking the field on success. isRequesting blocks a second
 * submit while one is pending.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.RecommenderUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.umeng.UmengUtil;

public class BindRecommenderActivity extends BaseActivity implements
		OnClickListener {
	private Button btnSure;
	private EditText edtUserName;
	private LoadingDialog loadingDialog;

	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_recommender);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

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
		findViewById(R.id.img_back).setOnClickListener(this);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		edtUserName = (EditText) findViewById(R.id.edt_user_name);

	}

	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		String number = Configuration.getInstance(mContext)
				.getRecommenderPhoneNumber();
		// A stored value counts as absent when it is null, empty or the literal "null"; only then
		// is the server queried.
		if (number == null || number.equals("null") || number.equals("")) {
			refreshData();
		} else {
			StakerUtil.hidenKeyboard(mContext, edtUserName);
			edtUserName.setText(number);
			edtUserName.setEnabled(false);
			btnSure.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_sure:
			startBind();
			break;
		default:
			break;
		}

	}

	/**
	 * On success the returned object is shown as the recommender and the field is locked. On error
	 * its text is shown as a toast. Any other result type only closes the loading dialog.
	 */
	private void refreshData() {
		loadingDialog.showDialogLoading(true, mContext, null);
		RecommenderUtil.getRecommender(new ICallBack() {

			@Override
			public void result(Object object, int resultType) {
				loadingDialog.showDialogLoading(false, mContext, null);
				if (resultType == ICallBack.Get_Data_Success) {
					StakerUtil.hidenKeyboard(mContext, edtUserName);
					edtUserName.setText(object + "");
					edtUserName.setEnabled(false);
					btnSure.setVisibility(View.GONE);
				} else if (resultType == ICallBack.Get_Data_Eror) {
					ToastInfo.toastInfo(object + "", Toast.LENGTH_SHORT,
							mContext);

				}
			}
		});
	}

	private void startBind() {
		String userPhone = Configuration.getInstance(mContext)
				.getUserPhoneNumber();
		String user = edtUserName.getText().toString();
		// Only null or the literal "null" trigger the bind-phone prompt.
		if (userPhone == null || userPhone.equals("null")) {
			DialogUtil.showDialogNormal(mContext, "提示",
					"需要绑定手机号码之后才能填写推荐联系人", "暂不", "现在绑定",
					new OnIndexButtonListener() {

						@Override
						public void onClickIndex(int which) {
							// Index 2 opens BindPhoneActivity; other indexes do nothing here.
							if (which == 2) {
								JumpActivityUtil.showNormalActivity(mContext,
										BindPhoneActivity.class);
							}
						}
					});
		} else if (userPhone.equals(user)) {
			// The self-number check runs before the in-flight guard and the format checks, so it
			// applies even while a request is pending.
			ToastInfo.toastInfo("不能填写自己的手机号码！", Toast.LENGTH_LONG, mContext);
		} else if (!isRequesting) {
			if (user.equals("")) {
				ToastInfo.toastInfo("请输入推荐人手机号码", Toast.LENGTH_SHORT, this);
			} else if (!PhoneDeviceUtil.isPhoneNumberValid(user)) {
				ToastInfo.toastInfo("请输入正确的手机号码", Toast.LENGTH_SHORT, this);
			} else {
				UmengUtil.clickEvent(mContext, "send_recommender_request");
				loadingDialog.showDialogLoading(true, this, null);
				isRequesting = true;
				RecommenderUtil.setRecommender(user, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						loadingDialog.showDialogLoading(false, mContext, null);
						// Cleared on any reply so the user can resubmit after a failure. Replies
						// that are not a success show the returned object as toast text.
						isRequesting = false;
						if (resultType == ICallBack.Get_Data_Success) {
							StakerUtil.hidenKeyboard(mContext, edtUserName);
							edtUserName.setEnabled(false);
							btnSure.setVisibility(View.GONE);
							ToastInfo.toastInfo("邀请人填写成功。", Toast.LENGTH_SHORT,
									mContext);
						} else {
							ToastInfo.toastInfo(object + "", Toast.LENGTH_SHORT,
									mContext);
						}
					}
				});

			}

		}
	}

}

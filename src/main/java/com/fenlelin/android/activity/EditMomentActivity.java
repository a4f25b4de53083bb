/*
 * Composes a post from typed text, an optional picture and a symbol, both held in public static
 * fields that other classes can set. Send passes the text, sSymbol and bmpContent to
 * MomentUtil.addMoment. Its callback hides the loading dialog, shows the returned message and
 * closes the screen on ICallBack.Get_Data_Success. onDestroy releases the bitmap and clears both
 * statics.
 */
package com.fenlelin.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

public class EditMomentActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtContent;
	private ImageView imgContent;
	private LoadingDialog loadingDialog;

	/**
	 * Static so a caller can set the image before this screen starts. This screen releases it in
	 * onDestroy.
	 */
	public static Bitmap bmpContent;

	public static String sSymbol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_moment);
		AsynTaskUtil task = new AsynTaskUtil();
		// run() returns null, so the views and loading dialog are set up only in over().
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object res) {
				getViews();
				init();
			}
		});
	}

	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_send).setOnClickListener(this);
		edtContent = (EditText) findViewById(R.id.edt_content);
		imgContent = (ImageView) findViewById(R.id.img_content);
	}

	protected void init() {
		if (bmpContent != null) {
			imgContent.setImageBitmap(bmpContent);
		}
		loadingDialog = LoadingDialog.getInstance();
	}

	private boolean isRequesting = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.txt_send:
			// Ignores taps while a post is pending. The callback clears the flag whatever the
			// result.
			if (!isRequesting) {
				isRequesting = true;
				loadingDialog.showDialogLoading(true, mContext, null);
				MomentUtil.addMoment(edtContent.getText().toString(), sSymbol,
						bmpContent, new ICallBack() {
							@Override
							public void result(Object result, int resultType) {
								isRequesting = false;
								loadingDialog.showDialogLoading(false, mContext,
										null);
								ToastInfo.toastInfo("" + result, 0, mContext);
								if (resultType == ICallBack.Get_Data_Success) {
									onBackPressed();
								}
							}
						});
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Passes the bitmap to StakerUtil.recycleBitmap, then clears it and sSymbol so a later
		// screen opens without them.
		StakerUtil.recycleBitmap(bmpContent);
		bmpContent = null;
		sSymbol = null;
		super.onDestroy();
	}

}

/*
 * Collects an ID-card number and submits it through ZhongShanUtil.bindZSBroker. View lookup and
 * obtaining the loading dialog happen in the over() callback of an empty AsynTaskUtil task.
 * startBind() rejects empty input and any length other than 15 or 18, then shows the loading
 * dialog and sets isRequesting until the callback clears both. The callback reads neither data nor
 * errorCode.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import libs.zhongshan.ZhongShanUtil;

/**
 * 绑定经纪人
 */
public class BindZSActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtUserName;
    private Button btnSure;
    /**
     * Blocks repeated taps: it is true from the moment a request is sent until its callback runs,
     * and startBind() returns at once while it is set.
     */
    private boolean isRequesting = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_zs);
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public void over(Object result) {
                getViews();
                init();
            }

            @Override
            public Object run() {
                return null;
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
        // Obtained through getInstance() rather than constructed; startBind() shows and hides it
        // around each request.
        loadingDialog = LoadingDialog.getInstance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_sure:
                startBind();
                break;
        }
    }

    private void startBind() {
        if (isRequesting) return;

        String number = edtUserName.getText().toString();

        // Shows "please enter your ID number" for empty input; nothing is trimmed, so a single
        // space passes this check.
        if (number.equals("")) {
            ToastInfo.toastInfo("请输入身份证号", 0, this);
            return;
        } else if (number.length() != 18 && number.length() != 15) {
            ToastInfo.toastInfo("请输入正确的身份证号", 0, this);
            return;
        }


        loadingDialog.showDialogLoading(true, this, null);
        // Set after the dialog is shown and before the request starts, so a tap arriving while the
        // request is in flight is ignored.
        isRequesting = true;
        ZhongShanUtil.bindZSBroker(mContext, number, new ICallBack() {
            @Override
            public void result(Object data, int errorCode) {
                // Both steps run whatever the result, so the button works again and the dialog
                // closes after either success or failure.
                isRequesting = false;
                loadingDialog.showDialogLoading(false, mContext, null);
            }
        });


    }
}

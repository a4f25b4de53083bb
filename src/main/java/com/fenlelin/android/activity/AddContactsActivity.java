/*
 * Searches for a user by the typed name and opens that user's home page on a match; when there is
 * no match or the lookup fails, it shows a toast instead.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.view.ToastInfo;

/**
 * 添加联系人: 按用户名查找, 找到则打开其主页
 */
public class AddContactsActivity extends BaseActivity implements View.OnClickListener {

	private EditText edtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		edtName = (EditText) findViewById(R.id.edt_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		case R.id.btn_search:
			String name = edtName.getText().toString().trim();
			// A blank entry, after trimming, sends no request.
			if (name.length() == 0)
				return;
			ContactsUtil.findUserInfo(name, new ICallBack() {
				@Override
				public void result(Object result, int type) {
					// Get_Data_Success carries a UserPojo whose contactsId and displayName open
					// the home page. Get_Data_End means no such user, and any other code is shown
					// as a failure to try again later.
					if (type == ICallBack.Get_Data_Success) {
						UserPojo user = (UserPojo) result;
						S_JumpActivityUtil.showS_UserHomeActivityTool(user.contactsId, user.displayName, mContext);
					} else {
						ToastInfo.toastInfo(type == ICallBack.Get_Data_End ? "找不到该用户" : "查找失败，请稍后尝试", 0, mContext);
					}
				}
			});
			break;
		}
	}
}

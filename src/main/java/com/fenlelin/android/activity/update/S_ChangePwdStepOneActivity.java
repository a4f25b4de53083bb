/*
 * An activity that only runs BaseActivity's onCreate and sets no layout, title or listeners of its
 * own.
 */
package com.fenlelin.android.activity.update;

import android.os.Bundle;

import com.fenlelin.android.activity.BaseActivity;

/**
 * 修改密码第一步
 * 
 */
public class S_ChangePwdStepOneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}

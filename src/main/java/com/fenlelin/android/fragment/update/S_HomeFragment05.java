/*
 * Inflates the s_fragment_home05 layout. On onActivityCreated it passes getViews and init to
 * AsynTaskUtil.startTaskOnThread, getViews inside the task's run callback and init inside its over
 * callback.
 */
package com.fenlelin.android.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.util.AsynTaskUtil;

/**
 * 首页05 Fragment
 */

public class S_HomeFragment05 extends BaseFragment implements View.OnClickListener {

	private View mRootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.s_fragment_home05, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				init();
			}
		});

	}

	private void getViews() {

	}

	private void init() {

	}

	@Override
	public void onClick(View v) {

	}

}

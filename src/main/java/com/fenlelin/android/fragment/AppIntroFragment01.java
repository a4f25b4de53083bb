/*
 * Inflates the first app introduction page and, once the activity is created, runs getViews from
 * the AsynTaskUtil task's run step and init from its over step.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

public class AppIntroFragment01 extends BaseFragment {

	private View mRootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters declared on the root of
		// fragment_app_intro01 are not resolved against the container.
		mRootView = inflater.inflate(R.layout.fragment_app_intro01, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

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

	

}

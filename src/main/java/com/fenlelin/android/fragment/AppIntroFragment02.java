/*
 * Shows the second introduction page, where a tap anywhere on the root view ends the introduction.
 * The tap opens the main screen or the fast login screen, depending on whether a stored user token
 * looks usable, and then records in ConfigurationWu that the introduction has been seen. The click
 * listener is attached from the task's over step, after the activity has been created.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.LoginFastActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;

public class AppIntroFragment02 extends BaseFragment implements OnClickListener{

	private View mRootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_app_intro02, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		new AsynTaskUtil().startTaskOnThread(new IAsynTask() {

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
		mRootView.setOnClickListener(this);
	}

	private void init() {
		
		
	}

	@Override
	public void onClick(View v) {
		
		String token = Configuration.getInstance(getActivity()).getUserToken();
		
		// A token counts as present only if it is non-null, is not the literal text "null" and is
		// not empty; any of those three cases sends the user to login instead.
		if(token != null && !token.equals("null") && !token.equals("")){
			JumpActivityUtil.showNormalActivityFinishSelf(getActivity(), MainActivity.class);
		}else{
			JumpActivityUtil.showNormalActivityFinishSelf(getActivity(), LoginFastActivity.class);
		}
		
		// Cleared on both branches, so the introduction is marked done for logged-in and
		// logged-out users alike.
		ConfigurationWu.getInstance(getActivity()).setFirstAppIntro(false);
			
	}
}

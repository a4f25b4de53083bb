/*
 * Inflates the "me" screen and, once the host activity exists, hooks up the avatar click and sets
 * the two section titles. AsynTaskUtil is used with a run() that does nothing and returns null, so
 * the task only schedules getViews() and init() through its over() callback.
 */
package com.fenlelin.android.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.fragment.BaseFragment;
import com.fenlelin.android.util.AsynTaskUtil;

public class S_MeFragment extends BaseFragment implements View.OnClickListener {


	private View mRootView = null;

	public S_MeFragment() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mRootView is kept in a field so getViews() can look up child views after onCreateView
		// has returned.
		mRootView = inflater.inflate(R.layout.s_fragment_me, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getViews() and init() both run inside over(), on the UI thread, getViews() first, so
		// init() only starts after the listeners and titles are set.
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

		mRootView.findViewById(R.id.layout_avatar).setOnClickListener(this);
		
		// Both titles share the id txt_title inside different included layouts, so each lookup
		// first finds its parent layout to get the right one.
		MagicTextView titleReply = (MagicTextView) mRootView.findViewById(R.id.layout_reply).findViewById(R.id.txt_title);
		MagicTextView titleTopic = (MagicTextView) mRootView.findViewById(R.id.layout_topic).findViewById(R.id.txt_title);
		
		titleTopic.setText("我的帖子");
		titleReply.setText("我的回复");

	}

	private void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

}

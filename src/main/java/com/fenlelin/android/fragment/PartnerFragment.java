/*
 * Shows a partner list and a menu button whose taps are forwarded to the host activity. The
 * background task does no work. Its completion callback looks up the views and sets an adapter
 * that is given null for its data.
 */
package com.fenlelin.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlelin.android.Interface.IMenuClickListener;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterPartner;
import com.fenlelin.android.util.AsynTaskUtil;

public class PartnerFragment extends BaseFragment implements View.OnClickListener {

	private View mRootView = null;
	private ImageView imgMenuList;
	/**
	 * Null when the host does not implement IMenuClickListener, in which case the menu button does
	 * nothing.
	 */
	private IMenuClickListener menuClickListener;
	private AdapterPartner adapter;
	private ListView listviewApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			menuClickListener = (IMenuClickListener) activity;
		} catch (Exception e) {
			menuClickListener = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_partner, null);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return null;
			}

			@Override
			public void over(Object object) {

				// Views are looked up in the completion callback, and getViews must run before
				// init because init uses listviewApp.
				getViews();
				init();
			}
		});

	}

	private void init() {
		adapter = new AdapterPartner(getActivity(), null);
		listviewApp.setAdapter(adapter);
	}

	private void getViews() {
		imgMenuList = (ImageView) mRootView.findViewById(R.id.img_menu_list);
		imgMenuList.setOnClickListener(this);
		listviewApp = (ListView) mRootView.findViewById(R.id.list_partner);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_list:
			if (menuClickListener != null) {
				menuClickListener.onClickMenu();
			}
			break;
		}
	}
}

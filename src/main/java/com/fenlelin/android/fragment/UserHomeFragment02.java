/*
 * Shows a user's text description. The view is found in an AsynTaskUtil task, and init then copies
 * in any description stored earlier, so setUserDesc works both before and after the view exists.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.util.AsynTaskUtil;

public class UserHomeFragment02 extends BaseFragment implements View.OnClickListener {
	private View mRootView = null;
	private TextView txtDesc;
	
	private long userId;
	private String userDesc;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater
				.inflate(R.layout.fragment_user_home02, null);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// TODO 耗时在子线程进行，可用来获取头像等数据
				getViews();
				return null;
			}

			@Override
			public void over(Object object) {
				// TODO 耗时操作返回后执行
				init();
			}
		});
	}

	private void getViews() {

		txtDesc = (TextView) mRootView.findViewById(R.id.txt_desc); 
		
	}

	private void init() {
		// Nothing is shown until setUserDesc has stored a description.
		if(userDesc!=null){
			txtDesc.setText(userDesc+"");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	

	/**
	 * The description is stored first; if txtDesc has not been found yet, setText throws, the
	 * exception is swallowed, and init shows the stored value later.
	 */
	public void setUserDesc(String desc) {
		try {
				this.userDesc = desc;
				txtDesc.setText(desc+"");
		
		} catch (Exception e) {
		}

	}

	
}

/*
 * Loads the user's pending friend requests from the server and shows them in a list through
 * AdapterAddFriend. onCreate runs the view lookup as an async task, and its over step creates the
 * loading dialog and starts the first load. onResume asks for a reload each time the screen comes
 * back. refreshData checks and sets isRequesting, so only one query runs at a time.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterAddFriend;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

public class FriendRequestListActivity extends BaseActivity implements View.OnClickListener{

	private LoadingDialog loadingDialog;
	private ListView listveiw;
	private AdapterAddFriend adapter;
	private boolean isRequesting;
	private ArrayList<UserPojo> listUser;

	/**
	 * Until onCreate's task has set up the loading dialog, a reload here may be skipped by
	 * isRequesting or fail; the try swallows any exception, and over starts the first load anyway.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			refreshData();
		} catch (Exception e) {}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_request_list);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				// Stays true until over, so refreshData calls made before setup ends are skipped.
				isRequesting=true;
				getViews();
				return null;
			}

			@Override
			public void over(Object result) {
				init();
				isRequesting=false;
				refreshData();
			}
		});
	}

	protected void getViews(){
		findViewById(R.id.img_back).setOnClickListener(this);
		listveiw=(ListView) findViewById(R.id.list_user);
	}

	protected void init(){
		loadingDialog=LoadingDialog.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		}

	}

	private void refreshData(){
		if(!isRequesting){
			isRequesting=true;
			loadingDialog.showDialogLoading(true, mContext,null);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					try {
						String token=Configuration.getInstance(mContext).getUserToken();
						String result=PushServerUtil.sendRemoteCommand("MobileQueryFriendRequests", "{}", token,5000);
						String json=JsonUtil.getReturnCodeJson(result);
						Logg.e("returnCode="+json);
						// Takes whatever the parser returns; on an IOException the list keeps its
						// previous value.
						listUser= JsonUtil.getFriendRequestList(json);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void over(Object result) {
					// A null list clears the view instead of keeping old rows.
					if(listUser!=null){
						adapter=new AdapterAddFriend(mContext, listUser);
						listveiw.setAdapter(adapter);
					}else{
						listveiw.setAdapter(null);
					}
					loadingDialog.showDialogLoading(false, mContext,null);
					isRequesting=false;
				}
			});
		}
	}
}

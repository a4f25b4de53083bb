/*
 * Shows a ranked list of players and opens a player's home screen when a row is tapped. onCreate
 * hands getViews to AsynTaskUtil, whose over callback then calls init, so views are looked up
 * before the list is wired. init binds an adapter to a shared list, and refreshData fills that
 * list through RateRankUtil. The isRequesting flag keeps more than one fetch from running at a
 * time.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterRateRank;
import com.fenlelin.android.model.RateRankUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class RateRankActivity extends BaseActivity implements View.OnClickListener{

	private ListView listview;
	private AdapterRateRank adapter;
	private ArrayList<GamePlayerPojo> list;
	private LoadingDialog loadingDialog;
	/**
	 * refreshData skips its fetch while this is true, and the fetch callback clears it again.
	 */
	private boolean isRequesting = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_rank);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting = true;
				getViews();
				isRequesting = false;
				return null;
			}
			
			@Override
			public void over(Object o) {
				// Runs after getViews, so listview is already assigned when init uses it.
				init();
			}
		});
	}
	
	protected void getViews() {
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
	}
	
	protected void init() {
		loadingDialog = LoadingDialog.getInstance();
		list = new ArrayList<GamePlayerPojo>();
		adapter = new AdapterRateRank(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter shows, so the tapped row and the pojo
				// match.
				GamePlayerPojo pojo = list.get(position);
				S_JumpActivityUtil.showS_UserHomeActivityTool(pojo.userId, pojo.displayName, RateRankActivity.this.mContext);
			}
		});
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void refreshData() {
		if(!isRequesting) {
			isRequesting = true;
			// loadingDialog is set in init before this call, so the dialog exists here.
			loadingDialog.showDialogLoading(true, RateRankActivity.this, null);
			RateRankUtil.getRankUserList(new ICallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void result(Object object, int resultType) {
					ArrayList<GamePlayerPojo> temp = (ArrayList<GamePlayerPojo>) object;
					// Cleared before the null check, so a null result still allows a later
					// refresh; non-null results are appended to the list, not swapped in.
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					if(temp!=null) {
						list.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}

/*
 * Shows the list of games fetched through ShipanGameUtil and opens a game's step list when a row
 * is tapped. onCreate runs the view lookup as an async task, and init then registers a receiver,
 * builds the adapter over a field list and starts the first load. A broadcast with the action
 * "action_refalsh_game" triggers a reload, and isRequesting keeps loads from overlapping. The
 * receiver is unregistered in onDestroy.
 */
package com.fenlelin.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterGameList;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.pojo2.GameInfo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.LoadingDialog;

import java.util.ArrayList;

public class GameListActivity extends BaseActivity implements View.OnClickListener{

	private LoadingDialog loadingDialog;
	private ListView listview;
	private AdapterGameList adapter;
	private ArrayList<GameInfo> list;
	private boolean isRequesting=false;
	/**
	 * Reloads the game list whenever the matching broadcast arrives; init registers it for the
	 * same action string.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_refalsh_game")){
				refreshData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				isRequesting=true;
				getViews();
				isRequesting=false;
				return null;
			}

			@Override
			public void over(Object result) {
				init();
			}
		});

	}

	protected void getViews(){
		findViewById(R.id.img_back).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.list_view);
	}

	protected void init(){
		ReceiverUtil.registerReceiver1(mContext, receiver,"action_refalsh_game");
		loadingDialog=LoadingDialog.getInstance();
		// The adapter keeps this list instance, so refreshData changes its contents in place
		// rather than replacing it.
		list = new ArrayList<GameInfo>();
		adapter = new AdapterGameList(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				// position indexes the same list the adapter shows.
				GameInfo game= list.get(position);
				// Passes the game's id, whether the user has applied, whether applying is still
				// possible, and its symbol.
				JumpActivityUtil.showGameStepListActivity(mContext, game.gameId,game.isApplied,game.isCanApplied(),game.gameSymbol);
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
		}

	}

	private void refreshData() {
		if (!isRequesting) {
			isRequesting = true;
			loadingDialog.showDialogLoading(true, this, null);
			ShipanGameUtil.getGameList(new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					// This local list shadows the field; its items are copied into the field list,
					// which the adapter shows.
					ArrayList<GameInfo> list = (ArrayList<GameInfo>) object;
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					// A null result keeps the rows already shown.
					if (list != null) {
						GameListActivity.this.list.clear();
						GameListActivity.this.list.addAll(list);
						adapter.notifyDataSetChanged();
					} 
				}
			});
		}
	}

	@Override  
	 protected void onDestroy() {  
	  // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	  // registered, for example when the activity is destroyed before init ran; that case is
	  // ignored.
	  try {
	    unregisterReceiver(receiver);
	  } catch (IllegalArgumentException e) {
	  }
	  super.onDestroy();
	 }  

}

/*
 * Shows a player's transaction records grouped into sections, with a search bar that filters them
 * by keyword. The view lookup and init run when a background task finishes. init reads the game,
 * step and user ids from the Intent and asks ShipanGameUtil for the records. The callback turns
 * them into sections kept in listSource and copied into listSection, the list the adapter
 * displays. Each edit of the search text posts a delayed message whose handler runs startSearch,
 * which filters listSource off the UI thread and then replaces the contents of listSection. The
 * isRequesting flag lets only one load or search run at a time.
 */
package com.fenlelin.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterSectionTranLog;
import com.fenlelin.android.model.ShipanGameUtil;
import com.fenlelin.android.pojo.SectionTranLog;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.sqlite.TranLogManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.SectionListView;

import java.util.ArrayList;

/**玩家交易记录界面
 *
 */
public class TranLogPlayerActivity extends BaseActivity implements View.OnClickListener {
	
	private SectionListView listviewTran;
	private AdapterSectionTranLog adapter;
	/**
	 * listSource holds the sections from the last load; searching only reads it and refills
	 * listSection, which is the list object given to the adapter, so listSection is cleared and
	 * refilled in place rather than reassigned.
	 */
	ArrayList<SectionTranLog> listSource, listSection;
	
	private RelativeLayout layoutBar;
	private RelativeLayout layoutSearchTemp;
	private RelativeLayout layoutSearch;
	
	private Button btnCancel;
	private EditText edtSearch;
	private TextView txtNoResult;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Latest search text: the text watcher writes it on the UI thread and the background search
	 * reads it.
	 */
	private String keywrod = "";
	/**
	 * Starts true so no load or search can run until the views are ready; the background task
	 * clears it, and only init (run after getViews in over) starts a load or search.
	 */
	private boolean isRequesting = true;
	/**
	 * Message code for the pause after typing.
	 */
	private static final int End_Input = 0;
	private long gameId, gameStepId, userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tran_log_player);
		// getViews and init both run in over, on the UI thread, getViews first, so listviewTran,
		// edtSearch and the adapter exist before init touches them.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				isRequesting = false;
				return null;
			}

			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}
	
	private void getViews(){
		findViewById(R.id.img_back).setOnClickListener(this);
		listviewTran = (SectionListView)findViewById(R.id.list_tranlog);
		
		layoutBar = (RelativeLayout)findViewById(R.id.layout_bar);
		layoutSearchTemp = (RelativeLayout)findViewById(R.id.layout_search_temp);
		layoutSearch = (RelativeLayout)findViewById(R.id.layout_search);
		layoutSearchTemp.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		edtSearch = (EditText)findViewById(R.id.edt_search);
		txtNoResult = (TextView)findViewById(R.id.txt_no_result);
		
		listSection = new ArrayList<SectionTranLog>();
		adapter = new AdapterSectionTranLog(listSection, mContext);
	}
	
	private void init() {
		// If the Intent lacks them, gameId and gameStepId default to -1 and userId to 0.
		gameId = getIntent().getLongExtra("gameId", -1);
		gameStepId = getIntent().getLongExtra("gameStepId", -1);
		userId = getIntent().getLongExtra("userId", 0);
		
		loadingDialog = LoadingDialog.getInstance();
		listviewTran.setAdapter(adapter);
		resetTextShow();
		
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Removing the pending message first makes each keystroke restart the 200 ms wait,
				// so typing "a" then "b" within 200 ms runs one search, for "ab".
				handler.removeMessages(End_Input);
				keywrod = s.toString();
				handler.sendEmptyMessageDelayed(End_Input, 200);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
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
			
		case R.id.layout_search_temp:
			// The search box only opens while the title bar is shown.
			if(layoutBar.isShown()){
				layoutBar.setVisibility(View.GONE);
				layoutSearchTemp.setVisibility(View.GONE);
				layoutSearch.setVisibility(View.VISIBLE);
				edtSearch.requestFocus();
				StakerUtil.showKeyBoard(mContext, edtSearch);
			}
			break;
			
		case R.id.btn_cancel:
		{
			layoutBar.setVisibility(View.VISIBLE);
			layoutSearchTemp.setVisibility(View.VISIBLE);
			layoutSearch.setVisibility(View.GONE);
			StakerUtil.hidenKeyboard(mContext,edtSearch);
			listSection.clear();
			// listSource is still null if the load has not returned, and the list is then left
			// empty.
			if(listSource != null){
				listSection.addAll(listSource);
			}
			adapter.notifyDataSetChanged();
			resetTextShow();
		}
			break;

		default:
			break;
		}
	}
	
	private void refreshData(){
		// A call made while a load or search is running does nothing.
		if(!isRequesting){
			isRequesting = true;
			loadingDialog.showDialogLoading(true, mContext, null);
			ShipanGameUtil.GetPlayerTransaction(userId, gameId, gameStepId, new ICallBack() {
				
				@Override
				public void result(Object object, int resultType) {
					isRequesting = false;
					loadingDialog.showDialogLoading(false, mContext, null);
					@SuppressWarnings("unchecked")
					ArrayList<TranLogPojo> temp = (ArrayList<TranLogPojo>) object;
					// A null result leaves the list and the empty-result text as they were, but
					// the flag above is still cleared.
					if(temp != null){
						listSource = TranLogManager.getSectionTranLogs(temp);
						// The sections are appended without clearing listSection first.
						listSection.addAll(listSource);
						adapter.notifyDataSetChanged();
						resetTextShow();
					}
				}
			});
		}
	}
	
	/**
	 * 切换若无数据的显示控件
	 */
	private void resetTextShow(){
		if(listSection == null || listSection.size() == 0){
			txtNoResult.setVisibility(View.VISIBLE);
		}else{
			txtNoResult.setVisibility(View.GONE);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case End_Input:
				startSearch();
				break;
			}
		}
	};
	
	/**
	 * 根据输入的关键字开始查询符合条件的交易记录
	 */
	private void startSearch(){
		// A search requested while another load or search runs is dropped, and nothing posts it
		// again.
		if(!isRequesting){
			isRequesting = true;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				
				@Override
				public Object run() {
					// An empty keyword restores the whole list. If listSource is still null, over
					// gets null and leaves listSection as it was.
					if(keywrod.equals("")){
						return listSource;
					}else{
						return TranLogManager.getSectionTranLogsByKeyword(listSource, keywrod);
					}
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void over(Object object) {
					ArrayList<SectionTranLog> temp = (ArrayList<SectionTranLog>) object;
					if(temp != null){
						try {
							listSection.clear();
							listSection.addAll(temp);
							adapter.notifyDataSetChanged();
							resetTextShow();
						} catch (Exception e) {
						}
					}
					// The flag is cleared even when the result was null.
					isRequesting = false;
				}
			});
			
		}
	}

}

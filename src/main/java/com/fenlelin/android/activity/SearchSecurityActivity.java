/*
 * Searches securities by keyword as the user types and lists the results, opening a security's
 * detail screen when one is tapped. Typing is debounced through a Handler: each edit cancels the
 * pending message and schedules a new one 200 ms later. startSearch runs one HTTP request at a
 * time on a worker thread and fills the shared list on the UI thread. When the request ends, it
 * searches again if the keyword changed in the meantime. The security type is a static field, so
 * it stays the same across instances.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterSearchResult;
import com.fenlelin.android.http.HttpGet;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class SearchSecurityActivity extends BaseActivity implements
		View.OnClickListener,TextWatcher {
	/**
	 * Static, so the last chosen type outlives the activity and is read by every search request.
	 */
	public static int securityType = SecurityType.Type_Stock;
	private static final int End_Input = 0;
	private Button btnCancel;
	private EditText edtSearch;
	private ListView listviewResult;
	private TextView txtNoResult;
	private ArrayList<SecurityPojo> listSecurity;
	private AdapterSearchResult adapter;
	private int searchType;
	private boolean isRequesting=false;
	/**
	 * Holds the latest text typed, set in afterTextChanged. startSearch reads it, and requests
	 * capture a copy of it.
	 */
	private String keywrod="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_security);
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
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		edtSearch = (EditText) findViewById(R.id.edt_search);
		btnCancel.setOnClickListener(this);
		listviewResult = (ListView) findViewById(R.id.list_result);
		edtSearch.addTextChangedListener(this);
		txtNoResult = (TextView) findViewById(R.id.txt_no_result);
		Intent intent=getIntent();
		searchType=intent.getIntExtra("search_type", 1);
	}

	private void init() {
		// At this point the keyword is still empty, so even if the type changes, startSearch
		// returns without making a request.
		setSecurityType(SecurityType.Type_Stock);
		listSecurity = new ArrayList<SecurityPojo>();
		adapter = new AdapterSearchResult(this, listSecurity,
				searchType);
		listviewResult.setAdapter(adapter);
		listviewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses the same list that backs the adapter, so the position maps directly to the
				// displayed item.
				scurityDetailActivity(listSecurity.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void scurityDetailActivity(SecurityPojo s) {
		// Opening a detail screen is blocked with a toast until MainActivity reports that market
		// data has finished loading.
		if (MainActivity.isFinshLoadData) {
			JumpActivityUtil.showSecurityActivity(this, s.name, s.symbol, 1);
		} else {
			ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, this);
		}
	}

	private void setSecurityType(int type) {
		if (type == SecurityType.Type_Stock) {
			edtSearch.setHint(R.string.input_stock_summary);
			// Searches again only when the type actually changes. Setting the same type just
			// updates the hint.
			if (securityType != SecurityType.Type_Stock) {
				securityType = SecurityType.Type_Stock;
				startSearch();
			}
		} else {
			edtSearch.setHint(R.string.input_fund_summary);
			if (securityType != SecurityType.Type_Fund) {
				securityType = SecurityType.Type_Fund;
				startSearch();
			}
		}
	}

	private void startSearch() {
		// Only one request runs at a time, and a keyword changed during a request is searched
		// again once it ends.
		if(isRequesting)return;
		// An empty keyword makes no request and leaves the previous results on screen.
		if(keywrod.equals(""))return;
		isRequesting=true;
		// Captured so that the finished request can tell whether the keyword changed while it ran.
		// For example, if "ab" is in flight and the user types "abc", over sees "ab" ≠ "abc" and
		// searches "abc".
		final String requestedKeyword=keywrod;
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				String stringJson=HttpGet.getSearchResultByKeyword(requestedKeyword, securityType);
				return JsonParser.parseSearchSecurityResult(stringJson);
			}
			
			@Override
			public void over(Object object) {
				try{
				// A null result leaves the current list unchanged. Any exception here is ignored,
				// and the flag below is still cleared.
				ArrayList<SecurityPojo> temp=(ArrayList<SecurityPojo>) object;
				if(temp!=null){
					listSecurity.clear();
					listSecurity.addAll(temp);
					adapter.notifyDataSetChanged();
					if (listSecurity.size() == 0) {
						txtNoResult.setVisibility(View.VISIBLE);
					} else {
						txtNoResult.setVisibility(View.GONE);
					}
				}}catch(Exception e){}
				// The flag must be cleared before the recursive call, otherwise startSearch would
				// return at once.
				isRequesting=false;
				if(!requestedKeyword.equals(keywrod))startSearch();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.screen_up_to_down);
	}

	// 输入停止后再开始搜索
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case End_Input:
				startSearch();
				break;
			}
		}
	};
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Typing "a", "b", "c" within 200 ms of each other removes the earlier messages, so only
		// one search, for "abc", runs.
		handler.removeMessages(End_Input);
		keywrod=s.toString();
		handler.sendEmptyMessageDelayed(End_Input, 200);
	}

}

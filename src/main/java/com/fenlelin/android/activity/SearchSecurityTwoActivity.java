/*
 * Lets the user type a keyword and see matching securities, with a Handler debouncing input so a
 * search runs only after 200 ms without typing. Each text change stores the keyword and posts a
 * delayed End_Input message. The handler calls startSearch, which fetches and parses results off
 * the main thread and swaps them into the list shared with the adapter. Tapping a result either
 * opens AddSecurityActivity with the symbol, price and group id, or, when the caller asked for a
 * return value, finishes with the symbol (and the name if requested) as the result.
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

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.AdapterSearchResultTwo;
import com.fenlelin.android.http.HttpGet;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.StakerUtil;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class SearchSecurityTwoActivity extends BaseActivity implements
		View.OnClickListener,TextWatcher {

	private Button btnCancel;
	private EditText edtSearch;
	private ListView listviewResult;
	private TextView txtNoResult;
	/**
	 * True while a search task is outstanding; it is set and cleared on the main thread in
	 * startSearch, so at most one request runs at a time.
	 */
	private boolean isRequesting = false;
	/**
	 * Latest text of the search box, updated on every edit before the debounce delay expires;
	 * over() compares it with the searched keyword to decide on a follow-up search.
	 */
	private String keywrod = "";

	/**
	 * Static, so its value carries over between instances of this activity within the process.
	 */
	public static int securityType = SecurityType.Type_Stock;
	private ArrayList<SecurityPojo> listSecurity;
	private AdapterSearchResultTwo adapter;
	/**
	 * What-code of the debounce message; removing pending messages with it before each post keeps
	 * at most one search queued.
	 */
	private static final int End_Input = 0;

	
	private int searchType;
	private boolean isNeedReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_security_two);

		// The views are looked up in over(), on the main thread, just before init() runs. The
		// adapter and listeners are therefore wired only after every field read in getViews() is
		// set.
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
		// Defaults when the caller omits them: search_type 1, isNeedReturn false, isNeedName
		// false, groupId 0.
		searchType=getIntent().getIntExtra("search_type", 1);
		isNeedReturn=getIntent().getBooleanExtra("isNeedReturn", false);
		isNeedName=getIntent().getBooleanExtra("isNeedName", false);
		groupId=getIntent().getLongExtra("groupId", 0);
	}

	private long groupId;
	private boolean isNeedName;
	private void init() {
		setSecurityType(SecurityType.Type_Stock);
		listSecurity = new ArrayList<SecurityPojo>();
		adapter = new AdapterSearchResultTwo(SearchSecurityTwoActivity.this,
				listSecurity,searchType);
		listviewResult.setAdapter(adapter);

		listviewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				StakerUtil.hidenKeyboard(mContext,
						edtSearch);
				// arg2 indexes listSecurity directly, the same list the adapter was built on.
				SecurityPojo pojo = listSecurity.get(arg2);
				// Without isNeedReturn the tap opens AddSecurityActivity, with symbol and
				// marketPrice turned into strings by concatenation; otherwise the selection goes
				// back to the caller under result code 0.
				if (!isNeedReturn) {
					JumpActivityWuUtil.showSearchSecurityActivity(mContext,
							AddSecurityActivity.class,pojo.symbol+"",pojo.marketPrice+"",groupId);
				} else {
					Intent mIntent = new Intent();
					if(isNeedName){
						mIntent.putExtra("symbol", pojo.symbol);
						mIntent.putExtra("name", pojo.name);
					}else{
						mIntent.putExtra("symbol", pojo.symbol);
					}
					setResult(0, mIntent);
					finish();
				}
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			onBackPressed();
			break;
		}

	}

	private void scurityDetailActivity(SecurityPojo security) {
		if (securityType == SecurityType.Type_Stock) {
			MobclickAgent.onEvent(mContext, "into_topic_by_search");
			JumpActivityUtil.showStockTopicActivity(SearchSecurityTwoActivity.this,
					security.symbol, security.name);
		} else if (securityType == SecurityType.Type_Fund) {
			JumpActivityUtil.showSecurityActivity(this, security.name, security.symbol,
					securityType);
		}
	}

	/**
	 * Any type other than Type_Stock is treated as a fund. A new search starts only when
	 * securityType actually changes, so calling it with the current type just refreshes the hint.
	 */
	private void setSecurityType(int type) {
		if (type == SecurityType.Type_Stock) {
			edtSearch.setHint(R.string.input_stock_summary);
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
		// An empty keyword never searches. A search triggered while one is running is deferred
		// until that one finishes, then run for the latest keyword.
		if (!isRequesting && !keywrod.equals("")) {
			isRequesting = true;
			final String searched = keywrod;
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					// Runs off the main thread and reads the static securityType at request time.
					String stringJson = HttpGet.getSearchResultByKeyword(searched,
							securityType);
					return JsonParser.parseSearchSecurityResult(stringJson);
				}

				@Override
				public void over(Object object) {
					try {
						ArrayList<SecurityPojo> temp = (ArrayList<SecurityPojo>) object;
						// A null parse result leaves the previous list and the no-result label
						// untouched; an empty list shows the label.
						if (temp != null) {
							listSecurity.clear();
							listSecurity.addAll(temp);
							adapter.notifyDataSetChanged();
							if (listSecurity.size() == 0) {
								txtNoResult.setVisibility(View.VISIBLE);
							} else {
								txtNoResult.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
					}
					// Reached even when the cast or UI update throws, because the catch swallows
					// the exception, so later searches are not blocked.
					isRequesting = false;
					if (!searched.equals(keywrod)) {
						startSearch();
					}
				}
			});
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case End_Input:
				startSearch();
				break;
			}
		};
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit cancels the pending message and posts a new one 200 ms later, so typing "abc"
		// quickly yields a single search for "abc".
		handler.removeMessages(End_Input);
		keywrod = s.toString();
		handler.sendEmptyMessageDelayed(End_Input, 200);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void onBackPressed() {
		// The transition is set after finish so the exit plays screen_up_to_down, with 0 meaning
		// no enter animation.
		finish();
		overridePendingTransition(0,R.anim.screen_up_to_down);
	}

}

/*
 * Shows a search box above a result list. Every edit of the box queues a STOCK_SEARCH task in
 * CommonService with the whole text under the key "code", and passes the activity itself along.
 * refreshUI, this screen's UIListener callback, replaces the list's rows with the StockCode list
 * it receives. Tapping a row builds a sim_codeinfo from that StockCode and hands it to
 * IntentUtil.toActivity; the back button only finishes the screen.
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrovel.fzh.adapter.SearchStockListAdapter;
import com.jalrovel.fzh.entity.StockCode;
import com.jalrovel.fzh.service.CommonService;
import com.jalrovel.fzh.service.CommonTaskType;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.fenlelin.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock search over the loaded code table: each change of the typed code or spelling asks CommonService
 * (STOCK_SEARCH); a result opens its quote screen.
 */
public class SearchActivity extends Activity implements UIListener {
	/**
	 * Shared by onCreate, which creates it, and refreshUI, which refills it; refreshUI relies on
	 * onCreate having run first.
	 */
	private SearchStockListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_search);
		EditText input = (EditText) findViewById(R.id.search_edit);
		final ListView list = (ListView) findViewById(R.id.search_list);
		// Starts with null data, so the list is empty until the first refreshUI call.
		adapter = new SearchStockListAdapter(this, null, R.layout.jcl_list_item_search);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StockCode stock = (StockCode) list.getItemAtPosition(position);
				sim_codeinfo info = new sim_codeinfo();
				info.setcode = (short) stock.getSetcode();
				// Trims surrounding spaces before converting with the platform default charset, so
				// no padding reaches the code bytes.
				info.Code = stock.getCode().trim().getBytes();
				IntentUtil.toActivity(info, SearchActivity.this);
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs after every change, including clearing the box, so each keystroke queues one
			// more search task with the current text.
			public void afterTextChanged(Editable s) {
				Map<String, String> condition = new HashMap<String, String>();
				condition.put("code", s.toString());
				CommonService.addTaskToExecute(SearchActivity.this, condition, CommonTaskType.STOCK_SEARCH);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... params) {
		// Needs at least one argument; a null first argument becomes an empty list, which clears
		// the rows.
		List<StockCode> stocks = params[0] == null ? new ArrayList<StockCode>() : (List<StockCode>) params[0];
		adapter.setItemData(stocks);
		adapter.notifyDataSetChanged();
	}
}

/*
 * Requests a multi-quote list when created and waits for the UIListener reply in refreshUI. That
 * reply keeps the leading rows with long enough codes, names each from local code info and hands
 * them to the StockAdapter. Tapping a row passes its sim_hqinfo to the next screen.
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrovel.fzh.adapter.StockAdapter;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;

/**
 * All sectors ranked by change (request 1316, domain 30, as the market home's hot sectors); a sector
 * opens its constituents (StockPlateRankActivity).
 */
public class HotPlateFragment extends Activity implements UIListener {
	private StockAdapter adapter;
	private EGetData mEgetData = new EGetData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jcl_activity_hotplate_main);
		final ListView list = (ListView) findViewById(R.id.listView1_flan);
		// Starts empty; rows arrive only through refreshUI.
		adapter = new StockAdapter(this, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sim_hqinfo plateHq = (sim_hqinfo) list.getItemAtPosition(position);
				Intent intent = new Intent(HotPlateFragment.this, StockPlateRankActivity.class);
				intent.putExtra("plateHq", plateHq);
				startActivity(intent);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StockService.getMultiCurrStockDataEx(this, (short) 30, (short) 14, (short) 0, (short) 30, (short) 1, 0, (short) 10016);
	}

	@Override
	public void refreshUI(Object... objects) {
		// Other replies delivered to this listener are ignored. The casts expect an Integer, a
		// Short and a sim_hqinfo array, in that order.
		if ((Integer) objects[0] != 2 || (Short) objects[1] != CONST.EMB_MULTIHQ_NREQ)
			return;
		sim_hqinfo[] rows = (sim_hqinfo[]) objects[2];
		int n = 0;
		// Stops at the first row whose trimmed code is under 6 characters. Codes of 6, 6, 3 and 6
		// characters give n = 2, which drops the last row too.
		while (n < rows.length && new String(rows[n].code).trim().length() >= 6)
			n++;
		sim_hqinfo[] plates = new sim_hqinfo[n];
		for (int i = 0; i < n; i++) {
			plates[i] = rows[i];
			sim_codeinfo info = mEgetData.GetMemStkInfo(rows[i].setcode, new String(rows[i].code));
			try {
				// Names are decoded from GBK bytes and trimmed; with no code info the raw code is
				// shown.
				rows[i].codeName = info != null ? new String(info.Name, "GBK").trim() : new String(rows[i].code);
			} catch (UnsupportedEncodingException e) {
				rows[i].codeName = new String(rows[i].code);
			}
		}
		// codeName was written on rows[i], which are the same objects held in plates.
		adapter.setDate(plates);
		adapter.notifyDataSetChanged();
	}
}

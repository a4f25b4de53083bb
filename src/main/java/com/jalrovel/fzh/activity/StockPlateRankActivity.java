/*
 * Shows the member stocks of one market sector passed in through the intent as a paged, sortable
 * ranking list that reloads itself on a timer. onCreate fills the sector header from the passed
 * quote, derives the market code setDomain from the sector code and sends the first request
 * through loadData. StockService answers through refreshUI, which names each row, trims the page
 * and redraws the list and the sort marker. Sort-header clicks, pull-down refresh, load-more and a
 * fixed-rate timer all change the shared fields startxh, wantnum, coltype and stype before calling
 * loadData again. The timer runs only between onResume and onPause.
 */
package com.jalrovel.fzh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovel.fzh.adapter.StockAdapter;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.IntentUtil;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.jalrovel.fzh.views.PullDownListView;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 板块排行
 */
public class StockPlateRankActivity extends Activity implements UIListener,PullDownListView.OnLoadListener,PullDownListView.OnRefreshListener {


	private ProgressBar progressBar;
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private PullDownListView listView;
	private StockAdapter adapter;
	/**
	 * Never assigned here, so the adapter is created with a null array and gets its rows later
	 * through setDate.
	 */
	private sim_hqinfo[] adapterData;
	private String plateCode;

	private TextView tvMC,tvXJ,tvZDF;
	
	/**
	 * Header view id of the sorted column; it starts on the amount column to match the initial
	 * coltype 14 and DESC.
	 */
	private int sortColumn = R.id.stock_amout;
	private int lastColumn = 0;
	/**
	 * Sort state of the active column; repeated clicks cycle it through 1 (DESC), 2 (ASC) and 0
	 * (unsorted).
	 */
	private int sortType = DESC;
	private final static short DESC = 1;
	private final static short ASC = 2;
	/**
	 * Column code sent to the server: 0 for name, 6 for price, 14 for amount; stype holds the
	 * direction.
	 */
	private short coltype = 14;
	private short stype = DESC;
	/**
	 * Market code for the request; onCreate replaces it with the value derived from the sector
	 * code.
	 */
	private short setDomain = 6;
	/**
	 * Zero-based offset of the first requested row; load-more and refresh move it by one page.
	 */
	private short startxh = 0;
	private int wantnum = 30;
	private Intent intent;
	private TextView plate_name,plate_zf,plate_zs,plate_title;
	private sim_hqinfo plateHq;
	private int taskViewType = 0;
	private RelativeLayout lay_plate;
	int curX;
	int curY;
	int delatX;
	int delatY;
	int lastX;
	int lastY;
	Point lastpoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(StockPlateRankActivity.this);

		setContentView(R.layout.jcl_activity_plate_rank);

		intent = getIntent();
		setTitle(intent.getStringExtra("categoryname"));
		// Without this extra the views are never bound and onCreate sends no request.
		plateHq = (sim_hqinfo)intent.getSerializableExtra("plateHq");
		if(plateHq != null){
			plateCode = new String(plateHq.code);
			// The digits after the first two characters pick the market code: 45 gives 244, 1023
			// gives 122, 2005 gives 304. Non-digit characters there make parseInt throw
			// NumberFormatException.
			int domain = Integer.parseInt(plateCode.substring(2));
			if(domain < 1000){
				domain = domain+199;
			}else if(domain < 2000){
				domain = (domain % 1000)+99;
			}else{
				domain = (domain % 1000)+299;
			}
			setDomain = (short) domain;
			progressBar = ((ProgressBar) findViewById(R.id.loading_bar));
			plate_name = (TextView) findViewById(R.id.plate_name);
			plate_name.setText(plateHq.codeName);
			plate_title = (TextView) findViewById(R.id.plate_title);
			plate_title.setText(plateHq.codeName);
			plate_zf = (TextView) findViewById(R.id.plate_zf);
			if(plateHq.Close > 0 && plateHq.Now > 0){
				// Percent change from the previous close: Now 10.5 and Close 10 give 5.00%. Both
				// values must be positive, otherwise -- is shown.
				float zf = (plateHq.Now - plateHq.Close) * 100 / plateHq.Close;
				plate_zf.setText(String.format("%.2f", zf) + "%");
			}else{
				plate_zf.setText("--");
			}
			plate_zs = (TextView) findViewById(R.id.plate_zs);
			if(plateHq.Now > 0){
				plate_zs.setText(String.format("%.2f",plateHq.Now)+"");				
			}else{
				plate_zs.setText("--");	
			}
			// Green when the sector trades below the previous close, red only when there is no
			// current price; otherwise the layout's colors stay.
			if(plateHq.Now > 0){
				if(plateHq.Now - plateHq.Close < 0){
					plate_name.setTextColor(getResources().getColor(R.color.green));
					plate_zf.setTextColor(getResources().getColor(R.color.green));
					plate_zs.setTextColor(getResources().getColor(R.color.green));
				}
			}else{
				plate_name.setTextColor(getResources().getColor(R.color.red));
				plate_zf.setTextColor(getResources().getColor(R.color.red));
				plate_zs.setTextColor(getResources().getColor(R.color.red));
			}
			
			lay_plate = (RelativeLayout) findViewById(R.id.lay_plate);
			// Opens StockPlatePortraitActivity for this sector and passes the derived setDomain
			// along with the code.
			lay_plate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StockPlateRankActivity.this,StockPlatePortraitActivity.class);
					intent.putExtra("code",new String(plateHq.code));
					intent.putExtra("codeName", plateHq.codeName);
					intent.putExtra("setcode",plateHq.setcode);
					intent.putExtra("setDomain", setDomain);
					startActivity(intent);
				}
			});

			listView = (PullDownListView) findViewById(R.id.listView1_flan);
			listView.setOnRefreshListener(this);
			listView.setOnLoadListener(this);

			adapter = new StockAdapter(StockPlateRankActivity.this, adapterData);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's tag is the adapter's holder, and its hg field carries the row's
					// quote; rows without a tag or a quote are ignored.
					Object obj = view.getTag();
					if(obj != null){
						StockAdapter.TextViewColumn tx = (StockAdapter.TextViewColumn)obj;
						sim_hqinfo hqinfo = tx.hg;
						if(hqinfo != null){
							IntentUtil.toActivity(hqinfo, StockPlateRankActivity.this);
						}					
					}
				}
			});

			
			findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			tvMC = (TextView) findViewById(R.id.stock_name);
			tvXJ = (TextView) findViewById(R.id.stock_price);
			tvZDF = (TextView) findViewById(R.id.stock_amout);
			setSortListener();
			
			// Later requests come from the timer, the sort headers and the paging gestures.
			loadData();
		}
	}
	/**
	 * Runs on the executor thread and only posts message 0, so the handler calls loadData on the
	 * main thread, where views may be touched.
	 */
	private class RankTask implements Runnable {		
			@Override
			public void run() {
				synchronized(mScheduledExecutorService){  
					handler.sendEmptyMessage(0);
				} 
			}
		}
	@SuppressLint("HandlerLeak")
	@Override
	public void refreshUI(Object... param) {
		// The spinner is hidden and both pull indicators are ended before parsing, so they stop on
		// a timeout or on another request's reply as well.
		progressBar.setVisibility(View.GONE);
		if (!StockPlateRankActivity.this.isFinishing()) {
			// The list is hidden while its data is swapped and shown again on every path,
			// including the early return.
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
			listView.onLoadComplete();
			// param[0] is the reply kind: 2 carries data with its request in param[1] and an array in
			// param[2], 10000 means the request timed out.
			final int type = (Integer) param[0];
			if (type == 2) {
				short req = (Short) param[1];
				// Only 1316 replies are treated as this list's data; others are ignored.
				if (req == CONST.EMB_MULTIHQ_NREQ) {
					int i = 0;
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) param[2];
					// a next page past the last row comes back empty: the page shown stays, and is the last
					if (stockDataBuf.length == 0 && startxh > 0) {
						startxh -= wantnum;
						listView.setResultSize(0);
						listView.setVisibility(View.VISIBLE);
						return;
					}
					// Reports the rows actually returned; the page size wantnum itself is kept.
					int rows = wantnum;
					if(stockDataBuf.length < wantnum){
						rows = stockDataBuf.length;
					}
					listView.setResultSize(rows);
					// Keeps at most wantnum rows and stops at the first row with a blank code, so
					// i counts the leading usable rows. Each row is named from in-memory stock
					// info decoded as GBK, or by its code when none is found.
					for(sim_hqinfo hqinfo : stockDataBuf){
						if(i == wantnum){
							break;
						}
						if(new String(hqinfo.code).trim().length() == 0){
							break;
						}
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
						try {
							if(mSimcodeinfo != null){
								hqinfo.codeName = new String(mSimcodeinfo.Name,"gbk");
							}else{
								hqinfo.codeName = new String(hqinfo.code);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						i++;
					}
					// Copies those i rows into an exact-size array, so blank or surplus rows never
					// reach the adapter; an empty reply at offset 0 leaves an empty list.
					sim_hqinfo tempDataBuf[] = new sim_hqinfo[i];
					for(int j=0;j<i;j++){
						tempDataBuf[j] = stockDataBuf[j];
					}
					listView.setAdapter(adapter);
					adapter.setDate(tempDataBuf);
					listView.setVisibility(View.VISIBLE);
					setSortRow(sortColumn, lastColumn, sortType);
				}
			}else if(type == 10000){
				UIHelper.showCustomToast(this, "行情数据请求超时",
						R.drawable.jcl_icon_warning);
			}
			listView.setVisibility(View.VISIBLE);
			
		}
		
	}

	// 设定点击事件
	private void setSortListener() {
		// Each header gets its own listener, but all of them change the activity's shared sort and
		// paging fields.
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());

	}

	private class SortListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any sort change restarts at the first page.
			startxh = 0;
			
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// On the same column, DESC (1) becomes ASC (2), then 3 wraps to 0, and the next click
			// gives DESC again. A different column always starts at DESC.
			sortType += 1;
			if (sortColumn == lastColumn) {
				if (sortType >= 3) {
					sortType = 0;
				}
			} else if (sortColumn != lastColumn) {
				sortType = DESC;
			}

			// In the unsorted state every column falls back to name ascending (coltype 0, ASC).
			switch (sortColumn) {
			case R.id.stock_name:
				if (sortType == DESC) {
					coltype = 0;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 0;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;

			case R.id.stock_price:
				if (sortType == DESC) {
					coltype = 6;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 6;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;

			case R.id.stock_amout:
				if (sortType == DESC) {
					coltype = 14;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 14;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			}
			progressBar.setVisibility(View.GONE);
			loadData();
		}
	}

	/**
	 * Moves the marker from the previously sorted header to the current one. It appends the text
	 * [sortrow] and covers those nine characters with an ImageSpan, so they show as an icon chosen
	 * by the field sortType: down for DESC, up for ASC, blank for 0. Ids other than the three
	 * headers leave the view null, and that step is skipped.
	 */
	private void setSortRow(int sortColumn, int lastColumn, int sortType) {
		TextView tempView = null;
		TextView nextView = null;

		switch (lastColumn) {
		case R.id.stock_name:
			nextView = tvMC;
			break;
		case R.id.stock_price:
			nextView = tvXJ;
			break;
		case R.id.stock_amout:
			nextView = tvZDF;
			break;

		}
		switch (sortColumn) {
		case R.id.stock_name:
			tempView = tvMC;
			break;
		case R.id.stock_price:
			tempView = tvXJ;
			break;
		case R.id.stock_amout:
			tempView = tvZDF;
			break;
		}

		Drawable drawable = null;
		// 清除上列标示图形
		if (nextView != null && nextView != tempView) {
			nextView.setText(nextView.getText().toString().replace("[sortrow]", ""));
		}
		// Stripping the marker first keeps repeated calls from stacking icons on the same header.
		if (tempView != null) {
			tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));
			if (this.sortType == DESC) {
				drawable = getResources().getDrawable(R.drawable.jcl_down);
			} else if (this.sortType == ASC) {
				drawable = getResources().getDrawable(R.drawable.jcl_up);
			} else {
				drawable = getResources().getDrawable(R.drawable.jcl_white);
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			SpannableString spannable = new SpannableString(tempView.getText().toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, tempView.getText().length(), tempView.getText().length() + "[sortrow]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * messages run there; any message triggers a reload.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			loadData();
		}
	};
	
	private ScheduledExecutorService mScheduledExecutorService;

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	/**
	 * 打开定时器，执行操作
	 */
	public void startTask() {
		    // Stops any earlier timer so that only one runs. The initial delay equals the period,
		    // so the first timed reload comes hqRefreshRate seconds after onResume, not at once.
		    stopTask();
		    int time = AppContext.hqRefreshRate;
			mScheduledExecutorService=Executors.newSingleThreadScheduledExecutor();
			mScheduledExecutorService.scheduleAtFixedRate(new RankTask(),time,time,TimeUnit.SECONDS);
	}

	/**
	 * 停止定时器
	 */
	public void stopTask() {
		 // shutdownNow cancels the periodic task and interrupts a run in progress; clearing the
		 // field makes later calls do nothing until startTask runs again.
		 if(mScheduledExecutorService != null)  	
         {  
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
			
         }
	}
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	public void loadData() {
		// Sends one page request built from the current market, sort and paging fields; the reply
		// arrives through refreshUI because this activity is the listener. Offline, no request
		// goes out and only the pull indicators are closed.
		if (NetStateUtil.isNetworkAvailable()) {
			StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType, Type.RankAssignId);
		} else {
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}
	@Override
	public void onLoad() {
		// Moves one page forward, for example from 30 to 60; refreshUI moves back if that page
		// comes back empty.
		startxh = (short) (startxh + wantnum);
		loadData();
	}

	@Override
	public void onRefresh() {
		// Steps back one 30-row page and never goes below 0: 60 gives 30, and 20 gives 0.
		if(startxh >= 30){
			startxh = (short) (startxh - 30);
		}else{
			startxh = 0;
		}
		wantnum = 30;
		loadData();
	}
		
}

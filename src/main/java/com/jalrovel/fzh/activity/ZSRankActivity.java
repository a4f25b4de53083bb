/*
 * Shows a pageable ranking of quotes, sorted by one of four header columns. loadData sends a
 * request built from the shared fields startxh, wantnum, coltype and stype, and passes the
 * activity itself as the listener. refreshUI takes replies as a view type, a request code and a
 * row array, names each row and hands it to the adapter. Header clicks, pull-down, pull-up and a
 * fixed-rate timer each change those fields and then call loadData again.
 */
package com.jalrovel.fzh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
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

public class ZSRankActivity extends Activity implements UIListener,
		PullDownListView.OnLoadListener, PullDownListView.OnRefreshListener {

	private EGetData mEgetData = new EGetData();

	private Intent intent;

	private PullDownListView listView;
	private ProgressBar progressBar;
	private StockAdapter adapter;

	private sim_hqinfo hqinfo[];
	/**
	 * Holds the trimmed copy of the last reply that the adapter shows.
	 */
	private sim_hqinfo tempDataBuf[];
	private sim_codeinfo mSimcodeinfo;

	/**
	 * View id of the sorted header. It starts on stock_amout, which matches the starting coltype
	 * 14 and DESC, so the first request and the arrow agree.
	 */
	private int sortColumn = R.id.stock_amout;
	/**
	 * 0 matches no header id, so the first setSortRow has no previous arrow to clear.
	 */
	private int lastColumn = 0;

	private static final short DESC = 1; // 降序
	private static final short ASC = 2; // 升序
	/**
	 * Cycles 1 (DESC), 2 (ASC), 0 (unsorted, white icon) on repeated clicks of one header.
	 */
	private int sortType = DESC;
	private int wantnum = 30; // 每次请求(便于上下拉滑动),请求的行情大小

	private int taskViewType = 0;

	private TextView tvMC;
	private TextView tvXJ;
	private TextView tvZDF;
	private TextView tvZD;

	private ScheduledExecutorService mScheduledExecutorService;

	/**
	 * startxh, coltype and stype are sent as they stand by every loadData call.
	 */
	private short startxh = 0; // 请求的起始位置
	private short coltype = 14; // 请求的排序类型
	private short stype = DESC; // 1降序，2升序
	private short setDomain = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIHelper.activities.add(this);
		setContentView(R.layout.jcl_activity_zsrank);
		intent = getIntent();
		setTitle(intent.getStringExtra("categoryname"));
		listView = (PullDownListView) findViewById(R.id.listView1_flan);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);

		// The adapter starts with no rows; refreshUI fills it through setDate.
		adapter = new StockAdapter(this, hqinfo);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				sim_hqinfo data = (sim_hqinfo) listView.getItemAtPosition(position);
				IntentUtil.toActivity(data, ZSRankActivity.this);
			}
		});

		tvMC = (TextView) findViewById(R.id.stock_name);
		tvXJ = (TextView) findViewById(R.id.stock_price);
		tvZDF = (TextView) findViewById(R.id.stock_amout);
		tvZD = (TextView) findViewById(R.id.stock_diff);

		setSortListener();

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	public void refreshUI(Object... args) {
		progressBar.setVisibility(View.GONE);
		if (isFinishing()) {
			return;
		}
		listView.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadComplete();

		// args[0] picks the case: 2 carries a reply in args[1] and args[2], and 10000 only raises
		// the timeout toast.
		int to_view_type = (Integer) args[0];
		if (to_view_type == 2) {
			short req = (Short) args[1];
			if (req == CONST.EMB_MULTIHQ_NREQ) {
				sim_hqinfo[] dataBuf = (sim_hqinfo[]) args[2];
				// a next page past the last row comes back empty: the page shown stays, and is the last
				if (dataBuf.length == 0 && startxh > 0) {
					// Undoes the onLoad step, e.g. startxh 60 with wantnum 30 goes back to 30, so
					// the next pull-up asks for the same page again.
					startxh -= wantnum;
					listView.setResultSize(0);
					listView.setVisibility(View.VISIBLE);
					return;
				}
				int num = 0;
				// Reports the rows actually returned; the page size wantnum itself is kept.
				int rows = wantnum;
				if (dataBuf.length < wantnum) {
					rows = dataBuf.length;
				}
				listView.setResultSize(rows);
				// Keeps at most wantnum rows and stops at the first row whose code is blank, so
				// num counts the leading usable rows.
				for (sim_hqinfo data : dataBuf) {
					if (num == wantnum) {
						break;
					}
					if (new String(data.code).trim().length() == 0) {
						break;
					}

					// Looks up the code in memory; a found entry gives a GBK-decoded name,
					// otherwise the code text is shown as the name.
					mSimcodeinfo = mEgetData.GetMemStkInfo(data.setcode,
							new String(data.code));
					try {
						if(mSimcodeinfo != null) {
							data.codeName = new String(mSimcodeinfo.Name, "GBK");
						}else {
							data.codeName = new String(data.code);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					num++;
				}
				// Only the first num rows are copied, dropping the blank tail and anything past
				// wantnum.
				tempDataBuf = new sim_hqinfo[num];
				for (int i = 0; i < num; i++) {
					tempDataBuf[i] = dataBuf[i];
				}
				listView.setAdapter(adapter);
				adapter.setDate(tempDataBuf);
				listView.setVisibility(View.VISIBLE);
			}
			// Redraws the arrow for the current column after every view-type-2 reply, whatever the
			// request code.
			setSortRow(sortColumn, lastColumn, sortType);
		} else if (to_view_type == 10000) {
			UIHelper.showCustomToast(this, "行情数据请求超时",
					R.drawable.jcl_icon_warning);
		}
		listView.setVisibility(View.VISIBLE);

	}

	private void setSortListener() {
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvZD.setOnClickListener(new SortListener());
	}

	private class SortListener implements View.OnClickListener {

		/**
		 * Every header click restarts from the first page of 30 rows before asking for the new
		 * order.
		 */
		public void onClick(View v) {
			startxh = 0;
			wantnum = 30;
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// Example: with DESC (1) on one header, clicks give 2 (ASC), then 3 reset to 0, then 1
			// again; a click on another header always gives DESC.
			sortType++;
			if (sortColumn == lastColumn) {
				if (sortType >= 3) {
					sortType = 0;
				}
			} else if (sortColumn != lastColumn) {
				sortType = DESC;
			}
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
			case R.id.stock_diff:
				if (sortType == DESC) {
					coltype = 12;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 12;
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
			loadData();
		}
	}

	/**
	 * Moves the arrow from the lastColumn header to the sortColumn header, using the text marker
	 * "[sortrow]" so the icon can be stripped before it is added again.
	 */
	private void setSortRow(int sortColumn, int lastColumn, int descAsc) {
		TextView tv = null;
		TextView lastTv = null;

		switch (lastColumn) {
		case R.id.stock_name:
			lastTv = tvMC;
			break;
		case R.id.stock_price:
			lastTv = tvXJ;
			break;
		case R.id.stock_amout:
			lastTv = tvZDF;
			break;
		case R.id.stock_diff:
			lastTv = tvZD;
			break;
		}

		switch (sortColumn) {
		case R.id.stock_name:
			tv = tvMC;
			break;
		case R.id.stock_price:
			tv = tvXJ;
			break;
		case R.id.stock_amout:
			tv = tvZDF;
			break;
		case R.id.stock_diff:
			tv = tvZD;
			break;
		}
		if (lastTv != null && lastTv != tv) {
			lastTv.setText(lastTv.getText().toString()
					.replace("[sortrow]", ""));
		}
		if (tv != null) {
			tv.setText(tv.getText().toString().replace("[sortrow]", ""));
			Drawable drawale;
			if (descAsc == DESC) {
				drawale = getResources().getDrawable(R.drawable.jcl_down);
			} else if (descAsc == ASC) {
				drawale = getResources().getDrawable(R.drawable.jcl_up);
			} else {
				drawale = getResources().getDrawable(R.drawable.jcl_white);
			}
			drawale.setBounds(0, 0, drawale.getIntrinsicWidth(),
					drawale.getIntrinsicHeight());
			// The marker is appended to the plain text and covered by an ImageSpan, so the icon
			// sits right after the label.
			SpannableString spannable = new SpannableString(tv.getText()
					.toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(drawale, ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, tv.getText().length(), tv.getText()
					.length() + "[sortrow]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spannable);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// startTask only schedules the next refresh after one period, so loadData gives the first
		// page at once.
		startTask();
		loadData();
	}

	/**
	 * 启动定时任务
	 */
	public void startTask() {
		// Stopping first keeps a single executor alive when both onStart and onResume start the
		// task.
		stopTask();
		final int time = AppContext.hqRefreshRate;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	/**
	 * 停止定时任务
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// Clearing the field lets stopTask run again safely from onPause and onDestroy.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	public void onPause() {
		super.onPause();
		stopTask();
	}

	public void onResume() {
		super.onResume();
		startTask();

	}

	/**
	 * Without a network no request is sent and the pull spinners are ended here, since no reply
	 * will come to end them.
	 */
	public void loadData() {
		if (NetStateUtil.isNetworkAvailable()) {
			StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType,
					Type.RankAssignId);
		} else {
			listView.onRefreshComplete();
			listView.onLoadComplete();
		}
	}

	private class RankTask implements Runnable {

		public void run() {
			// Only posts a message; the request itself is sent from the thread that owns the
			// handler.
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadData();
		}
	};

	/**
	 * Steps back one page of 30 with a floor of 0, e.g. startxh 45 gives 15 and startxh 20 gives
	 * 0.
	 */
	public void onRefresh() {
		if (startxh >= 30) {
			startxh = (short) (startxh - 30);
		} else {
			startxh = 0;
		}
		wantnum = 30;
		loadData();
	}

	/**
	 * Advances by the page size, e.g. 0 to 30; refreshUI steps back if that page is empty.
	 */
	public void onLoad() {
		startxh = (short) (startxh + wantnum);
		loadData();
	}
}

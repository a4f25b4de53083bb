/*
 * Shows a ranked, sortable list of sector quotes that pages through server data in an overlapping
 * window and refreshes itself on a timer. initData must run before setData, because it creates the
 * adapter that every response is pushed into. Each request goes out through
 * StockService.getMultiCurrStockDataEx, and every answer comes back through refreshUI. Requests
 * tagged 10013 (first load, paging, sorting) replace the list and reposition it, while requests
 * tagged 10014 (timer refresh) swap the data in place and keep the scroll position. Scroll
 * callbacks, sort clicks and the timer share startxh, coltype, stype and the isLoadMoreDate flag,
 * which blocks overlapping loads.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrovel.service.StockService;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import libs.jincelue.activity.StockPlateRankActivity;
import libs.jincelue.adapter.HotPlateAdapter;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.IPagerView;
import libs.jincelue.views.MyListView;

public class PagerViewHotPlate extends LinearLayout implements IPagerView,
		UIListener {
	private sim_codeinfo mSimcodeinfo;
	private EGetData mEgetData = new EGetData();
	private sim_hqinfo[] adapterData;
	private HotPlateAdapter adapter;
	private Context context;
	private RelativeLayout rLayout;
	private MyListView listView;
	private ScrollView mScrollView;
	private TextView load_tv;
	private LinearLayout parentLayout;
	private ProgressBar load_bar;
	/**
	 * Set while a paging request is outstanding and cleared when its 10013 response arrives; it
	 * blocks further paging and makes the timer skip its refresh.
	 */
	private boolean isLoadMoreDate = false; // 是否正在加载更多数据
	/**
	 * Server sort column and direction sent with every request; SortListener rewrites them, and
	 * the initial pair matches the default descending sort on R.id.textView3.
	 */
	private short coltype = 14;
	private short stype = 1;
	private short setDomain = 0x1e;
	private String pageName;
	/**
	 * Kept up to date by onScroll and read by onScrollStateChanged to detect reaching either end
	 * of the list.
	 */
	private int firstItem, lastItem, total;
	private LinearLayout loadview;
	private static final short DESC = 1; // 降序排列
	private static final short ASC = 2; // 升序排列
	/**
	 * Header id of the column currently marked as sorted; lastColumn holds the previously marked
	 * one so setSortRow can clear its arrow.
	 */
	private int sortColumn = R.id.textView3;
	private int lastColumn = 0;
	private ScheduledExecutorService mScheduledExecutorService;
	private TextView tvMC;
	private TextView tvZDF;
	private TextView tvLZGG;
	private TextView tvXJ;
	private TextView tvZD;
	private TextView tvHSL;
	private TextView tvGPS;
	private TextView tvSZJS;
	private TextView tvXDJS;
	private TextView tvCJL;
	private TextView tvAMOUNT;
	private int sortType = DESC;
	/**
	 * Server offset of the current window; it moves by stepSize while each request asks for
	 * wantnum rows, so with 30 and 50 consecutive windows share 20 rows (0..49, then 30..79).
	 */
	private short startxh = 0;
	private int stepSize = 30;
	private int wantnum = 50;
	/**
	 * Size of the last 10013 response; paging forward only continues while it equals wantnum,
	 * since a shorter page means the end was reached.
	 */
	private int count = wantnum;
	/**
	 * Scroll anchor (first visible position and its top offset) captured before a reload so the
	 * list can be put back near the same rows.
	 */
	private int firstY = 0;
	private int firstP = 0;
	/**
	 * Direction of the pending reload: 1 forward, 2 backward, 0 after a sort, where no
	 * repositioning is done.
	 */
	private int updown = 1;
	private int taskViewType = 0;

	public PagerViewHotPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflate(context, R.layout.stock_activity_hotplate_list, this);
		this.context = context;
		rLayout = (RelativeLayout) this.findViewById(R.id.head_flan);
		rLayout.setFocusable(true);
		rLayout.setClickable(true);
		rLayout.setBackgroundColor(Color.BLACK);
		rLayout.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		listView = (MyListView) findViewById(R.id.listView1_flan);
		listView.setCacheColorHint(0);
		parentLayout = (LinearLayout) LinearLayout.inflate(context,
				R.layout.stock_loadbar, null);
		load_tv = (TextView) parentLayout.findViewById(R.id.load_tv);
		load_bar = (ProgressBar) parentLayout.findViewById(R.id.load_bar);
		mScrollView = (ScrollView) this.findViewById(R.id.scroll_layout);
		loadview = (LinearLayout) this.findViewById(R.id.load);
		// An empty view is added as the header and the loadbar as the footer. Because of the
		// header, adapter positions are shifted by one relative to list positions.
		listView.addHeaderView(new View(context));
		listView.addFooterView(parentLayout);
		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		tvMC = (TextView) findViewById(R.id.rank_mc);
		tvZDF = (TextView) findViewById(R.id.textView3);
		tvLZGG = (TextView) findViewById(R.id.textView4);
		tvXJ = (TextView) findViewById(R.id.textView5);
		tvZD = (TextView) findViewById(R.id.textView6);
		tvHSL = (TextView) findViewById(R.id.textView7);
		tvGPS = (TextView) findViewById(R.id.textView8);
		tvSZJS = (TextView) findViewById(R.id.textView9);
		tvXDJS = (TextView) findViewById(R.id.textView10);
		tvCJL = (TextView) findViewById(R.id.textView11);
		tvAMOUNT = (TextView) findViewById(R.id.textView12);
		setSortListener();
	}

	public PagerViewHotPlate(Context context) {
		this(context, null);
	}

	/**
	 * Creates the adapter with a still-null data array; it is filled by the first refreshUI.
	 */
	public void initData(String pagerName, int setDomain) {
		this.setDomain = (short) setDomain;
		this.pageName = pagerName;
		adapter = new HotPlateAdapter(context, adapterData,
				R.layout.stock_list_item_hotplate, rLayout);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
	}

	/**
	 * Sends the first page at offset 0, installs the paging and click listeners, then starts the
	 * periodic refresh.
	 */
	public void setData() {
		StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
				(short) 0, (short) wantnum, (short) 1, taskViewType,
				(short) 10013);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The loading indicator is shown on every scroll-state change and hidden again
				// below when no request is issued.
				load_bar.setVisibility(View.VISIBLE); // 开启进度条
				load_tv.setVisibility(View.VISIBLE); // 开启加载提示字样
				// Reaching the bottom while idle advances the window; reaching the top while
				// startxh is above 0 moves it back.
				if (lastItem == total && !isLoadMoreDate) { // 当滚动到最低端且目前没有在读取，就去读取
					if (count == wantnum) { // 读取的数目等于每页最大数目
						isLoadMoreDate = true;
						updown = 1;
						// For example, startxh 0 becomes 30, so rows 30..79 are requested.
						startxh += stepSize;
						StockService.getMultiCurrStockDataEx(
								PagerViewHotPlate.this, setDomain, coltype,
								startxh, (short) wantnum, stype,
								taskViewType, (short) 10013);
						// Anchor is taken from the current list before the response replaces its
						// data.
						firstP = listView.getFirstVisiblePosition();
						View v = listView.getChildAt(0);
						firstY = (v == null) ? 0 : v.getTop();
					} else {
						load_bar.setVisibility(View.GONE); // 关闭进度条
						load_tv.setVisibility(View.GONE); // 关闭加载提示字样
					}
				} else if (firstItem == 0 && !isLoadMoreDate) {
					if (startxh != 0) {
						isLoadMoreDate = true;
						updown = 2;
						// Moves back by stepSize but never below 0, e.g. 20 becomes 0 rather than
						// -10.
						startxh = (short) (startxh - stepSize > 0 ? startxh
								- stepSize : 0);
						StockService.getMultiCurrStockDataEx(
								PagerViewHotPlate.this, setDomain, coltype,
								startxh, (short) wantnum, stype,
								taskViewType, (short) 10013);
						firstP = listView.getFirstVisiblePosition();
						View v = listView.getChildAt(0);
						firstY = (v == null) ? 0 : v.getTop();
					} else {
						load_bar.setVisibility(View.GONE); // 关闭进度条
						load_tv.setVisibility(View.GONE); // 关闭加载提示字样
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstItem = firstVisibleItem; // 更新可以见到的第一项索引值
				total = totalItemCount; // 集合这时包含的数目
				lastItem = firstVisibleItem + visibleItemCount; // 可见区域的尾元素索引值
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the rank screen for the tapped row, taking its quote from the
				// TextViewColumn holder that the adapter stores as the row's tag.
				if (listView.isScrolling) {
					Object tag = view.getTag();
					if (null != tag) {
						HotPlateAdapter.TextViewColumn tx = (HotPlateAdapter.TextViewColumn) tag;
						sim_hqinfo hqinfo = tx.hg;
						if (null != hqinfo) {
							Intent intent = new Intent(context,
									StockPlateRankActivity.class);
							intent.putExtra("plateHq", hqinfo);
							context.startActivity(intent);
						}
					}
				}
			}

		});
		// startTask shuts down any earlier executor first, so calling setData again does not stack
		// timers.
		startTask();
	}

	@Override
	public String getPagerName() {
		return pageName;
	}

	@Override
	public View getPagerView() {
		return this;
	}

	/**
	 * Only these seven headers get click listeners; clicking tvLZGG, tvGPS, tvSZJS or tvXDJS does
	 * not sort.
	 */
	private void setSortListener() {
		tvMC.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZD.setOnClickListener(new SortListener());
		tvHSL.setOnClickListener(new SortListener());
		tvCJL.setOnClickListener(new SortListener());
		tvAMOUNT.setOnClickListener(new SortListener());
	}

	@Override
	public void refreshUI(Object... params) {
		// Only message type 2 with request 0x106b is handled; params[2] holds the quote array and
		// params[4] a Bundle whose AssisID carries the tag sent with the request.
		if (((Integer) params[0]).intValue() == 2) {
			int req = ((Short) params[1]).shortValue();
			int assign = ((Bundle) params[4]).getInt("AssisID");
			if (req == 0x106b) {
				sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) params[2];
				if (assign == 10013) {
					int index = 0;
					// The array ends at the first entry with a blank code, so index counts the
					// leading filled entries; each is given a display name decoded as GBK from the
					// local code table, or its raw code when no entry is found.
					for (sim_hqinfo hqinfo : stockDataBuf) {
						if (new String(hqinfo.code).trim().length() == 0) {
							break;
						}
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,
								new String(hqinfo.code));
						try {
							if (mSimcodeinfo != null)
								hqinfo.codeName = new String(
										mSimcodeinfo.Name, "GBK").trim();
							else
								hqinfo.codeName = new String(hqinfo.code);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						index++;
					}
					// Copies only the filled prefix so the adapter never sees blank trailing rows.
					sim_hqinfo[] tempDataBuf = new sim_hqinfo[index];
					for (int i = 0; i < index; i++) {
						tempDataBuf[i] = stockDataBuf[i];
					}
					listView.setVisibility(View.VISIBLE);
					loadview.setVisibility(View.GONE);
					load_bar.setVisibility(View.GONE); // 关闭进度条
					load_tv.setVisibility(View.GONE); // 关闭加载提示字样
					count = tempDataBuf.length;
					adapter.setDate(tempDataBuf);
					// Forward: with firstP 40, the view jumps to position 10, since the new window
					// starts 30 rows later.
					if (updown == 1) {
						int t = (firstP - stepSize > 0) ? firstP - stepSize : 0;
						listView.setSelectionFromTop(t, firstY);
					} else if (updown == 2) {
						int i = (count - (wantnum - stepSize) > 0) ? count
								- (wantnum - stepSize) : 0;
						listView.setSelectionFromTop(i, firstY);
					} else {
						adapter.notifyDataSetChanged();
					}
					isLoadMoreDate = false;
					// The adapter rebuilds the header row, so the sort arrow is applied again
					// after every full reload.
					setSortRow(sortColumn, lastColumn, sortType);
				} else if (assign == 10014) {
					int index = 0;
					for (sim_hqinfo hqinfo : stockDataBuf) {
						if (new String(hqinfo.code).trim().length() == 0) {
							break;
						}
						mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode,
								new String(hqinfo.code));
						try {
							if (mSimcodeinfo != null)
								hqinfo.codeName = new String(
										mSimcodeinfo.Name, "GBK").trim();
							else
								hqinfo.codeName = new String(hqinfo.code);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						index++;
					}
					sim_hqinfo[] tempDataBuf = new sim_hqinfo[index];
					for (int i = 0; i < index; i++) {
						tempDataBuf[i] = stockDataBuf[i];
					}
					// Timer refresh: an empty answer leaves the current list untouched; otherwise
					// the data is swapped and the list restored to the captured position and
					// offset.
					if (tempDataBuf.length > 0) {
						firstP = listView.getFirstVisiblePosition();
						View v = listView.getChildAt(0);
						firstY = (v == null) ? 0 : v.getTop();
						adapterData = tempDataBuf;
						adapter.setDate(adapterData);
						adapter.notifyDataSetChanged();
						listView.setSelectionFromTop(firstP, firstY);
					}
				}
				// Closes the loading dialog opened by a sort click; it is called for every handled
				// response.
				UIHelper.dismissDialog();
			}
		}
	}

	/**
	 * Keeps the horizontal header in step with the rows: the outer ScrollView is told not to
	 * intercept, the event is fed to the header's HorizontalScrollView, and returning false lets
	 * the touched view still handle it itself.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			mScrollView.requestDisallowInterceptTouchEvent(true);
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) rLayout
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			return false;
		}
	}

	/**
	 * Maps both header ids to their TextViews; ids not listed leave the view null, and that step
	 * is then skipped.
	 */
	private void setSortRow(int sortColumn, int lastColumn, int sortType) {
		TextView tempView = null;
		TextView tempView1 = null;
		switch (lastColumn) {
		case R.id.rank_mc:
			tempView1 = tvMC;
			break;
		case R.id.textView3:
			tempView1 = tvZDF;
			break;
		case R.id.textView4:
			tempView1 = tvLZGG;
			break;
		case R.id.textView5:
			tempView1 = tvXJ;
			break;
		case R.id.textView6:
			tempView1 = tvZD;
			break;
		case R.id.textView7:
			tempView1 = tvHSL;
			break;
		case R.id.textView8:
			tempView1 = tvGPS;
			break;
		case R.id.textView9:
			tempView1 = tvSZJS;
			break;
		case R.id.textView10:
			tempView1 = tvXDJS;
			break;
		case R.id.textView11:
			tempView1 = tvCJL;
			break;
		case R.id.textView12:
			tempView1 = tvAMOUNT;
			break;
		}
		switch (sortColumn) {
		case R.id.rank_mc:
			tempView = tvMC;
			break;
		case R.id.textView3:
			tempView = tvZDF;
			break;
		case R.id.textView4:
			tempView = tvLZGG;
			break;
		case R.id.textView5:
			tempView = tvXJ;
			break;
		case R.id.textView6:
			tempView = tvZD;
			break;
		case R.id.textView7:
			tempView = tvHSL;
			break;
		case R.id.textView8:
			tempView = tvGPS;
			break;
		case R.id.textView9:
			tempView = tvSZJS;
			break;
		case R.id.textView10:
			tempView = tvXDJS;
			break;
		case R.id.textView11:
			tempView = tvCJL;
			break;
		case R.id.textView12:
			tempView = tvAMOUNT;
			break;
		}
		// Removes the marker from the previously sorted column unless it is the same column.
		if (null != tempView1 && tempView1 != tempView) {
			tempView1.setText(tempView1.getText().toString()
					.replace("[sortrow]", ""));
		}
		if (null != tempView) {
			// Strips any old marker first so the marker text never doubles up on repeated calls.
			tempView.setText(tempView.getText().toString()
					.replace("[sortrow]", ""));
			// Descending shows the down arrow, ascending the up arrow, and sortType 0 the white
			// drawable.
			Drawable drawable = (sortType == DESC) ? getResources().getDrawable(
					R.drawable.down) : (sortType == ASC ? getResources()
					.getDrawable(R.drawable.up) : getResources().getDrawable(
					R.drawable.white));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			// Appends the literal marker text and covers exactly its characters with the image, so
			// the arrow replaces the visible marker.
			SpannableString spannable = new SpannableString(
					tempView.getText().toString() + "[sortrow]");
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, tempView.getText().length(), tempView
					.getText().length()
					+ "[sortrow]".length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tempView.setText(spannable);
		}
	}

	private class SortListener implements OnClickListener {

		/**
		 * Every sort restarts at offset 0 with updown 0, so the response only refreshes the
		 * adapter without repositioning.
		 */
		@Override
		public void onClick(View v) {
			PagerViewHotPlate.this.startxh = 0;
			updown = 0;
			lastColumn = PagerViewHotPlate.this.sortColumn;
			PagerViewHotPlate.this.sortColumn = v.getId();
			// Clicking the same column cycles DESC(1) to ASC(2), then 3 wraps to 0 and the next
			// click gives 1 again; clicking another column always starts at DESC.
			sortType += 1;
			if (PagerViewHotPlate.this.sortColumn == PagerViewHotPlate.this.lastColumn) {
				if (sortType >= 3)
					sortType = 0;
			} else if (PagerViewHotPlate.this.sortColumn != PagerViewHotPlate.this.lastColumn) {
				sortType = DESC;
			}
			// In state 0 each column falls back to coltype 0 ascending, the same request as an
			// ascending sort on the name column.
			switch (PagerViewHotPlate.this.sortColumn) {
			case R.id.rank_mc:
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
			case R.id.textView3:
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
			case R.id.textView4:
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
			case R.id.textView5:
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
			case R.id.textView6:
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
			case R.id.textView7:
				if (sortType == DESC) {
					coltype = 36;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 36;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView8:
				if (sortType == DESC) {
					coltype = 4;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 4;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView9:
				if (sortType == DESC) {
					coltype = 5;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 5;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView10:
				if (sortType == DESC) {
					coltype = 2;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 2;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView11:
				if (sortType == DESC) {
					coltype = 9;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 9;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView12:
				if (sortType == DESC) {
					coltype = 10;
					stype = DESC;
				} else if (sortType == ASC) {
					coltype = 10;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			}
			StockService.getMultiCurrStockDataEx(PagerViewHotPlate.this,
					setDomain, coltype, (short) 0, (short) wantnum, stype,
					taskViewType, (short) 10013);
			UIHelper.showDialog(context, "正在加载...");
		}

	}

	/**
	 * Runs on the executor thread and only posts a message, so the request itself is issued on the
	 * handler's thread.
	 */
	private class RankTask implements Runnable {
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * A Handler created without a Looper binds to the thread that constructs this view, so
	 * updateRankData runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateRankData();
		}
	};

	/**
	 * First run comes after 10 seconds and then repeats every 10 seconds until stopTask.
	 */
	public void startTask() {
		stopTask();
		Log.i("tag", "\u5f00\u59cb\u542f\u52a8\u5b9a\u65f6\u5237\u65b0\u4efb\u52a1\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		int time = 10;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	public void stopTask() {
		if (mScheduledExecutorService != null) {
			Log.i("tag",
					"\u5f00\u59cb\u5173\u95ed\u5b9a\u65f6\u5237\u65b0\u4efb\u52a1\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			// shutdownNow cancels the repeating task; the field is nulled so a repeated stopTask
			// does nothing.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	/**
	 * Refreshes the current window with the same offset, sort and size, tagged 10014; it is
	 * skipped while a paging load is pending so it cannot race the 10013 result.
	 */
	public void updateRankData() {
		if (!isLoadMoreDate) {
			StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType,
					(short) 10014);
		} else {
			Log.i("updateRankData", "分页加载还未加载完成 不自动更新数据");
		}
	}
}

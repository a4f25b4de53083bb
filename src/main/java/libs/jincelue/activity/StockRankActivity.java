/*
 * Shows a ranked, sortable and paged list of stock quotes for one category, which the launching
 * intent supplies. Every data request goes through StockService.getMultiCurrStockDataEx with this
 * activity as the listener. Results come back in refreshUI, which resolves display names, keeps at
 * most wantnum rows, hands them to the RankAdapter and restores the scroll position. The scroll
 * listener, the header sort clicks and refreshUI share startxh, updown and firstY, so paging and
 * sorting depend on each other's updates. A "rank" broadcast whose tab matches this screen starts
 * a 6-second refresh through a scheduled executor and a Handler; onPause and onDestroy stop it.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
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

import libs.jincelue.adapter.RankAdapter;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.MyListView;

public class StockRankActivity extends Activity implements UIListener {
	// 递减
	private static final short DESC = 1;
	// 升序
	private static final short ASC = 2;
	// tab 中的 index 标识
	private int index;
	// 跳转的意图
	private Intent intent;
	// 行情数据访问
	private EGetData mEgetData = new EGetData();
	// 代码信息类
	private sim_codeinfo mSimcodeinfo;
	// 进度条
	private LinearLayout load;
	// 分类 板块，分类，行业
	String mCategoryval;
	/**
	 * Header column labels. Each one is clickable for sorting, and setSortRow maps view ids back
	 * to them. Note that R.id.textView4 is tvZDF and R.id.textView5 is tvZD.
	 */
	private TextView tvMC, tvXJ, tvZD, tvZDF, tvCJL, tvK, tvG, tvD, tvS, tvAVG, tvAMOUNT;
	// listView
	private MyListView listView;

	private ScrollView mScrollView;
	// 排序
	private int sortColumn = R.id.textView4;
	/**
	 * View id of the previously sorted column. It stays 0 until the first header click, and
	 * setSortRow removes the arrow from it.
	 */
	private int lastColumn = 0;
	/**
	 * On repeated clicks of the same column this cycles DESC(1) → ASC(2) → 0, where 0 means cancel
	 * the sort.
	 */
	private int sortType = DESC;// 1：是递减 2：是升序
	// 股票数据适配器
	private RankAdapter adapter;
	// 排序列、排序方式、分类
	private short coltype = 14, stype = DESC, setDomain = 6;
	/**
	 * firstItem and lastItem are list positions recorded in onScroll. lastItem and total are
	 * shifted by 2 to leave out the empty header view and the loading footer.
	 */
	private int firstItem;
	private int lastItem;
	private int firstY = 0;
	private int total;
	private int visiable = 0;
	/**
	 * Paging step. Each request asks for wantnum (50) rows but moves startxh by only 40, so
	 * neighbouring windows overlap by 10 rows.
	 */
	private int count = 40;
	/**
	 * Direction of the last paging request: 0 none, 1 up, 2 down. refreshUI reads it to restore
	 * the scroll position and then resets it.
	 */
	private int updown = 0;
	// 头部View
	private RelativeLayout rLayout;

	private LinearLayout parentLayout;

	private TextView load_tv;
	private ProgressBar load_bar;

	/*** 触屏座标 */
	int curX;
	int curY;
	int lastX;
	int lastY;
	int delatX;
	int delatY;

	Point lastpoint;

	int toobarheight = 0;

	// 一次获取的个数
	int wantnum = 50;
	int taskViewType = 0;

	sim_hqinfo[] hqinfo;

	sim_hqinfo[] tempDataBuf;
	/**
	 * Offset of the first row requested from the server; it is sent with every request.
	 */
	short startxh = 0;

	/**
	 * Makes sure the timeout toast appears at most once for the activity's lifetime.
	 */
	private boolean isPromote = false;

	private ScheduledExecutorService mScheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);

		setContentView(R.layout.stock_activity_rank);

		intent = getIntent();
		setTitle(intent.getStringExtra("categoryname"));
		mCategoryval = intent.getStringExtra("categoryvalue");
		index = intent.getIntExtra("index", 0);
		stype = (short) intent.getIntExtra("sorttype", 1);
		// The category value must parse as a short, otherwise onCreate throws
		// NumberFormatException.
		setDomain = Short.parseShort(mCategoryval);
		rLayout = (RelativeLayout) findViewById(R.id.head_flan);

		rLayout.setFocusable(true);
		rLayout.setClickable(true);
		rLayout.setBackgroundColor(Color.BLACK);
		rLayout.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		// 加载进度条
		load = (LinearLayout) findViewById(R.id.load);
		// The loading footer stays hidden until paging begins; onScrollStateChanged shows it and
		// refreshUI hides it.
		parentLayout = (LinearLayout) LinearLayout.inflate(this,
				R.layout.stock_loadbar, null);
		load_tv = (TextView) parentLayout.findViewById(R.id.load_tv);
		load_bar = (ProgressBar) parentLayout.findViewById(R.id.load_bar);
		load_tv.setVisibility(View.GONE);
		load_bar.setVisibility(View.GONE);

		this.mScrollView = ((ScrollView) findViewById(R.id.scroll_layout));
		listView = (MyListView) findViewById(R.id.listView1_flan);

		// Adding this footer and the empty header view is why onScroll subtracts 2 and why
		// restored positions are offset by 1.
		listView.addFooterView(parentLayout);
		listView.addHeaderView(new View(this));

		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		tvMC = (TextView) findViewById(R.id.rank_mc);
		tvXJ = (TextView) findViewById(R.id.textView3);
		tvZD = (TextView) findViewById(R.id.textView5);
		tvZDF = (TextView) findViewById(R.id.textView4);
		tvCJL = (TextView) findViewById(R.id.textView6);
		tvK = (TextView) findViewById(R.id.textView7);
		tvG = (TextView) findViewById(R.id.textView8);
		tvD = (TextView) findViewById(R.id.textView9);
		tvS = (TextView) findViewById(R.id.textView10);
		tvAVG = (TextView) findViewById(R.id.textView11);
		tvAMOUNT = (TextView) findViewById(R.id.textView12);

		setSortListener();

		listView.setCacheColorHint(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Example: 50 data rows give totalItemCount 52, so total is 50. With first visible
				// position 40 and 12 visible, lastItem is 50, which equals total, so the bottom
				// has been reached.
				total = totalItemCount - 2;
				firstItem = firstVisibleItem;
				lastItem = firstVisibleItem + visibleItemCount - 2;
				visiable = visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 开始接受数据时进度条显示
				if (startxh != 0) {
					load_bar.setVisibility(View.VISIBLE);
					load_tv.setVisibility(View.VISIBLE);
				}
				// Paging is decided only when scrolling settles to idle.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					return;
				}
				// Pages down. For example, startxh goes from 0 to 40 and rows 40–89 are requested.
				// The top of the first child is saved so refreshUI can keep the view steady.
				if (total == lastItem) {// 滚动到最后一项则开始接收数据
					startxh += count;
					StockService.getMultiCurrStockDataEx(StockRankActivity.this,
							setDomain, coltype, startxh, (short) wantnum,
							stype, taskViewType, (short) 1008);
					firstY = listView.getChildAt(0).getTop();
					updown = 2;
				} else if ((1 == firstItem || firstItem == 0)
						&& startxh != 0) {
					// 首屏
					startxh -= count;
					if (startxh < 0) {
						startxh = 0;
					}
					StockService.getMultiCurrStockDataEx(StockRankActivity.this,
							setDomain, coltype, startxh, (short) wantnum,
							stype, taskViewType, (short) 1008);
					firstY = listView.getChildAt(1).getTop();
					updown = 1;
				}
			}

		});

		// hqinfo is still null at this point; rows reach the adapter later through setDate in
		// refreshUI.
		adapter = new RankAdapter(this, R.layout.stock_list_item_rank, hqinfo,
				rLayout);
		adapter.setListView(listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (!listView.isScrolling) {
					return;
				}

				// 进入行情
				Object tag = view.getTag();
				if (tag != null) {
					// The row tag holds the row's quote in hg. Its code and setcode open the quote
					// screen through IntentUtil.
					RankAdapter.TextViewColumn tx = (RankAdapter.TextViewColumn) (tag);
					sim_hqinfo hqinfo = tx.hg;
					if (hqinfo != null) {
						IntentUtil.toActivity(new String(hqinfo.code),
								String.valueOf(hqinfo.setcode),
								StockRankActivity.this);
					}

				}

			}
		});

		// The receiver registered here is unregistered in onDestroy.
		registerRank();
	}

	/**
	 * Requests column type 14 with the current offset and direction, not the current coltype. The
	 * broadcast receiver calls this.
	 */
	private void rank() {

		// RANK排行榜 调用
		StockService.getMultiCurrStockDataEx(StockRankActivity.this, Short.parseShort(mCategoryval), (short) 14, startxh, (short) wantnum, stype, taskViewType, (short) 1008);

	}

	@Override
	public void refreshUI(Object... paramsObjects) {
		// The progress dialog is dismissed first, even when the activity is finishing.
		UIHelper.dismissDialog();

		if (isFinishing()) {
			return;
		}
		// paramsObjects[0] is the response type: 2 carries quote data and 10000 signals a timeout.
		int type = (Integer) paramsObjects[0];
		switch (type) {
			case 2:
				short xh = (Short) paramsObjects[1];
				// Only data responses tagged with this value are handled; the array is in
				// paramsObjects[2].
				if (xh == 4203) {
					sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) paramsObjects[2];
					int index = 0;
					for (sim_hqinfo hqinfo : stockDataBuf) {
						// Counts the valid rows. It stops at wantnum or at the first entry with a
						// blank code, so trailing empty slots are dropped.
						if (index == wantnum
								|| new String(hqinfo.code).trim().length() == 0) {
							break;
						}

						// Looks up the name in the local code table and decodes it as GBK. When no
						// entry exists, the raw code is shown instead.
						mSimcodeinfo = mEgetData.GetMemStkInfo(
								hqinfo.setcode, new String(hqinfo.code));

						try {
							if (mSimcodeinfo != null) {
								hqinfo.codeName = new String(
										mSimcodeinfo.Name, "GBK");
							} else {
								hqinfo.codeName = new String(hqinfo.code);
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						index++;
					}
					// Copies just the counted rows into a buffer of exactly that length.
					tempDataBuf = new sim_hqinfo[index];
					for (int i = 0; i < index; i++) {
						tempDataBuf[i] = stockDataBuf[i];
					}

					listView.setVisibility(View.VISIBLE);
					load.setVisibility(View.GONE);
					load_bar.setVisibility(View.GONE);
					load_tv.setVisibility(View.GONE);
					// Full page. After paging up, the 40 prepended rows plus the header put the
					// old first row at position count+1. After paging down, the old row moves up
					// by count. For example, firstItem 45 becomes 5.
					if (tempDataBuf.length == wantnum) {
						adapter.setDate(tempDataBuf);
						if (startxh != 0) {
							if (updown == 1) {
								listView.setSelectionFromTop(count + 1, firstY);

							} else if (updown == 2) {
								listView.setSelectionFromTop(firstItem - count,
										firstY);
							} else {
								adapter.notifyDataSetChanged();
							}
							updown = 0;
						} else {
							adapter.notifyDataSetChanged();
						}
					} else if (tempDataBuf.length > 0
							&& tempDataBuf.length < wantnum) {
						// If the short page fills more than a screen, or the list is on its first
						// page, the rows are shown. A larger remainder, above 9 + visiable rows,
						// keeps the position at count+1.
						if (tempDataBuf.length > visiable || startxh == 0) {

							if (tempDataBuf.length > ((wantnum - count) - 1)
									+ visiable) {
								adapter.setDate(tempDataBuf);
								adapter.notifyDataSetChanged();
								listView.setSelectionFromTop(count + 1, firstY);
							} else {
								adapter.setDate(tempDataBuf);
								adapter.notifyDataSetChanged();
							}

						} else {
							// The remainder is too small to fill the screen, so the offset steps
							// back by one screen and the data is fetched again. Example: startxh
							// 80, 5 rows returned, 12 visible → refetch from 68.
							startxh -= visiable;
							if (startxh < 0) {
								startxh = 0;
							}
							StockService
									.getMultiCurrStockDataEx(
											StockRankActivity.this, setDomain,
											coltype, startxh, (short) wantnum,
											stype, taskViewType,
											(short) 1008);
							updown = 2;
						}
					}

					// 重设排序行的标识
					setSortRow(sortColumn, lastColumn, sortType);

				}

				break;

			case 10000:
				// A timeout also dismisses any loading dialog, and the warning toast is shown only
				// once.
				UIHelper.dismissDialog();
				if (!isPromote) {
					UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.icon_warning);
					isPromote = true;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 设置头部排序监听
	 */
	private void setSortListener() {
		// Each header gets its own SortListener, but all of them change the same outer fields.
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZD.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvCJL.setOnClickListener(new SortListener());
		tvK.setOnClickListener(new SortListener());
		tvG.setOnClickListener(new SortListener());
		tvD.setOnClickListener(new SortListener());
		tvS.setOnClickListener(new SortListener());
		tvAVG.setOnClickListener(new SortListener());
		tvAMOUNT.setOnClickListener(new SortListener());
	}

	/**
	 * 排序监听事件
	 *
	 */
	private class SortListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any sort change restarts from the first page and forgets the pending paging
			// direction.
			startxh = 0;
			updown = 0;
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// Same column: 1 → 2 → 3, which wraps to 0, so the sequence is DESC, ASC, cancel. A
			// different column always starts at DESC.
			sortType++;
			if (sortColumn == lastColumn) {
				// 对排行的多次点击循环切换
				if (sortType >= 3) {
					sortType = 0;
				}
			} else if (sortColumn != lastColumn) {
				sortType = DESC;
			}
			// Maps the clicked header to the server's column code. Cancel falls back to column 0
			// ascending; rank_mc uses column 0 in every state.
			switch (sortColumn) {
				case R.id.rank_mc:
					if (sortType == DESC) {
						coltype = 0;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 0;
						stype = ASC;
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView3:
					if (sortType == DESC) {
						coltype = 6;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 6;
						stype = ASC;
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView4:
					if (sortType == DESC) {
						coltype = 14;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 14;
						stype = ASC;
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView5:
					if (sortType == DESC) {
						coltype = 12;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 12;
						stype = ASC;
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView6:
					if (sortType == DESC) {
						coltype = 9;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 9;
						stype = ASC;
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView7:
					if (sortType == DESC) {
						coltype = 3;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 3;
						stype = ASC;
					} else { // 取消排列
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
					} else { // 取消排列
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
					} else { // 取消排列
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
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;
				case R.id.textView11:
					if (sortType == DESC) {
						coltype = 16;
						stype = DESC;
					} else if (sortType == ASC) {
						coltype = 16;
						stype = ASC;
					} else { // 取消排列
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
					} else { // 取消排列
						coltype = 0;
						stype = ASC;
					}
					break;

				default:
					break;
			}

			// STOCK排行榜 调用
			StockService.getMultiCurrStockDataEx(StockRankActivity.this,
					setDomain, coltype, startxh, (short) wantnum, stype,
					taskViewType, (short) 1008);

			// The loading dialog shown here is dismissed at the start of refreshUI.
			UIHelper.showDialog(StockRankActivity.this, "正在加载...");
		}
	}

	/**
	 * 设置排序箭头的位置
	 */
	private void setSortRow(int sortRow, int lastRow, int mType) {
		TextView textView = null;
		TextView lastTextView = null;
		// Resolves the previously sorted and the newly sorted view ids to header views; ids not
		// listed leave the view null.
		switch (lastRow) {
			case R.id.rank_mc:
				lastTextView = tvMC;
				break;
			case R.id.textView3:
				lastTextView = tvXJ;
				break;
			case R.id.textView4:
				lastTextView = tvZDF;
				break;
			case R.id.textView5:
				lastTextView = tvZD;
				break;
			case R.id.textView6:
				lastTextView = tvCJL;
				break;
			case R.id.textView7:
				lastTextView = tvK;
				break;
			case R.id.textView8:
				lastTextView = tvG;
				break;
			case R.id.textView9:
				lastTextView = tvD;
				break;
			case R.id.textView10:
				lastTextView = tvS;
				break;
			case R.id.textView11:
				lastTextView = tvAVG;
				break;
			case R.id.textView12:
				lastTextView = tvAMOUNT;
				break;
		}
		switch (sortRow) {
			case R.id.rank_mc:
				textView = tvMC;
				break;
			case R.id.textView3:
				textView = tvXJ;
				break;
			case R.id.textView4:
				textView = tvZDF;
				break;
			case R.id.textView5:
				textView = tvZD;
				break;
			case R.id.textView6:
				textView = tvCJL;
				break;
			case R.id.textView7:
				textView = tvK;
				break;
			case R.id.textView8:
				textView = tvG;
				break;
			case R.id.textView9:
				textView = tvD;
				break;
			case R.id.textView10:
				textView = tvS;
				break;
			case R.id.textView11:
				textView = tvAVG;
				break;
			case R.id.textView12:
				textView = tvAMOUNT;
				break;
		}
		// Removes the arrow from the old header unless it is also the new one.
		if (lastTextView != null && lastTextView != textView) {
			String tempStr = lastTextView.getText().toString().replace("[sortrow]", "");
			lastTextView.setText(tempStr);
		}
		if (textView != null) {
			// Strips any existing marker first so that repeated calls don't stack arrows.
			String tempStr = textView.getText().toString().replace("[sortrow]", "");
			textView.setText(tempStr);

			Drawable drawable;        // 根据stype决定绘制向上还是向下箭头
			// The arrow direction follows the current stype, not the mType argument.
			if (stype == DESC) {
				drawable = getResources().getDrawable(R.drawable.down);
			} else if (stype == ASC) {
				drawable = getResources().getDrawable(R.drawable.up);
			} else {
				drawable = getResources().getDrawable(R.drawable.white);
			}
			// An ImageSpan needs bounds set on its drawable in order to draw.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			// The "[sortrow]" placeholder text sits under the image span. getText().toString()
			// still returns it, which is why the replace calls above can remove the arrow.
			SpannableString spannable = new SpannableString(textView.getText().toString() + "[sortrow]"); // 填充字符串，为插入icon准备空位

			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE); // 填充一个Icon
			spannable.setSpan(span, textView.getText().length(), textView.getText().length() + "[sortrow]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			textView.setText(spannable);
		}
	}

	public void initData() {
	}

	/**
	 * A "rank" broadcast whose tab matches this screen's index triggers an immediate request and
	 * periodic refresh; any other tab stops the timer.
	 */
	private BroadcastReceiver rankReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("rank".equals(action)) {
				int tab = intent.getIntExtra("tab", 0);
				// 接收上个界面传递过去的index标识，如果是自己则发请求，不是自己停止定时器
				if (tab == StockRankActivity.this.index) {
					rank();
					startTask();
				} else {
					stopTask();
				}

			}
		}
	};

	/**
	 * 注册
	 */
	private void registerRank() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("rank");
		// The receiver is registered for the "rank" action only.
		registerReceiver(rankReceiver, intentFilter);
	}

	/**
	 * 取消注册
	 */
	private void unregisterRank() {
		unregisterReceiver(rankReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRank();
		stopTask();
	}

	/**
	 * Stops any running executor first, so only one refresh schedule exists. Refreshes start 6
	 * seconds after this call and repeat every 6 seconds.
	 */
	public void startTask() {
		stopTask();
		Log.i("tag", "开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
		int time = 6;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	public void stopTask() {
		if (mScheduledExecutorService != null) {
			Log.i("tag", "开始关闭定时刷新任务。。。。。。。。。。。。。。。。。。。");
			// Clearing the field makes a later stopTask a no-op and lets startTask create a new
			// executor.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	private class RankTask implements Runnable {

		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// Runs on the executor thread. The message makes the request happen on the thread
				// whose Looper this Handler uses, which is the thread that constructed the
				// activity.
				handler.sendEmptyMessage(0);
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick re-requests the window with the current sort column, direction and offset.
			updateRankData();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Refresh is not restarted in onResume; only the next matching "rank" broadcast starts it
		// again.
		stopTask();
	}

	boolean isFirst = true;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends the request only the first time it is called, using the current sort and offset.
	 */
	public void loadRankData() {
		if (isFirst) {
			StockService.getMultiCurrStockDataEx(StockRankActivity.this,
					setDomain, coltype, startxh, (short) wantnum, stype,
					taskViewType, (short) 1008);
			isFirst = false;
		}

	}

	/**
	 * Unlike rank(), this uses the current coltype, so the user's chosen sort column survives
	 * timed refreshes.
	 */
	public void updateRankData() {
		StockService.getMultiCurrStockDataEx(StockRankActivity.this, setDomain,
				coltype, startxh, (short) wantnum, stype, taskViewType,
				(short) 1008);
	}

	/**
	 * Stops the outer ScrollView from taking the gesture and feeds the same event to the header's
	 * horizontal scroller, so header and rows scroll together. Returning false lets the touched
	 * view still handle the event.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			mScrollView.requestDisallowInterceptTouchEvent(true);
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) rLayout
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(arg1);
			return false;
		}
	}

}

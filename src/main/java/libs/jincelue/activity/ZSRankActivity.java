/*
 * Shows a pageable, sortable ranking of stock quotes. onCreate builds the column header row and
 * the list, then asks StockService for the first page, and replies arrive in refreshUI, which
 * names each quote, trims the array to one page and restores the scroll position. Scrolling to
 * either end moves the window offset startxh and requests another page. Clicking a column header
 * cycles that column through descending, ascending and the default order, always restarting from
 * offset 0. Between onStart and onPause a scheduled task re-requests the current page every 6
 * seconds, and setSortRow marks the sorted column with an arrow after each applied reply.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

import libs.jincelue.adapter.ZSRankAdapter;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.MyListView;

/**
 * 排行界面
 */
public class ZSRankActivity extends Activity implements UIListener,
		OnScrollListener {

	private MyListView listView;
	private ZSRankAdapter adapter;
	/**
	 * Never assigned, so the adapter starts with no rows and receives each page later through
	 * setDate.
	 */
	sim_hqinfo[] hqinfo;
	/**
	 * Current page: the leading entries of the last reply, at most wantnum, cut at the first entry
	 * whose code is blank.
	 */
	sim_hqinfo[] tempDataBuf;
	private int index;
	private Intent intent;
	/**
	 * Lookup used in refreshUI to turn a market code and stock code into a display name.
	 */
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	private ProgressBar bar;
	private RelativeLayout rLayout;
	String mCategoryval;
	private TextView tvZS, tvS, tvK, tvG, tvD, tvAVG, tvMC, tvXJ, tvZD, tvZDF,
			tvAMOUNT;

	/**
	 * View id of the currently sorted header, 0 before any click; lastColumn keeps the previous id
	 * so setSortRow can clear its arrow.
	 */
	private int sortColumn = 0;
	private int lastColumn = 0;
	/**
	 * Click state for the sorted column, cycling 1, 2, 0: 1 sends DESC, 2 sends ASC, 0 falls back
	 * to coltype 0 ascending.
	 */
	private int sortType = 0;
	int toobarheight = 0;

	/**
	 * Requested row count per page; a reply with exactly this many usable rows counts as a full
	 * page in refreshUI.
	 */
	int wantnum = 30;
	int taskViewType = 0;
	/**
	 * Start position of the requested window; scrolling moves it, a sort click resets it to 0, and
	 * as a short its arithmetic is narrowed back.
	 */
	short startxh = 0;
	/**
	 * Column code sent with every request, following the column map in onCreate; 14 is the
	 * starting column and 0 the fallback order.
	 */
	private short coltype = 14;
	/**
	 * Sort direction sent with every request; setSortRow also reads it to pick the arrow image.
	 */
	private short stype = 1;
	private short setDomain = 11;
	/**
	 * Pixel top of a visible row, saved just before a scroll request and reused as the offset when
	 * the reply repositions the list.
	 */
	private int firstY = 0;

	private int visiable = 0;
	private int visable;
	/**
	 * Step by which startxh moves on each scroll request; refreshUI also uses it as the row
	 * position to restore.
	 */
	private int count = 40;
	/**
	 * Set just before a scroll request and cleared once a full page is applied, telling refreshUI
	 * how to reposition.
	 */
	private int updown = 0;// 1 向上滚 2 向下滚

	private int total;
	private int lastItem;
	private int firstItem;
	/**
	 * Keeps the timeout toast to one showing for this activity.
	 */
	private boolean isPromote = false;
	private LinearLayout load;
	private TextView load_tv;
	private LinearLayout parentLayout;
	private ProgressBar load_bar;

	private static final short ASC = 2;
	private static final short DESC = 1;

	/** 定时调度器 */
	private ScheduledExecutorService mScheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);
		setContentView(R.layout.stock_activity_zsrank);
		intent = getIntent();
		setTitle(intent.getStringExtra("categoryname"));
		mCategoryval = intent.getStringExtra("categoryvalue");
		rLayout = (RelativeLayout) findViewById(R.id.head_flan);
		rLayout.setFocusable(true);
		rLayout.setClickable(true);
		rLayout.setBackgroundColor(Color.BLACK);
		rLayout.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		load = (LinearLayout) findViewById(R.id.load);
		// The footer loadbar stays hidden until onScrollStateChanged shows it once the window has
		// left offset 0.
		parentLayout = (LinearLayout) LinearLayout.inflate(this,
				R.layout.stock_loadbar, null);
		load_tv = (TextView) parentLayout.findViewById(R.id.load_tv);
		load_bar = (ProgressBar) parentLayout.findViewById(R.id.load_bar);
		load_tv.setVisibility(View.GONE);
		load_bar.setVisibility(View.GONE);

		listView = (MyListView) findViewById(R.id.listView1_flan);
		listView.addFooterView(parentLayout);
		// A second, always hidden loadbar serves as header, so data rows start at list position 1
		// and the top check in onScrollStateChanged accepts position 0 or 1.
		View headerLayout = LinearLayout.inflate(this, R.layout.stock_loadbar,
				null);
		headerLayout.findViewById(R.id.load_tv).setVisibility(View.GONE);
		headerLayout.findViewById(R.id.load_bar).setVisibility(View.GONE);
		listView.addHeaderView(headerLayout);
		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		listView.setCacheColorHint(0); // 这样setCacheColorHint方法调用后，屏幕就不会有黑屏了
		listView.setOnScrollListener(this);

		adapter = new ZSRankAdapter(this, R.layout.stock_list_item_zsrank,
				hqinfo, rLayout);
		listView.setAdapter(adapter); // 绑定Adapter
		adapter.setListView(listView);

		// 实现onitemclicklistener监听器就是对listview列表的监听
		listView.setOnItemClickListener(new OnItemClickListener() {

			// 实现OnItemClick方法，方法中的position参数则包含了当前选项在listview中的位置
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opening the detail screen is skipped unless listView.isScrolling is true.
				if (!listView.isScrolling)
					return;
				// getItemAtPosition goes through the list's header-aware wrapper, so position 1
				// maps to the first data row.
				sim_hqinfo hqinfo = (sim_hqinfo) listView
						.getItemAtPosition(position);
				IntentUtil.toActivity(new String(hqinfo.code),
						String.valueOf(hqinfo.setcode),
						ZSRankActivity.this);
			}
		});

		tvMC = (TextView) findViewById(R.id.rank_mc);
		tvXJ = (TextView) findViewById(R.id.textView3);
		tvZDF = (TextView) findViewById(R.id.textView4);
		tvZD = (TextView) findViewById(R.id.textView5);
		tvAMOUNT = (TextView) findViewById(R.id.textView6);
		tvZS = (TextView) findViewById(R.id.textView7);
		tvS = (TextView) findViewById(R.id.textView8);
		tvK = (TextView) findViewById(R.id.textView9);
		tvG = (TextView) findViewById(R.id.textView10);
		tvD = (TextView) findViewById(R.id.textView11);

		// coltype : type =0 MC 2--S 3--K 4--G 5--D 6--XJ 7--JK 8--ZFWJ 9--ZS
		// 10--AMOUNT 11--VOL
		// 12--ZD 13--ZDF 14--ZDFVALUE 15--LIANGBI 16--CURRATE 17--AVGPRICE
		// 18--AMPLITUDES 19--L_CLOSEING 20—L_IXPOINT
		// 排行列点击监听
		setSortListener();
		// The first request differs from later ones only in its last argument, 1009 instead of
		// 1008, and asks for column 14 descending from offset 0.
		UIHelper.showDialog(this, "正在加载...");
		StockService.getMultiCurrStockDataEx(this, setDomain, (short) 14, startxh, (short) wantnum, DESC,
				taskViewType, (short) 1009);

	}

	@Override
	public void refreshUI(Object... params) {
		// The dialog is dismissed on any reply, even when the activity is finishing.
		UIHelper.dismissDialog();
		if (isFinishing()) {
			return;
		}
		// params[0] selects the reply kind: 2 carries quote data, 10000 reports a timeout, other
		// values do nothing.
		int type = (Integer) params[0];

		sim_hqinfo[] stockDataBuf = null;
		switch (type) {
		case 2:

			// Only a type-2 reply whose second parameter is 4203 is applied; other type-2 replies
			// are ignored.
			if (((Short) params[1]).shortValue() == 4203) {
				stockDataBuf = (sim_hqinfo[]) params[2];
				int index = 0;
				// Stops at wantnum rows or at the first blank code, whichever comes first; e.g. 50
				// entries with entry 12 blank leave index at 12.
				for (sim_hqinfo e : stockDataBuf) {
					if (index == wantnum) {
						break;
					}

					if (new String(e.code).trim().length() == 0) {
						break;
					}

					// A lookup hit supplies the name decoded as GBK; a miss falls back to the raw
					// code text.
					mSimcodeinfo = mEgetData.GetMemStkInfo(e.setcode, new String(
							e.code));
					try {
						if (mSimcodeinfo != null) {
							e.codeName = new String(
									mSimcodeinfo.Name, "GBK");
						} else {
							e.codeName = new String(e.code);
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					index++;
				}

				// Copies only the usable prefix, so the length tests below count real rows.
				tempDataBuf = new sim_hqinfo[index];
				for (int i = 0; i < index; i++) {
					tempDataBuf[i] = stockDataBuf[i];
				}

				listView.setVisibility(View.VISIBLE);
				load.setVisibility(View.GONE);
				load_bar.setVisibility(View.GONE);
				load_tv.setVisibility(View.GONE);
				// A full page replaces the data; away from offset 0, updown 1 selects row count+1
				// (41) and updown 2 moves back by count (firstItem 45 gives 5), both at the saved
				// firstY.
				if (tempDataBuf.length == wantnum) {

					adapter.setDate(tempDataBuf);
					if (startxh != 0) {
						if (updown == 1) {
							listView.setSelectionFromTop(count + 1, firstY);
						} else if (updown == 2) {
							listView.setSelectionFromTop(firstItem - count, firstY);
						} else {
							adapter.notifyDataSetChanged();
						}
						updown = 0;
					} else {
						adapter.notifyDataSetChanged();
					}

				} else if (tempDataBuf.length > 0
						&& tempDataBuf.length < wantnum) {
					if (tempDataBuf.length > visiable || startxh == 0) {
						// The threshold is wantnum - count - 1 + visiable, i.e. visiable - 11 with
						// current values; with 12 visible rows only a 1-row page is shown in
						// place, longer pages also jump to row count+1.
						if (tempDataBuf.length <= (wantnum - count - 1 + visiable)) {
							adapter.setDate(tempDataBuf);
							adapter.notifyDataSetChanged();
						} else {
							adapter.setDate(tempDataBuf);
							adapter.notifyDataSetChanged();
							listView.setSelectionFromTop(count + 1, firstY);
						}
					} else {

						// Moves the start back by the visible row count and requests again; e.g.
						// startxh 40 with 12 visible rows gives 28, and negative results clamp to
						// 0.
						startxh -= visiable;
						if (startxh < 0) {
							startxh = 0;
						}
						StockService.getMultiCurrStockDataEx(this, setDomain,
								coltype, startxh, (short) wantnum, stype,
								taskViewType, (short) 1008);
						updown = 2;
					}
				}
				// Runs after each applied 4203 reply, so the arrow keeps following the current
				// stype.
				setSortRow(sortColumn, lastColumn, sortType);
				return;
			}

			break;
		// Timeout: the toast appears once per activity, since isPromote is never reset.
		case 10000:
			UIHelper.dismissDialog();
			if (!isPromote) {
				UIHelper.showCustomToast(this, "行情数据请求超时",
						R.drawable.icon_warning);
				isPromote = true;
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A loadbar view is added as header and another as footer. Subtracting 2 removes them, so
		// total and lastItem count data rows only.
		total = totalItemCount - 2;
		firstItem = firstVisibleItem;
		// This equals total only when the footer loadbar comes into view; e.g. 30 data rows give
		// total 30, and a visible footer at position 31 gives lastItem 30.
		lastItem = firstVisibleItem + visibleItemCount - 2;
		visiable = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Shows the footer loadbar on every state change once the window is away from offset 0.
		if (startxh != 0) {
			load_bar.setVisibility(View.VISIBLE);
			load_tv.setVisibility(View.VISIBLE);
		}
		// Paging is decided only when scrolling comes to rest.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}
		// Reaching the footer advances the window by count, e.g. startxh 0 becomes 40, and saves
		// the first visible child's top for repositioning.
		if (total == lastItem) {
			startxh += count;
			StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType,
					(short) 1008);
			firstY = listView.getChildAt(0).getTop();
			updown = 2;
		} else if ((1 == firstItem || firstItem == 0)) {
			if (startxh != 0) {
				startxh = (short) (startxh - count > 0 ? startxh - count : 0);
				StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
						startxh, (short) wantnum, stype, taskViewType,
						(short) 1008);
				firstY = listView.getChildAt(1).getTop();
				updown = 1;
			}
		}
	}

	/**
	 * Attaches a separate SortListener to ten header views; they all update the same activity
	 * fields, so sort state is shared across columns.
	 */
	private void setSortListener() {
		tvMC.setOnClickListener(new SortListener());
		tvXJ.setOnClickListener(new SortListener());
		tvZD.setOnClickListener(new SortListener());
		tvZDF.setOnClickListener(new SortListener());
		tvZS.setOnClickListener(new SortListener());
		tvK.setOnClickListener(new SortListener());
		tvG.setOnClickListener(new SortListener());
		tvD.setOnClickListener(new SortListener());
		tvS.setOnClickListener(new SortListener());
		tvAMOUNT.setOnClickListener(new SortListener());
	}

	/**
	 * Feeds every touch on the header row or the list to the header's HorizontalScrollView;
	 * returning false leaves the event unconsumed so the touched view still handles it.
	 */
	class ListViewAndHeadViewTouchLinstener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) rLayout
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			return false;
		}
	}

	/**
	 * Turns a header click into a fresh sort request from offset 0.
	 */
	private class SortListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			startxh = 0;
			updown = 0;
			lastColumn = sortColumn;
			sortColumn = v.getId();
			// Clicking the same header runs 1, 2, 0, 1; a different header restarts at 1. For the
			// textView4 header: coltype 14 DESC, then 14 ASC, then coltype 0 ASC.
			sortType += 1;
			if (sortColumn == lastColumn) {
				if (sortType >= 3) {
					sortType = 0;
				}
			} else if (sortColumn != lastColumn) {
				sortType = 1;
			}

			// Each case maps the header to its coltype; the rank_mc header stays on coltype 0 in
			// every state and only the direction changes.
			switch (sortColumn) {
			case R.id.rank_mc:

				if (sortType == 1) {
					coltype = 0;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 0;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;

			case R.id.textView3:

				if (sortType == 1) {
					coltype = 6;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 6;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}

				break;
			case R.id.textView4:
				if (sortType == 1) {
					coltype = 14;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 14;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}

				break;
			case R.id.textView5:
				if (sortType == 1) {
					coltype = 12;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 12;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView6:

				if (sortType == 1) {
					coltype = 10;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 10;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView7:

				if (sortType == 1) {
					coltype = 9;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 9;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView8:

				if (sortType == 1) {
					coltype = 2;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 2;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView9:

				if (sortType == 1) {
					coltype = 3;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 3;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView10:

				if (sortType == 1) {
					coltype = 4;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 4;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			case R.id.textView11:

				if (sortType == 1) {
					coltype = 5;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 5;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;

			case R.id.textView12:

				if (sortType == 1) {
					coltype = 16;
					stype = DESC;
				} else if (sortType == 2) {
					coltype = 16;
					stype = ASC;
				} else {
					coltype = 0;
					stype = ASC;
				}
				break;
			default:
				break;
			}
			// The loading dialog shown next is dismissed by the next refreshUI call.
			StockService.getMultiCurrStockDataEx(ZSRankActivity.this, setDomain,
					coltype, startxh, (short) wantnum, stype, taskViewType,
					(short) 1008);
			UIHelper.showDialog(ZSRankActivity.this, "正在加载...");
		}
	}

	/**
	 * 设置列头选中状态
	 * 
	 * @param sortColumn
	 *            当前选中的列
	 * @param lastcolumn
	 *            上一次选中的列头id
	 * @param sortType
	 *            排序状态
	 */
	private void setSortRow(int sortColumn, int lastcolumn, int sortType) {
		// Both switches map a header id to its TextView; 0 or an unmatched id leaves the view null
		// and skips that step.
		TextView t1 = null;
		TextView t2 = null;
		switch (lastcolumn) {
		case R.id.rank_mc:
			t2 = tvMC;
			break;
		case R.id.textView3:
			t2 = tvXJ;
			break;
		case R.id.textView4:
			t2 = tvZDF;
			break;
		case R.id.textView5:
			t2 = tvZD;
			break;
		case R.id.textView6:
			t2 = tvAMOUNT;
			break;
		case R.id.textView7:
			t2 = tvZS;
			break;
		case R.id.textView8:
			t2 = tvS;
			break;
		case R.id.textView9:
			t2 = tvK;
			break;
		case R.id.textView10:
			t2 = tvG;
			break;
		case R.id.textView11:
			t2 = tvD;
			break;
		case R.id.textView12:
			t2 = tvAVG;
			break;
		default:
			break;
		}

		switch (sortColumn) {
		case R.id.rank_mc:
			t1 = tvMC;
			break;
		case R.id.textView3:
			t1 = tvXJ;
			break;
		case R.id.textView4:
			t1 = tvZDF;
			break;
		case R.id.textView5:
			t1 = tvZD;
			break;
		case R.id.textView6:
			t1 = tvAMOUNT;
			break;
		case R.id.textView7:
			t1 = tvZS;
			break;
		case R.id.textView8:
			t1 = tvS;
			break;
		case R.id.textView9:
			t1 = tvK;
			break;
		case R.id.textView10:
			t1 = tvG;
			break;
		case R.id.textView11:
			t1 = tvD;
			break;
		case R.id.textView12:
			t1 = tvAVG;
			break;
		default:
			break;
		}
		// The previous header is cleared only if it differs, since the current header is rebuilt
		// below anyway.
		if (t2 != null && t2 != t1) {
			String text = t2.getText().toString().replace("[sortrow]", "");
			t2.setText(text); // 清除上次排列显示的箭头
		}
		if (t1 != null) {
			// Stripping the marker first keeps repeated calls, one per applied reply, from
			// stacking arrows.
			String temp = t1.getText().toString().replace("[sortrow]", "");
			t1.setText(temp);
			Drawable mDrawable;
			// The image follows the stype field, not the sortType argument: DESC down, ASC up,
			// anything else white.
			if (stype == DESC)
				mDrawable = getResources().getDrawable(R.drawable.down);
			else if (stype == ASC)
				mDrawable = getResources().getDrawable(R.drawable.up);
			else
				mDrawable = getResources().getDrawable(R.drawable.white);
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
					mDrawable.getIntrinsicHeight());
			// The marker text is appended and covered by an ImageSpan, so the drawable shows in
			// place of those characters; the span starts at the stripped text's length.
			SpannableString span = new SpannableString(new StringBuilder(t1
					.getText().toString()).append("[sortrow]").toString());
			ImageSpan span1 = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
			span.setSpan(span1, t1.getText().length(),
					t1.getText().length() + "[sortrow]".length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			t1.setText(span);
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
		// Each onStart restarts the periodic refresh that onPause stops; loadRankData requests
		// only on the first start.
		startTask();
		loadRankData();
	}

	/**
	 * 开启更新任务
	 */
	public void startTask() {
		// 关闭前次任务
		stopTask();
		Log.i("tag", "开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
		// Period in seconds; the first refresh also waits one full period.
		int time = 6;
		// A new executor each time, since one that has been shut down accepts no more tasks.
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time,
				time, TimeUnit.SECONDS);
	}

	/**
	 * 中断任务
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			Log.i("tag", "开始关闭定时刷新任务。。。。。。。。。。。。。。。。。。。");
			mScheduledExecutorService.shutdownNow();
			// Nulling the field makes later calls no-ops until startTask creates a new executor.
			mScheduledExecutorService = null;
		}
	}

	/** 定时加载数据的任务 */
	private class RankTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// The executor thread only posts a message; the request itself runs in
				// handleMessage on the main thread where handler was created.
				handler.sendEmptyMessage(0);
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			updateRankData();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Limits loadRankData to the first onStart; later starts rely on the periodic task.
	 */
	boolean isFirst = true;

	public void loadRankData() {
		if (isFirst) {
			StockService.getMultiCurrStockDataEx(this, setDomain, coltype,
					startxh, (short) wantnum, stype, taskViewType, (short) 1008);
			isFirst = false;
		}
	}

	public void updateRankData() {
		// Re-requests the current window with the current column and direction, so refreshes keep
		// the user's page and order.
		StockService.getMultiCurrStockDataEx(this, setDomain, coltype, startxh,
				(short) wantnum, stype, taskViewType, (short) 1008);
	}
}

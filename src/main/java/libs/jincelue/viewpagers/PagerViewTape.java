/*
 * Shows an order-book page with separate sell and buy depth lists plus a scrolling tick list. The
 * constructor inflates the layout, finds the three lists and keeps firstItem, lastItem and total
 * in step with the tick list's scroll position. setParentScrollView reads those fields to decide
 * whether an outer ScrollView may take over a drag. setFormat should be called before setHqData,
 * setTick or setGjsTick, because each new adapter receives dfprice when it is built.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.stock.bean.sim_tick;
import com.fenlelin.android.R;

import java.text.DecimalFormat;
import java.util.Arrays;

import libs.jincelue.views.IPagerView;
import libs.jincelue.views.PriListView;
import libs.jincelue.views.SimTickAdapter;
import libs.jincelue.views.TapeAdapter;

public class PagerViewTape extends LinearLayout implements IPagerView {
	private Context context;
	private PriListView sellPriListView;
	private PriListView buyPriListView;
	private PriListView listView;
	/**
	 * firstItem, lastItem and total are written only by the scroll listener and read by the touch
	 * listener. lastItem is one past the last visible row.
	 */
	private int firstItem;
	private int lastItem;
	private int total;
	/**
	 * Y of the previous touch event. The sign of the change in Y gives the drag direction.
	 */
	private float lastY;
	private boolean isJj = false;
	private DecimalFormat dfprice;

	public PagerViewTape(Context context) {
		this(context, null);
	}

	public PagerViewTape(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.stock_pager_tape, this,
				true);
		sellPriListView = (PriListView) findViewById(R.id.sell_list);
		buyPriListView = (PriListView) findViewById(R.id.buy_list);
		listView = (PriListView) findViewById(R.id.listView1);
		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					PagerViewTape.this.firstItem = firstVisibleItem;
					PagerViewTape.this.total = totalItemCount;
					PagerViewTape.this.lastItem = firstVisibleItem
							+ visibleItemCount;
				}
			});
		}
	}

	/**
	 * listView must have been found in the layout, because it is used here without a null check.
	 */
	public void setParentScrollView(final ScrollView parentScrollView) {
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float nowY = event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					// A downward drag while the first row is showing hands the gesture back to the
					// parent, for example lastY 100, nowY 120, firstItem 0.
					if (nowY - lastY > 0 && firstItem == 0) {
						parentScrollView
								.requestDisallowInterceptTouchEvent(false);
					} else {
						// An upward drag at the bottom also releases it: first 15 plus 5 visible
						// gives lastItem 20, which equals a total of 20.
						if (nowY - lastY < 0 && lastItem == total) {
							parentScrollView
									.requestDisallowInterceptTouchEvent(false);
						} else {
							// In every other case the list keeps the gesture, so the outer view
							// cannot steal a scroll inside the list.
							parentScrollView
									.requestDisallowInterceptTouchEvent(true);
						}
					}
				}
				lastY = nowY;
				// Returning false still lets the list handle the event itself.
				return false;
			}
		});
	}

	public String getPagerName() {
		return context.getString(R.string.stock_tape_1);
	}

	public View getPagerView() {
		return this;
	}

	/**
	 * Puts the sell volumes and the same number of buy volumes into one array and sorts it. The
	 * largest entry becomes the common scale for both adapters, for example sell {5,8,3} and buy
	 * {2,9,1} give max 9.
	 */
	public void setHqData(sim_hqinfo m_Hq) {
		int[] sell = m_Hq.Sellv;
		int[] buy = m_Hq.Buyv;
		int[] all = new int[m_Hq.Sellv.length + m_Hq.Sellv.length];
		for (int i = 0; i < m_Hq.Sellv.length; i++) {
			all[i] = sell[i];
		}
		for (int i = 0; i < m_Hq.Sellv.length; i++) {
			all[m_Hq.Sellv.length + i] = buy[i];
		}
		java.util.Arrays.sort(all);
		// An empty volume array makes the index -1 and throws, so at least one level is required.
		int max = all[all.length - 1];
		sellPriListView.setAdapter(new TapeAdapter(
				context, max, m_Hq.Sellv, m_Hq.Sellp, true,dfprice));
		buyPriListView.setAdapter(new TapeAdapter(
				context, max, m_Hq.Buyv, m_Hq.Buyp, false,dfprice));
	}

	public void setTick(sim_tick ticks[]) {
		listView.setAdapter(new SimTickAdapter(context,
				ticks,dfprice));
		// Asks for the position equal to the row count, so the list moves to its last rows.
		listView.setSelection(listView.getAdapter().getCount());
	}

	/**
	 * Builds copies so the caller's ticks are not changed. gjsNowVol holds the change in Now from
	 * the previous tick, and the first tick keeps its own Now. For example, Now values 100, 103,
	 * 101 give 100, 3, -2.
	 */
	public void setGjsTick(sim_tick ticks[], short setcode) {
		sim_tick tmpticks[] = new sim_tick[ticks.length];
		for (int i = 0; i < ticks.length; i++) {
			tmpticks[i] = new sim_tick();
			tmpticks[i].InOutFlag = ticks[i].InOutFlag;
			tmpticks[i].Minute = ticks[i].Minute;
			tmpticks[i].Now = ticks[i].Now;
			tmpticks[i].NowVol = ticks[i].NowVol;
			if (i == 0) {
				tmpticks[i].gjsNowVol = ticks[i].Now;
			} else {
				tmpticks[i].gjsNowVol = ticks[i].Now - ticks[i - 1].Now;
			}
		}
		listView.setAdapter(new SimTickAdapter(context,
				tmpticks,dfprice));
		listView.setSelection(listView.getAdapter().getCount());
	}

	public void setFormat(DecimalFormat dfprice) {
		this.dfprice=dfprice;
	}
}

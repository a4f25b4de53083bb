/*
 * Shows the order book and the trade ticks for one quote. setHqData builds a sell list and a buy
 * list, both scaled by the largest volume across the two sides, while setTick and setGjsTick fill
 * the tick list and scroll it to its end. The scroll listener records which rows are visible, and
 * setParentScrollView uses that to let an enclosing ScrollView take over drags past the list's
 * ends. setFormat has to come before the data setters, because each adapter takes dfprice when it
 * is built.
 */
package com.jalrovel.fzh.pagerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrovel.fzh.adapter.SimTickAdapter;
import com.jalrovel.fzh.adapter.TapeAdapter;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.stock.bean.sim_tick;
import com.jalrovel.fzh.views.IPagerView;
import com.fenlelin.android.R;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 盘口
 *
 */
public class PagerViewTape extends LinearLayout implements IPagerView {
	private Context context;
	private PriListView listView,sellPriListView,buyPriListView;
	private float lastY;
	/**
	 * Updated on every scroll: lastItem equals total when the last row is visible, and firstItem
	 * is 0 when the first row is.
	 */
	private int firstItem, lastItem,total;
	private DecimalFormat dfprice ;
	public PagerViewTape(Context context) {
		this(context, null);
	}
	public PagerViewTape(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.jcl_pager_tape, this);
		sellPriListView = (PriListView) view.findViewById(R.id.sell_list);
		buyPriListView=(PriListView) view.findViewById(R.id.buy_list);
		listView = (PriListView) view.findViewById(R.id.listView1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				PagerViewTape.this.firstItem = firstVisibleItem;
				PagerViewTape.this.total = totalItemCount;
				PagerViewTape.this.lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	public void setParentScrollView(final ScrollView parentScrollView) {
		// 列表滚到顶部或底部时把触摸事件交还给外层 ScrollView
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every finger lift, a downward drag while the first row shows, and an upward drag
				// while the last row shows all let the parent intercept; any other move keeps the
				// gesture in the list. Returning false leaves the list to handle the event as
				// usual.
				float nowY = event.getY();
				if (event.getAction()==MotionEvent.ACTION_UP) {
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				} else if (nowY - lastY > 0 && firstItem == 0) {
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				} else if (nowY - lastY < 0 && lastItem == total) {
					parentScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					parentScrollView.requestDisallowInterceptTouchEvent(true);
				}
				lastY=nowY;
				return false;
			}
		});

	}



	@Override
	public String getPagerName() {
		return context.getString(R.string.stock_tape_1);
	}

	@Override
	public View getPagerView() {
		return this;
	}

	/**
	 * Buyv must hold at least as many entries as Sellv, since only Sellv.length entries are read
	 * from each. Sorting and taking the last entry gives the maximum: Sellv {5, 9} and Buyv {3, 7}
	 * give 9, which both adapters receive as a common scale.
	 */
	public void setHqData(sim_hqinfo m_Hq) {
		int[] itry =m_Hq.Sellv;
		int[] jtry =m_Hq.Buyv;
		int[] calmax=new int[m_Hq.Sellv.length+m_Hq.Sellv.length];
		for (int i=0;i<m_Hq.Sellv.length;i++) {
			calmax[i]=itry[i];
		}
		for (int i=0;i<m_Hq.Sellv.length;i++) {
			calmax[m_Hq.Sellv.length+i]=jtry[i];
		}
		Arrays.sort(calmax);
		int numgraph= calmax[calmax.length-1];
		sellPriListView.setAdapter(new TapeAdapter(context, numgraph, m_Hq.Sellv
				, m_Hq.Sellp, true,dfprice));
		buyPriListView.setAdapter(new TapeAdapter(context, numgraph,m_Hq.Buyv
				, m_Hq.Buyp, false,dfprice));		
	}

	public void setTick(sim_tick[] m_Tick){
		listView.setAdapter(new SimTickAdapter(context, m_Tick,dfprice));
		// Selecting the position equal to the count scrolls to the last tick.
		listView.setSelection(listView.getAdapter().getCount());
	}
	
	/**
	 * Copies each tick and sets gjsNowVol to the change in Now from the previous tick, while the
	 * first tick keeps its own Now: Now values 100, 103, 101 give 100, 3, -2. The input array is
	 * left unchanged.
	 */
	public void setGjsTick(sim_tick[] m_GjsTick,short setcode){
		sim_tick[] tmpTick = new sim_tick[m_GjsTick.length];
		for(int i=0;i<m_GjsTick.length;i++){		
				tmpTick[i] = new sim_tick() ;
				tmpTick[i].InOutFlag = m_GjsTick[i].InOutFlag ;
				tmpTick[i].Minute = m_GjsTick[i].Minute;
				tmpTick[i].Now = m_GjsTick[i].Now;
				tmpTick[i].NowVol = m_GjsTick[i].NowVol;
			if(i==0){
				tmpTick[i].gjsNowVol = m_GjsTick[i].Now ;
			}else{
				tmpTick[i].gjsNowVol = m_GjsTick[i].Now - m_GjsTick[i-1].Now;
			}
		}
		
		listView.setAdapter(new SimTickAdapter(context, tmpTick,dfprice));
		listView.setSelection(listView.getAdapter().getCount());
	}
	/**
	 * 格式化格式
	 * 
	 *
	 */
	public void setFormat(DecimalFormat dfprice) {
		this.dfprice=dfprice;
		
	}

}

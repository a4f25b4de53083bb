/*
 * Binds an array of market quotes to the rows of a ranking table that scrolls sideways. getView
 * inflates a row once and caches its eleven TextViews in a TextViewColumn stored as the row's tag.
 * It also ties the row's horizontal scroll view to the header's, so both move together. For each
 * row it binds, it reads the decimal-place flag, works out change and percent change, colours
 * columns 3 to 11 by the sign of the change and fills in the text. setDate and clearData swap the
 * array that getCount, getItem and getView read.
 */
package libs.jincelue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.fenlelin.android.R;

import java.text.DecimalFormat;

import libs.jincelue.activity.AppContext;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.InterceptScrollContainer;
import libs.jincelue.views.MyHScrollView;
import libs.jincelue.views.MyListView;

/**
 * 列表适应器
 * 
 * 
 */
public class ZSRankAdapter extends BaseAdapter {

	// 双通道排行，股指列表
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Percent change always uses two decimals, while df is rebuilt for each row from the
	 * decimal-place flag.
	 */
	private DecimalFormat dfzf = new DecimalFormat("#0.00");
	/**
	 * Static, so the sort state is shared by every adapter instance rather than held per list.
	 */
	private static int sortType;
	private static int sortColumn;
	public static final int SORT_TIME = 1;
	public static final int SORT_TYPE_ASC = 1;
	public static final int SORT_TYPE_DESC = 0;
	private EGetData mEgetData = new EGetData();
	private Context context;
	private sim_hqinfo m_Hq; // 行情信息
	private sim_hqinfo[] hqinfo;
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Decimal-place flag from GetXSFlag; in getView, values 0 to 3 pick how many decimals prices
	 * show.
	 */
	private short xsflag = 2;
	private float zd; // 涨跌
	private float zf; // 涨幅
	private int id_row_layout;
	private RelativeLayout rlLayout;
	private MyListView myListView;
	private LayoutInflater inflater;
	private int downColor; // 下跌颜色
	private int upColor; // 上涨颜色

	/*
	 * 标题栏 1 代码 2 名称 3 现价 4 涨幅% 5 涨跌 6 总金额 7 总量 8 昨收 9 开盘 10 最高 11 最低
	 */
	public class TextViewColumn {
		/**
		 * Row holder kept in the row's tag, so findViewById runs only when a row is inflated, not
		 * when it is recycled.
		 */
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
		TextView txt5;
		TextView txt6;
		TextView txt7;
		TextView txt8;
		TextView txt9;
		TextView txt10;
		TextView txt11;
		HorizontalScrollView scrollView;
		/**
		 * Set to the quote most recently bound to this row, so it follows the row through
		 * recycling.
		 */
		public sim_hqinfo hg;
	}

	/**
	 * rlayout must contain the header's horizontalScrollView1 and the scroollContainter view,
	 * because getView looks both up each time it inflates a new row.
	 */
	public ZSRankAdapter(Context context, int row_layout, sim_hqinfo[] list,
			RelativeLayout rlayout) {
		this.context = context;
		this.hqinfo = list;
		this.rlLayout = rlayout;
		this.id_row_layout = row_layout;
		this.inflater = LayoutInflater.from(context);
		setColor();
	}

	/**
	 * 根据配置,指定涨跌显示不同的颜色
	 */
	private void setColor() {
		// DISPLAY equal to 1 gives green for rises and red for falls; any other value, 0 included,
		// takes this first branch with red for rises and green for falls.
		if (AppContext.DISPLAY == 0 || AppContext.DISPLAY != 1) {
			upColor = Color.RED;
			downColor = Color.GREEN;
		} else if (AppContext.DISPLAY == 0) {
			upColor = Color.RED;
			downColor = Color.GREEN;
		} else if (AppContext.DISPLAY == 1) {
			upColor = Color.GREEN;
			downColor = Color.RED;
		}
	}

	public static int getSortType() {
		return sortType;
	}

	public static void setSortType(int sortType) {
		ZSRankAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		ZSRankAdapter.sortColumn = sortColumn;
	}


	public int getCount() {
		return hqinfo == null ? 0 : hqinfo.length;
	}

	public Object getItem(int position) {
		return hqinfo == null ? null : hqinfo[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public void clearData() {
		// Leaves an empty array, so getCount returns 0 and getView is not asked for any row.
		hqinfo = new sim_hqinfo[0];
	}

	/**
	 * 设置数据源
	 * 
	 * @param upList
	 */
	public void setDate(sim_hqinfo[] upList) {
		// Replaces the array reference only; nothing here calls notifyDataSetChanged, so the list
		// shows the new data once the caller triggers a redraw.
		this.hqinfo = upList;
	}

	/**
	 * Forwards the header's scroll position to one row's scroll view, so dragging the header moves
	 * that row to the same offset.
	 */
	class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		MyHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (hqinfo == null) {
			return null;
		}
		TextViewColumn vc;
		if (convertView == null) {
			// Inflated without a parent, so the row is not attached here; the list attaches it.
			convertView = inflater.inflate(id_row_layout, null);
			vc = new TextViewColumn();
			MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
			vc.scrollView = scrollView1;
			vc.txt1 = (TextView) convertView.findViewById(R.id.textView1);
			vc.txt2 = (TextView) convertView.findViewById(R.id.textView2);
			vc.txt3 = (TextView) convertView.findViewById(R.id.textView3);
			vc.txt4 = (TextView) convertView.findViewById(R.id.textView4);
			vc.txt5 = (TextView) convertView.findViewById(R.id.textView5);
			vc.txt6 = (TextView) convertView.findViewById(R.id.textView6);
			vc.txt7 = (TextView) convertView.findViewById(R.id.textView7);
			vc.txt8 = (TextView) convertView.findViewById(R.id.textView8);
			vc.txt9 = (TextView) convertView.findViewById(R.id.textView9);
			vc.txt10 = (TextView) convertView.findViewById(R.id.textView10);
			vc.txt11 = (TextView) convertView.findViewById(R.id.textView11);
			// Each newly inflated row adds its own listener to the header scroll view; recycled
			// rows keep the listener added when they were first inflated.
			MyHScrollView headSrcrollView = (MyHScrollView) rlLayout.findViewById(R.id.horizontalScrollView1);
			InterceptScrollContainer interceptScrollContainer = (InterceptScrollContainer) rlLayout.findViewById(R.id.scroollContainter);
			headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
			// Hands the container the header scroll view; this runs again for every inflated row
			// with the same header view.
			interceptScrollContainer.setMyHScrollView(headSrcrollView);
			convertView.setTag(vc);

		} else {
			vc = (TextViewColumn) convertView.getTag();
		}
		// Even and odd positions alternate between two background selectors: position 0 uses
		// item1, position 1 uses item2.
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item1_selector));
		} else {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item2_selector));
		}
		// m_Hq, zd and zf are fields reused across calls, so they hold only the values of the row
		// being bound.
		m_Hq = hqinfo[position];
		vc.hg = m_Hq;
		mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
		xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		// 计算涨幅
		if (m_Hq.setcode > 1) { // 股指的涨幅
			// For setcode above 1 the base price is Sellp[4]: Sellp[4] 3000 and Now 3030 give zd
			// 30 and zf 1.0, and a base of 0 or below leaves zf at 0.
			zd = m_Hq.Now - m_Hq.Sellp[4];
			if (m_Hq.Sellp[4] * 100 > 0) {
				zf = (zd / m_Hq.Sellp[4]) * 100;
			} else {
				zf = 0.00f;
			}
		} else { // 个股的涨幅
			// Otherwise the base is Close: Now 10.50 and Close 10.00 give zd 0.50 and zf 5.0,
			// shown as 5.00%.
			zd = m_Hq.Now - m_Hq.Close;
			zf = (zd / m_Hq.Close) * 100;
		}

		// 根据配置，分辨小数点位数

		if (xsflag == 0) {
			// Flag values outside 0 to 3 match no branch, and df keeps the format set for the
			// previous row bound.
			df = new DecimalFormat("#0"); // 数字无小数点
		} else if (xsflag == 1) {
			df = new DecimalFormat("#0.0"); // 一位小数点
		} else if (xsflag == 2) {
			df = new DecimalFormat("#0.00"); // 两位小数点
		} else if (xsflag == 3) {
			df = new DecimalFormat("#0.000"); // 三位小数点
		}
		// Code and name in txt1 and txt2 keep their colour; columns 3 to 11 take upColor when zd
		// is positive, downColor when negative and white when zero.
		if (zd > 0) {
			vc.txt3.setTextColor(upColor);
			vc.txt4.setTextColor(upColor);
			vc.txt5.setTextColor(upColor);
			vc.txt6.setTextColor(upColor);
			vc.txt7.setTextColor(upColor);
			vc.txt8.setTextColor(upColor);
			vc.txt9.setTextColor(upColor);
			vc.txt10.setTextColor(upColor);
			vc.txt11.setTextColor(upColor);
		} else if (zd < 0) {
			vc.txt3.setTextColor(downColor);
			vc.txt4.setTextColor(downColor);
			vc.txt5.setTextColor(downColor);
			vc.txt6.setTextColor(downColor);
			vc.txt7.setTextColor(downColor);
			vc.txt8.setTextColor(downColor);
			vc.txt9.setTextColor(downColor);
			vc.txt10.setTextColor(downColor);
			vc.txt11.setTextColor(downColor);
		} else {
			vc.txt3.setTextColor(Color.WHITE);
			vc.txt4.setTextColor(Color.WHITE);
			vc.txt5.setTextColor(Color.WHITE);
			vc.txt6.setTextColor(Color.WHITE);
			vc.txt7.setTextColor(Color.WHITE);
			vc.txt8.setTextColor(Color.WHITE);
			vc.txt9.setTextColor(Color.WHITE);
			vc.txt10.setTextColor(Color.WHITE);
			vc.txt11.setTextColor(Color.WHITE);
		}
		// 1 代码 2 名称 3 现价 4 涨幅% 5 涨跌 6 总金额 7 总量 8 昨收 9 开盘 10 最高 11 最低
		String stockcode = new String(m_Hq.code); // 代码
		vc.txt1.setText(stockcode);
		vc.txt2.setText(m_Hq.codeName == null ? "" : m_Hq.codeName); // 名称
		// A price of 0 shows dashes for price, percent and change, while the remaining columns
		// still show their values.
		if (m_Hq.Now == 0) {
			vc.txt3.setText("--");
			vc.txt4.setText("--");
			vc.txt5.setText("--");
		} else {
			vc.txt3.setText(df.format(m_Hq.Now)); // "现价"
			vc.txt4.setText(dfzf.format(zf) + "%"); // "涨幅",
			vc.txt5.setText(df.format(zd)); // "涨跌"
		}
		// Amount and Volume go through UIHelper.formatPrice rather than df, so they ignore the
		// decimal-place flag.
		vc.txt6.setText(UIHelper.formatPrice(m_Hq.Amount)); // 总金额
		vc.txt7.setText(UIHelper.formatPrice(m_Hq.Volume)); // 总量
		vc.txt8.setText(df.format(m_Hq.Close)); // 昨收
		vc.txt9.setText(df.format(m_Hq.Open)); // 今开
		vc.txt10.setText(df.format(m_Hq.Max)); // 最高
		vc.txt11.setText(df.format(m_Hq.Min)); // 最低
		return convertView;
	}

	public void setListView(MyListView listView) {
		this.myListView = listView;
	}

}

/*
 * Binds an array of sim_hqinfo quotes to list rows of twelve TextView columns inside a
 * horizontally scrollable row, colouring the numeric columns by the sign of the change against a
 * reference price. Each newly inflated row registers a listener on the header MyHScrollView found
 * in rlLayout, so scrolling the header smooth-scrolls every row to the same offset. getView gets
 * per-stock decimal precision through EGetData, computes the change and percentage into shared
 * fields, then fills the columns. Rise and fall colours are fixed once at construction from
 * AppContext.DISPLAY, and the sort settings are static and shared by all instances.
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

public class RankAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Quotes shown, one per row. A null array makes getCount return 0 and getView return null;
	 * setDate and clearData replace it.
	 */
	private sim_hqinfo[] hqinfo;
	private int id_row_layout;
	private LayoutInflater inflater;
	// 定义涨价字体颜色
	private int upColor = Color.RED;
	// 定义跌价字体颜色
	private int downColor = Color.GREEN;

	/**
	 * Layout holding the header's horizontalScrollView1 and scroollContainter. getView looks both
	 * up in it each time it inflates a row, so it must contain them.
	 */
	private RelativeLayout rlLayout;

	/**
	 * Colours are chosen only here, so a later change to AppContext.DISPLAY reaches only adapters
	 * built afterwards.
	 */
	public RankAdapter(Context context, int id_row_layout,
			sim_hqinfo[] hqinfo, RelativeLayout rlayout) {
		this.context = context;
		this.hqinfo = hqinfo;
		this.rlLayout = rlayout;
		this.id_row_layout = id_row_layout;
		inflater = LayoutInflater.from(context);

		setColor();
	}

	/**
	 * DISPLAY 1 swaps the scheme to green for a rise and red for a fall. 0 and every other value
	 * give red for a rise and green for a fall.
	 */
	private void setColor() {
		int displayColor = AppContext.DISPLAY;

		if (displayColor == 0 || displayColor == 1) {

			if (displayColor == 0) {
				// 定义涨价字体颜色
				upColor = Color.RED;
				// 定义跌价字体颜色
				downColor = Color.GREEN;
			} else if (displayColor == 1) {
				// 定义跌价字体颜色
				downColor = Color.RED;
				// 定义涨价字体颜色
				upColor = Color.GREEN;

			}

		} else {
			// 涨字体颜色
			upColor = Color.RED;
			// 跌字体颜色
			downColor = Color.GREEN;
		}

	}

	/**
	 * Static, so one sort setting is shared by every RankAdapter. The adapter only stores it and
	 * never reads it while building rows.
	 */
	private static int sortType;
	private static int sortColumn;

	public static final int SORT_TYPE_DESC = 0x000;
	public static final int SORT_TYPE_ASC = 0x001;
	public static final int SORT_TIME = 0x001;

	public static int getSortType() {
		return sortType;
	}

	public static void setSortType(int sortType) {
		RankAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		RankAdapter.sortColumn = sortColumn;
	}

	@Override
	public int getCount() {
		return (hqinfo == null ? 0 : hqinfo.length);
	}

	@Override
	public Object getItem(int position) {
		return (hqinfo == null ? null : hqinfo[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearData() {
		// Leaves an empty array, so getCount returns 0 and getView reads no element.
		hqinfo = new sim_hqinfo[0];
	}

	/**
	 * Replaces the array only. The rows on screen change once the list asks for views again, for
	 * example after notifyDataSetChanged.
	 */
	public void setDate(sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
	}

	/**
	 * Row holder stored as the row view's tag, so a recycled row reuses its looked-up views. hg
	 * holds the quote the row was last bound to, so the tag carries it.
	 */
	public class TextViewColumn {
		HorizontalScrollView scrollView;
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
		TextView txt12;
		public sim_hqinfo hg;
	}

	/**
	 * df is rewritten for each row from that stock's xsflag, while dfzf keeps two decimals for the
	 * percentage column.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat dfzf = new DecimalFormat("#0.00");

	/**
	 * Per-row working fields. getView overwrites them for every position, so they only ever hold
	 * the values of the last row bound.
	 */
	private sim_codeinfo gpinfo;
	private sim_hqinfo m_Stock;
	private EGetData gd = new EGetData();
	private float zd;
	private float zf;
	private short xsflag = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		View _convertView = convertView;

		if (hqinfo == null) {
			view = null;
		} else {
			TextViewColumn tv = null;
			// Only a new row view does the view lookups and registers the header listener; a
			// reused row skips both.
			if (_convertView == null) {
				_convertView = inflater.inflate(id_row_layout, null);
				tv = new TextViewColumn();
				MyHScrollView scrollView1 = (MyHScrollView) _convertView
						.findViewById(R.id.horizontalScrollView1);
				tv.scrollView = scrollView1;
				tv.txt1 = (TextView) _convertView.findViewById(R.id.textView1);
				tv.txt2 = (TextView) _convertView.findViewById(R.id.textView2);
				tv.txt3 = (TextView) _convertView.findViewById(R.id.textView3);
				tv.txt4 = (TextView) _convertView.findViewById(R.id.textView4);
				tv.txt5 = (TextView) _convertView.findViewById(R.id.textView5);
				tv.txt6 = (TextView) _convertView.findViewById(R.id.textView6);
				tv.txt7 = (TextView) _convertView.findViewById(R.id.textView7);
				tv.txt8 = (TextView) _convertView.findViewById(R.id.textView8);
				tv.txt9 = (TextView) _convertView.findViewById(R.id.textView9);
				tv.txt10 = (TextView) _convertView.findViewById(R.id.textView10);
				tv.txt11 = (TextView) _convertView.findViewById(R.id.textView11);
				tv.txt12 = (TextView) _convertView.findViewById(R.id.textView12);

				// The header scroll view and the container come from rlLayout, not from the row.
				// The listener moves this row's scroll view to wherever the header scrolls, and
				// the container is handed the header scroll view.
				MyHScrollView headSrcrollView = (MyHScrollView) rlLayout
						.findViewById(R.id.horizontalScrollView1);
				InterceptScrollContainer scroollContainter = (InterceptScrollContainer) rlLayout
						.findViewById(R.id.scroollContainter);
				headSrcrollView
						.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
								scrollView1));
				scroollContainter.setMyHScrollView(headSrcrollView);

				_convertView.setTag(tv);

			} else {
				tv = (TextViewColumn) _convertView.getTag();
			}

			// Even positions get the item1 selector and odd positions get the item2 selector. The
			// background is set on every bind because a recycled row may arrive from the other
			// parity.
			if (position % 2 == 0) {
				_convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.stock_list_item1_selector));
			} else {
				_convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.stock_list_item2_selector));
			}

			m_Stock = hqinfo[position];
			tv.hg = m_Stock;
			// The stock's info from EGetData yields xsflag, which sets the number of decimals df
			// uses below.
			gpinfo = gd.GetMemStkInfo(m_Stock.setcode, new String(m_Stock.code));
			xsflag = gd.GetXSFlag(gpinfo);

			// When setcode is above 1 the change is measured from Sellp[4] rather than Close, and
			// a non-positive Sellp[4] forces zf to 0 instead of dividing by it. Example using
			// Close: Now 10.50 and Close 10.00 give zd 0.5 and zf 5.0, shown as 5.00%.
			if (m_Stock.setcode > 1) {
				zd = m_Stock.Now - m_Stock.Sellp[4];
				if (m_Stock.Sellp[4] * 100 > 0) {
					zf = (float) zd / m_Stock.Sellp[4] * 100;
				} else {
					zf = 0;
				}
			} else {
				zd = m_Stock.Now - m_Stock.Close;
				zf = (float) zd / m_Stock.Close * 100;
			}

			// xsflag values 0 to 3 choose 0 to 3 decimals; for example, 12.3456 prints as 12.346
			// with 3. Any other value keeps the pattern set by the previous row.
			if (xsflag == 0) {
				df = new DecimalFormat("#0");
			} else if (xsflag == 1) {
				df = new DecimalFormat("#0.0");
			} else if (xsflag == 2) {
				df = new DecimalFormat("#0.00");
			} else if (xsflag == 3) {
				df = new DecimalFormat("#0.000");
			}
			// The colour follows only the sign of zd. The code and name columns keep their layout
			// colours, and the colours are reset on every bind because rows are recycled.
			if (zd > 0) {
				// 涨，设置为获取相应颜色的颜色值
				tv.txt3.setTextColor(upColor);
				tv.txt4.setTextColor(upColor);
				tv.txt5.setTextColor(upColor);
				tv.txt6.setTextColor(upColor);
				tv.txt7.setTextColor(upColor);
				tv.txt8.setTextColor(upColor);
				tv.txt9.setTextColor(upColor);
				tv.txt10.setTextColor(upColor);
				tv.txt11.setTextColor(upColor);
				tv.txt12.setTextColor(upColor);
			} else if (zd < 0) {
				// 跌，设置为获取相应颜色的颜色值
				tv.txt3.setTextColor(downColor);
				tv.txt4.setTextColor(downColor);
				tv.txt5.setTextColor(downColor);
				tv.txt6.setTextColor(downColor);
				tv.txt7.setTextColor(downColor);
				tv.txt8.setTextColor(downColor);
				tv.txt9.setTextColor(downColor);
				tv.txt10.setTextColor(downColor);
				tv.txt11.setTextColor(downColor);
				tv.txt12.setTextColor(downColor);
			} else {
				// An unchanged price shows in white.
				tv.txt3.setTextColor(Color.WHITE);
				tv.txt4.setTextColor(Color.WHITE);
				tv.txt5.setTextColor(Color.WHITE);
				tv.txt6.setTextColor(Color.WHITE);
				tv.txt7.setTextColor(Color.WHITE);
				tv.txt8.setTextColor(Color.WHITE);
				tv.txt9.setTextColor(Color.WHITE);
				tv.txt10.setTextColor(Color.WHITE);
				tv.txt11.setTextColor(Color.WHITE);
				tv.txt12.setTextColor(Color.WHITE);
			}
			// The code array is turned into a String for the first column, and a null codeName
			// shows as empty text.
			String code = new String(m_Stock.code);
			tv.txt1.setText(code);
			String name = m_Stock.codeName == null ? "" : m_Stock.codeName;
			tv.txt2.setText(name);
			// Only the price, change, percent and txt11 columns are blanked. Open, high, low,
			// close, volume and amount still print, and the colour has already been picked from
			// zd.
			if (m_Stock.Now == 0) {
				// 当股票当前价格为0，显示空值
				tv.txt4.setText("--");
				tv.txt5.setText("--");
				tv.txt3.setText("--");
				tv.txt11.setText("--");
			} else {
				tv.txt5.setText(df.format((zd)));
				tv.txt4.setText(dfzf.format((zf)) + "%");
				tv.txt3.setText(df.format(m_Stock.Now));
				// txt11 is Amount divided by Volume times 100; for example, Amount 1000000 and
				// Volume 1000 give 10.
				tv.txt11.setText(df
						.format(m_Stock.Amount / (m_Stock.Volume * 100)));
			}
			// Volume and Amount go through UIHelper.formatPrice, while open, high, low and close
			// use the per-stock df.
			String volume = UIHelper.formatPrice(hqinfo[position].Volume);
			tv.txt6.setText(volume);
			tv.txt7.setText(df.format(m_Stock.Open));
			tv.txt8.setText(df.format(m_Stock.Max));
			tv.txt9.setText(df.format(m_Stock.Min));
			tv.txt10.setText(df.format(m_Stock.Close));
			tv.txt12.setText(UIHelper.formatPrice(m_Stock.Amount));
			view = _convertView;
		}
		return view;
	}

	private MyListView myListView;

	public void setListView(MyListView myListView) {
		this.myListView = myListView;
	}

	/**
	 * Listener registered on the header scroll view. It smooth-scrolls one row's scroll view to
	 * the header's new left and top offsets, so the row follows the header.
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

}

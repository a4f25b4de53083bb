/*
 * Binds sim_hqinfo quotes to list rows of five TextView columns inside a horizontally scrollable
 * row: code, name, price, change and percentage change. Each newly inflated row registers a
 * listener on the header MyHScrollView found in rlLayout, so every row mirrors header scrolling.
 * getView gets per-stock precision from EGetData, computes the change from a reference price into
 * shared fields, and colours the three numeric columns by its sign. The colours are fixed at
 * construction from AppContext.DISPLAY, and the sort settings are static and shared by all
 * instances.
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
import libs.jincelue.views.MyHScrollView;

public class RankZfbAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Quotes, one per row. A null array gives a getCount of 0 and a null view from getView.
	 */
	private sim_hqinfo[] hqinfo;
	private int id_row_layout;
	private LayoutInflater inflater;
	// 定义涨价字体颜色
	private int upColor = Color.RED;
	// 定义跌价字体颜色
	private int downColor = Color.GREEN;

	/**
	 * Must contain horizontalScrollView1 for the header, which is looked up each time a row is
	 * inflated.
	 */
	private RelativeLayout rlLayout;

	public RankZfbAdapter(Context context, int id_row_layout,
			sim_hqinfo[] hqinfo, RelativeLayout rlayout) {
		this.context = context;
		this.hqinfo = hqinfo;
		this.rlLayout = rlayout;
		this.id_row_layout = id_row_layout;
		inflater = LayoutInflater.from(context);

		setColor();
	}

	/**
	 * DISPLAY 1 gives green for a rise and red for a fall; any other value gives red for a rise
	 * and green for a fall. This runs only from the constructor.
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
	 * Static fields shared by every RankZfbAdapter and separate from RankAdapter's. They are
	 * stored here but not read while building rows.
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
		RankZfbAdapter.sortType = sortType;
	}

	public static int getSortColumn() {
		return sortColumn;
	}

	public static void setSortColumn(int sortColumn) {
		RankZfbAdapter.sortColumn = sortColumn;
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
		// An empty array makes getCount return 0.
		hqinfo = new sim_hqinfo[0];
	}

	/**
	 * Replaces the array only; the rows change when the list next requests views.
	 */
	public void setDate(sim_hqinfo[] hqinfo) {
		this.hqinfo = hqinfo;
	}

	/**
	 * Row holder kept as the row view's tag so recycled rows skip the view lookups. hg is the
	 * quote last bound to the row.
	 */
	public class TextViewColumn {
		HorizontalScrollView scrollView;
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
		TextView txt5;
		public sim_hqinfo hg;
	}

	/**
	 * df is reassigned for each row from xsflag, while dfzf keeps two decimals for the percentage.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat dfzf = new DecimalFormat("#0.00");

	private sim_codeinfo gpinfo;
	/**
	 * Per-row working fields that are overwritten on every getView call.
	 */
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
			// Only a new row view does the lookups and the header listener registration.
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

				MyHScrollView headSrcrollView = (MyHScrollView) rlLayout
						.findViewById(R.id.horizontalScrollView1);
				headSrcrollView
						.AddOnScrollChangedListener(new OnScrollChangedListenerImp(
								scrollView1));

				_convertView.setTag(tv);

			} else {
				tv = (TextViewColumn) _convertView.getTag();
			}

			// The background alternates by position parity. It is set on every bind because
			// recycled rows can change parity.
			if (position % 2 == 0) {
				_convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.stock_list_item1_selector));
			} else {
				_convertView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.stock_list_item2_selector));
			}

			m_Stock = hqinfo[position];
			tv.hg = m_Stock;
			gpinfo = gd.GetMemStkInfo(m_Stock.setcode, new String(m_Stock.code));
			// xsflag from the stock's EGetData info picks the decimals for df.
			xsflag = gd.GetXSFlag(gpinfo);

			// The reference price is Sellp[4] when setcode exceeds 1, otherwise Close. For
			// example, Now 9.80 and Close 10.00 give zd -0.2 and zf -2.0, shown as -0.20 and
			// -2.00% in the fall colour.
			if (m_Stock.setcode > 1) {
				zd = m_Stock.Now - m_Stock.Sellp[4];
				zf = (float) zd / m_Stock.Sellp[4] * 100;
			} else {
				zd = m_Stock.Now - m_Stock.Close;
				zf = (float) zd / m_Stock.Close * 100;
			}

			// Patterns for 0 to 3 decimals. Any other xsflag leaves the pattern set by the
			// previous row.
			if (xsflag == 0) {
				df = new DecimalFormat("#0");
			} else if (xsflag == 1) {
				df = new DecimalFormat("#0.0");
			} else if (xsflag == 2) {
				df = new DecimalFormat("#0.00");
			} else if (xsflag == 3) {
				df = new DecimalFormat("#0.000");
			}
			// Only the price, change and percentage columns are coloured. The colour is set on
			// every bind since views are recycled.
			if (zd > 0) {
				// 涨，设置为获取相应颜色的颜色值
				tv.txt3.setTextColor(upColor);
				tv.txt4.setTextColor(upColor);
				tv.txt5.setTextColor(upColor);
			} else if (zd < 0) {
				// 跌，设置为获取相应颜色的颜色值
				tv.txt3.setTextColor(downColor);
				tv.txt4.setTextColor(downColor);
				tv.txt5.setTextColor(downColor);
			} else {
				tv.txt3.setTextColor(Color.WHITE);
				tv.txt4.setTextColor(Color.WHITE);
				tv.txt5.setTextColor(Color.WHITE);

			}
			tv.txt1.setText(new String(m_Stock.code));
			String name = m_Stock.codeName == null ? "" : m_Stock.codeName;
			tv.txt2.setText(name);
			// A zero Now blanks the price, change and percentage, but the colour already chosen
			// from zd stays.
			if (m_Stock.Now == 0) {
				// 当股票当前价格为0，显示空值
				tv.txt4.setText("--");
				tv.txt5.setText("--");
				tv.txt3.setText("--");
			} else {
				// Here txt4 holds the change and txt5 the percentage, the reverse of RankAdapter's
				// column order.
				tv.txt4.setText(df.format((zd)));
				tv.txt5.setText(dfzf.format((zf)) + "%");
				tv.txt3.setText(df.format(m_Stock.Now));

			}
			view = _convertView;
		}
		return view;
	}

	/**
	 * Copies the header's scroll offsets onto one row's scroll view with smooth scrolling, so each
	 * row follows the header.
	 */
	class OnScrollChangedListenerImp implements
			MyHScrollView.OnScrollChangedListener {
		MyHScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
			mScrollViewArg = scrollViewar;
		}

		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
	}

}

/*
 * Feeds a ListView of quote rows, one per sim_hqinfo. Each row shows price, percent change,
 * change, volume, amount and close, open, high and low values in twelve cells. getView inflates
 * each row view once, keeps its cells in a TextViewColumn holder in the view's tag, and ties its
 * horizontal scroll view to the header's so that rows follow the header scroll. The constructor
 * reads the rise and fall colors from AppContext.DISPLAY once, through setColor. setDate replaces
 * the array and clearData empties it, and the static sort column and type are shared by all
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
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.InterceptScrollContainer;
import libs.jincelue.views.MyHScrollView;
import libs.jincelue.views.MyListView;

public class PlateRankAdapter extends BaseAdapter {

    public final static int SORT_TYPE_DESC = 0;
    public final static int SORT_TYPE_ASC = 1;
    public static final int SORT_TIME = 1;
    /**
     * Static, so every instance shares one sort column and direction; getView does not read them.
     */
    private static int sortColumn;
    private static int sortType;
    /**
     * Quote of the row most recently bound; each getView overwrites it.
     */
    private sim_hqinfo m_Hq;
    private Context context;
    private int id_row_layout;
    private LayoutInflater inflater;
    private sim_hqinfo[] hqinfo;
    private sim_codeinfo mSimcodeinfo;
    /**
     * Decimal places for the current row, taken from the looked-up code record; only values 0 to 3
     * change df.
     */
    private short xsflag = 2;
    private float zd;
    private float zf;
    /**
     * df is rebuilt per row from xsflag, and an out-of-range flag leaves the previous row's
     * pattern. dfzf always keeps two decimals for the percent change.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private DecimalFormat dfzf = new DecimalFormat("#0.00");
    private EGetData mEgetData = new EGetData();
    /**
     * Stored by setListView; getView here does not pass it to the rows.
     */
    private MyListView myListView;
    private RelativeLayout rlLayout;
    /**
     * Assigned only by setColor, which the constructor calls.
     */
    private int upColor;
    private int downColor;

    /**
     * DISPLAY 1 swaps the colors so rises are green and falls red. DISPLAY 0 and any other value
     * give red for up and green for down. The value is read once, so a later change to DISPLAY
     * applies only to a new adapter.
     */
    private void setColor() {
        int display = AppContext.DISPLAY;
        if (display == 0 || display == 1) {
            if (display == 0) {
                upColor = Color.RED;
                downColor = Color.GREEN;
            } else if (display == 1) {
                downColor = Color.RED;
                upColor = Color.GREEN;
            }
        } else {
            upColor = Color.RED;
            downColor = Color.GREEN;
        }
    }

    public static int getSortType() {
        return sortType;
    }

    public static void setSortType(int sortType) {
        PlateRankAdapter.sortType = sortType;
    }

    public static int getSortColumn() {
        return sortColumn;
    }

    public static void setSortColumn(int sortColumn) {
        PlateRankAdapter.sortColumn = sortColumn;
    }

    /**
     * The layout id comes before the array here. hqinfo may be null, and rlayout must contain
     * horizontalScrollView1 and scroollContainter.
     */
    public PlateRankAdapter(Context context, int id_row_layout, sim_hqinfo[] hqinfo, RelativeLayout rlayout) {
        this.context = context;
        this.hqinfo = hqinfo;
        this.rlLayout = rlayout;
        this.id_row_layout = id_row_layout;
        this.inflater = LayoutInflater.from(context);
        setColor();
    }

    @Override
    public int getCount() {
        return hqinfo == null ? 0 : hqinfo.length;
    }

    @Override
    public Object getItem(int position) {
        // A null array gives null; a position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return hqinfo == null ? null : hqinfo[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearData() {
        // Leaves an empty array, so getCount returns 0 and no row is drawn.
        this.hqinfo = new sim_hqinfo[0];
    }

    /**
     * Stores the array as given, null included; the list redraws only after notifyDataSetChanged.
     */
    public void setDate(sim_hqinfo[] hqinfo) {
        this.hqinfo = hqinfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (hqinfo == null) {
            return null;
        }

        TextViewColumn column;

        // First use of a row view: inflate it, cache its cells, and subscribe its scroll view to
        // the header's. Reused views read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(id_row_layout, null);
            column = new TextViewColumn();
            MyHScrollView scrollView1 = (MyHScrollView) convertView
                    .findViewById(R.id.horizontalScrollView1);
            column.scrollView = scrollView1;
            column.txt1 = (TextView) convertView.findViewById(R.id.textView1);
            column.txt2 = (TextView) convertView.findViewById(R.id.textView2);
            column.txt3 = (TextView) convertView.findViewById(R.id.textView3);
            column.txt4 = (TextView) convertView.findViewById(R.id.textView4);
            column.txt5 = (TextView) convertView.findViewById(R.id.textView5);
            column.txt6 = (TextView) convertView.findViewById(R.id.textView6);
            column.txt7 = (TextView) convertView.findViewById(R.id.textView7);
            column.txt8 = (TextView) convertView.findViewById(R.id.textView8);
            column.txt9 = (TextView) convertView.findViewById(R.id.textView9);
            column.txt10 = (TextView) convertView.findViewById(R.id.textView10);
            column.txt11 = (TextView) convertView.findViewById(R.id.textView11);
            column.txt12 = (TextView) convertView.findViewById(R.id.textView12);
            //Magice，虽然只创建了两组这种组件，但它们经过ListView缓存后，在滚动条时用的相同的组件
            MyHScrollView headSrcrollView = (MyHScrollView) rlLayout
                    .findViewById(R.id.horizontalScrollView1);
            InterceptScrollContainer interceptScrollContainer = (InterceptScrollContainer) rlLayout.findViewById(R.id.scroollContainter);
            // Each inflated row adds another listener, so one header scroll moves every row
            // created so far.
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
            interceptScrollContainer.setMyHScrollView(headSrcrollView);

            convertView.setTag(column);

        } else {
            column = (TextViewColumn) convertView.getTag();
        }
        // Even and odd positions alternate between two background selectors.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item1_selector));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item2_selector));
        }

        m_Hq = hqinfo[position];
        column.hg = m_Hq;
        // The code record found by setcode and code only supplies the decimal flag.
        this.mSimcodeinfo = this.mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
        this.xsflag = this.mEgetData.GetXSFlag(this.mSimcodeinfo);    //Decimal flag
        // When setcode is above 1 the base is Sellp[4], and a non-positive base gives 0%;
        // otherwise the base is Close. Example: setcode 2, Sellp[4] 8.00 and Now 7.60 give zd
        // -0.40 and zf -5.0, shown as -5.00% in cell four in the down color.
        if (m_Hq.setcode > 1) {
            zd = m_Hq.Now - m_Hq.Sellp[4];
            if ((m_Hq.Sellp[4] * 100) > 0) {
                zf = (zd / m_Hq.Sellp[4]) * 100;
            } else {
                zf = 0;
            }
        } else {
            zd = m_Hq.Now - m_Hq.Close;
            zf = (zd / m_Hq.Close) * 100;
        }
        if (xsflag == 0) {
            df = new DecimalFormat("#0");
        } else if (xsflag == 1) {
            df = new DecimalFormat("#0.0");
        } else if (xsflag == 2) {
            df = new DecimalFormat("#0.00");
        } else if (xsflag == 3) {
            df = new DecimalFormat("#0.000");
        }


        // The sign of zd colors every cell except the first two and cell six; zero paints them
        // white.
        if (zd > 0) {
            column.txt3.setTextColor(upColor);
            column.txt4.setTextColor(upColor);
            column.txt5.setTextColor(upColor);
            column.txt7.setTextColor(upColor);
            column.txt8.setTextColor(upColor);
            column.txt9.setTextColor(upColor);
            column.txt10.setTextColor(upColor);
            column.txt11.setTextColor(upColor);
            column.txt12.setTextColor(upColor);
        } else if (zd < 0) {
            column.txt3.setTextColor(downColor);
            column.txt4.setTextColor(downColor);
            column.txt5.setTextColor(downColor);
            column.txt7.setTextColor(downColor);
            column.txt8.setTextColor(downColor);
            column.txt9.setTextColor(downColor);
            column.txt10.setTextColor(downColor);
            column.txt11.setTextColor(downColor);
            column.txt12.setTextColor(downColor);
        } else {
            column.txt3.setTextColor(Color.WHITE);
            column.txt4.setTextColor(Color.WHITE);
            column.txt5.setTextColor(Color.WHITE);
            column.txt7.setTextColor(Color.WHITE);
            column.txt8.setTextColor(Color.WHITE);
            column.txt9.setTextColor(Color.WHITE);
            column.txt10.setTextColor(Color.WHITE);
            column.txt11.setTextColor(Color.WHITE);
            column.txt12.setTextColor(Color.WHITE);
        }
        // Cell six is white on every row, whatever the direction.
        column.txt6.setTextColor(Color.WHITE);

        String code = new String(m_Hq.code);
        column.txt1.setText(code);
        column.txt2.setText(m_Hq.codeName == null ? "" : m_Hq.codeName);
        // A current price of zero shows dashes for price, percent, change and high, while the
        // other cells still format their fields.
        if (m_Hq.Now == 0) {
            column.txt3.setText("--");
            column.txt4.setText("--");
            column.txt5.setText("--");
            column.txt11.setText("--");
        } else {
            column.txt3.setText(df.format(m_Hq.Now));
            column.txt4.setText(dfzf.format(zf) + "%");
            column.txt5.setText(df.format(zd));
            column.txt11.setText(df.format(m_Hq.Max));
        }

        // Cell six shows Buyp[4] through UIHelper.formatPrice, and cells seven and eight use the
        // same helper for volume and amount.
        String volStr = UIHelper.formatPrice(m_Hq.Buyp[4]);
        column.txt6.setText(volStr);

        column.txt7.setText(UIHelper.formatPrice(m_Hq.Volume));
        column.txt8.setText(UIHelper.formatPrice(m_Hq.Amount));
        // Close, open and low use the per-row decimal pattern even when Now is zero.
        column.txt9.setText(df.format(m_Hq.Close));
        column.txt10.setText(df.format(m_Hq.Open));
        column.txt12.setText(df.format(m_Hq.Min));


        return convertView;
    }

    public void setListView(MyListView listView) {
        this.myListView = listView;
    }

    /**
     * 二层数据-股票信息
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

        /**
         * Quote currently bound to this row; each getView replaces it.
         */
        public sim_hqinfo hg;
    }

    /**
     * Moves one row's scroll view to the header's new offset with an animated smoothScrollTo; the
     * old offsets are ignored.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

}

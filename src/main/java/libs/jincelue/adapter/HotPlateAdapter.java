/*
 * Feeds a ListView of quote rows: each sim_hqinfo in the array becomes one row of twelve text
 * cells, which getView fills and colors from the quote and from code records looked up through
 * EGetData. Each row inflates its views once and keeps them in a TextViewColumn holder stored in
 * the view's tag. Each newly inflated row also registers a listener on the header's horizontal
 * scroll view, so scrolling the header scrolls that row to the same offset. setDate or clearData
 * replaces the data array. The sort column and type are static, so every instance shares them.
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

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import libs.jincelue.util.UIHelper;
import libs.jincelue.views.InterceptScrollContainer;
import libs.jincelue.views.MyHScrollView;
import libs.jincelue.views.MyListView;

public class HotPlateAdapter extends BaseAdapter {

    /**
     * Static, so one sort column and one sort type are shared by every instance and outlive any
     * single adapter; getView does not read them.
     */
    private static int sortColumn;
    private static int sortType;
    /**
     * Quote of the row most recently bound in getView; each call overwrites it.
     */
    private sim_hqinfo m_Hq;
    private Context context;
    private int id_row_layout;
    private LayoutInflater inflater;

    private sim_hqinfo[] hqinfo;

    /**
     * Looked up by code alone; its Name bytes fill the fourth cell.
     */
    private sim_codeinfo lzcodeinfo;
    /**
     * Looked up by setcode and code; getView uses it only to get the decimal flag.
     */
    private sim_codeinfo mSimcodeinfo;
    /**
     * Number of decimal places for the row, chosen in getView; values 0 to 3 pick a pattern, and
     * any other value keeps the previous df.
     */
    private short xsflag = 2;

    /**
     * Change and percent change of the row being bound, recomputed in each getView.
     */
    private float zd;
    private float zf;
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Fixed here: rising values are drawn red and falling values green.
     */
    private int upColor = Color.RED;
    private int downColor = Color.GREEN;
    private EGetData mEgetData = new EGetData();

    /**
     * getView hands this to each new row's scroll view, so rows inflated before setListView runs
     * receive null.
     */
    private MyListView myListView;

    /**
     * Header layout; it must contain horizontalScrollView1 and scroollContainter, which getView
     * looks up each time it inflates a row.
     */
    private RelativeLayout rlLayout;

    public static int getSortType() {
        return sortType;
    }

    public static void setSortType(int sortType) {
        HotPlateAdapter.sortType = sortType;
    }

    public static int getSortColumn() {
        return sortColumn;
    }

    public static void setSortColumn(int sortColumn) {
        HotPlateAdapter.sortColumn = sortColumn;
    }

    /**
     * hqinfo may be null, and the adapter then shows no rows.
     */
    public HotPlateAdapter(Context context, sim_hqinfo[] hqinfo, int id_row_layout, RelativeLayout rlayout) {
        this.context = context;
        this.hqinfo = hqinfo;
        this.rlLayout = rlayout;
        this.id_row_layout = id_row_layout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty list; after clearData the count is 0.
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

    /**
     * Leaves an empty array, so getCount returns 0 and getView reads no element.
     */
    public void clearData() {
        this.hqinfo = new sim_hqinfo[0];
    }

    /**
     * Stores the array as given, null included; the list redraws only when notifyDataSetChanged is
     * called.
     */
    public void setDate(sim_hqinfo[] hqinfo) {
        this.hqinfo = hqinfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Guards against a null array set through the constructor or setDate.
        if (hqinfo == null) {
            return null;
        }

        TextViewColumn column;

        // First use of a row view: inflate it, cache its cells in a holder, and link its scroll
        // view to the header. Reused views take the holder from the tag instead.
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
            // Every inflated row adds its own listener, so a header scroll to offset l is replayed
            // on each row created so far.
            headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
            scrollView1.setMyListView(myListView);
            interceptScrollContainer.setMyHScrollView(headSrcrollView);
            convertView.setTag(column);

        } else {
            column = (TextViewColumn) convertView.getTag();
        }

        // Even positions get the first selector and odd positions the second, which stripes the
        // rows.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item1_selector));
        } else {
            convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_list_item2_selector));
        }
        m_Hq = hqinfo[position];
        column.hg = m_Hq;
        // Two lookups: setcode plus code for the decimal flag, and code alone for the name shown
        // in cell four.
        this.mSimcodeinfo = this.mEgetData.GetMemStkInfo(m_Hq.setcode, new String(m_Hq.code));
        this.lzcodeinfo = this.mEgetData.GetMemStkInfo(m_Hq.code);
        this.xsflag = this.mEgetData.GetXSFlag(this.mSimcodeinfo);    //Decimal flag
        // When setcode is above 1 the base is Sellp[4], and a base that is not positive gives 0%;
        // otherwise the base is Close. Example: Now 10.50 and Close 10.00 give zd 0.50 and zf 5.0,
        // shown as 5.00% with two decimals.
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

        // The sign of zd picks one color for the listed cells; a change of zero paints them white.
        if (zd > 0) {
            column.txt3.setTextColor(upColor);
            column.txt4.setTextColor(upColor);
            column.txt5.setTextColor(upColor);
            column.txt6.setTextColor(upColor);
            column.txt8.setTextColor(upColor);
            column.txt9.setTextColor(upColor);
            column.txt11.setTextColor(upColor);
            column.txt12.setTextColor(upColor);
        } else if (zd < 0) {
            column.txt3.setTextColor(downColor);
            column.txt4.setTextColor(downColor);
            column.txt5.setTextColor(downColor);
            column.txt6.setTextColor(downColor);
            column.txt8.setTextColor(downColor);
            column.txt9.setTextColor(downColor);
            column.txt11.setTextColor(downColor);
            column.txt12.setTextColor(downColor);
        } else {
            column.txt3.setTextColor(Color.WHITE);
            column.txt4.setTextColor(Color.WHITE);
            column.txt5.setTextColor(Color.WHITE);
            column.txt6.setTextColor(Color.WHITE);
            column.txt7.setTextColor(Color.WHITE);
            column.txt8.setTextColor(Color.WHITE);
            column.txt9.setTextColor(Color.WHITE);
            column.txt11.setTextColor(Color.WHITE);
            column.txt12.setTextColor(Color.WHITE);
        }
        // These run after the branch, so cell ten is always green and cell seven always white,
        // whatever the sign.
        column.txt10.setTextColor(downColor);
        column.txt7.setTextColor(Color.WHITE);


        String code = new String(m_Hq.code);
        column.txt1.setText(code);
        column.txt2.setText(m_Hq.codeName == null ? "" : m_Hq.codeName);
        // A current price of zero shows dashes for percent change, name, price and change.
        if (m_Hq.Now == 0) {
            column.txt3.setText("--");
            column.txt4.setText("--");
            column.txt5.setText("--");
            column.txt6.setText("--");
        } else {
            column.txt3.setText(df.format(zf) + "%");
            try {
                // The name bytes are decoded as GBK, and a missing record shows dashes. If
                // decoding throws, a reused view keeps the text from its previous row.
                if (lzcodeinfo != null) {
                    column.txt4.setText(new String(lzcodeinfo.Name, "GBK"));
                } else {
                    column.txt4.setText("--");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            column.txt5.setText(df.format(m_Hq.Now));
            column.txt6.setText(df.format(zd));
        }
        // Cells seven to twelve are filled whatever the price: Buyp[4], a fixed dash, the first
        // bid and ask volumes as plain numbers, then volume and amount through UIHelper.
        column.txt7.setText(df.format(m_Hq.Buyp[4]));
        column.txt8.setText("--");
        column.txt9.setText(m_Hq.Buyv[0] + "");
        column.txt10.setText(m_Hq.Sellv[0] + "");

        String volStr = UIHelper.formatPriceN(m_Hq.Volume);
        column.txt11.setText(volStr);
        column.txt12.setText(UIHelper.formatPriceN(m_Hq.Amount));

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
         * Quote currently bound to this row; getView replaces it on each bind.
         */
        public sim_hqinfo hg;
    }

    /**
     * Copies a source scroll offset onto one row's scroll view; oldl and oldt are ignored, and
     * smoothScrollTo animates the move rather than jumping.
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

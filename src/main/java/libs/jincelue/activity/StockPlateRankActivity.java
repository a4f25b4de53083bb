/*
 * Shows a ranked, sortable list of the stocks in one plate whose quote arrives as the "plateHq"
 * intent extra, above a header row with that plate's price and percent change. Every list request
 * goes through StockService.getMultiCurrStockDataEx with a tag. Tag 1008 means a page fetch or a
 * re-sort, and tag 1009 means the timed refresh. Replies come back through refreshUI, which reads
 * the tag from the bundle's AssisID and either appends, replaces or refreshes adapterData. The
 * fields startxh, wantnum, count, coltype, stype, sortType, isChangeStype and isLoadingMore are
 * shared between the scroll listener, the header click listener, the refresh timer and refreshUI.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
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

import libs.jincelue.adapter.PlateRankAdapter;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.MyListView;

public class StockPlateRankActivity extends Activity implements UIListener{

    private Intent intent;

    /**
     * Rows currently shown in the list. This is null until the first reply, then it grows by one
     * page each time the user scrolls to the bottom.
     */
    private sim_hqinfo[] adapterData;

    private EGetData mEgetData = new EGetData();
    private sim_codeinfo mBlockSimcodeinfo;
    private sim_codeinfo mSimcodeinfo;

    // 板块涨幅
    private sim_hqinfo plateHq;
    private TextView plate_name;
    private TextView plate_zf;
    private TextView plate_zs;
    private RelativeLayout lay_plate;
    /** 标题 **/
    private TextView tvMC, tvXJ, tvZDF, tvZD, tvHSL, tvCJL, tvAMOUNT, tvS, tvK, tvG, tvD;

    /** 默认排序列id **/
    private int sortColumn = R.id.textView4;
    /**
     * Header id that was sorted before the latest click, so setSortRow can strip its arrow
     * placeholder.
     */
    private int lastColumn = 0;
    private final static short DESC = 1;
    private final static short ASC = 2;
    /**
     * Cycles through DESC (1), ASC (2) and 0 when the same header is clicked repeatedly; 0 shows
     * the plain header.
     */
    private int sortType = DESC;
    /**
     * Set by a header click so that the next 1008 reply replaces adapterData instead of being
     * appended to it.
     */
    private boolean isChangeStype = false;

    /**
     * Column code and direction passed to StockService. The starting value 14 with stype 1 matches
     * the default sortColumn textView4 in descending order.
     */
    private short coltype = 14;
    private short stype = 1;
    private String plateCode;
    /**
     * Replaced in onCreate by a value derived from the plate code, and sent as the market argument
     * of every request.
     */
    private short setDomain = 6; // 市场

    /**
     * Row offset of the next page request. It moves forward by wantnum on each bottom scroll and
     * is reset to 0 by a header click.
     */
    private short startxh = 0;
    private int wantnum = 50;
    /**
     * Row count of the last 1008 reply. Only a full page (count == wantnum) lets a bottom scroll
     * ask for another page.
     */
    private int count = 50;// 实际收到数据条数

    private int taskViewType = 0;
    private PlateRankAdapter adapter;
    private MyListView listView;
    private LinearLayout load;// 数据加载提示层
    private ScrollView mScrollView;// 根布局 垂直滚动条;
    private LinearLayout parentLayout;// 加载listview布局

    private TextView load_tv;
    private ProgressBar load_bar;
    /**
     * Makes the timeout toast appear once per activity instance.
     */
    private boolean isPromote = false;
    /**
     * Blocks a second page request while one is pending. refreshUI clears it on a 1008 reply or on
     * a timeout.
     */
    private boolean isLoadingMore = false;

    private RelativeLayout rLayout;

    private int total = 0; // 总数
    private int lastItem = 0; // 最后一行
    private ScheduledExecutorService mScheduledExecutorService;

    int curX;
    int curY;
    int delatX;
    int delatY;
    int lastX;
    int lastY;
    Point lastpoint;
    private int totalMove = 0;
    private boolean firstDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity in the shared UIHelper list.
        UIHelper.activities.add(this);

        setContentView(R.layout.stock_activity_plate_rank);

        intent = getIntent();

        // 标题
        setTitle(intent.getStringExtra("categoryname"));

        // Without this extra, onCreate stops here: no views are bound, no listener is set and no
        // request is sent.
        plateHq = (sim_hqinfo) intent.getSerializableExtra("plateHq");

        if (plateHq == null) {
            return;
        }

        plateCode = new String(plateHq.code);

        mBlockSimcodeinfo = mEgetData.GetMemStkInfo(plateHq.setcode, plateCode);

        // The characters after the first two of the plate code must parse as an integer. For
        // example, a code ending in "12" gives setDomain 812.
        setDomain = (short) (Integer.parseInt(plateCode.substring(2)) + 800);

        plate_name = (TextView) findViewById(R.id.plate_name);

        plate_name.setText(plateHq.codeName);

        plate_zf = (TextView) findViewById(R.id.plate_zf);

        // Percent change from the previous close. For example, Now 10.5 and Close 10 give (0.5 *
        // 100) / 10 = 5.00%. A zero price on either side shows "--".
        if (plateHq.Close > 0 && plateHq.Now > 0) {
            float zf = (plateHq.Now - plateHq.Close) * 100 / plateHq.Close;
            plate_zf.setText(String.format("%.2f", zf) + "%");
        }else{
            plate_zf.setText("--");
        }

        plate_zs = (TextView) findViewById(R.id.plate_zs);

        if (plateHq.Now > 0) {
            plate_zs.setText(String.format("%.2f", plateHq.Now));
        } else {
            plate_zs.setText("--");
        }

        // A price below the close turns both texts green, and a missing price turns them white. In
        // every other case the layout's default color is kept.
        if (plateHq.Now > 0) {
            if (plateHq.Now - plateHq.Close < 0) {
                plate_zf.setTextColor(Color.GREEN);
                plate_zs.setTextColor(Color.GREEN);
            }
        } else {
            plate_zf.setTextColor(Color.WHITE);
            plate_zs.setTextColor(Color.WHITE);
        }

        rLayout = (RelativeLayout) findViewById(R.id.head_flan);

        rLayout.setFocusable(true);
        rLayout.setClickable(true);
        rLayout.setBackgroundColor(Color.BLACK);

        // The header row and the list share the same touch handling, so a drag on either one
        // scrolls the header's HorizontalScrollView.
        ListViewAndHeadViewTouchLinstener ll =new ListViewAndHeadViewTouchLinstener();

        rLayout.setOnTouchListener(ll);

        lay_plate = (RelativeLayout) findViewById(R.id.lay_plate);

        // Opens StockPlatePortraitActivity for this plate and passes along the setDomain computed
        // above.
        lay_plate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StockPlateRankActivity.this, StockPlatePortraitActivity.class);

                intent.putExtra("code", new String(plateHq.code));

                intent.putExtra("codeName", plateHq.codeName);

                intent.putExtra("setcode", plateHq.setcode);

                intent.putExtra("setDomain", setDomain);

                startActivity(intent);
            }
        });

        parentLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.stock_loadbar, null);

        load_tv = (TextView) parentLayout.findViewById(R.id.load_tv);
        load_bar = (ProgressBar) parentLayout.findViewById(R.id.load_bar);

        load = (LinearLayout) findViewById(R.id.load);

        mScrollView = (ScrollView) findViewById(R.id.scroll_layout);

        listView = (MyListView) findViewById(R.id.listView1_flan);
        // The footer holds the loading text and progress bar that the scroll listener shows at the
        // bottom of the list.
        listView.addFooterView(parentLayout);
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        listView.setCacheColorHint(0);

        adapter = new PlateRankAdapter(this, R.layout.stock_list_item_platerank, adapterData, rLayout);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A row opens the stock's detail only when the list's isScrolling flag is set and
                // the row view carries a tag. The position indexes adapterData directly.
                if (listView.isScrolling) {
                    final Object tag = view.getTag();
                    if (tag == null)
                        return;
                    sim_hqinfo hqinfo = adapterData[position];
                    if (hqinfo != null)
                        IntentUtil.toActivity(new String(hqinfo.code), hqinfo.setcode + "", StockPlateRankActivity.this);
                }

            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // total is the index of the last adapter item, footer included, and lastItem is
                // the index of the last visible item. They are equal only when the footer is on
                // screen. For example, with 50 rows and a footer there are 51 items, so total is
                // 50, and first 40 with 11 visible gives lastItem 50.
                total = totalItemCount - 1;
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                load_bar.setVisibility(View.VISIBLE);
                load_tv.setVisibility(View.VISIBLE);
                // A full last page means more rows may exist, so the next page is requested from
                // the advanced offset. For example, startxh goes from 0 to 50. A short page means
                // the end was reached, so the loading indicators are hidden instead.
                if (total == lastItem && !isLoadingMore) {// 滚到了底部
                    if (count == wantnum) {
                        isLoadingMore = true;
                        startxh += wantnum;
                        // The last argument, 1008, comes back as AssisID, so refreshUI appends
                        // this reply to adapterData.
                        StockService.getMultiCurrStockDataEx(StockPlateRankActivity.this, setDomain, coltype, startxh, (short) wantnum, stype, taskViewType, (short) 1008);
                    } else {
                        listView.setVisibility(View.VISIBLE);// 设置加载到底还没获得新数据时可以显示
                        load.setVisibility(View.GONE);
                        load_bar.setVisibility(View.GONE);
                        load_tv.setVisibility(View.GONE);
                    }
                }
            }
        });

        // These header views are the ones setSortListener and setSortRow work with. Their ids are
        // the values SortListener switches on.
        tvMC = (TextView) findViewById(R.id.rank_mc);
        tvXJ = (TextView) findViewById(R.id.textView3);
        tvZDF = (TextView) findViewById(R.id.textView4);
        tvZD = (TextView) findViewById(R.id.textView5);
        tvHSL = (TextView) findViewById(R.id.textView6);
        tvCJL = (TextView) findViewById(R.id.textView7);
        tvAMOUNT = (TextView) findViewById(R.id.textView8);
        tvS = (TextView) findViewById(R.id.textView9);
        tvK = (TextView) findViewById(R.id.textView10);
        tvG = (TextView) findViewById(R.id.textView11);
        tvD = (TextView) findViewById(R.id.textView12);

        // 添加监听
        setSortListener();

        // 加载
        loadRankData();
    }

    // 设置排序listener
    private class SortListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A new sort order starts again from the first row. Together with isChangeStype, this
            // makes the reply replace the list.
            startxh = 0;

            lastColumn = sortColumn;

            sortColumn = v.getId();

            // Clicking the same header steps 1→2→3, and 3 wraps to 0, so DESC, ASC and plain
            // follow one another. Clicking a different header always restarts at DESC.
            sortType++;

            if (sortColumn == lastColumn) {
                if (sortType >= 3) {
                    sortType = 0;
                }
            } else if (sortColumn != lastColumn) {// 点击其它title,回复成默认状态
                sortType = DESC;
            }
            // Each header maps to one column code, with stype 1 for descending and 2 for
            // ascending. The plain state asks for column 0 ascending, and rank_mc uses column 0 in
            // all three states.
            switch (sortColumn) {
                case R.id.rank_mc:

                    if (sortType == DESC) {// 降序
                        coltype = 0;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 0;
                        stype = 2;
                    } else { // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView3:

                    if (sortType == DESC) {// 降序
                        coltype = 6;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 6;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView4:

                    if (sortType == DESC) {// 降序
                        coltype = 14;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 14;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView5:
                    if (sortType == DESC) {// 降序
                        coltype = 12;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 12;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView6:
                    if (sortType == DESC) {// 降序
                        coltype = 36;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 36;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView7:

                    if (sortType == DESC) {// 降序
                        coltype = 9;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 9;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView8:
                    if (sortType == DESC) {// 降序
                        coltype = 10;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 10;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView9:
                    if (sortType == DESC) {// 降序
                        coltype = 2;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 2;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView10:
                    if (sortType == DESC) {// 降序
                        coltype = 3;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 3;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;

                case R.id.textView11:
                    if (sortType == DESC) {// 降序
                        coltype = 4;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 4;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                case R.id.textView12:
                    if (sortType == DESC) {// 降序
                        coltype = 5;
                        stype = 1;
                    } else if (sortType == ASC) {// 升序
                        coltype = 5;
                        stype = 2;
                    } else {
                        // 正常
                        coltype = 0;
                        stype = 2;
                    }

                    break;
                default:
                    break;
            }

            isChangeStype = true;

            // Asks for the first wantnum rows in the new order, tagged 1008. A loading dialog
            // stays up until refreshUI dismisses it.
            StockService.getMultiCurrStockDataEx(StockPlateRankActivity.this, setDomain, coltype, startxh, (short) wantnum, stype, taskViewType, (short) 1008);

            UIHelper.showDialog(StockPlateRankActivity.this, "正在加载...");
        }

    }

    private void rank() {
        StockService.getMultiCurrStockDataEx(StockPlateRankActivity.this, setDomain, (short) 14, startxh, (short) wantnum, stype, taskViewType, (short) 1008);
    }

    private int index;

    @Override
    public void refreshUI(Object... args) {
        // Any callback, including the timeout, closes the loading dialog opened by a header click.
        UIHelper.dismissDialog();
        if (isFinishing())
            return;
        // requestID 10000 is a timeout, and 2 carries data. For data, args[1] is the exchange id,
        // args[2] the quote array and args[4] a Bundle with the AssisID tag of the request.
        int requestID = (Integer) args[0];

        if (requestID == 10000) {
            UIHelper.dismissDialog();
            isLoadingMore = false;
            // 只提示一次
            if (!isPromote) {
                UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.icon_warning);
                isPromote = true;
            }
            return;
        } else if (requestID == 2) {

            int exchangeID = (Short) args[1];
            Bundle bundle = (Bundle) args[4];
            int assisID = bundle.getInt("AssisID");

            switch (exchangeID) {
                case 4203:

                    int responseID = 0;
                    sim_hqinfo[] stockDataBuf = (sim_hqinfo[]) args[2];

                    // 获取股票名称
                    sim_hqinfo hqinfo = null;
                    int index = 0;
                    // For a 1009 refresh the limit is startxh + wantnum, since the refresh asks
                    // for every row loaded so far. For example, after two pages startxh is 50, so
                    // up to 100 rows are taken. Each 1008 page is limited to wantnum rows.
                    for (int i = 0; i < stockDataBuf.length; i++) {
                        // Rows are taken until the requested count is collected or the first row with a blank
                        // code. Everything after that row is ignored, so the buffer may be longer
                        // than the real data.
                        if (index == (assisID == 1009 ? startxh + wantnum : wantnum) || new String(stockDataBuf[i].code).trim().length() == 0) {
                            break;
                        }
                        hqinfo = stockDataBuf[i];
                        // The display name comes from the in-memory code table decoded as GBK.
                        // When the code is not found, the raw code is shown instead.
                        mSimcodeinfo = mEgetData.GetMemStkInfo(hqinfo.setcode, new String(hqinfo.code));
                        try {
                            if (mSimcodeinfo != null) {
                                hqinfo.codeName = new String(mSimcodeinfo.Name, "GBK");
                            } else
                                hqinfo.codeName = new String(hqinfo.code);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        index++;
                    }

                    // Only the collected rows are kept, so later code can treat tempDataBuf.length
                    // as the real row count.
                    sim_hqinfo[] tempDataBuf = new sim_hqinfo[index];
                    for (int i = 0; i < index; i++) {
                        tempDataBuf[i] = stockDataBuf[i];
                    }

                    responseID = assisID;

                    if (responseID == 1008) {

                        isLoadingMore = false;
                        listView.setVisibility(View.VISIBLE);
                        load.setVisibility(View.GONE);
                        load_bar.setVisibility(View.GONE);
                        load_tv.setVisibility(View.GONE);

                        // count is updated even for an empty reply, so a page with 0 rows stops
                        // further bottom-scroll requests.
                        count = tempDataBuf.length;
                        if (tempDataBuf.length != 0) {

                            // The first page, or the first page after a re-sort, replaces the
                            // list. Every later page is copied after the existing rows. For
                            // example, 50 rows plus 50 new ones give 100.
                            if (adapterData == null || adapterData.length == 0 || isChangeStype) {
                                adapterData = null;
                                adapterData = tempDataBuf;
                                isChangeStype = false;
                            } else {
                                int al = adapterData.length;
                                int tl = tempDataBuf.length;
                                sim_hqinfo[] totaldata = new sim_hqinfo[al + tl];
                                System.arraycopy(adapterData, 0, totaldata, 0, al);
                                System.arraycopy(tempDataBuf, 0, totaldata, al, tl);
                                adapterData = totaldata;
                            }

                            adapter.setDate(adapterData);
                            adapter.notifyDataSetChanged();

                            // 设置上次的排序列和类型
                            setSortRow(sortColumn, lastColumn, sortType);
                        }

                    } else if (responseID == 1009) {

                        // A refresh replaces every loaded row at once with the same number of
                        // fresh rows. An empty refresh reply leaves the list unchanged.
                        if (tempDataBuf.length != 0) {
                            adapter.clearData();
                            adapterData = tempDataBuf;
                            adapter.setDate(adapterData);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

    }

    // 设置title点击监听
    private void setSortListener() {
        tvMC.setOnClickListener(new SortListener());
        tvXJ.setOnClickListener(new SortListener());
        tvZDF.setOnClickListener(new SortListener());
        tvZD.setOnClickListener(new SortListener());
        tvHSL.setOnClickListener(new SortListener());
        tvCJL.setOnClickListener(new SortListener());
        tvAMOUNT.setOnClickListener(new SortListener());
        tvS.setOnClickListener(new SortListener());
        tvK.setOnClickListener(new SortListener());
        tvG.setOnClickListener(new SortListener());
        tvD.setOnClickListener(new SortListener());
    }

    /**
     * Each id is mapped to its header view. Ids outside these eleven leave the view null, and that
     * header is skipped.
     */
    private void setSortRow(int sortColumn, int lastColumn, int sortType) {
        TextView tempView = null;
        TextView lastView = null;
        switch (lastColumn) {
            case R.id.rank_mc:
                lastView = tvMC;
                break;
            case R.id.textView3:
                lastView = tvXJ;
                break;
            case R.id.textView4:
                lastView = tvZDF;
                break;
            case R.id.textView5:
                lastView = tvZD;
                break;
            case R.id.textView6:
                lastView = tvHSL;
                break;
            case R.id.textView7:
                lastView = tvCJL;
                break;
            case R.id.textView8:
                lastView = tvAMOUNT;
                break;
            case R.id.textView9:
                lastView = tvS;
                break;
            case R.id.textView10:
                lastView = tvK;
                break;
            case R.id.textView11:
                lastView = tvG;
                break;
            case R.id.textView12:
                lastView = tvD;
                break;
            default:
                break;
        }
        switch (sortColumn) {
            case R.id.rank_mc:
                tempView = tvMC;
                break;
            case R.id.textView3:
                tempView = tvXJ;
                break;
            case R.id.textView4:
                tempView = tvZDF;
                break;
            case R.id.textView5:
                tempView = tvZD;
                break;
            case R.id.textView6:
                tempView = tvHSL;
                break;
            case R.id.textView7:
                tempView = tvCJL;
                break;
            case R.id.textView8:
                tempView = tvAMOUNT;
                break;
            case R.id.textView9:
                tempView = tvS;
                break;
            case R.id.textView10:
                tempView = tvK;
                break;
            case R.id.textView11:
                tempView = tvG;
                break;
            case R.id.textView12:
                tempView = tvD;
                break;
            default:
                break;
        }

        // 去掉上一排序列的箭头
        if (lastView != null && lastView != tempView) {
            lastView.setText(lastView.getText().toString().replace("[sortrow]", ""));
        }

        if (tempView != null) {
            // The placeholder is removed before it is appended again, so repeated calls on the
            // same header never stack arrows. Calling toString drops the old span.
            tempView.setText(tempView.getText().toString().replace("[sortrow]", ""));

            Drawable d = null;
            // The image is chosen from the field sortType, not from the parameter of the same
            // name.
            if (this.sortType == DESC) {
                d = getResources().getDrawable(R.drawable.down);
            } else if (this.sortType == ASC) {
                d = getResources().getDrawable(R.drawable.up);
            } else {
                d = getResources().getDrawable(R.drawable.white);
            }
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            SpannableString spann = new SpannableString(tempView.getText().toString() + "[sortrow]");
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            // The span covers exactly the appended placeholder characters, so the header text
            // stays visible and only "[sortrow]" is drawn as the image.
            spann.setSpan(span, tempView.getText().length(), tempView.getText().length() + "[sortrow]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tempView.setText(spann);
        }
    }

    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // This stops the outer vertical ScrollView from taking over the gesture. The event is
            // then fed to the header's HorizontalScrollView, and returning false lets the touched
            // view handle it as usual.
            mScrollView.requestDisallowInterceptTouchEvent(true);
            // 当在列头 和 HorizontalScrollView上touch时,将事件分发给 HorizontalScrollView处理
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rLayout.findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(event);
            return false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh timer runs on its own thread, so it is shut down when the activity is
        // destroyed.
        stopTask();
    }

    // 定时强制刷新
    public void startTask() {
        // onCreate starts the timer through loadRankData, and onResume may start it again.
        // Stopping first keeps a single executor running.
        stopTask(); // 先停止
        Log.i("tag", "开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
        int time = 6; // 多长时间刷新一次
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first refresh fires 6 seconds after start, then every 6 seconds.
        mScheduledExecutorService.scheduleAtFixedRate(new RankTask(), time, time, TimeUnit.SECONDS);
    }

    public void stopTask() {
        if (mScheduledExecutorService != null) {
            Log.i("tag", "开始关闭定时刷新任务。。。。。。。。。。。。。。。。。。。");
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }
    }

    private class RankTask implements Runnable {
        @Override
        public void run() {
            synchronized (mScheduledExecutorService) {
                // Runs on the executor thread. The message moves the refresh onto the thread that
                // owns handler.
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Created as a field, so it is bound to the Looper of the thread that builds the activity.
     * updateRankData therefore runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateRankData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // No refresh runs while the activity is paused. onResume starts the timer again.
        stopTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the timer was already started by loadRankData during onCreate, and
        // isFirst is false by then, so startTask restarts it.
        if (!isFirst) {
            startTask();
        }
    }

    boolean isFirst = true;

    /** 加载排行数据*/
    public void loadRankData() {
        // The first load is started only once for this activity instance; the refresh timer is also restarted in onResume.
        if (isFirst) {
            StockService.getMultiCurrStockDataEx(this, setDomain, coltype, startxh, (short) wantnum, stype, taskViewType,
                    (short) 1008);
            isFirst = false;
            startTask();
        }
    }

    /**
     * Asks again for every row loaded so far, from row 0 to startxh + wantnum, with the current
     * sort and tag 1009. For example, after three pages startxh is 100, so 150 rows are requested
     * and refreshUI replaces the whole list with them.
     */
    public void updateRankData() {
        StockService.getMultiCurrStockDataEx(this, setDomain, coltype, (short) 0, (short) (startxh + wantnum), stype, taskViewType,
                (short) 1009);
    }
}

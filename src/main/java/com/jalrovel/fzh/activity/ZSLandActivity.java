/*
 * Shows one stock in landscape, with a header for its name, code, price and change above an
 * EComView chart. onCreate reads the stock code and setcode from the intent and wires two tab
 * bars, one for chart periods and one for indicators. Each bar turns tab indexes into SetPad or
 * PadMsg calls on the chart, and onCreate ends by asking StockService for a quote. Replies come
 * back through refreshUI, which either feeds raw bytes to the chart or fills the header from a
 * quote. The two buttons swap which tab bar is visible, and turning to portrait hands the same
 * stock to ZSPortraitActivity2.
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EComView;
import com.jalrovel.fzh.stock.IMsgControl;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Global;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.jalrovel.fzh.views.TabPageIndicator;
import com.jalrovel.fzh.views.TabView;
import com.fenlelin.android.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * Serves as its own click listener and as the UIListener passed to StockService in getData, so
 * chart, tab and header state all live in the fields below.
 */
public class ZSLandActivity extends Activity implements View.OnClickListener,
        UIListener {

    private Button btn_fuqyan;
    private TextView tv_name;
    private TextView tv_code;
    private TextView tv_nowprice;
    private TextView tv_zhangfu;
    private ProgressBar progressBar;

    private TabPageIndicator slideNaviBarPeriod, slideNaviBarKpi;
    private Button btnLeft, btnRight;
    private Intent intent;
    private Object codeObject;
    /**
     * Looks up stock records held in memory: onCreate uses it for the chart index, and refreshUI
     * uses it again when a quote arrives.
     */
    private EGetData mEgetData = new EGetData();
    /**
     * While this is null, getData sends no request and the header shows the raw code instead of a
     * name.
     */
    private sim_codeinfo mSimcodeinfo;
    /**
     * Formats prices and changes with two decimals, so 0.5 becomes 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    private EComView mEComView;

    /** 切换图形或者指标 */
    private boolean isPeriod = true;
    /**
     * Passed unchanged to StockService with the quote request.
     */
    private int taskViewType = 0;
    /**
     * Used as is when the intent carries no code extra.
     */
    private String code = "600812";
    /**
     * Stays -1 when no setcode extra is given, or when the code extra is missing.
     */
    private short setcode = -1;
    /**
     * Holds 1 while the first period tab is active, and 2 once another period tab or any indicator
     * tab has been chosen.
     */
    private int curPad = 1;

    /**
     * Message id sent through PadMsg to change the chart's indicator.
     */
    private final int ZBINDEX = 6046;
    /**
     * Message id sent through PadMsg to change the period when the chart is already on pad 2.
     */
    private final int PERIOD = 6025;
    
    /**
     * Set after the first timeout toast, so later timeouts only dismiss the dialog.
     */
    private boolean isPromote = false;

    /** 初始化总视图 */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.activities.add(this);
        // Starts at 19, the value indicator tab 0 sends, so onClick selects tab 0 until g_nLastZb
        // changes.
        Global.g_nLastZb = 19;
        Global.g_nCurentPad = 1;
        intent = getIntent();
        codeObject = intent.getSerializableExtra("code");
        Serializable setcodeObject = intent.getSerializableExtra("setcode");

        if (codeObject != null) {
            code = ((String) codeObject).trim();
            if (setcodeObject != null) {
                // String.valueOf accepts either a Short or a String extra; a non-numeric value
                // throws NumberFormatException.
                setcode = Short.parseShort(String.valueOf(setcodeObject));
            }
        }

        // The layout must be set before init and the listeners below look up their views.
        setContentView(R.layout.jcl_activity_stock_land);
        tv_name = (TextView) findViewById(R.id.name);
        tv_code = (TextView) findViewById(R.id.code);
        tv_nowprice = (TextView) findViewById(R.id.nowprice);
        tv_zhangfu = (TextView) findViewById(R.id.zhangfu);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        init();

        // 设置周期
        slideNaviBarPeriod.initTab(getResources().getStringArray(
                R.array.stock_period));
        slideNaviBarPeriod
                .setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
                    // Tab 0 goes back to ZST_PAD only when curPad was 2. The other tabs each map
                    // to a period value, for example tab 1 gives 4 and tab 8 gives 7. If the chart
                    // is not on pad 2, that value goes with SetPad(FXT_PAD, value); otherwise it
                    // is sent as a PERIOD message.
                    public void tabChange(TabView tabView) {
                        int index = tabView.getIndex();
                        if (index == 0) {
                            if (curPad == 2) {
                                mEComView.SetPad(IMsgControl.ZST_PAD, 0);
                            }
                            curPad = 1;
                        } else {
                            if (curPad == 1) {
                                curPad = 2;
                            }
                            if (index == 1) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 4);
                                } else {
                                    mEComView.PadMsg(PERIOD, 4, 0);
                                }
                            } else if (index == 2) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 5);
                                } else {
                                    mEComView.PadMsg(PERIOD, 5, 0);
                                }
                            } else if (index == 3) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 6);
                                } else {
                                    mEComView.PadMsg(PERIOD, 6, 0);
                                }
                            } else if (index == 4) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 8);
                                } else {
                                    mEComView.PadMsg(PERIOD, 0, 0);
                                }
                            } else if (index == 5) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 1);
                                } else {
                                    mEComView.PadMsg(PERIOD, 1, 0);
                                }
                            } else if (index == 6) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 2);
                                } else {
                                    mEComView.PadMsg(PERIOD, 2, 0);
                                }
                            } else if (index == 7) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 3);
                                } else {
                                    mEComView.PadMsg(PERIOD, 3, 0);
                                }
                            } else if (index == 8) {
                                if (mEComView.getPad() != 2) {
                                    mEComView.SetPad(IMsgControl.FXT_PAD, 7);
                                } else {
                                    mEComView.PadMsg(PERIOD, 7, 0);
                                }
                            }
                        }
                    }
                });

        // 设置指标
        slideNaviBarKpi.initTab(getResources().getStringArray(R.array.stock_kpi));
        slideNaviBarKpi.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
            @Override
            public void tabChange(TabView tabView) {
                int index = tabView.getIndex();

                // Any indicator choice first moves a chart not on pad 2 to FXT_PAD. The tab index
                // then picks two values for a ZBINDEX message, for example tab 2 sends 14 and 14.
                if (mEComView.getPad() != 2) {
                    curPad = 2;
                    mEComView.SetPad(IMsgControl.FXT_PAD, 0);
                }

                if (index == 0) {
                    mEComView.PadMsg(ZBINDEX, 19, 0);
                } else if (index == 1) {
                    mEComView.PadMsg(ZBINDEX, 0, 1);
                } else if (index == 2) {
                    mEComView.PadMsg(ZBINDEX, 14, 14);
                } else if (index == 3) {
                    mEComView.PadMsg(ZBINDEX, 11, 11);
                } else if (index == 4) {
                    mEComView.PadMsg(ZBINDEX, 15, 15);
                } else if (index == 5) {
                    mEComView.PadMsg(ZBINDEX, 18, 0);
                } else if (index == 6) {
                    mEComView.PadMsg(ZBINDEX, 16, 0);
                }
            }
        });

        FrameLayout layout = (FrameLayout) findViewById(R.id.comview_zst);
        // Created before any tab can be tapped, and before the setCurrentItem calls below, so the
        // listeners work on a live chart.
        mEComView = new EComView(this, this);
        // code.getBytes() uses the platform default charset for this lookup.
        mSimcodeinfo = mEgetData.GetMemStkInfo(code.getBytes());
        int index = mEgetData.GetIndex(setcode, code);

        // Tells the chart which stock to draw, using the index found from setcode and code.
        mEComView.PadMsg(5084, index, 0);

        layout.addView(mEComView);
        btn_fuqyan = (Button) findViewById(R.id.btn_fuquan);
        btn_fuqyan.setVisibility(View.GONE);
        // When the shared pad is FXT_PAD, picks a period tab from Global.g_nLastPeriod; values not
        // listed fall back to tab 0.
        if (Global.g_nCurentPad == IMsgControl.FXT_PAD) {
            curPad = 2;
            switch (Global.g_nLastPeriod) {
            case 0:
                slideNaviBarPeriod.setCurrentItem(3);
                break;
            case 1:
                slideNaviBarPeriod.setCurrentItem(4);
                break;
            case 2:
                slideNaviBarPeriod.setCurrentItem(5);
                break;
            case 3:
                slideNaviBarPeriod.setCurrentItem(6);
                break;
            case 4:
                slideNaviBarPeriod.setCurrentItem(1);
                break;
            case 5:
                slideNaviBarPeriod.setCurrentItem(2);
                break;
            case 7:
                slideNaviBarPeriod.setCurrentItem(7);
                break;
            default:
                slideNaviBarPeriod.setCurrentItem(0);
                break;

            }
        }
        // getData is called only here, once per creation of the activity.
        getData();
    }

    /** 取数据 */
    private void getData() {
        // With no network, only a toast is shown and the header stays empty.
        if (NetStateUtil.isNetworkAvailable()) {
            if (mSimcodeinfo != null) {
                StockService.GetCurrStockData(this, setcode, code,
                        taskViewType, Type.StockHqAssignId);

            }
        } else {
            UIHelper.showToast(this, "没有网络连接,请设置!");
        }

    }

    /**
     * 初始化总视图
     */
    private void init() {
        // 初始化菜单tab
        this.slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
        this.slideNaviBarKpi = (TabPageIndicator) findViewById(R.id.slide_bar_kpi);
        this.btnLeft = (Button) findViewById(R.id.btn_left);
        this.btnRight = (Button) findViewById(R.id.btn_right);
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
        // Each button acts only when switching away from the other mode; pressing the active
        // button again does nothing.
        switch (v.getId()) {
        case R.id.btn_left:// 周期
            if (!isPeriod) {
                isPeriod = true;
                changeBtnState();
                // Coming back to periods redraws ZST_PAD only if the first period tab is current;
                // otherwise the chart keeps its pad.
                if (slideNaviBarPeriod.getCurrIndex() == 0) {
                    mEComView.SetPad(IMsgControl.ZST_PAD, 0);
                }
            }
            break;

        case R.id.btn_right:// 指标
            if (isPeriod) {
                isPeriod = false;
                changeBtnState();
                mEComView.SetPad(IMsgControl.FXT_PAD, 0);
                // Reverses the indicator listener's mapping, for example 11 selects tab 3 and 19
                // selects tab 0; any other value leaves the selected tab unchanged.
                switch (Global.g_nLastZb) {
                case 0:
                    slideNaviBarKpi.setCurrentItem(1);
                    break;
                case 11:
                    slideNaviBarKpi.setCurrentItem(3);
                    break;
                case 14:
                    slideNaviBarKpi.setCurrentItem(2);
                    break;
                case 15:
                    slideNaviBarKpi.setCurrentItem(4);
                    break;
                case 16:
                    slideNaviBarKpi.setCurrentItem(6);
                    break;
                case 18:
                    slideNaviBarKpi.setCurrentItem(5);
                    break;
                case 19:
                    slideNaviBarKpi.setCurrentItem(0);
                    break;

                default:
                    break;
                }
            }
            break;
        }
    }

    /** 切换按钮的主题 */
    private void changeBtnState() {
        // Exactly one tab bar is visible, and the matching button gets the selected background.
        slideNaviBarPeriod.setVisibility(isPeriod ? View.VISIBLE : View.GONE);
        slideNaviBarKpi.setVisibility(!isPeriod ? View.VISIBLE : View.GONE);
        btnLeft.setBackgroundResource(isPeriod ? R.drawable.jcl_btn_stock_select
                : R.drawable.jcl_btn_stock_normal);
        btnRight.setBackgroundResource(!isPeriod ? R.drawable.jcl_btn_stock_select
                : R.drawable.jcl_btn_stock_normal);
    }

    /**
     * params[0] tells what kind of reply this is. Type 0 carries a short request id, raw bytes at
     * index 2 and a Bundle at index 4; type 2 carries a short request id, a quote and an exception
     * code; 10000 marks a timeout; 1 is ignored. Because the method is synchronized, calls on this
     * activity run one at a time.
     */
    @Override
    public synchronized void refreshUI(Object... params) {
        
        // The loading bar is hidden before the finishing check, so it is hidden even when the rest
        // of the reply is dropped.
        progressBar.setVisibility(View.GONE);
        if(isFinishing()){
            return;
        }
        int type = (Integer) params[0];
        if (type == 0) {// 数据来源网络

            short req = (Short) params[1];
            byte[] data = (byte[]) params[2];
            Bundle b = (Bundle) params[4];
            // The bytes and Bundle are stored on the chart before onReceiveData runs for this
            // request id.
            mEComView.setSyn_buf(data, b);
            mEComView.m_thControl.onReceiveData(req);
        } else if (type == 1) {// 本地数据

        } else if (type == 2) {// 数据来源发送接收的消息命令

            int req = (Short) params[1];
            switch (req) {
            case CONST.EMB_GGHQ_NREQ:
                sim_hqinfo m_Hq = (sim_hqinfo) params[2];
                int exceptionType = (Integer) params[3];
                // Only exception code 0 updates the header; any other code leaves it as it was.
                switch (exceptionType) {
                case 0:

                    String tempCode = new String(m_Hq.code);
                    // The lookup uses the setcode from the quote but the code field of this
                    // activity.
                    mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode, code);

                    // Falls back to the code from the quote when no stock record is found or GBK
                    // decoding fails.
                    String codeName = tempCode;
                    try {
                        if (mSimcodeinfo != null) {
                            codeName = new String(mSimcodeinfo.Name, "GBK");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Change and percent stay 0 unless a record exists and the price is positive.
                    // For example, Now 10.50 and Close 10.00 give 0.50 and 5.00, shown as "0.50
                    // 5.00%".
                    double zf = 0, zd = 0;
                    if (mSimcodeinfo != null && m_Hq.Now > 0) {
                        zd = m_Hq.Now - m_Hq.Close;
                        zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close) * 100;
                    }
                    tv_code.setText(tempCode);
                    tv_name.setText(codeName + " ");
                    tv_zhangfu.setText(df.format(zd) + "   " + df.format(zf) + "%");
                    tv_nowprice.setText(df.format(m_Hq.Now));

                    // Red when the price is above Close, green when below, white when equal.
                    if (m_Hq.Now > m_Hq.Close) {
                        tv_zhangfu.setTextColor(getResources().getColor(
                                R.color.red));
                        tv_nowprice.setTextColor(getResources().getColor(
                                R.color.red));
                    } else if (m_Hq.Now < m_Hq.Close) {
                        tv_zhangfu.setTextColor(getResources().getColor(
                                R.color.green));
                        tv_nowprice.setTextColor(getResources().getColor(
                                R.color.green));
                    } else {
                        tv_zhangfu.setTextColor(Color.WHITE);
                        tv_nowprice.setTextColor(Color.WHITE);
                    }

                    break;
                }
                break;

            default:
                break;
            }
        } else if (type == 10000) {// 请求超时
            // Every timeout dismisses the dialog, but the warning toast appears at most once per
            // instance.
            UIHelper.dismissDialog();
            if(!isPromote){
                UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.jcl_icon_warning);
                isPromote = true;
            }
        }
    }

    /**
     * Reads the orientation from the current resources. In portrait it starts ZSPortraitActivity2
     * with the same code and setcode extras and finishes this activity; other orientations keep
     * it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        int orient = getResources().getConfiguration().orientation;
        switch (orient) {
        case Configuration.ORIENTATION_PORTRAIT: {
            Intent intent = new Intent();
            intent.setClass(ZSLandActivity.this, ZSPortraitActivity2.class);
            intent.putExtra("code", (String) codeObject);
            intent.putExtra("setcode", setcode);
            startActivity(intent);
            finish();
        }
            break;

        default:
            break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 回收资源
     */
    @Override
    public void onDestroy() {
        // References are cleared after super.onDestroy, and System.gc only requests a collection.
        super.onDestroy();
        mEComView = null;
        slideNaviBarPeriod = null;
        slideNaviBarKpi = null;
        System.gc();
    }
    
    

}

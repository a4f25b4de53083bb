/*
 * Shows a portrait quote screen for one stock. It reads the code and market from the launching
 * Intent, builds the header fields, the chart view (EComView) and the order-book page, then asks
 * StockService for the live quote. Replies arrive through refreshUI, which chains the requests:
 * the quote reply requests financial data, that reply requests ex-rights data, and that one
 * requests the latest ticks. The bottom AnimationTab and three popup windows drive the chart by
 * sending pad messages to EComView, and mCurPad records which bottom page is showing. A separate
 * HTTP check sets the watchlist button state, which addAndDelete then flips through the tag on
 * addLayout.
 */
package com.jalrovel.fzh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovel.fzh.entity.PopTypeData;
import com.jalrovel.fzh.pagerviews.PagerViewTape;
import com.jalrovel.fzh.service.AppContext;
import com.jalrovel.fzh.service.StockService;
import com.jalrovel.fzh.service.Type;
import com.jalrovel.fzh.service.UIListener;
import com.jalrovel.fzh.stock.CONST;
import com.jalrovel.fzh.stock.EComView;
import com.jalrovel.fzh.stock.IMsgControl;
import com.jalrovel.fzh.stock.EGetData;
import com.jalrovel.fzh.stock.Global;
import com.jalrovel.fzh.stock.Public;
import com.jalrovel.fzh.stock.bean.gqbq_data;
import com.jalrovel.fzh.stock.bean.remote_baseinfo2;
import com.jalrovel.fzh.stock.bean.sim_codeinfo;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.stock.bean.sim_tick;
import com.jalrovel.fzh.utils.IntentUtil;
import com.jalrovel.fzh.utils.NetStateUtil;
import com.jalrovel.fzh.utils.UIHelper;
import com.jalrovel.fzh.views.AnimationTab;
import com.jalrovel.fzh.views.MACDWindow;
import com.jalrovel.fzh.views.TQWindow;
import com.jalrovel.fzh.views.TimeWindow;
import com.jalrovel.fzh.volume.BaseVolume;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StockUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.S_FloatButtonLayout;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票竖屏页面
 */
public class StockPortraitActivity extends Activity implements UIListener,View.OnClickListener{

    /**
     * Passed to animationTab.setCurrentItem. setTimeMenu sets it to true only around its own
     * setCurrentItem(5, ...) call, so the index 5 branch of the tab listener does not reopen the
     * time popup that was just used.
     */
    private boolean isShowTime = false;// 是否已经点了时间tab 默认没有点击时间tab
    public static boolean state = true;
    /**
     * Default is two decimals. onCreate replaces it from the stock's decimal flag, and setTab
     * hands it to the order-book view.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private EGetData mEgetData = new EGetData();
    private EComView mEComView;
    /**
     * Passed unchanged, as 0, to every StockService request made here.
     */
    private int taskViewType = 0; // 网络数据发送 视图类别
    /**
     * The last quote received. The financial-data reply only stores pbase while this is non-null,
     * so a quote must arrive before pbase is kept.
     */
    sim_hqinfo m_Hq; // 行情数据
    // 下面tab 区域选项
    private AnimationTab animationTab;
    private Button btn_no_right, btn_macd;
    /**
     * Code info of the shown stock. Each quote reply replaces it, and it is read for prev/next
     * navigation and for tick precision.
     */
    private sim_codeinfo mSimcodeinfo;
    /**
     * Used as the code when the Intent has no "code" extra.
     */
    private String code = "600812"; // 当前代码
    /**
     * Stays -1 when no setcode extra is given. Any value other than CONST.SZ produces the "sh"
     * symbol prefix wherever a symbol is built.
     */
    private short setcode = -1;  // 当前股票市场
    private PagerViewTape pankouview; // 盘口页面
    /**
     * Raw extras as received. codeObject is forwarded as-is to the landscape screen.
     */
    private Object codeObject; // 用来存股票代码
    private Object setcodeObject;// 用来存股票所属市场的
    /**
     * Set after the first timeout toast, so later timeouts on this instance stay silent.
     */
    private boolean isPromote = false;
    private TimeWindow timeWindow;// 分时周期选择
    private MACDWindow macdWindow;// 技术指标的（macd、kdj、vol、、、）
    private TQWindow tqWindow;// 复权的（不复权、前复权、后复权）
    private Intent intent;
    private ProgressBar progressBar;
    private String codeName;
    /**
     * Filled by the financial-data reply. Later quote replies reuse it to refresh market value,
     * P/E, P/B and turnover.
     */
    private remote_baseinfo2 pbase; // 基本信息
    private gqbq_data pgqbq; // 除权数据

    private TableRow priceLayout;// 价格布局
    /**
     * 0 while the tick chart tab is shown and nonzero on any other tab. Tab 1 sets it to 1.
     * Leaving tab 0 for a chart tab sets it to 2. Returning to tab 0 with a nonzero value switches
     * EComView back to ZST_PAD.
     */
    private int mCurPad = 0;   // 当前Pad
    private int stockIndex = 0;
    /**
     * Its tag "0" means the stock is on the watchlist, so a tap deletes it. "1" means it is not,
     * so a tap adds it. The tag is set by getNetInfos and by the add/delete callbacks.
     */
    private LinearLayout addLayout;// 自选添加
    private ImageView addImg,searchBtn,lastBtn,nextBtn;
    private TextView chajiaText,addText;
    private S_FloatButtonLayout floatBtn; // 浮动按钮
    /**
     * True when Public.GetStockType reports CODE_SZJJ or CODE_SHJJ. P/E and P/B then show "--".
     */
    private boolean isJj = false; // 股票基金判断标记

    /**
     * Message ids for EComView.PadMsg. ZBINDEX carries indicator parameters from doChangeZb.
     * PERIOD carries a period value when the chart pad is already active. TQ and NOTQ come from
     * setTQMenu.
     */
    private final int ZBINDEX = 6046; //技术指标
    private final int PERIOD = 6025; //时间周期
    private final int TQ = 1149; //复权
    private final int NOTQ = 1150; //不复权
    private final double COMPPREC = 0.00001;

    /**
     * Reads the extras, picks the price format, wires the views and popups, then selects tab 0 and
     * starts both the quote request and the watchlist check. The requests go out last because
     * refreshUI writes into the views found here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {// Activity 创建
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // These are static values shared across screens, so each new instance rewrites them before
        // its EComView is built.
        Global.g_nCurentPad = 1;
        Global.g_nLastZb = 19;
        // Registers this instance in the shared activity list held by UIHelper.
        UIHelper.activities.add(this);
        codeObject = intent.getSerializableExtra("code");
        setcodeObject = intent.getSerializableExtra("setcode");
        codeName = intent.getStringExtra("name");
        // setcode is read only when a code extra is present. String.valueOf lets a Short or a
        // String extra both parse; for example, a Short 1 becomes "1" and then 1. A non-numeric
        // value throws NumberFormatException.
        if (codeObject != null) {
            code = ((String) codeObject).trim();
            if (setcodeObject != null) {
                setcode = Short.parseShort(String.valueOf(setcodeObject));
            }
        }
        // First lookup by market and code bytes, used for the fund check and the decimal flag. It
        // is replaced at the index-based lookup further down.
        mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
        if(Public.GetStockType(setcode, code.getBytes()) == CONST.CODE_SZJJ || Public.GetStockType(setcode, code.getBytes()) == CONST.CODE_SHJJ){
            // 基金
            isJj = true;
        }
        // Flag 0 gives "#0", 2 gives "#0.00" and 3 gives "#0.000". Any other flag keeps the
        // field's default "#0.00". With flag 3, 12.3456 formats as "12.346".
        int xsflag = (int)mEgetData.GetXSFlag(mSimcodeinfo);
        if(xsflag == 0){// 小数位数
            df = new DecimalFormat("#0");
        } else if(xsflag == 2){
            df = new DecimalFormat("#0.00");
        } else if(xsflag == 3){
            df = new DecimalFormat("#0.000");
        }
        setContentView(R.layout.jcl_activity_stock);
        chajiaText = (TextView) findViewById(R.id.tv_chajia);
        priceLayout = (TableRow) findViewById(R.id.price_layout);
        addLayout = (LinearLayout) findViewById(R.id.add_position);
        animationTab = (AnimationTab) findViewById(R.id.stock_tabs); // 页面下面Tabs
        floatBtn = (S_FloatButtonLayout) findViewById(R.id.floatBtn);//浮动按钮
        addImg = (ImageView) findViewById(R.id.add_img);
        addText = (TextView) findViewById(R.id.add_text);
        String mStockCode = "";
        if(setcode == CONST.SZ){
            mStockCode = "sz"+code;
        } else {
            mStockCode = "sh"+code;
        }

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
        tv_high = (TextView) findViewById(R.id.tv_high);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_volumn = (TextView) findViewById(R.id.tv_volumn);
        tv_inner = (TextView) findViewById(R.id.tv_inner);
        tv_low = (TextView) findViewById(R.id.tv_low);
        tv_hsl = (TextView) findViewById(R.id.tv_hsl);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_outter = (TextView) findViewById(R.id.tv_outter);
        tv_zongzhi = (TextView) findViewById(R.id.tv_zongzhi);
        tv_liuzhi = (TextView) findViewById(R.id.tv_liuzhi);
        tv_syl = (TextView) findViewById(R.id.tv_syl);
        tv_sjl = (TextView) findViewById(R.id.tv_sjl);
        lastBtn = (ImageView) findViewById(R.id.last_btn);
        nextBtn = (ImageView) findViewById(R.id.next_btn);
        searchBtn = (ImageView) findViewById(R.id.search_btn);

        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        mEComView = new EComView(this, this);// 行情图视图
        btn_no_right = (Button) findViewById(R.id.btn_right);
        btn_macd = (Button) findViewById(R.id.btn_macd);
        mEComView.setZOrderOnTop(true);
        // The two chart buttons are raised above the chart but stay hidden until a candlestick tab
        // or a time period is chosen.
        btn_no_right.bringToFront();
        btn_macd.bringToFront();
        btn_macd.setVisibility(View.GONE);
        btn_no_right.setVisibility(View.GONE);

        // The stock's in-memory index is looked up once and given both to GetMemStkInfo and to the
        // chart through message 5084 before the tabs are set up.
        int index = mEgetData.GetIndex(setcode, code);
        mSimcodeinfo = mEgetData.GetMemStkInfo(index);
        mEComView.PadMsg(5084, index, 0);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);

        // Must run after mEComView exists, because setTab adds it to the frame layout.
        setTab();// 设置tab

        // Each button opens its popup below itself. The popup fields are assigned later in this
        // method, before any tap can reach these listeners.
        btn_no_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tqWindow.showAsDropDown(v);
            }
        });

        btn_macd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                macdWindow.showAsDropDown(v);
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAndDelete();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list is final so the click listener maps a popup position to the same entry that
        // built the window.
        final List<PopTypeData> datas = BaseVolume.getMacdPop();

        macdWindow = new MACDWindow(this, datas);

        macdWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(int position) {
                // The entry's name becomes the button label, and its type is translated into
                // indicator parameters by doChangeZb.
                PopTypeData data = datas.get(position);
                btn_macd.setText(data.getName());
                doChangeZb(data.getType());
            }
        });

        final List<PopTypeData> times = BaseVolume.getTimePop();

        timeWindow = new TimeWindow(this, times);

        timeWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(int position) {
                PopTypeData data = times.get(position);
                // Unlike the other two popups, the chosen time label is not written to a button.
                // setTimeMenu also switches the tab to 5.
                setTimeMenu(data.getType());
            }
        });

        final List<PopTypeData> tqs = BaseVolume.getTQPop();

        tqWindow = new TQWindow(this, tqs);

        tqWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {

            @Override
            public void onPopupWindowItemClick(int position) {
                PopTypeData data = tqs.get(position);
                btn_no_right.setText(data.getName());
                setTQMenu(data.getType());
            }
        });

        // Starts on tab 0, the tick chart, with isShowTime still false.
        animationTab.setCurrentItem(0, isShowTime); // 默认选择分时图，并设置tab是否是时间类型(是否需要popwindow)
        // getData asks for the quote, which starts the chained requests in refreshUI. getNetInfos
        // independently fetches the watchlist state.
        getData();
        getNetInfos();

    }

    /**
     * Toggles watchlist membership based on the tag on addLayout. A tag of "0" deletes through a
     * blocking server call on a worker thread. Any other non-empty tag adds through
     * StockUtil.addWatch. Both paths show a loading HUD and dismiss it in their callback.
     */
    private void addAndDelete() {
        // Concatenating with "" turns the tag object into text, so a null tag becomes the text
        // "null".
        final String tag = addLayout.getTag() + "";
        // A tag that passes this check but is not numeric makes parseInt throw.
        if(!S_StringUtils.isNil(tag)){
            if(Integer.parseInt(tag) == 0){
                SimpleHUD.showLoadingMessage(StockPortraitActivity.this, "Loading...", true); // 进度条
                UmengUtil.clickEvent(StockPortraitActivity.this, "send_delete_watchlist");
                // run performs the call with a 10000 timeout and returns its return type. over
                // receives that value and updates the button.
                new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
                    @Override
                    public Object run() {
                        String returnType = null;
                        try {

                            String myCode = "";
                            if(setcode == CONST.SZ){
                                myCode = "sz"+code;
                            } else {
                                myCode = "sh"+code;
                            }

                            String stringJson = JsonString.getDeleteWatchJson(myCode);
                            String token = Configuration.getInstance(StockPortraitActivity.this).getUserToken();
                            String result = PushServerUtil.sendRemoteCommand("MobileDeleteWatchList",
                                    stringJson, token, 10000);
                            returnType = JsonUtil.getReturnType(result);
                            returnType.equals("SUCCESS");
                        } catch (Exception e) {

                        }
                        // Stays null if any step above throws, which makes over take the failure
                        // branch.
                        return returnType;
                    }

                    @Override
                    public void over(Object object) {
                        final String returnType = (String) object;
                        // 如果删除成功，那么切换为添加按钮
                        if ("SUCCESS".equals(returnType)) {
                            ToastInfo.toastInfo("删除自选成功", 1, StockPortraitActivity.this);
                            addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
                            addText.setText("加自选");
                            addLayout.setTag("1");
                        } else {
                            ToastInfo.toastInfo("删除自选失败", 1, StockPortraitActivity.this);
                        }
                        SimpleHUD.dismiss();
                    }
                });

            } else {
                SecurityPojo security = new SecurityPojo();
                if(setcode == CONST.SZ){
                    security.symbol = "sz"+code;
                } else {
                    security.symbol = "sh"+code;
                }
                security.name = codeName;
                SimpleHUD.showLoadingMessage(StockPortraitActivity.this, "Loading...", true); // 进度条
                // The callback object is compared to "SUCCESS". A null object or any other value
                // counts as failure and leaves the tag as it was.
                StockUtil.addWatch(security, StockPortraitActivity.this, new ICallBack() {

                    @Override
                    public void result(Object object, int resultType) {
                        // 如果添加成功，那么切换为删除按钮
                        if(object != null && object.equals("SUCCESS")){
                            ToastInfo.toastInfo("添加自选成功", 1, StockPortraitActivity.this);
                            addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
                            addText.setText("删自选");
                            addLayout.setTag("0");
                        } else {
                            ToastInfo.toastInfo("添加自选失败", 1, StockPortraitActivity.this);
                        }
                        SimpleHUD.dismiss();

                    }
                });
            }
        }
    }

    /**
     * Maps the popup position to a message: 0 sends TQ with 1, 1 sends NOTQ with 0, and 2 sends TQ
     * with 2. Any other position sends nothing.
     */
    private void setTQMenu(int index) {
        switch (index) {
            case 0:
                mEComView.PadMsg(TQ, 1, 0);
                break;
            case 1:
                mEComView.PadMsg(NOTQ, 0, 0);
                break;
            case 2:
                mEComView.PadMsg(TQ, 2, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Puts EComView into the frame with the order-book view hidden, then installs the tab
     * listener. Tab 0 shows the tick chart. Tab 1 shows the order book. Tabs 2 to 4 show the
     * candlestick chart with period values 4, 5 and 6. Tab 5 opens the time popup.
     */
    private void setTab() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
        pankouview = (PagerViewTape) findViewById(R.id.tape_view);
        pankouview.setFormat(df);
        pankouview.setVisibility(View.GONE);
        frameLayout.addView(mEComView);
        mEComView.setVisibility(View.VISIBLE);
        String[] tab_names = getResources().getStringArray(R.array.stock_tick);// 页面tab的名字
        animationTab.initTab(tab_names);

        animationTab.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {

            @Override
            public void tabChange(int index, View v) {
                if (index == 0) { // tick

                    btn_no_right.setVisibility(View.GONE);
                    btn_macd.setVisibility(View.GONE);
                    pankouview.setVisibility(View.GONE);
                    mEComView.setVisibility(View.VISIBLE);

                    // The switch back to ZST_PAD is sent only if another page was shown since the
                    // last time tab 0 was active.
                    if (mCurPad > 0) {
                        mEComView.SetPad(IMsgControl.ZST_PAD, 0);
                    }
                    mCurPad = 0;

                } else {
                    // On the first move away from tab 0, the chart is told to use pad 2. Coming
                    // from tab 1, mCurPad is already 1 and no call is made.
                    if (mCurPad == 0) {
                        mCurPad = 2;
                        mEComView.setCurPad(2);
                    }
                    if (index == 1) { // 盘口

                        btn_no_right.setVisibility(View.GONE);
                        btn_macd.setVisibility(View.GONE);
                        pankouview.setVisibility(View.VISIBLE);
                        mEComView.setVisibility(View.GONE);
                        mCurPad = 1;

                    }  else if (index == 2) { // day line

                        btn_no_right.setVisibility(View.VISIBLE);
                        btn_macd.setVisibility(View.VISIBLE);
                        pankouview.setVisibility(View.GONE);
                        mEComView.setVisibility(View.VISIBLE);
                        // If the chart is not on pad 2, SetPad loads FXT_PAD with the period.
                        // Otherwise only a PERIOD message is sent. Tabs 3 and 4 repeat this with 5
                        // and 6.
                        if (mEComView.getPad() != 2) {
                            mEComView.SetPad(IMsgControl.FXT_PAD, 4);
                        } else {
                            mEComView.PadMsg(PERIOD, 4, 0);
                        }

                    }else if (index == 3) { // 周线

                        btn_no_right.setVisibility(View.VISIBLE);
                        btn_macd.setVisibility(View.VISIBLE);
                        pankouview.setVisibility(View.GONE);
                        mEComView.setVisibility(View.VISIBLE);
                        if (mEComView.getPad() != 2) {
                            mEComView.SetPad(IMsgControl.FXT_PAD, 5);
                        } else {
                            mEComView.PadMsg(PERIOD, 5, 0);
                        }

                    } else if (index == 4) {// 月线

                        btn_no_right.setVisibility(View.VISIBLE);
                        btn_macd.setVisibility(View.VISIBLE);
                        pankouview.setVisibility(View.GONE);
                        mEComView.setVisibility(View.VISIBLE);
                        if (mEComView.getPad() != 2) {
                            mEComView.SetPad(IMsgControl.FXT_PAD, 6);
                        } else {
                            mEComView.PadMsg(PERIOD, 6, 0);
                        }

                    } else if (index == 5){ // 一下时间集合

                        // Skipped while setTimeMenu is selecting tab 5 itself.
                        if(!isShowTime){
                            timeWindow.showAsDropDown(v);
                        }

                    }

                }
            }

        });

    }

    /**
     * Applies a period chosen in the time popup. Each position either loads FXT_PAD with SetPad
     * or, when the chart is already on pad 2, sends PERIOD. Position 0 uses 7 on both paths.
     * Position 1 uses 8 with SetPad and 0 with PERIOD. Positions 2, 3 and 4 use 1, 2 and 3. The
     * chart controls are then shown.
     */
    private void setTimeMenu(int index) {
        switch (index) {
            case 0:
                if (mEComView.getPad() != 2) {
                    mEComView.SetPad(IMsgControl.FXT_PAD, 7);
                } else {
                    mEComView.PadMsg(PERIOD, 7, 0);
                }
                break;
            case 1:
                if (mEComView.getPad() != 2) {
                    mEComView.SetPad(IMsgControl.FXT_PAD, 8);
                } else {
                    mEComView.PadMsg(PERIOD, 0, 0);
                }
                break;
            case 2:
                if (mEComView.getPad() != 2) {
                    mEComView.SetPad(IMsgControl.FXT_PAD, 1);
                } else {
                    mEComView.PadMsg(PERIOD, 1, 0);
                }
                break;
            case 3:
                if (mEComView.getPad() != 2) {
                    mEComView.SetPad(IMsgControl.FXT_PAD, 2);
                } else {
                    mEComView.PadMsg(PERIOD, 2, 0);
                }
                break;
            case 4:
                if (mEComView.getPad() != 2) {
                    mEComView.SetPad(IMsgControl.FXT_PAD, 3);
                } else {
                    mEComView.PadMsg(PERIOD, 3, 0);
                }
                break;

            default:
                break;

        }
        btn_no_right.setVisibility(View.VISIBLE);
        btn_macd.setVisibility(View.VISIBLE);
        pankouview.setVisibility(View.GONE);
        mEComView.setVisibility(View.VISIBLE);
        // isShowTime is true only during this call, so the listener's index 5 branch does not pop
        // the window up again. It is reset right after.
        isShowTime = true;
        animationTab.setCurrentItem(5, isShowTime);
        isShowTime = false;

    }

    /**
     * Entry point for service replies, synchronized so replies do not interleave. params[0]
     * selects the kind. 0 passes raw bytes (params[2]) and a Bundle (params[4]) to the chart for
     * request params[1]. 1 forwards a timer tick. 2 carries a parsed reply keyed by params[1].
     * 10000 reports a timeout. The progress bar is hidden before the finishing check.
     */
    @Override
    public synchronized void refreshUI(final Object... params) {// 接口刷新UI
        progressBar.setVisibility(View.GONE);
        if (isFinishing()) {
            return;
        }

        // One-element array wrapping the current code info, used by the financial and ex-rights
        // requests below.
        sim_codeinfo[] codeinfos = new sim_codeinfo[1];
        codeinfos[0] = mSimcodeinfo;

        int type = (Integer) params[0];
        if (type == 0) {// 收到实时数据更新标识时
            short req = (Short) params[1];
            byte[] data = (byte[]) params[2];
            Bundle bundle = (Bundle) params[4];
            mEComView.setSyn_buf(data, bundle);
            mEComView.m_thControl.onReceiveData(req);

        } else if (type == 1) {
            int wParam = (Integer) params[2];
            int lParam = (Integer) params[3];
            mEComView.m_thControl.OnTimer(wParam, lParam);

        } else if (type == 2) {
            short req = (Short)params[1];
            switch (req) {
                case CONST.EMB_GGHQ_NREQ: { // 即时行情

                    // The next request in the chain is sent before the error flag is checked, so
                    // it goes out even if this quote failed.
                    StockService.getFinalceData(this, codeinfos,taskViewType, Type.StockHqAssignId); // 获取财务数据

                    m_Hq = (sim_hqinfo) params[2];
                    int exceptionType = (Integer) params[3];
                    if (exceptionType == 0) {
                        if (pankouview != null) {
                            pankouview.setHqData(m_Hq);
                            pankouview.invalidate();
                        }
                        // Turnover is reset to "--" on every quote and is only filled in below
                        // when pbase is known and ActiveCapital is positive.
                        tv_code.setText(code);
                        tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 </font><font color='white'>--</font>"));
                        tv_high.setText(Html.fromHtml("<font color='#818286'>高 </font><font color='white'>"+df.format(m_Hq.Max)+"</font>"));
                        tv_open.setText(Html.fromHtml("<font color='#818286'>开 </font><font color='white'>"+df.format(m_Hq.Open)+"</font>"));
                        tv_low.setText(Html.fromHtml("<font color='#818286'>低 </font><font color='white'>"+df.format(m_Hq.Min)+"</font>"));
                        tv_volumn.setText(Html.fromHtml("<font color='#818286'>量 </font><font color='white'>"+ UIHelper.formatPrice(m_Hq.Volume)+"</font>"));
                        tv_inner.setText(Html.fromHtml("<font color='#818286'>内 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Inside)+"</font>"));
                        tv_outter.setText(Html.fromHtml("<font color='#818286'>外 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Outside)+"</font>"));
                        tv_money.setText(Html.fromHtml("<font color='#818286'>额 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Amount)+"</font>"));

                        // The stock info is looked up again by index, and the name shown is
                        // decoded from its GBK bytes.
                        stockIndex = mEgetData.GetIndex(setcode, code);// 通过setcode 和code找到指定股票的 有关值
                        mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex); // 通过有关值找到该数据，该数据保存了Code和Setcode

                        if (mSimcodeinfo!=null) {
                            try {
                                if(mSimcodeinfo!=null)
                                    codeName = new String(mSimcodeinfo.Name, "GBK");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Example: with Now 10.50 and Close 10.00, zd is 0.50 and zf is 5.0,
                            // shown as "5.00%". When Now is 0, both stay 0.
                            double zf = 0; // 代表百分比，用于显示在右上角
                            double zd = 0; // 同上，有正负
                            if (m_Hq.Now > 0) {
                                zd = (m_Hq.Now - m_Hq.Close); // 用于显示在右上角
                                zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100);
                            }
                            tv_price.setText(df.format(m_Hq.Now));
                            tv_zhangfu.setText(df.format(zd));
                            chajiaText.setText(df.format(zf) + "%"); // 右上角显示涨跌幅加%
                            tv_name.setText(codeName);

                            String mStockCode = "";
                            if (mSimcodeinfo.setcode == CONST.SZ) {
                                mStockCode = "sz" + code;
                            } else {
                                mStockCode = "sh" + code;
                            }

                            floatBtn.setCode(mStockCode, codeName);

                            // Red when the price is above the previous close, green when below,
                            // and the neutral color when they are equal or Now is 0.
                            if (m_Hq.Now > 0 && m_Hq.Now > m_Hq.Close) {
                                priceLayout.setBackgroundColor(StockPortraitActivity.this
                                        .getResources().getColor(R.color.red));
                            } else if (m_Hq.Now > 0 && m_Hq.Now < m_Hq.Close) {
                                priceLayout.setBackgroundColor(StockPortraitActivity.this
                                        .getResources().getColor(R.color.green));
                            } else {
                                priceLayout.setBackgroundColor(StockPortraitActivity.this
                                        .getResources().getColor(R.color.hq_info_price_bg_color));
                            }


                            // pbase is null until the financial-data reply has arrived, so the
                            // first quote skips this block.
                            if(pbase!=null) {
                                double syl = 0; // 市盈率
                                // Market value is Now times J_zgb times 10000; with Now 10 and
                                // J_zgb 5000, formatPrice receives 500000000. Float value uses
                                // ActiveCapital the same way.
                                tv_zongzhi.setText(Html.fromHtml("<font color='#818286'>总值 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Now * pbase.J_zgb * 10000)+"</font>"));
                                tv_liuzhi.setText(Html.fromHtml("<font color='#818286'>流值 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Now * pbase.ActiveCapital * 10000)+"</font>"));
                                // Annualized earnings per share: J_jly * 12 / J_HalfYearFlag /
                                // (J_zgb * 10). With J_jly 600, J_HalfYearFlag 12 and J_zgb 1000,
                                // ftmp is 0.06, so a price of 12 gives P/E 200. P/E stays 0 unless
                                // ftmp exceeds 0.00001.
                                if (pbase.J_zgb * 10 > 1) {
                                    ftmp = pbase.J_jly * 12 / pbase.J_HalfYearFlag / (pbase.J_zgb * 10);
                                    if (ftmp > 0.00001) {
                                        syl = m_Hq.Now / ftmp;
                                    }
                                }
                                if(isJj){ // 基金市盈率市净率不显示
                                    tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>--</font>"));
                                    tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>--</font>"));
                                } else {
                                    tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"+df.format(syl)+"</font>"));
                                    // This P/B uses Close*10, the same factor as the case-16
                                    // branch.
                                    tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>"+df.format(m_Hq.Close*10 / (pbase.J_jzc / pbase.J_zgb))+"</font>"));
                                }

                                // Turnover is Amount / (Now * ActiveCapital * 100) with a %
                                // appended. Amount 5000000, Now 10 and ActiveCapital 1000 give
                                // "5.00%".
                                if (m_Hq != null && m_Hq.Now > 0 && pbase.ActiveCapital > 0) {
                                    tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 </font><font color='white'>"+df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100))+"%</font>"));
                                }
                            }
                        }
                    }
                    break;
                }

                // Financial-data reply. It requests the ex-rights data first. pbase is stored only
                // when no error is flagged and a quote is already held. The header values are
                // filled only when J_zgb is positive, using the same formulas as the quote branch.
                case CONST.AUTOBASE2_EREQ: { // 财务
                    StockService.getGqbqinf(this, codeinfos,taskViewType, Type.StockHqAssignId);
                    int exceptionType = (Integer)params[3];
                    if(exceptionType == 0) {
                        if(m_Hq!=null) {
                            pbase = (remote_baseinfo2) params[2]; // 基本面信息
                            if (pbase.J_zgb > 0) {
                                double syl = 0;
                                tv_zongzhi.setText(Html.fromHtml("<font color='#818286'>总值 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Now * pbase.J_zgb * 10000)+"</font>"));
                                tv_liuzhi.setText(Html.fromHtml("<font color='#818286'>流值 </font><font color='white'>"+UIHelper.formatPrice(m_Hq.Now * pbase.ActiveCapital * 10000)+"</font>"));
                                if (pbase.J_zgb * 10 > 1) {
                                    ftmp = pbase.J_jly * 12 / pbase.J_HalfYearFlag / (pbase.J_zgb * 10);
                                    if (ftmp > 0.00001) {
                                        syl = m_Hq.Now / ftmp;
                                    }
                                }
                                if(isJj){ // 基金市盈率市净率不显示
                                    tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>--</font>"));
                                    tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>--</font>"));
                                } else {
                                    tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"+df.format(syl)+"</font>"));
                                    tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>"+df.format((m_Hq.Close*10) / (pbase.J_jzc / pbase.J_zgb))+"</font>"));
                                }
                                if (m_Hq != null && m_Hq.Now > 0 && pbase.ActiveCapital > 0) {
                                    tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 </font><font color='white'>"+df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100))+"%</font>"));
                                }
                            }
                        }
                    }
                    break;
                }

                // Ex-rights reply. It requests ticks 0 to 50 for the order book, then, when there
                // is no error, publishes the data through the shared AppContext.g_gqbq as well as
                // pgqbq.
                case CONST.AUTOGBBQ_EREQ: { // 权数
                    StockService.GetTickData(this, setcode, code,
                            (short) 0, (short) 50, taskViewType, Type.hqtick);
                    int exceptionType = (Integer)params[3];
                    if (exceptionType == 0) {
                        pgqbq = (gqbq_data) params[2]; // 除权数据
                        AppContext.g_gqbq = pgqbq;
                    }
                    break;
                }
                // Order book ticks are parsed with the stock's precision before the error flag is
                // checked. The reply is skipped while mSimcodeinfo is null.
                case CONST.EMB_TICK_NREQ: {// 下载盘口数据
                    if (mSimcodeinfo == null) {
                        break;
                    }
                    byte[] data = (byte[]) params[2];
                    int exceptionType = (Integer)params[3];
                    sim_tick[] tick = EGetData.GetPKData(data, mSimcodeinfo.precise);
                    if (exceptionType == 0 && pankouview != null) {
                        pankouview.setTick(tick);
                        pankouview.invalidate();
                    }
                    break;
                }
            }
        } else if (type == 10000) { // 超时
            if (!isPromote) {
                UIHelper.showCustomToast(StockPortraitActivity.this, "行情数据请求超时", R.drawable.jcl_icon_warning);
                isPromote = true; // 避免toast 弹个不停
            }
        }
    }

    /**
     * Scratch value for annualized earnings per share. It is written only inside refreshUI, which
     * is synchronized.
     */
    private double ftmp;
    // 向网络发送请求，请求当前的数据
    private void getData() {
        // Without a network the quote is not requested, so no reply drives the chain of later
        // requests.
        if (NetStateUtil.isNetworkAvailable()) {
            StockService.GetCurrStockData(this, setcode, code,taskViewType, Type.hqgghq);
        } else {
            Toast.makeText(this, "没有网络连接,请设置!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Android calls this only for changes the manifest lists under configChanges. The tab is reset
     * to 0 first. In landscape, StockLandActivity is started with the raw code extra and the
     * parsed setcode, and this screen is not finished.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        int orient = getResources().getConfiguration().orientation;
        // 重置为第一个tab
        animationTab.setCurrentItem(0, isShowTime);
        switch (orient) {
            case android.content.res.Configuration.ORIENTATION_LANDSCAPE: {// 横屏 跳转到横屏页面
                Intent intent = new Intent();
                intent.setClass(this, StockLandActivity.class);
                intent.putExtra("code", (String) codeObject);
                intent.putExtra("setcode", setcode);
                startActivity(intent);

                break;
            }
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Drops the references to the tab bar, order-book view and chart after the framework teardown,
     * then asks for a garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        animationTab = null;
        pankouview = null;
        mEComView = null;
        System.gc();
    }

    /**
     * Maps the indicator popup type to a ZBINDEX message. The pairs are (19,0), (0,0), (14,0),
     * (11,10), (18,13) and (15,15) for types 0 to 5. Type 0 sends 19, the same value onCreate
     * stores in Global.g_nLastZb. Other types send nothing.
     */
    private void doChangeZb(int type) {
        switch (type) {
            case 0:
                mEComView.PadMsg(ZBINDEX, 19, 0);
                break;
            case 1:
                mEComView.PadMsg(ZBINDEX, 0, 0);
                break;
            case 2:
                mEComView.PadMsg(ZBINDEX, 14, 0);
                break;
            case 3:
                mEComView.PadMsg(ZBINDEX, 11, 10);
                break;
            case 4:
                mEComView.PadMsg(ZBINDEX, 18, 13);
                break;
            case 5:
                mEComView.PadMsg(ZBINDEX, 15, 15);
                break;
            default:
                break;
        }


    }

    /**
     * Header text views, all assigned in onCreate before any reply can reach refreshUI.
     */
    private TextView tv_code,tv_hsl,tv_name,tv_price,tv_zhangfu,tv_high,tv_open,tv_volumn,tv_inner,tv_low,tv_money,tv_outter,tv_zongzhi,tv_liuzhi,tv_syl,tv_sjl;

    /**
     * Handles the search, previous-stock and next-stock buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_btn:
                startActivity(new Intent(StockPortraitActivity.this,SearchActivity.class));
                break;
            case R.id.last_btn:
                if(mSimcodeinfo != null){
                    // The current stock's index is re-read and stepped by one. The neighbour opens
                    // and this screen finishes only if GetMemStkInfo returns an entry; otherwise
                    // the tap has no effect.
                    stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,mSimcodeinfo.Code);
                    stockIndex--;
                    sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
                    if(tmpinfo != null){
                        mSimcodeinfo = tmpinfo;
                        IntentUtil.toActivity(mSimcodeinfo,StockPortraitActivity.this);
                        finish();
                    }
                }

                break;
            case R.id.next_btn:
                if(mSimcodeinfo != null){
                    stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode, mSimcodeinfo.Code);
                    stockIndex++;
                    sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
                    if(tmpinfo != null){
                        mSimcodeinfo = tmpinfo;
                        IntentUtil.toActivity(mSimcodeinfo,StockPortraitActivity.this);
                        finish();
                    }
                }

                break;
        }
    }

    /**
     * Asks the server whether the symbol is followed, sending for example {"symbol":"sz600812"}. A
     * result of 1 puts the button in the delete state with tag "0", and any other result puts it
     * in the add state with tag "1". On failure the tag stays unset, and any exception while
     * building the request is swallowed.
     */
    private void getNetInfos(){

        try{
            JSONObject obj = new JSONObject();

            String mStockCode = "";
            if(setcode == CONST.SZ){
                mStockCode = "sz"+code;
            } else {
                mStockCode = "sh"+code;
            }
            obj.put("symbol", mStockCode);

            String token = Configuration.getInstance(this).getUserToken();
            S_HttpUtils.httpGetInfo("MobileCheckSymbolIsFollow", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnStart() {

                }

                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("result===="+responseInfo.result);
                    // Views are touched only while the context is still valid, because the
                    // response can arrive after the screen has closed.
                    if(BaseActivity.isContextValid(StockPortraitActivity.this)){
                        if(responseInfo.result != null && JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")){
                            // The return code is itself JSON text, parsed again to read its
                            // "result" field.
                            String result = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject object = new JSONObject(result);
                                if(object.optInt("result") == 1){
                                    addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
                                    addText.setText("删自选");
                                    addLayout.setTag("0");
                                } else {
                                    addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
                                    addText.setText("加自选");
                                    addLayout.setTag("1");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {

                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }
            });
        } catch (Exception e){

        }

    }

}

/*
 * Landscape stock chart screen: it shows one stock's price header above an EComView chart, with a
 * tab bar for chart periods and another for indicators. onCreate works out the stock from the
 * intent, builds the view, restores the last period tab and asks StockService for data. Results
 * come back through refreshUI. Raw data and timer ticks are forwarded to the chart's control, and
 * quote records fill the header. Period and indicator choices reach the chart as SetPad calls when
 * the chart must change to the other pad, and as PadMsg calls when it stays on the same pad. A
 * rotation to portrait hands the same stock to StockPortraitActivity.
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

import com.jalrovel.fzh.entity.PopTypeData;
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
import com.jalrovel.fzh.views.MACDWindow;
import com.jalrovel.fzh.views.TQWindow;
import com.jalrovel.fzh.views.TabPageIndicator;
import com.jalrovel.fzh.views.TabView;
import com.jalrovel.fzh.volume.BaseVolume;
import com.fenlelin.android.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

public class StockLandActivity extends Activity implements View.OnClickListener, UIListener {
	// 参数设置
	private boolean isPeriod = true;//周期是否可见
	private TextView tv_code;// 股票代码
	private TextView tv_name;// 股票名称
	private TextView tv_nowprice;// 当前价格
	private TextView tv_zhangfu;// 涨跌
	private Button btnLeft;// 周期
	private Button btnRight;// 指标
	private Button btn_fuquan;// 复权设置
	private ProgressBar progressBar;
	private TabPageIndicator slideNaviBarPeriod;// 分时走势周期
	private TabPageIndicator slideNaviBarKpi;// 分时走势指标

	private int taskViewType = 0;
	private String code = "600812";
	/**
	 * -1 means no market was given; onCreate then picks one from the code.
	 */
	private short setcode = -1;
	Intent intent;
	/**
	 * 1 while the minute chart is shown and 2 while the period chart is shown; listeners use it to
	 * decide whether a pad switch is needed.
	 */
	private int curPad = 1;//周期、指标定位

	/**
	 * Message ids sent to EComView.PadMsg for indicator, period, adjustment and no-adjustment
	 * commands.
	 */
	private final int ZBINDEX = 6046;
	private final int PERIOD = 6025;
	private final int TQ=1149;
	private final int NOTQ=1150;
	private TQWindow tqWindow;
	
	private boolean isPromote = false;
	EComView mEComView;
	private sim_codeinfo mSimcodeinfo;
	private EGetData mEgetData = new EGetData();
	/**
	 * Value from GetXSFlag for this stock; 3 selects three-decimal price formatting in refreshUI.
	 */
	short xsflag;
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat dfjj = new DecimalFormat("#0.000");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();

		// Resets the shared last indicator and current pad before this screen reads them.
		Global.g_nLastZb = 19;
		Global.g_nCurentPad = 1;

		UIHelper.activities.add(this);

		Serializable codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		// setcode is read only when a code extra is present, so a lone setcode extra is ignored.
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		if (setcode == -1) {
			// A code starting with "6", such as the default "600812", gets market 1; other codes
			// get 0.
			setcode = ((code.startsWith("6")) ? (short) 1 : (short) 0);
		}
		setContentView(R.layout.jcl_activity_stock_land);

		// 实例化
		tv_name = (TextView) findViewById(R.id.name);
		tv_code = (TextView) findViewById(R.id.code);
		tv_nowprice = (TextView) findViewById(R.id.nowprice);
		tv_zhangfu = (TextView) findViewById(R.id.zhangfu);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);

		// init must run before the tab bars and btn_fuquan are set up below.
		init();
		
		//设置周期
		slideNaviBarPeriod.initTab(getResources().getStringArray(R.array.stock_period));
		slideNaviBarPeriod.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tab) {
				int index = tab.getIndex();
				if (index == 0) {
					// Index 0 is the minute chart: the pad is switched back only if the period
					// chart was showing. The adjustment button is hidden because it only applies
					// to period charts.
					if (curPad == 2) {
						mEComView.SetPad(IMsgControl.ZST_PAD, 0);
					}
					curPad = 1;
					btn_fuquan.setVisibility(View.GONE);
				} else {
					if (curPad == 1) {
						curPad = 2;
					}
					if (index == 1) {
						// Each other index has a period number. If the chart is not yet on pad 2,
						// SetPad switches to the period chart with that number. Otherwise PERIOD
						// changes the period in place; index 1, for example, sends 4 either way.
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 4);
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 2) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 5);
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 3) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 6);
						} else {
							mEComView.PadMsg(PERIOD, 6, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 4) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 8);
						} else {
							mEComView.PadMsg(PERIOD, 0, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 5) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 1);
						} else {
							mEComView.PadMsg(PERIOD, 1, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 6) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 2);
						} else {
							mEComView.PadMsg(PERIOD, 2, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 7) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 3);
						} else {
							mEComView.PadMsg(PERIOD, 3, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					} else if (index == 8) {
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 7);
						} else {
							mEComView.PadMsg(PERIOD, 7, 0);
						}
						btn_fuquan.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		//设置指标
		slideNaviBarKpi.initTab(getResources().getStringArray(R.array.stock_kpi));
		slideNaviBarKpi.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {
			@Override
			public void tabChange(TabView tab) {
				int index = tab.getIndex();
				//设置页面
				if (mEComView.getPad() != 2) {
					curPad = 2;
					mEComView.SetPad(IMsgControl.FXT_PAD, 0);
					btn_fuquan.setVisibility(View.VISIBLE);
				}
				// Each tab sends an indicator number; onClick maps Global.g_nLastZb back to these
				// same tabs.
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
				}else if (index == 5) {
					mEComView.PadMsg(ZBINDEX, 18, 0);
				}else if (index == 6) {
					mEComView.PadMsg(ZBINDEX, 16, 0);
				}
			}

		});

		// 图形
		FrameLayout layout = (FrameLayout) findViewById(R.id.comview_zst);
		// The tab listeners above use mEComView, so it must be assigned before any tab change
		// fires.
		mEComView = new EComView(this, this);
		int index = mEgetData.GetIndex(setcode, code);
		// 获得数据
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		mEComView.PadMsg(5084, index, 0);

		layout.addView(mEComView);

		// 复权
		btn_fuquan.setVisibility(View.GONE);
		btn_fuquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tqWindow.showAsDropDown(v);
			}
		});
		// 复权/不复权
		switch (Global.g_chuquan) {
		case 0:
			btn_fuquan.setText("不复权");
			break;
		case 1:
			btn_fuquan.setText("前复权");
			break;
		case 2:
			btn_fuquan.setText("后复权");
			break;
		}
		
		//页面恢复原来样子
		if (Global.g_nCurentPad == IMsgControl.FXT_PAD) {
			curPad = 2;
			btn_fuquan.setVisibility(View.VISIBLE);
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
				slideNaviBarPeriod.setCurrentItem(0);// 如果有其他值，则首选分时图
				break;
			}
		}
		final List<PopTypeData> tqs = BaseVolume.getTQPop();
		tqWindow=new TQWindow(StockLandActivity.this, tqs);
		tqWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				// The chosen item's name becomes the button label, and its type is passed to
				// setTQMenu.
				PopTypeData popTypeData=tqs.get(position);
				btn_fuquan.setText(popTypeData.getName());
				setTQMenu(popTypeData.getType());
			}
		});
		
		// 获得数据
		getdata();
		
	}
	 /**
     * 复权菜单应到
     * 
     * @param type
     */
    private void setTQMenu(int type) {
		// Types 0 and 1 send TQ with argument 1 or 2; type 2 sends NOTQ. Any other type sends
		// nothing.
		switch (type) {
		case 0:
		    mEComView.PadMsg(TQ, 1, 0);
			break;
		case 1:
		    mEComView.PadMsg(TQ, 2, 0);
			break;
		case 2:
		    mEComView.PadMsg(NOTQ, 0, 0);
			break;
		}
	}
	/**
	 * 得到数据
	 */
	private void getdata() {
		// Asks StockService for this stock's data, with this activity passed to receive the
		// results; with no network only a toast is shown.
		if (NetStateUtil.isNetworkAvailable()) {
			StockService.GetCurrStockData(this, setcode, code, taskViewType, Type.StockHqAssignId);
		} else {
			UIHelper.showToast(this, "没有网络连接,请设置!");
		}
	}

	/**
	 * 控件的初始化
	 */
	private void init() {
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
		slideNaviBarKpi = (TabPageIndicator) findViewById(R.id.slide_bar_kpi);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		btn_fuquan = (Button) findViewById(R.id.btn_fuquan);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Going back to periods changes the pad only when the minute tab is selected;
			// otherwise the period chart already matches the selected tab.
			if (!isPeriod) {
				isPeriod = true;
				changeBtnState();
				if (slideNaviBarPeriod.getCurrIndex() == 0) {
					mEComView.SetPad(IMsgControl.ZST_PAD, 0);
					btn_fuquan.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_right:
			if (isPeriod) {
				isPeriod = false;
				btn_fuquan.setVisibility(View.VISIBLE);
				changeBtnState();
				mEComView.SetPad(IMsgControl.FXT_PAD, 0);
				// Selects the indicator tab for the last indicator; 19 selects tab 0 and 16
				// selects tab 6. Values with no case leave the selection unchanged.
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
				}

			}
			break;
		}
	}

	/**
	 * 改变按钮状态
	 */
	private void changeBtnState() {
		slideNaviBarPeriod.setVisibility(isPeriod ? View.VISIBLE : View.GONE);
		slideNaviBarKpi.setVisibility(isPeriod ? View.GONE : View.VISIBLE);
		btnLeft.setBackgroundResource(isPeriod ? R.drawable.jcl_btn_stock_select : R.drawable.jcl_btn_stock_normal);
		btnRight.setBackgroundResource(isPeriod ? R.drawable.jcl_btn_stock_normal : R.drawable.jcl_btn_stock_select);
	}


	@Override
	public synchronized void refreshUI(Object... params) {
		progressBar.setVisibility(View.GONE);
		if (!isFinishing()) {
			int type = (Integer) params[0];
			// Type 0 is raw reply data: the buffer and Bundle must be handed to the view before
			// onReceiveData reads them. params[3] is not used here.
			if (type == 0) {
				// 返回的数据
				short req = (Short) params[1];
				byte[] data = (byte[]) params[2];
				Bundle b = (Bundle) params[4];
				mEComView.setSyn_buf(data, b);
				mEComView.m_thControl.onReceiveData(req);
			} else if (type == 1) {
				// 定时器消息返回
				int wParam = (Integer) params[2];
				int lParam = (Integer) params[3];
				mEComView.m_thControl.OnTimer(wParam, lParam);
			} else if (type == 2) {
				short req = (Short) params[1];
				switch (req) {
				// A quote record is shown only when params[3] is 0.
				case CONST.EMB_GGHQ_NREQ:
					sim_hqinfo m_Hq = (sim_hqinfo) params[2];
					int exceptionType = (Integer) params[3];
					if (exceptionType == 0) {
						String tempCode = new String(m_Hq.code);
						// The name falls back to the code text when no stock record was found.
						String codeName = tempCode;
						try {
							if (mSimcodeinfo != null) {
								codeName = new String(mSimcodeinfo.Name, "GBK");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						double zf = 0, zd = 0;
						// Change and percent stay 0 unless a record exists and the price is
						// positive. With Now 10.50 and Close 10.00, zd is 0.50 and zf is 5.00,
						// shown as "0.50   5.00%".
						if ((mSimcodeinfo != null)&&(m_Hq.Now>0)) {
							zd=m_Hq.Now-m_Hq.Close;
							zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close) * 100;
						}

						// 设置行情数据
						tv_code.setText(tempCode);
						tv_name.setText(codeName + " ");
						if(xsflag==3){
							tv_nowprice.setText(dfjj.format(m_Hq.Now));
							tv_zhangfu.setText(dfjj.format(zd) + "   " + df.format(zf)+"%");
						}else{
							tv_zhangfu.setText(df.format(zd) + "   " + df.format(zf)+"%");
							tv_nowprice.setText(UIHelper.formatPrice(m_Hq.Now));
						}
						
						// Rising prices are red, falling ones green and unchanged ones white.
						if (m_Hq.Now > m_Hq.Close) {
							tv_zhangfu.setTextColor(getResources().getColor(R.color.red));
							tv_nowprice.setTextColor(getResources().getColor(R.color.red));
						} else if (m_Hq.Now < m_Hq.Close) {
							tv_zhangfu.setTextColor(getResources().getColor(R.color.green));
							tv_nowprice.setTextColor(getResources().getColor(R.color.green));
						} else {
							tv_zhangfu.setTextColor(Color.WHITE);
							tv_nowprice.setTextColor(Color.WHITE);
						}
					}
					break;
				}
			} else if (type == 10000) {
				UIHelper.dismissDialog();
				// The timeout toast is shown at most once per activity, because isPromote is never
				// reset.
				if (!isPromote) {
					UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.jcl_icon_warning);
					isPromote = true;
				}
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotating to portrait opens the portrait screen for the same code and market, then closes
		// this one.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_PORTRAIT:
			Intent intent = new Intent();
			intent.setClass(this, StockPortraitActivity.class);
			intent.putExtra("code", code);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			finish();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view and tab-bar references once the activity is destroyed, then asks the VM
		// to collect.
		mEComView = null;
		slideNaviBarPeriod=null;
		slideNaviBarKpi=null;
		System.gc();
	}
}

/*
 * Landscape chart screen for one security: it reads the code and setcode extras, puts an EComView
 * chart into the layout and drives it through SetPad and PadMsg from two tab bars, one for periods
 * and one for indicators, swapped by the left and right buttons. StockService reports results
 * through refreshUI, which feeds raw packets to the chart and fills the name, code, price and
 * change fields. While resumed, a single-thread scheduler posts a message every 6 seconds to the
 * handler, which re-requests data and ticks the chart. On portrait orientation it hands the same
 * code and setcode to ZSPortraitActivity.
 */
package libs.jincelue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrovel.service.StockService;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.EComView;
import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.stock.bean.sim_tick;
import com.fenlelin.android.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import libs.jincelue.util.Global;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.TabPageIndicator;
import libs.jincelue.views.TabView;

/**
 * 个股详情----横屏指数界面
 * 
 */
@SuppressLint("HandlerLeak")
public class ZSLandActivity extends Activity implements View.OnClickListener,
		UIListener {

	/**
	 * True while the period bar is shown, false while the indicator bar is; changeBtnState renders
	 * this flag.
	 */
	private boolean isPeriod = true;
	private TabPageIndicator slideNaviBarPeriod;
	private TabPageIndicator slideNaviBarKpi;

	private Button btnLeft;// 周期
	private Button btnRight;// 指标

	private Button btn_fuqyan;// 复权

	Intent intent;
	Object codeObject;

	// 股票4要素
	private TextView tv_name, tv_code, tv_nowprice, tv_zhangfu;

	// === K线整合：begin ===
	EComView mEComView;
	private int taskViewType = 0;
	/**
	 * Used when there is no "code" extra; setcode stays -1 unless both the code and setcode extras
	 * are present.
	 */
	private String code = "600812";
	private short setcode = -1;

	// 当前窗口（1:主图, 2:副图）
	private int curPad = 1;

	// === K线整合：end ===

	// 指标
	private final int ZBINDEX = 6046;
	// 周期
	private final int PERIOD = 6025;

	// 定时任务启动
	private ScheduledExecutorService mScheduledExecutorService;

	/**
	 * Makes the timeout toast appear at most once per activity instance.
	 */
	private boolean isPromote = false;

	private sim_codeinfo mSimcodeinfo;
	private EGetData mEgetData = new EGetData();

	/**
	 * Two decimals, e.g. 12.3456 becomes "12.35" and 0 becomes "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIHelper.activities.add(this);

		intent = getIntent();
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// Parsed from the extra's string form, so a Short or a numeric String both work,
				// e.g. "1" gives 1; a non-number or a value outside short range throws
				// NumberFormatException.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		setContentView(R.layout.stock_activity_stock_land);

		// 股票4要素文本
		tv_name = (TextView) findViewById(R.id.name);
		tv_code = (TextView) findViewById(R.id.code);
		tv_nowprice = (TextView) findViewById(R.id.nowprice);
		tv_zhangfu = (TextView) findViewById(R.id.zhangfu);

		// Must run before the tab bars are configured below, since it assigns them.
		init();

		slideNaviBarPeriod.initTab(getResources().getStringArray(
				R.array.stock_period));
		slideNaviBarPeriod.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

			@Override
			public void tabChange(TabView tabView) {
				// Tab 0 returns the chart to pad 1 if pad 2 was active; other tabs mark pad 2 and
				// either open pad 2 with SetPad or, when the chart is already on pad 2, send
				// PERIOD with the tab's value, e.g. tab 4 on pad 2 sends PadMsg(6025, 1, 0).
				int index = tabView.getIndex();
				if (index == 0) {
					// 分时/日K
					if (curPad == 2) {
						mEComView.SetPad(1, 0);
					}
					curPad = 1;
				} else {
					// 副窗口时,更新副图
					if (curPad == 1) {
						curPad = 2;
					}
					if (index == 1) {
						// 周K线
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 4);
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
					} else if (index == 2) {
						// 月K线
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 5);
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
					} else if (index == 3) {
						// 季K线
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 8);
						} else {
							mEComView.PadMsg(PERIOD, 0, 0);
						}
					} else if (index == 4) {
						// 5分钟
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 1);
						} else {
							mEComView.PadMsg(PERIOD, 1, 0);
						}
					} else if (index == 5) {
						// 15分钟
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 2);
						} else {
							mEComView.PadMsg(PERIOD, 2, 0);
						}
					} else if (index == 6) {
						// 30分钟
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 3);
						} else {
							mEComView.PadMsg(PERIOD, 3, 0);
						}
					} else if (index == 7) {
						// 60分钟
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 7);
						} else {
							mEComView.PadMsg(PERIOD, 7, 0);
						}
					}
				}
			}
		});

		slideNaviBarKpi.initTab(getResources().getStringArray(R.array.stock_kpi));
		slideNaviBarKpi.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

			@Override
			public void tabChange(TabView tabView) {
				int index = tabView.getIndex();
				// Any indicator tab first switches the chart to pad 2 if it is elsewhere, then
				// sends ZBINDEX with that tab's pair of values.
				if (mEComView.getPad() != 2) {
					curPad = 2;
					mEComView.SetPad(2, 0);
				}
				if (index == 0) {
					// 均线MA
					mEComView.PadMsg(ZBINDEX, 19, 0);
				} else if (index == 1) {
					// MACD
					mEComView.PadMsg(ZBINDEX, 0, 1);
				} else if (index == 2) {
					// BIAS
					mEComView.PadMsg(ZBINDEX, 14, 14);
				} else if (index == 3) {
					// DMI
					mEComView.PadMsg(ZBINDEX, 11, 11);
				} else if (index == 4) {
					// DMA
					mEComView.PadMsg(ZBINDEX, 15, 15);
				} else if (index == 5) {
					// RSI
					mEComView.PadMsg(ZBINDEX, 18, 0);
				} else if (index == 6) {
					// KDJ
					mEComView.PadMsg(ZBINDEX, 16, 0);
				}
			}
		});

		// === K线整合：begin ===
		FrameLayout layout = (FrameLayout) findViewById(R.id.comview_zst);

		mEComView = new EComView(this, this);
		// 将代码转换为接口标识
		mSimcodeinfo = mEgetData.GetMemStkInfo(code.getBytes());
		// The index comes from setcode and the untrimmed code extra and is sent to the chart
		// before the view is added to the layout.
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mEComView.PadMsg(5084, index, 0);
		layout.addView(mEComView);
		// === K线整合：end ===

		btn_fuqyan = (Button) findViewById(R.id.btn_fuquan);
		btn_fuqyan.setVisibility(View.GONE);

		// When pad 2 was last active, the period tab is restored from g_nLastPeriod by reversing
		// the values the period tabs send, e.g. 7 selects tab 7, 4 selects tab 1 and 0 selects tab
		// 3; any other value selects tab 0.
		if (Global.g_nCurentPad == 2) {
			curPad = 2;

			// TabPageIndicator
			int lastPeriod = Global.g_nLastPeriod;
			switch (lastPeriod) {
			case 1:
				slideNaviBarPeriod.setCurrentItem(4);
				break;
			case 2:
				slideNaviBarPeriod.setCurrentItem(5);
				break;
			case 3:
				slideNaviBarPeriod.setCurrentItem(6);
				break;
			case 7:
				slideNaviBarPeriod.setCurrentItem(7);
				break;
			case 4:
				slideNaviBarPeriod.setCurrentItem(1);
				break;
			case 5:
				slideNaviBarPeriod.setCurrentItem(2);
				break;
			case 0:
				slideNaviBarPeriod.setCurrentItem(3);
				break;
			default:
				slideNaviBarPeriod.setCurrentItem(0);
				break;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// 发送行情查询请求
		if (mSimcodeinfo != null) {
			// Requests current data with request code 1002 each time the activity starts.
			StockService.GetCurrStockData(this, setcode, (String) codeObject, taskViewType,
					(short) 1002);
		} else {
			StockService.GetCurrStockData(this, setcode, (String) codeObject, taskViewType,
					(short) 1002);
		}
	}

	private void init() {
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);
		slideNaviBarKpi = (TabPageIndicator) findViewById(R.id.slide_bar_kpi);
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
	}

	@Override
	public void onClick(View v) {
		// Each button acts only when it changes the shown bar; the left one goes back to pad 1
		// only if period tab 0 is selected.
		switch (v.getId()) {
		case R.id.btn_left:
			if (!isPeriod) {
				isPeriod = true;
				changeBtnState();
				if (slideNaviBarPeriod.getCurrIndex() == 0) {
					// 分时/日K
					mEComView.SetPad(1, 0);
				}
			}
			break;

		case R.id.btn_right:
			if (isPeriod) {
				isPeriod = false;
				changeBtnState();
				// 副图
				mEComView.SetPad(2, 0);
				// Reselects the indicator tab whose value matches g_nLastZb, mirroring the values
				// the indicator tabs send, e.g. 14 selects tab 2; an unmatched value leaves the
				// selection as it is.
				switch (Global.g_nLastZb) {
				case 19:
					slideNaviBarKpi.setCurrentItem(0);
					break;
				case 0:
					slideNaviBarKpi.setCurrentItem(1);
					break;
				case 14:
					slideNaviBarKpi.setCurrentItem(2);
					break;
				case 11:
					slideNaviBarKpi.setCurrentItem(3);
					break;
				case 15:
					slideNaviBarKpi.setCurrentItem(4);
					break;
				case 18:
					slideNaviBarKpi.setCurrentItem(5);
					break;
				case 16:
					slideNaviBarKpi.setCurrentItem(6);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Keeps exactly one bar visible and highlights the matching button.
	 */
	private void changeBtnState() {
		slideNaviBarPeriod.setVisibility((isPeriod) ? View.VISIBLE : View.GONE);
		slideNaviBarKpi.setVisibility((!isPeriod) ? View.VISIBLE : View.GONE);
		btnLeft.setBackgroundResource((isPeriod) ? R.drawable.btn_stock_select : R.drawable.btn_stock_normal);
		btnRight.setBackgroundResource((!isPeriod) ? R.drawable.btn_stock_select : R.drawable.btn_stock_normal);
	}

	@Override
	public synchronized void refreshUI(Object... params) {
		Log.i("tag", "回调activity...");
		// Stops work once the activity is finishing, so views are not updated after it leaves.
		if (isFinishing())
			return;
		// params[0] selects the layout of the rest: 0 is a raw packet, 1 a communication error, 2
		// a decoded response, 10000 a timeout.
		int type = ((Integer) params[0]).intValue();
		// 接收到数据包
		if (type == 0) {
			short req = ((Short) params[1]).shortValue();
			byte[] data = (byte[]) params[2];
			int dataLength = ((Integer) params[3]).intValue();
			Bundle bundle = (Bundle) params[4];
			// The buffer is handed to the chart before its control is told which request arrived.
			mEComView.setSyn_buf(data, bundle);
			mEComView.m_thControl.onReceiveData(req);
		}
		// 通讯过程中出现异常
		if (type == 1) {
			int exceptionType = ((Integer) params[2]).intValue();
			int requestid = ((Integer) params[3]).intValue();

		}
		// 请求类型
		if (type == 2) {
			int req = ((Short) params[1]).shortValue();
			Log.i("**", "activity回调 的请求编号为:" + req);
			switch (req) {
			// 行情请求处理
			case 4207:
				sim_tick[] sim_ticks = (sim_tick[]) params[2];
				int requestCount = ((Integer) params[3]).intValue();
				break;

			case 4203:
				sim_hqinfo[] sim_hqinfos = (sim_hqinfo[]) params[2];
				int requestCount1 = ((Integer) params[3]).intValue();
				break;

			case 4204:
				sim_hqinfo m_Hq = (sim_hqinfo) params[2];
				int exceptionType = ((Integer) params[3]).intValue();
				// A status of 0 means the quote can be shown; the name is decoded from the stock
				// info as GBK and falls back to the code text when that info is missing.
				if (exceptionType == 0) {
					String tempCode = new String(m_Hq.code);
					mSimcodeinfo = mEgetData.GetMemStkInfo(m_Hq.setcode,
							code);
					String codeName = tempCode;
					try {
						if (mSimcodeinfo != null) {
							codeName = new String(mSimcodeinfo.Name, "GBK");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					double zd = 0, zf = 0;
					// Change and percent stay 0 unless the stock info was found and the current
					// price is positive.
					if (mSimcodeinfo != null) {
						if (m_Hq.Now > 0) {
							zd = (double) (m_Hq.Now - m_Hq.Close);
							zf = (double) ((m_Hq.Now - m_Hq.Close)
									/ m_Hq.Close * 100);
						}
					}
					tv_code.setText(tempCode);
					tv_name.setText(codeName + " ");
					tv_zhangfu.setText(df.format(zd) + "   "
							+ df.format(zf) + "%");
					tv_nowprice.setText(df.format(m_Hq.Now));// 设置现价
					// ARGB colors: red above the close, green below it, white when equal.
					if (m_Hq.Now > m_Hq.Close) {
						tv_zhangfu.setTextColor(0xffff0000);
						tv_nowprice.setTextColor(0xffff0000);
					} else if (m_Hq.Now < m_Hq.Close) {
						tv_zhangfu.setTextColor(0xff00ff00);
						tv_nowprice.setTextColor(0xff00ff00);
					} else {
						tv_zhangfu.setTextColor(0xffffffff);
						tv_nowprice.setTextColor(0xffffffff);
					}
				}
				break;
			default:
				break;
			}

		}

		// 系统异常
		if (type == 10000) {
			// Dismisses any progress dialog each time; the toast is shown only on the first
			// timeout.
			UIHelper.dismissDialog();
			if (!isPromote) {
				UIHelper.showCustomToast(this, "行情数据请求超时",
						R.drawable.icon_warning);
				isPromote = true;// 设为true,表示系统超时已经被处理过了
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is read from the current resources; only portrait switches screens,
		// passing code and setcode to ZSPortraitActivity and finishing this one.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_PORTRAIT:
			Intent intent = new Intent();
			intent.setClass(ZSLandActivity.this, ZSPortraitActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			finish();
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops view references and stops the refresh scheduler as the activity is destroyed.
		mEComView = null;
		slideNaviBarPeriod = null;
		slideNaviBarKpi = null;
		// 停止定时切换
		stopTask();
		System.gc();
	}

	// 定时任务启动
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(final Message msg) {
			// 重新发送请求报文
			StockService.GetCurrStockData(ZSLandActivity.this, setcode, (String) codeObject, taskViewType,
					(short) 2002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int wParam = 4099;
			int lParam = 0;
			mEComView.m_thControl.OnTimer(wParam, lParam);
		}
	};

	/**
	 * @Description:开启任务
	 * @Methods Name:startTask
	 */
	public void startTask() {
		// Stopping first keeps at most one scheduler; the first refresh comes 6 seconds after
		// start, then every 6 seconds.
		stopTask();
		Log.i("tag", "开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
		int time = 6;
		// 定时发送变化包请求
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockLandTask(),
				time, time, TimeUnit.SECONDS);
	}

	/**
	 * @Description:停止任务
	 * @Methods Name:stopTask
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
			// Nulling the field makes a second stopTask do nothing and lets startTask create a new
			// scheduler.
			mScheduledExecutorService = null;
		}
	}

	// 当activity失去焦点时，销毁掉定时任务
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with startTask in onResume, so refreshing runs only while the activity is in the
		// foreground.
		stopTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}

	private class StockLandTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				// The task only posts a message; the request and chart tick run in the handler,
				// not on the scheduler thread.
				handler.sendEmptyMessage(0);
			}
		}
	}

}

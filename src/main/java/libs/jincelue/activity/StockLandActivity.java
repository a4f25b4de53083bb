/*
 * Shows a landscape stock chart. The stock code and market come from the launching intent, and the
 * chart is an EComView placed inside a frame. Two tab bars, one for periods and one for
 * indicators, turn tab choices into SetPad and PadMsg calls on that view. StockService reports
 * back through refreshUI, which passes network buffers and timer ticks to the view's m_thControl
 * and updates the quote header. While the activity is resumed, a scheduler posts to a Handler
 * every 6 seconds to request data again, and turning the device to portrait finishes the activity.
 */
package libs.jincelue.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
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
import com.fenlelin.android.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import libs.jincelue.pmc.PopupMenuCompat;
import libs.jincelue.util.Global;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.TabPageIndicator;
import libs.jincelue.views.TabView;
import libs.umeng.UmengUtil;

public class StockLandActivity extends Activity implements View.OnClickListener,
		UIListener {

	/**
	 * True while the period bar is shown and false while the indicator bar is; onClick and
	 * changeBtnState use it to swap the two bars and the button backgrounds.
	 */
	private boolean isPeriod = true;
	private int taskViewType = 0;
	/**
	 * Default stock code, used when the intent carries no "code" extra.
	 */
	private String code = "600812";
	/**
	 * -1 means not yet known, and onCreate then derives the value from the code's first digit.
	 */
	private short setcode = -1;
	private Intent intent;
	/**
	 * Set from GetXSFlag in onCreate; refreshUI shows prices with three decimals when it is 3 and
	 * with two otherwise.
	 */
	private short xsflag;
	/**
	 * Holds 1 while the view shows the pad used by tab 0 and 2 after a period or indicator tab has
	 * switched to pad 2; the period listener sends SetPad(1, 0) only when leaving pad 2.
	 */
	private int curPad = 1;

	/**
	 * Message ids passed as the first argument of PadMsg: indicator choice, period change, and the
	 * two adjustment modes sent from the popup menu.
	 */
	private final int ZBINDEX = 6046;
	private final int PERIOD = 6025;
	private final int TQ = 1149;
	private final int NOTQ = 1150;
	private TabPageIndicator slideNaviBarPeriod;
	private TabPageIndicator slideNaviBarKpi;
	private EComView mEComView;
	private Button btnLeft;
	private Button btnRight;
	private Button btn_fuquan;
	private ScheduledExecutorService mScheduledExecutorService;
	private TextView tv_name;
	private TextView tv_code;
	private TextView tv_nowprice;
	private TextView tv_zhangfu;
	/**
	 * Set after the first timeout toast, so later timeouts in the same activity stay silent.
	 */
	private boolean isPromote = false;
	private EGetData mEgetData = new EGetData();
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Two decimals for change and percent; dfjj gives three decimals when xsflag is 3.
	 */
	private DecimalFormat df = new DecimalFormat(
			"#0.00");
	private DecimalFormat dfjj = new DecimalFormat(
			"#0.000");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		UIHelper.activities.add(this);
		// Extras arrive as Serializable, and setcode is parsed from its string form; a value that
		// is not a short integer makes parseShort throw.
		final Object o1 = intent.getSerializableExtra("code");
		final Object o2 = intent.getSerializableExtra("setcode");
		if (o1 != null) {
			code = ((String) o1).trim();
			if (o2 != null) {
				setcode = Short.parseShort(String.valueOf(o2));
			}
			Log.i("tag", setcode + "个股页面接收到的code是：" + code);
		}
		// With no setcode extra, codes starting with 6 get 1 and all others get 0, so the default
		// "600812" gives 1.
		if (setcode == -1) {
			setcode = code.startsWith("6") ? (short) 1 : (short) 0;
		}
		setContentView(R.layout.stock_activity_stock_land);

		tv_name = (TextView) findViewById(R.id.name);
		tv_code = (TextView) findViewById(R.id.code);
		tv_nowprice = (TextView) findViewById(R.id.nowprice);
		tv_zhangfu = (TextView) findViewById(R.id.zhangfu);
		// init must run here because the tab bars it looks up are used on the next lines.
		init();
		String[] title = getResources().getStringArray(R.array.stock_period);
		slideNaviBarPeriod.initTab(title);
		// Tab 0 returns to pad 1. Every other tab makes sure pad 2 shows its period, using SetPad
		// when the view is on another pad and PadMsg(PERIOD, ...) when it is already on pad 2; for
		// example, tab 2 sends 5.
		slideNaviBarPeriod
				.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

					@Override
					public void tabChange(TabView tab) {
						int currIndex = tab.getIndex();
						if (currIndex == 0) {// 分时
							if (curPad == 2) {
								mEComView.SetPad(1, 0);
							}
							curPad = 1;
							// The adjustment button is hidden for tab 0 and shown for every other
							// period tab.
							btn_fuquan.setVisibility(View.GONE);
						} else {
							if (curPad==1) {
								curPad=2;
							}
							if (currIndex == 1) {// 日线
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 4);
								} else {
									mEComView.PadMsg(PERIOD, 4, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 2) {// 周线
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 5);
								} else {
									mEComView.PadMsg(PERIOD, 5, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 3) {// 月线
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 8);
								} else {
									mEComView.PadMsg(PERIOD, 0, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 4) {// 年线
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 1);
								} else {
									mEComView.PadMsg(PERIOD, 1, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 5) {// 5分
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 2);
								} else {
									mEComView.PadMsg(PERIOD, 2, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 6) {// 15分
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 3);
								} else {
									mEComView.PadMsg(PERIOD, 3, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							} else if (currIndex == 7) {// 多日
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 7);
								} else {
									mEComView.PadMsg(PERIOD, 7, 0);
								}
								btn_fuquan.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		title = getResources().getStringArray(R.array.stock_kpi);
		slideNaviBarKpi.initTab(title);
		// Any indicator tab first forces pad 2, then sends ZBINDEX with that indicator's pair of
		// arguments; for example, tab 3 sends 11, 11.
		slideNaviBarKpi
				.setOnTabChangeListener(new TabPageIndicator.OnTabChangeListener() {

					@Override
					public void tabChange(TabView tab) {
						int currIndex = tab.getIndex();

						if (mEComView.getPad() != 2) {
							curPad = 2;
							mEComView.SetPad(2, 0);
							btn_fuquan.setVisibility(View.VISIBLE);
						}
						if (currIndex == 0) {// 均线
							mEComView.PadMsg(ZBINDEX, 19, 0);
						} else if (currIndex == 1) {// VOL
							mEComView.PadMsg(ZBINDEX, 0, 1);
						} else if (currIndex == 2) {// KDJ
							mEComView.PadMsg(ZBINDEX, 14, 14);
						} else if (currIndex == 3) {// MACD
							mEComView.PadMsg(ZBINDEX, 11, 11);
						} else if (currIndex == 4) {// RSI
							mEComView.PadMsg(ZBINDEX, 15, 15);
						} else if (currIndex == 5) {// BOLL
							mEComView.PadMsg(ZBINDEX, 18, 0);
						} else if (currIndex == 6) {// DMA
							mEComView.PadMsg(ZBINDEX, 16, 0);
						}
					}
				});
		FrameLayout layout = (FrameLayout) findViewById(R.id.comview_zst);
		// Both listeners dereference mEComView when a tab changes, so no tab selection may happen
		// before this assignment.
		mEComView = new EComView(this, this);

		// The info record fetched here supplies the name and xsflag that refreshUI uses later.
		int index = mEgetData.GetIndex(setcode, code);
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		// 发送设置股票索引
		mEComView.PadMsg(5084, index, 0);

		layout.addView(mEComView);
		btn_fuquan.setVisibility(View.GONE);
		btn_fuquan.setOnClickListener(new View.OnClickListener() {// 复权按钮点击

					@Override
					public void onClick(View v) {
						showPopupMenu(v);
					}
				});
		// The label follows the stored adjustment mode, using the same 0, 1, 2 numbering that the
		// popup menu sends; any other value leaves the layout's text.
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
		default:
			break;
		}

		// If the last session ended on pad 2, the period bar moves to the tab for
		// Global.g_nLastPeriod, so stored period 5 selects tab 2; unknown values fall back to tab
		// 0.
		if (Global.g_nCurentPad == 2) {
			curPad = 2;
			btn_fuquan.setVisibility(View.VISIBLE);
			switch (Global.g_nLastPeriod) {
			case 4:
				slideNaviBarPeriod.setCurrentItem(1);
				break;
			case 5:
				slideNaviBarPeriod.setCurrentItem(2);
				break;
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
			case 7:
				slideNaviBarPeriod.setCurrentItem(7);
				break;

			default:
				slideNaviBarPeriod.setCurrentItem(0);
				break;
			}
		}
		UmengUtil.clickEvent(this, "in_kline_view");

	}

	/**
	 * Builds a new popup from stock_right_menu on each call. Picking an item copies its title onto
	 * the button and sends the view NOTQ with 0, or TQ with 1 or 2.
	 */
	private void showPopupMenu(View v) {
		PopupMenuCompat.OnMenuItemClickListener mClick = new PopupMenuCompat.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				btn_fuquan.setText(item.getTitle());
				switch (item.getItemId()) {
				case R.id.menu_no_right:
					mEComView.PadMsg(NOTQ, 0, 0);// 不复权
					break;
				case R.id.menu_left:
					mEComView.PadMsg(TQ, 1, 0);// 向前复权
					break;
				case R.id.menu_right:
					mEComView.PadMsg(TQ, 2, 0);// 向后复权
					break;
				default:
					break;
				}
				return false;
			}
		};

		PopupMenuCompat.OnDismissListener mDismiss = new PopupMenuCompat.OnDismissListener() {

			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};

		PopupMenuCompat mPop = new PopupMenuCompat(StockLandActivity.this, v);
		mPop.setOnMenuItemClickListener(mClick);
		mPop.setOnDismissListener(mDismiss);
		mPop.inflate(R.menu.stock_right_menu);
		mPop.show();

	}

	/**
	 * Shows a loading dialog and requests current data with 1002; refreshUI dismisses the dialog
	 * on its next callback of any type.
	 */
	@Override
	public void onStart() {
		super.onStart();
		UIHelper.showDialog(this, "正在努力加载个股行情数据....");
		StockService.GetCurrStockData(this, setcode, code, taskViewType,
				(short) 1002);
	}

	private void init() {
		slideNaviBarPeriod = (TabPageIndicator) findViewById(R.id.slide_bar_period);// 周期
		slideNaviBarKpi = (TabPageIndicator) findViewById(R.id.slide_bar_kpi);// 指标

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		btn_fuquan = (Button) findViewById(R.id.btn_fuquan);// 复权

	}

	/**
	 * The left button restores the period bar, and pad 1 if that bar's tab 0 is selected. The
	 * right button shows the indicator bar, switches to pad 2 and selects the tab whose ZBINDEX
	 * argument equals Global.g_nLastZb, so 14 selects tab 2. Clicking the side that is already
	 * active does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if (!isPeriod) {
				isPeriod = true;
				changeBtnState();
				if (slideNaviBarPeriod.getCurrIndex() == 0) {
					mEComView.SetPad(1, 0);
					btn_fuquan.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btn_right:
			if (isPeriod) {
				isPeriod = false;
				btn_fuquan.setVisibility(View.VISIBLE);
				changeBtnState();
				mEComView.SetPad(2, 0);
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
				default:
					break;
				}
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Only one bar is visible at a time, and the button for the active side gets the select
	 * background.
	 */
	private void changeBtnState() {
		slideNaviBarPeriod.setVisibility(isPeriod ? View.VISIBLE : View.GONE);
		slideNaviBarKpi.setVisibility(isPeriod ? View.GONE : View.VISIBLE);

		btnLeft.setBackgroundResource(isPeriod ? R.drawable.btn_stock_select
				: R.drawable.btn_stock_normal);
		btnRight.setBackgroundResource(isPeriod ? R.drawable.btn_stock_normal
				: R.drawable.btn_stock_select);
	}

	/**
	 * Callback from StockService, where params[0] picks the kind. Type 0 hands the byte buffer and
	 * Bundle to the view and tells its control which request answered; type 1 forwards a timer
	 * tick; type 2 carries results keyed by request number; type 10000 is a timeout. Synchronized,
	 * so calls on this activity do not interleave.
	 */
	public synchronized void refreshUI(Object... params) {
		if (isFinishing()) {
			return;
		}
		UIHelper.dismissDialog();
		int type = ((Integer) params[0]).intValue();
		if (type == 0) {// 网络数据
			short req = ((Short) params[1]).shortValue();
			byte[] Buffer = (byte[]) params[2];
			Bundle b = (Bundle) params[4];
			mEComView.setSyn_buf(Buffer, b);
			mEComView.m_thControl.onReceiveData(req);
		} else if (type == 1) {// 定时数据
			int wParam = ((Integer) params[2]).intValue();
			int lParam = ((Integer) params[3]).intValue();
			mEComView.m_thControl.OnTimer(wParam, lParam);
		} else if (type == 2) {
			int req = ((Short) params[1]).shortValue();
			switch (req) {
			case 4204:
				sim_hqinfo m_Hq = (sim_hqinfo) params[2];
				int exceptionType = (Integer) params[3];
				if (exceptionType == 0) {

					// The name falls back to the code string when there is no info record;
					// otherwise the name bytes are decoded as GBK.
					String tempCode = new String(m_Hq.code);
					String codeName = tempCode;
					try {
						if (mSimcodeinfo != null)
							codeName = new String(mSimcodeinfo.Name, "GBK");
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					// Change and percent stay 0 when there is no info record or the price is not
					// positive; for example, Now 10.5 and Close 10 give 0.50 and 5.00%.
					double zd = 0.00f, zf = 0;
					if (mSimcodeinfo != null && m_Hq.Now > 0) {
						zd = m_Hq.Now - m_Hq.Close;
						zf = (m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100;
					}
					tv_code.setText(tempCode);
					tv_name.setText(codeName + " ");
					if (xsflag == 3) {
						tv_nowprice.setText(dfjj.format(m_Hq.Now));
						tv_zhangfu.setText(dfjj.format(zd) + "   "
								+ df.format(zf) + "%");
					} else {
						tv_zhangfu.setText(df.format(zd) + "   "
								+ df.format(zf) + "%");
						tv_nowprice.setText(UIHelper.formatPrice(m_Hq.Now));
					}

					// Compared against Close: higher is red, lower is green, and equal is white.
					if (m_Hq.Now > m_Hq.Close) {
						tv_zhangfu.setTextColor(Color.RED);
						tv_nowprice.setTextColor(Color.RED);
					} else if (m_Hq.Now < m_Hq.Close) {
						tv_zhangfu.setTextColor(Color.GREEN);
						tv_nowprice.setTextColor(Color.GREEN);

					} else {
						tv_zhangfu.setTextColor(Color.WHITE);
						tv_nowprice.setTextColor(Color.WHITE);
					}

				}
				break;
			// 4203 and 4207 read their exception type but change nothing on screen.
			case 4203:
				exceptionType = (Integer) params[3];
				break;
			case 4207:
				exceptionType = (Integer) params[3];
				break;
			default:
				break;

			}

		} else if (type == 10000) {
			if (!isPromote) {
				UIHelper.showCustomToast(this, "行情数据请求超时",
						R.drawable.icon_warning);
				isPromote = true;
			}
		}

	}

	/**
	 * Reads the current orientation from the resources and finishes the activity in portrait, so
	 * this screen only stays open in landscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration configuration = getResources().getConfiguration();
		// 竖屏时关闭
		int ori = configuration.orientation;
		switch (ori) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			finish();
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Drops the view references and shuts down the refresh scheduler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEComView = null;
		slideNaviBarPeriod = null;
		slideNaviBarKpi = null;
		stopTask();
		System.gc();
	}

	/**
	 * Replaces any running scheduler with a single thread that runs StockLandTask every 6 seconds,
	 * starting after 6 seconds. onResume starts it and onPause stops it, so refreshing happens
	 * only while the activity is resumed.
	 */
	public void startTask() {
		stopTask();
		int time = 6;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockLandTask(),
				time, time, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow interrupts a pending run, and clearing the field lets this be called repeatedly
	 * from onPause, onDestroy and startTask.
	 */
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTask();
	}

	/**
	 * Runs on the scheduler thread and only posts message 0, so the actual request happens on the
	 * handler's thread.
	 */
	private class StockLandTask implements Runnable {

		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Each tick requests data again with 2002, waits 200 ms, then sends timer id 4099 to the
	 * view's control.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			StockService.GetCurrStockData(StockLandActivity.this, setcode, code,
					taskViewType, (short) 2002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mEComView.m_thControl.OnTimer(4099, 0);
		};
	};
}

/*
 * Shows the live quote screen for one index in portrait: a header of price figures, a chart view,
 * and tabs that switch the chart between an intraday view and K-line periods. onCreate reads the
 * code from the intent, builds the chart view and wires up the tabs. onStart sends the first data
 * request, and onResume starts a six-second timer that repeats the request. Every reply comes back
 * through refreshUI, which either hands raw data to the chart view or fills the header. A
 * horizontal fling on the name or number strip opens the neighbouring entry, and turning to
 * landscape hands the same code to ZSLandActivity.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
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

import libs.jincelue.pmc.PopupMenuCompat;
import libs.jincelue.util.Global;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.AnimationTab;
import libs.jincelue.views.ScrollerTabLayout;

/**
 * Implements UIListener so the data service can call refreshUI back, and OnTouchListener so the
 * two strip layouts can pass their touches to the fling detector.
 */
public class ZSPortraitActivity extends Activity implements UIListener,
		View.OnTouchListener {
	
	Intent intent;
	private GestureDetector mGesture = null;
	private DecimalFormat df = new DecimalFormat("#0.00");
	private DecimalFormat dfint = new DecimalFormat("#");
	private EGetData mEgetData = new EGetData();
	private int taskViewType=0;
	/**
	 * These defaults stay in force only when the intent carries no "code" extra; setcode then also
	 * stays -1.
	 */
	private String code = "600812";
	private short setcode = -1;
	/**
	 * Is 0 while tab 0 is shown and 2 once any K-line tab has been picked; the tab listener checks
	 * it to decide when the chart view needs a pad change.
	 */
	private int mCurPad = 0;
	private int stockIndex =0 ;
	private ScrollerTabLayout stockNameLayout;
	private ScrollerTabLayout stockNumLayout;
	private ScheduledExecutorService mScheduledExecutorService;
	// tab切换动画
	private AnimationTab animationTab;
	private Button btn_macd,rightBtn;
	private EComView mEComView;
	private ScrollView friendlyScrollView;
	// tool bar
	// 设置顶部bar
	private TextView tv_name, tv_code, tv_price, tv_zhangfu, tv_high, tv_open,
			tv_volumn, tv_zjs, tv_djs, tv_low, tv_hsl, tv_money, tv_lclose,
			tv_zhenfu, tv_syl, tv_sjl;
	/**
	 * onCreate overwrites this with the "code" extra, so every later (String) cast sees that
	 * extra, or null if none was given.
	 */
	Object codeObject = "000001".getBytes();
	
	private boolean isFirstShow = true;
	private String codeName ;
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Stops the timeout toast in refreshUI from showing more than once for this activity.
	 */
	private boolean isPromote = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将该activity推到任务队列中
		UIHelper.activities.add(this);

		intent = getIntent();
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// The extra goes through String.valueOf before parsing, so it may be a Short, an
				// Integer or a numeric String; for example Integer 1 becomes "1" and then 1.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		setContentView(R.layout.stock_activity_zs_hq);
		friendlyScrollView = (ScrollView) findViewById(R.id.scroll_layout);
		animationTab = (AnimationTab) findViewById(R.id.stock_tabs);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_zhangfu = (TextView) findViewById(R.id.tv_zhangfu);
		tv_high = (TextView) findViewById(R.id.tv_high);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_volumn = (TextView) findViewById(R.id.tv_volumn);
		tv_zjs = (TextView) findViewById(R.id.tv_zjs);
		tv_djs = (TextView) findViewById(R.id.tv_djs);
		tv_low = (TextView) findViewById(R.id.tv_low);
		tv_hsl = (TextView) findViewById(R.id.tv_hsl);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_lclose = (TextView) findViewById(R.id.tv_lclose);
		tv_zhenfu = (TextView) findViewById(R.id.tv_zhenfu);
		tv_syl = (TextView) findViewById(R.id.tv_syl);
		tv_sjl = (TextView) findViewById(R.id.tv_sjl);
		btn_macd = (Button) findViewById(R.id.btn_macd);
		mEComView = new EComView(this, this);
		mEComView.setZOrderOnTop(true);// 使两个SurfaceView放置在上层
		btn_macd.bringToFront();// 使Button再最上层。！！！ 注意：如果是嵌套组件的话，只要保证他们的父容器时同级的就可以的了，而不需要把button单独写在一个容器里。
		btn_macd.setVisibility(View.GONE);
		// The index found here is sent to the chart view, and the entry it names becomes
		// mSimcodeinfo, which the fling handler steps from.
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		// 发送5084
		mEComView.PadMsg(5084, index, 0);

		stockNameLayout = (ScrollerTabLayout) findViewById(R.id.stock_name_layout);
		stockNumLayout = (ScrollerTabLayout) findViewById(R.id.stock_num_layout);
		stockNameLayout.setViewGroup(friendlyScrollView);
		stockNumLayout.setViewGroup(friendlyScrollView);

		// The strips must be long-clickable so that they keep getting the MOVE and UP events the
		// gesture detector needs to spot a fling.
		stockNameLayout.setOnTouchListener(this);
		stockNameLayout.setLongClickable(true);
		stockNumLayout.setOnTouchListener(this);
		stockNumLayout.setLongClickable(true);

		// 事件处理
		setTab();
		btn_macd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenuMACD(v);
			}
		});

		// The if covers only the switch that follows. When the previous pad was 2, the last period
		// picks the opening tab: 4 opens tab 1, 5 opens tab 2, and any other value opens tab 3,
		// which also pops up the time menu.
		if (Global.g_nCurentPad == 2) // 分析与走势是否是下转横屏
			// 走势/五日/日K/周K/月K/1分/5分/15分/30分()
			switch (Global.g_nLastPeriod) {
			case 4: // 日K
				animationTab.setCurrentItem(1);
				break;
			case 5: // 周K
				animationTab.setCurrentItem(2);
				break;
			default:
				animationTab.setCurrentItem(3);
				break;
			}
	}

	private void showPopupMenuMACD(View view) {
		/**
		 * MACD 菜单
		 */

		PopupMenuCompat.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				btn_macd.setText(item.getTitle());
				doChangeZb(item.getItemId());
				return false;
			}
		};
		PopupMenuCompat.OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};

		PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
		popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
		popupMenu.setOnDismissListener(onDismissListener);
		popupMenu.inflate(R.menu.stock_macd_menu); // show 前必须inflate()一个Menu
		popupMenu.show();
	}

	private void showPopupTimeMenu(View view) {
		/**
		 * 时间菜单 菜单
		 */
		PopupMenuCompat.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuCompat.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_60:
					// Each entry follows the same pattern: if the chart is not yet on pad 2, it
					// switches with SetPad(2, code); otherwise it keeps the pad and sends the
					// period code through the PERIOD message.
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 3);
					} else {
						mEComView.PadMsg(6025, 3, 0);
					}
					break;
				case R.id.menu_30:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 2);
					} else {
						mEComView.PadMsg(6025, 2, 0);
					}
					break;
				case R.id.menu_15:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 1);
					} else {
						mEComView.PadMsg(6025, 1, 0);
					}
					break;
				case R.id.menu_5:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 8);
					} else {
						mEComView.PadMsg(6025, 0, 0);
					}
					break;
				case R.id.menu_1:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 7);// 2 MinK, 1分钟K线
					} else {
						mEComView.PadMsg(6025, 7, 0);
					}
					break;
				}
				return false;
			}
		};
		PopupMenuCompat.OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};
		// The menu opens while isFirstShow is true; the other branch only sets it back to true.
		if (!isFirstShow) {
			isFirstShow = true;
		} else {
			PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
			popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
			popupMenu.setOnDismissListener(onDismissListener);
			popupMenu.inflate(R.menu.stock_time_menu); // show
			// 前必须inflate()一个Menu
			popupMenu.show();
		}

	}
	/** 设置tab */
	private void setTab() {
		// The chart view goes into the stock_layout frame and is given the scroll view as its
		// parent, so that both the view and the strips work within the same ScrollView.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
		mEComView.setmParentView(friendlyScrollView);
		frameLayout.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);
		animationTab.initTab(getResources().getStringArray(
				R.array.stock_zs_tick));
		animationTab
				.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {
					@Override
					public void tabChange(int index, View v) {
						// Tab 0 hides the indicator button and returns the chart to pad 1, but
						// only if a K-line tab was shown before.
						if (index == 0) {
							btn_macd.setVisibility(View.GONE);
							mEComView.setVisibility(View.VISIBLE);
							if (mCurPad > 0) {
								mEComView.SetPad(1, 0);
							}
							mCurPad = 0;
						} else {
							// The first move away from tab 0 records pad 2 on the view before the
							// period is applied.
							if (mCurPad == 0) {
								mCurPad = 2;
								mEComView.setCurPad(mCurPad);
							} // 切换到K线图
							if (index == 1) {
								btn_macd.setVisibility(View.VISIBLE);
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 4);
								} // 4 DayK,日K线
								else {
									mEComView.PadMsg(PERIOD, 4, 0); // 4
																				// DayK,日K线
								}
							} else if (index == 2) {
								btn_macd.setVisibility(View.VISIBLE);
								if (mEComView.getPad() != 2) {
									mEComView.SetPad(2, 5); // 5 WeekK, 周K线
								} else {
									mEComView.PadMsg(PERIOD, 5, 0);
								}
							} else if (index == 3) {
								btn_macd.setVisibility(View.VISIBLE);
								showPopupTimeMenu(v);
							}
						}
					}
				});
	}

	
	@Override
	public synchronized void refreshUI(Object... params) {
		Log.i("tag", "回调activity...");
		if(isFinishing()){
			return;
		}
		int type = (Integer) params[0];
		if (type == 0) {// 0、List处理
			short req = (Short) params[1];
			byte[] data = (byte[]) params[2];
			int dataLen = (Integer) params[3];
			Bundle bundle = (Bundle) params[4];
			mEComView.setSyn_buf(data, bundle);
			// The buffer must be stored on the view before the request number is passed on,
			// because the receive handler reads what setSyn_buf stored.
			mEComView.m_thControl.onReceiveData(req);
		} else if (type == 1) {// 1、定时器转发处理;
			int wParam = (Integer) params[2];
			int lParam = (Integer) params[3];
			mEComView.m_thControl.OnTimer(wParam, lParam);
		} else if (type == 2) {// 2、文心msg处理
			int req = (Short) params[1];
			Log.i("**", "activity回调 的请求编号为:" + req);
			switch (req) {
			case 4203:
				sim_hqinfo[] sim_hqinfos = (sim_hqinfo[]) params[2];
				int no = (Integer) params[3];
				break;
			case 4207:
				sim_tick[] sim_ticks = (sim_tick[]) params[2];
				int nValueNo = (Integer) params[3];
				break;
			case 4204:
				sim_hqinfo m_Hq = (sim_hqinfo) params[2];
				int exceptionType = (Integer) params[3];
				// The header is filled only when exceptionType is 0; in every case the dialog is
				// dismissed after the switch.
				if (exceptionType == 0) {
					UIHelper.dismissDialog();
					tv_code.setText(code);
					tv_price.setText(df.format(m_Hq.Now));
					tv_zjs.setText(Html.fromHtml("<font color='#818286'>涨 </font><font color='white'>" +(  m_Hq.Buyv[0]==0?"--":m_Hq.Buyv[0] ) + "家</font>"));
					tv_djs.setText(Html.fromHtml("<font color='#818286'>跌 </font><font color='white'>" +( m_Hq.Sellv[0]==0?"--":m_Hq.Sellv[0]) + "家</font>"));
					tv_open.setText(Html.fromHtml("<font color='#818286'>开 </font><font color='white'>" + df.format(m_Hq.Open) + "</font>"));
					// The volume is divided by 10000 and printed with no decimals, so 1,234,567
					// shows as "123万".
					tv_volumn.setText(Html.fromHtml("<font color='#818286'>量 </font><font color='white'>" + dfint.format(m_Hq.Inside/10000) + "万</font>"));
					stockIndex = mEgetData.GetIndex(setcode,
							(String) codeObject);
					mSimcodeinfo = mEgetData
							.GetMemStkInfo(stockIndex);
					if(mSimcodeinfo!=null){
						try {
							if(mSimcodeinfo != null) {
								// The name bytes are decoded as GBK. If decoding fails, codeName
								// keeps its earlier value.
								codeName = new String(mSimcodeinfo.Name , "GBK");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// This is the change as a percentage of the previous close. For example,
						// Now 3100 and Close 3000 give 100/3000*100 = 3.33, and the label reads
						// "100.00  3.33%".
						double zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close) * 100;
						tv_name.setText(codeName);
						tv_zhangfu.setText(String.valueOf(df.format(m_Hq.Now
								- m_Hq.Close))
								+ "  "
								+ df.format(zf) + "%");
						tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 --</font>"));
						// The amount is shown in units of 10^8; 250,000,000 is shown as "2.50亿".
						tv_money.setText(Html.fromHtml("<font color='#818286'>额 </font><font color='white'>" + df.format(m_Hq.Amount/100000000f) + "亿</font>"));
						tv_lclose.setText(Html.fromHtml("<font color='#818286'>昨 </font><font color='white'>" + m_Hq.Close + "</font>"));
						tv_high.setText(Html.fromHtml("<font color='#818286'>高 </font><font color='white'>" + df.format(m_Hq.Max) + "</font>"));
						tv_low.setText(Html.fromHtml("<font color='#818286'>低 </font><font color='white'>" + df.format(m_Hq.Min) + "</font>"));
						// The range is (Max-Min)/Close*100, so Max 3050, Min 2980 and Close 3000
						// give 70/3000*100 = 2.33%.
						tv_zhenfu.setText(Html.fromHtml("<font color='#818286'>振 </font><font color='white'>" + df.format(((m_Hq.Max - m_Hq.Min) / m_Hq.Close) * 100) + "%</font>"));
						tv_syl.setText(Html.fromHtml("<font color='#818286'>市盈 </font><font color='white'>--</font>"));
						tv_sjl.setText(Html.fromHtml("<font color='#818286'>市净 </font><font color='white'>--</font>"));
						// Red marks a price above the previous close, green a price below it, and
						// white no change.
						if (m_Hq.Now > m_Hq.Close) {
							tv_zhangfu.setTextColor(0xffff0000);
							tv_price.setTextColor(0xffff0000);
						} else if (m_Hq.Now < m_Hq.Close) {
							tv_zhangfu.setTextColor(0xff00ff00);
							tv_price.setTextColor(0xff00ff00);
						} else {
							tv_zhangfu.setTextColor(0xffffffff);
							tv_price.setTextColor(0xffffffff);
						}
					}
				}
				UIHelper.dismissDialog();
				break;
			}
		}else if(type == 10000){
			UIHelper.dismissDialog();
			// The toast is shown once per activity; later timeouts only dismiss the dialog.
			if(!isPromote){
				UIHelper.showCustomToast(this, "行情数据请求超时",
						R.drawable.icon_warning);
				isPromote = true;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends the first request (number 1002) when the screen becomes visible. The dialog shown
		// afterwards stays until refreshUI gets message 4204 or a timeout.
		mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
		StockService.GetCurrStockData(this, setcode, (String) codeObject, taskViewType, (short) 1002);
		try {
			// Sleeps 200 ms on the UI thread before showing the dialog, which holds up onStart by
			// that long.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		UIHelper.showDialog(ZSPortraitActivity.this, "正在努力加载个股行情数据....");
	}

	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {
		// About tan 30°, so flings more than 30° from horizontal are ignored.
		private static final float FLING_DEGREE_TAN_MAX = 0.577f;

		@Override
		public boolean onDown(final MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			
			// A fling steeper than FLING_DEGREE_TAN_MAX is left to the vertical scroll.
			float beginX = e1.getX();
			float endX = e2.getX();
			float beginY = e1.getY();
			float endY = e2.getY();
			// For example, dx 100 and dy 60: 60 > 57.7, so the gesture is left to the vertical
			// scroll.
			if (Math.abs(endY - beginY) > Math.abs(endX - beginX) * FLING_DEGREE_TAN_MAX) {
				return false;
			}

			// 右滑切到上一只，左滑切到下一只
			if (velocityX > 0) {
				if(mSimcodeinfo == null){
					return false;
				}
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,mSimcodeinfo.Code);
				stockIndex--;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				// A null neighbour means the index is past either end of the list; the screen then
				// stays put, although the fling still counts as handled.
				if(tmpinfo!=null){
					mSimcodeinfo = tmpinfo;
					IntentUtil.toActivity(mSimcodeinfo, ZSPortraitActivity.this);
					finish();
				}
			} else {
				if(mSimcodeinfo == null){
					return false;
				}
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,mSimcodeinfo.Code);
				stockIndex++;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if(tmpinfo!=null){
					mSimcodeinfo = tmpinfo;
					IntentUtil.toActivity(mSimcodeinfo, ZSPortraitActivity.this);
					finish();
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};

	/**
	 * Field initializers run in the order they are written, so mOnGestureListener is already set
	 * when this detector is built.
	 */
	private GestureDetector mDetector = new GestureDetector(
			mOnGestureListener);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mDetector == null) {
			return false;
		}
		return mDetector.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The check reads the orientation from the current resources, not from newConfig. In
		// landscape this screen hands the same code and setcode to ZSLandActivity and then closes.
		int orient = getResources().getConfiguration().orientation; // 获取屏幕方向
		switch (orient) {
		case Configuration.ORIENTATION_LANDSCAPE: //横屏
			Intent intent = new Intent();
			intent.setClass(ZSPortraitActivity.this,ZSLandActivity.class); // 从当前页面跳转到目标页面
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh timer runs only between onResume and onPause, so no polling happens while
		// the screen is hidden.
		startTask();
		friendlyScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped here as well, so its thread does not outlive the activity.
		stopTask();
		mEComView = null;
		animationTab = null;
		System.gc();
	}

	// 对于指标的变化处理
	private void doChangeZb(int stkZblx) {

		// Each indicator menu item sends ZBINDEX with its own pair of values. An id not listed
		// here sends nothing, although the button text was already changed by the caller.
		switch (stkZblx) {
		case R.id.menu_macd:
			mEComView.PadMsg(ZBINDEX, 0, 0);
			break;
		case R.id.menu_kdj:
			mEComView.PadMsg(ZBINDEX, 14, 0);
			break;
		case R.id.menu_rsi:
			mEComView.PadMsg(ZBINDEX, 11, 10);
			break;
		case R.id.menu_cci:
			mEComView.PadMsg(ZBINDEX, 15, 15);
			break;
		case R.id.menu_psy:
			mEComView.PadMsg(ZBINDEX, 18, 13);
			break;
		case R.id.menu_vol:
			mEComView.PadMsg(ZBINDEX, 19, 0);
			break;
		}
	}

	private final int ZBINDEX = 6046;
	private final int PERIOD = 6025;

	

	public void startTask() {
		stopTask();
		// Calling stopTask first means at most one executor is alive. The first run comes 6 s
		// after start, then one every 6 s.
		int time= 6 ;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockTask(), time, time, TimeUnit.SECONDS);
	}
	
	public void stopTask() {
		if (mScheduledExecutorService != null) {
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}
	
	
	private byte[] bZst = null;
	private byte[] bFxt = null;
	private class StockTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread and only posts message 0. The request and the view
			// update happen in handleMessage on the thread that created the handler.
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Timer refreshes use request number 2002, which sets them apart from the first load
			// (1002) in onStart.
			StockService.GetCurrStockData(ZSPortraitActivity.this, setcode, (String) codeObject, taskViewType, (short) 2002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// After a 200 ms pause, the same timer tick is passed to the chart view's thread
			// control.
			mEComView.m_thControl.OnTimer(4099, 0);
		};
	};
}

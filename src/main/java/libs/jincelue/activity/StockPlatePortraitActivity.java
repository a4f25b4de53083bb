/*
 * Shows a portrait quote page for one code: header labels, an EComView chart switched by tabs and
 * popup menus, and horizontal swipes to neighbouring codes. onCreate reads the code and setcode
 * extras, picks the price format and builds the views, handing off to StockLandActivity in
 * landscape. onStart loads cached base info and sends StockService requests whose replies arrive
 * in refreshUI, which either feeds raw buffers to the chart or fills the labels. onResume starts a
 * 6-second repeating refresh that runs on the UI thread through the handler; onPause and onDestroy
 * stop it.
 */
package libs.jincelue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrovel.datebases.DjrjstkDatabaseHelper;
import com.jalrovel.datebases.HqinfoDatabaseHelper;
import com.jalrovel.service.StockService;
import com.jalrovel.service.UIListener;
import com.jalrovel.stock.EComView;
import com.jalrovel.stock.EGetData;
import com.jalrovel.stock.bean.gqbq_data;
import com.jalrovel.stock.bean.remote_baseinfo2;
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
import libs.jincelue.pmc.PopupMenuCompat.OnDismissListener;
import libs.jincelue.pmc.PopupMenuCompat.OnMenuItemClickListener;
import libs.jincelue.util.Global;
import libs.jincelue.util.Public;
import libs.jincelue.util.UIHelper;
import libs.jincelue.views.AnimationTab;
import libs.jincelue.views.AnimationTab.OnTabChangeListener;
import libs.jincelue.views.ScrollerTabLayout;

public class StockPlatePortraitActivity extends Activity implements
		UIListener, OnTouchListener {

	/**
	 * Replaced in onCreate according to GetXSFlag: 0 gives no decimals, 2 gives two and 3 gives
	 * three; any other flag keeps this two-decimal default.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();// 行情数据结构体
	private String code = "600812";// 股票代码
	/**
	 * Stays -1 when the intent carries no setcode extra; it is passed unchanged to every lookup
	 * and StockService request.
	 */
	private short setcode = -1;
	/**
	 * Passed as the task view type to every StockService request sent here.
	 */
	private int taskViewType = 0;
	/**
	 * Derived in onCreate from the code digits after the first two; forwarded to the landscape
	 * activity and to the activity opened by a swipe.
	 */
	private int setDomain;
	private Intent intent;
	private DjrjstkDatabaseHelper djrjcwDatabaseHelper;
	private HqinfoDatabaseHelper hqinfoDatabaseHelper;
	private gqbq_data gqbqData;// 股权变迁数据
	private remote_baseinfo2 pbase;
	private ScrollerTabLayout stockNameLayout;
	private ScrollerTabLayout stockNumLayout;
	private ScrollView friendlyScrollView;

	// tab切换
	private AnimationTab animationTab;

	private EComView mEComView;

	private final int ZBINDEX = 6046;
	private final int PERIOD = 6025;
	private final int ADJUST_MSG = 1149;
	private final int NO_ADJUST_MSG = 1150;

	/**
	 * Pad the tab listener last selected: 0 for the first tab, 2 for any other, so the pad switch
	 * is sent only when the kind of tab changes.
	 */
	private int mCurPad = 0;

	private TextView tv_name, tv_code, tv_price, tv_zhangfu;
	private TextView tv_open, tv_high, tv_low, tv_volumn;
	private TextView tv_inner, tv_outter, tv_zongzhi, tv_liuzhi;
	private TextView tv_sjl, tv_syl, tv_hsl, tv_money;

	private Button btn_no_right, btn_macd;
	private Button rightBtn;

	/**
	 * Position of the current code in EGetData's in-memory list, used to find the neighbour to
	 * open on a swipe.
	 */
	private int stockIndex = 0;
	/**
	 * Set when Public.GetStockType reports 6 or 16; the quote handler then shows "--" for two of
	 * the base-info labels.
	 */
	private boolean isJj = false;
	/**
	 * Limits the timeout toast to the first timeout seen by this activity instance.
	 */
	private boolean isPromote = false;
	/**
	 * When false, the next tab-3 selection skips the time-period popup and sets this back to true,
	 * so a tab restored in code does not pop the menu.
	 */
	boolean isFirstShow = true;

	/**
	 * Only onFling acts; every other callback returns false or does nothing.
	 */
	private OnGestureListener mOnGestureListener = new OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Example: a fling moving 100 px sideways and 50 px down passes the angle check, since
			// 50 is below 100 × 0.577 = 57.7; at 60 px down it is dropped.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			// A fling steeper than 30 degrees is left to the vertical scroll.
			if (Math.abs(y) > Math.abs(x) * 0.577f) {
				return false;
			}
			// A positive velocity opens the previous entry of the list and anything else,
			// including zero, the next; when GetMemStkInfo finds no entry at the new index nothing
			// opens, yet the fling is still consumed.
			if (velocityX > 0) {// 从左向右滑动
				if (mSimcodeinfo == null) {
					return false;
				}
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode, mSimcodeinfo.Code);
				stockIndex = stockIndex - 1;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					// Opens a fresh instance for the neighbour and finishes this one rather than
					// reloading in place, so onCreate and onStart rerun with the new extras.
					Intent intent = new Intent(StockPlatePortraitActivity.this, StockPlatePortraitActivity.class);
					String code = new String(mSimcodeinfo.Code);
					intent.putExtra("code", code);
					intent.putExtra("codeName", new String(mSimcodeinfo.Name));
					intent.putExtra("setcode", mSimcodeinfo.setcode);
					intent.putExtra("setDomain", setDomain);
					startActivity(intent);
					finish();
				}
			} else {
				if (mSimcodeinfo == null) {
					return false;
				}
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode, mSimcodeinfo.Code);
				stockIndex = stockIndex + 1;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					Intent intent = new Intent(StockPlatePortraitActivity.this, StockPlatePortraitActivity.class);
					String code = new String(mSimcodeinfo.Code);
					intent.putExtra("code", code);
					intent.putExtra("codeName", new String(mSimcodeinfo.Name));
					intent.putExtra("setcode", mSimcodeinfo.setcode);
					intent.putExtra("setDomain", setDomain);
					startActivity(intent);
					finish();
				}
			}
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	/**
	 * Receives the touches that onTouch forwards from the two scroller layouts.
	 */
	private GestureDetector mDetector = new GestureDetector(mOnGestureListener);
	private sim_codeinfo mSimcodeinfo;
	private sim_hqinfo m_Hq;

	/** 走势图数据 */
	private byte[] zstData = null;
	/** 分析图数据 */
	private byte[] fxtData = null;
	/**
	 * Raw "code" extra; it is cast back to String for the index lookup and the data requests,
	 * while code holds its trimmed copy.
	 */
	private Object codeObject;
	private String codeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the instance in UIHelper's shared activity list before any data is read.
		intent = getIntent();
		UIHelper.activities.add(this);
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		if (codeObject != null) {
			code = (String) codeObject;
			code = code.trim();
			if (setcodeObject != null) {
				// Parsed through String.valueOf, so a Short or any other value whose text is a
				// number in short range is accepted; other text throws NumberFormatException.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		// 取得代码信息
		mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
		// 取得Domain
		setDomain = (short) (Integer.parseInt(code.substring(2)) + 800);

		if (Public.GetStockType(setcode, code.getBytes()) == 6
				|| Public.GetStockType(setcode, code.getBytes()) == 16) {
			isJj = true;
		}
		int xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		if (xsflag == 0) {
			df = new DecimalFormat("#0");
		} else if (xsflag == 2) {
			df = new DecimalFormat("#0.00");
		} else if (xsflag ==3) {
			df = new DecimalFormat("#0.000");
		}
		// Landscape and undefined orientations start StockLandActivity and call finish(), which
		// does not return, so the rest of onCreate still builds this screen.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_LANDSCAPE:
			intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			intent.putExtra("setDomain", setDomain);
			intent.putExtra("from", 1);
			startActivity(intent);
			finish();
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			intent.putExtra("setDomain", setDomain);
			intent.putExtra("from", 1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

		setContentView(R.layout.stock_activity_plate);
		djrjcwDatabaseHelper = DjrjstkDatabaseHelper.getInstance(this);
		hqinfoDatabaseHelper = HqinfoDatabaseHelper.getInstance(this);
		friendlyScrollView = (ScrollView) findViewById(R.id.scroll_layout);
		animationTab = (AnimationTab) findViewById(R.id.stock_tabs);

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

		mEComView = new EComView(this, this);
		btn_no_right = (Button) findViewById(R.id.btn_right);
		btn_macd = (Button) findViewById(R.id.btn_macd);
		// The chart view is set to draw on top, and both menu buttons are raised within their
		// parent; they stay hidden until a tab other than the first is chosen.
		mEComView.setZOrderOnTop(true);
		btn_no_right.bringToFront();
		btn_macd.bringToFront();
		btn_macd.setVisibility(View.GONE);
		btn_no_right.setVisibility(View.GONE);

		stockNameLayout = (ScrollerTabLayout) findViewById(R.id.stock_name_layout);
		stockNumLayout = (ScrollerTabLayout) findViewById(R.id.stock_num_layout);
		// 发送行情请求
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		mEComView.PadMsg(5084, index, 0);
		stockNameLayout.setViewGroup(friendlyScrollView);
		stockNumLayout.setViewGroup(friendlyScrollView);
		stockNameLayout.setOnTouchListener(this);
		stockNameLayout.setLongClickable(true);
		stockNumLayout.setOnTouchListener(this);
		stockNumLayout.setLongClickable(true);
		setTab();

		// 左右边弹出菜单
		btn_no_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});

		btn_macd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenuMACD(v);
			}
		});

		// Restores the tab from the shared Global state: last period 4 selects tab 1, 5 selects
		// tab 2, and any other selects tab 3 with isFirstShow cleared so the time popup is not
		// shown for this restore.
		if (Global.g_nCurentPad == 2) {
			switch (Global.g_nLastPeriod) {
			case 4:
				animationTab.setCurrentItem(1);
				break;
			case 5:
				animationTab.setCurrentItem(2);
				break;
			default:
				isFirstShow = false;
				animationTab.setCurrentItem(3);
				break;
			}
		}
	}

	/**
	 * Adjustment popup: the button takes the chosen item's title, "left" and "right" send
	 * ADJUST_MSG with 1 and 2, and "no right" sends NO_ADJUST_MSG with 0.
	 */
	private void showPopupMenu(final View view) {
		OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				btn_no_right.setText(item.getTitle());
				switch (item.getItemId()) {
				case R.id.menu_left:
					mEComView.PadMsg(ADJUST_MSG, 1, 0);
					break;
				case R.id.menu_no_right:
					mEComView.PadMsg(NO_ADJUST_MSG, 0, 0);
					break;
				case R.id.menu_right:
					mEComView.PadMsg(ADJUST_MSG, 2, 0);
					break;
				default:
					break;
				}
				return false;
			}
		};
		OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {

			}
		};
		PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
		popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
		popupMenu.setOnDismissListener(onDismissListener);
		popupMenu.inflate(R.menu.stock_right_menu);
		popupMenu.show();
	}

	private void showPopupMenuMACD(final View view) {
		OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				btn_macd.setText(item.getTitle());
				doChangeZb(item.getItemId());
				return false;
			}
		};
		OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};
		PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
		popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
		popupMenu.setOnDismissListener(onDismissListener);
		popupMenu.inflate(R.menu.stock_macd_menu);
		popupMenu.show();

	}

	/**
	 * Adds the chart view to the stock_layout frame, ties its parent to the scroll view and sets
	 * up the tab captions from the stock_zs_tick array.
	 */
	private void setTab() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
		mEComView.setmParentView(friendlyScrollView);
		frameLayout.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);
		animationTab.initTab(getResources()
				.getStringArray(R.array.stock_zs_tick));
		animationTab.setOnTabChangeListener(new OnTabChangeListener() {

			@Override
			public void tabChange(int tabIndex, View v) {
				// 第一个tab逐笔 走动页面
				if (tabIndex == 0) {
					btn_no_right.setVisibility(View.GONE);
					btn_macd.setVisibility(View.GONE);
					mEComView.setVisibility(View.VISIBLE);
					if (mCurPad > 0) {
						mEComView.SetPad(1, 0);
					}
					mCurPad = 0;
				} else {
					// The switch to pad 2 and the button reveal run once per move away from the
					// first tab, not on every chart tab tap.
					if (mCurPad != 2) {
						mCurPad = 2;
						mEComView.setCurPad(2);
						btn_macd.setVisibility(View.VISIBLE);
						btn_no_right.setVisibility(View.VISIBLE);
					}

					if (tabIndex == 1) {
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						// If the chart is not on pad 2 yet, SetPad moves it there with period 4;
						// otherwise only a PERIOD message is sent to change the period.
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 4);
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
					} else if (tabIndex == 2) {
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 5);
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
					} else if (tabIndex == 3) {
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						// Tab 3 picks its period from a popup instead of a fixed value.
						showPopupTimeMenu(v);
					}
				}
			}
		});
	}

	/**
	 * Each item of the time menu maps to a period number; as with the tabs, SetPad(2, period) is
	 * used when the chart is not on pad 2 and a PERIOD message otherwise.
	 */
	private void showPopupTimeMenu(View view) {
		OnMenuItemClickListener onMenuItemClickListener = new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_1:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 7);
					} else {
						mEComView.PadMsg(PERIOD, 7, 0);
					}
					break;
				case R.id.menu_5:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 8);
					} else {
						mEComView.PadMsg(PERIOD, 0, 0);
					}
					break;
				case R.id.menu_15:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 1);
					} else {
						mEComView.PadMsg(PERIOD, 1, 0);
					}
					break;
				case R.id.menu_30:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 2);
					} else {
						mEComView.PadMsg(PERIOD, 2, 0);
					}
					break;
				case R.id.menu_60:
					if (mEComView.getPad() != 2) {
						mEComView.SetPad(2, 3);
					} else {
						mEComView.PadMsg(PERIOD, 3, 0);
					}
					break;
				default:
					break;
				}
				return false;
			}
		};
		OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};
		// When isFirstShow is false the popup is skipped once and the flag reset, so the user's
		// next tap on tab 3 shows the menu.
		if (isFirstShow) {
			PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
			popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
			popupMenu.setOnDismissListener(onDismissListener);
			popupMenu.inflate(R.menu.stock_time_menu);
			popupMenu.show();
		} else {
			isFirstShow = true;
		}

	}

	/**
	 * Callback from StockService; params[0] picks the kind: 0 is a raw buffer for the chart, 1 a
	 * timer tick, 2 a parsed reply keyed by params[1], and 10000 a timeout. Replies after
	 * finishing are dropped, and synchronized keeps two callbacks from interleaving.
	 */
	@Override
	public synchronized void refreshUI(Object... params) {
		Log.i("tag", "回调activity...");
		if (!isFinishing()) {
			if ((Integer) params[0] == 0) {
				short req = ((Short) params[1]).shortValue();
				byte[] data = (byte[]) params[2];
				int exceptionType = ((Integer) params[3]).intValue();
				Bundle b = (Bundle) params[4];
				// The buffer and its Bundle go to the chart before the request number is passed to
				// its controller; the latest replies for 4205 and 4206 are also kept in zstData
				// and fxtData.
				mEComView.setSyn_buf(data, b);
				if (req == 4205) {
					zstData = data;
				} else if (req == 4206) {
					fxtData = data;
				}
				mEComView.m_thControl.onReceiveData(req);
			} else if ((Integer) params[0] == 1) {
				int wParam = ((Integer) params[2]).intValue();
				int lParam = ((Integer) params[3]).intValue();
				mEComView.m_thControl.OnTimer(wParam, lParam);
			} else if ((Integer) params[0] == 2) {
				int req = ((Short) params[1]).shortValue();
				switch (req) {
				case 4203: {
					sim_hqinfo[] sim_hqinfos = (sim_hqinfo[]) params[2];
					int exceptionType = ((Integer) params[3]).intValue();
					break;
				}
				case 4207: {
					sim_tick[] sim_ticks = (sim_tick[]) params[2];
					int exceptionType = ((Integer) params[3]).intValue();
					break;
				}
				case 4204: {
					// The quote is stored even on error, and the case 16 handler needs it set
					// before it accepts base info.
					m_Hq = (sim_hqinfo) params[2];
					int exceptionType = ((Integer) params[3]).intValue();
					if (exceptionType == 0) { // 异常码 0：正常
						tv_code.setText(code);
						tv_hsl.setText(Html
								.fromHtml("<font color='#818286'>收 </font><font color='white'>"
										+ df.format(m_Hq.Close) + "</font>"));
						tv_high.setText(Html
								.fromHtml("<font color='#818286'>高 </font><font color='white'>"
										+ df.format(m_Hq.Max) + "</font>"));
						tv_open.setText(Html
								.fromHtml("<font color='#818286'>开 </font><font color='white'>"
										+ df.format(m_Hq.Open) + "</font>"));
						tv_low.setText(Html
								.fromHtml("<font color='#818286'>低 </font><font color='white'>"
										+ df.format(m_Hq.Min) + "</font>"));
						tv_volumn.setText(Html
								.fromHtml("<font color='#818286'>量 </font><font color='white'>"
										+ UIHelper.formatPriceN(m_Hq.Volume)
										+ "</font>"));
						tv_inner
								.setText(Html
										.fromHtml("<font color='#818286'>上涨 </font><font color='white'>"
												+ m_Hq.Buyv[0] + "</font>"));
						// The quote carries a sector's rises (Buyv[0]) and falls (Sellv[0]) but no
						// count of flat stocks.
						tv_outter
								.setText(Html
										.fromHtml("<font color='#818286'>平盘 </font><font color='white'>--</font>"));
						tv_money.setText(Html
								.fromHtml("<font color='#818286'>额 </font><font color='white'>"
										+ UIHelper.formatPriceN(m_Hq.Amount)
										+ "</font>"));

						stockIndex = mEgetData.GetIndex(setcode,
								(String) codeObject);
						mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex);
						if (mSimcodeinfo != null) {
							try {
								if (mSimcodeinfo != null) {
									codeName = new String(mSimcodeinfo.Name,
											"GBK");
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Change and percent stay 0 when Now is not positive. Example: Now
							// 10.5 and Close 10 give zd 0.5 and zf 5.0, shown as "0.50  5.00%"
							// with the two-decimal format.
							double zf = 0;
							double zd = 0;
							if (m_Hq.Now > 0) {
								zd = m_Hq.Now - m_Hq.Close;
								zf = ((m_Hq.Now - m_Hq.Close) / m_Hq.Close) * 100;
							}

							if (mEgetData.GetXSFlag(mSimcodeinfo) == 3) {
								tv_price.setText(df.format(m_Hq.Now));// 现价
								tv_zhangfu.setText(df.format(zd) + "  "
										+ df.format(zf) + "%");
							} else {
								tv_price.setText(df.format(m_Hq.Now));// 现价
								tv_zhangfu.setText(df.format(zd) + "  "
										+ df.format(zf) + "%");
							}
							tv_name.setText(codeName);

							// Red when the price is above the previous close, green when below,
							// white when equal or when Now is not positive.
							if (m_Hq.Now > 0 && m_Hq.Now > m_Hq.Close) {
								tv_price.setTextColor(Color.RED);
								tv_zhangfu.setTextColor(Color.RED);
							} else if (m_Hq.Now > 0 && m_Hq.Now < m_Hq.Close) {
								tv_price.setTextColor(Color.GREEN);
								tv_zhangfu.setTextColor(Color.GREEN);
							} else {
								tv_price.setTextColor(Color.WHITE);
								tv_zhangfu.setTextColor(Color.WHITE);
							}
							// pbase may come from the database in onStart or from an earlier case
							// 16 reply; without it the base-info labels show "--".
							if (pbase != null) {

								tv_zongzhi
										.setText(Html
												.fromHtml("<font color='#818286'>总值 </font><font color='white'>"
														+ UIHelper
																.formatPriceN(m_Hq.Sellp[3])
														+ "</font>"));
								tv_liuzhi
										.setText(Html
												.fromHtml("<font color='#818286'>流通 </font><font color='white'>"
														+ UIHelper
																.formatPriceN(m_Hq.Sellp[4])
														+ "</font>"));

								// Computed only when J_zgb × 10 exceeds 1. Example: J_jly 10,
								// J_HalfYearFlag 6, J_zgb 1 give 120 / 6 / 10 = 2.
								if (pbase.J_zgb * 10 > 1) {
									floatShareRatio = (pbase.J_jly * 12)
											/ pbase.J_HalfYearFlag
											/ (pbase.J_zgb * 10);
									if (floatShareRatio > COMPPREC) {
										double syl = m_Hq.Now / floatShareRatio;
									}
								}

								if (isJj) {
									tv_sjl
											.setText(Html
													.fromHtml("<font color='#818286'>下跌</font><font color='white'>--</font>"));
									tv_syl
											.setText(Html
													.fromHtml("<font color='#818286'>换手</font><font color='white'>--</font>"));
								} else {
									tv_syl
											.setText(Html
													.fromHtml("<font color='#818286'>换手 </font><font color='white'>"
															+ df
																	.format(m_Hq.Buyp[4])
															+ "</font>"));
									tv_sjl
											.setText(Html
													.fromHtml("<font color='#818286'>下跌</font><font color='white'>"
															+ m_Hq.Sellv[0]
															+ "</font>"));
								}

								// Example: Amount 5,000,000, Now 10 and ActiveCapital 1000 give
								// 5,000,000 / (10 × 1000 × 100) = 5, shown as "5.00%".
								if (m_Hq != null && m_Hq.Now > 0
										&& pbase.ActiveCapital > 0) {
									tv_hsl.setText(Html
											.fromHtml("<font color='#818286'>换 </font><font color='white'>"
													+ df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100))
													+ "%</font>"));
								}
							} else {
								tv_zongzhi
										.setText(Html
												.fromHtml("<font color='#818286'>总值 </font><font color='white'>--</font>"));
								tv_liuzhi
										.setText(Html
												.fromHtml("<font color='#818286'>流通 </font><font color='white'>--</font>"));
								tv_syl
										.setText(Html
												.fromHtml("<font color='#818286'>换手</font><font color='white'>--</font>"));
								tv_sjl
										.setText(Html
												.fromHtml("<font color='#818286'>下跌 </font><font color='white'>--</font>"));
							}
						}
					}
					// Dismissed whatever the exception code, so the loading dialog from onStart
					// ends on the first quote reply.
					UIHelper.dismissDialog();
					break;
				}
				case 16: { // 股票基本面数据
					int exceptionType = ((Integer) params[3]).intValue();
					// Base info is taken only after a quote has arrived; earlier replies are
					// ignored and pbase keeps its cached value.
					if (exceptionType == 0 && m_Hq != null) { // 异常码 0：正常
						pbase = (remote_baseinfo2) params[2];
						// A positive J_zgb also guards the J_jzc / J_zgb division below.
						if (pbase.J_zgb > 0) {
							// 更新数据
							tv_zongzhi
									.setText(Html
											.fromHtml("<font color='#818286'>总值 </font><font color='white'>"
													+ UIHelper
															.formatPriceN(m_Hq.Sellp[3])
													+ "</font>"));
							tv_liuzhi
									.setText(Html
											.fromHtml("<font color='#818286'>流值 </font><font color='white'>"
													+ UIHelper
															.formatPriceN(m_Hq.Sellp[4])
													+ "</font>"));
							// Stays 0 when the ratio is not computed or does not exceed COMPPREC,
							// so the label then shows 0.
							double syl = 0;
							if (pbase.J_zgb * 10 > 1) {
								floatShareRatio = (pbase.J_jly * 12)
										/ pbase.J_HalfYearFlag
										/ (pbase.J_zgb * 10);
								if (floatShareRatio > COMPPREC) {
									syl = m_Hq.Now / floatShareRatio;
								}
							}
							tv_syl
									.setText(Html
											.fromHtml("<font color='#818286'>换手</font><font color='white'>"
													+ df.format(syl)
													+ "</font>"));
							// Example: Close 10, J_jzc 50 and J_zgb 10 give 10 × 100 / (50 / 10) =
							// 200, shown as "200.00".
							tv_sjl
									.setText(Html
											.fromHtml("<font color='#818286'>下跌 </font><font color='white'>"
													+ df.format(m_Hq.Close
															* 100
															/ (pbase.J_jzc / pbase.J_zgb))
													+ "</font>"));
							// 流通股本
							if (m_Hq != null && m_Hq.Now > 0
									&& pbase.ActiveCapital > 0) {
								tv_hsl.setText(Html
										.fromHtml("<font color='#818286'>换 </font><font color='white'>"
												+ df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100))
												+ "%</font>"));
							}
						}
					}
					break;
				}
				case 15: { // 股权变迁信息
					int exceptionType = ((Integer) params[3]).intValue();
					if (exceptionType == 0) { // 异常码 0：正常
						// Kept only on success; a failed reply leaves the earlier value.
						gqbqData = (gqbq_data) params[2];
					}
					break;
				}
				default:
					break;
				}

			} else if ((Integer) params[0] == 10000) {
				// The dialog closes on every timeout, but isPromote lets only the first one show a
				// toast.
				UIHelper.dismissDialog();
				if (!isPromote) {
					UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.icon_warning);
					isPromote = true;
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cached base info is loaded first so the first quote reply can fill the base-info labels
		// before the case 16 reply arrives.
		pbase = djrjcwDatabaseHelper.getRemote_baseinfo2s(setcode, code);
		hqinfoDatabaseHelper.getHqinfoDB(setcode, code);
		StockService.GetCurrStockData(this, setcode, (String) codeObject, taskViewType, (short) 2002);

		// The requests are sent in order with 200 ms pauses between them: quote, base info, ticks,
		// then share-change info.
		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		sim_codeinfo[] codeinfos = new sim_codeinfo[] { mSimcodeinfo };
		StockService.getFinalceData(this, codeinfos, taskViewType, (short) 1002);

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		StockService.GetTickData(this, setcode, (String) codeObject, (short) 0, (short) 50, taskViewType, (short) 2001);

		// This dialog is closed in refreshUI by the 4204 reply or by a timeout.
		UIHelper.showDialog(this, "正在努力加载个股行情数据....");
		StockService.getGqbqinf(this, codeinfos, taskViewType, (short) 1002);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both scroller layouts route their touches here; the detector's result decides whether
		// the event is consumed.
		return mDetector.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only landscape hands off to StockLandActivity here; any other orientation keeps this
		// screen.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {
		case Configuration.ORIENTATION_LANDSCAPE:
			Intent intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			intent.putExtra("setDomain", setDomain);
			intent.putExtra("from", 1);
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
		// Restarts the periodic refresh, then sends the current index to the chart again and
		// re-measures the name strip with unspecified size.
		startTask();
		int index = mEgetData.GetIndex(setcode, (String) codeObject);
		mEComView.PadMsg(5084, index, 0);
		int w = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		stockNameLayout.measure(w, h);
		// Same tab restore as in onCreate, except that any other pad selects tab 0.
		if (Global.g_nCurentPad == 2) {
			switch (Global.g_nLastPeriod) {
			case 4:
				animationTab.setCurrentItem(1);
				break;
			case 5:
				animationTab.setCurrentItem(2);
				break;
			default:
				isFirstShow = false;
				animationTab.setCurrentItem(3);
				break;
			}
		} else {
			animationTab.setCurrentItem(0);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the refresh, then drops the tab and chart references.
		super.onDestroy();
		stopTask();
		animationTab = null;
		mEComView = null;
		System.gc();
	}

	/**
	 * Maps indicator menu items to ZBINDEX messages with an index and a second value; unknown
	 * items send nothing.
	 */
	private void doChangeZb(int itemId) {
		switch (itemId) {
		case R.id.menu_vol:
			mEComView.PadMsg(ZBINDEX, 19, 0);
			break;
		case R.id.menu_macd:
			mEComView.PadMsg(ZBINDEX, 0, 0);
			break;
		case R.id.menu_kdj:
			mEComView.PadMsg(ZBINDEX, 14, 0);
			break;
		case R.id.menu_rsi:
			mEComView.PadMsg(ZBINDEX, 11, 10);
			break;
		case R.id.menu_psy:
			mEComView.PadMsg(ZBINDEX, 18, 13);
			break;
		case R.id.menu_cci:
			mEComView.PadMsg(ZBINDEX, 15, 15);
			break;
		default:
			break;
		}
	}

	/**
	 * Created by startTask and set to null by stopTask, so a non-null value means a refresh
	 * schedule is active.
	 */
	private ScheduledExecutorService mScheduledExecutorService;
	
	public void startTask() {
		// Stopping first keeps at most one schedule running when onResume runs again.
		stopTask();
		Log.i("tag",
				"开始启动定时刷新任务。。。。。。。。。。。。。。。。。。。");
		int time = 6;
		mScheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first run comes 6 seconds after start and then every 6 seconds.
		mScheduledExecutorService.scheduleAtFixedRate(new StockTask(), time,
				time, TimeUnit.SECONDS);
	}

	public void stopTask() {
		if (mScheduledExecutorService != null) {
			// shutdownNow cancels the schedule; the field is cleared so the next startTask builds
			// a new executor.
			mScheduledExecutorService.shutdownNow();
			mScheduledExecutorService = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	/**
	 * Created with the activity on the main thread, so the refresh requests and the chart timer
	 * below run on the UI thread, not on the executor's thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			StockService.GetCurrStockData(StockPlatePortraitActivity.this,
					setcode, (String) codeObject, taskViewType, (short) 2002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			StockService.GetTickData(StockPlatePortraitActivity.this, setcode,
					(String) codeObject, (short) 0, (short) 50, taskViewType,
					(short) 2001);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// After the quote and tick requests, the chart controller is told about timer 4099.
			mEComView.m_thControl
					.OnTimer(4099, 0);
		};
	};

	/**
	 * Runs on the executor's thread and only posts message 0 to the handler.
	 */
	private class StockTask implements Runnable {
		@Override
		public void run() {
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Lower bound the ratio must exceed before the price is divided by it.
	 */
	private final double COMPPREC = 0.00001;
	/**
	 * Kept as a field and overwritten by each quote or base-info reply that computes it.
	 */
	private double floatShareRatio;

}

/*
 * Shows a portrait quote page for one security: a chart view, a tick panel, and price and
 * valuation text fields. onCreate reads the code and setcode extras, builds the views and tabs,
 * and then calls getData. getData loads cached base info and sends the first quote, finance, tick
 * and base-info requests through StockService. Replies come back through refreshUI, which passes
 * raw chart buffers and timer messages to EComView and fills the text fields from quote and
 * base-info objects. While the page is resumed, a single-thread scheduler posts a message every 6
 * seconds, and its handler asks for quote and tick data again.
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
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrovel.datebases.DjrjstkDatabaseHelper;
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
import com.fenlelin.android.util.Logg;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import libs.jincelue.pmc.PopupMenuCompat;
import libs.jincelue.util.Global;
import libs.jincelue.util.IntentUtil;
import libs.jincelue.util.Public;
import libs.jincelue.util.UIHelper;
import libs.jincelue.viewpagers.PagerViewTape;
import libs.jincelue.views.AnimationTab;
import libs.jincelue.views.ScrollerTabLayout;

/**
 * @attion 股票详情页
 */
public class StockPortraitActivity extends Activity
		implements UIListener, OnTouchListener, OnClickListener {

	/**
	 * Chart view created in onCreate and added to the stock_layout frame by setTab. refreshUI and
	 * the handler feed it data and timer messages, so both assume it is non-null until onDestroy
	 * clears it.
	 */
	private EComView mEComView;

	private Button btn_no_right, btn_macd;

	private TextView tv_code, tv_name, tv_price, tv_zhangfu, tv_high, tv_open,
			tv_volumn, tv_inner, tv_outter, tv_low, tv_hsl, tv_money, tv_zongzhi,
			tv_liuzhi, tv_syl, tv_sjl;

	private ScrollerTabLayout stockNameLayout;
	private ScrollerTabLayout stockNumLayout;
	private DjrjstkDatabaseHelper djrjcwDatabaseHelper;
	private remote_baseinfo2 pbase;
	private gqbq_data pgqbq;
	public ScrollView friendlyScrollView;
	private AnimationTab animationTab;
	private PagerViewTape pankouview;
	/**
	 * Number format shared by every price field and by the tick panel. onCreate may replace it
	 * based on the security's decimal flag, and this must happen before setTab hands it to
	 * pankouview.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private EGetData mEgetData = new EGetData();
	/**
	 * setcode stays -1 and code keeps this sample value when the intent has no code extra, because
	 * setcode is parsed only when a code is present.
	 */
	private short setcode = -1;
	private String code = "600812";
	/**
	 * The raw, untrimmed code extra. It is cast to String for every StockService request and for
	 * GetIndex, while code holds the trimmed copy.
	 */
	private Object codeObject;
	private Intent intent;
	/**
	 * Intermediate divisor for syl, written by both valuation blocks in refreshUI.
	 */
	private double ftmp;

	/**
	 * Passed unchanged as the view type of every StockService request.
	 */
	private int taskViewType = 0;
	/**
	 * Set after the first timeout toast, so later timeouts only close the dialog.
	 */
	private boolean isPromote = false;

	private int mCurPad = 0;// 当前面板：0分时 1分笔 2K线
	/**
	 * Latest quote from a 4204 reply. Case 16 of refreshUI fills the valuation fields only once
	 * this is set.
	 */
	sim_hqinfo m_Hq;
	private int stockIndex = 0;// 控制显示上一个和下一个股票的 索引
	/**
	 * True for stock types 6 and 16; for these, both ratio fields show "--".
	 */
	private boolean isJj = false;
	private sim_codeinfo mSimcodeinfo;
	private String codeName;
	private ScheduledExecutorService mScheduledExecutorService;
	/**
	 * onCreate clears this so that the next showPopupTimeMenu call skips its popup once.
	 */
	boolean isFirstShow = true;
	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		// Example: a fling of 100 px sideways and 50 px down passes the angle test, since 50 is
		// not above 57.7, but 60 px down does not pass. A rightward velocity steps to the previous
		// index in the memory list and a leftward one to the next. If GetMemStkInfo returns null
		// at either end, nothing opens, but the event is still reported as consumed.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling steeper than 30 degrees is left to the vertical scroll.
			if (Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX()) * 0.577f) {
				return false;
			}
			if (velocityX > 0) {
				if (mSimcodeinfo == null) {
					return false;
				}
				// The index is looked up again from the current security instead of trusting
				// stockIndex, which refreshUI also overwrites.
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,
						mSimcodeinfo.Code);
				stockIndex--;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					// This page finishes after opening the neighbour, so onPause stops its
					// polling.
					IntentUtil.toActivity(mSimcodeinfo, StockPortraitActivity.this);
					StockPortraitActivity.this.finish();
				}
			} else {
				if (mSimcodeinfo == null) {
					return false;
				}
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode,
						mSimcodeinfo.Code);
				stockIndex++;
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					IntentUtil.toActivity(mSimcodeinfo, StockPortraitActivity.this);
					StockPortraitActivity.this.finish();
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
	 * Fed only by onTouch, which means only by touches on the two ScrollerTabLayouts.
	 */
	private GestureDetector mDetector = new GestureDetector(mOnGestureListener);
	/**
	 * Each of the four values below is used as the first argument of EComView.PadMsg.
	 */
	private final int ZBINDEX = 6046;// 修改指标
	private final int PERIOD = 6025;// 修改周期
	private final int TQ = 1149;// 复权
	private final int NOTQ = 1150;// 不复权
	/**
	 * ftmp must exceed this bound before it is used as a divisor for syl.
	 */
	private final double COMPPREC = 0.00001;
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread.
	 * StockTask posts message 0 to it, and the message content is ignored.
	 */
	private Handler handler = new Handler() {

		// Repeats the quote and tick requests of getData, without the finance or base-info
		// requests, then drives the chart timer. Each request is followed by a 200 ms pause on
		// this thread.
		public void handleMessage(Message msg) {
			/** 请求报价数据 **/
			StockService.GetCurrStockData(StockPortraitActivity.this, setcode,
					(String) codeObject, taskViewType, (short) 2002);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			/** 分笔 **/
			StockService.GetTickData(StockPortraitActivity.this, setcode,
					(String) codeObject, (short) 0, (short) 50, taskViewType,
					(short) 2001);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 触发图表的定时刷新
			mEComView.m_thControl.OnTimer(4099, 0);
		}

	};

	/**
	 * The order is: parse the extras, pick the number format, maybe start the landscape page,
	 * inflate the views, wire the tabs and menus, restore the last period, then request data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		UIHelper.activities.add(this);
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// String.valueOf lets either a Short or a numeric String extra parse; a
				// non-numeric value throws NumberFormatException.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		// This first lookup by code bytes only feeds GetXSFlag below. mSimcodeinfo is fetched
		// again by index once the views exist.
		mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());// 设置mSimcodeinfo
		if (Public.GetStockType(setcode, code.getBytes()) == 6
				|| Public.GetStockType(setcode, code.getBytes()) == 16) {
			isJj = true;
		}

		// Flag 0 gives whole numbers and 3 gives three decimals (12.3456 becomes 12.346). Flag 2
		// and any other value give two decimals.
		int xsflag = mEgetData.GetXSFlag(mSimcodeinfo);

		if (xsflag == 0) {
			df = new DecimalFormat("#0");
		} else if (xsflag == 2) {
			df = new DecimalFormat("#0.00");
		} else if (xsflag == 3) {
			df = new DecimalFormat("#0.000");
		}

		// In landscape or an undefined orientation, the landscape page is started with the same
		// code and setcode. This activity is not finished and still builds its own layout below.
		switch (getResources().getConfiguration().orientation) {
		// 横屏或未定义
		case Configuration.ORIENTATION_UNDEFINED:
		case Configuration.ORIENTATION_LANDSCAPE:
			intent = new Intent();
			intent.setClass(StockPortraitActivity.this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			break;
		default:
			break;
		}
		setContentView(R.layout.stock_activity_stock);
		djrjcwDatabaseHelper = DjrjstkDatabaseHelper.getInstance(this);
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

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_search).setOnClickListener(this);

		mEComView = new EComView(this, this);// 散户K线
		btn_no_right = (Button) findViewById(R.id.btn_right);
		btn_macd = (Button) findViewById(R.id.btn_macd);

		mEComView.setZOrderOnTop(true);
		btn_no_right.bringToFront();
		btn_macd.bringToFront();

		btn_macd.setVisibility(View.GONE);
		btn_no_right.setVisibility(View.GONE);

		// Index into the in-memory code list; the same index is sent to the chart with message
		// 5084.
		int index = mEgetData.GetIndex(setcode, (String) codeObject);// 根据代码GetIndex索引值。
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);// 根据索引取出基础数据
		mEComView.PadMsg(5084, index, 0);

		/*** 左移动价格模块 **/
		stockNameLayout = (ScrollerTabLayout) findViewById(R.id.stock_name_layout);
		/** 股Name模块 **/
		stockNumLayout = (ScrollerTabLayout) findViewById(R.id.stock_num_layout);
		// Both strips get the scroll view as their parent and send touches to onTouch, which feeds
		// the fling detector.
		stockNameLayout.setViewGroup(friendlyScrollView);
		stockNumLayout.setViewGroup(friendlyScrollView);
		stockNameLayout.setOnTouchListener(this);
		stockNameLayout.setLongClickable(true);
		stockNumLayout.setOnTouchListener(this);
		stockNumLayout.setLongClickable(true);
		// setTab must run after mEComView and df are ready, because it adds the view and passes on
		// the format.
		setTab();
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
		// 竖屏也显示同一个周期的
		if (Global.g_nCurentPad == 2) {
			// 显示最后浏览的周期
			switch (Global.g_nLastPeriod) {
			// This runs only when the global pad is 2. A last period of 4 selects tab 2, 5 selects
			// tab 3, and any other value selects tab 4 and clears isFirstShow.
			case 4:
				animationTab.setCurrentItem(2);
				break;
			case 5:
				animationTab.setCurrentItem(3);
				break;
			default:
				isFirstShow = false;
				animationTab.setCurrentItem(4);
				break;
			}
		}
		// Requests are sent only after all views and tabs exist, because the replies write to
		// them.
		getData();
	}

	/**
	 * 显示复权
	 * 
	 * @param view
	 */
	private void showPopupMenu(View view) {
		// The chosen item's title becomes the button label. menu_right sends TQ with 2, menu_left
		// sends TQ with 1, and menu_no_right sends NOTQ with 0.
		PopupMenuCompat.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuCompat.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				btn_no_right.setText(item.getTitle());
				switch (item.getItemId()) {
				case R.id.menu_right:// 前复权
					mEComView.PadMsg(TQ, 2, 0);
					break;
				case R.id.menu_no_right:// 不复权
					mEComView.PadMsg(NOTQ, 0, 0);
					break;
				case R.id.menu_left:// 后复权
					mEComView.PadMsg(TQ, 1, 0);
					break;
				default:
					break;
				}
				return false;
			}
		};
		PopupMenuCompat.OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};
		PopupMenuCompat popupMenu = new PopupMenuCompat(this, view);
		popupMenu.setOnMenuItemClickListener(onMenuItemClickListener);
		popupMenu.setOnDismissListener(onDismissListener);
		popupMenu.inflate(R.menu.stock_right_menu);
		popupMenu.show();
	}

	/**
	 * 显示macd指标
	 *
	 * @param view
	 */
	private void showPopupMenuMACD(View view) {
		// Same pattern as showPopupMenu, but the item id goes to doChangeZb to pick the indicator.
		PopupMenuCompat.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuCompat.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				btn_macd.setText(item.getTitle());
				// 修改副图指标
				doChangeZb(item.getItemId());
				return false;
			}
		};
		PopupMenuCompat.OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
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
	 * Places the chart and the tick panel in the same area and lets the tab bar switch between
	 * them. Tab 0 shows the time chart, tab 1 the tick panel, and tabs 2 to 5 the period chart
	 * together with the adjust and indicator buttons.
	 */
	private void setTab() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.stock_layout);
		pankouview = (PagerViewTape) findViewById(R.id.tape_view);
		pankouview.setFormat(df);
		mEComView.setmParentView(friendlyScrollView);
		/** 把分时图 加入容器 **/
		frameLayout.addView(mEComView);
		// The page starts as on tab 0: tick panel hidden, chart shown.
		pankouview.setVisibility(View.GONE);
		pankouview.setParentScrollView(friendlyScrollView);
		mEComView.setVisibility(View.VISIBLE);
		animationTab.initTab(getResources().getStringArray(R.array.stock_tick));
		animationTab.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {

			public void tabChange(int index, View v) {
				if (0 == index) {// 分时
					btn_no_right.setVisibility(View.GONE);
					btn_macd.setVisibility(View.GONE);
					pankouview.setVisibility(View.GONE);
					mEComView.setVisibility(View.VISIBLE);
					// SetPad(1, 0) is sent only when coming back from a tick or period view;
					// selecting tab 0 while on it sends nothing.
					if (mCurPad > 0) {
						mEComView.SetPad(1, 0);
					}
					mCurPad = 0;
				} else if (1 == index) {// 分笔
					btn_no_right.setVisibility(View.GONE);
					btn_macd.setVisibility(View.GONE);
					pankouview.setVisibility(View.VISIBLE);
					mEComView.setVisibility(View.GONE);
					mCurPad = 1;
				} else {// 1分,5分,15分。。。周期图
					// The chart is switched to pad 2 once, when a period tab is entered from tab 0
					// or 1.
					if (mCurPad != 2) {
						mCurPad = 2;
						mEComView.setCurPad(2);
						btn_macd.setVisibility(View.VISIBLE);
						btn_no_right.setVisibility(View.VISIBLE);
					}

					if (2 == index) {// 日线
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						pankouview.setVisibility(View.GONE);
						mEComView.setVisibility(View.VISIBLE);
						// If the chart is not yet on pad 2, it is switched there with period 4, 5
						// or 6 for tabs 2, 3 or 4. Otherwise only a PERIOD message with that value
						// is sent.
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 4);
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
					} else if (3 == index) {// 周线
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						pankouview.setVisibility(View.GONE);
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 5);
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
					} else if (4 == index) {// 月线
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						pankouview.setVisibility(View.GONE);
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(2, 6);
						} else {
							mEComView.PadMsg(PERIOD, 6, 0);
						}
					} else if (5 == index) {// 分钟
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						pankouview.setVisibility(View.GONE);
						mEComView.setVisibility(View.VISIBLE);
						// Tab 5 gets its period from a popup instead of a fixed value.
						showPopupTimeMenu(v);
					}

				}
			}
		});

	}

	// 显示分钟K线。
	private void showPopupTimeMenu(View view) {
		// Each item sends its period through SetPad(2, n) when the chart is off pad 2, or through
		// a PERIOD message otherwise.
		PopupMenuCompat.OnMenuItemClickListener onMenuItemClickListener = new PopupMenuCompat.OnMenuItemClickListener() {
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
		PopupMenuCompat.OnDismissListener onDismissListener = new PopupMenuCompat.OnDismissListener() {
			public void onDismiss(PopupMenuCompat PopupMenu) {
			}
		};
		// When isFirstShow is false, the popup is skipped this once and the flag is set back to
		// true, so the following call shows it.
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
	 * 请求网络返回的数据
	 */
	@Override
	public synchronized void refreshUI(Object... params) {
		// params[0] selects the kind of reply: 0 carries a raw chart buffer with its request id, 1
		// a timer message, 2 a parsed object with request code params[1] and status params[3], and
		// 10000 a timeout. The method is synchronized so that deliveries run one at a time, and
		// replies after finishing are dropped.
		if (isFinishing()) {
			return;
		}
		Integer type = (Integer) params[0];
		if (type == 0) {
			short req = (Short) params[1];
			byte buf[] = (byte[]) params[2];
			Bundle b = (Bundle) params[4];
			// Buffer and bundle must be set before onReceiveData reads them.
			mEComView.setSyn_buf(buf, b);
			mEComView.m_thControl.onReceiveData(req);
		} else if (type == 1) {
			int msgID = (Integer) params[2];
			int userParam = (Integer) params[3];
			mEComView.m_thControl.OnTimer(msgID, userParam);
		} else if (type == 2) {
			int req = (Short) params[1];
			switch (req) {
			// The object is stored only when the status is 0.
			case 15:
				int ftype = (Integer) params[3];
				if (0 == ftype) {
					pgqbq = (gqbq_data) params[2];
				}
				break;
			case 16:
				int btype = (Integer) params[3];
				// The valuation fields need the current price, so they are filled here only if a
				// quote has already arrived; otherwise the next 4204 reply fills them from pbase.
				// Nothing is shown while J_zgb is zero or negative.
				if (0 == btype && m_Hq != null) {
					pbase = (remote_baseinfo2) params[2];
					if (pbase.J_zgb > 0) {
						double syl = 0.00;
						tv_zongzhi.setText(Html
								.fromHtml("<font color='#818286'>总值 </font><font color='white'>"
										+ UIHelper.formatPrice(m_Hq.Now
												* pbase.J_zgb * 10000) + "</font>"));

						tv_liuzhi
								.setText(Html
										.fromHtml("<font color='#818286'>流值 </font><font color='white'>"
												+ UIHelper
												.formatPrice(m_Hq.Now
														* pbase.ActiveCapital
														* 10000) + "</font>"));

						// Example: J_jly 6, J_HalfYearFlag 6 and J_zgb 1 give ftmp = 72 / 6 / 10 =
						// 1.2, and with Now at 12, syl = 10.00. syl stays 0 if J_zgb is 0.1 or
						// less, or if ftmp is at most COMPPREC.
						if (pbase.J_zgb * 10 > 1) {
							ftmp = (pbase.J_jly * 12) / pbase.J_HalfYearFlag
									/ (pbase.J_zgb * 10);
							if (ftmp > COMPPREC)
								syl = m_Hq.Now / ftmp;
						}

						if (isJj) {
							tv_sjl.setText(Html
									.fromHtml("<font color='#818286'>市净 </font><font color='white'>"
											+ "--" + "</font>"));

							tv_syl.setText(Html
									.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"
											+ "--" + "</font>"));
						} else {
							tv_syl.setText(Html
									.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"
											+ df.format(syl) + "</font>"));
							tv_sjl.setText(Html
									.fromHtml("<font color='#818286'>市净 </font><font color='white'>"
											+ df.format((m_Hq.Close * 10)
											/ (pbase.J_jzc / pbase.J_zgb))
											+ "</font>"));
						}

						// The turnover field gets a value only when the price and ActiveCapital
						// are both positive; otherwise it keeps its previous text.
						if (m_Hq != null && m_Hq.Now > 0
								&& pbase.ActiveCapital > 0)
							tv_hsl.setText(Html
									.fromHtml("<font color='#818286'>换 </font><font color='white'>"
											+ df.format((m_Hq.Amount)
											/ ((m_Hq.Now * pbase.ActiveCapital) * 100))
											+ "%</font>"));
					}
				}
				break;
			default:
				break;
			// Only the status is read here; no field changes.
			case 4203:
				int zbtype = (Integer) params[3];
				break;
			case 4204:
				// m_Hq is replaced even when the status is non-zero, but the panels and fields are
				// refreshed only on status 0.
				m_Hq = (sim_hqinfo) params[2];
				int type1 = (Integer) params[3];
				if (type1 == 0) {
					if (pankouview != null) {
						pankouview.setHqData(m_Hq);
						pankouview.invalidate();
					}
					tv_code.setText(code);
					// Turnover is first reset to "--" and is filled in below only if base info
					// allows it.
					tv_hsl.setText(Html
							.fromHtml("<font color='#818286'>换 </font><font color='white'>"
									+ "--" + "</font>"));
					tv_high.setText(Html
							.fromHtml("<font color='#818286'>高 </font><font color='white'>"
									+ df.format(m_Hq.Max) + "</font>"));
					tv_open.setText(Html
							.fromHtml("<font color='#818286'>开 </font><font color='white'>"
									+ df.format(m_Hq.Open) + "</font>"));
					tv_low.setText(Html
							.fromHtml("<font color='#818286'>低 </font>"
									+ "<font color='white'>" + df.format(m_Hq.Min)
									+ "</font>"));
					tv_volumn
							.setText(Html
									.fromHtml("<font color='#818286'>量 </font><font color='white'>"
											+ UIHelper.formatPrice(m_Hq.Volume) + "</font>"));
					tv_inner.setText(Html
							.fromHtml("<font color='#818286'>内 </font><font color='white'>"
									+ UIHelper.formatPrice(m_Hq.Inside) + "</font>"));
					tv_outter
							.setText(Html
									.fromHtml("<font color='#818286'>外 </font><font color='white'>"
											+ UIHelper.formatPrice(m_Hq.Outside) + "</font>"));
					tv_money
							.setText(Html
									.fromHtml("<font color='#818286'>额 </font><font color='white'>"
											+ UIHelper.formatPrice(m_Hq.Amount) + "</font>"));

					// The name is decoded from the GBK bytes of the in-memory code entry. If that
					// entry is missing, the price, change, name and valuation fields keep their
					// previous content.
					stockIndex = mEgetData.GetIndex(setcode, (String) codeObject);// 根据代码GetIndex索引值。
					mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex);// 根据索引取出基础数据
					if (mSimcodeinfo != null) {
						try {
							if (mSimcodeinfo != null) {
								codeName = (new String(mSimcodeinfo.Name, "GBK"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						double zhangfu = 0;
						double dZenfu = 0;
						// Example: Now 11 and Close 10 give a change of 1 and 10%, shown as "1.00
						// 10.00%". With no trade yet (Now is 0), both values stay 0.
						if (m_Hq.Now > 0) {
							dZenfu = m_Hq.Now - m_Hq.Close;
							zhangfu = (m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100.0F;
						}
						// Both branches format identically with df.
						if (mEgetData.GetXSFlag(this.mSimcodeinfo) == 3) {
							tv_price.setText(df.format(m_Hq.Now));// 当前价格
							tv_zhangfu.setText(df.format(dZenfu) + "  "
									+ df.format(zhangfu) + "%");// zhangfu
						} else {
							tv_price.setText(df.format(m_Hq.Now));
							tv_zhangfu.setText(df.format(dZenfu) + "  "
									+ df.format(zhangfu) + "%");
						}
						tv_name.setText(codeName);
						// Red above the previous close, green below it, and white when equal or
						// when Now is 0.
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
						// Uses pbase from the database read in getData or from a later 16 reply,
						// so valuation can appear before the network base info arrives.
						if (pbase != null) {
							double syl = 0.00;
							tv_zongzhi.setText(Html
									.fromHtml("<font color='#818286'>总值 </font><font color='white'>"
											+ UIHelper.formatPrice(m_Hq.Now
													* pbase.J_zgb * 10000) + "</font>"));

							tv_liuzhi
									.setText(Html
											.fromHtml("<font color='#818286'>流值 </font><font color='white'>"
													+ UIHelper
													.formatPrice(m_Hq.Now
															* pbase.ActiveCapital
															* 10000) + "</font>"));

							if (pbase.J_zgb * 10 > 1) {
								ftmp = (pbase.J_jly * 12) / pbase.J_HalfYearFlag
										/ (pbase.J_zgb * 10);
								if (ftmp > COMPPREC)
									syl = m_Hq.Now / ftmp;
							}

							if (isJj) {

								tv_sjl.setText(Html
										.fromHtml("<font color='#818286'>市净 </font><font color='white'>"
												+ "--" + "</font>"));

								tv_syl.setText(Html
										.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"
												+ "--" + "</font>"));
							} else {
								tv_syl.setText(Html
										.fromHtml("<font color='#818286'>市盈 </font><font color='white'>"
												+ df.format(syl) + "</font>"));

								tv_sjl.setText(Html
										.fromHtml("<font color='#818286'>市净 </font><font color='white'>"
												+ df.format((m_Hq.Close * 10)
												/ (pbase.J_jzc / pbase.J_zgb))
												+ "</font>"));
							}

							//可能无法取到流值
							if (m_Hq != null && m_Hq.Now > 0
									&& pbase.ActiveCapital > 0)
								tv_hsl.setText(Html
										.fromHtml("<font color='#818286'>换 </font><font color='white'>"
												+ df.format((m_Hq.Amount)
												/ ((m_Hq.Now * pbase.ActiveCapital) * 100))
												+ "%</font>"));
						}
					}
				}

				// Closes the loading dialog from getData on every 4204 reply, whatever its status.
				UIHelper.dismissDialog();
				break;

			case 4207:
				// The tick array reaches the panel only on status 0.
				sim_tick[] tick = (sim_tick[]) params[2];
				int type2 = (Integer) params[3];
				if (type2 == 0) {
					if (pankouview != null) {
						pankouview.setTick(tick);
						pankouview.invalidate();
					}
				}
				break;

			}
		}
		// 超时
		else if (type == 10000) {
			// A timeout also closes the loading dialog, and the toast appears at most once per
			// page instance.
			UIHelper.dismissDialog();
			if (!isPromote) {
				UIHelper.showCustomToast(StockPortraitActivity.this, "行情数据请求超时",
						R.drawable.icon_warning);
				isPromote = true;
			}

		}
	}

	/**
	 * Loads cached base info first and shows the loading dialog. It then sends quote, finance,
	 * tick and base-info requests in that order, pausing 200 ms after each of the first two; the
	 * replies arrive in refreshUI.
	 */
	private void getData() {
		pbase = djrjcwDatabaseHelper.getRemote_baseinfo2s(setcode, code);
		UIHelper.showDialog(StockPortraitActivity.this, "正在努力加载个股行情数据....");
		/** 请求报价数据 **/
		StockService.GetCurrStockData(StockPortraitActivity.this, setcode,
				(String) codeObject, taskViewType, (short) 2002);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The finance and base-info requests take the code entry resolved in onCreate, wrapped in
		// a one-element array.
		sim_codeinfo[] codeinfos = {mSimcodeinfo};
		/** 财务 数据 **/
		StockService.getFinalceData(StockPortraitActivity.this, codeinfos,
				taskViewType, (short) 1002);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		/** 分笔 **/
		StockService.GetTickData(StockPortraitActivity.this, setcode,
				(String) codeObject, (short) 0, (short) 50, taskViewType,
				(short) 2001);
		/** 个股基本信息 **/
		StockService.getGqbqinf(StockPortraitActivity.this, codeinfos,
				taskViewType, (short) 1002);
	}

	/**
	 * Returns the detector's result, so a handled horizontal fling is consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	/**
	 * 设备配置改变时，横屏则打开横屏页面
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a change to landscape starts the landscape page, with the same code and setcode.
		// Portrait and undefined orientations do nothing, and this page stays open in every case.
		Logg.e("orientation=" + getResources().getConfiguration().orientation);
		// 判断当前是否横屏
		switch (getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			Intent intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			startActivity(intent);
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Polling runs only between onResume and onPause.
	 */
	protected void onResume() {
		super.onResume();
		startTask();
	}

	/**
	 * Stops polling again and drops the view references; later refreshUI calls are cut off by
	 * isFinishing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
		animationTab = null;
		pankouview = null;
		mEComView = null;
		System.gc();
	}

	/**
	 * 修改指标
	 *
	 * @param index
	 */
	private void doChangeZb(int index) {
		// Maps the indicator menu id to a ZBINDEX message; ids not listed send nothing.
		switch (index) {
		case R.id.menu_macd:
			mEComView.PadMsg(ZBINDEX, 0, 0);
			break;
		case R.id.menu_vol:
			mEComView.PadMsg(ZBINDEX, 19, 0);// 19 成交量
			break;
		case R.id.menu_rsi:
			mEComView.PadMsg(ZBINDEX, 11, 10);// 10--RSI RSI1
			break;
		case R.id.menu_psy:
			mEComView.PadMsg(ZBINDEX, 18, 13);// 18-PSY PSY --
			// 13--
			// PSYMA
			break;
		case R.id.menu_kdj:
			mEComView.PadMsg(ZBINDEX, 14, 0);// 14--KDL
			break;
		case R.id.menu_cci:
			mEComView.PadMsg(ZBINDEX, 15, 15);// 15 -- CCI

			break;
		default:
			break;
		}
	}

	/**
	 * Any running scheduler is shut down first, so at most one exists. The first post comes after
	 * 6 seconds, then one every 6 seconds at a fixed rate.
	 */
	public void startTask() {
		stopTask();
		int time = 6;
		mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		mScheduledExecutorService.scheduleAtFixedRate(new StockTask(), time,
				time, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow cancels the repeating task, and clearing the field makes a second call do
	 * nothing.
	 */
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

	/**
	 * Runs on the scheduler thread and only posts message 0, leaving the requests to the handler.
	 */
	private class StockTask implements Runnable {
		@Override
		public void run() {

			// 发出UI消息
			synchronized (mScheduledExecutorService) {
				handler.sendEmptyMessage(0);

			}

		}
	}

	/**
	 * UI点击事件监听函数
	 */
	@Override
	public void onClick(View v) {
		// Back goes through onBackPressed, and search opens SearchActivity without finishing this
		// page.
		Intent itent;
		switch (v.getId()) {
			case R.id.img_back:
				onBackPressed();
				break;
			case R.id.img_search:
				itent = new Intent(this, SearchActivity.class);
				startActivity(itent);
				break;
			default:
				break;
		}
	}
}

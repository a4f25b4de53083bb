/*
 * Shows a portrait quote screen for one code chosen by Intent extras. The screen has a chart view
 * switched between tick and K-line modes by tabs and popups, a header of quote fields, and a
 * watchlist add/remove toggle. onCreate reads the code and market, picks the number format from
 * the code's precision flag, wires the views, then starts the quote request and the watchlist
 * check. Results come back through refreshUI. The quote handler calls getFinalceData and the
 * base-info handler calls getGqbqinf, so those requests follow in that order. addLayout's tag
 * holds the watchlist state: "0" means in the watchlist and "1" means not.
 */
package com.jalrovel.fzh.activity;

import android.annotation.SuppressLint;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import libs.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票行情页面
 */
public class StockPlatePortraitActivity extends Activity implements UIListener, View.OnClickListener {

	/**
	 * Tab bar: position 0 is the tick chart, positions 1 to 3 are K-line periods, and position 4
	 * opens the period popup.
	 */
	private AnimationTab animationTab;
	/**
	 * Chart view built in onCreate and added to stock_layout by setTab; every chart command goes
	 * through its PadMsg or SetPad. It is set to null in onDestroy.
	 */
	private EComView mEComView;
	private ImageView lastBtn;
	private ImageView nextBtn;
	private ImageView searchBtn;
	private ImageView addImg;
	private Button btn_no_right;
	private Button btn_macd;
	/**
	 * Only true while setTimeMenu selects tab 4, so the tab listener does not reopen the period
	 * popup.
	 */
	private boolean isShowTime = false;
	private TableRow priceLayout;
	private TextView tv_zhangfu;
	private TextView chajiaText;
	/**
	 * Formats every price field. onCreate replaces it by precision flag; any flag other than 0, 2
	 * or 3 keeps two decimals.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	private TextView tv_open;
	private TextView tv_high;
	private TextView tv_inner;
	private TextView tv_volumn;
	private TextView tv_low;
	private TextView tv_money;
	private TextView tv_outter;
	private TextView tv_liuzhi;
	private TextView tv_zongzhi;
	private TextView tv_syl;
	private TextView tv_sjl;
	private TextView tv_hsl;
	private TextView tv_code;
	private TextView tv_name;
	private TextView tv_price;
	private LinearLayout addLayout;
	private TextView addText;
	/**
	 * 加载progressBar
	 */
	private ProgressBar progressBar;
	/**
	 * Lookup into the in-memory code table: GetIndex maps a market and code to a row index and
	 * GetMemStkInfo returns that row.
	 */
	private EGetData mEgetData = new EGetData();
	/**
	 * Stays 0 while the tick tab is shown and becomes 2 the first time a K-line tab is chosen.
	 */
	private int mCurPad = 0; // 保存之前的主图副图模式
	/**
	 * Used when the Intent has no "code" extra; otherwise it holds the trimmed extra.
	 */
	private String code = "600812";
	private sim_codeinfo mSimcodeinfo;
	/**
	 * Stays -1 unless a "setcode" extra comes with the code. Only CONST.SZ gets the "sz" prefix;
	 * any other value gets "sh".
	 */
	private short setcode = -1;
	/**
	 * Never reassigned, so every StockService call here passes 0.
	 */
	private int taskViewType = 0;
	private int stockIndex = 0;
	/**
	 * Set when the code is a Shenzhen or Shanghai fund type; the quote handler then shows "--" in
	 * two fields.
	 */
	private boolean isJj = false;
	/**
	 * Per-share figure from the base info, used as the divisor for syl. It keeps its last value
	 * between replies.
	 */
	private double ftmp;


	/**
	 * Last quote reply. It is stored even when the reply reports an error, and the base-info
	 * handler fills its fields only once this is set.
	 */
	private sim_hqinfo m_Hq;
	/**
	 * Base info from the finance reply. While it is null, the quote handler writes "--" into the
	 * fields that depend on it.
	 */
	private remote_baseinfo2 pbase;
	@SuppressLint("HandlerLeak")
	private gqbq_data pgqbq;
	/**
	 * The raw "code" extra, kept so the landscape screen can be started with the same value.
	 */
	private Object codeObject;
	private String codeName;
	private MACDWindow macdWindow;
	private TQWindow tqWindow;
	private TimeWindow timeWindow;
	private Intent intent;
	private int setDomain;
	/**
	 * Makes the timeout toast appear at most once per activity instance.
	 */
	private boolean isPromote = false;
	/**
	 * Each of these four ids is passed as the first argument of mEComView.PadMsg.
	 */
	private final int ZBINDEX = 0x179E;
	private final int PERIOD = 0x1789;
	private final int TQ = 0x47D;
	private final int NOTQ = 0x47E;
	/**
	 * ftmp must exceed this before it is used as a divisor; otherwise syl stays 0.
	 */
	private final double COMPPREC = 0.00001;
	@Override
	protected void onCreate(Bundle svdInst) {
		super.onCreate(svdInst);
		// Global pad and indicator state is set before the chart view is constructed below.
		Global.g_nCurentPad = 1;
		Global.g_nLastZb = 19;

		intent = getIntent();
		UIHelper.activities.add(this);
		codeObject = intent.getSerializableExtra("code");
		Serializable setcodeObject = intent.getSerializableExtra("setcode");
		codeName = intent.getStringExtra("name");
		// The market is read only when a code extra is present; without one, both the default code
		// and setcode -1 are used.
		if (codeObject != null) {
			code = ((String) codeObject).trim();
			if (setcodeObject != null) {
				// Parsing through String.valueOf accepts a Short, an Integer or a numeric String
				// extra. Any non-numeric value throws NumberFormatException.
				setcode = Short.parseShort(String.valueOf(setcodeObject));
			}
		}
		
		mSimcodeinfo = mEgetData.GetMemStkInfo(setcode, code.getBytes());
		// Drops the first two characters of the code, parses the rest and adds 800. For example
		// "000001" gives "0001", then 1, then 801. A code shorter than two characters or with a
		// non-digit after them throws.
		setDomain = (short) (Integer.parseInt(code.substring(2)) + 800);
		if (Public.GetStockType(setcode, code.getBytes()) == CONST.CODE_SZJJ || Public.GetStockType(setcode, code.getBytes()) == CONST.CODE_SHJJ) {
			isJj = true;
		}

		// Flag 0 gives whole numbers, 2 gives two decimals and 3 gives three. For example, with
		// flag 3 the value 12.3456 shows as "12.346".
		int xsflag = mEgetData.GetXSFlag(mSimcodeinfo);
		if (xsflag == 0) {
			df = new DecimalFormat("#0");
		} else if (xsflag == 2) {
			df = new DecimalFormat("#0.00");
		} else if (xsflag == 3) {
			df = new DecimalFormat("#0.000");
		}

		setContentView(R.layout.jcl_activity_plate);
		chajiaText = (TextView) findViewById(R.id.tv_chajia);
		priceLayout = (TableRow) findViewById(R.id.price_layout);
		addLayout = (LinearLayout) findViewById(R.id.add_position);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		animationTab = (AnimationTab) findViewById(R.id.stock_tabs);
		addImg = (ImageView) findViewById(R.id.add_img);
		addText = (TextView) findViewById(R.id.add_text);
		String symbol = null;
		if (setcode == CONST.SZ) {
			symbol = "sz" + code;
		} else {
			symbol = "sh" + code;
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

		mEComView = new EComView(this, this);
		btn_no_right = (Button) findViewById(R.id.btn_right);
		btn_macd = (Button) findViewById(R.id.btn_macd);
		// The chart is drawn on top, so both buttons are brought to the front and then hidden
		// until a K-line tab is chosen.
		mEComView.setZOrderOnTop(true);
		btn_no_right.bringToFront();
		btn_macd.bringToFront();
		btn_macd.setVisibility(View.GONE);
		btn_no_right.setVisibility(View.GONE);
		// This uses the trimmed code, or the default code when no extra is given.
		int index = mEgetData.GetIndex(setcode, code);
		// Replaces the earlier byte-based lookup with the row at the resolved index.
		mSimcodeinfo = mEgetData.GetMemStkInfo(index);
		mEComView.PadMsg(5084, index, 0);
		// setTab adds the chart to the layout and loads the tab titles, so it must run before any
		// setCurrentItem call.
		setTab();
		btn_no_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tqWindow and macdWindow are built later in onCreate; these listeners only run on
				// a click, after onCreate has finished.
				tqWindow.showAsDropDown(v);
			}
		});
		btn_macd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				macdWindow.showAsDropDown(v);
			}
		});
		animationTab.setCurrentItem(0, isShowTime);

		// 添加/删除自选
		addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addAndDelete();
			}
		});
		// 返回
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A popup position indexes this list, and that entry's type decides the indicator sent to
		// the chart.
		final List<PopTypeData> datas = BaseVolume.getMacdPop();
		macdWindow = new MACDWindow(this, datas);
		macdWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {
				PopTypeData data = datas.get(position);
				btn_macd.setText(data.getName());
				doChangeZb(data.getType());
			}
		});
		final List<PopTypeData> times = BaseVolume.getTimePop();
		timeWindow = new TimeWindow(this, times);
		// The period and TQ popups reuse MACDWindow's listener interface.
		timeWindow.setOnPopupWindowClickListener(new MACDWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {
				PopTypeData data = times.get(position);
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
		animationTab.setCurrentItem(0, isShowTime);
		// The quote request and the watchlist check run independently of each other.
		getData();
		getNetInfos();

	}

	// 添加和删除自选
	private void addAndDelete() {
		// The tag is set only after getNetInfos succeeds or after an add or delete succeeds. "0"
		// leads to a delete and any other number leads to an add.
		String tag = "" + addLayout.getTag();
		// 添加/删除自选
		if (!S_StringUtils.isNil(tag)) {
			if (Integer.parseInt(tag) == 0) {
				// 做删除自选操作
				SimpleHUD.showLoadingMessage(this, "Loading...", true);
				UmengUtil.clickEvent(this, "send_delete_watchlist");
				// run makes the network call and returns the reply's return type; over receives
				// that value and updates the toggle.
				new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

					@Override
					public Object run() {
						// Any exception in run, such as a null reply, returns null, so over
						// reports failure.
						String returnType = null;
						try {
							String myCode;
							if (setcode == CONST.SZ) {
								myCode = "sz" + code;
							} else {
								myCode = "sh" + code;
							}
							String stringJson = JsonString.getDeleteWatchJson(myCode);
							String token = Configuration.getInstance(StockPlatePortraitActivity.this).getUserToken();
							String result = PushServerUtil.sendRemoteCommand("MobileDeleteWatchList", stringJson,
									token, 10000);
							returnType = JsonUtil.getReturnType(result);
							returnType.equals("SUCCESS");
						} catch (Exception e) {
							returnType = null;
						}
						return returnType;
					}

					@Override
					public void over(Object object) {
						String returnType = (String) object;
						// Only an exact "SUCCESS" switches the toggle back to the add state with
						// tag "1"; otherwise the tag is unchanged.
						if ("SUCCESS".equals(returnType)) {
							ToastInfo.toastInfo("删除自选成功", Toast.LENGTH_LONG, StockPlatePortraitActivity.this);
							addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
							addText.setText("加自选");
							addLayout.setTag("" + 1);
						} else {
							ToastInfo.toastInfo("删除自选失败", Toast.LENGTH_LONG, StockPlatePortraitActivity.this);
						}
						SimpleHUD.dismiss();
					}
				});

			} else {
				// 做添加自选操作
				SecurityPojo security = new SecurityPojo();
				if (setcode == CONST.SZ) {
					security.symbol = "sz" + code;
				} else {
					security.symbol = "sh" + code;
				}
				// codeName comes from the "name" extra, or from the GBK name decoded after a quote
				// arrives.
				security.name = codeName;
				SimpleHUD.showLoadingMessage(this, "Loading...", true);
				StockUtil.addWatch(security, StockPlatePortraitActivity.this, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						// Any result other than the string "SUCCESS", including null, counts as a
						// failure and leaves the tag unchanged.
						if (object == null || !object.equals("SUCCESS")) {
							ToastInfo.toastInfo("添加自选失败", Toast.LENGTH_LONG, StockPlatePortraitActivity.this);
						} else {
							ToastInfo.toastInfo("添加自选成功", Toast.LENGTH_LONG, StockPlatePortraitActivity.this);
							addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
							addText.setText("删自选");
							addLayout.setTag("" + 0);
						}
						SimpleHUD.dismiss();
					}
				});
			}

		}
	}

	private void setTQMenu(int type) {
		// Types 0 and 1 send TQ with argument 1 or 2, and type 2 sends NOTQ. Any other type sends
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
	 * 设置导航按钮菜单及对应图标
	 */
	private void setTab() {
		FrameLayout group = (FrameLayout) findViewById(R.id.stock_layout);
		group.addView(mEComView);
		mEComView.setVisibility(View.VISIBLE);
		// The titles come from a string array; the listener handles positions 0 to 4.
		animationTab.initTab(getResources().getStringArray(R.array.stock_zs_tick));
		animationTab.setOnTabChangeListener(new AnimationTab.OnTabChangeListener() {

			@Override
			public void tabChange(int position, View view) {
				if (position == 0) {
					btn_no_right.setVisibility(View.GONE);
					btn_macd.setVisibility(View.GONE);
					mEComView.setVisibility(View.VISIBLE);
					// 恢复主图副图模式
					if (mCurPad > 0) {
						mEComView.SetPad(IMsgControl.ZST_PAD, 0);
					}
					mCurPad = 0;
				} else {// 特殊走势和日K线切换为保存和恢复之前主副图模式
					// Only the first switch away from the tick tab records mode 2 and passes it to
					// the chart.
					if (mCurPad == 0) {
						mCurPad = 2;
						mEComView.setCurPad(2);
					}
					if (position == 1) {
						// 日k切换时动态设置k线类型
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						// If the chart is not in pad 2, SetPad switches it with the period
						// argument; if it is, only the period message is sent. Tabs 1, 2 and 3 use
						// the arguments 4, 5 and 6.
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 4);// 设置子图捆绑显示k线图
						} else {
							mEComView.PadMsg(PERIOD, 4, 0);
						}
					} else if (position == 2) {
						// 周线点击动态设置切换周线类型
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 5);// 设置子图捆绑显示k线图
						} else {
							mEComView.PadMsg(PERIOD, 5, 0);
						}
					} else if (position == 3) {
						// 月线点击动态设置切换月线类型
						btn_no_right.setVisibility(View.VISIBLE);
						btn_macd.setVisibility(View.VISIBLE);
						mEComView.setVisibility(View.VISIBLE);
						if (mEComView.getPad() != 2) {
							mEComView.SetPad(IMsgControl.FXT_PAD, 6);// 设置子图捆绑显示k线图
						} else {
							mEComView.PadMsg(PERIOD, 6, 0);
						}
					} else if (position == 4) {
						// 动态加载周期
						if (!isShowTime) {
							timeWindow.showAsDropDown(view);
						}
					}
				}
			}
		});
	}

	private void setTimeMenu(int type) {
		// Maps popup types 0 to 4 to a period argument for SetPad or PadMsg. Any other type
		// changes no period but still selects tab 4.
		switch (type) {
		case 0:
			if (mEComView.getPad() != 2) {
				mEComView.SetPad(IMsgControl.FXT_PAD, 7);// 设置子图捆绑显示k线图
			} else {
				mEComView.PadMsg(PERIOD, 7, 0);
			}

			break;
		case 1:
			if (mEComView.getPad() != 2) {
				mEComView.SetPad(IMsgControl.FXT_PAD, 8);// 设置子图捆绑显示k线图
			} else {
				mEComView.PadMsg(PERIOD, 0, 0);
			}
			break;
		case 2:
			if (mEComView.getPad() != 2) {
				mEComView.SetPad(IMsgControl.FXT_PAD, 1);// 设置子图捆绑显示k线图
			} else {
				mEComView.PadMsg(PERIOD, 1, 0);
			}

			break;

		case 3:
			if (mEComView.getPad() != 2) {
				mEComView.SetPad(IMsgControl.FXT_PAD, 2);// 设置子图捆绑显示k线图
			} else {
				mEComView.PadMsg(PERIOD, 2, 0);
			}

			break;

		case 4:
			if (mEComView.getPad() != 2) {
				mEComView.SetPad(IMsgControl.FXT_PAD, 3);// 设置子图捆绑显示k线图
			} else {
				mEComView.PadMsg(PERIOD, 3, 0);
			}

			break;
		}

		btn_no_right.setVisibility(View.VISIBLE);
		btn_macd.setVisibility(View.VISIBLE);
		mEComView.setVisibility(View.VISIBLE);
		// Raised only around setCurrentItem so the tab-4 listener does not open the popup again,
		// then cleared.
		isShowTime = true;
		animationTab.setCurrentItem(4, isShowTime);
		isShowTime = false;
	}

	@Override
	public synchronized void refreshUI(Object... objects) {
		// The progress bar is hidden on any callback, even while the activity is finishing.
		progressBar.setVisibility(View.GONE);
		if (!isFinishing()) {
			// Wraps the current code row for the follow-up requests issued below.
			sim_codeinfo[] codeinfos = new sim_codeinfo[] { mSimcodeinfo };
			// Slot 0 holds the callback type. Type 0 carries a request id, a byte buffer and a
			// Bundle in slots 1, 2 and 4. Type 1 carries two ints in slots 2 and 3. Type 2 carries
			// a request id, a parsed result and an error code (0 means success) in slots 1 to 3.
			int type = (Integer) objects[0];
			if (type == 0) {
				short req = (Short) objects[1];
				byte[] data = (byte[]) objects[2];
				Bundle b = (Bundle) objects[4];
				// The buffer is stored before onReceiveData so the chart control reads this
				// reply's data.
				mEComView.setSyn_buf(data, b);
				mEComView.m_thControl.onReceiveData(req);
			} else if (type == 1) {
				int wParam = (Integer) objects[2];
				int lParam = (Integer) objects[3];
				mEComView.m_thControl.OnTimer(wParam, lParam);
			} else if (type == 2) {
				// The boxed Short is unboxed and widened to int for the switch.
				int req = (Short) objects[1];
				switch (req) {
				case CONST.AUTOGBBQ_EREQ:
					int exceptionType_jb = (Integer) objects[3];
					if (exceptionType_jb == 0) {
						pgqbq = (gqbq_data) objects[2];
					}
					break;
				case CONST.AUTOBASE2_EREQ:
					// The next request is sent before this reply's error code is checked, so it
					// goes out even when this reply failed.
					StockService.getGqbqinf(this, codeinfos, taskViewType, Type.StockHqAssignId);
					int exceptionType_bkld = (Integer) objects[3];
					if (exceptionType_bkld == 0) {
						// If base info arrives before any quote, these fields are filled later by
						// the quote handler, which checks pbase.
						if (m_Hq != null) {
							pbase = (remote_baseinfo2) objects[2];

							// A positive J_zgb protects both divisions by it below.
							if (pbase.J_zgb > 0) {
								double syl = 0;

								tv_zongzhi.setText(Html.fromHtml("<font color='#818286'>总值 </font>"
										+ "<font color='white'>" + UIHelper.formatPriceN(m_Hq.Sellp[3]) + "</font>"));

								tv_liuzhi.setText(Html.fromHtml("<font color='#818286'>流值 </font>"
										+ "<font color='white'>" + UIHelper.formatPriceN(m_Hq.Sellp[4]) + "</font>"));

								if (pbase.J_zgb * 10.0f > 1.0f) {
									// For example, J_jly 50, J_HalfYearFlag 6 and J_zgb 10 give
									// 50*12/6/100 = 1.0, so a Now of 12.5 gives syl 12.5.
									ftmp = pbase.J_jly * 12.0f / pbase.J_HalfYearFlag / (pbase.J_zgb * 10.0f);
									if (ftmp > COMPPREC) {
										syl = m_Hq.Now / ftmp;
									}
								}
								tv_syl.setText(Html.fromHtml("<font color='#818286'>换手</font>" + "<font color='white'>"
										+ df.format(syl) + "</font>"));
								// For example, Close 10, J_jzc 50 and J_zgb 10 give 5 per share,
								// so the field shows 10*100/5 = 200.
								tv_sjl.setText(Html.fromHtml("<font color='#818286'>下跌 </font>"
										+ "<font color='white'>"
										+ df.format(m_Hq.Close * 100.0f / (pbase.J_jzc / pbase.J_zgb)) + "</font>"));

								// For example, Amount 1,000,000, Now 10 and ActiveCapital 1000
								// give 1,000,000/(10*1000*100) = 1, shown as "1.00%".
								if (m_Hq != null && m_Hq.Now > 0 && pbase.ActiveCapital > 0) {
									// Turnover: the shares traded (Amount / Now) over the tradable shares
									// (ActiveCapital, in 10,000 shares), in percent.
									tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 </font>" + "<font color='white'>"
											+ df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100)) + "%</font>"));
								}
							}
						}
					}
					break;
				case CONST.EMB_GGHQ_NREQ:
					// The finance request is sent and the quote is stored before the error code is
					// checked.
					StockService.getFinalceData(this, codeinfos, taskViewType, Type.StockHqAssignId);
					m_Hq = (sim_hqinfo) objects[2];
					int exceptionType_jy = (Integer) objects[3];
					if (exceptionType_jy == 0) {

						tv_code.setText(code);
						// This field first shows the previous close; later it is overwritten by
						// turnover when base info and ActiveCapital allow it.
						tv_hsl.setText(Html.fromHtml("<font color='#818286'>收 </font>" + "<font color='white'>"
								+ df.format(m_Hq.Close) + "</font>"));
						tv_high.setText(Html.fromHtml("<font color='#818286'>高 </font>" + "<font color='white'>"
								+ df.format(m_Hq.Max) + "</font>"));

						tv_open.setText(Html.fromHtml("<font color='#818286'>开 </font>" + "<font color='white'>"
								+ df.format(m_Hq.Open) + "</font>"));

						tv_low.setText(Html.fromHtml("<font color='#818286'>低 </font>" + "<font color='white'>"
								+ df.format(m_Hq.Min) + "</font>"));

						tv_volumn.setText(Html.fromHtml("<font color='#818286'>量 </font>" + "<font color='white'>"
								+ UIHelper.formatPriceN(m_Hq.Volume) + "</font>"));
						tv_inner.setText(Html.fromHtml("<font color='#818286'>上涨 </font>" + "<font color='white'>"
								+ m_Hq.Buyv[0] + "</font>"));

						// The quote carries a sector's rises (Buyv[0]) and falls (Sellv[0]) but no
						// count of flat stocks.
						tv_outter.setText(Html.fromHtml("<font color='#818286'>平盘 </font>" + "<font color='white'>"
								+ "--" + "</font>"));

						tv_money.setText(Html.fromHtml("<font color='#818286'>额 </font>" + "<font color='white'>"
								+ UIHelper.formatPriceN(m_Hq.Amount) + "</font>"));

						// The index and row are looked up again, and the GBK-decoded name replaces
						// the name from the extra.
						stockIndex = mEgetData.GetIndex(setcode, code);
						mSimcodeinfo = mEgetData.GetMemStkInfo(stockIndex);
						if (mSimcodeinfo != null) {
							try {
								if (mSimcodeinfo != null) {
									codeName = new String(mSimcodeinfo.Name, "GBK");
								}
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}

							double zf = 0;
							double zd = 0;
							// Both values stay 0 when Now is not positive. For example, Now 10.5
							// and Close 10 give 0.50 and 5.00%.
							if (m_Hq.Now > 0) {
								zd = m_Hq.Now - m_Hq.Close;
								zf = (m_Hq.Now - m_Hq.Close) / m_Hq.Close * 100;
							}

							tv_name.setText(codeName);
							tv_price.setText(df.format(m_Hq.Now));
							tv_zhangfu.setText(df.format(zd));
							chajiaText.setText(df.format(zf) + "%");

							// Red means above the previous close, green means below it, and the
							// neutral color covers no price or no change.
							if (m_Hq.Now > 0 && m_Hq.Now > m_Hq.Close) {
								priceLayout.setBackgroundColor(getResources().getColor(R.color.red));
							} else if (m_Hq.Now > 0 && m_Hq.Now < m_Hq.Close) {
								priceLayout.setBackgroundColor(getResources().getColor(R.color.green));
							} else {
								priceLayout.setBackgroundColor(getResources().getColor(
										R.color.hq_info_price_bg_color));
							}

							if (pbase != null) {

								tv_zongzhi.setText(Html.fromHtml("<font color='#818286'>总值 </font>"
										+ "<font color='white'>" + UIHelper.formatPriceN(m_Hq.Sellp[3]) + "</font>"));

								tv_liuzhi.setText(Html.fromHtml("<font color='#818286'>流通 </font>"
										+ "<font color='white'>" + UIHelper.formatPriceN(m_Hq.Sellp[4]) + "</font>"));

								if (pbase.J_zgb * 10.0f > 1.0f) {
									ftmp = pbase.J_jly * 12.0f / pbase.J_HalfYearFlag / (pbase.J_zgb * 10.0f);
								}

								// Fund codes show "--" in both fields instead of quote values.
								if (isJj) {
									tv_sjl.setText(Html.fromHtml("<font color='#818286'>下跌</font><font color='white'>"
											+ "--" + "</font>"));
									tv_syl.setText(Html.fromHtml("<font color='#818286'>换手</font><font color='white'>"
											+ "--" + "</font>"));
								} else {
									tv_syl.setText(Html.fromHtml("<font color='#818286'>换手 </font>"
											+ "<font color='white'>" + df.format(m_Hq.Buyp[4]) + "</font>"));

									tv_sjl.setText(Html.fromHtml("<font color='#818286'>下跌</font>"
											+ "<font color='white'>" + m_Hq.Sellv[0] + "</font>"));
								}

								if (m_Hq != null && m_Hq.Now > 0 && pbase.ActiveCapital > 0) {
									tv_hsl.setText(Html.fromHtml("<font color='#818286'>换 </font>"
											+ "<font color='white'>" + df.format(m_Hq.Amount / (m_Hq.Now * pbase.ActiveCapital * 100)) + "%</font>"));
								}
							} else {
								tv_zongzhi.setText(Html.fromHtml("<font color='#818286'>总值 </font>"
										+ "<font color='white'>--</font>"));
								tv_liuzhi.setText(Html.fromHtml("<font color='#818286'>流通 </font>"
										+ "<font color='white'>--</font>"));
								tv_syl.setText(Html.fromHtml("<font color='#818286'>换手</font>"
										+ "<font color='white'>--</font>"));
								tv_sjl.setText(Html.fromHtml("<font color='#818286'>下跌 </font>"
										+ "<font color='white'>--</font>"));
							}

						}
					}
					break;
				}
			} else if (type == 10000) {
				// Timeout callbacks after the first one are ignored.
				if (!isPromote) {
					UIHelper.showCustomToast(this, "行情数据请求超时", R.drawable.jcl_icon_warning);
					isPromote = true;
				}
			}
		}
	}

	private void getData() {
		// Without a network connection no request is sent, so refreshUI is never called and the
		// progress bar stays visible.
		if (NetStateUtil.isNetworkAvailable()) {
			StockService.GetCurrStockData(this, setcode, code, taskViewType, Type.hqgghq);
		} else {
			UIHelper.showToast(this, "没有网络连接,请设置!");
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// The orientation is read from the current resources, not from newConfig. On landscape
		// this screen stays open and the landscape screen is started on top of it.
		int orient = getResources().getConfiguration().orientation;
		switch (orient) {

		case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
			Intent intent = new Intent();
			intent.setClass(this, StockLandActivity.class);
			intent.putExtra("code", (String) codeObject);
			intent.putExtra("setcode", setcode);
			intent.putExtra("setDomain", setDomain);
			// The landscape screen receives the raw code extra, the market, setDomain and a "from"
			// value of 1.
			intent.putExtra("from", 1);
			startActivity(intent);

			break;
		case android.content.res.Configuration.ORIENTATION_PORTRAIT:

			break;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the tab bar and chart references once the activity is destroyed.
		animationTab = null;
		mEComView = null;
		System.gc();
	}

	// 选择不同的指标类型信号
	private void doChangeZb(int type) {
		// Each indicator type is sent as two PadMsg arguments; any type outside 0 to 5 sends
		// nothing.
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			startActivity(new Intent(StockPlatePortraitActivity.this, SearchActivity.class));
			break;
		case R.id.last_btn:
			if (mSimcodeinfo != null) {
				// The index is resolved from the current row, not from stockIndex, so a stale
				// stockIndex does not matter.
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode, mSimcodeinfo.Code);
				stockIndex--;
				// When no row exists at the neighboring index, nothing happens and the screen
				// stays.
				sim_codeinfo tmpinfo = mEgetData.GetMemStkInfo(stockIndex);
				if (tmpinfo != null) {
					mSimcodeinfo = tmpinfo;
					Intent intent = new Intent(StockPlatePortraitActivity.this, StockPlatePortraitActivity.class);
					String code = new String(mSimcodeinfo.Code);
					intent.putExtra("code", code);
					intent.putExtra("codeName", new String(mSimcodeinfo.Name));
					// setcode is a short, so it arrives as a Short extra, which onCreate parses
					// through String.valueOf.
					intent.putExtra("setcode", mSimcodeinfo.setcode);
					intent.putExtra("setDomain", setDomain);
					startActivity(intent);
					// A new instance shows the neighboring code and this one finishes, so
					// previous/next steps do not build up a back stack.
					this.finish();
				}
			}
			break;
		case R.id.next_btn:
			if (mSimcodeinfo != null) {
				stockIndex = mEgetData.GetIndex(mSimcodeinfo.setcode, mSimcodeinfo.Code);
				stockIndex++;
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
					this.finish();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询自选股信息
	 */
	private void getNetInfos() {
		try {
			JSONObject obj = new JSONObject();
			String myCode;
			if (setcode == CONST.SZ) {
				myCode = "sz" + code;
			} else {
				myCode = "sh" + code;
			}
			// The request body is a JSON object holding the symbol with its "sz" or "sh" prefix.
			obj.put("symbol", myCode);
			String token = Configuration.getInstance(this).getUserToken();
			S_HttpUtils.httpGetInfo("MobileCheckSymbolIsFollow", obj.toString(), token,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("result====" + responseInfo.result);
							// Views are updated only while the activity is still valid.
							if (BaseActivity.isContextValid(StockPlatePortraitActivity.this)) {
								if ((responseInfo.result != null)
										&& JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
									String result = JsonUtil.getReturnCode(responseInfo.result);
									try {
										JSONObject jsonObject = new JSONObject(result);
										// A "result" of 1 means the code is already in the
										// watchlist, so the toggle shows delete with tag "0". Any
										// other value sets the add state with tag "1".
										if (jsonObject.optInt("result") == 1) {
											addImg.setBackgroundResource(R.drawable.jcl_hq_del_hq_option_img);
											addText.setText("删自选");
											addLayout.setTag("" + 0);
										} else {
											addImg.setBackgroundResource(R.drawable.jcl_add_optional_normal);
											addText.setText("加自选");
											addLayout.setTag("" + 1);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current, boolean isUploading) {

						}

						// On failure, and on any exception while building the request, the tag
						// stays unset and the toggle keeps its layout state.
						@Override
						public void httpOnFailure(HttpException error, String msg) {

						}
					});
		} catch (Exception e) {
		}

	}

}

/*
 * Hosts one chart pad (an EUBase) at a time on a SurfaceView and routes touch gestures, numeric
 * pad messages and data-arrival callbacks to it. SetPad builds the pad for a type code (1 gives
 * EZst, 2 gives EUFxt), sets its viewport, attaches the shared EGetData source and sends it
 * start-up messages. PadMsg handles some message codes itself, updating static StockConfig fields,
 * and forwards the rest through handleMessage. The inner thControl acknowledges replies through
 * EGetData, asks for the next stock-chain batch and tells the pad to refresh. StockConfig's static
 * fields are shared state that all of these paths read and write.
 */
package com.jalrovel.stock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.jalrovel.service.UIListener;
import com.jalrovel.stock.bean.NAnsHead;
import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.util.DisplayUtils2;
import com.jalrovel.util.Logger;
import com.jalrovel.views.IPagerView;

@SuppressLint("NewApi")
public class EComView extends SurfaceView implements SurfaceHolder.Callback,
		IPagerView {
	/**
	 * Only setCurPad writes this; which pad is shown follows StockConfig.refreshTimes.
	 */
	int defaultPad = 1;// 默认打开界面1
	final int maxPadCount = 1;// 窗口数量
	/**
	 * Advanced by thControl as each stock-chain batch for market 0 arrives, and used as the start
	 * offset of the next request; shReceived does the same for market 1.
	 */
	int szReceived = 0;// 深圳收到股票数量
	int shReceived = 0;// 上海收到股票数量
	/**
	 * Holds one slot, so every loop written as flag <= 0 visits exactly pads[0], and the loops
	 * over pads.length also run once.
	 */
	EUBase[] pads = new EUBase[maxPadCount];
	public EGetData m_pGetData;
	public thControl m_thControl = new thControl(this);
	/**
	 * Cycled by multigp_event key 9 as (focusIndex + 1) % 4, so 3 wraps to 0.
	 */
	private short focusIndex = 0;// 焦点列(0-3)
	private boolean inMemStock = false;// 是否在自选股
	/**
	 * Filled in the constructor so each slot is non-null before the 4202 reply handler reads
	 * setcode and code from it.
	 */
	sim_hqinfo[] hqInfos = new sim_hqinfo[4];

	private UIListener uiListener;
	// 判断这次手势是不是move
	boolean moveHandled = false;
	// 长按任务
	private Runnable longPressRunnable;
	// 手势
	TouchMode touchMode = TouchMode.NONE;
	/**
	 * Finger spacing at the last accepted pinch step; it changes only when a move differs from it
	 * by more than 20 px.
	 */
	private float lastSpacing = 1f;
	private final PointF lastPoint = new PointF();
	/**
	 * Starts true; while false and a parent is set, onTouchEvent skips the gesture handling and
	 * uses the default View behaviour.
	 */
	boolean parentTouchAllowed = true;// parent是否接受touch事件
	boolean forceDoubleTap = false;// 强制设置为双击状态
	boolean doubleTapped = false;// 在双击事件中
	private ViewGroup parentView;// 父亲view
	/**
	 * firstClickTime, secondClickTime and clickCount below make up the 300 ms double-tap detector
	 * in onTouchEvent.
	 */
	Long lastTouchTime = 0l;
	private int downX, downY;
	private boolean moved;
	private Marker listener;
	long secondClickTime;
	long firstClickTime;
	int clickCount;// 点击次数

	private Context context;
	private int lastAction = 0;
	SurfaceHolder holder;
	private Canvas canvas;
	private Matrix drawMatrix = new Matrix();// 绘图矩阵
	private Matrix tempMatrix = new Matrix();// 零时矩阵
	private PointF tempPoint = new PointF();// 临时点
	private PointF zoomCenter = new PointF();// 放大缩小的焦点
	int pageIndex = 0;
	public boolean isInit = false;
	/**
	 * Starts at -1 so the first SetPad call differs for any type and builds a pad.
	 */
	int padType = -1;

	public EComView(Context paramContext, UIListener uiListener) {
		super(paramContext);
		// Resets the shared value on every construction; PadMsg later keeps it between 0 and
		// EGetData.m_nWillNum.
		StockConfig.refreshInterval = 30;
		buffer = new byte[100];

		for (int i = 0; i < 4; i++) {
			hqInfos[i] = new sim_hqinfo();
		}
		this.uiListener = uiListener;
		m_pGetData = new EGetData(uiListener);

		// Registering the callback makes surfaceCreated run Translate once the surface exists.
		holder = getHolder();
		holder.addCallback(this);
		// Posted 200 ms after a finger goes down and cancelled as soon as the touch moves, pinches
		// or lifts.
		longPressRunnable = new LongPressTask(this);
		this.context = paramContext;
	}

	/**
	 * Turns raw events into pad messages by touch mode: a pinch sends 256 with code 1 or 40, a
	 * horizontal drag on a type 2 pad sends 256 with 37 or 39, and MOVE mode sends 512 with packed
	 * coordinates. It always returns true and only logs exceptions, so the view keeps the gesture.
	 */
	private boolean handleTouchEvent(MotionEvent event) {
		try {
			// Masking removes the pointer index so POINTER_DOWN and POINTER_UP match whichever
			// finger caused them.
			int eventAction = event.getAction() & MotionEvent.ACTION_MASK;
			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				moved = false;
				Logger.info("tag1111",
						"ViewConfiguration.getLongPressTimeout():"
								+ ViewConfiguration.getLongPressTimeout());
				// Uses a fixed 200 ms delay, not the system long-press timeout logged above.
				postDelayed(longPressRunnable, 200);
				touchMode = TouchMode.DRAG;
				lastPoint.set(event.getX(), event.getY());
				lastTouchTime = System.currentTimeMillis();
				return true;
			case MotionEvent.ACTION_UP:
				// No break: ACTION_UP continues into the pointer-up handling below, which clears
				// moveHandled and the touch mode.
				removeCallbacks(longPressRunnable);
			case MotionEvent.ACTION_POINTER_UP:
				if (eventAction == MotionEvent.ACTION_UP) {
					if (!moveHandled && listener != null) {
						Marker marker = listener;
					}
					moveHandled = false;
				}
				touchMode = TouchMode.NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:

				lastSpacing = spacing(event);
				// A spacing of 10 px or less, including the 0 that spacing returns when no second
				// pointer can be read, keeps the gesture in DRAG mode.
				if (lastSpacing > 10f) {
					zoomCenter.set(
							(event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1))
									/ 2);
					touchMode = TouchMode.ZOOM;
					moved = true;
					removeCallbacks(longPressRunnable);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 20 px of travel on either axis counts as a move and cancels the pending long
				// press.
				if (!moved
						&& (Math.abs(downX - (int) event.getX()) > 20 || Math
								.abs(downY - (int) event.getY()) > 20)) {
					moved = true;
					removeCallbacks(longPressRunnable);
				}
				if (TouchMode.ZOOM == touchMode) {
					moved = true;
					removeCallbacks(longPressRunnable);
					float newDist = spacing(event);
					// Example: lastSpacing 100 and newDist 130 give a difference of 30, over 20,
					// so scale is +30, pads get (256, 1, centre x) and lastSpacing becomes 130;
					// newDist 115 would be ignored.
					if (Math.abs(newDist - lastSpacing) > 20f) {
						float scale = newDist - lastSpacing;
						lastSpacing = spacing(event);
						if (scale > 0.0F) {
							for (int i = 0; i <= 0; i++) {

								if (pads[i] != null)
									pads[i].handleMessage(256, 1,
											(int) zoomCenter.x);
							}
						} else {
							for (int i = 0; i <= 0; i++) {
								if (pads[i] != null)
									pads[i].handleMessage(256, 40,
											(int) zoomCenter.x);
							}
						}

						moveHandled = true;
					}

					return true;
				}
				// 拖拽事件
				if (TouchMode.DRAG == touchMode) {
					if (parentView != null) {
						int dy = (int) (lastPoint.y - event.getY());
						int dx = (int) (lastPoint.x - event.getX());
						Logger.info("distance", dy + "dx:" + dx);
						// When the drag is mostly vertical the parent may intercept again, so it
						// can scroll, and this view stops handling the drag.
						if (Math.abs(dy) > Math.abs(dx)) {
							parentView.requestDisallowInterceptTouchEvent(false);
							return true;
						}
					}
					// For any pad but type 2, or right after a double tap, the drag switches to
					// MOVE mode, so later events take the position branch below.
					if (padType != 2 || forceDoubleTap) {
						touchMode = TouchMode.MOVE;
						forceDoubleTap = false;
					}
					int distance = (int) (lastPoint.x - event.getX());
					lastPoint.set(event.getX(), event.getY());

					// Example: lastPoint.x 200 and event x 180 give distance 20, so code 39 with
					// 20 is sent; a rightward move gives a negative distance, code 37 and its
					// absolute value. Only a type 2 pad receives it.
					int msgParam = distance > 0 ? 39 : 37;
					// 计算偏移量 坐标 X是滑动的方向
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (padType == 2)
						for (int flag = 0; flag <= 0; flag++) {
							if (pads[flag] != null)
								pads[flag].handleMessage(256,
										msgParam, Math.abs(distance));
						}
					return true;
				} else if (TouchMode.MOVE == touchMode) {
					lastTouchTime = System.currentTimeMillis();
					float dx = lastPoint.x - event.getX();
					float dy = event.getY() - lastPoint.y;
					if (dx == 0f && dy == 0f) {
						return true;
					}
					int x = (int) event.getX();
					int y = (int) event.getY();
					// 高16位为y，低16位为x
					int param = (y << 16) + (x & 0xffff);
					if (padType != 4) {
						for (int i = 0; i <= 0; i++) {
							if (pads[i] != null)
								pads[i].handleMessage(512, 0, param);
						}
						moveHandled = true;
						return true;
					}
				}

				return true;
			}
		} catch (Exception e) {
			Logger.info("tag", e.toString());
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event first stops the parent from intercepting; onTouchEvent and the vertical-drag
		// branch hand control back later.
		if (parentView != null)
			parentView.requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Euclidean distance between pointers 0 and 1; if reading the second pointer throws, the
	 * exception is logged and 0 is returned.
	 */
	private static float spacing(MotionEvent event) {
		float x = 0;
		try {
			x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			x = FloatMath.sqrt(x * x + y * y);
		} catch (Exception e) {
			Logger.info("stockservice", e.toString());
			x = 0;
		}

		return x;
	}

	/**
	 * SetPad rebuilds only when the type changes, so calling this again on a type 2 pad keeps the
	 * existing pad and its state.
	 */
	public void FxtPadMsg(int paramInt1, int paramInt2, int paramInt3) {
		SetPad(2, 0);
		PadMsg(paramInt1, paramInt2, paramInt3);
	}

	public void GetBaseInfo() {
		m_pGetData.GetBaseInfo();
	}

	public void GetStockChain() {
		// Requests market 0 from offset 0 in batches of 500; thControl's 4201 branch requests the
		// following batches.
		m_pGetData.GetStockChain((short) 0, (short) 0, (short) 500);
	}

	/**
	 * x2 and y2 are width and height, turned into right and bottom: (10, 20, 100, 50) becomes the
	 * viewport (10, 20, 110, 70).
	 */
	public void OnSetSize(int x1, int y1, int x2, int y2) {
		for (int flag = 0; flag <= 0; flag++) {
			if (pads[flag] != null)
				pads[flag].setViewport(x1, y1, x1 + x2, y1 + y2);
		}

	}

	/**
	 * Central dispatcher: some codes change StockConfig or rebuild pads first, and most end with a
	 * handleMessage call on the pad. Most forwarding branches pass 0 as the last argument; only
	 * the default branch and 6043-6045 pass j on.
	 */
	public void PadMsg(int padMsg, int i, int j) {
		switch (padMsg) {
		case 256: {
			switch (i) {

			case 92:
			case 93:
				// For types 1 and 2, code 92 steps the shared value down by 1 and 93 steps it up,
				// kept in [0, m_nWillNum]; at 0, code 92 gives max(-1, 0) = 0. The value is
				// re-sent as 5084, then 5086 and 15 follow.
				if (padType == 2 || padType == 1) {
					if (i == 92) {
						StockConfig.refreshInterval = Math.max(
								StockConfig.refreshInterval - 1, 0);
						PadMsg(5084,
								StockConfig.refreshInterval, 0);
					} else {
						StockConfig.refreshInterval = Math.min(
								StockConfig.refreshInterval + 1,
								EGetData.m_nWillNum);
						PadMsg(5084,
								StockConfig.refreshInterval, 0);
					}
					PadMsg(5086, 0, 0);
					PadMsg(15, 0, 0);
				} else if (padType == 4) {
					if (i == 92) {
						StockConfig.refreshInterval = Math.max(
								StockConfig.refreshInterval - 4, 0);
					} else {
						StockConfig.refreshInterval = Math.min(
								StockConfig.refreshInterval + 4,
								EGetData.m_nWillNum);
					}
					int refresh = StockConfig.refreshInterval;
					int[] yiwei = { 0, 0, 1, 1 };
					// 17 px are taken from the height before halving; yiwei gives each pad's row
					// and x % 2 gives its column.
					int h = (getHeight() - 17) / 2;
					int w = getWidth() / 2;
					for (int x = 0; x < pads.length; x++) {
						pads[x] = new EZst(canvas, holder,context);
						pads[x].setViewport(w * (x % 2), yiwei[x] * h, (x % 2 + 1) * w,
								(yiwei[x] + 1) * h);
						pads[x].setDataSource(m_pGetData);
						pads[x].handleMessage(5084,
								StockConfig.refreshInterval, 0);
						pads[x].handleMessage(15, x, 0);
						pads[x].handleMessage(6061, focusIndex, 0);
						StockConfig.refreshInterval++;
					}

					StockConfig.refreshInterval = refresh;
				} else
					{
						for (int flag = 0; flag <= 0; flag++) {
							if (pads[flag] != null) {
								pads[flag].handleMessage(padMsg, i, 0);
							}
						}
					}
				break;
			default:
				// A type 4 pad ignores the horizontal codes 37 and 39.
				if (padType == 4 && (i == 37 || i == 39))
					break;
				for (int flag = 0; flag <= 0; flag++) {
					if (pads[flag] != null) {
						pads[flag].handleMessage(padMsg, i, 0);
					}
				}
				break;
			}
			break;
		}
		case 1149:
		case 1150: {
			for (int flag = 0; flag <= 0; flag++) {
				if (pads[flag] != null) {
					pads[flag].handleMessage(padMsg, i, 0);
				}
			}
			break;
		}
		case 5084: {
			// Stored before forwarding so later SetPad and 92/93 steps start from this value.
			StockConfig.refreshInterval = i;
			for (int flag = 0; flag <= 0; flag++) {
				if (pads[flag] != null) {
					pads[flag].handleMessage(padMsg, i, 0);
				}
			}
			break;
		}
		case 6025: {
			// After a column change the pad also gets the current 5084 value and 5086 again.
			StockConfig.columnCount = i;
			for (int flag = 0; flag <= 0; flag++) {
				if (pads[flag] != null) {
					pads[flag].handleMessage(padMsg, i, 0);
					pads[flag].handleMessage(5084,
							StockConfig.refreshInterval, 0);
					pads[flag].handleMessage(5086, 0, 0);
				}
			}

			break;
		}
		case 6038: {
			switch (i) {
			// The request buffer has the market byte at offset 0 and the 6-byte code at offsets 1
			// to 6. selectedTab is 2 only while GetMultiCurrStockData runs and goes back to 1
			// after it.
			case 4099: {
				byte[] buffer = new byte[28];
				sim_codeinfo codeInfo = new sim_codeinfo();
				if (padType == 1 || padType == 2
						|| padType == 0) {
					codeInfo = m_pGetData
							.GetMemStkInfo(StockConfig.refreshInterval);
					// 当codeInfo不为空的情况下
					if (codeInfo != null) {
						// 设置市场
						buffer[0] = (byte) codeInfo.setcode;
						// 设置code
						System.arraycopy(codeInfo.Code, 0, buffer, 1, 6);

						StockConfig.nextRequestId();
						StockConfig.pageIndex = 267;
						StockConfig.selectedTab = 2;
						m_pGetData.GetMultiCurrStockData(buffer, (short) 1);
						StockConfig.selectedTab = 1;
					}
				} else
				{
					// Packs up to four 7-byte entries into the 28-byte buffer at offsets 0, 7, 14
					// and 21, stopping at the first index with no stock info.
					if (inMemStock) {
						// 组装4个股票的代码
						for (int flag = 0; flag < 4; flag++) {
							codeInfo = m_pGetData
									.GetMemStkInfo(StockConfig.refreshInterval + flag);
							if (codeInfo == null)
								break;
							byte[] data = new byte[7];
							data[0] = (byte) codeInfo.setcode;
							System.arraycopy(codeInfo.Code, 0, data, 1, 6);
							System.arraycopy(data, 0, buffer, flag * 7, 7);
						}

						StockConfig.nextRequestId();
						StockConfig.pageIndex = 267;
						StockConfig.selectedTab = 2;
						StockConfig.selectedTab = 1;
					}
				}
				break;
			}
			case 4100:
				// Code 4100 reaches the pad only when it is type 3.
				if (padType == 3 && pads[0] != null) {
					pads[0].handleMessage(6038, i, 0);
				}
				break;
			}
			break;
		}
		case 6042: {
			// i counts from 101, so 101 selects DpGpCode[0]; the index found becomes the current
			// value through 5084, followed by 6064 and 5086.
			PadMsg(5084, m_pGetData.GetIndex(
					CONST.DpGpCode[i - 101], true), 0);
			PadMsg(6064, 1, 0);
			PadMsg(5086, 0, 0);
			break;
		}
		case 6043:
		case 6044:
		case 6045: {
			// 6044 sets defaultMenuId to 201 and marketCount to i, 6045 makes i the defaultMenuId,
			// and 6043 makes i the lastMenuId.
			if (padMsg == 6044) {
				StockConfig.defaultMenuId = 201;
				StockConfig.lastMenuId = 0;
				StockConfig.marketCount = (short) i;
			} else if (padMsg == 6045) {
				StockConfig.lastMenuId = 0;
				StockConfig.defaultMenuId = (short) i;
			} else {
				StockConfig.defaultMenuId = 201;
				StockConfig.lastMenuId = (short) i;
			}
			if (padType == 3) {
				for (int flag = 0; flag <= 0; flag++) {
					if (pads[flag] != null) {
						pads[flag].handleMessage(padMsg, i, j);
						pads[flag].handleMessage(7046, 0, 0);
					}
				}
			} else
				PadMsg(6064, 3, 0);
			break;
		}

		case 6082:
		case 6083: {
			// For a type 3 pad, 6082 and 6083 become the 92 and 93 steps, which the 256 branch
			// forwards to the pad unchanged.
			if (padType == 3) {
				PadMsg(256, padMsg == 6082 ? 
								  92 :  93, 0);
			}
			break;
		}

		default: {
			for (int flag = 0; flag <= 0; flag++) {
				if (pads[flag] != null)
					pads[flag].handleMessage(padMsg, i, j);
			}

			break;
		}
		}

	}

	/**
	 * 设置当前屏的展示类型
	 */
	public void SetPad(int type, int lineCount) {
		// refreshTimes is written even when the type is unchanged; OnTimer sends 6038 only while
		// it is 1. Types other than 1 and 2 leave pads[0] null. With lineCount 8, 6025 is sent
		// with 8 and then with 0, so columnCount ends at 0.
		StockConfig.refreshTimes = type;
		if (padType != type) {
			padType = type;
			for (int flag = 0; flag <= 0; flag++) {
				pads[flag] = null;
			}

			switch (padType) {
			case 1:
				pads[0] = new EZst(this.canvas,holder, context);
				pads[0].setViewport(
						0,
						0,
						getWidth() - DisplayUtils2.dpToPx(5),
						getHeight() - DisplayUtils2.dpToPx(5));
				break;
			case 2:
				pads[0] = new EUFxt(this.canvas,holder, context);
				pads[0].setViewport(
						0,
						0,
						getWidth() - DisplayUtils2.dpToPx(5),
						getHeight() - DisplayUtils2.dpToPx(5));
				break;
			}

			// 不是四联屏
			if (padType != 4
					&& padType != 3)
				for (int flag = 0; flag <= 0; flag++) {
					if (pads[flag] != null) {
						pads[flag].setDataSource(m_pGetData);
						pads[flag].handleMessage(5084,
								StockConfig.refreshInterval, 0);
						// 设置趋势的列数
						if (lineCount > 0) {
							StockConfig.columnCount = (short) lineCount;
							pads[flag]
									.handleMessage(6025,
											lineCount, 0);
						}
						if (lineCount == 8) {
							StockConfig.columnCount = 0;
							pads[flag]
									.handleMessage(6025, 0, 0);
						}
						pads[flag].handleMessage(15, 0, 0);
					}
				}
		}
	}

	/**
	 * Resizes the current pad first, then applies the type in StockConfig.refreshTimes, which
	 * rebuilds only if it differs, then repaints.
	 */
	public void Translate() {
		OnSetSize(
				0,
				0,
				getWidth() - DisplayUtils2.dpToPx(5),
				getHeight() - DisplayUtils2.dpToPx(5)
		);
		SetPad(StockConfig.refreshTimes, 0);
		paint();
	}

	public void ZstPadMsg(int paramInt1, int paramInt2, int paramInt3) {
		SetPad(1, 0);
		PadMsg(paramInt1, paramInt2, paramInt3);
	}

	public int getM_nSHRcv() {
		return shReceived;
	}

	public int getM_nSZRcv() {
		return szReceived;
	}

	public int getM_nWillNum() {
		return EGetData.m_nWillNum;
	}

	/**
	 * Both stock counts come from the static reply stored in EGetData.m_InModeAns.
	 */
	public int getM_shstocknum() {
		return EGetData.m_InModeAns.getShstocknum();
	}

	public int getM_szstocknum() {
		return EGetData.m_InModeAns.getSzstocknum();
	}

	public int getPad() {
		return padType;
	}

	public String getPagerName() {
		return null;
	}

	public View getPagerView() {
		return this;
	}

	public void initStatus() {

	}

	/**
	 * Returns 0 when the event is consumed and 1 otherwise; 512 and keys -1 and -2 are consumed
	 * with no action.
	 */
	public int multigp_event(int paramInt1, int paramInt2, int paramInt3) {
		int i = 1;
		switch (paramInt1) {
		default:
			return 1;
		case 512: {
			return 0;
		}
		case 256: {
			if (paramInt2 == 9) {
				focusIndex++;
				focusIndex %= 4;
				for (int flag = 0; flag < pads.length; flag++) {
					if (pads[flag] == null)
						continue;
					pads[flag].handleMessage(6061, focusIndex, 0);
					pads[flag].handleMessage(15, flag, 0);
				}
				i = 0;
				break;
			} else if (paramInt2 == 66) {
				// Key 66 adds the focused quadrant's position to the shared value and opens it
				// with 6064.
				StockConfig.refreshInterval += focusIndex;
				PadMsg(6064, 1, 0);
				i = 0;
				break;
			} else if (paramInt2 == -2
					|| paramInt2 == -1)
				return 0;
			break;
		}
		case 513:
		case 515: {
			// Hit-tests the packed point against four quadrants of half width and (height - 17) /
			// 2 height. Example: width 400 and height 417 give x = y = 200, so (250, 50) falls in
			// quadrant 1. Code 515 also opens the hit quadrant.
			CRect rect1 = new CRect();
			CRect rect2 = new CRect();
			Point point = new Point();
			int x = getWidth() / 2;
			int y = (getHeight() - 17) / 2;
			int[][] arrayOfInt = new int[4][2];
			arrayOfInt[1][0] = x;
			arrayOfInt[2][1] = y;
			arrayOfInt[3][0] = x;
			arrayOfInt[3][1] = y;
			// Unpacks the low 16 bits as x and the next 16 as y, the layout handleTouchEvent uses.
			point.x = paramInt3 & 0xffff;
			point.y = (paramInt3 >> 16) & 0xffff;

			rect1.left = 0;
			rect1.top = 0;
			rect1.right = x;
			rect1.bottom = y;

			for (int flag = 0; flag < 4; flag++) {
				rect2.setBoundsAnchored(rect1.left, rect1.top,
						rect1.right, rect1.bottom);
				rect2.shiftOrigin(arrayOfInt[flag][0], arrayOfInt[flag][1]);

				if (rect2.hitTest(point)) {
					focusIndex = (short) flag;
					i = 0;
					break;
				}
			}

			// pads.length is 1 here, so this test is false and the else branch runs.
			if (pads.length > 4 && pads[4] != null && ((CRect) pads[4]).hitTest(point)) {
				pads[4].handleMessage(513, 0, paramInt3);
			} else {
				if (i == 0) {
					for (int flag = 0; flag < pads.length; flag++) {
						if (pads[flag] == null)
							continue;
						pads[flag].handleMessage(6061,
								focusIndex, 0);
						pads[flag].handleMessage(15, flag, 0);
					}
				}

				if (paramInt1 == 515 && i == 0) {
					StockConfig.refreshInterval += focusIndex;
					PadMsg(6064, 1, 0);
				}
			}
		}
		}
		return i;
	}

	@Override
	public void onDraw(Canvas paramCanvas) {
		Logger.info("ondraw", "开始启动view的自绘了......");
		this.canvas=paramCanvas;
		OnSetSize(
				0,
				0,
				Math.max(460,
						getWidth() - DisplayUtils2.dpToPx(5)),
				Math.max(600,
						getHeight() - DisplayUtils2.dpToPx(5)));
		SetPad(1, 0);
		paint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果不允许接受事件，则设置为父节点接受事件
		if (!parentTouchAllowed) {
			if (parentView != null)
				parentView.requestDisallowInterceptTouchEvent(false);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 抬起时允许父view拦截事件
			if (parentView != null)
				parentView.requestDisallowInterceptTouchEvent(false);
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 双击检测
			if (parentView != null) {
				// Example: downs at 1000 ms and 1250 ms are 250 ms apart, under 300, so they count
				// as a double tap; at 1400 ms the counters are reset, and the next down counts as
				// a new first click.
				clickCount++;
				if (clickCount == 1) {// 第一次点击
					firstClickTime = System.currentTimeMillis();
				} else if (clickCount == 2) {
					secondClickTime = System.currentTimeMillis();
					if (secondClickTime - firstClickTime < 300) {// 判断第二次点击时间是否在300毫秒以内
						parentView.requestDisallowInterceptTouchEvent(true);
						doubleTapped = true;
						forceDoubleTap = true;
						parentTouchAllowed = true;
						clickCount = 0;
					} else {// 非双击
						clickCount = 0;
						firstClickTime = 0;
						secondClickTime = 0;
					}
				}
			}
		}

		if (!parentTouchAllowed && parentView != null)
			return super.onTouchEvent(event);

		return handleTouchEvent(event);
	}

	/** 重新绘制系统 */
	public void paint() {
		// 分别调用各屏的重新绘制
		for (int flag = 0; flag <= 0; flag++) {
			// Message 15 is the refresh code, also sent after most state changes in PadMsg and
			// SetPad.
			if (pads[flag] != null)
				pads[flag].handleMessage(15, 0, 0);
		}

	}

	/** 默认打开窗口 */
	public void setCurPad(int paramInt) {
		this.defaultPad = paramInt;
		// Writing refreshTimes makes the next Translate, run from surfaceCreated, build this pad
		// type.
		StockConfig.refreshTimes = paramInt;
	}

	public void setSyn_buf(byte[] paramArrayOfByte, Bundle bundle) {
		Logger.info("control back", "线程数据发送回来");
		if (bundle != null) {
			// The 4202 and 4205 branches of thControl read AssisID from this header, so they act
			// on the header stored here last.
			StockConfig.headerAns = new NAnsHead();
			StockConfig.headerAns.AssisID = bundle.getInt("AssisID");
			StockConfig.headerAns.MainID = bundle.getInt("MainID");
			StockConfig.headerAns.PacketLen = bundle.getInt("PacketLen");
			StockConfig.headerAns.Priority = bundle.getByte("Priority");
			StockConfig.headerAns.RawLen = bundle.getInt("RawLen");
			StockConfig.headerAns.req = bundle.getShort("req");
			StockConfig.headerAns.Separator = bundle.getInt("Separator");
		}
		if (paramArrayOfByte != null)
			m_pGetData.setM_lpBuf(paramArrayOfByte);
	}

	public void setmParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	@Override
	public void surfaceChanged(SurfaceHolder paramSurfaceHolder,
			int paramInt1, int paramInt2, int paramInt3) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		Logger.info("ondraw", "开始启动surfaceview的创建图形......");
		Translate();
	}
	
	

	@Override
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		// Message 2457 goes to the pad once the surface is gone.
		for (int flag = 0; flag <= 0; flag++) {
			if (pads[flag] != null)
				pads[flag].handleMessage(2457, 0, 0);
		}
	}

	/**
	 * Sized 100 in the constructor; the 4099 branch of PadMsg uses its own 28-byte local array of
	 * the same name.
	 */
	byte[] buffer;

	public class thControl implements IController {
		final EComView view;

		public thControl(EComView view) {
			this.view = view;
		}

		@Override
		public int OnTimer(int num, int len) {
			// num becomes the 6038 sub-code (4099 or 4100); len ends up in PadMsg's j, which the
			// 6038 branch does not use.
			if (StockConfig.refreshTimes == 1) {
				view.PadMsg(6038, num, len);
			}
			return 0;
		}

		@Override
		public int onReceiveData(short nMsgFlag) {
			Logger.info("control back", "消息回调进来:" + nMsgFlag);
			switch (nMsgFlag) {
			case 4200:
				view.m_pGetData.GetBaseInfoAck();
				break;
			case 4201:
				// Example: with szstocknum 1200, batches of 500 move szReceived to 500, 1000, then
				// 1200, and the last reply starts market 1 at shReceived. Market 1 then pages in
				// the same way until shstocknum is reached.
				if (view.szReceived < EGetData.m_InModeAns.szstocknum) {
					view.szReceived += view.m_pGetData.GetStockChainAck(
							(short) 0, (short) view.szReceived);
					if (view.szReceived < EGetData.m_InModeAns.szstocknum)
						view.m_pGetData.GetStockChain((short) 0,
								(short) view.szReceived, (short) 500);
					else
						view.m_pGetData.GetStockChain((short) 1,
								(short) view.shReceived, (short) 500);
				} else {
					if (view.shReceived < EGetData.m_InModeAns.shstocknum) {
						view.shReceived += view.m_pGetData.GetStockChainAck(
								(short) 1, (short) view.shReceived);
						if (view.shReceived < EGetData.m_InModeAns.shstocknum)
							view.m_pGetData.GetStockChain((short) 1,
									(short) view.shReceived, (short) 500);
					}
				}
				break;
			case 4202:
				// AssisID 266 fills StockConfig.simQuotes; 267 fills hqInfos, and each returned
				// stock's index goes to the pad as 4046. The loop stops when flag reaches
				// hqInfos.length, so at most four entries are handled.
				if (StockConfig.headerAns.AssisID == 266) {
					view.m_pGetData.GetMultiCurrStockDataACK(StockConfig.simQuotes);
				} else if (StockConfig.headerAns.AssisID == 267) {
					int size = (short) view.m_pGetData
							.GetMultiCurrStockDataACK(view.hqInfos);
					for (int flag = 0; flag < size; flag++) {
						if (view.hqInfos.length != flag) {
							int index = view.m_pGetData.GetIndex(
									view.hqInfos[flag].setcode,
									view.hqInfos[flag].code);

							for (int j = 0; j <= 0; j++) {
								if (view.pads[j] != null)
									view.pads[j].handleMessage(
											4046, index, 0);
							}
						} else
							break;
					}
				}
				break;
			case 4203:
				for (int j = 0; j <= 0; j++) {
					if (view.pads[j] != null) {
						// Codes 4203, 4204, 4206 and 4207 send 4045 only when the pad's flags
						// equal 265, 262, 260 and 261.
						if (view.pads[j].flags == 265)
							view.pads[j]
									.handleMessage(4045, 0, 0);
					}
				}
				break;
			case 4204:
				for (int j = 0; j <= 0; j++) {
					if (view.pads[j] != null) {
						if (view.pads[j].flags == 262)
							view.pads[j]
									.handleMessage(4045, 0, 0);
					}
				}
				break;
			case 4205:
				// The pad slot comes from AssisID / 259 - 1; AssisID 259 to 517 selects pads[0].
				if (view.pads[(StockConfig.headerAns.AssisID / 259) - 1] != null)
					view.pads[(StockConfig.headerAns.AssisID / 259) - 1]
							.handleMessage(4045,
									0, 0);
				break;
			case 4206:
				for (int j = 0; j <= 0; j++) {
					if (view.pads[j] != null) {
						if (view.pads[j].flags == 260)
							view.pads[j]
									.handleMessage(4045, 0, 0);
					}
				}
				break;
			case 4207:
				for (int j = 0; j <= 0; j++) {
					if (view.pads[j] != null) {
						if (view.pads[j].flags == 261)
							view.pads[j]
									.handleMessage(4045, 0, 0);
					}
				}
				break;
			}
			return 0;
		}

	}
}

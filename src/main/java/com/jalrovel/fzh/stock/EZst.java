/*
 * Draws an intraday minute chart: a price panel with current-price and average-price lines, a
 * volume bar panel below it, and price, volume and time labels. All work enters through the
 * synchronized ProcessMsg. UM_READDATA picks a session table by setcode and derives the item count
 * and pixels per minute. UM_GETDATA_ACK and ASYN_HQ_MESSAGE fill m_MinuteData and m_Hq and call
 * CalcIt, which sets the price and volume ranges that GetYFromValue scales by. WM_PAINT renders
 * everything through paint() into an off-screen bitmap and posts it. Key and move messages draw
 * only the float cursor, left axis and time label straight onto the locked surface.
 */
package com.jalrovel.fzh.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalrovel.fzh.service.UIHelper;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;
import com.jalrovel.fzh.stock.bean.sim_zst;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * Chart element driven by ProcessMsg messages. Layout sizes are fixed on the first WM_PAINT, and
 * ranges are recomputed whenever data arrives.
 */
public class EZst extends EUBase
{
	/**
	 * Quote snapshot filled by ReadCurrStockData. CalcIt, DTWH_currMinute and DrawInfo read Close,
	 * Max, Min, Now, Sellp, Buyv, Sellv, Volume and Amount from it.
	 */
	sim_hqinfo m_Hq = new sim_hqinfo();
	/**
	 * One slot per trading minute. Only the first m_nCurrMinute entries hold data, and DrawZst
	 * keeps its pixel arrays at the same 1500 length.
	 */
	sim_zst m_MinuteData[] = new sim_zst[1500];
	/**
	 * Also the x offset of the plot area; every x produced by GetXFromItem and consumed by
	 * GetTimeFromX is shifted by this width.
	 */
	private static final int nAxisLWidth	 = DisplayUtils.dipToPixel(36);  //左边坐标的宽度
	private static final int nAxisRWidth	 = 0;  //右边坐标的宽度
	/**
	 * Vertical space above the price panel. Price y values start here, and the caption text
	 * baseline sits 10 px above its bottom.
	 */
	private static final int nCaptionHeight	 = DisplayUtils.dipToPixel(20);  //上面标题的高度
	/**
	 * Gap between the price panel and the volume panel, added to every volume-panel y value.
	 */
	private static final int splitHeight = DisplayUtils.dipToPixel(20);
	/**
	 * Grid row counts. Index 0 gives 6 price rows, half above and half below the base price; index
	 * 1 gives 2 volume rows.
	 */
	private static final int aAxis[] = new int[]{6, 2, 4 };  //本图形坐标方格的个数
	/**
	 * Share of m_rcIn.bottom given to the price panel and the volume panel, used once on the first
	 * paint.
	 */
	private static final double ZstRatio[] = new double[]{ 2.0 / 3, 1.0 / 3 };
	/**
	 * Height of the time ruler under the volume panel, in raw pixels; the literal 18 used in
	 * ProcessMsg matches it.
	 */
	private static final int nTimeRulerHeight = 18;
	/**
	 * Width of the time label box drawn just left of the float cursor by DrawXRule.
	 */
	private static final int nXFloatCursorWidth = 36;
	
	/**
	 * Each session table holds four start/end pairs in minutes of the day, and unused pairs repeat
	 * the last end so they add nothing. Here 9*60+30=570 to 690 and 780 to 900 give 120+120 = 240
	 * one-minute items.
	 */
	private static final short sessionsDefault[] = { 9*60+30, 11*60+30, 13*60, 15*60, 15*60, 15*60, 15*60, 15*60 };
	/**
	 * Two pairs, 555 to 690 and 780 to 915, give 135+135 = 270 items.
	 */
	private static final short sessionsMarket3[] = { 9*60+15, 11*60+30, 13*60, 15*60+15,15*60+15,15*60+15,15*60+15,15*60+15 };
	/**
	 * Three sessions: 75 + 60 + 90 = 225 items.
	 */
	private static final short sessionsMarket4to6[] = { 9*60, 10*60+15, 10*60+30, 11*60+30, 13*60+30, 15*60, 15*60, 15*60 };
	/**
	 * The first pair runs from 19*60 to 3*60 of the next day, so UM_READDATA adds 1440 to it:
	 * 180+1440-1140 = 480, plus 150 and 150, giving 780 items.
	 */
	private static final short sessionsMarket7[] = { 19*60, 3*60, 9*60, 11*60+30, 13*60+30, 16*60, 16*60, 16*60 };
	/**
	 * The first pair also crosses midnight: 150+1440-1260 = 330, plus 150 and 120, giving 600
	 * items.
	 */
	private static final short sessionsMarket8[] = { 21*60, 2*60+30, 9*60, 11*60+30, 13*60+30, 15*60+30, 15*60+30, 15*60+30 };
	/**
	 * The third pair wraps past midnight (360+1440-1320 = 480), so the three 480-minute pairs
	 * cover 1440 items, a whole day, still within the 1500 slots.
	 */
	private static final short sessionsMarket9[] = { 6*60, 14*60, 14*60, 22*60, 22*60, 6*60, 6*60, 6*60 };
	/**
	 * The third pair wraps: 240+1440-1240 = 440. With the other two 440-minute pairs this gives
	 * 1320 items.
	 */
	private static final short sessionsMarket10[] = { 6*60, 13*60+20, 13*60+20, 20*60+40, 20*60+40, 4*60, 4*60, 4*60 };

	/**
	 * Off-screen frame sized to the first locked canvas and reused. VK_RESYCLE frees it, and the
	 * next WM_PAINT allocates it again.
	 */
	private Bitmap bitmap;
	SurfaceHolder m_holder;

	private double m_dMaxPrice;  //小图表的最高价格
	private double m_dMinPrice;  //小图表的最低价格
	/**
	 * Value of one volume grid row: m_lMaxVol split over aAxis[1] rows.
	 */
	private long m_lVolStep;	//成交量图形的每格量
	/**
	 * Plot sizes are set once, on the first WM_PAINT, from m_rcIn and the fixed axis, caption and
	 * split sizes.
	 */
	private int m_nZstWidth;
	private int m_nZstHeight; //分时图高
	private int m_nVolHeight; //成交量图高

	int ii = 0;
	
	private boolean m_bAtHomePos = false;//是否在最左边
	private boolean m_bAtEndPos  = false;  //是否在最右边
	/**
	 * Taken from wParam of the first WM_PAINT; UM_READDATA encodes it into Global.g_nAssisID.
	 */
	private short m_nUnit = 0;  //小图的单元
	
	/**
	 * Number of valid leading entries in m_MinuteData; every per-minute loop stops here.
	 */
	private int m_nCurrMinute = 0;  //当前分时数据个数
	private double m_dBasePrice = 0; //基准价格
    /**
     * For example, m_nZstWidth 480 over m_nMaxItem 240 gives 2.0 px per minute.
     */
    private double m_dPointPerMinute = 0;  //分时线每分钟占的像素数
	/**
	 * DrawFrame splits each section into 4 columns, so 5 sections give 20 vertical grid columns.
	 */
	private int m_nSects = 5;  //一屏分多少大段
    /**
     * -1 means no cursor; m_nOldFloatCursorX keeps the previous x so its line can be redrawn.
     */
    private int m_nFloatCursorX = -1;
    private int m_nOldFloatCursorX = -1;
    private boolean m_bExistFloatCursor = false;  //是否显示浮动光标
    private boolean m_bExistCross = false;  //是否存在十字光标
	/**
	 * The highest minute volume plus 10% headroom, so the tallest bar stays below the panel top.
	 */
	private long m_lMaxVol = 0;  //成交量图形的纵坐标最大成交量
    /**
     * Index into m_MinuteData chosen by keys or by pointer position.
     */
    private int m_nCurrOffset = 0;  //当前项
    /**
     * 240 from the default sessions until UM_READDATA recomputes it for the chosen table.
     */
    private int m_nMaxItem = sessionsDefault[7] - sessionsDefault[6] + sessionsDefault[5] - sessionsDefault[4] + sessionsDefault[3] - sessionsDefault[2] + sessionsDefault[1] - sessionsDefault[0];  //一共多少项，其中每分钟一项
    /**
     * Reused each paint by binding it to bitmap, so all drawing in paint() lands in the buffer.
     */
    private Canvas bufferCanvas = new Canvas();
    
	@Override
	public synchronized int ProcessMsg(int uMsg, int wParam, int lParam) {
		try{
		switch (uMsg) {
		case WM_PAINT:  //调整尺寸并重绘
			{
		        // Layout must exist before UM_READDATA divides m_nZstWidth by m_nMaxItem. For
		        // example, with m_rcIn.bottom 600 and 20 px caption and split, price height is
		        // 400-40 = 360 and volume height is 200-18 = 182.
		        if (m_bFirstRun) {
			        m_nUnit = (short) wParam;
			        m_bFirstRun = false;
			        m_nZstHeight = (int) (m_rcIn.bottom * ZstRatio[0]) - nCaptionHeight - splitHeight;
			        m_nZstWidth = (int) (m_rcIn.right - m_rcIn.left - nAxisLWidth - nAxisRWidth);
			        m_nVolHeight = ((int) (m_rcIn.bottom * ZstRatio[1]) - 18);
			        
                    // m_bFirstRun is already false here, so this nested request cannot loop back
                    // into the layout step.
                    ProcessMsg(UM_READDATA, 0, 0);
		        }
		        try {
				// Without a holder or a locked canvas nothing is drawn, and control falls through
				// to super.ProcessMsg.
				if(null==m_holder)
					break;
				m_pParent = m_holder.lockCanvas();
				if(null==m_pParent)
					break;
				// The buffer matches the canvas size from the first successful lock and is not
				// resized afterwards.
				if(null==bitmap)
					bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(), Bitmap.Config.ARGB_8888);
				// Drawing into the buffer first lets WM_MOUSEMOVE re-blit the last full frame
				// under its cursor overlay.
				bufferCanvas.setBitmap(bitmap);
                bufferCanvas.save();
                bufferCanvas.clipRect(left, top, m_rcIn.width(), m_rcIn.height());
                bufferCanvas.translate(left, top);
                p = new Paint();
                p.setColor(CONST.BLACK_COLOR);
                bufferCanvas.drawRect(0, 0, m_rcIn.width(), m_rcIn.height(), p);
		        //设置外框颜色
                p.setColor(CONST.AXISCOLOR);
		        // paint() draws every layer. The Paint is passed in already set to AXISCOLOR.
		        paint(bufferCanvas, p);
		        bufferCanvas.restore();

		        // Every lockCanvas must be matched by unlockCanvasAndPost, or the surface stays
		        // locked for later messages.
		        m_pParent.drawBitmap(bitmap, 0, 0, p);
				m_holder.unlockCanvasAndPost(m_pParent);
				}catch (Exception e) {
					e.printStackTrace();
					Canvas c1 = new Canvas();
					bitmap.recycle();
					bitmap = null;
					bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(), Bitmap.Config.ARGB_8888);
	                c1.save();
	                c1.clipRect(left, top, m_rcIn.width(), m_rcIn.height());
	                c1.translate(left, top);
	                p = new Paint();
	                p.setColor(CONST.BLACK_COLOR);
	                c1.drawRect(0, 0, m_rcIn.width(), m_rcIn.height(), p);
	                p.setColor(CONST.AXISCOLOR);
	                c1.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);
			        paint(c1, p);
	                c1.restore();
			        m_pParent.drawBitmap(bitmap, 0, 0, p);
					m_holder.unlockCanvasAndPost(m_pParent);
				}
		        // Cursor positions are dropped after a full repaint, so a later key press starts
		        // from no old line to redraw.
		        if (m_nFloatCursorX >= 0 || m_nOldFloatCursorX >= 0) {
		            //光标已不存在，因为窗口的大小已改变了
		            m_nOldFloatCursorX = -1;
		            m_nFloatCursorX = -1;
		        }
		        // Returns without calling super.ProcessMsg, unlike the other cases.
		        return 1;
			}
		case ACTION_UP:  //重绘
			{
					// Release only repaints the full chart from current data.
					ProcessMsg(WM_PAINT, 0, 0);
			}
			break;
		case WM_KEYDOWN:  //按键
			{
                    // Keys are ignored while m_bReqing is set, because m_MinuteData may be only
                    // partly filled.
                    if (!m_bReqing) {
                        switch (wParam) {
                            case VK_HOME:
                            case VK_END:
                            {
                                boolean bHome = wParam == VK_HOME;  //-2移到最左，-1移到最右

                                m_bExistFloatCursor = true;
                                // Pressing the same end key again leaves everything as is and
                                // skips the redraw below.
                                if (bHome && m_bAtHomePos || !bHome && m_bAtEndPos)
                                    break;
                                m_bAtHomePos = bHome;
                                m_bAtEndPos = !bHome;
                                if (m_bAtHomePos || m_bAtEndPos) {
                                    m_nOldFloatCursorX = m_nFloatCursorX;
                                    // HOME selects item 0. END selects the last valid minute,
                                    // clamped to 0 when no data has arrived.
                                    if (m_bAtHomePos)
                                        m_nCurrOffset = 0;
                                    else
                                        m_nCurrOffset = Math.max(0, m_nCurrMinute - 1);
                                    m_nFloatCursorX = GetXFromItem(m_nCurrOffset);
                                    GetYFromValue(m_MinuteData[m_nCurrOffset].NowVol, false);

                                    // Partial redraw straight onto the surface: the time ruler
                                    // strip, then the left axis strip and the cursor lines.
                                    if (m_holder != null) m_pParent = m_holder.lockCanvas();
                                    m_pParent.save();
                                    // Clears the 17 px strip above the bottom edge where the time
                                    // label sits before DrawXRule draws the new one.
                                    m_pParent.clipRect(left + 1, bottom - 18, right - 1, 17);
                                    m_pParent.translate(left + 1, bottom - 18);
                                    p = new Paint();
                                    p.setColor(CONST.BLACK_COLOR);
                                    m_pParent.drawRect(0, 0, m_rcIn.right, 17, p);
                                    DrawXRule(m_pParent, p, false);
                                    m_pParent.restore();

                                    m_pParent.save();
                                    // Repaints the left axis column, since DrawAxis with flag 1
                                    // writes only left-side labels.
                                    m_pParent.clipRect(left, top, nAxisLWidth, bottom - 18);
                                    m_pParent.translate(left, top);
                                    p = new Paint();
                                    p.setColor(CONST.BLACK_COLOR);
                                    m_pParent.drawRect(0, 0, nAxisLWidth, m_rcIn.bottom - 18, p);
                                    DrawAxis(m_pParent, p, 1);
                                    p.setColor(CONST.WHITETXTCOLOR);
                                    // The old cursor x is drawn again as well as the new one.
                                    if (m_nOldFloatCursorX >= 0)
                                        m_pParent.drawLine(left + m_nOldFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nOldFloatCursorX, top + m_rcIn.bottom - 18, p);
                                    m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - 18, p);
                                }
                                m_pParent.restore();
                                if (m_holder != null) m_holder.unlockCanvasAndPost(m_pParent);
                                break;
                            }
                            case VK_RIGHT:
                            case VK_LEFT:
                            {
                                boolean bLeft = wParam == VK_LEFT;
		
                                m_bExistFloatCursor = true;
                                m_nOldFloatCursorX = m_nFloatCursorX;
                                // Moves wrap around. LEFT from 0 jumps to the last minute (for
                                // example 0 to 239 with 240 minutes), and RIGHT from the last
                                // minute returns to 0.
                                if (bLeft) {
                                    if (m_nCurrOffset > 0) {
                                        m_nCurrOffset--;
                                        // Clamps an offset that lies beyond the data, for example
                                        // after m_nCurrMinute has shrunk.
                                        if (m_nCurrOffset > (m_nCurrMinute - 1))
                                            m_nCurrOffset = Math.max(0, m_nCurrMinute - 1);
                                    } else
                                        m_nCurrOffset = Math.max(0, m_nCurrMinute - 1);
                                } else {
                                    if (m_nCurrOffset < (m_nCurrMinute - 1))
                                        m_nCurrOffset++;
                                    else
                                        m_nCurrOffset = 0;
                                }
		
                                // The end flags follow the position, so a following HOME or END at
                                // the same end is ignored.
                                m_bAtHomePos = m_nCurrOffset == 0;
                                m_bAtEndPos = m_nCurrOffset == (m_nCurrMinute - 1);
                                m_nFloatCursorX = GetXFromItem(m_nCurrOffset);
                                if (m_holder != null) m_pParent = m_holder.lockCanvas();
                                GetYFromValue(m_MinuteData[m_nCurrOffset].NowVol, false);
		
                                m_pParent.save();
                                // Only clears the time ruler strip; unlike HOME/END, no new time
                                // label is drawn here.
                                m_pParent.clipRect(left + 1, bottom - 18, right - 1, 17);
                                m_pParent.translate(left + 1, bottom - 18);
                                p = new Paint();
				                p.setColor(CONST.BLACK_COLOR);
                                m_pParent.drawRect(0, 0, m_rcIn.right, 17, p);
                                m_pParent.restore();
		
                                m_pParent.save();
                                m_pParent.clipRect(left, top, nAxisLWidth, bottom - 18);
                                m_pParent.translate(left, top);
                                p = new Paint();
				                p.setColor(CONST.BLACK_COLOR);
                                m_pParent.drawRect(0, 0, nAxisLWidth, m_rcIn.bottom -18, p);
                                p.setColor(CURSORCOLOR);
                                if (m_nOldFloatCursorX >= 0)
                                    m_pParent.drawLine(left + m_nOldFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nOldFloatCursorX, top + m_rcIn.bottom - 18, p);
                                m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - 18, p);
                                m_pParent.restore();
                                if (m_holder != null) m_holder.unlockCanvasAndPost(m_pParent);
                                break;
                            }
                        }
                    }
                }
		    break;
		case WM_MOUSEMOVE:  //鼠标移动
			{
                    Point pt = new Point();
                    Point ptOld = new Point();
                    CRect rc = new CRect();
                    if (!m_bReqing && holder != null) {
                        // lParam packs x in the low 16 bits and y in the high 16 bits; for
                        // example, (100<<16)|250 gives x 250 and y 100.
                        pt.x = 0xffff & lParam;
                        pt.y = lParam >> 16 & 0xffff;
                        if (ptOld.x != pt.x || ptOld.y != pt.y) {
                            ptOld.x = pt.x;
                            ptOld.y = pt.y;
                            m_bAtHomePos = false;
                            m_bAtEndPos = false;
                            //分时图与成交量图的有效区域
                            rc.SetRect(m_rcIn.x, m_rcIn.y, m_rcIn.width(), m_rcIn.height());
                            rc.left += nAxisLWidth;
                            rc.top += nCaptionHeight;
                            rc.bottom -= 18;
                            // Leaving the plot hides the cross and the float cursor, then a full
                            // repaint removes the overlay.
                            if (!rc.PtInRect(pt.x, pt.y)) {
                                m_bExistCross = false;
                                if (m_bExistFloatCursor) {
                                    m_bExistFloatCursor = false;
                                    m_nFloatCursorX = -1;
                                }
                                ProcessMsg(WM_PAINT, 0, 0);
                            } else {
                                m_bExistCross = true;
                                m_bExistFloatCursor = true;
                                m_nOldFloatCursorX = m_nFloatCursorX;
                                m_nFloatCursorX = pt.x;
                                // Item under the pointer plus one. With a 36 px axis and 2 px per
                                // minute, x 136 gives 100/2 + 1 = 51.
                                m_nCurrOffset = GetTimeFromX(m_nFloatCursorX) + 1;
                                m_pParent = m_holder.lockCanvas();
                                // Clears the surface and blits the buffered frame so the previous
                                // cursor line disappears, then draws the axis column and the new
                                // line on top.
                                m_pParent.drawColor(0, PorterDuff.Mode.CLEAR);
                                if (bitmap != null)
                                    m_pParent.drawBitmap(bitmap, 0, 0, p);
                                p = new Paint();
                                p.setColor(CONST.BLACK_COLOR);
                                p.setAntiAlias(true);
                                m_pParent.drawRect(0, 0, nAxisLWidth, bottom - 18, p);
                                int width = m_pParent.getWidth();
                                // In the left half, flag 16 sets only the right-side bit, so the
                                // info box opens on the right away from the pointer; in the right
                                // half the box goes left.
                                if (pt.x <= width / 2)
                                    DrawAxis(m_pParent, p, 16);
                                else
                                    DrawAxis(m_pParent, p, 1);
                                p.setColor(CONST.WHITETXTCOLOR);
                                m_pParent.drawLine(left + m_nFloatCursorX, top + m_rcIn.top + nCaptionHeight, left + m_nFloatCursorX, top + m_rcIn.bottom - 18, p);
                                m_holder.unlockCanvasAndPost(m_pParent);
                            }
                        }
                    }
			}
		    break;
		case VK_RESYCLE:  //清除数据
            // Frees the buffer only; the next WM_PAINT allocates a new one.
            if (bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
		    break;
		case UM_READDATA:  //请求数据
			{
                    // Stays set until UM_GETDATA_ACK clears it, which blocks key and pointer
                    // handling meanwhile. The price range is zeroed until CalcIt runs.
                    m_bReqing = true;  //标志正在请求数据
                    m_dMaxPrice = 0;
                    m_dMinPrice = 0;
                    Global.GetMainID();
		
                    // m_nUnit is encoded as a multiple of 259 and decoded back: m_nUnit 2 gives
                    // 777, and 777/259 - 1 = 2.
                    Global.g_nAssisID = (short) ((m_nUnit + 1) * 259);
                    m_nUnitID = (Global.g_nAssisID / 259 - 1);
                    // The request goes out before m_fz is chosen below, and the reply arrives
                    // later as UM_GETDATA_ACK.
                    m_pGetData.GetMinuteData(m_pStkInfo, false);
                    if(null!=m_pStkInfo)
                    {
	                // Picks the session table by setcode (4, 5 and 6 share one; unlisted codes use
	                // the default). The item count then adds 1440 to whichever pair crosses
	                // midnight for tables 7, 8, 9 and 10.
	                if (m_pStkInfo.setcode == 7)
	                	m_fz = sessionsMarket7;
	                else if (m_pStkInfo.setcode == 8)
	                	m_fz = sessionsMarket8;
	                else if (m_pStkInfo.setcode == 9)
	                	m_fz = sessionsMarket9;
	                else if (m_pStkInfo.setcode == 10)
	                	m_fz = sessionsMarket10;
	                else if (m_pStkInfo.setcode == 4 || m_pStkInfo.setcode == 5 || m_pStkInfo.setcode == 6)
	                	m_fz = sessionsMarket4to6;
	                else if (m_pStkInfo.setcode == 3)
	                	m_fz = sessionsMarket3;
	                else
	                	m_fz = sessionsDefault;
	
	                //跨越午夜的时段需加上一整天的分钟数
	                if (m_fz == sessionsMarket7)
	                	m_nMaxItem = m_fz[7] - m_fz[6] + m_fz[5] - m_fz[4] + m_fz[3] - m_fz[2] + m_fz[1] + 1440 - m_fz[0];
	                else if (m_fz == sessionsMarket8)
	                	m_nMaxItem = m_fz[7] - m_fz[6] + m_fz[5] - m_fz[4] + m_fz[3] - m_fz[2] + m_fz[1] + 1440 - m_fz[0];
	                else if (m_fz == sessionsMarket10)
	                	m_nMaxItem = m_fz[7] - m_fz[6] + m_fz[5] + 1440 - m_fz[4] + m_fz[3] - m_fz[2] + m_fz[1] - m_fz[0];
	                else if (m_fz == sessionsMarket9)
	                	m_nMaxItem = m_fz[7] - m_fz[6] + m_fz[5] + 1440 - m_fz[4] + m_fz[3] - m_fz[2] + m_fz[1] - m_fz[0];
	                else
	                	m_nMaxItem = m_fz[7] - m_fz[6] + m_fz[5] - m_fz[4] + m_fz[3] - m_fz[2] + m_fz[1] - m_fz[0];
	
	                // If no WM_PAINT has set m_nZstWidth yet, this is 0, and DrawXRule recomputes
	                // it when it finds a value near zero.
	                m_dPointPerMinute = (double) m_nZstWidth / m_nMaxItem;
	                // For m_bZs this overrides the ID derived from m_nUnit above.
	                if (m_bZs)
	                    Global.g_nAssisID = 263;
                    }
			}
			break;
		case UM_GETDATA_ACK:  //数据到达
		{
                    // The count comes from the same session table m_fz that was used to size the
                    // chart.
                    m_nCurrMinute = Public.GetTdxMinute(m_fz);
                    m_pGetData.GetMinuteDataACK(m_pStkInfo, m_MinuteData);
		
                    m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
			
                    // When Close is missing but Open is present, Open stands in, so base price and
                    // change values have a reference.
                    if(m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001)
                        m_Hq.Close = m_Hq.Open;

		
                    // Setcodes above 1, other than 9, take the base price from Sellp[4]; codes 0,
                    // 1 and 9 use Close.
                    if (m_pStkInfo.setcode > 1 && m_pStkInfo.setcode != 9)  //不是沪深主板
                    {
                    	m_dBasePrice = m_Hq.Sellp[4];
                    }
                    else
                    {
                    	m_dBasePrice = m_Hq.Close;
                    }

                    // For m_bZs, loaded minute volumes are divided by 100 with integer division,
                    // for example 12345 to 123. The live update path instead derives the last
                    // minute from Amount.
                    if (m_bZs) {
                        for (int i = 0; i < m_nCurrMinute; i++)
                        {
                        	m_MinuteData[i].NowVol = m_MinuteData[i].NowVol / 100;
                        }
                    }
                    
                    // CalcIt must run before painting, because GetYFromValue divides by the ranges
                    // it sets.
                    CalcIt();
                    m_lVolStep = m_lMaxVol / aAxis[1];
		
                    m_bReqing = false;
                    ProcessMsg(WM_PAINT, 0, 0);
		}
		    break;
		case ASYN_HQ_MESSAGE:  //实时数据更新
		{
	        // Live updates apply only when g_bYesterdayFlag is clear and wParam matches m_nCurGP.
	        if (!Global.g_bYesterdayFlag && wParam == m_nCurGP)  //非历史且是本地的股票
	        {
                m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
                //最近收到的分钟单元数
                m_nCurrMinute = Public.GetTdxMinute(m_fz);
                CalcIt();
                m_lVolStep = m_lMaxVol / aAxis[1];
                // Rewrites the last minute from the fresh quote and runs CalcIt again on the
                // changed values.
                DTWH_currMinute();
                ProcessMsg(WM_PAINT, 0, 0);
	        }
		}
		    break;
		}
		}catch (NullPointerException e) {
			// A null reached in any case is logged here, and the message still goes on to
			// super.ProcessMsg.
			Log.i("tag", e.toString());
		}
		return super.ProcessMsg(uMsg, wParam, lParam);
	}
    /**
     * Without a holder, m_holder stays null, so WM_PAINT returns before drawing. Only slots 0 to
     * 499 get objects here.
     */
    public EZst(Canvas pParent, int nActive)
    {
        super(pParent, nActive);
        m_bReqing = false;
        for(int i = 0; i < 500; i++)
        {
        	m_MinuteData[i] = new sim_zst();
        }
    }
	/**
	 * All 1500 slots get objects, so every index up to m_nCurrMinute can be read without a null
	 * check.
	 */
	public EZst(Canvas pDC, SurfaceHolder holder, int nActive,
			Context context) {
		super(pDC, holder, nActive, context);
		m_holder = holder;
		m_bReqing = false;

		for(int i = 0; i < 1500; i++)
        {
        	m_MinuteData[i] = new sim_zst();
        }
		// Stays in effect until UM_READDATA picks the table for the stock's setcode.
		m_fz = sessionsDefault;  //以刚开始固定
	}

    /**
     * Fallback reference price: setcodes 7 to 10 use Sellp[4], and others use Close. This differs
     * from the base-price choice in UM_GETDATA_ACK.
     */
    private float getClose(sim_hqinfo hq)
    {
        float close;
        if (hq.setcode == 7 || hq.setcode == 8 || hq.setcode == 9 || hq.setcode == 10)//现货
        {
            close = hq.Sellp[4];  //上一日结算价
        }
        else
        {
            close = hq.Close;
        }
        return close;
    }
    /**
     * Patches invalid minute values by carrying the previous minute forward, then sets m_dMaxPrice
     * and m_dMinPrice around m_dBasePrice, with a minimum per-row step. It also sets m_lMaxVol and
     * m_lVolStep, all of which GetYFromValue and DrawAxis read.
     */
    public void CalcIt()  //为小的分时图设置好坐标及网格
    {
        double dMax, dMin;
        final float close = getClose(m_Hq);
        // A quote Max or Min of zero falls back to the reference close, so the range never starts
        // from 0.
        dMax = (m_Hq.Max > 0.001) ? m_Hq.Max : close;
        dMin = (m_Hq.Min > 0.001) ? m_Hq.Min : close;
        for (int i = 0; i < m_nCurrMinute; i++)
        {
            dMax = Math.max(dMax, m_MinuteData[i].Now);
            dMin = Math.min(dMin, m_MinuteData[i].Now);
            // Each item's Minute label is derived from its index and the session table, not taken
            // from the feed.
            m_MinuteData[i].Minute = (short) m_pGetData.GetMinuteFromFZ(i, 1, m_fz);
        }
        double dBase;
	double dDelta;
        double d1;
        double d2;
        double d3;
        double d4;

	// Largest deviation from the base, floored at 1% of base for m_bZs or 0.2% otherwise. With
	// base 10.00, max 10.15 and min 9.90, d2 = 0.15. d2 is then used as slack when checking
	// averages.
	dDelta = Math.max(Math.abs(dMax - m_dBasePrice), Math.abs(dMin - m_dBasePrice));
        d2 = Math.max(dDelta, m_bZs ? (m_dBasePrice * 0.01) : (m_dBasePrice * 0.002));


        // A missing first price is seeded with the reference close, so the carry-forward loops
        // always have a starting value.
        if(m_MinuteData[0].Now < 0.001)
        {
            m_MinuteData[0].Minute = (short) m_pGetData.GetMinuteFromFZ(0, 1, m_fz);
            m_MinuteData[0].Now = close;
            m_MinuteData[0].Average = close;
        }

        // An average is rejected if it is zero or more than 15% of base plus d2 away. With base 10
        // and d2 0.15, only values from 8.35 to 11.65 are kept.
        if(m_MinuteData[0].Average < 0.001 ||
            Math.abs(m_MinuteData[0].Average - m_dBasePrice) > m_dBasePrice * 0.15 + d2
        )
            m_MinuteData[0].Average = close;

        // Invalid averages copy the previous minute's value, which the step above guarantees is
        // valid for index 0.
        for (int i = 1; i < m_nCurrMinute; i++)
        {
            //均价无效时沿用上一分钟
            if(m_MinuteData[i].Average < 0.001 ||
                (Math.abs(m_MinuteData[i].Average - m_dBasePrice) > m_dBasePrice * 0.15 + d2)
            )
                m_MinuteData[i].Average = m_MinuteData[i-1].Average;
	    }
	    d3 = Math.max(
            m_MinuteData[0].Average,
            m_MinuteData[0].Now
        );
	    d4 = Math.min(
            m_MinuteData[0].Average,
            m_MinuteData[0].Now
        );
	    // Carries missing prices forward and tracks the extremes of both lines in d3 and d4, so
	    // neither line leaves the panel.
	    for (int i = 1; i < m_nCurrMinute; i++)
	    {
            //现价无效时沿用上一分钟
            if(m_MinuteData[i].Now < 0.0001)
                m_MinuteData[i].Now = m_MinuteData[i-1].Now;

            d1 = Math.max(
                m_MinuteData[i].Average,
                m_MinuteData[i].Now
            );
            if (d3 < d1)
                d3 = d1;
            d1 = Math.min(
                m_MinuteData[i].Average,
                m_MinuteData[i].Now
            );
            if (d4 > d1)
                d4 = d1;
        }

        // The bounds are made symmetric about the base. With base 10, high 10.20 and low 9.95, the
        // larger gap is 0.20, so the bounds become 10.20 and 9.80.
        d1 = Math.max(Math.abs(d3 - m_dBasePrice), Math.abs(d4 - m_dBasePrice));
        d2 = Math.max(d1, m_bZs ? (m_dBasePrice * 0.01) : (m_dBasePrice * 0.002));
        d3 = m_dBasePrice + d2;
        d4 = m_dBasePrice - d2;
	
	
        // The reference close must lie inside the range, and a lower bound at or below zero is
        // replaced by the close.
        if (d3 < close)
            d3 = close;
        if (d4 > close)
            d4 = close;
        if (d4 <= 0)
            d4 = close;

        //判别能否放得下
        dBase = (d3 - d4) / aAxis[0];

        // Floors the per-row step at 1 for m_bZs, 0.01 normally, or 0.001 for m_bBGp. Bounds 10.02
        // and 9.98 give 0.04/6 ≈ 0.0067, which is raised to 0.01.
        boolean bDone = false;
        if (m_bZs && dBase < 1)
        {
            dBase = 1;
            bDone = true;
        }
        else if (dBase < 0.01 && !m_bBGp)
        {
            dBase = 0.01;
            bDone = true;
        }
        else if (dBase < 0.001 && m_bBGp)
        {
            dBase = 0.001;
            bDone = true;
        }

        // Rebuilds the bounds from the floored step: 10 ± 0.01*6/2 gives 10.03 and 9.97.
        if (bDone)
        {
            //在已算出的上下限之上重新计算上下界限
            d3 = m_dBasePrice + dBase * aAxis[0] / 2;
            d4 = m_dBasePrice - dBase * aAxis[0] / 2;
            // If the midpoint has drifted more than 0.01 from the base, one bound is mirrored
            // across the base to restore symmetry.
            double dBase1 = (d3 + d4) / 2;
            if ((dBase1 - m_dBasePrice) > 0.01)
            {
                d4 = m_dBasePrice * 2 - d3;
            }
            else if ((dBase1 - m_dBasePrice) < -0.01)
            {
                d3 = m_dBasePrice * 2 - d4;
            }
        }

        //检查每格价差是否过小
        double dBase1 = (d3 - d4) / aAxis[0];
        // The bounds are rebuilt again only if the first floor applied and one of the checks below
        // also hits; the else branch clears b.
        boolean b = bDone;  //只有上一步已调整过时才重新计算上下界
        // For m_bZs with an intraday high under 1% above close, the step covers ±1% over 6 rows:
        // close 3000 gives 3000*0.02/6 = 10 per row, so the bounds are base ± 30.
        if (m_bZs && (m_Hq.Max - close) / close < 0.01)
        {
            dBase1 = (double)close * 0.01 * 2 / aAxis[0];
        }
        else if (m_bZs && (d3 - d4) / (2 * d3) < 0.01)
        {
            // For m_bZs, a range below 1% of twice the upper bound sets the step to 1% of close.
            dBase1 = close / 100.0;
        }
        else if (dBase1 < 0.01 && !m_bBGp)
        {
            dBase1 = 0.01;
        }
        else if (dBase1 < 0.001 && m_bBGp)
        {
            dBase1 = 0.001;
        }
        else
        {
            b = false;
        }

        if (b)
        {
            //重新计算上下界
            d3 = m_dBasePrice + dBase1 * aAxis[0] / 2;
            d4 = m_dBasePrice - dBase1 * aAxis[0] / 2;
            double dDelta2 = (d3 + d4) / 2;
            if ((dDelta2 - m_dBasePrice) > 0.01)
            {
                d4 = m_dBasePrice * 2 - d3;
            }
            else if ((dDelta2 - m_dBasePrice) < -0.01)
            {
                d3 = m_dBasePrice * 2 - d4;
            }
        }

        // Final bounds used by GetYFromValue, GetYValueByPos and DrawAxis.
        m_dMaxPrice = d3;
        m_dMinPrice = d4;

        //计算成交量(分时)图形的柱状高
        m_lMaxVol = 0;
        // With a highest minute volume of 5000, the headroom below gives 5500 and a step of 2750.
        for (int i = 0; i < m_nCurrMinute; i++)
        {
            if (m_lMaxVol < m_MinuteData[i].NowVol)
                m_lMaxVol = m_MinuteData[i].NowVol;
        }
        // Cast back to long after the 10% headroom, so fractional volume is dropped.
        m_lMaxVol = (long) (m_lMaxVol * 1.1);  //留10%的空间
        m_lVolStep = m_lMaxVol / aAxis[1];
        
    }
    
    /**
     * Rebuilds the newest minute from the live quote while earlier minutes stay as loaded.
     */
    void DTWH_currMinute()  //实时数据到时，更新最后一分钟的分时数据
    {
        // With no minutes yet there is no last slot to write.
        if (m_nCurrMinute == 0)
            return;

        // Refreshes the label of the last item from the session table.
        m_MinuteData[m_nCurrMinute - 1].Minute = (short) m_pGetData.GetMinuteFromFZ(m_nCurrMinute - 1, 1, m_fz);
        //实时刷新数据
        if (m_Hq.Now < 0.0001)  //现价无效时，沿用昨收或上一分钟的价格
        {
            // A missing live price falls back to Close in the first minute, and to the previous
            // minute's price after that.
            if (m_nCurrMinute < 2)
                m_Hq.Now = m_Hq.Close;
            else
                m_Hq.Now = m_MinuteData[m_nCurrMinute - 2].Now;
	}

        m_MinuteData[m_nCurrMinute - 1].Now = m_Hq.Now;
        m_MinuteData[m_nCurrMinute - 1].Lead = m_Hq.Sell;

        // For m_bZs only level 1 of the bid and ask volumes is stored; otherwise levels 1 to 3 are
        // summed.
        if (m_bZs)
        {
            m_MinuteData[m_nCurrMinute - 1].Buyv = m_Hq.Buyv[0];
            m_MinuteData[m_nCurrMinute - 1].Sellv = m_Hq.Sellv[0];
        }
        else
        {
            m_MinuteData[m_nCurrMinute - 1].Buyv = m_Hq.Buyv[0] + m_Hq.Buyv[1] + m_Hq.Buyv[2];
            m_MinuteData[m_nCurrMinute - 1].Sellv = m_Hq.Sellv[0] + m_Hq.Sellv[1] + m_Hq.Sellv[2];
        }
        // The average comes from Public.cal_averagetmp.
        m_MinuteData[m_nCurrMinute - 1].Average = Public.cal_averagetmp(m_pStkInfo, m_Hq);

        // For m_bZs it is scaled by Close/Sellp[2] when Sellp[2] is positive; for example,
        // 3000/2900 multiplies it by about 1.0345.
        if (m_bZs && m_Hq.Sellp[2] > 0.0001)
            m_MinuteData[m_nCurrMinute - 1].Average *= (m_Hq.Close / m_Hq.Sellp[2]);

        //最后一分钟的成交量 = 当前总量减去之前各分钟之和
        long lTotal = 0;
        // Sums every earlier minute so the last minute gets only the remainder.
        for (int i = 0; i < m_nCurrMinute - 1; i++)//除了最后一个分钟,得到实际累计成交量
        {
            lTotal += m_MinuteData[i].NowVol;
        }
        // Last-minute volume is the cumulative total minus the earlier minutes, floored at 0:
        // Volume 10000 minus 9600 gives 400. For m_bZs the total is Amount/10000.
        if (m_bZs)
            m_MinuteData[m_nCurrMinute - 1].NowVol = (int) Math.max(0L, (long) (m_Hq.Amount / 10000.0F - lTotal));
        else
            m_MinuteData[m_nCurrMinute - 1].NowVol = (int) Math.max(0, m_Hq.Volume - lTotal);

        // Ranges are recomputed because the last price and volume may now set a new extreme.
        CalcIt();
    }
    
    /**
     * 绘制小图像坐标系统
     * @param paint
     */
    public void DrawAxis(Canvas pDC, Paint paint, int wPara)  //画坐标系统(wPara & 0x01显示左，wPara & 0x10显示右)
    {
        // Draws price labels (base price, three rows above and three below) and two volume labels,
        // and optionally the cursor info box. Bit 0x01 of wPara selects left, bit 0x10 selects
        // right, and 17 sets both.
        paint.setColor(CONST.AXISCOLOR);
	    int i;
	    // Both sides draw at rc.left here, so left and right labels land on the same x.
	    boolean bLeft = ((wPara & 0x01) == 0 ? false : true);
	    boolean bRight = ((wPara & 0x10) == 0 ? false : true);
        CRect rc = new CRect();
        CRect rcErase = new CRect();

        // A zero base means no data yet, so no labels are drawn.
        if (m_dBasePrice < 0.0001)
            return;

	    //画分时线坐标
        double dPrice = m_dBasePrice;//每个分时线坐标的值
        //计算坐标范围，坐标间隔
        rc.left = 0;
        rc.top = nCaptionHeight / 2 + 2;
        rc.right = nAxisLWidth;
        rc.bottom = m_rcIn.bottom;

        rcErase.SetRect(rc.x, rc.y, rc.width(), rc.height());
        rcErase.right = 0;
        if (wPara == 17) {
            rcErase.left = m_rcIn.right;
            rcErase.right = rcErase.left + 0;
        }

        // Step per row is the gap from base to the top bound over half the rows: max 10.30 and
        // base 10 give 0.1. It is floored the same way as in CalcIt, with the m_bZs 1%-of-close
        // case.
        double dStep = (m_dMaxPrice - m_dBasePrice) / (aAxis[0] / 2);  //因有正负差的格数，故每一格的值为中心线到最高线的距离比网格格数的一半
        final float close = getClose(m_Hq);
        if (m_bZs && (m_Hq.Max - close) / close < 0.01)
        {
            dStep = ((double)close * 1.01 - m_dBasePrice) / (aAxis[0] / 2);
        }
        else if (dStep < 0.01 && !m_bBGp)
        {
            dStep = 0.01;
        }
        else if (dStep < 0.001 && m_bBGp)
        {
            dStep = 0.001;
        }

        // Row height in pixels, rounded: 360/6 = 60.
        int hh = (int) ((double) m_nZstHeight / aAxis[0] + 0.5);
        // Baseline of the base-price label, 10 px above the centre line: with a 20 px caption, 12
        // + 3*60 + 20 - 10 = 202.
        int y = (int) (rc.top + aAxis[0] / 2 * hh + nCaptionHeight) - 10;
        //在左坐标上标注价格(与基准线价格相同)
        dPrice = m_dBasePrice;
        paint.setColor(CONST.WHITETXTCOLOR);

        paint.setTypeface(CONST.NORMAL_FONT.getFont());
        paint.setTextSize(CONST.NORMAL_FONT.getSize());
        if (bLeft)
        {
            // Every branch uses the same rule: prices above 1000 print with no decimals ("#0"),
            // and smaller ones go through df.format.
            if (m_bBGp) {  //是外围
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            }
            else if (m_bZs) {  //指数的
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            }
            else {
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            }
        }
        if (bRight)
        {
            if (m_bBGp)
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            else if (m_bZs)
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            else
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
        }
        // Labels above the base are coloured KPCOLOR and move up one row height each.
        y = y - hh;
        paint.setColor(CONST.KPCOLOR);
        // Three passes label base+step, base+2*step and base+3*step.
        for (i = 0; i < aAxis[0] / 2; i++)
        {
            //在左坐标上标注价格(各项坐标价格)
            dPrice += dStep;
            if (bLeft)
                if (m_bBGp)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else {
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                    }
                else if (m_bZs)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else {
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                    }
                else
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else {
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                    }
            if (bRight)
                if (m_bBGp)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else {
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                    }
                else if (m_bZs)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else {
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                    }
                else
                if (dPrice > 1000)
                    Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                else {
                    Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                }
            y -= hh;
        }

        //在基准线以下标注价格
        y = (int) (rc.top + aAxis[0] / 2 * hh + nCaptionHeight);
        // Labels below the base start from the unshifted centre line and move down hh-5 each row,
        // coloured VOLGREENCOLOR.
        dPrice = m_dBasePrice;
        paint.setColor(CONST.VOLGREENCOLOR);
        for (i = 0; i < aAxis[0] / 2; i++)
        {
            y += hh - 5;
            dPrice -= dStep;
            if (bLeft)
            {
                if (m_bBGp)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                else if (m_bZs)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                else
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
            }
            if (bRight)
            {
                if (m_bBGp)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                else if (m_bZs)
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
                else
                    if (dPrice > 1000)
                        Public.drawText(pDC, paint, new DecimalFormat("#0").format(dPrice), (int) rc.left, y, nAxisLWidth);
                    else
                        Public.drawText(pDC, paint, df.format(dPrice), (int) rc.left, y, nAxisLWidth);
            }
        }

        //标注成交量图轴
        y = m_nZstHeight + nCaptionHeight + 12 + splitHeight;
        // Volume labels run from m_lMaxVol down by m_lVolStep, so two rows show 5500 and 2750 for
        // a 5000 peak.
        long lVol = m_lMaxVol;
        // Volume row height, rounded like the price rows.
        hh =  (int)((double) m_nVolHeight / aAxis[1] + 0.5);
        paint.setColor(CONST.AVGPRICECOLOR);
        for (i = 0; i < aAxis[1]; i++)
        {
            //左侧
            if (bLeft)
            {
                Public.drawText(pDC, paint, UIHelper.formatVolumn(lVol), (int) rc.left, y, nAxisLWidth);
            }
            //右侧
            if (bRight)
            {
                Public.drawText(pDC, paint, UIHelper.formatVolumn(lVol), (int) rc.left, y, nAxisLWidth);
            }
            lVol -= m_lVolStep;
            y += hh;
        }

	    {
            //光标信息
            if (bLeft && m_bExistCross && m_bExistFloatCursor)
                DrawInfo(pDC, paint, -1);
            // The info box appears only while both the cross and the float cursor are set, which
            // happens only in WM_MOUSEMOVE.
            if (bRight && m_bExistCross && m_bExistFloatCursor)
                DrawInfo(pDC, paint, 1);
	    }
    }
    /**
     * 绘制证券名、现价、均价等信息
     * @param pDC
     * @param paint
     */
    public void DrawCaption(Canvas pDC, Paint paint)
    {
        // Writes the stock name, current price and average price of the newest minute across the
        // caption strip, each advanced past the measured width of the previous text.
        String strStockName;
        String strNow;
        String strAverage;

        int x = nAxisLWidth + 2;
        paint.setColor(CONST.WHITETXTCOLOR);

        paint.setTypeface(CONST.NORMAL_FONT.getFont());
        paint.setTextSize(CONST.NORMAL_FONT.getSize());
	
        try {
            // Name bytes are decoded as GBK; if that encoding is unavailable, the name is left
            // empty.
            strStockName = new String(m_pStkInfo.Name, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strStockName = "";
        }
        // Reads the newest minute, or index 0 when no data has arrived.
        strNow = df.format(m_MinuteData[m_nCurrMinute > 0 ? m_nCurrMinute - 1 : 0].Now);
        strAverage = df.format(m_MinuteData[m_nCurrMinute > 0 ? m_nCurrMinute - 1 : 0].Average);

        int y = nCaptionHeight - 10;
        pDC.drawText(strStockName, x, y, paint);
        // Each piece starts 4 px past the measured width of the one before it.
        float xInc = paint.measureText(strStockName);
        x = (int) (xInc + 4 + x);
        String sTmp = "现价:";
        paint.setColor(CONST.WHITETXTCOLOR);
        pDC.drawText(sTmp, x, y, paint);  //画标题
        xInc = paint.measureText(sTmp);
        x = (int) (x + (xInc + 4));

        paint.setColor(CONST.NOWPRICECOLOR);
        pDC.drawText(strNow.trim(), x, y, paint);
        xInc = paint.measureText(strNow);
        x = (int) (x + (xInc + 4));
	
        // For setcode 9 or 10, or codes starting with "88", the caption stops before the average,
        // matching DrawZst, which skips the average line for them.
        if (m_pStkInfo.setcode == 10 || m_pStkInfo.setcode == 9 || new String(m_pStkInfo.Code).startsWith("88"))  //指数和板块
            return;
        sTmp = "均价:";
        paint.setColor(CONST.WHITETXTCOLOR);
        pDC.drawText(sTmp, x, y, paint);
        xInc = paint.measureText(sTmp);
        x = (int) (x + (xInc + 4));
	
        paint.setColor(CONST.AVGPRICECOLOR);
        pDC.drawText(strAverage.trim(), x, y, paint);
    }
    
    public void DrawFrame(Canvas pDC, Paint paint)
    {
        // Draws the grid: vertical columns in both panels, horizontal rows, the double line under
        // the price panel, the right edges and the ruler baseline.
        int i, x, y, x1, y1, xl;
        int dx, dy;
        int nSubLines;

        //分时图的竖线,nSubLines条次线
        nSubLines = m_nSects * 4;
        x = nAxisLWidth + 1;
        y = nCaptionHeight;
        y1 = nCaptionHeight + m_nZstHeight;
        xl = x;

        // Column spacing rounded: a 480 px plot gives 24 px, and i from 0 to 20 draws 21 lines, 6
        // of them solid.
        dx = (int)((double) m_nZstWidth / nSubLines + 0.5);
        paint.setColor(CONST.AXISCOLOR);
        for (i = 0; i <= nSubLines; i++) {
            if (i % 4 == 0) {
                pDC.drawLine(x, y, x, y1, paint);  //粗线
                pDC.drawLine(x+1, y, x+1, y1, paint);  //粗线
	        } else
                Public.drawDotLine(pDC, paint, xl, y, x, y1, false);  //次线
            xl += dx;
            x += dx;
        }

        //成交量图的竖线
        x = nAxisLWidth + 1;
        // Volume columns span from the top of the volume panel down to the time ruler.
        y = (int)(m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight);
        y1 = (int)(m_rcIn.bottom - nTimeRulerHeight);
        xl = x;

        dx = (int)((double) m_nZstWidth / nSubLines + 0.5);
        paint.setColor(CONST.AXISCOLOR);
        for (i = 0; i <= nSubLines; i++) {
            if (i % 4 == 0) {
                pDC.drawLine(x, y, x, y1, paint);  //粗线
                pDC.drawLine(x+1, y, x+1, y1, paint);  //粗线
	        } else
                Public.drawDotLine(pDC, paint, xl, y, x, y1, false);  //次线
            xl += dx;
            x += dx;
        }

        //分时图的横线
        x = nAxisLWidth + 1;
        x1 = nAxisLWidth + m_nZstWidth;
        y = nCaptionHeight;

        // The pass for index 0 draws 6 price rows from the caption down; the pass for index 1
        // draws 2 volume rows starting below the split gap.
        for (int j = 0; j < 2; j++)//j为0，表示分时图横线，j为1表示成交量
        {
            dy = (int)((j == 0) ? (double) m_nZstHeight / (aAxis[j]) + 0.5 :
                    (double) m_nVolHeight / (aAxis[j]) + 0.5);
            x = nAxisLWidth;
            x1 = nAxisLWidth + m_nZstWidth;
	
            // The volume rows restart below the price panel plus the split gap, not where the
            // price rows ended.
            if (j == 1)
                y = m_nZstHeight + nCaptionHeight + splitHeight;

            for (i = 0; i < aAxis[j]; i++)
            {
                if (i == 0 && j == 1 || i == aAxis[j] || i == 0) {
                    pDC.drawLine(x, y, x1, y, paint);  //第一行<小坐标图>
                }
                else
                	pDC.drawLine(x, y, x1, y, paint);  //次线
                y += dy;
            }
        }

        // A double line closes the bottom of the price panel, since the row loop stops one row
        // short of it.
        pDC.drawLine(x, nCaptionHeight + m_nZstHeight, nAxisLWidth + m_nZstWidth, nCaptionHeight + m_nZstHeight, paint);  //最后画最后横线
        pDC.drawLine(x, nCaptionHeight + m_nZstHeight + 1, nAxisLWidth + m_nZstWidth, nCaptionHeight + m_nZstHeight + 1, paint);  //最后画最后横线

        // Right edges of both panels, 1 px inside m_rcIn.right.
        pDC.drawLine(m_rcIn.right - 1, nCaptionHeight, m_rcIn.right - 1, nCaptionHeight + m_nZstHeight, paint);  //右边线
        pDC.drawLine(m_rcIn.right - 1, 
        		(int)(m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight),
        		m_rcIn.right - 1,
        		m_rcIn.bottom - nTimeRulerHeight,
        		paint);  //右边线

        //最底下的线
        pDC.drawLine(nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight, m_rcIn.right, m_rcIn.bottom - nTimeRulerHeight, paint);
    }
    
    //显示信息框
    public void DrawInfo(Canvas pDC, Paint paint, int nLeftRight)
    {
        //nLeftRight为-1画在左边，为1画在右边
        int i, y, hh;
        // Draws a box of time, price, average, change and volume for the minute under the float
        // cursor, on the left (-1) or right (1) of the plot.
        String[] sTitle = {"时间","价位","均价","涨跌","成交量" };
        String[] sInfo = new String[5];
        int clrInfo[] = new int[5];

        CRect rcInfo = new CRect();
        Paint.FontMetrics fm;

        fm = paint.getFontMetrics();

        // Line height from font metrics. The box holds 10 lines (title and value for five rows)
        // plus a 2 px margin.
        hh = (int) Math.ceil(fm.descent - fm.top);  //高

        // The box width is the measured width of a ten-character sample. Any value other than -1
        // or 1 leaves left and right at 0.
        if (nLeftRight == -1)  //左边窗口
        {
            rcInfo.left = m_rcIn.left + nAxisLWidth + 1;
            rcInfo.right = rcInfo.left + paint.measureText("0000000.00");
        }
        else if (nLeftRight == 1)  //右边窗口
        {
            rcInfo.right = m_rcIn.right - 1;
            rcInfo.left = rcInfo.right - paint.measureText("0000000.00");
        }
        rcInfo.top = m_rcIn.top + 2.0f + nCaptionHeight;

        // Fixed height even when rows are skipped below.
        rcInfo.bottom = rcInfo.top + hh * 10 + 2;  //隔2pix

        y = (int) (rcInfo.top + 2);

        //画信息框背景
        paint.setColor(CONST.BLACK_COLOR);
        pDC.drawRect(rcInfo.left, rcInfo.top, rcInfo.right, rcInfo.bottom, paint);

        //光标所在的分钟
        int nItem = GetTimeFromX(m_nFloatCursorX);
        sInfo[0] = Public.getTdxTimeStr(m_MinuteData[nItem].Minute);
        clrInfo[0] = CONST.WHITETXTCOLOR;
        if (m_bBGp)
        {
            sInfo[1] = df.format(m_MinuteData[nItem].Now);
            sInfo[2] = df.format(m_MinuteData[nItem].Average);
            sInfo[3] = df.format(m_MinuteData[nItem].Now - m_Hq.Close);
        }
        else if (m_bZs)
        {
            sInfo[1] = df.format(m_MinuteData[nItem].Now);
            sInfo[2] = df.format(m_MinuteData[nItem].Average);
            sInfo[3] = m_MinuteData[nItem].Now > 0 ? df.format(m_MinuteData[nItem].Now - m_Hq.Close) : "0";
        }
        else
        {
            sInfo[1] = df.format(m_MinuteData[nItem].Now);
            sInfo[2] = df.format(m_MinuteData[nItem].Average);
            sInfo[3] = m_MinuteData[nItem].Now > 0 ? df.format(m_MinuteData[nItem].Now - m_Hq.Close) : "0";
        }
        // Values above Close are coloured KPCOLOR, values below are VOLGREENCOLOR, and values
        // within 0.0001 of Close are white; the change row shares the price colour.
        clrInfo[1] = m_MinuteData[nItem].Now > m_Hq.Close ? CONST.KPCOLOR : CONST.VOLGREENCOLOR;
        clrInfo[3] = clrInfo[1];
        if (Math.abs(m_MinuteData[nItem].Now - m_Hq.Close) < 0.0001)
        {
            clrInfo[1] = CONST.WHITETXTCOLOR;
            clrInfo[3] = clrInfo[1];
        }
        clrInfo[2] = m_MinuteData[nItem].Average > m_Hq.Close ? CONST.KPCOLOR : CONST.VOLGREENCOLOR;
        if (Math.abs(m_MinuteData[nItem].Average - m_Hq.Close) < 0.0001)
            clrInfo[2] = CONST.WHITETXTCOLOR;

        sInfo[4] = new DecimalFormat("#0").format(m_MinuteData[nItem].NowVol);
        clrInfo[4] = CONST.VOLCLOSECOLOR;
        String sCode = new String(m_pStkInfo.Code);
        // For setcode 9 or 10, unless m_bZs, the volume row is dropped.
        int nDone = 5;
        if (!m_bZs && (m_pStkInfo.setcode == 10 || m_pStkInfo.setcode == 9))
            nDone = 4;
        for (i = 0; i < nDone; i++)
        {
            // For codes starting with "88" the average row is skipped without advancing y, so the
            // later rows move up.
            if (sCode.startsWith("88") && i == 2)  //是板块
                continue;
            paint.setColor(CONST.WHITETXTCOLOR);
            // For m_bZs the last row gets a different title; its value is still NowVol.
            if (i == 4 && m_bZs)  //指数显示"成交额"
            {
            	pDC.drawText("成交额", rcInfo.left + 1, y + 15, paint);

            } else {
            	pDC.drawText(sTitle[i], rcInfo.left + 1, y + 15, paint);
            }
            // Each row uses two lines: the title on the first and the right-aligned value on the
            // second.
            y += hh;
            paint.setColor(clrInfo[i]);

            Public.drawRightString(pDC, paint, (int) rcInfo.right,  y + 12, sInfo[i]);
            y += hh;
        }

        //画信息框边线
        paint.setColor(CONST.AXISCOLOR);
        pDC.drawLine(rcInfo.left + 1, rcInfo.top, rcInfo.right, rcInfo.top, paint);
        pDC.drawLine(rcInfo.left + 1, rcInfo.bottom, rcInfo.right, rcInfo.bottom, paint);
        pDC.drawLine(rcInfo.right, rcInfo.top, rcInfo.right, rcInfo.bottom, paint);
        pDC.drawLine(rcInfo.left + 1, rcInfo.top, rcInfo.left + 1, rcInfo.bottom, paint);
    }
    
    //X轴上的时间标签
    public void DrawSwim(Canvas pDC, Paint paint, CRect rc, String sTitle)
    {
        // Fills with BLUECOLOR, then draws the same rectangle in AXISCOLOR; how it looks depends
        // on the paint style the caller left set.
        paint.setColor(CONST.BLUECOLOR);
        pDC.drawRect(rc.left, rc.top, rc.left + rc.width(), rc.top + rc.height(), paint);
        paint.setColor(CONST.AXISCOLOR);
        pDC.drawRect(rc.left, rc.top, rc.left + rc.width(), rc.top + rc.height(), paint);
        //画标题
        paint.setColor(CONST.WHITETXTCOLOR);

        // Baseline 13 px below the box top, with a 1 px left inset.
        pDC.drawText(sTitle, rc.left + 1, rc.top + 1 + 12, paint);
    }

    /**
     * Draws the time label under the float cursor, either on the bottom ruler of the full frame or
     * at the origin of a canvas the caller has already translated.
     */
    public void DrawXRule(Canvas pDC, Paint paint, boolean bBottom) {
        CRect rc = new CRect();

        rc.left = m_rcIn.left;
        // When bBottom is true the box sits in the ruler row. Otherwise it starts at 0,0 because
        // the key handlers translated to the ruler strip first.
        if (bBottom) {
            rc.top = m_rcIn.bottom - nTimeRulerHeight;
            rc.left += 1;
        } else {
            rc.top = 0;
            rc.left = 0;
        }
        rc.right = rc.left + nAxisLWidth;
        rc.bottom = rc.top + nTimeRulerHeight;

        // Covers the case where the data request ran before layout and left the rate at zero.
        if (Math.abs(m_dPointPerMinute) < 0.001)
            m_dPointPerMinute = (double) m_nZstWidth / m_nMaxItem;

        // paint() clears this flag before calling, so a full repaint never draws the label; only
        // the HOME/END path does.
        if (m_bExistFloatCursor) {
            rc.right = m_nFloatCursorX;
            rc.left = rc.right - nXFloatCursorWidth;

            int x = m_nFloatCursorX - nAxisLWidth;
            // Cursor x 136 with a 36 px axis and 2 px per minute gives 100/2 + 1 = 51, which is
            // then turned into a clock time through the session table.
            int iTime = (int) (x / m_dPointPerMinute + 1.0);
            DrawSwim(pDC, paint, rc, Public.getTdxTimeStr(m_pGetData.GetMinuteFromFZ(iTime, 1, m_fz)));
        }
    }

    /**
     * Draws the average line, the current-price line and the volume bars from the first
     * m_nCurrMinute items, using CalcIt's ranges through GetXFromItem and GetYFromValue.
     */
    public void DrawZst(Canvas pDC, Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        
        // Pixel coordinates per item, shared by both lines and the bars; the price pass overwrites
        // what the average pass wrote.
        int[] dx = new int[1500];
        int[] dy = new int[1500];
        // Returns when there is no base price or no first average yet, so nothing is scaled by an
        // unset range.
        if (m_dBasePrice < 0.001)
            return;
        if (m_MinuteData[0].Average < 0.0001)  //还没新数据
            return;

        //建立基点(0)值
        dx[0] = GetXFromItem(0);                            //x值
        // Point 0 uses the price, and the average path below also starts from it.
        dy[0] = GetYFromValue(m_MinuteData[0].Now, true);   //y值

		final String code = new String(m_pStkInfo.Code);
        // Setcodes 9 and 10 and codes starting with "88" get no average line.
        if (m_pStkInfo.setcode != 10 && m_pStkInfo.setcode != 9 && !code.startsWith("88"))
        {
        // Fills slot i+1 from item i+1, so the loop stops at m_nCurrMinute-2; a small value in
        // item i skips the next slot.
        for (int i = 0; i < m_nCurrMinute && i <= m_nCurrMinute - 2; i++)
        {
            if (m_MinuteData[i].Average < 0.1)
                continue;
            dx[i + 1] = GetXFromItem(i + 1);  //dx为象素,i+1point
            dy[i + 1] = GetYFromValue(m_MinuteData[i + 1].Average, true);  //dx, dy均为象素坐标值
        }

        paint.setColor(CONST.AVGPRICECOLOR);
        paint.setStrokeWidth(2f);
        Path mPath = new Path();
        for (int i = 0; i < m_nCurrMinute; i++)
        {
        	if(i == 0)
        		mPath.moveTo(dx[i], dy[i]);
        	else
        			mPath.lineTo(dx[i], dy[i]);
	}
        pDC.drawPath(mPath, paint);  //均价线
        }

        // Recomputes the coordinates from the current price for the price line, reusing dx.
        for (int i = 0; i < m_nCurrMinute && i <= m_nCurrMinute - 2; i++)
        {
            if (m_MinuteData[i].Now < 0.1)
                continue;
            dx[i + 1] = GetXFromItem(i + 1);  //dx为象素,i+1point
            dy[i + 1] = GetYFromValue(m_MinuteData[i + 1].Now, true);  //dx, dy均为象素坐标值
	}
	
        paint.setColor(CONST.NOWPRICECOLOR);
        paint.setStrokeWidth(2f);
        Path mPath = new Path();
        Paint p = new Paint();
        p.setColor(CONST.NOWPRICECOLOR);
        for (int i = 0; i < m_nCurrMinute; i++)
        {
        	if(i == 0)
        		mPath.moveTo(dx[i], dy[i]);
        	else
        			mPath.lineTo(dx[i], dy[i]);
	}
        pDC.drawPath(mPath, paint);  //现价线

        //画分量线
        int y = (int) (m_rcIn.bottom - nTimeRulerHeight);
        // Bars run up from the ruler baseline. The first minute compares against m_pStkInfo.Close,
        // and later minutes compare against the previous minute's price: up is VOLREDCOLOR, down
        // is VOLGREENCOLOR, unchanged is VOLCLOSECOLOR.
        for (int i = 0; i < m_nCurrMinute; i++)
        {
            if (m_MinuteData[i].NowVol < 0.1) {
                continue;  //Vol为0
            }
            int y2 = GetYFromValue(m_MinuteData[i].NowVol, false);
            // Only bars whose top lies above the baseline are drawn.
            if (y2 < y) {
                if (i == 0)
                {
                    if (m_MinuteData[i].Now > m_pStkInfo.Close)
                        paint.setColor(CONST.VOLREDCOLOR);
                    else if (m_MinuteData[i].Now < m_pStkInfo.Close)
                        paint.setColor(CONST.VOLGREENCOLOR);
                    else
                    	paint.setColor(CONST.VOLCLOSECOLOR);
                }
                else if (m_MinuteData[i].Now > m_MinuteData[i - 1].Now)
                	paint.setColor(CONST.VOLREDCOLOR);
                else if (m_MinuteData[i].Now < m_MinuteData[i - 1].Now)
                	paint.setColor(CONST.VOLGREENCOLOR);
                else
                	paint.setColor(CONST.VOLCLOSECOLOR);

                pDC.drawLine(dx[i], y, dx[i], y2, paint);
            }
        }

        paint.setColor(CONST.AXISCOLOR);
        pDC.drawLine(nAxisLWidth, m_rcIn.bottom - nTimeRulerHeight, m_rcIn.right, m_rcIn.bottom - nTimeRulerHeight, paint);

        // Restores FILL so text and rectangles drawn afterwards with this paint are filled.
        paint.setStyle(Paint.Style.FILL);
    }
    /**
     * Inverse of GetXFromItem: x 137 with a 36 px axis and 2 px per minute gives 101/2 = 50.
     * Positions left of the plot clamp to item 0.
     */
    public int GetTimeFromX(double dx)
    {
        //由坐标中的X值转为分时数据的位置
        dx = Math.max(0, dx - nAxisLWidth);
        return (int)(dx / m_dPointPerMinute);
    }
    /**
     * Item 50 at 2 px per minute gives 101 + 36 = 137. The 1 px inset matches the doubled grid
     * line, and items past the plot width are capped at its right edge.
     */
    public int GetXFromItem(int nItem)
    {
        double d = m_dPointPerMinute * nItem + 1;
        if (d > m_nZstWidth)
            d = m_nZstWidth;
        return (int) d + nAxisLWidth;
    }
    /**
     * Price: caption + (max - value)*height/(max - min); max 10.3, min 9.7, height 360 and value
     * 10 give 20 + 180 = 200. Volume: (maxVol - value)*volHeight/maxVol - 3, offset below the
     * price panel and split; 5500, 2750 and 182 give 88 + 400 = 488.
     */
    public int GetYFromValue(double dValue, boolean bZstLine)  //bZstLine为true时按价格计算，否则按成交量计算
    {
        if (bZstLine)
            return (int)(nCaptionHeight + ((m_dMaxPrice - dValue) * m_nZstHeight) / (m_dMaxPrice - m_dMinPrice));
        return (int)((m_lMaxVol - dValue) * m_nVolHeight / (m_lMaxVol) - 3) + m_nZstHeight + nCaptionHeight + splitHeight;  //成交量
    }
    /**
     * Turns a y position into a formatted price or volume string, or null outside both panels.
     */
    public String GetYValueByPos(int y)
    {
        int iPrice1 = m_nZstHeight / 2;
        double d;
        int nZ = (int) (m_rcIn.top + nCaptionHeight);
        int nZ2 = nZ + m_nZstHeight;  //由y值转为当前价位的数值
        if ((y >= nZ) && (y <= nZ2))
        {
            // The two halves interpolate separately, to the base at the middle. With 180 px
            // halves, y 90 px below the top and max 10.3 over base 10 give 10.15.
            if (y < nCaptionHeight + iPrice1)  //上半部分
                d = m_dMaxPrice - (double) (y - nZ) * (m_dMaxPrice - m_dBasePrice) / iPrice1;
            else
            {
                y -= nZ + iPrice1;
                d = m_dBasePrice - (double) (y) * (m_dBasePrice - m_dMinPrice) / iPrice1;
            }
            // Width 8 with 3 decimals for m_bBGp, none for m_bZs, and 2 otherwise.
            if (m_bBGp)
            {
            	return new PrintfFormat("%8.3f").sprintf(d);
            }
            else if (m_bZs)
            {
            	return new PrintfFormat("%8.0f").sprintf(d);
            }
            else
            {
               	return new PrintfFormat("%8.2f").sprintf(d);
            }
        }
        else if ((y > nZ2) && (y < m_nVolHeight + nZ2))  //成交量区域
        {
            // Volume scales linearly from the ruler-and-split offset up to m_lMaxVol; for m_bZs
            // the printed figure is divided by 100.
            d = m_lMaxVol * (m_rcIn.bottom - nTimeRulerHeight - splitHeight - y) / (m_nVolHeight);
            if (m_bZs)
            	return new PrintfFormat("%8.0f").sprintf(d/100.0);
            else
                return new PrintfFormat("%8.0f").sprintf(d);
        }
        // Positions in the caption or the time ruler have no value.
        return null;
    }

    /**
     * Renders a full frame in this order: a text label in the gap between the panels, the grid,
     * the bottom ruler, the caption, the axis labels on both sides, then the lines and bars.
     */
    public void paint(Canvas pDC, Paint paint)
    {
        paint.setAntiAlias(true);
        paint.setColor(CONST.WHITETXTCOLOR);
        // The 20 px size applies only to the label; DrawCaption and DrawAxis set their own font
        // afterwards.
        paint.setTextSize(20f);
        //水印
        pDC.drawText("行情图 WWW.QUOTEVIEW.EXAMPLE",
                m_rcIn.right - paint.measureText("行情图 WWW.QUOTEVIEW.EXAMPLE"),
                m_rcIn.bottom - nTimeRulerHeight - m_nVolHeight - splitHeight / 2 + 10f, paint);
        DrawFrame(pDC, paint);
        // Clearing the flag keeps the time label and info box out of the buffered frame;
        // WM_MOUSEMOVE adds them as an overlay.
        m_bExistFloatCursor = false;
        DrawXRule(pDC, paint, true);
        DrawCaption(pDC, paint);
        DrawAxis(pDC, paint, 17);
        DrawZst(pDC, paint);
    }
}

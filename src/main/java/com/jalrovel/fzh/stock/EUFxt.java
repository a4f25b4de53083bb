/*
 * Renders a scrollable, zoomable history-bar chart for one stock onto an Android SurfaceHolder,
 * with a price region that carries overlay lines and a lower indicator region. All work enters
 * through ProcessMsg: UM_READDATA asks for a page of RECENTNUM bars, and UM_GETDATA_ACK prepends
 * that older page to m_OldAnalyData, rebuilds the working copy m_pAnalyData, reruns the indicator
 * calculator and repaints. Key and touch messages move the visible window (m_nLeftNo, m_lDrawNum)
 * and the cursor (m_nCurrOffset). WM_PAINT draws the chart into an off-screen bitmap through
 * DrawDefaultAxis and DrawIt, and WM_MOUSEMOVE copies that bitmap back before drawing the cross,
 * captions and info box on top. Drawing depends on a fixed order: UpdateMAZB fills the region
 * data, CalcIt sets the price scale, GetCalcInfo sets each region's scale, and only then can
 * GetYPos map values to pixels.
 */
package com.jalrovel.fzh.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;

import com.jalrovel.fzh.service.UIHelper;
import com.jalrovel.fzh.stock.bean.sim_fxt;
import com.jalrovel.fzh.stock.bean.sim_hqinfo;

import java.text.DecimalFormat;

/**
 * Fields used here without a declaration (m_rcIn, m_pStkInfo, m_pGetData, m_bReqing, m_pParent, p,
 * df, the colour constants and message ids) are inherited. Y positions from GetYPos include
 * m_rcIn.top, and bar x positions start at nRightAxisWidth.
 */
public class EUFxt extends EUBase {
    /**
     * These are static, so every EUFxt instance shares them. They are true when the cursor sits on
     * the first or the last visible bar, and are recomputed after each zoom, cursor move and data
     * reply.
     */
    static boolean bAtHomePos = false;
    static boolean bAtEndPos = false;
    static int nIDEdit1 = 11300;
    static int nIDEdit2 = 11301;
    static int nIDEdit3 = 11302;
    static int nIDEdit4 = 11303;
    static int nIDEdit5 = 11304;
    static int nIDEdit6 = 11305;
    static int nIDResetBtn = 11410;
    static int nIDOk = 11411;
    /**
     * Holds the six edit ids followed by the reset and OK button ids, in that order.
     */
    static int[] aParamDlgID = {nIDEdit1, nIDEdit2, nIDEdit3, nIDEdit4, nIDEdit5, nIDEdit6, nIDResetBtn, nIDOk};
    /**
     * Static text buffers returned by GetXByPos and GetYValueByPos. When neither formatting branch
     * runs, those methods return the previous text, and all instances share it.
     */
    static String strDate = "";
    static String strValue = "";
    /**
     * Off-screen chart image. WM_PAINT creates it once at the size of the first locked canvas and
     * draws the full chart into it. WM_MOUSEMOVE copies it back before drawing the cursor, and
     * VK_RESYCLE recycles and clears it so the next paint allocates a new one.
     */
    Bitmap bitmap;
    /**
     * Bars as received, oldest at index 0, with 240 blank spare entries after the m_nReadNum real
     * ones. UM_TQ and UM_NOTQ rebuild m_pAnalyData from it, and a null value makes the next data
     * reply take the no-previous-copy branch.
     */
    sim_fxt[] m_OldAnalyData;
    int m_nLastReadNum;
    /**
     * Key of the last request in the form readNum:period, for example "100:4". UM_READDATA skips a
     * request with the same key, and UM_GETDATA_ACK sets it back to an empty string.
     */
    String m_nLastReadStr;
    int m_nParamDlgType;
    /**
     * Width in pixels of the label strip to the left of the plot. Labels are right-aligned against
     * this x, and grid lines, bars and the cursor area start at it.
     */
    final int nRightAxisWidth;
    /**
     * Grid intervals: 5 for the price region, giving six label rows, and 2 for the lower region,
     * giving three label rows.
     */
    int[] aScale;
    /**
     * Zero pixels, so the time ruler takes no height and each subtraction of it leaves the bottom
     * of m_rcIn unchanged.
     */
    final int nTimeRulerHeight;
    /**
     * Height of the caption band that ERegion.SetRect cuts from the top of each region's Area to
     * form its Draw rectangle; region 0's band is the legend strip at the top of the chart.
     */
    final int nCaptionHeight;

    /**
     * Vertical share of each region once the two caption bands are removed. The three values sum
     * to 1, and region 1's zero share gives it no height, so the drawing code skips it.
     */
    double[] FxtRatio;
    /**
     * Bars requested per page. It is also the initial visible count, and the threshold that tells
     * a short reply from a full one.
     */
    final int RECENTNUM;
    final String[] strPeriod;
    /**
     * Colour per output line, picked by line index; its six entries match ERegion's six data
     * slots.
     */
    final int[] ZBColor;
    final int MAX_LINEOUT;
    /**
     * Latest quote for the stock. Its Close is used when the newest bar must be flattened, and its
     * Open, Max, Min, Now and Volume overwrite that bar on live updates.
     */
    sim_hqinfo m_Hq;
    /**
     * Absolute index in m_pAnalyData of the leftmost visible bar, so visible bar i is
     * m_pAnalyData[m_nLeftNo + i].
     */
    int m_nLeftNo;
    /**
     * Leftover pixels of the last horizontal drag that did not make a whole bar; they are added to
     * the next drag so short drags still add up.
     */
    private double m_lastDistance;
    /**
     * Number format for lower-region caption values; DrawCaption replaces it for each indicator
     * before use.
     */
    private DecimalFormat dfzb;
    /**
     * Set by ACTION_UP so the DrawInfo call in the following cursor pass draws nothing. Each drawn
     * info box clears it again.
     */
    private boolean is_action_up;
    protected Point ptSaved;
    DecimalFormat dfint;
    /**
     * When true, WM_MOUSEMOVE returns at once without drawing the cursor.
     */
    private boolean m_bDrawAxis;
    SurfaceHolder m_holder;
    /**
     * m_bMoving, m_bDownScaling and m_bUpScaling record whether a scroll, zoom-out or zoom-in ran
     * past the oldest loaded bar and triggered a request. UM_GETDATA_ACK uses them to replay that
     * zoom step once the older bars are prepended.
     */
    boolean m_bMoving;
    boolean m_bDownScaling;
    boolean m_bUpScaling;
    /**
     * Previous cursor state, kept together with m_nOldFloatCursorX and Y; paint and focus reset
     * it.
     */
    boolean m_bLastExistFloatCursor;
    boolean m_bExistFloatCursor;
    /**
     * Zoom step: each zoom changes m_lDrawNum by 2 * m_nSlope - 1 bars. Zooming in lowers m_nSlope
     * afterwards and zooming out raises it first, so steps shrink as the view narrows. From the
     * starting 11, the first zoom-in removes 21 bars.
     */
    int m_nSlope;
    /**
     * Number of bars spread across the plot width.
     */
    int m_lDrawNum;
    /**
     * One calculator shared by all three regions. Each CalcZB overwrites its pfOutData, so
     * UpdateMAZB copies the result into a region right after each call.
     */
    ECalc m_pCalc;
    /**
     * Body width and gap of one bar slot in pixels: 55 % and 45 % of the slot, or the whole slot
     * with no gap when 55 % would be under one pixel.
     */
    double m_dWidth;
    double m_dDistance;
    /**
     * Pixels per price unit in the price region. CalcIt sets it and GetYPos uses it for region 0.
     */
    double m_dFxtPerUnit;
    double m_dFxtMaxValue;
    double m_dFxtMinValue;
    /**
     * Filled from Public.GetMinuteXh for the current period and domain when data arrives.
     */
    int m_nTodayNum;
    /**
     * Output line count from the most recent calculator run. GetCalcInfo, DrawNormalZbLine,
     * DrawVol and DrawZB use it for whichever region they are handling.
     */
    int m_nOutLines;
    /**
     * Count of real bars held so far. It grows by the size of each reply, and the newest bar sits
     * at m_nReadNum - 1.
     */
    int m_nReadNum;
    /**
     * Cursor pixel position; -1 in either coordinate means there is no cursor, which DrawAxis
     * tests before drawing cursor labels.
     */
    int m_nFloatCursorX;
    int m_nFloatCursorY;
    int m_nOldFloatCursorX;
    int m_nOldFloatCursorY;
    /**
     * Becomes true once a reply brings fewer than RECENTNUM bars, meaning the oldest history is
     * loaded. Scrolling and zooming past the left edge then clamp to index 0 instead of sending a
     * new request.
     */
    boolean m_bHaveCached;
    /**
     * Working bars, oldest first, on which TQData may have been called. It has the same length as
     * m_OldAnalyData, so entries from m_nReadNum on are blank.
     */
    sim_fxt[] m_pAnalyData;
    /**
     * X pixel of each slot's bar, computed as half a body width plus slot index times slot width
     * plus nRightAxisWidth.
     */
    int[] m_pXPos;
    /**
     * Dirty flags, cleared by UpdateMAZB. m_bUpDateMa forces recalculation of region 0 and with it
     * the lower regions; m_bUpDateZB forces only the lower regions.
     */
    boolean m_bUpDateZB;
    boolean m_bUpDateMa;
    /**
     * Cursor bar as an offset from m_nLeftNo, so the bar is m_pAnalyData[m_nLeftNo +
     * m_nCurrOffset]. Captions and the time label read that bar.
     */
    int m_nCurrOffset;
    int m_nLockCurrOffset;
    /**
     * Width of the time label box, set by GetXByPos: 68 for day and longer periods, 92 for shorter
     * ones.
     */
    int nXRulerWidth;
    /**
     * Region 0 is the price plot with its overlay lines, region 1 a middle region with zero
     * height, and region 2 the lower indicator plot chosen by m_nZB.
     */
    ERegion[] m_aRegion;
    /**
     * Position in INDX.aIndexBase of the lower-region indicator.
     */
    int m_nZB;
    /**
     * Adjustment mode, 0, 1 or 2 as labelled by getChuquanStr.
     */
    int m_nChuquan;
    /**
     * Period code. Values from PER_DAY up are treated as day or longer, and a reply is accepted
     * only when its MainID equals this value.
     */
    int m_nPeriod;
    /**
     * Returns the label of the adjustment mode kept in Global.g_chuquan: 0 unadjusted, 1
     * forward-adjusted, 2 backward-adjusted. Any other value falls back to the unadjusted label.
     */
    private String getChuquanStr() {
        String result = null;
        switch (Global.g_chuquan) {
            case 0:
                result = "不复权";
                break;
            case 1:
                result = "前复权";
                break;
            case 2:
                result = "后复权";
                break;
            default:
                result = "不复权";
                break;
        }
        return result;
    }

    /**
     * Returns the lower indicator's name from Global.g_nLastZb, not from m_nZB. Only the eight
     * listed numbers have names, and any other number shows as VOL.
     */
    private String getZbStr() {
        String result = null;
        switch (Global.g_nLastZb) {
            case 0:
                result = "MACD";
                break;
            case 11:
                result = "RSI";
                break;
            case 14:
                result = "KDJ";
                break;
            case 15:
                result = "CCI";
                break;
            case 16:
                result = "ROC";
                break;
            case 17:
                result = "BIAS";
                break;
            case 18:
                result = "PSY";
                break;
            case 19:
                result = "VOL";
                break;
            default:
                result = "VOL";
                break;
        }
        return result;
    }

    /**
     * Builds the layout constants, three empty regions and an initial window of RECENTNUM bars
     * with the cursor on the last one. No data is requested until the first WM_PAINT.
     */
    public EUFxt(Canvas canvas, SurfaceHolder surfaceHolder, int domain, Context context) {
        super(canvas, surfaceHolder, domain, context);
        nRightAxisWidth = DisplayUtils.dipToPixel(36);
        aScale = new int[]{5, 2};
        nTimeRulerHeight = DisplayUtils.dipToPixel(0);
        nCaptionHeight = DisplayUtils.dipToPixel(20);
        // The shares are 35/48 and 13/48 of the height; region 1 gets nothing.
        FxtRatio = new double[]{0.7291666666666666, 0.0, 0.2708333333333333};
        RECENTNUM = 100;
        strPeriod = new String[]{"5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线", "月线"};
        ZBColor = new int[]{NOWPRICECOLOR, AVGPRICECOLOR, VOLREDCOLOR, VOLGREENCOLOR, Color.rgb(0, 0, 255),
                Color.rgb(0, 255, 255)};
        MAX_LINEOUT = 6;
        m_Hq = new sim_hqinfo();
        m_nLeftNo = 0;
        m_lastDistance = 0;
        dfzb = new DecimalFormat("#0.00");
        is_action_up = false;
        ptSaved = new Point();
        dfint = new DecimalFormat("#0");
        m_bDrawAxis = false;
        m_holder = surfaceHolder;
        // Identifies this unit; UM_GETDATA_ACK drops replies whose AssisID differs.
        m_nUnitID = FXT_ASSISID;
        m_bMoving = false;
        m_bDownScaling = false;
        m_bUpScaling = false;
        m_bLastExistFloatCursor = false;
        m_bExistFloatCursor = true;
        m_nSlope = 11;
        m_lDrawNum = RECENTNUM;
        m_pCalc = new ECalc();
        m_dFxtMaxValue = 0;
        m_dFxtMinValue = 0;
        m_nTodayNum = 0;
        m_nLeftNo = 0;
        m_nOutLines = 0;
        m_nReadNum = 0;
        m_nFloatCursorX = -1;
        m_nFloatCursorY = -1;
        m_nOldFloatCursorX = -1;
        m_nOldFloatCursorY = -1;
        m_bHaveCached = false;
        m_pAnalyData = null;
        m_pXPos = null;
        m_bUpDateZB = true;
        m_bUpDateMa = true;
        // Cursor on the last of the 100 initial slots, offset 99.
        m_nCurrOffset = RECENTNUM - 1;
        m_nLockCurrOffset = 0;
        // Plain pixels, not converted from dip like the other sizes.
        nXRulerWidth = 68;
        m_aRegion = new ERegion[3];

        // Starts from the indicator, adjustment mode and period last stored in Global, so a new
        // view reopens with the previous choices.
        m_nZB = Global.g_nLastZb;
        m_nChuquan = Global.g_chuquan;
        m_nPeriod = Global.g_nLastPeriod;

        // The regions must exist before their ZBIndex is assigned below.
        for (int i = 0; i < 3; i++)
            m_aRegion[i] = new ERegion();
        // Default indexes for the three regions, fetched from INDX by index number. UpdateMAZB
        // later replaces region 2's with the entry at m_nZB.
        m_aRegion[0].ZBIndex = INDX.GetOneIndex(75);
        m_aRegion[1].ZBIndex = INDX.GetOneIndex(56);
        m_aRegion[2].ZBIndex = INDX.GetOneIndex(24);
    }

    /**
     * Sets the price-region scale for the visible window from the highest High and lowest Low of
     * bars m_nLeftNo to m_nLeftNo + m_lDrawNum - 1, widened by the first four overlay lines of
     * region 0 and then padded. Those bars and all four overlay arrays must cover that range.
     * Example: High peaks at 10 and Low bottoms at 8 with the overlays inside that band. Max
     * becomes 10.1 and min 7.84, and a 452-pixel plot gives 452 / 2.26 = 200 pixels per unit.
     */
    void CalcIt() {
        int nLine;
        int nPos;
        m_dFxtMaxValue = m_pAnalyData[m_nLeftNo].High;
        m_dFxtMinValue = m_pAnalyData[m_nLeftNo].Low;
        // Seeds the overlay range from the first visible bar's value, or from that bar's High and
        // Low when the value is the placeholder.
        m_aRegion[0].MaxValue = Math.abs(m_aRegion[0].pfOutData[0][m_nLeftNo] - MEANLESS_DATA) < 1 ? m_dFxtMaxValue : m_aRegion[0].pfOutData[0][m_nLeftNo];
        m_aRegion[0].MinValue = Math.abs(m_aRegion[0].pfOutData[0][m_nLeftNo] - MEANLESS_DATA) < 1 ? m_dFxtMinValue : m_aRegion[0].pfOutData[0][m_nLeftNo];

        // Pass 0 also scans the bars' High and Low; all four passes scan overlay values.
        for (nLine = 0; nLine < 4; nLine++) {
            for (nPos = m_nLeftNo + 1; nPos < m_nLeftNo + m_lDrawNum; nPos++) {
                if (nLine == 0) {
                    if (m_pAnalyData[nPos].High > m_dFxtMaxValue)
                        m_dFxtMaxValue = m_pAnalyData[nPos].High;
                    if (m_pAnalyData[nPos].Low < m_dFxtMinValue)
                        m_dFxtMinValue = m_pAnalyData[nPos].Low;
                }

                // Placeholder values are skipped so they cannot stretch the scale.
                if (Math.abs(m_aRegion[0].pfOutData[nLine][nPos] - MEANLESS_DATA) < 1)
                    continue;
                if (m_aRegion[0].pfOutData[nLine][nPos] > m_aRegion[0].MaxValue)
                    m_aRegion[0].MaxValue = m_aRegion[0].pfOutData[nLine][nPos];
                else if (m_aRegion[0].pfOutData[nLine][nPos] < m_aRegion[0].MinValue)
                    m_aRegion[0].MinValue = m_aRegion[0].pfOutData[nLine][nPos];
            }
        }

        // Overlay extremes join the price range only when they are positive, so a zero or negative
        // bound does not pull the axis down.
        if (m_aRegion[0].MaxValue > 0)
            m_dFxtMaxValue = Math.max(m_aRegion[0].MaxValue, m_dFxtMaxValue);
        if (m_aRegion[0].MinValue > 0)
            m_dFxtMinValue = Math.min(m_aRegion[0].MinValue, m_dFxtMinValue);

        // Leaves 1 % headroom above and 2 % below. If every value is 0, the range stays 0 and the
        // division below gives an infinite or NaN scale.
        m_dFxtMaxValue *= 1.01;
        m_dFxtMinValue *= 0.98;

        m_dFxtPerUnit = m_aRegion[0].Draw.height() / (m_dFxtMaxValue - m_dFxtMinValue);
    }

    /**
     * Picks a power-of-ten divisor from region nRegion's MaxValue: 10 from one million up, growing
     * tenfold per digit up to 1000000 from 1e11 up, otherwise 1. Example: MaxValue 3.5e9 fails the
     * 1e11 and 1e10 tests and passes the 1e9 test, so the divisor is 10000.
     */
    int CalcScale(String strY, int nRegion) {
        int nScale = 1;
        if ((int) (m_aRegion[nRegion].MaxValue / 100000000000d) > 0)
            nScale = 1000000;
        else if ((int) (m_aRegion[nRegion].MaxValue / 10000000000d) > 0)
            nScale = 100000;
        else if ((int) (m_aRegion[nRegion].MaxValue / 1000000000d) > 0)
            nScale = 10000;
        else if ((int) (m_aRegion[nRegion].MaxValue / 100000000d) > 0)
            nScale = 1000;
        else if ((int) (m_aRegion[nRegion].MaxValue / 10000000d) > 0)
            nScale = 100;
        else if ((int) (m_aRegion[nRegion].MaxValue / 1000000d) > 0)
            nScale = 10;
        return nScale;
    }

    /**
     * Finds the index whose nIndexNo field equals the argument by a linear scan of
     * INDX.aIndexBase, and runs the calculator on it. When no entry matches, nothing is calculated
     * and m_nOutLines keeps its old value.
     */
    void CalcZB(int nIndexNo) {
        int i;
        for (i = 0; i < INDX.aIndexBase.length; i++) {
            if (INDX.aIndexBase[i].nIndexNo == nIndexNo) {
                // Recalculation happens only when a dirty flag is set or the calculator holds
                // fewer points than have been read, for example 100 calculated against 200 read.
                // The flags are cleared in UpdateMAZB, not here.
                if (m_bUpDateZB || m_bUpDateMa || m_pCalc.m_nDataNum < m_nReadNum) {
                    m_pCalc.InitData(m_nReadNum);
                    m_pCalc.SetDataBase(m_pAnalyData, m_nReadNum, m_nPeriod);
                    m_pCalc.SetIndex(INDX.aIndexBase[i]);
                    m_pCalc.CalcData(m_pStkInfo);
                    m_nOutLines = m_pCalc.GetOutLineNum();
                }
                break;
            }
        }
    }

    /**
     * Same as the numbered variant, but with the index passed directly. InitData, SetDataBase,
     * SetIndex and CalcData run in that order, and GetOutLineNum is read last.
     */
    void CalcZB(INDEXINFO indexinfo) {
        if (m_bUpDateZB || m_bUpDateMa || m_pCalc.m_nDataNum < m_nReadNum) {
            m_pCalc.InitData(m_nReadNum);
            m_pCalc.SetDataBase(m_pAnalyData, m_nReadNum, m_nPeriod);
            m_pCalc.SetIndex(indexinfo);
            m_pCalc.CalcData(m_pStkInfo);
            m_nOutLines = m_pCalc.GetOutLineNum();
        }
    }

    /**
     * Draws the value labels and dotted grid lines of the price region and region 2, then the
     * cursor boxes. It reads m_dFxtMaxValue and the region ranges, so CalcIt and GetCalcInfo must
     * have run first.
     */
    void DrawAxis(Canvas dc, Paint pen, boolean bRight) {
        int nLeft, nBottom;
        double dPerLong;
        int nRightStartX;
        Paint.FontMetrics fontMetrics = pen.getFontMetrics();
        // nAscent is half a text line. Adding it to the first row only moves the top label down
        // inside the plot instead of above it.
        int nHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        int nAscent = nHeight / 2;

        // Price step per row. Example: a range of 7.84 to 10.1 over 5 intervals gives 0.452, so
        // the labels read 10.1, 9.648, 9.196, 8.744, 8.292 and 7.84. On a 452-pixel plot the rows
        // are 90 pixels apart (452 / 5 + 0.5, truncated).
        dPerLong = (m_dFxtMaxValue - m_dFxtMinValue) / aScale[0];

        int nHorzIncLong = (int) (m_aRegion[0].Draw.height() / aScale[0] + 0.5);
        int nTop = (int) ((m_rcIn.top + nCaptionHeight));

        // With bRight, labels end at nRightAxisWidth; otherwise they end at x 0.
        if (bRight) {
            nRightStartX = nRightAxisWidth;
        } else {
            pen.setColor(AXISCOLOR);
            nRightStartX = 0;
        }
        pen.setColor(AXISCOLOR);

        // The labels start from the top value, clamped to be at least 0.
        double nLong = Math.max(0d, m_dFxtMaxValue);
        pen.setTypeface(NORMAL_FONT.getFont());
        pen.setTextSize(NORMAL_FONT.getSize());

        for (int nRow = 0; nRow <= aScale[0]; nRow++) {
            int nBottomFont = 0;
            if (nRow == 0)
                nBottomFont = nAscent;
            else
                nBottomFont = 0;
            // When m_bZs is set and m_bBGp is not, labels are whole numbers; otherwise the
            // inherited df format is used.
            if (!m_bBGp && m_bZs) {
                pen.setColor(VOLREDCOLOR);
                PrintfFormat pf = new PrintfFormat("%-8d");
                String s1 = pf.sprintf((int) nLong);
                dc.drawText(s1, nRightStartX + 2 - pen.measureText(s1) - DisplayUtils.dipToPixel(2),
                        nBottomFont + nTop, pen);
            } else {
                pen.setColor(VOLREDCOLOR);
                String s1 = df.format(nLong);
                dc.drawText(s1, nRightStartX + 2 - pen.measureText(s1) - DisplayUtils.dipToPixel(2),
                        nBottomFont + nTop, pen);
            }
            pen.setColor(CONST.AXISCOLOR);
            // Row 0 gets no grid line because the frame drawn by DrawDefaultAxis already marks the
            // top.
            if (nRow != 0) {
                // below the price area the remaining rows keep the same position and value
                if (nTop >= m_aRegion[0].Draw.height() + m_rcIn.top + nCaptionHeight)
                    continue;
                DashPathEffect effects = new DashPathEffect(new float[]{1, 5}, 1);
                pen.setAntiAlias(true);
                pen.setPathEffect(effects);
                dc.drawLine(nRightAxisWidth, nTop, m_rcIn.right, nTop, pen);
                pen.setPathEffect(null);
                pen.setAntiAlias(false);
            }
            nLong -= dPerLong;
            nTop += nHorzIncLong;
        }
        pen.setColor(CONST.AXISCOLOR);
        int nPerLong;
        // Region 1 has zero height, so its Draw.top equals region 2's and the lower labels start
        // at region 2's plot top.
        int nRightLong = (int) (m_rcIn.top + m_aRegion[1].Draw.top);
        // Only region 2 gets labels here.
        for (int i = 2; i < 3; i++) {
            if (FxtRatio[i] == 0.0)
                continue;
            // Pixel spacing of the three lower label rows.
            nPerLong = (int) (m_aRegion[i].Draw.height() / aScale[1] + 0.5);
            // Index number 56 gets labels from MaxValue downward formatted by
            // UIHelper.formatVolumn, divided by 100 first when setcode is at most 1.
            if (m_aRegion[i].ZBIndex.nIndexNo == 56) {
                CRect rect = new CRect();
                rect.left = nRightStartX + 2;
                rect.top = m_aRegion[i].Draw.top;
                rect.right = m_rcIn.right;
                rect.bottom = m_rcIn.bottom - nTimeRulerHeight - 1;
                double dValue = m_aRegion[i].MaxValue;
                // The step is MaxValue / 2 plus 0.5. MaxValue 1000 labels 1000, 499.5 and then 0,
                // because the third value comes out as exactly -1 and the check below turns it
                // into 0.
                double dValueStep = m_aRegion[i].MaxValue / aScale[1] + 0.5;
                if ("".length() > 0)
                {
                    pen.setColor(CONST.AXISCOLOR);
                    pen.setTypeface(NORMAL_FONT.getFont());
                    pen.setTextSize(NORMAL_FONT.getSize());
                    dc.drawRect(rect.left, rect.top, rect.left + rect.right, rect.top + rect.bottom, pen);
                    rect.top += 1;
                    rect.bottom -= 1;
                    rect.left += 1;
                    int nWidth = 0;
                    nWidth = 12;
                    dc.drawText("", rect.left - DisplayUtils.dipToPixel(2), rect.top + nWidth, pen);
                }
                pen.setTypeface(NORMAL_FONT.getFont());
                pen.setTextSize(NORMAL_FONT.getSize());
                for (int k = 0; k <= aScale[1]; k++) {
                    String strTemp = "";
                    int nBottomFont = 0;
                    if (k == 0)
                        nBottomFont = nAscent;
                    else
                        nBottomFont = 0;
                    if (m_pStkInfo.setcode <= 1) {
                        strTemp = UIHelper.formatVolumn(dValue / 100.0);
                    } else {
                        strTemp = UIHelper.formatVolumn(dValue);
                    }
                    pen.setColor(VOLREDCOLOR);
                    // The bottom label is lifted 10 pixels so it stays above the region's lower
                    // edge.
                    if (k == aScale[1]) {
                        dc.drawText(strTemp, nRightStartX + 2 - pen.measureText(strTemp)
                                - DisplayUtils.dipToPixel(2), nRightLong + nBottomFont - 10, pen);
                    } else {
                        dc.drawText(strTemp, nRightStartX + 2 - pen.measureText(strTemp)
                                - DisplayUtils.dipToPixel(2), nRightLong + nBottomFont, pen);
                    }
                    pen.setColor(CONST.AXISCOLOR);
                    DashPathEffect effects = new DashPathEffect(new float[]{1, 5}, 1);
                    pen.setAntiAlias(true);
                    pen.setPathEffect(effects);
                    dc.drawLine(nRightAxisWidth, nRightLong, m_rcIn.right, nRightLong, pen);
                    pen.setPathEffect(null);
                    pen.setAntiAlias(false);
                    dValue -= dValueStep;
                    if (dValue == -1) {
                        dValue = 0;
                    }
                    nRightLong = (nRightLong + nPerLong);
                }
            } else {
                // nRightLong2 holds up to four y positions, where 0 means the row is not drawn,
                // and dRightNumber holds the matching values.
                int[] nRightLong2 = new int[4];
                double[] dRightNumber = new double[4];
                // Pixels per unit of the lower region.
                double dCutHigh = m_aRegion[i].Draw.height() / (m_aRegion[i].MaxValue - m_aRegion[i].MinValue);
                switch (m_aRegion[i].ZBIndex.nAxisType) {
                    // Axis type 101 places fixed levels 75, 50, 25 and 0 at plot top plus
                    // (MaxValue - level) pixels-per-unit, and sets a level only when MaxValue
                    // exceeds it. Example: MaxValue 100 and MinValue 0 on a 200-pixel plot give 2
                    // pixels per unit, so level 75 sits 50 pixels below the plot top.
                    case 101:
                    {
                        nRightLong2[3] = (int) (m_rcIn.top + m_aRegion[i].Draw.top + (int) (m_aRegion[i].MaxValue * dCutHigh));
                        if (m_aRegion[i].MaxValue > 25)
                            nRightLong2[2] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 25) * dCutHigh));
                        if (m_aRegion[i].MaxValue > 50)
                            nRightLong2[1] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 50) * dCutHigh));
                        if (m_aRegion[i].MaxValue > 75)
                            nRightLong2[0] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 75) * dCutHigh));

                        dRightNumber[0] = 75;
                        dRightNumber[1] = 50;
                        dRightNumber[2] = 25;
                        dRightNumber[3] = 0;

                    }
                    break;
                    // Same placement as 101, with levels 80, 50, 20 and 0.
                    case 102:
                    {
                        nRightLong2[3] = (int) (m_rcIn.top + m_aRegion[i].Draw.top + (int) (m_aRegion[i].MaxValue * dCutHigh));
                        if (m_aRegion[i].MaxValue > 20)
                            nRightLong2[2] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 20) * dCutHigh));
                        if (m_aRegion[i].MaxValue > 50)
                            nRightLong2[1] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 50) * dCutHigh));
                        if (m_aRegion[i].MaxValue > 80)
                            nRightLong2[0] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                    + (int) ((m_aRegion[i].MaxValue - 80) * dCutHigh));

                        dRightNumber[0] = 80;
                        dRightNumber[1] = 50;
                        dRightNumber[2] = 20;
                        dRightNumber[3] = 0;

                    }
                    break;
                    // Axis type 103 counts levels 0, 20, 50 and 80 downward from MinValue. Any
                    // level landing at or above the plot top, or at or below m_rcIn.bottom, is
                    // zeroed so it is skipped.
                    case 103:
                        nRightLong2[0] = (int) (m_rcIn.top + m_aRegion[i].Draw.top + (int) (m_aRegion[i].MinValue * dCutHigh));
                        nRightLong2[1] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                + (int) ((m_aRegion[i].MinValue + 20) * dCutHigh));
                        nRightLong2[2] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                + (int) ((m_aRegion[i].MinValue + 50) * dCutHigh));
                        nRightLong2[3] = (int) (m_rcIn.top + m_aRegion[i].Draw.top
                                + (int) ((m_aRegion[i].MinValue + 80) * dCutHigh));

                        dRightNumber[3] = 80;
                        dRightNumber[2] = 50;
                        dRightNumber[1] = 20;
                        dRightNumber[0] = 0;


                        for (int x = 0; x < 4; x++) {
                            if (nRightLong2[x] <= m_rcIn.top + m_aRegion[i].Draw.top || nRightLong2[x] >= m_rcIn.bottom) {
                                nRightLong2[x] = 0;
                            }
                        }
                        break;
                    // Any other axis type gets three evenly spaced rows from MaxValue to MinValue;
                    // MaxValue 12 and MinValue -6 give 12, 3 and -6.
                    default: {
                        double dRightNumberStep = (m_aRegion[i].MaxValue - m_aRegion[i].MinValue) / aScale[1];
                        for (int p = 0; p <= aScale[1]; p++) {
                            nRightLong2[p] = (int) (m_rcIn.top + m_aRegion[i].Draw.top + nPerLong * p);
                            dRightNumber[p] = m_aRegion[i].MaxValue - p * dRightNumberStep;
                        }
                    }
                    break;

                }
                // Rows 0 to aScale[1] are visited, zeroed positions are skipped, and labels use
                // two decimals.
                for (int j = 0; j <= aScale[1]; j++) {
                    if (nRightLong2[j] != 0) {
                        int nBottomFont = 0;
                        if (j == 0) {
                            nBottomFont = nAscent;
                        }
                        pen.setColor(CONST.AXISCOLOR);
                        DashPathEffect effects = new DashPathEffect(new float[]{1, 5}, 1);
                        pen.setAntiAlias(true);
                        pen.setPathEffect(effects);
                        dc.drawLine(nRightAxisWidth, nRightLong2[j], m_rcIn.right, nRightLong2[j], pen);
                        pen.setPathEffect(null);
                        pen.setAntiAlias(false);

                        PrintfFormat pf = new PrintfFormat("%-8.2f");
                        String s1 = pf.sprintf(dRightNumber[j]);
                        pen.setColor(VOLREDCOLOR);
                        if (j == aScale[1]) {
                            dc.drawText(s1, nRightStartX + 2 - pen.measureText(s1)
                                    - DisplayUtils.dipToPixel(2), nRightLong2[j] + nBottomFont - 10, pen);
                        } else {
                            dc.drawText(s1, nRightStartX + 2 - pen.measureText(s1)
                                    - DisplayUtils.dipToPixel(2), nRightLong2[j] + nBottomFont, pen);
                        }
                    }
                }
            }

            // This part runs only when a cursor exists with both coordinates at 0 or above.
            if (m_bExistFloatCursor && (m_nFloatCursorX >= 0) && (m_nFloatCursorY >= 0)) {
                CRect rect = new CRect();

                if (bRight) {
                    rect.left = m_rcIn.right - nRightAxisWidth;
                } else {
                    rect.left = 0;
                }
                rect.right = rect.left + nRightAxisWidth;

                rect.bottom = m_nFloatCursorY;
                rect.top = rect.bottom - nTimeRulerHeight + 2;
                DrawSwim(dc, pen, rect, GetYValueByPos(m_nFloatCursorY, i));

                if (bRight == true) {
                    rect.top = m_rcIn.bottom - nTimeRulerHeight;
                    rect.bottom = m_rcIn.bottom - 1;
                    rect.left = Math.max(0, m_nFloatCursorX);
                    rect.right = rect.left + nXRulerWidth;

                    // The time box flips to the left of the cursor when it would run past the
                    // plot's right edge. With m_rcIn.right 720, nRightAxisWidth 36 and a width of
                    // 68, a cursor at x 650 (650 + 68 > 684) gets a box from 582 to 650.
                    if (m_nFloatCursorX + nXRulerWidth > m_rcIn.right - nRightAxisWidth) {
                        rect.right = m_nFloatCursorX;
                        rect.left = rect.right - nXRulerWidth;
                    }

                    // The bar formatted is the one at m_nLeftNo + m_nCurrOffset.
                    DrawSwim(dc, pen, rect, GetXByPos(m_nCurrOffset, true));
                } else {
                    // Without bRight, the time strip at the top left is painted black and then
                    // outlined.
                    nLeft = (int) (m_rcIn.right - nRightAxisWidth);
                    nBottom = nTimeRulerHeight;
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = nLeft;
                    rect.bottom = nBottom - 1;
                    pen.setColor(BLACK_COLOR);
                    dc.drawRect(rect.left, rect.top, rect.right, rect.bottom, pen);
                    pen.setColor(CONST.AXISCOLOR);
                    dc.drawRect(rect.left, rect.top, rect.right, rect.bottom, pen);
                    rect.left = m_nFloatCursorX;
                    rect.right = rect.left + nXRulerWidth;

                    if (m_nFloatCursorX + nXRulerWidth > m_rcIn.right - nRightAxisWidth) {
                        rect.right = m_nFloatCursorX;
                        rect.left = rect.right - nXRulerWidth;
                    }

                    DrawSwim(dc, pen, rect, GetXByPos(m_nCurrOffset, true));
                }
            }
        }
    }

    /**
     * Writes the legend rows, laid out left to right by measured text width and all read from bar
     * m_nLeftNo + m_nCurrOffset. Each region-0 overlay line goes into the top strip as
     * "name:value", then each region-2 line goes into the caption band just below region 0.
     */
    void DrawCaption(Canvas dc, Paint pen) {
        CRect rect = new CRect();
        String strTitle;
        pen.setTypeface(NORMAL_FONT.getFont());
        pen.setTextSize(NORMAL_FONT.getSize());
        // Text starts 3 pixels right of the label strip and 2 pixels below the top.
        rect.SetRect(m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right, m_rcIn.bottom);
        rect.top += 2;
        rect.left += 3;
        // Only region 0 goes into the top strip.
        for (int i = 0; i <= 0; i++)
        {
            if (FxtRatio[i] == 0.0)
                continue;
            for (int j = 0; j < m_aRegion[i].ZBIndex.nLineNum; j++) {
                // Lines that no calculation has filled are skipped.
                if (m_aRegion[i].pfOutData[j] == null)
                    continue;
                // 7654321 marks a value that is not available
                if (Math.abs(m_aRegion[i].pfOutData[j][m_nLeftNo + m_nCurrOffset] - MEANLESS_DATA) < 0.0001) {
                    // A placeholder value shows the line name alone.
                    strTitle = new PrintfFormat("%s").sprintf(m_aRegion[i].ZBIndex.aLine[j].acLineName);
                } else {
                    strTitle = new PrintfFormat("%s").sprintf(m_aRegion[i].ZBIndex.aLine[j].acLineName);
                    strTitle += ":";
                    strTitle += df.format(m_aRegion[i].pfOutData[j][m_nLeftNo + m_nCurrOffset]);
                }
                strTitle += "  ";

                pen.setColor(ZBColor[j]);
                pen.setTypeface(NORMAL_FONT.getFont());
                pen.setTextSize(NORMAL_FONT.getSize());
                int h = DisplayUtils.dipToPixel(15);
                dc.drawText(strTitle, rect.left, rect.top + h, pen);

                rect.left += (int) pen.measureText(strTitle);
            }
        }


        // Index 0 shows three decimals, index 19 whole numbers and the others two; the choice is
        // keyed on Global.g_nLastZb.
        if (Global.g_nLastZb == 0)
            dfzb = new DecimalFormat("#0.000");
        else if (Global.g_nLastZb == 19)
            dfzb = new DecimalFormat("#0");
        else
            dfzb = new DecimalFormat("#0.00");
        // The second pass restarts at the left edge for the lower band; region 1 is skipped
        // because of its zero share.
        rect.SetRect(m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right, m_rcIn.bottom);
        pen.setColor(0xffffffff);
        for (int i = 1; i < 3; i++)
        {
            if (FxtRatio[i] == 0.0)
                continue;
            for (int j = 0; j < m_aRegion[i].ZBIndex.nLineNum; j++) {
                if (m_aRegion[i].pfOutData[j] == null)
                    continue;
                if (Math.abs(m_aRegion[i].pfOutData[j][m_nLeftNo + m_nCurrOffset] - MEANLESS_DATA) < 0.0001) {
                    strTitle = new PrintfFormat("%s").sprintf(m_aRegion[i].ZBIndex.aLine[j].acLineName);
                } else {

                    strTitle = new PrintfFormat("%s").sprintf(m_aRegion[i].ZBIndex.aLine[j].acLineName);
                    strTitle += ":";


                    // For index 19 with setcode at most 1, the value is divided by 100, matching
                    // the labels DrawAxis draws for index 56.
                    if (Global.g_nLastZb == 19 && m_pStkInfo.setcode <= 1) {
                        strTitle += dfzb.format(m_aRegion[i].pfOutData[j][m_nLeftNo + m_nCurrOffset] / 100);
                    } else {
                        strTitle += dfzb.format(m_aRegion[i].pfOutData[j][m_nLeftNo + m_nCurrOffset]);
                    }
                }
                strTitle += "  ";

                pen.setColor(ZBColor[j]);
                pen.setTypeface(NORMAL_FONT.getFont());
                pen.setTextSize(NORMAL_FONT.getSize());
                // The baseline sits 15 dip below region 0's plot, inside region 2's caption band.
                float h = m_aRegion[0].Draw.bottom + DisplayUtils.dipToPixel(15);
                dc.drawText(strTitle, rect.left, h, pen);

                rect.left += (int) pen.measureText(strTitle);
            }
        }
        pen.setColor(AXISCOLOR);
        // dfzb goes back to two decimals only when Global.g_nLastZb is 0.
        if (Global.g_nLastZb == 0)
            dfzb = new DecimalFormat("#0.00");
    }

    /**
     * Draws the cursor cross in white with the shared Paint p, then restores the axis colour. The
     * vertical line spans the plot height and the horizontal line runs from the label strip to the
     * right edge. It draws straight onto the given canvas, not into the bitmap.
     */
    void DrawCross(Canvas dc) {
        Log.i("cross", "绘制十字光标*********************" + p.getColor());
        p.setColor(CONST.WHITETXTCOLOR);
        dc.drawLine(m_nFloatCursorX, m_rcIn.top + nCaptionHeight, m_nFloatCursorX, m_rcIn.bottom - nTimeRulerHeight, p);
        dc.drawLine(nRightAxisWidth, m_nFloatCursorY, m_rcIn.right, m_nFloatCursorY, p);
        p.setColor(CONST.AXISCOLOR);
    }

    /**
     * Draws the static frame: solid horizontal grid lines inside the price region and outline
     * rectangles around the price plot and the lower plot. It leaves the Paint in FILL style on
     * return.
     */
    void DrawDefaultAxis(Canvas dc, Paint pen, boolean bRight) {
        int nPerLong;
        pen.setStyle(Paint.Style.STROKE);


        nPerLong = (int) (m_aRegion[0].Draw.height() / aScale[0] + 0.5);
        int nRightLong = (int) (m_rcIn.top + nCaptionHeight);

        int nRightStartX;
        nRightStartX = 0;
        if (bRight) {
            nRightStartX = nRightAxisWidth;
        } else {
            pen.setColor(AXISCOLOR);
        }
        pen.setColor(AXISCOLOR);


        for (int i = 0; i <= aScale[0]; i++)
        {
            pen.setColor(CONST.AXISCOLOR);
            if (i != 0) {
                // Rows at or below region 0's bottom are skipped. On a 452-pixel plot, a spacing
                // of 90 still draws row 5 at 450, while 91 would put it at 455 and skip it.
                if (nRightLong >= m_aRegion[0].Draw.height() + m_rcIn.top + nCaptionHeight)
                    continue;
                dc.drawLine(nRightAxisWidth, nRightLong, m_rcIn.right, nRightLong, pen);
            }
            nRightLong += nPerLong;
        }
        int a = 0;
        // The lower frame goes around region 1 when it has a share, otherwise around region 2.
        if (FxtRatio[1] > 0) {
            a = 1;
        } else {
            a = 2;
        }
        dc.drawRect(nRightStartX, m_aRegion[a].Draw.top + 1, m_rcIn.right - 1, m_aRegion[a].Draw.bottom - 1, pen);
        dc.drawRect(nRightStartX, m_aRegion[0].Draw.top + 1, m_rcIn.right - 1, m_aRegion[0].Draw.bottom - 1, pen);
        pen.setColor(AXISCOLOR);
        for (int i = 2; i < 3; i++)
        {
            CRect rect = new CRect();
            rect.left = nRightStartX + 2;
            rect.top = m_aRegion[i].Draw.top;
            rect.right = m_rcIn.right;
            rect.bottom = m_rcIn.bottom - nTimeRulerHeight - 1;
            if ("".length() > 0)
            {
                pen.setColor(CONST.AXISCOLOR);
                dc.drawRect(rect.left + nRightAxisWidth, rect.top, (rect.left + rect.right), (rect.top + rect.bottom),
                        pen);
            }
        }

        pen.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the visible bars of region nRegion in that region's scale. With nOverLapMain true,
     * rising bars get a red body with wicks, falling bars a green wick and body, and flat bars a
     * tick plus a high-low line. With false, each bar is a high-low line at the left of its slot
     * plus a close tick; the last pass draws every non-flat bar again in AVGPRICECOLOR, and flat
     * bars are not drawn.
     */
    void DrawHisLine(Canvas dc, Paint pen, int nRegion, boolean nOverLapMain) {
        // Half the body width in whole pixels, raised to 1 when it truncates to 0; a 3.76-pixel
        // body gives 1.
        int nPlotWidth = (int) (m_dWidth * 0.5);

        // Nothing is drawn before data arrives or while the window start is negative.
        if (m_nLeftNo < 0 || m_nReadNum <= 0)
            return;

        // For day and longer periods, a quote with any zero field flattens the newest bar to the
        // quote's Close. This writes into the data during drawing.
        if (m_nPeriod >= PER_DAY) {
            if (m_Hq.Now < 0.001 || m_Hq.Open < 0.001 || m_Hq.Max < 0.001 || m_Hq.Min < 0.001) {
                m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Close;
                m_pAnalyData[m_nReadNum - 1].High = m_Hq.Close;
                m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Close;
                m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Close;
            }
        }

        // Marks bars that got a rising or falling shape, so the last pass picks the remaining flat
        // ones in the first mode and the marked ones in the second.
        byte[] bShou = new byte[m_lDrawNum];
        {
            int iTop, iBottom, iTemp, iDraw;

            pen.setColor(VOLREDCOLOR);
            if (nPlotWidth == 0) {
                nPlotWidth = 1;
            }

            if (nOverLapMain)
            {
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    if (m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo + i].Open) {
                        bShou[i] = 1;
                        {
                            // Higher values map to smaller y, so the close is the top and the open
                            // the bottom of a rising body.
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iBottom = GetYPos(m_pAnalyData[m_nLeftNo + i].Open, nRegion);
                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            dc.drawRect(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iBottom, pen);

                            // The upper wick runs from the body top to the High, the lower wick
                            // from the body bottom to the Low.
                            dc.drawLine(m_pXPos[i], iTop, m_pXPos[i], Math.min(iDraw, iTop), pen);

                            dc.drawLine(m_pXPos[i], iBottom, m_pXPos[i], Math.max(iTemp, iBottom), pen);
                        }
                    }
                }
                pen.setColor(VOLGREENCOLOR);
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    if (m_pAnalyData[m_nLeftNo + i].Close < m_pAnalyData[m_nLeftNo + i].Open) {
                        bShou[i] = 1;
                        {
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iBottom = GetYPos(m_pAnalyData[m_nLeftNo + i].Open, nRegion);

                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            // Falling bars draw the full High-to-Low line first, then the body.
                            dc.drawLine(m_pXPos[i], iTemp, m_pXPos[i], iDraw, pen);

                            dc.drawRect(m_pXPos[i] - nPlotWidth, Math.min(iBottom, iTop) + Math.abs(iBottom - iTop),
                                    m_pXPos[i] + nPlotWidth, Math.min(iBottom, iTop), pen);
                        }
                    }
                }
                pen.setColor(NOWPRICECOLOR);
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    // Flat bars get a horizontal tick at Close across the body width plus a
                    // High-to-Low line.
                    if (bShou[i] == 0)
                    {
                        {
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iTop, pen);

                            dc.drawLine(m_pXPos[i], iDraw, m_pXPos[i], iTemp, pen);
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    if (m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo + i].Open) {
                        bShou[i] = 1;
                        {
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            // x - nPlotWidth puts the High-Low line at the left edge of the slot's
                            // body.
                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTemp, m_pXPos[i] - nPlotWidth, iDraw, pen);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iTop, pen);
                        }
                    }
                }

                pen.setColor(VOLGREENCOLOR);
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    if (m_pAnalyData[m_nLeftNo + i].Close < m_pAnalyData[m_nLeftNo + i].Open) {
                        bShou[i] = 1;
                        {
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTemp, m_pXPos[i] - nPlotWidth, iDraw, pen);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iTop, pen);
                        }
                    }
                }

                pen.setColor(AVGPRICECOLOR);
                for (int i = 0; i < m_lDrawNum; i++)
                {
                    if (bShou[i] != 0)
                    {
                        {
                            iTop = GetYPos(m_pAnalyData[m_nLeftNo + i].Close, nRegion);
                            iDraw = GetYPos(m_pAnalyData[m_nLeftNo + i].High, nRegion);
                            iTemp = GetYPos(m_pAnalyData[m_nLeftNo + i].Low, nRegion);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTemp, m_pXPos[i] - nPlotWidth, iDraw, pen);

                            dc.drawLine(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iTop, pen);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the info box for the bar under the cursor x. Six labels (time, open, high, low, close,
     * volume) are each followed on the next line by a value coloured red, green or neutral against
     * a reference price, and the box is then outlined. Nothing is drawn while a touch release is
     * pending or a request is running.
     */
    void DrawInfo(Canvas dc, Paint pen, CRect rect) {
        pen.setTextSize(NORMAL_FONT.getSize());
        String[] s = {"时间", "开盘价", "最高价", "最低价", "收盘价", "成交量"};
        String[] sField = {"", "", "", "", "", "", ""};
        int[] nCol = new int[6];
        int nTop;

        nTop = (int) (rect.top + 4 + nCaptionHeight);
        // GetItemFromX gives the visible slot, and adding m_nLeftNo makes it an absolute index.
        int nOffset = GetItemFromX(m_nFloatCursorX);
        nOffset += m_nLeftNo;

        if (is_action_up || m_bReqing) {
        } else {
            sField[0] = GetXByPos(m_nFloatCursorX, false);
            nCol[0] = WHITETXTCOLOR;
            nCol[5] = NOWPRICECOLOR;
            boolean bIsVOL = m_bBGp;

            sField[1] = df.format(m_pAnalyData[nOffset].Open);
            sField[2] = df.format(m_pAnalyData[nOffset].High);
            sField[3] = df.format(m_pAnalyData[nOffset].Low);
            sField[4] = df.format(m_pAnalyData[nOffset].Close);
            // Volume units: with m_bZs set, or a code starting "88", the box shows Volume / 10000
            // in ten-thousand lots. Setcode 7 shows the raw number, setcodes 3 to 6 the raw number
            // in lots, and all others Volume / 100 in lots.
            if (true == m_bZs) {
                PrintfFormat fmt1;
                fmt1 = new PrintfFormat("%8d");
                sField[5] = fmt1.sprintf(m_pAnalyData[nOffset].Volume / 10000) + "万手";
            } else {
                if (m_pStkInfo.setcode == 7)
                {
                    PrintfFormat fmt2;
                    fmt2 = new PrintfFormat("%8d");
                    sField[5] = fmt2.sprintf(m_pAnalyData[nOffset].Volume);
                } else if (3 == m_pStkInfo.setcode || 5 == m_pStkInfo.setcode || 6 == m_pStkInfo.setcode
                        || 4 == m_pStkInfo.setcode)
                {
                    PrintfFormat fmt2;
                    fmt2 = new PrintfFormat("%8d");
                    sField[5] = fmt2.sprintf(m_pAnalyData[nOffset].Volume) + "手";
                } else if (new String(m_pStkInfo.Code).startsWith("88")) {
                    PrintfFormat fmt2;
                    fmt2 = new PrintfFormat("%8d");
                    sField[5] = fmt2.sprintf(m_pAnalyData[nOffset].Volume / 10000) + "万手";
                } else {
                    PrintfFormat fmt2;
                    fmt2 = new PrintfFormat("%8d");
                    sField[5] = fmt2.sprintf(m_pAnalyData[nOffset].Volume / 100) + "手";
                }
            }

            // From the second bar on, high, low and close are coloured against the previous bar's
            // Close, and the open is first tested against it. The very first bar is coloured
            // against its own open and close.
            if (nOffset > 0) {
                if (m_pAnalyData[nOffset].Open > m_pAnalyData[nOffset - 1].Close) {
                    nCol[1] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Open < m_pAnalyData[nOffset].Close) {
                    nCol[1] = 0xff00ff00;
                } else {
                    nCol[1] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].High > m_pAnalyData[nOffset - 1].Close) {
                    nCol[2] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].High < m_pAnalyData[nOffset - 1].Close) {
                    nCol[2] = 0xff00ff00;
                } else {
                    nCol[2] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].Low > m_pAnalyData[nOffset - 1].Close) {
                    nCol[3] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Low < m_pAnalyData[nOffset - 1].Close) {
                    nCol[3] = 0xff00ff00;
                } else {
                    nCol[3] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].Close > m_pAnalyData[nOffset - 1].Close) {
                    nCol[4] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Close < m_pAnalyData[nOffset - 1].Close) {
                    nCol[4] = 0xff00ff00;
                } else {
                    nCol[4] = NOWPRICECOLOR;
                }
            } else {
                if (m_pAnalyData[nOffset].Open > m_pAnalyData[nOffset].Close) {
                    nCol[1] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Open < m_pAnalyData[nOffset].Close) {
                    nCol[1] = 0xff00ff00;
                } else {
                    nCol[1] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].High > m_pAnalyData[nOffset].Open) {
                    nCol[2] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].High < m_pAnalyData[nOffset].Open) {
                    nCol[2] = 0xff00ff00;
                } else {
                    nCol[2] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].Low > m_pAnalyData[nOffset].Open) {
                    nCol[3] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Low < m_pAnalyData[nOffset].Open) {
                    nCol[3] = 0xff00ff00;
                } else {
                    nCol[3] = NOWPRICECOLOR;
                }

                if (m_pAnalyData[nOffset].Close > m_pAnalyData[nOffset].Open) {
                    nCol[4] = VOLREDCOLOR;
                } else if (m_pAnalyData[nOffset].Close < m_pAnalyData[nOffset].Open) {
                    nCol[4] = 0xff00ff00;
                } else {
                    nCol[4] = NOWPRICECOLOR;
                }
            }

            int nHeight = 0;
            Paint.FontMetrics fontMetrics = pen.getFontMetrics();
            nHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
            // Each label/value pair takes two text lines with a fixed 12-pixel baseline offset, so
            // the box holds 12 lines.
            for (int i = 0; i < 6; i++) {
                pen.setColor(WHITETXTCOLOR);
                pen.setAntiAlias(true);
                dc.drawText(s[i], rect.left + 2, nTop + 12, pen);
                nTop += nHeight;
                pen.setColor(nCol[i]);
                dc.drawText(sField[i], rect.left, nTop + 12, pen);
                nTop += nHeight;
            }
            rect.bottom -= 1;
            pen.setColor(AXISCOLOR);
            // The box width is the wider of the date text and the sample "00000000股", plus one
            // pixel.
            rect.right = rect.left + 1 + Math.max(pen.measureText(sField[0]), pen.measureText("00000000股"));
            pen.setStyle(Paint.Style.STROKE);
            // The outline is shifted down by nCaptionHeight, like the text rows.
            dc.drawRect(rect.left, rect.top + nCaptionHeight,
                    rect.right, rect.bottom + nCaptionHeight, pen);
            pen.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Paints the chart body into dc when no request is pending: a fixed caption text first, then,
     * once data exists, the calculations and drawing steps in order. Each call ends with the
     * cursor cleared, so a fresh paint shows no cross until the next cursor message.
     */
    void DrawIt(Canvas dc, Paint pen) {
        Log.i("reqint", "reqing is false:" + m_bReqing);
        if (!m_bReqing) {
            pen.setAntiAlias(true);
            pen.setColor(CONST.WHITETXTCOLOR);
            pen.setTextSize(20);
            // The fixed text is right-aligned at about 72.9 % of the height, the same fraction as
            // region 0's share.
            dc.drawText("示例软件 WWW.VENDOR.EXAMPLE", m_rcIn.right - pen.measureText("示例软件 WWW.VENDOR.EXAMPLE"),
                    (float) (m_rcIn.bottom * 0.7291666666666666 - nCaptionHeight / 2 - 10), pen);

            pen.setTypeface(NORMAL_FONT.getFont());
            pen.setColor(TXTCOLOR);

            if (!m_bReqing && m_nReadNum > 0) {
                // Order matters here. UpdateMAZB fills the region arrays that CalcIt scans, CalcIt
                // sets the price range that GetCalcInfo merges into overlay regions, and all
                // drawing below reads those scales.
                UpdateMAZB();

                CalcIt();

                // GetCalcInfo(0) overwrites region 0's MaxValue and MinValue after CalcIt has
                // folded them into m_dFxtMaxValue and m_dFxtMinValue, which are what GetYPos uses
                // for region 0.
                GetCalcInfo(0);
                GetCalcInfo(1);
                GetCalcInfo(2);

                pen.setColor(AVGPRICECOLOR);
                DrawCaption(dc, pen);
                DrawAxis(dc, pen, true);
                // Candles go into region 0 with filled bodies; overlays and the lower regions are
                // drawn on top.
                DrawHisLine(dc, pen, 0, true);

                DrawMa(dc, pen);
                DrawZB(dc, pen, 1);
                DrawZB(dc, pen, 2);

                m_bLastExistFloatCursor = false;
                m_nOldFloatCursorX = -1;
                m_nOldFloatCursorY = -1;

                m_bExistFloatCursor = false;
                m_nFloatCursorX = -1;
                m_nFloatCursorY = -1;
            }
        }
    }

    /**
     * Draws up to four overlay lines of region 0 as paths through the visible bars. Placeholder
     * points are skipped and the rest packed together, so a gap is bridged by a straight segment:
     * with slots 0, 1, 3 and 4 valid and slot 2 a placeholder, the path runs through four points.
     */
    void DrawMa(Canvas dc, Paint pen) {
        pen.setStyle(Paint.Style.STROKE);

        if (m_aRegion[0].pfOutData == null)
            return;
        int i, j, k;
        int[] ix = new int[m_lDrawNum];
        int[] iy = new int[m_lDrawNum];
        for (i = 0; i < 4; i++)
        {
            // A single bar cannot form a line.
            if ( m_lDrawNum <= 1)
                continue;
            if (m_aRegion[0].pfOutData[i] == null)
                continue;

            // k counts skipped points; each valid point is written at position j - k.
            for (j = k = 0; j < m_lDrawNum; j++) {
                if (Math.abs(m_aRegion[0].pfOutData[i][m_nLeftNo + j] - MEANLESS_DATA) < 1) {
                    k++;
                    continue;
                }
                ix[j - k] = m_pXPos[j];
                iy[j - k] = GetYPos(m_aRegion[0].pfOutData[i][m_nLeftNo + j], 0);
            }
            pen.setColor(ZBColor[i]);
            Path path = new Path();
            for (int l = 0; l < m_lDrawNum - k; l++) {
                if (l == 0)
                    path.moveTo(ix[l], iy[l]);
                else
                    path.lineTo(ix[l], iy[l]);
            }
            dc.drawPath(path, pen);
        }

        pen.setStyle(Paint.Style.FILL);

    }

    /**
     * Draws every type-0 output line of region nRegion as a path over the visible bars, then
     * dotted horizontal reference lines at the index's extra axis values. A region with a zero
     * share draws nothing.
     */
    void DrawNormalZbLine(Canvas dc, Paint pen, int nRegion) {
        pen.setStyle(Paint.Style.STROKE);
        if (FxtRatio[nRegion] != 0.0) {
            int i, j, k;
            int[] ix = new int[m_lDrawNum];
            int[] iy = new int[m_lDrawNum];
            for (i = 0; i < m_nOutLines; i++) {
                // The arrays are cleared for each line, and the path loop then skips entries where
                // both x and y are 0.
                for (int l = 0; l < m_lDrawNum; l++) {
                    ix[l] = 0;
                    iy[l] = 0;
                }
                j = k = 0;
                if (m_aRegion[nRegion].ZBIndex.aLine[i].nType == 0
                        && m_lDrawNum > 1) {
                    for (j = 0; j < m_lDrawNum; j++) {
                        // x is written before the placeholder test, so the next valid point
                        // overwrites it at the same packed position.
                        ix[j - k] = m_pXPos[j];
                        if (Math.abs(m_aRegion[nRegion].pfOutData[i][m_nLeftNo + j] - MEANLESS_DATA) < 1) {
                            k++;
                            continue;
                        }
                        // Axis type 103 maps values downward from the top of the lower area:
                        // m_rcIn.top plus region 0's height plus (value - MinValue) * PerUnit.
                        // With MinValue 0 and PerUnit 2, a value of 30 sits 60 pixels below that
                        // top.
                        if (m_aRegion[nRegion].ZBIndex.nAxisType == 103) {
                            iy[j - k] = (int) (m_rcIn.top + m_aRegion[0].Area.height() + (m_aRegion[nRegion].pfOutData[i][m_nLeftNo + j] - m_aRegion[nRegion].MinValue)
                                    * m_aRegion[nRegion].PerUnit + 0.5);

                        } else {
                            iy[j - k] = GetYPos(m_aRegion[nRegion].pfOutData[i][m_nLeftNo + j], nRegion);
                        }
                    }
                    pen.setColor(ZBColor[i]);
                    Path path2 = new Path();
                    boolean first = true;

                    for (int l = 0; l < m_lDrawNum; l++) {
                        if ((ix[l] > 0) || (iy[l] > 0)) {
                            if (first) {
                                path2.moveTo(ix[l], iy[l]);
                                first = false;
                            } else
                                path2.lineTo(ix[l], iy[l]);
                        }
                    }
                    dc.drawPath(path2, pen);
                }
            }
            // Draws nAddXAxisNum extra horizontal lines at the afAddXAxis values, placed with the
            // same mapping as the data lines.
            int lNum = m_aRegion[nRegion].ZBIndex.nAddXAxisNum;
            int l = 0;
            for (l = 0; l < lNum; ++l) {
                if (m_aRegion[nRegion].ZBIndex.nAxisType == 103) {
                    iy[0] = (int) (m_rcIn.top + m_aRegion[0].Area.height() + (m_aRegion[nRegion].ZBIndex.afAddXAxis[l] - m_aRegion[nRegion].MinValue)
                            * m_aRegion[nRegion].PerUnit + 0.5);
                } else {
                    iy[0] = GetYPos(m_aRegion[nRegion].ZBIndex.afAddXAxis[l], nRegion);
                }

                pen.setColor(AXISCOLOR);

                DashPathEffect effects = new DashPathEffect(new float[]{1, 5}, 1);
                pen.setAntiAlias(true);

                pen.setPathEffect(effects);

                dc.drawLine(nRightAxisWidth, iy[0], m_rcIn.right, iy[0], pen);
                pen.setPathEffect(null);
                pen.setAntiAlias(false);
            }
            pen.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Draws a dot for each visible bar from the region's first output line. The dot is red when
     * the value minus the bar's Close is under 0.01, green otherwise. Slots of at least 6 pixels
     * get a filled circle in a 3-by-3 box; narrower ones get four short strokes around the point.
     */
    void DrawSar(Canvas dc, Paint pen, int nRegion) {
        if (FxtRatio[nRegion] != 0.0) {
            double dPerLong;
            int i, x, nData;

            dPerLong = m_dWidth + m_dDistance;
            float[] pfOutData = m_aRegion[nRegion].pfOutData[0];

            // i walks the visible slots while x walks the matching absolute bar index.
            for (i = 0, x = m_nLeftNo; i < m_lDrawNum; i++, x++) {
                if (Math.abs(pfOutData[x] - MEANLESS_DATA) < 1)
                    continue;
                nData = GetYPos(pfOutData[x], nRegion);
                if ((pfOutData[x] - m_pAnalyData[x].Close) < 0.01)
                    pen.setColor(VOLREDCOLOR);
                else
                    pen.setColor(VOLGREENCOLOR);

                if (dPerLong >= 6) {
                    dc.drawArc(new CRect(m_pXPos[i], nData, m_pXPos[i] + 3,
                            nData + 3), 0.0f, 360f, true, pen);
                } else {
                    dc.drawLine(m_pXPos[i] - 1, nData, m_pXPos[i], nData - 1, pen);
                    dc.drawLine(m_pXPos[i], nData - 1, m_pXPos[i], nData + 1, pen);
                    dc.drawLine(m_pXPos[i], nData + 1, m_pXPos[i] + 1, nData, pen);
                    dc.drawLine(m_pXPos[i] + 1, nData, m_pXPos[i] - 1, nData, pen);
                }
            }
        }
    }

    void DrawSwim(Canvas dc, Paint pen, CRect rect, String strSwim) {
    }


    /**
     * Draws region nRegion as a volume chart: output lines from 1 onward as paths along the left
     * edge of each body, then one bar per visible bar from the zero line up to its Volume. Bars
     * are red for rising bars and green for falling ones; flat bars are red when their Close is
     * above the quote's Close, green otherwise.
     */
    public void DrawVol(Canvas dc, Paint pen, int nRegion) {
        if (FxtRatio[nRegion] == 0.0)
            return;
        int iTop, iBottom;
        float fTemp;
        int i, j, k;
        int nPlotWidth = (int) (m_dWidth * 0.5);
        if (m_pAnalyData == null)
            return;
        int[] ix = new int[m_lDrawNum];
        int[] iy = new int[m_lDrawNum];

        pen.setColor(VOLREDCOLOR);
        for (i = 1; i < m_nOutLines; i++) {
            if (m_lDrawNum > 1) {
                for (j = k = 0; j < m_lDrawNum; j++) {
                    if (Math.abs(m_aRegion[nRegion].pfOutData[i][m_nLeftNo + j] - MEANLESS_DATA) < 1) {
                        k++;
                        continue;
                    }
                    ix[j - k] = m_pXPos[j] - nPlotWidth;
                    iy[j - k] = GetYPos(m_aRegion[nRegion].pfOutData[i][m_nLeftNo + j], nRegion);
                }

                pen.setColor(ZBColor[i - 1]);
                Path path = new Path();
                for (int l = 0; l < m_lDrawNum - k; l++) {
                    if (l == 0)
                        path.moveTo(ix[l], iy[l]);
                    else
                        path.lineTo(ix[l], iy[l]);
                }
                dc.drawPath(path, pen);
            }

        }

        // The y of zero volume is the shared base of every bar.
        iBottom = GetYPos(0.0, nRegion);

        for (i = 0; i < m_lDrawNum; i++)
        {
            if (m_pAnalyData[m_nLeftNo + i] == null)
                continue;

            fTemp = m_pAnalyData[m_nLeftNo + i].Volume;
            if (Math.abs(fTemp - MEANLESS_DATA) > 1) {
                iTop = GetYPos(fTemp, nRegion);

                // A volume above 0.1 whose top rounds onto or below the base is moved to one pixel
                // below the base, so the bar still spans a pixel.
                if (iTop >= iBottom && fTemp > 0.1)
                    iTop = iBottom + 1;

                {
                    // A tolerance of 0.001 sends nearly equal open and close into the flat cases.
                    if (m_pAnalyData[m_nLeftNo + i].Close > m_pAnalyData[m_nLeftNo + i].Open + 0.001) {
                        pen.setStyle(Paint.Style.FILL);
                        pen.setColor(VOLREDCOLOR);
                        dc.drawRect(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iBottom, pen);

                    } else if (m_pAnalyData[m_nLeftNo + i].Close + 0.001 < m_pAnalyData[m_nLeftNo + i].Open) {
                        // Zero-width falling bars draw a single point at the volume top.
                        if (nPlotWidth == 0) {
                            pen.setColor(VOLGREENCOLOR);
                            pen.setStyle(Paint.Style.FILL);
                            dc.drawLine(m_pXPos[i], iTop, m_pXPos[i], iTop, pen);
                        } else {
                            pen.setColor(VOLGREENCOLOR);
                            pen.setStyle(Paint.Style.FILL);
                            dc.drawRect(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iBottom, pen);
                        }
                    } else if (m_pAnalyData[m_nLeftNo + i].Close > m_Hq.Close) {
                        pen.setColor(VOLREDCOLOR);
                        pen.setStyle(Paint.Style.FILL);
                        dc.drawRect(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iBottom, pen);
                    } else {
                        if (nPlotWidth == 0) {
                            pen.setColor(VOLGREENCOLOR);
                            dc.drawLine(m_pXPos[i], iBottom, m_pXPos[i], iTop, pen);
                        } else {
                            pen.setColor(VOLGREENCOLOR);
                            pen.setStyle(Paint.Style.FILL);
                            dc.drawRect(m_pXPos[i] - nPlotWidth, iTop, m_pXPos[i] + nPlotWidth, iBottom, pen);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses how region nRegion is drawn from its index. A first line of type 3 means a volume
     * chart. Overlay flag 1 or 2 means lines, or SAR dots for type 4, plus candles in the same
     * scale, with filled bodies only for flag 1. Otherwise plain lines are drawn, and type-2 lines
     * become vertical bars from zero, red above zero and green below.
     */
    void DrawZB(Canvas dc, Paint pen, int nRegion) {
        pen.setStyle(Paint.Style.STROKE);
        if (FxtRatio[nRegion] == 0.0)
            return;
        if (m_aRegion[nRegion].ZBIndex.aLine[0].nType == 3) {
            {
                DrawVol(dc, pen, nRegion);
            }
        } else {
            if (m_aRegion[nRegion].ZBIndex.nOverlayFlag == 2
                    || m_aRegion[nRegion].ZBIndex.nOverlayFlag == 1) {
                boolean bMain = m_aRegion[nRegion].ZBIndex.nOverlayFlag == 1;
                if (m_aRegion[nRegion].ZBIndex.aLine[0].nType == 4) {
                    DrawSar(dc, pen, nRegion);
                } else {
                    DrawNormalZbLine(dc, pen, nRegion);
                }
                DrawHisLine(dc, pen, nRegion, bMain);
            } else {
                DrawNormalZbLine(dc, pen, nRegion);
                for (int i = 0; i < m_nOutLines; i++) {
                    // bar lines are drawn from the zero axis
                    if (m_aRegion[nRegion].ZBIndex.aLine[i].nType == 2) {
                        int iTop, iBottom;
                        iBottom = GetYPos(0.0, nRegion);
                        float[] pfOutData = m_aRegion[nRegion].pfOutData[i];

                        for (int j = 0; j < m_lDrawNum; j++) {
                            if (Math.abs(pfOutData[m_nLeftNo + j] - MEANLESS_DATA) < 1)
                                continue;

                            // Bar tops are held at or below the region's plot top.
                            iTop = (int) Math.max(GetYPos(pfOutData[m_nLeftNo + j], nRegion),
                                    m_rcIn.top + m_aRegion[nRegion].Draw.top);
                            if (iTop < iBottom)
                                pen.setColor(VOLREDCOLOR);
                            else
                                pen.setColor(VOLGREENCOLOR);
                            dc.drawLine(m_pXPos[j], iBottom, m_pXPos[j], iTop, pen);
                        }
                    }
                }
            }
        }

        pen.setStyle(Paint.Style.FILL);

    }

    /**
     * Sets MaxValue, MinValue and PerUnit of region nRegion from the visible bars. Axis types 0,
     * 101, 102, 103 and 106 scan all m_nOutLines lines and add 8 % of the spread on each side.
     * Type 104 runs from 0 to 1.02 times the maximum, or to 1.02 when the maximum is under 0.01.
     * Any other type scans only line nAxisType - 1, when that is below 6. Overlay regions then
     * widen to the price range, so CalcIt must run first.
     */
    void GetCalcInfo(int nRegion) {
        float fMin;
        float fMax;
        // The start values lie outside any expected data, so the first real value replaces them.
        float fMin2 = 100000000000.0f;
        float fMax2 = -100000000000.0f;
        float fTemp;
        int i, j;

        float MaxHigh2 = -100000000.0f;
        float MinLow2 = 100000000.0f;
        int XL_Left = m_nLeftNo;
        int XL_Right = m_nLeftNo + m_lDrawNum;

        switch (m_aRegion[nRegion].ZBIndex.nAxisType) {
            case 0:
            case 101:
            case 102:
            case 103:
            case 106:
                for (i = 0; i < m_nOutLines; i++) {
                    for (j = XL_Left; j < XL_Right; j++) {
                        fTemp = m_aRegion[nRegion].pfOutData[i][j];
                        if (Math.abs(fTemp - MEANLESS_DATA) < 1)
                            continue;

                        if (fMax2 < fTemp)
                            fMax2 = fTemp;
                        if (MaxHigh2 < m_pAnalyData[j].High)
                            MaxHigh2 = m_pAnalyData[j].High;

                        if (fMin2 > fTemp)
                            fMin2 = fTemp;
                        if (MinLow2 > m_pAnalyData[j].Low)
                            MinLow2 = m_pAnalyData[j].Low;
                    }
                    // When the first line is a bar line, zero is kept inside the range after each
                    // line.
                    if (m_aRegion[nRegion].ZBIndex.aLine[0].nType == 2) {
                        fMax2 = (float) Math.max(fMax2, 0.0);
                        fMin2 = (float) Math.min(fMin2, 0.0);
                    }
                }
                // With no valid value, max stays below min, and both then become 0.
                if (fMax2 < fMin2)
                    fMin2 = fMax2 = 0.0f;

                // Example: values from 2 to 10 give a spread of 8 and a padding of 0.64, so the
                // range is 1.36 to 10.64.
                fTemp = (float) ((fMax2 - fMin2) * 0.08);
                fMax = fMax2 + fTemp;
                fMin = fMin2 - fTemp;
                break;

            case 104:
                for (i = 0; i < m_nOutLines; i++) {
                    for (j = XL_Left; j < XL_Right; j++) {
                        fTemp = m_aRegion[nRegion].pfOutData[i][j];
                        if (!(Math.abs(fTemp - MEANLESS_DATA) < 1) && fMax2 < fTemp)
                            fMax2 = fTemp;
                    }
                }
                fMin = 0.0f;
                fMax = (float) ((fMax2 < 0.01 ? 1.0f : fMax2) * 1.02);
                break;

            default:
                // only the line selected by the axis type is scanned
                i = m_aRegion[nRegion].ZBIndex.nAxisType - 1;
                for (j = XL_Left; j < XL_Right && i < 6; j++) {
                    fTemp = m_aRegion[nRegion].pfOutData[i][j];
                    if (Math.abs(fTemp - MEANLESS_DATA) < 1)
                        continue;

                    if (fMax2 < fTemp)
                        fMax2 = fTemp;
                    if (MaxHigh2 < m_pAnalyData[j].High)
                        MaxHigh2 = m_pAnalyData[j].High;
                    if (fMin2 > fTemp)
                        fMin2 = fTemp;
                    if (MinLow2 > m_pAnalyData[j].Low)
                        MinLow2 = m_pAnalyData[j].Low;
                }

                fTemp = (float) ((fMax2 - fMin2) * 0.08);
                fMax = fMax2 + fTemp;
                fMin = fMin2 - fTemp;
                break;
        }

        m_aRegion[nRegion].MaxValue = fMax;
        m_aRegion[nRegion].MinValue = fMin;
        // A spread under 0.03 is widened by 0.005 each way, so a flat line at 5 becomes 4.995 to
        // 5.005.
        if ((m_aRegion[nRegion].MaxValue - m_aRegion[nRegion].MinValue) < 0.03) {
            m_aRegion[nRegion].MaxValue += 0.005;
            m_aRegion[nRegion].MinValue -= 0.005;
        }
        if (m_aRegion[nRegion].ZBIndex.nOverlayFlag == 2 || m_aRegion[nRegion].ZBIndex.nOverlayFlag == 1) {
            m_aRegion[nRegion].MaxValue = Math.max(m_aRegion[nRegion].MaxValue, m_dFxtMaxValue);
            m_aRegion[nRegion].MinValue = Math.min(m_aRegion[nRegion].MinValue, m_dFxtMinValue);
        }

        // Pixels per unit; a zero-height region gives 0.
        m_aRegion[nRegion].PerUnit = m_aRegion[nRegion].Draw.height() / (m_aRegion[nRegion].MaxValue - m_aRegion[nRegion].MinValue);

    }

    /**
     * Maps an x pixel to a visible slot by its share of the plot width, truncated and clamped to 0
     * .. m_lDrawNum - 1. With m_rcIn.right 720, nRightAxisWidth 36 and 100 bars, x 378 gives 342 *
     * 100 / 684 = 50.
     */
    int GetItemFromX(int x) {
        int nIdx = (int) ((x - nRightAxisWidth) * m_lDrawNum / (m_rcIn.right - nRightAxisWidth));
        nIdx = Math.max(0, Math.min(m_lDrawNum - 1, nIdx));
        return nIdx;
    }

    /**
     * True from UM_READDATA until an accepted reply has been handled.
     */
    boolean GetReqing() {
        return m_bReqing;
    }

    /**
     * Formats the time of bar m_nLeftNo + m_nCurrOffset. Day and longer periods other than period
     * 7 split ymd into ymd / 10000, ymd / 100 % 100 and ymd % 100, joined by slashes. Shorter
     * periods derive a month-day number through the Util byte helpers and append hours and minutes
     * from the minute count, so 570 reads 09 :30. Without data the previous text is returned.
     */
    String GetXByPos(int pos, boolean bHaveFlag) {
        if (m_pAnalyData != null) {
            if (m_nPeriod >= PER_DAY && m_nPeriod != 7) {
                long lDate = m_pAnalyData[m_nLeftNo + m_nCurrOffset].ymd;
                PrintfFormat fmt1, fmt2, fmt3;
                fmt1 = new PrintfFormat("%02d");
                fmt2 = new PrintfFormat("%02d");
                fmt3 = new PrintfFormat("%02d");
                strDate = fmt1.sprintf(lDate / 10000) + "/" + fmt2.sprintf(lDate / 100 % 100)
                        + "/" + fmt3.sprintf(lDate % 100);
                // Sets the time box width to suit the length of this text.
                nXRulerWidth = 68;
            } else {
                int nDate, nHm;
                nDate = m_pAnalyData[m_nLeftNo + m_nCurrOffset].ymd;

                byte[] InByte = new byte[16];
                Util.intToHByte(nDate, 0, 16, InByte);
                short month_day = Util.byteToNShort(InByte, 0, 16);

                nHm = m_pAnalyData[m_nLeftNo + m_nCurrOffset].minute;

                PrintfFormat pf = null;
                pf = new PrintfFormat("%02d");
                if (bHaveFlag)
                    strDate = "" + pf.sprintf(month_day / 100) + "月" + pf.sprintf(month_day % 100)
                            + "日" + pf.sprintf(nHm / 60) + " :" + pf.sprintf(nHm % 60);
                else
                    strDate = "" + pf.sprintf(month_day / 100) + "月" + pf.sprintf(month_day % 100)
                            + "日" + pf.sprintf(nHm / 60) + " :" + pf.sprintf(nHm % 60);
                nXRulerWidth = 23 * 4;

            }
        }
        return strDate;


    }

    /**
     * Maps a value to a y pixel in region nRegion: the region's Area bottom minus (value -
     * minimum) times pixels per unit, rounded, and never above the region's plot top. Region 0
     * uses m_dFxtMinValue and m_dFxtPerUnit from CalcIt; the other regions use their own MinValue
     * and PerUnit. Example: minimum 7.84, 200 pixels per unit, Area bottom 472 and m_rcIn.top 0
     * map 9 to 472 - 232 = 240.
     */
    int GetYPos(double y, int nRegion)
    {
        if (nRegion == 0)
            return (int) Math.max((int) (m_rcIn.top + m_aRegion[nRegion].Area.bottom - (y - m_dFxtMinValue) * m_dFxtPerUnit
                    + 0.5), m_rcIn.top + m_aRegion[nRegion].Draw.top);
        else
            return (int) Math.max(
                    (int) (m_rcIn.top + m_aRegion[nRegion].Area.bottom - (y - m_aRegion[nRegion].MinValue)
                            * m_aRegion[nRegion].PerUnit + 0.5),
                    m_rcIn.top + m_aRegion[nRegion].Draw.top);
    }

    /**
     * Converts a cursor y back to a value. Inside the price plot it interpolates between
     * m_dFxtMinValue and m_dFxtMaxValue; inside region nRegion's area it uses that region's range.
     * A y outside both returns the previous text.
     */
    String GetYValueByPos(int y, int nRegion) {
        double dValue;
        int nFrom, nTo;

        nFrom = (int) (m_rcIn.top + nCaptionHeight);
        nTo = (int) (nFrom + m_aRegion[0].Draw.height());

        if (y >= nFrom && y <= nTo) {
            // Example: on a 452-pixel plot with range 7.84 to 10.1, a y 226 pixels above the plot
            // bottom gives 7.84 + 226 * 2.26 / 452 = 8.97.
            dValue = (nTo - y) * (m_dFxtMaxValue - m_dFxtMinValue) / m_aRegion[0].Draw.height() + m_dFxtMinValue;

            if (m_bBGp == false) {
                if (m_bZs == true) {
                    PrintfFormat fmt1 = new PrintfFormat("%8.0f");
                    strValue = fmt1.sprintf(dValue);
                } else
                    strValue = df.format(dValue);
            } else
                strValue = df.format(dValue);
        } else if (y > m_aRegion[nRegion].Area.top && y < m_aRegion[nRegion].Area.bottom) {
            dValue = (m_aRegion[nRegion].MaxValue - m_aRegion[nRegion].MinValue)
                    * (m_rcIn.bottom - nTimeRulerHeight - y) / m_aRegion[nRegion].Draw.height() + m_aRegion[nRegion].MinValue;

            // When the region-2 index has axis type 103, the result is MaxValue minus the value.
            if (INDX.aIndexBase[m_nZB].nAxisType == 103)
                strValue = df.format(m_aRegion[nRegion].MaxValue - dValue);
            else
                strValue = df.format(dValue);
        }
        return strValue;
    }

    /**
     * Handles every message for the chart. It is synchronized so data replies and touch events do
     * not interleave, and its own recursive calls re-enter the same lock.
     */
    @Override
    public synchronized int ProcessMsg(int iMessage, int wParam, int lParam) {
        double dWidthScale;
        double dWidthTemp;
        int iTemp;

        switch (iMessage) {
            // Regaining focus forgets the previous cursor position.
            case WM_SETFOCUS:
                m_bLastExistFloatCursor = false;
                m_nOldFloatCursorX = -1;
                m_nOldFloatCursorY = -1;
                break;

            // repaint
            case WM_PAINT: {
                // Without a surface or a canvas nothing is drawn, and the message still reaches
                // the base class.
                if (m_holder == null)
                    break;
                m_pParent = m_holder.lockCanvas();
                if (m_pParent == null)
                    break;
                p.setColor(0xFFFF0000);

                // The first paint lays out the regions and loads data.
                if (m_bFirstRun) {
                    int nTop = 0;
                    int nRegionDelta;

                    // Height shared by the regions once two caption bands are removed, for example
                    // 600 - 0 - 80 = 520.
                    nRegionDelta = (int) (m_rcIn.bottom - nTimeRulerHeight - (nCaptionHeight << 1));
                    m_bFirstRun = false;
                    // Resets all view and data state before the period, indicator and read
                    // messages that follow.
                    ProcessMsg(UM_SET_STOCK, Global.g_nLastGPNo, 0);

                    // Each region starts where the previous one ends. Region 0 takes 520 * 35/48 =
                    // 379 pixels, region 1 none, and region 2, with a positive share, stretches to
                    // the bottom whatever its share.
                    for (int i = 0; i < 3; i++) {
                        if (i == 1 && FxtRatio[1] > 0.0)
                        {
                            m_aRegion[i].SetRect(0, nTop, (int) m_rcIn.right, (int) (m_rcIn.bottom - nTimeRulerHeight));
                        } else if (i == 2 && FxtRatio[2] > 0.0)
                        {
                            m_aRegion[i].SetRect(0, nTop, (int) m_rcIn.right, (int) (m_rcIn.bottom - nTimeRulerHeight));
                        } else {
                            iTemp = (int) (nTop + nRegionDelta * FxtRatio[i]);
                            m_aRegion[i].SetRect(0, nTop, (int) m_rcIn.right, iTemp);
                        }
                        nTop = (int) (m_aRegion[i].Area.bottom);
                    }
                    // The period is set before the read so the request uses it; a period equal to
                    // the current one changes nothing.
                    ProcessMsg(UM_SETPERIOD, m_nPeriod, 0);
                    ProcessMsg(UM_CHANGEZB, Global.g_nLastZb, 0);
                    ProcessMsg(UM_READDATA, 0, 0);
                }

                // The normal path draws into the off-screen bitmap, then copies it onto the locked
                // canvas in one call.
                try {
                    Canvas canvas = new Canvas();
                    // The bitmap keeps the size of the first canvas until VK_RESYCLE clears it.
                    if (bitmap == null)
                        bitmap = Bitmap.createBitmap(m_pParent.getWidth(), m_pParent.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    canvas.save();
                    canvas.clipRect(left, top, width(), height());
                    canvas.translate(left, top);
                    // A fresh Paint replaces the shared p on every paint.
                    p = new Paint();
                    p.setColor(CONST.BLACK_COLOR);
                    p.setStyle(Paint.Style.FILL);
                    canvas.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);

                    p.setColor(AXISCOLOR);
                    DrawDefaultAxis(canvas, p, true);
                    DrawIt(canvas, p);
                    p.setColor(Color.RED);
                    Log.i("kxian", "绘图完毕...");
                    CRect rcTitle = new CRect();
                    int nLeft = Global.g_iScreenHeight / 3;
                    rcTitle.SetRect(0, 0, 280, 50);
                    rcTitle.OffsetRect(120, nLeft - 10);

                    // In portrait orientation (value 1 of Configuration.orientation), the
                    // adjustment label and the indicator name are drawn at m_rcIn.right, just
                    // right of the chart.
                    if (1 == context.getResources().getConfiguration().orientation) {
                        p.setColor(CONST.WHITETXTCOLOR);
                        p.setAntiAlias(true);
                        p.setTypeface(NORMAL_FONT.getFont());
                        p.setTextSize(NORMAL_FONT.getSize());

                        if (m_pStkInfo.setcode <= 1)
                        {
                            String code = new String(m_pStkInfo.Code);
                            boolean flag = false;
                            // Java precedence groups this as "39", or "99", or ("000" and setcode
                            // 1); these codes get no adjustment label.
                            if (code.startsWith("39") || code.startsWith("99") || code.startsWith("000") && m_pStkInfo.setcode == 1) {
                                flag = true;
                            }
                            if (!flag) {
                                canvas.drawText(getChuquanStr(), m_rcIn.right + 0, DisplayUtils.dipToPixel(15), p);
                            }
                        }
                        canvas.drawText(getZbStr(), m_rcIn.right + 0,
                                m_aRegion[0].Draw.bottom + DisplayUtils.dipToPixel(15), p);
                    }
                    p.setColor(CONST.AXISCOLOR);
                    canvas.restore();
                    m_pParent.drawBitmap(bitmap, 0, 0, p);
                } catch (Exception ex) {
                    m_pParent.save();
                    m_pParent.clipRect(left, top, width(), height());
                    m_pParent.translate(left + 1, bottom - nTimeRulerHeight);

                    p = new Paint();
                    p.setColor(CONST.BLACK_COLOR);
                    m_pParent.drawRect(m_rcIn.left + 10, m_rcIn.top + 10, m_rcIn.width() - 10,
                            m_rcIn.height() - 10, p);

                    p.setColor(AXISCOLOR);
                    m_pParent.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(),
                            p);
                    DrawIt(m_pParent, p);

                    CRect rcTitle = new CRect();
                    int x = Global.g_iScreenWidth / 2 - 60 * 2;
                    int y = Global.g_iScreenHeight / 3;
                    rcTitle.SetRect(0, 0, 280, 50);
                    rcTitle.OffsetRect(x - 10, y - 10);
                    p.setColor(CONST.AXISCOLOR);

                    m_pParent.restore();
                    return 1;
                } finally {
                    m_holder.unlockCanvasAndPost(m_pParent);
                }
                // Returns 1 without passing the paint to the base class.
                return 1;
            }

            // zoom (1 in, 40 out) and scroll (37 left, 39 right)
            case WM_KEYDOWN:
                if (!m_bReqing) {
                    switch (wParam) {
                        case VK_UP:
                        case VK_DOWN: {
                            // VK_UP zooms in around the cursor bar and VK_DOWN zooms out; lParam
                            // carries the cursor x.
                            boolean bDir = wParam == VK_UP;

                            m_nCurrOffset = GetItemFromX(lParam);
                            if (bDir) {
                                // Zooming in stops at 40 bars, or returns once m_nSlope has
                                // reached 0.
                                if (m_lDrawNum <= 40)
                                    break;

                                if (m_nSlope == 0)
                                    return 1;

                                int m_nCurrOffsetLeft, m_nLeftNoLeft;
                                int t;

                                m_nCurrOffsetLeft = m_nCurrOffset;
                                m_nLeftNoLeft = m_nLeftNo;
                                // t is the absolute index of the anchor bar, which stays under the
                                // cursor.
                                m_nLeftNo = t = m_nLeftNo + m_nCurrOffset;

                                // Example: 100 bars, m_nSlope 11 and anchor 150 give 79 bars,
                                // m_nSlope 10, offset 39 and m_nLeftNo 111.
                                m_lDrawNum -= m_nSlope * 2 - 1;
                                if (m_lDrawNum <= 40)
                                    m_lDrawNum = 40;

                                m_nSlope--;
                                m_lDrawNum = Math.max(1, m_lDrawNum);

                                m_nCurrOffset = m_lDrawNum / 2;
                                m_nLeftNo = t - m_nCurrOffset;
                                m_nLeftNo = Math.min(m_nLeftNo, m_nReadNum - 1);

                                // With full history loaded, the window is clamped to index 0 and
                                // the anchor's index becomes the offset.
                                if (m_bHaveCached == true && m_nLeftNo < 0) {
                                    m_nLeftNo = 0;
                                    m_nCurrOffset = t;
                                } else if (m_nLeftNo < 0) {
                                    m_nCurrOffset = m_nCurrOffsetLeft;
                                    m_nLeftNo = m_nLeftNoLeft;

                                    m_nSlope++;
                                    m_lDrawNum += m_nSlope * 2 - 1;
                                    m_bUpScaling = true;
                                    m_nOldFloatCursorX = m_nFloatCursorX;
                                    m_nOldFloatCursorY = m_nFloatCursorY;
                                    m_nFloatCursorX = m_pXPos[m_nCurrOffset];
                                    m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
                                    ProcessMsg(UM_READDATA, 0, 0);
                                    break;
                                } else if (m_nLeftNo + m_lDrawNum > m_nReadNum) {
                                    m_nLeftNo = m_nReadNum - m_lDrawNum;
                                    m_nCurrOffset = t - m_nLeftNo;
                                }
                            } else {
                                // Nothing happens when all history is loaded and already visible.
                                if (m_bHaveCached == true && m_nLeftNo == 0 && m_nReadNum == m_lDrawNum)
                                    return 1;

                                // Example: m_nSlope 11 becomes 12 and t is 23, so 100 bars
                                // starting at 50 become 123 bars starting at 27. The cursor offset
                                // grows by 23 to stay on the same bar.
                                m_nSlope++;
                                int t = m_nSlope * 2 - 1;
                                m_nLeftNo = m_nLeftNo - t;
                                m_lDrawNum += t;
                                m_nCurrOffset += t;

                                // Running past the oldest loaded bar while more history may exist
                                // undoes the step and requests data; UM_GETDATA_ACK repeats the
                                // step through m_bDownScaling.
                                if (m_nLeftNo < 0 && m_bHaveCached == false) {
                                    m_nCurrOffset -= t;
                                    m_nLeftNo += t;
                                    m_lDrawNum -= t;
                                    m_nSlope--;
                                    m_bDownScaling = true;
                                    m_nOldFloatCursorX = m_nFloatCursorX;
                                    m_nOldFloatCursorY = m_nFloatCursorY;
                                    m_nFloatCursorX = m_pXPos[m_nCurrOffset];
                                    m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
                                    ProcessMsg(UM_READDATA, 0, 0);
                                    break;
                                } else if (m_bHaveCached == true) {
                                    // With full history, the window is clamped at 0 and the offset
                                    // reduced by the overshoot, which keeps the same absolute
                                    // cursor bar; the count is capped at m_nReadNum.
                                    if (m_nLeftNo < 0) {
                                        m_nCurrOffset -= t;
                                        m_nCurrOffset += t + m_nLeftNo;
                                        m_nLeftNo = 0;
                                    }
                                    m_lDrawNum = Math.min(m_lDrawNum, m_nReadNum);
                                }
                            }

                            // Slot width in pixels. 684 pixels for 100 bars gives 6.84, a 3.76
                            // body and a 3.08 gap; below about 1.82 pixels the whole slot is body.
                            dWidthScale = (double) (m_rcIn.right - nRightAxisWidth) / m_lDrawNum;
                            if (dWidthScale * 0.55 < 1) {
                                dWidthTemp = dWidthScale * 1;
                                m_dWidth = dWidthTemp;
                                m_dDistance = 0;
                            } else {
                                dWidthTemp = dWidthScale * 0.55;
                                m_dWidth = dWidthTemp;
                                dWidthTemp = dWidthScale * 0.45;
                                m_dDistance = dWidthTemp;
                            }

                            // The price range must be recomputed for the new window before the x
                            // positions and the cursor y are derived.
                            CalcIt();

                            if (m_pXPos != null)
                                m_pXPos = null;
                            // One x position per visible slot.
                            m_pXPos = new int[m_lDrawNum];

                            for (int i = 0; i < m_lDrawNum; i++) {
                                m_pXPos[i] = (int) (m_dWidth * 0.5 + i * dWidthScale) + nRightAxisWidth;
                            }
                            m_nFloatCursorX = m_pXPos[m_nCurrOffset];
                            m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);
                            m_bExistFloatCursor = true;
                            // The cross is drawn on m_pParent, the canvas most recently locked.
                            DrawCross(m_pParent);
                            bAtHomePos = m_nCurrOffset == 0;
                            bAtEndPos = m_nCurrOffset == m_lDrawNum - 1;
                            // Full repaint of the new window.
                            ProcessMsg(WM_PAINT, 0, 0);
                            break;
                        }
                        case VK_LEFT:
                        case VK_RIGHT: {
                            // VK_LEFT and VK_RIGHT carry a drag distance in lParam, which is
                            // turned into whole bars.
                            boolean bLeft = wParam == VK_LEFT;

                            m_bLastExistFloatCursor = m_bExistFloatCursor;
                            m_bExistFloatCursor = true;
                            m_nOldFloatCursorX = m_nFloatCursorX;
                            m_nOldFloatCursorY = m_nFloatCursorY;

                            dWidthTemp = (double) (m_rcIn.right) * 1 - nRightAxisWidth;

                            dWidthTemp /= m_lDrawNum;
                            // lParam is an int, so adding the carried remainder truncates it. A
                            // 20-pixel drag at 6.84 pixels per bar moves 2 bars and keeps 6.32; a
                            // following 5-pixel drag becomes 11, moves 1 bar and keeps 4.16.
                            lParam += m_lastDistance;
                            iTemp = (int) (lParam / dWidthTemp);
                            m_lastDistance = lParam % dWidthTemp;

                            // VK_LEFT moves the window start back by iTemp bars.
                            if (bLeft) {
                                if (m_bHaveCached == true) {
                                    if (m_nLeftNo != 0) {
                                        m_nLeftNo = Math.max(m_nLeftNo - iTemp, 0);
                                        ProcessMsg(WM_PAINT, 0, 0);
                                    }
                                    break;
                                }
                                m_nLeftNo = m_nLeftNo - iTemp;
                                // Running past index 0 while more history may exist restores the
                                // start and requests older bars with m_bMoving set.
                                if (m_nLeftNo < 0) {
                                    m_bMoving = true;
                                    m_nLeftNo += iTemp;
                                    ProcessMsg(UM_READDATA, 0, 0);
                                    break;
                                }
                                ProcessMsg(WM_PAINT, 0, 0);
                                break;
                            }


                            // VK_RIGHT first moves the cursor toward the last slot; only once the
                            // cursor is there does the window itself scroll toward the newest bar.
                            if (m_nCurrOffset < m_lDrawNum - 1) {
                                m_nCurrOffset = Math.min(m_lDrawNum - 1, iTemp + m_nCurrOffset);
                                m_nCurrOffset = (m_nCurrOffset < 0) ? 0 : m_nCurrOffset;
                                bAtHomePos = m_nCurrOffset == 0;
                                bAtEndPos = m_nCurrOffset == m_lDrawNum - 1;
                                if (m_nLeftNo >= 0) {
                                    ProcessMsg(WM_PAINT, 0, 0);
                                }
                                break;
                            }
                            if ((m_nLeftNo + m_lDrawNum) < m_nReadNum) {
                                m_nLeftNo = Math.min(m_nReadNum - m_lDrawNum, iTemp + m_nLeftNo);

                                ProcessMsg(WM_PAINT, 0, 0);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;

            // touch cursor, lParam packs x in the low and y in the high 16 bits
            case WM_MOUSEMOVE: {
                Point ptTemp = new Point();
                // While a request is running, the last chart image is just copied back.
                if (m_bReqing == true) {
                    m_pParent.drawBitmap(bitmap, 0, 0, p);
                    break;
                }

                if (m_bDrawAxis)
                    break;

                // Example: x 300 and y 200 arrive as 200 * 65536 + 300 = 13107500.
                ptTemp.x = 0x0000ffff & lParam;
                ptTemp.y = (lParam >> 16) & 0x0000ffff;
                ptSaved.x = ptTemp.x;
                ptSaved.y = ptTemp.y;
                CRect rect = new CRect(m_rcIn.left, m_rcIn.top, m_rcIn.right,
                        m_rcIn.bottom);
                rect.left += nRightAxisWidth;
                rect.top += nCaptionHeight;
                rect.bottom -= nTimeRulerHeight;
                // A touch outside the plot (the area right of the label strip and below the
                // caption) hides the cursor and repaints once.
                if (!rect.PtInRect(ptTemp)) {
                    if (m_bExistFloatCursor) {
                        m_bExistFloatCursor = false;
                        m_bLastExistFloatCursor = false;
                        ptSaved.x = ptSaved.y = 0;
                        ProcessMsg(WM_PAINT, 0, 0);
                    }
                    break;
                }
                // Restores the clean chart from the bitmap, then draws the cross, refreshed
                // captions and the info box over it before posting.
                if (m_holder != null) {
                    m_pParent = m_holder.lockCanvas();
                    m_pParent.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    m_pParent.drawBitmap(bitmap, 0f, 0f, p);

                    m_bLastExistFloatCursor = m_bExistFloatCursor;
                    m_bExistFloatCursor = true;
                    m_nOldFloatCursorX = m_nFloatCursorX;
                    m_nOldFloatCursorY = m_nFloatCursorY;
                    m_nFloatCursorX = ptTemp.x;
                    m_nFloatCursorY = ptTemp.y;
                    // The cursor slot follows the touch x, and the captions and info box read that
                    // bar.
                    m_nCurrOffset = GetItemFromX(m_nFloatCursorX);
                    bAtHomePos = m_nCurrOffset == 0;
                    bAtEndPos = m_nCurrOffset == m_lDrawNum - 1;

                    DrawCross(m_pParent);


                    try {
                        m_pParent.save();
                        m_pParent.translate(left, top);
                        p.setColor(CONST.BLACK_COLOR);
                        // Black bands over the top caption strip and region 2's caption band erase
                        // the old legend text before DrawCaption writes values for the new bar.
                        m_pParent.drawRect(m_rcIn.left + nRightAxisWidth, m_rcIn.top, m_rcIn.right, nCaptionHeight, p);
                        m_pParent.drawRect(m_rcIn.left + nRightAxisWidth, m_aRegion[0].Draw.bottom, m_rcIn.right, m_aRegion[0].Draw.bottom + nCaptionHeight, p);
                        p.setColor(AXISCOLOR);
                        DrawCaption(m_pParent, p);
                        m_pParent.restore();
                    } catch (Exception ex) {
                        p.setColor(BLACK_COLOR);
                        m_pParent.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);
                        p.setColor(AXISCOLOR);
                        m_pParent.drawRect(m_rcIn.left, m_rcIn.top, m_rcIn.width(), m_rcIn.height(), p);
                        DrawCaption(m_pParent, p);
                    }

                    rect.left = nRightAxisWidth;
                    rect.top = 0;
                    rect.right = rect.left + DisplayUtils.dipToPixel(90);
                    float value1 = p.measureText("00000000股");
                    float value2 = p.measureText(GetXByPos(m_nFloatCursorX, false));
                    rect.right = rect.left + Math.max(value1, value2);
                    Log.i("tag", "rjght:::" + rect.right);
                    rect.bottom = rect.top + m_aRegion[0].getHight();
                    p.setTextSize(NORMAL_FONT.getSize());
                    Paint.FontMetrics fontMetrics = p.getFontMetrics();
                    int nHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
                    // The info box is 12 text lines plus 6 pixels high, matching DrawInfo's six
                    // label/value pairs.
                    rect.bottom = 12 * nHeight + 6;
                    try {
                        m_pParent.save();
                        p = new Paint();
                        p.setColor(CONST.BLACK_COLOR);
                        int width = m_pParent.getWidth();
                        // The box goes on the side away from the touch: a touch in the right half
                        // puts it at the left, otherwise it sits against the right edge.
                        if (ptTemp.x > width / 2) {
                            m_pParent.drawRect(rect.left + 1, rect.top + nCaptionHeight + 1, rect.right + 1, rect.bottom + nCaptionHeight + 1, p);
                            DrawInfo(m_pParent, p, rect);
                            is_action_up = false;
                        } else {
                            rect.right = (m_rcIn.right) - 1;
                            rect.left = (rect.right) - Math.max(value1, value2);
                            m_pParent.drawRect(rect.left + 1, rect.top + nCaptionHeight + 1, rect.right + 1, rect.bottom + nCaptionHeight + 1, p);
                            DrawInfo(m_pParent, p, rect);
                            is_action_up = false;
                        }
                        m_pParent.restore();
                    } catch (Exception ex) {
                        p.setColor(BLACK_COLOR);
                        m_pParent.drawRect(rect.left, rect.top, rect.right + 1, rect.bottom, p);
                        DrawInfo(m_pParent, p, rect);
                        is_action_up = false;
                    }
                    // The previous-cursor flag becomes true once an earlier cursor position
                    // exists.
                    if ((m_nOldFloatCursorX >= 0) && (m_nOldFloatCursorY >= 0) && (m_bLastExistFloatCursor == false))
                        m_bLastExistFloatCursor = true;
                    else
                        m_bLastExistFloatCursor = m_bExistFloatCursor;
                    m_holder.unlockCanvasAndPost(m_pParent);
                }
                break;
            }

            // ex-rights adjustment changed
            case UM_TQ:
            {
                // Switches to adjustment mode wParam: the working bars are restored from the saved
                // copy, m_pGetData.TQData is called on them when the condition below holds, every
                // region is recalculated and the chart repaints. Without data, or with the same
                // mode, nothing happens.
                if (m_OldAnalyData == null)
                    break;
                if (m_nChuquan == wParam)
                    break;

                try {
                    for (int i = 0; i < m_OldAnalyData.length; i++) {
                        // Each working bar is replaced by Public.CopyBeanToBean applied to the
                        // saved bar; an exception is printed and ends the loop.
                        m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                m_nChuquan = wParam;
                // Java precedence groups this as (period not 5, 15 or 30 minutes and setcode SZ or
                // SH) or one of the code tests.
                if (m_nPeriod != PER_MIN5 && m_nPeriod != PER_MIN15 && m_nPeriod != PER_MIN30
                        && (m_pStkInfo.setcode == SZ || m_pStkInfo.setcode == SH) || m_pStkInfo.Code.toString().startsWith("39") ||
                        m_pStkInfo.Code.toString().startsWith("99") ||
                        m_pStkInfo.Code.toString().startsWith("000") && m_pStkInfo.setcode == SH) {
                    m_pGetData.TQData(m_pStkInfo, m_pAnalyData, 0, m_pAnalyData.length - 1, m_pAnalyData.length, m_nChuquan, m_nPeriod);
                }
                // Region 0 must be recalculated, which also forces the lower regions.
                m_bUpDateMa = true;

                UpdateMAZB();
                CalcIt();
                Global.g_chuquan = (short) m_nChuquan;
                ProcessMsg(WM_PAINT, 0, 0);
            }
            break;

            // back to unadjusted data
            case UM_NOTQ:
            {
                // Returns to the saved bars without calling TQData. Global.g_chuquan becomes 0
                // while m_nChuquan takes wParam.
                if (m_OldAnalyData == null)
                    break;

                if (m_nChuquan == wParam)
                    break;

                try {
                    for (int i = 0; i < m_OldAnalyData.length; i++) {
                        m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                m_bUpDateMa = true;
                UpdateMAZB();
                CalcIt();

                m_nChuquan = wParam;
                Global.g_chuquan = 0;

                ProcessMsg(WM_PAINT, 0, 0);
                break;
            }

            case VK_RESYCLE: {

                // Frees the bitmap's memory; the next WM_PAINT allocates a new one.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                break;
            }

            // requested history data has arrived
            case UM_GETDATA_ACK:
            {
                // Replies for another unit or period are ignored, and m_bReqing stays set.
                if (Global.g_AnsHeader.AssisID != FXT_ASSISID || Global.g_AnsHeader.MainID != m_nPeriod) {
                    break;
                }
                // Replays the zoom-out that ran out of bars, with the same m_nSlope growth as
                // VK_DOWN.
                if (m_bDownScaling)
                {
                    m_nSlope++;
                    int t = m_nSlope * 2 - 1;
                    m_nLeftNo = m_nLeftNo - t;
                    m_lDrawNum += t;
                    m_bDownScaling = false;
                    m_nCurrOffset += t;
                    m_nCurrOffset = Math.min(m_lDrawNum, m_nCurrOffset);
                }
                if (m_bMoving) {
                    m_nLeftNo--;
                }
                // Room for one full page; GetAnalyDataACK returns how many entries it filled.
                sim_fxt[] fxt = new sim_fxt[RECENTNUM];
                for (int i = 0; i < RECENTNUM; i++)
                    fxt[i] = new sim_fxt();

                short wNum = m_pGetData.GetAnalyDataACK(m_pStkInfo, fxt);

                // An empty reply only ends the request; nothing is repainted.
                if (wNum == 0) {
                    m_bReqing = false;
                } else {

                    m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);


                    m_nTodayNum = Public.GetMinuteXh(m_nPeriod, m_Domain == 0 ? Global.sz : Global.sh);

                    // A quote without a Close takes its Open, and with neither it takes the Close
                    // of this page's newest bar.
                    if (m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001)
                        m_Hq.Close = m_Hq.Open;
                    if ((m_Hq.Close < 0.0001) && (m_Hq.Open < 0.0001))
                        m_Hq.Close = fxt[wNum - 1].Close;
                    // A short page means the oldest history has been reached.
                    if (wNum < RECENTNUM)
                        m_bHaveCached = true;


                    int nNewReadNum = wNum + m_nReadNum;
                    sim_fxt[] m_OldAnalyData2 = m_OldAnalyData;
                    // The new arrays hold every real bar plus 240 blank entries.
                    m_OldAnalyData = new sim_fxt[nNewReadNum + 240];
                    for (int i = 0; i < nNewReadNum + 240; i++)
                        m_OldAnalyData[i] = new sim_fxt();

                    if (m_OldAnalyData2 == null) {
                        // A first page of exactly 100 bars shows bars 20 to 99: 80 visible, with
                        // the cursor on the last one at offset 79.
                        if (nNewReadNum == RECENTNUM)
                        {
                            m_nLeftNo = RECENTNUM / 5;
                            m_lDrawNum = RECENTNUM - m_nLeftNo;
                            m_nCurrOffset = RECENTNUM - m_nLeftNo - 1;
                        }
                    } else {
                        {
                            // Older pages go in front. The bars already held move up by wNum and
                            // m_nLeftNo moves with them, so the same bars stay on screen.
                            System.arraycopy(m_OldAnalyData2, 0, m_OldAnalyData, wNum, m_nReadNum);
                            m_nLeftNo = m_nLeftNo + wNum;
                        }
                    }

                    if (m_nLeftNo < 0)
                        m_nLeftNo = 0;

                    // The new, older bars fill the front.
                    System.arraycopy(fxt, 0, m_OldAnalyData, 0, wNum);



                    // The working copy is rebuilt from the saved data, then TQData is called on it
                    // under the same condition as in UM_TQ.
                    m_pAnalyData = new sim_fxt[m_OldAnalyData.length];

                    for (int i = 0; i < m_OldAnalyData.length; i++) {
                        m_pAnalyData[i] = new sim_fxt();
                        m_pAnalyData[i] = Public.CopyBeanToBean(m_OldAnalyData[i], m_pAnalyData[i]);

                    }

                    if (m_nPeriod != PER_MIN5 && m_nPeriod != PER_MIN15 && m_nPeriod != PER_MIN30
                            && (m_pStkInfo.setcode == SZ || m_pStkInfo.setcode == SH) || m_pStkInfo.Code.toString().startsWith("39") ||
                            m_pStkInfo.Code.toString().startsWith("99") ||
                            m_pStkInfo.Code.toString().startsWith("000") && m_pStkInfo.setcode == SH) {
                        m_pGetData.TQData(m_pStkInfo, m_pAnalyData, 0, m_pAnalyData.length - 1, m_pAnalyData.length, m_nChuquan, m_nPeriod);
                    }

                    m_nReadNum += wNum;
                    // The visible count and the cursor are capped by the real bar count.
                    if (m_lDrawNum > m_nReadNum)
                        m_lDrawNum = m_nReadNum;

                    if (m_nCurrOffset > m_nReadNum - 1) {
                        m_nCurrOffset = Math.max(0, m_nReadNum - 1);
                    }
                    m_bUpDateMa = true;

                    for (int i = 0; i < 3; i++) {
                        // Each region gets fresh zero-filled arrays of m_nReadNum entries, which
                        // UpdateMAZB below fills.
                        m_aRegion[i].ReSize(m_nReadNum);

                    }
                    if (m_bHaveCached == true) {
                        m_lDrawNum = Math.min(m_lDrawNum, nNewReadNum);
                    }

                    // Replays the zoom-in that ran out of bars, using the same steps as VK_UP now
                    // that the older bars are available.
                    if (m_bUpScaling) {
                        int t;
                        t = m_nCurrOffset + m_nLeftNo;
                        m_nLeftNo = t;

                        m_lDrawNum -= m_nSlope * 2 - 1;
                        m_nSlope--;
                        m_lDrawNum = Math.max(1, m_lDrawNum);

                        m_nCurrOffset = m_lDrawNum / 2;
                        m_nLeftNo = t - m_nCurrOffset;
                        m_nLeftNo = Math.min(m_nLeftNo, m_nReadNum - 1);
                        if (m_nLeftNo < 0) {
                            m_nLeftNo = 0;
                            m_nCurrOffset = t;
                        }
                        m_bUpScaling = false;
                    }
                    dWidthTemp = (double) (m_rcIn.right - nRightAxisWidth);
                    dWidthScale = dWidthTemp / m_lDrawNum;
                    if (dWidthScale * 0.55 < 1) {
                        dWidthTemp = dWidthScale * 1;
                        m_dWidth = dWidthTemp;
                        m_dDistance = 0;
                    } else {
                        dWidthTemp = dWidthScale * 0.55;
                        m_dWidth = dWidthTemp;
                        dWidthTemp = dWidthScale * 0.45;
                        m_dDistance = dWidthTemp;
                    }

                    // UpdateMAZB and CalcIt run before the x positions and the cursor y, which
                    // GetYPos derives from the new range.
                    UpdateMAZB();
                    CalcIt();
                    if (m_pXPos != null)
                        m_pXPos = null;
                    // One x position per real bar rather than per visible slot, so any slot index
                    // below m_nReadNum has a position.
                    m_pXPos = new int[m_nReadNum];
                    for (int i = 0; i < m_nReadNum; i++)
                        m_pXPos[i] = (int) (m_dWidth * 0.5 + i * dWidthScale) + nRightAxisWidth;

                    m_nFloatCursorX = m_pXPos[m_nCurrOffset];
                    m_nFloatCursorY = GetYPos(m_pAnalyData[m_nLeftNo + m_nCurrOffset].Close, 0);

                    // m_bReqing is cleared here and for an empty reply.
                    m_bReqing = false;
                    m_bExistFloatCursor = true;
                    if (m_pParent != null)
                        DrawCross(m_pParent);
                    bAtHomePos = m_nCurrOffset == 0;
                    bAtEndPos = m_nCurrOffset == m_lDrawNum - 1;
                    // Clears the request key so a later request with the same count and period is
                    // sent.
                    m_nLastReadStr = "";
                    ProcessMsg(WM_PAINT, 0, 0);
                }
            }
            break;

            // live quote update for the current stock
            case ASYN_HQ_MESSAGE: {
                // Ignored while Global.g_bYesterdayFlag is set or when wParam names another stock.
                if (Global.g_bYesterdayFlag || wParam != m_nCurGP)
                    break;
                m_pGetData.ReadCurrStockData(m_pStkInfo, m_Hq);
                if (m_Hq.Close < 0.0001 && m_Hq.Open > 0.0001)
                    m_Hq.Close = m_Hq.Open;

                // The newest bar takes the quote's open, high, low and current price, or is
                // flattened to the quote's Close when any of those is zero.
                if (m_nReadNum > 0) {
                    if (m_Hq.Now < 0.001 || m_Hq.Open < 0.001 || m_Hq.Max < 0.001 || m_Hq.Min < 0.001) {
                        m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Close;
                        m_pAnalyData[m_nReadNum - 1].High = m_Hq.Close;
                        m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Close;
                        m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Close;
                    } else {
                        m_pAnalyData[m_nReadNum - 1].Open = m_Hq.Open;
                        m_pAnalyData[m_nReadNum - 1].High = m_Hq.Max;
                        m_pAnalyData[m_nReadNum - 1].Low = m_Hq.Min;
                        m_pAnalyData[m_nReadNum - 1].Close = m_Hq.Now;
                    }

                    // Volume is multiplied by the stock's Unit when Public.testzs is false and
                    // Public.need_justcjl returns non-zero.
                    if (!Public.testzs(m_pStkInfo) && Public.need_justcjl(m_pStkInfo.setcode, m_pStkInfo.Code) != 0)
                        m_pAnalyData[m_nReadNum - 1].Volume = m_pStkInfo.Unit * m_Hq.Volume;
                    else
                        m_pAnalyData[m_nReadNum - 1].Volume = m_Hq.Volume;
                    m_pAnalyData[m_nReadNum - 1].Amount = m_Hq.Amount;
                    // Only the lower regions are marked for recalculation; region 0's overlay
                    // lines keep their values until m_bUpDateMa is set.
                    m_bUpDateZB = true;
                    ProcessMsg(WM_PAINT, 0, 0);
                }
            }
            break;

            // reset view state
            case UM_SET_STOCK:

            {
                // Returns every view and data field to its starting state and drops all bars. No
                // request is sent here, so UM_READDATA must follow.
                m_bMoving = false;
                m_bDownScaling = false;
                m_bUpScaling = false;
                m_bLastExistFloatCursor = false;

                m_bExistFloatCursor = true;
                bAtHomePos = false;
                bAtEndPos = false;
                // Offset 79 matches the cursor position UM_GETDATA_ACK sets for a first page of
                // 100 bars.
                m_nCurrOffset = 79;
                m_nLockCurrOffset = 0;
                m_bUpDateZB = true;
                m_bUpDateMa = true;
                m_nOutLines = 0;
                m_nFloatCursorX = -1;
                m_nFloatCursorY = -1;
                m_nOldFloatCursorX = -1;
                m_nOldFloatCursorY = -1;
                m_dFxtMaxValue = 0.0;
                m_dFxtMinValue = 0.0;
                m_aRegion[0].MaxValue = 0.0;
                m_aRegion[0].MinValue = 0.0;
                m_nTodayNum = 0;
                m_nLeftNo = 0;
                m_nSlope = 11;
                m_lDrawNum = RECENTNUM;
                m_nReadNum = 0;
                m_bHaveCached = false;
                m_pCalc.ResetAll();
                m_pAnalyData = null;
                m_OldAnalyData = null;
                m_pXPos = null;
            }

            break;

            // request history data
            case UM_READDATA: {

                // The flags and m_bReqing are set before the duplicate test, so a skipped repeat
                // still leaves the view waiting for a reply.
                m_bUpDateZB = true;
                m_bUpDateMa = true;
                m_bReqing = true;

                Global.GetMainID();
                Global.g_nAssisID = FXT_ASSISID;
                // the same request is not sent twice in a row
                if (m_nLastReadStr != null && m_nLastReadStr.equals(m_nReadNum + ":" + m_nPeriod))
                    break;
                // Asks for RECENTNUM bars, passing m_nReadNum as the count already held.
                m_pGetData.GetAnalyData(m_pStkInfo, m_nReadNum, RECENTNUM, m_nPeriod, 1, m_pAnalyData);
                m_nLastReadNum = m_nReadNum;
                m_nLastReadStr = m_nReadNum + ":" + m_nPeriod;
                break;
            }

            // change period
            case UM_SETPERIOD: {
                // Changing the period clears only m_OldAnalyData; m_nReadNum and m_pAnalyData stay
                // as they are. UM_READDATA must be sent to load the new period, and its reply
                // takes the no-previous-copy branch.
                if (m_nPeriod == wParam)
                    break;
                m_bUpDateZB = true;
                m_bUpDateMa = true;
                m_nPeriod = wParam;
                this.m_OldAnalyData = null;
                break;
            }

            // change the lower indicator
            case UM_CHANGEZB: {
                // wParam is clamped and stored in Global.g_nLastZb, region 2 switches to that
                // index, and the chart repaints.
                if (m_nZB == wParam)
                    break;
                m_bUpDateZB = true;
                m_nZB = wParam;
                m_nZB = Math.max(0, m_nZB);
                m_nZB = Math.min(m_nZB, INDX.aIndexBase.length);
                Global.g_nLastZb = (short) m_nZB;

                SetZBIndex(m_nZB, 2);
                ProcessMsg(WM_PAINT, 0, 0);
                break;
            }

            // touch released
            case ACTION_UP: {
                // Marks the release and replays a cursor move at (0,0), which lies left of the
                // plot rectangle when m_rcIn.left + nRightAxisWidth is positive, so the cursor is
                // hidden.
                is_action_up = true;
                ProcessMsg(WM_MOUSEMOVE, 0, 0);
                break;
            }

            default:
                break;
        }

        // Every case that does not return early passes the same message on to the base class.
        return super.ProcessMsg(iMessage, wParam, lParam);
    }

    /**
     * nIndexNo is a position in INDX.aIndexBase, unlike CalcZB(int), which matches the nIndexNo
     * field.
     */
    void SetZBIndex(int nIndexNo, int nRegion) {
        m_aRegion[nRegion].ZBIndex = INDX.aIndexBase[nIndexNo];
    }

    /**
     * Recalculates region data in order: region 0 when m_bUpDateMa is set, then regions 1 and 2
     * when m_bUpDateZB is set or more bars were read than calculated. Each result is copied out at
     * once because the next CalcZB overwrites the shared calculator output.
     */
    void UpdateMAZB() {
        if (m_bUpDateMa) {
            CalcZB(m_aRegion[0].ZBIndex);
            m_aRegion[0].SetValue(m_pCalc.pfOutData, m_nReadNum);
            m_bUpDateMa = false;
            // Region 0's recalculation reuses m_pCalc, so the lower regions are forced to
            // recalculate as well.
            m_bUpDateZB = true;
        }

        if (m_bUpDateZB || m_pCalc.m_nDataNum < m_nReadNum) {
            CalcZB(m_aRegion[1].ZBIndex);
            m_aRegion[1].SetValue(m_pCalc.pfOutData, m_nReadNum);
            // Region 2's index is read again from m_nZB on each recalculation.
            m_aRegion[2].ZBIndex = INDX.aIndexBase[m_nZB];
            CalcZB(INDX.aIndexBase[m_nZB]);
            m_aRegion[2].SetValue(m_pCalc.pfOutData, m_nReadNum);
            m_bUpDateZB = false;
        }
    }


/**
 * Holds one chart region: its full Area, the Draw part below the caption band, up to six output
 * lines copied from the calculator, their value range, pixels per unit, and the index that
 * produced them. As an inner class it reads nCaptionHeight through outer.
 */
class ERegion // begin region
{
    /**
     * One value array per output line, indexed by absolute bar index; null until ReSize or
     * SetValue runs.
     */
    public   float[][] pfOutData ; // 显示的数据指针 [item][]
    public   CRect Area; // 区域大小
    public   CRect Draw; // 画图区域
    public double MinValue;
    public double MaxValue;
    public   double PerUnit;
    public   INDEXINFO ZBIndex; // 指标
    final EUFxt outer = EUFxt.this;

/**
 * All six slots start null, so the drawing code tests them before use.
 */
public ERegion() {
    pfOutData = new float[6][];
    Area = new CRect();
    Draw = new CRect();
    MaxValue = 0;
    MinValue = 0;
    PerUnit = 0;
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
    }
}

/**
 * Gives each of the six lines a fresh zero-filled array of OutUnit entries. Zeros are not
 * placeholders, so SetValue must follow before the data is drawn.
 */
public void ReSize(int OutUnit) {
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
        pfOutData[i] = new float[OutUnit];		
    }
}

/**
 * Draw equals Area minus the caption band at the top; an area from 379 to 600 with a 40-pixel
 * caption gives a plot from 419 to 600.
 */
public void SetRect(int x0, int y0, int x1, int y1) {
    Area.SetRect(x0, y0, x1, y1);
    Draw.SetRect(x0, y0 + outer.nCaptionHeight, x1, y1);
}

/**
 * Replaces each line with a new array of OutUnit values copied from pData. Null source lines stay
 * all zeros, and a source shorter than OutUnit makes System.arraycopy throw.
 */
public void SetValue(float[][] pData, int OutUnit) {
    for (int i = 0; i < 6; i++) {
        pfOutData[i] = null;
        pfOutData[i] = new float[OutUnit];		
        if (pData[i] != null)
            System.arraycopy(pData[i], 0,pfOutData[i], 0, OutUnit);
    }
}

/**
 * Plot height truncated to whole pixels.
 */
public int getHight(){
	return (int)Draw.height();
}


} // end region
}

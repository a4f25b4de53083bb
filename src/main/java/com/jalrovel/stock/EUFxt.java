/*
 * Draws an interactive candlestick chart for one security onto an Android SurfaceHolder, with a
 * price panel and indicator panels below it, all driven by integer messages passed to
 * handleMessage. Bar data arrives in batches of up to 100 bars. Each later batch holds older bars
 * and is placed in front of rawSeries, which is then converted into bars. computeIndicator fills
 * one shared IndicatorCalc, and refreshPanels copies each result into the three ChartFrame panels.
 * A full redraw paints grid, candles, lines and labels into backBitmap, while touch moves reuse
 * that bitmap and only overlay the crosshair, legends and info box. The inherited dataLoaded flag
 * is true while a data request is outstanding, and drawing and gesture branches wait until the
 * acknowledgment clears it.
 */
package com.jalrovel.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.jalrovel.stock.bean.sim_fxt;
import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.util.AmountFormatter;
import com.jalrovel.util.DisplayUtils2;
import com.jalrovel.util.Logger;

import java.text.DecimalFormat;

/**
 * The three panels share one horizontal layout: firstVisibleIndex and visibleBars select a window
 * of bars, barX holds the pixel x of each window slot, and getPriceY maps values to y separately
 * for each panel.
 */
public class EUFxt extends EUBase
{
	/**
	 * Static, so shared by every instance; both are recomputed from cursorIndex after each zoom,
	 * scroll or touch.
	 */
	static boolean atLeftEnd = false;
	static boolean atRightEnd = false;
	static short[] PERIOD_MINUTES = new short[]
	{ 5, 15, 30, 60 };
	static int REQ_MIN5 = 11300;
	static int REQ_MIN15 = 11301;
	static int REQ_MIN30 = 11302;
	static int REQ_MIN60 = 11303;
	static int REQ_DAY = 11304;
	static int REQ_WEEK = 11305;
	static int REQ_MONTH_A = 11410;
	static int REQ_MONTH_B = 11411;
	static int[] REQ_ALL = new int[]
	{ REQ_MIN5, REQ_MIN15, REQ_MIN30, REQ_MIN60, REQ_DAY, REQ_WEEK, REQ_MONTH_A, REQ_MONTH_B };

	/**
	 * Static text caches. buildDateText writes dateText and returns it, so when bars is null the
	 * previous text comes back; drawAxisLabels writes cursorValueText.
	 */
	static String dateText = "";
	static String cursorValueText = "";

	/**
	 * Off-screen image that the full redraw paints into. Touch handling copies it back before
	 * overlaying the crosshair, so the chart is not recomputed on every move; the 2457 message
	 * releases it.
	 */
	Bitmap backBitmap;
	
	final int gridRows = 50;

	SurfaceHolder surfaceHolder2;
	/**
	 * Set when a left scroll runs past the loaded data; the next acknowledgment then moves
	 * firstVisibleIndex one more bar to the left.
	 */
	boolean reachedLeftEdge;
	/**
	 * Set when widening the window would need bars that are not loaded yet; the acknowledgment
	 * handler reapplies that widening once the bars arrive.
	 */
	boolean reachedLeftLoad;
	/**
	 * Set when narrowing around the cursor would start before bar 0; the acknowledgment handler
	 * redoes the narrowing after older bars are prepended.
	 */
	boolean recenterPending;
	/**
	 * crosshairWasOn, together with lastCursorX and lastCursorY, remembers the previous crosshair
	 * so touch handling can tell a first touch from a continued move.
	 */
	boolean crosshairWasOn;
	boolean crosshairOn;
	/**
	 * Sets the zoom step: each zoom changes visibleBars by 2*zoomLevel-1. From the initial 11, the
	 * first widening adds 23 bars and the first narrowing removes 21.
	 */
	int zoomLevel;
	int visibleBars;
	/**
	 * One scratch calculator is reused for every indicator. Each computeIndicator call overwrites
	 * its series, so a result must be copied into a panel before the next call.
	 */
	IndicatorCalc indicatorState;
	int indicatorIndex;
	double maxPrice;
	double minPrice;
	int dataRevision;
	/**
	 * Index into bars of the leftmost visible bar. cursorIndex is relative to it, so the bar under
	 * the cursor is bars[firstVisibleIndex + cursorIndex].
	 */
	int firstVisibleIndex;
	int indicatorCount;
	/**
	 * Count of real bars at the front of bars and rawSeries; both arrays are longer than this. The
	 * newest bar sits at loadedBars-1, and live quotes overwrite that one.
	 */
	int loadedBars;
	double barWidth;
	double barGap;
	int cursorX;
	int cursorY;
	int lastCursorX;
	int lastCursorY;
	boolean atDataStart;
	int lastRequestCount;
	String lastRequestKey;
	/**
	 * Display bars converted from rawSeries by QuoteConverter. rawSeries keeps the unconverted
	 * data so that a period switch can rebuild bars from it.
	 */
	sim_fxt[] bars;
	sim_fxt[] rawSeries;
	/**
	 * Pixel x of the centre of each window slot, indexed by position within the visible window
	 * rather than by bar index.
	 */
	int[] barX;
	/**
	 * needsSeriesRefresh forces panel 0 and then both lower panels to be recomputed;
	 * needsIndicatorRefresh forces only the lower panels.
	 */
	boolean needsIndicatorRefresh;
	boolean needsSeriesRefresh;
	int cursorIndex;
	int pendingTick;
	int tooltipWidth;
	/**
	 * Width reserved at the left for axis labels; plot x coordinates start here.
	 */
	final int axisWidth = DisplayUtils2.dpToPx(36);
	/**
	 * Panel 0 shows prices, and panels 1 and 2 show indicators; each panel keeps its own block,
	 * samples and value range.
	 */
	ChartFrame[] panels;
	/**
	 * Horizontal divisions: 5 rows in the price panel and 2 in the lower panel, which gives 6 and
	 * 3 label rows.
	 */
	int[] gridDivisions = new int[]
	{ 5, 2 };
	final int zeroIndex = 0;
	int periodCode;
	int marketCode;
	/**
	 * Pixels per unit of price in panel 0, set by computeMainRange and used by getPriceY.
	 */
	double pixelsPerPrice;
	final int topMargin = DisplayUtils2.dpToPx(20);
	/**
	 * Share of the chart height given to each panel. With a 960 px chart height, panel 0 gets 700
	 * px, panel 1 gets none and panel 2 runs to the bottom edge. A zero weight also turns off
	 * drawing and legends for that panel.
	 */
	double[] panelWeights = new double[]
	{ 0.7291666666666666D, 0.0D, 0.2708333333333333D };
	final int maxBars = 100;
	final String[] periodLabels = new String[]
	{ "5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线", "月线" };
	final int[] lineColors = new int[]
	{ Color.rgb(255, 255, 255), Color.rgb(255, 255, 0), Color.rgb(255, 0, 255), Color.rgb(0, 255, 0),
			Color.rgb(0, 0, 255), Color.rgb(0, 255, 255), };
	final int visibleAxisCount = 6;
	sim_hqinfo latestQuote = new sim_hqinfo();
	private double scrollRemainder = 0;
	private DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private int pendingScroll = 0;
	protected Point touchPoint = new Point();
	DecimalFormat volumeFormat = new DecimalFormat("#0");
	private boolean eventsPaused = false;

	/**
	 * Initial values mirror what the 5084 reset sets, apart from cursorIndex. Period, market and
	 * the lower indicator index come from StockConfig, and refreshPanels later replaces panel 2's
	 * block with the configured indicator.
	 */
	public EUFxt(Canvas canvas, SurfaceHolder surfaceholder, Context context)
	{
		super(canvas, surfaceholder, context);
		surfaceHolder2 = surfaceholder;// 设置SurfaceHolder

		this.flags = 260;

		this.reachedLeftEdge = false;
		this.reachedLeftLoad = false;
		this.recenterPending = false;
		this.crosshairWasOn = false;
		this.crosshairOn = true;
		this.zoomLevel = 11;
		this.visibleBars = 100;
		this.indicatorState = new IndicatorCalc();
		this.maxPrice = 0.0D;
		this.minPrice = 0.0D;
		this.dataRevision = 0;
		this.firstVisibleIndex = 0;
		this.indicatorCount = 0;
		this.loadedBars = 0;
		this.cursorX = -1;
		this.cursorY = -1;
		this.lastCursorX = -1;
		this.lastCursorY = -1;
		this.atDataStart = false;
		this.bars = null;
		this.barX = null;
		this.needsIndicatorRefresh = true;
		this.needsSeriesRefresh = true;
		this.cursorIndex = 99;
		this.pendingTick = 0;
		this.tooltipWidth = 68;
		this.panels = new ChartFrame[3];

		this.indicatorIndex = StockConfig.indicatorCount;
		this.periodCode = StockConfig.currentPage;
		this.marketCode = StockConfig.columnCount;
		for (int i = 0; i < 3; i++)
			this.panels[i] = new ChartFrame(this);

		this.panels[0].block = IndicatorTable.findIndicator(75);
		this.panels[1].block = IndicatorTable.findIndicator(56);
		this.panels[2].block = IndicatorTable.findIndicator(24);
	}

	/**
	 * Converts a value to a y pixel by measuring upward from the panel's topRect.bottom. Panel 0
	 * uses minPrice and pixelsPerPrice; other panels use their lower bound (held in maxValue) and
	 * stepValue. Math.max keeps the result from rising above the top of the panel's bottomRect.
	 * Example: with minPrice 10 and 20 px per unit, a value of 12.5 lands 50 px above the base
	 * line.
	 */
	private int getPriceY(double value, int panelIndex)
	{
		if (panelIndex == 0)
		{
			return (int) Math.max((int) (this.clipRect.top + this.panels[panelIndex].topRect.bottom
					- (value - minPrice) * pixelsPerPrice + 0.5D), this.clipRect.top + this.panels[panelIndex].bottomRect.top);
		} else
		{
			return (int) Math
					.max((int) (this.clipRect.top + this.panels[panelIndex].topRect.bottom - (value - this.panels[panelIndex].maxValue)
							* this.panels[panelIndex].stepValue + 0.5D), this.clipRect.top + this.panels[panelIndex].bottomRect.top);
		}
	}

	/**
	 * Maps a screen x to a window slot in proportion to the plot width, truncating and clamping to
	 * 0..visibleBars-1. Example: axisWidth 100, right edge 1100 and 100 bars put x 600 in slot 50.
	 */
	private int indexAtX(int x)
	{
		int i = (int) ((x - axisWidth) * visibleBars / (this.clipRect.right - axisWidth));
		return Math.max(0, Math.min(visibleBars - 1, i));
	}

	/**
	 * Formats the date of the bar under the cursor and sets tooltipWidth to fit it. For marketCode
	 * 4 and above, except 7, ymd is split into three parts, so 20230517 becomes 2023/05/17.
	 * Otherwise ymd passes through ByteUtil to a short whose hundreds are printed before 月 and
	 * whose remainder before 日, and minute is split into hours and minutes. So 517 and 570 give
	 * 05月17日09 :30.
	 */
	private String buildDateText(boolean hasDetailedTime)
	{
		if (this.bars != null)
		{
			if (this.marketCode >= 4 && this.marketCode != 7)
			{
				long l = this.bars[this.firstVisibleIndex + this.cursorIndex].ymd;
				dateText = new StringBuilder(String.valueOf(new FixedFormat("%02d").format(l / 10000L))).append("/")
						.append(new FixedFormat("%02d").format(l / 100L % 100L)).append("/")
						.append(new FixedFormat("%02d").format(l % 100L)).toString();
				this.tooltipWidth = 68;
			} else
			{
				int i = this.bars[this.firstVisibleIndex + this.cursorIndex].ymd;
				byte[] packed = new byte[16];
				ByteUtil.packBytes(i, 0, 16, packed);
				short s = (short) ByteUtil.unpackBytes(packed, 0, 16);
				int k = this.bars[this.firstVisibleIndex + this.cursorIndex].minute;
				String str = "";
				if (hasDetailedTime)
				{
					dateText = str + new FixedFormat("%02d").format(s / 100) + "月" 
							+ new FixedFormat("%02d").format(s % 100)
							+ "日" + new FixedFormat("%02d").format(k / 60) + " :" 
							+ new FixedFormat("%02d").format(k % 60);
				} else
				{
					dateText = str + new FixedFormat("%02d").format(s / 100) + "月" 
							+ new FixedFormat("%02d").format(s % 100)
							+ "日" + new FixedFormat("%02d").format(k / 60) + " :" 
							+ new FixedFormat("%02d").format(k % 60);
				}
				this.tooltipWidth = 92;
			}
		}
		return dateText;
	}

	/**
	 * Recomputes panel data through the shared indicatorState and copies each result out
	 * immediately, because the next computeIndicator call overwrites it. Panel 0 runs first and
	 * then forces the lower panels to follow, so all panels cover the same loaded bars. The flags
	 * are cleared only after the calls, because computeIndicator returns early when no flag is
	 * set.
	 */
	private void refreshPanels()
	{
		if (needsSeriesRefresh == true)
		{
			computeIndicator(this.panels[0].block);
			this.panels[0].copySamples(this.indicatorState.series, this.loadedBars);
			needsSeriesRefresh = false;
			needsIndicatorRefresh = true;
		}

		// The lower panels also rerun when indicatorState.length is below loadedBars, which
		// happens after more bars arrive. Afterwards indicatorCount holds panel 2's line count,
		// and range and drawing code use it for both lower panels.
		if (needsIndicatorRefresh || this.indicatorState.length < this.loadedBars)
		{
			computeIndicator(panels[1].block);
			panels[1].copySamples(indicatorState.series, loadedBars);
			// Panel 2 always follows the currently selected indicator index, whatever block it
			// held before.
			panels[2].block = IndicatorTable.indicators[indicatorIndex];
			computeIndicator(IndicatorTable.indicators[indicatorIndex]);
			panels[2].copySamples(indicatorState.series, loadedBars);
			needsIndicatorRefresh = false;
		}
	}

	/**
	 * Draws a vertical line through cursorX below the top margin and a horizontal line through
	 * cursorY to the right of the axis area. It leaves the paint at AXISCOLOR for whatever draws
	 * next.
	 */
	private void drawCrosshair(Canvas targetCanvas)
	{
		Logger.info("cross", "绘制十字光标*********************" + paint.getColor());
		this.paint.setColor(CONST.CURSORCOLOR);

		targetCanvas.drawLine(cursorX, this.clipRect.top + topMargin, cursorX, this.clipRect.bottom - 0.0f, this.paint);
		targetCanvas.drawLine(axisWidth, cursorY, this.clipRect.right, cursorY, this.paint);
		this.paint.setColor(CONST.AXISCOLOR);
	}

	/**
	 * Full chart render, skipped entirely while a request is outstanding. Ranges are computed
	 * after refreshPanels because they read the panel samples. computeMainRange runs before
	 * computePanelRange because overlay panels widen their range to maxPrice and minPrice. After
	 * drawing, the crosshair state is cleared, so a fresh frame shows no crosshair until the next
	 * touch.
	 */
	private void drawChart(Canvas canvas, Paint paint)
	{
		Logger.info("reqint", "reqing is false:" + dataLoaded);
		if (dataLoaded)
		{
			Logger.info("m_bReqing", "数据正在请求中，不画图。...............");
		} else
		{
			paint.setTypeface(NORMAL_FONT.typeface);
			paint.setColor(TXTCOLOR);

			// The loadedBars check keeps the range code from indexing bars before the first batch
			// arrives.
			if (!dataLoaded && this.loadedBars > 0)
			{
				refreshPanels();

				computeMainRange();
				computePanelRange(0);
				computePanelRange(1);
				computePanelRange(2);

				paint.setColor(Color.YELLOW);

				drawInfoText(canvas, paint);
				drawAxisLabels(canvas, paint);
				drawCandles(canvas, paint, 0, true);
				drawMainLines(canvas, paint);
				drawIndicator(canvas, paint, 1);
				drawIndicator(canvas, paint, 2);

				Logger.info("reqint", "指标什么的绘画完毕******************************************8");

				this.crosshairWasOn = false;
				this.lastCursorX = -1;
				this.lastCursorY = -1;
				this.crosshairOn = false;
				this.cursorX = -1;
				this.cursorY = -1;
			}
		}
	}

	private void drawIndicator(Canvas canvas, Paint paint, int panelIndex)
	{
		paint.setStyle(Paint.Style.STROKE);

		if ((panelWeights[panelIndex] != 0.0D))
		{
			if (this.panels[panelIndex].block.lines[0].style == 3)
			{
				if (panelWeights[panelIndex] != 0.0D)
				{
					int halfBarWidth = (int) (0.5D * barWidth);
					if (this.bars != null)
					{
						int[] xs = new int[visibleBars];
						int[] ys = new int[visibleBars];
						paint.setColor(KPCOLOR);

						// Lines from index 1 upward are drawn as paths through the left edge of
						// each bar, and line i uses lineColors[i-1].
						for (int i = 1; i < indicatorCount; i++)
						{
							if (visibleBars <= 1)
								continue;
							int j = 0;
							while (j < visibleBars)
							{
								if (!(Math.abs(panels[panelIndex].samples[i][firstVisibleIndex + j] - 7.654321E06F) < 1.0F))
								{
									xs[j] = (barX[j] - halfBarWidth);
									ys[j] = getPriceY(panels[panelIndex].samples[i][firstVisibleIndex + j], panelIndex);
								}
								j++;
							}
							paint.setColor(lineColors[(i - 1)]);
							Path path = new Path();
							for (int m = 0; m < visibleBars; m++)
							{
								if (m == 0)
									path.moveTo(xs[m], ys[m]);
								else
									path.lineTo(xs[m], ys[m]);
							}
							canvas.drawPath(path, paint);
						}

						// Volume bars grow up from the y of zero. A positive volume that maps onto
						// or below that base line is given a height of one pixel through k = i +
						// 1.
						int i = getPriceY(0.0D, panelIndex);
						for (int j = 0; j < visibleBars; j++)
							if (this.bars[(this.firstVisibleIndex + j)] != null)
							{
								float volume = this.bars[(this.firstVisibleIndex + j)].Volume;
								if (Math.abs(volume - 7.654321E06F) > 1.0F)
								{
									int k = getPriceY(volume, panelIndex);
									if ((k >= i) && (volume > 0.1D))
										k = i + 1;
									// Colour rule, with a 0.001 tolerance. Close above Open draws
									// a KPCOLOR outline, and Close below Open draws a filled
									// KNCOLOR bar. A flat bar is filled KPCOLOR when its Close
									// exceeds latestQuote.Close and KNCOLOR otherwise. A zero
									// halfBarWidth draws a line instead of a rectangle.
									if (this.bars[(this.firstVisibleIndex + j)].Close > this.bars[(this.firstVisibleIndex + j)].Open + 0.001D)
									{
										paint.setColor(KPCOLOR);
										canvas.drawRect(barX[j] - halfBarWidth, k, barX[j] + halfBarWidth, i, paint);
									} else if (this.bars[(this.firstVisibleIndex + j)].Close + 0.001D < this.bars[(this.firstVisibleIndex + j)].Open)
									{
										if (halfBarWidth == 0)
										{
											paint.setColor(KNCOLOR);
											canvas.drawLine(barX[j], k, barX[j], k, paint);
										} else
										{
											paint.setColor(KNCOLOR);
											paint.setStyle(Paint.Style.FILL);
											canvas.drawRect(barX[j] - halfBarWidth, k, barX[j] + halfBarWidth, i, paint);
											paint.setStyle(Paint.Style.STROKE);
										}
									} else if (this.bars[(this.firstVisibleIndex + j)].Close > latestQuote.Close)
									{
										paint.setColor(KPCOLOR);
										paint.setStyle(Paint.Style.FILL);
										canvas.drawRect(barX[j] - halfBarWidth, k, barX[j] + halfBarWidth, i, paint);
										paint.setStyle(Paint.Style.STROKE);
									} else if (halfBarWidth == 0)
									{
										paint.setColor(KNCOLOR);
										canvas.drawLine(barX[j], i, barX[j], k, paint);
									} else
									{
										paint.setColor(KNCOLOR);
										paint.setStyle(Paint.Style.FILL);
										canvas.drawRect(barX[j] - halfBarWidth, k, barX[j] + halfBarWidth, i, paint);
										paint.setStyle(Paint.Style.STROKE);
									}
								}
							}
					}
				}
			} else
			{
				// Non-overlay panels draw their lines first. Each style-2 line then gets vertical
				// sticks from zero, KPCOLOR above zero (smaller y) and KNCOLOR below.
				if ((this.panels[panelIndex].block.mode != 2) && (this.panels[panelIndex].block.mode != 1))
				{
					drawPanelLines(canvas, paint, panelIndex);
					for (int i = 0; i < indicatorCount; i++)
						if (this.panels[panelIndex].block.lines[i].style == 2)
						{
							int j = getPriceY(0.0D, panelIndex);
							float[] values = this.panels[panelIndex].samples[i];
							for (int k = 0; k < visibleBars; k++)
							{
								if (Math.abs(values[(this.firstVisibleIndex + k)] - 7.654321E06F) < 1.0F)
									continue;
								int m = (int) Math.max(getPriceY(values[(this.firstVisibleIndex + k)], panelIndex), this.clipRect.top + this.panels[panelIndex].bottomRect.top);
								if (m < j)
								{
									paint.setColor(KPCOLOR);
								} else
								{
									paint.setColor(KNCOLOR);
								}
								canvas.drawLine(barX[k], j, barX[k], m, paint);
							}
						}
				} else
				{
					// Overlay panels share the price scale, and mode 1 asks drawCandles for filled
					// bodies.
					boolean isShowStyle = this.panels[panelIndex].block.mode == 1;
					if (this.panels[panelIndex].block.lines[0].style == 4)
					{
						drawPoints(canvas, paint, panelIndex);
					} else
					{
						drawPanelLines(canvas, paint, panelIndex);
					}
					drawCandles(canvas, paint, panelIndex, isShowStyle);
				}
			}
			// Restores FILL because the same paint is used by the drawing that follows.
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Draws the visible bars in three passes: rising bars, falling bars, then the rest, with drawn
	 * recording which slots the first two passes covered. In the filled style, rising bars get a
	 * KPCOLOR body from Close to Open with wicks to High and Low, and falling bars are KNCOLOR.
	 * Bars with Close equal to Open become a LEVELCOLOR cross. In the other style each bar is a
	 * High–Low line at its left edge with a tick at Close, and the last pass redraws marked bars
	 * in yellow.
	 */
	private void drawCandles(Canvas canvas, Paint paint, int panelIndex, boolean isShowStyle)
	{
		Logger.info("kkkkk", "画k线");
		int halfBarWidth = (int) (0.5D * this.barWidth);
		if ((this.firstVisibleIndex >= 0) && (this.loadedBars > 0))
		{
			// For marketCode 4 and above, when the live quote lacks any of Now, Open, Max or Min,
			// the newest bar is flattened to the quote's Close before drawing.
			if (this.marketCode >= 4 && (this.latestQuote.Now < 0.001D || this.latestQuote.Open < 0.001D || this.latestQuote.Max < 0.001D || this.latestQuote.Min < 0.001D))
			{
				this.bars[(this.loadedBars - 1)].Open = this.latestQuote.Close;
				this.bars[(this.loadedBars - 1)].High = this.latestQuote.Close;
				this.bars[(this.loadedBars - 1)].Low = this.latestQuote.Close;
				this.bars[(this.loadedBars - 1)].Close = this.latestQuote.Close;
			}

			byte[] drawn = new byte[this.visibleBars];
			paint.setColor(KPCOLOR);
			// A zero half width, meaning bars under 2 px, is raised to 1 so every body is still
			// visible.
			if (halfBarWidth == 0)
				halfBarWidth = 1;

			if (isShowStyle)
			{
				for (int i = 0; i < this.visibleBars; i++)
					if (this.bars[(this.firstVisibleIndex + i)].Close > this.bars[(this.firstVisibleIndex + i)].Open)
					{
						drawn[i] = 1;
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].Open, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int n = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);
						canvas.drawRect(this.barX[i] - halfBarWidth, j, this.barX[i] + halfBarWidth, k, paint);
						canvas.drawLine(this.barX[i], j, this.barX[i], Math.min(m, j), paint);
						canvas.drawLine(this.barX[i], k, this.barX[i], Math.max(n, k), paint);
					}
				paint.setColor(KNCOLOR);
				for (int i = 0; i < this.visibleBars; i++)
					if (this.bars[(this.firstVisibleIndex + i)].Close < this.bars[(this.firstVisibleIndex + i)].Open)
					{
						drawn[i] = 1;
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].Open, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int n = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);
						canvas.drawLine(this.barX[i], n, this.barX[i], m, paint);
						canvas.drawRect(this.barX[i] - halfBarWidth, Math.min(k, j) + Math.abs(k - j), this.barX[i] + halfBarWidth, Math.min(k, j), paint);
					}
				paint.setColor(LEVELCOLOR);
				for (int i = 0; i < this.visibleBars; i++)
					if (drawn[i] == 0)
					{
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);
						canvas.drawLine(this.barX[i] - halfBarWidth, j, this.barX[i] + halfBarWidth, j, paint);
						canvas.drawLine(this.barX[i], k, this.barX[i], m, paint);
					}
			} else
			{
				for (int i = 0; i < this.visibleBars; i++)
					if (this.bars[(this.firstVisibleIndex + i)].Close > this.bars[(this.firstVisibleIndex + i)].Open)
					{
						drawn[i] = 1;
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);
						canvas.drawLine(this.barX[i] - halfBarWidth, m, this.barX[i] - halfBarWidth, k, paint);
						canvas.drawLine(this.barX[i] - halfBarWidth, j, this.barX[i] + halfBarWidth, j, paint);
					}
				paint.setColor(KNCOLOR);
				for (int i = 0; i < this.visibleBars; i++)
					if (this.bars[(this.firstVisibleIndex + i)].Close < this.bars[(this.firstVisibleIndex + i)].Open)
					{
						drawn[i] = 1;
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);
						canvas.drawLine(this.barX[i] - halfBarWidth, m, this.barX[i] - halfBarWidth, k, paint);
						canvas.drawLine(this.barX[i] - halfBarWidth, j, this.barX[i] + halfBarWidth, j, paint);
					}
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < this.visibleBars; i++)
					if (drawn[i] != 0)
					{
						int j = getPriceY(this.bars[(this.firstVisibleIndex + i)].Close, panelIndex);
						int k = getPriceY(this.bars[(this.firstVisibleIndex + i)].High, panelIndex);
						int m = getPriceY(this.bars[(this.firstVisibleIndex + i)].Low, panelIndex);

						canvas.drawLine(this.barX[i] - halfBarWidth, m, this.barX[i] - halfBarWidth, k, paint);
						canvas.drawLine(this.barX[i] - halfBarWidth, j, this.barX[i] + halfBarWidth, j, paint);
					}
			}
		}
	}

	/**
	 * Draws the six-row tooltip for the bar under cursorX: time, open, high, low, close and
	 * volume, each as a label line followed by a value line. Prices are coloured against the
	 * previous bar's Close, or for bar 0 against its own Open (the open row against its Close).
	 * Higher is KPCOLOR, lower is green and equal is LEVELCOLOR. The caller's rect changes: bottom
	 * shrinks by one and right is set to fit the values.
	 */
	private void drawInfoBox(Canvas canvas, Paint paint, CRect rect)
	{
		paint.setTextSize(CONST.NORMAL_FONT.textSize);
		String[] textLabels = new String[]
		{ "时间", "开盘价", "最高价", "最低价", "收盘价", "成交量" };
		String[] textValues = new String[]
		{ "", "", "", "", "", "", "" };
		int[] colors = new int[6];
		int yPos = (int) (14.0F + rect.top + topMargin);
		// idx is an absolute bar index: the slot under the cursor plus firstVisibleIndex.
		int idx = this.indexAtX(cursorX) + this.firstVisibleIndex;

		if (!dataLoaded)
		{
			int cursorX = EUFxt.this.cursorX;

			textValues[0] = this.buildDateText(false);
			colors[0] = TXTCOLOR;
			colors[5] = VOLCOLOR;

			textValues[1] = this.decimalFormat.format(this.bars[idx].Open);
			textValues[2] = this.decimalFormat.format(this.bars[idx].High);
			textValues[3] = this.decimalFormat.format(this.bars[idx].Low);
			textValues[4] = this.decimalFormat.format(this.bars[idx].Close);
			// Volume scaling depends on the security. Indices and codes starting with 88 divide by
			// 10000 and show 万手, and setcode 7 shows the raw number. Setcodes 3 to 6 show the raw
			// number with 手, and all others divide by 100 and show 手.
			if (isIndex == true)
				textValues[5] = new StringBuilder(String.valueOf(new FixedFormat("%8d").format(this.bars[idx].Volume / 10000))).append("万手").toString();
			else if (this.stockInfo.setcode == 7)
				textValues[5] = new FixedFormat("%8d").format(this.bars[idx].Volume);
			else if ((3 == this.stockInfo.setcode) || (5 == this.stockInfo.setcode) || (6 == this.stockInfo.setcode) || (4 == this.stockInfo.setcode))
				textValues[5] = new StringBuilder(String.valueOf(new FixedFormat("%8d").format(this.bars[idx].Volume))).append("手").toString();
			else if ((new String(this.stockInfo.Code)).startsWith("88"))
				textValues[5] = new StringBuilder(String.valueOf(new FixedFormat("%8d").format(this.bars[idx].Volume / 10000))).append("万手").toString();
			else
				textValues[5] = new StringBuilder(String.valueOf(new FixedFormat("%8d").format(this.bars[idx].Volume / 100))).append("手").toString();

			if (idx > 0)
			{
				if (this.bars[idx].Open > this.bars[(idx - 1)].Close)
					colors[1] = KPCOLOR;
				else if (this.bars[idx].Open < this.bars[(idx - 1)].Close)
					colors[1] = Color.GREEN;
				else
					colors[1] = LEVELCOLOR;

				if (this.bars[idx].High > this.bars[(idx - 1)].Close)
					colors[2] = KPCOLOR;
				else if (this.bars[idx].High < this.bars[(idx - 1)].Close)
					colors[2] = Color.GREEN;
				else
					colors[2] = LEVELCOLOR;

				if (this.bars[idx].Low > this.bars[(idx - 1)].Close)
					colors[3] = KPCOLOR;
				else if (this.bars[idx].Low < this.bars[(idx - 1)].Close)
					colors[3] = Color.GREEN;
				else
					colors[3] = LEVELCOLOR;

				if (this.bars[idx].Close > this.bars[(idx - 1)].Close)
					colors[4] = KPCOLOR;
				else if (this.bars[idx].Close < this.bars[(idx - 1)].Close)
					colors[4] = Color.GREEN;
				else
					colors[4] = LEVELCOLOR;
			} else
			{
				if (this.bars[idx].Open > this.bars[idx].Close)
					colors[1] = KPCOLOR;
				else if (this.bars[idx].Open < this.bars[idx].Close)
					colors[1] = Color.GREEN;
				else
					colors[1] = LEVELCOLOR;

				if (this.bars[idx].High > this.bars[idx].Open)
					colors[2] = KPCOLOR;
				else if (this.bars[idx].High < this.bars[idx].Open)
					colors[2] = Color.GREEN;
				else
					colors[2] = LEVELCOLOR;

				if (this.bars[idx].Low > this.bars[idx].Open)
					colors[3] = KPCOLOR;
				else if (this.bars[idx].Low < this.bars[idx].Open)
					colors[3] = Color.GREEN;
				else
					colors[3] = LEVELCOLOR;

				if (this.bars[idx].Close > this.bars[idx].Open)
					colors[4] = KPCOLOR;
				else if (this.bars[idx].Close < this.bars[idx].Open)
					colors[4] = Color.GREEN;
				else
					colors[4] = LEVELCOLOR;
			}

			Paint.FontMetrics fm = paint.getFontMetrics();
			// yOffset is one text line; yPos advances twice per row, once for the label and once
			// for the value.
			int yOffset = (int) Math.ceil(fm.descent - fm.top);
			for (int i = 0; i < textLabels.length; i++)
			{
				paint.setColor(TXTCOLOR);

				paint.setColor(NORMAL_COLOR);
				canvas.drawText(textLabels[i], rect.left + 2.0f, 12 + yPos, paint);
				
				yPos += yOffset;
				
				paint.setColor(colors[i]);
				
				canvas.drawText(textValues[i], rect.left, 12 + yPos, paint);
				
				yPos += yOffset;
			}
			rect.bottom -= 1.0f;
			paint.setColor(CONST.INFOCOLOR);
			// The width fits the longer of the date text and an eight-digit placeholder, so values
			// of the usual length are not clipped.
			rect.right = (1.0f + rect.left + Math.max(paint.measureText(textValues[0]),
					paint.measureText("00000000" + "股")));

			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect.left, rect.top + topMargin, rect.right, rect.bottom + topMargin, paint);// 绘制出信息框
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(AXISCOLOR);
		}
	}

	/**
	 * Computes every line of one indicator over all loaded bars into indicatorState.series,
	 * choosing the formula by seriesData.id. Parameters are the block's marker codes, copied into
	 * shortBuffer and read as params[0], params[1] and so on. indicatorState.offset acts as the
	 * allocated length, so the arrays may be longer than loadedBars. Lines are cut short before
	 * their first full window through markInvalid, and indicatorCount is set to the block's
	 * lineCount at the end.
	 */
	private void computeIndicator(SeriesData seriesData)
	{
		int i = 0;
		// Returns without work when nothing is marked stale and no new bars have arrived.
		if (!(needsIndicatorRefresh || needsSeriesRefresh || indicatorState.length < loadedBars))
			return;
		// grow the output buffers only when more bars than allocated are loaded
		if (indicatorState.offset < loadedBars)
		{
			i = 0;
			indicatorState.offset = loadedBars;
		} else
		{
			i = 1;
		}
		// length is set before allocation so that new arrays are exactly loadedBars long.
		indicatorState.length = loadedBars;
		if (i == 0)
		{
			for (int j = 0; j < 6; j++)
			{
				indicatorState.series[j] = null;
				indicatorState.series[j] = new float[indicatorState.length];
			}
		}
		indicatorState.bars = bars;
		indicatorState.length = loadedBars;
		indicatorState.minPeriod = marketCode;

		indicatorState.source = seriesData;
		for (int j = 0; j < indicatorState.source.markerCount; j++)
			indicatorState.shortBuffer[j] = indicatorState.source.markers[j].code;

		indicatorState.codeInfo = stockInfo;
		IndicatorCalc calc = indicatorState;
		// Nothing is computed when there are no bars or the block defines no lines, but
		// indicatorCount is still updated below.
		if (calc.length > 0 && calc.source.lineCount > 0)
		{
			short indicatorId = calc.source.id;
			sim_fxt[] data = calc.bars;
			int count = calc.length;
			short[] params = calc.shortBuffer;
			float[][] out = calc.series;
			if (count > 0)
			{
				switch (indicatorId)
				{
				// Typical price (High+Low+Close)/3 minus its params[0]-bar average, divided by 3
				// times the mean absolute deviation in that window and scaled by params[1]. A zero
				// deviation gives 0. The first params[0]-1 bars lack a full window.
				case 23:
				{
					float[] typical = new float[calc.length];
					float[] average = new float[calc.length];
					float[] deviation = new float[calc.length];
					for (int k = 0; k < count; k++)
						typical[k] = (data[k].High + data[k].Low + data[k].Close) / 3.0F;
					System.arraycopy(typical, 0, average, 0, average.length);
					IndicatorCalc.movingAverage(average, count, (int) params[0]);
					for (int k = params[0] - 1; k < count; k++)
					{
						deviation[k] = 0.0F;
						for (int n = k - params[0] + 1; n <= k; n++)
							deviation[k] += Math.abs(typical[n] - average[k]);
						deviation[k] /= (float) params[0];
						if (IndicatorCalc.nearlyEqual(deviation[k], 0.0F))
							out[0][k] = 0.0F;
						else
							out[0][k] = (typical[k] - average[k]) * params[1] / (3.0F * deviation[k]);
					}
					calc.markInvalid(out[0], params[0] - 1);
					break;
				}
				// rsv is Close's position within the params[0]-bar low–high range on a 0 to 100
				// scale, and 50 when the range is flat. K and D start at 50 at index params[0]-2.
				// After that, K = K_prev*(p1-1)/p1 + rsv/p1, D = K/p1 + D_prev*(p1-1)/p1 and J =
				// p1*K - (p1-1)*D. Example with p1 3, previous K and D at 50 and rsv 80: K 60, D
				// 53.33, J 73.33.
				case 24:
				{
					float[] kLine = out[0];
					float[] dLine = out[1];
					float[] jLine = out[2];
					float[] low = new float[1];
					float[] high = new float[1];
					float[] rsv = new float[calc.length];
					for (int k = 0; k < count; k++)
					{
						calc.lowHigh(data, (short) k, params[0], low, high);
						if (IndicatorCalc.nearlyEqual(high[0] - low[0], 0.0F))
							rsv[k] = 50.0F;
						else
							rsv[k] = 100.0F * ((data[k].Close - low[0]) / (high[0] - low[0]));
					}
					calc.markInvalid(kLine, params[0] - 2);
					calc.markInvalid(dLine, params[0] - 2);
					calc.markInvalid(jLine, params[0] - 2);
					// The seed write is skipped when there are too few bars to reach the seed
					// index.
					if (params[0] - 2 < calc.length)
					{
						kLine[params[0] - 2] = 50.0F;
						dLine[params[0] - 2] = 50.0F;
						jLine[params[0] - 2] = params[1] * kLine[params[0] - 2] - (params[1] - 1) * dLine[params[0] - 2];
					}
					for (int k = params[0] - 1; k < count; k++)
					{
						kLine[k] = kLine[k - 1] * (params[1] - 1) / params[1] + rsv[k] / params[1];
						dLine[k] = kLine[k] / params[1] + (params[1] - 1) * dLine[k - 1] / params[1];
						jLine[k] = params[1] * kLine[k] - (params[1] - 1) * dLine[k];
					}
					break;
				}
				case 28:
					calc.markInvalid(out[0], count);
					for (int k = params[0]; k < count; k++)
					{
						if (IndicatorCalc.nearlyEqual(data[k - params[0]].Close, 0.0F))
							out[0][k] = 0.0F;
						else
							out[0][k] = 100.0F * (data[k].Close - data[k - params[0]].Close) / data[k - params[0]].Close;
					}
					System.arraycopy(out[0], 0, out[1], 0, out[0].length);
					IndicatorCalc.movingAverage(out[1], count, (int) params[1]);
					calc.markInvalid(out[1], params[0] + params[1] - 1);
					break;
				case 29:
				{
					float[] gain = new float[calc.length];
					float[] loss = new float[calc.length];
					float[] gainCopy = new float[calc.length];
					float[] lossCopy = new float[calc.length];
					gain[0] = 0.0F;
					loss[0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						if (data[k].Close >= data[k - 1].Close)
						{
							gain[k] = data[k].Close - data[k - 1].Close;
							loss[k] = 0.0F;
						} else
						{
							gain[k] = 0.0F;
							loss[k] = data[k - 1].Close - data[k].Close;
						}
					}
					System.arraycopy(gain, 0, gainCopy, 0, calc.length);
					System.arraycopy(loss, 0, lossCopy, 0, calc.length);
					if (params[0] > 0)
						calc.markInvalid(out[0], params[0]);
					calc.smooth(gain, (short) (count - 1), params[0]);
					calc.smooth(loss, (short) (count - 1), params[0]);
					for (int k = 0; k < count; k++)
					{
						if (!IndicatorCalc.nearlyEqual(gain[k] + loss[k], 0.0F))
							out[0][k] = 100.0F * (gain[k] / (gain[k] + loss[k]));
						else
							out[0][k] = 0.0F;
					}
					System.arraycopy(gainCopy, 0, gain, 0, calc.length);
					System.arraycopy(lossCopy, 0, loss, 0, calc.length);
					if (params[1] > 0)
						calc.markInvalid(out[1], params[1]);
					calc.smooth(gainCopy, (short) (count - 1), params[1]);
					calc.smooth(lossCopy, (short) (count - 1), params[1]);
					for (int k = 0; k < count; k++)
					{
						if (!IndicatorCalc.nearlyEqual(gainCopy[k] + lossCopy[k], 0.0F))
							out[1][k] = 100.0F * (gainCopy[k] / (gainCopy[k] + lossCopy[k]));
						else
							out[1][k] = 0.0F;
					}
					if (params[2] > 0)
						calc.markInvalid(out[2], params[2]);
					calc.smooth(gain, (short) (count - 1), params[2]);
					calc.smooth(loss, (short) (count - 1), params[2]);
					for (int k = 0; k < count; k++)
					{
						if (!IndicatorCalc.nearlyEqual(gain[k] + loss[k], 0.0F))
							out[2][k] = 100.0F * (gain[k] / (gain[k] + loss[k]));
						else
							out[2][k] = 0.0F;
					}
					calc.markInvalid(out[0], params[0]);
					calc.markInvalid(out[1], params[1]);
					calc.markInvalid(out[2], params[2]);
					break;
				}
				// Each line is 100*(highest High - Close)/(highest - lowest) over its window from
				// params[0..2], or 50 for a flat window. A line whose period is 0 or less is left
				// wholly invalid.
				case 33:
				{
					float[] low = new float[1];
					float[] high = new float[1];
					for (int k = 0; k < count; k++)
					{
						calc.lowHigh(data, k, params[0], low, high);
						if (IndicatorCalc.nearlyEqual(high[0] - low[0], 0.0F))
							out[0][k] = 50.0F;
						else
							out[0][k] = 100.0F * ((high[0] - data[k].Close) / (high[0] - low[0]));
						if (params[1] > 0)
						{
							calc.lowHigh(data, k, params[1], low, high);
							if (IndicatorCalc.nearlyEqual(high[0] - low[0], 0.0F))
								out[1][k] = 50.0F;
							else
								out[1][k] = 100.0F * ((high[0] - data[k].Close) / (high[0] - low[0]));
						}
						if (params[2] > 0)
						{
							calc.lowHigh(data, k, params[2], low, high);
							if (IndicatorCalc.nearlyEqual(high[0] - low[0], 0.0F))
								out[2][k] = 50.0F;
							else
								out[2][k] = 100.0F * ((high[0] - data[k].Close) / (high[0] - low[0]));
						}
					}
					calc.markInvalid(out[0], params[0]);
					calc.markInvalid(out[1], params[1]);
					calc.markInvalid(out[2], params[2]);
					if (params[1] <= 0)
						calc.markInvalid(out[1], count);
					if (params[2] <= 0)
						calc.markInvalid(out[2], count);
					break;
				}
				// Accumulates a running swing value per bar. The divisor is picked by which of
				// |High-prevClose|, |Low-prevClose| and |High-prevLow| is largest. For example, 2,
				// 1 and 1.5 with |prevClose-prevOpen| 0.4 pick the first and give 0.5*1 + 2 + 0.1
				// = 2.6. A zero divisor adds nothing.
				case 39:
				{
					float[] asi = out[0];
					asi[0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						float highClose = Math.abs(data[k].High - data[k - 1].Close);
						float lowClose = Math.abs(data[k].Low - data[k - 1].Close);
						float highLow = Math.abs(data[k].High - data[k - 1].Low);
						float closeOpen = Math.abs(data[k - 1].Close - data[k - 1].Open);
						float max = Math.max(highLow, Math.max(highClose, lowClose));
						float range;
						if (IndicatorCalc.nearlyEqual(max, highClose))
						{
							range = 0.5F * lowClose + highClose + 0.25F * closeOpen;
						} else if (IndicatorCalc.nearlyEqual(max, lowClose))
						{
							range = 0.5F * highClose + lowClose + 0.25F * closeOpen;
						} else
						{
							boolean isHighLow = IndicatorCalc.nearlyEqual(max, highLow);
							range = 0.0F;
							if (isHighLow)
								range = 0.25F * closeOpen + highLow;
						}
						asi[k] = (IndicatorCalc.nearlyEqual(range, 0.0F) ? 0.0F
								: 50.0F * (data[k].Close - data[k - 1].Close + 0.5F * (data[k].Close - data[k].Open)
										+ 0.25F * (data[k - 1].Close - data[k - 1].Open)) / range * Math.max(highClose, lowClose) / params[0])
								+ asi[k - 1];
					}
					asi[0] = 7.654321E06F;
					System.arraycopy(out[0], 0, out[1], 0, count);
					float[] shifted = new float[count];
					System.arraycopy(out[1], 1, shifted, 0, count - 1);
					IndicatorCalc.movingAverage(shifted, count - 1, (int) params[0]);
					System.arraycopy(shifted, 0, out[1], 1, count - 1);
					calc.markInvalid(out[1], params[0] + 1);
					break;
				}
				// trueRange is the largest of High-Low, High-prevClose and prevClose-Low. A bar
				// moving wholly up counts its high change as plusMove, and one moving wholly down
				// counts its low drop as minusMove. Other bars count the larger side if it wins by
				// more than 0.001. After smoothing by params[0], each DI is 100*move/trueRange,
				// and adx is 100*|plusDi-minusDi|/(plusDi+minusDi), so DI values of 30 and 10 give
				// 50.
				case 42:
				{
					float[] plusMove = new float[calc.length];
					float[] minusMove = new float[calc.length];
					float[] trueRange = new float[calc.length];
					float[] plusDi = out[0];
					float[] minusDi = out[1];
					float[] adx = out[2];
					float[] adxr = out[3];
					minusMove[0] = 0.0F;
					plusMove[0] = 0.0F;
					trueRange[0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						trueRange[k] = Math.max(Math.max(data[k].High - data[k].Low, data[k].High - data[k - 1].Close),
								data[k - 1].Close - data[k].Low);
						float highChange = data[k].High - data[k - 1].High;
						float lowChange = data[k].Low - data[k - 1].Low;
						if (highChange > 0.001 && lowChange > 0.001)
						{
							plusMove[k] = highChange;
							minusMove[k] = 0.0F;
						} else if (highChange < -0.001 && lowChange < -0.001)
						{
							plusMove[k] = 0.0F;
							minusMove[k] = -lowChange;
						} else
						{
							// Only a bar whose high fell while its low rose skips both comparisons
							// and falls through to zero movement on each side.
							if (!(highChange <= -0.001) || !(lowChange >= 0.001))
							{
								if (highChange > 0.001 + -lowChange)
								{
									plusMove[k] = highChange;
									minusMove[k] = 0.0F;
									continue;
								}
								if (highChange < -lowChange - 0.001)
								{
									plusMove[k] = 0.0F;
									minusMove[k] = -lowChange;
									continue;
								}
							}
							plusMove[k] = 0.0F;
							minusMove[k] = 0.0F;
						}
					}
					calc.smooth(trueRange, count, params[0]);
					calc.smooth(plusMove, count, params[0]);
					calc.smooth(minusMove, count, params[0]);
					for (int k = 0; k < count; k++)
					{
						if (IndicatorCalc.nearlyEqual(trueRange[k], 0.0F))
						{
							plusDi[k] = 0.0F;
							minusDi[k] = 0.0F;
						} else
						{
							plusDi[k] = 100.0F * (plusMove[k] / trueRange[k]);
							minusDi[k] = 100.0F * (minusMove[k] / trueRange[k]);
						}
						if (!IndicatorCalc.nearlyEqual(plusDi[k] + minusDi[k], 0.0F))
							adx[k] = 100.0F * (Math.abs(plusDi[k] - minusDi[k]) / (plusDi[k] + minusDi[k]));
						else
							adx[k] = 0.0F;
					}
					calc.markInvalid(plusDi, params[0]);
					calc.markInvalid(minusDi, params[0]);
					calc.smooth(adx, count, params[0]);
					System.arraycopy(adx, 0, adxr, 0, adx.length);
					calc.smooth(adxr, count, params[0]);
					calc.markInvalid(adx, params[0]);
					calc.markInvalid(adxr, params[0]);
					break;
				}
				// Weighted price (High+Low+2*Close)/4 is smoothed over params[0] and params[1],
				// and dif is the difference. dea is dif smoothed over params[2] starting at index
				// params[1]-1, and macd is 2*(dif-dea), so dif 0.5 and dea 0.3 give 0.4. The price
				// array is reused as scratch for the dea step.
				case 44:
				{
					int length = calc.length;
					float[] price = new float[calc.length];
					float[] fastAverage = new float[calc.length];
					float[] slowAverage = new float[calc.length];
					for (int k = 0; k < calc.length; k++)
						price[k] = (float) (data[k].High + data[k].Low + 2.0 * data[k].Close) / 4.0F;
					System.arraycopy(price, 0, fastAverage, 0, calc.length);
					System.arraycopy(price, 0, slowAverage, 0, calc.length);
					calc.smooth(fastAverage, count, params[0]);
					calc.smooth(slowAverage, count, params[1]);
					float[] diff = out[0];
					for (short k = 0; k < count; k++)
						diff[k] = fastAverage[k] - slowAverage[k];
					int min = Math.min(length, Math.max(params[0], params[1]) - 1);
					calc.markInvalid(out[0], min);
					System.arraycopy(out[0], 0, out[1], 0, calc.length);
					// The part of dea from params[1]-1 onward is copied out, smoothed and copied
					// back, so smoothing starts where the slow average has data.
					if (count - params[1] > 0)
					{
						System.arraycopy(out[1], params[1] - 1, price, 0, count - params[1] + 1);
						calc.smooth(price, count - params[1] + 1, params[2]);
						System.arraycopy(price, 0, out[1], params[1] - 1, count - params[1] + 1);
					}
					calc.markInvalid(out[1], Math.max(params[0], params[1]) - 1 + params[2] - 1);
					float[] dif = out[0];
					float[] dea = out[1];
					float[] macd = out[2];
					for (short k = 0; k < count; k++)
						macd[k] = 2.0F * (dif[k] - dea[k]);
					calc.markInvalid(out[2], Math.max(params[0], params[1]) - 1 + params[2] - 1);
					break;
				}
				case 50:
				{
					float[] upPower = new float[calc.length];
					float[] downPower = new float[calc.length];
					float[] highOpen = new float[calc.length];
					float[] openLow = new float[calc.length];
					upPower[0] = 0.0F;
					downPower[0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						upPower[k] = Math.max(data[k].High - data[k - 1].Close, 0.0F);
						downPower[k] = Math.max(data[k - 1].Close - data[k].Low, 0.0F);
					}
					for (int k = 0; k < count; k++)
					{
						highOpen[k] = data[k].High - data[k].Open;
						openLow[k] = data[k].Open - data[k].Low;
					}
					IndicatorCalc.movingAverage(upPower, count, (int) params[0]);
					IndicatorCalc.movingAverage(downPower, count, (int) params[0]);
					IndicatorCalc.movingAverage(highOpen, count, (int) params[0]);
					IndicatorCalc.movingAverage(openLow, count, (int) params[0]);
					for (int k = 0; k < count; k++)
					{
						if (!IndicatorCalc.nearlyEqual(downPower[k], 0.0F))
							out[0][k] = 200.0F * (upPower[k] / downPower[k]);
						else
							out[0][k] = 0.0F;
						if (!IndicatorCalc.nearlyEqual(openLow[k], 0.0F))
							out[1][k] = 200.0F * (highOpen[k] / openLow[k]);
						else
							out[1][k] = 0.0F;
					}
					calc.markInvalid(out[0], params[0]);
					calc.markInvalid(out[1], params[0]);
					break;
				}
				case 52:
					out[0][0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						if (data[k].Close > data[k - 1].Close)
							out[0][k] = 1.0F;
						else
							out[0][k] = 0.0F;
					}
					IndicatorCalc.movingAverage(out[0], count, (int) params[0]);
					for (int k = 0; k < count; k++)
					{
						float[] ratio = out[0];
						ratio[k] = (float) (100.0 * ratio[k]);
					}
					calc.markInvalid(out[0], params[0]);
					System.arraycopy(out[0], 0, out[1], 0, out[1].length);
					IndicatorCalc.movingAverage(out[1], count, (int) params[1]);
					calc.markInvalid(out[1], params[1] + params[0] - 1);
					break;
				case 53:
				{
					float[] upVolume = new float[calc.length];
					float[] downVolume = new float[calc.length];
					float[] flatVolume = new float[calc.length];
					flatVolume[0] = 0.0F;
					downVolume[0] = 0.0F;
					upVolume[0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						float change = data[k].Close - data[k - 1].Close;
						if (change > 0.005)
							upVolume[k] = data[k].Volume;
						else
							upVolume[k] = 0.0F;
						if (change < -0.005)
							downVolume[k] = data[k].Volume;
						else
							downVolume[k] = 0.0F;
						if (Math.abs(change) < 0.005F)
							flatVolume[k] = data[k].Volume;
						else
							flatVolume[k] = 0.0F;
					}
					short skipped = 0;
					for (int k = 0; k < count; k++)
					{
						float flatSum = 0.0F;
						short n = (short) Math.max(0, k - params[0] + 1);
						float downSum = 0.0F;
						float upSum = 0.0F;
						// The window ends at k, so the current bar is counted.
						for (; n <= k; n++)
						{
							upSum += upVolume[n];
							downSum += downVolume[n];
							flatSum += flatVolume[n];
						}
						if (IndicatorCalc.nearlyEqual(0.5F * flatSum + downSum, 0.0F))
						{
							skipped++;
							out[0][k] = 0.0F;
						} else
						{
							out[0][k] = (upSum + 0.5F * flatSum) * 100.0F / (downSum + flatSum * 0.5F);
						}
					}
					System.arraycopy(out[0], 0, out[1], 0, out[0].length);
					calc.markInvalid(out[0], params[0] + skipped);
					IndicatorCalc.movingAverage(out[1], count, (int) params[1]);
					calc.markInvalid(out[1], Math.max(skipped + params[0], params[1]));
					break;
				}
				case 55:
					out[0][0] = 0.0F;
					for (int k = 1; k < count; k++)
					{
						if (data[k].Close > data[k - 1].Close)
							out[0][k] = out[0][k - 1] + data[k].Volume;
						else if (data[k].Close < data[k - 1].Close)
							out[0][k] = out[0][k - 1] - data[k].Volume;
						else
							out[0][k] = out[0][k - 1];
					}
					System.arraycopy(out[0], 0, out[1], 0, out[1].length);
					IndicatorCalc.movingAverage(out[1], count, (int) params[0]);
					calc.markInvalid(out[1], params[0]);
					break;
				case 56:
					calc.extractField(data, out[0], 5);
					for (int k = 0; k < count; k++)
					{
						out[1][k] = out[0][k];
						out[2][k] = out[0][k];
					}
					if (params[0] != 0)
						IndicatorCalc.movingAverage(out[1], count, (int) params[0]);
					else
						calc.markInvalid(out[1], count);
					if (params[1] != 0)
						IndicatorCalc.movingAverage(out[2], count, (int) params[1]);
					else
						calc.markInvalid(out[2], count);
					break;
				// Two exponential averages of field 4, over params[0] and over params[1].
				case 60:
					calc.extractField(data, out[0], 4);
					calc.extractField(data, out[1], 4);
					calc.exponentialAverage(out[0], count, params[0]);
					calc.exponentialAverage(out[1], count, params[1]);
					break;
				case 65:
				{
					float[] deviation = new float[calc.length];
					calc.extractField(data, out[0], 4);
					IndicatorCalc.movingAverage(out[0], count, (int) params[0]);
					System.arraycopy(out[0], 0, out[0], 1, count - 1);
					for (int k = params[0] * 2 - 1; k < count; k++)
					{
						deviation[k] = 0.0F;
						for (int n = k - params[0]; n < k; n++)
							deviation[k] += (data[n].Close - out[0][n + 1]) * (data[n].Close - out[0][n + 1]);
						deviation[k] /= (float) params[0];
						deviation[k] = (float) Math.sqrt(deviation[k]);
						out[1][k] = out[0][k] + 2.0F * deviation[k];
						out[2][k] = out[0][k] - 2.0F * deviation[k];
					}
					calc.markInvalid(out[0], params[0]);
					calc.markInvalid(out[1], params[0] * 2 - 1);
					calc.markInvalid(out[2], params[0] * 2 - 1);
					break;
				}
				// Four moving averages of field 4 with periods params[0] to params[3], one per
				// line.
				case 75:
				{
					float[] average1 = new float[calc.length];
					float[] average2 = new float[calc.length];
					float[] average3 = new float[calc.length];
					float[] average4 = new float[calc.length];
					calc.extractField(data, average1, 4);
					calc.extractField(data, average2, 4);
					calc.extractField(data, average3, 4);
					calc.extractField(data, average4, 4);
					IndicatorCalc.movingAverage(average1, calc.length, (int) params[0]);
					IndicatorCalc.movingAverage(average2, calc.length, (int) params[1]);
					IndicatorCalc.movingAverage(average3, calc.length, (int) params[2]);
					IndicatorCalc.movingAverage(average4, calc.length, (int) params[3]);
					System.arraycopy(average1, 0, out[0], 0, calc.length);
					System.arraycopy(average2, 0, out[1], 0, calc.length);
					System.arraycopy(average3, 0, out[2], 0, calc.length);
					System.arraycopy(average4, 0, out[3], 0, calc.length);
					break;
				}
				// Other ids copy raw bar fields 4, 2, 3, 1, 4 and 4 into the six lines.
				default:
					calc.extractField(data, out[0], 4);
					calc.extractField(data, out[1], 2);
					calc.extractField(data, out[2], 3);
					calc.extractField(data, out[3], 1);
					calc.extractField(data, out[4], 4);
					calc.extractField(data, out[5], 4);
					break;
				}
			}
		}
		indicatorCount = indicatorState.source.lineCount;
	}

	/**
	 * Finds panel 0's visible range from the High and Low of the visible bars, combined with the
	 * valid samples of its first four lines. It pads 1% above and 2% below, then sets
	 * pixelsPerPrice. panels[0].minValue tracks the largest sample and maxValue the smallest, and
	 * they are merged only when positive. Example: bars from 10 to 20 give 20.2 and 9.8, and a 520
	 * px panel gets 50 px per unit.
	 */
	private void computeMainRange()
	{
		maxPrice = ((float) this.bars[(this.firstVisibleIndex)].High);
		minPrice = ((float) this.bars[(this.firstVisibleIndex)].Low);

		// An invalid first sample seeds the extremes from the bar range, so missing values never
		// set the bounds.
		panels[0].minValue = Math.abs(panels[0].samples[0][this.firstVisibleIndex] - 7.654321E06F) < 1.0F ? maxPrice : panels[0].samples[0][this.firstVisibleIndex];
		panels[0].maxValue = Math.abs(panels[0].samples[0][this.firstVisibleIndex] - 7.654321E06F) < 1.0F ? minPrice : panels[0].samples[0][this.firstVisibleIndex];

		Logger.info("tttttt", "^^^^^^^^^^^^^^^m_nLeftNo:" + this.firstVisibleIndex + " m_lDrawNum" + this.visibleBars + " m_pAnalyData[i]:"
				+ this.panels[0].samples[0].length + "m_lReadNum:" + this.loadedBars);

		// Bar High and Low are scanned only on the first outer pass; the other three passes read
		// samples only.
		int bool = 0;

		for (int i = 0; i < 4; i++)
		{
			// Starts one bar after the first visible bar, which already seeded the extremes.
			for (int j = this.firstVisibleIndex + 1; j < this.firstVisibleIndex + this.visibleBars; j++)
			{
				if (bool == 0)
				{
					if (this.bars[j].High > this.maxPrice)
						this.maxPrice = ((float) this.bars[j].High);
					if (this.bars[j].Low < this.minPrice)
						this.minPrice = ((float) this.bars[j].Low);
				}
				if (Math.abs(this.panels[0].samples[i][j] - 7.654321E06F) < 1.0F)
					continue;
				if (this.panels[0].samples[i][j] > this.panels[0].minValue)
					this.panels[0].minValue = this.panels[0].samples[i][j];
				else if (this.panels[0].samples[i][j] < this.panels[0].maxValue)
					this.panels[0].maxValue = this.panels[0].samples[i][j];
			}
			bool = 1;
		}
		if (this.panels[0].minValue > 0.0D)
			this.maxPrice = Math.max(this.panels[0].minValue, this.maxPrice);
		if (this.panels[0].maxValue > 0.0D)
			this.minPrice = Math.min(this.panels[0].maxValue, this.minPrice);
		this.maxPrice = (1.01D * this.maxPrice);
		this.minPrice = (0.98D * this.minPrice);

		this.pixelsPerPrice = (this.panels[0].bottomRect.height() / (this.maxPrice - this.minPrice));
	}

	/**
	 * Computes a lower panel's value range over the visible bars. The top goes in minValue, the
	 * bottom in maxValue, and stepValue becomes pixels per unit. Kinds 0, 101, 102, 103 and 106
	 * take all valid samples of all lines, include zero for style-2 blocks and pad by 8%, so
	 * 20..80 becomes 15.2..84.8. Kind 104 spans 0 to 1.02 times the maximum, and other kinds read
	 * a single line.
	 */
	private void computePanelRange(int panelIndex)
	{
		float maxPrice2 = -1.0E+008F;
		float minPrice2 = 1.0E+008F;
		float max_value = -1.0E+011F;
		float min_value = 1.0E+011F;

		int start = this.firstVisibleIndex;
		int end = this.firstVisibleIndex + this.visibleBars;
		switch (panels[panelIndex].block.kind)
		{
		case 0:
		case 101:
		case 102:
		case 103:
		case 106:
		{
			for (int i = 0; i < this.indicatorCount; i++)
			{
				for (int j = start; j < end; j++)
				{
					float tmpYs = panels[panelIndex].samples[i][j];
					if (Math.abs(tmpYs - 7.654321E06F) < 1.0F)
						continue;

					if (max_value < tmpYs)
						max_value = tmpYs;

					if (maxPrice2 < this.bars[j].High)
						maxPrice2 = ((float) this.bars[j].High);

					if (min_value > tmpYs)
						min_value = tmpYs;

					if (minPrice2 > this.bars[j].Low)
						minPrice2 = ((float) this.bars[j].Low);

				}
				if (this.panels[panelIndex].block.lines[0].style == 2)
				{
					max_value = (float) Math.max(max_value, 0.0D);
					min_value = (float) Math.min(min_value, 0.0D);
				}
			}
			// With no valid samples the maximum stays below the minimum, so the range collapses to
			// zero before padding.
			if (max_value < min_value)
			{
				max_value = min_value = 0.0F;
			}
			float pps = (float) (0.08D * (max_value - min_value));
			min_value -= pps;
			max_value += pps;
			break;
		}
		case 104:
			for (int i = 0; i < this.indicatorCount; i++)
				for (int j = start; j < end; j++)
				{
					float tmpYs = panels[panelIndex].samples[i][j];
					if (Math.abs(tmpYs - 7.654321E06F) < 1.0F)
						continue;

					if (max_value < tmpYs)
						max_value = tmpYs;
				}

			// A maximum under 0.01 is treated as 1, giving a range of 0 to 1.02.
			max_value = (float) (1.02D * (max_value < 0.01D ? 1.0F : max_value));
			min_value = 0.0F;
			break;
		default:
		{
			// The block's kind serves as a one-based line index here; an index of 6 or more skips
			// the loop.
			int i = this.panels[panelIndex].block.kind - 1;
			min_value = 1.0E+011F;
			max_value = -1.0E+011F;
			while ((start < end) && (i < 6))
			{

				float tmpYs = this.panels[panelIndex].samples[i][start];

				if (Math.abs(tmpYs - 7.654321E06F) < 1.0F)
				{
					start++;
					continue;
				}
				if (max_value < tmpYs)
					max_value = tmpYs;
				if (maxPrice2 < this.bars[start].High)
					maxPrice2 = ((float) this.bars[start].High);

				if (min_value > tmpYs)
					min_value = tmpYs;
				if (minPrice2 > this.bars[start].Low)
					minPrice2 = ((float) this.bars[start].Low);
				start++;
			}

			float pps = (float) (0.08D * (max_value - min_value));
			max_value += pps;
			min_value -= pps;
		}
		}
		this.panels[panelIndex].minValue = max_value;
		this.panels[panelIndex].maxValue = min_value;
		// A span under 0.03 is widened by 0.005 on each side, so a flat span of 0 becomes 0.01
		// wide.
		if (this.panels[panelIndex].minValue - this.panels[panelIndex].maxValue < 0.03D)
		{
			this.panels[panelIndex].minValue = 0.005D + this.panels[panelIndex].minValue;
			this.panels[panelIndex].maxValue = this.panels[panelIndex].maxValue - 0.005D;
		}
		// Overlay panels are widened to the whole price range so they line up with the candles.
		if ((this.panels[panelIndex].block.mode == 2) || (this.panels[panelIndex].block.mode == 1))
		{
			this.panels[panelIndex].minValue = Math.max(this.panels[panelIndex].minValue, this.maxPrice);
			this.panels[panelIndex].maxValue = Math.min(this.panels[panelIndex].maxValue, this.minPrice);
		}
		this.panels[panelIndex].stepValue = this.panels[panelIndex].bottomRect.height() / (this.panels[panelIndex].minValue - this.panels[panelIndex].maxValue);
	}

	/**
	 * Writes legends of name:value pairs for the bar at cursorIndex: one run along the top of
	 * panel 0, and one under panel 0 for the lower panels. Each pair is drawn in its line colour
	 * and advanced by its measured width, and a missing value prints the name alone. priceFormat
	 * switches for StockConfig.indicatorCount 0 (three decimals) or 19 (integers, divided by 100
	 * for setcode 0 or 1), then returns to two decimals.
	 */
	private void drawInfoText(Canvas canvas, Paint paint)
	{
		CRect rect = new CRect();
		paint.setTypeface(NORMAL_FONT.typeface);
		paint.setTextSize(NORMAL_FONT.textSize);
		rect.setBoundsAnchored(this.clipRect.left + this.axisWidth, this.clipRect.top, this.clipRect.right, this.clipRect.bottom);
		rect.top = 2.0f + rect.top;
		rect.left = 3.0f + rect.left;
		// Only panel 0 is handled in this loop; the lower panels follow below.
		for (int i = 0; i < 1; i++)
		{
			if (panelWeights[i] != 0.0D)
			{
				for (int j = 0; j < this.panels[i].block.lineCount; j++)
				{
					if (this.panels[i].samples[j] != null)
					{
						String str = "";
						if (Math.abs(this.panels[i].samples[j][(this.firstVisibleIndex + this.cursorIndex)] - 7.654321E06F) < 0.0001D)
							str = str + new FixedFormat("%s").format(this.panels[i].block.lines[j].name);
						else
							str = str + new FixedFormat("%s").format(this.panels[i].block.lines[j].name) + ":"
									+ this.decimalFormat.format(this.panels[i].samples[j][(this.firstVisibleIndex + this.cursorIndex)]);
						str = str + "  ";
						paint.setColor(this.lineColors[j]);
						paint.setTypeface(NORMAL_FONT.typeface);
						paint.setTextSize(NORMAL_FONT.textSize);
						canvas.drawText(str, rect.left, rect.top + DisplayUtils2.dpToPx(15), paint);
						rect.left = ((int) paint.measureText(str) + rect.left);
					}
				}
			}
		}
		if (StockConfig.indicatorCount == 0)
		{
			this.priceFormat = new DecimalFormat("#0.000");
		} else if (StockConfig.indicatorCount == 19)
		{
			this.priceFormat = new DecimalFormat("#0");
		}
		rect.setBoundsAnchored(this.clipRect.left + this.axisWidth, this.clipRect.top, this.clipRect.right, this.clipRect.bottom);
		ChartFrame[] frames = this.panels;
		paint.setColor(-1);
		for (int i = 1; i < 3; i++)
		{
			if (panelWeights[i] != 0.0D)
			{
				for (int j = 0; j < this.panels[i].block.lineCount; j++)
				{
					if (this.panels[i].samples[j] != null)
					{
						String str = "";
						if (Math.abs(this.panels[i].samples[j][(this.firstVisibleIndex + this.cursorIndex)] - 7.654321E06F) < 0.0001D)
						{
							str = str + new FixedFormat("%s").format(this.panels[i].block.lines[j].name);
						} else
						{
							str = str + new FixedFormat("%s").format(this.panels[i].block.lines[j].name) + ":";
							if (((StockConfig.indicatorCount == 19) && (this.stockInfo.setcode <= 1)))
							{
								str = str
										+ this.priceFormat.format(this.panels[i].samples[j][(this.firstVisibleIndex + this.cursorIndex)] / 100.0F);
							} else
							{
								str = str + this.priceFormat.format(this.panels[i].samples[j][(this.firstVisibleIndex + this.cursorIndex)]);
							}
						}
						str = str + "  ";
						paint.setColor(this.lineColors[j]);
						paint.setTypeface(NORMAL_FONT.typeface);
						paint.setTextSize(NORMAL_FONT.textSize);
						canvas.drawText(str, rect.left, this.panels[0].bottomRect.bottom + DisplayUtils2.dpToPx(15), paint);
						rect.left = ((int) paint.measureText(str) + rect.left);
					}
				}

			}
		}
		paint.setColor(AXISCOLOR);
		if ((StockConfig.indicatorCount == 0) || (StockConfig.indicatorCount == 19))
			this.priceFormat = new DecimalFormat("#0.00");
	}

	private void drawPoints(Canvas canvas, Paint paint, int panelIndex)
	{
		if (panelWeights[panelIndex] != 0.0D)
		{
			double spacing = this.barWidth + this.barGap;
			float[] values = this.panels[panelIndex].samples[0];
			for (int i = 0, j = this.firstVisibleIndex; i < this.visibleBars; j++, i++)
			{
				if (Math.abs(values[j] - 7.654321E06F) < 1.0F)
					continue;
				int n = getPriceY(values[j], panelIndex);
				if (values[j] - this.bars[j].Close < 0.01D)
					paint.setColor(KPCOLOR);
				else
					paint.setColor(KNCOLOR);
				if (spacing >= 6.0D)
				{
					canvas.drawArc(new CRect(this.barX[i], n, this.barX[i] + 3, n + 3), 0.0F, 360.0F, true, paint);
				} else
				{
					canvas.drawLine(this.barX[i] - 1, n, this.barX[i], n - 1, paint);
					canvas.drawLine(this.barX[i], n - 1, this.barX[i], n + 1, paint);
					canvas.drawLine(this.barX[i], n + 1, this.barX[i] + 1, n, paint);
					canvas.drawLine(this.barX[i] + 1, n, this.barX[i] - 1, n, paint);
				}
			}
		}
	}

	/**
	 * Draws up to four lines of panel 0 as paths. Valid points are packed to the front, with k
	 * counting skipped ones, so gaps are bridged rather than broken. Nothing is drawn for a
	 * one-bar window.
	 */
	private void drawMainLines(Canvas canvas, Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		if (this.panels[0].samples != null)
		{
			int[] xs = new int[visibleBars];
			int[] ys = new int[visibleBars];
			for (int i = 0; i < 4 && visibleBars > 1; i++)
			{
				if (panels[0].samples[i] == null)
					continue;
				int k = 0;
				for (int j = 0; j < visibleBars; j++)
				{
					if (Math.abs(panels[0].samples[i][(firstVisibleIndex + j)] - 7.654321E06F) < 1.0F)
						k++;
					else
					{
						xs[j - k] = barX[j];
						ys[j - k] = getPriceY(panels[0].samples[i][(firstVisibleIndex + j)], 0);
					}
				}
				paint.setColor(lineColors[i]);
				Path path = new Path();
				for (int m = 0; m < visibleBars - k; m++)
				{
					if (m == 0)
						path.moveTo(xs[m], ys[m]);
					else
						path.lineTo(xs[m], ys[m]);
				}
				canvas.drawPath(path, paint);
			}
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Draws each style-0 line of a lower panel as a path, then dashed horizontal lines at the
	 * block's levels. For kind 103, y is measured from the top of the lower area instead of
	 * through getPriceY, so larger values sit lower and no clamp applies.
	 */
	private void drawPanelLines(Canvas canvas, Paint paint, int panelIndex)
	{
		paint.setStyle(Paint.Style.STROKE);
		if (panelWeights[panelIndex] != 0.0D)
		{
			int[] xs = new int[visibleBars];
			int[] ys = new int[visibleBars];
			for (int i = 0; i < indicatorCount; i++)
			{
				int m = 0;
				while (m < visibleBars)
				{
					xs[m] = 0;
					ys[m] = 0;
					m++;
				}
				int k = 0;
				// Lines of other styles are drawn by drawIndicator itself, and a one-bar window
				// has nothing to connect.
				if ((panels[panelIndex].block.lines[i].style != 0) || (visibleBars <= 1))
					continue;
				for (int j = 0; j < visibleBars; j++)
				{
					xs[(j - k)] = barX[j];
					if (Math.abs(panels[panelIndex].samples[i][(firstVisibleIndex + j)] - 7.654321E06F) < 1.0F)
						k++;
					else if (panels[panelIndex].block.kind == 103)
						ys[(j - k)] = ((int) (0.5D + (clipRect.top + panels[0].topRect.height() + (panels[panelIndex].samples[i][(firstVisibleIndex + j)] - panels[panelIndex].maxValue)
								* panels[panelIndex].stepValue)));
					else
						ys[(j - k)] = getPriceY(panels[panelIndex].samples[i][(firstVisibleIndex + j)], panelIndex);
				}
				paint.setColor(lineColors[i]);
				Path path = new Path();
				int first = 1;
				for (int n = 0; n < visibleBars; n++)
				{
					// empty slots left after skipping invalid samples stay at (0, 0)
					if ((xs[n] <= 0) && (ys[n] <= 0))
						continue;
					if (first != 0)
					{
						path.moveTo(xs[n], ys[n]);
						first = 0;
					} else
					{
						path.lineTo(xs[n], ys[n]);
					}
				}
				canvas.drawPath(path, paint);
			}
			for (int j = 0; j < panels[panelIndex].block.levelCount; j++)
				if (panels[panelIndex].block.kind == 103)
				{
					int i = (int) (0.5D + (clipRect.top + panels[0].topRect.height() + (panels[panelIndex].block.levels[j] - panels[panelIndex].maxValue)
							* panels[panelIndex].stepValue));
					
					paint.setColor(AXISCOLOR);
					DashPathEffect effects = new DashPathEffect(new float[] { 1, 5 }, 1);
					paint.setAntiAlias(true);
					paint.setPathEffect(effects);
					canvas.drawLine(axisWidth, i, clipRect.right, i, paint);
					paint.setPathEffect(null);
					
					paint.setAntiAlias(false);
				}
				else
				{
					int i = getPriceY(panels[panelIndex].block.levels[j], panelIndex);
					
					paint.setColor(AXISCOLOR);
					DashPathEffect effects = new DashPathEffect(new float[] { 1, 5 }, 1);
					paint.setAntiAlias(true);
					paint.setPathEffect(effects);
					canvas.drawLine(axisWidth, i, clipRect.right, i, paint);
					paint.setPathEffect(null);
					
					paint.setAntiAlias(false);
				}
			paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Labels panel 0 at gridDivisions[0]+1 rows from maxPrice downward and draws dashed dividers.
	 * It then labels panel 2, with amounts for block id 56 or with fixed levels chosen by kind.
	 * The first label of each column is pushed down half a line so it stays inside the panel.
	 * Example: 20.2 to 9.8 over 5 rows gives 20.20, 18.12, 16.04, 13.96, 11.88 and 9.80.
	 */
	private void drawAxisLabels(Canvas canvas, Paint paint)
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		int halfTextHeight = (int) Math.ceil(fm.descent - fm.top) / 2;

		double priceStep = (this.maxPrice - this.minPrice) / gridDivisions[0];
		int rowHeight = (int) (0.5D + this.panels[0].bottomRect.height() / gridDivisions[0]);

		int rowY = (int) (this.clipRect.top + topMargin); // 一级层y
		int axisX = axisWidth; // 坐标轴画线x

		paint.setColor(AXISCOLOR);
		double labelValue = Math.max(0.0D, this.maxPrice);
		paint.setTypeface(NORMAL_FONT.typeface);
		paint.setTextSize(NORMAL_FONT.textSize);

		for (int row = 0; row <= gridDivisions[0]; row++)
		{
			int textOffset = 0;
			if (row == 0)
				textOffset = halfTextHeight;

			// Prices use decimalFormat unless the security is an index without decimals, which
			// prints whole numbers.
			if (this.hasDecimals || !this.isIndex)
			{
				paint.setColor(KPCOLOR);
				String label = this.decimalFormat.format(labelValue);
				canvas.drawText(label, axisX + 2 - paint.measureText(label) - DisplayUtils2.dpToPx(2), rowY + textOffset,
						paint);
			} else
			{
				paint.setColor(KPCOLOR);
				String label = new FixedFormat("%-8d").format((int) labelValue);
				canvas.drawText(label, axisX + 2 - paint.measureText(label) - DisplayUtils2.dpToPx(2), rowY + textOffset,
						paint);

			}
			// 绘制分割线
			paint.setColor(CONST.AXISCOLOR);
			if (row != 0)
			{
				// A row at or below the panel bottom gets a label but no divider.
				if (rowY >= this.panels[0].bottomRect.height() + this.clipRect.top + topMargin)
					continue;
				DashPathEffect effects = new DashPathEffect(new float[] { 1, 5 }, 1);
				paint.setAntiAlias(true);
				paint.setPathEffect(effects);
				canvas.drawLine(axisWidth, rowY, clipRect.right, rowY, paint);
				paint.setPathEffect(null);
				
				paint.setAntiAlias(false);
			}
			labelValue -= priceStep;
			rowY += rowHeight;
		}

		final double[] weights = panelWeights;

		paint.setColor(AXISCOLOR);

		int panelY = (int) (this.clipRect.top + panels[1].bottomRect.top);

		// Only panel 2 is labelled; panel 1 is skipped.
		for (int panel = 2; panel < 3; panel++)
			if (panelWeights[panel] != 0.0D)
			{
				int gridStep = (int) (0.5D + panels[panel].bottomRect.height() / gridDivisions[1]);
				if (this.panels[panel].block.id == 56)
				{
					CRect labelRect = new CRect();
					labelRect.left = (axisWidth + 2);
					labelRect.top = this.panels[panel].bottomRect.top;
					labelRect.right = clipRect.right;
					labelRect.bottom = (clipRect.bottom - 0.0f - 1.0f);

					double topValue = this.panels[panel].minValue;
					// The step is half the top value plus 0.5, so after two steps the value is
					// exactly -1 and is reset to 0. A top of 1000 gives labels 1000, 499.5 and 0.
					double valueStep = 0.5D + this.panels[panel].minValue / gridDivisions[1];
					String str = "";

					if (str.length() > 0)
					{
						paint.setColor(AXISCOLOR);
						paint.setTypeface(NORMAL_FONT.typeface);
						paint.setTextSize(NORMAL_FONT.textSize);
						canvas.drawRect(labelRect.left, labelRect.top, labelRect.left
								+ labelRect.right, labelRect.top + labelRect.bottom, paint);
						labelRect.top = (1.0F + labelRect.top);
						labelRect.bottom = (labelRect.bottom - 1.0F);
						labelRect.left = (1.0F + labelRect.left);
						canvas.drawText(str, labelRect.left - DisplayUtils2.dpToPx(2), 12.0F + labelRect.top, paint);
					}

					paint.setTypeface(NORMAL_FONT.typeface);
					paint.setTextSize(NORMAL_FONT.textSize);

					String label;
					int lineY = panelY;
					for (int k = 0; k <= gridDivisions[1]; k++)
					{
						int offset = 0;
						if (k == 0)
							offset = halfTextHeight;
						// Amounts for setcode 0 or 1 are divided by 100 before formatting.
						if (this.stockInfo.setcode <= 1)
							label = AmountFormatter.formatAmount(topValue / 100.0D);
						else
							label = AmountFormatter.formatAmount(topValue);

						paint.setColor(KPCOLOR);
						canvas.drawText(label, axisX + 2 - paint.measureText(label)
								- DisplayUtils2.dpToPx(2), lineY + offset, paint);
						// 绘制分割线
						paint.setColor(AXISCOLOR);
						DashPathEffect effects = new DashPathEffect(new float[] { 1, 5 }, 1);
						paint.setAntiAlias(true);
						paint.setPathEffect(effects);
						canvas.drawLine(axisWidth, lineY, clipRect.right, lineY, paint);
						paint.setPathEffect(null);
						
						paint.setAntiAlias(false);

						topValue -= valueStep;
						if (topValue == -1.0D)
							topValue = 0.0D;
						lineY += gridStep;
					}

				} else
				{
					int[] levelYs = new int[4];
					double[] levelValues = new double[4];
					double d1 = panels[panel].bottomRect.height() / (panels[panel].minValue - panels[panel].maxValue);
					switch (this.panels[panel].block.kind)
					{
					// For kinds 101 and 102, each level line is placed only if the panel top
					// exceeds that level. Unplaced entries stay 0 and the drawing loop skips them.
					case 101:
						levelYs[3] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) (this.panels[panel].minValue * d1));
						if (this.panels[panel].minValue > 25.0D)
							levelYs[2] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 25.0D) * d1));
						if (this.panels[panel].minValue > 50.0D)
							levelYs[1] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 50.0D) * d1));
						if (this.panels[panel].minValue > 75.0D)
							levelYs[0] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 75.0D) * d1));
						levelValues[0] = 75.0D;
						levelValues[1] = 50.0D;
						levelValues[2] = 25.0D;
						levelValues[3] = 0.0D;
						break;
					case 102:
						levelYs[3] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) (this.panels[panel].minValue * d1));
						if (this.panels[panel].minValue > 20.0D)
							levelYs[2] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 20.0D) * d1));
						if (this.panels[panel].minValue > 50.0D)
							levelYs[1] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 50.0D) * d1));
						if (this.panels[panel].minValue > 80.0D)
							levelYs[0] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((this.panels[panel].minValue - 80.0D) * d1));
						levelValues[0] = 80.0D;
						levelValues[1] = 50.0D;
						levelValues[2] = 20.0D;
						levelValues[3] = 0.0D;
						break;
					// For kind 103, levels are measured downward, matching drawPanelLines, and any
					// level that falls outside the panel is zeroed.
					case 103:
						levelYs[0] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) (this.panels[panel].maxValue * d1));
						levelYs[1] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((20.0D + this.panels[panel].maxValue) * d1));
						levelYs[2] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((50.0D + this.panels[panel].maxValue) * d1));
						levelYs[3] = (int) (this.clipRect.top + this.panels[panel].bottomRect.top + (int) ((80.0D + this.panels[panel].maxValue) * d1));
						levelValues[3] = 80.0D;
						levelValues[2] = 50.0D;
						levelValues[1] = 20.0D;
						levelValues[0] = 0.0D;
						for (int k = 0; k < 4; k++)
						{
							if ((levelYs[k] > this.clipRect.top + this.panels[panel].bottomRect.top) && (levelYs[k] < this.clipRect.bottom))
								continue;
							levelYs[k] = 0;
						}
						break;
					// Other kinds get evenly spaced levels from the top value down to the bottom.
					default:
						double d3 = (this.panels[panel].minValue - this.panels[panel].maxValue) / gridDivisions[1];
						for (int f = 0; f <= gridDivisions[1]; f++)
						{
							levelYs[f] = ((int) (this.clipRect.top + this.panels[panel].bottomRect.top + gridStep * f));
							levelValues[f] = (this.panels[panel].minValue - f * d3);
						}
					}
					for (int m = 0; m <= gridDivisions[1]; m++)
					{
						if (levelYs[m] == 0)
							continue;
						int n = 0;
						if (m == 0)
							n = halfTextHeight;
						paint.setColor(AXISCOLOR);
						DashPathEffect effects = new DashPathEffect(new float[] { 1, 5 }, 1);
						paint.setAntiAlias(true);
						paint.setPathEffect(effects);
						canvas.drawLine(axisWidth, levelYs[m], clipRect.right,
								levelYs[m], paint);
						
						paint.setPathEffect(null);
						
						paint.setAntiAlias(false);

						String label = new FixedFormat("%-8.2f").format(levelValues[m]);

						paint.setColor(KPCOLOR);
						canvas.drawText(label, axisX + 2 - paint.measureText(label) - DisplayUtils2.dpToPx(2),
								levelYs[m] + n, paint);
					}
				}
				// The rest runs only for a visible crosshair and updates cursorValueText and the
				// date text.
				if ((!this.crosshairOn) || (this.cursorX < 0) || (this.cursorY < 0))
					continue;
				CRect cursorRect = new CRect();
				cursorRect.left = (clipRect.right - axisWidth);
				cursorRect.right = (cursorRect.left + axisWidth);
				cursorRect.bottom = this.cursorY;
				cursorRect.top = (2.0f + (cursorRect.bottom - 0.0f));
				int cursorYPos = this.cursorY;
				int mainTop = (int) (this.clipRect.top + this.topMargin);
				int mainBottom = (int) (mainTop + this.panels[0].bottomRect.height());
				String str;
				if ((cursorYPos >= mainTop) && (cursorYPos <= mainBottom))
				{
					// Inverts the price mapping: a y at the panel bottom gives minPrice, and a y
					// at mainTop gives maxPrice.
					double d1 = (mainBottom - cursorYPos) * (this.maxPrice - this.minPrice)
							/ this.panels[0].bottomRect.height() + this.minPrice;
					if (!this.hasDecimals)
					{
						if (this.isIndex == true)
							EUFxt.cursorValueText = new FixedFormat("%8.0f").format(d1);
						else
							EUFxt.cursorValueText = this.decimalFormat.format(d1);
					} else
						EUFxt.cursorValueText = this.decimalFormat.format(d1);
				} else if ((cursorYPos > this.panels[panel].topRect.top) && (cursorYPos < this.panels[panel].topRect.bottom))
				{
					double d1 = this.panels[panel].minValue - this.panels[panel].maxValue;
					double d2 = (this.clipRect.bottom - 0.0F - cursorYPos) * d1 / this.panels[panel].bottomRect.height() + this.panels[panel].maxValue;
					if (IndicatorTable.indicators[this.indicatorIndex].kind == 103)
						d2 = this.panels[panel].minValue - d2;
					EUFxt.cursorValueText = this.decimalFormat.format(d2);
				}
				str = EUFxt.cursorValueText;
				cursorRect.top = (this.clipRect.bottom - 0.0F);
				cursorRect.bottom = (this.clipRect.bottom - 1.0F);
				cursorRect.left = Math.max(0, this.cursorX);
				cursorRect.right = (cursorRect.left + this.tooltipWidth);
				if (this.cursorX + this.tooltipWidth > this.clipRect.right - this.axisWidth)
				{
					cursorRect.right = this.cursorX;
					cursorRect.left = (cursorRect.right - this.tooltipWidth);
				}
				int c2 = this.cursorIndex;
				str = this.buildDateText(true);
			}
	}

	/**
	 * Draws solid horizontal grid lines inside panel 0, skipping row 0. It also draws outline
	 * rectangles around panel 0 and around panel 1 when that panel has weight, otherwise around
	 * panel 2.
	 */
	private void drawGrid(Canvas canvas, Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		int cellHeight = (int) (0.5D + this.panels[0].bottomRect.height() / gridDivisions[0]);
		int yPos = (int) (this.clipRect.top + this.topMargin);
		int xPos = this.axisWidth;
		paint.setColor(AXISCOLOR);
		for (int row = 0; row <= gridDivisions[0]; row++)
		{
			paint.setColor(CONST.AXISCOLOR);
			if (row == 0)
			{
				yPos += cellHeight;
				continue;
			}
			if (yPos < this.panels[0].bottomRect.height() + this.clipRect.top + this.topMargin)
			{
				canvas.drawLine(this.axisWidth, yPos, this.clipRect.right, yPos, paint);
			}
			yPos += cellHeight;
		}
		int i = panelWeights[1] > 0.0D ? 1 : 2;

		canvas.drawRect(xPos, 1.0F + this.panels[i].bottomRect.top, this.clipRect.right - 1.0F, this.panels[i].bottomRect.bottom - 1.0F, paint);

		canvas.drawRect(xPos, this.panels[0].bottomRect.top + 1.0F, this.clipRect.right - 1.0F, this.panels[0].bottomRect.bottom - 1.0F, paint);

		paint.setColor(AXISCOLOR);
		float f1 = this.clipRect.top;
		for (int m = 2; m < 3; m++)
		{
			CRect frameRect = new CRect();
			frameRect.left = (xPos + 2);
			frameRect.top = this.panels[2].bottomRect.top;
			frameRect.right = clipRect.right;
			frameRect.bottom = (clipRect.bottom - 0.0f - 1.0f);

			String str = "";

			if (str.length() > 0)
			{
				paint.setColor(AXISCOLOR);
				canvas.drawRect(frameRect.left + this.axisWidth,
						frameRect.top, frameRect.left + frameRect.right,
						frameRect.top + frameRect.bottom, paint);
			}
		}

		paint.setStyle(Paint.Style.FILL);
		
	}

	/**
	 * Dispatches every message under the instance lock, so drawing, gesture and data handlers
	 * never interleave. Nested calls such as handleMessage(15, 0, 0) re-enter on the same thread
	 * because the lock is reentrant. Most branches end by passing the message to the base class.
	 */
	@Override
	public final int handleMessage(int action, int arg1, int arg2)
	{
		int result;
		synchronized (this)
		{
			messageSwitch: switch (action)
			{
				// Forgets the previous crosshair position so the next move is treated as a fresh
				// touch.
				case 7:
				{
					this.crosshairWasOn = false;
					this.lastCursorX = -1;
					this.lastCursorY = -1;
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Full redraw. It locks the surface and, on the first visible frame, lays out
				// panels and starts a fresh load. It then renders into backBitmap and posts the
				// result. If the surface cannot be locked, the message goes to the base class
				// instead.
				case 15:
					if (this.surfaceHolder2 != null)
					{
						// 锁定绘图表面
						this.canvas = this.surfaceHolder2.lockCanvas();
						if (this.canvas != null)
						{
							this.paint.setColor(Color.RED);
							// visible is cleared here, so this setup runs once until something
							// sets it again.
							if (this.visible)
							{
								// Leaves a top margin above and below the chart; a 1000 px area
								// with a 20 px margin leaves 960 px.
								int chartHeight = (int) (this.clipRect.bottom - 0.0f - 2 * this.topMargin);
								this.visible = false;

								// Resets all chart state before layout, then selects the market
								// and indicator and requests the first batch. That request sets
								// dataLoaded, so this frame draws only the background and grid.
								handleMessage(5084, StockConfig.refreshInterval, 0);

								int panelTop = 0;
								for (int i2 = 0; i2 < 3; i2++)
								{
									int f = 0;
									if (i2 == 1 && panelWeights[1] > 0)
										f = (int) this.clipRect.right;
									else if (i2 == 2 && panelWeights[2] > 0)
										f = (int) this.clipRect.right;
									else
										f = (int) this.clipRect.right;

									if (i2 == 1 && panelWeights[1] > 0)
										this.panels[i2].layoutRects(panelTop, f, (int) (this.clipRect.bottom - 0.0f));
									else if (i2 == 2 && panelWeights[2] > 0)
										this.panels[i2].layoutRects(panelTop, f, (int) (this.clipRect.bottom - 0.0f));
									else
										this.panels[i2].layoutRects(panelTop, f, (int) (panelTop + chartHeight * this.panelWeights[i2]));

									// Each panel starts where the previous panel's topRect ends,
									// which stacks them downward.
									panelTop = (int) this.panels[i2].topRect.bottom;
								}
								handleMessage(6025, this.marketCode, 0);

								handleMessage(6046, StockConfig.indicatorCount, 0);

								handleMessage(5086, 0, 0);
							}
							try
							{
								// 创建一个内存中的bitmap，所有的画布操作都在上面进行
								// 然后再把这个画布绘制在具有窗口的View里面
								Canvas canvas2 = new Canvas();
								// The bitmap is allocated once at the canvas size and then reused;
								// the 2457 message frees it.
								if (backBitmap == null)
									backBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);

								canvas2.setBitmap(backBitmap);

								canvas2.save();
								canvas2.clipRect(left, top, width(), height());
								canvas2.translate(left, top);
								paint = new Paint();
								paint.setColor(CONST.BLACK_COLOR);
								paint.setStyle(Paint.Style.FILL);
								canvas2.drawRect(clipRect.left, clipRect.top, clipRect.width(), clipRect.height(), paint);
								paint.setColor(AXISCOLOR);
								drawGrid(canvas2, paint);
								drawChart(canvas2, paint);
								paint.setColor(-65536);
								Logger.info("kxian", "绘图完毕...");

								CRect boxRect = new CRect();
								int boxY = StockConfig.screenHeight / 3;
								boxRect.setBoundsAnchored(0, 0, 280.0f, 50.0f);
								boxRect.shiftOrigin(120, boxY - 10);
								int orientation = context.getResources().getConfiguration().orientation;
								
								paint.setColor(CONST.AXISCOLOR);
								
								canvas2.restore();

								Logger.info("bitmap", "保存bitmap作图为下一次事件用到" + backBitmap);
								canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);

							} catch (Exception drawError)
							{
								// If off-screen rendering throws, the chart is drawn straight onto
								// the surface canvas instead.
								canvas.save();
								canvas.clipRect(left, top, width(), height());
								canvas.translate(left + 1, bottom - 0.0f);
								paint = new Paint();
								paint.setColor(CONST.BLACK_COLOR);
								canvas.drawRect(10.0F + clipRect.left, 10.0F + clipRect.top, clipRect.width() - 10.0F,
										clipRect.height() - 10.0F, paint);
								paint.setColor(AXISCOLOR);
								canvas.drawRect(clipRect.left, clipRect.top, clipRect.width(), clipRect.height(),paint);

								drawChart(canvas, paint);
								CRect boxRect = new CRect();
								int boxX = StockConfig.screenWidth / 2 - 120;
								int boxY = StockConfig.screenHeight / 3;
								boxRect.setBoundsAnchored(0, 0, 280.0f, 50.0f);
								boxRect.shiftOrigin(boxX - 10, boxY - 10);
								paint.setColor(CONST.AXISCOLOR);

								canvas.restore();
							} finally
							{
								// 显示图形
								Logger.info("kxian", "绘画完毕，提交k线图......................");
								// Posting in the finally block releases the surface lock on both
								// paths.
								surfaceHolder2.unlockCanvasAndPost(this.canvas);
							}
							result = 1;
							break;
						}
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				// Gestures, ignored while a request is outstanding. arg1 1 or 40 zooms around x =
				// arg2, and arg1 37 or 39 scrolls by arg2 pixels.
				case 256:
				{
					if (!this.dataLoaded)
					{
						switch (arg1)
						{
							case 1:
							case 40:
							{ 
								// arg1 1 narrows the window around the cursor bar, and arg1 40
								// widens it; the step is 2*zoomLevel-1 bars.
								boolean isZoomOut = arg1 == 1;
								this.cursorIndex = indexAtX(arg2);
								if (isZoomOut)
								{
									// Narrowing stops at 40 visible bars and at zoomLevel 0.
									if (this.visibleBars <= 40)
										break;
									if (this.zoomLevel == 0)
									{
										result = 1;
										break messageSwitch;
									}
									int previousCursor = this.cursorIndex;
									int previousLeftNo = this.firstVisibleIndex;
									
									// Keeps the bar under the cursor fixed. Example: zoomLevel 11,
									// 100 bars, cursor slot 60 and first index 200 make bar 260
									// the anchor. The window shrinks to 79 bars with the cursor in
									// slot 39, so the window starts at 221.
									this.firstVisibleIndex += this.cursorIndex;
									int anchor = this.firstVisibleIndex;
									this.visibleBars -= (2 * this.zoomLevel - 1);
									if (this.visibleBars<=40)
										this.visibleBars = 40;
									this.zoomLevel -= 1;
									this.visibleBars = Math.max(1, this.visibleBars);
									this.cursorIndex = (this.visibleBars / 2);
									this.firstVisibleIndex -= this.cursorIndex;
									
									this.firstVisibleIndex = Math.min(this.firstVisibleIndex, this.loadedBars - 1);

									if ((this.atDataStart) && (this.firstVisibleIndex < 0))
									{
										this.firstVisibleIndex = 0;
										this.cursorIndex = anchor;
									} else if (this.firstVisibleIndex < 0)
									{
										// Without older data the narrowing is undone,
										// recenterPending is set and more bars are requested. The
										// acknowledgment handler redoes the narrowing after
										// prepending them.
										this.cursorIndex = previousCursor;
										this.firstVisibleIndex = previousLeftNo;
										this.zoomLevel += 1;
										this.visibleBars += (2 * this.zoomLevel - 1);
										this.recenterPending = true;

										this.lastCursorX = this.cursorX;
										this.lastCursorY = this.cursorY;
										this.cursorX = barX[this.cursorIndex];
										this.cursorY = getPriceY(bars[(this.firstVisibleIndex + this.cursorIndex)].Close, 0);
										handleMessage(5086, 0, 0);
										break;
									} else if (this.firstVisibleIndex + this.visibleBars > this.loadedBars)
									{
										this.firstVisibleIndex = (this.loadedBars - this.visibleBars);
										this.cursorIndex = (anchor - this.firstVisibleIndex);
									}
								} else
								{
									// Widening is impossible when every loaded bar is already
									// shown and no older data exists.
									if ((this.atDataStart) && (this.firstVisibleIndex == 0) && (this.loadedBars == this.visibleBars))
									{
										result = 1;
										break messageSwitch;
									}
									// Example: zoomLevel going from 11 to 12 gives a step of 23.
									// The window grows from 100 to 123 bars and starts 23 bars
									// earlier, and the cursor slot moves by 23 to stay on the same
									// bar.
									this.zoomLevel += 1;
									int zoomStep = 2 * this.zoomLevel - 1;
									this.firstVisibleIndex -= zoomStep;
									this.visibleBars += zoomStep;
									this.cursorIndex += zoomStep;
									// When there are too few bars to the left, the step is undone,
									// reachedLeftLoad is set and more bars are requested. The
									// acknowledgment handler applies the step once data arrives.
									if ((this.firstVisibleIndex < 0) && (!this.atDataStart))
									{
										this.cursorIndex -= zoomStep;
										this.firstVisibleIndex += zoomStep;
										this.visibleBars -= zoomStep;
										this.zoomLevel -= 1;
										this.reachedLeftLoad = true;
										this.lastCursorX = this.cursorX;
										this.lastCursorY = this.cursorY;
										this.cursorX = barX[this.cursorIndex];
										this.cursorY = getPriceY(bars[(this.firstVisibleIndex + this.cursorIndex)].Close, 0);
										handleMessage(5086, 0, 0);
										break;
									} else if (this.atDataStart)
									{
										// At the start of data the window is pinned to bar 0, with
										// the cursor shifted to the same bar, and visibleBars is
										// capped at loadedBars.
										if (this.firstVisibleIndex < 0)
										{
											this.cursorIndex -= zoomStep;
											this.cursorIndex = (this.cursorIndex + this.firstVisibleIndex + zoomStep);
											this.firstVisibleIndex = 0;
										}
										this.visibleBars = Math.min(this.visibleBars, this.loadedBars);
									}
								}
								// Each slot is plot width divided by visibleBars; bars take 55% of
								// it and the gap 45%, unless the bar would be under one pixel, in
								// which case it takes the whole slot. Example: 1000 px and 123
								// bars give a slot of 8.13 px, a bar of 4.47 and a gap of 3.66.
								double barStep = (double) (this.clipRect.right - axisWidth) / this.visibleBars;
								if (0.55D * barStep < 1.0D)
								{
									this.barWidth = barStep;
									this.barGap = 0.0D;
								} else
								{
									this.barWidth = (0.55D * barStep);
									this.barGap = (0.45D * barStep);
								}
								computeMainRange();

								if (this.barX != null)
									this.barX = null;
								this.barX = new int[this.visibleBars];
								// Bar centres sit half a bar width into each slot, offset by
								// axisWidth.
								for (int i1 = 0; i1 < this.visibleBars; i1++)
									this.barX[i1] = ((int) (0.5D * this.barWidth + i1 * barStep) + axisWidth);

								this.cursorX = this.barX[this.cursorIndex];
								this.cursorY = getPriceY(bars[(firstVisibleIndex + cursorIndex)].Close, 0);

								this.crosshairOn = true;

								drawCrosshair(canvas);

								this.atLeftEnd = (this.cursorIndex == 0);
								this.atRightEnd = (this.cursorIndex == this.visibleBars - 1);

								handleMessage(15, 0, 0);
								break;
							}
							case 37:
							case 39:
							{
								System.out.println("distance1 进入k线移动事件...........");
								boolean isLeft = arg1 == 37;
								crosshairWasOn = crosshairOn;
								crosshairOn = true;
								lastCursorX = cursorX;
								lastCursorY = cursorY;

								// Drag distance is converted to whole bars, and the fraction is
								// kept for the next event. With 10 px per bar, drags of 7 and 7
								// move 0 bars and then 1, leaving 4.
								double barStep = (double) (this.clipRect.right - axisWidth) / this.visibleBars;

								arg2 = (int) (arg2 + this.scrollRemainder);
								int steps = (int) (arg2 / barStep);
								this.scrollRemainder = arg2 % barStep;

								// arg1 37 moves the window back in time. Past the loaded data it
								// sets reachedLeftEdge and requests more bars instead of moving.
								if (isLeft)
								{
									if (this.atDataStart)
									{
										if (this.firstVisibleIndex != 0)
										{
											this.firstVisibleIndex = (Math.max(this.firstVisibleIndex - steps, 0));
											handleMessage(15, 0, 0);
										}
									} else
									{
										this.firstVisibleIndex -= steps;
										if (this.firstVisibleIndex < 0)
										{
											this.reachedLeftEdge = true;
											this.firstVisibleIndex += steps;
											handleMessage(5086, 0, 0);
										} else
										{
											handleMessage(15, 0, 0);
										}
									}
								} else if (this.cursorIndex < this.visibleBars - 1)
								{
									// arg1 39 first moves the cursor toward the last slot, then
									// scrolls the window forward until the newest loaded bar is
									// shown.
									this.cursorIndex = (Math.min(this.visibleBars - 1, steps + this.cursorIndex));
									if (this.cursorIndex < 0)
										this.cursorIndex = 0;

									this.atLeftEnd = (this.cursorIndex == 0);
									this.atRightEnd = (this.cursorIndex == this.visibleBars - 1);

									if (this.firstVisibleIndex >= 0)
										handleMessage(15, 0, 0);
								} else if (this.firstVisibleIndex + this.visibleBars < this.loadedBars)
								{
									this.firstVisibleIndex = (Math.min(this.loadedBars - this.visibleBars, steps + this.firstVisibleIndex));
									handleMessage(15, 0, 0);
								} else
								{
									Logger.info("tag", "移动k线，到了最右边了...............");
								}
								break;
							}
							default:
								break;
						}
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Touch move. While a request is outstanding, only the saved bitmap is shown.
				// Otherwise arg2 packs x in its low 16 bits and y in its high 16, so (300 << 16) |
				// 150 means x 150 and y 300.
				case 512:
				{
					Point touch = new Point();

					if (this.dataLoaded)
					{
						canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
						result = super.handleMessage(action, arg1, arg2);
						break;
					}
					System.out.println("============================>" + this.eventsPaused);
					if (!this.eventsPaused)
					{
						touch.x = (0xFFFF & arg2);
						touch.y = (0xFFFF & arg2 >> 16);

						Logger.info("event", "接收到的鼠标移动坐标为:" + touch.x + ":Y:" + touch.y + ":isIn:");

						touchPoint.x = touch.x;
						touchPoint.y = touch.y;
						CRect chartRect = new CRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
						chartRect.left += (float) axisWidth;
						chartRect.top += (float) topMargin;
						chartRect.bottom -= 0.0f;
						// Outside the plot area the crosshair is hidden and the chart redrawn
						// once; later moves outside change nothing more.
						if (!chartRect.hitTest(touch))
						{
							if (this.crosshairOn)
							{
								this.crosshairOn = false;
								this.crosshairWasOn = false;
								touchPoint.x = 0;
								touchPoint.y = 0;
								handleMessage(15, 0, 0);
							}
							result = super.handleMessage(action, arg1, arg2);
							break;
						}

						// 有Surface时
						if (this.surfaceHolder2 != null)
						{
							this.canvas = this.surfaceHolder2.lockCanvas();
							if (this.canvas == null)
							{
								result = super.handleMessage(action, arg1, arg2);
								break;
							}
							try
							{

							// Clears the surface and restores the last full frame, so only the
							// overlays below are redrawn on each move.
							this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);

							this.canvas.drawBitmap(backBitmap, 0.0f, 0.0f, paint);

							this.crosshairWasOn = this.crosshairOn;
							this.crosshairOn = true;
							this.lastCursorX = this.cursorX;
							this.lastCursorY = this.cursorY;
							this.cursorX = touch.x;
							
							this.cursorY = touch.y;
							this.cursorIndex = indexAtX(this.cursorX);

							this.atLeftEnd = (this.cursorIndex == 0);
							this.atRightEnd = (this.cursorIndex == this.visibleBars - 1);

							drawCrosshair(this.canvas);
							
							try
							{

								// Blacks out the legend strips above and below panel 0 and
								// rewrites the legends for the bar now under the cursor.
								this.canvas.save();
								this.canvas.translate(this.left, this.top);
								this.paint.setColor(CONST.BLACK_COLOR);

								if (EGetData.isStock(this.stockInfo))
									this.canvas.drawRect(clipRect.left + axisWidth, clipRect.top,
											clipRect.right - buffer.getWidth(), this.topMargin,
											this.paint);
								else
									this.canvas.drawRect(clipRect.left + axisWidth, clipRect.top,
											clipRect.right - 1.0f, this.topMargin, this.paint);

								this.canvas.drawRect(clipRect.left + axisWidth,
										this.panels[0].bottomRect.bottom, clipRect.right
												- buffer.getWidth(),
										this.panels[0].bottomRect.bottom + this.topMargin, this.paint);
								this.paint.setColor(AXISCOLOR);

								drawInfoText(this.canvas, this.paint);
								this.canvas.restore();
							} catch (Exception ignored)
							{
							}

							CRect infoRect = new CRect();
							
							infoRect.left = axisWidth;
							infoRect.top = 0.0f;
							infoRect.right = (infoRect.left + DisplayUtils2.dpToPx(90));
							float f3 = this.paint.measureText("00000000" + "股");// 信息框中最长的字符
							String str1 = this.buildDateText(false);
							infoRect.right = (Math.max(f3, this.paint.measureText(str1)) + infoRect.left);
							infoRect.bottom = (infoRect.top + (int) this.panels[0].bottomRect.height());
							this.paint.setTextSize(NORMAL_FONT.textSize);
							Paint.FontMetrics fm = this.paint.getFontMetrics();
							// Twelve text lines fit the six label and value rows that drawInfoBox
							// writes.
							infoRect.bottom = (6 + 12 * (int) Math.ceil(fm.descent - fm.top));

							try
							{
								this.canvas.save();
								// The box goes on the side away from the touch: a touch in the
								// left half puts it against the right edge.
								if (touch.x < (this.clipRect.right - this.axisWidth) / 2.0f
										+ this.axisWidth)
								{
									infoRect.left = (this.clipRect.right - this.paint
											.measureText("000000000.00") - 1.0f);
									infoRect.right = (this.clipRect.right - 1.0f);
								}

								this.canvas.clipRect(infoRect.left, infoRect.top + topMargin, 2.0f
										+ infoRect.right, 1.0f + infoRect.bottom + topMargin);

								this.paint = new Paint();
								this.paint.setColor(CONST.BLACK_COLOR);
								this.canvas
										.drawRect(1.0f + infoRect.left, 1.0f + (infoRect.top + topMargin), 1.0f
												+ infoRect.right,
												1.0f + (this.topMargin + infoRect.bottom),
												this.paint);
								drawInfoBox(this.canvas, this.paint, infoRect);

								this.canvas.restore();
							} catch (Exception drawError)
							{
								this.paint.setColor(BLACK_COLOR);
								this.canvas.drawRect(infoRect.left, infoRect.top, 1.0f
										+ infoRect.right, infoRect.bottom, this.paint);
								drawInfoBox(this.canvas, this.paint, infoRect);
							}

							// crosshairWasOn stays true once a previous position exists, so later
							// moves are treated as continuations.
							if ((this.lastCursorX >= 0) && (this.lastCursorY >= 0) && (!this.crosshairWasOn))
								this.crosshairWasOn = true;
							else
								this.crosshairWasOn = this.crosshairOn;

							} finally
							{
								Logger.info("tag", "事件处理完毕,释放得到画布*********************");
								this.surfaceHolder2.unlockCanvasAndPost(this.canvas);
							}
						}
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Period change, done only when arg1 differs and raw data exists. bars are rebuilt
				// from rawSeries, passed through TQData for certain markets and codes, and the
				// panels recomputed before redrawing. periodCode is updated before TQData, so the
				// call sees the new period.
				case 1149:
				{
					if ((rawSeries != null) && (periodCode != arg1))
					{
						try
						{
							for (int j = 0; j < this.rawSeries.length; j++)
							{
								this.bars[j] = QuoteConverter.convert(this.rawSeries[j], this.bars[j]);
							}
						} catch (Exception e1)
						{
							e1.printStackTrace();
						}
						this.periodCode = arg1;

						if ((((marketCode != 0) && (marketCode != 1) && (marketCode != 2) && ((stockInfo.setcode == 0) || (stockInfo.setcode == 1)))
								|| ((new String(stockInfo.Code).startsWith("39")) || (new String(stockInfo.Code).startsWith("99")) || ((new String(stockInfo.Code)
										.startsWith("000")) && (stockInfo.setcode == 1)))))
						{
							this.dataSource.TQData(this.stockInfo, this.bars, 0, this.bars.length - 1, this.bars.length, periodCode, this.marketCode);
						}

						this.needsSeriesRefresh = true;
						refreshPanels();
						computeMainRange();
						StockConfig.currentPage = (short) periodCode;

						handleMessage(15, 0, 0);
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}

				// Same rebuild as the previous branch, except that TQData is not called,
				// periodCode is set after the recompute, and StockConfig.currentPage is reset to
				// 0.
				case 1150:
				{
					if ((this.rawSeries != null) && (this.periodCode != arg1))
					{
						try
						{
							for (int j = 0; j < this.rawSeries.length; j++)
							{
								this.bars[j] = QuoteConverter.convert(this.rawSeries[j], this.bars[j]);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						this.needsSeriesRefresh = true;
						refreshPanels();
						computeMainRange();
						this.periodCode = arg1;
						StockConfig.currentPage = 0;

						handleMessage(15, 0, 0);
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Frees both bitmaps; the next full redraw allocates backBitmap again.
				case 2457:
				{
					if (backBitmap != null)
					{
						backBitmap.recycle();
						backBitmap = null;
						Logger.info("iii", "回收内存bitmap的...........................");
					}

					if (buffer != null)
					{
						buffer.recycle();
						buffer = null;
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Data acknowledgment, handled only when the header's AssisID and MainID match
				// this chart. Up to 100 older bars are read and prepended. Old rawSeries entries
				// move up by receivedCount and firstVisibleIndex moves with them. With 100 bars
				// loaded and 100 received, a window starting at 20 now starts at 120.
				case 4045: // sim_AnalyDataACK
				{
					Logger.info("m_bReqing", "数据行情初始化，开始解析得到的数据" + StockConfig.headerAns.AssisID + "	::260");
					if ((StockConfig.headerAns.AssisID == 0x104) && (StockConfig.headerAns.MainID == this.marketCode))
					{
						// A widening that was postponed for lack of data is applied now that older
						// bars are arriving.
						if (this.reachedLeftLoad)
						{
							int zoomStep = 2 * ++this.zoomLevel - 1;
							this.firstVisibleIndex -= zoomStep;
							this.visibleBars += zoomStep;
							this.reachedLeftLoad = false;

							this.cursorIndex = zoomStep + this.cursorIndex;
							this.cursorIndex = (Math.min(this.visibleBars, this.cursorIndex));
						}

						if (this.reachedLeftEdge)
							this.firstVisibleIndex -= 1;

						sim_fxt[] received = new sim_fxt[100];
						for (int i2 = 0; i2 < 100; i2++)
							received[i2] = new sim_fxt();

						// A count of 0 just ends the pending state and leaves the view unchanged.
						short receivedCount = this.dataSource.GetAnalyDataACK(this.stockInfo, received);

						if (receivedCount == 0)
						{
							this.dataLoaded = false;
						} else
						{
							this.dataSource.ReadCurrStockData(this.stockInfo, this.latestQuote);// 获取行情补充数据
							int period = this.marketCode;
							// Bars in one session, rounded up: session minutes plus period minus
							// one, divided by the period. 240 minutes of 60-minute bars give 4.
							this.dataRevision = ((QuoteConverter.totalMinutes(this.domain == 0 ? StockConfig.sessionTimes : StockConfig.sessionTimesAlt) + StockConfig.periodMinutes[period] - 1) / StockConfig.periodMinutes[period]);

							// A missing quote Close falls back to Open, and if Open is also
							// missing, to the newest received bar's Close.
							if ((this.latestQuote.Close < 0.0001D) && (this.latestQuote.Open > 0.0001D))
								this.latestQuote.Close = this.latestQuote.Open;
							if ((this.latestQuote.Close < 0.0001D) && (this.latestQuote.Open < 0.0001D))
								this.latestQuote.Close = received[(receivedCount - 1)].Close;

							// A short batch means no older bars remain, which turns on the
							// at-start rules in zooming and scrolling.
							if (receivedCount < 100)
								this.atDataStart = true;

							int m = receivedCount + this.loadedBars;
							sim_fxt[] oldSeries = this.rawSeries;
							// Leaves 240 extra default entries beyond the loaded bars.
							this.rawSeries = new sim_fxt[m + 240];
							for (int i2 = 0; i2 < m + 240; i2++)
								this.rawSeries[i2] = new sim_fxt();
							if (oldSeries != null)
							{
								System.arraycopy(oldSeries, 0, this.rawSeries, receivedCount, this.loadedBars);
								this.firstVisibleIndex += receivedCount;
							} else if (m == 100)
							{
								// A first batch of exactly 100 shows the last 80 bars, with the
								// cursor on the newest.
								this.firstVisibleIndex = 20;
								this.visibleBars = 80;
								this.cursorIndex = 79;
							}
							if (this.firstVisibleIndex < 0)
								this.firstVisibleIndex = 0;
							System.arraycopy(received, 0, this.rawSeries, 0, receivedCount);

							sim_fxt[] oldBars = this.bars;
							this.bars = new sim_fxt[this.rawSeries.length];
							for (int i2 = 0; i2 < this.rawSeries.length; i2++)
							{
								this.bars[i2] = new sim_fxt();
								this.bars[i2] = QuoteConverter.convert(this.rawSeries[i2], this.bars[i2]);
							}

							if (((marketCode != 0) && (marketCode != 1) && (marketCode != 2) && ((stockInfo.setcode == 0) || (stockInfo.setcode == 1)))
									|| ((new String(stockInfo.Code).startsWith("39")) || (new String(stockInfo.Code).startsWith("99")) || ((new String(stockInfo.Code)
											.startsWith("000")) && (stockInfo.setcode == 1))))
							{ 
								this.dataSource.TQData(this.stockInfo, this.bars, 0, this.bars.length - 1, this.bars.length, periodCode, this.marketCode);
							}
							
							this.loadedBars += receivedCount;

							// Keeps the window and the cursor inside the loaded bars when only a
							// few exist.
							if (this.visibleBars > this.loadedBars)
								this.visibleBars = this.loadedBars;
							if (this.cursorIndex > this.loadedBars - 1)
								this.cursorIndex = Math.max(0, this.loadedBars - 1);
							this.needsSeriesRefresh = true;
							for (int i2 = 0; i2 < 3; i2++)
								this.panels[i2].resetSamples(this.loadedBars);

							if (this.atDataStart)
								this.visibleBars = Math.min(this.visibleBars, m);
							// Redoes a narrowing that the zoom handler postponed, now that older
							// bars are available.
							if (this.recenterPending)
							{
								this.firstVisibleIndex += this.cursorIndex;
								int anchor = this.firstVisibleIndex;
								this.visibleBars -= (2 * this.zoomLevel - 1);
								this.zoomLevel -= 1;
								this.visibleBars = Math.max(1, this.visibleBars);
								this.cursorIndex = (this.visibleBars / 2);
								this.firstVisibleIndex -= this.cursorIndex;
								this.firstVisibleIndex = Math.min(this.firstVisibleIndex, this.loadedBars - 1);

								if (this.firstVisibleIndex < 0)
								{
									this.firstVisibleIndex = 0;
									this.cursorIndex = anchor;
								}
								this.recenterPending = false;
							}

							double barStep = (double) (this.clipRect.right - axisWidth) / this.visibleBars;
							if (0.55D * barStep < 1.0D)
							{
								this.barWidth = barStep;
								this.barGap = 0.0D;
							} else
							{
								this.barWidth = (0.55D * barStep);
								this.barGap = (0.45D * barStep);
							}

							refreshPanels();
							computeMainRange();

							if (this.barX != null)
								this.barX = null;
							// Sized to loadedBars, which is at least visibleBars after the clamps
							// above, so every slot has a position.
							this.barX = new int[this.loadedBars];
							for (int i2 = 0; i2 < this.loadedBars; i2++)
								this.barX[i2] = ((int) (0.5D * this.barWidth + i2 * barStep) + axisWidth);

							this.cursorX = this.barX[this.cursorIndex];
							this.cursorY = getPriceY(bars[(firstVisibleIndex + cursorIndex)].Close, 0);

							this.dataLoaded = false;
							
							Logger.info("reqing", "数据初始化完毕，开始绘图");
							
							this.crosshairOn = true;
							
							if (this.canvas != null)
								drawCrosshair(this.canvas);

							this.atLeftEnd = (this.cursorIndex == 0);
							this.atRightEnd = (this.cursorIndex == this.visibleBars - 1);

							// Clearing the key lets the next 5086 request go out even for the same
							// count and market.
							this.lastRequestKey = "";
							handleMessage(15, 0, 0);
						}
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Live quote for the selected security, applied when StockConfig.autoRefresh is
				// false. The newest bar takes the quote's Open, Max, Min and Now, or is flattened
				// to Close when any of them is missing; its Volume and Amount are replaced too.
				case 4046:
				{
					if ((!StockConfig.autoRefresh) && (arg1 == this.selectedIndex))
					{
						
						dataSource.ReadCurrStockData(stockInfo, latestQuote);

						if ((latestQuote.Close < 0.0001D) && (latestQuote.Open > 0.0001D))
							latestQuote.Close = latestQuote.Open;

						if (this.loadedBars > 0)
						{
							if ((this.latestQuote.Now < 0.001D) || (this.latestQuote.Open < 0.001D)
									|| (this.latestQuote.Max < 0.001D) || (this.latestQuote.Min < 0.001D))
							{
								this.bars[(this.loadedBars - 1)].Open = this.latestQuote.Close;
								this.bars[(this.loadedBars - 1)].High = this.latestQuote.Close;
								this.bars[(this.loadedBars - 1)].Low = this.latestQuote.Close;
								this.bars[(this.loadedBars - 1)].Close = this.latestQuote.Close;
							} else
							{
								this.bars[(this.loadedBars - 1)].Open = this.latestQuote.Open;
								this.bars[(this.loadedBars - 1)].High = this.latestQuote.Max;
								this.bars[(this.loadedBars - 1)].Low = this.latestQuote.Min;
								this.bars[(this.loadedBars - 1)].Close = this.latestQuote.Now;
							}

							// Volume is multiplied by stockInfo.Unit except for securities where
							// QuoteConverter.isSpecial is true, setcode 0 codes starting with 1,
							// and setcode 1 codes starting with 0, 1, 2, 75 or 76.
							if (!QuoteConverter.isSpecial(this.stockInfo))
							{
								boolean returnFlag = true;
								switch (this.stockInfo.setcode)
								{
									case 0:
										if ((new String(this.stockInfo.Code).charAt(0) == '1') && (new String(this.stockInfo.Code).charAt(0) < '4'))
											returnFlag = false;
										break;
									case 1:
										switch (new String(this.stockInfo.Code).charAt(0))
										{
											case '2':
											case '1':
											case '0':
												returnFlag = false;
												break;
											case '7':
												if ((new String(this.stockInfo.Code).charAt(1) != '5') && (new String(this.stockInfo.Code).charAt(1) != '6'))
													break;
												returnFlag = false;
										}
								}

								if (returnFlag)
									this.bars[(this.loadedBars - 1)].Volume = (this.stockInfo.Unit * this.latestQuote.Volume);
								else
									this.bars[(this.loadedBars - 1)].Volume = this.latestQuote.Volume;
							} else
							{
								this.bars[(this.loadedBars - 1)].Volume = this.latestQuote.Volume;
							}
							this.bars[(this.loadedBars - 1)].Amount = this.latestQuote.Amount;

							// Only the lower panels are flagged; panel 0 is recomputed only
							// through needsSeriesRefresh.
							this.needsIndicatorRefresh = true;
							handleMessage(15, 0, 0);
						}
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Resets to an empty chart by clearing bars, scroll and zoom state, the cursor and
				// the ranges; the next acknowledgment rebuilds everything.
				case 5084:
				{
					this.reachedLeftEdge = false;
					this.reachedLeftLoad = false;
					this.recenterPending = false;
					this.crosshairWasOn = false;

					this.crosshairOn = true;
					this.atLeftEnd = false;
					this.atRightEnd = false;
					this.cursorIndex = 79;
					this.pendingTick = 0;
					this.needsIndicatorRefresh = true;
					this.needsSeriesRefresh = true;
					this.indicatorCount = 0;
					this.cursorX = -1;
					this.cursorY = -1;
					this.lastCursorX = -1;
					this.lastCursorY = -1;

					this.maxPrice = 0.0D;
					this.minPrice = 0.0D;
					this.panels[0].minValue = 0.0D;
					this.panels[0].maxValue = 0.0D;

					this.dataRevision = 0;
					this.firstVisibleIndex = 0;
					this.zoomLevel = 11;
					this.visibleBars = 100;
					this.loadedBars = 0;
					this.atDataStart = false;

					IndicatorCalc state = this.indicatorState;

					this.bars = null;
					this.rawSeries = null;
					this.barX = null;
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
				// Requests the next maxBars bars starting at the current loadedBars. A request
				// with the same loadedBars:marketCode key as the last one, such as 100:4, is
				// dropped until an acknowledgment clears the key. dataLoaded is set true, which
				// pauses drawing and gestures until the reply.
				case 5086:
				{
					this.needsIndicatorRefresh = true;
					this.needsSeriesRefresh = true;
					StockConfig.nextRequestId();
					StockConfig.pageIndex = 260;

					if ((this.lastRequestKey != null) && (this.lastRequestKey.equals(this.loadedBars + ":" + this.marketCode)))
					{
						Logger.info("tag", "数据重复请求，丢掉请求:" + lastRequestCount);
						result = super.handleMessage(action, arg1, arg2);
						break;
					}
					this.dataLoaded = true;
					dataSource.GetAnalyData(this.stockInfo, this.loadedBars, maxBars, this.marketCode, 1, this.bars);
					this.lastRequestCount = this.loadedBars;
					this.lastRequestKey = (this.loadedBars + ":" + this.marketCode);
					result = super.handleMessage(action, arg1, arg2);
					break;
				}

				// A market change drops rawSeries, so the period-change branches do nothing until
				// new data loads.
				case 6025:
					if (this.marketCode != arg1)
					{
						this.needsIndicatorRefresh = true;
						this.needsSeriesRefresh = true;
						this.marketCode = arg1;
						this.rawSeries = null;
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				// Clamps the index into the indicator table, stores it in StockConfig and redraws
				// with the new panel 2 indicator.
				case 6046:
					if (this.indicatorIndex != arg1)
					{
						this.needsIndicatorRefresh = true;
						this.indicatorIndex = arg1;

						this.indicatorIndex = Math.max(0, this.indicatorIndex);
						this.indicatorIndex = Math.min(this.indicatorIndex, IndicatorTable.indicators.length - 1);
						StockConfig.indicatorCount = (short) this.indicatorIndex;

						this.panels[2].block = IndicatorTable.indicators[this.indicatorIndex];
						handleMessage(15, 0, 0);
					}
					result = super.handleMessage(action, arg1, arg2);
					break;
				default:
				{
					result = super.handleMessage(action, arg1, arg2);
					break;
				}
			}
		}
		return result;
	}
}

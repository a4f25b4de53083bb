/*
 * Renders an intraday minute chart onto a SurfaceHolder: a price line and an average line over a
 * gridded price pane, volume bars in a lower pane, a header, and a cursor with a detail box. All
 * events enter through handleMessage under one lock. A request message picks a session table and
 * the pixel scale. The data reply fills ticks and hqInfo, computeScale derives the price and
 * volume ranges, and the repaint message draws everything into backBitmap and posts it. Live quote
 * messages rewrite the last tick and repaint, while touch and key messages redraw only labels and
 * cursor lines over the cached image.
 */
package com.jalrovel.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.jalrovel.stock.bean.sim_hqinfo;
import com.jalrovel.stock.bean.sim_zst;
import com.jalrovel.util.AmountFormatter;
import com.jalrovel.util.DisplayUtils2;
import com.jalrovel.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * Relies on EUBase for the canvas, paint, bounds (clipRect, left, top, right, bottom), data
 * source, session table (codeBuffer), stock record and status flags used throughout.
 */
public class EZst extends EUBase {
    /**
     * Split of clipRect.bottom between the price pane (two thirds) and the volume pane (one
     * third); case 15 subtracts margins from each share.
     */
    private static final double RATIOS[] = { 2.0 / 3, 1.0 / 3 };
    /**
     * Vertical gap between the bottom of the price pane and the top of the volume pane; toPixel
     * and drawGrid both add it when placing volume rows.
     */
    private static final int TOP_PAD = DisplayUtils2.dpToPx(20);
    /**
     * Width of the left column that holds the price and volume labels; every x position in the
     * plot is offset by it.
     */
    private static final int LEFT_PAD = DisplayUtils2.dpToPx(36);
    /**
     * Space above the price pane; the header text is drawn just above this line, and maxPrice maps
     * onto it.
     */
    private static final int TOP_MARGIN = DisplayUtils2.dpToPx(20);
    /**
     * Axis time label sets; drawTimeAxis chooses among three of them by which session table
     * codeBuffer refers to.
     */
    private static final String TIME_LABELS_DEFAULT[] = { "9:30", "10:30",
            "11:30", "14:00", "15:00", "20:00", "21:00", null };
    private static final String TIME_LABELS_NIGHT[] = { "19:00", "03:30",
            "09:00", "11:30", "16:00", "16:00", "16:00", null };
    private static final String TIME_LABELS_ALT[] = { "9:15", "10:30", "11:15",
            "14:00", "15:00", "20:00", "21:00", null };
    private static final String TIME_LABELS_OTHER[] = { "9:00", "10:00",
            "11:15", "14:15", "15:00", "20:00", "21:00", null };
    /**
     * Row counts: index 0 splits the price pane into 5 rows and index 1 splits the volume pane
     * into 2.
     */
    private static final int DIVISIONS[] = { 5, 2, 4 };

    /**
     * Tables of eight minute marks, one per market type, which case 5086 picks into codeBuffer by
     * setcode. That case sums the alternating differences into totalMinutes, which comes to 240
     * for this table. Tables with equal contents are still separate arrays, and drawTimeAxis
     * compares them by reference.
     */
    private static final short SESSION_MINUTES_DEFAULT[] = { 570, 690, 780, 900, 900, 900, 900,
            900 };
    private static final short SESSION_MINUTES_COPY[] = { 570, 690, 780, 900, 900, 900, 900, 900 };
    private static final short SESSION_MINUTES_EXT[] = { 570, 720, 780, 960, 960, 960, 960, 960 };
    private static final short SESSION_MINUTES_INDEX[] = { 555, 690, 780, 915, 915, 915, 915, 915 };
    private static final short SESSION_MINUTES_FUND[] = { 540, 615, 630, 690, 810, 900, 900, 900 };
    private static final short SESSION_MINUTES_FUND_ALT[] = { 540, 615, 630, 690, 810, 900, 900,
            900 };
    private static final short SESSION_MINUTES_FUND_B[] = { 540, 615, 630, 690, 810, 900, 900, 900 };
    /**
     * Here the first mark exceeds the second, so case 5086 adds 24 * 60 to bridge the wrap:
     * 960-960 + 960-810 + 690-540 + 180+1440-1140 gives 780.
     */
    private static final short SESSION_MINUTES_NIGHT[] = { 1140, 180, 540, 690, 810, 960, 960, 960 };
    private static final short SESSION_MINUTES_NIGHT_ALT[] = { 1260, 150, 540, 690, 810, 930, 930,
            930 };
    /**
     * For the two futures tables the wrap term sits between marks 5 and 4 instead: 360-360 +
     * 360+1440-1320 + 1320-840 + 840-360 gives 1440.
     */
    private static final short SESSION_MINUTES_FUTURES[] = { 360, 840, 840, 1320, 1320, 360, 360,
            360 };
    private static final short SESSION_MINUTES_FUTURES_ALT[] = { 360, 800, 800, 1240, 1240, 240,
            240, 240 };

    int pos = 0;
    /**
     * Latest quote snapshot, filled by dataSource.ReadCurrStockData in cases 4045 and 4046;
     * computeScale, the live update and the cursor box read it.
     */
    sim_hqinfo hqInfo = new sim_hqinfo();
    /**
     * Fixed pool of 1500 tick slots, all created in the constructor, so any index below 1500 finds
     * an object from the start. Only the first tickCount slots hold data, and drawCurves sizes its
     * point arrays to match.
     */
    sim_zst[] ticks = new sim_zst[1500];
    /**
     * Surface whose canvas is locked for every full repaint and every touch repaint.
     */
    SurfaceHolder holder;

    /**
     * Off-screen canvas that case 15 binds to backBitmap, so the full chart is drawn once and then
     * copied to the surface.
     */
    Canvas memCanvas = new Canvas();
    /**
     * Cached full chart. Case 15 creates it at the surface size when it is null, case 2457
     * recycles and clears it, and each touch repaint copies it under the cursor.
     */
    private Bitmap backBitmap;

    /**
     * True when the cursor sits on the first or last tick; a repeated jump key toward the same end
     * then returns early.
     */
    private boolean atStart;
    private boolean atEnd;
    /**
     * Written only by case 6061, from whether its argument matches screenId.
     */
    private boolean fullRedraw;
    /**
     * Taken from arg0 of the first repaint after the view becomes visible; case 5086 derives the
     * page index from it.
     */
    private short screenId;
    private int topOffset;
    /**
     * Price pane height in pixels, set in case 15; toPixel maps the range maxPrice..minPrice onto
     * it.
     */
    private int plotHeight;
    private int plotWidth;
    /**
     * Volume pane height; toPixel maps the range 0..maxVolume onto it.
     */
    private int volumeHeight;
    /**
     * Number of minutes across the x axis, derived from the session table; plotWidth /
     * totalMinutes gives pixelPerMinute.
     */
    private int totalMinutes;
    /**
     * Pixel row of the previous-close label line, recorded by drawAxisLabels.
     */
    private int avgY;
    /**
     * Cursor position in view pixels; -1 means no cursor, which case 15 restores after each full
     * repaint.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Tick index that the key handlers step through, kept within 0..tickCount-1.
     */
    private int cursorIndex;
    private int prevCursorX;
    private int prevCursorY;
    /**
     * showCursor decides whether the time badge and cursor box are drawn; touching is true only
     * while the last touch fell inside the plot.
     */
    private boolean showCursor;
    private boolean touching;
    /**
     * Top of the volume scale, 10% above the largest tick volume, and the value between the two
     * volume label rows.
     */
    private long maxVolume;
    private long volumeStep;
    /**
     * Number of valid entries at the start of ticks.
     */
    private int tickCount;
    /**
     * Reference price that the vertical scale and the middle label are centred on; case 4045 sets
     * it.
     */
    private double prevClose;
    private double maxPrice;
    private double minPrice;
    /**
     * Horizontal pixels per minute; zero until case 5086 or drawTimeAxis computes it.
     */
    private double pixelPerMinute;
    /**
     * Price pane columns: drawGrid draws gridRows * 4 column gaps, with a solid line every fourth.
     */
    private int gridRows = 5;

    /**
     * Returns the price used as the current price for scaling: Sellp[4] for setcode 7 to 10,
     * otherwise Close.
     */
    private static float currentPrice(sim_hqinfo hq) {
        if (hq.setcode == 7 || hq.setcode == 8 || hq.setcode == 9 || hq.setcode == 10) {
            return hq.Sellp[4];
        } else {
            return hq.Close;
        }
    }

    /**
     * Inverse of minuteToX. It truncates to a whole minute and treats any x left of the label
     * column as minute 0; with LEFT_PAD at 36 px and 2 px per minute, x 237 gives (237 - 36) / 2 =
     * 100.
     */
    private int minuteIndexAt(double pixelX) {
        return (int) (Math.max(0, pixelX - LEFT_PAD) / pixelPerMinute);
    }

    /**
     * Maps a price to a y in the price pane (maxPrice at TOP_MARGIN, minPrice at TOP_MARGIN +
     * plotHeight), or a volume to a y in the volume pane below it. For example, maxPrice 10.3,
     * minPrice 9.7 and plotHeight 300 put price 10.0 at TOP_MARGIN + 150. computeScale must have
     * run first so the ranges are set.
     */
    private int toPixel(double value, boolean forPrice) {
        int pixel;
        if (forPrice) {
            pixel = (int) (TOP_MARGIN + (maxPrice - value) * plotHeight / (maxPrice - minPrice));
        } else {
            // Volume zero lands at the bottom of the volume pane and maxVolume at its top, both
            // shifted up by 3 px.
            pixel = (int) ((maxVolume - value) * volumeHeight / maxVolume - 3) + plotHeight
                    + TOP_MARGIN + TOP_PAD;
        }
        return pixel;
    }

    /**
     * Gives the x of a minute index one pixel in from the label column. It is clamped so late
     * minutes never pass the right edge of the plot; with 2 px per minute, minute 100 maps to 201
     * + LEFT_PAD.
     */
    private int minuteToX(int minute) {
        double pixelX = minute * pixelPerMinute + 1;
        if (pixelX > plotWidth) {
            pixelX = plotWidth;
        }
        return (int) pixelX + LEFT_PAD;
    }

    /**
     * Prepares ticks and derives the vertical scale. It stamps each tick's Minute, fills an empty
     * first tick and repairs gaps in Now and Average. It then builds a price range centred on
     * prevClose that contains every Now, every Average and the current price, with a minimum row
     * height. Last it sets maxVolume with headroom and volumeStep. It reads tickCount, prevClose,
     * isIndex and hasDecimals, so the ticks and prevClose must be loaded first.
     */
    private void computeScale() {
        float current = currentPrice(hqInfo);
        // Max and Min of 0.001 or below count as missing and fall back to the current price.
        double high = (hqInfo.Max > 0.001 ? hqInfo.Max : current);
        double low = (hqInfo.Min > 0.001 ? hqInfo.Min : current);
        int minute;
        for (int i = 0; i < tickCount; ++i) {
            high = Math.max(high, ticks[i].Now);
            low = Math.min(low, ticks[i].Now);
            // Each tick's Minute comes from the data source for its index and the current session
            // table.
            minute = dataSource.GetMinuteFromFZ(i, 1, codeBuffer);
            ticks[i].Minute = (short) minute;
        }
        // Widest distance from prevClose, floored at 1% of prevClose for indexes and 0.2%
        // otherwise; it serves only as the tolerance for rejecting averages below.
        double maxRange = Math.max(Math.abs(high - prevClose), Math.abs(low - prevClose));
        maxRange = Math.max(maxRange, (isIndex ? 0.01 : 0.002) * prevClose);
        // An empty first tick takes the current price for both Now and Average, so the curves have
        // a starting point.
        if (ticks[0].Now < 0.001) {
            minute = dataSource.GetMinuteFromFZ(0, 1, codeBuffer);
            ticks[0].Minute = (short) minute;
            ticks[0].Now = current;
            ticks[0].Average = current;
        }
        // An Average counts as bad when it is zero or lies farther from prevClose than 15% of
        // prevClose plus maxRange; prevClose 10 and maxRange 0.3 reject averages outside
        // 8.2..11.8. A bad first Average takes the current price, and later bad ones copy the
        // previous Average.
        if (ticks[0].Average < 0.001
                || Math.abs(ticks[0].Average - prevClose) > prevClose * 0.15 + maxRange) {
            ticks[0].Average = current;
        }
        for (int i = 1; i < tickCount; ++i) {
            if (ticks[i].Average < 0.001
                    || Math.abs(ticks[i].Average - prevClose) > prevClose * 0.15 + maxRange) {
                ticks[i].Average = ticks[i - 1].Average;
            }
        }
        // Second scan: zero Now values copy the previous minute, then top2 and bottom2 collect the
        // extremes of both lines.
        double top2 = Math.max(ticks[0].Average, ticks[0].Now);
        double bottom2 = Math.min(ticks[0].Average, ticks[0].Now);
        for (int i = 1; i < tickCount; ++i) {
            if (ticks[i].Now < 0.0001) {
                ticks[i].Now = ticks[i - 1].Now;
            }
            float value = Math.max(ticks[i].Average, ticks[i].Now);
            if (top2 < value) {
                top2 = value;
            }
            value = Math.min(ticks[i].Average, ticks[i].Now);
            if (bottom2 > value)
                bottom2 = value;
        }
        // Makes the range symmetric about prevClose with the same floor; prevClose 10 with
        // extremes 9.8 and 10.3 gives 9.7..10.3. The current price still widens it, and a bottom
        // at or below zero is replaced by the current price.
        double maxRange2 = Math.max(Math.abs(top2 - prevClose), Math.abs(bottom2 - prevClose));
        maxRange2 = Math.max(maxRange2, (isIndex ? 0.01 : 0.002) * prevClose);
        top2 = prevClose + maxRange2;
        bottom2 = prevClose - maxRange2;
        if (top2 < current)
            top2 = current;
        if ((bottom2 > current || bottom2 <= 0.0))
            bottom2 = current;

        // Size of one of the 5 price rows. Below the minimum (1 for indexes, 0.01 without
        // decimals, 0.001 with) the row is raised to it and the range is rebuilt as prevClose plus
        // or minus 2.5 rows. A flat price of 10 without decimals gives 9.98..10.02 and a row of
        // 0.008, so the row becomes 0.01 and the range 9.975..10.025.
        maxRange2 = (top2 - bottom2) / DIVISIONS[0];
        boolean flag = false;
        if (isIndex && maxRange2 < 1) {
            flag = true;
            maxRange2 = 1.0;
        } else if (maxRange2 < 0.01 && !hasDecimals) {
            flag = true;
            maxRange2 = 0.01;
        } else if (maxRange2 < 0.001 && hasDecimals) {
            flag = true;
            maxRange2 = 0.001;
        }

        if (flag) {
            top2 = prevClose + maxRange2 * DIVISIONS[0] / 2.0;
            bottom2 = prevClose - maxRange2 * DIVISIONS[0] / 2;
            double mid = (top2 + bottom2) / 2;
            // The bounds were just set symmetrically about prevClose, so these re-centring
            // branches act only when the midpoint differs from it by more than 0.01.
            if (mid - prevClose > 0.01)
                bottom2 = 2 * prevClose - top2;
            else if (mid - prevClose < -0.01)
                top2 = 2 * prevClose - bottom2;
        }
        // Second pass on the rebuilt range; in the flat example above the row is now 0.05 / 5 =
        // 0.01, no case applies, and the range stays.
        maxRange2 = (top2 - bottom2) / DIVISIONS[0];
        // the flag from the first pass is kept unless none of these cases applies
        if (isIndex && (hqInfo.Max - current) / current < 0.01) {
            // For an index whose Max lies less than 1% above current, each row becomes 2% of
            // current over 5 rows. The rebuild then gives prevClose plus or minus 1% of current;
            // current 3000 gives rows of 12 and prevClose ± 30.
            maxRange2 = current * 0.01 * 2 / DIVISIONS[0];
        } else if (isIndex && (top2 - bottom2) / (2 * top2) < 0.01) {
            // Also for indexes: when the half range is under 1% of top2, each row is set to 1% of
            // current, which the rebuild turns into prevClose ± 2.5% of current.
            maxRange2 = current * 1.0 / 100.0;
        } else if (maxRange2 < 0.01 && !hasDecimals) {
            maxRange2 = 0.01;
        } else if (maxRange2 < 0.001 && hasDecimals) {
            maxRange2 = 0.001;
        } else {
            flag = false;
        }

        if (flag) {
            top2 = prevClose + maxRange2 * DIVISIONS[0] / 2;
            bottom2 = prevClose - maxRange2 * DIVISIONS[0] / 2;
            double mid = (top2 + bottom2) / 2;
            if (mid - prevClose > 0.01)
                bottom2 = 2 * prevClose - top2;
            else if (mid - prevClose < -0.01)
                top2 = 2 * prevClose - bottom2;
        }

        // Publishes the scale that toPixel and drawAxisLabels use.
        maxPrice = top2;
        minPrice = bottom2;
        maxVolume = 0;
        for (int i = 0; i < tickCount; ++i)
            if (maxVolume < ticks[i].NowVol) {
                maxVolume = ticks[i].NowVol;
            }

        // The 10% headroom keeps the tallest bar below the pane top; a peak of 5000 gives
        // maxVolume 5500 and volumeStep 2750.
        maxVolume = (long) (maxVolume * 1.1);
        volumeStep = maxVolume / DIVISIONS[1];
    }

    /**
     * Draws the static chart into the given canvas. It draws grid lines for both panes, the pane
     * borders and a header with name, last price and average, then the axis labels and the curves.
     * It clears showCursor first, so the image it produces holds no time badge or cursor box.
     */
    private void drawGrid(Canvas canvas, Paint paint) {
        int i;
        int y0;
        // With gridRows 5 there are 20 columns, whose width is rounded to whole pixels; plotWidth
        // 480 gives 24 px, with a double solid line every 96 px and dotted lines between.
        int n = gridRows * 4;
        int x0 = LEFT_PAD + 1;
        int y;
        int x = x0;
        y = TOP_MARGIN;
        double width = plotWidth + 0.0;
        int x1 = (int) (0.5 + (width / n));
        paint.setColor(CONST.AXISCOLOR);
        for (i = 0; i <= n; ++i) {
            if ((i % 4) == 0) {
                canvas.drawLine(x, y, x, y0 = (y + plotHeight), paint);
                canvas.drawLine(x + 1, y, x + 1, y0, paint);
            } else {
                QuoteConverter.drawDottedLine(canvas, paint, x, y, x, y + plotHeight);
            }
            x += x1;
        }
        // Same column pattern for the volume pane, which ends 18 px above clipRect.bottom where
        // the time strip begins.
        y = (int) (clipRect.bottom - 18 - volumeHeight);
        x = x0;
        y0 = (int) (clipRect.bottom - 18);
        width = plotWidth + 0.0;
        x1 = (int) (0.5 + (width / n));
        paint.setColor(CONST.AXISCOLOR);
        for (i = 0; i <= n; ++i) {
            if ((i % 4) == 0) {
                canvas.drawLine(x, y, x, y0, paint);
                canvas.drawLine(x + 1, y, x + 1, y0, paint);
            } else {
                QuoteConverter.drawDottedLine(canvas, paint, x, y, x, y0);
            }
            x += x1;
        }

        x = x0;
        y = TOP_MARGIN;
        y0 = TOP_MARGIN;
        n = plotHeight;
        int aheight = 0;
        int n2 = 0;
        // Horizontal rows: 5 in the price pane from TOP_MARGIN and 2 in the volume pane from its
        // top, each spaced by the rounded pane height over its row count. All branches draw the
        // same line. The loop never reaches j equal to the row count, so the bottom of the price
        // pane is drawn separately below.
        for (i = 0; i < 2; ++i) {
            aheight = i == 0 ? plotHeight : volumeHeight;
            n2 = (int) (0.5 + (double) aheight / DIVISIONS[i]);

            x = LEFT_PAD;
            aheight = LEFT_PAD + plotWidth;
            y = i == 1 ? plotHeight + TOP_MARGIN + (TOP_PAD) : y;
            for (int j = 0; j < DIVISIONS[i]; ++j, y += n2) {
                if (j == 0 && i == 1) {
                    canvas.drawLine(x, y, aheight, y, paint);
                } else if (j == DIVISIONS[i] && i == 0) {
                    canvas.drawLine(x, y, aheight, y, paint);
                } else if (j == 0) {
                    canvas.drawLine(x, y, aheight, y, paint);
                } else {
                    canvas.drawLine(x, y, aheight, y, paint);
                }
            }
        }

        // Double bottom line of the price pane, right borders of both panes, and the baseline
        // above the time strip.
        x1 = LEFT_PAD + plotWidth;
        y0 = TOP_MARGIN + plotHeight;
        canvas.drawLine(x, y0, x1, y0, paint);
        canvas.drawLine(x, y0 + 1, x1, y0 + 1, paint);
        canvas.drawLine(clipRect.right - 1, TOP_MARGIN, clipRect.right - 1,
                (plotHeight + TOP_MARGIN), paint);
        canvas.drawLine(clipRect.right - 1, (int) (clipRect.bottom - 18 - volumeHeight),
                clipRect.right - 1, clipRect.bottom - 18, paint);
        canvas.drawLine(LEFT_PAD, clipRect.bottom - 18, clipRect.right, clipRect.bottom - 18, paint);

        showCursor = false;
        // With showCursor just cleared, this only makes sure pixelPerMinute is set; no badge is
        // drawn.
        drawTimeAxis(canvas, paint, true);

        String name = null;
        x = LEFT_PAD + 2;
        y = TOP_MARGIN;
        paint.setColor(CONST.TXTCOLOR);
        paint.setTypeface(CONST.NORMAL_FONT.typeface);
        paint.setTextSize(CONST.NORMAL_FONT.textSize);

        try {
            // The name bytes are decoded as GBK; if that charset is unsupported, a fixed
            // placeholder text is shown instead.
            name = new String(stockInfo.Name, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = "张三+李四";
        }
        // Header values come from the last valid tick, or from slot 0 when there are none.
        String now = decimalFormat.format(ticks[tickCount > 0 ? tickCount - 1 : 0].Now);
        String averge = decimalFormat.format(ticks[tickCount > 0 ? tickCount - 1 : 0].Average);
        int totalNowVol = ticks[tickCount > 0 ? tickCount - 1 : 0].NowVol;
        canvas.drawText(name, x, y - 2, paint);
        // Each header item starts 4 px after the measured width of the previous one.
        int baseX = (int) (paint.measureText(name) + 4 + x);
        paint.setColor(CONST.VOLCOLOR);
        canvas.drawText("现价:" + now.trim(), baseX, y - 2, paint);
        baseX = (int) (baseX + (4 + paint.measureText("现价:" + now)));
        // The average is left out for setcode 9 and 10 and for codes starting with "88", the same
        // rule drawCurves applies to the average line.
        if (stockInfo.setcode != 10 && stockInfo.setcode != 9
                && !new String(stockInfo.Code).startsWith("88")) {
            canvas.drawText("均价:" + averge.trim(), baseX, y - 2, paint);
        }
        // Flags 17 has bit 0 set, so the label texts are drawn.
        drawAxisLabels(canvas, paint, 17, null);
        drawCurves(canvas, paint);
    }

    /**
     * Draws the price labels down the label column: prevClose in the middle, two rising labels
     * above it and two falling labels below. It then draws two volume labels and, while a touch is
     * active, the cursor box. Nothing is drawn while prevClose is zero. It reads maxPrice and
     * maxVolume, so computeScale must have run.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int flags, Point touch) {
        paint.setColor(CONST.AXISCOLOR);
        // bit 0 of flags: draw the label texts
        boolean drawAxisLabels = (flags & 1) != 0;

        CRect labelRect = new CRect();
        CRect label = new CRect();

        if (!(prevClose < 0.0001)) {
            Math.abs(maxPrice);
            labelRect.left = 0;
            labelRect.top = TOP_MARGIN / 2 + 2;
            labelRect.right = LEFT_PAD;
            labelRect.bottom = clipRect.bottom;
            label.setBoundsAnchored(labelRect.anchorX, labelRect.anchorY, labelRect.width(),
                    labelRect.height());
            label.right = 0;

            if (flags == 17) {
                label.left = clipRect.right - 0;
                label.right = label.left + 0;
            }

            // The label step is half the distance from prevClose to maxPrice, so with a symmetric
            // range the top label equals maxPrice; maxPrice 10.3 and prevClose 10 give 10.30,
            // 10.15, 10.00, 9.85, 9.70. For an index whose Max is within 1% of current, the step
            // is (1.01 × current − prevClose) / 2. Otherwise small steps are raised to 0.01 or
            // 0.001.
            double step = (maxPrice - prevClose) / (DIVISIONS[0] / 2);
            float current = currentPrice(hqInfo);
            if (isIndex && (hqInfo.Max - current) / current < 0.01) {
                step = ((1.01 * current - prevClose) / (DIVISIONS[0] / 2));
            } else if (step < 0.01 && !hasDecimals) {
                step = 0.01;
            } else if (step < 0.001 && hasDecimals) {
                step = 0.001;
            }

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Half the text height; labels are shifted by it so they sit centred on their grid
            // rows.
            int descent = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) / 2;

            // Vertical distance between labels: the pane height less the half text height, over 4
            // gaps; plotHeight 300 and 10 give 72.
            int level = (int) ((plotHeight - descent) / (DIVISIONS[0] - 1.0));
            int y = (int) (labelRect.top + (DIVISIONS[0] / 2) * level + TOP_MARGIN - descent / 2);
            int x = (int) (labelRect.left);

            double val = prevClose;
            // Pixel row of the prevClose line, two levels below TOP_MARGIN.
            avgY = TOP_MARGIN + (DIVISIONS[0] / 2) * level;
            paint.setColor(CONST.LEVELCOLOR);
            paint.setTypeface(CONST.NORMAL_FONT.typeface);
            paint.setTextSize(CONST.NORMAL_FONT.textSize);
            if (drawAxisLabels) {
                // All three branches format alike: values over 1000 get no decimals, and other
                // values use decimalFormat.
                if (hasDecimals) {
                    if (val > 1000) {
                        DecimalFormat def = new DecimalFormat("#0");
                        QuoteConverter.drawAxisText(canvas, paint, def.format(val), x, y, LEFT_PAD);
                    } else
                        QuoteConverter.drawAxisText(canvas, paint, decimalFormat.format(val), x, y, LEFT_PAD);
                } else if (isIndex) {
                    if (val > 1000) {
                        DecimalFormat def = new DecimalFormat("#0");
                        QuoteConverter.drawAxisText(canvas, paint, def.format(val), x, y, LEFT_PAD);
                    } else
                        QuoteConverter.drawAxisText(canvas, paint, decimalFormat.format(val), x, y, LEFT_PAD);
                } else {
                    if (val > 1000) {
                        DecimalFormat def = new DecimalFormat("#0");
                        QuoteConverter.drawAxisText(canvas, paint, def.format(val), x, y, LEFT_PAD);
                    } else {
                        QuoteConverter.drawAxisText(canvas, paint, decimalFormat.format(val), x, y, LEFT_PAD);
                    }
                }
            }

            // Labels above prevClose rise by step per row in KPCOLOR; the loop after this one does
            // the falling side in green.
            double val2 = prevClose;
            paint.setColor(CONST.KPCOLOR);
            for (int i = 0; i < DIVISIONS[0] / 2; ++i) {
                y -= level;
                val2 += step;
                if (drawAxisLabels) {
                    if (hasDecimals) {
                        if (val2 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val2), x, y, LEFT_PAD);
                        } else
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val2), x, y, LEFT_PAD);
                    } else if (isIndex) {
                        if (val2 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val2), x, y, LEFT_PAD);
                        } else
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val2), x, y, LEFT_PAD);
                    } else {
                        if (val2 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val2), x, y, LEFT_PAD);
                        } else {
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val2), x, y, LEFT_PAD);
                        }
                    }
                }
            }

            int y2 = (int) (labelRect.top + (DIVISIONS[0] / 2) * level + TOP_MARGIN - descent / 2);
            double val3 = prevClose;
            paint.setColor(Color.GREEN);
            for (int i = 0; i < DIVISIONS[0] / 2; ++i) {
                y2 += level;
                val3 -= step;
                if (drawAxisLabels) {
                    if (hasDecimals) {
                        if (val3 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val3), x, y2, LEFT_PAD);
                        } else
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val3), x, y2, LEFT_PAD);
                    } else if (isIndex) {
                        if (val3 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val3), x, y2, LEFT_PAD);
                        } else
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val3), x, y2, LEFT_PAD);
                    } else {
                        if (val3 > 1000) {
                            DecimalFormat def = new DecimalFormat("#0");
                            QuoteConverter.drawAxisText(canvas, paint, def.format(val3), x, y2, LEFT_PAD);
                        } else {
                            QuoteConverter
                                    .drawAxisText(canvas, paint, decimalFormat.format(val3), x, y2, LEFT_PAD);
                        }
                    }
                }
            }
            // Volume labels start at maxVolume near the pane top and drop by volumeStep per row,
            // spaced half the pane height apart.
            y = plotHeight + TOP_MARGIN + 12 + (TOP_PAD) + descent / 2;
            long vol = maxVolume;
            y2 = (int) (0.5 + ((double) volumeHeight / DIVISIONS[1]));
            paint.setColor(CONST.VOLCOLOR);
            for (int i = 0; i < DIVISIONS[1]; ++i) {
                if (drawAxisLabels) {
                    QuoteConverter.drawAxisText(canvas, paint, AmountFormatter.formatAmount(vol), x, y, LEFT_PAD);
                }
                vol -= volumeStep;
                y += y2;
            }

            // The cursor box needs a touch point, which only the touch handler passes.
            if (drawAxisLabels && touching && showCursor) {
                drawCursorInfo(canvas, paint, touch);
            }
        }
    }

    /**
     * Draws a filled box listing time, price, average, change and volume for the tick under
     * cursorX. Each item takes two text rows, the label and then the right-aligned value, which
     * matches the box height of 10 rows. The box sits at the left of the plot, or at the right
     * edge when the touch is on the left half, so it lies on the side opposite the touch.
     */
    private void drawCursorInfo(Canvas canvas, Paint paint, Point touch) {

        String cursorLabels[] = { "时间", "价位", "均价", "涨跌", "成交量" };
        String cursorInfo[] = new String[cursorLabels.length];
        int cursorColors[] = new int[cursorLabels.length];
        float baseX = 1;
        float baseY = clipRect.top;
        float baseY2 =
                clipRect.top + TOP_MARGIN;
        CRect rect2 = new CRect();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
        rect2.left = baseX + (clipRect.left + LEFT_PAD);

        rect2.top = baseY2 + 2;
        rect2.right = rect2.left + paint.measureText("000000000.00");
        rect2.bottom = 2 + (rect2.top + height * (cursorLabels.length * 2));

        if (touch.x < ((clipRect.right - LEFT_PAD) / 2f + LEFT_PAD)) {
            rect2.left = clipRect.right - paint.measureText("000000000.00") - 1;
            rect2.right = clipRect.right - 1;
        }

        int textBaseY = (int) (rect2.top + 14);
        paint.setColor(CONST.BLACK_COLOR);
        canvas.drawRect(rect2.left, rect2.top, rect2.right, rect2.bottom, paint);
        // The tick index comes from the cursor x, without the +1 that the touch handler adds to
        // cursorIndex.
        int minute = minuteIndexAt(cursorX);
        cursorInfo[0] = QuoteConverter.formatMinute(ticks[minute].Minute);
        cursorColors[0] = CONST.TXTCOLOR;
        if (hasDecimals) {
            cursorInfo[1] = decimalFormat.format(ticks[minute].Now);
            cursorInfo[2] = decimalFormat.format(ticks[minute].Average);
            // Change is measured against hqInfo.Close; without decimals, a tick with no price
            // shows 0.
            cursorInfo[3] = decimalFormat.format(ticks[minute].Now - hqInfo.Close);
        } else {
            cursorInfo[1] = decimalFormat.format(ticks[minute].Now);
            cursorInfo[2] = decimalFormat.format(ticks[minute].Average);
            if (ticks[minute].Now > 0)
                cursorInfo[3] = decimalFormat.format(ticks[minute].Now - hqInfo.Close);
            else
                cursorInfo[3] = "0";
        }
        // Colours: KPCOLOR above Close, green below, LEVELCOLOR within 0.0001 of it; the change
        // row follows the price row.
        cursorColors[1] = ticks[minute].Now > hqInfo.Close ? CONST.KPCOLOR : Color.GREEN;
        cursorColors[3] = cursorColors[1];
        if (Math.abs(ticks[minute].Now - hqInfo.Close) < 0.0001) {
            cursorColors[3] = cursorColors[1] = CONST.LEVELCOLOR;
        }
        cursorColors[2] = ticks[minute].Average > hqInfo.Close ? CONST.KPCOLOR : Color.GREEN;
        if (Math.abs(ticks[minute].Average - hqInfo.Close) < 0.0001) {
            cursorColors[2] = CONST.LEVELCOLOR;
        }
        cursorInfo[4] = new DecimalFormat("#0").format(ticks[minute].NowVol);
        cursorColors[4] = CONST.VOLCOLOR;
        // Five rows normally, while non-index setcode 9 and 10 drop the volume row. Codes starting
        // with "88" skip the average row, and indexes label the last row 成交额 instead of 成交量.
        int max = 5;
        String stockHead = new String(stockInfo.Code);
        if (!isIndex && (stockInfo.setcode == 10 || stockInfo.setcode == 9)) {
            max = 4;
        }

        for (int i = 0; i < max; ++i) {
            if (stockHead.startsWith("88") && (i == 2))
                continue;
            paint.setColor(CONST.TXTCOLOR);
            if (i == 4 && isIndex) {
                canvas.drawText("成交额", 1 + rect2.left, textBaseY + DisplayUtils2.dpToPx(6), paint);
            } else {
                canvas.drawText(cursorLabels[i], 1 + rect2.left, textBaseY
                        + DisplayUtils2.dpToPx(6), paint);
            }
            textBaseY += height;
            paint.setColor(cursorColors[i]);
            canvas.drawText(cursorInfo[i],
                    (int) ((int) rect2.right - DisplayUtils2.dpToPx(5) - paint
                            .measureText(cursorInfo[i])),
                    textBaseY + DisplayUtils2.dpToPx(6), paint);
            textBaseY += height;
        }
        // The border is drawn last, after the bottom is extended by 6 dp to match the text offset.
        rect2.bottom += DisplayUtils2.dpToPx(6);
        paint.setColor(CONST.INFOCOLOR);
        canvas.drawLine(rect2.left + 1, rect2.top, rect2.right, rect2.top, paint);
        canvas.drawLine(rect2.left + 1, rect2.bottom, rect2.right, rect2.bottom, paint);
        canvas.drawLine(rect2.right, rect2.top, rect2.right, rect2.bottom, paint);
        canvas.drawLine(rect2.left + 1, rect2.top, rect2.left + 1, rect2.bottom, paint);
        paint.setColor(CONST.AXISCOLOR);
    }

    /**
     * With refresh true the badge area is the time strip at the bottom of clipRect; otherwise it
     * starts at (0, 0) for a canvas already translated there. It computes pixelPerMinute if that
     * is still zero. Only when showCursor is set does it draw a 36 px badge ending at cursorX,
     * showing the minute the data source returns for that x.
     */
    private void drawTimeAxis(Canvas canvas, Paint paint, boolean refresh) {
        CRect labelRect = new CRect();
        labelRect.left = clipRect.left;
        if (refresh) {
            labelRect.top = clipRect.bottom - 18;
            labelRect.left = labelRect.left + 1;
        } else {
            labelRect.top = 0;
            labelRect.left = 0;
        }
        labelRect.right = labelRect.left + LEFT_PAD;
        labelRect.bottom = labelRect.top + 18;

        if (Math.abs(pixelPerMinute) < 0.001) {
            pixelPerMinute = (double) plotWidth / totalMinutes;
        }
        double xseg = pixelPerMinute;
        String xlabels[];
        if (codeBuffer == SESSION_MINUTES_NIGHT) {
            xlabels = TIME_LABELS_NIGHT;
        } else if ( codeBuffer == SESSION_MINUTES_FUND
                || codeBuffer == SESSION_MINUTES_FUND_ALT || codeBuffer == SESSION_MINUTES_FUND_B) {
            xlabels = TIME_LABELS_ALT;
        } else {
            xlabels = TIME_LABELS_DEFAULT;
        }

        if (showCursor) {
            labelRect.right = cursorX;
            labelRect.left = labelRect.right - 36;
            // The index is one more than the whole minutes from the label column; 201 px at 2 px
            // per minute gives 101.
            int index = (int) (1 + (cursorX - LEFT_PAD) / xseg);
            int minute = dataSource.GetMinuteFromFZ(index, 1, codeBuffer);
            String timeLabel = QuoteConverter.formatMinute(minute);
            paint.setColor(CONST.BLUECOLOR);
            canvas.drawRect(labelRect.left, labelRect.top, labelRect.left + labelRect.width(),
                    labelRect.top + labelRect.height(), paint);
            paint.setColor(CONST.AXISCOLOR);
            canvas.drawRect(labelRect.left, labelRect.top, labelRect.left + labelRect.width(),
                    labelRect.top + labelRect.height(), paint);
            paint.setColor(CONST.LEVELCOLOR);
            canvas.drawText(timeLabel, labelRect.left + 1, labelRect.top + 1 + 12, paint);
        }
    }

    /**
     * Builds pixel arrays for the ticks, then draws the price path, the average path and the
     * volume bars; it skips everything while prevClose or the first Average is zero. Point i+1 is
     * filled only when tick i has a value of at least 0.1, and unfilled slots keep what the array
     * held. The average pass reuses the same arrays, so the bars take x from whichever pass ran
     * last.
     */
    private void drawCurves(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        int[] pointsX = new int[1500];
        int[] pointsY = new int[1500];
        int gridHeight = plotHeight;
        int divisions[] = DIVISIONS;
        if (!(prevClose < 0.001) && !(ticks[0].Average < 0.0001)) {
            pointsX[0] = minuteToX(0);
            pointsY[0] = toPixel(ticks[0].Now, true);
            for (int i = 0; i < tickCount && i <= tickCount - 2; i++) {
                if (ticks[i].Now < 0.1)
                    continue;

                pointsX[i + 1] = minuteToX(i + 1);
                pointsY[i + 1] = toPixel(ticks[i + 1].Now, true);
            }
            paint.setColor(CONST.LEVELCOLOR);
            Path nowPath = new Path();
            for (int i = 0; i < tickCount; i++) {
                if (i == 0) {
                    nowPath.moveTo(pointsX[i], pointsY[i]);
                } else {
                    nowPath.lineTo(pointsX[i], pointsY[i]);
                }
            }
            canvas.drawPath(nowPath, paint);
            String stockHead = new String(stockInfo.Code);
            // The average line is hidden for setcode 9 and 10 and for codes starting with "88",
            // matching the header.
            boolean coloredAverage = (stockInfo.setcode == 10 || stockInfo.setcode == 9
                    || stockHead.startsWith("88")) ? false : true;
            if (coloredAverage) {
                for (int i = 0; i < tickCount && i <= tickCount - 2; ++i) {
                    if (ticks[i].Average < 0.1)
                        continue;
                    pointsX[i + 1] = minuteToX(i + 1);
                    pointsY[i + 1] = toPixel(ticks[i + 1].Average, true);
                }
                paint.setColor(CONST.TITLE_COLOR);
                Path avgPath = new Path();
                for (int i = 0; i < tickCount; i++) {
                    if (i == 0) {
                        avgPath.moveTo(pointsX[i], pointsY[i]);
                    } else {
                        avgPath.lineTo(pointsX[i], pointsY[i]);
                    }
                }
                canvas.drawPath(avgPath, paint);
            }

            // Bars rise from the time-strip baseline, and a bar whose top would not be above it is
            // skipped. The colour compares with the previous minute's price, or with
            // stockInfo.Close for the first bar: red for up, green for down, white for unchanged.
            int baseHeight = (int) (clipRect.bottom - 18);
            for (int i = 0; i < tickCount; ++i) {
                if (ticks[i].NowVol < 0.1)
                    continue;
                int y0 = toPixel(ticks[i].NowVol, false);
                if (y0 >= baseHeight)
                    continue;
                if (i == 0) {
                    if (ticks[i].Now > stockInfo.Close)
                        paint.setColor(Color.RED);
                    else if (ticks[i].Now < stockInfo.Close)
                        paint.setColor(Color.GREEN);
                    else
                        paint.setColor(Color.WHITE);
                } else {
                    if (ticks[i].Now > ticks[i - 1].Now) {
                        paint.setColor(Color.RED);
                    } else if (ticks[i].Now < ticks[i - 1].Now) {
                        paint.setColor(Color.GREEN);
                    } else {
                        paint.setColor(Color.WHITE);
                    }
                }
                canvas.drawLine(pointsX[i], baseHeight, pointsX[i], y0, paint);
            }
            // The baseline is drawn again over the bar bottoms, and FILL is restored for later
            // text drawing.
            paint.setColor(CONST.AXISCOLOR);
            canvas.drawLine(LEFT_PAD, clipRect.bottom - 18, clipRect.right, clipRect.bottom - 18,
                    paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Single entry for all events, run under this object's lock. The nested calls to itself (15
     * from 512, 4046 and 4045, and 5086 from 15) re-enter the same monitor, which Java monitors
     * allow. Apart from case 15 reaching its return, each message is then passed on to EUBase. A
     * NullPointerException inside a case is logged and not rethrown.
     */
    @Override
    public final int handleMessage(int messageType, int arg0, int arg1) {
        synchronized (this) {
            switch (messageType) {
                case 2457:
                    // Frees the cached chart; the next repaint creates a new one because it
                    // allocates only when backBitmap is null.
                    try {
                        if (backBitmap != null) {
                            backBitmap.recycle();
                            backBitmap = null;
                            Logger.info("iii", "回收内存bitmap的...........................");
                        }
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 256:
                    try {
                        // Key and touch input is ignored while a data request is outstanding, from
                        // case 5086 until case 4045 clears the flag.
                        if (this.dataLoaded)
                            break;
                        switch (arg0) {
                            case -2:
                            case -1: {
                                // -2 jumps to the first minute, -1 to the last one
                                boolean toStart = arg0 == -2;
                                showCursor = true;
                                if (toStart && atStart || !toStart && atEnd) {
                                    break;
                                }
                                // Moves the cursor to the first or last tick, then repaints the
                                // time strip and the label column with cursor lines at the old and
                                // new x.
                                atStart = toStart;
                                atEnd = !toStart;
                                if (atStart || atEnd) {
                                    prevCursorX = cursorX;
                                    prevCursorY = cursorY;
                                    if (atStart) {
                                        cursorIndex = 0;
                                    } else {
                                        cursorIndex = Math.max(0, tickCount - 1);
                                    }
                                    cursorX = minuteToX(cursorIndex);
                                    cursorY = toPixel(ticks[cursorIndex].NowVol, false);

                                    canvas.save();
                                    // Clipping and translating to the time strip lets drawTimeAxis
                                    // draw at (0, 0) with refresh false.
                                    canvas.clipRect(1 + left, bottom - 18, right - 0 - 1, 17);
                                    canvas.translate(1 + left, bottom - 18);
                                    paint = new Paint();
                                    paint.setColor(CONST.BLACK_COLOR);
                                    canvas.drawRect(0, 0, clipRect.right - 0, 17, paint);
                                    drawTimeAxis(canvas, paint, false);
                                    canvas.restore();

                                    canvas.save();
                                    // Clears the label column, redraws the label texts with flags
                                    // 1, then draws the cursor lines.
                                    canvas.clipRect(this.left, this.top, LEFT_PAD, bottom - 18);
                                    canvas.translate(this.left, this.top);
                                    paint = new Paint();
                                    paint.setColor(CONST.BLACK_COLOR);
                                    canvas.drawRect(0, 0, LEFT_PAD, clipRect.bottom - 18, paint);
                                    drawAxisLabels(canvas, paint, 1, null);
                                    paint.setColor(CONST.LEVELCOLOR);
                                    if (prevCursorX >= 0) {
                                        canvas.drawLine(left + prevCursorX, top + clipRect.top + TOP_MARGIN,
                                                left + prevCursorX, top + clipRect.bottom - 18, paint);
                                    }
                                    canvas.drawLine(left + cursorX, top + clipRect.top + TOP_MARGIN,
                                            left + cursorX, top + clipRect.bottom - 18, paint);
                                }
                                canvas.restore();
                                break;
                            }
                            // left and right arrow keys
                            case 37:
                            case 39: {
                                // Steps one tick and wraps: left from 0 goes to the last tick and
                                // right from the last goes to 0; with 240 ticks, right at 239
                                // gives 0.
                                boolean goLeft = arg0 == 37;
                                showCursor = true;
                                prevCursorX = cursorX;
                                prevCursorY = cursorY;
                                if (goLeft) {
                                    if (cursorIndex > 0) {
                                        cursorIndex--;
                                        if (cursorIndex > tickCount - 1) {
                                            cursorIndex = Math.max(0, tickCount - 1);
                                        }
                                    } else {
                                        cursorIndex = Math.max(0, tickCount - 1);
                                    }
                                } else {
                                    if (cursorIndex < tickCount - 1) {
                                        cursorIndex++;
                                    } else {
                                        cursorIndex = 0;
                                    }
                                }
                                // Refreshes the jump guards so a later jump key toward the same
                                // end is ignored.
                                atStart = (cursorIndex == 0);
                                atEnd = (cursorIndex == tickCount - 1);
                                cursorX = minuteToX(cursorIndex);
                                cursorY = toPixel(ticks[cursorIndex].NowVol, false);

                                // Here the time strip is only cleared; no badge is redrawn.
                                canvas.save();
                                canvas.clipRect(1 + left, bottom - 18, right - 0 - 1, 17);
                                canvas.translate(1 + left, bottom - 18);
                                paint = new Paint();
                                paint.setColor(CONST.BLACK_COLOR);
                                canvas.drawRect(0, 0, clipRect.right - 0, 17, paint);
                                canvas.restore();

                                canvas.save();
                                canvas.clipRect(this.left, this.top, LEFT_PAD, bottom - 18);
                                canvas.translate(this.left, this.top);
                                paint = new Paint();
                                paint.setColor(CONST.BLACK_COLOR);
                                canvas.drawRect(0, 0, LEFT_PAD, clipRect.bottom - 18, paint);
                                paint.setColor(CURSORCOLOR);
                                if (prevCursorX >= 0) {
                                    canvas.drawLine(left + prevCursorX, top + clipRect.top + TOP_MARGIN,
                                            left + prevCursorX, top + clipRect.bottom - 18, paint);
                                }
                                canvas.drawLine(left + cursorX, top + clipRect.top + TOP_MARGIN,
                                        left + cursorX, top + clipRect.bottom - 18, paint);
                                canvas.restore();
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 512:
                    try {
                        Point current = new Point();
                        Point prev = new Point();
                        if (dataLoaded)
                            break;
                        if (surfaceHolder == null) {
                            break;
                        }
                        // low 16 bits hold x, high 16 bits hold y
                        current.x = 0xFFFF & arg1;
                        // For example, arg1 19,660,920 gives x 120 and y 300.
                        current.y = 0xFFFF & (arg1 >> 16);
                        if (prev.x != current.x || prev.y != current.y) {
                            prev.x = current.x;
                            prev.y = current.y;
                            atStart = false;
                            atEnd = false;
                            // The hit area is clipRect less the label column, the top margin and
                            // the 18 px time strip, so it covers both panes.
                            CRect labelRect = new CRect();
                            labelRect.setBoundsAnchored(clipRect.anchorX, clipRect.anchorY,
                                    clipRect.width(), clipRect.height());
                            labelRect.left = labelRect.left + LEFT_PAD;
                            labelRect.right = labelRect.right - 0;
                            labelRect.top = labelRect.top + TOP_MARGIN;
                            labelRect.bottom = labelRect.bottom - 18;

                            // A touch outside ends touching, hides the cursor and triggers a full
                            // repaint through case 15.
                            if (!labelRect.hitTest(current.x, current.y)) {
                                touching = false;
                                if (showCursor) {
                                    showCursor = false;
                                    cursorX = -1;
                                    cursorY = -1;
                                }
                                handleMessage(15, 0, 0);
                                break;
                            }
                            touching = true;
                            showCursor = true;
                            prevCursorX = cursorX;
                            prevCursorY = cursorY;
                            cursorX = current.x;
                            cursorY = current.y;
                            // cursorIndex is set one past the minute under the touch.
                            cursorIndex = minuteIndexAt(cursorX) + 1;

                            // Repaints from backBitmap, so only the axis labels and the cursor
                            // line are drawn again. When backBitmap does not exist, the bitmap
                            // copy is skipped.
                            canvas = holder.lockCanvas();
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if (backBitmap != null) {
                                canvas.drawBitmap(backBitmap, 0, 0, paint);
                            }

                            paint = new Paint();
                            paint.setColor(CONST.BLACK_COLOR);
                            canvas.drawRect(0, 0, LEFT_PAD, bottom - 18, paint);
                            drawAxisLabels(canvas, paint, 1, current);

                            paint.setColor(CONST.CURSORCOLOR);
                            canvas.drawLine(left + cursorX, top + clipRect.top + TOP_MARGIN, left
                                    + cursorX, top + clipRect.bottom - 18, paint);
                            holder.unlockCanvasAndPost(canvas);
                        }
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 15:
                    try {
                        if (visible) {
                            // Layout runs once per visibility. The panes take two thirds and one
                            // third of clipRect.bottom less their margins, and the plot width is
                            // the clip width less the label column. Case 5086 is sent right after,
                            // so pixelPerMinute is computed from the new plotWidth.
                            screenId = (short) arg0;
                            visible = false;
                            plotHeight = (int) (clipRect.bottom * RATIOS[0]) - TOP_MARGIN - TOP_PAD;
                            plotWidth = (int) (clipRect.right - clipRect.left - LEFT_PAD - 0);
                            volumeHeight = (int) (clipRect.bottom * RATIOS[1]) - 18;
                            handleMessage(5086, 0, 0);
                            topOffset = TOP_MARGIN;
                        }
                        try {
                            if (holder == null) {
                                break;
                            }
                            canvas = holder.lockCanvas();
                            if (canvas == null) {
                                break;
                            }
                            // Allocated at the locked canvas size on first use; later repaints
                            // reuse it.
                            if (backBitmap == null)
                                backBitmap = Bitmap.createBitmap(canvas.getWidth(),
                                        canvas.getHeight(), Bitmap.Config.ARGB_8888);
                            memCanvas.setBitmap(backBitmap);
                            memCanvas.save();
                            // Translating by (left, top) lets drawGrid use coordinates relative to
                            // the chart origin.
                            memCanvas.clipRect(left, top, clipRect.width(), clipRect.height());
                            memCanvas.translate(left, top);
                            paint = new Paint();
                            paint.setColor(CONST.BLACK_COLOR);
                            memCanvas.drawRect(0, 0, clipRect.width(), clipRect.height(), paint);
                            paint.setColor(CONST.AXISCOLOR);
                            drawGrid(memCanvas, paint);
                            memCanvas.restore();
                            // The finished bitmap is copied to the locked surface canvas before
                            // posting.
                            canvas.drawBitmap(backBitmap, 0, 0, paint);
                            holder.unlockCanvasAndPost(canvas);
                            Logger.info("ii", "&&&&&&&&&&&&&&&&&&&&&&&&&&重绘完成..");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Canvas fallbackCanvas = new Canvas();
                            backBitmap.recycle();
                            backBitmap = null;
                            backBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            fallbackCanvas.save();
                            fallbackCanvas.clipRect(left, top, clipRect.width(), clipRect.height());
                            fallbackCanvas.translate(left, top);
                            paint = new Paint();
                            paint.setColor(CONST.BLACK_COLOR);
                            fallbackCanvas.drawRect(0, 0, clipRect.width(), clipRect.height(), paint);
                            paint.setColor(CONST.AXISCOLOR);
                            fallbackCanvas.drawRect(clipRect.left, clipRect.top, clipRect.width(),
                                    clipRect.height(), paint);
                            drawGrid(fallbackCanvas, paint);
                            fallbackCanvas.restore();
                            canvas.drawBitmap(backBitmap, 0, 0, paint);
                            holder.unlockCanvasAndPost(canvas);
                        }
                        // Each full repaint drops the cursor, since the cached image carries none.
                        if (cursorX >= 0 || prevCursorX >= 0) {
                            prevCursorX = -1;
                            cursorX = -1;
                        }
                        // Returning here skips EUBase for this message.
                        return 1;
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 5086:
                    try {
                        // Marks a request in flight; case 4045 clears the flag when the reply
                        // arrives.
                        dataLoaded = true;
                        maxPrice = minPrice = 0.0;
                        StockConfig.nextRequestId();
                        // The page index is (screenId + 1) × 259 and screenPage is read back from
                        // it, so screenPage equals screenId; for indexes the page index is then
                        // overridden with 263.
                        short page = (short) ((this.screenId + 1) * 259);
                        StockConfig.pageIndex = page;
                        screenPage = StockConfig.pageIndex / 259 - 1;
                        dataSource.GetMinuteData(stockInfo, false);
                        // Session table by setcode: 7 and 8 take the two night tables, 9 and 10
                        // the two futures tables, 4 to 6 the fund table and 3 the index table; any
                        // other value takes the default.
                        if (stockInfo != null) {
                            if (stockInfo.setcode == 7) {
                                codeBuffer = SESSION_MINUTES_NIGHT;
                            } else if (stockInfo.setcode == 8) {
                                codeBuffer = SESSION_MINUTES_NIGHT_ALT;
                            } else if (stockInfo.setcode == 9) {
                                codeBuffer = SESSION_MINUTES_FUTURES;
                            } else if (stockInfo.setcode == 10) {
                                codeBuffer = SESSION_MINUTES_FUTURES_ALT;
                            } else if (stockInfo.setcode == 4 || stockInfo.setcode == 5
                                    || stockInfo.setcode == 6) {
                                codeBuffer = SESSION_MINUTES_FUND;
                            } else if (stockInfo.setcode == 3) {
                                codeBuffer = SESSION_MINUTES_INDEX;
                            } else {
                                codeBuffer = SESSION_MINUTES_DEFAULT;
                            }
                            // Sums the spans of the table, with the 24 * 60 term bridging the
                            // wrap; this gives 780 for the night table, 1440 for futures, 270 for
                            // the index table and 240 for the default.
                            if (codeBuffer == SESSION_MINUTES_NIGHT) {
                                totalMinutes = codeBuffer[7] - codeBuffer[6] + codeBuffer[5] - codeBuffer[4]
                                        + codeBuffer[3] - codeBuffer[2] + codeBuffer[1] + 24 * 60
                                        - codeBuffer[0];
                            } else if (codeBuffer == SESSION_MINUTES_NIGHT_ALT) {
                                totalMinutes = codeBuffer[7] - codeBuffer[6] + codeBuffer[5] - codeBuffer[4]
                                        + codeBuffer[3] - codeBuffer[2] + codeBuffer[1] + 24 * 60
                                        - codeBuffer[0];
                            } else if (codeBuffer == SESSION_MINUTES_FUTURES_ALT) {
                                totalMinutes = codeBuffer[7] - codeBuffer[6] + codeBuffer[5] + 24 * 60
                                        - codeBuffer[4] + codeBuffer[3] - codeBuffer[2] + codeBuffer[1]
                                        - codeBuffer[0];
                            } else if (codeBuffer == SESSION_MINUTES_FUTURES) {
                                totalMinutes = codeBuffer[7] - codeBuffer[6] + codeBuffer[5] + 24 * 60
                                        - codeBuffer[4] + codeBuffer[3] - codeBuffer[2] + codeBuffer[1]
                                        - codeBuffer[0];
                            } else {
                                totalMinutes = codeBuffer[7] - codeBuffer[6] + codeBuffer[5] - codeBuffer[4]
                                        + codeBuffer[3] - codeBuffer[2] + codeBuffer[1] - codeBuffer[0];
                            }
                            // Needs plotWidth from case 15; 480 px over 240 minutes gives 2 px per
                            // minute.
                            pixelPerMinute = (double) plotWidth / totalMinutes;
                            if (isIndex) {
                                StockConfig.pageIndex = 263;
                            }
                        }
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 4046:
                    try {
                        // Live update, skipped when auto refresh is on or the message is for
                        // another item.
                        if (StockConfig.autoRefresh || arg0 != selectedIndex) {
                            break;
                        }
                        dataSource.ReadCurrStockData(stockInfo, hqInfo);
                        tickCount = QuoteConverter.currentMinuteCount(codeBuffer);
                        // Runs before the last tick is changed so that Minute, Now and Average
                        // gaps in earlier ticks are repaired, then runs again after the update so
                        // the new values enter the scale.
                        computeScale();
                        volumeStep = maxVolume / DIVISIONS[1];
                        if (tickCount == 0) {
                            Logger.info("", "====================================取到的当前分钟数为 :"
                                    + tickCount);
                        } else {
                            ticks[tickCount - 1].Minute = (short) dataSource.GetMinuteFromFZ(
                                    tickCount - 1, 1, codeBuffer);
                            // A missing live price falls back to the previous minute's price, or
                            // to Close when there is only one tick.
                            if (hqInfo.Now < 0.0001) {
                                if (tickCount < 2) {
                                    hqInfo.Now = hqInfo.Close;
                                } else {
                                    hqInfo.Now = ticks[tickCount - 2].Now;
                                }
                            }
                            ticks[tickCount - 1].Now = hqInfo.Now;
                            ticks[tickCount - 1].Lead = hqInfo.Sell;
                            if (isIndex) {
                                ticks[tickCount - 1].Buyv = hqInfo.Buyv[0];
                                ticks[tickCount - 1].Sellv = hqInfo.Sellv[0];
                            } else {
                                ticks[tickCount - 1].Buyv = hqInfo.Buyv[0] + hqInfo.Buyv[1]
                                        + hqInfo.Buyv[2];
                                ticks[tickCount - 1].Sellv = hqInfo.Sellv[0] + hqInfo.Sellv[1]
                                        + hqInfo.Sellv[2];
                            }
                            // The average is turnover over units times volume; Amount 1,000,000,
                            // Unit 100 and Volume 1000 give 10.0. With no volume or amount it is
                            // the current price, and for indexes it is rescaled by Close /
                            // Sellp[2].
                            ticks[tickCount - 1].Average = (stockInfo == null) ? 0.001f
                                    : ((hqInfo.Volume == 0 || hqInfo.Amount == 0) ?
                                    hqInfo.Now : hqInfo.Amount
                                            / (stockInfo.Unit * hqInfo.Volume));
                            if (isIndex && hqInfo.Sellp[2] > 0.0001) {
                                ticks[tickCount - 1].Average *= hqInfo.Close / hqInfo.Sellp[2];
                            }

                            // Volume and Amount are running totals, so the last minute's volume is
                            // the total minus all earlier minutes, floored at 0; a total of 12000
                            // with 11500 earlier gives 500. Indexes use Amount / 10000 instead of
                            // Volume.
                            long totalMap = 0;
                            for (int i = 0; i < tickCount - 1; ++i) {
                                totalMap += ticks[i].NowVol;
                            }

                            if (isIndex) {
                                ticks[tickCount - 1].NowVol = (int) Math.max(0L,
                                        (long) (hqInfo.Amount / 10000.0f - totalMap));
                            } else {
                                ticks[tickCount - 1].NowVol = (int) Math.max(0L, hqInfo.Volume
                                        - totalMap);
                            }

                            computeScale();
                        }
                        // Repaints with the new last tick.
                        handleMessage(15, 0, 0);
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                // Reply to the request sent by case 5086: loads ticks and the quote, sets
                // prevClose, rescales and repaints.
                case 4045:
                    try {
                        Logger.info("tick数据回调回来", "tick数据回调回来");
                        short page = StockConfig.pageIndex;
                        // The tick count is taken before the reply is read into ticks and hqInfo.
                        tickCount = QuoteConverter.currentMinuteCount(codeBuffer);
                        dataSource.GetMinuteDataACK(stockInfo, ticks);
                        dataSource.ReadCurrStockData(stockInfo, hqInfo);
                        // A missing Close takes Open.
                        if (hqInfo.Close < 0.0001 && hqInfo.Open > 0.0001) {
                            hqInfo.Close = hqInfo.Open;
                        }
                        // prevClose comes from Sellp[4] for setcode above 1 except 9, and from
                        // Close otherwise.
                        if (stockInfo.setcode > 1 && stockInfo.setcode != 9) {
                            prevClose = hqInfo.Sellp[4];
                        } else {
                            prevClose = hqInfo.Close;
                        }
                        // Index volumes are divided by 100 in every loaded tick.
                        if (isIndex) {
                            for (int i = 0; i < tickCount; i++) {
                                ticks[i].NowVol = ticks[i].NowVol / 100;
                            }
                        }
                        Logger.info("tick数据回调回来11", "tick数据回调回来");
                        computeScale();
                        volumeStep = maxVolume / DIVISIONS[1];
                        // Clearing dataLoaded re-enables key and touch input before the repaint.
                        this.dataLoaded = false;
                        handleMessage(15, 0, 0);
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                case 6061:
                    try {
                        this.fullRedraw = (arg0 == screenId) ? true : false;
                    } catch (NullPointerException e) {
                        Logger.info("tag", e.toString());
                    }
                    break;
                default:
                    break;
            }

            return super.handleMessage(messageType, arg0, arg1);
        }
    }

    /**
     * Starts with the cursor hidden (-1) and the default session table with its 240 minutes, and
     * fills all 1500 tick slots so the methods can index them directly. pixelPerMinute stays 0
     * until the plot size and session table are known.
     */
    public EZst(Canvas canvas, SurfaceHolder Holder, Context context) {
        super(canvas, Holder, context);
        this.holder = Holder;
        this.atStart = false;
        this.atEnd = false;
        this.fullRedraw = true;
        this.screenId = 0;
        this.dataLoaded = false;
        this.tickCount = 0;
        this.prevClose = 0.0;
        this.pixelPerMinute = 0.0;
        this.cursorX = -1;
        this.prevCursorX = -1;
        this.cursorY = -1;
        this.prevCursorY = -1;
        this.showCursor = false;
        this.touching = false;
        this.maxVolume = 0;
        this.cursorIndex = 0;
        this.topOffset = 0;
        this.avgY = 0;
        totalMinutes = SESSION_MINUTES_DEFAULT[7] - SESSION_MINUTES_DEFAULT[6]
                + SESSION_MINUTES_DEFAULT[5] - SESSION_MINUTES_DEFAULT[4] + SESSION_MINUTES_DEFAULT[3]
                - SESSION_MINUTES_DEFAULT[2] + SESSION_MINUTES_DEFAULT[1]
                - SESSION_MINUTES_DEFAULT[0];
        this.codeBuffer = SESSION_MINUTES_DEFAULT;

        for (int i = 0; i < 1500; i++) {
            ticks[i] = new sim_zst();
        }
    }
}

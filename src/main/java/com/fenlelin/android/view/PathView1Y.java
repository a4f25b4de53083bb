/*
 * Plots kline prices as a connected line over a labelled grid. setKlineData finds the price range,
 * pads it, and builds the y-axis value labels and x-axis date labels; startDraw then requests a
 * redraw. In onDraw, drawFrame first calls calculateLeft to measure the label margins and point
 * positions, then draws the grid and labels. doDraw then joins successive prices with segments
 * scaled into that grid. The grid spacing fields are computed only while they are still zero, so
 * they keep their first values.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenlelin.android.pojo.KlinePojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class PathView1Y extends View {

    /**
     * Draws the solid axis lines: the bottom horizontal line and the leftmost vertical line.
     */
    private Paint paintLine;

    private Paint paintPoint;

    /**
     * Draws the inner grid lines in the translucent grid color.
     */
    private Paint paintXuxian;

    /**
     * Draws the axis labels and also measures price text to size the left margin.
     */
    private Paint textPaint;

    /**
     * Draws the price segments in doDraw.
     */
    private Paint linkPaint;

    /**
     * 形成点的坐标集合
     */
    private ArrayList<Float> listXPoint;

    /**
     * x轴刻度集合
     */
    private ArrayList<String> listXtitle;

    /**
     * y轴刻度集合
     */
    private ArrayList<String> listYtitle;

    /**
     * These start outside the expected price range so the first kline replaces them. They are
     * reset at the start of each setKlineData call, so each range reflects only the new data.
     */
    private float maxPrice = -10000;

    private float minPrice = 10000;

    /**
     * 网格虚线颜色
     */
    private int Axis_XuXian_Color = Color.argb(80, 172, 172, 172);

    /**
     * 轴颜色
     */
    private final int Axis_Line_Color = Color.argb(255, 172, 172, 172);

    private int layerCount = 30;

    private int fullArgb = 255;

    /**
     * Uses fullArgb as its alpha, so the line color is opaque.
     */
    private int Line_Color = Color.argb(fullArgb, 125, 39, 205);

    /**
     * x轴坐标数目
     */
    private int xPointCount = 5;

    /**
     * y轴坐标数目
     */
    private int yPointCount = 5;

    /**
     * Width of the y-label margin; calculateLeft only ever increases it, to the widest price label
     * plus 4.
     */
    private float left = 0;

    /**
     * Height of one text line, from font descent minus ascent, reserved under the grid for date
     * labels.
     */
    private float bottom = 0;

    /**
     * 当前x轴最大值
     */
    private float xMaxValue;

    /**
     * 当前y轴最大值
     */
    private float yMaxValue;

    /**
     * 横向网格线的垂直间距
     */
    private float xInterval;

    /**
     * 纵向网格线的水平间距
     */
    private float yInterval;

    public static final int DAY_WEEK = 0;

    public static final int DAY_MONTH = 1;

    public static final int WEEK_MONTH = 2;

    public static final int MONTH_YEAR = 3;

    private ArrayList<KlinePojo> listKline;

    public PathView1Y(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PathView1Y(Context context) {
        super(context);
        init(context);
    }

    public PathView1Y(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called with null or an empty list, it stores that list and returns, leaving the previous
     * range and labels untouched; drawing then does nothing.
     */
    public void setKlineData(ArrayList<KlinePojo> listKline) {
        this.listKline = listKline;
        if ((listKline == null) || (listKline.size() == 0)) {
            return;
        }
        // Reset so a new data set is not bounded by the previous one.
        minPrice = 10000;
        maxPrice = -10000;
        for (KlinePojo kline : this.listKline) {
            if (minPrice > kline.price) {
                minPrice = (float) kline.price;
            }
            if (maxPrice < kline.price) {
                maxPrice = (float) kline.price;
            }
        }

        // A minimum between 0 and 3 is lowered to 0, so the axis starts at zero.
        if ((minPrice <= 3) && (minPrice >= 0)) {
            minPrice = 0;
        }
        // A negative minimum is truncated toward zero and then lowered by 1; for example, -2.5
        // becomes -3.
        if (minPrice < 0) {
            minPrice = (int) minPrice - 1;
        }
        // Adds 10% headroom above the highest price; for example, 50 becomes 55.
        maxPrice = (float) (maxPrice + maxPrice * 0.1);
        Log.e("--------------", "maxPrice=" + maxPrice + "   minPrice=" + minPrice);
        // Both axes are labelled from the adjusted range, so this must run after the range is
        // fixed.
        initAxisX();
        initAxisY();
    }

    public void startDraw() {
        invalidate();
    }

    /**
     * Sets up the paints once; the color fields they use are already initialized by this point.
     */
    private void init(Context cont) {
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Axis_Line_Color);
        paintLine.setFakeBoldText(true);
        paintLine.setStrokeWidth(1.5f);

        paintPoint = new Paint();
        paintPoint.setColor(Line_Color);
        paintPoint.setFakeBoldText(true);
        paintPoint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setColor(Axis_Line_Color);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(15);

        linkPaint = new Paint();
        linkPaint.setColor(Line_Color);
        linkPaint.setFakeBoldText(true);
        linkPaint.setStrokeWidth(2);

        paintXuxian = new Paint();
        paintXuxian.setColor(Axis_XuXian_Color);
    }

    /**
     * Also changes the text width that calculateLeft measures, but left only grows, so a smaller
     * size does not narrow the margin.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    private void initAxisY() {
        listYtitle = new ArrayList<String>();
        // Produces yPointCount + 1 labels from min to max in equal steps; for example, min 0 and
        // max 55 give 0, 11, 22, 33, 44 and 55.
        float average = (maxPrice - minPrice) / yPointCount;
        listYtitle.add(keepDecimalString(minPrice, 1));
        for (float i = minPrice, j = 0; j < yPointCount; j++) {
            i += average;
            listYtitle.add(keepDecimalString(i, 1));
        }
    }

    private void initAxisX() {
        listXtitle = new ArrayList<String>();
        if (listKline == null) {
            return;
        }

        int maxCandleSticksNum = listKline.size();
        // With six or more klines, five dates are sampled every size / 5 entries, then the last
        // date is added, making six labels. For 23 klines the step is 4, giving indices 0, 4, 8,
        // 12, 16 and 22.
        if (maxCandleSticksNum >= 6) {
            int average = maxCandleSticksNum / xPointCount;
            for (int i = 0; i < xPointCount; i++) {
                int index = i * average;
                if (index > (maxCandleSticksNum - 1)) {
                    index = maxCandleSticksNum - 1;
                }
                try {
                    listXtitle.add(listKline.get(index).date);
                } catch (Exception e) {
                }
            }
            listXtitle.add(listKline.get(maxCandleSticksNum - 1).date);
        } else {

            // With fewer than six klines, dates are repeated to still fill six labels. An empty
            // list never reaches here, because setKlineData returns first.
            switch (maxCandleSticksNum) {
                case 1:
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    break;
                case 2:
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(1).date);
                    break;
                case 3:
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(2).date);
                    listXtitle.add(listKline.get(2).date);
                    break;
                case 4:
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(2).date);
                    listXtitle.add(listKline.get(3).date);
                    break;
                case 5:
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(0).date);
                    listXtitle.add(listKline.get(1).date);
                    listXtitle.add(listKline.get(2).date);
                    listXtitle.add(listKline.get(3).date);
                    listXtitle.add(listKline.get(4).date);
                    break;
            }
        }
    }

    private void calculateLeft(Canvas canvas) {
        if ((listKline == null) || (listKline.size() == 0)) {
            return;
        }

        // The margin is sized from the prices at one decimal place, not from the axis labels
        // themselves.
        for (KlinePojo kline : listKline) {
            float tempLeft = textPaint.measureText(NumberUtil.keepDecimalString(kline.price,
                    1)
                    + "");
            if (tempLeft > left) {
                left = tempLeft + 4;
            }
        }

        bottom = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        listXPoint = new ArrayList<Float>();
        int count = listKline.size();
        float width = getWidth() - left;
        // Spreads points evenly from left to the right edge; for example, width 640, left 40 and 5
        // prices give a spacing of 150, so x = 40, 190, 340, 490 and 640.
        float average = width / (count - 1);
        for (int i = 0; i < count; i++) {
            float x = left + (i * average);
            listXPoint.add(x);
        }
        if (xMaxValue == 0) {
            xMaxValue = getWidth() - left;
        }
        if (xInterval == 0) {
            // Six horizontal bands for five y points, so six grid lines run down to height -
            // bottom.
            xInterval = (getHeight() - bottom) / (xPointCount + 1);
        }
        if (yMaxValue == 0) {
            yMaxValue = getHeight() - bottom;
        }
        if (yInterval == 0) {
            // Five equal columns, so the six x labels sit on lines from left to the right edge.
            yInterval = (getWidth() - left) / yPointCount;
        }
    }

    private void doDraw(Canvas canvas) {
        if ((listKline == null) || (listKline.size() == 0)) {
            return;
        }
        int count = listKline.size();
        float height = getHeight() - bottom;
        float sumHeight = xPointCount * xInterval;
        float lastX = listXPoint.get(0);
        float priceOffset = maxPrice - minPrice;
        // Maps minPrice to the bottom grid line and maxPrice to the top one. With height 280,
        // sumHeight 233.3 and range 0 to 55, price 22 is plotted at 280 - 93.3 = 186.7.
        float lastY = (float) (height - ((listKline.get(0).price - minPrice) * sumHeight / priceOffset));
        for (int i = 0; i < count; i++) {
            float x = listXPoint.get(i);
            float y = (float) (height - ((listKline.get(i).price - minPrice) * sumHeight / priceOffset));
            // The first iteration draws a zero-length segment from the first point to itself.
            canvas.drawLine(lastX, lastY, x, y, linkPaint);
            lastX = x;
            lastY = y;
        }
    }

    private void drawFrame(Canvas canvas) {
        calculateLeft(canvas);
        if (listYtitle != null) {
            int yCount = listYtitle.size();
            for (int i = 0; i < yCount; i++) {
                float startY = (i * xInterval) + xInterval;
                // The last and lowest line is the solid x axis; the others are grid lines.
                if (i == (yCount - 1)) {
                    canvas.drawLine(left, startY, getWidth(), startY, paintLine);
                } else {
                    canvas.drawLine(left, startY, getWidth(), startY, paintXuxian);
                }
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // Labels are read in reverse, so the highest value sits on the top line; bottom /
                // 4 lowers the baseline toward the line.
                canvas.drawText(listYtitle.get((yCount - 1) - i), left - 2, (bottom / 4) + startY,
                        textPaint);
            }

            int xCount = listXtitle.size();
            for (int j = 0; j < xCount; j++) {
                float leftSpace = (j * yInterval) + left;
                // Column 0 is the solid y axis and gets no date label, so the first date label is
                // never drawn.
                if (j == 0) {
                    canvas.drawLine(leftSpace, bottom, leftSpace, getHeight() - bottom, paintLine);
                } else {
                    canvas.drawLine(leftSpace, bottom, leftSpace, getHeight() - bottom, paintXuxian);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(listXtitle.get(j), leftSpace, getHeight(), textPaint);
                }
            }
        }
    }

    /**
     * Frame drawing must come first, because calculateLeft fills listXPoint and the intervals that
     * doDraw reads.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
        doDraw(canvas);
        super.onDraw(canvas);
    }

    /**
     * 截断到指定小数位数（不四舍五入）
     */
    private String keepDecimalString(double value, int decimalCount) {
        // Cuts the decimal string after decimalCount digits without rounding; for example, 12.345
        // becomes "12.3", while "5.0" already fits and is returned unchanged.
        String sValue = value + "";
        int index = sValue.indexOf(".");
        if (index + decimalCount + 1 < sValue.length()) {
            sValue = sValue.substring(0, index + decimalCount + 1);
        }
        return sValue;
    }
}

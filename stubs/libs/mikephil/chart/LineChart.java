// Stand-in for an early MPAndroidChart (not served by any registry): draws each data set as a line over its x labels, with a y legend.
package libs.mikephil.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Maps x index i linearly from the graph's left to right edge over max(2, n) - 1 steps, and maps
 * values from minY at the bottom to maxY at the top. Unlike the library chart, it has no zoom or
 * scrolling, and only the first and last x labels are drawn.
 */
public class LineChart extends Chart {

	private int gridBackgroundColor = Color.rgb(240, 240, 240), backgroundColorOut = Color.WHITE;
	private int xLegendColor = Color.DKGRAY, yLegendColor = Color.DKGRAY;
	private boolean drawTopYLegendEntry = true, startAtZero = true, drawCircles = true, myHLine;
	private int yLegendCount = 6;
	private float circleSize = 4, lineWidth = 1;
	private String unit = "";
	private float offLeft = 40, offTop = 15, offRight = 15, offBottom = 20;
	private final Path path = new Path();

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	/** Colours of the x and the y legend. */
	public void setLegendColor(int xColor, int yColor) {
		xLegendColor = xColor;
		yLegendColor = yColor;
	}

	public void setBackgroudColorOut(int color) {
		backgroundColorOut = color;
	}

	public void setDrawTopYLegendEntry(boolean enabled) {
		drawTopYLegendEntry = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		startAtZero = enabled;
	}

	public void setYLegendCount(int count) {
		yLegendCount = Math.max(2, count);
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setDragEnabled(boolean enabled) {
		// the whole range is always shown, so there is nothing to drag
	}

	/** Written after each y legend value. */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/** Draws a horizontal grid line at each y legend value. */
	public void setMyHLine(boolean enabled) {
		myHLine = enabled;
	}

	/** Space around the graph for the legends, in dp. */
	public void setGraphOffsets(float left, float top, float right, float bottom) {
		offLeft = left;
		offTop = top;
		offRight = right;
		offBottom = bottom;
	}

	private float left() {
		return offLeft * density;
	}

	private float right() {
		return getWidth() - offRight * density;
	}

	private float top() {
		return offTop * density;
	}

	private float bottom() {
		return getHeight() - offBottom * density;
	}

	private float minY() {
		float min = data.getYMin();
		return startAtZero ? Math.min(0, min) : min;
	}

	private float maxY() {
		float max = data.getYMax();
		return max > minY() ? max : minY() + 1;
	}

	private float xPos(int index) {
		int n = Math.max(2, data.getXVals().size());
		return left() + (right() - left()) * index / (n - 1);
	}

	private float yPos(float val) {
		return bottom() - (bottom() - top()) * (val - minY()) / (maxY() - minY());
	}

	@Override
	protected int xIndexAt(float x, float y) {
		int n = data.getXVals().size();
		if (n == 0) {
			return -1;
		}
		int i = Math.round((x - left()) / (right() - left()) * (Math.max(2, n) - 1));
		return Math.max(0, Math.min(n - 1, i));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColorOut);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(gridBackgroundColor);
		canvas.drawRect(left(), top(), right(), bottom(), paint);
		if (data == null) {
			return;
		}
		DecimalFormat format = new DecimalFormat("0.##");
		textPaint.setColor(yLegendColor);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < yLegendCount; i++) {
			if (i == yLegendCount - 1 && !drawTopYLegendEntry) {
				break;
			}
			float val = minY() + (maxY() - minY()) * i / (yLegendCount - 1);
			float y = yPos(val);
			canvas.drawText(format.format(val) + unit, 2 * density, y, textPaint);
			if (myHLine) {
				canvas.drawLine(left(), y, right(), y, paint);
			}
		}
		ArrayList<String> xVals = data.getXVals();
		textPaint.setColor(xLegendColor);
		if (drawXValues && !xVals.isEmpty()) {
			canvas.drawText(xVals.get(0), left(), getHeight() - 4 * density, textPaint);
			String last = xVals.get(xVals.size() - 1);
			canvas.drawText(last, right() - textPaint.measureText(last), getHeight() - 4 * density, textPaint);
		}
		for (int i = 0; i < data.getDataSets().size(); i++) {
			ArrayList<Entry> entries = data.getDataSets().get(i).getYVals();
			paint.setColor(colorTemplate.getColor(i, 0));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth * density);
			path.reset();
			for (int j = 0; j < entries.size(); j++) {
				Entry e = entries.get(j);
				if (j == 0) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (Entry e : entries) {
				if (drawCircles) {
					canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), circleSize * density, paint);
				}
				if (drawYValues) {
					canvas.drawText(format.format(e.getVal()), xPos(e.getXIndex()), yPos(e.getVal()) - 4 * density, textPaint);
				}
			}
		}
		if (highlights != null) {
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(density);
			for (Highlight h : highlights) {
				canvas.drawLine(xPos(h.getXIndex()), top(), xPos(h.getXIndex()), bottom(), paint);
			}
		}
	}
}

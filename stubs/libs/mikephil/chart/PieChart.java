// Stand-in for an early MPAndroidChart (not served by any registry): draws the first data set as pie slices, one colour each, with a centre text.
package libs.mikephil.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Draws the first data set's slices clockwise from the top, each sweeping 360·val/sum degrees; no
 * slices are drawn when the sum is not positive.
 */
public class PieChart extends Chart {

	private boolean drawCenterText = true, usePercentValues;
	private String centerText = "";
	private final RectF oval = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	private ArrayList<Entry> entries() {
		return data == null || data.getDataSets().isEmpty() ? new ArrayList<Entry>() : data.getDataSets().get(0).getYVals();
	}

	private float total() {
		float sum = 0;
		for (Entry e : entries()) {
			sum += e.getVal();
		}
		return sum;
	}

	/**
	 * Unlike the library's pie, a touch is matched by its angle alone, so one outside the circle
	 * still picks a slice.
	 */
	@Override
	protected int xIndexAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
		angle = (angle + 360 + 90) % 360;
		float sum = total(), start = 0;
		for (Entry e : entries()) {
			float sweep = sum > 0 ? 360 * e.getVal() / sum : 0;
			if (angle < start + sweep) {
				return e.getXIndex();
			}
			start += sweep;
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f - 4 * density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		float sum = total(), start = -90;
		DecimalFormat format = new DecimalFormat("0.#");
		ArrayList<Entry> entries = entries();
		paint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int j = 0; j < entries.size() && sum > 0; j++) {
			Entry e = entries.get(j);
			float sweep = 360 * e.getVal() / sum;
			paint.setColor(colorTemplate.getColor(j));
			float shift = 0;
			if (highlights != null) {
				for (Highlight h : highlights) {
					shift = h.getXIndex() == e.getXIndex() ? 6 * density : shift;
				}
			}
			double mid = Math.toRadians(start + sweep / 2);
			canvas.save();
			canvas.translate((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
			canvas.drawArc(oval, start, sweep, true, paint);
			canvas.restore();
			float lx = cx + (float) (r * 0.7 * Math.cos(mid)), ly = cy + (float) (r * 0.7 * Math.sin(mid));
			if (drawYValues) {
				String val = usePercentValues ? format.format(100 * e.getVal() / sum) + " %" : format.format(e.getVal());
				canvas.drawText(val, lx, ly, textPaint);
			}
			if (drawXValues && e.getXIndex() < data.getXVals().size()) {
				canvas.drawText(data.getXVals().get(e.getXIndex()), lx, ly + textPaint.getTextSize(), textPaint);
			}
			start += sweep;
		}
		if (drawCenterText) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r * 0.4f, paint);
			canvas.drawText(centerText, cx, cy + textPaint.getTextSize() / 3, textPaint);
		}
	}
}

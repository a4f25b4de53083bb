// Stand-in for an early MPAndroidChart (not served by any registry): what line and pie charts share: data, colours, touch selection.
package libs.mikephil.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Only the data, the colours and tap selection are kept here; the library's charts also draw a
 * description text, which is absent here. A touch down or move selects, in every data set, the
 * entry at the x index under the finger, with no dragging or zooming.
 */
public abstract class Chart extends View {

	protected ChartData data;
	protected ColorTemplate colorTemplate = new ColorTemplate();
	protected boolean drawYValues = true, touchEnabled = true, highlightEnabled = true, drawXValues = true;
	protected Highlight[] highlights;
	protected OnChartValueSelectedListener listener;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(10 * density);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setData(ChartData data) {
		this.data = data;
		highlights = null;
		invalidate();
	}

	public void setColorTemplate(ColorTemplate colorTemplate) {
		this.colorTemplate = colorTemplate;
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setDrawXValues(boolean drawXValues) {
		this.drawXValues = drawXValues;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	/** Highlights the given values; null clears the highlight. */
	public void highlightValues(Highlight[] highlights) {
		this.highlights = highlights;
		invalidate();
	}

	/** The x index under a touch at x, y, or -1. */
	protected abstract int xIndexAt(float x, float y);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int x = xIndexAt(event.getX(), event.getY());
			ArrayList<Entry> entries = new ArrayList<Entry>();
			ArrayList<Highlight> marks = new ArrayList<Highlight>();
			for (int i = 0; x >= 0 && i < data.getDataSets().size(); i++) {
				Entry e = data.getDataSets().get(i).getEntryForXIndex(x);
				if (e != null) {
					entries.add(e);
					marks.add(new Highlight(x, i));
				}
			}
			if (highlightEnabled) {
				highlightValues(marks.isEmpty() ? null : marks.toArray(new Highlight[0]));
			}
			if (listener != null) {
				if (entries.isEmpty()) {
					listener.onNothingSelected();
				} else {
					listener.onValuesSelected(entries.toArray(new Entry[0]), marks.toArray(new Highlight[0]));
				}
			}
		}
		return true;
	}
}

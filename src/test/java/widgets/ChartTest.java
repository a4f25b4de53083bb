package widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import libs.mikephil.chart.Chart;
import libs.mikephil.chart.ChartData;
import libs.mikephil.chart.ColorTemplate;
import libs.mikephil.chart.DataSet;
import libs.mikephil.chart.LineChart;
import libs.mikephil.chart.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChartTest {

	private static final int RED = Color.RED, BLUE = Color.BLUE;

	/** Draws the chart with the values at x 0, 1, ... and returns what it drew. */
	private static ShadowLegacyCanvas draw(Chart chart, Double... values) {
		ArrayList<Double[]> y = new ArrayList<Double[]>();
		y.add(values);
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(new int[] { RED, BLUE }, chart.getContext());
		chart.setColorTemplate(ct);
		chart.setDrawYValues(false);
		chart.setDrawXValues(false);
		chart.setData(new ChartData(new ArrayList<String>(Arrays.asList("d1", "d2")), DataSet.makeDataSets(y)));
		chart.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 200, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	@Test
	public void lineChartDrawsTheLineThroughTheGivenValues() {
		LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
		chart.setGraphOffsets(10, 10, 10, 10);
		chart.setStartAtZero(false);
		chart.setDrawCircles(false);
		ShadowLegacyCanvas canvas = draw(chart, 0.0, 10.0);
		assertEquals(1, canvas.getPathPaintHistoryCount());
		assertEquals(RED, canvas.getDrawnPathPaint(0).getColor());
		// 0 at the bottom left of the graph (10, 90), 10 at its top right (190, 10)
		ShadowLegacyPath line = (ShadowLegacyPath) Shadow.extract(canvas.getDrawnPath(0));
		assertEquals("[Point(10.0,90.0,MOVE_TO), Point(190.0,10.0,LINE_TO)]", line.getPoints().toString());
	}

	@Test
	public void pieChartGivesEachValueItsShare() {
		PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
		chart.setDrawCenterText(false);
		ShadowLegacyCanvas canvas = draw(chart, 3.0, 1.0);
		assertEquals(2, canvas.getArcPaintHistoryCount());
		// 3 of 4 from the top round to the left, then the 1
		ShadowCanvas.ArcPaintHistoryEvent big = canvas.getDrawnArc(0), small = canvas.getDrawnArc(1);
		assertEquals(-90f, big.startAngle, 0.01);
		assertEquals(270f, big.sweepAngle, 0.01);
		assertEquals(90f, small.sweepAngle, 0.01);
	}
}

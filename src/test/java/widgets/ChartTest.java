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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

	private static final int RED = Color.RED, BLUE = Color.BLUE;

	private static Bitmap draw(Chart chart, Double... values) {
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
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void lineChartDrawsTheLineThroughTheGivenValues() {
		LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
		chart.setGraphOffsets(10, 10, 10, 10);
		chart.setStartAtZero(false);
		chart.setDrawCircles(false);
		chart.setLineWidth(3f);
		Bitmap bitmap = draw(chart, 0.0, 10.0);
		// from (10, 90) for 0 to (190, 10) for 10: the middle is on the line, below it is not
		assertEquals(RED, bitmap.getPixel(100, 50));
		assertEquals(false, bitmap.getPixel(100, 85) == RED);
	}

	@Test
	public void pieChartGivesEachValueItsShare() {
		PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
		chart.setDrawCenterText(false);
		Bitmap bitmap = draw(chart, 3.0, 1.0);
		// 3 of 4 runs clockwise from the top round to the left; the top-left quarter is the 1
		assertEquals(RED, bitmap.getPixel(130, 50));
		assertEquals(RED, bitmap.getPixel(100, 80));
		assertEquals(BLUE, bitmap.getPixel(80, 30));
	}
}

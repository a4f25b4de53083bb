// Stand-in for an early MPAndroidChart (not served by any registry): the colours of the data sets (one list per data set).
package libs.mikephil.chart;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

public class ColorTemplate {

	public static final int[] COLORFUL_COLORS = { Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0),
			Color.rgb(106, 150, 31), Color.rgb(179, 100, 53) };
	public static final int[] GREEN_COLORS = { Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162),
			Color.rgb(191, 134, 134), Color.rgb(179, 48, 80) };

	private final ArrayList<ArrayList<Integer>> colors = new ArrayList<ArrayList<Integer>>();

	/** One colour for each data set, in order. */
	public void addColorsForDataSets(int[] setColors, Context context) {
		for (int c : setColors) {
			ArrayList<Integer> one = new ArrayList<Integer>();
			one.add(c);
			colors.add(one);
		}
	}

	/** The colours of the next data set, one per entry in turn. */
	public void addDataSetColors(int[] setColors, Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int c : setColors) {
			list.add(c);
		}
		colors.add(list);
	}

	/** Colour of entry j of data set i. */
	public int getColor(int i, int j) {
		if (colors.isEmpty()) {
			return Color.BLACK;
		}
		ArrayList<Integer> list = colors.get(i % colors.size());
		return list.get(j % list.size());
	}

	/** Colour number j over all the lists, for charts that colour entries, not sets. */
	public int getColor(int j) {
		int n = 0;
		for (ArrayList<Integer> list : colors) {
			n += list.size();
		}
		if (n == 0) {
			return Color.BLACK;
		}
		j %= n;
		for (ArrayList<Integer> list : colors) {
			if (j < list.size()) {
				return list.get(j);
			}
			j -= list.size();
		}
		return Color.BLACK;
	}
}

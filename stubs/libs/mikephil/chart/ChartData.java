// Stand-in for an early MPAndroidChart (not served by any registry): the x labels and the data sets drawn over them.
package libs.mikephil.chart;

import java.util.ArrayList;

public class ChartData {

	private final ArrayList<String> xVals;
	private final ArrayList<DataSet> dataSets;

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<DataSet> getDataSets() {
		return dataSets;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (DataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
			}
		}
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (DataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		return max == -Float.MAX_VALUE ? 0 : max;
	}
}

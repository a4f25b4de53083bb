// Stand-in for an early MPAndroidChart (not served by any registry): one series of entries.
package libs.mikephil.chart;

import java.util.ArrayList;

public class DataSet {

	private final ArrayList<Entry> yVals;
	private final int type;

	public DataSet(ArrayList<Entry> yVals, int type) {
		this.yVals = yVals;
		this.type = type;
	}

	/** One data set per array, each value at its index; null values are left out. */
	public static ArrayList<DataSet> makeDataSets(ArrayList<Double[]> yValues) {
		ArrayList<DataSet> sets = new ArrayList<DataSet>();
		for (int i = 0; i < yValues.size(); i++) {
			Double[] values = yValues.get(i);
			ArrayList<Entry> entries = new ArrayList<Entry>();
			for (int x = 0; x < values.length; x++) {
				if (values[x] != null) {
					entries.add(new Entry(values[x].floatValue(), x));
				}
			}
			sets.add(new DataSet(entries, i));
		}
		return sets;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public int getType() {
		return type;
	}

	public Entry getEntryForXIndex(int x) {
		for (Entry e : yVals) {
			if (e.getXIndex() == x) {
				return e;
			}
		}
		return null;
	}
}

// Stand-in for an early MPAndroidChart (not served by any registry): a highlighted x index of one data set.
package libs.mikephil.chart;

public class Highlight {

	private final int xIndex, dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}

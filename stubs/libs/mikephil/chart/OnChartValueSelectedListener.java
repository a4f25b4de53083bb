// Stand-in for an early MPAndroidChart (not served by any registry): told which values a touch picked.
package libs.mikephil.chart;

public interface OnChartValueSelectedListener {
	void onValuesSelected(Entry[] values, Highlight[] highlights);

	void onNothingSelected();
}

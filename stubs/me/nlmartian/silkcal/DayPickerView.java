// Stand-in for the silkcal calendar library (not served by any registry): a vertical list of month grids.
package me.nlmartian.silkcal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

public class DayPickerView extends RecyclerView {

	private SimpleMonthAdapter adapter;

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setController(DatePickerController controller) {
		adapter = new SimpleMonthAdapter(getContext(), controller);
		setAdapter(adapter);
	}

	public void setData(List<SimpleMonthAdapter.CalendarDay> days) {
		adapter.setData(days);
	}
}

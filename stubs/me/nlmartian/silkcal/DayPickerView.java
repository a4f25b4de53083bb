// Stand-in for the silkcal calendar (not served by any registry): a scrolling list of months with the given days marked; a tap on a day tells the controller.
package me.nlmartian.silkcal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class DayPickerView extends RecyclerView {

	private DatePickerController controller;

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	public void setController(DatePickerController controller) {
		this.controller = controller;
		setData(new ArrayList<SimpleMonthAdapter.CalendarDay>());
	}

	/** Marks these days; the months shown run from the earliest of them to this month, scrolled to this month. */
	public void setData(List<SimpleMonthAdapter.CalendarDay> days) {
		SimpleMonthAdapter adapter = new SimpleMonthAdapter(getContext(), controller, days);
		setAdapter(adapter);
		scrollToPosition(adapter.getItemCount() - 1);
	}
}

// Stand-in for the silkcal calendar library (not served by any registry): one month grid per row, marked days clickable.
package me.nlmartian.silkcal;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Binds row p to the month p - 2 months from now, with blank cells before day 1 so weekdays line
 * up Sunday first. Unlike the library, only days the caller marked can be tapped, the controller's
 * max year is never read, and no date range is ever reported.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

	/** months shown: this one and the two before (the days the caller marks) */
	private static final int MONTHS = 3;

	public static class CalendarDay {
		public int year, month, day;

		public void setDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}

	public static class SelectedDays<K> {
		private K first, last;

		public K getFirst() {
			return first;
		}

		public K getLast() {
			return last;
		}
	}

	private final Context context;
	private final DatePickerController controller;
	private final List<CalendarDay> marked = new ArrayList<CalendarDay>();

	public SimpleMonthAdapter(Context context, DatePickerController controller) {
		this.context = context;
		this.controller = controller;
	}

	void setData(List<CalendarDay> days) {
		marked.clear();
		marked.addAll(days);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return MONTHS;
	}

	@Override
	public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MonthHolder(context);
	}

	@Override
	public void onBindViewHolder(MonthHolder holder, int position) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, position - (MONTHS - 1));
		final int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH);
		holder.title.setText(year + "-" + (month + 1));
		holder.grid.removeAllViews();
		for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++)
			holder.grid.addView(new TextView(context));
		for (int d = 1; d <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			final int day = d;
			TextView t = new TextView(context);
			t.setText(String.valueOf(d));
			t.setPadding(12, 8, 12, 8);
			if (isMarked(year, month, d)) {
				t.setBackgroundColor(Color.parseColor("#4BAAEE"));
				t.setTextColor(Color.WHITE);
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						controller.onDayOfMonthSelected(year, month, day);
					}
				});
			}
			holder.grid.addView(t);
		}
	}

	private boolean isMarked(int year, int month, int day) {
		for (CalendarDay c : marked)
			if (c.year == year && c.month == month && c.day == day)
				return true;
		return false;
	}

	static class MonthHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final GridLayout grid;

		MonthHolder(Context context) {
			super(new LinearLayout(context));
			LinearLayout root = (LinearLayout) itemView;
			root.setOrientation(LinearLayout.VERTICAL);
			title = new TextView(context);
			grid = new GridLayout(context);
			grid.setColumnCount(7);
			root.addView(title);
			root.addView(grid);
		}
	}
}

// Stand-in for the silkcal calendar (not served by any registry): what the calendar tells its screen.
package me.nlmartian.silkcal;

public interface DatePickerController {
	int getMaxYear();

	/** month from 0. */
	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}

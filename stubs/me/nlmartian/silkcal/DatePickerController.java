// Stand-in for the silkcal calendar library (not served by any registry): the controller a DayPickerView reports to.
package me.nlmartian.silkcal;

public interface DatePickerController {
	int getMaxYear();

	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}

// Stand-in for the silkcal calendar (not served by any registry): one month view per row, from the earliest marked day's month to this month.
package me.nlmartian.silkcal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> {

	public static class CalendarDay {
		public int year, month, day;

		public CalendarDay() {
			Calendar now = Calendar.getInstance();
			setDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		}

		public CalendarDay(int year, int month, int day) {
			setDay(year, month, day);
		}

		/** month from 0. */
		public void setDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof CalendarDay && ((CalendarDay) o).year == year && ((CalendarDay) o).month == month
					&& ((CalendarDay) o).day == day;
		}

		@Override
		public int hashCode() {
			return (year * 12 + month) * 31 + day;
		}
	}

	public static class SelectedDays<K> {
		private K first, last;

		public K getFirst() {
			return first;
		}

		public void setFirst(K first) {
			this.first = first;
		}

		public K getLast() {
			return last;
		}

		public void setLast(K last) {
			this.last = last;
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final MonthView month;

		ViewHolder(MonthView month) {
			super(month);
			this.month = month;
		}
	}

	private final Context context;
	private final DatePickerController controller;
	private final List<CalendarDay> marked;
	private final int firstYear, firstMonth, count;

	SimpleMonthAdapter(Context context, DatePickerController controller, List<CalendarDay> marked) {
		this.context = context;
		this.controller = controller;
		this.marked = marked;
		Calendar now = Calendar.getInstance();
		int first = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH), last = first;
		for (CalendarDay d : marked) {
			first = Math.min(first, d.year * 12 + d.month);
		}
		firstYear = first / 12;
		firstMonth = first % 12;
		count = last - first + 1;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView view = new MonthView(context);
		view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		int m = firstYear * 12 + firstMonth + position;
		holder.month.set(m / 12, m % 12);
	}

	@Override
	public int getItemCount() {
		return count;
	}

	/** A month: its title, then its days in rows of a week (Sunday first); marked days ringed. */
	class MonthView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float cell;
		private int year, month, firstWeekday, days;

		MonthView(Context context) {
			super(context);
			cell = 40 * context.getResources().getDisplayMetrics().density;
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(cell / 3);
		}

		void set(int year, int month) {
			this.year = year;
			this.month = month;
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, 1);
			firstWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
			days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			requestLayout();
			invalidate();
		}

		private int rows() {
			return (firstWeekday + days + 6) / 7;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (cell * (rows() + 1)));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth() / 7f;
			paint.setColor(Color.BLACK);
			canvas.drawText(year + "-" + (month + 1), getWidth() / 2f, cell * 0.6f, paint);
			for (int d = 1; d <= days; d++) {
				int i = firstWeekday + d - 1;
				float x = w * (i % 7) + w / 2, y = cell * (i / 7 + 1) + cell / 2;
				if (marked.contains(new CalendarDay(year, month, d))) {
					paint.setColor(Color.rgb(0x47, 0xa8, 0xef));
					canvas.drawCircle(x, y, cell / 2.5f, paint);
					paint.setColor(Color.WHITE);
				} else {
					paint.setColor(Color.DKGRAY);
				}
				canvas.drawText(String.valueOf(d), x, y + cell / 8, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				int row = (int) (event.getY() / cell) - 1, col = (int) (event.getX() / (getWidth() / 7f));
				int d = row * 7 + col - firstWeekday + 1;
				if (row >= 0 && d >= 1 && d <= days && controller != null) {
					controller.onDayOfMonthSelected(year, month, d);
				}
			}
			return true;
		}
	}
}

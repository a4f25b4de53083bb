/*
 * Recycler adapter for trade history entries that splits each entry's creation time into a date
 * line and a time line. strToDateLong parses text in the form yyyy-MM-dd HH:mm:ss into a
 * two-element array. onBindViewHolder falls back to the raw text when that parse returns null. Row
 * taps go to the listener given through setOnItemClickListener.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_BussHistoryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class S_BussHistoryListAdapter extends RecyclerView.Adapter<S_BussHistoryListAdapter.ViewHolder> {
	private List<S_BussHistoryPojo> data;
	private Context context;
	/**
	 * Must be set before any row is tapped, because onClick calls it directly.
	 */
	private IConstantUtil.onItemClickListener listener;

	public S_BussHistoryListAdapter(List<S_BussHistoryPojo> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public void setOnItemClickListener(IConstantUtil.onItemClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public MagicTextView year;
		public MagicTextView month;
		public MagicTextView content;

		public ViewHolder(View itemView) {
			super(itemView);
			year = (MagicTextView) itemView.findViewById(R.id.year);
			month = (MagicTextView) itemView.findViewById(R.id.month);
			content = (MagicTextView) itemView.findViewById(R.id.content);

		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(), R.layout.s_item_buss_history, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		S_BussHistoryPojo bu = data.get(position);
		// A null result here, from an unparseable time, shows the raw text instead.
		String[] date = strToDateLong(bu.createdTime);
		if (date == null) {
			// Keeps the array at length two, so date[1] exists and the month view is simply blank.
			date = new String[]{bu.createdTime + "", ""};
		}
		viewHolder.year.setText(date[0]);
		viewHolder.month.setText(date[1]);
		viewHolder.content.setText(bu.mess + "");
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the position captured when the row was bound.
				listener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	/**
	 * Returns null when the text does not match the pattern. Fields are joined without zero
	 * padding, so a month of 3 and a minute of 7 come out as 3 and 7, not 03 and 07.
	 */
	public static String[] strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] makeDate = null;
		try {
			Date dates = formatter.parse(strDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dates);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so adding 1 gives months 1 to 12.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String yearAndDay = year + "-" + month + "-" + day;
			String hourAndMin = hour + ":" + minute;
			makeDate = new String[] { yearAndDay, hourAndMin };
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return makeDate;
	}
}

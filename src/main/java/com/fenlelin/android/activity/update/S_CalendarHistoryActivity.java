/*
 * Shows a calendar marking the days on which chat messages with one friend were sent, and opens
 * that day's message history when a day is tapped. onCreate reads the chat pojo from the intent
 * and gives it the current user id. It then queries the local chat table for the distinct days
 * since the start of the month two months back, turns each into a calendar day and hands the list
 * to the day picker. Tapping a day formats it as yyyy-MM-dd and passes it on with the same pojo.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.update.S_DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import me.nlmartian.silkcal.DatePickerController;
import me.nlmartian.silkcal.DayPickerView;
import me.nlmartian.silkcal.DividerItemDecoration;
import me.nlmartian.silkcal.SimpleMonthAdapter;

public class S_CalendarHistoryActivity extends BaseActivity implements
		DatePickerController,View.OnClickListener {
	private DayPickerView calendarView;
	private Intent intent;
	private S_ChatListPojo pojo;
	private List<SimpleMonthAdapter.CalendarDay> mySelectedDays;
	private DbUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_calendar_history);
		db = S_DatabaseUtils.getInstance(mContext).getDB();
		db.configAllowTransaction(true);
		intent = getIntent();
		pojo = (S_ChatListPojo) intent.getSerializableExtra("pojo");
		// The intent must carry a pojo extra; the pojo later passed on by onDayOfMonthSelected
		// then carries the current user id.
		pojo.myUserId = Configuration.getInstance(mContext).getUserId();
		findViewById(R.id.btn_back).setOnClickListener(this);
		calendarView = (DayPickerView) findViewById(R.id.calendar_view);
		calendarView.setController(this);
		calendarView.addItemDecoration(new DividerItemDecoration(this,
				new LinearLayoutManager(this).getOrientation()));
		mySelectedDays = new ArrayList<SimpleMonthAdapter.CalendarDay>();
		Cursor cursor = null;
		try {
			// date('now','start of month','-2 month') is the first day of the month two months
			// back, so during March the rows start at January 1; distinct on date(sendTime) gives
			// one row per day with messages.
			String sql = "select distinct(date(sendTime)) sendTime from "
					+ "com_fenlelin_android_pojo_update_S_ChatMsgPojo"
					+ " where date(sendTime) >= date('now','start of month','-2 month')"
					+ " and myUserId = "
					+ Configuration.getInstance(mContext).getUserId()
					+ " and friendId = " + pojo.friendId
					+ " order by date(sendTime)";
			cursor = db.execQuery(sql);
			while (cursor.moveToNext()) {
				// date() returns yyyy-MM-dd, so splitting on "-" gives year, month and day; the
				// month is lowered by one because the calendar takes zero-based months, so "07"
				// becomes 6.
				String[] listTime = cursor.getString(
						cursor.getColumnIndex("sendTime")).split("-");
				SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay();
				calendarDay.setDay(Integer.parseInt(listTime[0]),
						Integer.parseInt(listTime[1]) - 1,
						Integer.parseInt(listTime[2]));
				mySelectedDays.add(calendarDay);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		calendarView.setData(mySelectedDays);
	}

	@Override
	public int getMaxYear() {
		return 0;
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		// The picker reports zero-based months, so one is added back; month and day are then
		// zero-padded to two digits, so month 0 and day 5 become "01" and "05", matching the
		// yyyy-MM-dd form the query reads.
		month = month + 1;
		String myMonth = "";
		if (month < 10) {
			myMonth = "0" + month;
		} else {
			myMonth = month + "";
		}
		String myDay = "";
		if (day < 10) {
			myDay = "0" + day;
		} else {
			myDay = day + "";
		}
		S_JumpActivityUtil.showS_ChatHistoryMessageActivity(mContext, year + "-"
				+ myMonth + "-" + myDay, pojo);
	}

	/**
	 * Range selection is not used, so the handler does nothing.
	 */
	@Override
	public void onDateRangeSelected(
			SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}

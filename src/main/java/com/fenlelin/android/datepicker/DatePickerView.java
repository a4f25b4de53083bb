/*
 * Shows a dialog with year, month and day wheels and writes the chosen date as text into a
 * TextView. The constructor builds the wheels from today's date. Listeners on the year and month
 * wheels rebuild the day wheel so it holds the right number of days, and pull the selected day
 * back into range. Wheel indexes are zero-based: a year index is offset by 1900, and month and day
 * indexes by one. On confirm, the enabled parts are joined with the separator and written to the
 * handler, which setHandler must supply first.
 */
package com.fenlelin.android.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.Calendar;

public class DatePickerView extends Dialog
{

	/**
	 * Wheel index 0 is 1900 and index 150 is 2050, so every conversion between a year and a wheel
	 * index adds or subtracts Start_Year.
	 */
	public static final int			Start_Year	= 1900;
	public static final int			End_Year	= 2050;
	public static final String			Date_Pattern = "%02d";			//0前导宽度为2
	public static final String			CONNECTOR	= "-";				//年月日链接字符

	private Calendar					mCalendar;
	private MonthDisplayHelper			mHelper;
	private WheelView					wvYear;
	private WheelView					wvMonth;
	private WheelView					wvDay;
	private TextView					mHandler;
	private String						mLabel;
	private Context mContext;
	private String sSplite = CONNECTOR;			//连接字符
	private boolean mHasYear = true;
	private boolean mHasMonth = true;
	private boolean mHasDate = true;

	public DatePickerView(Context context)
	{
		super(context, R.style.help_dialog);
		mContext = context;
		mCalendar = Calendar.getInstance();

		// Window features must be requested before setContentView, so this call cannot move below
		// the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.view_datepicker);
        this.setCanceledOnTouchOutside(true);

		final int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DATE);

		// Four-digit years are already wider than two, so the zero padding only changes months and
		// days; the localized suffix follows the number.
		String yearpattern = Date_Pattern+mContext.getResources().getString(R.string.year); //1900年
		wvYear = (WheelView) findViewById(R.id.year);
		wvYear.setAdapter(new NumericWheelAdapter(Start_Year, End_Year,
				yearpattern));// 设置"年"的显示数据

		String monthpattern = Date_Pattern + mContext.getResources().getString(R.string.month);													//1月
		wvMonth = (WheelView) findViewById(R.id.month);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, monthpattern));// 设置"月"的显示数据
		wvMonth.setHasBorder(true);
		String datepattern = Date_Pattern + mContext.getResources().getString(R.string.date);													//31日
		wvDay = (WheelView) findViewById(R.id.day);
		// MonthDisplayHelper takes the same 0-based month as Calendar, so the day wheel starts
		// sized for the current month, for example 29 entries for February 2024.
		mHelper = new MonthDisplayHelper(year, month);
		wvDay.setAdapter(new NumericWheelAdapter(1, mHelper
				.getNumberOfDaysInMonth(), datepattern));
		wvDay.setLabel(true);
		wvDay.setYearAndMonth(year, month);
		wvDay.setHasBorder(true);
		// Calendar.MONTH从0开始，setDate需要1-12
		setDate(year, month + 1, day);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// newValue is a wheel index, so index 124 becomes 2024; the month wheel index is
				// already the 0-based month MonthDisplayHelper expects.
				int year_num = newValue + Start_Year;
				// 判断闰年
				mHelper = new MonthDisplayHelper(year_num, wvMonth.getCurrentItem());
				wvDay.setAdapter(new NumericWheelAdapter(1, mHelper
						.getNumberOfDaysInMonth(), datepattern));
				wvDay.setYearAndMonth(year_num, wvMonth.getCurrentItem());
				// Keeps the day inside the new month: day index 30 (the 31st) on a switch to
				// February 2023, which has 28 days, becomes index 27.
				if(mHelper.getNumberOfDaysInMonth() - 1  < wvDay.getCurrentItem())
				{
					wvDay.setCurrentItem(mHelper.getNumberOfDaysInMonth() - 1 , true);
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener()
		{
			@SuppressWarnings("static-access")
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				int month_num = newValue;
				// Same rebuild as the year listener, but here the month comes from the event and
				// the year is read back from the year wheel.
				mHelper = new MonthDisplayHelper(wvYear.getCurrentItem() + Start_Year, month_num);
				// 判断大小月及是否闰年,用来确定"日"的数据
				wvDay.setAdapter(new NumericWheelAdapter(1, mHelper
						.getNumberOfDaysInMonth(), datepattern));
				wvDay.setYearAndMonth(wvYear.getCurrentItem() + Start_Year, month_num);
				if(mHelper.getNumberOfDaysInMonth() - 1  < wvDay.getCurrentItem())
				{
					wvDay.setCurrentItem(mHelper.getNumberOfDaysInMonth() - 1 , true);
				}
			}
		};
		wvYear.addChangingListener(wheelListener_year);
		wvMonth.addChangingListener(wheelListener_month);

		Button btn_sure = (Button) findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With indexes 124, 2 and 4 and all parts enabled, this builds "2024-03-05".
				StringBuilder sb = new StringBuilder();
				if(mHasYear)
				{
					sb.append(wvYear.getCurrentItem() + Start_Year);
				}
				if(mHasYear && mHasMonth)
				{
					sb.append(sSplite);
				}
				// The day still gets its own separator when the month is off, so year and day
				// alone give "2024-05".
				if(mHasMonth) {
					sb.append(String.format(Date_Pattern, wvMonth.getCurrentItem() + 1));
				}
				if(mHasDate) {
					sb.append(sSplite).append(String.format(Date_Pattern, wvDay.getCurrentItem() + 1));
				}

				// mHandler stays null until setHandler is called.
				mHandler.setText(sb.toString());
				dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Only decides which parts the confirm button writes; wheel visibility changes only through
	 * setColumns.
	 */
	public DatePickerView(Context context, boolean year, boolean month, boolean date) {
		this(context);
		this.mHasYear = year;
		this.mHasMonth = month;
		this.mHasDate = date;
	}

	public void setHandler(TextView jg)
	{
		mHandler = jg;
	}

	public void setTitleLable(String l)
	{
		mLabel = l;
	}

	public void setSplite(String s) {
		this.sSplite = s;
	}

	public void showDialog()
	{
		TextView txt = (TextView) findViewById(R.id.title_dialog);
		// mLabel is read at show time, so setTitleLable has to be called before showDialog to
		// appear.
		txt.setText(mLabel);
		this.show();
	}
	/**
	 * 设置日期
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(int year, int month, int day) {
        // Takes a 1-based month and day: 2024, 3, 5 selects indexes 124, 2 and 4.
        wvYear.setCurrentItem(year - Start_Year);
        wvMonth.setCurrentItem(month - 1);
        wvDay.setCurrentItem(day - 1);
	}

	/**
	 * 设置日期yyyy-MM-dd
	 * @param date
	 */
	public void setDate(String date) {
		try {
			// split treats the separator as a regular expression; with the default "-",
			// "2024-03-05" yields three parts.
			String[] ymd = date.split(sSplite);
			// Any other part count leaves the wheels unchanged. A non-numeric part throws before
			// any wheel moves, so the empty catch keeps the previous selection.
			if(ymd.length == 3) {
				int year = Integer.parseInt(ymd[0]);
				int month = Integer.parseInt(ymd[1]);
				int day = Integer.parseInt(ymd[2]);
		        wvYear.setCurrentItem(year - Start_Year);
		        wvMonth.setCurrentItem(month - 1);  
		        wvDay.setCurrentItem(day - 1);  
			}
		} catch (Exception e){

		}
	}

	/**
	 * 设置日期显示列
	 * @param year
	 * @param month
	 * @param date
	 */
	public void setColumns(boolean year, boolean month, boolean date) {
		this.mHasYear = year;
		this.mHasMonth = month;
		this.mHasDate = date;
		// GONE drops the wheel from layout, so the remaining wheels share its space.
		wvYear.setVisibility(mHasYear?View.VISIBLE:View.GONE);
		wvMonth.setVisibility(mHasMonth?View.VISIBLE:View.GONE);
		wvDay.setVisibility(mHasDate?View.VISIBLE:View.GONE);
	}

}

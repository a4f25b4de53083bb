/*
 * Builds a month calendar in code as 6 rows of 7 DateWidgetDayCell views, each one seventh of the
 * screen width wide. computeGridStart moves displayDate back from the 1st of the shown month to
 * the Sunday that begins the grid. updateCalendar then walks tempDate one day per cell from there,
 * labelling each cell, and this is done again for each month change. The same 42 views are reused
 * for every month. selectedCells holds at most one map (the cell, its year and its 1-based month)
 * so the highlight can appear only while that month is shown. A day tap in "start" or "end" mode
 * formats the date back into the session.
 */
package norvevia.exch.ui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.data.DateWidgetDayCell;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivityGroup;
import norvevia.skin.SkinManagerObservable;

/**
 * Single-date picker. The date is read from TradeSession.selectedDate as "yyyy-MM-dd". The
 * "key" extra decides the result: "start" returns 200, "end" returns 300, and each writes the
 * picked date back. The done button returns 100 without changing the date.
 */
public class DataActiv extends MainActivityGroup implements View.OnClickListener{
	/**
	 * Holds the "key" extra. Only "start" and "end" act on a day tap; for any other value, a tap
	 * only clears the previous highlight.
	 */
	String mode;
	private MTTitleRLayout titleLayout;
	private Button doneButton;//完成按鈕
	private ImageView prevButton,nextButton;//日歷中上一個月的按鈕 //日歷中下一個月的按鈕
	private TextView monthTitle;//月份 Text
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	/**
	 * Set in onCreate to screenWidth / 7 using integer division. For example, a width of 1080
	 * gives 154, and the seven cells fill 1078 of the pixels.
	 */
	private static int cellSize = 0;
	/**
	 * 新建指定方向的LinearLayout
	 */
	private LinearLayout newLayout(int orientation) {
		LinearLayout newLayout = new LinearLayout(this);
		newLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		newLayout.setOrientation(orientation);
		return newLayout;
	}
	public LocalActivityManager manager;
	public Window subActivity;
	public LinearLayout container;
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleLayout.setMainTitleText("自定义时间");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		doneButton=titleLayout.getRightButton();
		doneButton.setText("完成");
		doneButton.setOnClickListener(this);
	}
	private void updateMonthTitle(int month, int year) {
		// month is the 0-based Calendar month, so 0 shows as "01" and 11 shows as "12".
		monthTitle.setText(year + "年" + padTwoDigits(month + 1) + "月");
	}
	private void addDayRows(LinearLayout weekRows) {
		// Clearing the list first leaves exactly 42 cells, in row-major order. updateCalendar
		// depends on that order to assign consecutive days.
		dayCells.clear();
		// Six rows are needed because a 31-day month that starts on the last column spans six
		// weeks.
		for (int i = 0; i < 6; i++)
			weekRows.addView(createWeekRow());
	}
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private View buildCalendarView() {
		LinearLayout monthView = newLayout(LinearLayout.VERTICAL);
		monthView.setPadding(0, 0, 0, 0);
		LinearLayout daysOfWeek = newLayout(LinearLayout.HORIZONTAL);
		weekRows = newLayout(LinearLayout.VERTICAL);
		weekRows.setPadding(0, 0, 0, 0);
		addDayRows(weekRows);
		monthView.addView(daysOfWeek);
		monthView.addView(weekRows);
		return monthView;
	}
	private String padTwoDigits(int num) {
		// Pads only single-digit values: 5 becomes "05" and 12 stays "12".
		String rst = "" + num;
		if (rst.length() == 1)
			rst = "0" + rst;
		return rst;
	}
	LinearLayout weekRows = null;
	private View createWeekRow() {
		LinearLayout newRow = newLayout(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			//根据cellSize新建日历中的每一格daycell
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this,cellSize,cellSize);
			dayCell.setOnItemClick(dayClickListener);
			newRow.addView(dayCell);
			dayCells.add(dayCell);
		}
		return newRow;
	}
	/**
	 * Calendar
	 * 1、代表年 
	 * 2、月 
	 * 5、日
	 */
	Calendar selectedDate = Calendar.getInstance();
	/**
	 * After computeGridStart this holds the date of the first grid cell, which can be in the
	 * previous month. displayMonth and displayYear keep the month actually shown.
	 */
	private Calendar displayDate = Calendar.getInstance();
	/**
	 * A cursor that updateCalendar advances one day per cell.
	 */
	private Calendar tempDate = Calendar.getInstance();
	/**
	 * Captured when the activity is built and used only to flag today's cell.
	 */
	private Calendar todayDate = Calendar.getInstance();
	private int displayMonth = 0;
	private int displayYear = 0;
	/**
	 * Used only to find the initial highlight in updateCalendar.
	 */
	private int displayDay = 0;
	private ArrayList dayCells = new ArrayList();
	/**
	 * A value of 1 starts weeks on Sunday, and 2 would start them on Monday.
	 */
	private int weekStart = 1;
	/**
	 * Each entry maps "cell" to the view and "year"/"month" to strings, with the month 1-based.
	 * The entry's month is compared with displayMonth + 1.
	 */
	List selectedCells=new ArrayList();
	/**
	 * Stays true from onCreate until updateCalendar has highlighted the session date once.
	 */
	private boolean needsSelectionInit;
	private void refreshCalendar() {
		// computeGridStart must run first, because it reads the shown month before moving
		// displayDate back to the grid start.
		computeGridStart();
		updateCalendar();
	}
	private void computeGridStart() {
		// These are read before the next line changes displayDate, so they describe the shown
		// month rather than the grid start.
		displayMonth = displayDate.get(Calendar.MONTH);
		displayYear = displayDate.get(Calendar.YEAR);
		displayDay = displayDate.get(Calendar.DAY_OF_MONTH);
		displayDate.set(Calendar.DAY_OF_MONTH, 1);
		//设置displayDate为该月份的第一天
		int diff = 0;
		if (weekStart == 2) {
			// This Monday-first branch is not taken while weekStart is 1. Sunday gives -1 here,
			// which becomes 6.
			diff = displayDate.get(Calendar.DAY_OF_WEEK) - 2;
			if (diff < 0)
				diff = 6;
		}
		if (weekStart == 1) {
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so diff is the number of days
			// since Sunday, from 0 to 6. For example, a 1st falling on a Wednesday (4) gives diff
			// 3, and the grid starts three days earlier.
			diff = displayDate.get(Calendar.DAY_OF_WEEK) - 1;
			if (diff < 0)
				diff = 6;
		}
		displayDate.add(Calendar.DAY_OF_WEEK, -diff);
		
	}
	private void showPreviousMonth() {
		// displayMonth still holds the shown month from computeGridStart, so the step is relative
		// to it. Going below January wraps to 11 and moves back one year.
		displayMonth--;
		//如果显示月份为1月，回到上一年12月
		if (displayMonth == -1) {
			displayMonth = 11;
			displayYear--;
		}
		// The day is set to 1 before the month changes. Otherwise a grid-start day such as 30 set
		// into a shorter month would roll over into the following month.
		displayDate.set(Calendar.DAY_OF_MONTH, 1);
		displayDate.set(Calendar.MONTH, displayMonth);
		displayDate.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthTitle(displayMonth, displayYear);
	}
	private void showNextMonth() {
		displayMonth++;
		if (displayMonth == 12) {
			displayMonth = 0;
			displayYear++;
		}
		displayDate.set(Calendar.DAY_OF_MONTH, 1);
		displayDate.set(Calendar.MONTH, displayMonth);
		displayDate.set(Calendar.YEAR, displayYear);
		refreshCalendar();
		updateMonthTitle(displayMonth, displayYear);
	}
	@Override
	public void onClick(View v) {
		if (v == prevButton) {//上一个月
			showPreviousMonth();
			// All cells are redrawn after their labels change.
			for (int i = 0; i < dayCells.size(); i++) {
				((DateWidgetDayCell) dayCells.get(i)).postInvalidate();
			}
			// The stored cell view now shows some other date. Its highlight is turned on only when
			// the stored year and month strings equal the month now shown, and off otherwise.
			if(selectedCells.size()>0){
				if( String.valueOf(displayYear).equals(((Map) selectedCells.get(0)).get("year"))&&
					String.valueOf(displayMonth + 1).equals(((Map) selectedCells.get(0)).get("month"))){
					((DateWidgetDayCell) ((Map) selectedCells.get(0)).get("cell")).setSelected(true);
				}else{
					((DateWidgetDayCell) ((Map) selectedCells.get(0)).get("cell")).setSelected(false);
				}
				
			}
		} else if (v == nextButton) {//下一个月
			showNextMonth();
			for (int i = 0; i < dayCells.size(); i++) {
				((DateWidgetDayCell) dayCells.get(i)).postInvalidate();
			}
			if(selectedCells.size()>0){
				if( String.valueOf(displayYear).equals(((Map) selectedCells.get(0)).get("year"))&&
					String.valueOf(displayMonth + 1).equals(((Map) selectedCells.get(0)).get("month"))){
					((DateWidgetDayCell) ((Map) selectedCells.get(0)).get("cell")).setSelected(true);
				}else{
					((DateWidgetDayCell) ((Map) selectedCells.get(0)).get("cell")).setSelected(false);
				}
				
			}
		}else if(v==doneButton){//完成当前选择
			// Returns 100 without writing anything back to selectedDate in the session.
			setResult(100);
			finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		needsSelectionInit = true;
		
		// Starting this screen without extras makes getExtras() return null, and this line throws.
		this.mode=(String) getIntent().getExtras().get("key");
		
		cellSize = (TradeSession.getInstance().screenWidth) / 7;
		
		// Throws if selectedDate does not have three numeric "-"-separated parts.
		String[] startArr=TradeSession.getInstance().selectedDate.split("-");
		selectedDate.set(Calendar.YEAR, Integer.parseInt(startArr[0]));
		// Calendar months are 0-based, so a text month of "03" becomes 2.
		selectedDate.set(Calendar.MONTH, Integer.parseInt(startArr[1])-1);
		selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startArr[2]));
		
		// displayDate gets the same date so the grid opens on the selected month. displayDay then
		// matches that day for the initial highlight.
		displayDate.set(Calendar.YEAR, Integer.parseInt(startArr[0]));
		displayDate.set(Calendar.MONTH, Integer.parseInt(startArr[1])-1);
		displayDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startArr[2]));
		
		// These are used only for the month title shown when the screen opens.
		currentYear = selectedDate.get(Calendar.YEAR);
		currentMonth = selectedDate.get(Calendar.MONTH);
		currentDay = selectedDate.get(Calendar.DAY_OF_MONTH);

		setContentView(getElementID("xct_lthj_data_portrait", "layout"));//切换至日历
		titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout","id"));
		initTitleBar();//初始化日历页面标题栏

		monthTitle = (TextView) findViewById(getElementID("xct_lthj_data_btCenter","id"));
		monthTitle.setText(currentYear + "年"
				+ padTwoDigits(currentMonth + 1) + "月");
		prevButton = (ImageView) findViewById(getElementID("xct_lthj_data_btnLeft","id"));
		nextButton = (ImageView) findViewById(getElementID("xct_lthj_data_btRight","id"));
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		container = (LinearLayout) this.findViewById(getElementID("xct_lthj_theWholeLinearLayout","id"));// 获取父级layout
		// The built calendar replaces the layout's children at index 0.
		container.removeAllViews();
		manager = getLocalActivityManager();
		container.addView(buildCalendarView(), 0);

		refreshCalendar();
		Context context=SkinManagerObservable.getInstance().getCurrentContext();
		updateUI(context);
	}
	public void updateCalendar() {
		// The walk starts at the grid's first cell, and each of the 42 cells gets the day after
		// the one before it.
		tempDate.setTimeInMillis(displayDate.getTimeInMillis());
		for (int i = 0; i < dayCells.size(); i++) {
			final int cellYear = tempDate.get(Calendar.YEAR);
			final int cellMonth = tempDate.get(Calendar.MONTH);
			final int cellDay = tempDate.get(Calendar.DAY_OF_MONTH);
			final int cellDOW = tempDate.get(Calendar.DAY_OF_WEEK);

			final DateWidgetDayCell v = (DateWidgetDayCell) dayCells.get(i);
			v.invalidate();
			// Only the cell whose date equals the session date is highlighted, and only on the
			// first pass.
			if (needsSelectionInit&&displayYear==cellYear&&displayMonth==cellMonth&&displayDay==cellDay) {
				Map cellSelMap=new HashMap();
				cellSelMap.put("cell", v);
				cellSelMap.put("year", ""+displayYear);
				cellSelMap.put("month", ""+(displayMonth+1));
				selectedCells.add(cellSelMap);
				v.setSelected(true);
				needsSelectionInit=false;
			}
			
			boolean isToday = (todayDate.get(Calendar.YEAR) == cellYear)
					&& (todayDate.get(Calendar.MONTH) == cellMonth)
					&& (todayDate.get(Calendar.DAY_OF_MONTH) == cellDay);
			boolean isFDay = false;
			// Saturday (7), Sunday (1) and January 1 are passed to setDate as the isFDay flag.
			if (cellDOW == 7||cellDOW == 1) 
				isFDay = true;
			if(cellMonth == 0&& cellDay == 1)
				isFDay = true;
			v.setDate(cellYear, cellMonth, cellDay, isToday, isFDay,displayMonth,cellDOW);//布置每一个日历中的格子。
			tempDate.add(Calendar.DAY_OF_MONTH, 1);//设置每一个格子的日期，都比上一个格子的日期晚一天。比如左上角的格子是1号，那么他右边的格子就是2号。
		}
	}
	DateWidgetDayCell.OnItemClick dayClickListener = new DateWidgetDayCell.OnItemClick() {
		@Override
		public void OnClick(DateWidgetDayCell v) {
			Map cellSelMap=new HashMap();
			
			// The previous highlight is cleared and its entry removed first, so the list never
			// holds more than one entry.
			if(selectedCells.size()>0){
				//改变上次选择的格子状态为false
				((DateWidgetDayCell) ((Map) selectedCells.get(0)).get("cell")).setSelected(false);
				//删除上一个被选中的日期
				selectedCells.remove(0);
			}
			if (mode.equals("end")) {
				// Relabels all cells. needsSelectionInit is already false, so this pass selects
				// nothing.
				updateCalendar();
				selectedDate.setTimeInMillis(v.getDate().getTimeInMillis());
				v.setSelected(true);
				//保存当前被选中的格子

				cellSelMap.put("cell", v);

				cellSelMap.put("year", ""+selectedDate.get(Calendar.YEAR));
				cellSelMap.put("month", ""+(selectedDate.get(Calendar.MONTH)+1));
				selectedCells.add(cellSelMap);
				//添加当前选中的日期
				//日期格式化Date 转化为String类型
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				TradeSession.getInstance().selectedDate=sdf.format(selectedDate.getTime());
				// A tap in "end" mode returns 300.
				setResult(300);
				finish();
			}else if(mode.equals("start")){
				updateCalendar();
				selectedDate.setTimeInMillis(v.getDate().getTimeInMillis());
				v.setSelected(true);
				
				cellSelMap.put("cell", v);
				
				cellSelMap.put("year", ""+selectedDate.get(Calendar.YEAR));
				cellSelMap.put("month", ""+(selectedDate.get(Calendar.MONTH)+1));
				selectedCells.add(cellSelMap);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				TradeSession.getInstance().selectedDate=sdf.format(selectedDate.getTime());
				// A tap in "start" mode returns 200; this branch otherwise matches the "end"
				// branch.
				setResult(200);
				finish();
			}
		}
	};
	@Override
	public void updateUI(Context context) {
		// When skinMode is "1", the base context is used instead of the current skin context.
		if ("1".equals(TradeSession.getInstance().skinMode)) {
			context=SkinManagerObservable.getInstance().getBaseContext();
		}
		setElementSkin(context,titleLayout, "xct_lthj_skin_draw_title_back","drawable", 0);
		setElementSkin(context,doneButton, "xct_lthj_skin_button", "drawable", 0);
		setElementSkin(context,doneButton, "xct_lthj_skin_color_font_button_comm", "color", 1);
	}
}

/*
 * Activity for choosing query filters: a date range (a preset week, month or today, or custom
 * start and end dates), a sort option, a fund-change type and a manual or automatic mode, all sent
 * back to the caller when Done is tapped. onCreate builds the views, then handleIntent reads the
 * caller's extras. Each option list arrives as an LthjArrayList of maps; the row whose "imgResId"
 * equals selectedDrawableResId counts as the chosen one. Touching a date field opens DataActiv
 * with request code 200 or 300, and onActivityResult reads the picked date from
 * TradeSession.selectedDate and clamps it. The Done button packs each chosen map, the date type
 * and both date strings into the result with result code 100.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.TradeSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**   
 * @Description: 筛选界面：选择查询的日期范围、排序方式、资金变动类型以及手动或自动查询。
 */
public class ScreenActiv extends MainActivity implements View.OnClickListener, View.OnTouchListener{
	/**
	 * 日期类型
	 */
	public static final String s_DateType_Key = "sDateType";
	/**
	 * 自定义选择日期的起始时间
	 */
	public static final String s_md_StartDateKey = "mdStartDate";
	/**
	 * 自定义选择日期的结束时间
	 */
	public static final String s_md_EndDateKey = "mdEndDate";
	/**
	 * Values held in dateType and returned under s_DateType_Key; handleIntent maps each one to the
	 * radio button it clicks.
	 */
	public static final String s_DateType_Week = "Week";
	public static final String s_DateType_Month = "Month";
	public static final String s_DateType_MyDefinition = "MyDefinition";	
	public static final String s_DateType_Today = "Today";
	/**
	 * 资金变动的标题
	 */
	public static final String s_it_title = "incomeTitle";
	/**
	 * 资金变动类型
	 */
	public static final String s_it_key = "incomeType";
	/**
	 * 排序的标题
	 */
	public static final String s_st_title = "sortTitle";
	/**
	 * 排序类型
	 */
	public static final String s_st_key = "sortType";
	/**
	 * 手动或自动查询
	 */
	public static final String s_ma_key = "manualAuto";
	/**
	 * Map keys of every option row: "key" holds the label shown in the row and copied to sortText
	 * or incomeText, and "imgResId" holds the drawable that marks the row as selected or not.
	 * Index order matches showIDs for LthjSimpleAdapter.
	 */
	public static final String[] ShowKey = {
		"key","imgResId"
	};
	/**
	 * Today as "yyyy-MM-dd", filled in by initViews; the radio listener and setStartDate use it as
	 * the end date.
	 */
	String todayDate;
	/**
	 * Target view ids for the adapter, in the same order as ShowKey: the label goes to the text
	 * view and imgResId to the background view.
	 */
	public static final int[] showIDs = {
		getElementID("xct_lthj_screen_RadioText", "id"),//RadioButton的文本
		getElementID("xct_lthj_screen_radio1", "id")//RadioButton的背景
	};
	/*当item被选中时显示的箭头*/
	public static final int selectedDrawableResId = getElementID("xct_lthj_screen_arrow", "drawable");
	/*当item没被选中时显示的图片*/
	public static final int commonDrawableResId = getElementID("xct_lthj_empty", "drawable");
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	
	private MTTitleRLayout titleLayout;
	private Button doneButton;
		
	private RelativeLayout sortLayout;
	private TextView sortKeyText;//排序关键字
	TextView sortText;//当前被选择的项文本
	
	private RelativeLayout incomeLayout;
	private TextView incomeKeyText;//收益类型关键字
	TextView incomeText;//当前被选择的项文本
	
	private LinearLayout manualAutoLayout;
	private ListView manualAutoList;
	private ScrollView manualScrollView;
	
	RadioButton weekRadio ;
	RadioButton monthRadio ;
	RadioButton customRadio;
	RadioButton todayRadio;//查询当天，是否显示由启动Intent中的isFromQueryActivity决定
	
	EditText startDateEdit;
	EditText endDateEdit;
	
	private Button confirmButton;//隐藏的确认按钮
	
	LinearLayout sortHideLayout;
	LinearLayout incomeHideLayout;
	
	ImageView sortArrow;
	ImageView incomeArrow;
	
	/**
	 * Starts as null and is set by myOnCheckedChangeListener whenever a radio becomes checked; the
	 * Done button returns whatever it holds.
	 */
	String dateType = null ;//日期类型
	/**
	 * These two flags track whether the sort and fund-type drop-down lists are open. onClick and
	 * the item-click handlers flip them together with the visibility of the hidden layouts.
	 */
	boolean sortExpanded;
	boolean incomeExpanded;
	
	private ListView sortListView;
	private ListView incomeListView;
	
	/**
	 * 把position位置的项设为选中样式，其余设为未选中样式
	 * @param list  
	 * @param position  点击了哪个就更新哪个
	 */
	final boolean updateSelection(List list, int position){
		// Selection lives only in the maps: the clicked row gets the arrow drawable and every
		// other row gets the empty one, so the adapter shows a single arrow after
		// notifyDataSetChanged.
		boolean haveSelected = false;
		
		if(list!=null){
			int size = list.size();
			if(size>0){
				for(int i=0;i<size;i++){
					Map temp = (Map) list.get(i);					
					Integer imgResId = (Integer) temp.get(ShowKey[1]);
					if(i==position){
						/*说明当前点中的item位置为position*/
						temp.put(ShowKey[1], selectedDrawableResId);
					} else {
						temp.put(ShowKey[1], commonDrawableResId);
					}
				}
				// This only records that the list had rows. A position past the end leaves every
				// row unselected, yet the method still returns true.
				haveSelected = true;
			}
		}
		return haveSelected;
	}
	
	/**
	 * Android only passes touches to the OnTouchListener while a view is enabled, so turning these
	 * off also stops onTouch from opening the date picker for the preset ranges.
	 */
	private void setDateInputsEnabled(boolean enabled){
		startDateEdit.setEnabled(enabled);
		endDateEdit.setEnabled(enabled);
	}
	
	/**
	 * Returns the index of the first map whose imgResId equals the selected arrow drawable, or -1
	 * for a null list, an empty list or a list with no marked row. The init methods use -1 as the
	 * signal to mark row 0 instead.
	 */
	private int findSelectedIndex(final List list){
		int selectedIndex = -1;
		if(list!=null){
			int size = list.size();
			if(size>0){
				Map temp = null;
				Integer imgResId = null;
				
				for(int i=0;i<size;i++){
					temp = (Map) list.get(i);
					imgResId = (Integer)temp.get(ShowKey[1]);
					// The Integer is unboxed for this comparison, so every map scanned must carry
					// an imgResId value.
					if(imgResId==selectedDrawableResId){
						selectedIndex = i;
						break;
					}//if				
				}//for
			}//if
		}//if
		return selectedIndex;
	}
	/**
	 * Each field refers to the map object inside its adapter's list, so later marking of rows and
	 * the Done button both see the same instance.
	 */
	Map selectedIncome = null;
	Map selectedManualAuto = null;
	Map selectedSort = null;
	
	/**
	 * Looks up and wires every widget, records today's date and sets the default range. This must
	 * run before handleIntent, which clicks the radios and fills the lists.
	 */
	private void initViews(){

		titleLayout = (MTTitleRLayout) this.findViewById(getElementID( "xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("筛选");
		
		doneButton = titleLayout.getRightButton();
		doneButton.setOnClickListener(this);
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setText("完成");
		
		Calendar cal1 =  Calendar.getInstance();
		
		//把当前日期保存起来
		StringBuffer toBuffer = new StringBuffer();
		todayDate = NumberFormatter.padZero(2, cal1.get(Calendar.YEAR));
		toBuffer.append(todayDate).append("-");
		
		int month = cal1.get(Calendar.MONTH);			
		month = month + 1;
		toBuffer.append(NumberFormatter.padZero(2, month)).append("-");
		int day = cal1.get(Calendar.DAY_OF_MONTH);
		toBuffer.append(NumberFormatter.padZero(2, day));
		todayDate = toBuffer.toString();
		
		/**
		 * 设置今天的时间为手动或自动查询的默认查询结束日期
		 */
		TradeSession.getInstance().selectedDate = todayDate;
		
		manualAutoLayout = (LinearLayout) findViewById(getElementID("xct_lthj_screen_manualautomatic_switch_layout", "id"));
		manualAutoList = (ListView) findViewById(getElementID("xct_lthj_MyListView", "id"));
		manualScrollView = (ScrollView) findViewById(getElementID("xct_lthj_screen_manual_scrollview", "id"));
		
		sortLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_screen_sort_layout", "id"));
		sortKeyText = (TextView) findViewById(getElementID("xct_lthj_screen_sort_key", "id"));
		sortText = (TextView) findViewById(getElementID("xct_lthj_screen_sort_text", "id"));
		
		incomeLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_screen_balanceType_layout", "id"));
		incomeKeyText = (TextView) findViewById(getElementID("xct_lthj_screen_balanceType_key", "id"));
		incomeText = (TextView) findViewById(getElementID("xct_lthj_screen_balanceType_text", "id"));
		
		
		weekRadio = (RadioButton) this.findViewById(getElementID( "xct_lthj_oneWeek", "id"));
		monthRadio = (RadioButton) this.findViewById(getElementID("xct_lthj_oneMonth","id"));
		customRadio = (RadioButton) findViewById(getElementID("xct_lthj_custom", "id"));
		todayRadio = (RadioButton) findViewById(getElementID("xct_lthj_today", "id"));
		
		todayRadio.setOnCheckedChangeListener(new myOnCheckedChangeListener());
		weekRadio.setOnCheckedChangeListener(new myOnCheckedChangeListener());
		monthRadio.setOnCheckedChangeListener(new myOnCheckedChangeListener());
		customRadio.setOnCheckedChangeListener(new myOnCheckedChangeListener());
		
		startDateEdit = (EditText) this.findViewById(getElementID("xct_lthj_StarDateET", "id"));
		// TYPE_NULL keeps the soft keyboard from opening, and together with the consumed long
		// click and onTouch's return value, the picker activity becomes the only way to change the
		// text.
		startDateEdit.setInputType(InputType.TYPE_NULL);
		
		startDateEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so that no text-selection or paste menu
				// appears.
				return true;
			}
		});
		startDateEdit.setOnTouchListener(this);
		
		endDateEdit = (EditText) findViewById(getElementID("xct_lthj_EndDateET", "id"));
		endDateEdit.setInputType(InputType.TYPE_NULL);
				
		endDateEdit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		endDateEdit.setOnTouchListener(this);
		
		confirmButton = (Button) findViewById(getElementID("xct_lthj_confirmexch", "id"));
		confirmButton.setOnClickListener(this);
		confirmButton.setVisibility(View.GONE);
		
		sortHideLayout = (LinearLayout) findViewById(getElementID("xct_lthj_screen_sort_hide_layout", "id"));
		incomeHideLayout = (LinearLayout) findViewById(getElementID("xct_lthj_screen_balanceType_hide_layout", "id"));
		
		sortArrow = (ImageView) findViewById(getElementID("xct_lthj_screen_sortArrows", "id"));
		incomeArrow = (ImageView) findViewById(getElementID("xct_lthj_screen_balanceTypeArrows", "id"));
		
		sortListView =  (ListView) findViewById(getElementID("xct_lthj_MyListViewL", "id"));
		incomeListView = (ListView) findViewById(getElementID("xct_lthj_MyListViewR", "id"));
		
		//设置日期默认的选择的时间段为当月的1号
		Calendar cal = Calendar.getInstance();				
		int tempYear = cal.get(Calendar.YEAR);
		int tempMonth = cal.get(Calendar.MONTH) + 1;			
		// The month is padded by hand here: for month 7 the start field reads "yyyy-07-01", the
		// first day of the current month.
		if(String.valueOf(tempMonth).length() == 1){
			startDateEdit.setText(String.valueOf(tempYear)+"-0"+String.valueOf(tempMonth)+"-01");
		} else {
			startDateEdit.setText(String.valueOf(tempYear)+"-"+String.valueOf(tempMonth)+"-01");
		}
		// Checking this radio runs myOnCheckedChangeListener, which sets the end field to
		// todayDate, sets dateType to MyDefinition and enables both fields. The default custom
		// range therefore runs from the 1st of the month to today.
		customRadio.setChecked(true);
	}//init views
	
	private DialogTool dialogTool;
	/**
	 * Restores the caller's previous choices from the launch intent. The date type is applied by
	 * clicking its radio, so the radio listener recomputes the dates. After that, each option list
	 * is handed to its init method, which shows or hides that section.
	 */
	private void handleIntent(Intent data){
		
		if(data!=null){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				//获取日期类型
				dateType = bundle.getString(ScreenActiv.s_DateType_Key);//sDateType
				if(dateType!=null){ 
					if (s_DateType_Month.equals(dateType)) {
						// performClick only changes the check state when the radio is unchecked,
						// and that change is what runs the listener that fills the date fields.
						monthRadio.performClick();					
					} else if (s_DateType_Week.equals(dateType)) {
						weekRadio.performClick();						
					} else if (s_DateType_MyDefinition.equals(dateType)) {
						customRadio.performClick();
						// For a custom range the stored start and end replace the defaults only
						// when both are present; if either is missing, the listener's values stay.
						startDateEdit.setEnabled(true);
						endDateEdit.setEnabled(true);
						String mdStartDate = bundle.getString(ScreenActiv.s_md_StartDateKey);//mdStartDate
						String mdEndDate = bundle.getString(ScreenActiv.s_md_EndDateKey);//mdEndDate
						if(mdStartDate!=null&&mdEndDate!=null){
							startDateEdit.setText(mdStartDate); 
							endDateEdit.setText(mdEndDate);
						}
					} else if (s_DateType_Today.equals(dateType)){
						todayRadio.performClick();
					}
				}//if
				
				/*手动或自动*/
				LthjArrayList lthjlist = bundle.getParcelable(s_ma_key);
				// A null or empty parcelable hides that section. This is true here and for
				// initSort and showIncomeListData below.
				initManualAuto(lthjlist);
				
				/*排序*/
				String sortString = bundle.getString(s_st_title);
				if(TextUtils.isEmpty(sortString)){
					sortKeyText.setText("");
				} else sortKeyText.setText(sortString);
				
				lthjlist = bundle.getParcelable(s_st_key);
				initSort(lthjlist);
				
				/*资金变动类型*/
				String incomeString = bundle.getString(s_it_title);
				if(TextUtils.isEmpty(incomeString)){
					incomeKeyText.setText("");
				} else incomeKeyText.setText(incomeString );
				lthjlist = bundle.getParcelable(s_it_key);
				showIncomeListData(lthjlist);
				
				// The extras are emptied once they have been applied.
				bundle.clear();
			}//if
			
			/*设置是不是让当天的交易可以查询*/
			Intent i = getIntent();
			// This flag is read from getIntent() rather than from data. It is still only checked
			// when data is non-null.
			boolean tempB = i.getBooleanExtra("isFromQueryActivity", false);
			if(tempB){
				todayRadio.setVisibility(View.VISIBLE);
			} else {
				todayRadio.setVisibility(View.GONE);
			}
		}//if
	}//handle intent
	
	
	/**
	 * 设置ListView高度
	 * @param listView
	 */
	private void setListViewHeight(ListView listView){
		// Sizes the list to the combined height of its rows so that it can sit inside a scrolling
		// parent. For example, 3 rows measured at 48 px each give a height of 144 px.
		Adapter adapter = listView.getAdapter();
	    if (adapter == null) {   
	        return;   
	    }   
	    int totalHeight = 0;   
	    for (int i = 0; i < adapter.getCount(); i++) {   
	        // Each pass measures the view for position 0, built with incomeListView as its parent,
	        // using unspecified size (0, 0). The total is therefore the item count times that
	        // row's natural height.
	        View listItem = adapter.getView(0, null, incomeListView);   
	        listItem.measure(0, 0);   
	        totalHeight += listItem.getMeasuredHeight();   
	    }
	    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    // The existing LayoutParams object is changed in place instead of passing it back through
	    // setLayoutParams, and then the list is invalidated.
	    params.height = totalHeight;   
	    listView.invalidate();
	}
	
	private void updateManualVisibility(Map map){
		// An "auto" value of Boolean.TRUE hides the manual-settings scroll view. A missing value
		// or false shows it.
		Boolean auto = (Boolean) map.get("auto");
		if(auto!=null&&auto==true){
			manualScrollView.setVisibility(View.GONE);
		} else {
			manualScrollView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 初始化 ：手动或自动选则
	 * @param lthjlist
	 */
	private void initManualAuto(LthjArrayList lthjlist){
		// Shows the manual/auto choice list only when the caller sent options. The preselected
		// row, or row 0 when none is marked, becomes selectedManualAuto, and that choice decides
		// whether the manual scroll view is visible.
		if(lthjlist!=null&&lthjlist.size()>0){
			manualAutoLayout.setVisibility(View.VISIBLE);
			
			/*1、找到原被选中的项，如果没有，则默认变成被选中项*/
			int selectedIndex = findSelectedIndex(lthjlist);
			Map selectedMap = null;
			// If no row carries the arrow, row 0 is marked in its map so that the adapter draws it
			// as chosen.
			if(selectedIndex==-1){
				selectedMap = (Map) lthjlist.get(0);
				selectedMap.put(ShowKey[1], selectedDrawableResId);//把该项变成需要更新点中的
			} else {
				selectedMap =  (Map) lthjlist.get(selectedIndex); 
			}
			this.selectedManualAuto = selectedMap;
			if(selectedMap!=null){
				updateManualVisibility(selectedMap);
				LthjSimpleAdapter adapter = new LthjSimpleAdapter(this,
						lthjlist, 
						getElementID("xct_lthj_screen_items2", "layout"),
						ShowKey, 
						showIDs);
				manualAutoList.setAdapter(adapter);
				setListViewHeight(manualAutoList);
				
				manualAutoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View view,int position, long id) {
						LthjSimpleAdapter adapter = (LthjSimpleAdapter) parent.getAdapter();
						List list = adapter.getData();
						
						boolean haveSelected = updateSelection(list, position);//更新数据是否成功
						if(haveSelected){
							// The clicked map becomes the returned choice, and the manual panel is
							// shown or hidden again to match it.
							selectedManualAuto = (Map) list.get(position);
							adapter.notifyDataSetChanged();
							updateManualVisibility(selectedManualAuto);
						}
					}
				});
			}//if
		} else {
			manualAutoLayout.setVisibility(View.GONE);
		}
	}
	
	private void initSort(LthjArrayList list){
		// This method works the same way as initManualAuto, except that the whole block containing
		// the sort drop-down is hidden when there are no options. The chosen row's label is also
		// copied into sortText.
		if(list!=null&&list.size()>0){
			((View)sortHideLayout.getParent()).setVisibility(View.VISIBLE);
			/*1、找到原被选中的项，如果没有，则默认变成被选中项*/
			int selectedIndex = findSelectedIndex(list);
			if(selectedIndex==-1){
				selectedSort = (Map) list.get(0);
				selectedSort.put(ShowKey[1], selectedDrawableResId);//把该项变成需要更新点中的
			} else {
				selectedSort =  (Map) list.get(selectedIndex); 
			}
			// With a single option there is nothing to choose, so the header gets no click
			// listener and the drop-down can never open.
			if(list.size()==1){
				sortLayout.setOnClickListener(null);
			} else {
				sortLayout.setOnClickListener(this);
			}
			
			sortText.setText(selectedSort.get(ShowKey[0]).toString());//更新初始界面的值
			
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(this,
					list, 
					getElementID("xct_lthj_screen_items", "layout"),
					ShowKey, 
					showIDs);
			sortListView.setAdapter(adapter);
			setListViewHeight(sortListView);
			
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,int position, long id) {
					LthjSimpleAdapter adapter = (LthjSimpleAdapter) parent.getAdapter();
					List list = adapter.getData();
					
					boolean haveSelected = updateSelection(list, position);//更新数据是否成功
					if(haveSelected){
						selectedSort = (Map) list.get(position);
						sortText.setText(selectedSort.get(ShowKey[0]).toString());
						adapter.notifyDataSetChanged();					
						// Rows can only be clicked while the drop-down is visible, so sortExpanded
						// is normally true here. The list collapses, and the toggle below sets the
						// flag back to false.
						if(sortExpanded){ //选中后收起列表
							sortHideLayout.setVisibility(View.GONE);
						} 
						sortArrow.setImageResource(MainActivity.getElementID("xct_lthj_arrows_right", "drawable"));				
						sortExpanded = !sortExpanded;
					}
				}
			});
		} else {
			sortLayout.setOnClickListener(null);
			((View)sortHideLayout.getParent()).setVisibility(View.GONE);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogTool = new DialogTool(this);
		setContentView(getElementID("xct_lthj_screen_portrait", "layout")); 
		sortExpanded = false;
		incomeExpanded = false;
			
		// Both flags start closed before the views are built. initViews must come before
		// handleIntent, whose radio clicks and lists need the widgets already looked up.
		initViews();
				
		Intent intent = getIntent();
		handleIntent(intent);
		
		//加皮肤
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	/**
	 * Builds today's date with the month and day padded to two digits. For month 7, day 5,
	 * split=true gives "yyyy-07-05" and split=false gives "yyyy0705".
	 */
	public static String getTodayDate(boolean split){
		Calendar cal = Calendar.getInstance();				
		int tempYear = cal.get(Calendar.YEAR);
		int tempMonth = cal.get(Calendar.MONTH) + 1;
		int tempDay = cal.get(Calendar.DAY_OF_MONTH);
		
		String monthS, dayS;
		if(String.valueOf(tempMonth).length()==1){
			monthS = "0" + tempMonth;
		} else {
			monthS = String.valueOf(tempMonth);
		}
		
		if(String.valueOf(tempDay).length()==1){
			dayS = "0"+ tempDay;
		} else {
			dayS = String.valueOf(tempDay);
		}
		
		StringBuffer today = new StringBuffer();
		if(!split){
			today.append(String.valueOf(tempYear)).append(monthS).append(dayS);
		} else {
			today.append(String.valueOf(tempYear)).append("-").append(monthS)
					.append("-").append(dayS);
		}
		return today.toString();
	}	

	//设置开始或结束日期
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**
		 * date当前日期，checkNowDate当前日期的字符串
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and then parsing the current time with a date-only pattern gives midnight
		// today. Picked dates parse to midnight too, so choosing today compares as equal and not
		// as later.
		Date date = new Date(System.currentTimeMillis());
		String checkNowDate = sdf.format(date);
		try {
			date = sdf.parse(checkNowDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		//设置开始日期
		if(requestCode == 200){
			// The picked date is read from TradeSession.selectedDate; resultCode is not checked.
			// initViews seeds that field with today.
			startDateEdit.setText(TradeSession.getInstance().selectedDate);
			try {
				Date startDate = sdf.parse(startDateEdit.getText().toString());
				
				// A start date after today is replaced by today. Otherwise the end date is
				// adjusted so the range stays between 0 and 30 days.
				if(date.getTime() < startDate.getTime()){
					//toast提示用户所选的日期超出当前日期
					dialogTool.showToast(this, "所选日期超出当前日期");
					//把开始时间设置为当前时间
					startDateEdit.setText(checkNowDate);
				} else {
					Date endDate = sdf.parse(endDateEdit.getText().toString());
					long lastTime = endDate.getTime() - startDate.getTime();
					/**
					 * 0L<时间差<2592000000L,不影响。 时间差>2592000000L则让endDateEdit = startDateEdit+2592000000L;
					 */
					long monthTime = 2592000000L;
					// 2592000000 ms is 30 × 86400000 ms, which is 30 days. For example, if the
					// start is the 1st and the end is the 40th, the gap is 39 days, so the end
					// moves to the 31st. A negative gap, where the end is before the start, moves
					// the end onto the start instead.
					if(lastTime > monthTime){
						Date enDate = new Date(startDate.getTime() + monthTime);
						endDateEdit.setText(sdf.format(enDate));
					} else if(0L <= lastTime && lastTime <= monthTime){
						
					} else if(lastTime<0){
						endDateEdit.setText(startDateEdit.getText());
					}
				}				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		} else if(requestCode == 300){//设置结束日期
			// Adjusting the end date needs a start date to measure from, so an empty start field
			// leaves the end date unchanged.
			if(!"".equals(startDateEdit.getText().toString()) && startDateEdit.getText().toString() != null){
				try {
					/**
					 * 获得起始日期的毫秒数
					 */
					String startDate = startDateEdit.getText().toString()+" 00:00:00";
					// Both dates get a midnight time and are parsed with the same pattern, so
					// their difference is a whole number of days.
					String endDate = TradeSession.getInstance().selectedDate+" 00:00:00";
					SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long startDateTime = sdf0.parse(startDate).getTime();
					long endDateTime = sdf0.parse(endDate).getTime();
					
					//获取所选结束时间减去开始时间的毫秒值
					long longTime = endDateTime - startDateTime;
					long totalTime = 2592000000L,//30天的毫秒数
					monthTime = startDateTime + totalTime;
					
					// For an end date after today, the field is set to the earlier of today and
					// start plus 30 days. For example, with the start on the 1st, today the 20th
					// and the 25th picked, start plus 30 days is later than today, so the end
					// becomes the 20th.
					if(endDateTime > date.getTime()){
						if(monthTime > date.getTime()){
							endDateEdit.setText(checkNowDate);
						} else {
							endDateEdit.setText(sdf.format(new Date(monthTime)));
						}
						//超出当前时间
						dialogTool.showToast(this, "所选日期超出当前日期");
					} else if(endDateTime < startDateTime){
						//所选日期早于起始日期
						dialogTool.showToast(this, "所选日期早于起始日期");
						// An end date before the start collapses the range to a single day.
						endDateEdit.setText(startDateEdit.getText());
					} else if(longTime > totalTime){
						//日期间隔超过30天
						dialogTool.showToast(this, "所选日期间隔超过30天");
						// SimpleDateFormat accepts a Number as milliseconds, so the long can be
						// formatted directly. The result is the start plus 30 days.
						endDateEdit.setText(sdf.format(startDateTime + totalTime));
					} else {
						Date endDateTime1 = new Date(endDateTime);
						endDateEdit.setText(sdf.format(endDateTime1));
					}					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}			
		}
	}

	@Override
	public void onClick(View view) {
		// Each header click toggles its drop-down. The arrow is chosen from the state before the
		// toggle: a list that was open shows the right arrow, and a list that was closed shows the
		// down arrow.
		if(view==sortLayout){
			
			if(!sortExpanded){ 
				sortHideLayout.setVisibility(View.VISIBLE);
				sortListView.requestFocus();
			} else {
				sortHideLayout.setVisibility(View.GONE);
			}
			//更新箭头
			int arrowImgID = (sortExpanded)?
					MainActivity.getElementID("xct_lthj_arrows_right", "drawable"):
					MainActivity.getElementID("xct_lthj_arrows_below", "drawable");
			// The flag is flipped only after the arrow has been picked, because the ternary above
			// reads the old state.
			sortArrow.setImageResource(arrowImgID);
			sortExpanded = !sortExpanded;
			
		} else if(view==incomeLayout){
			if(!incomeExpanded){
				incomeHideLayout.setVisibility(View.VISIBLE);
				incomeListView.requestFocus();				
			} else {
				incomeHideLayout.setVisibility(View.GONE);
			}//if
			
			//更新箭头
			int arrowImgID = (incomeExpanded)?
					MainActivity.getElementID("xct_lthj_arrows_right", "drawable"):
					MainActivity.getElementID("xct_lthj_arrows_below", "drawable");	
					incomeArrow.setImageResource(arrowImgID);
			incomeExpanded = !incomeExpanded;
		}
		else if(view == doneButton){
			//点击完成按钮，返回原界面设置查询信息
			Intent intent = new Intent();
			// Each chosen map is wrapped in a one-element LthjArrayList. An option whose map is
			// null, because its section got no list, is left out of the result.
			Bundle bundle = new Bundle();
			
			if(selectedSort!=null){
				LthjArrayList list = new LthjArrayList();
				list.add(selectedSort);
				bundle.putParcelable(s_st_key, list);//存排序的数据
			}
			
			if(this.selectedIncome!=null){
				LthjArrayList list = new LthjArrayList();
				list.add(selectedIncome);
				bundle.putParcelable(s_it_key, list);//存收益的数据
			}
			
			if(this.selectedManualAuto!=null){
				LthjArrayList list = new LthjArrayList();
				list.add(selectedManualAuto);
				bundle.putParcelable(s_ma_key, list);//手动或自动选择的类型
			}
			
			// dateType, the start text and the end text are always written. dateType may still be
			// null if no radio ever became checked.
			bundle.putString(s_DateType_Key, this.dateType);
			
			bundle.putString(s_md_StartDateKey, startDateEdit.getText().toString());//mdStartDate
			bundle.putString(s_md_EndDateKey, endDateEdit.getText().toString());//mdEndDate
			intent.putExtras(bundle);
			// Result code 100 is the value callers must test in their own onActivityResult.
			setResult(100, intent);//100是resultCode的值。
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On a finger press, either date field opens DataActiv: key "start" with request code 200,
		// or key "end" with request code 300. onActivityResult uses these codes to tell which
		// field to update.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			v.requestFocus();
			boolean isTagStartDateEditText = (v == startDateEdit);
			boolean isTagEndDateEndText = (v == endDateEdit);

			if (isTagStartDateEditText || isTagEndDateEndText) {
				
				// Matching on the resource id as well as the field reference sends each field to
				// its own request code.
				if(v.getId() == getElementID("xct_lthj_StarDateET", "id")){
					Intent intent = new Intent();
					intent.setClass(this, DataActiv.class);
					intent.putExtra("key", "start");
					this.startActivityForResult(intent, 200);// 点击事件
				} else if(v.getId() == getElementID("xct_lthj_EndDateET", "id")){
					Intent intent = new Intent();
					intent.setClass(this, DataActiv.class);
					intent.putExtra("key", "end");
					this.startActivityForResult(intent, 300);// 点击事件					
				}

			}
			break;
		}
		default:
			break;
		}
		// Every touch event is consumed, for the date fields and for any other view using this
		// listener, so the EditText's own touch handling never runs.
		return true;
	}
	
	/**
	 * setStartDate:先把结束时间设置为当前日期,然后开始时间为结束时间的前6天 <br>
	 * 518400000L(1000*60*60*24*6L):6天的毫秒值<br>
	 * @return void<br>
	 */
	public void setStartDate(String startDateTime){
		
		//把自定义的地方全部关闭
		setDateInputsEnabled(false);
		
		// Same as the week preset: the end becomes todayDate and the start is six days earlier
		// (518400000 ms = 6 × 86400000 ms), which gives a 7-day inclusive range, and both fields
		// are disabled.
		endDateEdit.setText(todayDate);
		//把最新日期的时间记录下来，并向前面的时间推移6天
		SimpleDateFormat df = null;
		long endDate = 0L;
		try {
			String endDateEditText = endDateEdit.getText().toString()+" 00:00:00";
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			endDate = df.parse(endDateEditText).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		/**
		 * 开始时间等于endDate的毫秒值减去6天的毫秒值
		 */
		Date startDate = new Date(endDate - (518400000L));
		// If todayDate fails to parse, endDate stays at 0, so the start is computed from the
		// epoch.
		String sd = df.format(startDate);
		// Cuts off the " 00:00:00" time part so that only "yyyy-MM-dd" is shown.
		sd = sd.substring(0, sd.indexOf(" "));
		startDateEdit.setText(sd);
	}
	
	public void showIncomeListData(LthjArrayList incomeTypes){
		
		// A null or empty list hides the section, as in initSort.
		if(incomeTypes!=null&&incomeTypes.size()>0){
			((View)incomeHideLayout.getParent()).setVisibility(View.VISIBLE);
			// The row already carrying the arrow is kept as the choice. Otherwise row 0 is marked
			// and used, and in both cases its label goes into incomeText.
			int selectedIndex = findSelectedIndex(incomeTypes);
			if ( selectedIndex == -1){//未找到，取默认项
				selectedIncome = (Map) incomeTypes.get(0);
				selectedIncome.put(ShowKey[1], selectedDrawableResId);
				incomeText.setText(selectedIncome.get(ShowKey[0]).toString());
			} else { //找到该项则放该项
				selectedIncome = (Map) incomeTypes.get(selectedIndex);
				incomeText.setText(selectedIncome.get(ShowKey[0]).toString());
			}
			
			// A single option removes the header's click listener, so the list stays closed.
			if(incomeTypes.size()==1){
				incomeLayout.setOnClickListener(null);
			} else {
				incomeLayout.setOnClickListener(this);
			}
			
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(this,
					incomeTypes, 
					getElementID("xct_lthj_screen_items", "layout"),
					ShowKey, 
					showIDs);
			incomeListView.setAdapter(adapter);
			setListViewHeight(incomeListView);
			
			incomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					LthjSimpleAdapter adapter = (LthjSimpleAdapter) parent
							.getAdapter();
					List list = adapter.getData();

					boolean haveSelected = updateSelection(list, position);// 更新数据是否成功
					if (haveSelected) {
						// The clicked row becomes selectedIncome, its label is shown, and the open
						// list is collapsed. The flag is flipped back, as in the sort handler.
						selectedIncome = (Map) list.get(position);
						incomeText.setText(selectedIncome.get(ShowKey[0])
								.toString());
						adapter.notifyDataSetChanged();
						if (incomeExpanded) { // 选中后收起列表
							incomeHideLayout.setVisibility(View.GONE);
						}
						incomeArrow.setImageResource(MainActivity
								.getElementID("xct_lthj_arrows_right",
										"drawable"));
						incomeExpanded = !incomeExpanded;
					}
				}
			});
		} else {
			incomeLayout.setOnClickListener(null);
			((View)incomeHideLayout.getParent()).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 日期范围单选按钮的选中监听，根据所选按钮设置起止日期
	 */
	class myOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button is handled, and the uncheck event is ignored. The end
			// date is first set to todayDate, and each preset then works backward from that
			// midnight value.
			if(isChecked){
				//先把结束时间设置为当前时间
				endDateEdit.setText(todayDate);
				//把最新日期的时间记录下来，并向前面的时间推移自适应日期
				SimpleDateFormat df = null;
				long endDate = 0L;
				try {
					String endDateText = endDateEdit.getText().toString()+" 00:00:00";
					df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					endDate = df.parse(endDateText).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				long longDate = 0L;
				Date startDate = null;
				String sd = null;
				if(buttonView == monthRadio){//月
					//把自定义的地方全部关闭
					setDateInputsEnabled(false);
					dateType = s_DateType_Month;
					// 2505600000 ms is 29 × 86400000 ms, so the start is 29 days before today.
					// Counting both ends, the range covers 30 days, which matches the 30-day limit
					// in onActivityResult.
					longDate = 2505600000L;//29天的毫秒数
					startDate = new Date(endDate - (longDate));
					sd = df.format(startDate);
					sd = sd.substring(0, sd.indexOf(" "));
					startDateEdit.setText(sd);
				} else if(buttonView == weekRadio){//周
					//把自定义的地方全部关闭
					setDateInputsEnabled(false);
					dateType = s_DateType_Week;
					// Six days back gives a 7-day range that includes today, for example from the
					// 4th to the 10th.
					longDate = 1000L*60L*60L*24L*6L;
					startDate = new Date(endDate - longDate);
					sd = df.format(startDate);
					sd = sd.substring(0, sd.indexOf(" "));
					startDateEdit.setText(sd);
				} else if(buttonView == customRadio){//自定义
					// Custom keeps whatever start date is already in the field, but the end has
					// already been reset to today above.
					dateType = s_DateType_MyDefinition;
					//把自定义的地方属性为可用
					setDateInputsEnabled(true);
				} else if(buttonView == todayRadio){
					dateType = s_DateType_Today;
					setDateInputsEnabled(false);
					/**
					 * 把开始时间和结束时间设置为当天时间
					 */
					String todayDateString = getTodayDate(true);
					startDateEdit.setText(todayDateString);
					endDateEdit.setText(todayDateString);
				}
			}//if
		}//onCheckedChanged
	}//class

	@Override
	public void updateUI(Context context) {
		// A skinMode of "1" swaps the given context for the skin manager's base context before the
		// title background and Done button drawable are applied.
		if("1".equals(TradeSession.getInstance().skinMode)){
			context = SkinManagerObservable.getInstance().getBaseContext();
		}
		setElementSkin(context,titleLayout,"xct_lthj_skin_draw_title_back","drawable",0);
		setElementSkin(context,doneButton,"xct_lthj_skin_button","drawable",0);
	}
}

/*
 * Shows fund transaction records in a pull-down list. onCreate requests the current month for
 * every fund code in the session product list, and each reply reaches responseExchCallBack, which
 * resets the footers and fills a RecordAdapter. The filter button opens ScreenActiv with option
 * lists built from balanceType, sortSign/sortOrder and autoFilter. onActivityResult then either
 * goes back to the current-month view, or stores the chosen codes, dates and balance type and
 * requests again with isSelectBack set. The view-more links step back one month from
 * requestYear/requestMonth, which each reply sets, and beginDate/endDate are shared fields that
 * the date helpers overwrite before prompts and the adapter read them.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.RecordAdapter;
import com.cyvodor.stock.trade.TradeSession;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdNewFoundationRecord;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.NewFoundationListView;
import norvevia.myview.pullrefresh.PullDownForNewFoundation;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * Implements both the click listener and the request callback, and every ExchRequester.request
 * call here passes this activity, so replies arrive in responseExchCallBack or errorExchCallBack.
 */
public class NewFoundationExchRecord extends MainActivity implements View.OnClickListener, ExchCallback{
	//头部标题
	MTTitleRLayout titleLayout;
	private Button backButton;
	private Button filterButton;
	//下拉显示更多流水的UI组件
	PullDownForNewFoundation pullDownView;
	private NewFoundationListView listView;
	private LayoutInflater inflater;
	//没有数据的提示View
	private LinearLayout noDataView;
	private TextView noDataPrompt;
	private ImageView noDataImage;
	View footerView;	
	TextView findMoreText;
	private TextView footerFindMoreText;
	//请求流水用到的成员变量
	JSONArray selectedStockCodes;
	/**
	 * Range of the latest request as yyyyMMdd strings. getCurrentMonthRequestDate,
	 * getLastMonthRequestDate and onActivityResult overwrite them, and they feed the error text,
	 * the no-data prompt and the adapter.
	 */
	String beginDate,endDate;
	/**
	 * Year and month cut from the begin date of the last successful reply; the view-more click
	 * passes them to getLastMonthRequestDate to reach the month before.
	 */
	public String requestMonth,requestYear;	
	//请求流水数据用的入参
	public boolean isSelectBack = false;	// 记录是否从条件选择返回
	public String currentListType = "0";
	/**
	 * Set from the size of the last reply's hashSet and reset to 0 when a filter is applied. At 0
	 * an error replaces the list with a footer instead of a dialog, and at 3 or more the footer
	 * view-more link is disabled.
	 */
	public int countMonthData = 0;
	/**
	 * Last successful record command; its title and body lists are handed to the adapter.
	 */
	CmdNewFoundationRecord recordCmd;
	/**
	 * Created at the end of onCreate, after the first request has been sent; errorExchCallBack
	 * uses it only when countMonthData is not 0.
	 */
	public DialogTool dialogTool;	

	/**
	 * Sent to ScreenActiv as sDateType and replaced by what it returns; the custom start and end
	 * dates are forwarded only for the MyDefinition type.
	 */
	private String dateType = "MyDefinition";	// 记录用户选择的时间类型
	private String mdStartDate = null;			// 记录“我的定义”类型下用户选择的起始日期
	private String mdEndDate = null;			// 记录“我的定义”类型下用户选择的结束日期
	
	/**
	 * Together with sortSign, picks the selected row in buildSortTypeOptions: "0" is the all
	 * entry, and n is the nth product in productList.
	 */
	private String sortOrder = "0";
	private String sortSign = "DealDate";	// 查询品种的sign，默认查询所有品种
	String balanceType = "0";	// 发送请求时用到的“收支类型”，默认为所有
	/**
	 * Decides which of the two manual/auto rows shows as selected; onActivityResult reads it back
	 * from the first returned row.
	 */
	boolean autoFilter = true;	// 标记是否用户使用了自动筛选，默认都为自动筛选
	
	//listView适配器
	RecordAdapter adapter = null;
	
	/**
	 * Takes a count in msg.what. A negative count shows the view-more link in the page layout and
	 * hides the list footer; any other count does the reverse, so only one link is visible at a
	 * time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 将“查看更多流水”移到窗口底部
			int count = msg.what;
			if(count < 0) {
				((LinearLayout)findMoreText.getParent()).setVisibility(View.VISIBLE);
				footerView.setVisibility(View.GONE);
			} else {
				((LinearLayout)findMoreText.getParent()).setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);				
			}
		}
	}; 
	
	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// Maps the balanceType codes to titles: 0 all, 1 deposits, 2 withdrawals, 3 income. Any
		// other value leaves the current title as it is.
		if("0".equals(balanceType)) {
			titleLayout.setMainTitleText("所有");
		}else if("1".equals(balanceType)) {
			titleLayout.setMainTitleText("存入");
		}else if("2".equals(balanceType)) {
			titleLayout.setMainTitleText("取出");
		}else if("3".equals(balanceType)) {
			titleLayout.setMainTitleText("收益");
		}
	}
	
	/**
	 * 下拉刷新后请求数据
	 * @param customNumbers
	 * @param pullDownView
	 * @param m_strBegDate
	 * @param m_strEndDate
	 */
	final void requestRefreshData(JSONArray customNumbers,
			PullDownForNewFoundation pullDownView,String m_strBegDate,String m_strEndDate,String balanceType,Boolean onlyCurrentMonth) {
		// Builds a fresh command for each pull. onlyCurrentMonth is set on the class rather than
		// the instance, so it stays in effect until the next request or until onDestroy resets it.
		try {
			CmdNewFoundationRecord cmd = new CmdNewFoundationRecord(customNumbers);
			cmd.m_strBegDate = m_strBegDate;
			cmd.m_strEndDate = m_strEndDate;
			cmd.balanceType=balanceType;
			CmdNewFoundationRecord.onlyCurrentMonth = onlyCurrentMonth;
			ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断MAP中SortSign和Sort值是否匹配
	 * @param sortSignKey
	 * @param sortKey
	 * @param itemMap
	 * @param sortSignValue
	 * @param sortOrderValue
	 * @return
	 */
	private boolean matchSortEntry(String sortSignKey, String sortKey, Map itemMap, String sortSignValue, String sortOrderValue){
		// equals is called on the expected values, so a key missing from the map yields false
		// instead of throwing.
		return sortSignValue.equals(itemMap.get(sortSignKey)) && sortOrderValue.equals(itemMap.get(sortKey));
	}
	
	/**
	 * 判断MAP中指定键的布尔值是否与flag一致，键不存在时返回false
	 * @param autoKey
	 * @param itemMap
	 * @param flag
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean isFlagSet(String autoKey, Map itemMap, boolean flag){
		// A missing key counts as not set, so the Boolean cast below runs only when a value is
		// present.
		if(itemMap.get(autoKey) == null) {
			return false;
		}
		return flag == (Boolean)(itemMap.get(autoKey));
	}
	
	//初始化界面元素
	@SuppressWarnings("unchecked")
	private void initViews() {
		// 初始化标题栏
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		// The title's right button serves as the filter button; its clicks go to onClick, which
		// opens the filter screen.
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		filterButton = titleLayout.getRightButton();	
		filterButton.setVisibility(View.VISIBLE);
		filterButton.setText("筛选");
		filterButton.setOnClickListener(this);
		updateTitle();
	    
	    //初始化数据为空的提示View
	    noDataView = (LinearLayout) inflater.inflate(
				getElementID("xct_lthj_layout_pulldown_nodata_bak", "layout"), null);
		// The no-data view is inflated without a parent and is added as a list footer only when a
		// reply has count 0 or when an error arrives with no month data.
		noDataPrompt = (TextView) noDataView.findViewById(getElementID("xct_lthj_id_pulldown_nodata_prompt", "id"));
		
		noDataImage = (ImageView) noDataView.findViewById(getElementID("xct_lthj_id_pulldown_nodata_prompt_img", "id"));
		noDataPrompt.setVisibility(View.VISIBLE);
		noDataImage.setVisibility(View.VISIBLE);
		//footerview
		footerView = inflater.inflate(getElementID("xct_lthj_new_function_foundation_exch_record_main_footer", "layout"), null);
		footerFindMoreText = (TextView)footerView.findViewById(getElementID("xct_lthj_new_function_foundation_exch_record_item_find_more", "id"));
		footerFindMoreText.setOnClickListener(this);
		//页面布局中的“查看更多流水”
		findMoreText = (TextView)findViewById(getElementID("xct_lthj_new_function_foundation_exch_record_item_find_more", "id"));
		findMoreText.setOnClickListener(this);
		((LinearLayout)findMoreText.getParent()).setVisibility(View.GONE);	
	    
		//初始化ListView
	    pullDownView = (PullDownForNewFoundation)findViewById(
	    	 getElementID("xct_lthj_MyListView", "id"));
	   
		// A pull repeats the filtered request when the user came back from the filter screen.
		// Otherwise it requests the current month for all fund codes with balance type "0".
		pullDownView.setOnPullDownListener(new PullDownForNewFoundation.OnPullDownListener() {
			
			@Override
			public void onRefresh(){	
				if(isSelectBack) {
					requestRefreshData(selectedStockCodes, pullDownView,beginDate , endDate,balanceType,true);	
				}else {
					// getCurrentMonthRequestDate is called twice here, and each call also resets
					// beginDate and endDate to the first of this month and today.
					requestRefreshData(getTotalStockCode(), pullDownView,getCurrentMonthRequestDate()[0] , getCurrentMonthRequestDate()[1],"0",true);
				}
				
			}
			@Override
			public void onMore() {
			}
		});
		// Load-more by scrolling is off and onMore is empty, so older months come only through the
		// view-more links.
		pullDownView.setHasMoreData(false, 1, getResources());
		listView = (NewFoundationListView) pullDownView.getListView();
		// 设置列表缓存背景色为透明
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	/**
	 * 构建手动自动列表数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private LthjArrayList buildManualAutoOptions() {
		// Whatever autoFilter is, the first row stores auto=true and the second auto=false.
		// isFlagSet compares each row with autoFilter, so true selects the first (automatic) row
		// and false selects the second (manual) row.
		LthjArrayList optionsList = new LthjArrayList();
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ScreenActiv.ShowKey[0], "自然月倒序显示");
		if(autoFilter) {
			map1.put("auto", autoFilter);
		}else {
			map1.put("auto", !autoFilter);
		}
		if(isFlagSet("auto", map1, autoFilter)) {
			map1.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			map1.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(map1);
			
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put(ScreenActiv.ShowKey[0], "手动设置筛选条件");
		if(autoFilter) {
			map2.put("auto", !autoFilter);
		}else {
			map2.put("auto", autoFilter);
		}
		if(isFlagSet("auto", map2, autoFilter)) {
			map2.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			map2.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(map2);
		
		return optionsList;
	}
	
	/**
	 * 构建收支列表数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private LthjArrayList buildIncomeTypeOptions() {	
		// Each row carries its balanceType code and is marked selected when that code equals the
		// current balanceType.
		LthjArrayList optionsList = new LthjArrayList();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put(ScreenActiv.ShowKey[0], "所有");
		map1.put("balanceType", "0");
		if("0".equals(balanceType)) {
			map1.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			map1.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put(ScreenActiv.ShowKey[0], "存入");
		map2.put("balanceType", "1");
		if("1".equals(balanceType)) {
			map2.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			map2.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put(ScreenActiv.ShowKey[0], "取出");
		map3.put("balanceType", "2");
		if("2".equals(balanceType)) {
			map3.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		} else {
			map3.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(map3);
		//满足条件时才提供“收益”选项
		if (TradeSession.getInstance().isIncomeEnabled()) {
		
		
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put(ScreenActiv.ShowKey[0], "收益");
			map4.put("balanceType", "3");
			if("3".equals(balanceType)) {
				map4.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			} else {
				map4.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			optionsList.add(map4);
		}
		return optionsList;
	}
	
	/**
	 * 构建品种列表数据
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private LthjArrayList buildSortTypeOptions() {
		// The "all" entry uses sort "0" and fundCode "0". Each fund uses sort i+1, so sortOrder
		// identifies the selected row by position in productList. If that list is reordered, a
		// different fund shows as selected.
		LthjArrayList optionsList = new LthjArrayList();
		
		Map<String, Object> allStockEntry = new HashMap<String, Object>();
		allStockEntry.put(ScreenActiv.ShowKey[0], "所有");
		allStockEntry.put("sortSign", "DealDate");
		allStockEntry.put("sort", "0");
		allStockEntry.put("fundCode", "0");
		if(matchSortEntry("sortSign", "sort", allStockEntry, sortSign, sortOrder)) {
			allStockEntry.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			allStockEntry.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		optionsList.add(allStockEntry);
		
		// productList is read from the TradeSession singleton on each build, so the rows follow
		// its current contents and order.
		List fundlist = TradeSession.getInstance().productList;
		for(int i=0;i<fundlist.size();i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map fund = (Map) fundlist.get(i);
			map.put(ScreenActiv.ShowKey[0], fund.get("fundName"));
			map.put("sort", String.valueOf(i+1));
			map.put("sortSign", "DealDate");
			map.put("fundCode", fund.get("fundCode"));
			if(matchSortEntry("sortSign", "sort", map, sortSign, sortOrder)) {
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else {
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			optionsList.add(map);
		}
		
		return optionsList;
	}
	
	/**
	 * Reached from the requester and directly from onClick with a null command. In filter mode the
	 * raw begin and end dates are put in front of the message with no separator.
	 */
	@Override
	public void errorExchCallBack(String message, ExchCmd exchCmd) {
		
		// 设置请求失败后的错误提示
		if(isSelectBack) {
			message = beginDate + endDate + message;
		}
		if (pullDownView != null) {
			pullDownView.onRefreshComplete();
		}
		
		// noDataView is removed before it is added again, so repeated errors do not stack copies
		// of the footer.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(noDataView);
		}
		noDataPrompt.setText(message);
		
		// With no month data yet, the error replaces the list: an empty adapter is set and adapter
		// is cleared so the next reply builds a new one. Otherwise the existing rows stay and the
		// message goes to a dialog.
		if (countMonthData == 0) {
			listView.addFooterView(noDataView);
			RecordAdapter emptyAdapter = new RecordAdapter(null, null);
			listView.setAdapter(emptyAdapter);
			adapter = null;
		} else {
			dialogTool.showMessage(this, message);
		}
	}
	
	/**
	 * 获取当前月（首日-当前日期）的请求日期
	 * @return
	 */
	public String[] getCurrentMonthRequestDate(){
		Calendar calendar = Calendar.getInstance();  
        int year = calendar.get(Calendar.YEAR);  
        int month = calendar.get(Calendar.MONTH)+ 1;  
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String realMonth;
        // Month and day are zero-padded to two digits so the range is yyyyMMdd; for example month
        // 9 and day 5 give a range from …0901 to …0905.
        if(String.valueOf(month).length() == 1) {
        	realMonth = "0"+String.valueOf(month);
        }else {
        	realMonth = String.valueOf(month);
        }
        String realDay;
        if(String.valueOf(day).length() == 1) {
        	realDay = "0"+String.valueOf(day);
        }else {
        	realDay = String.valueOf(day);
        }
		String realEndDate = String.valueOf(year) + realMonth + realDay;
		// As a side effect, beginDate and endDate are set to the returned range.
		String realStartDate = beginDate = String.valueOf(year) + realMonth + "01";
		endDate = realEndDate;
		String []realDate = {realStartDate,realEndDate};
		return realDate;
	}
	
	/**
	 * 将日期字符串（如20170922）转化为“月-日”格式（09-22），长度不足8位时返回null
	 */
	public String getFormatDate(String dateString){
		String formatDate = null;
		if(dateString.length() >= 8) {
			formatDate = dateString.substring(4, 6) + "-" +dateString.substring(6, dateString.length());
		}
		return formatDate;
	}
	
	/**
	 * 获取最后一次加载更多流水的请求日期
	 * @param year
	 * @param month
	 * @return
	 */
	public String[] getLastMonthRequestDate(String year,String month){
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR,Integer.parseInt(year));
		calendar.set(Calendar.MONTH, Integer.parseInt(month)-1);
		int requstEndday =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		System.out.println(requstEndday);
		int day =calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String [] realDate;
		// For month 1 the range is all of December of the previous year; for example year Y gives
		// (Y-1)1201 to (Y-1)1231.
		if(Integer.parseInt(month) == 1) {
			String temp_year = String.valueOf((Integer.parseInt(year) -1));
		    realDate =new String []{temp_year + "1201",temp_year + "1231"};	
		}else {
			String temp_month = String.valueOf((Integer.parseInt(month) -1));
			// The day is set to 1 before the month is changed so that getActualMaximum reads the
			// target month's length. Without it, a day past the end of that month would roll the
			// calendar into the next month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
	        calendar.set(Calendar.YEAR, Integer.parseInt(year));  
	        calendar.set(Calendar.MONTH, Integer.parseInt(temp_month) -1); 
	        int day_temp = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	        if(temp_month.length() == 1) {
	        	temp_month = ("0" + temp_month);
	        }
	        // In this branch the shared beginDate and endDate are also set to the previous month;
	        // for example month "03" gives Y0201 up to the last day of that February.
	        beginDate = year  + temp_month + "01";
	        endDate  = year  + temp_month +day_temp;
			realDate =new String []{year  + temp_month + "01",year  + temp_month +day_temp};
		}
		return realDate;
	}
	
	/**
	 * 获取基金表中所有的代码
	 * @return
	 */
	public JSONArray getTotalStockCode(){
		// Builds one {"StkCode": fundCode} object per product. An empty productList gives an empty
		// array, which onClick checks before paging back.
		JSONArray totalStockCodeList = new JSONArray();
		List fundlist = TradeSession.getInstance().productList;
		for(int i=0;i<fundlist.size();i++) {
			Map fund = (Map)fundlist.get(i);
			JSONObject temp = new JSONObject();
			try {
				temp.put("StkCode", fund.get("fundCode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			totalStockCodeList.put(temp);
		}
		return totalStockCodeList;
	}
	
	/**
	 * Passes the current filter state so ScreenActiv can show the previous choices; request code
	 * 100 is matched in onActivityResult.
	 */
	public void goToSelectConditionPage() {
		Intent selection = new Intent(this, ScreenActiv.class);
		
		Bundle bundle = new Bundle();
		// 把用户上次选择的时间类型、起始日期、结束日期一起传给筛选窗口
		bundle.putString("sDateType", dateType);
		if ("MyDefinition".equals(dateType)) {
			// Custom dates are forwarded only when both are set.
			if (mdEndDate != null && mdStartDate != null) {
				bundle.putString("mdStartDate", mdStartDate);
				bundle.putString("mdEndDate", mdEndDate);
			}
		}
		
		// 将筛选列表数据传给筛选窗口
		bundle.putParcelable("manualAuto", this.buildManualAutoOptions());
		LthjArrayList spList = this.buildSortTypeOptions();
		bundle.putString("sortTitle", "品种");
		bundle.putParcelable("sortType", spList);
		bundle.putParcelable("incomeType", this.buildIncomeTypeOptions());
		bundle.putString("incomeTitle", "收支类型");
		
		selection.putExtras(bundle);
		startActivityForResult(selection, 100);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The filtered request at the end runs for any non-null data; the blocks inside only
		// update the stored filter state before it.
		if(data != null) {
			if (requestCode == 100) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                	// 获取对“手动自动”选项的设定
    				LthjArrayList manualAutoList = (LthjArrayList) extras.getParcelable("manualAuto");
    				if (null != manualAutoList && manualAutoList.size() > 0) {
    					Map<String, Object> map = (Map<String, Object>) manualAutoList.get(0);
    					autoFilter = (boolean) map.get("auto");
    					// Choosing the automatic row discards the manual filter: balanceType goes
    					// back to "0", the current month is requested for all codes, and the
    					// return skips the filtered request below.
    					if (autoFilter) {
    						isSelectBack = false;
    						balanceType = "0";
    						requestData(getTotalStockCode(), getCurrentMonthRequestDate()[0] , getCurrentMonthRequestDate()[1],balanceType,true);	
    						return;
    					}
    				}
    				
                	// 取出用户选择的某个品种的fundCode和sortSign
    				LthjArrayList sortTypeList = (LthjArrayList) extras.getParcelable("sortType");
    				// The first returned sort row supplies sortSign, sort and fundCode. fundCode
    				// "0" is the all entry from buildSortTypeOptions, so it expands to every fund
    				// code.
    				if(sortTypeList!=null && sortTypeList.size() > 0) {
    					Map<String, Object> sortTypeMap = (Map<String, Object>) sortTypeList.get(0);
    					sortSign = (String) sortTypeMap.get("sortSign");
    					sortOrder = (String) sortTypeMap.get("sort");
    					selectedStockCodes = new JSONArray();
    					JSONObject stockObj = new JSONObject();
    					String fundCode = (String) sortTypeMap.get("fundCode");
    					try {
    						if("0".equals(fundCode)) {
    							// 选中的是“所有”，使用基金表中所有代码
    							selectedStockCodes = getTotalStockCode();
    						}else {						
        						stockObj.put("StkCode", fundCode);					
        						selectedStockCodes.put(stockObj);
    						}
    					}catch (JSONException e) {
    						e.printStackTrace();
    					}    				
    				}
    				
    				// 获取对“收支类型”的选择
    				LthjArrayList incomeTypeList = (LthjArrayList) extras.getParcelable("incomeType");
    				if(incomeTypeList!=null && incomeTypeList.size() > 0) {
    					Map<String, Object> incomeTypeMap = (Map<String, Object>) incomeTypeList.get(0);
    					balanceType = (String) incomeTypeMap.get("balanceType");
    				}
    					
    				// 获取对时间类型的选择
    				String sDateType = extras.getString("sDateType");
    				if(!TextUtils.isEmpty(sDateType)) {
    					// 记录最新的时间类型选择
    					dateType = sDateType;
    				}
    				
    				// 获取自定义起止日期
    				String newMdStartDate = extras.getString("mdStartDate");
    				String newMdEndDate = extras.getString("mdEndDate");
    				if(!TextUtils.isEmpty(newMdStartDate)) {
    					mdStartDate = newMdStartDate;
    				}
    				if(!TextUtils.isEmpty(newMdEndDate)) {
    					mdEndDate = newMdEndDate;
    				}
    				String resultString = mdStartDate+"到"+mdEndDate+"共0条数据, 支出";
    				// The stored custom dates lose their dashes, turning yyyy-MM-dd into the
    				// yyyyMMdd form the request uses.
    				beginDate =mdStartDate.replaceAll("-","");
    				endDate =mdEndDate.replaceAll("-","");
    				dateType = extras.getString("sDateType");
                }
			}
			
			// countMonthData is reset so that a failing filtered request shows its error as the
			// list footer rather than a dialog.
			isSelectBack = true;
			countMonthData = 0;
			requestData(selectedStockCodes, beginDate, endDate,balanceType,true);
			((LinearLayout)findMoreText.getParent()).setVisibility(View.GONE);
			
		}

	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}else if(v == filterButton){
			goToSelectConditionPage();
		}else if(v == findMoreText||v==footerFindMoreText){
			// Paging back uses all fund codes and the month before the last reply's begin date,
			// with onlyCurrentMonth false. When there are no codes, the error path shows its
			// message directly.
			if((getTotalStockCode()).length()!=0) {
				requestData(getTotalStockCode(), getLastMonthRequestDate(requestYear,requestMonth)[0] , getLastMonthRequestDate(requestYear,requestMonth)[1] ,balanceType,false);
			}else {
				errorExchCallBack("基金表中没有代码",null);
			}	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID(
				"xct_lthj_new_function_foundation_exch_record_main", "layout"));
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews must run after inflater is set, because it inflates the no-data and footer
		// views with it.
		this.initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		// 请求基金代理当前月流水
        requestData(getTotalStockCode(), getCurrentMonthRequestDate()[0] , getCurrentMonthRequestDate()[1] ,"0",false);
		dialogTool = new DialogTool(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the class-level onlyCurrentMonth flag and calls clearDate, so state kept on the
		// command class does not carry into the next use.
		CmdNewFoundationRecord.onlyCurrentMonth = true;
		CmdNewFoundationRecord.clearDate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			//结束显示该页面
			finish();
		} else if(3 == keyCode){
			super.onKeyDown(keyCode, event);
		}
		// Every key reports as handled. Back finishes the screen, only keyCode 3 is also passed to
		// the base class, and all other keys are consumed here.
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the title when returning, since onActivityResult may have changed balanceType
		// just before.
		updateTitle();
	}
	
	/**
	 * 发送请求数据
	 * @param customNumbers
	 */
	public void requestData(JSONArray customNumbers,String m_strBegDate,String m_strEndDate,String balanceType,Boolean onlyCurrentMonth) {
		try {
			CmdNewFoundationRecord cmd = new CmdNewFoundationRecord(customNumbers);
			cmd.m_strBegDate = m_strBegDate;
			cmd.m_strEndDate = m_strEndDate;
			cmd.balanceType = balanceType;
			CmdNewFoundationRecord.onlyCurrentMonth = onlyCurrentMonth;
			ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		if(exchCmd instanceof CmdNewFoundationRecord) {
			// 判断listview是否加载过数据
			if (listView.getAdapter() != null) {
				pullDownView.onRefreshComplete();
			}else {
				pullDownView.finishRefresh();
			}
			recordCmd = (CmdNewFoundationRecord) exchCmd;
			String dataCount = recordCmd.count;
			try {
				// A non-numeric count throws NumberFormatException, which is caught below and
				// leaves the list as it was.
				int count = Integer.parseInt(dataCount);
				CmdNewFoundationRecord cmd = recordCmd;
				countMonthData = cmd.hashSet.size();
				// Cuts yyyyMMdd positions, so a begin date ending in 0901 gives month "09"; the
				// view-more click steps back from here.
				requestMonth = (cmd.m_strBegDate).substring(4, 6);
				requestYear = (cmd.m_strBegDate).substring(0, 4);
				// Both footers are removed before choosing which to add back, so repeated replies
				// do not stack footers.
				if(listView.getFooterViewsCount() > 0){
					listView.removeFooterView(noDataView);
					listView.removeFooterView(footerView);
				}
				
				if(count==0) {
					if (isSelectBack) {
						noDataPrompt.setText(getFormatDate(beginDate)+"至"+getFormatDate(endDate)+"无流水记录");
						listView.addFooterView(noDataView);
					}else {
						noDataPrompt.setText("本月无流水记录");
						listView.addFooterView(noDataView);
					}				
				}
				// In the automatic view, the in-layout link is disabled only when countMonthData
				// is exactly 3, while the footer link is disabled at 3 or more; both then point
				// the user to the filter.
				if(!isSelectBack) {
					if(countMonthData == 3) {
						findMoreText.setText("更多流水请通过筛选查询");
						findMoreText.setEnabled(false);
					}else {
						findMoreText.setText("查看更多流水");
						findMoreText.setEnabled(true);
					}
					if(countMonthData >= 3) {
						footerFindMoreText.setText("更多流水请通过筛选查询");
						footerFindMoreText.setEnabled(false);
					}else {
						footerFindMoreText.setText("查看更多流水");
						footerFindMoreText.setEnabled(true);
					}
					listView.addFooterView(footerView);
					
					// The list gets the handler and the month count; in filter mode it gets no
					// handler and -1 instead.
					listView.setHandler(handler);
					listView.setPullState(countMonthData);
					
				}else{
					// 条件筛选返回时，不论有无数据都移除底部的“查看更多流水”
					if(listView.getFooterViewsCount()>0){
						// In filter mode the footer link is taken out whether or not rows came
						// back.
						footerView.setEnabled(false);
						listView.removeFooterView(footerView);
					}
					listView.setHandler((Handler) null);
					listView.setPullState(-1);
					((LinearLayout)findMoreText.getParent()).setVisibility(View.GONE);
				}
				// The adapter is created once and then reused: later replies swap its lists and
				// call notifyDataSetChanged. A null adapter, for example after errorExchCallBack
				// cleared it, makes the next reply build a new one.
				if (this.adapter == null) {
					adapter = new RecordAdapter(recordCmd.titleListJson, recordCmd.bodylistJson);
					
					adapter.selectBack = isSelectBack;
					adapter.beginDate = beginDate;
					adapter.endDate = endDate;
					adapter.balanceType = balanceType;
					
					listView.setAdapter(adapter);
				} else {
					adapter.selectBack = isSelectBack;
					adapter.beginDate = beginDate;
					adapter.endDate = endDate;
					adapter.balanceType= balanceType;
					adapter.bodyList = recordCmd.bodylistJson;
					adapter.titleList = recordCmd.titleListJson;
					adapter.notifyDataSetChanged();
					// 如果是条件筛选后更新数据，将list滚动到顶端
					if (isSelectBack ) {
						listView.setSelectionAfterHeaderView();
					}
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void updateUI(Context context) {
		// Reapplies skin drawables to the title bar and filter button; onCreate calls it after
		// initViews has assigned both views.
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(context, filterButton, "xct_lthj_skin_button", "drawable", 0);	
	}
}

/*
 * Shows closed margin contracts in a list and lets the user re-query it through a filter screen.
 * initViews fills the list with three built-in sample rows. The filter button opens ScreenActiv
 * with request code 100 and passes the current sort, contract type and date range, with each
 * option list marking the selected entry. onActivityResult reads the choices back into the fields,
 * builds a CmdMTUnfinishedTransaction and sends it through ExchRequester with this activity as
 * callback. responseExchCallBack then rewrites each returned row under the display keys and
 * refreshes the same adapterData list, and tapping a row shows its fields in a dialogTool popup.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdMTUnfinishedTransaction;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * 查询已完成（已了结）信息
 */
public class MT_FinishedTransactionQuery extends MainActivity implements ExchCallback,View.OnClickListener{
	MTTitleRLayout titleLayout;
	private Button backButton;
	// 筛选按钮
	Button filterButton;
	private ListView listView;

	// 对话框
	DialogTool dialogTool;
	
	/**
	 * Data keys in the same order as itemViewIds: the value under itemKeys[k] is shown in view
	 * itemViewIds[k], so both arrays must keep the same length (12) and order; the row popup in
	 * QueryEntrustClick also uses these keys.
	 */
	String[] itemKeys = new String[] { "stockname", "stocktype",
			"incometip", "income", "backtip1", "back1", "backtip2", "back2",
			"starttime", "starttimetip", "endtimetip", "endtime" };
	/**
	 * Resolved by name through getElementID when the activity object is constructed; the trailing
	 * comma adds no entry.
	 */
	int[] itemViewIds = new int[] {
			getElementID("xct_lthj_mt_finished_transaction_item_tv_stockname","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_stocktype","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_incometip","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_incomevalue","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_back1_tip","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_back1","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_back2_tip","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_back2","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_starttime","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_starttime_tip","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_endtime_tip","id"),
			getElementID("xct_lthj_mt_finished_transaction_item_tv_endtime","id"),
			
			 };

	// 适配器里的数据集合
	ArrayList adapterData = new ArrayList();

	/**
	 * Date mode sent to and read back from the filter screen as sDateType; with MyDefinition the
	 * explicit startDate/endDate pair is also sent when both are set.
	 */
	private String dateType = "MyDefinition";// 日期类型
	// 开始时间
	private String startDate = null;
	// 结束时间
	private String endDate = null;
	private String lastDateType = "MyDefinition";
	private String lastStartDate = null;
	private String lastEndDate = null;
	// 去掉"-"后的开始、结束时间
	private String compactStartDate;
	/**
	 * startDate and endDate with every '-' removed, the form put into mt_beginDate and mt_endDate;
	 * null while the matching date is null.
	 */
	private String compactEndDate;

	// 排序类型
	private String sortValue = "1";
	/**
	 * sortField and sortValue together pick one sort option: sortField is the option's sortSign
	 * (DealDate or 0OpenDate) and sortValue its sort code, 1 listed before 2 in each pair;
	 * buildSortList marks the option matching both.
	 */
	private String sortField = "DealDate";// 排序属性
	// mt_balanceType -1：所有 0：融资合约 1：融券合约
	private String balanceType = "-1";

	

		/**
		 * Must run after setContentView, since it looks up the title layout and list view in the
		 * inflated layout. The back button is hidden but still gets this activity as listener.
		 * Each sample row has a color map, keyed by the income view id, at the same index in
		 * adapterPropertyData, so row 0 shows income in the red color resource and rows 1 and 2 in
		 * green.
		 */
		private void initViews() {
			titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
			filterButton = titleLayout.getRightButton();
			filterButton.setOnClickListener(MT_FinishedTransactionQuery.this);
			filterButton.setVisibility(View.VISIBLE);
			filterButton.setText("筛选");
			filterButton.setTextColor(Color.parseColor("#FFFFFF"));
			
			titleLayout.setMainTitleText("已平仓合约");
			titleLayout.setVisibility(View.VISIBLE);
			backButton = titleLayout.getLeftButton();
			backButton.setVisibility(View.GONE);
			
			backButton.setText("返回");
			backButton.setOnClickListener(MT_FinishedTransactionQuery.this);
			
			listView = (ListView) findViewById(getElementID("xct_lthj_mt_finished_transaction_listview", "id"));
	
			// 为适配器设置描述数据
			ArrayList adapterPropertyData = new ArrayList();
			HashMap<String, String> item1 = new HashMap<String, String>();
			item1.put("stockname", "股票名称");
			item1.put("stocktype", "融资");
			item1.put("incometip", "盈亏");
			item1.put("income", "100");
			item1.put("backtip1", "已还款");
			item1.put("back1", "888");
			item1.put("backtip2", "数量");
			item1.put("back2", "444");
			item1.put("starttime", "2012-12-12");
			item1.put("starttimetip", "开始时间");
			item1.put("endtimetip", "结束时间");
			item1.put("endtime", "2012-12-12");
			
			//设置字体颜色
			Map colorItem = new HashMap();
			colorItem.put(getElementID("xct_lthj_mt_finished_transaction_item_tv_incomevalue","id"), getResources().getString(getElementID("xct_lthj_color_font_red","color")));
			
			
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("stockname", "股票名称");
			item2.put("stocktype", "融资");
			item2.put("incometip", "盈亏");
			item2.put("income", "100");
			item2.put("backtip1", "已还款");
			item2.put("back1", "888");
			item2.put("backtip2", "数量");
			item2.put("back2", "444");
			item2.put("starttime", "2012-12-12");
			item2.put("starttimetip", "开始时间");
			item2.put("endtimetip", "结束时间");
			item2.put("endtime", "2012-12-12");
			Map item2_colorItem = new HashMap();
			item2_colorItem.put(getElementID("xct_lthj_mt_finished_transaction_item_tv_incomevalue","id"), getResources().getString(getElementID("xct_lthj_color_font_green","color")));
			
			HashMap<String, String> item3 =new HashMap<String, String>();
			item3.put("stockname", "股票名称");
			item3.put("stocktype", "融资");
			item3.put("incometip", "盈亏");
			item3.put("income", "100");
			item3.put("backtip1", "已还款");
			item3.put("back1", "888");
			item3.put("backtip2", "数量");
			item3.put("back2", "444");
			item3.put("starttime", "2012-12-12");
			item3.put("starttimetip", "开始时间");
			item3.put("endtimetip", "结束时间");
			item3.put("endtime", "2012-12-12");
			Map item3_colorItem = new HashMap();
			item3_colorItem.put(getElementID("xct_lthj_mt_finished_transaction_item_tv_incomevalue","id"), getResources().getString(getElementID("xct_lthj_color_font_green","color")));
			
			adapterData.add(item1);
			adapterData.add(item2);
			adapterData.add(item3);
			
			adapterPropertyData.add(colorItem);
			adapterPropertyData.add(item2_colorItem);
			adapterPropertyData.add(item3_colorItem);
			
			// The adapter is built over adapterData itself, so later responses edit that list in
			// place.
			LthjSimpleAdapter adapter = new LthjSimpleAdapter(MT_FinishedTransactionQuery.this, 
					adapterData,
					getElementID(
							"xct_lthj_mt_finished_transaction_item",
							"layout"), itemKeys, itemViewIds);
			adapter.getTracker().setRowTextColors(adapterPropertyData);
			listView.setAdapter(adapter);
			// A listener object that holds this activity, rather than an anonymous class, handles
			// row taps.
			listView.setOnItemClickListener(new MT_FinishedTransactionQuery.QueryEntrustClick(MT_FinishedTransactionQuery.this));
		}
		
		static class QueryEntrustClick implements AdapterView.OnItemClickListener
		{

			final MT_FinishedTransactionQuery owner;


			QueryEntrustClick(MT_FinishedTransactionQuery mt_finishedtransactionquery)
			{
				owner = mt_finishedtransactionquery;
			}

			public void onItemClick(AdapterView adapterview, View view, int i, long l)
			{
				// Position i indexes adapterData directly, so the list and the shown rows must
				// stay in step; the title joins StkName and StkCode, which responseExchCallBack
				// copies into each returned row.
				HashMap hashmap = (HashMap)owner.adapterData.get(i);
				String s = (String)hashmap.get("StkName") + " " + (String)hashmap.get("StkCode");
				owner.dialogTool.showListPopup("", "", s, hashmap, owner.itemKeys, true, false, false, null, null, null);
			}
		}
		
		/**
		 * 判断map中两个KEY的值是否分别等于v1和v2
		 */
		private boolean judgMap(String key1, String key2,Map map ,String v1,String v2){
			// v1 and v2 must not be null because equals is called on them; a missing map key just
			// yields false. Example: with sortField DealDate and sortValue 2, only the option
			// holding sortSign DealDate and sort 2 matches.
			if(v1.equals(map.get(key1)) && v2.equals(map.get(key2))){
				return true;
			}
			return false;
		}
		
		/**
		 * 构造排序里的内容
		 */
		private LthjArrayList buildSortList() {
			// Four options in order: DealDate with sort 1 then 2, then 0OpenDate with 1 then 2.
			// Each map holds its text under ShowKey[0] and, under ShowKey[1], the selected
			// drawable only when judgMap matches it to the current sortField and sortValue, else
			// the common one; onActivityResult reads back the sortSign and sort entries.
			LthjArrayList sortList = new LthjArrayList();
			
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put(ScreenActiv.ShowKey[0],"了结时间由近到远");
			map.put("sortSign","DealDate");
			map.put("sort","1");
			if(judgMap("sortSign","sort",map,sortField,sortValue)){
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			sortList.add(map);
			
			HashMap<String,Object> map1 = new HashMap<String,Object>();
			map1.put(ScreenActiv.ShowKey[0],"了结时间由远到近");
			map1.put("sortSign","DealDate");
			map1.put("sort","2");
			if(judgMap("sortSign","sort",map1,sortField,sortValue)){
				map1.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map1.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			sortList.add(map1);
			
			HashMap<String,Object> map2 = new HashMap<String,Object>();
			map2.put(ScreenActiv.ShowKey[0],"开始时间由近到远");
			// The two "开始时间" options carry sortSign "0OpenDate", so picking one stores
			// "0OpenDate" in sortField.
			map2.put("sortSign","0OpenDate");
			map2.put("sort","1");
			if(judgMap("sortSign","sort",map2,sortField,sortValue)){
				map2.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map2.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			sortList.add(map2);
			
			HashMap<String,Object> map3 = new HashMap<String,Object>();
			map3.put(ScreenActiv.ShowKey[0],"开始时间由远到近");
			map3.put("sortSign","0OpenDate");
			map3.put("sort","2");
			if(judgMap("sortSign","sort",map3,sortField,sortValue)){
				map3.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map3.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			sortList.add(map3);
			return sortList;
			
		}
		/**
		 * 构造筛选条件里的内容
		 */
		private LthjArrayList buildBalanceTypeList() {
			// Three options with balanceType -1, 0 and 1; only the one equal to the current
			// balanceType gets the selected drawable, so a value outside these three marks none.
			LthjArrayList listType = new LthjArrayList();
			
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put(ScreenActiv.ShowKey[0],"所有");
			map.put("balanceType", "-1");
			if("-1".equals(balanceType)){
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			listType.add(map);
			
			HashMap<String,Object> map1 = new HashMap<String,Object>();
			map1.put(ScreenActiv.ShowKey[0],"融资合约");
			map1.put("balanceType", "0");
			if("0".equals(balanceType)){
				map1.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map1.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			listType.add(map1);
			
			HashMap<String,Object> map2 = new HashMap<String,Object>();
			map2.put(ScreenActiv.ShowKey[0],"融券合约");
			map2.put("balanceType", "1");
			if("1".equals(balanceType)){
				map2.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
			}else{
				map2.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
			}
			listType.add(map2);
			return listType;
		}
		
		/**
		 * Failures get no handling here, so the list keeps its current rows.
		 */
		public void errorExchCallBack(String arg0, ExchCmd arg1) {
			
		}

		protected void onActivityResult(int i, int j, Intent intent) {
			super.onActivityResult(i, j, intent);
			LthjArrayList sortType = null;
			LthjArrayList incomeType = null;
			// Only results for request code 100, the code onClick uses to start ScreenActiv, are
			// handled; a null intent or bundle leaves every field as it was.
			if (intent != null && i == 100)
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					
					sortType = (LthjArrayList)bundle.getParcelable("sortType");
					// Only element 0 of each returned list is read, as the chosen option; an empty
					// or absent list keeps the previous sort or contract type.
					if (sortType != null && sortType.size() > 0)
					{
						Map map1 = (Map)sortType.get(0);
						sortField = (String)map1.get("sortSign");
						sortValue = (String)map1.get("sort");
					}
					incomeType = (LthjArrayList)bundle.getParcelable("incomeType");
					if (incomeType != null && incomeType.size() > 0)
					{
						balanceType = (String)((Map)incomeType.get(0)).get("balanceType");
					}
					String sDateType = bundle.getString("sDateType");
					if (!TextUtils.isEmpty(sDateType))
					{
						dateType = sDateType;
					}
					String mdStartDate= bundle.getString("mdStartDate");
					String mdEndDate= bundle.getString("mdEndDate");
					// Blank or missing dates keep the previous values, so a start date can stay
					// set while only the end date changes.
					if (!TextUtils.isEmpty(mdStartDate))
					{
						startDate = mdStartDate;
					}
					if (!TextUtils.isEmpty(mdEndDate))
					{
						endDate = mdEndDate;
					}
					
					String s = startDate + "到" + endDate + "共0条数据, 支出";
					// Example: a date written as digit groups of 4, 2 and 2 joined by dashes
					// becomes one 8-digit string.
					compactStartDate = startDate != null ? startDate.replaceAll("-", "") : null;
					compactEndDate = endDate != null ? endDate.replaceAll("-", "") : null;
					dateType = bundle.getString("sDateType");
					// the choice brings the closed contracts of that type
					CmdMTUnfinishedTransaction query = new CmdMTUnfinishedTransaction(1707);
					// mt_dealType carries balanceType (-1, 0 or 1), and mt_sortID/mt_sortDir carry
					// the chosen sortSign and sort code; open date and serial number go out blank.
					query.mt_dealType = balanceType;
					query.mt_openDate = "";
					query.mt_serialNo = "";
					query.mt_sortID = sortField;
					query.mt_sortDir = sortValue;
					query.mt_beginDate = compactStartDate;
					query.mt_endDate = compactEndDate;
					// The command is registered as the session's current command before the
					// request is sent.
					TradeSession.getInstance().setCurrentCmd(query);
					try {
						// The answer arrives in responseExchCallBack on this activity; an
						// exception here is only printed, so the list keeps its old rows.
						ExchRequester.request(this, query, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		}

		public void onClick(View v) {
			if (v == filterButton)
			{
				Toast.makeText(this, "xx", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this,ScreenActiv.class);
				Bundle bundle = new Bundle();
				bundle.putString("sDateType", dateType);
				// Custom dates go along only in MyDefinition mode and only when both ends are
				// known.
				if("MyDefinition".equals(dateType) && null != endDate && null != startDate){//我定义的
					bundle.putString("mdStartDate", startDate);
					bundle.putString("mdEndDate", endDate);
					
				}
				LthjArrayList sortTtype=buildSortList();
				bundle.putString("sortTitle","排序");
				bundle.putParcelable("sortType", sortTtype);
				
				LthjArrayList incomeType = buildBalanceTypeList();
				bundle.putParcelable("incomeType", incomeType);
				bundle.putString("incomeTitle", "合约类型");
				
				intent.putExtras(bundle);
				// Request code 100 is the value onActivityResult checks for.
				startActivityForResult(intent,100);
			}else if(v == backButton){
				// Sends a fixed query for every contract type (-1), sorted by 0OpenDate with sort
				// code 1, along the same request path as onActivityResult.
				CmdMTUnfinishedTransaction cmrzrqh = new CmdMTUnfinishedTransaction(1707);
				
				cmrzrqh.mt_dealType = "-1";
				cmrzrqh.mt_openDate = "";
				cmrzrqh.mt_serialNo = "";
				cmrzrqh.mt_sortID = "0OpenDate";
				cmrzrqh.mt_sortDir = "1";
				cmrzrqh.mt_beginDate = "20130920";
				cmrzrqh.mt_endDate = "20130628";
				
				TradeSession.getInstance().setCurrentCmd(cmrzrqh);
				try
				{
					ExchRequester.request(this, cmrzrqh, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
					return ;
			} catch (Exception exception)
			{
				exception.printStackTrace();
				return ;
			}
		}
	}
		
	/**
	 * Treats the command as a CmdMTUnfinishedTransaction. A null list counts as empty, which
	 * clears the screen. A row whose 0EntType is 1 is shown as financing (融资), with repaid money
	 * and contract amount from 1RepaidMoney and 1Money; any other value, a missing one included,
	 * is shown as securities lending (融券) with 2RepaidAmt and 2Amt.
	 */
	public void responseExchCallBack(ExchCmd arg0) {
		// the answer's closed contracts replace the sample rows
		ArrayList<HashMap> rows = ((CmdMTUnfinishedTransaction) arg0).list;
		adapterData.clear();
		for (HashMap row : rows == null ? new ArrayList<HashMap>() : rows) {
			boolean fin = "1".equals(row.get("0EntType"));
			// Returned maps are changed in place and keep their own keys alongside the display
			// keys; StkName and StkCode feed the tap popup.
			row.put("StkName", row.get("0StkName"));
			row.put("StkCode", row.get("0StkCode"));
			row.put("stockname", row.get("0StkName"));
			row.put("stocktype", fin ? "融资" : "融券");
			row.put("incometip", "盈亏");
			row.put("income", row.get("0Income"));
			row.put("backtip1", fin ? "已还款" : "已还券");
			row.put("back1", row.get(fin ? "1RepaidMoney" : "2RepaidAmt"));
			row.put("backtip2", fin ? "合约金额" : "数量");
			row.put("back2", row.get(fin ? "1Money" : "2Amt"));
			row.put("starttimetip", "开始时间");
			row.put("starttime", row.get("0OpenDate"));
			row.put("endtimetip", "结束时间");
			row.put("endtime", row.get("0EndDate"));
			adapterData.add(row);
		}
		LthjSimpleAdapter adapter = (LthjSimpleAdapter) listView.getAdapter();
		// The color maps were built for the sample rows only, so none are given for returned rows.
		adapter.getTracker().setRowTextColors(null);
		// adapterData is the list handed to the adapter in initViews, so the adapter is refreshed
		// rather than rebuilt.
		adapter.notifyDataSetChanged();
	}
	
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		// Key code 4 is Android's back key and closes the screen; code 3, the home key, goes to
		// the superclass. Returning true for every key, these included, reports them all as
		// handled.
		if (i == 4)
		{
			finish();
		} else
		if (3 == i)
		{
			super.onKeyDown(i, keyevent);
		}
		return true;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_mt_finished_transaction", "layout"));
		
		// Created before initViews so that row taps can open popups.
		dialogTool = new DialogTool(this);
		
		
		this.initViews();
		// Runs after initViews because it skins titleLayout, which initViews looks up.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back to the foreground it is stored as
		// AppConfig.currentActivity.
		AppConfig.currentActivity = this;
		Log.i("info", "RZRQ_More");
	}
	
	/**
	 * Applies the title background drawable from the given skin context to titleLayout, which must
	 * already be set.
	 */
	public void updateUI(Context context) {
		setElementSkin(
				context,
				titleLayout,
				"xct_lthj_skin_draw_title_back",
				"drawable", 0);
	}

}

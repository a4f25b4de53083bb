/*
 * Shows the user's records on two swipeable pages, unexpired (currentTab 1, page 0) and expired
 * (currentTab 2, page 1), with one summary bar above both. Title radio clicks and page swipes both
 * set currentTab. The matching show...Tab method then rewrites the summary and sends an exchange
 * command through ExchRequester, and responseExchCallBack or errorExchCallBack fills the list. A
 * successful unexpired reply starts a second RRCBCmdQueryDate request, whose reply adds two
 * display columns to the same rows before the list is rebuilt. Expired queries use sort and date
 * fields set by a filter screen started with request code 100, and expiredLoaded blocks repeat
 * expired requests until something clears it.
 */
package norvevia.exch.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.RRCBCmdExpired;
import norvevia.exch.protocol.RRCBCmdQueryDate;
import norvevia.exch.protocol.RRCBCmdUnexpired;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.share.sina.weibo.AuthDialogListener;
import norvevia.share.sina.weibo.SendActivity;
import norvevia.share.sina.weibo.WeiboHelper;
import norvevia.share.tencent.mm.MMHelper;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * 未到期/已到期记录查询
 */
public class RRCBQueryActivity extends MainActivity implements View.OnClickListener , ExchCallback {
	
	/**
	 * Title bar that holds the two tab radio buttons, the refresh icon and the right-hand filter
	 * button; onClick tells them apart by comparing the clicked view with the views it returns.
	 */
	private RRCBTitleRLayout titleLayout;
	private RadioGroup titleRadioGroup;
	private RadioButton unexpiredRadio;
	private RadioButton expiredRadio;
	private Button filterButton;
	private Handler handler;

	/**
	 * Pages 0 and 1 correspond to currentTab 1 and 2; onClick and MyOnPageChangeListener keep the
	 * page and currentTab in step.
	 */
	private ViewPager viewPager;
	
	private View unexpiredView;
	//未到期列表
	PullDownView unexpiredPullView;
	private ListView unexpiredListView;
	private LinearLayout unexpiredContainer;
	
	//统计信息
	private TextView totalCountText;
	/**
	 * The summary widgets in these fields exist once in the activity layout and are shared by both
	 * pages, so every tab switch rewrites them through updateUnexpiredSummary or
	 * updateExpiredSummary.
	 */
	private LinearLayout totalProfitLayout;
	private TextView intrateKeyText;
	private TextView profitKeyText;
	private TextView profitValueText;
	private TextView intrateValueText;
	private LinearLayout totalIntrateLayout;
	private ImageView shareImage;
	/**
	 * Date-range type exchanged with the filter screen; only the value "MyDefinition" makes
	 * onClick send the saved custom dates back to it.
	 */
	private String   dateType = "MyDefinition";
	/**
	 * Custom range as returned by the filter screen; customRange stays true only when both are
	 * non-null, and that is what allows toShortDate to be called on them.
	 */
	private String  mdStartDate = null;
	private String  mdEndDate = null;
	/**
	 * 1 means the unexpired tab is active and 2 the expired tab; the request methods and
	 * errorExchCallBack check it to decide which list a command or result belongs to.
	 */
	int currentTab = 1;
	
	/**
	 * Row keys for the unexpired list, index-aligned with unexpiredIds; index 0 is written from
	 * the date-query reply and index 2 is rebuilt by fillDateRangeColumn, so reordering this array
	 * moves those columns too.
	 */
	private String[] unexpiredKeys = { "COL_2", "Profit", "SD_ED", "Capital", "IntRate" };
	/**
	 * Resolved while the activity object is being constructed, before onCreate runs.
	 */
	private int[] unexpiredIds = { 
			getElementID("xct_lthj_rrcb_id_query_unexpired_lview_item_tview_marketKey", "id"),
			getElementID("xct_lthj_rrcb_id_query_unexpired_lview_item_tview_costprice", "id"),
			getElementID("xct_lthj_rrcb_id_query_unexpired_lview_item_tview_currentpriceKey", "id"), 
			getElementID("xct_lthj_rrcb_id_query_unexpired_lview_item_tview_count", "id"),
			getElementID("xct_lthj_rrcb_id_query_unexpired_lview_item_tview_profitloss", "id") 
			};

	/**
	 * Unexpired totals, kept as the strings the command returns and reset to zero strings on empty
	 * or failed results.
	 */
	private String unexpiredCount = "0";
	private String unexpiredCapital = "0";
	private String unexpiredProfit = "0.000";
	/**
	 * Share trigger; it is hidden in onCreate and hidden again on every page change.
	 */
	View shareButton;
	Dialog shareDialog;
	public DialogTool dialogTool;

	private View expiredView;
	//已到期项目列表
	PullDownView expiredPullView;
	private ListView expiredListView;
	private LinearLayout expiredContainer;
	/**
	 * 0 lets requestExpired send, 1 blocks it after a successful load; a pull-down refresh, a
	 * filter result and a failed reply set it back to 0.
	 */
	int expiredLoaded = 0;
	/**
	 * True only while a filter result has supplied both custom dates; switches the expired summary
	 * and empty-list text from the current month to that range.
	 */
	private boolean customRange = false;
	
	/**
	 * Expired-list keys, index-aligned with expiredIds; fillMissingWithDash uses the same keys to
	 * put "--" into any missing cell.
	 */
	private String[] expiredKeys = { "StkDays", "StkCode", "Capital", "Profit", "StartDate", "EndDate", "Fee", "IntRate"};
	private int[] expiredIds = { 
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_iview_more", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_marketKey", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_costprice", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_currentprice", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_count", "id"),
			getElementID("xct_lthj_rrcb_id_query_expired_lview_item_tview_profitloss", "id") 
			};

	/**
	 * Expired totals shown by updateExpiredSummary; expiredProfit is also placed into the Weibo
	 * share text.
	 */
	private String expiredCount = "0";
	private String expiredProfit = "0.000";
	
	/**
	 * Drops the first five characters of a 10-character value, so a "yyyy-MM-dd" string becomes
	 * "MM-dd"; any other length comes back unchanged. A null argument throws from the StringBuffer
	 * constructor, so callers use it only when customRange guarantees both custom dates are set.
	 */
	private String toShortDate(String str) 
	{
		StringBuffer buffer = new StringBuffer(str); 
		if ( buffer.length() == 10 )
		{
			buffer.delete(0, 5);
		}
		return buffer.toString();
	}
	
	/**
	 * Day count and profit are inserted verbatim into the fixed sentence used as the Weibo post.
	 */
	private String buildShareText(String days, String profit)
	{
		String content ="我在示例App投资了国债逆回购业务“我要放贷”，" + days + "天内获得利息" + profit + "元。"
			+ "1000元即可参与，多种期限可选。"
			+ "你的闲钱还放在银行卡吗？不如尝试一下这个吧！";
		return content;
	}
	
	/*
	 * 按照数据键, 遍历每行, 检查是否hash表中存在相应的键-值对, 如果没有则置为统一值: "--".
	 */
	private List fillMissingWithDash(List originalData, String[] dataKeys) 
	{
		if ( originalData == null || dataKeys == null )
		{
			return null;
		}
		// No copy is made: extendedData is the caller's list, and the dashes are written into its
		// own row maps.
		List extendedData = originalData;
		Iterator rowIter = extendedData.iterator();
		//记录行
		while ( rowIter.hasNext() )
		{
			Map rowMap = (Map)rowIter.next();
			//列数组
			int size = dataKeys.length;
			for ( int i = 0; i < size ; i ++ )
			{
				// Only null counts as missing and an empty string is kept; each row must be a Map
				// with String values, or the casts throw.
				String tvalue = (String)rowMap.get(dataKeys[i]);
				if ( tvalue == null )
				{
					rowMap.put(dataKeys[i], "--");
				}
			}
		}
		return extendedData;
	}
	
	/*
	 * 按照数据键, 遍历未到期项目各行, 对第2列(即到期日列)进行处理, 如果各个字段不存在则补位.
	 */
	private List fillDateRangeColumn(List originalData, String[] dataKeys, int requestType) {
		if ( originalData == null || dataKeys == null )
		{
			return null;
		}
		// Also works in place. For unexpiredKeys[2] the value is rebuilt on every call from
		// StartDate, "到" and EndDate. A missing StartDate or EndDate is first set to "--" in the row
		// itself.
		List extendedData = originalData;
		Iterator rowIter = extendedData.iterator();
		//记录行
		while ( rowIter.hasNext() )
		{
			Map rowMap = (Map)rowIter.next();
			//列数组
			int size = dataKeys.length;
			for ( int i = 0; i < size ; i ++ )
			{
				// Read before the index-2 branch, which replaces it; only the other keys reach the
				// dash check with their original value.
				String tvalue = (String)rowMap.get(dataKeys[i]);
				if ( i == 2 )
				{
					String startDate = (String)rowMap.get("StartDate");
					String endDate = (String)rowMap.get("EndDate");
					if ( startDate == null )
					{
						rowMap.put("StartDate", "--");
					}
					if ( endDate == null )
					{
						rowMap.put("EndDate", "--");
					}
					// For a row with StartDate "A" and no EndDate, this gives "A到--", and EndDate
					// itself has just been set to "--".
					tvalue = (String)rowMap.get("StartDate") + "到" + 
						(String)rowMap.get("EndDate");
					rowMap.put(dataKeys[i], tvalue);
					
				}
				// For index 2 tvalue is never null at this point, so only the other keys can be
				// dashed here.
				if ( tvalue == null )
				{
					rowMap.put(dataKeys[i], "--");
				}
			}
		}
		return extendedData;
	}
	
	/**
	 * Must run after titleLayout is found and before updateUI, which styles the radio group, radio
	 * buttons and filter button fetched here. The activity listens to the refresh icon, both
	 * radios and the right button, and onClick dispatches on which of them was clicked.
	 */
	private void initTitleBar()
	{
		titleLayout.setRadioGroupVisibility(View.VISIBLE);
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRefreshClickListener(this);
		titleRadioGroup = titleLayout.getRadioGroup();
		unexpiredRadio = titleLayout.getFirstRadioButton();
		expiredRadio = titleLayout.getSecondRadioButton();
		unexpiredRadio.setText("未到期");
		expiredRadio.setText("已到期");
		unexpiredRadio.setOnClickListener(this);
		expiredRadio.setOnClickListener(this);
		
		filterButton = titleLayout.getRightButton();
		titleLayout.setRightButtonText("筛选");
		titleLayout.setRightButtonClickListener(this);
	}
	
	/**
	 * Called 200 ms after page 1 is selected, with tab 2. It shows the filter button, hides
	 * refresh, rewrites the shared summary and requests only if currentTab is still 2, so a swipe
	 * back during the delay sends nothing; requestExpired also skips while expiredLoaded is 1.
	 */
	private void showExpiredTab(int tab) {
		expiredRadio.setChecked(true);
		unexpiredRadio.setChecked(false);
		titleLayout.setRefreshVisibility(View.GONE);
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		
		// Colours come from the resources of SkinManagerObservable's current context rather than
		// from the activity's own resources.
		Resources resources = SkinManagerObservable.getInstance().getCurrentContext()
				.getResources();
		
		expiredRadio.setTextColor(resources.getColor(getElementID(
				"xct_lthj_color_font_button_white", "color")));
		unexpiredRadio.setTextColor(resources.getColor(getElementID(
				"xct_lthj_color_font_button_white", "color")));
		
		updateExpiredSummary();

		if (tab == this.currentTab) {
			requestExpired(ExchCmd.RequestType.clickRequestType, this.expiredPullView);
		}
	}
	
	/**
	 * Binds the pull-to-refresh list inside one inflated copy of the page layout; each page
	 * inflates its own copy, so the same ids resolve to separate views per tab. Pull-down sends a
	 * pull-down-type unexpired request and onMore does nothing.
	 */
	private void initUnexpiredList(View rootView)
	{
		unexpiredContainer = (LinearLayout)rootView.findViewById(getElementID("xct_lthj_rrcb_id_query_container", "id"));
		unexpiredPullView = (PullDownView)rootView.findViewById(getElementID("xct_lthj_rrcb_id_query_lview", "id"));
		unexpiredPullView.setOnPullDownListener(new OnPullDownListener() {
			
			@Override
			public void onMore() {
				
			}
			
			@Override
			public void onRefresh() {
				requestUnexpired(ExchCmd.RequestType.pullDownRequesType, unexpiredPullView);
			}

		});
		unexpiredPullView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getCurrentContext().getResources());
		unexpiredListView = unexpiredPullView.getListView();
		unexpiredListView.setFooterDividersEnabled(false);
		Drawable listDivider = getResources().getDrawable(android.R.drawable.divider_horizontal_bright); 
		unexpiredListView.setDivider(listDivider);
	}
	
	//将assets中的分享图片写到文件
	private void copyShareImage(File f) throws IOException
	{
		// Copies the asset in 1024-byte chunks until read returns -1, creating or overwriting the
		// target file; an IOException reaches the share thread, which prints it and still posts to
		// shareHandler.
		OutputStream out = new FileOutputStream(f);
		//读取assets
		InputStream in=getResources().getAssets().open("share_weibo_imag.png");
		int len;
		byte []buf=new byte[1024];
		while((len=in.read(buf))!=-1)
		{
			out.write(buf, 0,len);
		}
		out.close();
		in.close();
	}


	/**
	 * A non-empty list is dash-filled and bound with a new adapter. Null or empty zeroes the
	 * expired totals and shows errorMsg, or a no-records text for the custom range or for the
	 * current month.
	 */
	private void showExpiredList(List<Map<String, String>> dataList, String errorMsg)
	{
		if ( dataList != null && dataList.size() > 0)
		{
			updateExpiredSummary();
			List<Map<String, String>> extendedData = fillMissingWithDash(dataList, expiredKeys);
			LthjSimpleAdapter listAdapter = new LthjSimpleAdapter(this, extendedData, 
					getElementID("xct_lthj_rrcb_layout_query_expired_lview_item", "layout"), expiredKeys, expiredIds);
			expiredListView.setAdapter(listAdapter);
		}else{
			expiredCount = "0";
			expiredProfit = "0.000";
			updateExpiredSummary();
			if ( customRange )
			{
				expiredPullView.showNoData(this, TextUtils.isEmpty(errorMsg)?(toShortDate(mdStartDate) + "到" + toShortDate(mdEndDate) + "无已到期记录"):errorMsg);
			}else {
				expiredPullView.showNoData(this, TextUtils.isEmpty(errorMsg)?"本月无已到期记录":errorMsg);
			}
		}
	}
	
	/**
	 * Runs twice per successful refresh: first with the rows straight from the unexpired reply,
	 * then after the date query has added columns to the same row maps.
	 */
	private void showUnexpiredList(List<Map<String, String>> dataList, String errorMsg, int requestType)
	{
		if ( dataList != null && dataList.size() > 0)
		{
			updateUnexpiredSummary();
			List<Map<String, String>> extendedData = fillDateRangeColumn(dataList, unexpiredKeys, requestType);
			LthjSimpleAdapter listAdapter = new LthjSimpleAdapter(this, extendedData, 
					getElementID("xct_lthj_rrcb_layout_query_unexpired_lview_item", "layout"), unexpiredKeys, unexpiredIds);
			unexpiredListView.setAdapter(listAdapter);
		}else{
			// Capital is reset to "0" here, which replaces the "0.000" set in responseExchCallBack
			// when a failure reaches this path.
			unexpiredCount = "0";
			unexpiredCapital = "0";
			unexpiredProfit = "0.000";
			updateUnexpiredSummary();
			unexpiredPullView.showNoData(this, TextUtils.isEmpty(errorMsg)?"您当前无未到期记录":errorMsg);
		}
	}

	/**
	 * Carries the unexpired rows on the command so the reply can write its results back into those
	 * same maps. Unlike the other requests it passes false as the last flag and does not make the
	 * command the session's current command.
	 */
	public void requestDateForPager1(String strDateList,List list)
	{
		RRCBCmdQueryDate  cmd = new RRCBCmdQueryDate();
		cmd.dateList = strDateList;
		cmd.setList(list);
		try
		{
			ExchRequester.request(this, cmd, this,
					AbsAsyncWaitTask.ShowProgressDialog.AT_START, false);
		
		}catch (Exception e){e.printStackTrace();}
	}

	
	/**
	 * Does nothing unless the unexpired tab is active. The command becomes TradeSession's current
	 * command before sending, and a non-null pull view is passed to ExchRequester as an extra
	 * argument. Exceptions are only printed.
	 */
	private void requestUnexpired(ExchCmd.RequestType requestType, PullDownView pullView)
	{
		try
		{
			if ( 1 == currentTab)
			{
				RRCBCmdUnexpired cmd = new RRCBCmdUnexpired();
				cmd.requestType = requestType;
				cmd.setQueryType("");
				TradeSession session = TradeSession.getInstance();
				session.setCurrentCmd(cmd);
				if ( pullView == null )
					ExchRequester.request(this, cmd, this,
							AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				else {
					ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pullView);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/*
	 * 已到期的排序方式定义.
	 */
	String   sortSign = "EndDate";
	/**
	 * The default is EndDate with direction "2", which buildSortOptions marks as its fourth
	 * option; a filter result replaces both with the first sort entry it returns.
	 */
	String	 sortDir = "2";
	/**
	 * Query range; onCreate sets it to the first of the current month through today in
	 * "yyyy-MM-dd" form, and a filter result replaces both with dash-less values. requestExpired
	 * strips dashes either way.
	 */
	String   beginDate = "";
	String   endDate = "";
	/**
	 * True when the item's values under signName and signValue equal defaultSign and defaultValue;
	 * equals is called on the defaults, so both must be non-null.
	 */
	private boolean matchesSort(String signName, String signValue, Map currentItem, String defaultSign, String defaultValue) 
	{
		boolean ret = false;
		if ( defaultSign.equals(currentItem.get(signName))
			&& defaultValue.equals(currentItem.get(signValue)) )
		{
			ret = true;
		}
		return ret;
	}
	/*
	 * 已到期的排序方式定义.
	 */
	private LthjArrayList buildSortOptions()
	{
		// Four fixed options, begin date and end date, each with direction "1" and "2". Each
		// option gets the selected drawable only if it matches the current sortSign and sortDir,
		// so at most one is marked; with the defaults it is the last.
		LthjArrayList sortTypes = new LthjArrayList();
		Map currentItem;
		//开始日由近到远
		currentItem = new HashMap();
		currentItem.put(ScreenActiv.ShowKey[0], "开始日由近到远");
		currentItem.put("sortSign", "BeginDate");
		currentItem.put("sort", "1");
		if ( matchesSort("sortSign", "sort", currentItem, this.sortSign, this.sortDir)) {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sortTypes.add(currentItem);
		//开始日由远到近
		currentItem = new HashMap();
		currentItem.put(ScreenActiv.ShowKey[0], "开始日由远到近");
		currentItem.put("sortSign", "BeginDate");
		currentItem.put("sort", "2");
		if ( matchesSort("sortSign", "sort", currentItem, this.sortSign, this.sortDir)) {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sortTypes.add(currentItem);
		//到期日由近到远
		currentItem = new HashMap();
		currentItem.put(ScreenActiv.ShowKey[0], "到期日由近到远");
		currentItem.put("sortSign", "EndDate");
		currentItem.put("sort", "1");
		if ( matchesSort("sortSign", "sort", currentItem, this.sortSign, this.sortDir)) {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sortTypes.add(currentItem);
		//到期日由远到近
		currentItem = new HashMap();
		currentItem.put(ScreenActiv.ShowKey[0], "到期日由远到近");
		currentItem.put("sortSign", "EndDate");
		currentItem.put("sort", "2");
		if ( matchesSort("sortSign", "sort", currentItem, this.sortSign, this.sortDir)) {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.selectedDrawableResId);
		}else {
			currentItem.put(ScreenActiv.ShowKey[1], ScreenActiv.commonDrawableResId);
		}
		sortTypes.add(currentItem);
		return sortTypes;
	}
	
	/**
	 * Counterpart of showExpiredTab for page 0: refresh visible, filter hidden, unexpired summary
	 * written, and a click-type request sent only if tab equals currentTab. onCreate sets
	 * currentTab to 1 first, so its call always sends a request.
	 */
	private void    showUnexpiredTab(int tab)
	{
		unexpiredRadio.setChecked(true);
		expiredRadio.setChecked(false);
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleLayout.setRightButtonVisibility(View.GONE);
		
		Resources resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		unexpiredRadio.setTextColor(resources.getColor(getElementID("xct_lthj_color_font_button_white", "color")));
		expiredRadio.setTextColor(resources.getColor(getElementID("xct_lthj_color_font_button_white", "color")));
		
		updateUnexpiredSummary();
		if (tab == this.currentTab) {
			requestUnexpired(ExchCmd.RequestType.clickRequestType, unexpiredPullView);
		}
	}
	
	/**
	 * Same wiring as initUnexpiredList on the second page copy, except that pull-down clears
	 * expiredLoaded first; without that reset requestExpired would ignore the refresh after any
	 * successful load.
	 */
	private void initExpiredList(View rootView)
	{
		expiredContainer = (LinearLayout)rootView.findViewById(getElementID("xct_lthj_rrcb_id_query_container", "id"));
		expiredPullView = (PullDownView)rootView.findViewById(getElementID("xct_lthj_rrcb_id_query_lview", "id"));
		expiredPullView.setOnPullDownListener(new OnPullDownListener() {
			
			@Override
			public void onMore() {
				
			}
			
			@Override
			public void onRefresh() {
				expiredLoaded = 0;
				requestExpired(ExchCmd.RequestType.pullDownRequesType, expiredPullView);
			}

		});
		expiredPullView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getCurrentContext().getResources());
		expiredListView = expiredPullView.getListView();
		expiredListView.setFooterDividersEnabled(false);
		Drawable listDivider = getResources().getDrawable(android.R.drawable.divider_horizontal_bright); 
		expiredListView.setDivider(listDivider);
	}
	
	/**
	 * Sends only when expiredLoaded is 0 and the expired tab is active. The dates lose their
	 * dashes, so "yyyy-MM-dd" is sent as "yyyyMMdd", together with the current sort key and
	 * direction.
	 */
	final void requestExpired(ExchCmd.RequestType requestType, PullDownView pullView)
	{
		try
		{
			if ( expiredLoaded == 0 &&
				2 == currentTab)
			{
				RRCBCmdExpired cmd = new RRCBCmdExpired();
				cmd.requestType = requestType;
				cmd.setQueryType("");
				cmd.setSortID(this.sortSign);
				cmd.setSortDir(this.sortDir);
				String startDate = this.beginDate.replaceAll("-", "");
				String endDate = this.endDate.replaceAll("-", "");
				cmd.setBeginDate(startDate);
				cmd.setEndDate(endDate);
				TradeSession session = TradeSession.getInstance();
				session.setCurrentCmd(cmd);
				if ( pullView == null )
					ExchRequester.request(this, cmd, this,
							AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
				else {
					ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pullView);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}
	
	
	/**
	 * Code 100 is the filter screen started from onClick; any other code goes to the Weibo SSO
	 * handler if one exists. A null intent returns before either path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (data==null)
			return;
		
		if(100 == requestCode)
		{
			Bundle b=data.getExtras();
	        if(b == null)
	              return;
	        // A filter result with a chosen range switches the expired summary and empty message
	        // to that range, and any filter result allows a new expired request.
	        customRange = true;
	        expiredLoaded = 0;
			
	        // Only the first returned sort entry is used.
	        LthjArrayList sortTypes = b.getParcelable("sortType");
	        if ( sortTypes != null &&
	        	sortTypes.size() > 0	)
	        {
	        	Map currentSort = (Map)sortTypes.get(0);
	        	this.sortSign = (String)currentSort.get("sortSign");
	        	this.sortDir = (String)currentSort.get("sort");
	        }
	        // Empty or missing values keep the previous date type and custom dates, so a filter
	        // result can reuse dates chosen earlier.
	        String result = b.getString("sDateType");    
	        if(!TextUtils.isEmpty(result)) 
	        {
	            this.dateType=result;
	        }
	        result = b.getString("mdStartDate");
	        if(!TextUtils.isEmpty(result)) 
	        {
	        	this.mdStartDate=result;
	        }
	        result = b.getString("mdEndDate");
	        if(!TextUtils.isEmpty(result)) 
	        {
	        	this.mdEndDate=result;
	        }
	        // If either custom date is still unset, beginDate and endDate keep their previous
	        // values and the current-month wording is used.
	        if (this.mdStartDate != null && this.mdEndDate != null)
	        {
	        	beginDate = this.mdStartDate.replaceAll("-", "");
	        	endDate = this.mdEndDate.replaceAll("-", "");
	        }else {
	        	customRange = false;
	        }
			
			// The old expired totals are cleared on screen before the new request is sent.
			expiredCount = "0";
			expiredProfit = "0.000";
			updateExpiredSummary();
			// The request passes the gates in requestExpired only if the expired tab is active; on
			// the unexpired tab the fields change but nothing is sent.
			requestExpired(ExchCmd.RequestType.clickRequestType, this.expiredPullView);
	        
		}else if(WeiboHelper.getInstance().getmSsoHandler() != null)
		{
			WeiboHelper.getInstance().getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Radio clicks set currentTab and move the pager, and MyOnPageChangeListener then does the
	 * delayed tab work; the refresh icon requests the active tab's list.
	 */
	@Override
	public void onClick(View v) {
		if ( v == titleLayout.getRefreshIcon() )
		{
			if ( 1 == currentTab )
			{
				requestUnexpired(ExchCmd.RequestType.clickRequestType, unexpiredPullView);
			}else if ( 2 == currentTab ) {
				requestExpired(ExchCmd.RequestType.clickRequestType, expiredPullView);
			}
		}else if ( v == titleLayout.getRightButton() )
		{
			// The filter screen gets the date type, the custom dates only when that type is
			// "MyDefinition" and both are set, and the sort options with the current choice
			// marked; its reply returns to onActivityResult with code 100.
			Intent i = new Intent(this,ScreenActiv.class);
			Bundle b = new Bundle();
			b.putString("sDateType", dateType);
			if ("MyDefinition".equals(dateType) && mdEndDate != null && mdStartDate != null)
			{
				b.putString("mdStartDate",mdStartDate);
		    	b.putString("mdEndDate",mdEndDate);
			}
			b.putString("sortTitle", "排序");
			LthjArrayList sortTypes = this.buildSortOptions();
			b.putParcelable("sortType", sortTypes);
			i.putExtras(b);
			startActivityForResult(i,100);
		}else if (v == unexpiredRadio) {
			currentTab = 1;
			unexpiredRadio.setChecked(true);
			expiredRadio.setChecked(false);
			viewPager.setCurrentItem(0);
		}else if (v == expiredRadio) {
			currentTab = 2;
			unexpiredRadio.setChecked(false);
			expiredRadio.setChecked(true);
			viewPager.setCurrentItem(1);
		}else if(v == shareButton)
		{
			// The asset copy runs off the UI thread, then shareHandler, created on the UI thread,
			// opens the dialog there. An existing cache.png is reused without copying.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					File cache = getCacheDir();
					File f=new File(cache,"cache.png");
					if(!f.exists())
					{
						try
						{
							copyShareImage(f);
						}catch(IOException e){e.printStackTrace();}
					}
					shareHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}
	
	/**
	 * Writes the expired totals into the shared summary bar and hides the second value group,
	 * which only the unexpired tab uses.
	 */
	private void updateExpiredSummary()
	{
		totalIntrateLayout.setVisibility(View.GONE);
		if (customRange) {
			totalCountText.setText(toShortDate(mdStartDate) + "到" + toShortDate(mdEndDate) + "共" + expiredCount + "条记录");
		}else {
			totalCountText.setText("本月共" + expiredCount + "条记录");
		}
		profitKeyText.setText("总收益:");
		profitValueText.setText(expiredProfit);
	}
	
	/**
	 * Shows both value groups: the first holds unexpiredCapital under 本金 and the second holds
	 * unexpiredProfit under 收益, in widgets whose ids name profit and intrate.
	 */
	private void updateUnexpiredSummary()
	{
		totalProfitLayout.setVisibility(View.VISIBLE);
		totalIntrateLayout.setVisibility(View.VISIBLE);
		String text2 = "共" + unexpiredCount;
		totalCountText.setText(text2 + "条未到期");
		profitValueText.setText(unexpiredCapital);
		profitKeyText.setText("本金:");
		intrateValueText.setText(unexpiredProfit);
		intrateKeyText.setText("收益:");
		
	}

	/**
	 * 两个字符串日期之间的天数计算
	 * @param d1 日期1
	 * @param d2 日期2
	 * @return 相差天数
	 * @throws ParseException
	 */
	public static String daysBetween(String d1, String d2) throws ParseException {
		String ret="0";
		// Parses both values as "yyyy-MM-dd" and divides the millisecond difference by 86,400,000,
		// truncating: dates ten days apart give "10", and d2 before d1 gives a negative count.
		// Input that does not parse throws ParseException.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(mFormat.parse(d1));
		long mTime1 = mCalendar.getTimeInMillis();
		mCalendar.setTime(mFormat.parse(d2));
		long mTime2 = mCalendar.getTimeInMillis();
		ret = String.valueOf(((mTime2 - mTime1)/(24*60*60*1000)));
		return ret;
	}
	
	/**
	 * Wires three share targets and sizes the window to 85% of the screen width, e.g. 918 px on a
	 * 1080 px display. Both WeChat targets check that package com.tencent.mm is installed, show a
	 * toast and return if it is not, then send the cached image; they differ only in the second
	 * argument to sendBmpToWX.
	 */
	final void showShareDialog()
	{
		shareDialog = new Dialog(this);
		shareDialog.setTitle("分享到");
		LayoutInflater  inflater = LayoutInflater.from(this);
		View layoutView = inflater.inflate(getElementID("xct_lthj_share_dialog", "layout"), null);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		View tencentmm = layoutView.findViewById(getElementID("xct_lthj_tencentmm", "id"));
		View timeline = layoutView.findViewById(getElementID("xct_lthj_timeline", "id"));
		View weibo = layoutView.findViewById(getElementID("xct_lthj_weibo", "id"));
		MMHelper.getHelper().initWXAPI(this);
		tencentmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PackageManager pm = getPackageManager();
			    try {    
			        pm.getPackageInfo("com.tencent.mm",0);    
			    } catch (PackageManager.NameNotFoundException e) {    
			    	Toast.makeText(RRCBQueryActivity.this, "您的手机未安装微信", Toast.LENGTH_SHORT).show();   
			    	return;
			    }
		        // Reads the file copied by the share thread; decodeFile returns null if the file
		        // is missing or cannot be decoded.
		        Bitmap bmp = BitmapFactory.decodeFile(getCacheDir()+"/cache.png");
		        MMHelper.getHelper().sendBmpToWX(bmp, false, true);
		        shareDialog.dismiss();
			}
		});
		timeline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PackageManager pm = getPackageManager();
			    try {    
			        pm.getPackageInfo("com.tencent.mm",0);    
			    } catch (PackageManager.NameNotFoundException e) {    
			    	Toast.makeText(RRCBQueryActivity.this, "您的手机未安装微信", Toast.LENGTH_SHORT).show();   
			    	return;
			    }
		        Bitmap bmp = BitmapFactory.decodeFile(getCacheDir()+"/cache.png");
		        MMHelper.getHelper().sendBmpToWX(bmp, true, true);
		        shareDialog.dismiss();
			}
		});
		weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WeiboHelper is initialised with this activity before shareToWeibo uses its token
				// and SSO handler.
				WeiboHelper.getInstance().init(RRCBQueryActivity.this);
				shareToWeibo();
				shareDialog.dismiss();
			}
		});
		shareDialog.setContentView(layoutView);
		WindowManager.LayoutParams layout = shareDialog.getWindow().getAttributes();
		layout.width = (int)(metric.widthPixels * 0.85);
		shareDialog.getWindow().setAttributes(layout);
		shareDialog.show();
	}
	
	//分享到微博
	final void shareToWeibo()
	{
		// With a valid session, SendActivity is started with the cached image path and a text
		// built from the beginDate–endDate day count and expiredProfit; a ParseException is
		// printed and leaves the day count empty. Otherwise authorisation starts with
		// shareWeiboHandler, and a message to that handler runs this method again.
		String path=getCacheDir()+"/cache.png";
		String content="";
		WeiboHelper mWeiboHelper=WeiboHelper.getInstance();
		//如果已经授权直接跳转
		if(mWeiboHelper.getAccessToken().isSessionValid())
		{
			String days = "";
			try {
				days = daysBetween(beginDate, this.endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			content = buildShareText(days, expiredProfit);
			Intent intent=new Intent(RRCBQueryActivity.this,SendActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("content", content);
			startActivity(intent);
		}
		//没有授权开始授权
		else
		{
			mWeiboHelper.getmSsoHandler().authorize(new AuthDialogListener(RRCBQueryActivity.this, shareWeiboHandler,dialogTool),null);
		}
	}
	
	//分享
	Handler shareHandler=new Handler()
	{
		// Any message opens the share dialog; the share thread sends what=0.
		@Override
		public void handleMessage(Message msg) 
		{
			showShareDialog();
		}
	};
	
	/**
	 * Handler given to the Weibo authorisation listener; any message it receives retries
	 * shareToWeibo.
	 */
	Handler shareWeiboHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			shareToWeibo();
		}
	};
	
	/**
	 * Sets currentTab as soon as a page is selected, then after 200 ms hides the share button and
	 * calls that page's show...Tab with page + 1. Because currentTab can change during the delay,
	 * the tab check inside show...Tab drops requests for a page the user has already left.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private ListView listView;

		MyOnPageChangeListener() {
			this.listView = null;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(final int page) {
			if (page == 0) {
				currentTab = 1;
			} else if (page == 1) {
				currentTab = 2;
			}
			//延迟200毫秒
			Handler delayHandler = new Handler();
			
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (page == 0) {
						shareButton.setVisibility(View.GONE);
						showUnexpiredTab(page + 1);
					} else if (page == 1) {
						shareButton.setVisibility(View.GONE);
						showExpiredTab(page + 1);
					} 
				}
			}, 200L);
		}
	}
	
	/**
	 * Order matters: the date range and flags are set before any request, and the pages, title and
	 * summary views are bound before updateUI and showUnexpiredTab use them. currentTab is set to
	 * 1 just before showUnexpiredTab(1), so the first unexpired request is sent here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_rrcb_layout_query_viewpager", "layout"));

		expiredLoaded = 0;
		// Makes the first onResume skip its request, since onCreate already sends one.
		initialLoad  = true;
		customRange = false;
		//当前日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		endDate = format.format(Calendar.getInstance().getTime());
		//本月第一天到今天
		beginDate = endDate.substring(0, 8) + "01";
		dialogTool = new DialogTool(this);
		
		handler = new Handler();
		viewPager = (ViewPager) findViewById(getElementID(
				"xct_lthj_id_guide_viewpager", "id"));

		LayoutInflater inflater = LayoutInflater.from(this);
		unexpiredView = inflater.inflate(getElementID("xct_lthj_rrcb_layout_query", "layout"), null);
		initUnexpiredList(unexpiredView);
		
		//已到期
		expiredView = inflater.inflate(getElementID("xct_lthj_rrcb_layout_query", "layout"), null);
		initExpiredList(expiredView);
		
		shareButton = findViewById(getElementID("xct_lthj_share", "id"));
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(View.GONE);
		
		final List<View> views = new ArrayList<View>();
		views.add(unexpiredView);
		views.add(expiredView);
		
		titleLayout = (RRCBTitleRLayout)findViewById(getElementID("xct_lthj_rrcb_id_title_rlayout", "id"));
		initTitleBar();
		
		totalIntrateLayout = (LinearLayout)findViewById(getElementID("xct_lthj_rrcb_id_query_total_intrate_llayout", "id"));
		totalProfitLayout = (LinearLayout)findViewById(getElementID("xct_lthj_rrcb_id_query_total_profit_llayout", "id"));
		totalCountText = (TextView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_count", "id"));
		profitKeyText = (TextView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_profitkey", "id"));
		profitValueText = (TextView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_profitvalue", "id"));
		intrateKeyText = (TextView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_intratekey", "id"));
		intrateValueText = (TextView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_intratevalue", "id"));
		shareImage = (ImageView)findViewById(getElementID("xct_lthj_rrcb_id_query_total_share", "id"));
		shareImage.setVisibility(View.INVISIBLE);
		
		// Two fixed pages from views: instantiateItem adds the stored view and returns it as the
		// page key, and isViewFromObject compares by identity, so each page's key is its view.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				ViewPager pViewPager = ((ViewPager) container);
				pViewPager.removeView(views.get(position));
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}

			@Override
			public Object instantiateItem(View container, int position) {
				ViewPager pViewPager = ((ViewPager) container);
				pViewPager.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return (arg0 == arg1);
			}
		};
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		viewPager.setAdapter(pagerAdapter);
		Context cv = SkinManagerObservable.getInstance().getCurrentContext();
		updateUI(cv);

		SkinManagerObservable.getInstance().getCurrentContext().getResources();

		
		currentTab = 1;
		showUnexpiredTab(1);

	}
	
	/**
	 * Set true in onCreate; cleared by the first onResume, or by any resume while the expired tab
	 * is active.
	 */
	boolean initialLoad=false;
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Each later resume on the unexpired tab reloads it with otherRequestType, which still
		// shows the success message because only pull-down replies skip it.
		if (1 == currentTab && !initialLoad )
		{
			requestUnexpired(ExchCmd.RequestType.otherRequestType, unexpiredPullView);
		}else {
			initialLoad = false;
		}
	}
	
	/**
	 * Messages containing "408" open a popup and leave the lists unchanged. Any other message
	 * becomes the active tab's empty-list text, which also zeroes that tab's totals.
	 */
	@Override
	public void errorExchCallBack(String dataString, ExchCmd cmd) {
		
		if ( dataString.contains("408") )
		{
			dialogTool
			.showErrorPopup(
					(Context)this,
					dataString, (PopupWindow.OnDismissListener) null);
		}else {
			if (1 == currentTab)
			{
				showUnexpiredList(null, dataString, -1);
				
			}else if (2 == currentTab) {
				showExpiredList(null, dataString);
			}
		}
	}
	
	private String placeholderCount = "0";
	/**
	 * Applies skin drawables from the given context to the title bar, radio group, both radio
	 * buttons and the filter button, so initTitleBar must already have run.
	 */
	@Override
	public void updateUI(Context cv) 
	{
		Resources resources = cv.getResources();
		titleLayout.setBackgroundDrawable(
				resources.getDrawable(
                        getElementID("xct_lthj_skin_draw_title_back", "drawable")));
		titleRadioGroup.setBackgroundDrawable(resources.getDrawable(
				getElementID("xct_lthj_title_btn_bg", "drawable")));
		unexpiredRadio
				.setBackgroundDrawable(resources.getDrawable(getElementID(
                        "xct_lthj_radio_btn", "drawable")));
		expiredRadio.setBackgroundDrawable(resources
				.getDrawable(getElementID("xct_lthj_radio_btn", "drawable")));
		filterButton
				.setBackgroundDrawable(resources.getDrawable(getElementID(
                        "xct_lthj_skin_button", "drawable")));
		
	}

	/**
	 * 请求回调
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		
		// Routes each reply by command class; a nonzero resCode zeroes the matching totals and
		// passes the message to errorExchCallBack.
		if ( cmd instanceof RRCBCmdUnexpired )
		{
			RRCBCmdUnexpired rrcbcmd = (RRCBCmdUnexpired)cmd;
			if ( rrcbcmd.resCode != 0 )
			{
				unexpiredCount = "0";
				unexpiredCapital = "0.000";
				unexpiredProfit = "0.000";
				this.errorExchCallBack(rrcbcmd.m_strErrMsg, cmd);
			}else {
				// Pull-down replies skip the success message; click and resume replies show it.
				if ( cmd.requestType != ExchCmd.RequestType.pullDownRequesType ) {
					dialogTool.showMessage(this, "数据更新成功");
				}
				
				unexpiredCount = rrcbcmd.getCounter();
				unexpiredCapital = rrcbcmd.getCapitalAll();
				unexpiredProfit = rrcbcmd.getProfitAll();
				// Rows appear before the date query returns; fillDateRangeColumn puts "--" under
				// COL_2 in these same maps until the date reply overwrites it.
				this.showUnexpiredList(rrcbcmd.getOpenRSList(), null, 1);
				List<Map<String, String>> rsList = rrcbcmd.getOpenRSList();
				if ( rsList != null && rsList.size() > 0 )
				{
					StringBuffer strBuffer = new StringBuffer("");
					Iterator rsIter = rsList.iterator();
					while(rsIter.hasNext())
					{
						Map lthjHashtable = (Map)rsIter.next();
						String endDate = (String)lthjHashtable.get("EndDate");
						String FullDate = (String)lthjHashtable.get("FullDate");
						// Each row adds the characters of FullDate at indexes 2 and 3, then
						// EndDate without dashes and "_0,". Both keys must be present and FullDate
						// at least four characters long, or the call throws.
						strBuffer.append(FullDate.substring(2, 4) + endDate.replaceAll("-", "") + "_0,");
					}
					if ( !TextUtils.isEmpty(strBuffer.toString()) )
					{
						//拿掉后面的分隔符号","
						strBuffer.deleteCharAt(strBuffer.toString().length() - 1);
						String strDateList = strBuffer.toString();
						this.requestDateForPager1(strDateList, rsList);
					}
				}
			}
		}else if ( cmd instanceof RRCBCmdQueryDate )
		{
			RRCBCmdQueryDate   dateCmd = (RRCBCmdQueryDate)cmd;
			List<Map<String, String>> unexpiredRSList = dateCmd.getList();
			Vector quotStrs = dateCmd.quotStrs;
			
			// quotStrs holds two strings per row in row order: element 2i goes to COL_1 and 2i+1
			// to unexpiredKeys[0], so row 1 uses elements 2 and 3. It needs at least 2 × count
			// elements, or elementAt throws.
			int count = unexpiredRSList.size();
			int quotCount = quotStrs.size();
			for ( int i = 0; i < count ; i ++ )
			{
				Map lthjHashtable = (Map)unexpiredRSList.get(i);
				int stkCodeIndex = 2 * i;
				String quetoStr = (String)quotStrs.elementAt(stkCodeIndex);
				String stkName = (String)quotStrs.elementAt(stkCodeIndex+1);
				lthjHashtable.put(unexpiredKeys[0], stkName);
				lthjHashtable.put("COL_1", quetoStr);
			}
			// Rebinds the same row maps, now holding the two new columns.
			this.showUnexpiredList(unexpiredRSList, null, 2);
			
		}else if ( cmd instanceof RRCBCmdExpired )
		{
			RRCBCmdExpired rrcbcmd = (RRCBCmdExpired)cmd;
			if ( rrcbcmd.resCode != 0 )
			{
				expiredLoaded = 0;
				expiredCount = "0";
				expiredProfit = "0.000";
				this.errorExchCallBack(rrcbcmd.m_strErrMsg, cmd);
			}else {
				// Marks the expired list as loaded, so later tab switches and refresh-icon clicks
				// do not re-request it until a pull-down, filter result or failure clears the
				// flag.
				expiredLoaded = 1;
				if ( cmd.requestType != ExchCmd.RequestType.pullDownRequesType ) {
					dialogTool.showMessage(this, "数据更新成功");
				}
				
				expiredCount = rrcbcmd.getCounter();
				expiredProfit = rrcbcmd.getProfitAll();
				this.updateExpiredSummary();
				this.showExpiredList(rrcbcmd.getOpenRSList(), null);
			}
		}
	}
}

/*
 * Shows a two-page trade query screen inside a ViewPager. Page 0 lists fills (knockdown) and page
 * 1 lists orders (entrust), each in a pull-to-refresh list, and two radio tabs stay in step with
 * the pager. Each request method checks the shared startDate/endDate pair, then sends either a
 * today command or a history command through ExchRequester with this activity as the callback.
 * responseExchCallBack stores the returned rows, detail rows and keys in per-page fields, rebuilds
 * that page's adapter and updates the prompt line; errorExchCallBack resets the prompt of
 * whichever tab is current. startDate and endDate are only set at the end of onCreate, so no
 * request may run before then.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryHistoryEntrust;
import norvevia.exch.protocol.CmdQueryHistoryKnockdown;
import norvevia.exch.protocol.CmdQueryTodayEntrust;
import norvevia.exch.protocol.CmdQueryTodayKnockdown;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

/**
 * Implements ExchCallback so every command it sends returns to responseExchCallBack or
 * errorExchCallBack; onClick acts only on the filter button.
 */
public class QueryActiv extends MainActivity implements View.OnClickListener,ExchCallback {

	/**
	 * Set to the running activity in onCreate and used as the context for the inflater, adapters
	 * and dialogs; it stays null until the first onCreate.
	 */
	public static QueryActiv instance = null;
	
	/**
	 * Both resources and context come from the skin manager's current context and are replaced in
	 * updateUI, so adapter colors follow the active skin.
	 */
	private Resources resources;
	private Context context;
	
	ViewPager viewPager;			//页面容器
	public DialogTool dialogTool;
	private MTTitleRLayout titleLayout;			//标题容器
	
	//顶部切换栏
	private RadioGroup tabGroup;
	/**
	 * knockdownTab is radio button0 and pager page 0; entrustTab is radio button1 and page 1.
	 */
	RadioButton knockdownTab,entrustTab;
	
	private Button filterButton;
	
	private LinearLayout locationLayout;
	private TextView locationText;			//位置栏容器		
	
	/**
	 * 0 means the knockdown page is showing and 1 the entrust page; it picks the filter request
	 * code, the page that setOnResume reloads and the prompt that an error resets.
	 */
	int currentTab=0;					//当前页面
	
	/**
	 * Sent to and read back from the filter screen; only while it equals MyDefinition are the
	 * current dates passed along with it.
	 */
	private String dateType = "MyDefinition";				//"MyDefinition"表示自定义时间查询

	//delegate page
	private View entrustPageView;
	PullDownView entrustPullView;
	private ListView entrustListView;
	/**
	 * Rows bound to the list; entrustDetails holds the full record at the same index, shown in the
	 * popup when a row is tapped.
	 */
	private List entrustData;
	/**
	 * entrustQueryKeys chooses the fields of the detail popup, while entrustShowKeys are the row
	 * keys bound in order to entrustColumnIds.
	 */
	List entrustDetails;         //委托详细的列表
	String[] entrustQueryKeys;				//委托查询标题
	private String[] entrustShowKeys;
	String entrustPrompt="";				//委托提示
	/**
	 * Set by onResume and cleared either when the entrust tab is next checked or when setOnResume
	 * reloads this page, so a resume causes one reload per page.
	 */
	boolean entrustPending;
	
	//knockdown page
	private View knockdownPageView;
	PullDownView knockdownPullView;
	private ListView knockdownListView;
	private List knockdownData;	
	List knockdownDetails;         //成交记录详细的列表
	String[] knockdownQueryKeys;
	private String[] knockdownShowKeys;
	/**
	 * Raw records from the last response; only their DirType entry is read, to pick each row's
	 * direction color.
	 */
	private List knockdownRecords;
	/**
	 * Entrust counterpart of knockdownRecords, read the same way for the state view's color.
	 */
	private List entrustRecords;
	String knockdownPrompt="";				//成交提示

	boolean knockdownPending; 
	
	/**
	 * Knockdown view ids for today's results, bound position by position to the show keys; the
	 * first seven are value views and the last four are label views, which applyAdapterSkin paints
	 * gray.
	 */
	private int[] knockdownColumnIds = new int[]{
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate_key", "id")
	};
	
	private int[] knockdownColumnIdsArrow = new int[]{
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction_arrow", "id"),
			getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownmoney_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdownprice_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowncount_key", "id"),
		    getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_knockdowndate_key", "id")
	};
	
	
	private int[] entrustColumnIds = new int[]{
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney_key", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount_key", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time_key", "id"),
		    getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction_key", "id")
	};
	
	/**
	 * The range is kept as yyyy-MM-dd text; both values are set to today at the end of onCreate
	 * and later overwritten only by non-empty values from the filter screen.
	 */
	private String startDate;
	private String endDate;
	private String datePattern = "yyyy-MM-dd";

		
	//顶部滑动页面选择按钮监听器
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener()
	{
		// Only the checked event acts: it colors the selected tab, unchecks and recolors the other
		// one, moves the pager, switches the prompt and, if that page has a pending reload,
		// requests it once.
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
		{
			if (isChecked)
			{
				setElementSkin(context, buttonView, "xct_lthj_skin_color_font_tabSelect","color", 1);
				if(buttonView.getId()==getElementID("xct_lthj_radio_button0", "id")){
					setElementSkin(context, entrustTab, "xct_lthj_skin_color_font_tab","color", 1);
					// If the other tab was checked, unchecking it calls this listener again with
					// isChecked false, which does nothing.
					entrustTab.setChecked(false);
					viewPager.setCurrentItem(0);
					currentTab = 0;
					updatePrompt(knockdownPrompt);
					if(knockdownPending){
						requestKnockdownData(knockdownPullView);
						knockdownPending=false;
					}
				}else if(buttonView.getId()==getElementID("xct_lthj_radio_button1", "id")){
					setElementSkin(context, knockdownTab, "xct_lthj_skin_color_font_tab","color", 1);
					knockdownTab.setChecked(false);
					viewPager.setCurrentItem(1);
					currentTab = 1;
					updatePrompt(entrustPrompt);
					if(entrustPending){
						requestEntrustData(entrustPullView);
						entrustPending=false;
					}
				}
			}
			
		}

	};
	
	
	
	//筛选按钮：进入筛选页面
	@Override
	public void onClick(View view)
	{
		// Both branches build the same bundle and differ only in request code: 100 from the
		// entrust tab and 200 from the knockdown tab, which onActivityResult maps back to the same
		// page.
		if (view == filterButton)
		{
			Intent intent = new Intent(QueryActiv.this, ScreenActiv.class);
			intent.putExtra("isFromQueryActivity", true);
			if(currentTab == 1){
				Bundle bundle = new Bundle();
				bundle.putString("sDateType", dateType);
				// A custom range goes along only when both dates exist; otherwise the filter
				// screen receives just the date type.
				if ("MyDefinition".equals(dateType) && startDate != null && endDate != null)
				{
					bundle.putString("mdStartDate", startDate);
					bundle.putString("mdEndDate", endDate);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}else if(currentTab == 0){
				Bundle bundle = new Bundle();
				bundle.putString("sDateType", dateType);
				if ("MyDefinition".equals(dateType) && startDate != null && endDate != null)
				{
					bundle.putString("mdStartDate", startDate);
					bundle.putString("mdEndDate", endDate);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 200);
			}
		}
	}
	
	
	
	//ui设置
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getElementID("xct_lthj_query_viewpager", "layout"));
		instance=this;
		dialogTool = new DialogTool(this);
		// These come from the skin manager rather than from this activity, so colors read later
		// follow the current skin.
		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		context = SkinManagerObservable.getInstance().getCurrentContext();
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		// Must run after instance is set, because the filter button's click listener is instance.
		initTitleBar();
		
		locationText = (TextView)findViewById(getElementID("xct_lthj_id_myassets_location_tview", "id"));
		locationLayout = (LinearLayout)findViewById(getElementID("xct_lthj_location", "id"));
		//view pager
		tabGroup = (RadioGroup)findViewById(getElementID("xct_lthj_page_query_mainframe_RadioGroup", "id"));
		knockdownTab = (RadioButton)findViewById(getElementID("xct_lthj_radio_button0", "id"));
		entrustTab = (RadioButton)findViewById(getElementID("xct_lthj_radio_button1", "id"));
		// Both tabs share one listener, which tells them apart by view id.
		knockdownTab.setOnCheckedChangeListener(change);
		entrustTab.setOnCheckedChangeListener(change);	
		
		
		viewPager = (ViewPager)findViewById(getElementID("xct_lthj_id_guide_viewpager", "id"));
		// A swipe sets currentTab and checks the matching tab; the tab listener then switches the
		// prompt and runs any pending reload.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// 滑动后调用
			public void onPageSelected(int arg0)
			{
				if(viewPager.getCurrentItem()==0){
					currentTab=0;
					knockdownTab.setChecked(true);
				}else if(viewPager.getCurrentItem()==1){
					entrustTab.setChecked(true);
					currentTab = 1;
				}
			}

			// 滑动时调用， arg0 ==1的时候表示正在滑动, arg0==2的时候表示滑动完毕了 ,arg0==0的时候表示什么都没做就是停止
			public void onPageScrollStateChanged(int arg0)
			{
			}

			// arg1滑动的比例,arg2滑动的位置
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
		});
		
		// Both pages inflate the same layout, and each looks up its PullDownView inside its own
		// view, so the two lists are separate.
		LayoutInflater lif=LayoutInflater.from(instance);
		//knockdown page
		knockdownPageView=lif.inflate(getElementID("xct_lthj_listview_portrait", "layout"),null);
		initKnockdownView(knockdownPageView);
				
		//delegate page
		entrustPageView=lif.inflate(getElementID("xct_lthj_listview_portrait", "layout"),null);
		initEntrustView(entrustPageView); 
		
		// The list order fixes the page numbers: knockdown is 0 and entrust is 1, matching
		// currentTab and the radio buttons.
		final ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(knockdownPageView); 
		pageViews.add(entrustPageView); 
		
		
		//设置默认页面为第一个
		knockdownTab.setChecked(true);
		
		// Serves the two prebuilt views. Each page's key object is the view itself, which is why
		// isViewFromObject compares identity and destroyItem only detaches the view so it can be
		// added again later.
		PagerAdapter mPagerAdapter = new PagerAdapter()
		{

			@Override
			public int getCount()
			{
				return pageViews.size();
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1)
			{
				return arg0 == arg1;
			}
			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(pageViews.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position)
			{
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
			
			@Override
			public CharSequence getPageTitle(int position)
			{
				return "";
			}
		};
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		currentTab=0;
		
		
		// Both dates start as today, so the first requests go to the today commands.
		Date currentDate = Calendar.getInstance().getTime();
		endDate = new SimpleDateFormat(datePattern).format(currentDate);
		startDate = endDate;
		
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());		//设置样式
		
	}
	
	
	//标题按钮
	private void initTitleBar()
	{
		titleLayout.setMainTitleText("查询");
		filterButton = titleLayout.getRightButton();
		filterButton.setOnClickListener(instance);
		filterButton.setText("筛选");
		filterButton.setVisibility(View.VISIBLE);
	}
	
	
	//成交页面
	private void initKnockdownView(View view)
	{	
		// The prompt is written here, and the entrust setup that runs next writes its own, so the
		// entrust prompt is the last one set during setup.
		knockdownPrompt = "今日共0条成交记录";
		updatePrompt(knockdownPrompt);
		knockdownPullView=(PullDownView)view.findViewById(getElementID("xct_lthj_MyListView", "id"));
		// Pull-to-refresh reloads this page with the current dates; onMore is empty, so there is
		// no paging.
		knockdownPullView.setOnPullDownListener(new OnPullDownListener(){
			public void onRefresh()
			{
				requestKnockdownData(knockdownPullView);
			}
			
			public void onMore()
			{
			}
			
		});
		knockdownPullView.setLoadMoreState(false, 1,context.getResources());
		knockdownListView=knockdownPullView.getListView();
		
	
	}
	
	//委托页面
	private void initEntrustView(View view)
	{
		
	
		entrustPrompt = "今日共0条委托记录";
		updatePrompt(entrustPrompt);
		entrustPullView=(PullDownView)view.findViewById(getElementID("xct_lthj_MyListView", "id"));
		entrustPullView.setOnPullDownListener(new OnPullDownListener(){
			public void onRefresh()
			{
				requestEntrustData(entrustPullView);
			}
			
			public void onMore()
			{
			}
		});
		entrustPullView.setLoadMoreState(false, 1,context.getResources());
		entrustListView=entrustPullView.getListView();

	}
	
	
	
	//设置成交单条列表项样式
	private void showKnockdownList(String[] _displayDate,int[] _knockdownColumnIds){
		
		// Builds a new adapter over knockdownData on each call, binding the _displayDate keys to
		// the given column ids position by position.
		LthjSimpleAdapter adapter=null;
		
        adapter=new LthjSimpleAdapter(instance, knockdownData, getElementID("xct_lthj_mt_query_knockdown_item", "layout"), _displayDate, _knockdownColumnIds);
        // 7 splits the white value views from the gray label views; see the column id arrays.
        applyAdapterSkin(adapter, _knockdownColumnIds.length, 7, _knockdownColumnIds);
        // One color map per record, keyed by the direction view id: a DirType of B in any case
        // gives red, S gives green, and anything else gives gray. Rows are matched by position, so
        // the count comes from knockdownRecords.
        ArrayList knockdownTemp = new ArrayList();
        int y = knockdownRecords.size();
        for(int x=0;x<y;x++){
        	Map mapTemp = new HashMap();
        	if("B".equalsIgnoreCase((String)((HashMap)knockdownRecords.get(x)).get("DirType"))){
        		mapTemp.put(getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"), resources.getColor(getElementID("xct_lthj_color_font_red", "color")));
        	} else if("S".equalsIgnoreCase((String)((HashMap)knockdownRecords.get(x)).get("DirType"))){
        		mapTemp.put(getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"), resources.getColor(getElementID("xct_lthj_color_font_green", "color")));
        	} else {
        		mapTemp.put(getElementID("xct_lthj_id_query_queryknockdown_lview_item_tview_direction", "id"), resources.getColor(getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
        	}
        	knockdownTemp.add(mapTemp);
        }
		
        adapter.getTracker().setRowTextColors(knockdownTemp);
		
		knockdownListView.setAdapter(adapter);
		
		//设置成交单条列表项被选中监听器
		knockdownListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){
				// Taps are ignored while the pull view is offset by 10 or more, so a pull gesture
				// does not open the popup; the detail row comes from knockdownDetails at the
				// tapped position.
				if(knockdownPullView.getPullOffset()<10){
					HashMap currentItem = (HashMap)knockdownDetails.get(position);
					dialogTool.showListPopup("", "", "成交查询", currentItem,knockdownQueryKeys, true, false, true,null,null, null);

				}
			}
		});	
		
	}
	
	//设置委托列表项样式
	private void showEntrustList(String[] _displayDate){
		LthjSimpleAdapter adapter=null;
		
		adapter=new LthjSimpleAdapter(instance, entrustData, getElementID("xct_lthj_mt_query_entrust_items", "layout"), _displayDate, entrustColumnIds, null);
		applyAdapterSkin(adapter, entrustColumnIds.length, 9, entrustColumnIds);
        ArrayList entrustTemp = new ArrayList();
        int y = entrustRecords.size();
        for(int x=0;x<y;x++){
        	Map mapTemp = new HashMap();
        	if("B".equalsIgnoreCase((String)((HashMap)entrustRecords.get(x)).get("DirType"))){
        		mapTemp.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_color_font_red", "color")));
        	} else if("S".equalsIgnoreCase((String)((HashMap)entrustRecords.get(x)).get("DirType"))){
        		mapTemp.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_color_font_green", "color")));
        	} else {
        		mapTemp.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
        	}
        	entrustTemp.add(mapTemp);
        }
		
        adapter.getTracker().setRowTextColors(entrustTemp);

		entrustListView.setAdapter(adapter);
		
		//设置委托列表项被选中监听器
		entrustListView.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{ 
				// The same pull-offset guard as the knockdown list; entrustQueryKeys selects the
				// fields shown in the popup.
				if(entrustPullView.getPullOffset()<10){
					HashMap currentItem = (HashMap)entrustDetails.get(position);
					dialogTool.showListPopup("", "", "委托查询", currentItem,entrustQueryKeys, true, false, true,null,null, null);
				}
			}
		});	
	}

	
	//显示成交入口：获取数据
	public void requestKnockdownData(PullDownView pullView)
	{		
			//调用历史查询form接口
			if(startDate.length()==10&&endDate.length()==10){
				// Reached when both dates have the ten characters of yyyy-MM-dd. Only startDate is
				// compared with today: if it matches, the today command is sent whatever endDate
				// holds.
				Date currentDate = Calendar.getInstance().getTime();
				String nowDate = new SimpleDateFormat(datePattern).format(currentDate);
				if(startDate.equals(nowDate)&&startDate.equals(nowDate)){
					requestTodayKnockdown(pullView);
				}else{
					// Dropping the dashes gives an eight-digit yyyyMMdd integer, and because year,
					// month and day are fixed width with the most significant first, numeric order
					// matches calendar order.
					int iStartDate  = Integer.parseInt(startDate.replaceAll("-",""));
					int iEndDate  = Integer.parseInt(endDate.replaceAll("-", ""));
					if(iEndDate>=iStartDate){
						requestHistoryKnockdown(pullView);
					}else{
						dialogTool.showErrorPopup(instance, "结束日期不能在开始日期之前!", null);			
					}
				}
			}else{
				// Any other length, such as an eight-digit date without dashes, ends here with an
				// error popup and no request.
				dialogTool.showErrorPopup(instance, "长度必须为8位格式，请重新输入。\n例:2010-05-01", null);			
			}
		
	}
	
	//显示委托入口：获取数据
	public void requestEntrustData(PullDownView pullView)
	{
		//调用历史查询form接口
		if(startDate.length()==10&&endDate.length()==10){
			// Same checks as requestKnockdownData, except that failures are shown as toasts
			// instead of popups.
			Date currentDate = Calendar.getInstance().getTime();
			String nowDate = new SimpleDateFormat(datePattern).format(currentDate);
			if(startDate.equals(nowDate)&&startDate.equals(nowDate)){
				requestTodayEntrust(pullView);
			}else{
				int iStartDate  = Integer.parseInt(startDate.replaceAll("-",""));
				int iEndDate  = Integer.parseInt(endDate.replaceAll("-", ""));
				if(iEndDate>=iStartDate){
					requestHistoryEntrust(pullView);
				}else{
					dialogTool.showToast(instance, "结束日期不能在开始日期之前!");			
				}
			}
		}else{
			dialogTool.showToast(instance, "长度必须为8位格式，请重新输入。\n例:2010-05-01");			
		}
		
	}
	
	//获取当天委托列表
	private void requestTodayEntrust(PullDownView pullView)
	{
		
		// The command is prepared on the shared TradeSession and then sent with a progress dialog
		// at start, with the pull view passed along when one is given. The answer arrives in
		// responseExchCallBack or errorExchCallBack, and exceptions here are only logged.
		try
        {
			CmdQueryTodayEntrust cmdQueryToday = new CmdQueryTodayEntrust();
	    	TradeSession.getInstance().prepareCmd(cmdQueryToday);
	    	if(pullView==null) {
				//调用插件统一接口进行接收后台返回的数据
	    		ExchRequester.request(this,cmdQueryToday, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
	    		
	    	} else {
	    		ExchRequester.request(this,cmdQueryToday, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true,pullView);
	    	}
        }
        catch (Exception e)
        {
        	TradeLog.log("---requestTodayData-e=" + e);
        	e.printStackTrace();
        }
		
	}
	
	//获取委托历史记录
	private void requestHistoryEntrust(PullDownView pullView)
	{
		
		try
        {
			CmdQueryHistoryEntrust cmdQueryHistory = new CmdQueryHistoryEntrust();
			// History commands take the range as eight-digit yyyyMMdd strings, without dashes.
			cmdQueryHistory.m_strBegDate= startDate.replaceAll("-", "");
			cmdQueryHistory.m_strEndDate= endDate.replaceAll("-", "");
			TradeSession.getInstance().prepareCmd(cmdQueryHistory);
			if(pullView==null) {
				//调用插件统一接口进行接收后台返回的数据
				ExchRequester.request(this,cmdQueryHistory, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
			} else {
				ExchRequester.request(this,cmdQueryHistory, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true,pullView);
			}
        }
        catch (Exception e)
        {
        	// Logged without a stack trace, unlike the today requests.
        	TradeLog.log("---QueryHistory-e=" + e);
        }
		
	}
	
	//获取当天成交列表
	private void requestTodayKnockdown(PullDownView pullView)
	{
	
		try
        {
			CmdQueryTodayKnockdown cmdQueryToday = new CmdQueryTodayKnockdown();
			TradeSession.getInstance().prepareCmd(cmdQueryToday);
			if(pullView==null) {
				//调用插件统一接口进行接收后台返回的数据
				ExchRequester.request(this,cmdQueryToday, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
			} else {
				ExchRequester.request(this,cmdQueryToday, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true,pullView);
			}
        }
        catch (Exception e)
        {
        	TradeLog.log("---QueryForm-requestTodayData-e=" + e);
        	e.printStackTrace();
        }
		
	}
	
	//获取成交历史记录
	private void requestHistoryKnockdown(PullDownView pullView)
	{
		
		try
        {
			CmdQueryHistoryKnockdown cmdQueryHistory = new CmdQueryHistoryKnockdown();
			// Same date conversion as the history entrust request; the answer comes back as
			// CmdQueryHistoryKnockdown.
			cmdQueryHistory.m_strBegDate= startDate.replaceAll("-", "");
			cmdQueryHistory.m_strEndDate= endDate.replaceAll("-", "");
			TradeSession.getInstance().prepareCmd(cmdQueryHistory);
			if(pullView==null) {
				//调用插件统一接口进行接收后台返回的数据
				ExchRequester.request(this,cmdQueryHistory, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
			} else {
				ExchRequester.request(this,cmdQueryHistory, this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true,pullView);
			}
        }
        catch (Exception e)
        {
			TradeLog.log("---QueryHistoryForm-requestHistoryData-e=" + e);
        }
	}
	
	//发送信息到更新页面
	private Handler refreshHandler = new Handler(){
		// A what of 100 reloads knockdown and 200 reloads entrust, which is the reverse of the
		// filter request codes. Posting from setOnResume defers the request to a later pass of the
		// main loop.
		public void handleMessage(Message msg){
			if(msg.what == 200){
				requestEntrustData(entrustPullView);
			} else if(msg.what == 100){
				requestKnockdownData(knockdownPullView);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Nothing changes when no Intent comes back; resultCode is not checked, so any returned
		// Intent updates the filter and triggers a reload.
		if(data != null){
			Bundle bundle = data.getExtras();
			LthjArrayList sortColumns = bundle.getParcelable("sortType");
			if(sortColumns!=null&&sortColumns.size()>0){
				Map hashTemp = (Map)sortColumns.get(0);
			}
			String	sDateType = bundle.getString("sDateType");
			// Empty values keep the previous date type and dates.
			if(!TextUtils.isEmpty(sDateType)){
				dateType = sDateType;
			}
			String mdStartDate = bundle.getString("mdStartDate");
			String mdEndDate = bundle.getString("mdEndDate");
			if(!TextUtils.isEmpty(mdStartDate)){
				this.startDate = mdStartDate;
			}
			if(!TextUtils.isEmpty(mdEndDate)){
				this.endDate = mdEndDate;
			}
			
			// 100 came from the entrust tab and 200 from the knockdown tab, so the page that
			// opened the filter is the one reloaded.
			if(requestCode == 100){
				requestEntrustData(entrustPullView);
			} else if(requestCode == 200){
				requestKnockdownData(knockdownPullView);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//刷新数据
	public void setOnResume(){
		// Reloads only the visible page and clears its pending flag, so the tab listener will not
		// request it a second time; the other page stays pending.
		if(currentTab == 0){
			knockdownPending=false;
			refreshHandler.sendEmptyMessage(100);
		}else if(currentTab == 1){
			entrustPending=false;
			refreshHandler.sendEmptyMessage(200);
		}
		
	}
	
	@Override
	protected void onResume()
	{
		// Both pages are marked stale on every resume; each one reloads the next time its tab
		// becomes checked, or through setOnResume if it is the visible page.
		entrustPending=true;
		knockdownPending=true;

		super.onResume();
	}
	
	@Override
	public void responseExchCallBack(ExchCmd cmd)
	{
		 // Dispatches on the command's type. A result is applied only when m_vecData is non-null:
		 // rows, details, keys and records replace the page's fields, the list is rebuilt and the
		 // prompt shows the row count. The success message appears even when m_vecData is null,
		 // and exceptions are logged and swallowed.
		 try {
			//更新查询方法     
			  if(cmd instanceof CmdQueryTodayEntrust)		//当天查询委托
		      {
		    	  dialogTool.showMessage(instance, "数据更新成功");
		          CmdQueryTodayEntrust cmdQueryTodayEntrust = (CmdQueryTodayEntrust)cmd;
		          if(cmdQueryTodayEntrust.m_vecData!=null) {
		              entrustDetails = cmdQueryTodayEntrust.m_detailVecData;
		              entrustData=cmdQueryTodayEntrust.m_vecData;
		              entrustQueryKeys=cmdQueryTodayEntrust.queryItemKey;
		              entrustShowKeys = cmdQueryTodayEntrust.ShowItemKey;
		    	      entrustRecords = cmdQueryTodayEntrust.m_vecEntRS;
		    	      showEntrustList(cmdQueryTodayEntrust.ShowItemKey);
					  // For example, three rows produce 今日共3条委托记录.
					  entrustPrompt = "今日共"+entrustData.size()+"条委托记录";
					  updatePrompt(entrustPrompt);
		          }
		    	  
		      } 
			  else if(cmd instanceof CmdQueryHistoryEntrust) 	//历史查询委托
		      {
		    	  dialogTool.showMessage(instance, "数据更新成功");
		          CmdQueryHistoryEntrust queryHistoryEntrust = (CmdQueryHistoryEntrust)cmd;
		          if(queryHistoryEntrust.m_vecData!=null) {
		              entrustDetails  =queryHistoryEntrust.m_detailVecData;
		              entrustData=queryHistoryEntrust.m_vecData;
		              entrustQueryKeys = queryHistoryEntrust.queryItemKey;
		              entrustShowKeys = queryHistoryEntrust.ShowItemKey;
		    	      entrustRecords = queryHistoryEntrust.m_vecEntRS;
		    	      showEntrustList(queryHistoryEntrust.ShowItemKey);
					  // History prompts name the range, built from startDate and endDate as they
					  // are held.
					  entrustPrompt = startDate+"到"+endDate+"共"+entrustData.size()+"条委托记录";
					  updatePrompt(entrustPrompt);
		          }
		      }
		      else if(cmd instanceof CmdQueryTodayKnockdown)		//当天查询成交
		      {
		    	  dialogTool.showMessage(instance, "数据更新成功");
		          CmdQueryTodayKnockdown cmdQueryToday = (CmdQueryTodayKnockdown)cmd;
		          if(cmdQueryToday.m_vecData!=null) {
		              knockdownDetails = cmdQueryToday.m_detailVecData;
		              knockdownData = cmdQueryToday.m_vecData;
		              knockdownQueryKeys = cmdQueryToday.queryItemKey;
		              knockdownShowKeys = cmdQueryToday.ShowItemKey;
		    	      knockdownRecords = cmdQueryToday.m_vecDealRS;
		              // Today's fills use the column set without the direction arrow, while
		              // history fills use knockdownColumnIdsArrow.
		              showKnockdownList(cmdQueryToday.ShowItemKey,knockdownColumnIds);
				      knockdownPrompt = "今日共"+knockdownData.size()+"条成交记录";
				      updatePrompt(knockdownPrompt);
		          }
		      
		      }
		       	  
		      else if(cmd instanceof CmdQueryHistoryKnockdown)		//历史查询成交
		      {
		    	  dialogTool.showMessage(instance, "数据更新成功");
		    	  CmdQueryHistoryKnockdown queryHistoryKnockdown = (CmdQueryHistoryKnockdown)cmd;
		          if(queryHistoryKnockdown.m_vecData!=null) {
		             knockdownDetails = queryHistoryKnockdown.m_detailVecData;
		             knockdownData = queryHistoryKnockdown.m_vecData;
		             knockdownQueryKeys = queryHistoryKnockdown.queryItemKey;
		             knockdownShowKeys = queryHistoryKnockdown.ShowItemKey;
		    	     knockdownRecords =queryHistoryKnockdown.m_vecDealRS;
		    	     showKnockdownList(queryHistoryKnockdown.ShowItemKey,knockdownColumnIdsArrow);
		    	     knockdownPrompt = startDate+"到"+endDate+"共"+knockdownData.size()+"条成交记录";
					 updatePrompt(knockdownPrompt);
		          }
		    	  
		      }
		} catch (Exception e) {
			e.printStackTrace();
			TradeLog.log("---TodayEntrustNew--resCallBack-e="+e);
		}
	}
	@Override
	public void errorExchCallBack(String errMsg, ExchCmd cmd)
	{
		 // The tab that is showing when the error arrives decides which page is reset, not the
		 // command type. A non-empty message without 408 goes to that page's no-data view, and the
		 // prompt drops to zero records: worded as today when the dates are equal, and as a range
		 // otherwise.
		 if(currentTab==1){
			 //如果在委托页面，再显示委托错误信息
			 if(errMsg!=null&&!"".equals(errMsg)&&!errMsg.contains("408")){
				 entrustPullView.showNoData(instance, errMsg);
			 }
		     if(startDate.equalsIgnoreCase(endDate)) {
		    	 entrustPrompt = "今日共0条委托记录";
		    	 updatePrompt(entrustPrompt);
		     } else  {
				 entrustPrompt = startDate+"到"+endDate+"共0条委托记录";
				 updatePrompt(entrustPrompt);
		     }
		    
		} else if(currentTab==0){
			//如果在成交页面,显示成交错误信息
			if(errMsg!=null&&!"".equals(errMsg)&&!errMsg.contains("408")){
				knockdownPullView.showNoData(instance, errMsg);
			}
		    if(startDate.equalsIgnoreCase(endDate)) {
		    	 knockdownPrompt = "今日共0条成交记录";
			     updatePrompt(knockdownPrompt);
		     } else  {
		    	 knockdownPrompt = startDate+"到"+endDate+"共0条成交记录";
				 updatePrompt(knockdownPrompt);
		     }
		    
		}
		// Messages containing 408 skip the no-data view and go to an error popup instead,
		// whichever tab is showing.
		if(errMsg!=null&&errMsg.contains("408")){
			dialogTool.showErrorPopup(instance,errMsg,null);
		}
		
	}
	

	/**
	 * Both pages share this one text view, so the prompt belongs to whichever page last wrote it.
	 */
	public void updatePrompt(String msg){
		locationText.setText(msg);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateUI(Context context)
	{
					
		// Runs at the end of onCreate and as the skin hook it overrides. Context and resources are
		// swapped first so that the rebuilt adapters read colors from the new skin.
		this.context = context;
		this.resources = context.getResources();
		
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(context, tabGroup,"xct_lthj_skin_tab_back","drawable", 0);
		setElementSkin(context, knockdownTab, "xct_lthj_skin_tab_items_back","drawable", 0);
		setElementSkin(context, entrustTab, "xct_lthj_skin_tab_items_back","drawable", 0);
	
		
		setElementSkin(context, filterButton, "xct_lthj_skin_button","drawable", 0);
		setElementSkin(context, filterButton, "xct_lthj_color_font_button_white","color", 1);
		
		
		if(knockdownTab.isChecked()){
			setElementSkin(context, knockdownTab, "xct_lthj_skin_color_font_tabSelect","color", 1);
			setElementSkin(context, entrustTab, "xct_lthj_skin_color_font_tab","color", 1);
		}else if(entrustTab.isChecked()){
			setElementSkin(context, knockdownTab, "xct_lthj_skin_color_font_tab","color", 1);
			setElementSkin(context, entrustTab, "xct_lthj_skin_color_font_tabSelect","color", 1);
		}
		
		//item 设置背景
		if(entrustData!=null&&entrustData.size()>0){
			showEntrustList(entrustShowKeys);
		}
		
		if(knockdownData!=null&&knockdownData.size()>0){
			// Here the knockdown column set is chosen by whether the two dates are equal: equal
			// dates use the plain set, and any other pair uses the set with the arrow.
			if(startDate.equals(endDate)&&startDate.equals(endDate)){
				showKnockdownList(knockdownShowKeys,knockdownColumnIds);
			}else{
				showKnockdownList(knockdownShowKeys,knockdownColumnIdsArrow);
			}
		}
		
	}
	
	/**
	 * Maps the first splitLine column ids to the white list font color and the rest, up to size,
	 * to gray; size must not exceed _columnIds.length. The second map gives the item title,
	 * background and separator views their skin values, with colors read as strings and the
	 * background as a Drawable, and both maps are handed to the adapter's tracker.
	 */
	private void applyAdapterSkin(LthjSimpleAdapter _adapter,int size,int splitLine,int[] _columnIds){
	    Map map = new HashMap();
	    Map map2 = new HashMap();
	    for(int i = 0;i <size;i++){
	        if(i< splitLine){
	            map.put(_columnIds[i], resources.getColor(getElementID("xct_lthj_skin_color_font_listView_white","color")));
	        } else {
	            map.put(_columnIds[i], resources.getColor(getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
	        }
	    }
	    map2.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle","id"), resources.getString(getElementID("xct_lthj_skin_color_lview_item_title_black","color")));
	    map2.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg", "drawable")));
	    map2.put(getElementID("xct_lthj_page_query_mainframe_line_up","id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2","color"))); 
	    map2.put(getElementID("xct_lthj_page_query_mainframe_line_down","id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite","color"))); 
	    map2.put(getElementID("xct_lthj_page_query_mainframe_line_up2","id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2","color"))); 
	    map2.put(getElementID("xct_lthj_page_query_mainframe_line_down2","id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite","color"))); 
	    _adapter.getTracker().setTextColors(map);
	    _adapter.getTracker().setBackgrounds(map2);

	}
	
}

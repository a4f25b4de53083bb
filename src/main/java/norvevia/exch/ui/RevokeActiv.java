/*
 * Shows the orders that can still be cancelled and sends a cancel request for the one the user
 * picks. requestRevokeList sends a CmdCanRevoke through ExchRequester with this activity as the
 * callback, responseExchCallBack stores the returned rows and display keys, and showRevokeList
 * binds them to the list. Tapping a row (RevokeClick) records its order number and stock code and
 * opens a confirm popup; its confirm button (onClickLis) calls confirmClick, which sends a
 * CmdOneRevoke. A successful cancel shows a message and reloads the list, and entrustList and
 * revokeRecords are both read by row position.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdCanRevoke;
import norvevia.exch.protocol.CmdOneRevoke;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class RevokeActiv extends MainActivity implements View.OnClickListener,ExchCallback{


	private MTTitleRLayout titleLayout;				//标题栏
	private ImageView titleButton;

	/**
	 * Written by RevokeClick when a row is tapped, and read by confirmClick.
	 */
	String selectedEntNo;
	private LinearLayout tabLayout;			//功能Tab栏

	/**
	 * Set in onCreate before initViews runs, because initViews registers it as the refresh icon's
	 * listener; it is also the context for dialogs and adapters.
	 */
	public static RevokeActiv instance = null;
	PullDownView pullDownView;
	private ListView listView;
	/**
	 * Rows bound to the list; clear() sets it to null, and updateUI redraws only when it holds at
	 * least one row.
	 */
	private List entrustList;
	List revokeRecords;
	/**
	 * Adapter data keys taken from the reply's ShowItemKey with four positions dropped; their
	 * order pairs with itemViewIds.
	 */
	private String[] showKeys;
	private Resources resources;
	
	
	/**
	 * Row views in the same order as showKeys; applyItemSkin gives the first seven the white list
	 * font and the last four the gray one.
	 */
	private int [] itemViewIds = new int[]{
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_time_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_direction_key", "id")};

	/**
	 * Shows the tab bar, sets the title and wires the refresh icon to onClick, which reloads the
	 * list.
	 */
	private void initViews(){

		tabLayout = (LinearLayout) findViewById(getElementID("xct_lthj_mt_linearLayoutTab2", "id"));//功能Tab栏
		tabLayout.setVisibility(View.VISIBLE);

		titleLayout=(MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));	// 自定义标题栏
		titleLayout.setMainTitleText("撤单");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleButton = titleLayout.getRefreshIcon();
		titleButton.setOnClickListener(instance);

	}
	
	/**
	 * Maps each of the first sum view ids to a text colour: indexes below preGray get white, the
	 * rest gray, so sum 11 with preGray 7 makes ids 0 to 6 white and 7 to 10 gray. A second map
	 * sets the title, row background and divider colours, and both maps go to the adapter's
	 * tracker.
	 */
	private void applyItemSkin(LthjSimpleAdapter adapter,int sum,int preGray,int[]itemViewIds) {
		Map<Object,Integer> t2Color = new HashMap<Object,Integer>();
		Map<Object,Object> t2Object = new HashMap<Object,Object>();
		
		for(int i = 0;i < sum; i++) 
		{
			if(i < preGray)
				t2Color.put(itemViewIds[i], resources.getColor(getElementID("xct_lthj_skin_color_font_listView_white", "color")));
			else 
			t2Color.put(itemViewIds[i], resources.getColor(getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
		}
		
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"), resources.getString(getElementID("xct_lthj_skin_color_lview_item_title_black", "color")));
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"), resources.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg", "drawable")));
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_line_up", "id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_line_down", "id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_line_up2", "id"), resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
		t2Object.put(getElementID("xct_lthj_page_query_mainframe_line_down2", "id"), resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
		
		adapter.getTracker().setTextColors(t2Color);
		adapter.getTracker().setBackgrounds(t2Object);
	}

	@Override
	public void onClick(View v) {
		if(v == titleButton)
			requestRevokeList(pullDownView);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		instance = this;
		// requestWindowFeature must run before any content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The ScrollLayout holds the inflated list page as its only screen, index 0, which
		// setCurrentScreen selects below.
		ScrollLayout ly = new ScrollLayout(this);
		ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.setContentView(ly);

	View v1= LayoutInflater.from(this).inflate(getElementID("xct_lthj_listview_portrait", "layout"), null);	
     
	ly.addView(v1, 0);
		
		//设置xml布局,公用
		initViews();

		pullDownView = (PullDownView)v1.findViewById(getElementID("xct_lthj_MyListView", "id"));
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {	
			// 刷新监听
			public void onRefresh() 
			{
				requestRevokeList(pullDownView);

			}
			// 更多监听
			public void onMore() 
			{ 
			}
		});
		
		pullDownView.setLoadMoreState(false,1,SkinManagerObservable.getInstance().getCurrentContext().getResources());
		// 获取ListView对象
		listView = pullDownView.getListView();
		// Starts empty so the updateUI call below skips drawing until the first reply arrives.
		entrustList = new ArrayList();
		ly.setCurrentScreen(0);
		
		resources = SkinManagerObservable.getInstance().getCurrentContext().getResources();
		this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		
		// the container consumes all touch events
		ly.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
	}

	/**
	 * Lets other classes reload the list, using the request form that also receives the pull-down
	 * view.
	 */
	public void requestData(){
		requestRevokeList(pullDownView);
	}
	
	/**
	 * Reapplies the skin from the given context: it refreshes resources, restyles the title bar
	 * and rebuilds the list with the saved showKeys when rows exist.
	 */
	@Override
	public void updateUI(Context context) {

		resources = context.getResources();
		setElementSkin(context,titleLayout,"xct_lthj_skin_draw_title_back","drawable", 0);
		
		if(entrustList!= null && entrustList.size() > 0)
			showRevokeList(showKeys);


	}
	
	
	/**
	 * clearOnError is reset to false first, so that errorExchCallBack keeps the current list and
	 * only reports the message. The pull-down view goes to ExchRequester only when it is not null,
	 * and exceptions while preparing or sending are logged.
	 */
	private void requestRevokeList(PullDownView pullDownView) {
		


		try 
		{
			TradeSession.getInstance().clearOnError = false;
			CmdCanRevoke cmdCanRevoke = new CmdCanRevoke();
			TradeSession.getInstance().prepareCmd(cmdCanRevoke);

			if(pullDownView==null)
				ExchRequester.request(RevokeActiv.this,cmdCanRevoke,RevokeActiv.this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);
			else
				ExchRequester.request(RevokeActiv.this,cmdCanRevoke,RevokeActiv.this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true,pullDownView);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			TradeLog.log("e=" + e.toString());
		}
	
	}
	
	/**
	 * When clearOnError is set, the list is emptied and any message without "408" is shown in the
	 * no-data area. Otherwise a failed list query shows its message there, and a failed cancel
	 * shows it in a dialog. In both branches a message containing "408" goes to a popup dialog.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void errorExchCallBack(String errorPrompt, ExchCmd sendCmd) 
	{
		 if(TradeSession.getInstance().clearOnError==true)
		 {
			 clear();
			 if(errorPrompt.contains("408"))
			 {
				 FrameActiv.instance.dialogTool.showMessage(instance,errorPrompt,(PopupWindow.OnDismissListener) null);
			 }
			 else
				 pullDownView.showNoData(instance,errorPrompt);
		 }else{
			 if(errorPrompt.contains("408"))
			 {
				 FrameActiv.instance.dialogTool.showMessage(instance,errorPrompt,(PopupWindow.OnDismissListener) null);
			 }
			 else
			 {
				 if (sendCmd instanceof CmdCanRevoke&&pullDownView!=null) {
					 pullDownView.showNoData(instance,errorPrompt);
				 }
				 if (sendCmd instanceof CmdCanRevoke&&pullDownView!=null) 
					 pullDownView.showNoData(instance,errorPrompt);
				 // 撤单
				 if (sendCmd instanceof CmdOneRevoke)
				 {
					 FrameActiv.instance.dialogTool.showMessage(instance, errorPrompt);
				 }
			 }
		 }
	}


	/**
	 * Replaces the list with an empty adapter and nulls entrustList, so updateUI will not redraw
	 * until new data arrives.
	 */
	public void clear() 
	{
		entrustList = null;
		ArrayList emptyData = new ArrayList();

		if (listView != null)
		{
			SimpleAdapter adapter = new SimpleAdapter(instance, emptyData,
					getElementID("xct_lthj_entrust_items", "layout"),
					new String[] {  }, new int[] { });
			listView.setAdapter(adapter);
		}
	}


	/**
	 * Routes a successful reply by command type; any exception while handling it is logged.
	 */
	@Override
	public void responseExchCallBack(ExchCmd sendCmd) {
		
		try
		{
			if (sendCmd instanceof CmdCanRevoke)
			{
				CmdCanRevoke cmdCanRevoke = (CmdCanRevoke)sendCmd;
				if(cmdCanRevoke.m_vecData != null){
					entrustList = cmdCanRevoke.m_vecData;
					// RevokeClick indexes revokeRecords by row position, so it must
					// stay in step with entrustList.
					revokeRecords = cmdCanRevoke.m_vecEntRS;
					// ShowItemKey positions 5, 6, 11 and 12 are skipped, so showKeys has length
					// minus 4 entries; a 15-key reply gives 11 keys, one for each entry of
					// itemViewIds.
					int length = cmdCanRevoke.ShowItemKey.length;
					List<String> buffer = new ArrayList<String>();
					for (int i=0; i<length; i++){
						if( i != 5 && i != 6 && i != 11 && i != 12){
							buffer.add(cmdCanRevoke.ShowItemKey[i]);
						}
					}
					
					showKeys = new String[length - 4];
					int size = buffer.size();
					for (int i=0; i<size; i++){
						showKeys[i] = buffer.get(i);
					}
					showRevokeList(showKeys);
				}
			}
			else if (sendCmd instanceof CmdOneRevoke)
			{
				CmdOneRevoke cmdOneRevoke = (CmdOneRevoke)sendCmd;
				
				// The success message shows the order serial, labelled with m_strEntSerialKey,
				// only when the reply holds a non-empty serial; the list is reloaded in both
				// cases.
				if(cmdOneRevoke.m_strEntSerial!=null&&!"".equals(cmdOneRevoke.m_strEntSerial))
					FrameActiv.instance.dialogTool.showMessage(instance, "撤单成功,"+cmdOneRevoke.m_strEntSerialKey+":"+cmdOneRevoke.m_strEntSerial);
				else
					FrameActiv.instance.dialogTool.showMessage(instance, "撤单成功！");
				requestRevokeList(pullDownView);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			TradeLog.log("---TodayEntrustNew--resCallBack-e="+e);
		}

	}
	
	/**
	 * Binds entrustList to the row layout, then colours each row's state text from the matching
	 * revokeRecords entry: DirType B is red, S is green and anything else is gray, with case
	 * ignored. The colour list has one entry per record, so its positions match the rows. A new
	 * RevokeClick is attached each time the list is rebuilt.
	 */
	private void showRevokeList(String[] showKeys){
		
		
		LthjSimpleAdapter adapter = new LthjSimpleAdapter(instance, entrustList,
				getElementID("xct_lthj_mt_query_revoke_items", "layout"),
				showKeys, itemViewIds,null);
		applyItemSkin(adapter,itemViewIds.length,7,itemViewIds);
		ArrayList list = new ArrayList();
		int size=revokeRecords.size();
		for(int i=0;i<size;i++)
		{
			Map<Object,Object> t2Color = new HashMap<Object,Object>();
			if("B".equalsIgnoreCase((String)((HashMap)revokeRecords.get(i)).get("DirType")))
			{
				t2Color.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_color_font_red", "color")));
			}
			else if("S".equalsIgnoreCase((String)((HashMap)revokeRecords.get(i)).get("DirType")))
			{
				t2Color.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_color_font_green", "color")));
			}
			else
			{
				t2Color.put(getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"), resources.getColor(getElementID("xct_lthj_skin_color_font_listView_gray", "color")));
			}
			list.add(t2Color);
		}
		adapter.getTracker().setRowTextColors(list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new RevokeClick(this));
	}
	
	/**
	 * Updates the session's current account index for stkCode before prepareCmd, then sends the
	 * single-order cancel; errors are logged.
	 */
	protected void revokeEntrust(String stkCode,String entNo) {
		try {
			
			CmdOneRevoke cmdOneRevoke = new CmdOneRevoke();
			cmdOneRevoke.m_entNo = entNo;
			codeTextLostFocus(stkCode);
			TradeSession.getInstance().prepareCmd(cmdOneRevoke);
			ExchRequester.request(RevokeActiv.this,cmdOneRevoke,RevokeActiv.this,AbsAsyncWaitTask.ShowProgressDialog.AT_START,true);		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			TradeLog.log("e=" + e.toString());
		}
	}
	
	String selectedStkCode = "";
	private int accountIndex = 0;
	/**
	 * For codes of six or more characters, takes the first byte of the stock's AccountNum (0 when
	 * there is no stock info) and looks it up in the session account list. A found index k becomes
	 * currentAccountIndex; a result of -1 falls back to 0. Null or shorter codes, or an empty
	 * account list, leave the session unchanged, and exceptions are printed.
	 */
	public void codeTextLostFocus(String stkCode)//焦点事件
	{
		if (stkCode != null)
		{
			try
			{

				accountIndex = 0;
				byte byte_dm = 0;
				if (stkCode.length()>= 6)
				{
					{
						// 根据股东是不是空来匹配股东
						Map stkCodeItem =  TradeSession.getInstance().getStockInfo(stkCode);//根据证券代码获得证券代码信息
						if (stkCodeItem != null)
						{
							String accountNum = (String) stkCodeItem.get("AccountNum");
							byte_dm = accountNum.getBytes()[0];
						}

						if (TradeSession.getInstance().accountList != null && TradeSession.getInstance().accountList.size()>0 && accountIndex >=0)
						{
							accountIndex = TradeSession.getInstance().findAccountIndex(TradeSession.getInstance().accountList,byte_dm);
							int defaultIndex = 0;
							int currPoiqnt = (accountIndex == -1) ? defaultIndex:accountIndex;
							if(accountIndex == currPoiqnt)
							{
								TradeSession.getInstance().currentAccountIndex = accountIndex;
							}
							else
							{
								if(defaultIndex < 0)
								{
									accountIndex = 0;
								}
								else
								{
									accountIndex = defaultIndex;
									TradeSession.getInstance().currentAccountIndex = accountIndex;
								}
							}
						}
					}
				}			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels the order chosen by the last row tap.
	 */
	public void confirmClick() {
		revokeEntrust(selectedStkCode,selectedEntNo);
	}


	/**
	 * Ignores taps while the pull-down offset is 10 or more, so a drag is not read as a selection.
	 * Reads the record at the tapped position and stores its order number and stock code on the
	 * activity and in the session. Then shows a confirm popup with name and code, direction, price
	 * and amount.
	 */
	static class RevokeClick implements AdapterView.OnItemClickListener
	{
		RevokeActiv activity ;
		RevokeClick(RevokeActiv activity)
		{
			this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(activity.pullDownView.getPullOffset()<10)
			{
				String []keys = {"名称代码:","委托方向:","委托价格:","委托数量:"};
				HashMap temp=(HashMap) activity.revokeRecords.get(position);
				Map values = new HashMap();
				values.put(keys[0], temp.get("StkName")+"  "+temp.get("StkCode"));
				values.put(keys[1], temp.get("EntDir"));
				values.put(keys[2], temp.get("EntPrice"));
				values.put(keys[3], temp.get("EntAmt"));
				activity.selectedEntNo = (String) temp.get("EntNo");
				activity.selectedStkCode = (String) temp.get("StkCode");

				TradeSession.getInstance().currentStockCode = activity.selectedStkCode;

				// The "撤单" button runs onClickLis, which sends the revoke.
				FrameActiv.instance.dialogTool.showListPopup("取消","撤单","委托撤单确认", values,keys,false, true, true,null,
						new onClickLis(activity),null);
			}
		}
	}

	/**
	 * Confirm button of the cancel popup: closes the dialog first, then sends the cancel.
	 */
	static class onClickLis implements View.OnClickListener {
		RevokeActiv activity;
		onClickLis(RevokeActiv activ){
			this.activity = activ;
		}
		@Override
		public void onClick(View v)
		{
			FrameActiv.instance.dialogTool.dismissDialog();
			activity.confirmClick();
		}
	}
}

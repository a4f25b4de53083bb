/*
 * Shows the historical new-share list. onCreate builds the title bar and an eight-title column
 * header, then starts a RequestData thread that posts a message to a HisStockHandler, so
 * requestHisData runs on the main thread after onCreate has returned. The answer comes back
 * through responseExchCallBack, which takes the rows and display keys from the
 * CmdNewSharesSubHisList and builds a fresh adapter. Errors arrive through errorExchCallBack as a
 * popup or a toast. The title's right button leads to NewSharesSubQueryActiv in its newStock mode.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;

import norvevia.ExchCmd;
import norvevia.adapter.LthjShareSubSimpleAdapter;
import norvevia.exch.protocol.CmdNewSharesSubHisList;
import norvevia.myview.HVListView;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Title: 新股申购查询
 */
public class NewSharesSubHisStockActiv extends MainActivity implements
		View.OnClickListener, ExchCallback {
	/**
	 * Set in onCreate before initTitleBar, and used as click listener and context there and in
	 * initAdapter, onClick and the error callback; each onCreate points it at the newest instance.
	 */
	public static NewSharesSubHisStockActiv instance;

	/**
	 * 自定义标题栏
	 */
	private MTTitleRLayout titleLayout;
	private Button rightButton;

	private HVListView listView;
	private LthjShareSubSimpleAdapter adapter;
	
	/**
	 * Rows from the last history response; null until the first response arrives.
	 */
	List dataList ;
	private DialogTool dialogTool;
	/**
	 * Display keys from the same response, handed to the adapter together with itemIds.
	 */
	private String[] showItemKeys;

	
	/**
	 * Nine row view ids, items through items8, resolved by getElementID while the activity object
	 * is being constructed, since field initializers run then.
	 */
	private int[] itemIds = new int[] {
			getElementID("xct_lthj_items", "id"),
			getElementID("xct_lthj_items1", "id"),
			getElementID("xct_lthj_items2", "id"),
			getElementID("xct_lthj_items3", "id"),
			getElementID("xct_lthj_items4", "id"),
			getElementID("xct_lthj_items5", "id"),
			getElementID("xct_lthj_items6", "id"),
			getElementID("xct_lthj_items7", "id"), 
			getElementID("xct_lthj_items8", "id")
			};
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// The lookup searches the layout set in onCreate, so setContentView has to run before this
		// method.
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("历史新股");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		rightButton = titleLayout.getRightButton();
		// instance already holds this activity because onCreate assigns it first; passing null
		// here would leave the button with no listener.
		rightButton.setOnClickListener(instance);
		rightButton.setText("最新");
	}

	/**
	 * Called from responseExchCallBack after dataList and showItemKeys hold the response, because
	 * the adapter is built from them; each response replaces the previous adapter.
	 */
	private void initAdapter(){
		adapter = new LthjShareSubSimpleAdapter(instance, listView, dataList,
				getElementID("xct_lthj_newsharesub_queryhisstock_item", "layout"),//int resource,
				showItemKeys, itemIds);
			listView.setAdapter(adapter);
	}
	
	@Override
	public void errorExchCallBack(String aErrorMsg, ExchCmd aExchCmd) {
		// Any message containing the substring 408 anywhere gets a popup; every other message gets
		// a toast.
		if(aErrorMsg.contains("408")){
			dialogTool.showErrorPopup(instance, aErrorMsg, null);
		}else{
			dialogTool.showToast(instance, aErrorMsg);
		}
	}
	
	
	/**
	 * itemWidth is applied to the eight header titles items and items2 through items8, while
	 * items1 keeps what the layout defines; on a 1080-pixel screen onCreate passes 1080/4 = 270.
	 */
	public void initView(int itemWidth){
		listView = (HVListView) findViewById(getElementID("xct_lthj_MyListView", "id"));
		listView.setHeader((LinearLayout) findViewById(getElementID("xct_lthj_listView_addHead", "id")));
		
		TextView ItemTitle1 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items","id"));
		ItemTitle1.setWidth(itemWidth);
		ItemTitle1.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle1.setText("名称代码");
		
		TextView ItemTitle2 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items2","id"));
		ItemTitle2.setWidth(itemWidth);
		ItemTitle2.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle2.setText("发行价格(元)");
				
		TextView ItemTitle3 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items3","id"));
		ItemTitle3.setWidth(itemWidth);
		ItemTitle3.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle3.setText("首日开盘价(元)");
		
		TextView ItemTitle4 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items4","id"));
		ItemTitle4.setWidth(itemWidth);
		ItemTitle4.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle4.setText("首日收盘价(元)");
				
		TextView ItemTitle5 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items5","id"));
		ItemTitle5.setWidth(itemWidth);
		ItemTitle5.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle5.setText("申购代码");
		
		TextView ItemTitle6 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items6","id"));
		ItemTitle6.setWidth(itemWidth);
		ItemTitle6.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle6.setText("中签率(%)");
		
		TextView ItemTitle7= (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items7","id"));
		ItemTitle7.setWidth(itemWidth);
		ItemTitle7.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle7.setText("申购日期");
		
		TextView ItemTitle8 = (TextView) listView.getHeader().findViewById(getElementID("xct_lthj_items8","id"));
		ItemTitle8.setWidth(itemWidth);
		ItemTitle8.setTextColor(getResources().getColor(getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle8.setText("上市日期");
		
		listView.getHeader().setBackgroundColor(Color.parseColor("#4e4e4e"));
		
		// No request is made here: the thread only posts a message, and the handler runs
		// requestHisData on the main thread once onCreate returns.
		RequestData thread = new RequestData(this);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		// Passes key newStock, which makes NewSharesSubQueryActiv load its new-stock layout and
		// request the current list.
		if (v == rightButton) {
			Intent intent = new Intent();
			intent.setClass(instance, NewSharesSubQueryActiv.class);
			intent.putExtra("key", "newStock");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getElementID("xct_lthj_newsharesub_queryhisstock_portrait", "layout"));
		instance = this;
		dialogTool = new DialogTool(this);
		// The title bar is built before updateUI, which skins titleLayout and rightButton and
		// needs both to be set.
		initTitleBar();
		initView(TradeSession.getInstance().screenWidth/4);
		// 更新皮肤
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/*
	 * 按键事件
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and Home goes to the superclass; true is returned for every
		// key, so all other keys are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

		} else if (KeyEvent.KEYCODE_HOME == keyCode) {

			super.onKeyDown(keyCode, event);

		}
		return true;
	}
	
	/**
	 * 请求历史新股
	 */
	public void requestHisData(){
		CmdNewSharesSubHisList sss = null;
		try {
			
			sss = new CmdNewSharesSubHisList();
			// Marked HisNStock, while the query screen sends AllNStock with its own command class.
			sss.newShersSubFlag = "HisNStock" ;
			ExchRequester.request(this,
					sss,
					this,ShowProgressDialog.AT_START,false);
			
			} catch (Exception e) {
			
			// Failures while building or sending are only printed, and no retry follows.
			e.printStackTrace();
			}
	}
	

	@Override
	public void responseExchCallBack(ExchCmd aExchCmd) {
		try{
			if(aExchCmd != null){
				
				// Only history-list responses are used; null and other command types are ignored,
				// and exceptions during handling are only printed.
				if(aExchCmd instanceof CmdNewSharesSubHisList){
					CmdNewSharesSubHisList cmd = (CmdNewSharesSubHisList) aExchCmd;
					dataList = cmd.m_vecData;
					showItemKeys = cmd.ShowItemKey;
					initAdapter();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *皮肤更新 
	 */
	@Override
	public void updateUI(Context instance) {
		// The parameter shadows the static instance field and is the skin context passed in from
		// onCreate.
		setElementSkin(instance, titleLayout, "xct_lthj_skin_draw_title_back",
				"drawable", 0);
		setElementSkin(instance, rightButton, "xct_lthj_skin_button",
				"drawable", 0);
	}
	
	
	/**
	 * Created with the activity, so it is bound to the thread that constructs it, which for an
	 * Android activity is the main thread.
	 */
	final Handler handler = new HisStockHandler(this);

	/**
	 * Lives only long enough to post one empty message; the request itself runs on the handler's
	 * thread.
	 */
	class RequestData extends Thread {
		final NewSharesSubHisStockActiv activity;
		RequestData (NewSharesSubHisStockActiv a) {
			activity = a;
		}
		@Override
		public void run() {
			Message msg = new Message();
			activity.handler.sendMessage(msg);
		}
	}

}

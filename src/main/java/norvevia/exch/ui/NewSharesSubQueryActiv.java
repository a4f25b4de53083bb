/*
 * One screen serves three queries, chosen by the intent extra key: number, luckyNumber and
 * newStock. For each, onCreate sets the matching layout, builds the column header, then posts a
 * code to QueryHandler (200, 300 or 100), so the request method runs on the main thread after
 * onCreate returns. The number and luckyNumber modes first show the list cached in TradeSession by
 * an earlier response, and send startTime and endTime with hyphens removed. responseExchCallBack
 * picks a branch by command type, stores rows and display keys, caches number and luckyNumber rows
 * in TradeSession and rebuilds the adapter.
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
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;

import norvevia.ExchCmd;
import norvevia.adapter.LthjShareSubSimpleAdapter;
import norvevia.exch.protocol.CmdNewSharesSubAllList;
import norvevia.exch.protocol.CmdQueryLuckyNumber;
import norvevia.exch.protocol.CmdQueryNumber;
import norvevia.myview.HVListView;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * Title: 新股申购查询
 */
public class NewSharesSubQueryActiv extends MainActivity implements
		View.OnClickListener, ExchCallback {
	/**
	 * Set in onCreate before any page setup, which uses it as click listener and adapter context.
	 */
	public static NewSharesSubQueryActiv instance;

	/**
	 * 自定义标题栏
	 */
	private MTTitleRLayout numberQueryTitle;
	/**
	 * Only the title for the current mode is assigned; updateUI chooses what to skin by which of
	 * the three is non-null.
	 */
	private MTTitleRLayout newStockTitle;
	private MTTitleRLayout winQueryTitle;

	private Button historyButton;

	/**
	 * Looked up and skinned only in newStock mode.
	 */
	private Button returnButton;// 标题栏返回按钮

	private HVListView listView;
	private LthjShareSubSimpleAdapter adapter;

	List dataList;
	
	private DialogTool dialogTool;

	private String[] showItemKeys;

	private String queryKey;// 查询标志(newStock新股列表,number配号查询,luckyNumber中签查询)
	/**
	 * Read from the extras only in number and luckyNumber modes; the request methods strip every
	 * hyphen, so a yyyy-MM-dd string is sent as yyyyMMdd.
	 */
	private String startTime;
	private String endTime;

	/**
	 * Five row view ids shared by the number and luckyNumber lists; the new-stock list uses the
	 * six below.
	 */
	private int[] numberItemIds = new int[] {
			getElementID("xct_lthj_items", "id"),
			getElementID("xct_lthj_items1", "id"),
			getElementID("xct_lthj_items2", "id"),
			getElementID("xct_lthj_items3", "id"),
			getElementID("xct_lthj_items4", "id") };

	private int[] newStockItemIds = new int[] {
			getElementID("xct_lthj_items", "id"),
			getElementID("xct_lthj_items1", "id"),
			getElementID("xct_lthj_items2", "id"),
			getElementID("xct_lthj_items3", "id"),
			getElementID("xct_lthj_items4", "id"),
			getElementID("xct_lthj_items5", "id") };

	/**
	 * Created with the activity, so it runs on the main thread; onCreate posts codes to it instead
	 * of requesting directly.
	 */
	private final Handler handler = new QueryHandler(this);

	/**
	 * @Title: 新股列表
	 */
	private void initNewStockPage() {

		returnButton = (Button) findViewById(getElementID(
				"xct_lthj_return", "id"));
		newStockTitle = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		newStockTitle.setMainTitleText("新股列表");
		newStockTitle.setRightButtonVisibility(View.VISIBLE);
		// In newStock mode the right button reads 历史 and opens the history screen through onClick.
		historyButton = newStockTitle.getRightButton();
		historyButton.setText("历史");
		historyButton.setOnClickListener(instance);

		// 更新皮肤
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	/**
	 * @Title: 中签查询
	 */
	private void initWinQueryPage() {

		winQueryTitle = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		winQueryTitle.setMainTitleText("中签查询");

		// 更新皮肤
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	/**
	 * @Title: 配号查询
	 */
	private void initNumberQueryPage() {

		numberQueryTitle = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		numberQueryTitle.setMainTitleText("配号查询");

		// 更新皮肤
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	/**
	 * 填充新股列表
	 */
	private void showNewStockList() {
		// Needs a non-null, non-empty dataList; an empty response leaves the current adapter, if
		// any, in place.
		if (dataList != null && dataList.size() > 0) {
			adapter = new LthjShareSubSimpleAdapter(
					instance,
					listView,
					dataList,
					getElementID(
							"xct_lthj_newsharesub_querynewstock_item",
							"layout"),// int resource,
					showItemKeys, newStockItemIds);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 填充配号
	 */
	private void showNumberList() {

		// Reads the session cache rather than dataList, so when called from initNumberView it
		// shows rows from an earlier number response before the new request returns. An empty list
		// is still shown, unlike in showNewStockList, and a null cache leaves the view unchanged.
		if (TradeSession.getInstance().numberList != null) {
			adapter = new LthjShareSubSimpleAdapter(
					instance,
					listView,
					TradeSession.getInstance().numberList,
					getElementID(
							"xct_lthj_newsharesub_querynum_item",
							"layout"),// int resource,
					showItemKeys, numberItemIds);
			listView.setAdapter(adapter);
		}

	}

	/**
	 * 填充中签结果
	 */
	private void showLuckyNumberList() {
		// As with showNumberList, the rows come from TradeSession.luckyNumberList; a null list
		// leaves the view unchanged.
		if (TradeSession.getInstance().luckyNumberList != null) {
			adapter = new LthjShareSubSimpleAdapter(
					instance,
					listView,
					TradeSession.getInstance().luckyNumberList,
					getElementID(
							"xct_lthj_newsharesub_querynum_item",
							"layout"),// int resource,
					showItemKeys, numberItemIds);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * A message containing 408 anywhere gets a popup, every other message a toast, as in the
	 * history screen.
	 */
	@Override
	public void errorExchCallBack(String aErrorMsg, ExchCmd aExchCmd) {
		if(aErrorMsg.contains("408")){
			dialogTool.showErrorPopup(instance, aErrorMsg, null);
		}else{
			dialogTool.showToast(instance, aErrorMsg);
		}
	}

	/**
	 * 中签结果表头
	 */
	public void initLuckyNumView(int itemWidth) {
		// Titles go on items and items2 to items4 with the width from onCreate, a quarter of the
		// screen; for 720 pixels that is 180 each.
		listView = (HVListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		listView.setHeader((LinearLayout) findViewById(getElementID(
				"xct_lthj_listView_addHead", "id")));

		TextView ItemTitle1 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items", "id"));
		ItemTitle1.setWidth(itemWidth);
		ItemTitle1.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle1.setText("名称代码");

		TextView ItemTitle2 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items2", "id"));
		ItemTitle2.setWidth(itemWidth);
		ItemTitle2.setText("中签数量(股)");
		ItemTitle2.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle3 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items3", "id"));
		ItemTitle3.setWidth(itemWidth);
		ItemTitle3.setText("成交价格(元)");
		ItemTitle3.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle4 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items4", "id"));
		ItemTitle4.setWidth(itemWidth);
		ItemTitle4.setText("日期");
		ItemTitle4.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		listView.getHeader().setBackgroundColor(Color.parseColor("#4e4e4e"));
		// 中签结果查询
		showLuckyNumberList();
		// Code 300 makes QueryHandler call requestLuckyNumberData after onCreate returns, and by
		// then onCreate has set the startTime and endTime that request reads.
		handler.sendEmptyMessage(300);
	}

	/**
	 * 新股列表表头
	 */
	public void initNewStockView(int itemWidth) {
		// Five header titles, items and items2 to items5; this mode has no session cache, so the
		// list stays empty until the response arrives.
		listView = (HVListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		listView.setHeader((LinearLayout) findViewById(getElementID(
				"xct_lthj_listView_addHead", "id")));

		TextView ItemTitle1 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items", "id"));
		ItemTitle1.setWidth(itemWidth);
		ItemTitle1.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle1.setText("名称代码");

		TextView ItemTitle2 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items2", "id"));
		ItemTitle2.setWidth(itemWidth);
		ItemTitle2.setText("发行价格(元)");
		ItemTitle2.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle3 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items3", "id"));
		ItemTitle3.setWidth(itemWidth);
		ItemTitle3.setText("申购日期");
		ItemTitle3.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle4 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items4", "id"));
		ItemTitle4.setWidth(itemWidth);
		ItemTitle4.setText("发行数量(股)");
		ItemTitle4.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle5 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items5", "id"));
		ItemTitle5.setWidth(itemWidth);
		ItemTitle5.setText("申购上限(股)");
		ItemTitle5.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		listView.getHeader().setBackgroundColor(Color.parseColor("#4e4e4e"));
		// 新股列表查询
		Message msg = new Message();
		msg.what = 100;
		// Code 100 leads to requestAllData through QueryHandler.
		handler.sendMessage(msg);
	}

	/**
	 * 配号表头
	 */
	public void initNumberView(int itemWidth) {
		// Same header ids as the luckyNumber view but with number-query titles; showNumberList
		// then fills rows from the session cache.
		listView = (HVListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		listView.setHeader((LinearLayout) findViewById(getElementID(
				"xct_lthj_listView_addHead", "id")));

		TextView ItemTitle1 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items", "id"));
		ItemTitle1.setWidth(itemWidth);
		ItemTitle1.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));
		ItemTitle1.setText("名称代码");

		TextView ItemTitle2 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items2", "id"));
		ItemTitle2.setWidth(itemWidth);
		ItemTitle2.setText("起始配号");
		ItemTitle2.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle3 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items3", "id"));
		ItemTitle3.setWidth(itemWidth);
		ItemTitle3.setText("数量(股)");
		ItemTitle3.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		TextView ItemTitle4 = (TextView) listView.getHeader().findViewById(
				getElementID("xct_lthj_items4", "id"));
		ItemTitle4.setWidth(itemWidth);
		ItemTitle4.setText("日期");
		ItemTitle4.setTextColor(getResources().getColor(
				getElementID("xct_lthj_color_font_Text_white", "color")));

		listView.getHeader().setBackgroundColor(Color.parseColor("#4e4e4e"));
		// 配号查询
		showNumberList();
		// Code 200 leads to requestNumberData, which reads the dates assigned just before this
		// call in onCreate.
		handler.sendEmptyMessage(200);
	}

	@Override
	public void onClick(View v) {

		// Opens the history screen without extras; that screen reads none.
		if (v == historyButton) {

			Intent intent = new Intent();
			intent.setClass(instance, NewSharesSubHisStockActiv.class);
			startActivity(intent);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TradeLog.log("onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		dialogTool = new DialogTool(instance);
		// getExtras must be non-null and carry key for this cast and the equals calls. A value
		// other than number, luckyNumber or newStock matches none of the branches, so no layout is
		// set and no request is made.
		queryKey = (String) getIntent().getExtras().get("key");
		if (queryKey.equals("number")) {
			// setContentView comes first because the header and title lookups search this layout;
			// the view setup runs before the page setup, whose updateUI call then finds the title
			// just assigned.
			setContentView(getElementID(
							"xct_lthj_newsharesub_querynum_portrait",
							"layout"));
			startTime = (String) getIntent().getExtras().get("startTime");
			endTime = (String) getIntent().getExtras().get("endTime");
			initNumberView(TradeSession.getInstance().screenWidth / 4);
			initNumberQueryPage();

		} else if (queryKey.equals("luckyNumber")) {
			setContentView(getElementID(
							"xct_lthj_newsharesub_querynum_portrait",
							"layout"));
			startTime = (String) getIntent().getExtras().get("startTime");
			endTime = (String) getIntent().getExtras().get("endTime");
			initLuckyNumView(TradeSession.getInstance().screenWidth / 4);
			initWinQueryPage();

		} else if (queryKey.equals("newStock")) {
			setContentView(getElementID(
							"xct_lthj_newsharesub_querynewstock_portrait",
							"layout"));
			initNewStockView(TradeSession.getInstance().screenWidth / 4);
			initNewStockPage();
		}
	}

	/*
	 * 按键事件
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

		} else if (KeyEvent.KEYCODE_HOME == keyCode) {

			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 新股列表查询
	 */
	public void requestAllData() {
		CmdNewSharesSubAllList sss = null;
		try {

			sss = new CmdNewSharesSubAllList();
			// Marked AllNStock, while the history screen sends HisNStock with its own command
			// class.
			sss.newShersSubFlag = "AllNStock";
			ExchRequester.request(this, sss, this,
					ShowProgressDialog.AT_START, false);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 配号查询
	 */
	public void requestNumberData() {
		CmdQueryNumber tt;
		try {
			tt = new CmdQueryNumber();
			// If startTime or endTime is null, replace throws and the catch only logs, so nothing
			// is sent.
			tt.m_BeginDate = startTime.replace("-", "");
			tt.m_EndDate = endTime.replace("-", "");
			tt.m_MatchingCode = "";
			TradeSession.getInstance().setQueryCmd(tt);
			ExchRequester.request(this, tt, this,
					ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e="
					+ e);
		}

	}

	/**
	 * 中签结果查询
	 */
	public void requestLuckyNumberData() {
		CmdQueryLuckyNumber tt;
		try {
			tt = new CmdQueryLuckyNumber();
			// Same date handling as requestNumberData, without the matching code field.
			tt.m_BeginDate = startTime.replace("-", "");
			tt.m_EndDate = endTime.replace("-", "");
			TradeSession.getInstance().setQueryCmd(tt);
			ExchRequester.request(this, tt, this,
					ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			TradeLog.log("---TradeTransferInfoActivity--requestData-e="
					+ e);
		}

	}

	@Override
	public void responseExchCallBack(ExchCmd aExchCmd) {
		try {
			if (aExchCmd != null) {
				// Dispatch is by the response's command class; null and other classes are ignored,
				// and exceptions are only printed.
				if (aExchCmd instanceof CmdNewSharesSubAllList) {
					CmdNewSharesSubAllList cmd = (CmdNewSharesSubAllList) aExchCmd;
					dataList = cmd.m_vecData;
					showItemKeys = cmd.ShowItemKey;
					showNewStockList();
				} else if (aExchCmd instanceof CmdQueryNumber) {
					CmdQueryNumber cmd = (CmdQueryNumber) aExchCmd;
					// The chained assignment stores one list in both dataList and the session
					// cache, so a later number screen can show it at once through showNumberList.
					TradeSession.getInstance().numberList = dataList = cmd.m_vecData;
					showItemKeys = cmd.ShowItemKey;
					showNumberList();
				} else if (aExchCmd instanceof CmdQueryLuckyNumber) {
					CmdQueryLuckyNumber cmd = (CmdQueryLuckyNumber) aExchCmd;
					// Same caching as the number branch, read back by showLuckyNumberList when a
					// later luckyNumber screen opens.
					TradeSession.getInstance().luckyNumberList = dataList = cmd.m_vecData;
					showItemKeys = cmd.ShowItemKey;
					showLuckyNumberList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 皮肤更新
	 */
	@Override
	public void updateUI(Context instance) {

		// Only the first non-null title is skinned, and each onCreate branch sets just one; the
		// parameter shadows the static instance field, and the return button is skinned only
		// together with the new-stock title.
		if (newStockTitle != null) {
			setElementSkin(instance, newStockTitle,
					"xct_lthj_skin_draw_title_back", "drawable", 0);
			setElementSkin(instance, returnButton,
					"xct_lthj_skin_button", "drawable", 0);
		} else if (numberQueryTitle != null) {
			setElementSkin(instance, numberQueryTitle,
					"xct_lthj_skin_draw_title_back", "drawable", 0);
		} else if (winQueryTitle != null) {
			setElementSkin(instance, winQueryTitle,
					"xct_lthj_skin_draw_title_back", "drawable", 0);
		}

	}
}

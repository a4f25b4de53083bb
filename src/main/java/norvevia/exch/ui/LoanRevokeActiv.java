/*
 * Shows a pull-to-refresh list of entrusts that can still be revoked and sends single revokes.
 * queryRevocableEntrusts sends a CmdRepoCanRevoke through ExchRequester with this activity as
 * callback; responseExchCallBack turns its rows into list items and keeps the raw rows in
 * detailVecData. Tapping a row opens a confirmation popup through LoanFrameActvity's dialogTool,
 * whose confirm handler calls revokeEntrust to send a CmdOneRevoke; a successful revoke shows a
 * toast and queries again. Failures go to errorExchCallBack. The code assumes it runs inside
 * LoanFrameActvity, since it reads LoanFrameActvity.instance, and it writes shared fields of the
 * TradeSession singleton.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdOneRevoke;
import norvevia.exch.protocol.CmdRepoCanRevoke;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class LoanRevokeActiv extends MainActivity implements View.OnClickListener, ExchCallback {
	private ListView listView;
	PullDownView pullDownView;
	public static LoanRevokeActiv instance = null;
	private RRCBTitleRLayout titleLayout;
	private ImageView titleButton;
	private ScrollLayout scrollLayout;
	private Resources resources;
	/**
	 * Raw server rows from the last successful query; list positions index into it directly,
	 * because list items are built from it in the same order.
	 */
	public List detailVecData;
	// 表头|内容 id
	private int[] itemViewIds = new int[] {
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_state", "id"),

			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdownmoney", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount_key", "id"),
			getElementID("xct_lthj_id_queryentrust_ordercancel_lview_item_tview_knockdowncount", "id") };

	/**
	 * Account found for the last stock code passed to codeTextLostFocus, or null when none
	 * matched.
	 */
	private Map accountInfo;
	private int selectedIndex = 0;

	/**
	 * instance must already be set, since it becomes the refresh icon's listener, and scrollLayout
	 * must already be found, since the inflated list page is added to it at index 0.
	 */
	private void initViews() {
		titleLayout = (RRCBTitleRLayout) findViewById(getElementID("xct_lthj_rrcb_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("撤单");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		titleButton = titleLayout.getRefreshIcon();
		titleButton.setClickable(true);
		titleButton.setOnClickListener(instance);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(getElementID("xct_lthj_listview_portrait", "layout"), null);

		scrollLayout.addView(view, 0);
		pullDownView = (PullDownView) view.findViewById(getElementID("xct_lthj_MyListView", "id"));
		pullDownView.setOnPullDownListener(new OnPullDownListener() {
			public void onRefresh() {
				// Passing the pull view selects the ExchRequester overload that also receives that
				// view.
				queryRevocableEntrusts(pullDownView);
			}

			public void onMore() {
			}
		});
		listView = pullDownView.getListView();
		// as the query tab does: the empty-list prompt takes its colours from these resources
		pullDownView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getCurrentContext().getResources());

	}

	/**
	 * Opens the revoke confirmation popup for the tapped row.
	 */
	class EntrustClick implements AdapterView.OnItemClickListener {
		final LoanRevokeActiv activity;

		EntrustClick(LoanRevokeActiv lthj_queryentrustActivityNew) {
			activity = lthj_queryentrustActivityNew;
		}

		public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
			// Taps are ignored while the list is pulled down by 10 or more.
			if (pullDownView.getPullOffset() < 10) {
				String[] keyName = { "天数", "名称", "本金", "利率", "时间" };
				// keyName and key are parallel: label i gets the value of server field key[i], for
				// example 本金 gets Capital, and keyName is also passed to the popup.
				String[] key = { "StkDays", "StkName", "Capital", "IntRate", "EntTime" };

				HashMap tempMap = (HashMap) (activity.detailVecData.get(arg2));
				HashMap arg5 = new HashMap();
				for (int i = 0; i < keyName.length; i++) {
					arg5.put(keyName[i], tempMap.get(key[i]));

				}

				// The row's stock code becomes the session's current stock code before the popup
				// opens.
				com.cyvodor.stock.trade.TradeSession.getInstance().currentStockCode = (String) tempMap.get("StkCode");
				LoanFrameActvity.instance.dialogTool.showListPopup("取消", "撤单", "撤单信息确认", arg5, keyName, false, true, true, null,
						new DetailinfoClick(activity, (String) ((Map) (activity.detailVecData.get(arg2))).get("StkCode"), (String) ((Map) (activity.detailVecData
								.get(arg2))).get("EntNo")), null);

			}

		}

	}

	/**
	 * Confirm handler of the popup: it carries the row's stock code and entrust number, sends the
	 * revoke, then closes the popup.
	 */
	static class DetailinfoClick implements View.OnClickListener {
		final LoanRevokeActiv activity;
		String entNo;
		String stockCode;

		public DetailinfoClick(LoanRevokeActiv lthj_queryentrustActivityNew, String stockCode, String entNo) {
			activity = lthj_queryentrustActivityNew;
			this.stockCode = "";
			this.entNo = entNo;
			this.stockCode = stockCode;
		}

		@Override
		public void onClick(View arg0) {
			activity.revokeEntrust(this.stockCode, entNo);
			LoanFrameActvity.instance.dialogTool.dismissPopup();
		}
	}

	/**
	 * Posts an empty message to handler, which runs the query on the thread that created the
	 * activity rather than on this worker thread.
	 */
	class RequestData extends Thread {

		final LoanRevokeActiv activity;

		RequestData(LoanRevokeActiv lthj_queryentrustActivityNew) {
			activity = lthj_queryentrustActivityNew;
		}

		public void run() {
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			queryRevocableEntrusts(pullDownView);
		};
	};

	public DialogInterface.OnClickListener OneRevockClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			queryRevocableEntrusts(pullDownView);
		}
	};

	public LoanRevokeActiv() {
	}

	/**
	 * Clears the session's queryFlag, lets the session fill the command through prepareCmd, then
	 * sends it with a progress dialog at start. Any exception is printed and logged, and no
	 * request is sent.
	 */
	final void queryRevocableEntrusts(PullDownView view) {
		try {
			com.cyvodor.stock.trade.TradeSession.getInstance().queryFlag = false;
			CmdRepoCanRevoke cmd = new CmdRepoCanRevoke();

			com.cyvodor.stock.trade.TradeSession.getInstance().prepareCmd(cmd);
			// With no pull view the overload without it is used; with one, the view is passed
			// along.
			if (view == null) {
				ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, true);
			} else {
				ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, true, view);
			}

		} catch (Exception e) {
			e.printStackTrace();
			com.cyvodor.stock.trade.TradeLog.error("e=" + e.toString());
		}
	}

	/**
	 * 撤单
	 * 
	 * @param stockCode
	 * @param entNo
	 */
	protected void revokeEntrust(String stockCode, String entNo) {
		try {
			CmdOneRevoke cmd = new CmdOneRevoke();
			cmd.m_entNo = entNo;
			// Runs before prepareCmd so the session's current account index is already updated
			// from the stock code when the command is prepared.
			codeTextLostFocus(stockCode);
			com.cyvodor.stock.trade.TradeSession.getInstance().prepareCmd(cmd);
			ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, true);
		} catch (Exception e) {
			e.printStackTrace();
			com.cyvodor.stock.trade.TradeLog.error("e=" + e.toString());
		}
	}

	/**
	 * 清空界面参数
	 */
	public void clear() {
		// Empties the list by giving it an adapter over an empty list with no mapped fields;
		// nothing happens before initViews has set listView.
		ArrayList myArrayList = new ArrayList();

		if (this.listView != null) {
			SimpleAdapter adapter = new SimpleAdapter(this.instance, myArrayList, getElementID("xct_lthj_entrust_items", "layout"), new String[] {}, new int[] {});
			this.listView.setAdapter(adapter);
		}
	}

	/**********************************************
	 * 
	 * 股票代码失去焦点设置数据
	 */
	public void codeTextLostFocus(String code) {
		// Only codes of 6 or more characters change the account. The first byte of the account's
		// AccountNum, or 0 when no account matched, is the type passed to findAccountIndex.
		// Traced: index 2 gives selectedIndex 2 and lastIndex 2, so currentAccountIndex becomes 2;
		// -1 gives lastIndex 0, which differs, so selectedIndex and currentAccountIndex both
		// become 0. Any exception, such as an empty AccountNum, is printed and the session is left
		// as it was.
		if (code != null) {
			try {
				selectedIndex = 0;
				if (code != null && code.length() >= 6) {
					accountInfo = com.cyvodor.stock.trade.TradeSession.getInstance().getAccountByCode(code);
					byte type = 0;
					if (accountInfo != null) {
						type = ((String) accountInfo.get("AccountNum")).getBytes()[0];
					}

					if (com.cyvodor.stock.trade.TradeSession.getInstance().accountList != null && com.cyvodor.stock.trade.TradeSession.getInstance().accountList.size() > 0 && selectedIndex >= 0) {
						int lastIndex = 0;
						selectedIndex = com.cyvodor.stock.trade.TradeSession.getInstance().findAccountIndex(com.cyvodor.stock.trade.TradeSession.getInstance().accountList, type);
						lastIndex = selectedIndex != -1 ? selectedIndex : 0;
						if (selectedIndex == lastIndex) {
							com.cyvodor.stock.trade.TradeSession.getInstance().currentAccountIndex = selectedIndex;
						} else {
							if (lastIndex < 0) {
								selectedIndex = 0;
							} else {
								selectedIndex = lastIndex;
								com.cyvodor.stock.trade.TradeSession.getInstance().currentAccountIndex = selectedIndex;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The list is cleared first on every error. A null or blank message shows nothing more; a
	 * message containing "408" opens an error popup, and any other message is shown as a toast.
	 */
	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		clear();
		if (error != null && !"".equalsIgnoreCase(error.trim())) {
			if (pullDownView != null)
				pullDownView.showNoData(instance, error);
			if (error.contains("408")) {
				LoanFrameActvity.instance.dialogTool.showErrorPopup((Context) instance, error, (PopupWindow.OnDismissListener) null);
			} else {
				LoanFrameActvity.instance.dialogTool.showToast(instance, error);
			}
		}
	}

	/**
	 * Both the confirm button and the title refresh icon re-run the query.
	 */
	@Override
	public void onClick(View v) {
		if (getElementID("xct_lthj_confirm", "id") == v.getId()) {
			queryRevocableEntrusts(pullDownView);
		} else if (v == titleButton) {
			queryRevocableEntrusts(pullDownView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because initViews registers instance as a listener and LoanFrameActvity calls
		// instance.requestData.
		instance = this;
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(getElementID("xct_lthj_reverse_repo_revoke", "layout"));
		// These resources come from the skin manager's base context and are used for the list item
		// backgrounds.
		resources = SkinManagerObservable.getInstance().getBaseContext().getResources();

		scrollLayout = (ScrollLayout) findViewById(getElementID("xct_lthj_theWholeLinearLayout", "id"));
		initViews();
		scrollLayout.setCurrentScreen(0);
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	public void requestData() {
		queryRevocableEntrusts(pullDownView);
	}

	/**
	 * A resCode of 0 means success; any other code shows the server's m_strErrMsg in the pull
	 * view's empty state.
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		if (cmd.resCode == 0) {
			try {
				if (cmd instanceof CmdRepoCanRevoke) {// 可撤委托
					CmdRepoCanRevoke tempCmd = (CmdRepoCanRevoke) cmd;
					// A null row set leaves the previous list and detailVecData in place.
					if (tempCmd.m_detailsEntRS != null) {
						detailVecData = tempCmd.m_detailsEntRS;
						ArrayList queryData = new ArrayList();
						ArrayList queryData1 = new ArrayList();
						List tempQueryList = new ArrayList();
						Map map;
						Map temMap;

						for (Iterator it = detailVecData.iterator(); it.hasNext();) {
							map = (Map) it.next();
							temMap = new HashMap();

							// Each item map holds fixed Chinese labels under title1 to title4 and
							// copies the server fields; title carries StkDays.
							temMap.put("title", map.get("StkDays"));
							temMap.put("StkCode", map.get("StkCode"));
							temMap.put("EntStat", map.get("EntStat"));
							temMap.put("title1", "名称:");
							temMap.put("StkName", map.get("StkName"));
							temMap.put("title2", "本金:");
							temMap.put("Capital", map.get("Capital"));
							temMap.put("title3", "时间:");
							temMap.put("EntTime", map.get("EntTime"));
							temMap.put("title4", "利率:");
							temMap.put("IntRate", map.get("IntRate"));

							tempQueryList.add(temMap);
						}// for

						String[] keyNames = { "title", "StkCode", "EntStat", "title1", "StkName", "title2", "Capital", "title3", "EntTime",
								"title4", "IntRate" };
						LthjSimpleAdapter adapter = new LthjSimpleAdapter(this.instance, tempQueryList, getElementID(
								"xct_lthj_reverse_repo_revoke_item", "layout"), keyNames, itemViewIds, null);

						// 下标为奇数（≥3）的字段为灰色，其余为黑色
						Map map3 = new HashMap();
						Map map4 = new HashMap();
						int size = this.itemViewIds.length;
						for (int i = 0; i < size; i++) {
							// Indexes follow itemViewIds and keyNames: 0 to 2 (title, StkCode,
							// EntStat) are black; from 3 on, odd indexes 3, 5, 7 and 9 are the
							// *_key label views and turn gray, while 4, 6, 8 and 10 are value
							// views and stay black.
							if (i >= 3 && i % 2 == 1) {
								map3.put(this.itemViewIds[i], Color.parseColor("#666666"));
							} else {
								map3.put(this.itemViewIds[i], Color.parseColor("#FF000000"));
							}
						}

						// map4 keys item view ids to the skin colours and drawable used for the
						// item's title, background and divider lines.
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_stocktitle", "id"),
								resources.getString(getElementID("xct_lthj_skin_color_lview_item_title_black",
										"color")));
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_sub_entrust_item_bg", "id"),
								resources.getDrawable(getElementID("xct_lthj_skin_draw_lview_bg", "drawable")));
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_line_up", "id"),
								resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_line_down", "id"),
								resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_line_up2", "id"),
								resources.getString(getElementID("xct_lthj_skin_color_lineColor2", "color")));
						map4.put(
								getElementID("xct_lthj_page_query_mainframe_line_down2", "id"),
								resources.getString(getElementID("xct_lthj_skin_color_linewhite", "color")));

						// 数据
						adapter.getTracker().setRowTextColors(queryData);
						adapter.getTracker().setItemImages(queryData1);
						adapter.getTracker().setBackgrounds(map4);
						adapter.getTracker().setTextColors(map3);

						// Adapter and click listener are replaced on every successful query.
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new EntrustClick(this));
					}

				} else if (cmd instanceof CmdOneRevoke) {// 单条撤单
					CmdOneRevoke tempCmd = (CmdOneRevoke) cmd;
					// A non-empty serial is shown with its key in the toast; in both cases the
					// list is queried again so it reflects the server after the revoke.
					if (tempCmd.m_strEntSerial != null && !"".equals(tempCmd.m_strEntSerial)) {
						LoanFrameActvity.instance.dialogTool.showToast(this.instance, "撤单成功," + tempCmd.m_strEntSerialKey + ":" + tempCmd.m_strEntSerial);
						queryRevocableEntrusts(pullDownView);
					} else {
						LoanFrameActvity.instance.dialogTool.showToast(this.instance, "撤单成功！");
						queryRevocableEntrusts(pullDownView);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				com.cyvodor.stock.trade.TradeLog.error("---TodayEntrustNew--resCallBack-e=" + e);
			}
		} else {
			if (pullDownView != null){
				pullDownView.getListView();
				pullDownView.showNoData(instance, cmd.m_strErrMsg);
			}
		}

	}

	@Override
	public void updateUI(Context c) {
		setElementSkin(c, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
	}
}

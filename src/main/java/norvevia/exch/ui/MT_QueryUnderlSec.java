/*
 * Lists the securities eligible for margin financing (queryType "0") or for securities lending
 * ("1"), and lets the user pick one to send back to the order screen. onResumeData sets the type,
 * resets paging and posts to resumeHandler. resumeHandler either sends a query, whose result
 * arrives in responseExchCallBack or errorExchCallBack, or reuses the list cached on TradeSession.
 * fillDataF and fillDataS copy a growing prefix of dataList into rows, one page of 20 more each
 * time, and showData either builds the list adapter or swaps the new rows into the existing one.
 * Failures and empty results replace the adapter with a single prompt row whose image retries the
 * query.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdMTQueryFUnderlSec;
import norvevia.exch.protocol.CmdMTQuerySUnderlSec;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

/**
 * 信用,融资、融券标的证券查询
 */
public class MT_QueryUnderlSec extends MainActivity implements ExchCallback {

	/**
	 * Static handle set in onCreate; used as the Context for dialogs and adapters, and finished
	 * after a row is picked.
	 */
	public static MT_QueryUnderlSec instance; // exchUI

	PullDownView pullRefreshView; // 下拉刷新

	private ListView listView;

	private LinearLayout tabLayout; // 标签

	LinearLayout noDataLayout; // 空数据提示框

	TextView noDataText; // 空数据提示

	private DialogTool dialogTool; // 模式化窗口

	private Resources resources; // 皮肤资源对象

	/**
	 * Rebuilt from index 0 on every fill, so it holds the first pageIndex*pageSize entries of
	 * dataList in the same order.
	 */
	private List rows; // 显示数据

	/**
	 * Also the list that sendSelectedItem indexes by clicked position.
	 */
	List dataList; // 查询结果的全部数据

	/**
	 * 1-based number of the next page to show; a fill that shows rows increments it, and
	 * onResumeData resets it to 1.
	 */
	int pageIndex = 1;

	int pageSize = 20;

	/**
	 * Cell IDs of the item layout, bound in order to mapKeys by the adapter in showData.
	 */
	private int[] itemViewIds;

	/**
	 * Set by the last fillDataF or fillDataS call; the financing set ends with an empty key, the
	 * lending set adds StkAmt.
	 */
	private String[] mapKeys;

	String queryType = "0"; // 默认融资查询

	public MT_QueryUnderlSec() {

		// Resolved in the constructor, before onCreate has run.
		itemViewIds = new int[] {
				getElementID("xct_lthj_id_underlsec_item_name", "id"),
				getElementID("xct_lthj_id_underlsec_item_code", "id"),
				getElementID("xct_lthj_id_underlsec_item_state", "id"),
				getElementID("xct_lthj_id_underlsec_item_count", "id") };

	}

	/**
	 * 刷新UI
	 */
	public Handler updateUI = new Handler() {
		// what 0 sets the not-eligible text for the current type, 1 shows the empty-data layout in
		// place of the list, and 2 does the reverse.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if ("0".equals(queryType)) {
					noDataText.setText("该股票不属于融资标的证券");
				} else {
					noDataText.setText("该股票不属于融券标的证券");
				}
				break;
			case 1:
				noDataLayout.setVisibility(View.VISIBLE);
				pullRefreshView.setVisibility(View.GONE);
				break;
			case 2:
				noDataLayout.setVisibility(View.GONE);
				pullRefreshView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * msg.obj carries the type string from onResumeData. Only a null cache on TradeSession
	 * triggers a request; an empty cached list still goes to the fill method.
	 */
	Handler resumeHandler = new Handler() {
		public void handleMessage(Message msg) {
			String event = (String) msg.obj;
			// 融资
			if ("0".equalsIgnoreCase(event)) {
				if (TradeSession.getInstance().fUnderlSecList == null) {
					requestFUnderlSec();
				} else {
					fillDataF(TradeSession.getInstance().fUnderlSecList);
				}

			} else if ("1".equalsIgnoreCase(event)) {
				if (TradeSession.getInstance().sUnderlSecList == null) {
					requestSUnderlSec();
				} else {
					fillDataS(TradeSession.getInstance().sUnderlSecList);
				}
			}

		}
	};

	/**
	 * Builds "code name" from the dataList entry at index using mapKeys[0] and mapKeys[1], then
	 * passes it to the order screen's itemClick. Any exception, such as an index beyond the list,
	 * is printed and the pick is dropped.
	 */
	final void sendSelectedItem(int index) {
		try {
			String selectStock = "";
			String value = (String) ((Map) dataList.get(index)).get(mapKeys[0]);
			String name = (String) ((Map) dataList.get(index)).get(mapKeys[1]);
			selectStock = value + " " + name;
			// 把选中的股票返回给委托画面
			MT_OrderSendSAActiv.instance.itemClick(selectStock);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 融资标的证券查询
	 */
	protected void requestFUnderlSec() {
		try {
			// prepareCmd runs before request is sent; the reply comes back through
			// responseExchCallBack or errorExchCallBack on this object.
			CmdMTQueryFUnderlSec query = new CmdMTQueryFUnderlSec();
			TradeSession.getInstance().prepareCmd(query);
			ExchRequester.request(this, query, this, ShowProgressDialog.AT_START,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 融券标的证券查询
	 */
	protected void requestSUnderlSec() {
		try {
			CmdMTQuerySUnderlSec query = new CmdMTQuerySUnderlSec();
			TradeSession.getInstance().prepareCmd(query);
			ExchRequester.request(this, query, this, ShowProgressDialog.AT_START,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback of exch task.
	 */
	@Override
	public void errorExchCallBack(String info, ExchCmd cmd) {
		// A message containing "408" is shown in a dialog and the list is left as it is. Any other
		// failure replaces the list with the retry prompt for the current type.
		if (info.contains("408"))
			dialogTool.showMessage((Context) instance, info, (PopupWindow.OnDismissListener) null);
		else {
			String type = "0".equals(queryType) ? "融资标的证券列表获取失败" : "融券标的证券列表获取失败";
			setNullPrompt(type);
		}
	}

	/**
	 * The callback of exch task.
	 */
	@Override
	public void responseExchCallBack(ExchCmd cmd) {

		// Ends the refresh or footer state first, so it is cleared whether the reply succeeded or
		// failed.
		if (listView.getAdapter() != null) {
			pullRefreshView.finishRefresh(); // 刷新完成
		} else {
			pullRefreshView.requestFooterCheck(); // 默认完成
		}

		if (cmd instanceof CmdMTQueryFUnderlSec) {
			CmdMTQueryFUnderlSec underlSec = (CmdMTQueryFUnderlSec) cmd;

			// A nonzero resCode sends the server's message to errorExchCallBack instead of filling
			// the list.
			if (underlSec.resCode != 0) {
				errorExchCallBack(underlSec.m_strErrMsg, cmd);
			} else {
				dialogTool.showMessage(instance, "数据更新成功");
				try {

					// The result is kept both here and on TradeSession, so the next onResumeData
					// for this type reuses it without a request.
					dataList = underlSec.m_vecPosRS; // List集合

					TradeSession.getInstance().fUnderlSecList = dataList;

					// A null or empty result leaves the list unchanged. If the result is an empty
					// list, it is still cached. A later resume then calls fillDataF with 0 items,
					// which at pageIndex 1 fails 0 > 0 and only ends the footer state.
					if (dataList != null && dataList.size() > 0) {
						fillDataF(dataList);
					} // end if

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (cmd instanceof CmdMTQuerySUnderlSec) {

			CmdMTQuerySUnderlSec underlSec = (CmdMTQuerySUnderlSec) cmd;

			if (underlSec.resCode != 0) {
				errorExchCallBack(underlSec.m_strErrMsg, cmd);
			} else {
				dialogTool.showMessage(instance, "数据更新成功");
				try {

					dataList = underlSec.m_vecPosRS; // List集合

					TradeSession.getInstance().sUnderlSecList = dataList;

					if (dataList != null && dataList.size() > 0) {
						fillDataS(dataList);
					} // end if

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void fillDataF(List list) {

		// newPageSize is the number of rows after this page. The guard newPageSize - 20 (20 being
		// pageSize) asks whether any item lies beyond what is already shown. With 45 items, pages
		// 1, 2 and 3 show 20, 40 and 45 rows. At pageIndex 4, 45 > 60 - 20 is false, so only the
		// load-more state is ended.
		dataList = list;

		rows = new ArrayList();

		// Only the first three keys are copied; the empty fourth key pairs with the fourth cell ID
		// and carries no value.
		mapKeys = new String[] { "StkCode", "StkName", "StkStat", "", };

		int newPageSize = pageSize * pageIndex;
		int dataCount = list.size();

		if (dataCount > newPageSize - 20) {
			for (int i = 0; i < newPageSize; i++) {

				// Stops copying at the end of the list when the last page is partial.
				if (dataCount > i) {
					Map rowData = new HashMap();

					rowData.put(mapKeys[0], ((Map) list.get(i)).get(mapKeys[0]));
					rowData.put(mapKeys[1], ((Map) list.get(i)).get(mapKeys[1]));
					rowData.put(mapKeys[2], ((Map) list.get(i)).get(mapKeys[2]));

					rows.add(rowData);
				}

			} // end for

			// Advanced only when rows were shown, so the next "more" adds exactly one page.
			pageIndex++;

			showData();

		} else {

			// No items beyond the shown ones: just ends the load-more or footer state.
			if (listView.getAdapter() != null) {
				pullRefreshView.finishLoadMore();
			} else {
				pullRefreshView.requestFooterCheck(); // 全部加载完成
			}
		}

	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void fillDataS(List list) {

		dataList = list;

		rows = new ArrayList();

		// Lending variant: same paging as fillDataF, but it copies four columns including StkAmt.
		mapKeys = new String[] { "StkCode", "StkName", "StkAmt", "StkStat", };

		int newPageSize = pageSize * pageIndex;
		int dataCount = list.size();

		if (dataCount > newPageSize - 20) {
			for (int i = 0; i < newPageSize; i++) {

				if (dataCount > i) {
					Map rowData = new HashMap();

					rowData.put(mapKeys[0], ((Map) list.get(i)).get(mapKeys[0]));
					rowData.put(mapKeys[1], ((Map) list.get(i)).get(mapKeys[1]));
					rowData.put(mapKeys[2], ((Map) list.get(i)).get(mapKeys[2]));
					rowData.put(mapKeys[3], ((Map) list.get(i)).get(mapKeys[3]));

					rows.add(rowData);
				}

			} // end for

			pageIndex++;

			showData();

		} else {

			if (listView.getAdapter() != null) {
				pullRefreshView.finishLoadMore();
			} else {
				pullRefreshView.requestFooterCheck(); // 全部加载完成
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getElementID("xct_lthj_listview_foot_portrait", "layout"));

		instance = this;

		// The dialog is built on the parent activity, which this screen runs inside; onKeyDown
		// also forwards to it.
		dialogTool = new DialogTool(this.getParent());

		resources = SkinManagerObservable.getInstance().getCurrentContext()
				.getResources();

		tabLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_linearLayoutTab1", "id")); // 标签

		noDataLayout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_id_stock_associate_nodata", "id"));
		noDataText = (TextView) noDataLayout.findViewById(getElementID(
				"xct_lthj_id_stock_associate_tview", "id"));

		pullRefreshView = (PullDownView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		// Pull-down refresh does nothing; pull-up "more" refills from the current dataList with
		// the current type, which adds the next page.
		pullRefreshView.setOnPullDownListener(new OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
				if ("0".equals(queryType)) {
					fillDataF(dataList);
				} else {
					fillDataS(dataList);
				}

			}
		});
		// Load-more starts off; showData turns it on once the first data adapter is set.
		pullRefreshView.setLoadMoreState(false, 1, resources);

		listView = pullRefreshView.getListView();

		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key event is delegated to the parent activity, whose result is returned.
		return getParent().onKeyDown(keyCode, event);
	}

	/**
	 * 用户恢复数据
	 */
	public void onResumeData(String event) {

		// Type and paging are set before the delayed message, so the fill it triggers starts from
		// the first page of the new type.
		queryType = event;
		pageIndex = 1;

		Message msg = new Message();
		msg.obj = event;

		resumeHandler.sendMessageDelayed(msg, 100);
	}

	/**
	 * 空白提示点击监听,重新查询
	 */
	private View.OnClickListener nullPromptClickListener = new View.OnClickListener() {
		// Retries the query for the current type, clears the prompt text and sends 2 so the list
		// container is visible again.
		@Override
		public void onClick(View v) {

			if ("0".equals(queryType)) {
				requestFUnderlSec();
			} else {
				requestSUnderlSec();
			}

			noDataText.setText("");

			updateUI.sendEmptyMessage(2);
		}
	};

	/**
	 * 在listview中无数据的情况下提醒用户
	 * 
	 * @param label
	 */
	public void setNullPrompt(String label) {
		// Replaces any adapter with one prompt row. clickArray maps the prompt image's ID to the
		// retry listener. Clearing the item click listener makes showData's reuse check fail, so
		// the next data builds a fresh adapter.
		List items = new ArrayList();
		Map itemData = new HashMap();
		itemData.put("content", label);
		items.add(itemData);

		ArrayList clickArray = new ArrayList();
		HashMap clickMap = new HashMap();
		clickMap.put(
				getElementID("xct_lthj_id_pulldown_nodata_prompt_img", "id"),
				nullPromptClickListener);
		clickArray.add(clickMap);

		LthjSimpleAdapter items_Adapter = new LthjSimpleAdapter(
				instance,
				items,
				getElementID("xct_lthj_layout_footdown_nodata", "layout"),
				new String[] { "content" },
				new int[] { getElementID("xct_lthj_id_pulldown_nodata_prompt",
						"id") }, clickArray);

		listView.setAdapter(items_Adapter);
		listView.setOnItemClickListener(null);

	}

	/**
	 * 显示信息
	 */
	public void showData() {

		// 若有数据则显示
		if (rows != null && rows.size() > 0) {

			if (listView.getAdapter() != null) {
				pullRefreshView.finishLoadMore();
			} else {
				pullRefreshView.requestFooterCheck(); // 加载完成
			}

			// A count above zero with an item click listener means a data adapter already exists,
			// and its data is swapped in place. The cast assumes it is a LthjSimpleAdapter.
			if (listView.getCount() > 0 && listView.getOnItemClickListener() != null) {
				// 列表已有适配器时,更新其中的数据
				LthjSimpleAdapter adapter = null;
				// The list view may wrap the adapter in a HeaderViewListAdapter, so the inner
				// adapter is unwrapped before the cast.
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					adapter = (LthjSimpleAdapter) (((HeaderViewListAdapter) listView
							.getAdapter()).getWrappedAdapter());
				} else
					adapter = (LthjSimpleAdapter) listView.getAdapter();
				try {
					adapter.updateData(rows); // 第二次加载数据
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {// end if

				// Reached on the first data or after the prompt row: binds mapKeys to itemViewIds
				// in the item layout.
				LthjSimpleAdapter items_Adapter = new LthjSimpleAdapter(
						instance,
						rows,
						getElementID("xct_lthj_mt_ordersend_underlsec_item",
								"layout"), mapKeys, itemViewIds);

				listView.setAdapter(items_Adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// 列表项单击事件

					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {

						// The clicked position is used directly as an index into dataList, since
						// rows mirrors its prefix.
						sendSelectedItem(position);

						instance.finish();

					}
				});

				// 设置底部是否出现点击查看更多的按钮
				pullRefreshView.setLoadMoreState(true, 1, resources);

			} // end else

		} else {
			// Shown when rows is null or empty.
			setNullPrompt("标的证券信息为空");
		}
	}

	/**
	 * 更新皮肤
	 */
	@Override
	public void updateUI(Context context) {
		// 设置tab视图的背景
		setElementSkin(
				SkinManagerObservable.getInstance().getCurrentContext(), tabLayout,
				"xct_lthj_color_bg_white", "color", 0);
	}
}

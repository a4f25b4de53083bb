package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdIdleProductList;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class IdleSelectProductActivity extends MainActivity implements
		View.OnClickListener, ExchCallback {
	/**
	 * Rows shown by the adapter; each is cast to a Map and read with the keys in keys. Read from
	 * TradeSession on every bind.
	 */
	List productList;
	private MTTitleRLayout titleLayout;
	private Button titleRightButton;

	private LinearLayout tab1Layout;
	private LinearLayout tab2Layout;
	/**
	 * Field names for a product Map, by index: 0 code, 1 name, 2 and 3 the two rate values, 5 and
	 * 6 the stop flags. Needs at least seven entries.
	 */
	String[] keys;

	PullDownView pullDownView;
	ListView listView;

	private DialogTool dialogTool;
	Context context;
	/**
	 * Row index of the selected product; the adapter shows the marker only on this row. Comes from
	 * the "position" extra, else 0.
	 */
	int position = 0;
	// View ids of the views in one product row
	int[] itemViewIds = {
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockname",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stockcode",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney_key",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustmoney",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount_key",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_entrustcount",
					"id"),
			getElementID(
					"xct_lthj_tab1",
					"id"),
			getElementID(
					"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stopDpositPrompt",
					"id"),
					getElementID(
							"xct_lthj_id_queryentrust_ordercancel_lview_item_tview_stopGetOutPrompt",
							"id"),
							getElementID(
									"xct_lthj_page_query_mainframe_line_up2",
									"id"),
									getElementID(
											"xct_lthj_page_query_mainframe_line_down2",
											"id")

	};


	/**
	 * Message 100 reloads the product list; both the title button and pull-to-refresh send it.
	 */
	Handler handler = new IdleSelectProductActivity$2(this);

	/**
	 * Must run after context is set in onCreate, because configure reads its resources.
	 */
	private void initViews() {
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("选择产品");
		titleRightButton = titleLayout.getRightButton();
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setOnClickListener(this);

		tab2Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_linearLayoutTab2", "id"));
		tab2Layout.setVisibility(View.VISIBLE);

		tab1Layout = (LinearLayout) findViewById(getElementID(
				"xct_lthj_mt_linearLayoutTab1", "id"));

		pullDownView = (PullDownView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		pullDownView.setOnPullDownListener(new IdleSelectProductActivity$1(this));
		pullDownView.setLoadMoreState(false, 1, context.getResources());
		listView = pullDownView.getListView();
	}
	
	/**
	 * Asks the exchange for the product list; the answer arrives in responseExchCallBack or
	 * errorExchCallBack.
	 */
	final void loadProducts(PullDownView pullDownView) {
		CmdIdleProductList ceq = new CmdIdleProductList();
		ExchRequester.request(IdleSelectProductActivity.this,
				ceq, IdleSelectProductActivity.this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false, pullDownView);
	}

	/**
	 * Rebuilds the adapter from TradeSession each time, so a finished request shows up only after
	 * it has stored its result there. An empty list shows the failure message over the empty list.
	 */
	private void bindList() {
		productList = TradeSession.getInstance().productList;
		keys = TradeSession.getInstance().productKeys;
		IdleSelectProductActivity$myAdapter myAdapterSource = new IdleSelectProductActivity$myAdapter(this);
		listView.setAdapter(myAdapterSource);
		listView.setOnItemClickListener(new IdleSelectProductActivity$ItemClick(this));
		if (productList.size() < 1) {
			pullDownView.showNoData(IdleSelectProductActivity.this, "获取数据失败");
		}
	}



	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		// Every error ends the refresh first, so the pull-down view never stays in its loading
		// state.
		try {
			 if (pullDownView != null) {
						pullDownView.finishRefresh();
					}
			// The received message is replaced by a generic one
			error = "获取数据失败";
			// Because error was just overwritten, it never holds "408": this always shows the
			// inline message and the popup branch never runs.
			if (!error.contains("408")) {
				pullDownView.showNoData(IdleSelectProductActivity.this,
						 "获取数据失败");
			}
			if (error.contains("408")) {
				dialogTool.showErrorPopup(this,
						"获取数据失败", null);
			} else if (error
					.contains("服务器正忙，请稍后尝试。[400]")) {
			}
		} catch (Exception e) {
			TradeLog.log("---IdleFrameActivity-errorExchCallBack-e="
					+ e);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == titleRightButton) {
			handler.sendEmptyMessage(100);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views have to exist before initViews looks them up; bindList then draws whatever list
		// TradeSession already holds, with no new request.
		setContentView(
				getElementID("xct_lthj_listview_portrait", "layout"));
		context = SkinManagerObservable.getInstance()
				.getBaseContext();
		dialogTool = new DialogTool(IdleSelectProductActivity.this);
		Bundle bunlde = getIntent().getBundleExtra("info");
		if(bunlde != null)
			position = bunlde.getInt("position");
		initViews();
		bindList();
		updateUI(SkinManagerObservable.getInstance()
				.getCurrentContext());
		
	}

	@Override
	public void responseExchCallBack(ExchCmd cmd) {
		// An adapter is set only after bindList, so this tells a refresh apart from the first
		// load.
		if(listView.getAdapter() != null)
			pullDownView.finishRefresh();
		else
			pullDownView.requestFooterCheck();
		if (cmd instanceof CmdIdleProductList) {
			CmdIdleProductList req = (CmdIdleProductList) cmd;
			TradeSession.getInstance().productList = req.m_productList;
			TradeSession.getInstance().productKeys = req.keys;
			bindList();
		}
		
	}

	@Override
	public void updateUI(Context context) {
		// The field always takes the base context, not the argument; the argument is used only for
		// the skin calls below.
		this.context = SkinManagerObservable.getInstance()
				.getBaseContext();

		setElementSkin(context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable",
				0);
		setElementSkin(context, tab1Layout,
				"xct_lthj_color_whitebackground", "color",
				0);
	}
}

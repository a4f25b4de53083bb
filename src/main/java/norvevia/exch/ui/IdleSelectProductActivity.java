/*
 * Shows the list of idle-fund products from the shared trade session so the user can pick one, and
 * returns the picked row index to the caller. The row index arrives in the launching intent's
 * "info" bundle, and that row is marked with an arrow. A refresh comes from pulling the list down
 * or tapping the title's right button. Both send message 100 to the handler, which requests a
 * CmdIdleProductList. The response is stored back into TradeSession and the list is rebuilt from
 * it. Tapping a row records the index, returns result code 100 with that index, and closes the
 * screen.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;
import java.util.Map;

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
	 * Raw list of per-product Maps, read from TradeSession in bindList; the adapter reads rows
	 * straight from this field.
	 */
	List productList;
	private MTTitleRLayout titleLayout;
	private Button titleRightButton;

	private LinearLayout tab1Layout;
	private LinearLayout tab2Layout;
	/**
	 * Field names used to read each product Map; by index, 0 is the code, 1 the name, 2 the
	 * seven-day rate, 3 the income per ten thousand, and 5 and 6 the stop-deposit and
	 * stop-withdraw flags.
	 */
	String[] keys;

	PullDownView pullDownView;
	ListView listView;

	private DialogTool dialogTool;
	/**
	 * Skin base context, used both for resources in initViews and for skinning every row in the
	 * adapter.
	 */
	Context context;
	/**
	 * Index of the selected row. It defaults to 0, so the first row is marked when no bundle is
	 * passed, and it is overwritten by a row tap before being returned.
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
	 * Only message 100 does anything; it starts a product list request.
	 */
	Handler handler = new RefreshHandler(this);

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
		pullDownView.setOnPullDownListener(new RefreshListener(this));
		// Uses context, so onCreate must set context before calling this method.
		pullDownView.setLoadMoreState(false, 1, context.getResources());
		listView = pullDownView.getListView();
	}
	
	/**
	 * Starts an async request whose response or error comes back through responseExchCallBack or
	 * errorExchCallBack on this activity. A progress dialog shows at the start, and pullDownView
	 * is passed so the request can drive its refresh state.
	 */
	final void loadProducts(PullDownView pullDownView) {
		CmdIdleProductList ceq = new CmdIdleProductList();
		ExchRequester.request(IdleSelectProductActivity.this,
				ceq, IdleSelectProductActivity.this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, false, pullDownView);
	}

	/**
	 * Builds a new adapter on every call, so it reflects whatever TradeSession holds at that
	 * moment. It is safe to call again after each response.
	 */
	private void bindList() {
		productList = TradeSession.getInstance().productList;
		keys = TradeSession.getInstance().productKeys;
		myAdapter myAdapterSource = new myAdapter(this);
		listView.setAdapter(myAdapterSource);
		listView.setOnItemClickListener(new ItemClick(this));
		// An empty list replaces the rows with a "获取数据失败" placeholder.
		if (productList.size() < 1) {
			pullDownView.showNoData(IdleSelectProductActivity.this, "获取数据失败");
		}
	}



	@Override
	public void errorExchCallBack(String error, ExchCmd cmd) {
		try {
			 // Stops the pull-to-refresh spinner before any message is shown.
			 if (pullDownView != null) {
						pullDownView.finishRefresh();
					}
			// The received message is replaced by a generic one
			error = "获取数据失败";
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
			// Refreshing goes through the handler with the same message code as a pull-down, so
			// both paths load the same way.
			handler.sendEmptyMessage(100);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(
				getElementID("xct_lthj_listview_portrait", "layout"));
		// The context must be set before initViews, which reads its resources.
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
		// If an adapter is already attached, the refresh animation is ended; otherwise the footer
		// is asked to check its state.
		if(listView.getAdapter() != null)
			pullDownView.finishRefresh();
		else
			pullDownView.requestFooterCheck();
		if (cmd instanceof CmdIdleProductList) {
			CmdIdleProductList req = (CmdIdleProductList) cmd;
			// The result is kept in the shared session, so other screens reading productList and
			// productKeys see the fresh data, and bindList picks it up.
			TradeSession.getInstance().productList = req.m_productList;
			TradeSession.getInstance().productKeys = req.keys;
			bindList();
		}
		
	}

	@Override
	public void updateUI(Context context) {
		// The field is refreshed from the skin manager, while the two skin calls below use the
		// context passed in.
		this.context = SkinManagerObservable.getInstance()
				.getBaseContext();

		setElementSkin(context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable",
				0);
		setElementSkin(context, tab1Layout,
				"xct_lthj_color_whitebackground", "color",
				0);
	}

	static final class RefreshListener implements PullDownView.OnPullDownListener {
		private final IdleSelectProductActivity activity;

		RefreshListener(IdleSelectProductActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public void onRefresh() {
			// Pull-down refresh is funnelled through the activity's handler as message 100;
			// loading more is not supported.
			activity.handler.sendEmptyMessage(100);
		}

		@Override
		public void onMore() {
		}
	}

	static final class RefreshHandler extends Handler {
		private final IdleSelectProductActivity activity;

		RefreshHandler(IdleSelectProductActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				activity.loadProducts(activity.pullDownView);
				break;
			default:
				break;
			}

		}
	}

	static class ItemClick implements AdapterView.OnItemClickListener {
		private final IdleSelectProductActivity activity;

		ItemClick(IdleSelectProductActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// Taps are ignored while the list is pulled 10 or more units, so a drag that ends on a
			// row does not select it.
			if (activity.pullDownView.getPullOffset() < 10) {
				((myAdapter) activity.listView.getAdapter())
						.toggle(position);
				Intent intent = new Intent();
				intent.putExtra("position", activity.position);
				activity.setResult(100, intent);
				activity.finish();
			}
		}

	}

	/**
	 * Renders one row per product Map, with the selected row marked by an arrow image.
	 */
	static class myAdapter extends BaseAdapter {
		private final IdleSelectProductActivity activity;

		myAdapter(IdleSelectProductActivity outerClass) {
			this.activity = outerClass;
		}

		@Override
		public int getCount() {
			return activity.productList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; selection relies on the row position.
			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechView holder = null;
			// A new row is inflated and its views are looked up once, then cached as the tag. A
			// recycled convertView reuses the cached holder instead.
			if (convertView == null) {
				holder = new SpeechView(activity);
				convertView = ((LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(MainActivity.getElementID("xct_lthj_idle_product_items",
								"layout"), null);
				holder.name = (TextView) convertView
						.findViewById(activity.itemViewIds[0]);
				holder.code = (TextView) convertView
						.findViewById(activity.itemViewIds[1]);
				holder.sevenRate = (TextView) convertView
						.findViewById(activity.itemViewIds[2]);
				holder.sevenRateText = (TextView) convertView
						.findViewById(activity.itemViewIds[3]);
				holder.MillionIncome = (TextView) convertView
						.findViewById(activity.itemViewIds[4]);
				holder.MillionIncomeText = (TextView) convertView
						.findViewById(activity.itemViewIds[5]);
				holder.rdioBtn = (ImageView) convertView
						.findViewById(activity.itemViewIds[6]);
				holder.stopDpositPrompt = (TextView) convertView
						.findViewById(activity.itemViewIds[7]);
				holder.stopGetOutPrompt = (TextView) convertView
						.findViewById(activity.itemViewIds[8]);
				holder.lineup = (TextView) convertView
						.findViewById(activity.itemViewIds[9]);
				holder.linedown = (TextView) convertView
						.findViewById(activity.itemViewIds[10]);
				convertView.setTag(holder);
			} else {
				holder = (SpeechView) convertView
						.getTag();
			}

			Map productInfo = (Map) activity.productList.get(position);
			holder.name.setText((CharSequence) productInfo.get(activity.keys[1]));
			holder.code.setText((CharSequence) productInfo.get(activity.keys[0]));
			holder.sevenRate.setText("七日年化收益率:");
			holder.sevenRateText.setText((CharSequence) productInfo.get(activity.keys[2]));
			holder.MillionIncome.setText("万元收益:");
			holder.MillionIncomeText.setText((CharSequence) productInfo
					.get(activity.keys[3]));
			MainActivity.setElementSkin(activity.context, holder.rdioBtn,
					"xct_lthj_screen_arrow", "drawable", 0);
			MainActivity.setElementSkin(activity.context, holder.sevenRateText,
					"xct_lthj_color_font_red", "color", 1);
			MainActivity.setElementSkin(activity.context, holder.lineup,
					"xct_lthj_skin_color_lineColor2", "color",
					0);
			MainActivity.setElementSkin(activity.context, holder.linedown,
					"xct_lthj_skin_color_linewhite", "color",
					0);
			// A flag of exactly "0" shows the matching "暂停存入" or "暂停取出" label. Any other value,
			// including null, hides it but keeps its space (INVISIBLE).
			String isStopDeposit = (String) productInfo.get(activity.keys[5]);
			String isStopGetout = (String) productInfo.get(activity.keys[6]);
			if ("0".equals(isStopDeposit)) {
				holder.stopDpositPrompt.setVisibility(View.VISIBLE);
				holder.stopDpositPrompt.setText("暂停存入");
				MainActivity.setElementSkin(activity.context, holder.stopDpositPrompt,
						"xct_lthj_color_traderState_update_back_deep", "color",
						0);
			} else {
				holder.stopDpositPrompt.setVisibility(View.INVISIBLE);
			}

			if ("0".equals(isStopGetout)) {
				holder.stopGetOutPrompt.setVisibility(View.VISIBLE);
				holder.stopGetOutPrompt.setText("暂停取出");
				MainActivity.setElementSkin(activity.context, holder.stopGetOutPrompt,
						"xct_lthj_color_traderState_update_back_deep", "color",
						0);
			} else {
				holder.stopGetOutPrompt.setVisibility(View.INVISIBLE);
			}
			// Only the row whose index equals activity.position shows the arrow.
			if (activity.position == position) {
				holder.rdioBtn.setVisibility(View.VISIBLE);
			} else {
				holder.rdioBtn.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public void toggle(int position) {
			activity.position = position;
			// Forces every visible row to redraw so the arrow moves to the new position.
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Row view holder; each field caches one view found through itemViewIds.
	 */
	public static final class SpeechView {
		private final IdleSelectProductActivity activity;
		public TextView name, code, sevenRate, sevenRateText, MillionIncome,
				MillionIncomeText, lineup, linedown, stopDpositPrompt, stopGetOutPrompt;

		public ImageView rdioBtn;

		public SpeechView(
				IdleSelectProductActivity outerClass) {
			this.activity = outerClass;
		}
	}
}

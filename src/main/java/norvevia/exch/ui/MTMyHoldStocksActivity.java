/*
 * Lists the user's stock positions and hands the tapped one back to the calling screen. onCreate
 * builds the views and sends a CmdQueryPosition, and pulling the list down sends it again. A
 * successful reply fills missing columns with "--" and binds the rows to an adapter; an error or
 * an empty result shows a message in the list area instead. Tapping a row returns its map in a
 * one-entry list under "cTrade" with result code 100 and closes the screen.
 */
package norvevia.exch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.BaseTouchListener;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.adapter.LthjSimpleAdapter;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.pullrefresh.PullDownView;
import norvevia.myview.pullrefresh.PullDownView.OnPullDownListener;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;
import norvevia.util.LthjArrayList;

public class MTMyHoldStocksActivity extends MainActivity implements ExchCallback{
	
	private MTTitleRLayout titleLayout;
	private ListView listView;
	
	private String[] columnKeys = new String[]{"StkCode", "StkName", "EnAmt"};
	/**
	 * Resolved in the field initialiser, so getElementID runs while the activity is constructed;
	 * each id matches the columnKeys entry at the same index.
	 */
	private int[] columnIds = new int[]{
			getElementID("xct_lthj_mt_id_contracttrade_item_stockcode", "id"),
			getElementID("xct_lthj_mt_id_contracttrade_item_stockname", "id"),
			getElementID("xct_lthj_mt_id_contracttrade_item_stockamt", "id")};
	
	private LinearLayout container;
	
	PullDownView pullDownView;
	
	public DialogTool dialogTool;
	
	
	/**
	 * 补齐list里面数据项不完整的问题
	 */
	private List fillMissingFields(List list, String[] columnKeys){
		// Null input gives null; every row must be a HashMap or the cast throws, and only null
		// values become "--", so empty strings stay.
		if(list == null || columnKeys == null){
			return null;
		}
		
		for(Iterator iter = list.iterator(); iter.hasNext();){
			HashMap map = (HashMap)iter.next();
			for(String key : columnKeys){
				if((String)map.get(key) == null){
					map.put(key, "--");
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle(){
		titleLayout.setMainTitleText("我的持仓");
		titleLayout.setRightButtonText("取消");
		// The listener only defers to BaseTouchListener for every touch.
		titleLayout.setRightButtonOnTouchListener(new MyTitleLeftBtnTouchListner(this, this));
	}
	
	private void showPositions(List list, String msg){
		// 展现两种界面，一种是显示持仓界面，一种是提示界面。
		// 产生持仓且不是0持仓
		if(list != null && list.size() > 0){
			list = fillMissingFields(list, columnKeys);
			// A new adapter is built on every successful reply, replacing the previous rows.
			LthjSimpleAdapter simpleAdapter = new LthjSimpleAdapter(this, list, getElementID("xct_lthj_mt_layout_contracttrade_items", "layout"), columnKeys, this.columnIds);
			listView.setAdapter(simpleAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps are ignored while the list is pulled down by 10 or more.
					if(pullDownView.getPullOffset() < 10){
						LthjSimpleAdapter adapter = (LthjSimpleAdapter)parent.getAdapter();
						Map tradeMap = (Map)adapter.getItem(position);
						LthjArrayList list = new LthjArrayList();
						list.add(tradeMap);
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						extras.putParcelable("cTrade", list);
						
						intent.putExtras(extras);
						// Result code 100 carries the tapped row's map under "cTrade" to the
						// calling screen.
						setResult(100, intent);
						finish();
					}
				}
			
			});
		}else{
			// An error message takes priority over the default no-positions text.
			String showText = !TextUtils.isEmpty(msg) ? msg : "您当前无持仓";
			pullDownView.showNoData(this, showText);
		}
	}
	
	/**
	 * 发送持仓查询请求
	 */
	final void requestPosition(PullDownView pulldownView){
		try {
			CmdQueryPosition cmd = new CmdQueryPosition();
			
			TradeSession.getInstance().prepare(cmd);
			
			// With a pull-down view the requester receives it as well; onCreate and onRefresh both
			// pass one.
			if(pulldownView == null ){
				ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
			}else{
				ExchRequester.request(this, cmd, this, AbsAsyncWaitTask.ShowProgressDialog.AT_START, true, pulldownView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews(){
		titleLayout = (MTTitleRLayout)findViewById(this.getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		initTitle();
		((TextView)findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab1", "id"))).setText("股票代码");
		((TextView)findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab2", "id"))).setText("股票名称");
		((TextView)findViewById(getElementID("xct_lthj_mt_id_contacttrade_subtab_tab3", "id"))).setText("可用数量");
		
		container = (LinearLayout)findViewById(getElementID("xct_lthj_mt_id_liquidation_container", "id"));
		pullDownView = (PullDownView)findViewById(getElementID("xct_lthj_mt_id_liquidation_lview", "id"));
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				requestPosition(pullDownView);
			}

			@Override
			public void onMore() {
			}
		});
		pullDownView.setLoadMoreState(false, 1, SkinManagerObservable.getInstance().getBaseContext().getResources());
		listView = pullDownView.getListView();
		listView.setFooterDividersEnabled(false);
		Drawable drawable = getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
		listView.setDivider(drawable);
		
	}
	
	@Override
	public void errorExchCallBack(String errorString, ExchCmd exchCmd) {
		// Messages containing "408" get an error popup; others are shown in the list area through
		// showPositions.
		if(errorString.contains("408")){
			dialogTool.showErrorPopup(this, errorString, null);
		}else{
			showPositions(null, errorString);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.dialogTool = new DialogTool(this);

		setContentView(getElementID("xct_lthj_mt_layout_contracttrade", "layout"));
		
		initViews();
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		// Sent after initViews, because the request needs pullDownView already found.
		requestPosition(pullDownView);
	}

	@Override
	public void responseExchCallBack(ExchCmd exchCmd) {
		if(exchCmd instanceof CmdQueryPosition){
			// 处理返回的交易结果
			CmdQueryPosition qeCmd = (CmdQueryPosition)exchCmd;
			// A nonzero resCode turns the reply into an error message instead of a list.
			if(qeCmd.resCode != 0){
				this.errorExchCallBack(qeCmd.m_strErrMsg, exchCmd);
				return ;
			}
			dialogTool.showMessage(this, "数据更新成功");
			List posList = qeCmd.m_vecPosRS;
			// An empty successful result clears the previous list and shows the "no
			// positions" message.
			showPositions(posList, null);
		}
	}

	@Override
	public void updateUI(Context baseContext) {
		SkinManagerObservable.getInstance().getBaseContext();
		// Only the title background gets a skin drawable, taken from the context passed in.
		setElementSkin(
				baseContext, 
				titleLayout, 
				"xct_lthj_skin_draw_title_back", 
				"drawable", 
				0);
	}

	/**
	 * Both cases only break, so every touch on the title's right button goes to BaseTouchListener
	 * unchanged.
	 */
	static class MyTitleLeftBtnTouchListner extends BaseTouchListener{
		final MTMyHoldStocksActivity activity;

		public MyTitleLeftBtnTouchListner(MTMyHoldStocksActivity activity, Activity context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:{
					break;
				}

				case MotionEvent.ACTION_UP:
					break;
			}

			return super.onTouch(view, event);
		}
	}
}

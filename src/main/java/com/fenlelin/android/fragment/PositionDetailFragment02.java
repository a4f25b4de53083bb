/*
 * Shows the transaction history of one position as a list, loaded from one of two server calls,
 * and lets the user hide or show amounts. Setup runs in two steps: a background task builds the
 * list, adapter and list view, then init on completion adds the footer switch, registers the
 * broadcast receiver and starts a request. A request's success callback passes the returned JSON
 * to parseDate, which rebuilds listTran and refreshes the adapter. In local mode onResume reloads
 * the data and turns the amount switch off. A received broadcast turns amounts on and, after half
 * a second, opens EditMomentActivity with a screenshot.
 */
package com.fenlelin.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.EditMomentActivity;
import com.fenlelin.android.activity.PositionDetialActivity;
import com.fenlelin.android.adapter.AdapterPosTranList;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.sqlite.TranLogManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.BitmapUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;
import com.fenlelin.android.constants.ConstantInteger.TranType;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class PositionDetailFragment02 extends Fragment{

	/** 主视图 */
	private View viewMain;
	private ListView listview;
	/**
	 * The same list instance is handed to the adapter, so clearing and refilling it in place
	 * changes what the list view shows once notifyDataSetChanged is called.
	 */
	private ArrayList<TranLogPojo> listTran;
	private AdapterPosTranList adapter;
	/** 持仓ID */
	private long positionId;
	/**
	 * Set while a background load runs; onResumeOfMine starts no second load until it is cleared.
	 */
	private boolean isRequesting = false;
	/**
	 * Stays null until init has run, which is how onResume tells whether the footer exists yet.
	 */
	private ImageView imgSwitch;
	/** true显示金额，false不显示金额 */
	private boolean showAmount = true;
	/** 加载逻辑视图 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment_position_detail02, null);
		return viewMain;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host must be a PositionDetialActivity or this cast throws; its local flag picks
		// which server call is made.
		boolean isLocal=((PositionDetialActivity)getActivity()).getLocal();
		if(isLocal){
			getPositionInfoByStockId(getActivity(), PositionDetialActivity.positionId,Configuration.getInstance(getActivity()).getBrokerAccountId());
			// Both are null until init has finished, so on the first resume only the request is
			// sent and the switch is left alone.
			if (adapter != null && imgSwitch != null) {
				showAmount = false;
				imgSwitch.setImageResource(R.drawable.btn_switch_off);
				adapter.isHideAmount(showAmount);
			}
		}
	}

	// 在这里初始化其他控件
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 其他不重要视图的获取及逻辑处理放在子线程中，避免界面卡顿
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				// Raised for the whole setup so onResumeOfMine does not start a database load
				// before the adapter and list exist.
				isRequesting=true;
				getViews();
				return null;
			}
			@Override
			public void over(Object object) {
				init();
				isRequesting=false;
			}
		});
	}
	/** 获取视图控件基本信息 */
	private void getViews() {
		//获取持仓ID
		positionId = PositionDetialActivity.positionId;
		listTran = new ArrayList<TranLogPojo>();
		for (int i = 0; i < listTran.size(); i++) {
			Logg.e("listTran="+listTran.get(i).tranId);
		}
		// The adapter must exist before init runs, because init attaches it and parseDate notifies
		// it.
		adapter = new AdapterPosTranList(getActivity(), listTran);
		listview = (ListView) viewMain.findViewById(R.id.list_position);
		
	}

	/**
	 * Runs on completion of the setup task, after getViews has created listview, listTran and
	 * adapter.
	 */
	protected void init() {
		//注册
		ReceiverUtil.registerReceiver1(getActivity(), receiver, "action_hiden_name2");

		View viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_hide, null);
		// The footer is added before setAdapter, so it sits after all transaction rows.
		listview.addFooterView(viewFooter);
		imgSwitch = (ImageView) viewFooter.findViewById(R.id.img_switch);
		imgSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchButton(false);
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// A tap on the footer gives a position equal to listTran.size(), so get throws and
				// the empty catch ignores the tap.
				try {
					TranLogPojo tran = listTran.get(arg2);
					JumpActivityUtil.showEditTranLogActivity(getActivity(), tran);
				} catch (Exception e) {
				}
			}
		});
		
		// Same choice as onResume: local mode calls the user-position endpoint with the configured
		// broker account, otherwise the position endpoint is used.
		boolean isLocal=((PositionDetialActivity)getActivity()).getLocal();
		if(isLocal){
			getPositionInfoByStockId(getActivity(), PositionDetialActivity.positionId,Configuration.getInstance(getActivity()).getBrokerAccountId());
		}else{
			// The activity's broker account id is passed here as the portfolio_id argument.
			getPositionInfoByPosId(getActivity(), PositionDetialActivity.positionId,((PositionDetialActivity)getActivity()).getBrokerAccountId());
		}
	}
	/**
	 * 通过持仓ID和券商账户ID获得持仓详情
	 * 
	 * @param pos_id
	 *            持仓ID
	 * @param brokerAccountId
	 *            券商账户ID
	 */
	public void getPositionInfoByStockId(final Context context, long pos_id,
			long brokerAccountId) {
		try {
			// Request body is {"pos_id":…, "brokerAccountId":…}, sent with the stored user token;
			// any exception while building or sending it is swallowed and nothing is loaded.
			JSONObject obj = new JSONObject();
			obj.put("pos_id", pos_id);
			obj.put("brokerAccountId", brokerAccountId);
			String token = Configuration.getInstance(context).getUserToken();
			System.out.println("obj.toString()="+obj.toString());
			S_HttpUtils.httpGetInfo("MobileGetUserPositionInfoByPosId", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                
				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.resulassat="+responseInfo.result);
					// The response is used only while the context is still valid and the return
					// type is "SUCCESS"; the payload taken by getReturnCode must itself be a JSON
					// object.
					if (BaseActivity.isContextValid(context))
						if (responseInfo.result != null
								&& JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
							String result = JsonUtil
									.getReturnCode(responseInfo.result);
							try {
								JSONObject tempDate=new JSONObject(result);
								parseDate(tempDate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

				}

				@Override
				public void httpOnLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {

				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * 通过持仓ID获得持仓详情
	 * 
	 * @param pos_id
	 *            持仓ID
	 * @param portfolio_id
	 *            组合ID
	 */
	public void getPositionInfoByPosId(final Context context, long pos_id,long portfolio_id) {
		try {
			// Same flow as getPositionInfoByStockId, but the body carries portfolio_id instead of
			// brokerAccountId and a different endpoint is named.
			JSONObject obj = new JSONObject();
			obj.put("pos_id", pos_id);
			obj.put("portfolio_id", portfolio_id);
			String token = Configuration.getInstance(context).getUserToken();
			System.out.println("obj.toString()="+obj.toString());
			S_HttpUtils.httpGetInfo("MobileGetPositionInfoByPosId", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
     
				@Override
				public void httpOnStart() {

				}

				@Override
				public void httpOnSuccess(
						ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.resulaat="+responseInfo.result);
					if (BaseActivity.isContextValid(context))
						if (responseInfo.result != null
								&& JsonUtil.getReturnType(responseInfo.result)
										.equals("SUCCESS")) {
							String result = JsonUtil
									.getReturnCode(responseInfo.result);
							try {
								JSONObject tempDate=new JSONObject(result);
								parseDate(tempDate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

				}

				@Override
				public void httpOnLoading(long total, long current,
						boolean isUploading) {

				}

				// A failed request is ignored, so the list keeps whatever it showed before.
				@Override
				public void httpOnFailure(HttpException error, String msg) {

				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * 解析从网络获取的历史交易记录
	 * @param tempDate
	 * 		网络返回的持仓信息包装成的JSONObject对象
	 */
	private void parseDate(JSONObject tempDate) {
		// Without a "transactionEntities" array the current list is kept as it is; with an empty
		// array it is cleared and ends up empty.
		JSONArray arrayTran=tempDate.optJSONArray("transactionEntities");
		if(arrayTran!=null){
			listTran.clear();
			for(int i=0;i<arrayTran.length();i++){
				JSONObject temp=arrayTran.optJSONObject(i);
				
				// Missing keys fall back to the org.json defaults: 0 for longs and ints, NaN for
				// doubles, false for booleans and "" for strings.
				long trans_id=temp.optLong("trans_id");
				long brokerAccountId=temp.optLong("brokerAccountId");
				long posId=temp.optLong("posId");
				long createdTime= temp.optLong("createdTime");
				long modifiedTime=temp.optLong("modifiedTime");
				int portfolio_id=temp.optInt("portfolio_id");
				int amount=temp.optInt("amount");
				double price=temp.optDouble("price");
				double dealcost=temp.optDouble("dealcost");
				double tax=temp.optDouble("tax");
				double changefee=temp.optDouble("changefee");
				double commission=temp.optDouble("commission");
				
				boolean isDeleted=temp.optBoolean("isDeleted");

				String symbol=temp.optString("symbol");
				String name=temp.optString("name");
				String type=temp.optString("type");
				String security_type=temp.optString("security_type");
				String tr_time=temp.optString("tr_time");
				String remarks=temp.optString("remarks");
				
				
				// The server text is mapped to local constants: security_type "STOCK" gives a
				// stock and any other value a fund; type goes through the nine known names, and
				// any other type leaves tranType as the new object holds it.
				TranLogPojo tran = new TranLogPojo();
				tran.tranId = trans_id;
				// The user id comes from the stored configuration, not from the response.
				tran.userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
				tran.positionId = posId;
				tran.portfolioId = portfolio_id;
				tran.symbol = symbol;
				tran.name = name;
				tran.quantity = amount;
				tran.tranPrice = price;
				tran.happenDate = tr_time;
				tran.dealcost=dealcost;
				tran.brokerAccountId=brokerAccountId;
				//证券类型
				if(security_type.equals("STOCK")){
					tran.securityType=SecurityType.Type_Stock;
				}else{
					tran.securityType=SecurityType.Type_Fund;
				}
				//交易类型
				if("BUY".equals(type)){
					tran.tranType=TranType.Type_Buy;
				}else if("BONUSBUY".equals(type)){
					tran.tranType=TranType.Type_Bonus_Buy;
				}else if("ALLOTBUY".equals(type)){
					tran.tranType=TranType.Type_Allot_Buy;
				}else if("DIVIDEND".equals(type)){
					tran.tranType=TranType.Type_Dividend;
				}else if("SELL".equals(type)){
					tran.tranType=TranType.Type_Sell;
				}else if("LONGBUY".equals(type)){
					tran.tranType=TranType.Type_Long_Buy;
				}else if("LONGSELL".equals(type)){
					tran.tranType=TranType.Type_Long_Sell;
				}else if("SHORTBUY".equals(type)){
					tran.tranType=TranType.Type_Short_Buy;
				}else if("SHORTSELL".equals(type)){
					tran.tranType=TranType.Type_Short_Sell;
				}
				//交易费用
				tran.taxFee=tax;
				tran.changeFee=changefee;
				tran.commissionFee=commission;
				
				// isDeleted true marks the record as deleted, otherwise it is active, so deleted
				// rows still reach the list.
				if(isDeleted){
					tran.status=ActiveStatus.Status_Delete;
				}else{
					tran.status=ActiveStatus.Status_Active;
				}
				
				tran.remarks=remarks;

				// Times arrive as numbers and are stored as their decimal text, e.g. 1500 becomes
				// "1500"; a missing time becomes "0".
				tran.createdTime = createdTime + "";
				tran.modifiedTime = modifiedTime + "";

				listTran.add(tran);
			}
			// Called once after the whole loop, so the list view redraws a single time per
			// response.
			adapter.notifyDataSetChanged();
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// showAmount is forced to false first so that switchButton flips it to true: amounts
			// are shown before the screenshot is taken.
			if (intent.getAction().equals("action_hiden_name2")) {
				showAmount = false;
				switchButton(true);
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册
		// init registers the receiver only once the background task is done.
		try {
			// Unregistering throws IllegalArgumentException if init never ran; the catch covers
			// that case.
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Replaces the list with the locally stored transactions of positionId, read on a background
	 * thread and applied on completion; a null result leaves the list untouched.
	 */
	private void onResumeOfMine() {
		if (!isRequesting) {
			isRequesting = true;
			AsynTaskUtil task = new AsynTaskUtil();
			task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					ArrayList<TranLogPojo> list = TranLogManager.getTranLogByPosId(positionId);
					return list;
				}

				@Override
				public void over(Object object) {
					ArrayList<TranLogPojo> list = (ArrayList<TranLogPojo>) object;
					if (list != null && listTran != null) {
						listTran.clear();
						listTran.addAll(list);
						adapter.notifyDataSetChanged();
					}
					isRequesting = false;
				}
			});
		}
	}

	/**
	 * Each call toggles showAmount and the switch image together and passes the new value to the
	 * adapter; with isjump true it then waits 500 ms and opens EditMomentActivity.
	 */
	private void switchButton(boolean isjump) {
		// 改变图片
		if (showAmount) {
			imgSwitch.setImageResource(R.drawable.btn_switch_off);
			showAmount = false;
		} else {
			imgSwitch.setImageResource(R.drawable.btn_switch_on);
			showAmount = true;
		}
		adapter.isHideAmount(showAmount);
		if (isjump) {
			// The sleep runs in the task body and the screenshot in result, so the toggled amounts
			// have time to redraw before the screen is captured.
			S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
				@Override
				public Object runing() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void result(Object result) {
					// The screenshot is handed over through a static field of EditMomentActivity
					// before that activity is started.
					EditMomentActivity.bmpContent = BitmapUtil
							.printScreenToBitmap(getActivity());
					JumpActivityUtil.showNormalActivity(getActivity(), EditMomentActivity.class);
				}
			});
			ferrisTask.Execute();
		}
	}
}

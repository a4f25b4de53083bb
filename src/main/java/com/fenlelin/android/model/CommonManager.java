/*
 * Combines locally stored positions, cash flows and sync timestamps with live price updates and
 * server sync replies. The value helpers reload active positions, refresh their prices through
 * HttpUpdate, then sum price times quantity. getLastModifiedTime finds the newest change time
 * across six local tables. saveDataFromSyncResult is the write path: it unpacks a sync reply into
 * typed lists and replaces brokers, watchlist, positions, transactions and cash flows in that
 * order.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.CashFlowPojo;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.pojo.WatchlistPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.sqlite.CashFlowManager;
import com.fenlelin.android.sqlite.PorDayManager;
import com.fenlelin.android.sqlite.PorWeekManager;
import com.fenlelin.android.sqlite.PositionManager;
import com.fenlelin.android.sqlite.TranLogManager;
import com.fenlelin.android.sqlite.WatchlistManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonManager {

	/**
	 * Returns the stored cash-flow history with today's total asset value folded in as a type-2
	 * entry. For example, positions of 100 shares at 10.0 and 200 at 5.0 give 2000.0; a balance of
	 * 500.0 brings it to 2500.0.
	 */
	public static ArrayList<CashFlowPojo> getAllCashFlow() {
		ArrayList<CashFlowPojo> listCash = CashFlowManager.getActiveCashFlow();
		ArrayList<PositionPojo> listPos = PositionManager.getActivePosition();
		// 更新股票价格
		HttpUpdate.updatePositionData(listPos);
		double amount = 0.0;
		// 持仓市值
		for (PositionPojo pos : listPos) {
			amount = amount + pos.marketPrice * pos.nowQuantity;
		}
		amount = amount
				+ Configuration.getInstance(FenlelinApplication.getContext())
						.getAccountBalance();
		CashFlowPojo cash = new CashFlowPojo();
		cash.amount = amount;
		cash.cashFlowType = 2;
		cash.happenDate = DateUtil.getNowStringDateTime("-");
		// With a null or empty history, today's entry is not added and the list is returned
		// unchanged.
		if (listCash != null && listCash.size() > 0) {
			CashFlowPojo temp = listCash.get(listCash.size() - 1);
			// The first ten characters compare calendar days, so a same-day last entry gets
			// today's amount added to it instead of a second entry.
			if (temp.happenDate.substring(0, 10).equals(
					cash.happenDate.substring(0, 10))) {
				temp.amount = cash.amount + temp.amount;
			} else {
				listCash.add(cash);
			}
		}

		return listCash;
	}
	
	/**
	 * 持仓总市值
	 * 
	 * @return
	 */
	public static double getAllMarketValue() {
		ArrayList<PositionPojo> listPos = PositionManager.getActivePosition();
		// 更新股票价格
		HttpUpdate.updatePositionData(listPos);
		double amount = 0.0;
		// 持仓市值
		for (PositionPojo pos : listPos) {
			amount = amount + pos.marketPrice * pos.nowQuantity;
		}
		return amount;
	}

	/**
	 * 得到上次修改的时间字符串
	 */
	public static String getLastModifiedTime() {
		// Each manager must return a non-null string, because compareTo is called on or with every
		// value.
		String lastTime01 = TranLogManager.getMaxModifiedTime();
		Logg.e("日志时间=" + lastTime01);
		String lastTime02 = PositionManager.getMaxModifiedTime();
		Logg.e("持仓时间=" + lastTime02);
		String lastTime03 = CashFlowManager.getMaxModifiedTime();
		Logg.e("现金流时间=" + lastTime03);
		String lastTime04 = WatchlistManager.getMaxModifiedTime();
		Logg.e("自选股时间=" + lastTime04);
		String lastTime05 = PorDayManager.getMaxModifiedTime();
		Logg.e("日收益时间=" + lastTime05);
		String lastTime06 = PorWeekManager.getMaxModifiedTime();
		Logg.e("周收益时间=" + lastTime06);
		// Takes the maximum by string order, which matches time order only when all six values
		// share the same fixed-width format.
		String maxTime = lastTime01;
		if (lastTime02.compareTo(maxTime) > 0) {
			maxTime = lastTime02;
		}
		if (lastTime03.compareTo(maxTime) > 0) {
			maxTime = lastTime03;
		}
		if (lastTime04.compareTo(maxTime) > 0) {
			maxTime = lastTime04;
		}
		if (lastTime05.compareTo(maxTime) > 0) {
			maxTime = lastTime05;
		}
		if (lastTime06.compareTo(maxTime) > 0) {
			maxTime = lastTime06;
		}
		return maxTime;
	}

	public static void updateData(final ICallBack calback) {
		// Refreshes the user's rate from the server on the task thread; the callback always
		// receives a null object and code 0.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				PushServerUtil.updateUserRateFromServer();
				return null;
			}

			@Override
			public void over(Object object) {
				if (calback != null) {
					calback.result(object, 0);
				}
			}

		});
	}

	/**
	 * A null result is ignored; a reply whose returnType is not "SUCCESS" writes nothing.
	 */
	public static void saveDataFromSyncResult(String result) {
		if (result != null) {
			try {
				JSONObject objero = new JSONObject(result);
				String returnType = objero.getString("returnType");
				if (returnType.equals("SUCCESS")) {
					String returnCode = objero.getString("returnCode");
					// returnCode holds a second JSON document as a string, so it is parsed again
					// to reach the arrays.
					JSONObject returnObject = new JSONObject(returnCode);
					JSONArray arrayPos = returnObject.optJSONArray("position");
					JSONArray arrayTran = returnObject
							.optJSONArray("transaction");
					JSONArray arrayBroker = returnObject
							.optJSONArray("brokeraccount");
					JSONArray arrayCash = returnObject
							.optJSONArray("cashflow");
					JSONArray arrayWatch = returnObject
							.optJSONArray("watchListEntities");

					ArrayList<CashFlowPojo> listCash = JsonDataSynch
							.getCashFlowList(arrayCash);
					ArrayList<PositionPojo> listPos = JsonDataSynch
							.getPositionList(arrayPos);
					ArrayList<TranLogPojo> listTran = JsonDataSynch
							.getTranList(arrayTran);
					ArrayList<WatchlistPojo> listWatch = JsonDataSynch
							.getWatchList(arrayWatch);
					ArrayList<BrokerPojo> listBroker = JsonDataSynch
							.getBrokerList(arrayBroker);
					// Brokers are written first because getSuccessBrokerlist below reads them back
					// from the store.
					BrokerManager.updateBrokerList(listBroker);
					if (listBroker != null && listBroker.size() != 0) {
						long brokerAccountId = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
						ArrayList<BrokerPojo> list = BrokerManager
								.getSuccessBrokerlist();
						// With no successful accounts the stored account id is reset to 0;
						// otherwise, if an id was already set, it first becomes the first
						// successful account's id.
						if (list == null || list.size() == 0) {
							Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(0);
							list = new ArrayList<BrokerPojo>();
						} else if (brokerAccountId > 0) {
							Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(list.get(0).brokerAccountId);
						}

						// 选出最后更新时间最晚且导入成功的账户
						String lastTime = "000";
						for (BrokerPojo pojo : list) {
							// Entries without a time, whether null or the text "null", are skipped
							// before the string comparison.
							if (pojo.lastTime == null || pojo.lastTime.equals("null")) {
								continue;
							}
							// Only accounts with importStatus 1 count; e.g. two such accounts with
							// times t1 < t2 leave the id of the t2 account stored.
							if (pojo.importStatus == 1
									&& pojo.lastTime.compareTo(lastTime) > 0) {
								lastTime = pojo.lastTime;
								brokerAccountId = pojo.brokerAccountId;
								Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(brokerAccountId);
							}
						}
					}
					// An exception in any step leaves the earlier writes, such as the broker list,
					// in place while later tables keep their old data.
					WatchlistManager.updateWatchlist(listWatch);
					PositionManager.updatePositionList(listPos);
					TranLogManager.updateTranLogList(listTran);
					CashFlowManager.updateCashFlowList(listCash);
					Logg.e("写入数据库结束" + System.currentTimeMillis());

					System.out.println("同步数据...写入数据库结束");
				}
			} catch (Exception e) {
				Logg.e("异常=", e);
			}
		}
	}

}

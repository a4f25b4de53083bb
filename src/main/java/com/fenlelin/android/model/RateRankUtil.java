/*
 * Loads the earnings ranking list of players. run only sends MobileGetUserProceedsList with an
 * empty JSON object and the stored token, returning the raw response or null. over does the checks
 * and parsing. Get_Data_Eror is reported when no response or no return code is available.
 * Otherwise the return code is parsed as a JSON array into GamePlayerPojo objects and reported as
 * Get_Data_Success. When callback is null, the response is neither checked nor parsed.
 */
package com.fenlelin.android.model;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateRankUtil {
	
	public static void getRankUserList(final ICallBack callback){
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String json = null;
				String token = null;
				try {
					token = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
					// Any exception, including one from reading the token, leaves json null, which
					// over treats as a data error.
					json = PushServerUtil.sendRemoteCommand(
							"MobileGetUserProceedsList", "{}", token,
							5000);

				} catch (Exception e) {

				}
				return json;
			}

			@Override
			public void over(Object object) {
				if (callback != null) {
					String json = (String) object;
					// The null check must come before getReturnCode so a failed request is
					// reported without parsing.
					if (json == null) {
						callback.result(null, ICallBack.Get_Data_Eror);
						return;
					}
					String returnCode = JsonUtil.getReturnCode(json);
					Logg.e("收益榜数据  returnCode==" + returnCode);
					if(returnCode == null){
						callback.result(null, ICallBack.Get_Data_Eror);
					}else{
						// Parsing happens here, so a malformed array makes getRankUserList return
						// null, which is still delivered with Get_Data_Success.
						callback.result(getRankUserList(returnCode), ICallBack.Get_Data_Success);
					}
				}
			}
		});	
	}

	/**
	 * 获取实盘选手
	 * @param json
	 * @return
	 */
	private static ArrayList<GamePlayerPojo> getRankUserList(String json) {

		ArrayList<GamePlayerPojo> list = null;
		try {
			// The return code must itself be a JSON array of player objects. A JSON object or
			// other text throws and gives null.
			JSONArray infoArray = new JSONArray(json);
			int count = infoArray.length();
			list = new ArrayList<GamePlayerPojo>();
			for (int i = 0; i < count; i++) {
				JSONObject object = infoArray.getJSONObject(i);
				GamePlayerPojo pojo = new GamePlayerPojo();
				pojo.brokerAccountId = object.optLong("brokerAccountId");
				pojo.avatarUrl = object.optString("avatar");
				pojo.displayName = object.optString("displayName");
				pojo.brokerName = object.optString("brokerName");
				pojo.investAge = object.optString("investAge");
				pojo.currentOperation = object.optString("currentOperation");
				pojo.lastStockSymbol = object.optString("lastStockSymbol");
				// optDouble gives NaN for a missing rate, so display code must cope with NaN
				// rather than 0.
				pojo.rate = object.optDouble("rate");
				pojo.weekRate = object.optDouble("weekRate");
				pojo.monthRate = object.optDouble("monthRate");
				pojo.yearRate = object.optDouble("yearRate");
				pojo.yesterdayRate = object.optDouble("yesterdayRate");
				pojo.winRate = object.optDouble("winRate");
				pojo.dayRate = object.optDouble("dayRate");
				pojo.frequency = object.optInt("frequency");
				pojo.popular = object.optInt("popular");
				pojo.sharpRate = object.optDouble("sharpRate");
				pojo.rank = object.optInt("rank");
				// The player's user id is read from the key userIdFlag, not userId; missing gives
				// 0.
				pojo.userId = object.optLong("userIdFlag");
				list.add(pojo);
			}
		} catch (Exception e) {
			Logg.e("获取实盘选手 ", e);
			return null;
		}
		return list;

	}
}

/*
 * Turns a moments JSON reply into MomentPojo objects stamped with the current user's id. It also
 * builds a one-entry watchlist request for a fixed index symbol and passes it to HttpUpdate. The
 * two static methods share no state.
 */
package com.fenlelin.android.json;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.pojo.MomentPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.ActiveStatus;

public class JsonUtil2 {

	
	//从json数据里面获取朋友圈对象集合
	public static ArrayList<MomentPojo> getMomentList(String json) {
		// Null input returns null, not an empty list.
		if (json == null)
			return null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject
					.optJSONArray("userMomentEntity");
			// A missing "userMomentEntity" array leaves this null, so the caller gets null; an
			// empty array gives an empty list.
			ArrayList<MomentPojo> list = null;
			if (jsonArray != null) {
				list = new ArrayList<MomentPojo>();
				// The user id is read once per call and copied into every pojo.
				long userId = Configuration.getInstance(
						FenlelinApplication.getContext())
						.getUserId();
				int size = jsonArray.length();
				JSONObject tempJson;
				for (int i = 0; i < size; i++) {
					tempJson = jsonArray.getJSONObject(i);

					MomentPojo tempPojo = new MomentPojo();
					tempPojo.userId = userId;
					// getLong, getInt and getBoolean throw on a missing or mistyped key, so one
					// bad entry sends control to the catch and drops the whole list; optString
					// fields default to an empty string instead.
					tempPojo.momentId = tempJson.getLong("momentId");
					tempPojo.senderId = tempJson.getLong("senderId");
					tempPojo.momentType = tempJson.optString("momentType");
					tempPojo.content = tempJson.optString("content");
					tempPojo.happenTime = tempJson.optString("happenTime");
					tempPojo.contentImgUrl = tempJson
							.optString("contentImgUrl");
					tempPojo.userDevice = tempJson.optString("userDevice");
					tempPojo.modifiedTime = tempJson.optString("modifiedTime");
					tempPojo.senderUrl = tempJson.optString("avatar");
					tempPojo.senderName = tempJson.optString("displayName");
					tempPojo.greatCount = tempJson.getInt("rateCount");
					tempPojo.commentCount = tempJson.getInt("commentCount");
					boolean deleted = tempJson.getBoolean("deleted");
				    boolean rate = tempJson.getBoolean("rate");
					// The boolean "deleted" becomes a status constant, and "rate" becomes 1 or 0
					// in greatCountOfMe.
					if (deleted) {
                       tempPojo.status = ActiveStatus.Status_Delete;
					}else{
						tempPojo.status = ActiveStatus.Status_Active;
					}
					if (rate) {
						tempPojo.greatCountOfMe = 1;
					}else{
						tempPojo.greatCountOfMe = 0;
					}

					list.add(tempPojo);
				}
			}

			return list;

		} catch (Exception e) {
			// Entries already parsed are discarded here.
			return null;
		}
	}

	//通过一个S_WatchlistPojo对象，来获取更深的数据对象
	public static S_WatchlistPojo getShIndexData() {
		S_WatchlistPojo watchlistPojo = new S_WatchlistPojo();
		watchlistPojo.type = "STOCK";
		watchlistPojo.symbol = "sh000001";
		ArrayList<S_WatchlistPojo> ws = new ArrayList<S_WatchlistPojo>();
		ws.add(watchlistPojo);
		// The returned pojo is the same object placed in the list, so any fields the update call
		// sets on it are visible to the caller.
		HttpUpdate.updateWatchlistDataNew(ws);

		return watchlistPojo;
	}
}

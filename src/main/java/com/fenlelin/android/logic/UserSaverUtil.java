/*
 * Parses a JSON object and stores the user id, account, display name, token and category in
 * Configuration.
 */
package com.fenlelin.android.logic;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.util.Logg;

import org.json.JSONObject;

public class UserSaverUtil {
	public static void saveUserInfo(String jsonString)  {
			try {
				JSONObject ob=new JSONObject(jsonString);
				// getLong throws when userId is missing or not numeric, so nothing gets saved. The
				// other fields use optString and fall back to empty strings.
				long userId=ob.getLong("userId");
				String userAccount=ob.optString("userName");
				String displayName=ob.optString("displayName");
				String upbaatoken=ob.optString("upbaatoken");
				String category=ob.optString("category");
				// Values are written one at a time. An exception partway through leaves the
				// earlier ones saved, and the empty catch ignores it.
				Configuration.getInstance(FenlelinApplication.getContext()).setUserAccount(userAccount);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserDisplayName(displayName);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserId(userId);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserToken(upbaatoken);
				Configuration.getInstance(FenlelinApplication.getContext()).setUserCatetory(category);
				Logg.e("保存用户信息\n userId="+userId);
			} catch (Exception e) {
			}
	}
	
	
}

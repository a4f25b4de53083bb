/*
 * Adds a security to the user's watchlist on the server away from the calling thread, and on
 * success logs a user operation, records an analytics event and notifies the caller.
 */
package com.fenlelin.android.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.activity.SearchSecurityActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.util.update.S_HttpMode;

public class StockUtil {
	public static void addWatch(final SecurityPojo security,final Context content,final ICallBack callBack) {
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String returnType;
				try {
					
						// The security type is read from the static
						// SearchSecurityActivity.securityType rather than from security, so it is
						// whatever that field holds when run executes.
						String stringJson = JsonString.getAddWatchJson(security.symbol, security.name, SearchSecurityActivity.securityType);
						String result = PushServerUtil
								.sendRemoteCommand("MobileAddWatchList",
										stringJson, Configuration
												.getInstance(content).getUserToken(), 10000);
						Logg.e("add  result=" + result);
						returnType = JsonUtil.getReturnType(result);
					
						if (returnType.equals("SUCCESS")) {
						}
				} catch (Exception e) {
					// Any exception while building, sending or reading the reply leaves returnType
					// null, and over treats that as a failure.
					returnType = null;
				}
				return returnType;
			}
			@Override
			public void over(Object object) {
				String returnType = (String) object;
				// callBack is called only on SUCCESS; on failure or a null result it is never
				// called.
				if("SUCCESS".equals(returnType)){
				    
				  //添加用户操作记录
					S_HttpMode.settingMobileAddUserOpLog(content, 1217);
					
					MobclickAgent.onEvent(content, "add_watch_list");	
	                callBack.result(returnType, 0);
				}
			}
		});
	}
}

/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, using an API
 * handle created without an app id and then registering MMHelper.APP_ID.
 */
package norvevia.share.tencent.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(MMHelper.APP_ID);
	}
}

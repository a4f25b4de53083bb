/*
 * Opens the user's broker trading page from the shown code. showTrade only acts when a broker
 * account id above zero is stored. Without a usable phone number it offers a dialog that leads to
 * BindPhoneActivity. Otherwise it shows the shared loading dialog, maps the account to a broker id
 * with BrokerManager and sends "MobileGetBrokerDeal". over then opens either the returned website
 * or the androidDownload URL in StakerUtil's web view, chosen by dealType.
 */
package com.fenlelin.android.model;

import android.app.Activity;

import com.fenlelin.android.activity.BindPhoneActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class XCTUtil {
	
	/**
	 * 跟券商有关方法
	 */
	
	public static final String TRADE_ACTION = "com.lthjxct.android.appstock.stock.2nd.cps";
	public static final String STOCK_ACTION = "com.android.fenlelin.main";
	public static final String INTENT_EXTRA_PARAM_SERIliZABLE_TAG = "plugBackSerializable";
	/**
	 * An instance field, unlike the static constants around it, so it can only be read through an
	 * XCTUtil object.
	 */
	public final String INTENT_EXTRA_PARAM_PARCELABLE_TAG = "plugBackParcelable";
	public static final String INTENT_EXTRA_PARAM_STANDARD = "action_param_standard";
	public static final String INTENT_EXTRA_PARAM_MARKET = "action_param_market";
	public static final String INTENT_EXTRA_PARAM_NET = "action_param_net";
	public static final String INTENT_EXTRA_PARAM_UIID = "action_param_uiid";
	public static final String INTENT_EXTRA_PARAM_STOCKCODE = "action_param_stockcode";
	public static final String INTENT_EXTRA_PARAM_DIRECTION = "action_param_direction";
	public static final String INTENT_EXTRA_CMD = "action_cmd";
	public static final String INTENT_TRADE_ACTION = "action";
	public static final String CMD_RUN_TRADE = "cmd_run_trade";
	public static final String CMD_STOP_TRADE = "cmd_stop_trade";
	public static final String CMD_ADD_STOCK = "cmd_add_stock";
	public static final String CMD_RUN_STOCK = "cmd_run_stock";

	/**
	 * Written as the Mdn value by genJSON.
	 */
	private static String phoneNum = "13900000000";
	
	/**
	 * With a broker account id of 0 or below it returns without showing anything.
	 */
	public static void showTrade(final Activity activity, final String action) {
		if (Configuration.getInstance(activity).getBrokerAccountId() > 0) {
			String phone=Configuration.getInstance(activity).getUserPhoneNumber();
			// The phone number must be non-null, non-empty and not the literal text "null".
			if (phone!=null&&!phone.equals("null")&&!phone.equals("")) {
				
		    
		    // The same instance is hidden at the start of over.
		    final LoadingDialog loadingDialog=LoadingDialog.getInstance();
		    loadingDialog.showDialogLoading(true, activity, null);
			new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

				@Override
				public Object run() {
					String result = null;
					// The account id is read again inside run, so an account cleared after the
					// check above yields a null result.
					long brokerAccountId=Configuration.getInstance(activity).getBrokerAccountId();
					if (brokerAccountId <= 0) {
						result = null;
					} else {
						try {
							long brokerId = BrokerManager.getBrokerIdByBrokerAccountId(brokerAccountId);
							// brokerId is quoted as a JSON string under the key accountId, e.g. 7
							// gives {"accountId":"7"}.
							String json = "{\"accountId\":\"" + brokerId + "\"}";
							
							String token=Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
							result = PushServerUtil.sendRemoteCommand("MobileGetBrokerDeal", json, token,5000);
							Logg.e("将建军节建军节就result="+result);
						} catch (Exception e) {
							result = null;
						}
					}
					return result;
				}

				@Override
				public void over(final Object object) {
					// Hidden first, so the spinner clears even if the result cannot be parsed; the
					// empty catch then ends over with no page opened.
					loadingDialog.showDialogLoading(false, activity, null);
					String result=(String) object;
					
					try {
						String returnCode = JsonUtil.getReturnCode(result);
						JSONObject ob = new JSONObject(returnCode);
						// A missing dealType reads as 0 and opens website; any other value opens
						// androidDownload in the same web view.
						int dealType = ob.optInt("dealType");
						if (dealType == 0) {//券商网站
							final String website = ob.optString("website");
							StakerUtil.showWebView(activity, website);
						} else if (dealType != 0) {//券商下载
							String androidDownload = ob.optString("androidDownload");
							StakerUtil.showWebView(activity, androidDownload);
						}
					} catch (Exception e) {
					}
				
				}
			});
		
			} else {
				DialogUtil.showDialogNormal(activity, "提示", "   使用交易功能需要绑定手机号码,方便与您取得联系!", "暂不", "现在绑定",new DialogUtil.OnIndexButtonListener() {
					
					@Override
					public void onClickIndex(int buttonIndex) {
					// Only button index 2, the bind button, acts here by opening
					// BindPhoneActivity; other indexes do nothing in this listener.
					switch (buttonIndex) {
					
					case 2:
						JumpActivityUtil.showNormalActivity(activity, BindPhoneActivity.class);
						break;
				}
						
					}
				});
				
				
			}
		}

	}
	/**
	 * Builds {"Mdn": phoneNum, "invokeType": "2"}. A JSONException only prints its stack trace,
	 * and the object is returned with whatever keys were set.
	 */
	private static JSONObject genJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Mdn", phoneNum);
			jsonObject.put("invokeType", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}

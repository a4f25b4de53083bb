/*
 * Lets a signed-in user open a trading or account-binding web page. Each public entry point builds
 * a small JSON request, sends it on a background thread through `AsynTaskUtil` with the stored
 * user token, and reads the reply on the callback side. A returned URL is opened in a web view;
 * otherwise a failure toast may be shown. Static key fields are filled lazily by `initKey` from a
 * helper's generated key pair.
 */
package libs.zhongshan;

import android.app.Activity;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.Map;

import org.json.JSONObject;

public class ZhongShanUtil {
    
    /**
     * 进入中山证券界面
     * 
     * @param activity
     */
    public static void toZhongShanView(final Activity activity) {
        DialogUtil.showDialogNormal(activity, "交易", "请选择买入或是卖出？", "我要买入", "我要卖出",
                new DialogUtil.OnIndexButtonListener() {
                    @Override
                    public void onClickIndex(int buttonIndex) {
                        // Index 0 takes no action; only 1 and 2 start a request, mapped to the
                        // BUYIN and SELLOUT request types.
                        switch (buttonIndex) {
                        case 0:
                            break;
                        case 1:
                            toZhongshan(activity, "BUYIN");
                            break;
                        case 2:
                            toZhongshan(activity, "SELLOUT");
                            break;

                        default:
                            break;
                        }
                    }
                });
    }
    
    /**
     * `run` does the network call off the UI thread and hands its string to `over`; `activity` is
     * captured so `over` can open a page or toast on it.
     */
    private static void toZhongshan(final Activity activity, final String type){
        AsynTaskUtil taskUtil = new AsynTaskUtil();
        taskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            
            @Override
            public Object run() {
                // Stays null when building the JSON or sending throws, so `over` then receives
                // null.
                String result = null;
                try {
                    String JsonString = getFullOrderJson(type);
                    Configuration conf = Configuration.getInstance(FenlelinApplication
                            .getContext());
                    String token = conf.getUserToken();
                    // The server's reply goes straight to `over`; the user token read just above
                    // is sent along with the command.
                    result = PushServerUtil.sendRemoteCommand("MobileGetZSUrlRSA", JsonString, token,
                            5000);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void over(Object object) {
                String result = (String) object;
                Logg.e("result=" + result);
                // The payload from `JsonUtil.getReturnCode` is parsed as a JSON object whose
                // "flag" field selects one of three outcomes.
                String returnCode = JsonUtil.getReturnCode(result);
                try {
                    JSONObject ob = new JSONObject(returnCode);
                	String flag = ob.optString("flag");
                    // "Binding" carries a "returnUrl", which is opened in the web view.
                    if("Binding".equals(flag)){
                    	String url = ob.optString("returnUrl");
                    	JumpActivityUtil.showWebViewActivity(activity, "中山交易", url, 0);
                    }else if("Unbound".equals(flag)){
                    	// unbound accounts get no page and no message
                    }else{
                    	// Any other flag, including an empty one when "flag" is absent, shows a
                    	// failure toast; a parse error goes to the catch instead and shows
                    	// nothing.
                    	ToastInfo.toastInfo("请求失败，请杀后尝试", 0, activity);
                    }
                } catch (Exception e) {

                }
                
            }
            
        });
    }


    /**
     * 绑定中山证券账号
     * 
     * @param number
     *            身份证号
     */
    public static void bindZSBroker(final Activity activity,final String number,final ICallBack callbac) {
        // Uses the same background-then-callback flow as `toZhongshan`, but sends a BIND request
        // carrying the ID number.
        AsynTaskUtil taskUtil = new AsynTaskUtil();
        taskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                String result = null;
                try {
                    JSONObject ob = new JSONObject();
                    ob.put("type", "BIND");
                    ob.put("idNo", number);
                    String JsonString = ob.toString();
                    Configuration conf = Configuration.getInstance(FenlelinApplication
                            .getContext());
                    String token = conf.getUserToken();
                    result = PushServerUtil.sendRemoteCommand("MobileGetBindZSUrlRSA", JsonString, token,
                            5000);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void over(Object object) {
                String result = (String) object;
                Logg.e("result=" + result);
                String returnCode = JsonUtil.getReturnCode(result);
                // The callback fires with (null, 0) before the reply is parsed, so it runs whether
                // or not a URL comes back.
                if(callbac != null){
            		callbac.result(null, 0);
                }
                try {
                    JSONObject ob = new JSONObject(returnCode);
                    String url = ob.optString("returnUrl");
                    // `optString` returns an empty string for a missing key, so the empty check
                    // also covers a reply without "returnUrl".
                    if(url != null&&!url.equals("")){
                    	JumpActivityUtil.showWebViewActivity(activity, "中山证券", url, 0);
                    }else{
                    	ToastInfo.toastInfo("请求失败，请杀后尝试", 0, activity);
                    }
                } catch (Exception e) {

                }
            }

        });
        
    }

    /**
     * Every field except "type" is sent as an empty string, for example
     * {"type":"BUYIN","orderno":"",...}; null is returned if building the JSON throws.
     */
    private static String getFullOrderJson(String type) {
        String result = null;
        try {
            JSONObject ob = new JSONObject();
            ob.put("type", type);
            ob.put("orderno", "");
            ob.put("stkcode", "");
            ob.put("price", "");
            ob.put("amt", "");
            ob.put("status", "");
            ob.put("errorinfo", "");
            result = ob.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * These start as null and are filled by `initKey`.
     */
    public static String publicKey;
    public static String privateKey;

    private static void initKey() {
        try {
            // The pair is generated only when either key is still null, so one call fills both
            // keys and later calls reuse them.
            if (publicKey == null || privateKey == null) {
                Map<String, Object> keyMap = BaiduUtil.initKeyPair();
                publicKey = BaiduUtil.getBDPublicKey(keyMap);
                privateKey = BaiduUtil.getPrivateKey(keyMap);
            }
        } catch (Exception e) {

        }
    }

}

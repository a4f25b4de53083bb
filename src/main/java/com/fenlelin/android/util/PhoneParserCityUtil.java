/*
 * Looks up the region of a phone number and hands it back as a callback result. A number that
 * fails validation returns an empty result at once, with no request made. A valid number is
 * queried over HTTP on a worker task via AsynTaskUtil, and the JSON "result.att" field is split
 * into province and city. That pair is sent to the user's profile on the server and delivered as
 * "province city", or an empty string on any failure, always with code 0.
 */
package com.fenlelin.android.util;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.http.HttpManager;
import com.fenlelin.android.json.JsonString;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 根据电话 获取城市
 */
public class PhoneParserCityUtil {

    private final static String url01="http://api.showji.com/Locating/www.showji.c.o.m.aspx?m=";
    private final static String url02="&output=json&timestamp=";

    /**
     * callback may be null, in which case the lookup and the profile save still run but nothing is
     * reported.
     */
    public static void getDefaultCity(final String phoneNumber,final ICallBack callback){

        if(!PhoneDeviceUtil.isPhoneNumberValid(phoneNumber)){  //非法电话号
            if (callback != null){
                callback.result("",0);  //手机号非法
            }
            return;
        }
        // run() does the network work and parsing; its return value is handed to over(), which is
        // the only place the callback is invoked on the valid-number path.
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                String  result = "";
                try {
                    String url = "http://api.k780.com:88/?app=phone.get&phone=" +
                            phoneNumber+ "&appkey=YOUR_APP_KEY&sign=YOUR_SIGN&format=json";
                    String  tempResult = HttpManager.getContentFromUrl(url, null, null);
                    JSONObject  jsonObjectResult=new JSONObject(tempResult);
                    // If "result" is absent, json is null and the next line throws; the catch
                    // below turns that into an empty result.
                    JSONObject  json=jsonObjectResult.optJSONObject("result");
                  String att= json.optString("att");
                    // Only the first two comma parts are used, for example "A,B,C" gives province
                    // "A" and city "B"; a value without a comma yields "" and skips the save.
                    if(att.contains(",")){
                        String[]  atts =att.split(",");
                        String province=atts[0];
                        String   city=atts[1];
                        saveUserInfo(province,city);
                        result=province+" "+city;

                    }else{
                        result="";
                    }
                } catch (Exception e) {
                    result = "";
                }
                return result;
            }

            @Override
            public void over(Object object) {
                if (callback != null){
                    callback.result(object, 0);
                }
            }
        });
    }
    /**
     * 自动获取的 城市保存
     */

    private static void saveUserInfo(final String  province,final String city) {
        // Reads the stored user id and token. IOException from the send is only printed, while
        // other runtime exceptions propagate into run()'s catch and blank the result.
        long userId = Configuration.getInstance(FenlelinApplication.getContext()).getUserId();
        String json = JsonString.getSaveUserInfoJson(userId,
                null, province,
                 city, null, null,null,
                null,null);
        String urltoken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
        try {
            PushServerUtil.sendRemoteCommand("MobileSaveUserProfileInfo", json, urltoken, 10000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

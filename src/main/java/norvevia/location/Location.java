/*
 * Records where and when the user logs in. The receive listener passes either nothing or a JSON
 * result, and handleLocationJson picks content.addr.city out of the JSON. saveLocation then stores
 * the encoded time and city in the private "location" preferences, sends a four-field encoded
 * record through PrefStore, and sends a login-info command through ExchRequester. Failures in
 * parsing or sending are printed and do not propagate to the caller.
 */
package norvevia.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.LocationClient;
import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.LoginStore;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.LocationCodec;
import com.cyvodor.stock.trade.TradeSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import norvevia.exch.protocol.CmdUploadTraderLoginInfo;
import norvevia.exch.ui.FrameActiv;

/**
 * 定位类,定位并记录、上传位置
 */
public class Location {
    private PrefStore prefStore;
    /**
     * Public so the receive listener can stop it when an empty result arrives.
     */
    public LocationClient locationClient = null;
    private String jsonText;
    /**
     * Key of the city inside content.addr of the location JSON.
     */
    private String cityKey = "city";
    private Context context;

    /**
     * 构造器.
     *
     * @param context 上下文.
     */
    public Location(Context context) {
        this.context = context;
        locationClient = new LocationClient(this.context);
    }

    /**
     * 根据时间int转换为周几.
     *
     * @param weekday 星期值.
     * @return String 具体到星期.
     */
    private String getWeekdayName(int weekday) {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); 3, for example, gives 星期二,
        // and any value outside 1..7 yields just 星期 with no day.
        String weekdayName = "";
        switch (weekday) {
            case 1:
                weekdayName = "星期" + "日";
                break;
            case 2:
                weekdayName = "星期" + "一";
                break;
            case 3:
                weekdayName = "星期" + "二";
                break;
            case 4:
                weekdayName = "星期" + "三";
                break;
            case 5:
                weekdayName = "星期" + "四";
                break;
            case 6:
                weekdayName = "星期" + "五";
                break;
            case 7:
                weekdayName = "星期" + "六";
                break;
            default:
                weekdayName = "星期";
                break;
        }
        return weekdayName;
    }

    /**
     * 上传登陆环境信息.
     *
     * @param Text     登录位置.
     * @param dateTime 登录时间.
     */
    private void uploadLoginInfo(String Text, String dateTime) {
        CmdUploadTraderLoginInfo command = new CmdUploadTraderLoginInfo();
        command.loginPosition = Text;
        command.loginTime = dateTime;
        // The shared last-login text is the position and time joined by one space; it is set
        // before the request, so it changes even if sending fails.
        AppConfig.lastLoginInfo = Text + " " + dateTime;
        String xctAcc = "";
        try {
            LoginStore loginStore = new LoginStore(context);
            Map<String, String> userInfo = loginStore.getLoginInfo();
            // Without stored login info, the default account is sent in place of the stored
            // xctAcc.
            if (userInfo != null) {
                xctAcc = userInfo.get("xctAcc");
                command.xctAcc = xctAcc;
            } else {
                command.xctAcc = AppConfig.defaultAccount;
            }
            ExchRequester.request(context, command, FrameActiv.instance, AbsAsyncWaitTask.ShowProgressDialog.NEVER, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送地理位置据.
     *
     * @param dateTime 日期时间.
     * @param week     星期值.
     * @param city     城市.
     */
    private void sendLocationRecord(String dateTime, String week, String city) {
        // The "yyyy-MM-dd HH:mm:ss" format holds a single space, so index 0 is the date and index
        // 1 the time of day; the weekday name is put in front of the time.
        String[] timeArray = dateTime.split(" ");
        Object[] fields = new Object[]{
                new LocationCodec().encode(TradeSession.getInstance().moneyBillNo),
                new LocationCodec().encode(timeArray[0]),
                new LocationCodec().encode(week + " " + timeArray[1]),
                new LocationCodec().encode(city)
        };
        try {
            sendRequest(fields);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存地理位置信息到本地shared preferences.
     */
    final void saveLocation(String city) {
        SharedPreferences sharedata = this.context.getSharedPreferences("location", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String week = getWeekdayName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        // An empty city is stored and sent as 未知.
        String lastLocation = "未知";
        if (!city.equals(""))
            lastLocation = city;
        String dateTime = dateFormat.format(date);
        // One entry per money bill number: the key is the encoded bill number and the value is the
        // encoded time, four spaces and the city, so each save replaces that number's earlier
        // record.
        editor.putString(new LocationCodec().encode(TradeSession.getInstance().moneyBillNo),
                new LocationCodec().encode(dateTime + "    " + lastLocation));
        editor.commit();
        // Local storage is committed first, then the record upload and the login-info command
        // follow in that order, both with the same time and city.
        sendLocationRecord(dateTime, week, lastLocation);
        uploadLoginInfo(lastLocation, dateTime);
    }

    /**
     * 接收定位信息json管理.
     *
     * @param jsonResult 定位信息json.
     */
    public void handleLocationJson(String jsonResult) {
        try {
            this.jsonText = jsonResult;
            JSONObject jsonObject = new JSONObject(this.jsonText);
            // A missing content key or non-JSON text throws here; the catch prints it and skips
            // both saving and stopping the client.
            JSONObject content = (JSONObject) jsonObject.get("content");
            if (!content.isNull("addr")) {
                JSONObject address = content.getJSONObject("addr");
                if (!address.isNull(this.cityKey)) {
                    saveLocation(address.getString(this.cityKey));
                } else {
                    saveLocation("");
                }
            } else {
                saveLocation("");
            }
            locationClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求.
     *
     * @param fields 具体请求字段数据.
     */
    public void sendRequest(Object[] fields) {
        // A new PrefStore is built from the stored context on every call.
        prefStore = new PrefStore(context);
        prefStore.upload(fields);
    }
}

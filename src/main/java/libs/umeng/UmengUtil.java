/*
 * Forwards analytics events to MobclickAgent, either as a plain event or with a string attribute
 * map, unless the shared test flag is set.
 */
package libs.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengUtil {
    /**
     * When true, both methods return before reaching MobclickAgent, so nothing is reported from
     * anywhere in the app.
     */
    public static boolean isTest = false;

    public static void clickEvent(Context context, String event) {
        if (isTest) {
            return;
        }
        MobclickAgent.onEvent(context, event);
    }

    public static void countEvent(Context context, String event, HashMap<String, String> map) {
        if (isTest) {
            return;
        }
        MobclickAgent.onEvent(context, event, map);
    }
}

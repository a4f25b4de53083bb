/*
 * Holds one shared Weibo client, its SSO handler and the current access token, and keeps the
 * signed-in username in private preferences. Callers get the helper through getInstance, call init
 * with an activity, then use the getters; until init or the setters run, the getters return null.
 */
package norvevia.share.sina.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class WeiboHelper {

    private Oauth2AccessToken accessToken;
    private Weibo mWeibo;
    private SsoHandler mSsoHandler;
    private static WeiboHelper instance;


    private WeiboHelper() {
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards.
     */
    public static WeiboHelper getInstance() {
        if (instance == null) {
            instance = new WeiboHelper();
        }
        return instance;
    }

    /**
     * Replaces the shared helper; passing null makes the next getInstance call build a fresh,
     * uninitialised one.
     */
    public static void setInstance(WeiboHelper instance) {
        WeiboHelper.instance = instance;
    }

    public Oauth2AccessToken getAccessToken() {
        return accessToken;
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public Weibo getmWeibo() {
        return mWeibo;
    }

    /**
     * The SSO handler is built from the Weibo object assigned just before, so that assignment must
     * come first.
     */
    public void init(Activity activity) {
        mWeibo = Weibo.getInstance("YOUR_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");//初始化api
        accessToken = AccessTokenKeeper.readAccessToken(activity);
        mSsoHandler = new SsoHandler(activity, mWeibo);
    }

    /**
     * Returns an empty string when no username has been saved.
     */
    public String readUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("weibo", context.MODE_PRIVATE);
        return preferences.getString("username", "");
    }

    /**
     * Writes the same file and key that readUsername reads; commit writes synchronously.
     */
    public void saveUserName(Context context, String username) {
        SharedPreferences.Editor editor = context.getSharedPreferences("weibo", context.MODE_PRIVATE).edit();
        editor.putString("username", username);
        editor.commit();
    }

    public void setAccessToken(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public void setmWeibo(Weibo mWeibo) {
        this.mWeibo = mWeibo;
    }
}

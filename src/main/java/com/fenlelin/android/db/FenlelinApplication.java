package com.fenlelin.android.db;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It is also the quote module's AppContext (whose onCreate sets up its store), as a
 * manifest names one Application; here it adds the image loader and the app-wide state the screens
 * share.
 */
public class FenlelinApplication extends com.jalrovel.fzh.service.AppContext {

	private static FenlelinApplication instance;

	/** Avatars, banners, interview and person pictures: the image loader's display options. */
	public static DisplayImageOptions sUserHeand;
	public static DisplayImageOptions sBannerOptions;
	public static DisplayImageOptions sInterViewHeand;
	public static DisplayImageOptions sPersonHeand;

	/** Chat messages waiting to be shown, and the ids of the messages already shown. */
	public static List<S_ChatMsgPojo> chatMsgPojos = new ArrayList<S_ChatMsgPojo>();
	public static StringBuilder msgAllId = new StringBuilder();
	/** Push payloads that came before the main screen was up (MainActivity shows them). */
	public static List<String> pushReceiver = new ArrayList<String>();
	/** Set once the main screen is up. */
	public static boolean intoMainActivity = false;

	/** WeChat, for signing in with it. */
	public static IWXAPI api;
	public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

	public static String giftsInfo;
	public static int KaihuWelcomeType;
	public static int clickType;
	public static boolean isOauthLogin;
	public static boolean isShowShanPing;

	public boolean isConnectNet = true;
	public boolean intoHomePos;
	public boolean isNewFriend;
	public boolean isChatActivity;
	public boolean isShowHomeTips04;
	public int interviewType;
	public long groupId;
	public ArrayList<Long> listHostId = new ArrayList<Long>();
	public ArrayList<Long> listGuestId = new ArrayList<Long>();

	public static FenlelinApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		// The quote module's AppContext setup runs first; this class's state is built on top of
		// it.
		super.onCreate();
		// getContext() returns null until this line has run.
		instance = this;
		// Read once at start; nothing in this class updates it afterwards.
		isConnectNet = checkNet(this);
		// The loader must be initialised before any displayImage call, so this comes before the
		// option sets that screens use with it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		sUserHeand = options(R.drawable.default_avatar);
		sPersonHeand = options(R.drawable.avatar_user_default);
		sInterViewHeand = options(R.drawable.default_avatar);
		sBannerOptions = options(R.drawable.index_default);
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID);
		// Registers with the same app id the API object was created with.
		api.registerApp(WEIXIN_APP_ID);
	}

	/**
	 * One placeholder covers loading, an empty URI and a failed load. Pictures are cached both in
	 * memory and on disk.
	 */
	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
	}

	private static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

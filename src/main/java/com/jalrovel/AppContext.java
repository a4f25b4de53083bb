/*
 * Sets up process-wide state when the application starts and exposes it through static fields.
 * onCreate creates the shared BaseConfig if absent, switches logging to verbose and builds the
 * server list. It then picks the current server from the saved index in the CustomSetting
 * preferences, reads the first-install flag, records a numeric code for the active network type,
 * and finally copies the bundled databases out of assets. Other code reads these statics, so they
 * are only filled after onCreate has run.
 */
package com.jalrovel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.jalrovel.cfg.BaseConfig;
import com.jalrovel.util.AssetDbLoader;
import com.jalrovel.util.Logger;
import com.jalrovel.util.ServerList;
import com.jalrovel.entity.IpServer;
import com.jalrovel.entity.ServerInfo;
import com.jalrovel.stock.bean.gqbq_data;

public class AppContext extends Application {
	public static int pendingCount = 0;
	public static boolean isFirstInstall = true;// 是否是第一次安装。
	public static IpServer ipServer;
	public static gqbq_data stockData;

	public static SharedPreferences sharedPreferences;
	private static ServerInfo currentServer;
	private static ServerList serverList;
	public static ServerList getServerList() {
		return serverList;
	}

	public static String indexFileName = "indexfile.dat";
	public static String dataFileName = "datafile";
	public static int networkType = 0;
	public static Handler mainHandler = new Handler();

	@Override
	public void onCreate() {

		super.onCreate();

		if (BaseConfig.instance == null) {
			BaseConfig.instance = new BaseConfig(this);
		}
		Logger.resetLogLevel();
		AppContext.serverList = new ServerList();
		sharedPreferences = getSharedPreferences("CustomSetting", MODE_PRIVATE);
		// A missing index reads as -1, and an index past the end also falls back to the first
		// server; for example, a saved 5 with two servers selects servers.get(0).
		int iNum = sharedPreferences.getInt("Server", -1);
		if (iNum < 0)
			currentServer = AppContext.serverList.servers.get(0);
		else if (iNum >= AppContext.serverList.servers.size()) {
			currentServer = AppContext.serverList.servers.get(0);
		} else {
			currentServer = AppContext.serverList.servers.get(iNum);
		}
		isFirstInstall = sharedPreferences.getBoolean("IsFirstInstall", true);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// This local shadows the static field and stays 0 when no network is available. Unlisted
		// connection types become -1, and the result is published once, after the switch.
		int networkType = 0;
		if (networkInfo != null && networkInfo.isAvailable()) {
			int nType = networkInfo.getType();
			switch (nType) {
			case ConnectivityManager.TYPE_MOBILE:
				networkType = 200;
				break;
			case ConnectivityManager.TYPE_WIFI:
				networkType = 100;
				break;
			case ConnectivityManager.TYPE_MOBILE_MMS:
				networkType = 230;
				break;
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				networkType = 240;
				break;
			case ConnectivityManager.TYPE_MOBILE_DUN:
				networkType = 210;
				break;
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				networkType = 220;
				break;
			default:
				networkType = -1;
				break;
			}
		}
		AppContext.networkType = networkType;
		
		//拷贝hqinfo数据库
		AssetDbLoader.copyDbFromAssets(this, "hqinfo");
		//拷贝数据库
		AssetDbLoader.copyZipDbFromAssets(this, "djrjstk");
	}
	
}

/*
 * Application subclass that holds process-wide static settings: server host and port, the quote
 * refresh rate and a shared Handler. onCreate sets up PersistentHelper and then publishes itself
 * in the static context field.
 */
package com.jalrovel.fzh.service;

import android.app.Application;
import android.os.Handler;

import com.jalrovel.fzh.stock.bean.gqbq_data;

import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application{
	
	public static String data_file = "data_file";	
	public  static short rankDomain = 6;
	public static	short stype = 0;
	public static AppContext context;
	public static   gqbq_data g_gqbq=null;
	public static int hqRefreshRate = 10 ;//行情刷新频率
    //服务器IP和端口
	public static String HOST;
	public static String PORT;	
	public static List  serverInfos=new ArrayList();
	public static Handler mHandler = new Handler();
	public AppContext(){
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // This must run before any PersistentHelper.getInstance() call, which throws until init
        // has run.
        PersistentHelper.init(this);
		context = this;
	}
}

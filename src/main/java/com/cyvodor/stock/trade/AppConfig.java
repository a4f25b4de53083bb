/*
 * Holds the trading module's process-wide state in static fields that every screen reads and
 * writes directly. It covers device and host details read at start, build options, the trade
 * server list, the logged-in account and flags for the screen flow. Nothing here is synchronized
 * or persisted, so values last only as long as the process and any class may overwrite them.
 * ActivityTracker keeps currentActivity pointed at the resumed screen.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/** The trading module's settings and what it learnt about the device and the host at start. */
public class AppConfig {

	// from the host's intent and the device
	public static String phoneNumber;
	public static String imei;
	public static String imsi;
	public static String packageName;
	public static String entryAction;
	public static String startFlag;
	public static Parcelable plugBackParcelable;
	public static Serializable plugBackSerializable;
	public static String deviceModel;
	public static String osVersion;
	public static String resolution;
	public static String networkType;
	public static String phoneNetType;
	public static String operatorName;
	public static String signalStrength;
	public static String roaming;
	public static String netExtraInfo;
	public static String screenSizeLevel;
	public static String appVersion;
	public static String versionInfo = "";
	/**
	 * Read once, when the class is first initialised, from the device's model string.
	 */
	public static String phoneType = android.os.Build.MODEL;
	public static String photoType = "1";
	public static String flag = "0";

	// what this build of the module is and offers
	public static String versionType = "0";
	public static String apkMode = "0";
	public static String exitMode = "0";
	public static String merchantId = "";
	public static String authCode = "";
	public static String servicePhone = "";
	public static String aboutPrice = "";
	public static String consultMessage = "";
	public static String feedbackTag = "";
	/**
	 * Most option strings start as "" or "0", so they can be shown or compared before anything
	 * assigns them.
	 */
	public static String dataErrorMsg = "数据错误";
	public static String hqAction = "";
	public static String quoteAction = "";
	/**
	 * Unlike the options around it this has no default, so it stays null until assigned and
	 * readers must check for null.
	 */
	public static String settingsAction;
	public static boolean launchSettingsOnExit;
	public static boolean locationEnabled;
	public static String electronicSignNotice = "";
	/**
	 * An empty array rather than null, so it can be looped over before it is set.
	 */
	public static String[] electronicSignKeywords = {};

	// trade servers, from the broker's address list (TradeSession.ipInfos)
	public static String[] serverIps;
	public static Integer[] serverPorts;

	// the XCT account
	public static String userId;
	public static String xctUserId;
	public static String xctUserName;
	public static String xctPhone;
	public static String xctUserFlag;
	public static String clientPwd;
	public static String clientType = "1";
	public static String brokerId;
	public static String defaultAccount;
	public static String account;

	// state of the screens
	public static Activity currentActivity;
	public static Activity frameActivity;
	public static Intent savedIntent;
	public static Intent currentIntent;
	public static Bundle launchExtras;
	public static Bundle pendingExtras;
	/**
	 * Until assigned, these booleans are false and the int fields below are 0.
	 */
	public static boolean firstLogin;
	public static boolean guideShown;
	public static boolean errorHandled;
	public static boolean exchFinished;
	public static boolean loggedIn;
	public static boolean mtExchLoggedIn;
	public static int frameState;
	public static int loginStatus;
	public static int loginStep;
	public static String locationInfo;
	public static String lastLoginInfo;
	public static String loginInfo;
}

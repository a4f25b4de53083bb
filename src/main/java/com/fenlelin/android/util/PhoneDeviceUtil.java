package com.fenlelin.android.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

/** Facts about the phone: its description for the server, and phone-number checks. */
public class PhoneDeviceUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isPhoneNumberValid(String number) {
		return number != null && MOBILE.matcher(number.trim()).matches();
	}

	/** Model and system of the phone, as "Model=..&Release=..". */
	public static String getMachineInfo() {
		return "Model=" + Build.MODEL + "&Release=" + Build.VERSION.RELEASE;
	}

	/** getMachineInfo() with the device's Android id. */
	public static String getMachineInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return getMachineInfo() + "&Device=" + id;
	}

	/** The phone's device id, or its Android id where reading the device id lacks the phone-state permission. */
	public static String getDeviceId(TelephonyManager tm, Context context) {
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}

/*
 * Wraps android.util.Log with either a fixed default tag or a tag the caller passes. Every method
 * except the one-argument d writes only when AppConfigs.isDebug() returns true. systemErr also
 * skips null strings.
 */
package com.fenlelin.android.util;

import android.util.Log;

/**
 * Logger for debugging
 */
public class Logg {

    private static final String TAG = "StockMan";

    /**
     * Unlike every other method here, this logs whatever the debug flag says.
     */
    public static void d(String log){
        Log.d(TAG, log);
    }

    public static void i(String log){
        if (AppConfigs.isDebug()) {
            Log.i(TAG, log);
        }
    }

    /**
     * The TAG parameter shadows the class constant, so the message goes under the caller's tag.
     */
    public static void d(String TAG, String log){
        if (AppConfigs.isDebug()) {
            Log.d(TAG, log);
        }
    }

    public static void d(String TAG, String log, Throwable e){
        if (AppConfigs.isDebug()) {
            Log.d(TAG, log, e);
        }
    }

    public static void i(String TAG, String log) {
        if (AppConfigs.isDebug()) {
            Log.i(TAG, log);
        }
    }

    public static void i(String TAG, String log, Throwable e) {
        if (AppConfigs.isDebug()) {
            Log.i(TAG, log, e);
        }
    }

    public static void e(String TAG, String log){
        if (AppConfigs.isDebug()) {
            Log.e(TAG, log);
        }
    }

    public static void e(String log){
        if (AppConfigs.isDebug()) {
            Log.e(TAG, log);
        }
    }

    public static void e(String TAG, String log, Throwable e){
        if (AppConfigs.isDebug()) {
            Log.e(TAG, log, e);
        }
    }
    public static void systemErr(String str) {
    	if (AppConfigs.isDebug()&&str!=null) {
    		Log.e(TAG, str);
    	}
    }
    public static void e(String log, Throwable e){
        if (AppConfigs.isDebug()) {
            Log.e(TAG, log, e);
        }
    }
    public static void e(Throwable e){
        if (AppConfigs.isDebug()) {
            // An empty message is passed, so only the throwable and its stack trace carry content.
            Log.e(TAG, "", e);
        }
    }
}

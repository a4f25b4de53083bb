package com.cyvodor.stock.trade;

import android.content.Context;

/** Usage events of the trading screens (button and page names); logged, no analytics service is joined. */
public class EventTracker {

	public static void onEvent(Context context, String event) {
		// Every alias ends in one of the two onEvent forms, so the logging is changed here for
		// all.
		TradeLog.logWithTag("event", event);
	}

	public static void onEvent(Context context, String event, String value) {
		TradeLog.logWithTag("event", event + " " + value);
	}

	public static void event(Context context, String event) {
		onEvent(context, event);
	}

	public static void event(Context context, String event, String value) {
		onEvent(context, event, value);
	}

	public static void track(Context context, String event) {
		onEvent(context, event);
	}

	public static void trackEvent(Context context, String event) {
		onEvent(context, event);
	}
}

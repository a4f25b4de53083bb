package com.jalrovel.fzh.utils;

import com.jalrovel.fzh.service.AppContext;

/**
 * Whether the device has a connected network, asked of the application context.
 */
public class NetStateUtil {
	/**
	 * Reports no network while AppContext.context is still null, so it never passes a null context
	 * on.
	 */
	public static boolean isNetworkAvailable() {
		return AppContext.context != null && SystemUtil.hasConnectivity(AppContext.context);
	}
}

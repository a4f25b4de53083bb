/*
 * loadWeb takes a URL and its body performs no action.
 */
package com.fenlelin.android.logic;

public class LoadWebUtil {
	public static void loadWeb(String webUrl)  {
	}
}

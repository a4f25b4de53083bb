/*
 * Plain data holder for one partner app entry: its name, summary, icon id and download url.
 */
package com.fenlelin.android.pojo;

public class PartnerAppPojo {
	public String appName = "";
	public String appSummary = "";	
	public int iconId;
	public String url;// 应用的下载路径
}

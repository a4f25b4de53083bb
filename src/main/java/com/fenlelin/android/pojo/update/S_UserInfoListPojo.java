/*
 * Row model: image id, label, tip value, view type and a red-dot flag.
 */
package com.fenlelin.android.pojo.update;

public class S_UserInfoListPojo {
	public int imgId;
	public String name;
	public String tipValue; //提示的值

	public int viewType ;//   显示样式
	public boolean isShowRedPoint ;//是否显示小红点
		
}

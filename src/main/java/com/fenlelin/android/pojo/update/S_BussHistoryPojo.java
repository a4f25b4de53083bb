/*
 * One operation-record entry: message text and creation time, both held as strings.
 */
package com.fenlelin.android.pojo.update;

public class S_BussHistoryPojo {
	public String mess; //操作记录
	public String createdTime ; //日期

}

package com.fenlelin.android.pojo;

/**
 * 推送过来的实体类
 *
 */
public class PushMessagePojo {
	/**
	 * Row id from ub_remote_message2, filled when read back; addMessage does not write it.
	 */
	public long id;
	public String url;//点击通知调转的地址
	public String msgTitle;//消息标题
	public String msgContent;//消息内容
	public String msgTime;//消息时间
	public int readStatus;//状态（1：已读  0：未读）
	public long userId;//用户的id
}

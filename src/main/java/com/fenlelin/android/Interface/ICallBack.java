/*
 * Callback contract: result delivers a payload with an int status that is one of the three codes
 * below.
 */
package com.fenlelin.android.Interface;

public interface ICallBack {
	/**
	 * 连接失败
	 */
	int Get_Data_Eror = 401;
	/**
	 * 没有数据
	 */
	int Get_Data_End = 402;
	/**
	 * 有数据
	 */
	int Get_Data_Success = 403;

	void result(Object result, int intResult);
}

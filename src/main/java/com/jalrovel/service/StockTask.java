/*
 * Holds one outgoing request: the bytes to send and their length, two values needed when receiving
 * the reply, a request type, parameters and a UI callback. addtime records when the object was
 * made. Priority is set only through setReq, which gives request type 4206 a priority of 9 and any
 * other type 8; before setReq it is 0. compareTo orders tasks by that priority and throws
 * ClassCastException for anything that is not a StockTask.
 */
package com.jalrovel.service;

import com.jalrovel.util.Logger;

import java.util.Map;

/**
 * 
 * @description 任务
 * 
 */
public class StockTask implements Comparable {

	private long stockTaskKey;

	/** 任务发送时间 */
	private long addtime = System.currentTimeMillis();

	private int iTaskID;

	/** 发送的字节 */
	byte[] lpBuf;

	/** 字节的长度 */
	int nBufLen;

	/** 收包需要 */
	int nMain;

	/** 收包需要 */
	int nAssis;

	/** 请求类型 */
	private int req;

	private int iTaskPriority;

	public long getAddtime() {
		return addtime;
	}

	public byte[] getLpBuf() {
		return lpBuf;
	}

	public int getReq() {
		return req;
	}

	public long getStockTaskKey() {
		return stockTaskKey;
	}

	public int getiTaskID() {
		return iTaskID;
	}

	public Map<?, ?> getmTaskParamas() {
		return mTaskParamas;
	}

	public UIListener getmUIListener() {
		return mUIListener;
	}

	public int getnAssis() {
		return nAssis;
	}

	public int getnBufLen() {
		return nBufLen;
	}

	public int getnMain() {
		return nMain;
	}

	public void setLpBuf(byte[] lpBuf) {
		this.lpBuf = lpBuf;
	}

	public void setReq(int req) {
		this.req = req;
		if (this.req == 4206) {
			Logger.info("tag",
					"^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^设置为最高任务级别");
			this.iTaskPriority = 9;
		} else {
			this.iTaskPriority = 8;
		}

	}

	public void setStockTaskKey(long stockTaskKey) {
		this.stockTaskKey = stockTaskKey;
	}

	public void setiTaskID(int iTaskID) {
		this.iTaskID = iTaskID;
	}

	public void setmTaskParamas(Map<?, ?> mTaskParamas) {
		this.mTaskParamas = mTaskParamas;
	}

	public void setmUIListener(UIListener mUIListener) {
		this.mUIListener = mUIListener;
	}

	public void setnAssis(int nAssis) {
		this.nAssis = nAssis;
	}

	public void setnBufLen(int nBufLen) {
		this.nBufLen = nBufLen;
	}

	public void setnMain(int nMain) {
		this.nMain = nMain;
	}

	private Map<?, ?> mTaskParamas;

	private UIListener mUIListener;

	/**
	 * The subtraction cannot overflow because priorities are only 0, 8 or 9. In natural order a
	 * lower value sorts first, for example 8 before 9.
	 */
	public int compareTo(Object another) {
		StockTask other = (StockTask) another;
		return iTaskPriority - other.iTaskPriority;// 返回值为int类型，大于0表示正序，小于0表示逆序
	}
}

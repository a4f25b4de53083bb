/*
 * Carries one request from the static builders in StockService to the send thread and on to the
 * reply handler, together with the listener that gets the answer. setReq fixes the priority that
 * compareTo orders by, so it must be called before the task enters the queue.
 */
package com.jalrovel.fzh.service;

import com.jalrovel.fzh.stock.CONST;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A queued request to send. Its order in the queue comes from iTaskPriority, and among equal
 * priorities from the order the requests were made (a screen may depend on its answers coming in
 * the order it asked).
 */
public class StockTask implements Comparable {
	int nMain;
	int nAssis;
	int nBufLen;
	byte []lpBuf;
	private long stockTaskKey;
	private UIListener mUIListener;
	private Map mTaskParamas;
	private int iTaskID;
	private int req;
	private long addtime = System.currentTimeMillis();
	
	private int iTaskPriority;
	/**
	 * One counter shared by all tasks. getAndIncrement gives each new task a distinct, rising
	 * order, even when tasks are built on different threads.
	 */
	private static final AtomicLong made = new AtomicLong();
	private final long order = made.getAndIncrement();
	@Override
	public final int compareTo(Object another) {
		StockTask task = (StockTask) another;
		// Lower values leave a PriorityBlockingQueue first. For example, order 5 with priority 9
		// and order 6 with priority 8 leave as 6 then 5, and equal priorities leave in creation
		// order. Priorities are only 0 (setReq never called), 8 or 9, so the subtraction cannot
		// overflow.
		return iTaskPriority != task.iTaskPriority ? iTaskPriority - task.iTaskPriority : Long.compare(order, task.order);
	}
	public long getAddtime() {
		return addtime;
	}
	public int getnMain() {
		return nMain;
	}
	public void setnMain(int nMain) {
		this.nMain = nMain;
	}
	public int getnAssis() {
		return nAssis;
	}
	public void setnAssis(int nAssis) {
		this.nAssis = nAssis;
	}
	public int getnBufLen() {
		return nBufLen;
	}
	public void setnBufLen(int nBufLen) {
		this.nBufLen = nBufLen;
	}
	public byte[] getLpBuf() {
		return lpBuf;
	}
	public void setLpBuf(byte[] lpBuf) {
		this.lpBuf = lpBuf;
	}
	public long getStockTaskKey() {
		return stockTaskKey;
	}
	public void setStockTaskKey(long stockTaskKey) {
		this.stockTaskKey = stockTaskKey;
	}
	public UIListener getmUIListener() {
		return mUIListener;
	}
	public void setmUIListener(UIListener mUIListener) {
		this.mUIListener = mUIListener;
	}
	public Map getmTaskParamas() {
		return mTaskParamas;
	}
	public void setmTaskParamas(Map mTaskParamas) {
		this.mTaskParamas = mTaskParamas;
	}
	public int getiTaskID() {
		return iTaskID;
	}
	public void setiTaskID(int iTaskID) {
		this.iTaskID = iTaskID;
	}
	public void setReq(int req) {
		this.req = req;
		// Only EMB_FXT_NREQ tasks get 9, so they wait behind every task of priority 8.
		if (req == CONST.EMB_FXT_NREQ) {
			this.iTaskPriority = 9;
		} else {
			this.iTaskPriority = 8;
		}
	}
	public int getReq() {
		return req;
	}
}

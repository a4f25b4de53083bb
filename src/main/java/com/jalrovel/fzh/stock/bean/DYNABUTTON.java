/*
 * Plain holder for a text entry with a one-byte flag, a short id and two int parameters.
 */
package com.jalrovel.fzh.stock.bean;

public class DYNABUTTON {

	public String str;
	public byte flag;
	public short nID;
	public int wParam;
	public int lParam;

	/**
	 * The casts keep only the low bits, so flag 200 is stored as -56 and nID 40000 as -25536.
	 */
	public DYNABUTTON(String str, int flag, int nID, int wParam, int lParam) {
		this.str = str;
		this.flag = (byte) flag;
		this.nID = (short) nID;
		this.wParam = wParam;
		this.lParam = lParam;
	}
}

/*
 * Holds a text entry with two short values.
 */
package com.jalrovel.fzh.stock.bean;

public class EMBMENU {

	public String str;

	public short nMsg;

	public short nParam;

	/**
	 * Both ints are narrowed to short, so an nMsg of 70000 is stored as 4464.
	 */
	public EMBMENU(String str, int nMsg, int nParam) {

		this.str = str;

		this.nMsg = (short) nMsg;

		this.nParam = (short) nParam;
	}
}

/*
 * Record of five byte fields and int fields, with a fixed byte size.
 */
package com.jalrovel.fzh.stock.bean;

public class NReqHead {
	public byte Version;
	public byte Compressed;
	public byte Encrypted;
	public byte Reserved;
	public int cookie;
	public int oldAssisID;
	public int MainID;
	public int AssisID;
	public int RawLen;
	public int PackLeten;
	public int dwcrc;
	public byte Priority;

	/**
	 * Computed as six ints and five bytes: 6 × 4 + 5 × 1 = 29.
	 */
	public static int sizeof() {
		return ((Integer.SIZE / 8) * 6 + (Byte.SIZE / 8) * 5);
	}
}

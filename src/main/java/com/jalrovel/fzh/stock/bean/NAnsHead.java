/*
 * Record of five byte fields and eight int fields, with a fixed byte size.
 */
package com.jalrovel.fzh.stock.bean;

public class NAnsHead {
	public byte Version;
	public byte Compressed;
	public byte Encrypted;
	public byte Reserved;
	public int req;
	public int cookie;
	public int Separator;
	public int MainID;
	public int AssisID;
	public int RawLen;
	public int PacketLen;
	public int dwcrc;
	public byte Priority;

	/**
	 * Counts five bytes and eight ints: 5 × 1 + 8 × 4 = 37.
	 */
	public static int sizeof() {
		return ((Byte.SIZE / 8) * 5 + (Integer.SIZE / 8) * 8);
	}
}

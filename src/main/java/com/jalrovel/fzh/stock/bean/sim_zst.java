/*
 * Holds Minute, three floats and three ints.
 */
package com.jalrovel.fzh.stock.bean;


public class sim_zst {
	public short Minute;
	public float Now;
	public int NowVol;
	public float Average;
	public float Lead;
	public int Buyv;
	public int Sellv;

	/**
	 * Counts one short, four floats and two ints: 2 + 4 × 4 + 2 × 4 = 26 bytes.
	 */
	public static int sizeof() {

		return (Short.SIZE / 8 * 1 + Float.SIZE / 8 * 4 + Integer.SIZE / 8 * 2);
	}

}

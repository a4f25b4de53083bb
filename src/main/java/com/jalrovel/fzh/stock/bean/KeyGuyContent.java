/*
 * Holds a type, a description, a setcode and a ten-byte Content buffer.
 */
package com.jalrovel.fzh.stock.bean;

public class KeyGuyContent {
	public int Type;
	public String descre;
	public int setcode;
	public byte[] Content = new byte[10];

}

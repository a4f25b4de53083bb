/*
 * Card option with id, name, credit price, days text and a selection flag.
 */
package com.fenlelin.android.pojo.update;

public class S_ProCardPojo {
	
	public int merId;
	public String name;
	public int credits;
	public String days;
	public boolean isCheck;
	
}

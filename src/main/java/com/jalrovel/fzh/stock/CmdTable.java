/*
 * Holds a name, a code copied into an 8-byte zero-padded array, and two int parameters; a code
 * longer than 8 bytes makes the copy throw.
 */
package com.jalrovel.fzh.stock;

class CmdTable{
	String Name;
	byte[] Code = new byte[8];
	int wParam;          //对应wParam     
	int lParam;          //对应lParam 
		
	public CmdTable( String aName, String aCode, int aWparam, int aLparam ){
		Name   = aName;
		System.arraycopy(aCode.getBytes(), 0, Code, 0, aCode.getBytes().length);
		wParam  = aWparam;
		lParam  = aLparam; 	
	}
}

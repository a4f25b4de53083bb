/*
 * Holds one indicator parameter's name, range, step, default, current value and sequence number,
 * narrowing each int argument to short.
 */
package com.jalrovel.fzh.stock;

class ParaInfo {
	String acParaName;
	short nMin;
	short nMax;
	short nStep;
	short nDefault;

	short nValue;
	short nXh; // 序号

	public ParaInfo(String para, int min, int max, int step, int def,int value, int nxh) {
		this.acParaName = para;
		this.nMin = (short) min;
		this.nMax = (short) max;
		this.nStep = (short) step;
		this.nDefault = (short) def;
		this.nValue = (short) value;
		this.nXh = (short) nxh;
	}
}

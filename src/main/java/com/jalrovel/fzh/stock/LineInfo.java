/*
 * Holds one output curve's name, color and line type, with the int arguments narrowed to short.
 */
package com.jalrovel.fzh.stock;

class LineInfo {
	public LineInfo(String line, int nec, int ntype) {
		acLineName = line;
		nColor = (short) nec;
		nType = (short) ntype;
	}

	String acLineName;
	short nColor; // 曲线的输出颜色
	short nType; // 曲线类型（实线、虚线...）
}

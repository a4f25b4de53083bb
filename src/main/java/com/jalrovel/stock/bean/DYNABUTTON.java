/*
 * Holds a label, an id, a flag and two int parameters; the constructor narrows flag to a byte and
 * nID to a short, so a flag of 300 is stored as 44.
 */
package com.jalrovel.stock.bean;

public class DYNABUTTON {
    public String str;
    public short nID;
    public byte flag;
    public int wParam;
    public int lParam;

    public DYNABUTTON(String str, int flag, int nID, int wParam, int lParam) {
        this.str = str;
        this.flag = (byte) flag;
        this.nID = (short) nID;
        this.wParam = wParam;
        this.lParam = lParam;
    }
}

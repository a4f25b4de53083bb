/*
 * Pairs a label with a message id and a parameter, both narrowed from int to short by the
 * constructor.
 */
package com.jalrovel.stock.bean;

public class EMBMENU {
    public String str;
    public short nParam;
    public short nMsg;

    public EMBMENU(String str, int nMsg, int nParam) {
        this.str = str;
        this.nMsg = (short) nMsg;
        this.nParam = (short) nParam;
    }
}

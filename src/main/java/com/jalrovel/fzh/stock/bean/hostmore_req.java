/*
 * Holds a short req and a byte verflag; sizeof gives their 2 + 1 = 3 bytes.
 */
package com.jalrovel.fzh.stock.bean;


public class hostmore_req {
    public short req;
    public byte verflag;
    public static int sizeof() {
        return 3;
    }
}

/*
 * Request made of a short and a byte; sizeof returns 3, their summed widths.
 */
package com.jalrovel.stock.bean;

public class hostmore_req {
    public short req;
    public byte verflag;

    public static int sizeof() {
        return 3;
    }
}

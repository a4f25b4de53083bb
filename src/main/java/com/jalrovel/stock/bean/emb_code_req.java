/*
 * Request made of four shorts; sizeof returns 8, their summed widths.
 */
package com.jalrovel.stock.bean;

public class emb_code_req {

    public short req;
    public short startxh;
    public short wantnum;
    public short setcode;

    public static int sizeof() {
        return 8;
    }
}

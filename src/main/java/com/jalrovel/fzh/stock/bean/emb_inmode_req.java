/*
 * Holds the request fields and an 11-byte qs_Id; sizeof gives 2 + 4 + 4 + 1 + 11 = 22.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_inmode_req {
    public short req;
    public int clientver;
    public int unused;
    public byte inmode;

    public byte[] qs_Id = new byte[11];
    public int sizeof() {
        return 22;
    }
}

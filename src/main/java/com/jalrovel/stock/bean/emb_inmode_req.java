/*
 * Mode request; sizeof returns 22, the summed widths of its fields including the 11-byte qs_Id.
 */
package com.jalrovel.stock.bean;

public class emb_inmode_req {

    public short req;
    public byte inmode;
    public int unused;
    public int clientver;
    public byte[] qs_Id = new byte[11];

    public static int sizeof() {
        return 22;
    }
}

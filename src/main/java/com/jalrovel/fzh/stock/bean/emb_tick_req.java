/*
 * Holds req, a six-byte code, setcode, wantnum and startxh.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_tick_req {
    public short req;
    public byte[] code = new byte[6];
    public short setcode;
    public short wantnum;
    public short startxh;
}

/*
 * Request made of shorts placed around a six-byte code buffer allocated on construction.
 */
package com.jalrovel.stock.bean;

public class emb_tick_req {


    public short req;
    public short setcode;
    public byte[] code = new byte[6];
    public short startxh;
    public short wantnum;
}

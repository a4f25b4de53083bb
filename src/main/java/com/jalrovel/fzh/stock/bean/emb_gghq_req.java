/*
 * Holds req, setcode and a six-byte code array.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_gghq_req {
    public short req;
    public short setcode;
    public byte[] code = new byte[6];
}

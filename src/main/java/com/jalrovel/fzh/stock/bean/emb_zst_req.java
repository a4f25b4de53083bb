/*
 * Holds req, a six-byte code and setcode.
 */
package com.jalrovel.fzh.stock.bean;


public class emb_zst_req {
    public short req;
    public byte[] code = new byte[6];
    public short setcode;
}

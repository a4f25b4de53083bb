/*
 * Request with a short, a six-byte code buffer, and then the set code.
 */
package com.jalrovel.stock.bean;

public class emb_zst_req {
    public short req;
    public byte[] code = new byte[6];
    public short setcode;
}

/*
 * Request made of two shorts and a six-byte code buffer.
 */
package com.jalrovel.stock.bean;

public class emb_gghq_req {
    public short req;
    public short setcode;
    public byte[] code = new byte[6];
}

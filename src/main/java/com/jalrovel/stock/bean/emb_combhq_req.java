/*
 * Request with two shorts and a codehead byte array that is left null for callers to supply.
 */
package com.jalrovel.stock.bean;

public class emb_combhq_req {
    public short req;
    public short wantnum;
    public byte[] codehead = null;
}

/*
 * Request made of six short fields and nothing else.
 */
package com.jalrovel.stock.bean;

public class emb_multihq_req {

    public short req;
    public short setDomain;
    public short startxh;
    public short wantnum;
    public short coltype;
    public short sorttype;
}

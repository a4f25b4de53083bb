/*
 * Seven short fields, among them wantnum, startxh, coltype, nfileds and sorttype, with no methods.
 */
package com.jalrovel.fzh.stock.bean;


public class emb_multihq_req {
    public short req;
    public short setDomain;
    public short wantnum;
    public short startxh;

    public short coltype;

    public short nfileds;

    public short sorttype;
}

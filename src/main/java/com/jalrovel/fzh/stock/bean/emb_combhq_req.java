/*
 * Holds req, wantnum and a codehead byte array that starts null.
 */
package com.jalrovel.fzh.stock.bean;


public class emb_combhq_req {
    public short req;
    public short wantnum;
    public byte[] codehead = null;
}

/*
 * Holds six short fields and a six-byte code array allocated for each instance.
 */
package com.jalrovel.fzh.stock.bean;



public class emb_fxt_req {
    public short req;
    public short setcode;
    public byte[] code = new byte[6];
    public short wantnum;
    public short startxh;
    public short linetype;
    public short mulnum;
}

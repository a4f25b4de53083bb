/*
 * Request made of six shorts followed by a six-byte code buffer allocated on construction.
 */
package com.jalrovel.stock.bean;

public class emb_fxt_req {

    public short req;
    public short startxh;
    public short wantnum;
    public short linetype;
    public short mulnum;
    public short setcode;
    public byte[] code = new byte[6];
}

/*
 * Four short fields; sizeof returns 8, which is their 4 × 2 bytes.
 */
package com.jalrovel.fzh.stock.bean;


public class emb_code_req {
    public short req;
    public short setcode;
    public short startxh;
    public short wantnum;
    public int sizeof() {
        return 8;
    }
}

/*
 * Holds setcode, a six-byte code and one sim_hqinfo that starts null.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_gghq_ans {
    public short setcode;
    public byte[] code = new byte[6];
    public sim_hqinfo hq;
}

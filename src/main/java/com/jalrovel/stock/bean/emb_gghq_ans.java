/*
 * Reply naming one code by its set code and six bytes, together with one sim_hqinfo.
 */
package com.jalrovel.stock.bean;

public class emb_gghq_ans {

    public short setcode;
    public byte[] code = new byte[6];
    public sim_hqinfo hq;
}

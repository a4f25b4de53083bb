/*
 * Holds a count num and a sim_fxt list that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_fxt_ans {
    public short num;
    public sim_fxt[] list = null;
}

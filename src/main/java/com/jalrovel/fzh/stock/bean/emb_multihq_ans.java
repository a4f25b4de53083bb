/*
 * Holds an int count num and a sim_hqinfo list that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_multihq_ans {
    public int num;
    public sim_hqinfo []list = null;
}

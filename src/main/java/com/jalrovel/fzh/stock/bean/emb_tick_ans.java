/*
 * Holds a count num and a sim_tick list that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_tick_ans {
    public short num;
    public sim_tick[] list = null;
}

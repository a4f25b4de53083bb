/*
 * Reply with a short count and a sim_hqinfo array that stays null until set.
 */
package com.jalrovel.stock.bean;

public class emb_combhq_ans {
    public short num;
    public sim_hqinfo[] list = null;
}

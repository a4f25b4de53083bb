/*
 * Reply with an int count and a sim_hqinfo array that stays null until set.
 */
package com.jalrovel.stock.bean;

public class emb_multihq_ans {
    public int num;
    public sim_hqinfo[] list = null;
}

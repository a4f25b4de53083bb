/*
 * Reply with a short count and a sim_zst array that stays null until set.
 */
package com.jalrovel.stock.bean;

public class emb_zst_ans {
    public short num;
    public sim_zst[] list = null;
}

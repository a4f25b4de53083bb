/*
 * Reply with a short count and a sim_tick array that stays null until assigned.
 */
package com.jalrovel.stock.bean;

public class emb_tick_ans {
    public short num;
    public sim_tick[] list = null;
}

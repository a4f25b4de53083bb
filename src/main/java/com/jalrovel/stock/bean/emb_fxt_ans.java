/*
 * Reply with a short count and an array of sim_fxt bars that is initially null.
 */
package com.jalrovel.stock.bean;

public class emb_fxt_ans {
    public short num;
    public sim_fxt[] list = null;
}

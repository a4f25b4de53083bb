/*
 * Reply with a short count and a zhsort_info array that stays null until set.
 */
package com.jalrovel.stock.bean;

public class emb_zhsort_ans {
    public short num;
    public zhsort_info[] list = null;
}

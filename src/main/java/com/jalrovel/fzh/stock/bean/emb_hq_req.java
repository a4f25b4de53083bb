/*
 * Holds a short count and a double temp.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_hq_req {
    public short count;
    public double temp;
}

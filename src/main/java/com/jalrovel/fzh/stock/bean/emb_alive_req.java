/*
 * Holds a single short field, req.
 */
package com.jalrovel.fzh.stock.bean;


public class emb_alive_req {
    public short req;
}

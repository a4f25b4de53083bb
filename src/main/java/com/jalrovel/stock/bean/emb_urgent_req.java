/*
 * Request holding only a short req field, as emb_alive_req does.
 */
package com.jalrovel.stock.bean;

public class emb_urgent_req {
    public short req;
}

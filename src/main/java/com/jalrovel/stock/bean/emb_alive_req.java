/*
 * Request holding only a short req field.
 */
package com.jalrovel.stock.bean;

/**
 * 用来查询当前有无用户连接
 */
public class emb_alive_req {
    public short req;
}

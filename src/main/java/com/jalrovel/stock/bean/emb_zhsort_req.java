/*
 * Request made of one short and two single-byte fields, domain and num.
 */
package com.jalrovel.stock.bean;

public class emb_zhsort_req {
    public short req;
    public byte domain;
    public byte num;
}

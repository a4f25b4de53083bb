/*
 * Request made of two shorts and a six-byte buffer allocated on construction.
 */
package com.jalrovel.stock.bean;

public class autobase_req {
    public short req;
    public short stknum;
    public byte[] buf = new byte[6];
}

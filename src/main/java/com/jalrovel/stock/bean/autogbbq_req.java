/*
 * Request laid out like autobase_req: two shorts followed by a six-byte buffer.
 */
package com.jalrovel.stock.bean;

public class autogbbq_req {

    public short req;
    public short stknum;
    public byte[] buf = new byte[6];
}

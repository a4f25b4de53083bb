/*
 * Holds two short fields and a six-byte buffer.
 */
package com.jalrovel.fzh.stock.bean;


public class autobase_req {
    public short req;
    public short stknum;
    public byte[] buf = new byte[6];
}

/*
 * Record of two shorts, a seven-byte Code, four floats and a long Date.
 */
package com.jalrovel.fzh.stock.bean;

public class cwdata {
    public short Setcode;
    public short Type;
    public byte[] Code = new byte[7];
    public float B01;
    public float B02;
    public float B03;
    public float B04;
    public long Date;
}

/*
 * Record of a type, a set code, a seven-byte Code buffer, four float values and a date.
 */
package com.jalrovel.stock.bean;

/**
 * 财务信息
 */
public class cwdata {
    public short Type;
    public short Setcode;
    public byte[] Code = new byte[7];
    public float B01;
    public float B02;
    public float B03;
    public float B04;
    public long Date;
}

/*
 * Record of one code, given as a set code and six bytes, with two float values.
 */
package com.jalrovel.stock.bean;

public class zhsort_info {
    public short setcode;
    public byte[] code = new byte[6];
    public float Now;
    public float Other;
}

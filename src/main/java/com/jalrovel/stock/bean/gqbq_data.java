/*
 * Groups one code, given as a set code and a string, with its cwdata array and a count.
 */
package com.jalrovel.stock.bean;

public class gqbq_data {
    public short setcode;
    public String code;
    public cwdata[] cw = null;
    public short freshnum;
}

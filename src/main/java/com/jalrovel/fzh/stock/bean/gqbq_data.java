/*
 * Groups a code string, setcode and freshnum with a cwdata array that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;

public class gqbq_data {
    public String code;
    public short setcode;
    public short freshnum;

    public cwdata[] cw = null;
}

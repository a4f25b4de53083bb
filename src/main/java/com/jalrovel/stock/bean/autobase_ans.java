/*
 * Reply holding a count and a remote_baseinfo array that stays null until assigned.
 */
package com.jalrovel.stock.bean;

public class autobase_ans {
    public int stknum;
    public remote_baseinfo[] basep = null;
}

/*
 * Carries a count stknum and a remote_baseinfo array that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;


public class autobase_ans {
    public int stknum;
    public remote_baseinfo[] basep = null;
}

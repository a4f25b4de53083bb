/*
 * Holds a count stknum and a sim_codeinfo list that is null until assigned.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_code_ans {
    public short stknum;
    public sim_codeinfo[] list = null;
}

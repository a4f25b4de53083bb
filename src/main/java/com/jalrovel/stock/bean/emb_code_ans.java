/*
 * Reply with a short count and a sim_codeinfo array that starts null.
 */
package com.jalrovel.stock.bean;

public class emb_code_ans {
    public short stknum;
    public sim_codeinfo[] list = null;
}

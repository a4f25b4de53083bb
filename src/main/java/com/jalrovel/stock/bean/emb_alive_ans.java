/*
 * Reply carrying a short count and a four-int array that is zeroed on construction.
 */
package com.jalrovel.stock.bean;

/**
 * 用来查询当前有无用户连接
 */
public class emb_alive_ans {

public short urgentnum;
public int[] unused = new int[4];
}

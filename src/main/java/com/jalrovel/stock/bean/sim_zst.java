package com.jalrovel.stock.bean;

public class sim_zst {
    public short Minute;     //汉字转换时间
    public float Now;       //价格
    public int NowVol;    //现手
    public float Average;   //均价
    public float Lead;      //领先指标1
    public int Buyv;   //领先指标2
    public int Sellv; //领先指标3

    /**
     * Fixed at 26 bytes.
     */
    public static int sizeof() {
        return 26;
    }
}

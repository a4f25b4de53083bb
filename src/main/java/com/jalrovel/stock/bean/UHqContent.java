/*
 * Plain record of quote values: three price and volume levels on each side plus open, high, low,
 * latest, volume and ratio fields. The four level arrays are allocated with length 3 on
 * construction, so filling them from deeper data must stop at index 2.
 */
package com.jalrovel.stock.bean;

//Sz情况下,用来存储Buyprice;Sellprice;Buyvol;Sellvol的数据
public class UHqContent {
    public float[] Buyprice = new float[3];
    public long[] Buyvol = new long[3];
    public float[] Sellprice = new float[3];
    public long[] Sellvol = new long[3];
    public float ActiveCapital;
    public float Now;
    public float Open;
    public float Max;
    public float Min;
    public long Volume;
    public long Wlc;
    public long Inside;
    public long Outside;
    public float Wtb;
    public float Zd;

    //深证的情况他将成交总额设定成最新成交量
    public long NowVol;//现手

    public float Close;
    public float Average;
    public float Zgb;
    public float fLB;
    public float Zaf;
    public float Hsl;
    public float Syl;
}

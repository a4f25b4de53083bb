/*
 * Plain record of index quote values: prices, amount, volume, up and down counts, and a seven-slot
 * Cj array allocated on construction.
 */
package com.jalrovel.stock.bean;

public class UZsHqContent  {
    public long Outside;
    public long Inside;
    public float Close;
    public float Open;
    public float Max;
    public float Min;
    public float Now;
    public float Amount;
    public long Volume;
    public float[] Cj = new float[7];
    public long UpNum;
    public long DownNum;
    public float Zd;
    public float Zaf;
}

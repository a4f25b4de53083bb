/*
 * Holds two shorts, two floats and an int NowVol, with no methods.
 */
package com.jalrovel.fzh.stock.bean;

public class sim_tick {
    public short InOutFlag;

    public short Minute;
    public float gjsNowVol;
    public float Now;
    public int NowVol;

}

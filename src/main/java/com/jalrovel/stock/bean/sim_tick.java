package com.jalrovel.stock.bean;

public class sim_tick {
    /**
     * A float kept beside the int NowVol.
     */
    public float gjsNowVol;//现量
    public short Minute;
    public float Now;	//价格
    public int NowVol;	//现量
    public short InOutFlag; //1正常、2并购除权      3资间换股 4提价涨股 5派发权证     6单买变双 7异动待查 8重复短线   9公式选股
}

/*
 * Serializable record of a setcode, a six-byte code, a name, and float and int fields. It also has
 * four five-entry arrays, Buyp, Buyv, Sellp and Sellv, allocated for each instance.
 */
package com.jalrovel.fzh.stock.bean;

import java.io.Serializable;

public class sim_hqinfo implements Serializable {
    /**
     * Kept at 1L so that serialized objects stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public short setcode;
    public byte[] code = new byte[6];
    public String codeName;

    public float Now;
    public float TickDiff;
    public float Open;
    public float Max;
    public float Min;
    public int NowVol;
    public int Volume;
    public float Amount;
    public int VolInStock;
    public float Buy;
    public float Sell;
    public float Close;
    public float[] Buyp = new float[5];
    public int[] Buyv = new int[5];
    public float[] Sellp = new float[5];
    public int[] Sellv = new int[5];
    public short InOutFlag;
    public int RestVol;
    public float Yield;
    public int Inside;
    public int Outside;
    public int ItemNum;
}

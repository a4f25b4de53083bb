/*
 * Record of int fields, two eight-short arrays sz and sh, ten short counters, two byte fields,
 * err_no and ch. The getters return ten of the counters unchanged. All other fields are read
 * through their public access.
 */
package com.jalrovel.fzh.stock.bean;

public class emb_inmode_ans {

    public int szinfdate;
    public int szinfhms;
    public int shinfdate;
    public int shinfhms;
    public short[] sz = new short[8];
    public short[] sh = new short[8];
    public short szstocknum;
    public short shstocknum;
    public short scstocknum;
    public short zcstocknum;
    public short dcstocknum;
    public short sfstocknum;
    public short bhstocknum;
    public short tjstocknum;
    public short sjstocknum;
    public short ldjstocknum;
    public byte byesterday;
    public byte nUrgentNum;
    public int date;
    public int time;
    public int unused;

    public int err_no;
    public byte ch;

    /**
     * Returns the literal 71 rather than a sum worked out from the fields, so adding or removing
     * fields leaves the value unchanged.
     */
    public static int sizeof() {
        return 71;
    }

    public short getScstocknum() {
        return scstocknum;
    }

    public short getZcstocknum() {
        return zcstocknum;
    }

    public short getDcstocknum() {
        return dcstocknum;
    }

    public short getSfstocknum() {
        return sfstocknum;
    }

    public short getBhstocknum() {
        return bhstocknum;
    }

    public short getTjstocknum() {
        return tjstocknum;
    }

    public short getSjstocknum() {
        return sjstocknum;
    }

    public short getLdjstocknum() {
        return ldjstocknum;
    }

    public short getShstocknum() {
        return shstocknum;
    }

    public short getSzstocknum() {
        return szstocknum;
    }
}

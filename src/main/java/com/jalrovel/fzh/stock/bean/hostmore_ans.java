/*
 * Public-field record of single-byte fields, a 21-byte hostname, an eight-byte byesterdays, a
 * 92-byte url, int fields and two eight-short arrays, sz and sh. Each array is allocated at
 * construction with a fixed length, so code that fills one must stay within its size.
 */
package com.jalrovel.fzh.stock.bean;


public class hostmore_ans {
    public byte byesterday;
    public byte[] hostname = new byte[21];

    public byte errflag;
    public byte webpage;
    public byte bserv1;
    public byte bserv2;
    public byte bserv3;
    public byte da_day;
    public byte da_mon;
    public short da_year;
    public byte ti_hour;
    public byte ti_min;
    public byte ti_sec;
    public byte ti_hund;
    public byte bbigjbm;
    public byte b5mmp;
    public byte bcanuserurgent;
    public byte linuxcheck;
    public byte[] byesterdays = new byte[8];
    public byte[] url = new byte[92];
    public byte hasBakHostFile;
    public byte nUrgentNum;
    public int szinfdate;

    public int szinfhms;
    public short[] sz = new short[8];

    public int shinfdate;

    public int shinfhms;
    public short[] sh = new short[8];
}

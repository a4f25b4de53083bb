/*
 * Reply fields for the host query. The date and time are split across single bytes and a short
 * year, followed by two eight-short arrays, date and time ints, many single-byte flags, and byte
 * buffers of 21, 8 and 92 bytes allocated on construction. Unlike most headers here, it defines no
 * sizeof.
 */
package com.jalrovel.stock.bean;

public class hostmore_ans {
    public byte da_mon;
    public byte da_day;
    public short da_year;
    public byte ti_hour;
    public byte ti_min;
    public byte ti_sec;
    public byte ti_hund;

    public short sz[] = new short[8];
    public short sh[] = new short[8];
    public int shinfdate;
    public int shinfhms;
    public int szinfdate;
    public int szinfhms;
    public byte byesterday;
    public byte errflag;
    public byte nUrgentNum; //保存URGENT条数，0代表正常,1代表紧急服务器
    public byte linuxcheck;
    public byte b5mmp;
    public byte[] hostname = new byte[21];

    public byte webpage;
    public byte bserv1;
    public byte bserv2;
    public byte bserv3;

    public byte bbigjbm; //是否显示大机构版
    public byte hasBakHostFile;
    public byte bcanuserurgent;
    public byte[] byesterdays = new byte[8];
    public byte[] url = new byte[92];
}

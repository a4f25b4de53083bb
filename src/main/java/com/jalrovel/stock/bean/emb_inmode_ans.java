/*
 * Reply to the mode request. It holds per-market counts as shorts, two eight-short arrays, the
 * server date and time as ints, status bytes and an error code. The ten getters return the count
 * fields unchanged.
 */
package com.jalrovel.stock.bean;

public class emb_inmode_ans {

    public short sz[] = new short[8];
    public short sh[] = new short[8];
    public short tjstocknum;	//天津A股票数目
    public short shstocknum;	//上海股票数目
    public short bhstocknum;	//上海B股票数目
    public short dcstocknum;	//大豆 豆一 期货
    public short scstocknum;	//豫粮、铜 豆二 大商所期货
    public short zcstocknum;	//郑商所期货
    public short szstocknum;	//深圳股票数目
    public short sjstocknum;	//上金
    public short ldjstocknum;//伦敦金
    public short sfstocknum; //世佛期货
    public int unused;
    /**
     * Because the value is packed into one int, date / 10000 gives the year, date / 100 % 100 the
     * month, and date % 100 the day.
     */
    public int date;	//服务器日期(YYYYMMDD)
    /**
     * time / 10000 gives hours, time / 100 % 100 minutes, and time % 100 seconds; an int keeps no
     * leading zero, so 93000 stands for 09:30:00.
     */
    public int time;	//服务器时间（HHmmss)

    public byte nUrgentNum;
    public byte ch; //分隔
    public byte byesterday;//是否是昨日数据
    public int err_no; //错误代码
    public int shinfdate;
    public int shinfhms;
    public int szinfdate;
    public int szinfhms;

    /**
     * Returns a constant 71 that is not computed from the field list, so adding or removing fields
     * above leaves it unchanged.
     */
    public static int sizeof() {
        return 71;
    }

    public short getBhstocknum() {
        return bhstocknum;
    }

    public short getDcstocknum() {
        return dcstocknum;
    }

    public short getLdjstocknum() {
        return ldjstocknum;
    }

    public short getScstocknum() {
        return scstocknum;
    }

    public short getSfstocknum() {
        return sfstocknum;
    }

    public short getShstocknum() {
        return shstocknum;
    }

    public short getSjstocknum() {
        return sjstocknum;
    }

    public short getSzstocknum() {
        return szstocknum;
    }

    public short getTjstocknum() {
        return tjstocknum;
    }

    public short getZcstocknum() {
        return zcstocknum;
    }
}

/*
 * One bar of chart data with a yyyyMMdd date int and price, volume and count fields; getDatatime
 * turns ymd into Unix seconds.
 */
package com.jalrovel.stock.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class sim_fxt {
    public int ymd; //日期,long为64位,返回包要交由jvm转换
    public int minute; //分钟

    public float Open; //开
    public float Close; //收
    public float High; //高
    public float Low; //低

    public int Volume;
    public float Amount;
    public float YClose;//昨收盘

    public long VolInStock;//持仓量
    public short up;
    public short down;

    public static short sizeof() {
        return 36;
    }

    /**
     * Parses ymd as yyyyMMdd in the JVM default time zone and divides the millisecond result by
     * 1000, giving midnight of that day in epoch seconds. If parsing fails, the trace is printed
     * and date stays null, so the return line throws NullPointerException.
     */
    public long getDatatime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = dateFormat.parse(String.valueOf(ymd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }
}

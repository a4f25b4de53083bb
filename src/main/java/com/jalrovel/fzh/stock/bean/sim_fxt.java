/*
 * Record of int ymd and minute plus float, int, long and short fields. sizeof returns the literal
 * 36, and getDatatime converts ymd.
 */
package com.jalrovel.fzh.stock.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;


public class sim_fxt {
    public int ymd;
    public int minute;

    public float Open;
    public float High;
    public float Low;
    public float Close;
    public int Volume;
    public float Amount;
    public float YClose;
    public long VolInStock;
    public short up;
    public short down;

    public static short sizeof() {
        return 36;
    }

    /**
     * Parses ymd as yyyyMMdd in the default time zone and returns midnight as seconds since the
     * epoch. If parsing fails, the stack trace is printed, date stays null and getTime throws
     * NullPointerException.
     */
    public long getDatatime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = format.parse(String.valueOf(ymd));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime()/1000;
    }
}

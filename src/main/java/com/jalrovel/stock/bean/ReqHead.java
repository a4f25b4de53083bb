/*
 * Request header fields; sizeof returns 10, the summed widths of four shorts and two bytes.
 */
package com.jalrovel.stock.bean;

public class ReqHead {
    public short AssisID;
    public byte Priority;
    public byte Info;
    public short MainID;
    public short RawLen;
    public short PackLeten;

    public static int sizeof() {
        return 10;
    }
}

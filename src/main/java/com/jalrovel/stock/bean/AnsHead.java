/*
 * Plain holder for the fields of a reply header; sizeof returns 16, which is the summed width of
 * five shorts, two bytes and one int.
 */
package com.jalrovel.stock.bean;

/**
 * 返回报文,其中RawLen为原始包数据长度，当Info&0x01等于1时压缩，PackLen为实际长度
 * 校验和暂时不用
 */

public class AnsHead {
    public short req;
    public byte Priority;
    public byte Info;
    public short MainID;
    public short RawLen;
    public short PackLeten;
    public int Separator;
    public short AssisID;

    public static int sizeof() {
        return 16;
    }
}

/*
 * Field holder for the enhanced request header, paired with request data in REQBUFFER. sizeof
 * returns 29, written as the 37 of NAnsHead less 8.
 */
package com.jalrovel.stock.bean;

/**
 * 用于新服务器的增强的请求报文头
 */
public class NReqHead {
    public byte Version;
    /**
     * 编码为MakeReq
     */
    public int oldAssisID;

    public int AssisID;
    public int cookie;
    public byte Priority;
    public byte Encrypted;
    public byte Compressed;
    public byte Reserved;
    public int MainID;
    /**
     * 包的数据部分的长度(没有压缩的)
     */
    public int RawLen;
    public int PackLeten;
    public int dwcrc;

    public static int sizeof() {
        return 37 - 8;
    }
}

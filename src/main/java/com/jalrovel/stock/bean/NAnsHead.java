/*
 * Field holder for the enhanced reply header. sizeof returns 37, which is one version byte plus
 * nine four-byte slots: eight ints and the four single-byte flags taken together.
 */
package com.jalrovel.stock.bean;

/**
 * 用于新服务器的增强的返回报文头
 */
public class NAnsHead {
    public byte Version;
    /**
     * 编码为MakeReq
     */
    public int req;
    public int AssisID;

    public byte Priority;
    public byte Encrypted;
    public byte Compressed;
    public byte Reserved;
    public int MainID;
    public int RawLen;
    public int PacketLen;
    public int Separator;
    public int cookie;
    public int dwcrc;

    public static int sizeof() {
        return 37;
    }
}

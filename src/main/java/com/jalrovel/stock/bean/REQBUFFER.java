/*
 * Pairs one request header with its data; each instance gets a fresh header and a 4096-byte
 * buffer.
 */
package com.jalrovel.stock.bean;

/**
 * NReqHead与请求数据的组合结构
 */

public class REQBUFFER {
    public NReqHead NReqHeader;
    public byte[] ReqBuffer;

    public REQBUFFER() {
        NReqHeader = new NReqHead();
        ReqBuffer = new byte[4096];
    }
}

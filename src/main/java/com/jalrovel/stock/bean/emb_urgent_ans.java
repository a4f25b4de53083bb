/*
 * Reply with fixed byte buffers of 81, 81, 91 and 31 bytes and three ints; UrgentContent is left
 * null for the reader to allocate.
 */
package com.jalrovel.stock.bean;

public class emb_urgent_ans {
    /**
     * 标题
     */
    public byte[] URLTitle = new byte[81];
    /**
     * url
     */
    public byte[] URL = new byte[81];



    public byte[] Advert = new byte[91];


    /**
     * 新信息来源
     */
    public byte[] UrgentSource = new byte[31];
    public int URLEndTime;
    public int UrgentLen;
    public int EndTime;
    /**
     * 新信息内容
     */
    public byte[] UrgentContent;
}

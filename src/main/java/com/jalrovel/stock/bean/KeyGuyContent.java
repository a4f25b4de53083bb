package com.jalrovel.stock.bean;

/**
 * Plain record of a set code, a type, a ten-byte content buffer and a description.
 */
public class KeyGuyContent {
    public int setcode;
    public int Type;
    public byte[] Content = new byte[10];
    public String descre;
}

package com.jalrovel.stock;

final class CodeEntry {
    byte[] keyBytes;
    String code;
    int market;
    int type;

    public CodeEntry(String code, String Chinese, int market, int type) {
        this.keyBytes = new byte[8];
        this.code = code;
        // Copies the default-charset bytes of the name into an 8-byte key; a name longer than 8
        // bytes throws.
        System.arraycopy(Chinese.getBytes(), 0, this.keyBytes, 0, Chinese.getBytes().length);
        this.market = market;
        this.type = type;
    }
}

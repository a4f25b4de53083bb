package com.jalrovel.stock;

final class CodeEntry {
    byte[] keyBytes;
    String code;
    int market;
    int type;

    public CodeEntry(String code, String Chinese, int market, int type) {
        this.keyBytes = new byte[8];
        this.code = code;
        // Copies the default-charset bytes of the name into an 8-byte key; bytes beyond the
        // first 8 are dropped.
        byte[] nameBytes = Chinese.getBytes();
        System.arraycopy(nameBytes, 0, this.keyBytes, 0, Math.min(nameBytes.length, this.keyBytes.length));
        this.market = market;
        this.type = type;
    }
}

package com.jalrovel.stock.bean;

import java.io.Serializable;

/**
 * Serializable holder for two raw byte buffers, one per chart kind. The getters and setters store
 * and return the arrays as given, without copying them.
 */
public class HqData implements Serializable {

    /**
     * 分析图
     */
    private byte[] fxt;
    /**
     * 走势图
     */
    private byte[] zst;

    public byte[] getFxt() {
        return fxt;
    }

    public byte[] getZst() {
        return zst;
    }

    public void setFxt(byte[] fxt) {
        this.fxt = fxt;
    }

    public void setZst(byte[] zst) {
        this.zst = zst;
    }
}

/*
 * Mutable bean holding a code string, its set code and four int counters. Each field has a getter
 * and a setter that read or write it directly with no checks. The fields are also public, so
 * callers can bypass the accessors, and both paths share the same storage.
 */
package com.jalrovel.stock.bean;

public class hqinfodb {
    public String code;

    public short setcode;

    public int dypeeks;

    public int cwpeeks;

    public int hypeeks;

    public int gbpeeks;

    public String getCode() {
        return code;
    }

    public int getCwpeeks() {
        return cwpeeks;
    }

    public int getDypeeks() {
        return dypeeks;
    }

    public int getGbpeeks() {
        return gbpeeks;
    }

    public int getHypeeks() {
        return hypeeks;
    }

    public short getSetcode() {
        return setcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCwpeeks(int cwpeeks) {
        this.cwpeeks = cwpeeks;
    }

    public void setDypeeks(int dypeeks) {
        this.dypeeks = dypeeks;
    }

    public void setGbpeeks(int gbpeeks) {
        this.gbpeeks = gbpeeks;
    }

    public void setHypeeks(int hypeeks) {
        this.hypeeks = hypeeks;
    }

    public void setSetcode(short setcode) {
        this.setcode = setcode;
    }
}

/*
 * Bean holding a code string, a short setcode and four int counters. Each field has a setter that
 * stores the value as given and a getter that returns it. Nothing is checked, so code may be null
 * and a counter may hold any int, including a negative one.
 */
package com.jalrovel.fzh.stock.bean;

public class hqinfodb {
    public String code;

    public short setcode;

    public int cwpeeks;
    public int dypeeks;
    public int gbpeeks;
    public int hypeeks;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setSetcode(short setcode) {
        this.setcode = setcode;
    }

    public String getCode() {

        return code;
    }

    public short getSetcode() {
        return setcode;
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

}

/*
 * Unpacks fshort into eight byte flags on the nested ftype through Util.shortToByteBit. ftype
 * changes only when reloadFType runs, so set fshort first and then call it.
 */
package com.jalrovel.fzh.stock.bean;

import com.jalrovel.fzh.stock.Util;

public class FType {

    public FlType ftype = new FlType();

    public short fshort;

    private byte[] bitFlags;

    /**
     * Reads entries 0 to 7 of the array Util returns, so it needs at least eight. Entries 4 to 7
     * fill qiz, qz, qtstk and cystk in that order, and unused is not set here.
     */
    public void reloadFType() {
        bitFlags = Util.shortToByteBit(fshort);
        ftype.astk = bitFlags[0];
        ftype.bstk = bitFlags[1];
        ftype.jj = bitFlags[2];
        ftype.gz = bitFlags[3];
        ftype.qiz = bitFlags[4];
        ftype.qz = bitFlags[5];
        ftype.qtstk = bitFlags[6];
        ftype.cystk = bitFlags[7];
    }

    public class FlType {
        public byte astk;
        public byte bstk;
        public byte jj;
        public byte gz;
        public byte qz;
        public byte qiz;
        public byte cystk;
        public byte qtstk;
        public byte unused;
    }

}

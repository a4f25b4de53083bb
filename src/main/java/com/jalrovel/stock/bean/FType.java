/*
 * Unpacks a 16-bit flag word into single bits. reloadFType reads fshort, splits it into sixteen
 * 0/1 bytes with bit 0 first, and copies the low eight into the nested FlType record. Callers must
 * set fshort before calling reloadFType, because ftype is not refreshed on its own.
 */
package com.jalrovel.stock.bean;

public class FType {
    public short fshort;
    public FlType ftype = new FlType();
    private byte[] bits;


    public void reloadFType() {
        short tempshort = fshort;
        byte[] flagBits = new byte[16];
        for (int i = 0; i < flagBits.length; i++) {
            // Masking with 1 keeps only the lowest bit, so each entry is 0 or 1; fshort 0x0005
            // gives bits[0]=1, bits[1]=0, bits[2]=1.
            flagBits[i] = new Short((short) (tempshort & 0x0001)).byteValue();
            tempshort = (short) (tempshort >> 1);
        }

        bits = flagBits;
        // Only bits 0 to 7 are mapped, and the unused field is not written here.
        ftype.astk = bits[0];
        ftype.bstk = bits[1];
        ftype.jj = bits[2];
        ftype.gz = bits[3];
        ftype.qiz = bits[4];
        ftype.qz = bits[5];
        ftype.qtstk = bits[6];
        ftype.cystk = bits[7];
    }

    public class FlType {
        public byte astk;
        public byte bstk;
        public byte gz;
        public byte qz;
        public byte unused;
        public byte cystk;
        public byte qiz;
        public byte jj;
        public byte qtstk;
    }
}

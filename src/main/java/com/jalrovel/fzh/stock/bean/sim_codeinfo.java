/*
 * Serializable record of a setcode, a six-byte Code, an eight-byte Name, a six-byte SpellCode and
 * numeric fields.
 */
package com.jalrovel.fzh.stock.bean;

import java.io.Serializable;

public class sim_codeinfo implements Serializable {
    public short setcode;
    public byte[] Code = new byte[6];
    public short Unit;
    public byte[] Name = new byte[8];
    public byte[] SpellCode = new byte[6];
    public int VolBase;
    public float Close;
    public byte precise;
    public short BaseFreshCount;
    public short GbbqFreshCount;
    public int 	index ;
    /**
     * Kept at 1L so that saved streams still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
}

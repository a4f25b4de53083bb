/*
 * Flat record of a six-byte Code, setcode, two long fields, two short fields and a run of float
 * fields, with no methods. Code is allocated at six bytes for each instance, and every other field
 * keeps Java's zero default until it is assigned.
 */
package com.jalrovel.fzh.stock.bean;


public class remote_baseinfo {
    public byte[] Code = new byte[6];
    public short setcode;
    public long J_start;
    public short J_hy;
    public short J_addr;
    public float J_bg;
    public float J_btsy;
    public float J_zgg;
    public float J_zbgjj;
    public float J_frg;
    public float J_zgb;
    public float J_hg;
    public float J_snsytz;
    public float J_gjg;
    public float ActiveCapital;
    public float J_zzc;
    public float J_zyly;
    public float J_shly;
    public float J_ldzc;
    public float J_gdzc;
    public float J_wxzc;
    public float J_ldfz;
    public float J_cqfz;
    public float J_zysy;
    public float J_yyly;
    public float J_tzsy;
    public float J_wfply;
    public float J_jzc;
    public float J_lyze;
    public float J_qtly;
    public float J_cqtz;
    public float J_tzmgjz;
    public float J_fqrfrg;
    public float J_jly;
    public long J_gxrq ;
    public float J_yywsz;
}

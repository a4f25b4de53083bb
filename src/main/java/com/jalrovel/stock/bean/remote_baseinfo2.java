package com.jalrovel.stock.bean;

/**
 * Same fields as remote_baseinfo, with the half-year flag added at the end.
 */
public class remote_baseinfo2 {
    public short setcode;
    public byte[] Code = new byte[6];
    public short J_hy; //行业
    public short J_addr; //地区
    public long J_start; //上市日期
    public float J_jzc; //净资产(元):交易价格与净资产的比率是一个关键的财务比率。这一比率较低的股票，投资的安全边际也就较高。 主要参考:<市净率--trade_mny1> 如果此值&lt;=0，表示资不抵债，无投资价值
    public float J_jly; //每股经营现金流量,该指标越高,每股收益质量越好
    public float J_gdzc; //固定资产(元)
    public float J_zgb; //总股本(万股)
    public float J_ldzc; //流动资产(元)
    public float J_zzc; //总资产(元)
    public float J_gjg; //境外上市外资股(B股)(万股)
    public float J_bg; //发起人股(万股)
    public float J_btsy; //B股投资收益(元)
    public float J_ldfz; //流动负债(元)
    public float J_cqtz; //长期投资(元),这个数除一下按人头算,大致是持股人的资金投资成本(这个参数是债务分析的重大变量)
    public float J_fqrfrg; //非发起人股(万股)
    public float J_qtly; //其他利润(元)
    public float J_shly; //税后利润(元)
    public float J_yyly; //营业利润(元)
    public float J_tzsy; //投资收益(元)
    public float J_wfply; //未分配利润(元)
    public float J_zgg; //职工股(万股)
    public float J_wxzc; //无形资产(元)
    public float J_lyze; //利润总额(元)
    public float J_zysy; //主营收益(元)
    public float J_frg; //国家股(万股)
    public long J_gxrq; //更新日期(4字节整数型,YYYYMMDD)
    public float J_cqfz; //长期负债(元)
    public float J_hg; //基金(万股)
    public float J_snsytz; //上年收益
    public float J_tzmgjz; //投资每股净值
    public float J_zbgjj; //公积金10转送股份
    public float ActiveCapital;
    public float J_yywsz; //营业外收支
    public float J_zyly; //主营利润
    /**
     * 用做半年报标记
     */
    public float J_HalfYearFlag;
}

package com.jalrovel.stock.bean;

/**
 * 临时代码最新信息
 */
public class remote_TmpStkInfo3 {
    public short setcode; //交易所代码
    public byte[] Code = new byte[6]; //股票代码
    public byte[] Name = new byte[8]; //代码名称首字
    public byte precise;     //报价精度,深圳是2位小数,上海会传多过2位的(如基金,和给买卖五挡一致)
    /**
     * Package-private, unlike the public fields around it.
     */
    short Unit;     //交易单位
    public float Close; //昨收盘价格
    /**
     * Measured in units of ten thousand shares.
     */
    public int VolBase;    //总股本(万股为单位)
    /**
     * 基本资料更新序号
     */
    short BaseFreshCount;
    /**
     * 股本股权更新序号
     */
    short GbbqFreshCount;
}

/*
 * Serializable record of one listed code, with code, name and spelling byte buffers sized 6, 8 and
 * 6, price fields, two refresh counters and an index.
 */
package com.jalrovel.stock.bean;

import java.io.Serializable;

public class sim_codeinfo implements Serializable{
	
	public short setcode;
	  public byte[] Code = new byte[6];
	  public byte[] Name = new byte[8];
	  public byte[] SpellCode = new byte[6];  //现未使用
	  public byte precise;     //报价精度,深圳是2位小数,上海会传多过2位的(如基金,和给买卖五挡一致)
	  public short Unit;     //交易单位
	  public float Close; //昨收盘价格
	  public int VolBase;    //总股本(万股为单位)
	  /**
	   * 基本资料更新序号
	   */
	  public short BaseFreshCount;
	  /**
	   * 股本股权更新序号
	   */
	  public short GbbqFreshCount;

	  public int index;     //索引编号
}

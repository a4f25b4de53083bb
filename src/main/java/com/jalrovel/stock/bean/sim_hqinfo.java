package com.jalrovel.stock.bean;

import java.io.Serializable;

public class sim_hqinfo implements Serializable{

	public short setcode;
	public byte[] code = new byte[6];
	
	public float TickDiff; //涨跌
	/**
	 * The values 1 to 9 are listed in the comment.
	 */
	public short InOutFlag;//;内盘外盘标志 1正常、2并购除权      3资间换股 4提价涨股 5派发权证     6单买变双 7异动待查 8重复短线   9公式选股
	public float Yield; //涨幅
	/**
	 * Five levels per side; the volume arrays use the same indexes.
	 */
	public float Buyp[] = new float[5];
	public int Buyv[] = new int[5];
	
	
	public float Sellp[] = new float[5];
	public int Sellv[] = new int[5];
	
	public int NowVol; //现量
	public int Inside;//内盘
	public int Outside;//外盘
	public int ItemNum;//逐笔单数(暂时没有用)
	public float Buy;//第一买
	public float Sell;//第一卖
	public int VolInStock;// 持仓量,注意与个股取KParser++转换精度不一样
	/**
	 * Filled only for funds and indexes.
	 */
	public String codeName; // 基金，指数传名称

	public float Amount; // 成交额
	public float Close; //昨收盘
	public float Now;
	public int Volume; //成交
	/**
	 * Can be negative and is passed through as is.
	 */
	public int RestVol; //（外面+里面-撤单卖+撤单买 ）（vol=ordervol)与服务器协定，作对应跌停板，出现负数时，数值照实传

	public float Open; //开盘
	public float Max; //最高
	public float Min; //最低
}

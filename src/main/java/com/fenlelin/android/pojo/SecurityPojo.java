package com.fenlelin.android.pojo;

/**
 * 证券号码表
 * 
 * 
 */
public class SecurityPojo
{

	/**
	 * Quote and fund data for one security; the fund text fields show "--" until they are filled.
	 */
	public String	name;
	public String	symbol;
	public String	numberSymbol;
	public int		marketId;
	public int		cuurencyId;
	public int		securityType;//是否是基金，1是股票，2是基金。。。
	public double	buy_price;
	public String	tzfg = "--";		//投资风格
	public String	jjlx = "--";		//基金类型
	public String	jjfg = "--";		//基金风格
	public String	sgzt = "--";		//申购状态
	public String	shzt = "--";		//赎回状态
	public float	m5;
	public float	m10;
	public float	m20;
	public float	vm5;
	public float	vm10;
	public double closePrice;	//收盘价格

	public String	dateString;
	public String	timeString;
	public String	createdDateString;
	public String	modifiedDateString;
	public double lastPrice;	//最新价格
	public double openPrice;	//开盘价格
	public double highPrice;	//最高价格
	public double lowPrice;		//最低价格
	public double	zs;			//涨速
	public double	cjl;		//成交量
	public double	cjje;		//成交额
	public double	zd;			//涨跌	
	public double	zcjz;		//总市值
	public double	ltsz;		//流通市值
	public double	syl;		//市盈率
	public double	turnoverRate;//换手率
	public double  marketPrice;//现价
	public double  np;//内盘
	public double  wp;//外盘
	public double jk;//净卡
	public double jjfe;//净流入金额
	public double ljjz;//累计净值
	public String yield;//收益率
	public double  quantity;//数量
	public double changeValue;//增减值
	public double floatRate;//浮动盈亏比例 
	public double zsz; //证券估值
	public double   zg;//涨幅
	public int status; //状态
	public boolean priceFlag; 	//涨跌
	public String   noticeIndex;
	/**
	 * Strips the two-letter market prefix and falls back to the raw symbol, or to "" when it is
	 * null.
	 */
	public String getNumberSymbol()
	{
		try
		{
			return symbol.substring(2);
		} catch (Exception e)
		{
			return symbol != null ? symbol : "";
		}
	}
}

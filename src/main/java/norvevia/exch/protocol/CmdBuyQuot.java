/*
 * Declares one stock's quote as string fields and leaves setC_URL, packBody and unpackBody
 * abstract for each subclass to supply; no method here reads or writes the fields.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.ExchCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

public abstract class CmdBuyQuot extends ExchCommand{
	
    public String m_strStockName;			//名称
    public String m_strStockCode;			//代码
    public String m_strStockOpenPrice;  	//开盘价
    public String m_strStockPrec; 		//昨收
	public String m_strNewPrice;         	//最新价
	public String m_strRisePrice;        	//涨
	public String m_strFallPrice;        	//跌
	public String m_strHighPrice;        	//最高价
	public String m_strLowPrice;         	//最低价
	public String m_strFloatRate;        	//涨跌幅
	public String m_strStockState;        	//停牌状态
	public String m_strStockData;			//自开发解析使用的原始数据
	/**
	 * Held as a String, not a boolean.
	 */
	public String m_bIsStoped;
	/**
	 * Untyped map whose keys and values are not constrained here.
	 */
	public Map marketInfo;
	/**
	 * Allocated with 28 null slots per instance; nothing in this class fills it.
	 */
	public String m_strData[] = new String[28];
	public String delistedWarning;//退市警告
	@Override
	public abstract void setC_URL();
	
	 
	@Override
	public abstract void packBody(DataOutputStream out) throws IOException, JSONException;

	@Override
	public abstract void unpackBody(DataInputStream in);

	
	
}

/*
 * Sends a buy-quote query (command type 1301) and spreads the JSON reply over quote fields
 * inherited from CmdBuyQuot. packBody takes the common request object from samePackBody, adds the
 * session's Extra value and writes the JSON text to the stream. unpackBody reads the reply with
 * sameUnPackBody and copies each known key either into a named field or into a slot of the flat
 * m_strData array.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买入报价查询
 */
public class CmdQueryBuyQuot extends CmdBuyQuot
{
	public CmdQueryBuyQuot()
	{
		// Command type 1301 tells this request apart from other commands, such as the history
		// query at 1306.
		cmdType = 1301;
		setCmdFlag(true);
	}

	@Override
	public void packBody(DataOutputStream stream) throws IOException, JSONException
	{
		JSONObject object = samePackBody(this);
		// Extra is read from the session singleton at send time, so the request carries whatever
		// value the session holds at that moment.
		object.put("Extra", TradeSession.getInstance().extra);
		System.out.println("object:" + object.toString());
		// The length passed is the character count of the JSON text, taken from the same string
		// that is written.
		StreamUtil.writeString(stream, object.toString(), object.toString()
				.length());
	}
	/**
	 * Left empty, so this query sets no URL of its own.
	 */
	@Override
	public void setC_URL(){	
	}
	@Override
	public void unpackBody(DataInputStream stream)
	{
		try
		{
			
			String body = sameUnPackBody(stream);
			
			TradeLog.log(">>>>body="+body);

			JSONObject object = new JSONObject(body);
			
			Iterator<String> keyIterator = object.keys();

			while (keyIterator.hasNext())
			{
				String key = keyIterator.next();
				if (key == null || "".equals(key))
					continue;
				
				// The cast expects every value to be a JSON string; a number or nested object
				// throws ClassCastException, which the catch below swallows, so keys not yet
				// visited stay unset.
				String value = (String) object.opt(key);
				
				if (key.equals("StkName"))
					// 证券名称
					m_strStockName = value;
				else if(key.equals("LastPrice"))
					//昨收
					m_strStockPrec=value;
				else if(key.equals("OpenPrice"))
					//今开
					m_strStockOpenPrice=value;				
				else if (key.equals("NewPrice"))
				{
					// 最新价
					m_strNewPrice = value;
					// m_strData is a flat quote array: slot 0 is the latest price, 4 and 5 the
					// limit-down and limit-up prices, sell level n puts its price at 4+2n and
					// amount at 5+2n (Sell3 gives 10 and 11), buy level n at 14+2n and 15+2n (Buy2
					// gives 18 and 19).
					m_strData[0]=m_strNewPrice;
				}
				else if (key.equals("HighPrice"))
					// 最高价
					m_strHighPrice = value;
				else if (key.equals("LowPrice"))
					// 最低价
					m_strLowPrice = value;
				else if (key.equals("Sell5Price"))
					// 卖5价
					m_strData[14] = value;
				else if (key.equals("Sell5Amt"))
					// 卖5量
					m_strData[15] = value;
				else if (key.equals("Sell4Price"))
					// 卖4价
					m_strData[12] = value;
				
				else if (key.equals("Sell4Amt"))
					// 卖4量
					m_strData[13] = value;
				else if (key.equals("Sell3Price"))
					// 卖3价
					m_strData[10] = value;
					
				else if (key.equals("Sell3Amt"))
					// 卖3量
					m_strData[11] = value;
					
				else if (key.equals("Sell2Price"))
					// 卖2价
					m_strData[8] = value;
				
				else if (key.equals("Sell2Amt"))
					// 卖2量
					m_strData[9] = value;
				else if (key.equals("Sell1Price"))
					// 卖1价
					m_strData[6] = value;
				
				else if (key.equals("Sell1Amt"))
					// 卖1量
					m_strData[7] = value;
				

				else if (key.equals("Buy5Price"))
					// 买5价
					 m_strData[24] = value;
				
				else if (key.equals("Buy5Amt"))
					// 买5量
					 m_strData[25] = value;
					
				else if (key.equals("Buy4Price"))
					// 买4价
					 m_strData[22] = value;
					
				else if (key.equals("Buy4Amt"))
					// 买4量
					 m_strData[23] = value;
				
				else if (key.equals("Buy3Price"))
					// 买3价
					 m_strData[20] = value;
					
				else if (key.equals("Buy3Amt"))
					// 买3量
					 m_strData[21] = value;
					
				else if (key.equals("Buy2Price"))
					// 买2价
					 m_strData[18] = value;
					
				else if (key.equals("Buy2Amt"))
					// 买2量
					 m_strData[19] = value;
					
				else if (key.equals("Buy1Price"))
					// 买1价
					 m_strData[16] = value;
					
				else if (key.equals("Buy1Amt"))
					// 买1量
					 m_strData[17] = value;
				//浮动率
				else if(key.equals("FloatRate"))
					m_strFloatRate=value;
				//跌停价
				else if (key.equals("FallStop")){
					
					 m_strFallPrice = value;
					  // The limit prices are kept both in their own fields and in slots 4 and 5 of
					  // the quote array.
					  m_strData[4]= m_strFallPrice;
				}
				//涨停价
				else if (key.equals("RiseStop")){
				
					 m_strRisePrice =  value;
					  m_strData[5]= m_strRisePrice;
				}
				//时间
				else if(key.equals("Time")){
				
					m_strStockData = value;
                }
				//市场状态
				else if(key.equals("MktStat"))
					m_strStockState = value;
					
					

			}
			System.out.println("---m_strStockData="+m_strStockData);
		}
		catch (Exception e)
		{
			// A parse failure is only printed; fields set before it keep their new values and the
			// rest keep their old ones.
			e.printStackTrace();
		}
		}
   
}

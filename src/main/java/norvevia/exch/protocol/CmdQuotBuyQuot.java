/*
 * Requests a quote for one stock code over HTTP and parses the XML reply into the inherited quote
 * fields. setC_URL builds the GET query from m_strStockCode, and packBody writes a pipe-delimited
 * string of device identifiers. unpackBody runs a SAX pass whose handler is given this instance,
 * then reads quotStrs and the header strings. A parse error, a failed response code or a
 * mismatched value count each end with resCode set to 1.
 */
package norvevia.exch.protocol;

import android.text.TextUtils;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 分解行情数据
 */
public class CmdQuotBuyQuot extends CmdBuyQuot {

	/**
	 * Holds the quote values in reply order; if it is still null after parsing, the logging call
	 * throws and the catch block reports a data error.
	 */
	public Vector quotStrs = null;
	public String TimeStamp = "";
	public String ReqType = "";
	public String ResponseCode = "";
	public String ErrorDesc = "";
	public String ArrayBusinessType = "";
	public String ArrayDataType = "";
	public String ArrayFieldCount = "";
	public String ArrayRecordCount = "";

	private void parseStream(InputStream is)throws IOException, ParserConfigurationException, SAXException{

		/* 得到解析工厂 */
		SAXParserFactory factory = SAXParserFactory.newInstance();
		/* 从解析工厂中得到SAXParser对象 */
		SAXParser parser = factory.newSAXParser();
		/* 解析xml */
		parser.parse(is,new SimpleSaxParserXML(CmdQuotBuyQuot.this));
	}
	
	@Override
	public void packBody(DataOutputStream dos) throws IOException {
		String requestStrings = "mid=0|" + "ver="
		+ "XCT_SF.GPGJ_ANDROID_V2.1.7.141030" + "|imei=" + AppConfig.imei
		+ "|imsi="
		+ AppConfig.imsi + "|mdn="
		+ AppConfig.phoneNumber + "|" ;
		StreamUtil.writeString(dos, requestStrings, requestStrings.length());	
	}

	@Override
	public void setC_URL() {
		String quotIP = "203.0.113.1:82";
		String requestString = "http://"+quotIP+"/stockquot.aspx?PV=20001&RTL=20&RF=0&RFT=1&PI_3355="+0+"&PI_108=" + m_strStockCode;
		
		// The request goes out as a plain GET with the stock code in the query, without encryption
		// and without the packed body appended.
		setEncrypt(false);
		setUrlAppendBody(false);
		setUrl(requestString);
	}

	@Override
	public void unpackBody(DataInputStream dis) {
		try {
			this.parseStream(dis);

			TradeLog.log("*******" + quotStrs.toString());
			
			
			// Positions 0 to 2 and 29 to 33 go to named fields, and every other position i goes to
			// m_strData[i-3]. So i=3 lands in slot 0, i=28 in slot 25 and i=34 in slot 31, and
			// this loop never writes slots 26 to 30.
			for (int i = 0; i < quotStrs.size(); i++) {
				
				if(i==0){
					m_strStockCode = (String)quotStrs.get(i);
					
					
					
				}else if(i==1){
					m_strStockName = (String)quotStrs.get(i);
				}
				else if(i==2){
					m_bIsStoped = (String)quotStrs.get(i);//是否停盘
					
					
				}else if(i==29){
					m_strStockOpenPrice = (String)quotStrs.get(i);//开盘价
			
				}else if(i==30){
					m_strStockPrec = (String)quotStrs.get(i);//昨收
				}else if(i==31){
					m_strStockData = (String)quotStrs.get(i);//日期
					
				}else if(i==32){
					m_strStockState = (String)quotStrs.get(i);//市场状态
					
				}else if(i==33){
					delistedWarning = (String)quotStrs.get(i);//退市整理标识
					
				}else {
					m_strData[i-3] = (String)quotStrs.get(i);
				}
			}
			
			// The fields above are assigned before these checks, so they can hold values even when
			// resCode ends as 1.
			if("20".equals(ReqType)){
				if("0".equals(ResponseCode)){
					if("78".equals(ArrayBusinessType)){
						
					}
				}else{
					resCode = 1;
					m_strErrMsg = ErrorDesc;
					return;
				}
			}
			
			Integer ARC = -1,AFC = -1;
			Boolean correctFlag = false;
			// If either count is empty, the flag stays false and the reply is rejected. Otherwise
			// 1 record of 40 fields must come with exactly 40 values, and a non-numeric count
			// throws into the catch below.
			if(!TextUtils.isEmpty(ArrayRecordCount) && !TextUtils.isEmpty(ArrayFieldCount))
			{ARC = Integer.parseInt(ArrayRecordCount);
			AFC = Integer.parseInt(ArrayFieldCount);
			correctFlag = ARC * AFC == quotStrs.size();}
			
			if(correctFlag == false){
				resCode = 1;
				m_strErrMsg = AppConfig.dataErrorMsg;
			}else{
				resCode = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resCode = 1;
			m_strErrMsg = AppConfig.dataErrorMsg;
		}
	}


}

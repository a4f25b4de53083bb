/*
 * Sends a plain HTTP quote request for the stock code m_strStockCode and parses the XML reply
 * through RRCBCmdQuotSimpleSaxParserXML. That handler fills this object's public header fields and
 * quotStrs. unpackBody then sets resCode to 1 with an error message when RT is "102" and RC is not
 * "0" or ABT is not "108". It does the same when ARC × AFC differs from the number of split
 * strings. setC_URL reads m_strStockCode when it runs, so the code must be set first.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class RRCBCmdQuot extends ExchCommand{
	/**
	 * This is appended to the URL as ParamInt_3361 when setC_URL runs. A null value puts the text
	 * "null" into the URL.
	 */
	public String  m_strStockCode;
	
	//接收参数
	public Vector quotStrs = null;
    public String TimeStamp="";
    public String ReqType="";
    public String ResponseCode="";
    public String ErrorDesc="";
    public String ArrayBusinessType="";
    public String ArrayDataType="";
    public String ArrayFieldCount="";
    public String ArrayRecordCount="";


	public RRCBCmdQuot(){
		super();

	}
	
	
	@Override
	public void packBody(DataOutputStream out) throws IOException {
		String argsStr = "mid=0|ver=XCT_SF.GPGJ_ANDROID_V2.1.7.141030|imei="+AppConfig.imei+"|imsi="+AppConfig.imsi+"|mdn="+AppConfig.phoneNumber+"|";
		StreamUtil.write(out, argsStr, argsStr.length());
	}

	@Override
	public void setC_URL() {
		String url = null;
		url = "http://203.0.113.10:80/stockquot.aspx?ProtocolVersion=20000&RequestTypeList=102&RF=0&ParamInt_3361="+m_strStockCode;
		// The request goes out unencrypted, and the body is not appended to the URL.
		this.setEncrypt(false);
		this.setUrlAppendBody(false);
		this.setUrl(url);
	}



	@Override
	public void unpackBody(DataInputStream in) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance(); 
		//禁止解析外部实体
		try{
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		SAXParser parser = spf.newSAXParser();
		RRCBCmdQuotSimpleSaxParserXML simpleSaxParserXML = new RRCBCmdQuotSimpleSaxParserXML(this);
		parser.parse(in, simpleSaxParserXML);
		//字段分割符号","
		//<TS>  ：表示时间戳
		//<RT>  ：表示请求的类型
		//<RC>  ：表示处理结果；
		//<ED>  ：表示错误描述；
		//<ABT>  ：表示数据的类型
		//<ADT>  ：表示每行数据的含义
		//<AFC>  ：表示每行数据的字段数
		//<ARC>  ：表示数据的行数
		
		if("102".equals(ReqType)){
        	// An RC other than "0" returns at once, with ED as the message.
        	if(!"0".equals(ResponseCode) ){
        		//表示业务发生错误
        		resCode = 1;
        		m_strErrMsg = ErrorDesc;
        		return;
        	}
        	//验证协议书写是否正确
        	//确保返回的数据都应该是同一业务类型
        	if(!"108".equals(this.ArrayBusinessType)){
        		resCode = 1;
        		m_strErrMsg = "RRCBCmdQuot协议错误";
        	}
        }		
		
		// This count check runs for any RT value. Example: ARC 4 and AFC 5 need 20 split strings.
		// An empty AFC throws in parseInt, and the catch sets the same error.
		Integer ArrayRecordCountInt   = -1, ArrayFieldCountInt    = -1;
		//验证数据格式
		try{
    		ArrayRecordCountInt   = Integer.parseInt(ArrayRecordCount);
    		ArrayFieldCountInt    = Integer.parseInt(ArrayFieldCount);
            if(ArrayRecordCountInt*ArrayFieldCountInt != quotStrs.size()){
            	resCode = 1;
            	m_strErrMsg = "RRCBCmdQuot协议错误";                	
            }		
		} catch (Exception e) {
			resCode = 1;
			m_strErrMsg = "RRCBCmdQuot协议错误";
			}		
		
	}



	
	

}

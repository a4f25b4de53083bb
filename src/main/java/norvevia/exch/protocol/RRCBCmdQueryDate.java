/*
 * Sends a plain HTTP quote request whose URL carries dateList, then parses the XML reply through
 * RRCBCmdQueryDateSimpleSaxParserXML. That handler writes the header values and the comma-split Rs
 * strings straight into this object's public fields, and unpackBody checks them afterwards. When
 * RT is "103", a nonzero RC, an ABT other than "109", or an ARC × AFC product that differs from
 * the number of split strings sets resCode to 1 with an error message. setC_URL reads dateList
 * when it runs, so dateList must be set first.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class RRCBCmdQueryDate extends ExchCommand{
	/**
	 * This is appended to the URL as ParamInt_3360 when setC_URL runs. If it is still null, the
	 * URL carries the text "null".
	 */
	public String dateList;//日期数组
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
    private List list;
    
    
	public RRCBCmdQueryDate(){
		super();

	}
	
	public List getList() {
		return list;
	}
	@Override
	public void packBody(DataOutputStream out) throws IOException {
		// The body is a pipe-separated list of key=value pairs whose device values come from
		// AppConfig.
		String argsStr = "mid=0|ver=XCT_SF.GPGJ_ANDROID_V2.1.7.141030|imei="+AppConfig.imei+"|imsi="+AppConfig.imsi+"|mdn="+AppConfig.phoneNumber+"|";
		StreamUtil.write(out, argsStr, argsStr.length());
	}

	@Override
	public void setC_URL() {
		String url = null;
		url = "http://203.0.113.10:80/stockquot.aspx?ProtocolVersion=20000&RequestTypeList=103&RF=0&ParamInt_3360="+dateList;
		
		// The request goes out unencrypted, and the body is not appended to the URL.
		this.setEncrypt(false);
		this.setUrlAppendBody(false);
		this.setUrl(url);
	}

	public void setList(List list) {
		this.list = list;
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
		RRCBCmdQueryDateSimpleSaxParserXML simpleSaxParserXML = new RRCBCmdQueryDateSimpleSaxParserXML(this);
		parser.parse(in, simpleSaxParserXML);
		// The checks below apply only when RT was "103". For any other value, resCode stays as the
		// handler set it from RC.
		if("103".equals(ReqType)){
        	if(!"0".equals(ResponseCode) ){
        		//表示业务发生错误
        		resCode = 1;
        		m_strErrMsg = ErrorDesc;
        		return;
        	}
        	//验证协议书写是否正确
        	//确保返回的数据都应该是同一业务类型
        	if(!"109".equals(this.ArrayBusinessType)){
        		resCode = 1;
        		m_strErrMsg = "RRCBCmdQueryDate协议错误";
        	}
        	
        	Integer ArrayRecordCountInt   = -1, ArrayFieldCountInt    = -1;
        	//验证数据格式
        	try{
        		ArrayRecordCountInt   = Integer.parseInt(ArrayRecordCount);
        		ArrayFieldCountInt    = Integer.parseInt(ArrayFieldCount);
                // Example: ARC 2 and AFC 3 expect six split strings. An empty ARC makes parseInt
                // throw, and the catch sets the same error.
                if(ArrayRecordCountInt*ArrayFieldCountInt != quotStrs.size()){
                	resCode = 1;
                	m_strErrMsg = "RRCBCmdQueryDate协议错误";                	
                }		
			} catch (Exception e) {
				resCode = 1;
				m_strErrMsg = "RRCBCmdQueryDate协议错误";
				}       		
		}			
		
	}

		

}

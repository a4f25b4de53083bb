/*
 * Fetches a set of result tables over HTTP and parses the XML reply into listMap, keyed by each
 * table's key. setC_URL puts bMarketCode and the value given to setVersion into the GET query.
 * unpackBody walks the reply with a pull parser, takes the response code and error text, and fills
 * one ResultTable per ResultTable element.
 */
package norvevia.exch.protocol;

import android.util.Xml;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.ResultTable;
import com.cyvodor.stock.trade.StreamUtil;
import com.cyvodor.stock.trade.TradeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CmdRepoList extends ExchCommand {

	@Override
	public void packBody(DataOutputStream dos) throws IOException {
		String requestStrings = "mid=0|" + "ver="
		+ "XCT_SF.GPGJ_ANDROID_V2.1.7.141030" + "|imei=" + AppConfig.imei
		+ "|imsi="
		+ AppConfig.imsi + "|mdn="
		+ AppConfig.phoneNumber + "|";
		StreamUtil.writeString(dos, requestStrings, requestStrings.length());
	}

	private String version;
	@Override
	public void setC_URL() {	
		// If setVersion was never called, string concatenation puts the text null into the query.
		String requestString = "http://203.0.113.2:80/stockquot.aspx?PV=20000&RTL=101&PI_3358=" + bMarketCode + "&PI_3359=" + getVersion();
		setEncrypt(false);
		setUrlAppendBody(false);
		setUrl(requestString);
	}

	@SuppressWarnings("unchecked")
	private Map listMap;

	public Map getListMap() {
		return listMap;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void unpackBody(DataInputStream dis) throws IOException, XmlPullParserException {
		// A new map is made on each call, so tables from an earlier reply never carry over.
		listMap = new HashMap();
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(dis, "utf-8");
		int eventCode = parser.getEventType();

		ResultTable dataArray = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG: {

				String label = parser.getName();
				if ("ResponseCode".equals(label)) 
					resCode = Integer.valueOf( parser.nextText());
				if ("ErrorDesc".equals(label)) 
					m_strErrMsg = parser.nextText();
				if ("ResultTable".equals(label))
					dataArray = new ResultTable();

				// These tags, together with Field and Records, assume a ResultTable start tag came
				// first; without one dataArray is null and the call throws.
				if ("ArrayBusinessType".equals(label))
					dataArray.setBusinessType(parser.nextText());
				if ("ArrayDataType".equals(label))
					dataArray.setDataType(parser.nextText());
				if ("ArrayRecordCount".equals(label))
					dataArray.setRecordCount(parser.nextText());
				if ("ArrayFieldCount".equals(label))
					dataArray.setFieldCount(parser.nextText());
				
				if("Field".equals(label)){
				
					dataArray.getFields().add(parser.nextText());
				}
				
				// The comma-separated values are read row by row at index i*afc+j, so 2 records of
				// 3 fields take values 0 to 5. They are appended to the same list as the Field
				// names, and having fewer values than records times fields throws an index error.
				if("Records".equals(label)){
					String[] tempStrings = parser.nextText().split(",");
					int arc = Integer.valueOf(dataArray.getRecordCount());
					int afc = Integer.valueOf(dataArray.getFieldCount());
					for(int i=0;i<arc;i++)
						for (int j = 0; j < afc; j++) {
							dataArray.getFields().add(tempStrings[i*afc+j]);
						}
					TradeLog.logWithTag("feilds", dataArray.getFields().toString());
					
				}

				break;
			}

			case XmlPullParser.END_TAG: {
				String label = parser.getName();
				// A later table with the same key replaces the earlier one in the map.
				if ("ResultTable".equals(label))
					listMap.put(dataArray.getKey(), dataArray);

				break;

			}
			}
			eventCode = parser.next();
		}
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}

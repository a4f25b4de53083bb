/*
 * Fills a CmdQuotBuyQuot from an XML reply with short tag names as a SAX parser walks it.
 * startElement records which known tag is open, and characters stores its text in the matching
 * field. endElement splits each finished Rs text on commas into quotStrs, which startDocument
 * recreates for each document.
 */
package norvevia.exch.protocol;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SimpleSaxParserXML extends DefaultHandler {
	private String currentElmentName = null;
	public String quotStr;
	final CmdQuotBuyQuot quot;

	public SimpleSaxParserXML(CmdQuotBuyQuot cmdQuotBuyQuot) {
		quot = cmdQuotBuyQuot;
		currentElmentName = "";
	}

	public void characters(char ac[], int i, int j) {
		String s = new String(ac, i, j);
		// Text may arrive in several calls. Only Rs text is joined; the other fields keep the last
		// chunk.
		if ("TS".equals(currentElmentName))
			quot.TimeStamp = s;
		else if ("RT".equals(currentElmentName))
			quot.ReqType = s;
		else if ("RC".equals(currentElmentName)) {
			quot.ResponseCode = s;
			// Non-numeric text throws NumberFormatException and stops the parse.
			quot.resCode = Integer.parseInt(quot.ResponseCode);
		} else if ("ED".equals(currentElmentName))
			quot.ErrorDesc = s;
		else if ("ABT".equals(currentElmentName))
			quot.ArrayBusinessType = s;
		else if ("ADT".equals(currentElmentName))
			quot.ArrayDataType = s;
		else if ("AFC".equals(currentElmentName))
			quot.ArrayFieldCount = s;
		else if ("ARC".equals(currentElmentName))
			quot.ArrayRecordCount = s;
		else if ("Rs".equals(currentElmentName))
			quotStr = quotStr + s;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String s, String s1, String s2) 
	{
		if ("Rs".equals(s2)) {
			// Each comma-separated value becomes its own entry, so "1,2,3" gives three. split
			// drops trailing empty values, so "1,2," gives two, while an empty Rs gives one empty
			// entry.
			String as[] = quotStr.split(",");
            int j = as.length;
            for(int i = 0; i < j;i++){
            	String s3 = as[i];
            	quot.quotStrs.add(s3);
             }
            
		}
		// Clearing the name leaves text after the closing tag, such as whitespace, unused.
		currentElmentName = "";
	}

	public void startDocument() {
		quot.quotStrs = new Vector();
	}

	public void startElement(String s, String s1, String s2, Attributes attributes) 
	{
		if ("TS".equals(s2))
			currentElmentName = "TS";
		else if ("RT".equals(s2))
			currentElmentName = "RT";
		else if ("RC".equals(s2))
			currentElmentName = "RC";
		else if ("ED".equals(s2))
			currentElmentName = "ED";
		else if ("ABT".equals(s2))
			currentElmentName = "ABT";
		else if ("ADT".equals(s2))
			currentElmentName = "ADT";
		else if ("AFC".equals(s2))
			currentElmentName = "AFC";
		else if ("ARC".equals(s2))
			currentElmentName = "ARC";
		else if ("Rs".equals(s2)) {
			// Starts a fresh buffer so values from an earlier Rs are not added again.
			quotStr = "";
			currentElmentName = "Rs";
		}
	}
}

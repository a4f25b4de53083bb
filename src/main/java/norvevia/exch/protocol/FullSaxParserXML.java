/*
 * Fills a CmdQuotBuyQuot from an XML reply with long tag names as a SAX parser walks it.
 * startDocument gives the target a fresh quotStrs list. startElement records which known tag is
 * open, and characters stores that tag's text in the matching field. endElement appends each
 * finished Field text to the list and clears the open name. The per-parse state in
 * currentElmentName and quotStr means one instance should serve one parse at a time.
 */
package norvevia.exch.protocol;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class FullSaxParserXML extends DefaultHandler {
	/**
	 * Holds the known tag whose text is being read. It is empty between tags, so whitespace or
	 * text outside those tags is ignored.
	 */
	private String currentElmentName = null;
	public String quotStr;
	final CmdQuotBuyQuot quot;
	int i = 0;
	
	public FullSaxParserXML(CmdQuotBuyQuot cmdQuotBuyQuot){
		quot =  cmdQuotBuyQuot;
		currentElmentName = "";
	}

	@Override
	public void characters(char[] chars, int start, int length) {
		String wf = new String(chars,start,length);
		// SAX may deliver one tag's text in several calls. Scalar fields keep only the last chunk,
		// while Field text is appended, e.g. chunks "12" and "34" give "1234".
		if ("TimeStamp".equals(currentElmentName))
			quot.TimeStamp = wf;
		else if("ReqType".equals(currentElmentName))
			quot.ReqType = wf;
		else if("ResponseCode".equals(currentElmentName)){
			quot.ResponseCode = wf;
			// Non-numeric text throws NumberFormatException and aborts the parse.
			quot.resCode = Integer.parseInt(quot.ResponseCode);
		}
		else if("ErrorDesc".equals(currentElmentName))
			quot.ErrorDesc = wf;
		else if("ArrayBusinessType".equals(currentElmentName))
			quot.ArrayBusinessType = wf;
		else if("ArrayDataType".equals(currentElmentName))
			quot.ArrayDataType = wf;
		else if("ArrayFieldCount".equals(currentElmentName))
			quot.ArrayFieldCount = wf;
		else if("ArrayRecordCount".equals(currentElmentName))
			quot.ArrayRecordCount = wf;
		else if("Field".equals(currentElmentName))
			quotStr = quotStr + wf;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		if ("Field".equals(qName)){
			// Adds one list entry per Field element, in document order.
			quot.quotStrs.add(quotStr);
			
		}
		currentElmentName = "";
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startDocument() {
		// Replaces any earlier list, so the target holds only this document's records.
		quot.quotStrs = new Vector();
	}

	@Override
	public void startElement(String uri, String localName, String qName,Attributes attributes) {
		if ("TimeStamp".equals(qName))
		{
			currentElmentName = "TimeStamp";
			
		}
		else if("ReqType".equals(qName))
			currentElmentName = "ReqType";
		else if("ResponseCode".equals(qName))
			currentElmentName = "ResponseCode";
		else if("ErrorDesc".equals(qName))
			currentElmentName = "ErrorDesc";
		else if("ArrayBusinessType".equals(qName))
			currentElmentName = "ArrayBusinessType";
		else if("ArrayDataType".equals(qName))
			currentElmentName = "ArrayDataType";
		else if("ArrayFieldCount".equals(qName))
			currentElmentName = "ArrayFieldCount";
		else if("ArrayRecordCount".equals(qName))
			currentElmentName = "ArrayRecordCount";
		else if ("Field".equals(qName)) {
			// Resets the buffer so text from the previous Field does not carry over.
			quotStr = "";
			currentElmentName="Field";
		}
	}
}

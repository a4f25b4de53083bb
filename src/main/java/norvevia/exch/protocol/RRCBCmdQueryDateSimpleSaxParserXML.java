/*
 * A SAX handler that copies the text of the header elements TS, RT, RC, ED, ABT, ADT, AFC and ARC
 * into matching public fields of its RRCBCmdQueryDate owner, and splits each Rs element's text on
 * commas into owner.quotStrs. startElement records which known element is open, characters routes
 * text by that name, and endElement clears it. Text outside these elements is therefore ignored.
 */
package norvevia.exch.protocol;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class RRCBCmdQueryDateSimpleSaxParserXML extends DefaultHandler{
	/**
	 * Holds the name of the known element whose text is being read, and is empty between elements.
	 */
	private String currentElmentName = null;
	public String quotStr;
	final RRCBCmdQueryDate owner;
	public RRCBCmdQueryDateSimpleSaxParserXML(final RRCBCmdQueryDate owner) {
		super();
		this.owner =  owner;
		this.currentElmentName	= "";
	}
	@Override
	public void characters(char[] ch, int start, int length) {
		String s = new String(ch,start,length);
		if("TS".equals(currentElmentName)){
			owner.TimeStamp = s;
		}else if("RT".equals(currentElmentName)){
			owner.ReqType = s;
		}else if("RC".equals(currentElmentName)){
			owner.ResponseCode = s;
			// resCode on the owner is set from RC as soon as RC is read, before unpackBody runs
			// its own checks.
			owner.resCode = Integer.parseInt(owner.ResponseCode);
			
		}else if("ED".equals(currentElmentName)){
			owner.ErrorDesc = s;
		}else if("ABT".equals(currentElmentName)){
			owner.ArrayBusinessType = s;
		}else if("ADT".equals(currentElmentName)){
			owner.ArrayDataType = s;
		}else if("AFC".equals(currentElmentName)){
			owner.ArrayFieldCount = s;
		}else if("ARC".equals(currentElmentName)){
			owner.ArrayRecordCount = s;
		}else if("Rs".equals(currentElmentName)){
			// Rs text may arrive in several chunks, so the chunks are joined before endElement
			// splits them.
			quotStr = quotStr + s;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if("Rs".equals(name)){
			//解析出来
			String quoteStrs[] = quotStr.split(",");
			int len = quoteStrs.length;
			for(int i = 0 ; i < len ; i++){
				owner.quotStrs.add(quoteStrs[i]);
			}
		}
		// Clearing the name on every end tag keeps whitespace between elements out of the header
		// fields.
		currentElmentName = "";
	}

	@Override
	public void startDocument() {
		// quotStrs is reset per document, not per Rs element, so several Rs elements in one reply
		// add to one list.
		owner.quotStrs = new Vector();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if("TS".equals(name)){ 
			currentElmentName = "TS";
		}else if("RT".equals(name)){
			currentElmentName = "RT";
		}else if("RC".equals(name)){
			currentElmentName = "RC";
		}else if("ED".equals(name)){
			currentElmentName = "ED"; 
		}else if("ABT".equals(name)){
			currentElmentName = "ABT"; 
		}else if("ADT".equals(name)){
			currentElmentName = "ADT";
		}else if("AFC".equals(name)){
			currentElmentName = "AFC";
		}else if("ARC".equals(name)){
			currentElmentName = "ARC";
		}else if("Rs".equals(name)){
			// Resetting here keeps text from an earlier Rs out of this one.
			quotStr = "";
			currentElmentName = "Rs";
		}
	}

}

/*
 * Sends a stock search as command 1404 and collects the matching stocks. packBody writes a
 * form-encoded query that carries the search text from param. unpackBody pull-parses the XML reply
 * and keeps the current tag name, so each TEXT event is routed by its enclosing element. A
 * ResponseCode of 0 creates stockList. Records holds one comma-separated flat list, which
 * parseRecords cuts into maps of three fields and adds to stockList. An ErrorDesc after a nonzero
 * code sets m_strErrMsg and ends parsing.
 */
package norvevia.exch.protocol;

import android.content.Context;

import com.cyvodor.stock.trade.ExchCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CmdStockSearching extends ExchCommand {

	public String param = null;
	String[] records;
	private String recordCount = "";
	private String fieldCount = "";
	String[] fieldNames = { "stockNumber", "stockType", "stockName" };
	public List stockList;

	public CmdStockSearching(Context aContext) {

		cmdType = 1404;
	}

	// Groups the flat record list into rows; rows of stock type 16 or 32 are skipped.
	private void parseRecords(String[] records) {
		int i = 0;
		// The condition drops an incomplete trailing group: with 7 entries, two rows are built and
		// the last entry is ignored. i advances three per row, so it stays equal to j.
		for (int j = 0; j + fieldNames.length <= records.length; j += 3) {
			HashMap row = new HashMap();
			boolean isFound = false;
			for (String fieldName : fieldNames) {
				String value = records[i++];
				if (fieldName.equals("stockType")) {
					// Values are trimmed so spaces left around them by the comma split do not hide
					// a type of 16 or 32.
					if ("16".equals(value.trim()) || "32".equals(value.trim())) {
						isFound = true;
					}
				}
				row.put(fieldName, value);
			}
			if (!isFound) {
				this.stockList.add(row);
			}
		}
	}

	@Override
	public void packBody(DataOutputStream output) throws IOException {
		// The local param hides the field, so the search text is read through this.param. For
		// example, "abc" gives
		// ProtocolVersion=20000&RequestTypeList=16&ParamInt_109=abc&ParamInt_3354=20.
		String param = "ProtocolVersion=" + "20000" +
				"&RequestTypeList=" + "16" + "&ParamInt_109=" + this.param
				+ "&ParamInt_" + "3354" + "=" + 20;
		output.write(param.toString().getBytes());
	}

	@Override
	public void setC_URL() {
		setEncrypt(true);
		setUrlAppendBody(false);
		setUrl("http://203.0.113.51:82/stockquot.aspx?");
	}

	@Override
	public void unpackBody(DataInputStream input) throws IOException,
			XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(input, "utf-8");
		int event = parser.getEventType();
		String name = "";
		boolean isSucessed = false;
		parsing:
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = parser.getName();
				break;
			case XmlPullParser.END_TAG:
				// Clearing the name on END_TAG keeps whitespace between elements from being taken
				// as the text of the previous tag.
				name = "";
				break;
			case XmlPullParser.TEXT:
				if ("ResponseCode".equalsIgnoreCase(name)) {
					if ("0".equalsIgnoreCase(parser.getText().trim())) {
						isSucessed = true;
						stockList = new ArrayList();
					} else {
						isSucessed = false;
					}
					break;
				}
				if ("ErrorDesc".equalsIgnoreCase(name)) {
					if (!isSucessed) {
						m_strErrMsg = parser.getText();
						// The labeled break leaves the whole while loop, not just the switch.
						break parsing;
					}
					break;
				}
				if ("ArrayRecordCount".equalsIgnoreCase(name)) {
					recordCount = parser.getText();
					break;
				}

				if ("ArrayFieldCount".equalsIgnoreCase(name)) {
					fieldCount = parser.getText();
					break;
				}

				if ("Records".equalsIgnoreCase(name)) {
					records = parser.getText().split(",");
				}
				break;

			default:
				break;
			}
			event = parser.next();
		}

		input.close();

		// Rows are built only after the input has been closed.
		if ((records != null) && (records.length > 0)) {
			parseRecords(records);
		}

	}
}

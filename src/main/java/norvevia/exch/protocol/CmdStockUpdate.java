/*
 * Fetches stock-list changes since mVersion and applies them to the local StockDb. setC_URL puts
 * the version into an unencrypted request URL, and packBody writes nothing. unpackBody opens the
 * database and pull-parses the XML reply. A Records element under business type 79 carries version
 * info, and a second field of "1" clears every stored record. Under type 80, Records carries the
 * change records, which processRecords sorts into delete and save lists. The remaining rows are
 * then written, versionInfo[0] is stored as the version and the database is committed. An
 * exception is printed, and the database is closed in every case.
 */
package norvevia.exch.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.StockDb;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CmdStockUpdate extends ExchCommand {

	String[] records;
	private String recordCount = "";
	private String fieldCount = "";
	private String businessType = "";
	private String[] versionInfo;
	private StockDb stockDb = null;
	Context context;
	/**
	 * Built together with the command, so the handler is bound to the Looper of the constructing
	 * thread; message 0 shows m_strErrMsg in a dialog.
	 */
	Handler handler = new UpdateHandler(this);

	private String[] fieldNames = { "stockNumber", "stockType", "stockName",
			"pinyin" };
	private String deleteCode = "0";
	private String saveCode = "1";
	private String operation;
	public List stockSaveList;
	public List stockDeleteList;
	public String mVersion;
	HashMap row = new HashMap();

	public CmdStockUpdate(Context aContext) {
		cmdType = 1404;
		context = aContext;
	}

	// Each record is an operation code (delete or save) followed by the stock fields;
	// pending rows are flushed to the database in batches of 100.
	private void processRecords(String[] records) throws Exception {
		int i = 0;
		// Each record takes five entries: an operation code, then the four fields. For example,
		// "1,600000,1,Name,PY" adds a save row and "0,600000,1,Name,PY" a delete row. The i bound
		// on the k loops turns a truncated last record into a partial row.
		for (int j = 0; j < records.length; j += 5) {
			row = new HashMap();
			operation = records[i++];

			int fields = fieldNames.length;
			if (deleteCode.equalsIgnoreCase(operation)) {
				for (int k = 0; (k < fields) && (i < records.length); k++) {
					row.put(fieldNames[k], records[(i++)]);
				}
				stockDeleteList.add(row);

			} else if (saveCode.equalsIgnoreCase(operation)) {
				for (int k = 0; (k < fields) && (i < records.length); k++) {
					row.put(fieldNames[k], records[(i++)]);
				}
				stockSaveList.add(row);
			}
			// Flushing at 100 rows limits list size on large updates; rows left over are written
			// by unpackBody after the loop.
			if (stockDeleteList != null && stockDeleteList.size() >= 100) {
				stockDb.deleteRecords(stockDeleteList);
				stockDeleteList = new ArrayList();
			}
			if (stockSaveList != null && stockSaveList.size() >= 100) {
				stockDb.saveRecords(stockSaveList);
				stockSaveList = new ArrayList();
			}
		}
	}

	private void updateVersion(String[] records) throws Exception {
		// An empty stored version means no version row exists yet, so the version is inserted
		// instead of replaced.
		if (TextUtils.isEmpty(stockDb.getVersion())) {
			stockDb.insertVersion(records[0]);
		} else {
			stockDb.replaceVersion(records[0]);
		}

	}

	public void packBody(DataOutputStream output) {

	}

	public void setC_URL() {
		String url = "http://203.0.113.51:82/stockquot.aspx?"
				+ "ProtocolVersion=" + "20000" + "&RequestTypeList=100"
				+ "&ParamStr_3032=" + mVersion;
		setEncrypt(false);
		setUrlAppendBody(false);
		setUrl(url);
	}

	@Override
	public void unpackBody(DataInputStream input) {
		try {
			stockSaveList = new ArrayList();
			stockDeleteList = new ArrayList();
			stockDb = new StockDb(context);
			stockDb.open();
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
					name = "";
					break;
				case XmlPullParser.TEXT:
					if ("ResponseCode".equalsIgnoreCase(name)) {
						isSucessed = "0".equalsIgnoreCase(parser.getText()
								.trim()) ? true : false;
						break;
					}
					if ("ErrorDesc".equalsIgnoreCase(name)) {
						if (!isSucessed) {
							m_strErrMsg = parser.getText();

							// The message is handled on the handler's thread, which shows the
							// error dialog.
							handler.sendEmptyMessage(0);
							break parsing;
						}
						break;
					}
					if ("ArrayBusinessType".equalsIgnoreCase(name)) {
						businessType = parser.getText();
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
						// businessType comes from the ArrayBusinessType element read before
						// Records.
						if ("79".equalsIgnoreCase(businessType)) {
							versionInfo = parser.getText().split(",");
							if ("1".equalsIgnoreCase(versionInfo[1])) {
								stockDb.clearRecords();
								// Dropping the captured records means none of them is applied
								// after the table has been cleared.
								records = null;
							}
							// Resetting the type stops a later Records element from being read
							// again as version info.
							businessType = "";
							break;
						}
						if ("80".equalsIgnoreCase(businessType)) {
							records = parser.getText().split(",");
						}
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			input.close();
			if ((records != null) && (records.length > 0)) {

				processRecords(records);
			}
			if (stockDeleteList != null && stockDeleteList.size() > 0) {
				stockDb.deleteRecords(stockDeleteList);
			}

			if (stockSaveList != null && stockSaveList.size() > 0) {
				stockDb.saveRecords(stockSaveList);
			}
			// The version is written after all delete and save rows and before the commit.
			updateVersion(versionInfo);
			stockDb.commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed after both success and failure.
			stockDb.close();
		}
	}
}

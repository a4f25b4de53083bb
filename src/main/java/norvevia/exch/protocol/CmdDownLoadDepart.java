/*
 * Reads a count and a text block of records split by "|" and turns each record into
 * "first|second|third|" strings in m_vecData. The third field is cut at its first ':', so
 * "D01|I7|B2:x|" becomes "D01|I7|B2|". A single record is parsed without needing a line end, while
 * several records must each end in "\r\n".
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import norvevia.ExchCmd;

public class CmdDownLoadDepart extends ExchCmd {

	public Vector m_vecData;

	public int m_count;

	public CmdDownLoadDepart() {
		// Sets command code 904; packBody adds no body bytes.
		cmdType = 904;

		setCmdFlag(true);
	}

	@Override
	public void packBody(DataOutputStream dos) {

	}

	@Override
	public void unpackBody(DataInputStream dis) {
		try {
			m_count = dis.readInt();
			// Everything still buffered in the stream is taken as the record text.
			byte[] bytes = StreamUtil.readBytes(dis, dis.available());
			String text = new String(bytes, "UTF-8");

			m_vecData = new Vector();
			int errCnt = 0;
			for (int i = 0; i < m_count; i++) {
				// A missing "|" gives indexOf -1, so substring throws and the catch below ends
				// parsing.
				if(m_count == 1){
					String text_last = text.substring(0, text.length());
					String dep_id = "",issue_id = "",bus_date = "";
					int pos = 0;
					if(text_last != null && !"".equals(text_last)){
						pos = text_last.indexOf("|");
						dep_id = text_last.substring(0, pos);
					}
					
					text_last = text_last.substring(pos + 1);
					if(text_last != null && !"".equals(text_last)){
						pos = text_last.indexOf("|");
						issue_id = text_last.substring(0, pos);
					}
					
					text_last = text_last.substring(pos + 1);
					if(text_last != null && !"".equals(text_last)){
						pos = text_last.indexOf("|");
						bus_date = text_last.substring(0, pos);
						Vector tempvec = NumberFormatter.split(bus_date, ':');
						bus_date = (String) tempvec.elementAt(0);
					}
					
					m_vecData.addElement(dep_id + "|" + issue_id + "|" + bus_date + "|");
				} else {
					int pos = text.indexOf("\r\n");
					if (pos != -1) {
						String curText = text.substring(0, pos);
	
						int pos2 = curText.indexOf("|");
						String dep_id = curText.substring(0, pos2);
	
						String text2 = curText.substring(pos2 + 1);
						int pos3 = text2.indexOf("|");
						String issue_id = text2.substring(0, pos3);
	
						String text3 = text2.substring(pos3 + 1);
						int pos4 = text3.indexOf("|");
						String bus_date = text3.substring(0, pos4);
	
						Vector tempvec = NumberFormatter.split(bus_date, ':');
						bus_date = (String) tempvec.elementAt(0);
	
						m_vecData.addElement(dep_id + "|" + issue_id + "|" + bus_date + "|");
	
						// Moves past the record and its two-character "\r\n" separator.
						text = text.substring(pos + 2);
					} else {
						errCnt++;
					}
				}

			}

			// Subtracts the records that had no line end, so m_count matches the entries added.
			m_count = m_count - errCnt;

		} catch (Exception e) {
			// After an exception, m_vecData keeps the records parsed so far and m_count keeps the
			// count that was read.
			e.printStackTrace();
		}
	}
}

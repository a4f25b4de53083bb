/*
 * Runs the login and initialisation exchange with the auth handler (fid=ini) and decodes its
 * delimiter-based reply. packBody joins device details from AppConfig into '|'-separated key=value
 * pairs, adding phone and password when loginPhone is set. unpackBody reads the reply one byte at
 * a time: three '#'-terminated header fields, then, for the "str" format, a status field, a
 * numeric field and a close# field that decide resCode and m_strErrMsg. When the service is not
 * closed, parseSections reads the remaining sections and overwrites the matching fields of the
 * shared TradeSession instance.
 */
package norvevia.exch.protocol;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.BrokerageRule;
import com.cyvodor.stock.trade.ExchCommand;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 用户登陆接口
 * 
 */
public class CmdXCTUserLogin extends ExchCommand {
	/**
	 * When null, packBody sends only device details, without loginphone and loginpwd.
	 */
	public String loginPhone;
	public String loginPWD;
	public String responseCode;
	private String requestBody;

	public CmdXCTUserLogin() {
		super();
	}

	// 解析鉴权成功后以'|'分隔的各分段信息
	private void parseSections(DataInputStream dis, int i) throws IOException {
		// i must already hold the first byte of the first section, read by the caller. Each block
		// appends bytes up to a '|' and leaves i on the first byte of the next section. The seven
		// sections ann, price, stock, market, stockass, brokerage and stockurl are therefore
		// recognised by position and must arrive in that order.
		String ss;

		// 过程： “ 公告信息：ann”

		StringBuffer s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		// Every char in s is one raw byte value from dis.read(), so copying them back into bytes
		// and decoding as UTF-8 rebuilds multi-byte characters such as Chinese text.
		byte[] aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		// A section without the expected prefix is consumed but ignored, and the matching
		// TradeSession field keeps its earlier value.
		if (ss.indexOf("ann#") == 0) { // 公告信息：ann
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				// Each entry starts with '<' and ends with one character that is cut off:
				// "ann#<A><B>" splits into "", "A>" and "B>", the blank piece is skipped, and A
				// and B remain.
				String s2[] = s1[1].split("\\<");
				int m = s2.length;
				Vector v = new Vector();
				for (int n = 0; n < m; n++) {
					if (!"".equals(s2[n].trim())) {
						// 只解析公告信息
						TradeLog.log("公告信息" + n + "   "
								+ s2[n].substring(0, s2[n].length() - 1));
						v.addElement(s2[n].substring(0,
								s2[n].length() - 1));
					}
				}
				// The list is replaced as a whole, and it is replaced by an empty Vector when
				// every piece is blank, as with "ann# ".
				TradeSession.getInstance().announcementList = v;
			}
		}

		// 过程： “ 行情切换信息：price ”
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("price#") == 0) { // 行情切换信息：price
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				String s2[] = s1[1].split("\\<");
				int m = s2.length;
				Vector v = new Vector();
				for (int n = 0; n < m; n++) {
					if (!"".equals(s2[n].trim())) {
						// 只解析行情切换信息
						TradeLog.log("行情切换信息" + n + "   "
								+ s2[n].substring(0, s2[n].length() - 1));
						v.addElement(s2[n].substring(0,
								s2[n].length() - 1));
					}
				}
				TradeSession.getInstance().priceSwitchList = v;
			}
		}

		// 过程： “ 券商列表版本号：stock”
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("stock#") == 0) { // 券商列表版本号：stock
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				TradeLog.log("券商列表版本号是： " + s1[1]);
				TradeSession.getInstance().brokerListVersion = s1[1];
			}
		}

		// 过程： “ 市场代码对照表最新版本号：market ”
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("market#") == 0) { // 市场代码对照表最新版本号：market
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				TradeLog.log("市场代码对照表最新版本号是： " + s1[1]);
				TradeSession.getInstance().marketCodeVersion = s1[1];
			}
		}

		// 过程： “ 股票代码联想表最新版本号：stockass”
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("stockass#") == 0) { // 股票代码联想表最新版本号：stockass
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				TradeLog.log("股票代码联想表版本号是： " + s1[1]);
				TradeSession.getInstance().stockAssociationVersion = s1[1];
			}
		}

		// 过程： “brokerage”
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			 if ((char) i == '|') {
			i = dis.read();
			break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("brokerage#") == 0) {
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				// 解析 brokerage：逗号分隔的多条，每条以'_'分隔
				int i2 = s1[1].length();
				if (i2 > 3) {
					// The value must be longer than three characters with '$' as its second one.
					// Its first two characters and its last character are dropped, so
					// "x$1_2_3_4,5_6_7_8y" yields two comma-separated entries.
					if (s1[1].indexOf("$") == 1) {
						String s2 = s1[1].substring(2, s1[1].length() - 1);
						i2 = s2.length();
						String[] s6 = null;
						if (i2 > 0) {
							if (s2.indexOf(",") != -1) {
								s6 = s2.split(",");
							} else {
								s6 = new String[1];
								s6[0] = s2;
							}
							int i3 = s6.length;
							if (i3 > 0) {
								// A value made only of commas splits into zero entries and leaves
								// the old rules in place; otherwise the list is rebuilt from
								// scratch.
								TradeSession.getInstance().brokerageRules = new Vector();
								for (int j3 = 0; j3 < i3; j3++) {
									// Each entry needs at least four '_' fields, in the order
									// check number, scope, stock code, open count; fewer throws
									// ArrayIndexOutOfBoundsException out of unpackBody.
									String[] s8 = s6[j3]
											.split("_");
									BrokerageRule sc = new BrokerageRule();
									sc.setCheckNo(s8[0]);
									sc.setScope(s8[1]);
									sc.setStockCode(s8[2]);
									sc.setOpenCount(s8[3]);
									TradeSession.getInstance().brokerageRules
											.add(sc);
									sc = null;
								}
							}
						}
					}
				}
			}
		}

		// 过程： “ 异常券商的券商信息和营业部信息的下载地址 ” stockurl
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '|') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("s.length():" + s.length());
		aaa = new byte[s.length()];
		for (int j = 0; j < aaa.length; j++) {
			aaa[j] = (byte) s.charAt(j);
		}
		ss = new String(aaa, "UTF-8");
		TradeLog.log("ss： " + ss);
		if (ss.indexOf("stockurl#") == 0) { // 异常券商的券商信息和营业部信息的下载地址
																				// ：stockurl
			String s1[] = ss.split("#");
			if (s1.length >= 2) {
				TradeLog.log("异常券商的券商信息和营业部信息的下载地址是： " + s1[1]);
				TradeSession.getInstance().abnormalBrokerUrl = s1[1];
			}
		}

	}

	@Override
	public void packBody(DataOutputStream dos) throws IOException {
		requestBody = "mid=0|" + "ver=" + "XCT_SF.GPGJ_ANDROID_V2.1.7.141030" + "|"
				+ "imei=" + AppConfig.imei + "|" + "imsi=" + AppConfig.imsi + "|"
				+ "mdn=" + AppConfig.phoneNumber + "|" + "sysver=" + AppConfig.osVersion + "|"
				+ "resolution=" + AppConfig.resolution + "|" + "phonenettype="
				+ AppConfig.phoneNetType + "|" + "nettype=" + AppConfig.networkType + "|"
				+ "operator=" + AppConfig.operatorName + "|" + "signal=" + AppConfig.signalStrength
				+ "|" + "roam=" + AppConfig.roaming + "|" + "flag=" + AppConfig.flag
				+ "|";
		if (loginPhone != null)
			requestBody += "loginphone=" + loginPhone + "|loginpwd=" + loginPWD + "|";
        dos.write(requestBody.getBytes());
	}

	@Override
	public void setC_URL() {
		setEncrypt(true);
	    setUrlAppendBody(true);
	    String url="http://auth.trade.example/bs_Handler.ashx?pid=GPGJ&cid=2109&ver=XCT_SF.GPGJ_ANDROID_V2.1.7.141030&fid=ini&param=";
	    setC_URL(url);
	}

	@Override
	public void unpackBody(DataInputStream dis) throws IOException {
		int i = 0;
		// 过程：头标识
		StringBuffer s = new StringBuffer();
		// The first byte is read here. Every later loop expects i to already hold its field's
		// first byte and leaves it on the byte after the terminator.
		i = dis.read();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '#') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("头标识:" + s.toString());
		// 过程：服务器版本号：
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '#') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("服务器版本号:" + s.toString());
		// 过程：报文格式
		s = new StringBuffer();
		while (i != -1) {
			s.append((char) i);
			i = dis.read();
			if ((char) i == '#') {
				i = dis.read();
				break;
			}
		}
		TradeLog.log("报文格式:" + s.toString());
		// 过程：鉴权正确与错误标识
		if (s.indexOf("str") == 0) {
			s = new StringBuffer();
			while (i != -1) {
				s.append((char) i);
				i = dis.read();
				if ((char) i == '#') {
					i = dis.read();
					break;
				}
			}
			TradeLog.log("鉴权正确与错误:" + s.toString());
			// 过程：返回的鉴权正确部分
			int pos = 1;
			if (s.indexOf("success") == 0) {
				pos = 0;
			} else if (s.indexOf("failed") == 0) {
				pos = 1;
			}
			StringBuffer s2 = new StringBuffer();
			while (i != -1) {
				s2.append((char) i);
				i = dis.read();
				if ((char) i == '|') {
					i = dis.read();
					break;
				}
			}
			// Parsed only as a check and then discarded; non-numeric text throws
			// NumberFormatException.
			Integer.parseInt(s2.toString());
			// 过程：正文内容
			s2 = new StringBuffer();
			String ss = "";
			if (pos == 0) {
				while (i != -1) {
					s2.append((char) i);
					i = dis.read();
					if ((char) i == '|') {
						i = dis.read();
						break;
					}
				}
				TradeLog.log("s.length():" + s2.length());
				byte[] aaa = new byte[s2.length()];
				for (int j = 0; j < aaa.length; j++) {
					aaa[j] = (byte) s2.charAt(j);
				}
				ss = new String(aaa, "UTF-8");
				if (ss.indexOf("close#") == 0) { // 过程：close#
					String s3[] = ss.split("#");
					if (s3 != null) {
						// split drops trailing empty strings. "close#true#Maintenance" gives three
						// parts (resCode 1, message "Maintenance"). "close#false" gives two
						// (sections parsed, resCode 0), and so does "close#false#".
						switch (s3.length) { // 分解字串,并告知后续处理方式
						case 2:
							if (s3[1].indexOf("true") == 0) {
								resCode = 1;
								m_strErrMsg = "";
							} else {
								// i holds the byte after this field's '|', which is where the
								// sections start.
								parseSections(dis, i); // 解析不同的分段(报文正确时的其他信息)
								resCode = 0;
							}
							break;
						case 3:
							if (s3[1].indexOf("true") == 0) {
								resCode = 1;
								m_strErrMsg = s3[2];
							} else {
								parseSections(dis, i);
								resCode = 0;
							}
							break;
						// A bare "close", or a value with more than three parts, is treated as a
						// protocol error.
						default:
							resCode = 1;
							m_strErrMsg = "鉴权返回数据协议错误";
							break;
						}
					}
				} else {
					resCode = 1;
					m_strErrMsg = "鉴权返回数据协议错误";
				}
				TradeLog.log("其他信息"+ss);
			} else {
				while (i != -1) {
					i = dis.read();
					s2.append((char) i);
				}
				byte[] aaa = new byte[s2.length()];
				for (int j = 0; j < aaa.length; j++) {
					aaa[j] = (byte) s2.charAt(j);
				}
				ss = new String(aaa, "UTF-8");

				// The message is the text after the first '#' between the first and last '|':
				// decoded text "n|code#Wrong password|" yields "Wrong password". With fewer than
				// two '|' the substring bounds are invalid and StringIndexOutOfBoundsException is
				// thrown.
				int iii = ss.indexOf("|") + 1;
				int jjj = ss.lastIndexOf("|");
				String s3 = ss.substring(iii, jjj);

				int iiii = s3.indexOf("#") + 1;
				int jjjj = s3.length();
				ss = s3.substring(iiii, jjjj);

				resCode = 1;
				m_strErrMsg = ss;
			}
		}
	}
}

/*
 * Checks how trade commands turn session state into a request body and how they read a server
 * reply, with no screen or network. The first test fills the TradeSession singleton and
 * AppConfig.phoneNumber, lets fillAccountInfo copy the account into a CmdOneEntrust, packs it to
 * bytes and parses them back as JSON. The other tests feed each command a raw UTF-8 JSON reply
 * through reply(), then check the vectors and fields that unpackBody fills. Among them are rows
 * flagged "1", which are kept apart from the listed rows.
 */
package trading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.TradeSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import norvevia.exch.protocol.CmdDeliveryOrder;
import norvevia.exch.protocol.CmdMoneyHisQuery;
import norvevia.exch.protocol.CmdMoneyQueryTransfer;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdQueryPosition;
import norvevia.exch.protocol.CmdSecMTLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commands carry the logged-in account the session fills in, and read the server's rows back. */
@RunWith(RobolectricTestRunner.class)
public class TradeCommandPackingTest {

	@Test
	public void orderCarriesSessionAccountAndReadsOrderNumber() throws Exception {
		TradeSession s = TradeSession.getInstance();
		AppConfig.phoneNumber = "13800000001";
		s.deptNo = "0101";
		s.loginAccount = "880001";
		s.moneyBillNo = "880001";
		s.loginTradePwd = "111111";
		s.marketCode = "0";
		s.currentStockCode = "600000";
		// Two stock accounts of types 1 and 2, shaped like the session's account rows; the packed
		// order carries the type 2 one.
		Vector accounts = new Vector();
		accounts.add(account("1", "A880001"));
		accounts.add(account("2", "0880001"));
		s.accountList = accounts;

		CmdOneEntrust order = new CmdOneEntrust();
		order.m_bBS_Flag = "B";
		order.m_strEntPrice = "10.00";
		order.m_strEntAmount = "300";
		order.m_entrustType = "0";
		s.fillAccountInfo(order, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// packBody writes the body as UTF-8 JSON text, so the whole byte array parses as one
		// JSONObject.
		order.packBody(new DataOutputStream(bytes));

		JSONObject sent = new JSONObject(bytes.toString("UTF-8"));
		assertEquals("880001", sent.getString("LoginAcnt"));
		assertEquals("111111", sent.getString("Pswd"));
		assertEquals("880001", sent.getString("Acnt"));
		// The stock account and type come from the second accountList entry, not the first.
		assertEquals("0880001", sent.getString("StkAcnt"));
		assertEquals("2", sent.getString("StkType"));
		assertEquals("600000", sent.getString("StkCode"));
		assertEquals("B", sent.getString("EntDir"));
		assertEquals("300", sent.getString("EntAmt"));
		assertEquals("13800000001", sent.getString("PhoneNum"));

		// The reply carries its own KeyDef, and EntNo lands in m_strEntSerial.
		order.unpackBody(reply("{\"EntNo\":\"1001\",\"KeyDef\":[{\"KAlias\":\"委托编号\",\"KName\":\"EntNo\",\"KSort\":\"1\"}]}"));
		assertEquals("1001", order.m_strEntSerial);
	}

	@Test
	public void positionsReplyBecomesRowsInKeyDefOrder() throws Exception {
		CmdQueryPosition query = new CmdQueryPosition();
		query.unpackBody(reply("{\"KeyDef\":[{\"KAlias\":\"证券名称\",\"KName\":\"StkName\",\"KSort\":\"2\"},"
				+ "{\"KAlias\":\"证券代码\",\"KName\":\"StkCode\",\"KSort\":\"1\"}],"
				+ "\"PosRS\":[{\"StkCode\":\"600000\",\"StkName\":\"浦发银行\",\"EnAmt\":\"500\",\"CurAmt\":\"500\"},"
				+ "{\"StkCode\":\"000001\",\"StkName\":\"平安银行\",\"EnAmt\":\"0\",\"CurAmt\":\"100\"}]}"));

		// queryItemKey follows KSort, so 证券代码 with sort 1 comes before 证券名称 with sort 2, the
		// reverse of the order sent.
		assertEquals("证券代码", query.queryItemKey[0]);
		assertEquals("证券名称", query.queryItemKey[1]);
		assertEquals(2, query.m_vecPosRS.size());
		// The row vector keeps the server's row order.
		assertEquals("600000", ((Map) query.m_vecPosRS.get(0)).get("StkCode"));
		assertEquals("平安银行", ((Map) query.m_vecShowData.get(1)).get("StkName"));
		assertFalse(query.m_vecShowData.isEmpty());
	}

	@Test
	public void aDeliveryRowAfterADeletedRowIsKept() throws Exception {
		CmdDeliveryOrder slips = new CmdDeliveryOrder();
		slips.unpackBody(reply("{\"KeyDef\":[{\"KAlias\":\"证券名称\",\"KName\":\"StkName\",\"KSort\":\"1\"}],"
				+ "\"DlvyRS\":[{\"Flag\":\"1\",\"StkName\":\"浦发银行\"},{\"StkName\":\"平安银行\",\"ExchType\":\"0\"}]}"));

		// The first row, flagged "1", is dropped, and only the row after it is kept.
		assertEquals(1, slips.m_vecDealRS.size());
		// The detail rows are keyed by KAlias, not by the field name.
		assertEquals("平安银行", ((Map) slips.m_detailVecData.get(0)).get("证券名称"));
	}

	@Test
	public void aTransferRowAfterTheTotalRowIsListed() throws Exception {
		String rows = "{\"TransRS\":[{\"Flag\":\"1\",\"TransMoney\":\"300\"},{\"TransMoney\":\"100\"}]}";
		CmdMoneyQueryTransfer today = new CmdMoneyQueryTransfer();
		today.unpackBody(reply(rows));
		CmdMoneyHisQuery history = new CmdMoneyHisQuery();
		history.unpackBody(reply(rows));

		// The row flagged "1" gives the total, 300, and is not listed itself.
		assertEquals("300", today.moneyTotal);
		assertEquals("100", ((Map) today.m_vecTransRS.get(0)).get("TransMoney"));
		// The history command lists the same row that follows the total.
		assertEquals("100", ((Map) history.m_vecTransRS.get(0)).get("TransMoney"));
	}

	@Test
	public void aLoginReplyThatCannotBeReadFailsTheLogin() throws Exception {
		CmdSecMTLogin login = new CmdSecMTLogin(1701);
		login.unpackBody(reply("{\"Acnt\":\"990001\",\"DeptNo\":101,\"StkAcnts\":[{\"AcntType\":\"1\",\"StkAcnt\":\"A990001\"}]}"));

		// The reply is not thrown on; it sets resCode 1 and the shared data error message.
		assertEquals(1, login.resCode);
		assertEquals(AppConfig.dataErrorMsg, login.m_strErrMsg);
	}

	/**
	 * One row of the session's accountList, with the keys that fillAccountInfo reads.
	 */
	private static Map account(String type, String stkAcnt) {
		Map map = new HashMap();
		map.put("AcntType", type);
		map.put("StkAcnt", stkAcnt);
		return map;
	}

	private static DataInputStream reply(String json) throws Exception {
		// The reply is the bare JSON bytes with no length prefix, read straight by unpackBody.
		return new DataInputStream(new ByteArrayInputStream(json.getBytes("UTF-8")));
	}
}

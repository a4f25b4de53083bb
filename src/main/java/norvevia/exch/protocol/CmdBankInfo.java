/*
 * Parses the bank-binding reply into a list of BankInfo records, each tying a securities account
 * to a bank card and its currencies, and answers lookups over that list. unpackBody must run
 * first. It rebuilds bankInfos, the index-aligned raw-map list m_vecBankData and the
 * distinct-account set acnts, and hands the raw maps to TradeSession. getBeanByAcnt,
 * getBeanByBankAcnt and getBeanByBankAcnt2 iterate bankInfos without a null check, while
 * isMoreBanks and getMainBankInfoBean check it first. packBody adds the session's Extra value to
 * the shared request body before writing it.
 */
package norvevia.exch.protocol;

import android.util.Log;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;

public class CmdBankInfo extends ExchCmd {

	/**
	 * Sets command code 1107, the same code used as the tag in the unpack log, and marks the body
	 * for encryption.
	 */
	public CmdBankInfo() {
		cmdType = 1107;
		setEncrypt(true);
	}

	/**
	 * Holds the raw key-to-string maps of every AcntBankInfo element, at the same indexes as
	 * bankInfos; this same list is stored in TradeSession.
	 */
	public List m_vecBankData;
	/**
	 * Holds one BankInfo per AcntBankInfo element, in response order.
	 */
	public ArrayList bankInfos;
	/**
	 * Holds the distinct Acnt values, so an account repeated across elements counts once in
	 * isMoreAcnts.
	 */
	public HashSet acnts;
	/**
	 * Holds the Counter value; it stays unchanged when Counter is absent or is neither an Integer
	 * nor a String.
	 */
	public int count;

	/**
	 * A single matching entry is returned as is. With several matches, only main-account entries
	 * are weighed, preferring one that holds the RMB name, then USD, then HKD. No match, or
	 * several matches with no main entry in those currencies, gives null.
	 */
	public BankInfo getBeanByAcnt(String acnt) {
		if (acnt == null || acnt.length() <= 0) {
			return null;
		} else {
			ArrayList acntAryList = new ArrayList();
			for (BankInfo b : (ArrayList<BankInfo>) bankInfos) {
				if (b.acnt.equals(acnt)) {
					acntAryList.add(b);
				}
			}
			if (acntAryList.size() == 1) {

				return (BankInfo) acntAryList.get(0);
			} else {
				int rmb = -1;
				int usd = -1;
				int hkd = -1;
				// Each currency slot keeps the last index that matched, and an entry holding
				// several currencies counts only under the first of RMB, USD or HKD it contains;
				// main entries [0: USD, 1: RMB] give usd=0 and rmb=1, so index 1 is returned.
				for (int i = 0; i < acntAryList.size(); i++) {
					if (((BankInfo) acntAryList.get(i)).isMainAcnt) {
						// moneyType is a HashMap on BankInfo, so the currency is looked up among
						// its display names.
						if (((BankInfo) acntAryList.get(i)).moneyType.containsValue("人民币")) {
							rmb = i;
						} else if (((BankInfo) acntAryList.get(i)).moneyType.containsValue("美元")) {
							usd = i;
						} else if (((BankInfo) acntAryList.get(i)).moneyType.containsValue("港币")) {
							hkd = i;
						}
					}
				}
				if (rmb >= 0) {
					return (BankInfo) acntAryList.get(rmb);
				} else if (usd >= 0) {
					return (BankInfo) acntAryList.get(usd);
				} else if (hkd >= 0) {
					return (BankInfo) acntAryList.get(hkd);
				}
			}
		}
		return null;

	}

	/**
	 * Compares the argument with the last four characters of each stored bankAcnt, so the argument
	 * should be exactly those four digits and every stored bankAcnt needs at least four
	 * characters; the first match wins whatever its currency.
	 */
	public BankInfo getBeanByBankAcnt(String bankacnt) {
		if (bankacnt == null || bankacnt.length() <= 0) {
			return null;
		} else {
			for (BankInfo b : (ArrayList<BankInfo>) bankInfos) {
				String number = b.bankAcnt.substring(b.bankAcnt.length() - 4, b.bankAcnt.length());

				// Only the log uses endsWith; the match itself is equality with the last four
				// characters.
				Log.i("info", "endwith" + b.bankAcnt.endsWith(bankacnt) + "");
				if (number.equals(bankacnt))
					return b;
			}

		}

		return null;
	}

	/**
	 * Expects a label like "name 1234(币种)". The number is the text between the first space and the
	 * first "(". The currency is the text between the first "(" and the closing bracket. A label without
	 * "(" makes substring throw.
	 */
	public BankInfo getBeanByBankAcnt2(String bankacnt) {
		// With no space in the label, indexOf returns -1, so the number starts at index 0; cur
		// drops the last character, whatever it is.
		String number = bankacnt.substring(bankacnt.indexOf(" ") + 1, bankacnt.indexOf("(")).trim();
		String cur = bankacnt.substring(bankacnt.indexOf("(") + 1, bankacnt.length() - 1);
		// Only an empty number, as in "Card (美元)", returns null here; after trim, number is never
		// null.
		if (number == null || number.length() <= 0) {
			return null;
		} else {
			// An entry is returned only when its last four bankAcnt characters equal number and
			// one of its currency names equals cur; a card with the right digits but another
			// currency is passed over.
			for (BankInfo b : (ArrayList<BankInfo>) bankInfos) {
				if (b.bankAcnt.substring(b.bankAcnt.length() - 4, b.bankAcnt.length()).equals(number)) {
					Set<Entry<String, String>> set = b.moneyType.entrySet();
					for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
						Entry<String, String> entry = it.next();
						String key = entry.getKey();
						String val = entry.getValue();
						if (val.equals(cur))
							return b;
					}

				}

				Log.i("info", "endwith" + b.bankAcnt.endsWith(number) + "");

			}

		}

		return null;
	}

	/**
	 * True only when unpackBody recorded at least two distinct Acnt values; false before any
	 * unpack.
	 */
	public boolean isMoreAcnts() {
		if (acnts != null && acnts.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true as soon as one entry lists more than one currency, or at the end if the entries
	 * span more than one distinct bankCode; each entry needs a non-null moneyType here.
	 */
	public boolean isMoreBanks() {
		if (bankInfos != null && bankInfos.size() > 0) {
			HashSet banks = new HashSet();
			for (BankInfo b : (ArrayList<BankInfo>) bankInfos) {
				banks.add(b.bankCode);
				if (b.moneyType.size() > 1)
					return true;
			}
			if (banks.size() > 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns the first main entry in response order. An entry is main when MainFlag is "1" or
	 * empty; when the element has no MainFlag key, the flag keeps its default of false.
	 */
	public BankInfo getMainBankInfoBean() {
		if (bankInfos != null && bankInfos.size() > 0) {
			for (int i = 0; i < bankInfos.size(); i++) {
				if (((BankInfo) bankInfos.get(i)).isMainAcnt) {
					return (BankInfo) bankInfos.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public void packBody(DataOutputStream out) throws IOException, JSONException {

		// Adds Extra from the TradeSession singleton to the body built by samePackBody, then
		// writes the JSON text with its character length.
		JSONObject packBody = samePackBody(this);

		packBody.put("Extra", TradeSession.getInstance().extra);

		Log.i("info", "发送" + packBody.toString());
		StreamUtil.write(out, packBody.toString(), packBody.toString().length());

	}

	@Override
	public void unpackBody(DataInputStream in) throws JSONException {
		// An empty body returns early and leaves the fields from any earlier unpack in place.
		String str_body = sameUnPackBody(in);
		Log.i("info", "1107--" + str_body);
		if (str_body == null || str_body.length() <= 0)
			return;
		JSONObject object_unPackBody = new JSONObject(str_body);

		Iterator<String> iterator = object_unPackBody.keys();
		String key = null;
		JSONArray array;

		while (iterator.hasNext()) {
			key = iterator.next();

			if (key == null || "".equals(key))
				continue;

			// Each AcntBankInfo reply replaces all three collections, so lookups see only the
			// latest list.
			if ("AcntBankInfo".equals(key)) {
				array = object_unPackBody.optJSONArray(key);
				m_vecBankData = new ArrayList();
				bankInfos = new ArrayList();
				acnts = new HashSet();
				BankInfo info = null;
				for (int $i = 0; $i < array.length(); $i++) {
					// m_strBankData keeps every non-empty key as a string, including keys that are
					// not mapped into BankInfo.
					Map m_strBankData = new HashMap();

					JSONObject object2 = array.optJSONObject($i);
					Iterator<String> iterator2 = object2.keys();
					String key2;
					info = new BankInfo();
					while (iterator2.hasNext()) {
						key2 = iterator2.next();

						if (key2 == null || "".equals(key2))
							continue;
						m_strBankData.put(key2, object2.optString(key2));
						if ("BankName".equals(key2)) {
							info.bankName = object2.optString(key2);
							// A random id is assigned only when the element carries BankName;
							// otherwise id stays null.
							info.id = UUID.randomUUID().toString();

						} else if ("BankCode".equals(key2)) {
							info.bankCode = object2.optString(key2);

						} else if ("MoneyType".equals(key2)) {
							// Currency codes 0, 1 and 2 map to the RMB, USD and HKD names, keyed
							// by code. An empty code counts as 0, and any other code is dropped.
							// Without a MoneyType key, moneyType stays null.
							JSONArray objectArray3 = object2.optJSONArray(key2);
							HashMap moneyTypes = new HashMap();
							for (int j = 0; j < objectArray3.length(); j++) {
								JSONObject object3 = objectArray3.optJSONObject(j);
								String mtype = object3.optString("MoneyType");
								if ((mtype != null) & (mtype.length() > 0)) {
									if ("0".equals(mtype)) {
										moneyTypes.put("0", "人民币");
									} else if ("1".equals(mtype)) {
										moneyTypes.put("1", "美元");
									} else if ("2".equals(mtype)) {
										moneyTypes.put("2", "港币");
									}
								} else {
									moneyTypes.put("0", "人民币");
								}

							}
							info.moneyType = moneyTypes;
						} else if ("BankAcnt".equals(key2)) {
							info.bankAcnt = object2.optString(key2);

						} else if ("IsSupportQryBankMoney".equals(key2)) {
							// "0" or an empty value gives false; any other value, such as "1",
							// gives true.
							String isSupportQueryLeftMoney = object2.optString(key2);
							if (isSupportQueryLeftMoney != null && isSupportQueryLeftMoney.length() > 0) {
								if ("0".equals(isSupportQueryLeftMoney)) {
									info.isSupportQueryLeftMoney = false;
								} else {
									info.isSupportQueryLeftMoney = true;
								}

							} else {
								info.isSupportQueryLeftMoney = false;
							}
						} else if ("MainFlag".equals(key2)) {
							// "1" gives true, and so does an empty value; any other value, such as
							// "0", gives false.
							String mainFlag = object2.optString(key2);
							if (mainFlag != null && mainFlag.length() > 0) {
								if ("1".equals(mainFlag)) {
									info.isMainAcnt = true;
								} else {
									info.isMainAcnt = false;
								}

							} else {
								info.isMainAcnt = true;
							}

						} else if ("Acnt".equals(key2)) {
							// The account also goes into acnts, which isMoreAcnts counts.
							info.acnt = object2.optString(key2);
							acnts.add(info.acnt);

						} else if ("QryBankMoneyType".equals(key2)) {
							// 1密码输入框,2银行密码保存控制,0无银行密码输入
							String isPwdNeeded = object2.optString(key2);
							// An empty value defaults to "2".
							if (isPwdNeeded != null && isPwdNeeded.length() > 0) {
								info.isPwdNeeded = isPwdNeeded;
							} else {
								info.isPwdNeeded = "2";
							}

						} else if ("Bank2StockType".equalsIgnoreCase(key2)) {
							// 0银行指定证券资金需密码;
							// 1银行指定证券资金不需密码;
							// 2银行全部可用资金需密码;
							// 3银行全部可用资金不需密码;
							int requestBank2StockType;
							// Only 0 to 3 are stored as sent. An empty, non-numeric or
							// out-of-range value becomes "3", so "5" and "x" both store "3" while
							// "1" stores "1". The continue only moves on to the next key.
							String type = object2.optString(key2);
							if (type != null && type.length() > 0) {
								try {
									requestBank2StockType = Integer.parseInt(type);
									if (requestBank2StockType >= 4 || requestBank2StockType < 0) {
										info.isNeedPasswordBank2Stock = "3";
										continue;
									}
									info.isNeedPasswordBank2Stock = object2.optString(key2);

								} catch (Exception e) {
									info.isNeedPasswordBank2Stock = "3";
									e.printStackTrace();
								}

							} else {
								info.isNeedPasswordBank2Stock = "3";
							}

						} else if ("Stock2BankType".equalsIgnoreCase(key2)) {
							// 0证券指定银行资金需密码;
							// 1证券指定银行资金不需密码;
							// 2证券全部可用资金需密码;
							// 3证券全部可用资金不需密码;
							info.isNeedPasswordStock2Bank = object2.optString(key2);
						} else if ("Other".equalsIgnoreCase(key2)) {
							info.other = object2.optString(key2);

						}
					}
					m_vecBankData.add(m_strBankData);
					bankInfos.add(info);
				}
				// TradeSession receives the raw maps, not the BankInfo objects.
				TradeSession.getInstance().bankInfos = m_vecBankData;
				continue;
			} else if ("Counter".equals(key)) {
				// Counter may arrive as a JSON number or a string. An unparsable string throws
				// IllegalArgumentException out of unpackBody, while any other type leaves count
				// unchanged.
				if (object_unPackBody.opt(key) instanceof Integer) {

					count = (Integer) object_unPackBody.opt(key);

				} else if (object_unPackBody.opt(key) instanceof String) {
					String temp = (String) object_unPackBody.opt(key);
					try {
						count = Integer.parseInt(temp);
					} catch (Exception e) {
						e.printStackTrace();
						throw new IllegalArgumentException("结束数据错误");
					}

				}
				continue;
			}

		}

	}

	/**
	 * Holds one card-to-account binding built by unpackBody; acntPwd and bankPwd start empty and
	 * are never filled by the parse.
	 */
	public static class BankInfo
	{

		public String id;
		public String bankCode;//银行代码
		/**
		 * Maps currency code ("0", "1" or "2") to display name; it is null when the element had no
		 * MoneyType.
		 */
		public HashMap moneyType;
		public String bankName;//银行名字
		public String bankAcnt;//银行卡号
		public String acnt;;//证券账号
		public String moneyTypeAgreementStr;
		public String isPwdNeeded;//是否需要密码：1密码输入框,2银行密码保存控制,0无银行密码输入；
		public String other;
		public boolean isSupportQueryLeftMoney;//是否支持查询余额
		public boolean isMainAcnt;//是否是主证券账号
		public String isNeedPasswordBank2Stock;//银行－证券转密要求
		public String isNeedPasswordStock2Bank;//证券－银行转密要求
		public String acntPwd="";
		public String bankPwd="";

		/**
		 * Returns the only currency name when there is one; with several, prefers code 0, then 1,
		 * then 2. An empty map throws IllegalArgumentException, and a null map fails on size().
		 */
		public String getMainMoneyType()
		{
			String type=null;
			if(moneyType.size() == 1)
	        {
	            Iterator iterator = moneyType.keySet().iterator();
	            if(iterator.hasNext())
	            {
	                String obj = (String)iterator.next();
	                type=(String)moneyType.get(obj);
	                return type;
	            }
	        } else
	        if(moneyType.size() > 1)
	        {
	            String RMB = (String)moneyType.get("0");
	            String USD = (String)moneyType.get("1");
	            String HKD = (String)moneyType.get("2");
	            if(RMB != null && RMB.length() > 0)
	                return RMB;
	            if(USD != null && USD.length() > 0)
	                return USD;
	            if(HKD != null && HKD.length() > 0)
	                return HKD;
	        } else
	        {
	            throw new IllegalArgumentException("获取币种信息时解析错误");
	        }
	        return null;
		}

		   //是否需要密码
	    public boolean isPwdNeededQueryLeftMonay()
	    {
	        // Only "0" means no password; "1", "2" and a null isPwdNeeded all return true.
	        return !"0".equals(isPwdNeeded);
	    }
	}
}

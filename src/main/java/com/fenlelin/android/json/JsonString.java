/*
 * Builds the JSON text used as request bodies: most methods create an org.json JSONObject, put the
 * keys a request needs, and return its toString(). Only getDataSyncJson reads device info and the
 * last-modified time, and only getRefreshUserRateJson reads the broker account id from
 * Configuration and builds its text by concatenation. Exceptions inside each try block are
 * swallowed. A failed build therefore returns an empty string from methods whose result starts as
 * "" and null from those whose result starts as null, so callers must expect both.
 */
package com.fenlelin.android.json;

import android.content.Context;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.CommonManager;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.EncryptUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;

import org.json.JSONObject;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;
import com.fenlelin.android.constants.ConstantInteger.InvesterType;

public class JsonString {
	// 设置投资者类型
	public static String getSetInvesterTypeJson(int type) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// Only InvesterType.Type_Invester maps to INVESTOR; every other value, including
			// unknown ones, becomes MASTER.
			if (type == InvesterType.Type_Invester) {
				ob.put("category","INVESTOR");
			}else{
				ob.put("category","MASTER");
			}
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	
	// 组合ID
	public static String getPortfolioIdJson(long portfolioId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// The key here is por_id, while the subscribe, order and goods bodies use portfolioId.
			ob.put("por_id",portfolioId);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	
	// 获得组合列表
	public static String getPortfolioJson(int pageSize, int pageNo,
			String privacy) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("pageSize", pageSize);
			ob.put("pageNo", pageNo);
			ob.put("privacy", privacy);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 获得某人的组合列表
	public static String getPortfolioJsonPart(int pageSize, int pageNo,
			String privacy, String userId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("pageSize", pageSize);
			ob.put("pageNo", pageNo);
			ob.put("privacy", privacy);
			// Identical to getPortfolioJson apart from the added partUserId key.
			ob.put("partUserId", userId);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}


	// 获得交易流水
	public static String getTransJson(long portfolioid, int tranPageSize,
			int tranPageNo) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// The portfolio id goes under pfid in this body.
			ob.put("pfid", portfolioid);
			ob.put("pageSize", tranPageSize);
			ob.put("pageNo", tranPageNo);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	
	// 发送消息
	public static String getSendMessageJson(long userUniqueId, long receiverId,
			String category, String senderName, String receiverName,
			String content, int type) {
		// category is compared outside the try block, so a null category throws
		// NullPointerException to the caller instead of returning an empty string. Any unlisted
		// category keeps the default 1, the same as CSR.
		int messageType = 1;
		if (category.equals("CSR")) {
			messageType = 1;
		}else if (category.equals("MASTER")) {
			messageType = 2;
		}else if (category.equals("INVESTOR")) {
			messageType = 3;
		}else if (category.equals("PORTFOLIO")) {
			messageType = 4;
		}else if (category.equals("GROUP")) {
			messageType = 5;
		}
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("type", messageType);
			ob.put("senderId", userUniqueId);
			ob.put("senderName", senderName);
			ob.put("content", content);
			ob.put("receiverId", receiverId);
			ob.put("receiverName", receiverName);
			// The int type argument is sent as contentType, while the number mapped from category
			// is sent under the type key.
			ob.put("contentType", type);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 获得消息
	public static String getQueryMessageJson(long userId, int type,
			String maxdate) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("userId", userId);
			ob.put("clientType", type);
			// maxdate is sent as text under maxTime; getQueryMessageJsonNew sends a numeric
			// maxTimestamp instead.
			ob.put("maxTime", maxdate);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	// 获得消息
	public static String getQueryMessageJsonNew(long userId, long maxTimestamp) {
	String result = "";
	try {
		JSONObject ob = new JSONObject();
		ob.put("userId", userId);
		ob.put("maxTimestamp", maxTimestamp);
		result = ob.toString();
	} catch (Exception ex) {
	}
	return result;
}

	// 订阅组合
	public static String getSubscribePortfolio(long portfolioId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("portfolioId", portfolioId);
			// The subscription period is fixed at 12 and paidAmount at 0 for every portfolio.
			ob.put("period", 12);
			ob.put("paidAmount", 0);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 创建组合
	public static String getCreatePortfolioJson(String name, int start_cash,
			String description, String style, String period, String privacy,boolean isShare,double unitPrice) {
		String result = "";
		try {
			String range;
			// Buckets use strict upper bounds: 49999 gives 5万以下, 50000 and 80000 give 5万~10万,
			// 100000 gives 10万到50万, and 500000 or more gives 50万以上.
			if (start_cash < 50000) {
				range = "5万以下";
			} else if (start_cash < 100000) {
				range = "5万~10万";
			} else if (start_cash < 500000) {
				range = "10万到50万";
			} else {
				range = "50万以上";
			}
			JSONObject ob = new JSONObject();
			ob.put("name", name);
			// The share flag goes out as the number 1 or 0, not as a boolean.
			if(isShare){
				ob.put("visibleToFriend", 1);
			}else{
				ob.put("visibleToFriend", 0);
			}
			ob.put("unitPrice", unitPrice);
			// start_cash is sent as a string, so 80000 becomes "80000", while unitPrice stays
			// numeric.
			ob.put("start_cash", start_cash + "");
			ob.put("desc", description);
			ob.put("range", range);
			ob.put("style", style);
			ob.put("period", period);
			ob.put("privacy", privacy);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 委托
	public static String getAddOrderJson(String currentAccountC2Id,
			String symbolCode, String securityName, double orderPrice,
			int orderType, String status, int securityType, long portfolioId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("symbol", symbolCode);
			ob.put("name", securityName);
			// The price is sent as its Java string form, so 12.5 becomes "12.5". The orderType
			// argument goes under amount and status goes under type, while the status key is
			// always REQUEST.
			ob.put("price", orderPrice + "");
			ob.put("amount", orderType);
			ob.put("type", status);
			ob.put("remarks", currentAccountC2Id);
			// Any securityType other than stock or fund leaves the securityType key out.
			if (securityType == SecurityType.Type_Stock) {
				ob.put("securityType", "stock");
			} else if(securityType == SecurityType.Type_Fund){
				ob.put("securityType", "fund");
			}
			ob.put("status", "REQUEST");
			ob.put("portfolioId", portfolioId);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 撤单
	public static String getCancelOrderJson(long orderId, long portfolioId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// orderId is sent as a string while portfolioId stays numeric.
			ob.put("orderId", orderId + "");
			ob.put("portfolioId", portfolioId);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 商品类型
	public static String getGoddsTypeJson(int tag) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("typeId", tag);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 购买商品
	public static String getBuyGoodsJson(int merch_id) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("mer_id", merch_id);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	// 购买商品
	public static String getBuyPorGoodsJson(int merch_id, long portfolio_id) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// Unlike getBuyGoodsJson, this body uses the keys merchantId and portfolioId instead
			// of mer_id.
			ob.put("merchantId", merch_id);
			ob.put("portfolioId", portfolio_id);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	// 任务
	public static String getMissionJson(String rule) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			ob.put("rule", rule);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	//获取组合类商品
	public static String getPorGoodsJson(long roleId) {
		String result = "";
		try {
			JSONObject ob = new JSONObject();
			// Always requests PORTFOLIO goods, first page with 50 per page, with roleId as
			// underlying_id.
			ob.put("mer_type","PORTFOLIO");
			ob.put("underlying_id", roleId);
			ob.put("pageNo", 1);
			ob.put("pageSize", 50);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}

	
	/**
	 *  上传一条交易记录 
	 * @param tran
	 * @return
	 */
	public static String getATranJsonByPositon(TranLogPojo tran) {
		// The result starts as null, so a failure while reading tran or building the object
		// returns null. portfolio_id is always 1, whatever the transaction.
		String tranJsonString = null;
		try {
			JSONObject obTemp = new JSONObject();
			obTemp.put("trans_id", tran.tranId);
			obTemp.put("posId", tran.positionId);
			obTemp.put("remarks", tran.remarks);
			obTemp.put("portfolio_id", 1);
			tranJsonString = obTemp.toString();
		} catch (Exception ex) {
		}
		return tranJsonString;
	}

	/**导入账户*/
	public static String getImportBrokerJson(BrokerPojo broker,boolean isLogin) {
		String jsonString = null;
		try {
			JSONObject obTemp = new JSONObject();
			obTemp.put("accountId", broker.brokerAccountId);
			// Optional strings are included only when they are not null, not empty and not the
			// literal text null. accountNum is also skipped when it equals six asterisks.
			if (broker.accountNum != null && !broker.accountNum.equals("") && !broker.accountNum.equals("null") && !broker.accountNum.equals("******")) {
				// Account number, password and communication password go through
				// EncryptUtil.encrypt before being put. An exception there aborts the build, and
				// the method returns null.
				obTemp.put("accountNum", EncryptUtil.encrypt(broker.accountNum));
			}
			if (broker.brokerName != null && !broker.brokerName.equals("") && !broker.brokerName.equals("null")) {
				obTemp.put("brokerName", broker.brokerName);
			}
			if (broker.accountPwd != null && !broker.accountPwd.equals("") && !broker.accountPwd.equals("null")) {
				obTemp.put("accountPwd", EncryptUtil.encrypt(broker.accountPwd));
			}
			if (broker.accountCommunicatePwd != null && !broker.accountCommunicatePwd.equals("") && !broker.accountCommunicatePwd.equals("null")) {
				obTemp.put("commPwd",EncryptUtil.encrypt(broker.accountCommunicatePwd));
			}

			if (broker.brokerAlias != null && !broker.brokerAlias.equals("") && !broker.brokerAlias.equals("null")) {
				obTemp.put("accountName",broker.brokerAlias);
			}
			// The remaining fields are put without any checks.
			obTemp.put("isFinancingSecurities",broker.isFinancingSecurities);
			obTemp.put("shopName",broker.shopName);
			obTemp.put("shopIndex",broker.shopIndex);
			obTemp.put("nameAbbreviation",broker.brokerAbbr);
			// shopNameRequired comes from isShopNameNeed(), and commandCodeRequired takes
			// commcodeType unchanged.
			obTemp.put("shopNameRequired", broker.isShopNameNeed());
			obTemp.put("commandCodeRequired",broker.commcodeType);
			jsonString = obTemp.toString();
		} catch (Exception ex) {

		}
		return jsonString;
	}


	/** 导入账户（自动导入）*/
	public static String getImportBrokerJsonAuto(BrokerPojo broker) {
		String jsonString = null;
		try {
			JSONObject obTemp = new JSONObject();
			// Automatic import sends only the account id.
			obTemp.put("accountId", broker.brokerAccountId);
			jsonString = obTemp.toString();
		} catch (Exception ex) {

		}
		return jsonString;
	}

	/** 保存用户基本信息*/
	public static String getSaveUserInfoJson(long userId, String name,
			String province, String city, String resume, String frameageselect,
			String investexpselect, String investbelifselect,
			String investstyleselect) {
		String jsonString = null;
		try {
			JSONObject ob = new JSONObject();
			ob.put("userId", userId);
			// userId is always present. name, resume and the four select values are sent whenever
			// they are non-null, even if empty, while province and city must also be non-empty.
			if (name != null) {
				ob.put("displayName", name);
			}
			if (province != null && province.length() != 0) {
				ob.put("province", province);
			}
			if (city != null && city.length() != 0) {
				ob.put("city", city);
			}
			if (resume != null) {
				ob.put("signature", resume);
			}
			if (frameageselect != null) {
				ob.put("investAge", frameageselect);
			}
			if (investexpselect != null) {
				ob.put("investment", investexpselect);
			}
			if (investbelifselect != null) {
				ob.put("manifesto", investbelifselect);
			}
			if (investstyleselect != null) {
				ob.put("riskAttitude", investstyleselect);
			}
			jsonString = ob.toString();
		} catch (Exception ex) {

		}
		return jsonString;
	}
	
	
	//sync方式请求的参数
	public static String getDataSyncJson(boolean isFromStart, Context context) {
		String result = null;
		try {
			JSONObject ob = new JSONObject();
			String dateFrom;
			// Both branches send their timestamp as text under clientFromDate. With isFromStart
			// true, the fixed start value is sent instead of CommonManager.getLastModifiedTime().
			if (isFromStart) {
				dateFrom = "2000-01-01 00:00:01";
			} else {
				dateFrom = CommonManager.getLastModifiedTime();
			}
			ob.put("clientFromDate", dateFrom);
			// clientTransId is fixed at 1, and deviceUnique comes from
			// PhoneDeviceUtil.getMachineInfo(context).
			ob.put("clientTransId", 1);
			ob.put("deviceUnique", PhoneDeviceUtil.getMachineInfo(context));
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	
	/**刷新表现*/
	public static String getRefreshUserRateJson() {
		// There is no try block here, so a failure reading Configuration reaches the caller. The
		// id is concatenated directly, so 42 gives {"accountId":42}.
		long brokerAccountId = Configuration.getInstance(FenlelinApplication.getContext())
				.getBrokerAccountId();
		return "{\"accountId\":" + brokerAccountId + "}";
	}
	/**添加自选*/
	public static String getAddWatchJson(String code, String name, int securityType) {
		String result = null;
		try {
			JSONObject ob = new JSONObject();
			ob.put("symbol",code);
			ob.put("name", name);
			// Any securityType other than Type_Stock is sent as FUND, and isRemind always starts
			// at 0.
			if(securityType == SecurityType.Type_Stock)
			{
				ob.put("type", "STOCK");
			}
			else
			{
				ob.put("type", "FUND");
			}
			ob.put("isRemind", 0);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	/**删除自选*/
	public static String getDeleteWatchJson(String symbol) {
		String result = null;
		try {
			JSONObject ob = new JSONObject();
			ob.put("symbol",symbol);
			result = ob.toString();
		} catch (Exception ex) {
		}
		return result;
	}
	
}

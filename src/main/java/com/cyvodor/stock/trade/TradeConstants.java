/*
 * Holds the user-agreement text shown on the account screens; userAgreement is the same string as
 * protocolText.
 */
package com.cyvodor.stock.trade;

/** Texts the account screens show. */
public class TradeConstants {

	public static final String protocolText = "用户协议\n\n本软件提供证券交易通道服务。您在使用本软件进行证券交易前，应已在相应券商开立资金账户和证券账户，"
			+ "并了解证券交易的风险。您通过本软件提交的委托以券商系统的处理结果为准。请妥善保管您的账户和密码。";

	public static final String userAgreement = protocolText;
}

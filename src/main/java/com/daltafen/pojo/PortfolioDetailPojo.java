/*
 * Gathers what is shown about one portfolio: profile, money figures, risk and owner fields, plus
 * nested analysis, trade, orders and holdings. It is Serializable, and so are AnalysisPojo,
 * LastTransPojo, OrderPojo, HoldingPojo and ArrayList, so the whole graph can be serialized
 * together.
 */
package com.daltafen.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class PortfolioDetailPojo implements Serializable{

	private static final long serialVersionUID = 1L;
	public long por_id;
	public String name = "";
	public int days;
	public int coupon;
	public int remainDays;
	public String desc = "";
	public String period = "";
	public String range = "";
	public String style = "";
	public String privacy = "";
	public double floatprofit;
	public double rate;
	public double salaryRange;
	public int drawdownRate;
	public int accountId;
	public int livedays;
	public String avatar = "";
	public String bigavatar = "";
	public double start_cash;
	public String start_date = "";
	public double price;
	public double cashOccupied;
	public int remainGoods;
	public int risk;
	public double balance;
	public double totalassets;
	public double cashweight;
	public double leverage;
	public String holdings = "";
	public String rates = "";
	public double profitRate;
	public double lastYearRate;
	public String riskAttitude = "";
	public String plStatus = "";
	public String assetStatus = "";
	public String investAge = "";
	public boolean gender;
	public long owner;
	public double longLimit;
	public double totalOwed;
	public int pfuserId;
	public long loginDate;
	public boolean questioned;
	public boolean subscribed;
	
	public String intro = "";
	/**
	 * Created eagerly so analysis can be read without a null check; lastTran starts null and the
	 * two lists stay null until assigned.
	 */
	public AnalysisPojo analysis = new AnalysisPojo();
	public LastTransPojo lastTran = null;
	public ArrayList<OrderPojo> listOrders;
	public ArrayList<HoldingPojo> listHoldings;

	
}

/*
 * Holds one portfolio position as public fields, with helpers that derive a bare code and a
 * numeric type from the stored strings.
 */
package com.daltafen.pojo;

import java.io.Serializable;

public class HoldingPojo implements Serializable{

	private static final long serialVersionUID = 4L;
	
	public long pos_id;						// id
	public long portfolio_id;				// id
	public String symbol;					// 证券名	
	public int amount;						// 数量
	public int usableAmount;				// 数量（可用）
	public int floatamount;
	public int total_amount;				// 该地址总数量
	public double price;					// 最新价
	public int risk;						// 风险
	public double rate;						// 涨幅
	public double weight;					// 比重
	public double assets;					// 资产
	public String start_time;				// 买入时间
	public double buy_cost;					// 成本
	public double floatProfit;					// 总盈亏
	public double cutpoint;					// 止损点
	public double earnpoint;				// 止盈点	
	public double total_cost;				// 成本	
	public String name;						// 证券名称
	public String status;					// 状态
	public String security_type;			// 证券类型
	public boolean isDeleted;
	public double profit;
	
	public String getNumberSymbol(){
		try{
			// Drops the first two characters; a null symbol or one under two characters throws,
			// and the catch returns the raw symbol, or "" for null.
			return this.symbol.substring(2);
		}catch (Exception e) {
			return this.symbol != null ? this.symbol : "";
		}
		
	}
	
	/**1:股票; 2:基金*/
	public int getSecurityType(){
		// Only "fund" yields 2; null, "stock" and any other value fall through to 1.
		if(security_type != null){
			if(!security_type.equals("stock")){
				if(security_type.equals("fund")){
					return 2;
				}
			}
		}
		return 1;
		
	}
	
	
}

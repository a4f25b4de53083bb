/*
 * A UserPojo with the holder's shareholder type and buy cost added.
 */
package com.fenlelin.android.pojo;

/**
 * 投资组合持仓者
 * 
 * 
 */
public class StockHolderPojo     extends UserPojo
{

   
    public int       shareholderType;//股东类型     
    public double    buyCost;
}

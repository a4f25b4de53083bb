/*
 * A hot-topic or article item extending UserPojo, carrying sender, content, linked stock, counts
 * and display options. getTwoStr sorts its symbol into a small code by market prefix.
 */
package com.fenlelin.android.pojo;

/**
 * 热点
 * 
 */
public class TopicPojo     extends UserPojo
{
    public long        topicId;
    public long        senderId;
    /**
     * Redeclares displayName and avatarUrl, hiding the UserPojo fields of the same name.
     */
    public String      displayName;
    public String      avatarUrl;
    public String      title;
    public String      content;
    public String      contentImgUrl;
    public String      topicType;//STOCK,DISCUSS,SECURITY,SYSTEM,ACTIVITY,BROKER,INTEREST,WINNER,TOPIC,ARTICLE
    public String      happenTime;
    public int 		   momentOrStockMeet;
    public int         rateCount;
    public int 		   commentCount;
    public int 	       stockMeetTop;
    public String      symbol;
    public String      stockName;
    public String      userDevice;//用户客户端标识
    public String      updateTime;
    public int  	   readcount;
    public String      createdTime;
	public String      modifiedTime;
    public String      sourceUrl;
    public int         sourceType;//0.妙理 1.外部链接地址
    public int         shareholderType;//股票股东类型
    public boolean     isRate;
    public int      showType;//文章显示类型,  1:正文标题 2:搜狐标题 3:全文 
    public int   itemType;// 类型,普通-系统[0,1],微交易[0-9] 

    /**
     * Returns 1 for exactly "cx999990", 2 for any other "cx" symbol, and 3 for "sz" or "sh". It
     * returns 0 otherwise, including for null, one-character and upper-case symbols such as
     * "SH600000".
     */
    public int getTwoStr()
    {
    	int value = 0;
        if((symbol!=null)&&(symbol.length()>=2))
        {
        	String temp = symbol.substring(0, 2);
        	if(temp.equals("cx"))
        	{
        		if(symbol.equals("cx999990"))
        		{
        			value = 1;
        		}
        		else
        		{
        			value = 2;
        		}
        	}
        	else if((temp.equals("sz"))||((temp.equals("sh"))))
        	{
        		value = 3;
        	}
        }
        
        return value;
    }
}

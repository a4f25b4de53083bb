/*
 * Serializable record of one live broadcast entry and its analyst, with every value kept as a
 * String, so numbers such as fan count, success rate and profit rate must be parsed by the caller.
 * Identity rests on LiveId alone: equals and hashCode ignore every other field. Two objects with
 * the same LiveId therefore count as one in hash-based collections even when their other fields
 * differ.
 */
package libs.jincelue.eneity;

import java.io.Serializable;

public class  LiveJsonNew implements Serializable {

	/**
	 * Fixed, so instances serialized earlier still deserialize after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -7583244651001791312L;
	
	private String FansNum;
	private String LiveId;
	private String LiveType; //直播类型
	private String ActualName; //名称
	private String ActualCode;//标的代码，直播类型=产品时，同产品代码，其余直播类型为正股代码 
	private String TransPrice; //参考价
	private String TransType; //交易类型
	private String StopProfit;//止盈，;表示多个
	private String StopLoss;//止损，;表示多个
	private String CreateTime;//创建时间  
	
	private String SuccessRate;//直播成功率，0-100是int类型，“-”代表未设置
	private String ImgUrl;//直播图片 
	private String AnalystId; //分析师ID
	private String AnalystName; //分析师名称
	private String Info; //直播简介
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((LiveId == null) ? 0 : LiveId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass is never equal to a LiveJsonNew,
		// even with the same LiveId.
		if (getClass() != obj.getClass())
			return false;
		LiveJsonNew other = (LiveJsonNew) obj;
		// Two objects with a null LiveId are equal; a null on one side only makes them unequal.
		if (LiveId == null) {
			if (other.LiveId != null)
				return false;
		} else if (!LiveId.equals(other.LiveId))
			return false;
		return true;
	}
	
	private String LinkUrl; //分享链接
	private String BuyLiveId; //购买ID，直播自身的id 
	private String ProfitRate;//今日涨幅 
	private String IsSell;//直播状态，1意味着结束
	
	private String Notice;//直播状态，1有更新
	private String Intro;//分析师简介
	private String AnalystImg;//分析师图片
	private String ShowTime;//查看时间 
	
	
	
	/**
	 * Accessors read and write fields directly with no checks; setting LiveId changes the hash, so
	 * an object must not be changed while it sits in a HashSet or serves as a HashMap key.
	 */
	public String getLiveId() {
		return LiveId;
	}
	public void setLiveId(String liveId) {
		LiveId = liveId;
	}
	public String getLiveType() {
		return LiveType;
	}
	public void setLiveType(String liveType) {
		LiveType = liveType;
	}
	public String getActualName() {
		return ActualName;
	}
	public void setActualName(String actualName) {
		ActualName = actualName;
	}
	public String getActualCode() {
		return ActualCode;
	}
	public void setActualCode(String actualCode) {
		ActualCode = actualCode;
	}
	public String getTransPrice() {
		return TransPrice;
	}
	public void setTransPrice(String transPrice) {
		TransPrice = transPrice;
	}
	public String getTransType() {
		return TransType;
	}
	public void setTransType(String transType) {
		TransType = transType;
	}
	public String getStopProfit() {
		return StopProfit;
	}
	public void setStopProfit(String stopProfit) {
		StopProfit = stopProfit;
	}
	public String getStopLoss() {
		return StopLoss;
	}
	public void setStopLoss(String stopLoss) {
		StopLoss = stopLoss;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getAnalystId() {
		return AnalystId;
	}
	public void setAnalystId(String analystId) {
		AnalystId = analystId;
	}
	public String getAnalystName() {
		return AnalystName;
	}
	public void setAnalystName(String analystName) {
		AnalystName = analystName;
	}
	public String getInfo() {
		return Info;
	}
	public void setInfo(String info) {
		Info = info;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getBuyLiveId() {
		return BuyLiveId;
	}
	public void setBuyLiveId(String buyLiveId) {
		BuyLiveId = buyLiveId;
	}
	public String getProfitRate() {
		return ProfitRate;
	}
	public void setProfitRate(String profitRate) {
		ProfitRate = profitRate;
	}
	public String getIsSell() {
		return IsSell;
	}
	public void setIsSell(String isSell) {
		IsSell = isSell;
	}
	public String getSuccessRate() {
		return SuccessRate;
	}
	public void setSuccessRate(String successRate) {
		SuccessRate = successRate;
	}
	public String getFansNum() {
		return FansNum;
	}
	public void setFansNum(String fansNum) {
		FansNum = fansNum;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getAnalystImg() {
		return AnalystImg;
	}
	public void setAnalystImg(String analystImg) {
		AnalystImg = analystImg;
	}
	public String getShowTime() {
		return ShowTime;
	}
	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}
	public String getNotice() {
		return Notice;
	}
	public void setNotice(String notice) {
		Notice = notice;
	}
	
	
}

/*
 * Feed item for one moment, carrying its text, media, stock and portfolio references, counters and
 * sender details. topicViewType holds one of the eight static viewType codes to pick how the item
 * is laid out. child holds the item's comments as S_TopicChildPojo entries.
 */
package com.fenlelin.android.pojo.update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S_TopicPojo implements Serializable {

	/**
	 * Codes 0 to 7 are distinct; these statics are not final, so reassigning one changes it for
	 * every user of the class.
	 */
	public static int viewTypeHotText = 0;
	public static int viewTypeHotOneImg = 1;
	public static int viewTypeHotMoreImg = 2;
	public static int viewTypeThemeText = 3;
	public static int viewTypeThemeOneImg = 4;
	public static int viewTypeThemeMoreImg = 5;
	public static int viewTypeThemeTopicCount = 6;
	public static int viewTypeUserHome = 7;

	public int accessType;
	// showType:产品类型 1.个股动态 2.理财帖动态 3个人动态，
	public int showType;

	public long stockId; // 吧ID
	public String symbol; // 个股ID
	public int sourceType; // 动态来源
	public long momentId;
	public long ownerId;
	public String momentDetail;
	public String momentTitle;
	public int momentType;
	public int operationType;
	public String momentTime;
	public String shortCode; // 股票ID

	public String senderAvatar; // 发言人头像
	public String senderDisplayName; // 发言人
	public int mer_id; // 组合ID

	public String shortName;
	public long senderId;
	public double mer_price;
	public long por_id; // 组合ID
	public String mer_name; // 组合名字
	public String mer_type;
	public int shareholderType; // 交易助手头寸上报 1平仓 ，2:多头建仓，3：空头建仓
	public String videoUrl;
	public String voiceUrl;
	/**
	 * Unlike imgUrls, this list starts null, so readers must check it before use.
	 */
	public List<S_TopicChildPojo> child;

	public String name;
	public String symbolName; // 个股信息 股票名称
	public long interviewId; // 动态来源 动态的访谈ID
	public String commentList;
	public int commentCount;
	public int rank;
	public int readCount;
	public int shareCount;
	public int rateCount;
	public String momentTipTime; // 访谈时间
	public boolean isRate;
	public String momentDetailHTML;
	public boolean isAskStock = false;// 是否是提问股票
	public int topType;

	// 图片url
	public String momentImage;
	/**
	 * Starts as an empty list, so images can be added without a null check.
	 */
	public List<String> imgUrls = new ArrayList<String>();

	public int topicViewType; // 列表view 样式显示

}

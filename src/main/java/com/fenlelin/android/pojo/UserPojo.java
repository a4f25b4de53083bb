/*
 * Base model for a user or contact, extended by the comment, question, topic, holder and winner
 * records. Besides the profile and push fields, it derives display names: getFirstName and
 * getSecondName split a STOCK contact's displayName at '~'. getFirstChar builds an index letter
 * from getPinyin, which runs cn2FirstSpell on displayName. pinyin and headerChar are computed once
 * and cached, so later changes to displayName do not reach them.
 */
package com.fenlelin.android.pojo;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 用户基类，模型
 * 
 * 
 */
public class UserPojo
{

	public long		id;					// 本地主键
	public long		userId;				// 好友ID
	public String	code;				// 联系人唯一标识，手机号，股票代码等
	public String	userName;			// 用户名
	public String	pwd;				// 密码
	public String	avatarUrl;			// 头像路径
	public SoftReference<Bitmap>	bmpHead;	// 头像图片
	public String	token;
	public String	mobile;				// 手机号        
	public String   intro;
	public String   signature;
	public String   country;
	public String   inviterName;
	public String   category;   		// 	SYSTEM,USER,GROUP,STOCK...
	public int  	agentVerified;		//0表示未认证
	public long 	groupOwnerId;
	public long 	contactsId;					//本地好友ID
	public String 	displayName;				//好友显示名称
	private String 	pinyin = null;				//好友显示名称 转成首字母拼音后的字符串
	private String 	headerChar = null;        	//好友显示名称拼音资料第一个字母
	public String 	sortLetters;				//显示拼音资料第一个字母
	public int 		oldIndex;					//之前选择位置,用于群发
	public String 	pushAppId = null;
	public String 	pushUserId = null;
	public String 	pushChannelId = null;
	public String 	pushDeviceToken = null;
	public String 	pushTag = null;
	public String 	greetings = null;
	public boolean 	followed = false;
	public int  	jifen ;
	public String     	investAge;//投资年限
	public double     	investAsset;//投资金额     		
	public String     investStyle;//投资风格    
	public String     investExperience;//投资经验 
	public String     investDeclaration;//投资声明
	public int 		userQuestion;//问题库是否有问题
	public String   refSource;//注册来源
	public boolean 	isGameTeacher = false;
	public int		friendType = FriendType.Type_Friend;
	
	public String getFirstName()
	{
		if ("STOCK".equals(category))
		{
			if (displayName != null)
			{
				String s = displayName;
				String[] strS = s.split("~");

				// For "A~B" this gives "A". A name without '~' comes back whole, and one starting
				// with '~' gives an empty string.
				s = strS[0] + "";

				return s;
			}
		}
		return this.displayName;
	}

	/**
	 * For STOCK, a displayName with no "~", or with nothing after it, gives an empty string.
	 */
	public String getSecondName()
	{
		if ("STOCK".equals(category))
		{
			if (displayName != null)
			{
				String s = displayName;
				String[] strS = s.split("~");

				s = strS.length > 1 ? strS[1] + "" : "";

				return s;
			}
		}
		return this.displayName;
	}

	public String getPinyin()
	{
		// displayName must not be null. An empty displayName leaves pinyin null, which
		// getFirstChar turns into "*".
		if (pinyin == null && displayName.length()>0)
		{
			pinyin = cn2FirstSpell(displayName);// 获取中文拼音
		}
		return pinyin;
	}

	public String getFirstChar()
	{
		if (this.headerChar == null)
		{
			String chr = getPinyin();
			if (chr == null || chr.length() == 0)
			{
				headerChar = "*";
			} else
			{
				// Upper-cases the first character of the pinyin. A digit becomes "*", and any
				// other non-letter, such as '_', becomes "#".
				headerChar = chr.trim().substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (!headerChar.matches("[A-Z]"))
				{
					if(headerChar.matches("[0-9]"))
						headerChar = "*";
					else
						headerChar = "#";
				}
			}
		}
		return headerChar;
	}
	
	public String getFirstContent()
	{
		// Requires a displayName with at least one non-space character, otherwise substring
		// throws.
		String content = displayName.trim().substring(0, 1);

		return content;
	}

	public interface FriendType
	{
		int Type_Stranger = 1; // 陌生人
		int Type_Friend = 2; // 好友
		int Type_Requesting_Friend = 3; //正在请求的好友
	}

	public String cn2FirstSpell(String pinyin)
	{
		StringBuffer pybf = new StringBuffer();
		char[] arr = pinyin.toCharArray();
		// Only the first character is converted. Characters above 128 go to pinyin4j, and the
		// first letter of the first reading is kept, so "中" yields "z"; when pinyin4j returns
		// null, nothing is kept. Other characters stay as they are. Non-word characters are then
		// removed, so "(abc" yields an empty string.
		if (arr[0] > 128)
		{
			String[] _t = PinyinHelper.toHanyuPinyinStringArray(arr[0]);
			if (_t != null)
				pybf.append(_t[0].charAt(0));
		} else
		{
			pybf.append(arr[0]);
		}

		return pybf.toString().replaceAll("\\W", "").trim();
	}

	public int		userActivity;
	public int		modeType;
	public int		userTag;
	public int		popularity;			// 瞬间人气
	public double	winRate;			// 胜率
	public String	userDesc;
	public String	level;				// 用户级别
}

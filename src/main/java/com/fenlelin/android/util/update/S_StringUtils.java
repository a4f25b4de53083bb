/*
 * Static string helpers: image paths become absolute URLs, with the host chosen from the path's
 * text; date strings in yyyy-MM-dd or yyyy-MM-dd HH:mm form are reformatted or turned into
 * relative-age labels; and share requests are routed by target type. Most date methods build a new
 * SimpleDateFormat per call and return "" when parsing throws. Several detect today by comparing
 * strToDDNo's output with getNowStringDate("-"), which works because both produce yy-MM-dd text.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;

import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.util.DateUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class S_StringUtils {

	/**
	 * Null becomes "". A path containing "qiniu" but no "http" gets the CDN host prefixed, and any
	 * other path without "http" gets the API image directory. The checks use contains, so "http"
	 * anywhere in the path leaves it unchanged.
	 */
	public static String getFenlelin_Pic_Dri(String path) {
		if (path == null)
			path = "";
		else if (path.contains("qiniu")) {
			if (!path.contains("http")) {
				path = "http://7xj55m.com2.z0.glb.qiniucdn.com/" + path;
			}
		} else {
			if (!path.contains("http") && !path.contains("https")) {
				path = "http://api.stockapp.example/include/image/" + path;
			}
		}
		return path;
	}

	/**
	 * Uses the same rules as getFenlelin_Pic_Dri, except that a relative non-qiniu path with
	 * category GROUP, PORTFOLIO or STOCK goes under the zuhe directory with ".png" appended, so
	 * "12" becomes zuhe/12.png. category is read only in that branch, and there it must not be
	 * null.
	 */
	public static String getFenlelin_Pic_ChatList(String path, String category) {
		if (path == null)
			path = "";
		else if (path.contains("qiniu")) {
			if (!path.contains("http")) {
				path = "http://7xj55m.com2.z0.glb.qiniucdn.com/" + path;
			}
		} else {
			if (!path.contains("http") && !path.contains("https")) {
				if (category.equals("GROUP")
						|| category.equals("PORTFOLIO")
						|| category.equals("STOCK")) {
					path = "http://api.stockapp.example/include/image/zuhe/" + path
							+ ".png";
				} else {
					path = "http://api.stockapp.example/include/image/" + path;
				}
			}
		}

		return path;
	}

	/**
	 * Same as getFenlelin_Pic_Dri except qiniu paths get a different CDN host.
	 */
	public static String getFenlelin_Pic_Chat(String path) {
		if (path == null)
			path = "";
		else if (path.contains("qiniu")) {
			if (!path.contains("http")) {
				path = "http://7xitou.com2.z0.glb.qiniucdn.com/" + path;
			}
		} else {
			if (!path.contains("http") && !path.contains("https")) {
				path = "http://api.stockapp.example/include/image/" + path;
			}
		}
		return path;
	}

	/**
	 * 判断字符串是否为空（null、空白或"null"），是返回true
	 */
	public static boolean isNil(String str) {
		// Whitespace-only text and the literal string "null" also count as empty.
		return str == null || str.equals("") || str.trim().length() == 0
				|| str.equals("null");
	}

	// 将日期转成yy-MM-dd格式，若为今天则返回“今日”
	public static String getNowDate(String strDate) {

		// Only the leading yyyy-MM-dd part is parsed, so a string with a time part still matches
		// today. A parse failure gives "", which is returned as is.
		String myTime = strToDDNo(strDate);
		if (myTime.equals(getNowStringDate("-"))) {
			myTime = "今日";
		}
		return myTime;

	}

	public static Date strToDateLong(String strDate) {
		// This parse overload returns null instead of throwing on a mismatch, and it ignores any
		// text after the date.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	// yyyy-MM-dd
	public static String strToDMD(String strDate) {
		String s = "";

		try {

			// 将string转成Date
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(strDate);

			// 将Date转成特定格式的string
			SimpleDateFormat formatter2 = new SimpleDateFormat("yy-MM-dd");
			s = formatter2.format(date);
		} catch (Exception e) {

		}
		return s;
	}

	// yyyy-MM-dd
	public static String strToDMDTheme(String strDate) {
		String s = "";
		String myTime = strToDDNo(strDate);
		// For today's date only the time is shown, through strToHH, which gives "" when there is
		// no HH:mm part. Other dates get a two-digit-year date.
		if (myTime.equals(getNowStringDate("-"))) {
			s = strToHH(strDate);
		} else {
			try {

				// 将string转成Date
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date date = formatter.parse(strDate);

				// 将Date转成特定格式的string
				SimpleDateFormat formatter2 = new SimpleDateFormat("yy-MM-dd");
				s = formatter2.format(date);

			} catch (Exception e) {

			}
		}
		return s;
	}

	public static String strToDD(String strDate) {
		String s = "";
		try {

			// 将string转成Date
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = formatter.parse(strDate);

			// 将Date转成特定格式的string
			SimpleDateFormat formatter2 = new SimpleDateFormat("yy-MM-dd HH:mm");
			s = formatter2.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static String strToDDCat() {
		String s = "";
		try {

			// 将Date转成特定格式的string
			Date d = new Date();
			SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = ss.format(d);
		} catch (Exception e) {
		}
		return s;
	}

	public static String strToHH(String strDate) {
		String s = "";
		try {

			// 将string转成Date
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = formatter.parse(strDate);

			// 将Date转成特定格式的string
			SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
			s = formatter2.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static String strToChinaDD(String strDate) {
		String s = "";
		try {
			String myTime = strToDDNo(strDate);
			if (myTime.equals(getNowStringDate("-"))) {
				s = "今日";
			} else {
				// 将string转成Date
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Date date = formatter.parse(strDate);

				// 将Date转成特定格式的string
				SimpleDateFormat formatter2 = new SimpleDateFormat("MM月dd日");
				s = formatter2.format(date);
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Shared day key: it reduces the date part to yy-MM-dd for comparison with
	 * getNowStringDate("-").
	 */
	public static String strToDDNo(String strDate) {
		String s = "";
		try {

			// 将string转成Date
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(strDate);

			// 将Date转成特定格式的string
			SimpleDateFormat formatter2 = new SimpleDateFormat("yy-MM-dd");
			s = formatter2.format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static String getNowStringDate(String splite) {
		StringBuffer format = new StringBuffer();
		// Null gives a four-digit-year yyyyMMdd stamp. Any separator gives a two-digit year, so
		// "-" gives yy-MM-dd and "/" gives yy/MM/dd.
		if (splite == null) {
			format.append("yyyyMMdd");
		} else {
			format.append("yy").append(splite).append("MM").append(splite)
					.append("dd");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format.toString());
		return sdf.format(new Date());
	}

	public static String getTimeDiff(String strDate) {
		// Starts as the input, so an unparseable date is returned unchanged.
		String s = strDate;
		try {
			// 将string转成Date
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = formatter.parse(strDate);

			Calendar now = Calendar.getInstance();
			Date curTime = now.getTime();
			long dif = curTime.getTime() - date.getTime();

			// Gaps over 30, 21, 14 or 7 days get fixed labels. Shorter gaps are counted, rounded
			// down, in days, hours, minutes or seconds.
			if (dif > 30L * 86400 * 1000) {
				s = "1个月前";
			} else if (dif > 21L * 86400 * 1000) {
				s = "3周前";
			} else if (dif > 14L * 86400 * 1000) {
				s = "2周前";
			} else if (dif > 7L * 86400 * 1000) {
				s = "1周前";
			} else if (dif > 86400 * 1000) {
				s = (int) Math.floor(dif / (86400f * 1000)) + "天前";
			} else if (dif > 60 * 60 * 5 * 1000) {
				s = (int) Math.floor(dif / (60f * 60 * 1000)) + "小时前";
			} else if (dif > 60 * 1000) {
				s = (int) Math.floor(dif / (60 * 1000)) + "分钟前";
			} else {
				// A future date gives a negative difference and so a negative seconds count.
				s = (int) Math.floor(dif / 1000) + "秒前";
			}
		} catch (Exception e) {

		}
		return s;
	}

	public static String getRandomNumber() {
		String s = "";
		// Seeded from the clock, so calls in the same millisecond return the same string. Two
		// values in 0..99999999 are joined without padding, so the length ranges from 2 to 16
		// digits.
		Random ran = new Random(System.currentTimeMillis());
		for (int i = 0; i < 2; i++) {
			s += ran.nextInt(100000000);
		}
		return s;
	}

	public static void shareTopic(int type, Activity mContext, String text,
			String mContent, long id_topic, long id_owner, long id_stock,
			long id_play, boolean ifdress) {
		// Types 1 to 4 each select a different pair of share methods, and any other type does
		// nothing. id_topic <= 0 shares the game using the owner, stock and play ids; otherwise it
		// shares the topic with ifdress. Only type 4 shortens the content first.
		if (type == 1) {
			if (id_topic <= 0) {
				BaiduShareUtil.shareShipanGameQQFriend(mContext, text, mContent,
						id_owner, id_stock, id_play);
			} else {
				BaiduShareUtil.shareTopicQQFriend(mContext, text, mContent,
						id_topic, ifdress);
			}
		} else if (type == 2) {
			if (id_topic <= 0) {
				BaiduShareUtil.shareShipanGameSina(mContext, text, mContent,
						id_owner, id_stock, id_play);
			} else {
				BaiduShareUtil.shareTopicSina(mContext, text, mContent,
						id_topic, ifdress);
			}
		} else if (type == 3) {
			if (id_topic <= 0) {
				BaiduShareUtil.shareShipanGameWeixinFriend(mContext, text,
						mContent, id_owner, id_stock, id_play);
			} else {
				BaiduShareUtil.shareTopicWeixinFriend(mContext, text, mContent,
						id_topic, ifdress);
			}
		} else if (type == 4) {
			String mContent1 = subContent(mContent);
			if (id_topic <= 0) {
				BaiduShareUtil.shareShipanGameWeixinTimeLine(mContext, text,
						mContent1, id_owner, id_stock, id_play);
			} else {
				BaiduShareUtil.shareTopicWeixinTimeLine(mContext, text,
						mContent1, id_topic, ifdress);
			}
		}

	}

	public static String subContent(String result) {
		// Spaces are removed before measuring. Text over 30 characters is cut to at most 40 and
		// gets "...", so 35 characters stay whole and 50 become 40. Null gives a fixed default
		// text.
		if (result != null) {
			result = result.replaceAll(" ", "");
			if (result.length() > 30) {
				result = result.substring(0, Math.min(result.length(), 40)).trim() + "...";
			}
		} else {
			result = "股票赢家";
		}
		return result;
	}

}

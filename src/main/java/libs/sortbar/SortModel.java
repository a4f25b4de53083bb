/*
 * Wraps a display string and derives a one-letter index header from its first character, with
 * pinyin4j giving the reading of non-ASCII characters. getPinyin lazily caches the first letter of
 * that reading, and getFirstChar turns it into an uppercase A-Z header, "#" or "*" and caches it
 * too.
 */
package libs.sortbar;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * sort adapter模型
 */
public class SortModel {

	public String content;
	private String pinyin = null;
	private String headerChar = null;
	public int oldIndex;

	public SortModel(String content) {
		this.content = content;
	}

	/**
	 * 获取拼音
	 */
	public String getPinyin() {
		// Empty content skips the conversion, which would fail on tt[0], and pinyin stays null, so
		// " " is returned.
		if (pinyin == null && content.length() > 0) {
			pinyin = cn2FirstSpell(content);
		}
		return (pinyin != null && !pinyin.equals(" ")) ? pinyin : " ";
	}

	/**
	 * 获取首字母
	 */
	public String getFirstChar() {

		if (headerChar == null) {
			String pinyin = getPinyin();
			// Example: "1x" gives "1", which fails [A-Z] and becomes "#", while "!x" has "!"
			// stripped by \W, leaving a blank pinyin and so "*".
			if (pinyin.trim().length() != 0) {
				headerChar = pinyin.trim().substring(0, 1).toUpperCase();
				if (!headerChar.matches("[A-Z]"))
					headerChar = "#";
			} else {
				headerChar = "*";
			}
		}
		return headerChar;
	}

	public String getFirstContent() {
		String content_temp = content.trim();
		// Requires content that is not blank after trimming, or substring(0, 1) throws.
		return content_temp.substring(0, 1);
	}

	/**
	 * 获取第一个字的拼音首字母
	 */
	public String cn2FirstSpell(String src) {
		StringBuffer pybf = new StringBuffer();
		char[] tt = src.toCharArray();
		// 非ASCII字符按汉字取拼音
		if (tt[0] > '\u0080') {
			String[] t2 = PinyinHelper.toHanyuPinyinStringArray(tt[0]);
			// A null array means pinyin4j found no reading, so the buffer stays empty. Otherwise
			// the first letter of the first reading is used.
			if (t2 != null)
				pybf.append(t2[0].charAt(0));
		} else
			pybf.append(tt[0]);
		return pybf.toString().replaceAll("\\W", "").trim();
	}
}

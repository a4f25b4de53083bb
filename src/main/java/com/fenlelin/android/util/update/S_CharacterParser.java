/*
 * One shared instance turns text into pinyin. Each char above 128 that pinyin4j knows becomes its
 * first reading with the tone digits removed, and every other char is copied unchanged.
 */
package com.fenlelin.android.util.update;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音 (pinyin4j), 非汉字原样保留
 */
public class S_CharacterParser {

	private static final S_CharacterParser instance = new S_CharacterParser();

	public static S_CharacterParser getInstance() {
		return instance;
	}

	public String getSelling(String chs) {
		if (chs == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] py = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
			if (py != null && py.length > 0)
				sb.append(py[0].replaceAll("[0-9]", ""));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}

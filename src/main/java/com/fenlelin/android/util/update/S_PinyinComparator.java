/*
 * Used for index-ordered user lists. Both sortLetters must be non-null, since equals is called on
 * them directly.
 */
package com.fenlelin.android.util.update;

import com.fenlelin.android.pojo.UserPojo;

import java.util.Comparator;

/**
 * 按拼音首字母排序: "@" 在最前, "#" 在最后
 */
public class S_PinyinComparator implements Comparator<UserPojo> {

	@Override
	public int compare(UserPojo o1, UserPojo o2) {
		if (o1.sortLetters.equals(o2.sortLetters)) {
			return 0;
		} else if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
			return -1;
		} else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
			return 1;
		} else {
			// The remaining letters compare by character code, for example "A" before "B".
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}
}

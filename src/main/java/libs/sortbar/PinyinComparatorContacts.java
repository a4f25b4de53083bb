/*
 * Sorts UserPojo contacts by first-letter header with the same rule as PinyinComparator: "@"
 * first, "#" last, others in string order.
 */
package libs.sortbar;

import com.fenlelin.android.pojo.UserPojo;

import java.util.Comparator;

/**
 * 联系人
 *
 */
public class PinyinComparatorContacts implements Comparator<UserPojo> {

	@Override
	public int compare(UserPojo o1, UserPojo o2) {
		// Equal headers return 0 before the special cases, so an "@" or "#" paired with itself is
		// not reported as smaller.
		if (o1.getFirstChar().equals(o2.getFirstChar())) {
			return 0;
		} else if (o1.getFirstChar().equals("@") || o2.getFirstChar().equals("#")) {
			return -1;
		} else if (o1.getFirstChar().equals("#") || o2.getFirstChar().equals("@")) {
			return 1;
		} else {
			return o1.getFirstChar().compareTo(o2.getFirstChar());
		} 
	} 
}

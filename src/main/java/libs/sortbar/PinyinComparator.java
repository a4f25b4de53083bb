/*
 * Orders SortModel items by their cached first-letter header, placing "@" headers first and "#"
 * headers last.
 */
package libs.sortbar;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        // Items with the same header compare equal, so the order inside one letter group is left
        // to the sort, and "@" against "@" never reaches the checks below.
        if (o1.getFirstChar().equals(o2.getFirstChar())) {
            return 0;
        } else if (o1.getFirstChar().equals("@")
                || o2.getFirstChar().equals("#")) {
            return -1;
        } else if (o1.getFirstChar().equals("#")
                || o2.getFirstChar().equals("@")) {
            return 1;
        } else {
            // Other headers compare as strings, so "A" before "B", and a "*" header (blank pinyin)
            // sorts before letters.
            return o1.getFirstChar().compareTo(o2.getFirstChar());
        }
    }
}

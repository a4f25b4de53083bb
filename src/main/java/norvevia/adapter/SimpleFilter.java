/*
 * Narrows the adapter's rows of maps to those where some word in a bound column starts with the
 * typed text, ignoring case. Android's Filter calls performFiltering off the UI thread and
 * publishResults on it. The adapter's originalData snapshot is shared between filters, and the
 * result replaces the adapter's data.
 */
package norvevia.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SimpleFilter extends Filter {
    final  ThemeAdapter adapter;

    SimpleFilter(ThemeAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        // The snapshot is taken only once, so later filters search every row rather than the
        // previous result.
        if (adapter.originalData == null) {
            adapter.originalData = new ArrayList(adapter.data);
        }

        // A null or empty constraint restores the full snapshot.
        if (constraint == null || constraint.length() == 0) {
            ArrayList list = adapter. originalData;
            results.values = list;
            results.count = list.size();
        } else {
            String prefixString = constraint.toString().toLowerCase();

            final ArrayList<Map> list = adapter.originalData;
            int count = list.size();
            // 最终数据
            final ArrayList<Map> newValues = new ArrayList<Map>(count);

            for (int i = 0; i < count; i++) {
                final Map map = list.get(i);
                if (null == map) {
                    continue;
                }

                int keyCnt = adapter.toIds.length;
                columns:
                for (int j = 0; j< keyCnt; j++) {
                    // Example: the value "Blue Sky" with the prefix "sk" splits into "Blue" and
                    // "Sky", and "sky" matches, so the row is kept.
                    final String[] valueTexts = ((String) map.get(adapter.keys[j])).split(" ");
                    // a row matches when any of its words starts with the prefix
                    for (String word : valueTexts) {
                        if (word.toLowerCase().startsWith(prefixString)) {
                            newValues.add(map);
                            // Leaving all columns at once adds each row at most once.
                            break columns;
                        }
                    }

                }

            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        adapter.data = (List) results.values;
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }

    }
}

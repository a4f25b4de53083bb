package norvevia.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * The IPO query lists' adapter: one row layout bound from the item maps, as LthjSimpleAdapter.
 */
public class LthjShareSubSimpleAdapter extends LthjSimpleAdapter {

	/**
	 * Binds as LthjSimpleAdapter with no per-row click listeners.
	 */
	public LthjShareSubSimpleAdapter(Context context, ListView listView, List items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
	}
}

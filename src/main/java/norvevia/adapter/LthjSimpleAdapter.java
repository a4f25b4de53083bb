/*
 * Adapter over a list of maps. getView inflates or reuses a row, registers it with the
 * ViewStateHelper, copies each mapped value into its view according to the view's type, and then
 * attaches that row's click listeners. keys and viewIds pair up by index, and only as many pairs
 * as the shorter array holds are bound. updateData swaps the list without notifying, so a refresh
 * also needs notifyDataSetChanged.
 */
package norvevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.List;
import java.util.Map;

/**
 * One row layout: each item map's value under keys[i] goes to the view viewIds[i] (Checkable takes a Boolean,
 * TextView the text, ImageView an Integer drawable id); per-row click listeners, and skin colours through getTracker().
 */
public class LthjSimpleAdapter extends BaseAdapter {
	private ViewStateHelper tracker = new ViewStateHelper();
	/**
	 * This may be null; getCount then reports no rows.
	 */
	private List items;
	private int layoutRes;
	private String[] keys;
	private int[] viewIds;
	/** Per row: view id to its View.OnClickListener. */
	private List rowListeners;
	private LayoutInflater inflater;

	public LthjSimpleAdapter(Context context, List items, int resource, String[] from, int[] to) {
		this(context, items, resource, from, to, null);
	}

	public LthjSimpleAdapter(Context context, List items, int resource, String[] from, int[] to, List listeners) {
		this.items = items;
		layoutRes = resource;
		// a list shown before its reply named the fields (no keys yet) binds no values
		keys = from == null ? new String[0] : from;
		viewIds = to;
		rowListeners = listeners;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ViewStateHelper getTracker() {
		return tracker;
	}

	public List getData() {
		return items;
	}

	public void updateData(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are not asked for any row.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, parent, false);
		}
		// The helper learns which position this possibly recycled view now shows before any of its
		// views are rebound.
		tracker.trackView(position, convertView);
		Map data = (Map) items.get(position);
		// Example: keys {"a","b","c"} with two viewIds binds only "a" and "b".
		for (int i = 0; i < viewIds.length && i < keys.length; i++) {
			View v = convertView.findViewById(viewIds[i]);
			// A null row map skips every binding, so a recycled view keeps the values it showed
			// before.
			if (v == null || data == null) {
				continue;
			}
			Object value = data.get(keys[i]);
			// Checkable is tested first because a CheckBox is also a TextView. A Boolean goes to
			// setChecked; any other value for such a view falls through to the text branch.
			if (v instanceof Checkable && value instanceof Boolean) {
				((Checkable) v).setChecked((Boolean) value);
			} else if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
				// Once the text is set, the helper receives the position, the id array and this
				// view's index i.
				tracker.trackTextBinding(position, viewIds, i, (TextView) v);
			} else if (v instanceof ImageView && value instanceof Integer) {
				((ImageView) v).setImageResource((Integer) value);
			}
		}
		// The listener list may be shorter than the items or hold null entries. Those rows get no
		// listeners, and a recycled view keeps any listener it was given earlier.
		if (rowListeners != null && position < rowListeners.size() && rowListeners.get(position) != null) {
			for (Object e : ((Map) rowListeners.get(position)).entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				View v = convertView.findViewById((Integer) entry.getKey());
				if (v != null) {
					v.setOnClickListener((View.OnClickListener) entry.getValue());
				}
			}
		}
		return convertView;
	}
}

package norvevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message-centre list: every row takes the click listeners of each map in clickMaps (view id to listener) and the
 * visibility set for a view id with setStateStyle (the edit mode's delete buttons).
 */
public class LthjMessageCenterAdapter extends LthjSimpleAdapter {
	private List clickMaps;
	private Map<Integer, Integer> visibilities = new HashMap<Integer, Integer>();

	public LthjMessageCenterAdapter(Context context, List items, int resource, String[] from, int[] to, List clickMaps) {
		super(context, items, resource, from, to);
		this.clickMaps = clickMaps;
	}

	public void setData(List items) {
		updateData(items);
	}

	public void setStateStyle(int viewId, int visibility) {
		// Kept and applied to every row until changed, so leaving edit mode needs another call
		// with the other visibility.
		visibilities.put(viewId, visibility);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Each map is view id to View.OnClickListener; every row gets every map, unlike the
		// per-row list of LthjSimpleAdapter.
		if (clickMaps != null) {
			for (Object map : clickMaps) {
				for (Object e : ((Map) map).entrySet()) {
					Map.Entry entry = (Map.Entry) e;
					View v = row.findViewById((Integer) entry.getKey());
					if (v != null) {
						v.setOnClickListener((View.OnClickListener) entry.getValue());
					}
				}
			}
		}
		// Applied after binding, so it wins over what the row had, recycled rows included.
		for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
			View v = row.findViewById(entry.getKey());
			if (v != null) {
				v.setVisibility(entry.getValue());
			}
		}
		return row;
	}
}

/*
 * Shows one text per row, taken from each map's "items" entry. The single TextView is cached in a
 * holder stored as the row's tag, and each bound row is passed to the tracker.
 */
package norvevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

/**
 * 券商,交易员adapter
 */
public class DepartTraderSelectAdapter extends BaseAdapter {
	private ViewStateHelper tracker = null;
	int[] viewIds;
	private List items;
	private int layoutRes;
	private LayoutInflater inflater;

	public DepartTraderSelectAdapter(Context context, List items,
			int resources, int[] to) {
		tracker = new ViewStateHelper();
		viewIds = to;
		this.items = items;
		layoutRes = resources;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		SpeechView holder;
		// A recycled row reuses the TextView found when it was inflated; only a new row pays for
		// the lookup.
		if (convertView == null) {
			holder = new SpeechView();
			convertView = inflater.inflate(layoutRes, null);
			holder.mItem = (TextView) convertView
					.findViewById(MainActivity.getElementID("xct_lthj_items","id"));
			convertView.setTag(holder);
		} else {
			holder = (SpeechView) convertView.getTag();
		}
		// The key is fixed, so every map must carry its display text under "items". A missing
		// entry gives null text, which shows empty.
		holder.mItem.setText((CharSequence) ((Map) items.get(i)).get("items"));
		tracker.trackView(i, convertView);
		return convertView;
	}

	public final class SpeechView {
		public TextView mItem;
	}

}

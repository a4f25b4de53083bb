/*
 * Binds a list of maps to rows that use one of two layouts, chosen per row by its "ExchType" value
 * of "0" or "1". Each layout has its own key and view-id arrays. Each new row inflates both
 * layouts and stores them in a map used as the tag, so a recycled view can switch to the other
 * layout without inflating again. Binding copies each keyed value into the matching view by type,
 * with an optional ViewBinder tried first. The filter narrows items to maps with a word starting
 * with the typed prefix, always drawing from a snapshot of the list.
 */
package norvevia.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lthj2ItemLayoutSimpleAdapter extends BaseAdapter implements Filterable {
	private ViewStateHelper tracker = null;
	/**
	 * The two ExchType values that select a layout: "0" picks layoutRes, keys and viewIds; "1"
	 * picks the alternative set.
	 */
	String[] exchTypeKeys = new String[] { "0", "1" };
	String[] keys;
	int[] viewIds;
	private int altLayoutRes;
	private int layoutRes;
	private String altKeys[];
	private int altViewIds[];
	List items;
	private LayoutInflater inflater;
	private Lthj2ItemLayoutSimpleAdapter.ViewBinder viewBinder;
	private SimpleFilter filter;
	/**
	 * Copy of the full list made on the first filter pass and used as the source of every later
	 * pass.
	 */
	ArrayList originalItems;

	public Lthj2ItemLayoutSimpleAdapter(Context context,
			List items, int resources, String[] from,
			int[] to, int altResources, String[] altFrom,
			int[] altTo) {
		tracker = new ViewStateHelper();
		this.items = items;
		layoutRes = resources;
		keys = from;
		viewIds = to;
		altLayoutRes = altResources;
		altKeys = altFrom;
		altViewIds = altTo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Any ExchType other than "0" or "1", including null, throws IllegalArgumentException in
	 * either branch.
	 */
	private View buildView(int position, View convertView, ViewGroup parent) {
		String exchType = (String) ((HashMap) getItem(position)).get("ExchType");
		String keyss[];
		int layoutId[];
		if (convertView == null) {
			// Both layouts are inflated up front whatever this row's type, so the view can later
			// serve a row of the other type.
			View srcView = inflater.inflate(layoutRes, parent, false);
			View viewWithBtn = inflater.inflate(altLayoutRes, parent, false);
			Map dataViewMap = new HashMap();
			dataViewMap.put(exchTypeKeys[0], srcView);
			dataViewMap.put(exchTypeKeys[1], viewWithBtn);
			View rs;
			if (exchTypeKeys[0].equals(exchType)) {
				rs = (View) dataViewMap.get(exchTypeKeys[0]);
				layoutId = viewIds;
				keyss = keys;
			} else if (exchTypeKeys[1].equals(exchType)) {
				rs = (View) dataViewMap.get(exchTypeKeys[1]);
				layoutId = altViewIds;
				keyss = altKeys;
			} else {
				throw new IllegalArgumentException("Incorrect parameter "
						+ (String) ((HashMap) getItem(position)).get("ExchType")
						+ "is not in {'0','1'}");
			}
			rs.setTag(dataViewMap);// keep both inflated views in the tag
			convertView = rs;
		} else {
			// The tag map holds the pair inflated with this view. For example, a view last shown
			// for a "0" row and now given a "1" row returns the stored alternative view, with no
			// new inflation.
			Map dataViewMap = (Map) convertView.getTag();
			View rs;
			if (exchTypeKeys[0].equals(exchType)) {
				rs = (View) dataViewMap.get(exchTypeKeys[0]);// set the display
																// view into
																// rs
				layoutId = viewIds;
				keyss = keys;
			} else if (exchTypeKeys[1].equals(exchType)) {
				rs = (View) dataViewMap.get(exchTypeKeys[1]);// set the display
																// view into rs
				layoutId = altViewIds;
				keyss = altKeys;
			} else {
				throw new IllegalArgumentException("Incorrect parameter "
						+ (String) ((HashMap) getItem(position)).get("ExchType")
						+ "is not in {'0','1'}");
			}
			// Setting the tag again keeps the map reachable from whichever view is returned, since
			// only that view comes back on recycling.
			rs.setTag(dataViewMap);
			convertView = rs;
		}

		tracker.trackView(position, convertView);
		bindView(position, convertView, keyss, layoutId);// update convertView
															// with new data
		return convertView;
	}

	/**
	 * Binds the data to the layout id corresponding to the specified keys
	 * position item number
	 */
	private void bindView(int position, View view, String keys[], int layoutId[]) {
		// A null map returns early and leaves the view's previous values in place.
		Map dataSrc = (Map) items.get(position);
		if (dataSrc == null)
			return;
		// Each id pairs with the key at the same index, so keys must be at least as long as
		// layoutId. Ids not found in the view are skipped.
		Lthj2ItemLayoutSimpleAdapter.ViewBinder binder = viewBinder;
		int i = 0;
		int z = layoutId.length;
		while (i < z) {
			View rs = view.findViewById(layoutId[i]);
			tracker.trackBinding(position, layoutId, i, rs);
			boolean bound = false;
			if (rs != null) {
				Object data = dataSrc.get(keys[i]);
				// Missing data becomes empty text, while data itself is still passed unchanged to
				// the binder and type checks.
				String text = data != null ? data.toString() : "";
				if (text == null) {
					text = "";
				}
				// A ViewBinder that returns true has handled the view, and all default handling
				// below is skipped.
				if (binder != null) {
					bound = binder.setViewValue(rs, data, text);
				}

				if (!bound) {
					// Checkable views take a Boolean. A Checkable that is also a TextView falls
					// back to text, and any other Checkable with non-Boolean data throws.
					if (rs instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) rs).setChecked(((Boolean) data)
									.booleanValue());
						} else if (rs instanceof TextView) {
							tracker.trackTextBinding(position, layoutId, i,
									(TextView) rs);
							setTextValue((TextView) rs, text);
						} else {
							throw new IllegalStateException(rs.getClass()
									.getName()
									+ " should be bound to a Boolean, not a "
									+ (data == null ? "<unknown type>" : data.getClass()));
						}
					} else if (rs instanceof TextView) {
						tracker.trackTextBinding(position, layoutId, i,
								(TextView) rs);
						setTextValue((TextView) rs, text);
					} else if (rs instanceof ImageView) {
						// Integer data is used as a drawable resource id; anything else goes to
						// setImageValue as its text.
						if (data instanceof Integer)
							setImageRes((ImageView) rs,
									((Integer) data).intValue());
						else
							setImageValue((ImageView) rs, text);
					} else {
						throw new IllegalStateException(
								rs.getClass().getName()
										+ " is not a  view that can be bounds by this LTHJSimpleAdapter");
					}
				}
			}
			i++;
		}
	}

	public ViewStateHelper getTracker() {
		return tracker;
	}

	public void setImageRes(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * Digits with an optional leading minus count as a number, for example "-12" but not "1-2",
	 * and are set as a resource id. Empty or non-numeric strings set nothing and return. A
	 * numeric-looking string that parseInt rejects, such as a lone "-" or one beyond int range,
	 * throws, skips the return and is loaded as a URI.
	 */
	public void setImageValue(ImageView v, String value) {
		try {
			if (!TextUtils.isEmpty(value)) {

				int length = value.length();
				boolean isNumber = true;
				for (int i = 0; i < length; i++) {

					char c = value.charAt(i);
					if ((c < '0' || c > '9') && (i != 0 || c != '-'))
						isNumber = false;
					if (!isNumber)
						break;
				}

				if (isNumber)
					v.setImageResource(Integer.parseInt(value));
			}
			return;
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		if (value != null)
			v.setImageURI(Uri.parse(value));
	}

	public void setTextValue(TextView view, String value) {
		view.setText(value);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Created lazily and then reused, so every filter pass shares the same originalItems snapshot.
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SimpleFilter();
		}
		return filter;
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	public static interface ViewBinder {
		boolean setViewValue(View view, Object data, String s);
	}

	/**
	 * 用于filter查询
	 */
	private class SimpleFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			Filter.FilterResults results = new Filter.FilterResults();
			// The snapshot is copied from items on the first pass only. After that, an empty
			// prefix restores the full snapshot, and changes made directly to items are not seen
			// by filtering.
			if (originalItems == null) {
				originalItems = new ArrayList(items);
			}
			if (prefix == null || prefix.length() == 0) {
				ArrayList sourceList = originalItems;
				results.values = sourceList;
				results.count = sourceList.size();
				return results;
			}
			// Matching ignores case and tests word starts. Each value under keys 0 to
			// viewIds.length-1 is split on single spaces, so prefix "ba" matches "Bank Ltd" and
			// "Old Bay" but not "Abay".
			String prefixString = prefix.toString().toLowerCase();
			ArrayList sourceList = originalItems;
			int count = sourceList.size();
			ArrayList outputList = new ArrayList(count);
			nextItem: for (int i = 0; i < count; i++) {

				Map tmpMap = (Map) sourceList.get(i);
				if (tmpMap != null) {
					int z = viewIds.length;
					for (int j = 0; j < z; j++) {
						String valueText = (String) tmpMap.get(keys[j]);
						String words[] = valueText.split(" ");
						int wordCount = words.length;
						for (int k = 0; k < wordCount; k++) {
							String word = words[k];
							if (word.toLowerCase().startsWith(prefixString)) {
								outputList.add(tmpMap);
								// The first matching word jumps to the next item, so each map is
								// added at most once.
								continue nextItem;
							}
						}

					}

				}
			}

			results.values = outputList;
			results.count = outputList.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The result list replaces items by reference, so getCount and getView show only the
			// matches until the next pass.
			items = (List) results.values;
			// An empty result invalidates the data set instead of only reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		private SimpleFilter() {
		}

	}

}

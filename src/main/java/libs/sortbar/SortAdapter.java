package libs.sortbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.ArrayList;

/**
 * Rows of a list sorted by pinyin (see PinyinComparator), with the first letter shown above the
 * first row of each letter.
 */
public class SortAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<SortModel> list;

	public SortAdapter(Context context, ArrayList<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The first row under the letter c, or -1 if none. */
	public int getPositionByChar(char c) {
		for (int i = 0; i < list.size(); i++) {
			// Compares the first character of getFirstChar, which must not be empty.
			if (list.get(i).getFirstChar().charAt(0) == c) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_sort_content, parent, false);
		}
		SortModel model = list.get(position);
		String letter = model.getFirstChar();
		// The header shows only where the letter differs from the row before, which relies on the
		// list being sorted by letter.
		boolean first = position == 0 || !letter.equals(list.get(position - 1).getFirstChar());
		// Set both ways because a recycled row may carry the previous row's visibility.
		view.findViewById(R.id.view_header).setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.txt_header)).setText(letter);
		((TextView) view.findViewById(R.id.txt_content)).setText(model.content);
		return view;
	}
}

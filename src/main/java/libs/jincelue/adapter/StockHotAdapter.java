/*
 * Shows a list of StockHotItem entries in stock_hot_item rows, each with bkname and bkzdf text and
 * gpname and gpzdf text. setData must be given a list before rows are built: getCount treats a
 * null list as empty, but getItem and getView read it directly. The two zdf columns are recoloured
 * on every bind according to position, using the colours saved when each row was inflated.
 */
package libs.jincelue.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.List;

import libs.jincelue.eneity.StockHotItem;

public class StockHotAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StockHotItem> items;

	public StockHotAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list itself. Changes reach the screen when the list next asks for views.
	 */
	public void setData(List<StockHotItem> pItems) {
		items = pItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockHotItem item = items.get(position);
		StockItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stock_hot_item, null);
			holder = new StockItemHolder();
			holder.bkname = (TextView) convertView.findViewById(R.id.bk_name);
			holder.bkzdf = (TextView) convertView.findViewById(R.id.bk_zdf);
			holder.gpname = (TextView) convertView.findViewById(R.id.gp_name);
			holder.gpzdf = (TextView) convertView.findViewById(R.id.gp_zdf);
			// The layout's original colour lists are saved at inflation, so a recycled row that
			// moves into the first three positions can get them back.
			holder.bkzdfColors = holder.bkzdf.getTextColors();
			holder.gpzdfColors = holder.gpzdf.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (StockItemHolder) convertView.getTag();
		}
		// Rows after the first three are tinted green; the first three get back the layout's colours.
		if(position >2) {
			holder.bkzdf.setTextColor(Color.GREEN);
			holder.gpzdf.setTextColor(Color.GREEN);
		} else {
			holder.bkzdf.setTextColor(holder.bkzdfColors);
			holder.gpzdf.setTextColor(holder.gpzdfColors);
		}
		// Leading and trailing spaces are trimmed. A null or empty bkname shows as empty text,
		// which also clears any name left from a recycled row.
		String bkname = item.getBkname();
		if(!TextUtils.isEmpty(bkname)) {
			holder.bkname.setText(bkname.trim());
		}else {
			holder.bkname.setText("");
		}
		holder.gpname.setText(item.getGpname());
		holder.bkzdf.setText(item.getBkzdf());
		holder.gpzdf.setText(item.getGpzdf());
		return convertView;
	}

	/**
	 * Views of one row plus the original colours of its two zdf columns, stored as the row's tag.
	 */
	class StockItemHolder {
		public TextView bkname;
		public TextView bkzdf;
		public TextView gpname;
		public TextView gpzdf;
		public ColorStateList bkzdfColors;
		public ColorStateList gpzdfColors;

	}

}

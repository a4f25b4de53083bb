/*
 * Shows StockItem entries in stock_zs_item rows of name, price, change and percentage, colouring
 * the last three columns by the sign of the change text. Data arrives as strings through setData.
 * A null list reads as empty in getCount, but not in getItem or getView. Row views are reused
 * through a holder kept in each view's tag.
 */
package libs.jincelue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.util.List;

import libs.jincelue.eneity.StockItem;

public class StockItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StockItem> items;

	public StockItemAdapter(Context context) {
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
	 * Stores the caller's list as is; rows update when the list next requests views.
	 */
	public void setData(List<StockItem> pItems) {
		items = pItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockItem item = items.get(position);
		StockItemHolder holder;
		// Inflate and look up the views only for a new row; a reused row takes the holder from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stock_zs_item, null);
			holder = new StockItemHolder();
			holder.stockNameTv = (TextView) convertView
					.findViewById(R.id.stock_name);
			holder.stockPriceTv = (TextView) convertView
					.findViewById(R.id.stock_price);
			holder.stockChaTv = (TextView) convertView
					.findViewById(R.id.stock_cha);
			holder.stockZfTv = (TextView) convertView
					.findViewById(R.id.stock_zf);
			convertView.setTag(holder);
		} else {
			holder = (StockItemHolder) convertView.getTag();
		}
		holder.stockNameTv.setText(item.getStockNameTv());
		holder.stockPriceTv.setText(item.getStockPriceTv());
		holder.stockChaTv.setText(item.getStockChaTv());
		holder.stockZfTv.setText(item.getStockZfTv());

		String stock_cha = item.getStockChaTv();
		// The change text is parsed to pick the colour: "0.52" gives red, "-0.35" gives green, and
		// empty, null or "0" give gray. A non-empty text that is not a number makes
		// Float.parseFloat throw NumberFormatException. Colours are set on every bind because rows
		// are recycled.
		if (!TextUtils.isEmpty(stock_cha) && Float.parseFloat(stock_cha) > 0) {
			holder.stockPriceTv.setTextColor(Color.RED);
			holder.stockChaTv.setTextColor(Color.RED);
			holder.stockZfTv.setTextColor(Color.RED);
		} else if (!TextUtils.isEmpty(stock_cha)
				&& Float.parseFloat(stock_cha) < 0) {
			holder.stockPriceTv.setTextColor(Color.GREEN);
			holder.stockChaTv.setTextColor(Color.GREEN);
			holder.stockZfTv.setTextColor(Color.GREEN);
		} else {
			holder.stockPriceTv.setTextColor(Color.GRAY);
			holder.stockChaTv.setTextColor(Color.GRAY);
			holder.stockZfTv.setTextColor(Color.GRAY);
		}
		return convertView;
	}

	/**
	 * Holds one row's four views and is stored as the row's tag.
	 */
	class StockItemHolder {

		public TextView stockNameTv;
		public TextView stockPriceTv;
		public TextView stockChaTv;
		public TextView stockZfTv;

		public TextView getStockNameTv() {
			return stockNameTv;
		}

		public void setStockNameTv(TextView stockNameTv) {
			this.stockNameTv = stockNameTv;
		}

		public TextView getStockPriceTv() {
			return stockPriceTv;
		}

		public void setStockPriceTv(TextView stockPriceTv) {
			this.stockPriceTv = stockPriceTv;
		}

		public TextView getStockChaTv() {
			return stockChaTv;
		}

		public void setStockChaTv(TextView stockChaTv) {
			this.stockChaTv = stockChaTv;
		}

		public TextView getStockZfTv() {
			return stockZfTv;
		}

		public void setStockZfTv(TextView stockZfTv) {
			this.stockZfTv = stockZfTv;
		}
	}

}

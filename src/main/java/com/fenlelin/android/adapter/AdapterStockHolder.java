/*
 * Binds the shareholders of a stock to rows that show an avatar, a name, a cost line and a
 * position-weight icon. The real cost figure appears only when ContactsManager finds the holder's
 * contactsId among the contacts; otherwise a fixed placeholder text takes its place. Whenever the
 * last row is bound, getView calls the ICallBack with null and 0, so the caller learns that the
 * end of the list has been reached, and it does so again each time that row is rebound.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.StockHolderPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterStockHolder extends BaseAdapter {

	/**
	 * Receives result(null, 0) each time the last row is bound.
	 */
	private ICallBack callBack;
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<StockHolderPojo> list;

	public AdapterStockHolder(Context context, ArrayList<StockHolderPojo> list,ICallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.callBack=callBack;
	}

	public int getCount() {
		// A null list counts as empty, so getCount returns 0 and no rows are requested.
		return list==null?0:list.size();
	}

	public StockHolderPojo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_stock_holder, null);
			
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtCost = (TextView) convertView.findViewById(R.id.txt_cost);
			holder.imgWeight = (ImageView) convertView.findViewById(R.id.img_weight);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockHolderPojo stockHolder = getItem(position);

		holder.txtName.setText(stockHolder.displayName+"");
		
		ImageLoader.getInstance().displayImage("http://www.stockwinner.example/include/image/" + stockHolder.avatarUrl, holder.imgAvatar);
		
		// The cost goes through NumberUtil.keepDecimalString with 2 only for known contacts; for
		// anyone else a fixed text replaces the number.
		if (ContactsManager.isExsitByContactsId(stockHolder.contactsId))
			holder.txtCost.setText("成本: "+NumberUtil.keepDecimalString(stockHolder.buyCost, 2));
		else
			holder.txtCost.setText("成本: "+"好友可见");

		// shareholderType 0 hides the weight icon, and 1, 2 and 3 show the low, half and heavy
		// drawables; other values change neither the visibility nor the image.
		switch (stockHolder.shareholderType)
		{
		case 0:
			holder.imgWeight.setVisibility(View.GONE);
			break;
		case 1:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_low);
			break;
		case 2:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_hlaf);
			break;
		case 3:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_heavy);
			break;
		default:
			break;
		}
		
		// the last row is shown: tell the caller
		if (position == getCount()-1)
			callBack.result(null,0);

		
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		
		ImageView imgAvatar;
		TextView txtName;
		TextView txtCost;
		ImageView imgWeight;

	}

}

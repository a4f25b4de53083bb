/*
 * Shows stock list entries, each identified by codeName. The first time a row's security data is
 * missing, the row gets a placeholder SecurityPojo with the code as its symbol and the stock type.
 * It then starts two requests, passing them the position and this adapter. Once the security is
 * present, later binds show its name, its market price, its yield as a red or green percentage and
 * its noticeIndex.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltafen.pojo.ListOfStockPojo;
import com.fenlelin.android.R;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.pojo.SecurityPojo;

import java.util.ArrayList;
import com.fenlelin.android.constants.ConstantInteger.SecurityType;

public class AdapterListOfStock extends BaseAdapter {
	Context context;
	ArrayList<ListOfStockPojo> listCash;
	/**
	 * Passed only to the group recommend-stock request issued for rows with no security data.
	 */
	long groupId;

	public AdapterListOfStock(Context context, ArrayList<ListOfStockPojo> listCash, long groupId) {
		this.context = context;
		this.listCash = listCash;
		this.groupId = groupId;
	}

	@Override
	public int getCount() {
		return listCash == null ? 0 : listCash.size();
	}

	@Override
	public Object getItem(int position) {
		return listCash.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_of_stock, null);
			holder = new Holder();
			holder.txt_type = (TextView) convertView.findViewById(R.id.txt_trade_type);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_trade_name);
			holder.txt_money = (TextView) convertView.findViewById(R.id.txt_buy_price);
			holder.txt_assets = (TextView) convertView.findViewById(R.id.txt_quantity);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_riqi);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ListOfStockPojo pojo = listCash.get(position);
		holder.txt_type.setText(pojo.codeName);
		// Assigning the placeholder before requesting means later binds of this row find a
		// non-null security and do not request again.
		if (pojo.security == null) {
			// Security data not loaded yet: create a placeholder and request it
			pojo.security = new SecurityPojo();
			pojo.security.symbol = pojo.codeName;
			pojo.security.securityType = SecurityType.Type_Stock;
			HttpUpdate.updateStockSecurityRefalsh(pojo.security, position, this);
			GroupSettingUtil.getMobileGetGroupRecommendStock(pojo.security, groupId, pojo.codeName, this);
		} else {
			holder.txt_name.setText(pojo.security.name);
			holder.txt_money.setText(pojo.security.marketPrice + "");
			double getMoney;
			// The yield arrives as a string; null counts as 0, and a non-numeric value makes
			// parseDouble throw.
			if (pojo.security.yield != null) {
				getMoney = Double.parseDouble(pojo.security.yield);
			} else {
				getMoney = 0;
			}
			// Example: a yield of "1.5" shows "1.5%" in red, while 0 or a negative yield shows
			// green.
			holder.txt_assets.setText(getMoney + "%");
			if (getMoney > 0) {
				holder.txt_assets.setTextColor(Color.RED);
			} else {
				holder.txt_assets.setTextColor(Color.GREEN);
			}
			// A missing noticeIndex is shown as "0" rather than the text "null".
			if (pojo.security.noticeIndex == null) {
				holder.txt_time.setText("0");
			} else {
				holder.txt_time.setText(pojo.security.noticeIndex + "");
			}

		}
		return convertView;
	}

	static class Holder {
		TextView txt_type, txt_name, txt_money, txt_assets, txt_time;

	}
}

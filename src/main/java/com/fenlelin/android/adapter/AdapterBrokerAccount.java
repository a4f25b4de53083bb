/*
 * Lists linked broker accounts (alias, name and a checkbox) and keeps at most one selected. Each
 * BrokerPojo's isSelect field holds the state, and every bind copies it into the checkbox.
 * Clicking a box clears isSelect on every item, sets it on the clicked one and notifies, so all
 * visible rows redraw from the model.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.BrokerPojo;

import java.util.ArrayList;

/**
 * Linked broker accounts with one choice: ticking a row sets its isSelect and clears the others.
 */
public class AdapterBrokerAccount extends BaseAdapter {

	private Context context;
	private ArrayList<BrokerPojo> list;

	public AdapterBrokerAccount(Context context, ArrayList<BrokerPojo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so every bind looks up its child views again.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_import_broker_account, null);
		}
		final BrokerPojo broker = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_broker_alias)).setText(broker.brokerAlias);
		((TextView) convertView.findViewById(R.id.txt_broker_name)).setText(broker.brokerName);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check_select);
		// Set from the model on every bind, because a recycled row still shows the previous item's
		// check.
		check.setChecked(broker.isSelect);
		// A click listener rather than a check-change listener, so the setChecked call during
		// binding does not fire it.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BrokerPojo pojo : list) {
					pojo.isSelect = false;
				}
				// Clicking a box that is already ticked keeps it ticked: the model is set true
				// again and the redraw checks it.
				broker.isSelect = true;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}

/*
 * Shows recently imported brokers in item_recent_import_broker rows, one BrokerPojo per row with
 * its alias, last import time and import status; rows are reused through a Holder kept in the view
 * tag.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.BrokerPojo;

import java.util.ArrayList;

public class AdapterBrokerRecent extends BaseAdapter{

	private ArrayList<BrokerPojo> list;
	
	private Context context;
	
	public AdapterBrokerRecent(Context context, ArrayList<BrokerPojo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list must not be null here, because its size is read without a check.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_import_broker, null);
			holder = new Holder();
			holder.txtImportTime = (TextView) convertView.findViewById(R.id.txt_last_import_time);
			holder.txtImportStatus = (TextView) convertView.findViewById(R.id.txt_import_status);
			holder.txtAlias = (TextView) convertView.findViewById(R.id.txt_alias);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		BrokerPojo broker = list.get(position);
		
		holder.txtAlias.setText("券商名称: " + broker.brokerAlias);
		
		// A lastTime of null or the literal text "null" shows a no-history placeholder instead of
		// a time.
		if (broker.lastTime==null || broker.lastTime.equals("null")) {
			holder.txtImportTime.setText("上次导入时间: " + "暂无成功导入历史记录");
		} else {
			holder.txtImportTime.setText("上次导入时间: " + broker.lastTime);
		}
		
		// Only importStatus 1 shows success; any other value shows statusReason as the status
		// text.
		if (broker.importStatus == 1) {
			holder.txtImportStatus.setText("导入状态: " + "成功");
		} else {
			holder.txtImportStatus.setText("导入状态: " + broker.statusReason);
		}
		return convertView;
	}

	static class Holder {
		TextView txtImportTime, txtImportStatus, txtAlias;
	}
}

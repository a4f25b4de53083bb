/*
 * Shows a list of partner app entries, each with a name, a summary, an icon from a drawable
 * resource and a button. The button opens the entry's URL in whatever activity handles a view
 * intent. The constructor replaces a null list with a one-entry default list, so the adapter
 * always has a list to read from.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.pojo.PartnerAppPojo;

import java.util.ArrayList;

public class AdapterPartner extends BaseAdapter{
	Context context;
	ArrayList<PartnerAppPojo> listApp;
	public AdapterPartner(Context context,ArrayList<PartnerAppPojo> listApp){
		this.context=context;
		this.listApp=listApp;
		// no list given: fall back to the built-in partner entry
		if(this.listApp==null){
			this.listApp=new ArrayList<PartnerAppPojo>();
			PartnerAppPojo app=new PartnerAppPojo();
			app.appName="360手机助手";
			app.appSummary="数十万款Android软件和游戏供您下载，360安全中心检测全方位安全保障";
			app.iconId=R.drawable.app_icon360;
			app.url="http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box";
			this.listApp.add(app);
		}
	}
	
	@Override
	public int getCount() {
		// The list cannot be null here, since the constructor replaces a null list.
		return listApp.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listApp.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_partner_app, null);
			holder=new Holder();
			holder.txt_summary=(TextView) convertView.findViewById(R.id.txt_app_content);
			holder.txt_name=(TextView) convertView.findViewById(R.id.txt_app_name);
			holder.imgicon=(ImageView) convertView.findViewById(R.id.img_app_icon);
			holder.btnLoad=(Button) convertView.findViewById(R.id.btn_load);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final PartnerAppPojo app=listApp.get(position);
		holder.txt_name.setText(app.appName);
		holder.txt_summary.setText(app.appSummary);
		holder.imgicon.setImageResource(app.iconId);
		// Set again on each bind so a recycled row's button opens the URL of the app now shown.
		holder.btnLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is parsed as given and opened by whichever installed app handles
				// ACTION_VIEW for that URI.
				Uri uri = Uri.parse(app.url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views in the row's tag so lookups happen only on inflation.
	 */
	static class Holder{
		TextView txt_name,txt_summary;
		Button btnLoad;
		ImageView imgicon;
	}
}

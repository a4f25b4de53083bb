/*
 * Feeds a ranked list of players into a list view, where each row shows an avatar, a name, one
 * return rate, a popularity number and a rank. The rate column depends on the index field, and
 * setCurrentShow changes that field and then calls notifyDataSetChanged so every visible row is
 * rebound with the chosen period. Rows are recycled through a Holder kept in the view tag, so
 * getView looks up the views only when it inflates a new row.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo2.GamePlayerPojo;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.view.RoundImageView;

import java.util.ArrayList;

public class AdapterShipanRank extends BaseAdapter
{
	Context context;
	ArrayList<GamePlayerPojo> list;
	/**
	 * Chooses which rate getView prints: 0 shows rate, 1 weekRate, 2 monthRate and 3 yearRate; any
	 * other value sets no rate text.
	 */
	private int index = 0;
	public AdapterShipanRank(Context context, ArrayList<GamePlayerPojo> list)
	{
		this.context=context;
		this.list=list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Changing the period this way redraws the visible rows without rebuilding the list.
	 */
	public void setCurrentShow(int index){
		this.index=index;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shipan_rank, null);
			holder = new Holder();
			holder.imgAvatar=(RoundImageView)convertView.findViewById(R.id.img_avatar);
			holder.txtName=(TextView)convertView.findViewById(R.id.txt_01);
			holder.txtRate=(TextView)convertView.findViewById(R.id.txt_02);
			holder.txtPopular=(TextView)convertView.findViewById(R.id.txt_03);
			holder.txtRank=(TextView)convertView.findViewById(R.id.txt_04);
			convertView.setTag(holder);
		}
		else
			holder = (Holder) convertView.getTag();
		
		GamePlayerPojo rank=list.get(position);
		
		holder.imgAvatar.setCircleImage(true);
		// The record's avatarUrl is appended to a fixed image base URL before it is handed to the
		// image loader.
		ImageLoader.getInstance().displayImage("http://www.stockwinner.example/include/image/" + rank.avatarUrl, holder.imgAvatar);
		holder.txtName.setText(rank.displayName+"");
		
		switch (index)
		{
		case 0:
			holder.txtRate.setText(NumberUtil.keepDecimalString(rank.rate, 2)+"%");
			break;
		case 1:
			Logg.e("rank.weekRate="+rank.weekRate);
			holder.txtRate.setText(NumberUtil.keepDecimalString(rank.weekRate, 2)+"%");
			break;
		case 2:
			holder.txtRate.setText(NumberUtil.keepDecimalString(rank.monthRate, 2)+"%");
			break;
		case 3:
			holder.txtRate.setText(NumberUtil.keepDecimalString(rank.yearRate, 2)+"%");
			break;

		default:
			break;
		}
		
		holder.txtPopular.setText(rank.popular+"");
		// The rank comes only from list order, so position 0 shows 1 and position 9 shows 10; the
		// caller must supply the list already in rank order.
		holder.txtRank.setText((position+1)+"");
		
		return convertView;
	}
	
	static class Holder
	{
		RoundImageView imgAvatar;
		TextView txtName;
		TextView txtRate;
		TextView txtPopular;
		TextView txtRank;
	}

}

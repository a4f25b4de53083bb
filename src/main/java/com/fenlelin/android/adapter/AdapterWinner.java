/*
 * Lists winner users with a round avatar, a name, a star rating taken from rateRank and an
 * investment-age line. Rows are recycled through Holder, and initAvatar runs on every bind and
 * replaces the avatar's listeners so they capture the current WinnerPojo. Tapping the avatar opens
 * the master info screen for that contactsId with true as the last argument, which requires the
 * context to be an Activity for the cast to succeed.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.WinnerPojo;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.StarView;

import java.util.ArrayList;

public class AdapterWinner extends BaseAdapter
{
	Context context;
	/**
	 * Must be non-null, because getCount and getView use it without a check.
	 */
	ArrayList<WinnerPojo> listWinner;
	public AdapterWinner(Context context, ArrayList<WinnerPojo> listUser)
	{
		this.context=context;
		this.listWinner=listUser;
	}
	
	@Override
	public int getCount()
	{
		return listWinner.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return listWinner.get(arg0);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_winner, null);
			holder = new Holder();
			holder.imgHead=(RoundImageView)convertView.findViewById(R.id.img_head);
			holder.txtName=(TextView)convertView.findViewById(R.id.txt_name);
			holder.txtAge=(TextView)convertView.findViewById(R.id.txt_age);
			holder.viewStar=(StarView)convertView.findViewById(R.id.star_view);
			
			convertView.setTag(holder);
		}
		else
			holder = (Holder) convertView.getTag();
		
		final WinnerPojo winner=listWinner.get(position);
		
		holder.txtName.setText(winner.displayName);
		initAvatar(winner,holder.imgHead);
		// rateRank goes straight to the StarView as its star count.
		holder.viewStar.setStarCount(winner.rateRank);
		holder.txtAge.setText("股龄: "+winner.investAge);
		return convertView;
	}
	
	static class Holder
	{
		RoundImageView imgHead;
		TextView txtName;
		TextView txtAge;
		StarView viewStar;
	}

	/**
	 * Loads the avatar from the fixed image base URL plus avatarUrl and then wires the press
	 * feedback and the click for this winner.
	 */
	private void initAvatar(final WinnerPojo winner,RoundImageView imgHead)
	{
		ImageLoader.getInstance().displayImage("http://www.stockwinner.example/include/image/" + winner.avatarUrl, imgHead);
		// setAlpha needs API 11 or later, so the dimming to 0.5 while pressed is skipped on older
		// devices; up or cancel restores full opacity.
		if (Build.VERSION.SDK_INT >= 11)
		{
			imgHead.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					try
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							v.setAlpha(0.5f);
						else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
							v.setAlpha(1);
					}
					catch (Exception e)
					{
					}
					// false leaves the touch unconsumed, so the click listener below still fires.
					return false;
				}
			});
		}
		imgHead.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cast assumes the adapter was built with an Activity context.
				JumpActivityUtil.showMasterInfoActivity((Activity)context, winner.contactsId, true);
			}
		});
	}

}

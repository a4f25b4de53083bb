/*
 * Shows news items with an optional thumbnail, an author, a title and a date. A thumbnail appears
 * only when thumbnail320 is set; the 320 URL is loaded into the row, and tapping it opens the
 * image pager with the thumbnail640 URL as its only image. Holder caches the row views, and
 * initImageContent resets the listeners on each bind so they capture the current item's URLs. The
 * context must be an Activity, because the click handler casts it.
 */
package com.fenlelin.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo2.ZakerNewsPojo;

import java.util.ArrayList;

public class AdapterZakerNews extends BaseAdapter
{
	Context context;
	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	ArrayList<ZakerNewsPojo> list;
	public AdapterZakerNews(Context context, ArrayList<ZakerNewsPojo> list)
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zaker_news, null);
			holder = new Holder();
			holder.imgContent=(ImageView)convertView.findViewById(R.id.img_content);
			holder.txtFrom=(TextView)convertView.findViewById(R.id.txt_from);
			holder.txtContent=(TextView)convertView.findViewById(R.id.txt_content);
			holder.txtTime=(TextView)convertView.findViewById(R.id.txt_time);
			
			convertView.setTag(holder);
		}
		else
			holder = (Holder) convertView.getTag();
		
		final ZakerNewsPojo zaker=list.get(position);
		// Null, empty and the literal string "null" all count as no thumbnail; visibility is set
		// in both branches because a recycled row may carry the other state.
		if (zaker.thumbnail320==null || zaker.thumbnail320.equals("null") || zaker.thumbnail320.equals(""))
		{
			holder.imgContent.setVisibility(View.GONE);
		}
		else
		{
			holder.imgContent.setVisibility(View.VISIBLE);
			initImageContent(holder.imgContent,zaker.thumbnail320,zaker.thumbnail640);
		}
		// Appending "" turns a null authorName into the text "null" rather than passing null to
		// setText.
		holder.txtFrom.setText(zaker.authorName+"");
		holder.txtContent.setText(zaker.title);
		holder.txtTime.setText(zaker.date);
		return convertView;
	}
	
	static class Holder
	{
		ImageView imgContent;
		TextView txtFrom;
		TextView txtContent;
		TextView txtTime;
	}
	
	/**
	 * url320 is loaded as given, with no base prefix, and url640 is used only when the image is
	 * tapped.
	 */
	private void initImageContent(ImageView imgContent,final String url320,final String url640)
	{
		ImageLoader.getInstance().displayImage(url320, imgContent);
		// setAlpha needs API 11 or later; the image dims to 0.82 while pressed and returns to 1 on
		// up or cancel.
		if (Build.VERSION.SDK_INT >= 11)
		{
			imgContent.setOnTouchListener(new View.OnTouchListener()
			{
				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					try
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							v.setAlpha(0.82f);
						else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
							v.setAlpha(1);
					}
					catch (Exception e)
					{
					}
					// Returning false keeps the touch unconsumed, so the click listener still
					// runs.
					return false;
				}
			});
		}
		
		imgContent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The pager gets a one-element array holding url640, with -1 and false passed as
				// the remaining arguments.
				JumpActivityUtil.showImagePagerActivity((Activity)context, new String[]{url640},-1,false);
			}
		});
	}

}

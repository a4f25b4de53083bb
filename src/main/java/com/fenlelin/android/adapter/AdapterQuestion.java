/*
 * Binds a list of question records to rows showing the asker's avatar, name, text, relative time,
 * a grid of attached images and a reply control. Rows are recycled through a holder stored in the
 * row's tag. Each bind reattaches the avatar and reply handlers and rebuilds the image grid
 * adapter for the question now shown. An avatar click opens the sender's profile, a reply click
 * opens the question detail screen, and binding the last row notifies the caller through the
 * callback.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.QuestionPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.view.NoScrollGridView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AdapterQuestion extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Cast to Activity when opening screens, so an Activity context is required.
	 */
	private Context mContext;
	/**
	 * A null list yields zero rows.
	 */
	private ArrayList<QuestionPojo> list;
	/**
	 * Called with (null, 0) whenever the last row is bound.
	 */
	private ICallBack callBack;

	public AdapterQuestion(Context context, ArrayList<QuestionPojo> list,ICallBack callBack) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.callBack=callBack;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public QuestionPojo getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New rows are inflated without a parent and have their children looked up once; recycled
		// rows reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_question, null);
			holder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avator);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txtReply = (TextView) convertView.findViewById(R.id.txt_reply);
			holder.gridview=(NoScrollGridView)convertView.findViewById(R.id.grid_view);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QuestionPojo q = getItem(position);
		initImageAvator(holder.imgAvator,q);
		// A new grid adapter is built on every bind, so a recycled row never keeps another
		// question's images.
		initGridView(holder.gridview,q.contentImgUrl);
		

		// Appending an empty string shows a null name as the text "null".
		holder.txtName.setText(q.displayName+"");
		holder.txtContent.setText(q.content+"");
		holder.txtTime.setText(DateUtil.toDescribeTime(q.happenTime));
		initReply(holder.txtReply,q);
		
		// last row shown: let the caller load more
		if(position==getCount()-1){
			// Repeats each time the last row is rebound, so the caller must tolerate repeated
			// calls.
			callBack.result(null, 0);
		}
		return convertView;
	}
	

	private void initGridView(NoScrollGridView gridview,String url) {
		// A null or empty value means no images, and hiding the grid clears what a recycled row
		// showed before.
		if(url!=null&&url.length()>0){
			gridview.setVisibility(View.VISIBLE);
			// several image paths are joined with '~'
			String urls[]=url.split("~");
			// For example, "a.jpg~b.jpg" yields the array {"a.jpg", "b.jpg"}, which is handed to
			// the grid adapter.
			gridview.setAdapter(new ImageGridAdapter(urls,mContext));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
		}else{
			gridview.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the detail screen with the question, sender and receiver ids captured from this row's
	 * question.
	 */
	private void initReply(TextView txtReply, final QuestionPojo q) {
		txtReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityUtil.showQuestionDetailActivity((Activity)mContext, q.questionId, q.senderId, q.receiverId);
			}
		});
	}

	/**
	 * The avatar comes from the image path prefix plus avatarUrl, and the profile screen receives
	 * the question's category as the role.
	 */
	private void initImageAvator(ImageView imgAvatar, final QuestionPojo q) {
		ImageLoader.getInstance().displayImage("http://www.app-host.example/include/image/" + q.avatarUrl, imgAvatar);
		// View.setAlpha exists only from API level 11, so older devices get no press effect.
		if(Build.VERSION.SDK_INT>=11){
			// dim the image while it is pressed
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.82f);
						} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setAlpha(1.0f);
						}
					} catch (Exception e) {
	
					}
					// Returning false lets the click listener still run after the press effect.
					return false;
				}
			});
		}
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    JumpActivityUtil.showUserInfoActivity((Activity)mContext, q.senderId,
		    		q.displayName, "http://www.app-host.example/include/image/" + q.avatarUrl, q.category, false);
			}
		});
	}
	private void initImageContent(final ImageView imgContent, final String pathUrl) {
			if (pathUrl != null && !pathUrl.equals("") && !pathUrl.equals("null")) {
				imgContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.app-host.example/include/image/" + pathUrl.split("~")[0], imgContent);
			
			if(Build.VERSION.SDK_INT>=11){
				imgContent.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.setAlpha(0.82f);
							} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
								v.setAlpha(1.0f);
							}
						} catch (Exception e) {
	
						}
						return false;
					}
				});
			}
			imgContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpActivityUtil.showImagePagerActivity((Activity)mContext, new String[]{"http://www.app-host.example/include/image/" + pathUrl.split("~")[0]}, -1, false);
				}
			});
			}else{
				imgContent.setVisibility(View.GONE);
			}

	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView imgAvator;
		TextView txtName;
		TextView txtContent;
		TextView txtTime;
		TextView txtReply;
		NoScrollGridView gridview;
	}
}

/*
 * Binds a list of moment records to feed rows, reusing inflated rows through a holder cached in
 * each row's tag. For each row, getView fills the text fields, shows or hides the content image,
 * and starts asynchronous loads of the avatar and content images. It also reattaches the comment,
 * share, avatar, image and like handlers so they capture the moment now in that row. A like click
 * posts asynchronously and, on success, updates the shared moment object in place, so later binds
 * show the pressed heart. Binding the last row notifies the caller through the callback.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.pojo.MomentPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AdapterMoment extends BaseAdapter {

	/**
	 * Built once from the constructor's context and reused for every newly inflated row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Cast to Activity in every click handler that opens a screen or the share dialog, so the
	 * adapter must be built with an Activity context.
	 */
	private Context mContext;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<MomentPojo> list;
	/**
	 * Called with (null, 0) when the last row is bound, so it must be non-null whenever the list
	 * has rows.
	 */
	private ICallBack callBack;

	public AdapterMoment(Context context, ArrayList<MomentPojo> list,ICallBack callBack) {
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
	public MomentPojo getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New rows are inflated without a parent and have their child views looked up once;
		// recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_moment, null);
			holder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avator);
			holder.imgHeart = (ImageView) convertView.findViewById(R.id.img_heart);

			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtGreate = (TextView) convertView.findViewById(R.id.txt_greate);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			
			holder.imgContent = (ImageView) convertView.findViewById(R.id.img_content);
			holder.layoutGreate= (LinearLayout) convertView.findViewById(R.id.layout_greate);
			holder.txtCommentCount= (TextView) convertView.findViewById(R.id.txt_comment);
			holder.layoutComment= (LinearLayout) convertView.findViewById(R.id.layout_comment);
			holder.layoutShare= (LinearLayout) convertView.findViewById(R.id.layout_share);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MomentPojo moment = getItem(position);
		
		// Listeners are set again on every bind because a recycled row would otherwise keep
		// handlers that capture an earlier moment.
		initComment(holder.layoutComment,moment.momentId);
		initShare(holder.layoutShare,moment);

		holder.txtName.setText(moment.senderName);
		holder.txtContent.setText(moment.content);
		holder.txtTime.setText(DateUtil.toDescribeTime(moment.happenTime));
		holder.txtGreate.setText(" " + moment.greatCount);
		holder.txtCommentCount.setText(""+moment.commentCount);
		
		// Only a null URL hides the image; hiding matters for recycled rows that showed an image
		// before.
		if(moment.contentImgUrl!=null){
			holder.imgContent.setVisibility(View.VISIBLE);
			initImageContent(holder.imgContent, moment);
		}else{
			holder.imgContent.setVisibility(View.GONE);
		}

		initImageAvator(holder.imgAvator,moment);
		// A zero or negative count of the viewer's own likes shows the unpressed heart and makes
		// the like area clickable; any positive count shows it pressed.
		if(moment.greatCountOfMe <=0){
			holder.imgHeart.setBackgroundResource(R.drawable.icon_great_unpress);
			initLayoutGreate(holder.layoutGreate, holder.txtGreate, holder.imgHeart, moment);
		}else{
			holder.imgHeart.setBackgroundResource(R.drawable.icon_great_press);
			// a recycled row may still carry the like listener of another moment
			holder.layoutGreate.setOnClickListener(null);
		}
		// last row shown: let the caller load more
		if(position==getCount()-1){
			// Fires again each time the last row is rebound, for example on scrolling back to it,
			// so with 10 items every bind of position 9 calls it; the caller has to tolerate
			// repeated calls.
			callBack.result(null, 0);
		}
		return convertView;
	}




	private void initShare(LinearLayout layoutShare, final MomentPojo moment) {
		layoutShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaiduShareUtil.showShareTopic((Activity)mContext, "《股票赢家》", moment.content, moment.momentId);
			}
		});
	}

	private void initComment(LinearLayout layoutComment, final long momentId) {
		layoutComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityUtil.showTopicDetailActivity((Activity)mContext, momentId);
			}
		});

	}

	/**
	 * The avatar comes from the image path prefix plus senderUrl, and a click opens the sender's
	 * profile with the fixed role "INVESTOR".
	 */
	private void initImageAvator(final ImageView imgContent, final MomentPojo moment) {
		ImageLoader.getInstance().displayImage("http://www.app-host.example/include/image/" + moment.senderUrl, imgContent);
		// View.setAlpha exists only from API level 11, so older devices get no press effect.
		if(Build.VERSION.SDK_INT>=11){
			// dim the image while it is pressed
			imgContent.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("NewApi")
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
					// Returning false leaves the event unconsumed, so the click listener set below
					// still fires.
					return false;
				}
			});
		}
		imgContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    JumpActivityUtil.showUserInfoActivity((Activity)mContext, moment.senderId,
		    		moment.senderName, "http://www.app-host.example/include/image/" + moment.senderUrl, "INVESTOR", false);
			}
		});
	}

	private void initImageContent(final ImageView imgContent, final MomentPojo moment) {
			ImageLoader.getInstance().displayImage("http://www.app-host.example/include/image/" + moment.contentImgUrl, imgContent);
			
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
					// The pager receives a one-element array holding this moment's image URL, with
					// -1 and false passed through unchanged.
					JumpActivityUtil.showImagePagerActivity((Activity)mContext, new String[]{"http://www.app-host.example/include/image/" + moment.contentImgUrl}, -1, false);
				}
			});

	}

	private void initLayoutGreate(LinearLayout layoutGreate, final TextView txtGreat, final ImageView imgHeart,final MomentPojo moment) {
		
		if(Build.VERSION.SDK_INT>=11){
			imgHeart.setOnTouchListener(new View.OnTouchListener() {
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
		
		layoutGreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event named "rate_moment" before posting the like.
				MobclickAgent.onEvent(mContext, "rate_moment");

				// tag the views so the async result only updates them if they still show this moment
				txtGreat.setTag("" + moment.momentId);
				imgHeart.setTag("" + moment.momentId);
				// The result arrives later, possibly after this row has been recycled for another
				// moment.
				MomentUtil.addGreat2Moment(moment.momentId, new ICallBack() {
					@Override
					public void result(Object object, int resultType) {
						if (resultType == MomentUtil.Great_Moment_Success) {
							ToastInfo.toastInfo("已赞", 0, mContext);
							// Changing the shared moment means the next bind of this position sees
							// greatCountOfMe 1 and shows the pressed heart with no like listener;
							// for example, a count of 5 becomes 6.
							moment.greatCount = moment.greatCount + 1;
							moment.greatCountOfMe=1;
							// These tags sit on the child views, separate from the holder kept on
							// the row's own tag.
							if (("" + moment.momentId).equals(txtGreat.getTag())) {
								txtGreat.setText("" + moment.greatCount);
							}
							if (("" + moment.momentId).equals(imgHeart.getTag())) {
								imgHeart.setBackgroundResource(R.drawable.icon_great_press);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView imgAvator;
		TextView txtName;
		TextView txtContent;
		TextView txtGreate;
		TextView txtTime;
		ImageView imgContent;
		ImageView imgHeart;
		LinearLayout layoutGreate;
		LinearLayout layoutComment;
		LinearLayout layoutShare;
		TextView txtCommentCount;
	}
}

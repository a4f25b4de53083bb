/*
 * Renders TopicPojo posts as feed rows, each with an avatar, name, content, time, like and comment
 * counts, and an optional image grid. getView reuses rows through ViewHolder and rebinds all
 * fields for each position. Helper methods attach handlers that open user info or topic detail, or
 * send a like through MomentUtil. Binding the last row calls the supplied callBack with (null, 0),
 * telling the owner the end of the list was reached.
 */
package com.fenlelin.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

public class AdapterDongtai extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference from the caller; getCount treats null as zero rows.
	 */
	private ArrayList<TopicPojo> list;
	/**
	 * Called every time the last position is bound, so scrolling back to the end triggers it
	 * again.
	 */
	private ICallBack callBack;

	public AdapterDongtai(Context context, ArrayList<TopicPojo> list,
			ICallBack callBack) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TopicPojo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a holder stored as the
		// tag; recycled rows take the holder back and skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_dongtai, null);

			holder.imgAvator = (ImageView) convertView
					.findViewById(R.id.img_avator);

			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);

			holder.txtRateCount = (TextView) convertView
					.findViewById(R.id.txt_great);
			holder.txtCommentCount = (TextView) convertView
					.findViewById(R.id.txt_comment);
			holder.imgHeart = (ImageView) convertView
					.findViewById(R.id.img_great);

			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.grid_view);
			holder.layoutRate = (LinearLayout) convertView
					.findViewById(R.id.layout_great);

			holder.layoutComment = (LinearLayout) convertView
					.findViewById(R.id.layout_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicPojo topic = getItem(position);

		// Every listener is reattached on each bind because a recycled row may have shown another
		// topic; each closure captures the topic for the current position.
		initImageAvator(holder.imgAvator, topic);

		initGridView(holder.gridview, topic.contentImgUrl);

		initComment(holder.layoutComment, topic.topicId);

		initLayoutGreate(holder.layoutRate, holder.txtRateCount,
				holder.imgHeart, topic);
		holder.txtName.setText(String.valueOf(topic.displayName));

		// Type 2 appends a stock tag. For example, content "Up today", stockName "X" and symbol
		// "600000" give "Up today\n#X(600000)#".
		if (topic.momentOrStockMeet == 2) {
			holder.txtContent.setText(topic.content + "\n#"
					+ topic.stockName + "(" + topic.symbol
					+ ")#");

		} else {
			// String.valueOf shows a null content as the text "null".
			holder.txtContent.setText(String.valueOf(topic.content));
		}

		holder.txtTime.setText(DateUtil.toDescribeTime(topic.createdTime));

		holder.txtRateCount.setText(topic.rateCount + "");

		holder.txtCommentCount.setText(topic.commentCount + "");

		if (topic.isRate) {
			holder.imgHeart.setImageResource(R.drawable.icon_great_press);
		} else {
			holder.imgHeart.setImageResource(R.drawable.icon_great_unpress);
		}

		// With 10 topics, binding position 9 fires the callback.
		if (position == getCount() - 1) {
			callBack.result(null, 0);
		}

		return convertView;
	}

	private void initGridView(NoScrollGridView gridview, String url) {
		if (url != null && url.length() > 0) {
			gridview.setVisibility(View.VISIBLE);
			// Image URLs arrive joined by "~"; for example, "a.jpg~b.jpg" gives a grid of two
			// cells. A null or empty string hides the grid instead. Item clicks do nothing.
			String[] urls = url.split("~");
			gridview.setAdapter(new ImageGridAdapter(urls, mContext));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
		} else {
			gridview.setVisibility(View.GONE);
		}
	}

	private void initComment(LinearLayout layoutComment,
			final long topicId) {
		layoutComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the context passed to the constructor to be an Activity; the
				// avatar click handler needs the same.
				JumpActivityUtil
						.showTopicDetailActivity((Activity) mContext, topicId);
			}
		});
	}

	/**
	 * 跳转到个人信息界面
	 */
	private void initImageAvator(ImageView imgAvatar, final TopicPojo topic) {
		ImageLoader.getInstance().displayImage(
				"http://www.app.example/include/image/" + topic.avatarUrl, imgAvatar);
		// View.setAlpha exists from API 11 on, so the dimming while pressed is added only there.
		// onTouch returns false, so the click listener below still receives the tap.
		if (Build.VERSION.SDK_INT >= 11) {
			imgAvatar.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setAlpha(0.82F);
						} else {
							if (event.getAction() == MotionEvent.ACTION_UP
									|| event.getAction() == MotionEvent.ACTION_CANCEL) {
								v.setAlpha(1.0F);
							}
						}
					} catch (Exception e) {
					}
					return false;
				}
			});
		}
		imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpActivityUtil.showUserInfoActivity((Activity) mContext,
						topic.senderId, topic.displayName, "http://www.app.example/include/image/"
								+ topic.avatarUrl, topic.category, false);
			}
		});
	}

	private void initLayoutGreate(LinearLayout layoutGreate,
			final TextView txtGreat, final ImageView imgHeart,
			final TopicPojo topic) {
		layoutGreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "rate_dongtai");
				// The tags record which topic the views showed when the like was sent. Because
				// rows are recycled, the callback updates a view only if its tag still holds this
				// topic's id. The topic fields are updated either way, so the next bind shows the
				// new count.
				txtGreat.setTag("" + topic.topicId);
				imgHeart.setTag("" + topic.topicId);
				MomentUtil.addGreat2Moment(topic.topicId, new ICallBack() {

					@Override
					public void result(Object object, int resultType) {

						// Only a success result changes state; any other result is ignored.
						if (resultType == MomentUtil.Great_Moment_Success) {
							ToastInfo.toastInfo("已赞", Toast.LENGTH_SHORT,
									mContext);
							topic.isRate = true;
							topic.rateCount = topic.rateCount + 1;
							if (("" + topic.topicId).equals(txtGreat.getTag())) {
								txtGreat.setText(topic.rateCount + "");
							}
							if (("" + topic.topicId).equals(imgHeart.getTag())) {
								imgHeart.setImageResource(R.drawable.icon_great_press);
							}

						}
					}
				});
			}
		});
	}

	private static class ViewHolder {
		ImageView imgAvator;
		TextView txtName;
		TextView txtContent;
		TextView txtTime;

		TextView txtRateCount;
		ImageView imgHeart;

		TextView txtCommentCount;
		LinearLayout layoutComment;

		NoScrollGridView gridview;
		LinearLayout layoutRate;
	}
}

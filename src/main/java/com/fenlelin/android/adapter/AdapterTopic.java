/*
 * Shows topic posts in a list, where each row carries the author's avatar and name, an optional
 * title with shortened content, an image grid, the time, like and comment counts, a pinned marker,
 * a stock label and a position-weight icon. getView reuses a ViewHolder and passes its views to
 * the init helpers, which attach click handlers that open the author, topic-detail, stock-topic or
 * share screens. A like made through MomentUtil changes the TopicPojo itself, so the new count and
 * icon survive rebinding. Binding the last row calls the ICallBack with null and 0.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.MomentUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.view.NoScrollGridView;
import com.fenlelin.android.view.ToastInfo;

import java.util.ArrayList;

import libs.umeng.UmengUtil;

public class AdapterTopic extends BaseAdapter
{

	private LayoutInflater mInflater;
	/**
	 * Every click handler casts this to Activity, so the adapter must be built with an Activity
	 * context or a click throws ClassCastException.
	 */
	private Context mContext;
	private ArrayList<TopicPojo> list;
	/**
	 * Receives result(null, 0) each time the last row is bound.
	 */
	private ICallBack callBack;

	public AdapterTopic(Context context, ArrayList<TopicPojo> list, ICallBack callBack)
	{
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.callBack = callBack;
	}

	public int getCount()
	{
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public TopicPojo getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_topic, null);

			holder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avator);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtStockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txtRateCount = (TextView) convertView.findViewById(R.id.txt_great);
			holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.imgHeart = (ImageView) convertView.findViewById(R.id.img_great);
			holder.imgWeight = (ImageView) convertView.findViewById(R.id.img_weight);
			holder.imgTop = (ImageView) convertView.findViewById(R.id.img_top);
			holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.grid_view);

			holder.layoutRate = (LinearLayout) convertView.findViewById(R.id.layout_great);
			holder.layoutComment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
			holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.layout_share);

			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// The helpers below run on every bind, so each listener they set replaces the one left
		// from the row's previous topic.
		final TopicPojo topic = getItem(position);

		initImageAvator(holder.imgAvator, topic);
		initGridView(holder.gridview, topic.contentImgUrl);
		initComment(holder.layoutComment, topic.topicId);
		initShare(holder.layoutShare, topic);
		initLayoutGreate(holder.layoutRate, holder.txtRateCount, holder.imgHeart, topic);

		holder.txtName.setText(topic.displayName + "");
		// A title is used only when it is non-null, not empty and not the literal string "null";
		// it is then wrapped in 《》 on its own line above the content.
		if (topic.title != null && !topic.title.equals("null") && !topic.title.equals(""))
		{
			// Content longer than 200 characters is cut to its first 199 characters plus "...":
			// 250 characters show 199 and then "...", while exactly 200 show in full. content must
			// be non-null here, or length() throws.
			if (topic.content.length() > 200)
			{
				holder.txtContent.setText("《" + topic.title + "》" + "\n" + topic.content.substring(0, 199) + "...");
			}
			else
			{
				holder.txtContent.setText("《" + topic.title + "》" + "\n" + topic.content);
			}
		}
		else
		{
			if (topic.content.length() > 200)
			{
				holder.txtContent.setText(topic.content.substring(0, 199) + "...");
			}
			else
			{
				holder.txtContent.setText(topic.content + "");
			}
		}
		holder.txtTime.setText(DateUtil.toDescribeTime(topic.createdTime));
		holder.txtRateCount.setText(topic.rateCount + "");
		holder.txtCommentCount.setText(topic.commentCount + "");

		if (topic.stockMeetTop == 1)
			holder.imgTop.setVisibility(View.VISIBLE);
		else
			holder.imgTop.setVisibility(View.GONE);

		// momentOrStockMeet 1 marks a post from the share-stock area; the label gets fixed text
		// and its listener is cleared, because a recycled row may still hold a stock link from an
		// earlier topic.
		if (topic.momentOrStockMeet == 1)
		{
			holder.txtStockName.setText("来自晒股场");
			holder.txtStockName.setOnClickListener(null);
		}
		else if (topic.stockName == null || topic.stockName.equals("") || topic.stockName.equals("null"))
		{
			holder.txtStockName.setText("");
		}
		else
		{
			// Otherwise the label shows the stock name plus a suffix and opens that stock's topic
			// screen with its symbol and name.
			holder.txtStockName.setText(topic.stockName + "吧");
			holder.txtStockName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					JumpActivityUtil.showStockTopicActivity((Activity) mContext, topic.symbol, topic.stockName);
				}
			});
		}

		// The heart follows isRate, which the like handler sets to true, so a liked topic keeps
		// the pressed icon when its row is rebound.
		if (topic.isRate)
		{
			holder.imgHeart.setImageResource(R.drawable.icon_great_press);
		}
		else
		{
			holder.imgHeart.setImageResource(R.drawable.icon_great_unpress);
		}

		// Type 0 hides the weight icon, and 1 to 3 show the low, half and heavy drawables; other
		// values change nothing.
		switch (topic.shareholderType)
		{
		case 0:
			holder.imgWeight.setVisibility(View.GONE);
			break;
		case 1:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_low);
			break;
		case 2:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_hlaf);
			break;
		case 3:
			holder.imgWeight.setVisibility(View.VISIBLE);
			holder.imgWeight.setImageResource(R.drawable.position_heavy);
			break;
		default:
			break;
		}

		// the last row is shown: tell the caller
		if (position == getCount() - 1)
			callBack.result(null, 0);

		return convertView;
	}

	/**
	 * Image URLs arrive as one string joined by "~" and are split into the grid's adapter, so
	 * "a.jpg~b.jpg" gives two cells; a null or empty string hides the grid instead.
	 */
	private void initGridView(NoScrollGridView gridview, final String url)
	{
		if (url != null && url.length() > 0)
		{
			gridview.setVisibility(View.VISIBLE);
			String[] urls = url.split("~");
			gridview.setAdapter(new ImageGridAdapter(urls, mContext));

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				}
			});
		}
		else
		{
			gridview.setVisibility(View.GONE);
		}
	}

	/**
	 * A share click logs the click_share_topic event and then passes a fixed title, the content
	 * text and topicId to the share helper.
	 */
	private void initShare(LinearLayout layoutShare, final TopicPojo topic)
	{
		layoutShare.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UmengUtil.clickEvent(mContext, "click_share_topic");
				BaiduShareUtil.showShareTopic((Activity) mContext, "《股票赢家》", topic.content + "", topic.topicId);
			}
		});

	}

	/**
	 * Opening the detail screen needs only topicId, which the listener captures for this bind.
	 */
	private void initComment(LinearLayout layoutComment, final long topicId)
	{
		layoutComment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				JumpActivityUtil.showTopicDetailActivity((Activity) mContext, topicId);
			}
		});
	}

	private void initImageAvator(ImageView imgAvatar, final TopicPojo topic)
	{

		// The avatar path is appended to the fixed image base URL, and the same full URL is later
		// passed to the user info screen.
		ImageLoader.getInstance().displayImage("http://www.stockwinner.example/include/image/" + topic.avatarUrl, imgAvatar);

		// The press feedback uses View.setAlpha, which needs API 11 or later, so older devices get
		// no dimming.
		if (Build.VERSION.SDK_INT >= 11)
		{
			imgAvatar.setOnTouchListener(new View.OnTouchListener()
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
					// Returning false leaves the touch unconsumed, so the OnClickListener set
					// below still gets the click.
					return false;
				}
			});
		}
		imgAvatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// MASTER authors open the master info screen, and every other category opens the
				// user info screen with the name, full avatar URL and category; category must be
				// non-null, because equals is called on it.
				if (topic.category.equals("MASTER"))
				{
					JumpActivityUtil.showMasterInfoActivity((Activity) mContext, topic.senderId, false);
				}
				else
				{
					JumpActivityUtil.showUserInfoActivity((Activity) mContext, topic.senderId, topic.displayName, "http://www.stockwinner.example/include/image/" + topic.avatarUrl,
							topic.category, false);
				}
			}
		});
	}

	/**
	 * On a tap this logs rate_topic and asks MomentUtil to add a like; on Great_Moment_Success it
	 * shows a toast, sets isRate and increments rateCount on the shared TopicPojo, so a count of 4
	 * becomes 5.
	 */
	private void initLayoutGreate(LinearLayout layoutGreate, final TextView txtGreat, final ImageView imgHeart, final TopicPojo topic)
	{
		layoutGreate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MobclickAgent.onEvent(mContext, "rate_topic");

				// tag the views so a recycled row is not updated with this topic's result
				txtGreat.setTag(topic.topicId + "");
				imgHeart.setTag(topic.topicId + "");

				MomentUtil.addGreat2Moment(topic.topicId, new ICallBack()
				{
					@Override
					public void result(Object object, int resultType)
					{
						if (resultType == MomentUtil.Great_Moment_Success)
						{
							ToastInfo.toastInfo("已赞", 0, mContext);
							topic.isRate = true;
							topic.rateCount++;

							// The text and icon change only while the view's tag still holds this
							// topic's id; the pojo is updated either way, so the next bind shows
							// the new state.
							if ((topic.topicId + "").equals(txtGreat.getTag()))
								txtGreat.setText(topic.rateCount + "");
							if ((topic.topicId + "").equals(imgHeart.getTag()))
								imgHeart.setImageResource(R.drawable.icon_great_press);
						}
					}
				});
			}
		});
	}

	/**
	 * Caches the row's views in the tag so findViewById runs once per inflated row.
	 */
	private static class ViewHolder
	{
		ImageView imgAvator;
		TextView txtName;
		TextView txtContent;
		TextView txtStockName;
		ImageView imgWeight;
		TextView txtTime;
		TextView txtRateCount;
		TextView txtCommentCount;
		ImageView imgHeart;
		ImageView imgTop;

		NoScrollGridView gridview;

		LinearLayout layoutRate;
		LinearLayout layoutComment;
		LinearLayout layoutShare;
	}

}

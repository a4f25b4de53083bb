/*
 * Binds a list of chat message records to list rows, choosing one of sixteen row layouts from each
 * message's content type, whether the current user sent it, and whether the adapter sits in the
 * top or bottom pane of a split screen. getView inflates or reuses a row with a HoldNormal holder,
 * runs the shared binders (time, avatar, level, name, send result, selection), then one content
 * binder per type. Binders that lack detail data start an async fetch, store the result on the
 * message, and call notifyDataSetChanged so the row is bound again from the cached data. Voice
 * rows share one MediaPlayer and a SoundPool, and a broadcast pauses this pane when the other pane
 * starts playing. Long-press opens a copy/reply popup, and the checkbox logic keeps a range
 * selection whose endpoints live in checkList. The constructor registers a receiver and allocates
 * media objects, so onDestroy must be called to release them.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.widget.BadgeView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_ChatMakeHistoryActivity;
import com.fenlelin.android.activity.update.S_InterViewInfoActivity;
import com.fenlelin.android.activity.update.S_PublicViewImgActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.SameStockUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.TopicPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.AutoClickUtils;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.FileUtils;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_DoubleClickListenerUtils;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.RoundImageView;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.S_DialogChatShowText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import com.fenlelin.android.constants.WebUrlsWu;

public class S_AdapterChat extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and indexed directly by row position in every binder, so the host must
	 * call notifyDataSetChanged after changing it.
	 */
	private List<S_ChatMsgPojo> listMessage;
	private boolean isShowDisplayName = false;// 是否显示用户姓名
	private MediaPlayer myPlayer;
	private LayoutInflater inflater;
	private ICallBack callback;
	private boolean isSplitScreen;
	private boolean isTopScreen;
	private DisplayImageOptions options;
	/**
	 * Position of the last voice row the user tapped with the file present; a second tap on the
	 * same position pauses instead of restarting.
	 */
	private int clickPlayIndex = 0;
	private SoundPool sp;
	/**
	 * Stream id returned by the last play of the completion sound; onDestroy passes it to
	 * sp.unload.
	 */
	private int currentStreamId;
	/**
	 * Points at whichever voice animation was started last, because each playing row overwrites it
	 * when bound.
	 */
	private AnimationDrawable animaition;
	private long targetId;
	private long groupOwnerId;
	private AsyncHttpClient client;
	private DbUtils db;
	/**
	 * Current date-time captured once at construction; initInterverTime compares its first ten
	 * characters with message times to decide whether a message is from today.
	 */
	private String time03;
	private String avatarPath;
	/**
	 * A value above zero shows the img_shipan badge on the user's own messages in initLevel.
	 */
	private long brokerId;
	private boolean isShowCheckBox;
	/**
	 * Chat-list entry for this conversation; showPop shows nothing while it is null, and the reply
	 * action passes it to the history screen.
	 */
	S_ChatListPojo pojo;
	/**
	 * Positions of the selection endpoints; after any check it holds at most two entries, because
	 * a third check drops the oldest.
	 */
	private List<Integer> checkList;

	public interface OnCheckChatListening {
		public void OnChatCheckListening(List<Integer> checkList);
	}

	/**
	 * Receives checkList after every effective checkbox tap in initChatSelect.
	 */
	OnCheckChatListening mOnChatListening = null;

	public void setOnChatCheckListening(OnCheckChatListening onChatListening) {
		mOnChatListening = onChatListening;
	}

	/**
	 * When set, any long-press on message content shows the popup in cancel-only mode with isJump
	 * false, so its button enters selection mode instead of opening the reply screen.
	 */
	private boolean isAllLongClick = false;

	public void setisAllLongClick() {
		isAllLongClick = true;
	}

	/**
	 * Wires the adapter to one conversation and allocates the resources that onDestroy releases:
	 * the pause receiver, a MediaPlayer, an HTTP client and a SoundPool holding the completion
	 * sound.
	 */
	public S_AdapterChat(Context context, List<S_ChatMsgPojo> chatTopPojo, boolean isShowDisplayName,
			long targetId, boolean isSplitScreen, boolean isTopScreen, DbUtils db,boolean isShowCheckBox,S_ChatListPojo pojo) {
		this.context = context;
		this.db = db;
		this.listMessage = chatTopPojo;
		this.isShowDisplayName = isShowDisplayName;
		this.targetId = targetId;
		this.isSplitScreen = isSplitScreen;
		this.isTopScreen = isTopScreen;
		this.isShowCheckBox = isShowCheckBox;
		this.pojo = pojo;
		// Looked up once here for the group-owner label in initChatName; popAction and initAvatar
		// query it again at press time.
		this.groupOwnerId = ContactsManager.getGroupOwnerIdByTargetId(targetId);
		checkList = new ArrayList<Integer>();

	
		avatarPath = Configuration.getInstance(context).getUserAvatarPath();
		time03 = DateUtil.getNowStringDateTime("-");
		brokerId = Configuration.getInstance(context).getBrokerAccountId();
		// 注册暂停语音播放的接收者
		ReceiverUtil.registerReceiver1(context, receiver, "action_voice_adapter_pause");
		this.inflater = LayoutInflater.from(context);
		this.myPlayer = new MediaPlayer();
		client = new AsyncHttpClient();
		// 展期初始化sp
		sp = new SoundPool(4, AudioManager.STREAM_SYSTEM, 0);
		sp.load(context, R.raw.voice_play_completed, 0);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_240)
				// 设置图片URl为空或是错误时的显示图片
				.showImageOnFail(R.drawable.logo_240).resetViewBeforeLoading(false).delayBeforeLoading(1000)
				// 设置下载的图片是否缓存在内存
				.cacheInMemory(true) // 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).
				// 图片的解码类型
				imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * One-way switch into selection mode; nothing in the adapter hides the checkboxes again after
	 * it is called.
	 */
	public void setShowCheckBox() {
		this.isShowCheckBox = true;
		notifyDataSetChanged();
	}

	/**
	 * Updates the pane flags without rebinding; rows already inflated keep the layout chosen when
	 * they were created, because createViewByMessage only runs when convertView is null.
	 */
	public void setisSplitScreen(boolean isSplitScreen, boolean isTopScreen) {
		this.isSplitScreen = isSplitScreen;
		this.isTopScreen = isTopScreen;
	}

	public void setCallBack(ICallBack callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return listMessage.size();
	}

	@Override
	public Object getItem(int index) {
		return listMessage.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Must exceed every value getItemViewType returns (0 through 15), or the list's view recycler
	 * would reject the type.
	 */
	@Override
	public int getViewTypeCount() {
		return 16;
	}

	/**
	 * Maps a message to a view type: stock (1) and pro (10) use one type for both senders, while
	 * other kinds split into a sent/received pair; content types 6 and 9 share the topic pair, and
	 * any unlisted type falls through to text. For example contentType 3 from another user gives
	 * 6, and contentType 5 from the user gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		S_ChatMsgPojo chat = this.listMessage.get(position);
		int contentType = chat.contentType;
		if (contentType == 1) {// stock
			return 2;
		} else if (contentType == 2) {
			if (chat.isMyMessage) {
				return 3;
			} else {
				return 4;
			}
		} else if (contentType == 3) {// voice
			if (chat.isMyMessage) {
				return 5;
			} else {
				return 6;
			}
		} else if (contentType == 6 || contentType == 9) {// topic
			if (chat.isMyMessage) {
				return 7;
			} else {
				return 8;
			}
		} else if (contentType == 8) {// 红包
			if (chat.isMyMessage) {
				return 9;
			} else {
				return 10;
			}
		} else if (contentType == 10) {// stockSell
			return 11;
		} else if (contentType == 11) {// stock share
			if (chat.isMyMessage) {
				return 12;
			} else {
				return 13;
			}
		} else if (contentType == 12) // ask stock share
		{
			if (chat.isMyMessage) {
				return 14;
			} else {
				return 15;
			}
		}

		// txt
		if (chat.isMyMessage) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Inflates the layout for the row's view type, picking the top- or bottom-pane variant from
	 * isTopScreen; red-pack types 9 and 10 reuse the topic layouts. Inflating with a null parent
	 * means root layout params from the XML are not applied.
	 */
	private View createViewByMessage(S_ChatMsgPojo message, int position) {
		int contentType = this.getItemViewType(position);
		View view = null;
		switch (contentType) {
		case 0:
			view = inflater
					.inflate(isTopScreen ? R.layout.s_top_item_chat_message_to : R.layout.s_bot_item_chat_message_to,
							null);
			break;
		case 1:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_message_from
					: R.layout.s_bot_item_chat_message_from, null);
			break;
		case 2:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_stock : R.layout.s_bot_item_chat_stock, null);
			break;
		case 3:
			view = inflater
					.inflate(isTopScreen ? R.layout.s_top_item_chat_pic_to : R.layout.s_bot_item_chat_pic_to, null);
			break;
		case 4:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_pic_from
					: R.layout.s_bot_item_chat_pic_from, null);
			break;
		case 5:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_voice_to
					: R.layout.s_bot_item_chat_voice_to, null);
			break;
		case 6:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_voice_from
					: R.layout.s_bot_item_chat_voice_from, null);
			break;
		case 7:
			view = inflater.inflate(
					isTopScreen ? R.layout.s_top_item_chat_topic_to : R.layout.s_bot_item_chat_topic_to, null);
			break;
		case 8:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_topic_from
					: R.layout.s_bot_item_chat_topic_from, null);
			break;
		case 9:
			view = inflater.inflate(
					isTopScreen ? R.layout.s_top_item_chat_topic_to : R.layout.s_bot_item_chat_topic_to, null);
			break;
		case 10:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_topic_from
					: R.layout.s_bot_item_chat_topic_from, null);
			break;
		case 11:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_pro : R.layout.s_bot_item_chat_pro, null);
			break;
		case 12:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_pro_share_to
					: R.layout.s_bot_item_chat_pro_share_to, null);
			break;
		case 13:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_pro_share_from
					: R.layout.s_bot_item_chat_pro_share_from, null);
			break;
		case 14:

			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_ask_stock_to
					: R.layout.s_bot_item_chat_ask_stock_to, null);
			break;
		case 15:
			view = inflater.inflate(isTopScreen ? R.layout.s_top_item_chat_ask_stock_from
					: R.layout.s_bot_item_chat_ask_stock_from, null);
			break;
		}
		return view;
	}

	/**
	 * Reuses convertView when possible, because the recycler only hands back a view of the same
	 * type; every bind step runs again on each call, so binders must reset anything a previous
	 * message may have set on the recycled row.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final S_ChatMsgPojo chat = listMessage.get(position);
		final int contentType = getItemViewType(position);

		HoldNormal holder;

		// Only the views present in this type's layout are looked up, and the remaining holder
		// fields stay null; each content binder touches only the fields of its own types.
		if (convertView == null) {
			holder = new HoldNormal();
			convertView = createViewByMessage(chat, position);
			switch (contentType) {
			case 0:
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				break;
			case 1:
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				break;
			case 2:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txt_holder = (TextView) convertView.findViewById(R.id.txt_holder);
				break;
			case 3:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.img_content = (ImageView) convertView.findViewById(R.id.img_content);

				break;
			case 4:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_content = (ImageView) convertView.findViewById(R.id.img_content);

				break;
			case 5:
				holder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.img_anim = (ImageView) convertView.findViewById(R.id.img_anim);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.time_index = (TextView) convertView.findViewById(R.id.time_index);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.voice_layout = (LinearLayout) convertView.findViewById(R.id.voice_layout);
				break;
			case 6:
				holder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
				holder.img_anim = (ImageView) convertView.findViewById(R.id.img_anim);
				holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.time_index = (TextView) convertView.findViewById(R.id.time_index);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.voice_layout = (LinearLayout) convertView.findViewById(R.id.voice_layout);
				break;
			case 7:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				break;
			case 8:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				break;
			case 9:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				break;
			case 10:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

				break;
			case 11:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.txt_pro_stock = (TextView) convertView.findViewById(R.id.txt_pro_stock);
				holder.txt_pro_info = (TextView) convertView.findViewById(R.id.txt_pro_info);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				break;
			case 12:
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.txt_pro_stock = (TextView) convertView.findViewById(R.id.txt_pro_stock);
				holder.txt_pro_info = (TextView) convertView.findViewById(R.id.txt_pro_info);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				break;
			case 13:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.txt_pro_stock = (TextView) convertView.findViewById(R.id.txt_pro_stock);
				holder.txt_pro_info = (TextView) convertView.findViewById(R.id.txt_pro_info);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				break;
			case 14:

				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.img_send_result=(ImageView) convertView.findViewById(R.id.img_send_result);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);

				break;
			case 15:
				holder.msg_back = (LinearLayout) convertView.findViewById(R.id.msg_back);
				holder.media_play_img = (ImageView) convertView.findViewById(R.id.media_play_img);
				holder.topic_img = (RoundImageView) convertView.findViewById(R.id.topic_img);
				holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				break;

			}
			// Looked up for every type; findViewById returns null when a layout lacks the view,
			// which is why initChatSelect checks checkBox for null.
			holder.txt_name = (MagicTextView) convertView.findViewById(R.id.txt_name);
			holder.txt_level = (BadgeView) convertView.findViewById(R.id.txt_level);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.img_head = (RoundImageView) convertView.findViewById(R.id.img_head);
			holder.img_shipan = (RoundImageView) convertView.findViewById(R.id.img_shipan);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		} else {
			holder = (HoldNormal) convertView.getTag();
		}

		// Any exception thrown while binding is swallowed here, and the row is returned bound as
		// far as it got.
		try {

			// 时间显示逻辑
			initInterverTime(holder, chat, position, isTopScreen, listMessage, time03);
			// 头像
			initAvatar(holder, chat, avatarPath, context, callback, isShowDisplayName, targetId);
			// 设置用户等级和身份
			initLevel(holder, chat, context, brokerId);
			// 设置姓名显示
			initChatName(holder, chat, isShowDisplayName, isSplitScreen, isTopScreen, groupOwnerId);

			// The resend listener is read at bind time, so setResendListening only reaches rows
			// bound after it is called.
			initChatResult(holder, chat, mResendListening);

			initChatSelect(holder, chat, position);

			// The long-press listener is attached to the bubble for each type (txt_content for
			// text, voice_layout for voice) and is rebuilt on each bind so it carries the current
			// position.
			switch (contentType) {
			case 0:
			case 1:
				// 设置文本
				initContentTypeTxt(holder, chat, position);
				holder.txt_content.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 2:
				// stock
				initContentTypeStock(holder, chat);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 3:
			case 4:
				// pic
				initContentTypeImg(holder, chat);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 5:
			case 6:
				// voice
				initContentTypeVoice(holder, chat, position);
				holder.voice_layout.setOnLongClickListener(new popAction(holder.voice_layout, position, contentType));
				break;
			case 7:
			case 8:
				// topic_from
				initContentTypeTopic(holder, chat, position);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 9:
			case 10:
				// 红包
				initContentTypeTopicRedPack(holder, chat, position);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 11:
				// pro
				initContentTypePro(holder, chat);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 12:
			case 13:
				// pro share
				initContentTypeProShare(holder, chat);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			case 14:
			case 15:
				// ask stock share
				initContentTypeAskStockShare(holder, chat);
				holder.msg_back.setOnLongClickListener(new popAction(holder.msg_back, position, contentType));
				break;
			}
			// Each time row 0 is bound, the host callback gets flag 1 with a null value.
			if (callback != null) {
				if (position == 0) {
					callback.result(null, 1);
				}

			}

		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Long-press handler that decides which popup mode to show from the user's role in the group,
	 * read at press time. Text rows give owners and managers copy plus cancel (mode 2) and
	 * everyone else copy only (mode 1); other rows show a cancel-only popup (mode 0) for owners
	 * and managers and nothing for others, yet the press is still consumed by returning true.
	 */
	public class popAction implements OnLongClickListener {
		int position;
		View view;
		int contentType;

		public popAction(View view, int position, int contentType) {
			this.position = position;
			this.view = view;
			this.contentType = contentType;
		}

		@Override
		public boolean onLongClick(View v) {
			// Screen coordinates of the pressed view's top-left corner; showPop places the popup
			// there.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int popupX = location[0];
			int popupY = location[1];
			if (isAllLongClick) {
				showPop(v, popupX, popupY, view, position, contentType, 0, false);
			} else {
				long userId = Configuration.getInstance(context).getUserId();
				long groupOfLordId = ContactsManager.getGroupOwnerIdByTargetId(targetId);
				String userIds = ConfigurationWu.getInstance(context).getUserIdGroupManManger(targetId);
				// A user counts as a manager when their id appears in the group's stored manager
				// list; the owner is checked separately through groupOfLordId.
				boolean isManmager = isManmanger(userId, userIds);
				if (contentType == 0 || contentType == 1) {
					if (isManmager || groupOfLordId == userId) {
						showPop(v, popupX, popupY, view, position, contentType, 2, true);
					} else {
						showPop(v, popupX, popupY, view, position, contentType, 1, true);
					}
				} else {
					if (isManmager || groupOfLordId == userId) {
						showPop(v, popupX, popupY, view, position, contentType, 0, true);
					}
				}

			}
			return true;
		}
	}

	/**
	 * Shows the text with AutoClickUtils as movement method; a single tap does nothing and a
	 * double tap opens the full text in a dialog.
	 */
	private void initContentTypeTxt(HoldNormal holder, final S_ChatMsgPojo chat, int position) {

		holder.txt_content.setText(chat.content);
		holder.txt_content.setMovementMethod(new AutoClickUtils());
		S_DoubleClickListenerUtils.registerDoubleClickListener(holder.txt_content,
				new S_DoubleClickListenerUtils.OnDoubleClickListener() {

					@Override
					public void OnSingleClick(View v) {

					}

					@Override
					public void OnDoubleClick(View v) {
						new S_DialogChatShowText(context, chat.content).show();
					}
				});

	}

	private void initContentTypeImg(HoldNormal holder, final S_ChatMsgPojo chat) {
		// Shows a thumbnail by appending a 40-percent thumbnail query to the picture URL, while a
		// tap opens the viewer on the URL without that suffix, starting at index 0.
		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_Chat(chat.content) + "?imageMogr2/thumbnail/!" + 40 + "p",
				holder.img_content);

		holder.msg_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> imgUrls = new ArrayList<String>();
				imgUrls.add(S_StringUtils.getFenlelin_Pic_Chat(chat.content));
				S_JumpActivityUtil.showS_PublicViewImgActivity((Activity) context, S_PublicViewImgActivity.class,
						imgUrls, 0);
			}
		});

	}

	/**
	 * Expects at least four "~"-separated parts: title, stock text, info text and portfolio id. A
	 * buy or sell marker in the title sets type 2 or 1, is stripped from the title and is put in
	 * front of the info; for example "A买入~B~C~12" shows "A", "B", "买入 C", and a tap opens
	 * portfolio 12. With fewer than three parts the array access throws, and getView swallows it.
	 */
	private void initContentTypePro(HoldNormal holder, final S_ChatMsgPojo chat) {
		final String[] str = chat.content.split("~");
		String title = str[0];
		int type = 0;// 1卖2买0持股
		if (title.contains("买入")) {
			type = 2;
		} else if (title.contains("卖出")) {
			type = 1;
		} else {
			type = 0;
		}
		// Both markers are removed whatever type was found, so a title holding both loses both.
		holder.txt_content.setText("" + title.replace("买入", "").replace("卖出", ""));
		holder.txt_pro_stock.setText("" + str[1]);
		if (type == 2) {
			holder.txt_pro_info.setText("买入 " + str[2]);
		} else if (type == 1) {
			holder.txt_pro_info.setText("卖出 " + str[2]);
		} else {
			holder.txt_pro_info.setText("" + str[2]);
		}

		holder.msg_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fourth part is parsed only when tapped, so a non-numeric id shows normally
				// and fails only on tap.
				JumpActivityUtil.showPortfolioDetailActivity2((Activity) context,
						Integer.parseInt(str[3]));
			}
		});

	}
	/**
	 * Same four-part "~" layout as initContentTypePro, but the parts are shown unchanged, without
	 * buy/sell handling.
	 */
	private void initContentTypeProShare(HoldNormal holder, final S_ChatMsgPojo chat) {
		final String[] str = chat.content.split("~");
		holder.txt_content.setText("" + str[0]);
		holder.txt_pro_stock.setText("" + str[1]);
		holder.txt_pro_info.setText( ""+ str[2]);
		

		holder.msg_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityUtil.showPortfolioDetailActivity2((Activity) context,
						Integer.parseInt(str[3]));
			}
		});

	}
	private void initContentTypeAskStockShare(HoldNormal holder, final S_ChatMsgPojo chat) {
		// The title is forced visible because this row reuses the topic-style holder fields, whose
		// title may have been hidden by an earlier bind.
		holder.txt_title.setText("问股贴");
		holder.txt_title.setVisibility(View.VISIBLE);
		final String[] str = chat.content.split("~");
		// Three parts mean question, moment id and reply: the reply is appended and the blue icon
		// marks the question as answered; otherwise only the question shows. The second part is
		// parsed as the moment id when the row is tapped.
		if (str.length==3) {
			holder.txt_content.setText(str[0] + "\n已回复：" + str[2]);
			holder.topic_img.setImageResource(R.drawable.s_ask_stock_chat_icon_blue);
		} else {
			holder.txt_content.setText("" + str[0]);
			holder.topic_img.setImageResource(R.drawable.s_ask_stock_chat_icon);
		}
		

		holder.msg_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				S_TopicPojo topic=new S_TopicPojo();
				topic.momentId=Integer.parseInt(str[1]);
				topic.isAskStock=true;
				S_JumpActivityUtil.showS_TopicInfoActivityActivity((Activity) context,
						S_TopicInfoActivity.class,topic, 0);
			}
		});

	}
	private void initContentTypeStock(HoldNormal holder, final S_ChatMsgPojo chat) {
		// Appending "~a~" guarantees at least two parts after the split, which drops trailing
		// empties: "SYM~NAME" becomes [SYM, NAME, a] and shows "NAME(SYM)", while "SYM" alone
		// becomes [SYM, a] and shows "a(SYM)".
		String[] str = (chat.content + "~a~").split("~");
		final String symbol = str[0];
		final String name = str[1];
		holder.txt_content.setText(name + "(" + symbol + ")");
		holder.msg_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the security screen is refused with a toast until MainActivity reports
				// that its data has finished loading.
				if (MainActivity.isFinshLoadData) {
					JumpActivityUtil.showSecurityActivity((Activity) context, name, symbol, 1);
				} else {
					ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
				}

			}
		});

		// 判断信息是否存在
		if (chat.symbolJson == null || chat.symbolJson.equals("null")) {
			// 获取信息叫行情
			holder.txt_holder.setText("股东人数 " + "--");
			// The isLoading flag on the message keeps repeated binds from starting a second
			// request. On a SUCCESS reply the return code is stored as symbolJson and the list
			// rebinds, which reaches initSymbol; on failure symbolJson stays empty, so the next
			// bind of this row tries again.
			if (!chat.isLoading) {// 如果不在加载就可以执行下面程序

				chat.isLoading = true;
				AsynTaskUtil task = new AsynTaskUtil();
				task.startTaskOnThread(new IAsynTask() {

					@Override
					public Object run() {
						String result = null;
						String param = "{\"symbol\":\"" + symbol + "\"}";
						String userToken = Configuration.getInstance(context).getUserToken();
						try {
							// Runs on the AsynTaskUtil worker thread; if the call throws
							// IOException the result stays null and over() receives null.
							result = PushServerUtil.sendRemoteCommand("MobileQueryGetStockDetail", param, userToken,
									10000);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void over(Object object) {
						String result = (String) object;
						String resultType = JsonUtil.getReturnType(result);
						if ("SUCCESS".equals(resultType)) {
							chat.symbolJson = JsonUtil.getReturnCode(result);
							notifyDataSetChanged();
						}
						chat.isLoading = false;
					}
				});
			}

		} else {
			initSymbol(chat, holder);
		}

	}

	/**
	 * Binds a voice row: the unread dot, the playing animation or the still image, the duration
	 * text, and the click behaviour, which depends on whether the duration is known.
	 */
	private void initContentTypeVoice(HoldNormal holder, final S_ChatMsgPojo chat, final int position) {
		try {
			// The unread dot only applies to received messages with voiceReadStatus 0; own
			// messages always hide it.
			if (!chat.isMyMessage) {
				if (chat.voiceReadStatus == 0) {
					holder.message_icon.setVisibility(View.VISIBLE);
				} else {
					holder.message_icon.setVisibility(View.GONE);
				}
			} else {
				holder.message_icon.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		// Single-screen and top-pane rows pick the "my" or "her" animation by sender, while
		// bottom-pane rows always use the "her" variant.
		if (!isSplitScreen) {

			if (chat.isMyMessage) {
				if (chat.isVoicePlaying) {
					holder.img_anim.setBackgroundResource(R.anim.anim_voice_my_loading);
					animaition = (AnimationDrawable) holder.img_anim.getBackground();
					animaition.start();
				} else {
					holder.img_anim.setBackgroundResource(R.drawable.voice_my_item_img3);
				}

			} else {
				if (chat.isVoicePlaying) {
					holder.img_anim.setBackgroundResource(R.anim.anim_voice_her_loading);
					animaition = (AnimationDrawable) holder.img_anim.getBackground();
					animaition.start();
				} else {
					holder.img_anim.setBackgroundResource(R.drawable.voice_her_item_img3);
				}

			}
		} else {

			if (isTopScreen) {
				if (chat.isMyMessage) {
					if (chat.isVoicePlaying) {
						holder.img_anim.setBackgroundResource(R.anim.anim_voice_my_loading);
						animaition = (AnimationDrawable) holder.img_anim.getBackground();
						animaition.start();
					} else {
						holder.img_anim.setBackgroundResource(R.drawable.voice_my_item_img3);
					}

				} else {
					if (chat.isVoicePlaying) {
						holder.img_anim.setBackgroundResource(R.anim.anim_voice_her_loading);
						animaition = (AnimationDrawable) holder.img_anim.getBackground();
						animaition.start();
					} else {
						holder.img_anim.setBackgroundResource(R.drawable.voice_her_item_img3);
					}

				}
			} else {
				if (chat.isVoicePlaying) {
					holder.img_anim.setBackgroundResource(R.anim.anim_voice_her_loading);
					animaition = (AnimationDrawable) holder.img_anim.getBackground();
					animaition.start();
				} else {
					holder.img_anim.setBackgroundResource(R.drawable.voice_her_item_img3);
				}

			}
		}

		// A voiceTime of 0 means the duration is not known yet: clicks are disabled and the text
		// is blanked until downLoadVoice stores the duration and rebinds the list.
		if (chat.voiceTime == 0) {
			holder.voice_layout.setOnClickListener(null);
			holder.time_index.setText("");
			holder.time_index.setVisibility(View.VISIBLE);
			holder.txt_content.setText("");
		} else {
			// voiceTime holds milliseconds from MediaPlayer.getDuration; for example 9500 gives 9,
			// shown as 9" with four dashes from getNull.
			int time = chat.voiceTime / 1000;
			String str = getNull(time);

			holder.time_index.setText((time) + "\"");
			holder.time_index.setVisibility(View.VISIBLE);
			holder.txt_content.setText(str);
		}

		// The local copy lives in a fixed folder under external storage, named by the message
		// content; voiceIsExists is refreshed on every bind so a deleted file triggers a new
		// download on tap.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		File f = new File(path + "/" + "fenlelin_win_voice/" + chat.content);
		if (!fileIsExists(f)) {
			chat.voiceIsExists = false;
		} else {
			chat.voiceIsExists = true;
		}
		if (chat.voiceTime == 0) {
			downLoadVoice(chat, holder.progress, holder.time_index, holder.txt_content, false);
		} else {
			initVoiceContentPlay(chat, holder, position);
		}

	}

	/**
	 * Builds topicJson for topic (6) and interview (9) rows on first bind and renders it with
	 * initTopicInfo afterwards. Type 6 keeps the moment id in content; type 9 keeps the interview
	 * id in the second "~" part.
	 */
	private void initContentTypeTopic(HoldNormal holder, final S_ChatMsgPojo chat, final int position) {
		// 判断信息是否存在
		if (chat.topicJson == null || chat.topicJson.equals("null")) {
			// Clears text and the click listener first, because a recycled row may still show
			// another message's topic while the fetch runs.
			holder.txt_title.setText("");
			holder.txt_title.setVisibility(View.GONE);
			holder.txt_content.setText("");
			holder.msg_back.setOnClickListener(null);
			// 获取信息叫行情
			if (!chat.isLoading) {// 如果不在加载就可以执行下面程序

				chat.isLoading = true;

				String momentId = "";
				if (chat.contentType == 6) {
					momentId = chat.content;
				} else if (chat.contentType == 9) {
					String[] str = chat.content.split("~");
					momentId = str[1];
				}
				if (chat.contentType == 6) {
					// The JSON built here carries exactly the keys initTopicInfo reads with
					// getString and getInt, so a key left out would make that render fail.
					SameStockUtil.refreshTopicDetailChat(Long.parseLong(momentId), new ICallBack() {
						@Override
						public void result(Object resultcall, int flag) {
							// On the error flag topicJson stays null so a later bind fetches
							// again; isLoading is cleared at the end of both branches.
							if (flag == ICallBack.Get_Data_Eror) {
								System.out.println("Get_Data_Eror");
							} else {
								TopicPojo topic = (TopicPojo) resultcall;
								if (topic != null) {
									try {
										JSONObject obj = new JSONObject();
										obj.put("topicId", topic.topicId);
										obj.put("title", topic.title);
										obj.put("sourceType", topic.sourceType);
										obj.put("avatarUrl", topic.avatarUrl);
										obj.put("momentOrStockMeet", topic.momentOrStockMeet);
										obj.put("imgUrl", topic.contentImgUrl);
										obj.put("showType", topic.showType);
										// showType 2 content is URL-decoded as UTF-8 and reduced
										// to plain text by Jsoup, so HTML markup is not shown in
										// the bubble.
										if (topic.showType == 2) {
											try {
												obj.put("content",
														Jsoup.parse(URLDecoder.decode(topic.content, "UTF-8")).text());
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										} else {
											obj.put("content", topic.content);
										}
										chat.topicJson = obj;
										notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
							chat.isLoading = false;
						}
					});
				} else {
					// 展期访问网络
					getNetInfos(Integer.parseInt(momentId), context, chat, position);
				}

			}

		} else {
			initTopicInfo(chat, chat.topicJson, holder, position);
		}
	}

	/**
	 * Fetches interview details and maps them onto the same topicJson keys as a topic: interviewId
	 * becomes topicId, topic becomes title, summary becomes content, and sourceType,
	 * momentOrStockMeet and showType are fixed at 0.
	 */
	private void getNetInfos(final int interviewId, final Context mContext, final S_ChatMsgPojo chat, final int pos) {
		try {
			chat.isLoading = true;
			JSONObject obj = new JSONObject();
			obj.put("interviewId", interviewId);
			String userToken = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetInterviewDetail", obj.toString(), userToken,
					new S_HttpUtils.OnHttpResult() {

						@Override
						public void httpOnSuccess(ResponseInfo<String> responseInfo) {
							// A reply that arrives after the context is no longer valid is dropped
							// without touching the message.
							if (BaseActivity.isContextValid(mContext)) {
								if ((responseInfo.result != null)
										&& JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
									String result = JsonUtil.getReturnCode(responseInfo.result);
									JSONObject ob;
									try {
										ob = new JSONObject(result);

										try {
											JSONObject obj = new JSONObject();
											obj.put("topicId", ob.optLong("interviewId"));
											obj.put("title", ob.optString("topic"));
											obj.put("sourceType", 0);
											obj.put("momentOrStockMeet", 0);
											String avatarUrl = "";
											JSONArray interviewConfigs = ob.optJSONArray("interviewConfigs");
											if (interviewConfigs != null) {
												// Takes the avatar of the first config entry with
												// interviewUserType 2 whose avatar is not nil; later
												// entries only fill in while avatarUrl is still nil.
												for (int j = 0; j < interviewConfigs.length(); j++) {
													JSONObject interviewObj = interviewConfigs.optJSONObject(j);
													if (interviewObj.optInt("interviewUserType") == 2) {
														if (S_StringUtils.isNil(avatarUrl)) {
															avatarUrl = interviewObj.optString("interviewAvatar");
														}
													}
												}
											}
											obj.put("avatarUrl", avatarUrl);
											obj.put("imgUrl", "");
											obj.put("showType", 0);
											obj.put("content", ob.optString("summary"));
											chat.topicJson = obj;
											notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								chat.isLoading = false;
							}

						}

						@Override
						public void httpOnStart() {

						}

						@Override
						public void httpOnLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void httpOnFailure(HttpException error, String msg) {

							// A failed request clears the flag so a later bind can try again.
							chat.isLoading = false;

						}
					});
			chat.isLoading = false;
		} catch (Exception e) {

			chat.isLoading = false;
		}

	}

	/**
	 * Red-pack rows keep a moment id in content; the first bind fetches the topic, stores it as
	 * topicJson and rebinds, and later binds render it with initRedPackInfo.
	 */
	private void initContentTypeTopicRedPack(HoldNormal holder, final S_ChatMsgPojo chat, final int position) {
		// 判断信息是否存在
		if (chat.topicJson == null || chat.topicJson.equals("null")) {
			// Reset for the same reason as in initContentTypeTopic, since a recycled row may still
			// show another message.
			holder.txt_title.setText("");
			holder.txt_title.setVisibility(View.GONE);
			holder.txt_content.setText("");
			holder.msg_back.setOnClickListener(null);
			// 获取信息叫行情
			if (!chat.isLoading) {// 如果不在加载就可以执行下面程序

				chat.isLoading = true;
				// The content is parsed as a long moment id, so non-numeric content throws here
				// and getView swallows the exception.
				SameStockUtil.refreshTopicDetailChat(Long.parseLong(chat.content), new ICallBack() {
					@Override
					public void result(Object resultcall, int flag) {
						if (flag == ICallBack.Get_Data_Eror) {
							System.out.println("Get_Data_Eror");
						} else {
							TopicPojo topic = (TopicPojo) resultcall;
							if (topic != null) {
								JSONObject obj = new JSONObject();
								try {
									obj.put("topicId", topic.topicId);
									obj.put("title", topic.title);
									obj.put("content", topic.content);
									obj.put("sourceType", topic.sourceType);
									obj.put("avatarUrl", topic.avatarUrl);
									obj.put("momentOrStockMeet", topic.momentOrStockMeet);
									obj.put("imgUrl", topic.contentImgUrl);

									chat.topicJson = obj;

									notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						chat.isLoading = false;
					}
				});

			}

		} else {
			initRedPackInfo(chat, chat.topicJson, holder, position);
		}
	}

	/**
	 * Renders a cached topicJson; getString and getInt throw when a key is missing, and the catch
	 * then leaves the row partly bound.
	 */
	private void initTopicInfo(final S_ChatMsgPojo chat, final JSONObject obj, HoldNormal holder, int pos) {
		try {
			String title = obj.getString("title");
			String content = obj.getString("content");
			// imgUrl may hold several "~"-separated pictures; only the first is used.
			String[] str = obj.getString("imgUrl").split("~");
			final int sourseType = obj.getInt("sourceType");
			String avatarUrl = obj.getString("avatarUrl");
			final int momentOrStockMeet = obj.getInt("momentOrStockMeet");

			String imgUrl = S_StringUtils.getFenlelin_Pic_Dri(str[0]);

			// The play overlay marks voice and video sources.
			if (sourseType == WebUrlsWu.Sourse_Type_Voice || sourseType == WebUrlsWu.Sourse_Type_Video) {
				holder.media_play_img.setVisibility(View.VISIBLE);
			} else {
				holder.media_play_img.setVisibility(View.GONE);
			}

			if (title != null && !title.equals("null") && !title.equals("")) {
				holder.txt_title.setText(title);
				holder.txt_title.setVisibility(View.VISIBLE);
			} else {
				holder.txt_title.setText("");
				holder.txt_title.setVisibility(View.GONE);
			}
			holder.txt_content.setText(content);
			// A momentOrStockMeet of 1 shows the topic's first picture; every other value shows
			// the author avatar with a 160-wide resize suffix.
			switch (momentOrStockMeet) {
			case 1:
				ImageLoader.getInstance().displayImage(imgUrl, holder.topic_img, FenlelinApplication.sUserHeand);
				break;

			default:

				ImageLoader.getInstance().displayImage(
						S_StringUtils.getFenlelin_Pic_Dri(avatarUrl) + "?imageView2/2/w/160", holder.topic_img,
						FenlelinApplication.sUserHeand);
				break;
			}

			holder.msg_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// momentOrStockMeet 4 opens the detail screen through
					// showTopicKaihuDetailActivity; otherwise the content type picks the topic
					// screen (6) or the interview screen (9), whose id is again the second "~"
					// part of content.
					if (momentOrStockMeet == 4) {
						JumpActivityUtil.showTopicKaihuDetailActivity((Activity) context,obj.optLong("topicId"));
					} else if (chat.contentType == 6) {
						S_TopicPojo topic=new S_TopicPojo();
						topic.momentId=obj.optLong("topicId");
						S_JumpActivityUtil.showS_TopicInfoActivityActivity((Activity) context,
								S_TopicInfoActivity.class,topic, 0);
					} else if (chat.contentType == 9) {
						S_HomeInterviewPojo pojo=new S_HomeInterviewPojo();
						pojo.interviewId=Long.parseLong(chat.content.split("~")[1]);
						S_JumpActivityUtil.showS_InterViewInfoActivity((Activity) context,
								S_InterViewInfoActivity.class,pojo, 0);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders a red-pack topic with a fixed background image; a tap opens the topic only for a
	 * logged-in user and shows the login check otherwise.
	 */
	private void initRedPackInfo(final S_ChatMsgPojo chat, final JSONObject obj, HoldNormal holder, int pos) {
		try {
			String title = obj.getString("title");
			String content = obj.getString("content");
			final int sourseType = obj.getInt("sourceType");
			obj.getInt("momentOrStockMeet");

			if (sourseType == WebUrlsWu.Sourse_Type_Voice || sourseType == WebUrlsWu.Sourse_Type_Video) {
				holder.media_play_img.setVisibility(View.VISIBLE);
			} else {
				holder.media_play_img.setVisibility(View.GONE);
			}

			if (title != null && !title.equals("null") && !title.equals("")) {
				holder.txt_title.setText(title);
				holder.txt_title.setVisibility(View.VISIBLE);
			} else {
				holder.txt_title.setText("");
				holder.txt_title.setVisibility(View.GONE);
			}
			holder.txt_content.setText(content);
			holder.topic_img.setBackgroundResource(R.drawable.red_pack_bg);

			holder.msg_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Configuration.getInstance((Activity) context).checkIsLogin()) {
						S_TopicPojo topic=new S_TopicPojo();
						topic.momentId=obj.optLong("topicId");
						S_JumpActivityUtil.showS_TopicInfoActivityActivity((Activity) context,
								S_TopicInfoActivity.class,topic, 0);
					} else {
						S_JumpActivityUtil.showLoginCheck((Activity) context);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders cached quote JSON. The change is the current price minus yesterday's price, and the
	 * rate is that change over yesterday times 100: current 10.5 and yesterday 10 give a change of
	 * 0.5 and a rate of 5, shown in red; a zero or negative change is shown in green.
	 */
	private void initSymbol(S_ChatMsgPojo chat, HoldNormal hold) {

		try {
			JSONObject ob = new JSONObject(chat.symbolJson);
			double curPrice = ob.optDouble("currPrice");
			double yestodayPrice = ob.optDouble("yestodayPrice");
			int holderCount = ob.optInt("shareholderCount");
			double increaseRate = ob.optInt("shareholderIncreaseRate");
			double costRate = ob.optDouble("costRate");
			double countRate = ob.optDouble("countRate");
			double priceStep = curPrice - yestodayPrice;
			double stepRate = 0.0D;
			// A yesterday price within about 1e-5 of zero leaves the rate at 0 instead of dividing
			// by it.
			if (!(yestodayPrice <= 1.0E-05D && yestodayPrice > -1.0E-05D))
				stepRate = priceStep / yestodayPrice * 100.0D;
			if ("Na".equals(countRate + "")) {
			}
			if (priceStep > 0.0D) {
				hold.txt_price.setTextColor(Color.parseColor("#dd192a"));
			} else {
				hold.txt_price.setTextColor(Color.parseColor("#16a539"));
			}
			hold.txt_price.setText(NumberUtil.keepDecimalString(curPrice, 2) + ",  "
					+ NumberUtil.keepDecimalString(stepRate, 2) + "%,  " + NumberUtil.keepDecimalString(priceStep, 2));
			hold.txt_holder.setText("股东人数 " + holderCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tap handler for a voice row whose duration is known. It first tells the other pane to pause,
	 * tagging the broadcast with this pane so this adapter's own receiver ignores it. It then
	 * downloads a missing file and plays it, or toggles pause on the same row, or starts this row,
	 * and finally marks the message read in the database.
	 */
	private void initVoiceContentPlay(final S_ChatMsgPojo chat, final HoldNormal holder, final int pos) {
		holder.voice_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTopScreen) {
					ReceiverUtil.sendBroadcast1(context, "top", "action_voice_adapter_pause");
				} else {
					ReceiverUtil.sendBroadcast1(context, "bot", "action_voice_adapter_pause");

				}

				if (!chat.voiceIsExists) {
					downLoadVoice(chat, holder.progress, holder.time_index, holder.txt_content, true);
				} else {
					// Resuming goes through voiceBeginPlay, which resets the player, so a paused
					// clip starts again from the beginning.
					if (pos == clickPlayIndex) {
						if (myPlayer.isPlaying()) {
							myPlayer.pause();
							chat.isVoicePlaying = false;
							notifyDataSetChanged();
						} else {
							voiceBeginPlay(chat);
						}
					} else {
						voiceBeginPlay(chat);
					}

					S_ChatMsgPojo pojo = listMessage.get(pos);
					// 修改数据库记录状态
					pojo.voiceReadStatus = 1;
					try {
						db.update(pojo);
					} catch (DbException e) {
						e.printStackTrace();
					}

					notifyDataSetChanged();
					clickPlayIndex = pos;
				}

			}
		});

	}

	/**
	 * Plays the local file for a message on the shared player. reset() puts the player back to
	 * idle so a new data source can be set; a name that resolves outside the voice folder returns
	 * before setDataSource.
	 */
	private void voiceBeginPlay(S_ChatMsgPojo chat) {
		ReceiverUtil.sendBroadcast(context, "action_voice_adapter1_pause");
		myPlayer.reset();
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!isInVoiceFolder(new File(path + "/" + "fenlelin_win_voice"), chat.content)) {
				return;
			}
			myPlayer.setDataSource(path + "/" + "fenlelin_win_voice/" + chat.content);
			if (!myPlayer.isPlaying()) {
				// All playing flags are cleared before this one is set, so only one row animates
				// at a time.
				for (int i = 0; i < listMessage.size(); i++) {
					listMessage.get(i).isVoicePlaying = false;
				}
				// prepare() blocks the calling thread until the file is ready, then playback
				// starts.
				myPlayer.prepare();
				myPlayer.start();
				chat.isVoicePlaying = true;
				notifyDataSetChanged();
				myPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						chat.isVoicePlaying = false;
						notifyDataSetChanged();
						// At the end of a clip the row stops animating and the completion sound
						// loaded in the constructor plays once.
						currentStreamId = sp.play(1, 1, 1, 0, 0, 1);
					}
				});

			} else {
				myPlayer.pause();
				chat.isVoicePlaying = false;
				notifyDataSetChanged();
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads a voice file once per message, guarded by isLoading. After saving it, a worker
	 * thread reads the clip's duration, stores it in voiceTime and the database, and rebinds; when
	 * isPlay is set the clip also starts right away and is marked read. The folder is created
	 * first, and a name that escapes it ends the download before any request.
	 */
	public void downLoadVoice(final S_ChatMsgPojo pojo, final ProgressBar progress, final TextView timeIndex,
			final TextView textContent, final boolean isPlay) {
		if (!pojo.isLoading) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file = new File(path + "/" + "fenlelin_win_voice");
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!isInVoiceFolder(file, pojo.content)) {
				return;
			}
			client.get("http://media-cdn.example/" + pojo.content, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					progress.setVisibility(View.VISIBLE);
					pojo.isLoading = true;
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String path1 = "fenlelin_win_voice";
					// The relative path given to FileUtils lands in the same folder the binders
					// check, as long as write2SDFromInput resolves it against external storage.
					String filename = path1 + "/" + pojo.content;

					FileUtils fileutils = new FileUtils();

					InputStream inputstream = new ByteArrayInputStream(responseBody);
					if (inputstream != null) {

						fileutils.write2SDFromInput(filename, inputstream);
						try {
							inputstream.close();
							progress.setVisibility(View.GONE);
							pojo.voiceIsExists = true;

							AsynTaskUtil task = new AsynTaskUtil();
							task.startTaskOnThread(new IAsynTask() {

								@Override
								public Object run() {
									String path = Environment.getExternalStorageDirectory().getAbsolutePath();
									File f = new File(path + "/" + "fenlelin_win_voice/" + pojo.content);

									// A throwaway player is created only to read the duration, and
									// is released straight after; if the file cannot be opened,
									// create returns null and voiceTime stays 0.
									MediaPlayer mediaPlayer01 = MediaPlayer.create(context, Uri.fromFile(f));
									if (mediaPlayer01 != null) {
										pojo.voiceTime = mediaPlayer01.getDuration();
										try {
											db.update(pojo);
										} catch (DbException e) {
											e.printStackTrace();
										}
										releaseMedia(mediaPlayer01);
									}
									return null;
								}

								@Override
								public void over(Object object) {
									progress.setVisibility(View.GONE);
									notifyDataSetChanged();
								}
							});

							// Playback here runs while the duration task may still be running, so
							// the row can play before its duration text appears.
							if (isPlay) {
								voiceBeginPlay(pojo);
								pojo.voiceReadStatus = 1;
								try {
									db.update(pojo);
								} catch (DbException e) {
									e.printStackTrace();
								}
								notifyDataSetChanged();

							}

						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					// Cleared on success even when writing or closing failed, so a later tap can
					// retry.
					pojo.isLoading = false;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					progress.setVisibility(View.GONE);
					pojo.isLoading = false;
				}
			});
		}

	}

	/**
	 * Both paths are made canonical and the target must start with the folder path plus a
	 * separator: "a.amr" inside the folder passes, "../x" fails, and an empty name fails because
	 * it resolves to the folder itself. A null name or an IOException also gives false.
	 */
	private static boolean isInVoiceFolder(File dir, String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Any exception while checking, such as a SecurityException, counts as the file being absent.
	 */
	private boolean fileIsExists(File f) {
		boolean isE = true;
		try {
			if (!f.exists()) {
				isE = false;
			}
		} catch (Exception e) {
			isE = false;
		}
		return isE;
	}

	/**
	 * Reset before release, and System.gc only asks for a collection; failures are printed.
	 */
	private void releaseMedia(MediaPlayer player) {
		if (player != null) {
			try {
				player.reset();
				player.release();
				System.gc();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	// 另一屏开始播放语音时暂停本屏的播放
	BroadcastReceiver receiver = new BroadcastReceiver() {
		// The pause broadcast carries "top" or "bot" in data01 to name the pane that started
		// playing. A pane ignores its own tag and otherwise clears every playing flag, pauses the
		// shared player and rebinds.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String data = intent.getStringExtra("data01");
			// data top 顶部播放 bot 底部播放
			if (action.equals("action_voice_adapter_pause")) {
				if (isTopScreen) {
					if (data.equals("top")) {

					} else {
						for (int i = 0; i < listMessage.size(); i++) {
							listMessage.get(i).isVoicePlaying = false;
						}
						myPlayer.pause();
						notifyDataSetChanged();
					}
				} else {
					if (data.equals("bot")) {

					} else {
						for (int i = 0; i < listMessage.size(); i++) {
							listMessage.get(i).isVoicePlaying = false;
						}
						myPlayer.pause();
						notifyDataSetChanged();
					}
				}

			} else if (action.equals("action_voice_adapter2_pause")) {

			}

		};
	};

	/**
	 * Clears every playing flag and stops the player; after stop() the player needs a new prepare,
	 * which voiceBeginPlay supplies through its reset and prepare.
	 */
	public void onePhoneStateListenerSetting() {
		if (myPlayer != null) {
			try {
				for (int i = 0; i < listMessage.size(); i++) {
					listMessage.get(i).isVoicePlaying = false;
				}

				notifyDataSetChanged();
				myPlayer.stop();
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds one dash per two whole seconds, so the bubble's dash bar grows with length: 9 gives
	 * four dashes, and 0 or 1 gives an empty string.
	 */
	private String getNull(int time11) {
		int time2 = time11 / 2;
		String str = "";
		for (int i = 0; i < time2; i++) {
			str += "-";
		}
		return str;
	}

	/**
	 * One holder per inflated row, stored as its tag. Which fields are set depends on the view
	 * type chosen in getView; the rest stay null.
	 */
	static class HoldNormal {
		TextView txt_content;
		ImageView img_send_result;
		TextView txt_time;
		TextView txt_price;
		TextView txt_holder;
		MagicTextView txt_name;
		RoundImageView img_head;
		ImageView img_content;
		RoundImageView topic_img;
		ImageView media_play_img;
		LinearLayout msg_back;
		ImageView img_anim;
		// voice
		TextView time_index;
		ProgressBar progress;
		LinearLayout voice_layout;
		ImageView message_icon;
		TextView txt_title;
		// pro
		TextView txt_pro_stock;
		TextView txt_pro_info;
		BadgeView txt_level;
		RoundImageView img_shipan;
		// 选中时按钮
		CheckBox checkBox;

	}

	/**
	 * Shows the long-press menu at screen coordinates. isTwo 0 shows only the cancel/reply item, 1
	 * only copy, and any other value both with a divider. The reply item opens the history screen
	 * when isJump is set, and otherwise enters selection mode and reports flag 5 to the callback.
	 */
	public void showPop(final View anchor, int popupX, int popupY, View view, final int position,
			final int contentType, int isTwo, final boolean isJump) {
		if (pojo != null) {
			View popView = inflater.inflate(R.layout.item_chat_copy_menu, null);
			// 创建一个PopuWidow对象
			final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.showAtLocation(anchor, 0, popupX, popupY);
			// Focus and outside-touch are set after the popup is already showing; the update()
			// call at the end applies them to the visible window.
			popupWindow.setFocusable(true); // 获取焦点
			popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
			TextView copy = (TextView) popView.findViewById(R.id.chat_copy_menu);
			TextView cancel = (TextView) popView.findViewById(R.id.chat_cancel_menu);
			View line = popView.findViewById(R.id.line);
			// 0自己只能回复
			if (isTwo == 0) {
				copy.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
			} else if (isTwo == 1) {
				copy.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
			} else {

				copy.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
			}
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭浮层，回复
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					if (isJump) {
						S_JumpActivityUtil.showS_ChatActivity((Activity) context,
								S_ChatMakeHistoryActivity.class, pojo);
					} else {
						setShowCheckBox();
						if (callback != null) {
							callback.result(0, 5);
						}
					}

				}
			});
			copy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 复制，加入剪贴板，关闭浮层
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Copies the content of the message at the position captured when the listener
					// was built.
					StakerUtil.copyStringToClipboard(context, listMessage.get(position).content);
				}

			});
			// 修正对话框
			popupWindow.update();
		}

	}

	/**
	 * Expects a JSON array of objects with managerUserId; for example the user id 7 against
	 * [{"managerUserId":7}] gives true. A null list, malformed JSON or a missing field gives
	 * false.
	 */
	private static boolean isManmanger(long userId, String userIds) {

		boolean isManmager = false;
		try {
			if (userIds != null) {
				JSONArray jsa = new JSONArray(userIds);
				for (int i = 0; i < jsa.length(); i++) {
					long configUserId = jsa.getJSONObject(i).optLong("managerUserId");
					if (userId == configUserId) {
						isManmager = true;
						break;
					}
				}
			}

		} catch (Exception e) {

		}

		return isManmager;
	}

	/**
	 * Shows timestamps only in the top pane and never on row 0. A gap under 30 from the previous
	 * message hides the time; a gap under 60*24 with the current message, the previous one and now
	 * all sharing their first ten characters shows the text from index 11; anything else shows the
	 * text from index 5.
	 */
	static void initInterverTime(HoldNormal holder, S_ChatMsgPojo chat, int position, boolean isTopScreen,
			List<S_ChatMsgPojo> listMessage, String time03) {
		if (isTopScreen) {
			if (position == 0) {
				holder.txt_time.setVisibility(View.GONE);
			} else {
				try {
					boolean b1 = false;
					String time01 = chat.sendTime;
					// Fallback when the previous message cannot be read, long enough for both
					// substring calls.
					String time02 = "0000000000000000000000000";
					try {
						time02 = listMessage.get(position - 1).sendTime;
					} catch (Exception e) {

					}
					if (time01.substring(0, 10).equals(time02.substring(0, 10))
							&& time01.substring(0, 10).equals(time03.substring(0, 10))) {
						b1 = true;
					}
					long interverTime = DateUtil.getTwoTimeInterval(time01, time02);
					if (interverTime < 30) {
						holder.txt_time.setVisibility(View.GONE);
					} else if (interverTime < 60 * 24 && b1) {
						holder.txt_time.setVisibility(View.VISIBLE);
						holder.txt_time.setText(time01.substring(11));
					} else {
						holder.txt_time.setVisibility(View.VISIBLE);
						holder.txt_time.setText(time01.substring(5));
					}
				} catch (Exception e) {
					Logg.e("interverTime=异常", e);
				}
			}
		} else {
			holder.txt_time.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the user's own avatar with a 160-wide suffix or the sender's with a 60x60 crop, opens
	 * the sender's home page on tap, and hands long-presses to the callback.
	 */
	static void initAvatar(HoldNormal holder, final S_ChatMsgPojo chat, String avatarPath, final Context mContext,
			final ICallBack callback, final boolean isShowDisplayName, final long targetId) {
		// 头像
		String path = "";
		if (chat.isMyMessage) {
			path = S_StringUtils.getFenlelin_Pic_Dri(avatarPath) + "?imageView2/2/w/160";
		} else {
			path = S_StringUtils.getFenlelin_Pic_Dri(chat.senderAvatar) + "?imageView2/1/w/60/h/60";
		}
		ImageLoader.getInstance().displayImage(path, holder.img_head, FenlelinApplication.sUserHeand);
		holder.img_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long contactsId = chat.senderId;
				String displayName = chat.senderName;
				S_JumpActivityUtil.showS_UserHomeActivityTool(contactsId, displayName, mContext);
			}
		});
		holder.img_head.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Long-press works only on received messages other than stock rows, and only when
				// names are shown and a callback exists. A manager gets a mention string (flag 0)
				// for the owner or another manager, and the message itself (flag 2) for anyone
				// else. A "CSR" user or the owner always gets flag 2, and everyone else gets the
				// mention. Returning false leaves the press unhandled.
				if (!chat.isMyMessage && chat.contentType != 1 && callback != null && isShowDisplayName) {
					String catetory = Configuration.getInstance(mContext).getUserCatetory();
					long userId = Configuration.getInstance(mContext).getUserId();
					long groupOfLordId = ContactsManager.getGroupOwnerIdByTargetId(targetId);
					String userIds = ConfigurationWu.getInstance(mContext).getUserIdGroupManManger(targetId);
					boolean isManmager = isManmanger(userId, userIds);

					String names = "@" + chat.senderName + " ";
					// 判断是否是群主
					if (isManmager) {
						if (chat.senderId == groupOfLordId || isManmanger(chat.senderId, userIds)) {
							callback.result(names, 0);
						} else {
							callback.result(chat, 2);
						}
					} else if (catetory.equals("CSR") || userId == groupOfLordId) {
						callback.result(chat, 2);
					} else {
						callback.result(names, 0);
					}

					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 * Own messages take their level from the stored configuration and show img_shipan only when
	 * brokerId is positive. Received messages pick one badge in order: game entrant, verified
	 * agent with actual 1, agent, actual. A "CSR" category replaces the level with the service
	 * label.
	 */
	static void initLevel(HoldNormal holder, S_ChatMsgPojo chat, Context context, long brokerId) {

		if (chat.isMyMessage) {
			holder.txt_level.setBackgroundResource(R.drawable.selector_color_red2);
			try {
				chat.levelName = Configuration.getInstance(context).getUserLevel();
				setLevelName(holder, chat);
				if (brokerId > 0) {
					holder.img_shipan.setVisibility(View.VISIBLE);
				} else {
					holder.img_shipan.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}

		} else {

			if (chat.contentType != 1) {
				if (chat.userEnrolledGame == 1) {
					holder.img_shipan.setVisibility(View.VISIBLE);
					holder.img_shipan.setBackgroundResource(R.drawable.icon_avatar_gamer);
				} else if (chat.agentVerified == 1 && chat.actual == 1) {
					holder.img_shipan.setVisibility(View.VISIBLE);
					holder.img_shipan.setBackgroundResource(R.drawable.icon_avatar_shipan_agent);
				} else if (chat.agentVerified == 1) {
					holder.img_shipan.setVisibility(View.VISIBLE);
					holder.img_shipan.setBackgroundResource(R.drawable.icon_avatar_agent);
				} else if (chat.actual == 1) {
					holder.img_shipan.setVisibility(View.VISIBLE);
					holder.img_shipan.setBackgroundResource(R.drawable.icon_avatar_shipan);
				} else {
					holder.img_shipan.setVisibility(View.GONE);
				}
			} else {
				holder.img_shipan.setVisibility(View.GONE);
			}
			if ("CSR".equals(chat.category)) {
				holder.txt_level.setVisibility(View.VISIBLE);
				holder.txt_level.setText("客服");
				holder.txt_level.setBackgroundResource(R.drawable.selector_color_level_01);
			} else {
				setLevelName(holder, chat);
			}

		}

	}

	/**
	 * A null, empty or "null" level hides the badge, and so does VIP0; VIP1 to VIP4 get labels and
	 * backgrounds, and any other value shows an empty badge with the generic icon.
	 */
	static void setLevelName(HoldNormal holder, S_ChatMsgPojo chat) {
		if (chat.levelName == null || chat.levelName.equals("") || chat.levelName.equals("null")) {
			holder.txt_level.setVisibility(View.GONE);
		} else {
			holder.txt_level.setVisibility(View.VISIBLE);
			if (chat.levelName.equals("VIP0")) {
				holder.txt_level.setVisibility(View.GONE);
			} else if (chat.levelName.equals("VIP1")) {
				holder.txt_level.setText("初级");
				holder.txt_level.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (chat.levelName.equals("VIP2")) {
				holder.txt_level.setText("中级");
				holder.txt_level.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (chat.levelName.equals("VIP3")) {
				holder.txt_level.setText("高级");
				holder.txt_level.setBackgroundResource(R.drawable.selector_color_level_01);
			} else if (chat.levelName.equals("VIP4")) {
				holder.txt_level.setText("黄金");
				holder.txt_level.setBackgroundResource(R.drawable.selector_color_level_02);
			} else {
				holder.txt_level.setText("");
				holder.txt_level.setBackgroundResource(R.drawable.s_level_icon);
			}

		}
	}

	/**
	 * Role suffixes appear only in the top pane of a split screen, checked in order: identityType
	 * 1, identityType 2, then the group owner.
	 */
	static void initChatName(HoldNormal holder, S_ChatMsgPojo chat, boolean isShowDisplayName, boolean isSplitScreen,
			boolean isTopScreen, long groupOwnerId) {

		if (isShowDisplayName) {
			if (isSplitScreen && isTopScreen) {

				if (chat.identityType == 1) {
					holder.txt_name.setText(chat.senderName + "\t\t(嘉宾)");
				} else if (chat.identityType == 2) {
					holder.txt_name.setText(chat.senderName + "\t\t(主持人)");
				} else if (chat.senderId == groupOwnerId) {
					holder.txt_name.setText(chat.senderName + "\t\t(群主)");
				} else {
					holder.txt_name.setText(chat.senderName + "");
				}

			} else {
				holder.txt_name.setText(chat.senderName + "");
			}

			holder.txt_name.setTextColor(Color.parseColor("#5E5D5D"));
			holder.txt_name.setVisibility(View.VISIBLE);

		} else {
			holder.txt_name.setText("");
			holder.txt_name.setVisibility(View.GONE);
		}

	}

	private OnResendListening mResendListening = null;

	public void setResendListening(OnResendListening onResendListening) {
		mResendListening = onResendListening;
	}

	public interface OnResendListening {
		public void ResendListening(S_ChatMsgPojo chatMsg);
	}

	/**
	 * Only sent messages are touched: a failed send shows the retry icon, which passes the message
	 * to the resend listener.
	 */
	static void initChatResult(HoldNormal holder, final S_ChatMsgPojo chat, final OnResendListening mResendListening) {
		if (chat.isMyMessage) {
			if (!chat.isSendSuccess) {
				holder.img_send_result.setVisibility(View.VISIBLE);
				holder.img_send_result.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mResendListening != null) {
							mResendListening.ResendListening(chat);
						}
					}
				});
			} else {
				holder.img_send_result.setVisibility(View.GONE);
				holder.img_send_result.setOnClickListener(null);
			}
		}
	}

	/**
	 * 给view添加额外的点击区域
	 *
	 * @param view
	 *            目标view
	 * @param top
	 *            top方向增加的触摸区域
	 * @param bottom
	 *            bottom方向增加的触摸区域
	 * @param left
	 *            left方向增加的触摸区域
	 * @param right
	 *            right方向增加的触摸区域
	 */
	public static void expandViewTouchDelegate(final View view, final int top, final int bottom, final int left,
			final int right) {

		((View) view.getParent()).post(new Runnable() {
			// Posted to the parent so the hit rect is read after layout. The rect grows by the
			// given margins, e.g. (100,100,140,140) with 50 each way becomes (50,50,190,190). A
			// parent holds one delegate, so only the last view expanded within a parent keeps the
			// larger area.
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);

				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);

				}
			}
		});
	}

	/**
	 * Builds a range selection from the checkboxes. Checking 3 then 7 checks rows 3 to 7 and locks
	 * 4 to 6; checking 1 next drops 3, swaps the pair to (1,7) and checks 1 to 7. Unchecking one
	 * of two endpoints leaves only the other checked, with every row clickable again.
	 */
	void initChatSelect(HoldNormal holder, final S_ChatMsgPojo chat, final int position) {
		if (holder.checkBox != null) {
			// Runs on every bind, so each bind posts a new delegate for the checkbox.
			expandViewTouchDelegate(holder.checkBox, 50, 50, 50, 50);
			if (isShowCheckBox) {
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.checkBox.setChecked(chat.isCheck);
			holder.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A tap on a locked row inside the range re-checks it and rebinds, so the box
					// the tap toggled shows checked again.
					if (chat.canClick) {
						chat.isCheck = !chat.isCheck;
						if (!chat.isCheck) {
							// 将false的点删除
							for (int i = 0; i < checkList.size(); i++) {
								if (checkList.get(i) == position) {
									checkList.remove(i);
								}
							}
							if (checkList.size() == 1) {
								int pos1 = checkList.get(0);
								for (int i = 0; i < listMessage.size(); i++) {
									S_ChatMsgPojo pojo = listMessage.get(i);
									if (i == pos1) {
										pojo.isCheck = true;
									} else {
										pojo.isCheck = false;
									}
									pojo.canClick = true;
								}
							}
							notifyDataSetChanged();
						} else {
							// With two endpoints already stored, the older one is dropped so the
							// new tap becomes the second endpoint.
							if (checkList.size() == 2) {
								checkList.remove(0);
							}
							checkList.add(position);
							if (checkList.size() == 2) {
								int pos1 = checkList.get(0);
								int pos2 = checkList.get(1);
								if (pos2 < pos1) {
									int temp = pos1;
									pos1 = pos2;
									pos2 = temp;
								}
								for (int i = 0; i < listMessage.size(); i++) {
									S_ChatMsgPojo pojo = listMessage.get(i);
									if (pos1 <= i && i <= pos2) {
										pojo.isCheck = true;
									} else {
										pojo.isCheck = false;
									}
									if (pos1 < i && i < pos2) {
										pojo.canClick = false;
									} else {
										pojo.canClick = true;
									}
								}
								notifyDataSetChanged();
							} else if (checkList.size() == 1) {
								for (int i = 0; i < listMessage.size(); i++) {
									S_ChatMsgPojo pojo = listMessage.get(i);
									pojo.canClick = true;
								}
								notifyDataSetChanged();
							}

						}
						if (mOnChatListening != null) {
							mOnChatListening.OnChatCheckListening(checkList);
						}
					} else {
						chat.isCheck = true;
						notifyDataSetChanged();
					}

				}
			});
		}

	}

	/**
	 * Releases the player, unloads and releases the SoundPool, then unregisters the receiver; an
	 * exception in any step silently skips the steps after it, and the adapter must not play voice
	 * afterwards.
	 */
	public void onDestroy() {
		try {
			releaseMedia(myPlayer);
			if (sp != null) {
				sp.unload(currentStreamId);
				sp.release();
			}
			context.unregisterReceiver(receiver);
		} catch (Exception e) {

		}

	}

}

/*
 * Binds a list of chat messages to rows of three layouts: plain text, a stock card and a picture,
 * chosen per row by the message's contentType. getView inflates or reuses a row and keeps the
 * row's child views in a holder stored as the view tag. It then hands the holder to a binder for
 * that type, which fills it, switches between the right side for the user's own messages and the
 * left side for received ones, and attaches click, long-click and touch listeners. Slow data is
 * loaded off the UI thread: stock details through a remote command, own pictures from a local
 * path, and avatars by download. Avatar bitmaps for the user and for the chat target sit in fields
 * shared by every row.
 */
package com.fenlelin.android.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MeActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.ChatMessagePojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.AsynTaskUtil.IAsynTask;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.ImageCacheUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.util.StakerUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * getViewTypeCount must stay above the largest value getItemViewType returns, because the list
 * uses the type to choose which recycled view it passes back as convertView, and the holder casts
 * in getView rely on that.
 */
public class AdapterChat extends BaseAdapter{

    private Context context;
    private ArrayList<ChatMessagePojo> listMessage;
    /**
     * When true, each received row shows its sender's name and loads that sender's own avatar by
     * URL; when false, received rows share the single target avatar in bmpTargetAvtar.
     */
    private boolean isShowDisplayName = false;
    private ICallBack callback; 
    private String avatarPath;
    /**
     * Written by whichever AsyncTaskForSingle finishes and read by every later bind, so once it is
     * set, received rows stop starting avatar downloads.
     */
    private Bitmap bmpTargetAvtar;
    /**
     * Decoded at 80 by 80 from the path stored in Configuration; if it is null at bind time, that
     * bind reads it again and the image is set from the next bind on.
     */
    private Bitmap bmpMineAvatar;
    /**
     * Captured once when the adapter is built; initInterverTime compares its first ten characters
     * with message send times to decide whether a message is from today.
     */
    private String time03;
    /**
     * A value above zero makes the badge beside the user's own messages visible.
     */
    private long brokerId;

    /**
     * listMessage is kept by reference, so the caller's changes appear after notifyDataSetChanged;
     * the user's avatar and broker id are read only here.
     */
    public AdapterChat(Context context,ArrayList<ChatMessagePojo> listMessage,boolean isShowDisplayName){
        this.context =context;
        this.listMessage = listMessage;
        this.isShowDisplayName = isShowDisplayName;
        avatarPath = Configuration.getInstance(context).getUserAvatarPath();
        bmpMineAvatar = ResourceUtil.readBmpFromPath(avatarPath, 80, 80);
        time03  = DateUtil.getNowStringDateTime("-");
        brokerId = Configuration.getInstance(context).getBrokerAccountId();
    }
    /**
     * Receives code 1 with a null value whenever row 0 is bound, and code 0 with "@" plus the
     * sender's name when a received avatar is long-pressed.
     */
    public void setCallBack(ICallBack callback){
        this.callback =callback;
    }
	@Override
	public int getCount() {
		return listMessage.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listMessage.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getViewTypeCount() {
	    return 3;
	}
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if(listMessage!=null){
            int contentType = listMessage.get(position).contentType;
            switch (contentType) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
            }
        }
        return type;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldNormal holdNormal=null;
		HoldStock holdStock = null;
		HoldPic holdPic = null;
		ChatMessagePojo chat =listMessage.get(position);
		int contentType= getItemViewType(position);
		// A new row is inflated with a null parent, and its holder is stored as the tag so that
		// reuse skips the findViewById lookups.
		if (convertView==null) {
			switch (contentType) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, null);
				holdNormal = new HoldNormal();
				holdNormal.layout_left = (LinearLayout)convertView.findViewById(R.id.layout_left);
				holdNormal.layout_right = (LinearLayout)convertView.findViewById(R.id.layout_right);
				holdNormal.img_icon_left = (ImageView)convertView.findViewById(R.id.img_left_head);
				holdNormal.txt_name_left = (TextView)convertView.findViewById(R.id.txt_name_left);
				holdNormal.img_send_result = (ImageView)convertView.findViewById(R.id.img_send_result);
				holdNormal.txt_content_left = (TextView)convertView.findViewById(R.id.txt_left_content);
				holdNormal.imgShipan = (ImageView)convertView.findViewById(R.id.img_shipan);
				holdNormal.imgShipanRight = (ImageView)convertView.findViewById(R.id.img_shipan_right);
				holdNormal.txtLevel = (TextView)convertView.findViewById(R.id.txt_level);
				holdNormal.txtLevelRight = (TextView)convertView.findViewById(R.id.txt_level_right);
				holdNormal.img_icon_right = (ImageView)convertView.findViewById(R.id.img_right_head);
				holdNormal.txt_content_right = (TextView)convertView.findViewById(R.id.txt_right_content);
				holdNormal.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
				holdNormal.layoutLeftContent = (LinearLayout)convertView.findViewById(R.id.layout_left_content2);
				holdNormal.layoutRightContent = (LinearLayout)convertView.findViewById(R.id.layout_right_content);
				convertView.setTag(holdNormal);
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_stock, null);
				holdStock = new HoldStock();
				holdStock.txtName = (TextView)convertView.findViewById(R.id.txt_name);
				holdStock.txtContent = (TextView)convertView.findViewById(R.id.txt_content);
				holdStock.txtPrice = (TextView)convertView.findViewById(R.id.txt_price);
				holdStock.txtHolder = (TextView)convertView.findViewById(R.id.txt_holder);
				holdStock.txtPosCost = (TextView)convertView.findViewById(R.id.txt_pos_cost);
				holdStock.txtPosCount = (TextView)convertView.findViewById(R.id.txt_pos_count);
				holdStock.layoutContent = (LinearLayout)convertView.findViewById(R.id.layout_content);
				holdStock.imgAvatar = (ImageView)convertView.findViewById(R.id.img_avatar);
				convertView.setTag(holdStock);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_pic, null);
				holdPic = new HoldPic();
				holdPic.txtName = (TextView)convertView.findViewById(R.id.txt_name);
				holdPic.imgAvatarLeft = (ImageView)convertView.findViewById(R.id.img_avatar_left);
				holdPic.imgAvatarRight = (ImageView)convertView.findViewById(R.id.img_avatar_right);
				holdPic.imgCotentLeft = (ImageView)convertView.findViewById(R.id.img_content_left);
				holdPic.imgCotentRight = (ImageView)convertView.findViewById(R.id.img_content_right);
				holdPic.layoutLeft = (LinearLayout)convertView.findViewById(R.id.layout_left);
				holdPic.layoutRight = (LinearLayout)convertView.findViewById(R.id.layout_right);
				holdPic.imgSendResult = (ImageView)convertView.findViewById(R.id.img_send_result);
				holdPic.imgShipan = (ImageView)convertView.findViewById(R.id.img_shipan);
				holdPic.imgShipanRight = (ImageView)convertView.findViewById(R.id.img_shipan_right);
				holdPic.txtLevel = (TextView)convertView.findViewById(R.id.txt_level);
				holdPic.txtLevelRight = (TextView)convertView.findViewById(R.id.txt_level_right);
				convertView.setTag(holdPic);
				break;
			}
		}else {
			// If a reused view carries a holder of another class, the cast throws and the view is
			// returned without being bound to this message.
			try {
				switch (contentType) {
				case 0:
					holdNormal =(HoldNormal)convertView.getTag();
					break;
				case 1:
					holdStock =(HoldStock)convertView.getTag();
					break;
				case 2:
					holdPic=(HoldPic)convertView.getTag();
					break;
				}
			} catch (Exception e) {
				return convertView;
			}
		}
		// Each branch reads only the holder created or fetched for its own type; the other two
		// stay null.
		switch (contentType) {
		case 0:
		    initInterverTime(holdNormal.txt_time,chat,position);
			initLeftAvatar(holdNormal.img_icon_left, chat);
			initRightAvatar(holdNormal.img_icon_right);
			initMsgContent(holdNormal.layoutLeftContent,holdNormal.layoutRightContent,chat);//长按复制
			//按钮只是提示发送失败
			holdNormal.img_send_result.setVisibility(View.GONE);
			if (chat.isMyMessage()) {
			    // Own messages go on the right, with the user level from Configuration or "VIP1"
			    // when none is stored.
			    if(brokerId>0){
			        holdNormal.imgShipanRight.setVisibility(View.VISIBLE);
	            }else{
	                holdNormal.imgShipanRight.setVisibility(View.GONE);
	            }
			    holdNormal.txtLevelRight.setText(Configuration.getInstance(context).getUserLevel()==null?"VIP1":Configuration.getInstance(context).getUserLevel());
				holdNormal.layout_left.setVisibility(View.GONE);
				holdNormal.layout_right.setVisibility(View.VISIBLE);
				holdNormal.txt_content_right.setText(chat.content);
				//更新用户的头像
				if (bmpMineAvatar==null) {
				    bmpMineAvatar = ResourceUtil.readBmpFromPath(avatarPath, 80, 80);
				}else {
				    if (!bmpMineAvatar.isRecycled()) {
				        holdNormal.img_icon_right.setImageBitmap(bmpMineAvatar);
                    }
                }
				if(!chat.isSendSuccess){
				    //控制显示成功或发送失败的Icon图标
				    holdNormal.img_send_result.setVisibility(View.VISIBLE);
				}
				holdNormal.txt_name_left.setText(chat.receiverName);
			}else {
				holdNormal.layout_left.setVisibility(View.VISIBLE);
				holdNormal.layout_right.setVisibility(View.GONE);
				holdNormal.txt_content_left.setText(chat.content);
				holdNormal.txt_name_left.setText(chat.senderName);
				//个人中心 等级
				if(chat.levelName==null||chat.levelName.equals("")||chat.levelName.equals("null")){
				    holdNormal.txtLevel.setVisibility(View.GONE);
				}else{
				    holdNormal.txtLevel.setVisibility(View.VISIBLE);
    				holdNormal.txtLevel.setText(chat.levelName);
				}
				//实盘认证  空  代理认证  代理+实盘  实盘高手
				if (chat.userEnrolledGame ==1) {
					holdNormal.imgShipan.setVisibility(View.VISIBLE);
					holdNormal.imgShipan.setBackgroundResource(R.drawable.icon_avatar_gamer);
				}else {
					if (chat.agentVerified ==1&&chat.actual ==1) {
						holdNormal.imgShipan.setVisibility(View.VISIBLE);
						holdNormal.imgShipan.setBackgroundResource(R.drawable.icon_avatar_shipan_agent);
					}else if (chat.agentVerified==1) {
						holdNormal.imgShipan.setVisibility(View.VISIBLE);
						holdNormal.imgShipan.setBackgroundResource(R.drawable.icon_avatar_agent);
					}else if (chat.actual==1) {
						holdNormal.imgShipan.setVisibility(View.VISIBLE);
						holdNormal.imgShipan.setBackgroundResource(R.drawable.icon_avatar_shipan);
					}else {
						holdNormal.imgShipan.setVisibility(View.GONE);
					}
				}
				if (isShowDisplayName) {
					// In display-name mode the avatar URL is the fixed image prefix plus
					// senderAvatar, loaded through Universal Image Loader.
					ImageLoader.getInstance().displayImage("http://www.stockchat.example/include/image/"+chat.senderAvatar, holdNormal.img_icon_left);
				}else {
				    // Until a target avatar has been downloaded, the row shows the default avatar
				    // and starts a download; every bind in this state starts its own task.
				    if (bmpTargetAvtar==null) {
				        holdNormal.img_icon_left.setImageBitmap(ResourceUtil.readBmpResource(context, R.drawable.default_avatar, 80, 80));
				        //获取通讯录中好友的头像
				        String avatarUrl = ContactsManager.getAvatarUrlByContactsId(chat.targetId);
				        //如果通讯录没有,则取消息队列中的地址
				        if(avatarUrl==null){
                            int size = listMessage.size();
                            for (int i = size-1; i >=0; i--) {
                                ChatMessagePojo temp = listMessage.get(position);
                                if(!temp.isMyMessage()){
                                    avatarUrl = temp.senderAvatar;
                                    break;
                                }
                            }
                        }
                        new AsyncTaskForSingle(avatarUrl,holdNormal.img_icon_left).execute();
                    }else {
                        holdNormal.img_icon_left.setImageBitmap(bmpTargetAvtar);
                    }
				}
			}
			// The name line is shown only in display-name mode, whichever side is visible.
			if (isShowDisplayName) {
				holdNormal.txt_name_left.setVisibility(View.VISIBLE);
			}else {
				holdNormal.txt_name_left.setVisibility(View.GONE);
			}
			break;
		case 1:
			initContentType1(chat,holdStock);
			break;
		case 2:
			initContentType2(chat,holdPic);
			break;
		}
		// Rows are rebuilt while scrolling, so this fires each time row 0 is bound, not only once.
		if (callback!=null&&position == 0) {
			callback.result(null, 1);
		}
		return convertView;
	}
	/**
	 * Binds a stock card whose content holds a symbol and a name joined by "~"; the detail figures
	 * come from chat.symbolJson, which is fetched once and then cached on the message.
	 */
	private void initContentType1(final ChatMessagePojo chat,final HoldStock holdStock){
		// The message is stored as the tag of txtPrice, so the background fetch can tell whether
		// this holder still shows the same message when it finishes.
		holdStock.txtPrice.setTag(chat);
		holdStock.txtName.setText(chat.senderName+"");
		// The appended "~a~" ensures split gives at least two parts: "ABC~Alpha" gives
		// ["ABC","Alpha","a"], a bare "ABC" gives ["ABC","a"] so the name becomes "a", and a null
		// content gives the symbol "null".
		final String[] str = (chat.content+"~a~").split("~");
		final String symbol = str[0];
		final String name = str[1];
		holdStock.txtContent.setText(name+"("+symbol+")");
		// The listener captures this row's symbol and name; rebinding a recycled row replaces it.
		holdStock.layoutContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityUtil.showStockTopicActivity((Activity)context, symbol, name);
			}
		});
		// The avatar follows the text row's rules, but with no fallback to the message list when
		// the contacts lookup gives null.
		if (isShowDisplayName) {
			ImageLoader.getInstance().displayImage("http://www.stockchat.example/include/image/"+chat.senderAvatar, holdStock.imgAvatar);
		}else {
			if (bmpTargetAvtar==null) {
				holdStock.imgAvatar.setImageBitmap(ResourceUtil.readBmpResource(context, R.drawable.default_avatar, 80, 80));
				String avatarUrl = ContactsManager.getAvatarUrlByContactsId(chat.targetId);
				new AsyncTaskForSingle(avatarUrl,holdStock.imgAvatar).execute();
			}else {
				holdStock.imgAvatar.setImageBitmap(bmpTargetAvtar);
			}
		}
		// A symbolJson of null or the text "null" means the details were never fetched, so
		// placeholders show until the fetch returns.
		if(chat.symbolJson!=null&&!chat.symbolJson.equals("null")){
			initSymbol(chat,holdStock);
		}else {
		    holdStock.txtHolder.setText("股东人数 --  --");
	        holdStock.txtPosCost.setText("持仓成本 --");
	        holdStock.txtPosCount.setText("持仓数量 --");
			// run executes off the UI thread and over receives its return value; an IOException is
			// printed and over gets null.
			new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
				@Override
				public Object run() {
					String json ="{\"symbol\":\""+symbol+"\"}";
					String token = Configuration.getInstance(context).getUserToken();
					String s=null;
					try {
						// Asks the push server for stock details, sending the symbol in a small
						// JSON body, the user token and a timeout value of 10000.
						s = PushServerUtil.sendRemoteCommand("MobileQueryGetStockDetail", json, token, 10000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return s;
				}
				@Override
				public void over(Object object) {
					String result =(String)object;
					Logg.e("result="+result);
					String returnType = JsonUtil.getReturnType(result);
					// Only a SUCCESS reply is used; any other reply leaves the placeholders and
					// symbolJson unchanged, so the next bind fetches again.
					if ("SUCCESS".equals(returnType)) {
						// over() binds only when the holder still shows this message; a recycled
						// row keeps the data for its own message.
						chat.symbolJson= JsonUtil.getReturnCode(result);
						if (holdStock.txtPrice.getTag()==chat) {
							initSymbol(chat, holdStock);
						}
					}
				}
			});
		}
	}
	/**
	 * Parses the cached JSON and writes the price line, holder count and position figures into the
	 * card; a parse failure is printed and leaves the previous texts in place.
	 */
	private void initSymbol(ChatMessagePojo chat,HoldStock holdStock){
		try {
			JSONObject ob = new JSONObject(chat.symbolJson);
			// optDouble gives NaN for a missing key, and that NaN carries through the arithmetic
			// below.
			double curPrice = ob.optDouble("currPrice");//当前价格
			double yestodayPrice = ob.optDouble("yestodayPrice");//昨收价格
			int holderCount =ob.optInt("shareholderCount");//股东数量
			// The rate keeps its fraction; a missing value shows as 0.
			double shareholderIncreaseRate = ob.optDouble("shareholderIncreaseRate", 0);//变化率
			double costRate = ob.optDouble("costRate");//成本
			double countRate = ob.optDouble("countRate");//数量

			// Example: currPrice 10.5 and yestodayPrice 10 give priceStep 0.5 and stepRate 0.5 /
			// 10 * 100 = 5.
			double priceStep = curPrice - yestodayPrice;
			double stepRate;
			// A previous close within 0.00001 of zero counts as zero, giving a change rate of 0
			// instead of a division by zero.
			if (yestodayPrice>-0.00001 && yestodayPrice<=0.00001) {
				stepRate = 0;
			}else {
				stepRate = priceStep/yestodayPrice*100;
			}
			// A missing countRate is shown as 0.
			if (Double.isNaN(countRate)) {
				countRate = 0;
			}
			// A positive change takes the first color; zero, a fall or NaN takes the second, since
			// comparisons with NaN are false.
			if (priceStep>0) {
				holdStock.txtPrice.setTextColor(Color.parseColor("#dd192a"));
			}else {
				holdStock.txtPrice.setTextColor(Color.parseColor("#16a539"));
			}
			holdStock.txtPrice.setText(NumberUtil.keepDecimalString(curPrice, 2)+",  "+NumberUtil.keepDecimalString(stepRate, 2)+"%,  "+NumberUtil.keepDecimalString(priceStep, 2));
			holdStock.txtHolder.setText("股东人数 "+holderCount+"  "+NumberUtil.keepDecimalString(shareholderIncreaseRate, 2)+"%");
			holdStock.txtPosCost.setText("持仓成本 "+NumberUtil.keepDecimalString(costRate, 2)+"%");
			holdStock.txtPosCount.setText("持仓数量 "+NumberUtil.keepDecimalString(countRate, 2)+"%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds a picture row: own pictures are read from the local path in chat.content, and received
	 * ones are loaded by a URL built from content.
	 */
	private void initContentType2(final ChatMessagePojo chat,final HoldPic holdPic){
		if (chat.isMyMessage()) {
			//我发送的图片信息
			try {
			    // The level and badge settings sit in a try whose errors are ignored, so the rest
			    // of the binding still runs.
			    holdPic.txtLevelRight.setText(Configuration.getInstance(context).getUserLevel()==null?"VIP1":Configuration.getInstance(context).getUserLevel());
			    if(brokerId>0){
                    holdPic.imgShipanRight.setVisibility(View.VISIBLE);
                }else{
                    holdPic.imgShipanRight.setVisibility(View.GONE);
                }
			} catch (Exception e) {}
			holdPic.layoutLeft.setVisibility(View.GONE);
			holdPic.layoutRight.setVisibility(View.VISIBLE);
			//更新用户的头像
			if (bmpMineAvatar==null) {
			    bmpMineAvatar = ResourceUtil.readBmpFromPath(avatarPath, 80, 80);
			}else {
			    if (!bmpMineAvatar.isRecycled()) {
			        holdPic.imgAvatarRight.setImageBitmap(bmpMineAvatar);
	            }
	        }
			// Opens the pager with the local path and true; received pictures below pass a full
			// URL and false.
			holdPic.imgCotentRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JumpActivityUtil.showImagePagerActivity((Activity) context,
							new String [] {chat.content}, -1, true);
				}
			});
			// bmpContent is a reference holder whose get can return null once the bitmap is gone,
			// in which case the picture is read again.
			Bitmap bmp = null;
			if(chat.bmpContent!=null){
				bmp = chat.bmpContent.get();
			}
			if (bmp!=null) {
				//说明已经被缓存
				holdPic.imgCotentRight.setImageBitmap(bmp);
			}else {
				holdPic.imgCotentRight.setImageResource(R.drawable.default_avatar);
				// The placeholder shows while the file is decoded at 200 by 200 off the UI thread;
				// run tags the view with the path, and over sets the bitmap only if the tag still
				// matches, otherwise it shows the placeholder.
				new AsynTaskUtil().startTaskOnThread(new IAsynTask() {
					
					@Override
					public Object run() {
						holdPic.imgCotentRight.setTag(chat.content);
						return ResourceUtil.readBmpFromPath(chat.content,200,200);
					}
					@Override
					public void over(Object object) {
						Bitmap bmp = (Bitmap)object;
						if (chat.content.equals(holdPic.imgCotentRight.getTag())) {
							holdPic.imgCotentRight.setImageBitmap(bmp);
						}else {
							holdPic.imgCotentRight.setImageResource(R.drawable.default_avatar);
						}
					}
				});
			}
			if(!chat.isSendSuccess){
			    holdPic.imgSendResult.setVisibility(View.VISIBLE);
			}
		}else {
		    
			//图片内容控制
		    //实盘认证  空  代理认证  代理+实盘  实盘高手
            if (chat.userEnrolledGame ==1) {
                // The game flag takes precedence; only without it do the agent and actual flags
                // choose among the other icons, as in text rows.
                holdPic.imgShipan.setVisibility(View.VISIBLE);
                holdPic.imgShipan.setBackgroundResource(R.drawable.icon_avatar_gamer);
            }else {
                if (chat.agentVerified ==1&&chat.actual ==1) {
                    holdPic.imgShipan.setVisibility(View.VISIBLE);
                    holdPic.imgShipan.setBackgroundResource(R.drawable.icon_avatar_shipan_agent);
                }else if (chat.agentVerified==1) {
                    holdPic.imgShipan.setVisibility(View.VISIBLE);
                    holdPic.imgShipan.setBackgroundResource(R.drawable.icon_avatar_agent);
                }else if (chat.actual==1) {
                    holdPic.imgShipan.setVisibility(View.VISIBLE);
                    holdPic.imgShipan.setBackgroundResource(R.drawable.icon_avatar_shipan);
                }else {
                    holdPic.imgShipan.setVisibility(View.GONE);
                }
            }
			if(chat.levelName==null||chat.levelName.equals("")||chat.levelName.equals("null")){
                holdPic.txtLevel.setVisibility(View.GONE);
            }else{
                holdPic.txtLevel.setVisibility(View.VISIBLE);
	            holdPic.txtLevel.setText(chat.levelName);
            }
            holdPic.layoutLeft.setVisibility(View.VISIBLE);
            holdPic.layoutRight.setVisibility(View.GONE);
			// Attaches the touch, click and long-click listeners to the left avatar; the image
			// itself is set just below.
			initLeftAvatar(holdPic.imgAvatarLeft, chat);
			//头像
			if (isShowDisplayName) {
				holdPic.txtName.setVisibility(View.VISIBLE);
				holdPic.txtName.setText(chat.senderName+"");
				ImageLoader.getInstance().displayImage("http://www.stockchat.example/include/image/"+chat.senderAvatar, holdPic.imgAvatarLeft);
			}else {
				holdPic.txtName.setVisibility(View.GONE);
				if (bmpTargetAvtar==null) {
					holdPic.imgAvatarLeft.setImageBitmap(ResourceUtil.readBmpResource(context, R.drawable.default_avatar, 80, 80));
					String avatarUrl = ContactsManager.getAvatarUrlByContactsId(chat.targetId);
					new AsyncTaskForSingle(avatarUrl,holdPic.imgAvatarLeft).execute();
				}else {
					holdPic.imgAvatarLeft.setImageBitmap(bmpTargetAvtar);
				}
			}
			// Received pictures always go through the image loader, using the fixed image prefix
			// plus chat.content, in either name mode.
			ImageLoader.getInstance().displayImage("http://www.stockchat.example/include/image/"+chat.content, holdPic.imgCotentLeft);
			Logg.e("adfadfaf="+"http://www.stockchat.example/include/image/"+chat.content);
			holdPic.imgCotentLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JumpActivityUtil.showImagePagerActivity((Activity) context,
							new String [] {"http://www.stockchat.example/include/image/"+ chat.content}, -1, false);
				}
			});
		}
	}
	/**
	 * Adds touch feedback and a click that opens MeActivity; setAlpha needs API level 11, hence
	 * the version check.
	 */
	private void initRightAvatar(ImageView imgAvatar) {
	    if (Build.VERSION.SDK_INT>=11) {
	        imgAvatar.setOnTouchListener(new OnTouchListener() {
	            @SuppressLint("NewApi")
	            @TargetApi(11)
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    v.setAlpha(0.5f);
	                } else if (event.getAction() == MotionEvent.ACTION_UP
	                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
	                    v.setAlpha(1.0f);
	                }
	                // Returning false leaves the touch unconsumed, so the click listener below
	                // still receives the tap.
	                return false;
	            }
	        });
	    }
	    //添加监听事件
	    imgAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityUtil.showNormalActivity((Activity)context, MeActivity.class);
            }
        });
    }
    /**
     * Both sides get the same long-press menu, so whichever side is visible offers copying.
     */
    private void initMsgContent(LinearLayout layoutLeftContent,LinearLayout layoutRightContent, final ChatMessagePojo chat) {
        layoutLeftContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenuDialog(chat);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        layoutRightContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenuDialog(chat);
                return false;
            }
        });
    }
    /**
     * Button index 1 copies the message text to the clipboard; any other index does nothing here.
     */
    private void showMenuDialog(final ChatMessagePojo chat) {
        DialogUtil.showDialogEdit2(context, "内容", "复制", "取消", new OnIndexButtonListener() {
            @Override
            public void onClickIndex(int buttonIndex) {
               if(buttonIndex==1){
                   StakerUtil.copyStringToClipboard(context, chat.content);
               } 
            }
        });
    }
   
    /**
     * Decides whether a time header appears above a message by comparing its send time with the
     * previous message's; it treats the first ten characters as the day and the characters from
     * index 11 on as the time of day.
     */
    private void initInterverTime(TextView txtTime,ChatMessagePojo chat,int position) {
        try {
            boolean isSameDay = false;
            String time01=chat.sendTime;
            String time02="0000000000000000000000000" ;
            // For row 0 the lookup at position-1 throws, the exception is ignored, and time02
            // keeps its default.
            try {
                time02 = listMessage.get(position-1).sendTime;
            } catch (Exception e) {}
            // isSameDay needs this message, the previous one and the adapter's creation time to
            // share the same first ten characters.
            if(time01.substring(0,10).equals(time02.substring(0,10))&&time01.substring(0,10).equals(time03.substring(0,10))){
                isSameDay=true;
            }
                // Below 30 the header is hidden; below 1440 on a same day only substring(11) is
                // shown; otherwise the text from index 5 on. Example: an interval of 45 with
                // isSameDay true shows substring(11).
                long interverTime = DateUtil.getTwoTimeInterval(time01,time02);
                if (interverTime<30) {
                    txtTime.setVisibility(View.GONE);
                }else if (interverTime<1440&&isSameDay)  {
                    txtTime.setVisibility(View.VISIBLE);
                    txtTime.setText(time01.substring(11));
                }else {
                    txtTime.setVisibility(View.VISIBLE);
                    txtTime.setText(time01.substring(5));
                }
        } catch (Exception e) {
            Logg.e("interverTime=异常",e);
        }
    }
    /**
     * Adds touch feedback, a click that opens the sender's profile, and a long press that hands
     * "@" plus the sender's name to the callback.
     */
    private void initLeftAvatar(ImageView imgAvatar,final ChatMessagePojo chat) {
        if (Build.VERSION.SDK_INT>=11) {
            imgAvatar.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("NewApi")
                @TargetApi(11)
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setAlpha(0.5f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        v.setAlpha(1.0f);
                    }
                    return false;
                }
            });
        }
        //添加监听事件
        imgAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long contactsId = chat.senderId;
                String displayName = chat.senderName;
                String chatType = chat.senderCategory;
                // A missing category is looked up in contacts by sender id; MASTER opens the
                // master page, and any other value opens the user page with the name and avatar
                // URL.
                if(chatType==null||chatType.equals("")||chatType.equals("null")){
                    chatType = ContactsManager.getTypeByContactsId(contactsId);
                }
                String avatarPath = "http://www.stockchat.example/include/image/"+chat.senderAvatar;
               if (chatType.equals("MASTER")) {
                    JumpActivityUtil.showMasterInfoActivity((Activity)context, contactsId, false);
                } else {
                    JumpActivityUtil.showUserInfoActivity((Activity)context, contactsId, displayName, avatarPath, chatType, false);
                }
            }
        });
        imgAvatar.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With a callback the long press is consumed, so no click follows; without one it
                // returns false and the click also opens the profile.
                if ( callback != null) {
                	callback.result("@"+ chat.senderName, 0);
                	return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Views of item_chat_message; both sides live in one layout and are switched by visibility.
     */
    static class HoldNormal {
    	TextView txt_name_left,txt_time,txt_content_left,txt_content_right;
    	ImageView img_send_result,img_icon_left,img_icon_right;
    	LinearLayout layoutLeftContent,layoutRightContent;
    	LinearLayout layout_left,layout_right;
    	TextView txtLevel,txtLevelRight;
    	ImageView imgShipan,imgShipanRight;
    }
    /**
     * Views of item_chat_stock: the card title, price line, three detail lines and the sender's
     * avatar.
     */
    static class HoldStock {
    	TextView txtName,txtContent,txtPrice,txtHolder,txtPosCost,txtPosCount;
    	LinearLayout layoutContent;
    	ImageView imgAvatar;
    }
    /**
     * Views of item_chat_pic, with left and right halves switched by visibility as in the text
     * row.
     */
    static class HoldPic {
    	TextView txtName;
    	LinearLayout layoutLeft,layoutRight;
    	ImageView imgAvatarLeft,imgAvatarRight,imgCotentLeft,imgCotentRight,imgSendResult;
    	TextView txtLevel,txtLevelRight;
    	ImageView imgShipan,imgShipanRight;
    }
    /**
     * Downloads the chat target's avatar into the shared field bmpTargetAvtar and shows it in the
     * given view; the execute arguments are unused, and the URL comes from the constructor.
     */
    public class AsyncTaskForSingle extends AsyncTask<String, Integer, Bitmap > {
        private ImageView imgHead;
        private String avatarUrl;
        public AsyncTaskForSingle (String avatarUrl,ImageView imgHead){
            this.imgHead = imgHead;
            this.avatarUrl = avatarUrl;
        }
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // ImageCacheUtil is called with the fixed image prefix plus avatarUrl and 4; a
                // failure is printed and the field keeps its earlier value.
                bmpTargetAvtar=ImageCacheUtil.getImageBitmap("http://www.stockchat.example/include/image/"+avatarUrl,4);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmpTargetAvtar;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            // Checks the shared field rather than result, so a bitmap set by an earlier task is
            // still shown when this download failed.
            if (bmpTargetAvtar!=null) {
                imgHead.setImageBitmap(bmpTargetAvtar);
            }
        }
        
    }

}

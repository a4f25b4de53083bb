/*
 * Binds a list of BrokerMomentPojo items to item_broker_moment rows, showing avatar, name, open
 * count, text and a badge, and wires each row's taps. getView reuses rows through ViewHolder and
 * sets the listeners again on every bind, so each tap acts on the row's current item. The channel
 * tap runs the account-opening path: it reports a count through valueKaihu, requires a bound phone
 * number, then opens a web page or an installer by symbolType and calls jsonGroup to join the
 * sender's group. Remote calls go through AsynTaskUtil and PushServerUtil.sendRemoteCommand with
 * the stored user token. Click handlers cast mContext to Activity, so the adapter must be built
 * with an Activity.
 */
package com.fenlelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo2.BrokerMomentPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_InstallFenlelinBussinessUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.PopupWindowView;
import com.fenlelin.android.view.ToastInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import libs.umeng.UmengUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterBrokerMoment extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	/**
	 * Held by reference as passed in, so later changes to the caller's list show up after
	 * notifyDataSetChanged; a null list gives zero rows in getCount.
	 */
	private ArrayList<BrokerMomentPojo> list;

	private int type;
	
	public AdapterBrokerMoment(Context context, ArrayList<BrokerMomentPojo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BrokerMomentPojo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a slot, not a moment.
		return position;
	}
	
	public void setType(int type){
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once, then cached in the tag;
		// recycled rows read the holder back instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_broker_moment, null);
			holder.imgAvator = (ImageView) convertView.findViewById(R.id.img_avator);
			holder.imgTuijian = (ImageView) convertView.findViewById(R.id.img_top);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.countUser = (TextView) convertView.findViewById(R.id.countUser);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.layoutTongdao = (LinearLayout) convertView.findViewById(R.id.layout_tongdao);
			holder.infoLayout = convertView.findViewById(R.id.infoLayout);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners set below capture this item, and rows are recycled, so they are replaced
		// on every bind rather than only when the row is inflated.
		final BrokerMomentPojo moment = getItem(position);
		initImageAvator(holder.imgAvator, moment);
		initLayoutKaihu(holder.layoutTongdao, moment);
		
		
		// Appending an empty string turns a null name or content into the literal text "null".
		holder.txtName.setText(moment.displayName+"");
		// A fixed suffix is appended to openCount, so 12 shows as "12" followed by that suffix.
		holder.countUser.setText(moment.openCount+"位用户已开");
		holder.txtContent.setText(moment.content+"");
		// Only momentUserType 5 shows the top badge; the else branch must hide it, because a
		// recycled row may still show the badge from an earlier item.
		if (moment.momentUserType==5) {
			holder.imgTuijian.setVisibility(View.VISIBLE);
		}else {
			holder.imgTuijian.setVisibility(View.GONE);
		}
		
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengUtil.clickEvent(mContext, "click_broker_monent_item");
				JumpActivityUtil.showTopicKaihuDetailActivity((Activity)mContext, moment.brokerMomentId);
				// Logs op code 1312 for the info tap; the channel tap logs 1311 instead.
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1312);
			}
		});
		return convertView;
	}
	

	/**
	 * Shows a popup with two labelled buttons: index 1 opens friend selection for the moment id, 2
	 * records a click event and shares the name, content and id, 3 closes the popup, and any other
	 * index does nothing.
	 */
	private void initShare(LinearLayout layoutShare, final BrokerMomentPojo moment) {
		layoutShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowView.show(mContext, layoutShare, new PopupWindowView.OnIndexButtonListener() {

					@Override
					public void onClickIndex(int buttonIndex) {
						switch (buttonIndex) {
						case 1:
							JumpActivityWuUtil.showSelectShareFriendActivity((Activity)mContext, moment.brokerMomentId);
							break;

						case 2:
							UmengUtil.clickEvent(mContext, "click_share_topic");
							BaiduShareUtil.showShareTopic((Activity)mContext, moment.displayName, moment.content, moment.brokerMomentId);
							break;
						case 3:
							PopupWindowView.close();
							break;
						default:
							break;
						}
					}
				} , "发送给股友","推荐给朋友");
			}
		});
		
	}
	
	/**
	 * Sends taps on the comment area to the same detail screen the info area opens, keyed by
	 * topicId.
	 */
	private void initComment(LinearLayout layoutComment, final long topicId) {
		layoutComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JumpActivityUtil.showTopicKaihuDetailActivity((Activity)mContext, topicId);
			}
		});
		
	}

	private void initImageAvator(ImageView imgAvatar, final BrokerMomentPojo moment) {
		// S_StringUtils turns the avatar path into a full image address before ImageLoader loads
		// it into the view.
		ImageLoader.getInstance().displayImage(
				S_StringUtils.getFenlelin_Pic_Dri(moment.avatarUrl), imgAvatar);
		imgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				S_JumpActivityUtil.showS_UserHomeActivityTool(moment.senderId, moment.displayName, mContext);
			}
		});
	}
	
	
	
	
	private void initLayoutKaihu(LinearLayout layoutKaihu, final BrokerMomentPojo moment) {
		layoutKaihu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtil.clickEvent(mContext, "click_broker_moment_btn");
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1311);
				
				// 开户统计
				if (moment != null) {
					// The count is reported before the phone check, so it is sent even when the
					// user is then sent to bind a phone.
					valueKaihu(moment.brokerMomentId);
				}
				
				String phoneNumber = Configuration.getInstance(mContext).getUserPhoneNumber();
				// The stored phone number counts as missing when it is null, empty or the literal
				// text "null"; the user then sees a toast and the bind screen, and nothing else
				// runs.
				if (phoneNumber == null || phoneNumber.equals("null") || phoneNumber.equals("")) {
					ToastInfo.toastInfo("开户之前需要先绑定手机号", 0, mContext);
					JumpActivityWuUtil.showBindPhoneActivity((Activity)mContext, 1, 0, 0);
				} else {
					// symbolType 1 opens a channel and then joins the sender's group, 2 only joins
					// the group, and any other value does nothing beyond the report.
					if (moment.symbolType == 1) {
						
						// A display name containing a fixed substring starts the installer flow
						// instead of loading tongDaoUrl in a web view; a null name always goes to
						// the web view.
						if (moment.displayName != null && moment.displayName.contains("新时代")) {
							S_InstallFenlelinBussinessUtil.installBussiness((Activity) mContext);
						} else {
							StakerUtil.showWebView((Activity)mContext, moment.tongDaoUrl);
						}
						
						//加群
						jsonGroup(moment.senderId);
					} else if (moment.symbolType == 2) {
						//加群
						jsonGroup(moment.senderId);
					}
				}
				
			}
			
		});
	}
	
	/**
	 * 点击开户  数值 +1
	 * @param momentId
	 */
	public static void valueKaihu(final long momentId) {
		
		// Nothing reaches the caller: run swallows any exception and over is empty, so the caller
		// never learns whether the count was recorded.
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				try {
					// The body is built by concatenation: momentId 42 gives {"momentId":42}.
					String para = "{\"momentId\":" + momentId + "}";
					// Uses the application context, so this static method needs no adapter
					// instance or Activity.
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					String result = PushServerUtil.sendRemoteCommand(
							"MobileStatisticsOpenAccountCount", para, token, 5000);
					Logg.e("统计  开户结果result====="+result);
				} catch (Exception e) {
				}

				return null;
			}
			@Override
			public void over(Object object) {
			}
		});
	
	}
	
	
	private void sendMsgKaihu(final long sendertId) {
		AsynTaskUtil task = new AsynTaskUtil();
		task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				String result = null;
				try {
					String para = "{\"senderId\":" + sendertId + "}";
					String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileGreenBroker", para, token, 5000);
					Logg.e("发消息  开户结果result====="+result);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				// Stays null when the request throws IOException, and over then does nothing.
				return result;
			}
			@Override
			public void over(Object object) {
				String result = (String)object;
				if (result!=null) {
					final String returnType = JsonUtil.getReturnType(result);
					final String returnCode = JsonUtil.getReturnCode(result);
					// Any return type other than SUCCESS shows the returned code as a toast.
					if (!"SUCCESS".equals(returnType)) {
						ToastInfo.toastInfo(returnCode, 0, mContext);
					} else {
						try {
							// On success the return code is itself parsed as a JSON object holding
							// senderId, category and displayName; optLong and optString give 0 or
							// empty text for absent keys.
							JSONObject ob = new JSONObject(returnCode);
							//保存进内存，跳转
							S_ChatListPojo msgFriend = new S_ChatListPojo();
							msgFriend.friendId = ob.optLong("senderId");
							msgFriend.category = ob.optString("category");
							msgFriend.displayName = ob.optString("displayName");
							msgFriend.avatar = "";
							// The chat screen opens first, and the contacts refresh runs
							// afterwards.
							S_JumpActivityUtil.showS_ChatActivity((Activity)mContext, S_ChatActivity.class, msgFriend);

							//更新联系人
							ContactsUtil.updateContacts(null);
						} catch (JSONException e) {
							// Reached when the success payload is not valid JSON; it shows a
							// connection-failure toast.
							ToastInfo.toastInfo("连接失败，请检查网络状态", 0, mContext);
						}
					}
				}
			}
		});
	}
	
	
	
	
	// copy the APK from the assets directory to the given file
	// input: output file name
	private void copyBigDataToSD(String strOutFileName) throws IOException 
	{   
		// FileOutputStream creates or truncates the target before the asset is opened, then the
		// asset is streamed into it in 1024-byte chunks.
		OutputStream myOutput = new FileOutputStream(strOutFileName);
		InputStream myInput = mContext.getAssets().open("stockBussiness.apk");
		byte[] buffer = new byte[1024];  
		int length = myInput.read(buffer);
		// read returns -1 at the end of the stream, so any count that is not positive ends the
		// loop.
		while(length > 0)
		{
			myOutput.write(buffer, 0, length);
			length = myInput.read(buffer);
		}      
		myOutput.flush();
		myInput.close();
		myOutput.close();
	}
	
	
	//执行加群操作
	private void jsonGroup(final long groupId) {
		// The join request is sent only when no contact with this id exists locally, so repeat
		// taps do not send repeat joins.
		boolean isExist = ContactsManager.isExsitByContactsId(groupId);
		if (!isExist) {
			AsynTaskUtil task = new AsynTaskUtil();
			task.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					String returnCode = null;
					try {
						String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
						// The group id goes out as merchantId: 7 gives {"merchantId":7}.
						String para1 = "{\"merchantId\":" + groupId + "}";
						String result = PushServerUtil.sendRemoteCommand("MobileJoinMasterGroup",
								para1, token, 5000);
						// The return code is only printed and over ignores it, so a failed join is
						// silent.
						returnCode = JsonUtil.getReturnCode(result);
						System.out.println("returnCode--"+returnCode);
					} catch (Exception e) {
					}
					return returnCode;
				}
				@Override
				public void over(Object object) {					
				}
			});
 		}
	}
	
	
	
	private static class ViewHolder {
		ImageView imgAvator;
		ImageView imgTuijian;
		TextView txtName;
		TextView countUser;
		TextView txtContent;
		View infoLayout;
		LinearLayout layoutTongdao;
	}
}

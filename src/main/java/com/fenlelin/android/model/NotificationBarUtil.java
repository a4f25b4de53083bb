/*
 * Posts status-bar notifications for incoming pushes, and each kind opens a different screen when
 * tapped. Every method except shwoNotify posts only while the push switch in Configuration is on,
 * and most also broadcast an update action first so that open screens can refresh. Each method
 * builds a Notification with default sound, vibration and auto-cancel and wraps a target Intent in
 * a PendingIntent with FLAG_UPDATE_CURRENT. It posts under an id that comes either from the pushed
 * object's id, which replaces an earlier notification for the same object, or from a static
 * counter, which keeps each notification separate.
 */
package com.fenlelin.android.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.FriendRequestListActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.activity.update.S_FollowerListActivity;
import com.fenlelin.android.activity.update.S_InterViewInfoActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.activity.update.S_UserHomeActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.sqlite.ContactsManager;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.RunningTaskUtil;

public class NotificationBarUtil {
	
	/**
	 * Base notification ids. Notification_Id_Normal and Notification_Id_Contacts are posted with
	 * and then incremented, so each such notification gets its own slot; as plain static fields
	 * they start again from their base values whenever the process restarts. The friend-request,
	 * user-home and follower notifications all share Notification_Id_Contacts.
	 */
	public static int Notification_Id_Chat = 10000;
	public static int Notification_Id_Normal = 20000;
	public static int Notification_Id_Import = 30000;
	public static int Notification_Id_Contacts = 40000;
	public static int Notification_Id_My = 50000;
	
	
	/**
	 * Requests a contacts update when the sender is not stored locally, before the push switch is
	 * checked, so a muted chat still refreshes contacts.
	 */
	public static void showChatNotification(Context context,String userDisplayName,String category,long userId,String content){
		//判断本地联系人是否存在该好友
		if(!ContactsManager.isExsitByContactsId(userId)){
			//更新联系人
			ContactsUtil.updateContacts(null);
		}
		
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面或者聊天列表
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, userDisplayName+"\u53d1\u6765\u65b0\u6d88\u606f", 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，并加上用户名
			Intent i = new Intent(context,S_ChatActivity.class);
			
			// NEW_TASK lets the activity be started from a context that is not an activity, such
			// as a receiver or service.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		

			// The chat screen receives an S_ChatListPojo under "pojo" holding the friend id,
			// category and display name.
			S_ChatListPojo pojo = new S_ChatListPojo();
			pojo.friendId = userId;
			pojo.category = category;
			pojo.displayName = userDisplayName;
			
			i.putExtra("pojo",pojo);
			Logg.e("userId="+userId);
			Logg.e("category="+category);
			Logg.e("userDisplayName="+userDisplayName);
			
			// userId is both the request code and the notification id, so a new message from the
			// same sender replaces the earlier notification and updates its stored extras, while
			// other senders each get their own. The int cast keeps the low 32 bits, so 4294967297
			// becomes 1.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)userId,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			//设置要显示在窗口中的标题等内容
			no.setLatestEventInfo(context, userDisplayName, content,pendingIntent);
			// DEFAULT_SOUND and DEFAULT_VIBRATE use the system defaults; FLAG_AUTO_CANCEL removes
			// the notification once it is tapped.
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 

			// 把通知渠发送出去
			noManager.notify((int)userId, no);
		}
	}
	
	public static void showNormalNotification(Context context,String title,String content){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 
			//建立要跳转的Intent，并跳到主页中
			ComponentName comName = new ComponentName("com.fenlelin.android","com.fenlelin.android.activity.update.S_SplashActivity");
				
			//如果应用正运行在前台 则最新通知搞开后对应的是主页
			Intent intent=new Intent();
			// When RunningTaskUtil reports that the app is not at home, tapping launches the
			// splash activity in a new task; otherwise the intent is left with no target
			// component.
			if(!RunningTaskUtil.isCurAppOfHome(context)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(comName);
			}
			
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			//设置要显示在窗口中的标题等内容
			no.setLatestEventInfo(context, title, content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 

			// 把通知渠发送出去
			noManager.notify(Notification_Id_Normal++, no);
		}
	}
	
	/**
	 * Posts under the current Notification_Id_Normal without advancing it, so it replaces whatever
	 * holds that id. With the counter at 20003 this posts 20003; the next showNormalNotification
	 * also posts 20003, replacing it, and then moves the counter to 20004. Its intent has no
	 * target.
	 */
	public static void showNormalNotification2(Context context,String title,String content){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 
			ComponentName comName = new ComponentName("com.fenlelin.android","com.fenlelin.android.activity.update.S_SplashActivity");
				
			Intent intent=new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			//设置要显示在窗口中的标题等内容
			no.setLatestEventInfo(context, title, content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 

			// 把通知渠发送出去
			noManager.notify(Notification_Id_Normal, no);
		}
	}
	
	public static void showContactsNotification(Context context,String title,String content){
		// This kind broadcasts the contacts update action instead of the new-message one.
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面或者更新我的好友
			ReceiverUtil.sendBroadcast(context, "action_update_contacts");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，并加上用户名
			Intent i = new Intent(context,FriendRequestListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			// Counter id, so each friend-request notification stays alongside earlier ones.
			noManager.notify(Notification_Id_Contacts++, no);
		}
	}
	
	public static void showTopicNotification(Context context,long topicId,String title,String content){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，并加上话题
			Intent i = new Intent(context,S_TopicInfoActivity.class);
			
			// The topic screen gets an S_TopicPojo under "topic" that carries only topicId, as
			// momentId, plus index 0.
			Bundle bundle = new Bundle();
			S_TopicPojo topic = new S_TopicPojo();
			topic.momentId = topicId;
			bundle.putSerializable("topic", topic);
			bundle.putInt("index", 0);
			i.putExtras(bundle);

			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// topicId is both request code and notification id, so a second push for the same
			// topic replaces the first. Ids of every kind share one space, so a topic id equal to
			// a chat sender's id posts under the same notification id.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)topicId,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			noManager.notify((int)topicId, no);
		}
	}
	
	public static void showInterViewNotification(Context context,long topicId,String title,String content,long momentId){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，并加上访谈
			Intent i = new Intent(context,S_InterViewInfoActivity.class);
			Bundle bundle = new Bundle();
			
			// The later assignment wins, so the pojo ends with interviewId set to topicId,
			// momentId set to the momentId argument, and status 1.
			S_HomeInterviewPojo topic = new S_HomeInterviewPojo();
			topic.momentId = topicId;
			topic.status=1;
			topic.interviewId=topicId;
			topic.momentId=momentId;
			bundle.putSerializable("topic", topic);
			bundle.putInt("index", 0);
			i.putExtras(bundle);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// topicId, not momentId, keys the notification, so pushes for different moments of one
			// interview replace each other.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)topicId,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			noManager.notify((int)topicId, no);
		}
	}
	
	public static void showUserHomeNotification(Context context,long userId,String title,String content){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 
			
			//建立要跳转的Intent，并加上用户
			Intent i = new Intent(context,S_UserHomeActivity.class);
			// The user home screen gets an S_BarPojo under "bar" with stockUserId set and an empty
			// name.
			S_BarPojo bar = new S_BarPojo();
			bar.stockUserId = userId;
			bar.name="";
			i.putExtra("bar", bar);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// PendingIntents match on request code and target, not on extras, so with a fixed 0
			// every user-home notification still showing shares one PendingIntent, and the latest
			// call overwrites its "bar" extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			// Uses the same Notification_Id_Contacts counter as the friend-request and follower
			// notifications.
			noManager.notify(Notification_Id_Contacts++, no);
		}
	}
	
	public static void showStockNotification(Context context,long stockId,String title,String content,String symbol,String name){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，并加上股票
			Intent i = new Intent(context,S_InterViewInfoActivity.class);
			// The stock pojo carries stockId, name and symbol under "bar", and the intent targets
			// S_InterViewInfoActivity.
			S_BarPojo bar = new S_BarPojo();
			bar.stockId = stockId;
			bar.name=name;
			bar.symbol=symbol;
			i.putExtra("bar", bar);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// (int)stockId keys both the request code and the id, so repeat pushes for one stock
			// replace each other.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)stockId,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			noManager.notify((int)stockId, no);
		}
	}
	
	public static void showStockUpdateNotification(Context context,long target_id,String title,String content,String symbol,String name){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，打开股票的关注者列表
			Intent i = new Intent(context,S_FollowerListActivity.class);
			
			// type 3 selects a stock's follower list, with target_id passed under the userId key;
			// showFollowerNotification uses type 2 for a user's list. target_id also keys the
			// notification below.
			i.putExtra("type", 3);
			i.putExtra("userId", target_id);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)target_id,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			noManager.notify((int)target_id, no);
		}
	}
	
	
	public static void showFollowerNotification(Context context,String title,String content,long userId){
		if (Configuration.getInstance(context).isPushSwitchOpen()) {	
			
			//更新最新消息界面
			ReceiverUtil.sendBroadcast(context, "action_update_new_nessage");
			
			//得到通知管理
			NotificationManager noManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			//建立一个新的notifition
			Notification no = new Notification(R.drawable.logo_80, title, 
					System.currentTimeMillis()); 

			//建立要跳转的Intent，打开用户的关注者列表
			Intent i = new Intent(context,S_FollowerListActivity.class);
			
			i.putExtra("type", 2);
			i.putExtra("userId", userId);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//以下2行代码使打开的activity为开始那个。
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// Request code 0 with a counter id: each follower notification stays, but all of them
			// share one PendingIntent, so tapping any of them opens the list for the latest
			// userId.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			no.setLatestEventInfo(context, title,content,pendingIntent);
			no.defaults |= Notification.DEFAULT_SOUND;
			no.defaults |= Notification.DEFAULT_VIBRATE;
			no.flags|=Notification.FLAG_AUTO_CANCEL; 
			noManager.notify(Notification_Id_Contacts++, no);
		}
	}
	

	
	/**
	 * 显示自定义布局的通知
	 */
	public static void shwoNotify(Intent intent,Context context,int notifyId,String title,String content) {

		// Unlike the other methods this ignores the push switch, broadcasts nothing and adds no
		// flags to the caller's intent; notifyId is both the request code and the notification id.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// -------------------------构造自定义view------------------------------

		RemoteViews view_custom = new RemoteViews(
				context.getPackageName(),
				R.layout.s_notification_view_custom);

		// The custom layout shows s_icon100 with the title and content text, and the same icon is
		// the small status-bar icon.
		view_custom.setImageViewResource(R.id.custom_icon,
				R.drawable.s_icon100);
		
		view_custom.setTextViewText(R.id.tv_custom_title, title);
		view_custom.setTextViewText(R.id.tv_custom_content,content);

		// ----------------------------------------------------------------------

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		// 点击的意图
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// setOngoing(false) lets the user dismiss it; the ticker is a fixed string.
		mBuilder.setContent(view_custom).setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis()).setTicker("\u80a1\u7968\u8d62\u5bb6")
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.s_icon100);// 通知栏顶部图标

		Notification notify = mBuilder.build();

		// The content view, defaults and flags are set on the built Notification, so they are
		// added to what the builder already set.
		notify.contentView = view_custom;
		notify.defaults |= Notification.DEFAULT_SOUND;
		notify.defaults |= Notification.DEFAULT_VIBRATE;
		notify.flags|=Notification.FLAG_AUTO_CANCEL; 
		mNotificationManager.notify(notifyId, notify);
	}

}

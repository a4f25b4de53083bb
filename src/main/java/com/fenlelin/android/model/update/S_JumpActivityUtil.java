package com.fenlelin.android.model.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlador.etdemo.image.select.MultiImageSelectorActivity;
import com.daltafen.activity.PortfolioCommentActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryListActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryListByUserActivity;
import com.fenlelin.android.activity.update.S_ChatHistoryMessageActivity;
import com.fenlelin.android.activity.update.S_ChatHistorySearchLikeActivity;
import com.fenlelin.android.activity.update.S_ChatSearchUserActivity;
import com.fenlelin.android.activity.update.S_FollowerListActivity;
import com.fenlelin.android.activity.update.S_HeSubscriptionActivity;
import com.fenlelin.android.activity.update.S_MeCardsListActivity;
import com.fenlelin.android.activity.update.S_MeCardsPageInfoActivity;
import com.fenlelin.android.activity.update.S_TabViewsActivity;
import com.fenlelin.android.activity.update.S_UserHomeActivity;
import com.fenlelin.android.activity.update.S_UserHomeMyActivity;
import com.fenlelin.android.activity.update.S_UserLoginActivity;
import com.fenlelin.android.activity.update.S_UserSettingActivity;
import com.fenlelin.android.activity.update.S_WatchListActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.picture.update.ImageItem;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo.update.S_HomeInterviewPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.update.S_HttpMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转工具类
 */
public class S_JumpActivityUtil {
	/**
	 * 统一的跳转方式
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 */
	public static void showNormalActivity(Activity aty,Class<?> jmpCls){
		// Starts the activity with no extras and no flags, so the target must read nothing from
		// its intent; it is launched on top of the caller's task.
		Intent it=new Intent(aty, jmpCls);
		aty.startActivity(it);
	}
	/**
	 * 页面置底通知接口
	 */
	public static void showCheckJump(Activity aty,int mark){
		// Each notification click is logged at most once: the stored flag short-circuits every
		// later call once it is set.
		boolean temp=ConfigurationWu.getInstance(aty).getMobileClickReturn();
		if(!temp){
			// Only marks 1029 and 1020 set the flag; any other mark is logged on every call until
			// one of these two is seen, because the flag is shared.
			if(mark==1029||mark==1020){
				ConfigurationWu.getInstance(aty).setMobileClickReturn();
			}
			S_HttpMode.settingMobileAddUserOpLog(aty, mark);
		}
	}
	/**
	* 用户点击通知 跳转至首页
	*/
	public static void showCheckJumpHome(Activity aty,int mark){
		// The flag is set before the log request is sent, so a failed request is never retried on
		// a later call.
		boolean temp=ConfigurationWu.getInstance(aty).getMobileClickReturnHome();
		if(!temp){
			ConfigurationWu.getInstance(aty).setMobileClickReturnHome();
			S_HttpMode.settingMobileAddUserOpLog(aty, mark);
		}
	}
	/**
	* 用户点击通知 查看股哥文章接口
	*/
	public static void showCheckJumpGuGe(Activity aty,int mark){
		// Same once-only rule as the home variant, but with its own stored flag, so clicks here
		// and on the home notification are counted separately.
		boolean temp=ConfigurationWu.getInstance(aty).getMobileClickGuGe();
		if(!temp){
			ConfigurationWu.getInstance(aty).setMobileClickGuGe();
			S_HttpMode.settingMobileAddUserOpLog(aty, mark);
		}
	}
	/**
	* 页面销毁通知接口
	*/	
	public static void showCheckDestory(Activity aty,int mark){
		// Unlike the other checks, the log is sent before the flag is checked again, and only mark
		// 1030 sets it; other marks keep logging until a 1030 call arrives.
		boolean temp=ConfigurationWu.getInstance(aty).getMobileClickDestory();
		if(!temp){
			S_HttpMode.settingMobileAddUserOpLog(aty, mark);
			if(mark==1030){
				ConfigurationWu.getInstance(aty).setMobileClickDestory();
			}
		}
	}

	/**
	 * 跳转到手机注册验证码界面	
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param mode
	 * 			模式
	 * @param name
	 * 			用户名
	 * @param pwd
	 * 			密码
	 */
	public static void showS_UserRegistCheckActivityByRegist(Activity aty,Class<?> jmpCls,int mode,String name,String pwd){
		// The target reads "modeType", "username" and "pwd"; renaming a key here needs the same
		// change in the receiving activity.
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", mode);
		it.putExtra("username", name);
		it.putExtra("pwd", pwd);
		aty.startActivity(it);
	}
	
	
	/**
	 * 跳转到找回密码界面	
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param mode
	 * 			模式
	 * @param phone
	 * 			手机号
	 */
	public static void showS_FindPwdActivity(Activity aty,Class<?> jmpCls,int mode,String phone){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", mode);
		it.putExtra("phone", phone);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到充值页面
	 * @param aty 
	 * 			当前acitivity
	 * @param mer_price
	 * 			充值点数
	 */
	public static void showRechargeActivity(Activity aty,double mer_price){
		// Stored as a double under "points", so the receiver must read it with getDoubleExtra;
		// getIntExtra would return its default.
		Intent it=new Intent(aty, RechargeActivity.class);
		it.putExtra("points", mer_price);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到源模块的searchlist页面
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param category
	 * 			分类
	 * @param userName
	 * 			userName
	 */
	public static void showS_SerchListActivity(Activity aty,Class<?> jmpCls,String category,String userName){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("category", category);
		it.putExtra("userName", userName);
		aty.startActivity(it);
	}

	/**
	 * 跳转到经纪商列表页面
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param modeType
	 * 			当前显示模式字段
	 * @param myCount
	 * 			我的开通数量字段
	 */
	public static void showBrokerListActivity(Activity aty,Class<?> jmpCls,int modeType,int myCount){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", modeType);
		it.putExtra("myCount", myCount);
		aty.startActivity(it);
	}

	/**
	 * 跳转到我主页的订阅它
	 * @param aty 
	 * 			当前acitivity
	 * @param fid
	 * 			用户ID
	 */
	public static void showS_HeSubscriptionActivity(Activity aty,long fid){
		// The user id is stored as a long under "userId"; showS_FollowerListActivity stores
		// "userId" as a String, so receivers must not share the read code.
		Intent it=new Intent(aty, S_HeSubscriptionActivity.class);
		it.putExtra("userId", fid);
		aty.startActivity(it);
	}
	/**
	 * 跳转到finChat的聊天记录搜索的跳转页
	 * @param aty 
	 * 			当前acitivity
	 * @param groupId
	 * 			群组的ID
	 */
	public static void showS_ChatHistorySearchLikeActivity(Activity aty,long groupId){
		Intent it=new Intent(aty, S_ChatHistorySearchLikeActivity.class);
		it.putExtra("groupId", groupId);
		aty.startActivity(it);
	}
	/**
	 * 跳转到finChat的履历里的根据人搜索
	 * @param aty 
	 * 			当前acitivity
	 * @param groupId
	 * 			群组的ID
	 * @param senderId
	 * 			发送人的ID
	 */
	public static void showS_ChatHistoryListByUserActivity(Activity aty,long groupId,long senderId){
		Intent it=new Intent(aty, S_ChatHistoryListByUserActivity.class);
		it.putExtra("groupId", groupId);
		it.putExtra("senderId", senderId);
		aty.startActivity(it);
	}
	/**
	 * 跳转到finChat的历史消息页面
	 * @param aty 
	 * 			当前acitivity
	 * @param time
	 * 			时间
	 * @param pojo
	 * 			聊天信息
	 */
	public static void showS_ChatHistoryMessageActivity(Activity aty,String time,S_ChatListPojo pojo){
		Intent it=new Intent(aty, S_ChatHistoryMessageActivity.class);
		it.putExtra("time", time);
		it.putExtra("pojo", pojo);
		aty.startActivity(it);
	}
	/**
	 * 跳转到finChat的根据人名搜索聊天信息的方法
	 * @param aty 
	 * 			当前acitivity
	 * @param groupId
	 * 			当前的聊天群ID
	 * @param groupOwnerId
	 * 			当前的群主
	 */
	public static void showS_ChatSearchUserActivity(Activity aty,long groupId,long groupOwnerId){
		Intent it=new Intent(aty, S_ChatSearchUserActivity.class);
		it.putExtra("groupId", groupId);
		it.putExtra("groupOwnerId", groupOwnerId);
		aty.startActivity(it);
	}
	/**
	 * 跳转到finChat的搜索记录里面的groupId
	 * @param aty 
	 * 			当前acitivity
	 * @param groupId
	 * 			当前的聊天群ID
	 * @param groupOwnerId
	 * 			当前的群主
	 * @param isShow
	 * 			判断是还有数据展示（true无数据,false有数据）
	 */
	public static void showS_ChatHistoryListActivity(Activity aty,long groupId,long groupOwnerId,boolean isShow){
		// "isShow" is true when there is no data to show, which is the reverse of what the name
		// suggests.
		Intent it=new Intent(aty, S_ChatHistoryListActivity.class);
		it.putExtra("groupId", groupId);
		it.putExtra("isShow", isShow);
		it.putExtra("groupOwnerId", groupOwnerId);
		aty.startActivity(it);
	}
	/**
	 * 跳转到groupId的消息记录或者操作记录的跳转页
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param time
	 * 			时间
	 * @param content
	 * 			内容
	 * @param type
	 * 			是哪个展开页面
	 */
	public static void showS_BussInfosActivity(Activity aty,Class<?> jmpCls,String time,String content,int type){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("time", time);
		it.putExtra("content", content);
		it.putExtra("type", type);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到portfolioId的日期编辑页面
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param portfolioId
	 * 			组合ID
	 */
	public static void showS_PorListAddDateUpdateActivity(Activity aty,Class<?> jmpCls,long portfolioId){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("portfolioId", portfolioId);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到finChat的群组的搜索主页页
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param id
	 * 			群组ID
	 * @param proId
	 * 			群主ID
	 */
	public static void showS_ChatSearchMainActivity(Activity aty,Class<?> jmpCls,long id,long proId){
		Intent it=new Intent(aty, jmpCls);
		// Parameters id and proId are stored under "groupId" and "groupOwnerId", the same keys
		// showS_ChatSearchUserActivity uses.
		it.putExtra("groupId", id);
		it.putExtra("groupOwnerId", proId);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到SingleStockTopicBarActivity页
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param bar
	 * 			吧信息
	 */
	public static void showS_SingleStockTopicBarActivity(Activity aty,Class<?> jmpCls,S_BarPojo bar){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("bar", bar);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到watchlist 页
	 * 
	 * @param token
	 * 			token
	 * @param isSelf
	 * 			是否自己
	 */
	public static void showS_WatchListActivity(Activity aty,String token,int isSelf){
		// "isSelf" is an int, not a boolean, so the receiver must read it with getIntExtra.
		Intent it = new Intent(aty, S_WatchListActivity.class);
		it.putExtra("token", token);
		it.putExtra("isSelf", isSelf);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到groupId的消息记录或者操作记录的跳转页
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param groupId
	 * 			群组ID
	 * @param porId
	 * 			组合ID
	 */
	public static void showS_BussinessHistoryActivity(Activity aty,Class<?> jmpCls,long groupId,long porId){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("groupId", groupId);
		it.putExtra("porId", porId);
		aty.startActivity(it);
	}
	
	
	/**
	 * 跳转到投资组合信息界面
	 * @param mContext
	 * @param type
	 */
	static public void showS_MeCardsPageInfoActivity(Context mContext,int type){
		// The key is "typeMode", not "modeType" as in most other launchers.
		Intent it = new Intent(mContext, S_MeCardsPageInfoActivity.class);
		it.putExtra("typeMode", type);
		mContext.startActivity(it);
	}
	
	/**
	 * 闲谈内容评论
	 * @param mContext
	 * @param portfolioId
	 * @param subscribed
	 */
	static public void showPortfolioCommentActivity(Context mContext,int portfolioId,int subscribed){
		Intent it = new Intent(mContext, PortfolioCommentActivity.class);
		// portfolioId is an int here, while other launchers pass portfolio ids as long; the
		// receiver must read it with getIntExtra.
		it.putExtra("portfolioId", portfolioId);
		it.putExtra("subscribed", subscribed);
		mContext.startActivity(it);
	}

	public static void showLoginCheck(Activity aty){
		// "loginCheck" is always false from this launcher.
		Intent it = new Intent(aty, S_UserLoginActivity.class);
			it.putExtra("loginCheck", false);
			aty.startActivity(it);
	}

	/**
	 * 
	 * @param aty
	 * @param userId                用户ID
	 */
	static public void showS_UserSettingActivity(Activity aty,long userId){
		Intent it = new Intent(aty, S_UserSettingActivity.class);
		// The user id goes under "contactsId", the key that showS_EditActivity uses for a friend
		// id.
		it.putExtra("contactsId", userId);
		aty.startActivity(it);
	}
	
	/**
	 * 查看跟随者/订阅者界面
	 * @param aty
	 * @param type
	 * @param userId                用户ID
	 */
	static public void showS_FollowerListActivity(Activity aty,int type,String userId){
		Intent it = new Intent(aty, S_FollowerListActivity.class);
		it.putExtra("type", type);
		it.putExtra("userId", userId);
		aty.startActivity(it);
	}
	
	
	/**
	 * 判断跳转到 别人 Or 我 的主页
	 * @param stockUserId
	 * @param disPlayName
	 * @param context
	 */
	static public void showS_UserHomeActivityTool(long stockUserId,String disPlayName,Context context){
		S_BarPojo bar=new S_BarPojo();
		bar.stockUserId=stockUserId;
		bar.name=disPlayName;
		// The id is compared with the logged-in user id read through the application context, not
		// through the passed context, so it also works when context is not an Activity. Only the
		// non-matching branch needs an Activity.
		if(stockUserId==Configuration.getInstance(FenlelinApplication.getContext()).getUserId()){
			showS_UserMyHomeActivityTool(stockUserId, disPlayName,context);
		}else{
			// Casts context to Activity; a non-Activity context throws ClassCastException here.
			S_JumpActivityUtil.showS_UserHomeActivity((Activity)context, S_UserHomeActivity.class, bar);
		}
	}
	
	/**
	 * 跳转到 我 的主页
	 * @param stockUserId
	 * @param disPlayName
	 * @param context
	 */
	static public void showS_UserMyHomeActivityTool(long stockUserId,String disPlayName,Context context){
		S_BarPojo bar=new S_BarPojo();
		bar.stockUserId=stockUserId;
		bar.name=disPlayName;
		// Casts context to Activity; calling this with an application or service context throws
		// ClassCastException.
		S_JumpActivityUtil.showS_UserHomeActivity((Activity)context, S_UserHomeMyActivity.class, bar);
	}
	
	/**
	 * 
	 * @param aty
	 * @param jmpCls
	 * @param pojo
	 * 			聊天信息
	 */
	public static void showS_ChatActivity(Activity aty,Class<?> jmpCls,S_ChatListPojo pojo){
		Intent it=new Intent(aty, jmpCls);
		// CLEAR_TOP finishes any activities above an existing instance of jmpCls in the task, so
		// reopening a chat does not stack a second copy.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("pojo", pojo);
		aty.startActivity(it);
	}
	
	/**
	 * 
	 * @param aty
	 * @param jmpCls
	 * @param name
	 * @param friendId
	 * 			联系人ID
	 * @param type
	 */
	public static void showS_EditActivity(Activity aty,Class<?> jmpCls,String name,long friendId,int type){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("name", name);
		it.putExtra("contactsId", friendId);
		it.putExtra("type", type);
		aty.startActivity(it);
	}
	/**
	 * 
	 * @param aty
	 * @param jmpCls
	 * @param bar
	 * 			用户信息
	 */
	public static void showS_UserHomeActivity(Activity aty,Class<?> jmpCls,S_BarPojo bar){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("bar", bar);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到验证密码
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param mode
	 * 			模式
	 * @param name
	 * 			用户名
	 * @param pwd
	 * 			密码
	 */
	public static void showS_UserRegistCheckActivityByPerfect(Activity aty,Class<?> jmpCls,int mode,String name,String pwd){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", mode);
		it.putExtra("username", name);
		it.putExtra("pwd", pwd);
		aty.startActivity(it);
	}
	
	/**
	 * 根据不同模式跳转到找回密码或者口令设置密码
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param mode
	 * 			跳转模式
	 */
	public static void showFindPwdOrSetPwdActivity(Activity aty,Class<?> jmpCls,int mode){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", mode);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到聊天历史编辑页面	
	 * @param groupId
	 * 			群组ID
	 * @param anchor 
	 * 			话题
	 * @param startId
	 * 			开始消息ID
	 * @param endId
	 * 			结束消息ID
	 * @param startTime
	 * 			开始时间
	 * @param endTime
	 * 			结束时间
	 */
	public static void showS_ChatMakeHistoryEditActivity(Activity aty,Class<?> jmpCls,long groupId,String anchor,long startId,long endId,long startTime,long endTime){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("groupId", groupId);
		it.putExtra("topic", anchor);
		it.putExtra("startMsgId", startId);
		it.putExtra("endMsgId", endId);
		it.putExtra("startMsgTimestamp", startTime);
		it.putExtra("endMsgTimestamp", endTime);
		aty.startActivity(it);
	}
	
	/**
	 * 注册完善信息页面	
	 * @param aty 
	 * 			当前acitivity
	 * @param jmpCls
	 * 			跳转到的class 
	 * @param mode
	 * 			模式
	 */
	public static void showS_UserRegistActivity(Activity aty,Class<?> jmpCls,int mode){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("modeType", mode);
		aty.startActivity(it);
	}

	public static void showImageCropperActivity(Activity aty,Class<?> jmpCls,String imgUrl){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("imgUrl", imgUrl);
		aty.startActivity(it);
	}
	
	/**
	* 跳转对照到选择图片页面
	* @param aty
	* @param jmpCls
	* @param chosseType
	*             选择模式
	* @param maxCount
	*             最多选择数量
	* @param list
	*             默认选中的图片路径
	*/
	public static void showChoosePictureActivity(Activity aty,Class<?> jmpCls,int chosseType,int maxCount,ArrayList<String> list){
		// Always opens MultiImageSelectorActivity whatever jmpCls is, and shows no camera entry.
		Intent intent = new Intent(aty, MultiImageSelectorActivity.class);   
        intent.putExtra("show_camera", false);   
  
        intent.putExtra("max_select_count", maxCount);   
        intent.putExtra("select_count_mode", chosseType);   
        // 默认选择   
        if(list!=null&&list.size()>0){
        	intent.putExtra("default_list", list); 
        }
		// Request code 2 is fixed, so the caller's onActivityResult must match on 2 to get the
		// chosen images.
		aty.startActivityForResult(intent, 2);  
	}
	
	
	/**
	* 跳转到选择图片的页面
	* @param aty
	* @param jmpCls
	* @param list
	* @param chosseType
	* @param maxCount
	* @param dateImg
	*/
	public static void showChoosePictureChildActivity(Activity aty,Class<?> jmpCls,List<ImageItem> list,int chosseType,int maxCount,List<ImageItem> dateImg){
		Intent it=new Intent(aty, jmpCls);
		// The lists are cast to Serializable. This throws ClassCastException for a List
		// implementation that is not Serializable; ArrayList is fine.
		it.putExtra("imagelist",(Serializable) list);
		it.putExtra("dateImg",(Serializable) dateImg);
		it.putExtra("chosseType",chosseType);
		it.putExtra("maxCount",maxCount);
		aty.startActivity(it);
	}
	
	public static void showS_UpdatePwdActivity(Activity aty,Class<?> jmpCls,String userName,String code,int modeType){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("userName", userName);
		it.putExtra("code", code);
		it.putExtra("modeType", modeType);
		aty.startActivity(it);
	}
	/**
	 * 完善密码
	 * @param aty
	 * @param jmpCls
	 * @param pwd
	 */
	public static void showS_PerfectPwdActivity(Activity aty,Class<?> jmpCls,String pwd){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("pwd", pwd);
		aty.startActivity(it);
	}
	
	/**
	 * 
	 * @param aty
	 * @param jmpCls
	 * @param bar
	 */
	public static void showS_TopicListHeadersActivity(Activity aty,Class<?> jmpCls,S_BarPojo bar){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("bar", bar);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到主页
	 * @param aty
	 * @param index
	 */
	public static void showS_TabActivity(Activity aty,int index){
		Intent it=new Intent(aty, S_TabViewsActivity.class);
		it.putExtra("index", index);
		aty.startActivity(it);
		
	}
	/**
	 * 跳转到发布话题
	 * @param aty
	 * @param jmpCls
	 * @param bar
	 */
	public static void showS_TopicAddActivity(Activity aty,Class<?> jmpCls,S_BarPojo bar){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("bar", bar);
		aty.startActivity(it);
	}
	
	/**
	 * 跳转到完善信息页面
	 * @param aty
	 * @param jmpCls
	 */
	public static void showS_PerfectUserInfoActivity(Activity aty,Class<?> jmpCls){
		Intent it=new Intent(aty, jmpCls);
		aty.startActivity(it);
	}
	/**
	 * 
	 * @param uName
	 * @param headImgUrl
	 * @param platForm
	 * @param uniqueUserId
	 */
	public static void showS_UserRegistByOauthActivity(Activity aty,Class<?> jmpCls,String uName,String headImgUrl,String platForm,String uniqueUserId){
		Intent it=new Intent(aty, jmpCls);
		it.putExtra("uName", uName);
		it.putExtra("headImgUrl", headImgUrl);
		it.putExtra("platForm", platForm);
		it.putExtra("uniqueUserId", uniqueUserId);
		aty.startActivity(it);
	}
	/**
	 * 跳转到话题详情页面
	 * @param aty
	 * @param jmpCls
	 * @param topic
	 * @param index
	 */
	public static void showS_TopicInfoActivityActivity(Activity aty,Class<?> jmpCls,S_TopicPojo topic,int index){
		// Extras go through a Bundle with putSerializable, so the receiver reads "topic" as a
		// Serializable and "index" as an int from getExtras.
		Intent it = new Intent();
		it.setClass(aty, jmpCls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		bundle.putInt("index", index);
		it.putExtras(bundle);
		aty.startActivity(it);
	}
	
	
	/**
	 * 跳转到个股专访详情页面
	 * @param aty
	 * @param jmpCls
	 * @param topic
	 * @param index
	 */
	public static void showS_InterViewInfoActivity(Activity aty,Class<?> jmpCls,S_HomeInterviewPojo topic,int index){
		Intent it = new Intent();
		it.setClass(aty, jmpCls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		bundle.putInt("index", index);
		it.putExtras(bundle);
		aty.startActivity(it);
	}
	
	/**
	 * 
	 * @param aty
	 * @param jmpCls
	 * @param bar
	 */
	public static void showS_SingleStockActivity(Activity aty,Class<?> jmpCls,S_BarPojo bar){
		Intent it = new Intent(aty, jmpCls);
		it.putExtra("bar", bar);
		aty.startActivity(it);
	}
	
	/**
	 * 查看跟随用户/跟随池达人或者股票
	 * @param aty
	 * @param jmpCls
	 * @param isStock
	 * @param isMyFollow
	 */
	public static void showS_FollowUserOrBarActivity(Activity aty,Class<?> jmpCls,boolean isStock,boolean isMyFollow){
		Intent it = new Intent(aty, jmpCls);
		it.putExtra("isStock", isStock);
		it.putExtra("isMyFollow", isMyFollow);
		aty.startActivity(it);
	}
	
	/**
	 * 查看原图
	 * @param aty
	 * @param jmpCls
	 * @param date
	 * @param index
	 */
	public static void showS_PublicViewImgActivity(Activity aty,Class<?> jmpCls,List<String> date,int index){
		Intent it = new Intent(aty, jmpCls);
		// The image list is cast to Serializable. A non-serializable List implementation fails the
		// cast; "index" is the position to open first.
		it.putExtra("date",(Serializable) date);
		it.putExtra("index", index);
		aty.startActivity(it);
	}
	/**
	 * 进入到 到底的经纪人主页
	 * @param aty
	 * @param jmpCls
	 * @param date
	 */
	public static void showS_BrokerHomeActivity(Activity aty,Class<?> jmpCls,S_BarPojo date){
		Intent it = new Intent(aty, jmpCls);
		// The pojo is passed under the key "date", not "bar".
		it.putExtra("date", date);
		aty.startActivity(it);
	}
	/**
	 * 进入一键导入页面
	 * @param aty
	 * @param jmpCls
	 * @param date
	 * @param isLogin
	 */
	public static void showImportSingleActivity(Activity aty,Class<?> jmpCls,BrokerPojo date,boolean isLogin){
		Intent it = new Intent(aty, jmpCls);
		// BrokerPojo is stored under "date", alongside the login state "isLogin".
		it.putExtra("date", date);
		it.putExtra("isLogin", isLogin);
		aty.startActivity(it);
	}
	
	/**
	 * 进入自己或者跟随者列表
	 * @param aty
	 * @param modeType
	 * @param porId
	 * @param proName
	 */
	public static void showS_MeCardsListActivity(Activity aty,int modeType,long porId,String proName){
		Intent it = new Intent(aty, S_MeCardsListActivity.class);
		it.putExtra("modeType", modeType);
		it.putExtra("porId", porId);
		it.putExtra("proName", proName);
		aty.startActivity(it);
	}
}

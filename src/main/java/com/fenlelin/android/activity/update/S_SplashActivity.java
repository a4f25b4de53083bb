/*
 * Runs the startup screen. It registers the device as a visitor when no registration is stored,
 * queues welcome chat messages, starts push, and then decides whether to open the main screen.
 * Control runs from onCreate to a background task that waits about a second and creates the
 * watchlist table, then to getNetInfos, whose success and failure callbacks both call init, and
 * from there to checkThreeJump, which opens MainActivity and finishes. Welcome messages from
 * registration and from the OPEN mission are appended to the shared
 * FenlelinApplication.chatMsgPojos list. The static getRate and UpdateDate carry out the
 * post-login steps and the broker-account sync for a given Activity.
 */
package com.fenlelin.android.activity.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_DatabaseUtils;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.util.update.S_StringUtils;

import java.util.ArrayList;
import java.util.Date;

import libs.umeng.UmengUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 启动界面Activity
 */
public class S_SplashActivity extends Activity {

	private DbUtils db;
	private Context mContext;
	public static final String FROM_ME = "fromVitamioInitActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.mContext = this;
		// This shared DbUtils comes from S_DatabaseUtils; its watchlist table is created on the
		// background thread below.
		db = S_DatabaseUtils.getInstance(mContext).getDB();
		userAutoRegist();// 未注册时自动注册为游客,异步执行；
		PushManager.getInstance().initialize(this);
		FenlelinApplication.isShowShanPing = false;

		// The worker sleeps 1000 ms before creating the S_WatchlistPojo table, and over() then
		// starts the self-info request, so the splash stays up at least about a second before any
		// navigation.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				try {
					Thread.sleep(1000);
					db.createTableIfNotExist(S_WatchlistPojo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public void over(Object object) {
				getNetInfos();
			}
		});

		UmengUtil.clickEvent(mContext, "luanch_app");
	}

	/**
	 * 自动做任务得到欢迎消息
	 */
	private void getWelComeMsg() {
		// Sends the "OPEN" mission to MobileAddCredits off the main thread; any exception is
		// logged and hands over() a null result.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				String s = null;
				try {
					String json = JsonString.getMissionJson("OPEN");
					s = PushServerUtil.sendRemoteCommand("MobileAddCredits", json,Configuration.getInstance(mContext).getUserToken(), 5000);
				} catch (Exception e) {
					Log.e("staker", "做任务异常", e);
				}
				return s;
			}
			
			@Override
			public void over(Object object) {
				String result=(String) object;
				
				String returnType = JsonUtil.getReturnType(result);
				String returnCode = JsonUtil.getReturnCodeJson(result);
				System.out.println(returnType+"=returnCodewww==="+returnCode);

				// On SUCCESS, a "cm" object in the returned data becomes a chat message appended
				// to FenlelinApplication.chatMsgPojos; without "cm" nothing is added.
				if (returnType.equals("SUCCESS")) {
					// 解析返回的消息并加入消息列表
					try {
						JSONObject obj=new JSONObject(returnCode);
						JSONObject message=obj.optJSONObject("cm");
						if(message!=null){
							S_ChatMsgPojo chatMsg =new S_ChatMsgPojo();
							// Example: with msgId missing, optLong gives 0, so msgId takes the
							// current time in milliseconds, which is also stored as timestamp.
							long timestamp = new Date().getTime(); // 没有消息id时用当前时间作为消息id
							if(message.optLong("msgId")==0){
								chatMsg.msgId=timestamp;
							}else{
								chatMsg.msgId=message.optLong("msgId"); // 消息ID
							}
							chatMsg.senderId=message.optLong("senderId");
							chatMsg.category=message.optString("category");
							chatMsg.senderName=message.optString("senderName");
							chatMsg.senderAvatar=message.optString("senderAvatar");
							chatMsg.content=message.optString("content");
							chatMsg.sendTime=message.optString("sendTime");
							chatMsg.actual=message.optInt("actual");
							chatMsg.userEnrolledGame=message.optInt("userEnrolledGame");
							chatMsg.agentVerified=message.optInt("agentVerified");
							chatMsg.levelName=message.optString("levelName");
							chatMsg.timestamp=timestamp;
							chatMsg.contentType=message.optInt("contentType");
							
							chatMsg.myUserId = Configuration.getInstance(mContext).getUserId();

							// The message is stored as received, not as sent by this user, and
							// msgUserId comes from the outer object's userId rather than from
							// "cm".
							chatMsg.isMyMessage =false;
							chatMsg.friendId = -52L;
							chatMsg.identityType =3;
							chatMsg.msgUserId = obj.optLong("userId");
							FenlelinApplication.chatMsgPojos.add(chatMsg);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}

	/**
	 * 如果已注册为游客，直接获取欢迎消息；否则发送自动注册请求，之后获取欢迎消息；
	 */
	private void userAutoRegist() {
		// Stored visitor-registration info picks the path: when S_StringUtils.isNil rejects it,
		// registration is skipped; otherwise registration runs and the welcome steps follow its
		// reply.
		String info = ConfigurationWu.getInstance(mContext).getUserAutoRegistInfo();
		if (!S_StringUtils.isNil(info)) {
			System.out.println("------------------------------已经注册为游客---------------------------------");
			getWelComeMsg();
			S_ModeTools.initChatMsg(mContext);
		} else {
			try {
				JSONObject obj = new JSONObject();
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// Without the phone-state permission the Android id stands in for the device id.
				String DEVICE_ID = PhoneDeviceUtil.getDeviceId(tm, mContext);
				// The registration body holds the device id, a fixed channel, the platform and the
				// push client id read from PushManager.
				obj.put("uniqueDeviceId", DEVICE_ID);
				obj.put("Channel", "baidu");
				obj.put("pushDeviceType", "Android");
				obj.put("getuiClientId", PushManager.getInstance().getClientid(mContext));// 设置个推ID
				S_HttpUtils.httpGetInfo("MobileVisitorRegister", obj.toString(), "5.3.2",new S_HttpUtils.OnHttpResult() {
					@Override
					public void httpOnSuccess(ResponseInfo<String> responseInfo) {
						System.out.println( "=returnCodewwww==="+responseInfo.result);
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								// On SUCCESS the reply goes to JsonParser.getAutoRegistToLogin and
								// its returnCode is saved, so a later launch finds stored info and
								// takes the already-registered branch.
								JsonParser.getAutoRegistToLogin(responseInfo.result);
								String returnCode = JsonUtil.getReturnCode(responseInfo.result);
								ConfigurationWu.getInstance(mContext).setUserAutoRegistInfo(returnCode);
								try {
									JSONObject obj=new JSONObject(returnCode);
									JSONObject message=obj.optJSONObject("cm");
									// Same "cm"-to-chat-message conversion as in getWelComeMsg,
									// applied here to the registration reply.
									if(message!=null){
										S_ChatMsgPojo chatMsg =new S_ChatMsgPojo();
										long timestamp = new Date().getTime(); // 没有消息id时用当前时间作为消息id
										if(message.optLong("msgId")==0){
											chatMsg.msgId=timestamp;
										}else{
											chatMsg.msgId=message.optLong("msgId"); // 消息ID
										}
										chatMsg.senderId=message.optLong("senderId");
										chatMsg.category=message.optString("category");
										chatMsg.senderName=message.optString("senderName");
										chatMsg.senderAvatar=message.optString("senderAvatar");
										chatMsg.content=message.optString("content");
										chatMsg.sendTime=message.optString("sendTime");
										chatMsg.actual=message.optInt("actual");
										chatMsg.userEnrolledGame=message.optInt("userEnrolledGame");
										chatMsg.agentVerified=message.optInt("agentVerified");
										chatMsg.levelName=message.optString("levelName");
										chatMsg.timestamp=timestamp;
										chatMsg.contentType=message.optInt("contentType");
										
										chatMsg.myUserId = Configuration.getInstance(mContext).getUserId();
										chatMsg.isMyMessage =false;
										chatMsg.friendId = -52L;
										chatMsg.identityType =3;
										chatMsg.msgUserId = obj.optLong("userId");
										FenlelinApplication.chatMsgPojos.add(chatMsg);
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						

						// Runs for any reply that reaches httpOnSuccess, including a null or
						// non-SUCCESS result, but not when httpOnFailure fires, since that
						// callback does nothing.
						getWelComeMsg();
						S_ModeTools.initChatMsg(mContext);
					}
					
					@Override
					public void httpOnStart() {

					}

					@Override
					public void httpOnLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void httpOnFailure(HttpException error, String msg) {

					}
				});
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Fetches the user's own profile, with masterUserId set to the stored user id, and saves the
	 * avatar and the actual flag; both callbacks call init(), so startup goes on whatever the
	 * outcome.
	 */
	private void getNetInfos() {
		
		try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", Configuration.getInstance(mContext).getUserId());
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", obj.toString(),token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result );
					if (responseInfo.result != null) {
						if (JsonUtil.getReturnType(responseInfo.result).equals(
								"SUCCESS")) {

							JSONObject ob;
							try {
								ob = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));

								Configuration.getInstance(mContext)
										.setUserAvatarPath(
												ob.optString("avatar"));
								int actual = ob.optInt("actual");
								// actual 1 stores true; any other value, including 0 for a missing
								// field, stores false.
								if (actual == 1) {
									Configuration.getInstance(mContext)
									.setIsActual(true);
								} else {
									Configuration.getInstance(mContext)
									.setIsActual(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} 
					init();
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
					init();
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnStart() {
				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Routes by the first-launch flag and login state: a logged-in first launch or any later
	 * launch goes to checkThreeJump, while a first launch without login only posts op-log 1583 and
	 * the new-register statistic and clears the flag, with no navigation here.
	 */
	private void init() {
		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
		if (ConfigurationWu.getInstance(mContext).isFirstAppIntro()) {
			if (Configuration.getInstance(mContext).checkIsLogin()) {// 登陆
				checkThreeJump();
			} else {// 未登录，且第一次进入APP；
				S_HttpMode.settingMobileAddUserOpLog(mContext, 1583);
				S_HttpMode.setMobileNewRegister(mContext);// 注册统计
				ConfigurationWu.getInstance(mContext).setFirstAppIntro(false);
			}

		} else {// 非第一次进入APP；
			checkThreeJump();
		}

	}

	/**
	 * Increments the welcome tips count, so a stored 2 becomes 3, then opens MainActivity and
	 * finishes the splash so Back does not return to it.
	 */
	private void checkThreeJump() {
		int showCount = ConfigurationWu.getInstance(mContext)
				.getWelcomeShowTipsCount();
		ConfigurationWu.getInstance(mContext).setWelcomeShowTipsCount(
				showCount + 1);
		S_JumpActivityUtil.showNormalActivity((Activity) mContext, MainActivity.class);
		finish();
	}

	/**
	 * Post-login sequence: posts op-log 1038, reloads chat messages, broadcasts
	 * "action_login_success_to_me", opens MainActivity and starts the broker-account sync;
	 * needFinish also closes the calling activity. An exception is printed and skips the remaining
	 * steps.
	 */
	public static void getRate(final Activity mContext, boolean needFinish) {
		try {
			S_HttpMode.settingMobileAddUserOpLog(mContext, 1038);
			S_ModeTools.initChatMsg(mContext);
			ReceiverUtil.sendBroadcast(mContext,"action_login_success_to_me");
			S_JumpActivityUtil.showNormalActivity(mContext,MainActivity.class);
			UpdateDate(mContext);
			if (needFinish) {
				mContext.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Syncs broker accounts changed since the stored broker account time, replaces the local list
	 * through BrokerManager, then chooses which brokerAccountId to keep in Configuration.
	 */
	public static void UpdateDate(final Activity mContext) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("clientFromDate", Configuration.getInstance(mContext).getBrokerAccountTime());

			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileSyncBrokerAccount", obj.toString(),token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("responseInfo.result=" + responseInfo.result);
					if (responseInfo.result != null) {
						if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
							JSONObject ob;
							try {
								ob = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
								JSONArray array = ob.optJSONArray("brokeraccount");

								ArrayList<BrokerPojo> listBroker = JsonDataSynch.getBrokerList(array);
								BrokerManager.updateBrokerList(listBroker);

								// An empty or absent array ends here right after updateBrokerList,
								// leaving the stored account id as it was.
								if (listBroker == null || listBroker.size() == 0) {
									return;
								}

								long id = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
								ArrayList<BrokerPojo> list = BrokerManager.getSuccessBrokerlist();
								// With no successful accounts the stored id is reset to 0;
								// otherwise a positive stored id is first replaced by the first
								// successful account's id.
								if (list == null || list.size() == 0) {
									Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(0);
								} else {
									if (id > 0) {
										Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(list.get(0).brokerAccountId);
									}

								}
								// 选取最近一次导入成功的券商账户
								String lastTime = "000";
								// Starting from "000", each account with importStatus 1 and a
								// lastTime other than null or "null" takes the stored id when its
								// lastTime sorts later as a string; lastTimes "10" then "12" leave
								// the "12" account stored.
								for (BrokerPojo broker : list) {
									if (broker.lastTime != null && !broker.lastTime.equals("null") && broker.importStatus == 1) {
										if (broker.lastTime.compareTo(lastTime) > 0) {
											lastTime = broker.lastTime;
											long brokerAccountId = broker.brokerAccountId;
											Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(brokerAccountId);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}

				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void httpOnStart() {
				}
			});
		} catch (Exception e) {
		}
	}

}

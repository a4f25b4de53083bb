/*
 * Polls the server for the progress of a broker-account import and reports each stage to the
 * caller's Handler as ImportType codes. startImport resets the shared static state, stores the
 * account id as the JSON request body and starts a daemon Timer that runs queryImportStatus every
 * 3 seconds. Each poll sends "MobileQueryIR" and maps the returned status to a message. On a
 * terminal outcome it usually sends "MobileCloseIR" and calls queryOver, which cancels the timer
 * and clears the flags. All state is static, so one import is tracked at a time; a ThreadLocal
 * records which timer a poll belongs to.
 */
package com.fenlelin.android.logic;

import android.os.Handler;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ImportBrokerUtil {

	/**
	 * Set by startImport before the timer starts, so the first poll can post to it.
	 */
	private static Handler mHandler;

	private static Timer timer;
	private static TimerTask task;

	/**
	 * sendLogining and sendLoginOver make the Logining and Login_Success messages go out at most
	 * once per import; queryOver clears them.
	 */
	private static boolean sendLoginOver;
	private static boolean sendLogining;
	private static boolean sendLoginFailed;
	private static String jsonString;   //类似Json格式的字符串
	public static boolean isImporting = false;
	/**
	 * Stops a poll from running while the previous one is still in flight; queryOver leaves it
	 * true so a poll that is already queued does nothing until startImport clears it.
	 */
	private static boolean isRequesting = false;
	private static String mToken = null;
	/**
	 * Each timer thread stores here the Timer that scheduled it, so queryOver can tell a stale
	 * poll from the current one.
	 */
	private static final ThreadLocal<Timer> pollTimer = new ThreadLocal<Timer>(); //当前轮询线程所属的定时器
	/**
	 * Counts polls that returned no data and is never reset by polls that do; at 250 polls (about
	 * 250 × 3 s = 750 s) the import is failed.
	 */
	private static int count = 0;
	public static  BrokerPojo broker; //券商实体model类，里面的字段为券商的一些基本信息
	/**
	 * Holds the statusReason text from a SUCCEED reply.
	 */
	public static  String importResult;
	public static void startImport(Handler handler, BrokerPojo brokerPojo) {//主要用来开始券商数据的导入
		isRequesting = false;
		isImporting = true;
		broker = brokerPojo;
		count = 0;
		// Clearing the token makes the first poll read it fresh from Configuration.
		mToken = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("accountId", brokerPojo.brokerAccountId);
			jsonString = jsonObject.toString();
		} catch (Exception e) {
		}
		mHandler = handler;
		initTimerTask();
	}

	public interface ShopRequired {
		int Type_Need = 0;
		int Type_Un_Need = 1;
	}

	public interface ImportType { //这一组接口数据主要用在Handler里面
		int Type_Logining = 0;
		int Type_Login_Success = 1;
		int Type_Failed = 2;
		int Type_Succeed = 3;
		int Type_Synchronization = 4;
		int Type_Import_Failed = 5;
		int Type_Unknown_Failed = 6;
		int Type_Link_Error = 7;
		int Type_No_Support = 8;
		int Type_Login_Failed=9;
	}

	/**
	 * Server values compared against the "status" field: VALIDATING gives Logining, VALIDATED
	 * gives Login_Success, SUCCEED gives Synchronization and then Succeed, and FAILED ends the
	 * import.
	 */
	public interface ImportStatus {
		String Type_Validating = "VALIDATING";
		String Type_Validated = "VALIDATED";
		String Type_Succeed = "SUCCEED";
		String Type_Failed = "FAILED";
	}

	/**
	 * Only LOGIN is told apart from the other reasons; every other FAILED reason is handled as an
	 * import failure.
	 */
	public interface StatusReason {
		String Type_Import_Failed = "IMPORT";
		String Type_Unknown_Failed = "UNKNOWN";
		String Type_Login_Failed = "LOGIN";
	}
	
	/**
	 * Values written into broker.importStatus when an import ends.
	 */
	public  interface ImportResult {
		int Type_Failed = 0;
		int Type_Succeed = 1;
	}
	
	private static void queryImportStatus() {//查询券商的导入状态
		if (!isRequesting) {//是否在请求状态中
			isRequesting = true;
			try {
				// The token is cached across polls for the rest of this import.
				if (mToken == null) {
					mToken = Configuration.getInstance(
							FenlelinApplication.getContext()).getUserToken();
				}  //添加token

				//通过发送命令获取结果字符串
				String result = PushServerUtil.sendRemoteCommand(
						"MobileQueryIR", jsonString, mToken, 8000);
				Logg.e("result=" + result);
				String returnType = JsonUtil.getReturnType(result); //获取字符串的大类
				//获取字符串的返回大类后的子类
				String returnCode = JsonUtil.getReturnCodeJson(result);

				
				// Only a SUCCESS reply whose payload is not the literal text "null" is parsed; the
				// text "null" stands for an absent payload here.
				if ("SUCCESS".equals(returnType)&&!"null".equals(returnCode)) {
					Logg.e("returnCode=" + returnCode);
					JSONObject jsonObject = new JSONObject(returnCode);
					String status = jsonObject.optString("status");
					if (broker != null) {
						broker.statusReasonMessage = jsonObject
								.optString("statusReasonMessage");
					}

					
					if (ImportStatus.Type_Failed.equals(status)) {//当返回状态failed,失败了
						String statusReason = jsonObject.optString("statusReason");
						if (!StatusReason.Type_Login_Failed.equals(statusReason)) {
							if (broker != null) {
								broker.statusReason = "导入过程中失败了";
								broker.importStatus = ImportResult.Type_Failed;
							}
							PushServerUtil.sendRemoteCommand("MobileCloseIR",
									jsonString, mToken, 8000);
							// Each terminal branch returns without reaching the isRequesting reset
							// below, so the true value set by queryOver stays and blocks later
							// polls.
							mHandler.sendEmptyMessage(ImportType.Type_Failed);
							queryOver();
							return;
						} else {
							if (!sendLoginFailed) {
								Logg.e("账号或者密码错误，登录失败!");
								if (broker != null) {
									broker.statusReason = "账号或者密码错误，登录失败";
									broker.importStatus = ImportResult.Type_Failed;
								}
								PushServerUtil.sendRemoteCommand("MobileCloseIR",
										jsonString, mToken, 8000);
								mHandler.sendEmptyMessage(ImportType.Type_Login_Failed);
								queryOver();
								return;
							}
						}
					} else if (ImportStatus.Type_Validating.equals(status)) {
						Logg.e("正在连接-------------");
						// VALIDATING and VALIDATED do not end the import; polling continues and
						// only the first sighting of each is reported.
						if (!sendLogining) {
							sendLogining = true;
							mHandler.sendEmptyMessage(ImportType.Type_Logining);
						}
						
					} else if (ImportStatus.Type_Validated.equals(status)) {
						if (!sendLoginOver) {
							sendLoginOver = true;
							Logg.e("登录成功.....导入中...");
							mHandler.sendEmptyMessage(ImportType.Type_Login_Success);
						}
					} else if (ImportStatus.Type_Succeed.equals(status)) {
						Logg.e("导入成功");
						importResult = jsonObject.optString("statusReason");
						if (broker != null) {
							broker.statusReason = importResult;
							broker.importStatus = ImportResult.Type_Succeed;
						}
						// The handler gets two messages in order: Synchronization and then
						// Succeed. The timer is stopped before the close command is sent.
						mHandler.sendEmptyMessage(ImportType.Type_Synchronization);
						queryOver();
						PushServerUtil.sendRemoteCommand("MobileCloseIR",
								jsonString, mToken, 8000);
						mHandler.sendEmptyMessage(ImportType.Type_Succeed);
						
						return;
					}
					
				} else {
					// A reply with no payload that is not ERROR keeps the polling going until the
					// count limit is reached.
					if ("null".equals(returnCode) && !"ERROR".equals(returnType)) {
						Logg.e("--------------------没有数据返回");
						count++;
						if (count >= 250) {
							mHandler.sendEmptyMessage(ImportType.Type_Failed);
							// No close command is sent here and there is no return, so
							// isRequesting is set back to false below; the timer is already
							// cancelled, so no further poll runs.
							queryOver();
						}
					} else if ("ERROR".equals(returnType)) { //判断返回值分支
						if (broker != null) {
							broker.statusReason = "连接失败";
							broker.importStatus = ImportResult.Type_Failed;
						}
						PushServerUtil.sendRemoteCommand("MobileCloseIR",
								jsonString, mToken, 8000);
						mHandler.sendEmptyMessage(ImportType.Type_Failed);
						queryOver();
						return;
					} else {
						if (broker != null) {
							broker.statusReason = "连接失败";
							broker.importStatus = ImportResult.Type_Failed;
						}
						PushServerUtil.sendRemoteCommand("MobileCloseIR",
								jsonString, mToken, 8000);
						mHandler.sendEmptyMessage(ImportType.Type_Failed);
						queryOver();
						return;
					}
				}
			} catch (Exception e) {
				Logg.e("出了异常", e);
				// Network or JSON errors end the import without sending a close command.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(ImportType.Type_Failed);
				}
				queryOver(); //结束查询导入状态
			}
			// Reached after a non-terminal status, the no-data path, or an exception.
			isRequesting = false;
		}
	}
   //初始化定时器
	private static void initTimerTask() {
		// The old timer and task are cancelled before new ones are made, so a fresh startImport
		// does not leave two poll loops running; a poll already in progress still finishes.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A daemon timer, so it does not keep the process alive.
		timer = new Timer(true);
		final Timer owner = timer;

		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {
			public void run() { //定时查询导入状态
				pollTimer.set(owner);
				queryImportStatus();
			}
		};
		// The first poll runs 3000 ms after the start, then every 3000 ms on a fixed-delay
		// schedule.
		timer.schedule(task, 3000, 3000);
	}

	private static void queryOver() { //结束查询，停止定时器
		// A null value means the call came from a thread that was not started by a poll timer, and
		// the import is stopped anyway.
		Timer own = pollTimer.get();
		if (own != null && own != timer) {
			// A poll from a replaced timer leaves the newer import untouched.
			return;
		}
		isRequesting = false;
		sendLogining = false;
		sendLoginOver = false;
		sendLoginFailed = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isImporting = false;
		// Left true so any poll still queued on the cancelled timer skips its body.
		isRequesting = true;
	}
}

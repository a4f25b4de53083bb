/*
 * Static helpers for the chat, portfolio and recharge screens, most of which build an LAlertDialog
 * with a fixed message and attach button handlers that navigate, send broadcasts or start
 * S_HttpMode, S_HttpUtils, ContactsUtil or GroupSettingUtil calls. Some dialogs first wait on an
 * asynchronous lookup (user credits, group settings) and open only when the returned data meets a
 * condition. The rest covers small unrelated tasks: dp-to-pixel conversion, sign-based text
 * colouring, a foreground check, seeding two default chat-list rows, a custom toast, and a token
 * built from a hex digest. Several handlers cast the Context to Activity, and one to
 * RechargeActivity, so callers must pass a matching instance. The only shared state is the
 * hexChars table and the digest obtained from EncryptionService, which is locked while it is used.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.LAlertDialog;
import com.garnorio.material.dialog.LAlertDialog.Builder;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.JumpActivityWuUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.pojo2.GroupInfoPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DateUtil;
import com.fenlelin.android.util.EncryptionService;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S_ModeTools {
	/**
	 * The flag bl sets both the negative button's label (view versus close) and whether pressing
	 * it opens S_MeCardsListActivity with arguments 1, 0 and an empty string. When bl is false the
	 * button only dismisses the dialog.
	 */
	public static void setGiftMsg(final Context context,String msg,final boolean bl){
		String look = "关闭";
		if (bl) {
			look = "去查看";
		}
		// The dialog is not cancelable, so it can only be left through its buttons; the positive
		// button has an empty label and a handler that does nothing.
		LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage(msg );
		builder.setCancelable(false);
		builder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(look, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (bl) {
					S_JumpActivityUtil.showS_MeCardsListActivity((Activity)context, 1, 0, "");//道具卡
				}
			}
		});
		
		builder.show();
	}
	
	/**
	 * Shows a fixed, non-cancelable notice; neither button does anything beyond dismissing it.
	 */
	public static void setBindPhoneMsg(final Context context){
		
		LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
		builder.setMessage("已有赢家账号绑定过该手机，使用绑定过的手机号登录,可以更换赢家账号。");
		builder.setCancelable(false);
		builder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.show();
	
	}
	
	/**
	 * Only two cases show a dialog: a group whose friendId is -52, or any non-group friend. A
	 * group with any other id returns without showing anything.
	 */
	public static void setNoFriends(final Context context,final long friendId,boolean isGroup){
		if (isGroup && friendId==-52) {
			Builder builder = new LAlertDialog.Builder(context);
			builder.setMessage("您已不在大厅，是否重新添加。");
			builder.setCancelable(false);
			builder.setPositiveButton("取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("添加", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The rejoin request runs inside AsynTaskUtil's run() rather than the click
					// handler, which keeps the network call off the calling thread.
					AsynTaskUtil taskUtil = new AsynTaskUtil();
					taskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
						@Override
						public Object run() {
							String ss = null;
							try {
								
								String token  = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
								
								// The body is built by string concatenation, for example friendId
								// -52 gives {"merchantId":-52}.
								String str = "{\"merchantId\":"+friendId+"}";
								String rep = PushServerUtil.sendRemoteCommand("MobileJoinMasterGroup", str, token, 5000);
								String code = JsonUtil.getReturnCode(rep);
								System.out.println("returnCode--"+code);
								// Any exception leaves ss as null, so over() receives null, and
								// the result is only printed.
								ss=code;
							} catch (Exception e) {
								
							}
							return ss;
						}
						public void over(Object object) {
								System.out.println("object="+object);
						}
					});
				}
			});
			builder.show();
		} else if(!isGroup){
			Builder builder = new LAlertDialog.Builder(context);
			builder.setMessage("对方已经不是您的好友，是否重新添加。");
			builder.setCancelable(false);
			builder.setPositiveButton("取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("添加", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ContactsUtil.addFriend reports back through the callback, and resultType
					// chooses between the success toast and the error branches below.
					ContactsUtil.addFriend(friendId, new ICallBack() {
						@Override
						public void result(Object object, int resultType) {
							if (resultType == ContactsUtil.Send_Friend_Request_Success) {
								S_ToastUtils.toast("好友请求发送成功", (Activity)context);
							} else {
								if (object != null) {
									String strCode = object.toString();
									// The error text is checked in order: text containing "self"
									// gets a fixed friend-limit message, text containing "friends"
									// shows the part after the first "~", and anything else is
									// shown as-is.
									if (strCode.contains("self")) {
										S_ToastUtils.toast("您的添加好友数量已达上限!",(Activity)context);
									} else if(strCode.contains("friends")){
										String[] strMsg = strCode.split("~");
										S_ToastUtils.toast(strMsg[1]+"",(Activity)context);
									} else {
										S_ToastUtils.toast(strCode+"", (Activity)context);
									}
								} else {
									S_ToastUtils.toast("添加失败,请重试!", (Activity)context);
								}
							}

						}
					});
				}
			});
			builder.show();
		}
	
	}
	
	/**
	 * Asks the server for the user's own info and shows a low-credit recharge prompt only when the
	 * credit balance is 10 or lower. Every failure is swallowed, so no dialog appears on error.
	 */
	public static void setBindPhonePointMsg(final Context context){
		try {
			JSONObject obj = new JSONObject();
			obj.put("masterUserId", Configuration.getInstance(context).getUserId());
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			
			S_HttpUtils.httpGetInfo("MobileGetUserSelfInfo", obj.toString(), token, new S_HttpUtils.OnHttpResult() {

				@Override
				public void httpOnStart() {
				}

				@Override
				public void httpOnLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void httpOnSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("login==="+responseInfo.result);
					// The response can arrive after the screen has gone, so the context is checked
					// before any dialog is built.
					if (BaseActivity.isContextValid(context)) {
						if (responseInfo.result != null) {
							if (JsonUtil.getReturnType(responseInfo.result).equals("SUCCESS")) {
								try {
									// The return-code field is parsed as a nested JSON object, and
									// optInt returns 0 when "credits" is missing, which falls into
									// the lowest bracket.
									JSONObject object = new JSONObject(JsonUtil.getReturnCode(responseInfo.result));
									int jifen = object.optInt("credits");
									if (jifen <= 10) {
										String msg ;
										// Brackets: 6 to 10 gives the under-10 message, 2 to 5 the
										// under-5 message, and anything below 2 (including 0 or
										// negative) the final-message text. For example, credits 7
										// take the first branch, and credits 11 skip the dialog
										// entirely.
										if (jifen >= 6 && jifen <= 10) {
											msg="您的积分余额已不足10积分，如需要短信提醒服务，请及时充值。";
										} else if(jifen >= 2 && jifen <= 5 ){
											msg = "您的积分余额已不足5积分，如需要短信提醒服务，请及时充值。";
										} else {
											msg = "您的积分余额已不足1积分，最后一条短信提醒已发送，如需要短信提醒服务，请及时充值。";
										}
										LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
										builder.setMessage(msg);
										builder.setCancelable(true);
										builder.setPositiveButton("取消", new OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										});
										builder.setNegativeButton("立即充值", new OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent();
												// FLAG_ACTIVITY_NEW_TASK lets startActivity work
												// even when the context is not an Activity.
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setClass(context, RechargeActivity.class);
												context.startActivity(intent);
											}
										});
										builder.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} 
						}
					}
					
				}

				@Override
				public void httpOnFailure(HttpException error, String msg) {
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * With bl true, the dialog waits on GroupSettingUtil and appears only when the group's
	 * smsRemind equals 2. With bl false, it is shown at once. Both paths use the same button
	 * logic.
	 */
	public static void setProMsgDialog(final Context context,final long groupId,boolean bl){
		if (bl) {
			GroupSettingUtil.getGroupSettingInfo(groupId, new ICallBack() {
				@Override
				public void result(Object object, int resultType) {
					// A null result skips the dialog; a result of another type would fail at this
					// cast.
					GroupInfoPojo group = (GroupInfoPojo)object;
					if (group !=null) {
						if(group.smsRemind==2){
							LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
							builder.setMessage("是否为您开启短信提醒，接收牛人买卖操作提醒更及时。每条短信1积分。");
							builder.setCancelable(true);
							builder.setPositiveButton("关闭", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.setNegativeButton("开启", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String myPhone = Configuration.getInstance(context).getUserPhoneNumber();
									// Users with no stored phone number go to the bind-phone
									// screen, which receives groupId. Otherwise the two broadcasts
									// go out before the setting request is started.
									if (S_StringUtils.isNil(myPhone)) {
										JumpActivityWuUtil.showBindPhoneActivity((Activity)context,1, 1, groupId);
									} else {
										ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity_show_dialog");
										ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity_aa");
										S_HttpMode.setGroupSettingInfo(groupId);
									}
								}
							});
							builder.show();
						}
					}
				}
			});
		} else {
			LAlertDialog.Builder builder = new LAlertDialog.Builder(context);
			builder.setMessage("是否为您开启短信提醒，接收牛人买卖操作提醒更及时。每条短信1积分。");
			builder.setCancelable(true);
			builder.setPositiveButton("关闭", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("开启", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String myPhone = Configuration.getInstance(context).getUserPhoneNumber();
					if (S_StringUtils.isNil(myPhone)) {
						JumpActivityWuUtil.showBindPhoneActivity((Activity)context,1, 1, groupId);
					} else {
						ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity_show_dialog");
						ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity_aa");
						S_HttpMode.setGroupSettingInfo(groupId);
					}
				}
			});
			builder.show();
		}
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 so the truncating cast rounds to the nearest
	 * pixel. For example, 10 dp at density 1.5 gives 15.5, which becomes 15; 1 dp at density 1.33
	 * gives 1.83, which becomes 1.
	 */
	public static int dp2px(Activity context,float dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dpValue*scale + 0.5f);
	}
	
	public static void setChatType28(Context context,String msg){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// The dialog is created rather than shown through the builder so that its window type can
		// be changed to 2003 before show adds the window.
		LAlertDialog dialog = builder.create();
		dialog.getWindow().setType(2003);
		dialog.show();

	}
	
	/**
	 * Cancelable recharge prompt with the same window-type step as setChatType28; the recharge
	 * button starts RechargeActivity in a new task.
	 */
	public static void setChatType32(final Context context,String msg){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setCancelable(true);
		builder.setPositiveButton("关闭", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("立即充值", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, RechargeActivity.class);
				context.startActivity(intent);
			}
		});
		LAlertDialog dialog = builder.create();
		dialog.getWindow().setType(2003);
		dialog.show();
		
	}
	
	/**
	 * Fixed notice with the caller's message; neither button does anything beyond dismissing it.
	 */
	public static void setCardList(Context context,String msg){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.show();
	}
	
	/**
	 * The caller's message gets an extra line that asks the user to confirm exchanging proName.
	 * Confirming passes portfolioId, couponId and isJump to S_HttpMode.setMobileCouponPortfolio.
	 */
	public static void setProListAdd(final Context context,String msg,final long portfolioId,final long couponId,String proName,final boolean isJump){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage(msg+"\n确认兑换《"+proName+"》实盘？");
		builder.setCancelable(true);
		builder.setPositiveButton("确定兑换", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				S_HttpMode.setMobileCouponPortfolio(context, portfolioId, couponId, isJump);
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Confirming opens the recharge screen and forwards goodsId and por_id, so the purchase can be
	 * resumed there.
	 */
	public static void setNoPointsDialog(final Context context,final long goodsId,final long por_id){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage("当前积分不够，是否去充值？");
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JumpActivityUtil.showRechargeActivity((Activity)context, goodsId,por_id);
			}
		});
		
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	public static void setBuySymbolDialog(final Context context){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage("交易功能仅限新时代券商，快速开户更多尊享");
		builder.setCancelable(true);
		builder.setPositiveButton("免费开户", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tab screen is opened with index 5 first, and operation 1039 is then logged
				// for the same click.
				S_JumpActivityUtil.showS_TabActivity((Activity)context, 5);
				S_HttpMode.settingMobileAddUserOpLog((Activity)context, 1039);
			}
		});
		
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * Context must be a RechargeActivity. Both buttons finish it, and confirming first sends the
	 * pay broadcast so the portfolio detail screen can continue the order.
	 */
	public static void setPointsTrueDialog(final Context context,final long goodsId){
		Builder builder = new LAlertDialog.Builder(context);
		builder.setTitle("股哥温馨提示");
		builder.setMessage("充值成功,是否立即订购该实盘？");
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity_pay");
				((RechargeActivity)context).finish();
			}
		});
		
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((RechargeActivity)context).finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Looks only at the top running task. It returns true only when that task's top activity
	 * belongs to another package; a null or empty list returns false.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Negative values get #53A531, positive values #dd192a, and zero #231815; the float and double
	 * overloads below apply the same rule.
	 */
	public static void setTextViewColor(int number,TextView textView){
		if (number < 0) {
			textView.setTextColor(Color.parseColor("#53A531"));
		} else if(number > 0){
			textView.setTextColor(Color.parseColor("#dd192a"));
		} else {
			textView.setTextColor(Color.parseColor("#231815"));
		}
	}
	
	public static void setTextViewColor(float number,TextView textView){
		if (number < 0) {
			textView.setTextColor(Color.parseColor("#53A531"));
		} else if(number > 0){
			textView.setTextColor(Color.parseColor("#dd192a"));
		} else {
			textView.setTextColor(Color.parseColor("#231815"));
		}
	}
	
	public static void setTextViewColor(double number,TextView textView){
		if (number < 0) {
			textView.setTextColor(Color.parseColor("#53A531"));
		} else if(number > 0){
			textView.setTextColor(Color.parseColor("#dd192a"));
		} else {
			textView.setTextColor(Color.parseColor("#231815"));
		}
	}
	
	/**
	 * Makes sure the current user has the two default chat-list rows, with friendId -52 and
	 * friendId 3, creating any that are missing. Because existing rows are looked up first,
	 * repeated calls insert nothing new.
	 */
	public static void initChatMsg(final Context context) {
		System.out.println("autoInsert=======开始执行操作");
		final DbUtils db  = S_DatabaseUtils.getInstance(context).getDB();
		db.configAllowTransaction(true);
		// The lookups and inserts run in S_FerrisTask's runing() callback; result() ignores the
		// outcome.
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			@Override
			public Object runing() {
				long myId = Configuration.getInstance(context).getUserId();
				System.out.println("autoInsert=======myId="+myId);
					try {
						// friendId is compared against its string form, while myUserId is compared
						// as a Long.
						S_ChatListPojo chat1 = db.findFirst(Selector.from(S_ChatListPojo.class).where("myUserId", "=", Long.valueOf(myId)).and("friendId", "=", -52+""));
						S_ChatListPojo chat2 = db.findFirst(Selector.from(S_ChatListPojo.class).where("myUserId", "=", Long.valueOf(myId)).and("friendId", "=", 3+""));
						
						System.out.println("autoInsert=======chat1="+chat1);
						System.out.println("autoInsert=======chat2="+chat2);
						if (chat1 == null) {
							S_ChatListPojo msgPojo = new S_ChatListPojo();
							msgPojo.num=0;
							msgPojo.category="GROUP";
							msgPojo.context="";
							msgPojo.myUserId=myId;
							msgPojo.showTime= DateUtil.getNowStringDateTime("-");
							msgPojo.contentType=0;
							msgPojo.viewType=0;
							msgPojo.displayName="赢家大厅";
							msgPojo.avatar="ls134";
							msgPojo.externalId=9719;
							msgPojo.friendId=-52;
							
							// replace writes the new row, and is reached only when the lookup
							// above returned null.
							db.replace(msgPojo);
						}
						if (chat2 == null) {
							S_ChatListPojo msgPojo = new S_ChatListPojo();
							msgPojo.num=0;
							msgPojo.category="INVESTOR";
							msgPojo.context="欢迎来到股票赢家。";
							msgPojo.myUserId=myId;
							msgPojo.showTime=DateUtil.getNowStringDateTime("-");
							msgPojo.contentType=0;
							msgPojo.viewType=0;
							msgPojo.displayName="客服——股哥@沪";
							msgPojo.avatar="user/3_1441956099362.jpeg";
							msgPojo.externalId=0;
							msgPojo.friendId=3;
							
							db.replace(msgPojo);
						}
					} catch (DbException e) {
						// A database error is only printed, so the rows may remain missing until
						// the next call.
						e.printStackTrace();
					}
				return null;
			}
			
			@Override
			public void result(Object result) {

			}
		});
		ferrisTask.Execute();
	}
	
	/**
	 * Context must be an Activity because its layout inflater is used. Any duration other than
	 * Toast.LENGTH_LONG also changes the text colour to #EFCF51, and the toast appears centred
	 * with a 12, 40 offset.
	 */
	public static void toastLayout(Context context,int resId,String content,int duration){
		//加载toast中的布局
		View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.s_toast_pro_big_img, null);
		ImageView img = (ImageView) layout.findViewById(R.id.img);
		img.setImageResource(resId);
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(content);
        if (duration!=Toast.LENGTH_LONG) {
        	text.setTextColor(Color.parseColor("#EFCF51"));
		}
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 12, 40);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
	}
	
	/**
	 * Lookup table for toHexString: each index from 0 to 15 maps to its uppercase hex digit.
	 */
	private static final char hexChars[] = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
	/**
	 * Adds uid to the current time in milliseconds and zero-pads the sum to 20 digits. The token
	 * is the time, a colon, the hex digest of that padded string, and then the padded string
	 * itself. For example, time 1000 and uid 5 give 00000000000000001005.
	 */
	public static String getMobileToken(long uid) {

        long time = System.currentTimeMillis();
        long ranLong = time+uid;
        String strId = String.format("%020d", ranLong);
        String strVal = hashEncrypt(strId);

        return time + ":" + strVal + strId;
    }
	
	/**
	 * Wraps the input as ForProtection[input]; before hashing, so the same input always gives the
	 * same hex string.
	 */
	public static String hashEncrypt(String inputText) {
        StringBuilder sb = new StringBuilder(150);
        sb.append("ForProtection[");
        sb.append(inputText);
        sb.append("];");
        String s = null;
        try {
            byte[] in = sb.toString().getBytes("UTF8");
            MessageDigest digest = EncryptionService.getInstance().getDigest();
            // The digest instance comes from a shared service, so update and digest run under its
            // lock to keep calls from different threads from mixing their input.
            synchronized (digest) {
                digest.update(in);
                byte[] bs = digest.digest();
                s = toHexString(bs);
            }
        } catch (UnsupportedEncodingException twse) {
        }
        return s;
    }
	
	/**
	 * Writes two uppercase hex characters per byte. For example, byte 0x3C becomes "3C", and byte
	 * -1 becomes "FF", because masking with 0xf0 before the shift discards the sign-extended bits.
	 */
	protected static String toHexString(byte block[]) {
        StringBuffer buf = new StringBuffer();
        int len = block.length;
        for (int i = 0; i < len; i++) {
            int high = ((block[i] & 0xf0) >> 4);
            int low = (block[i] & 0x0f);
            buf.append(hexChars[high]);
            buf.append(hexChars[low]);
        }

        return buf.toString();
    }

}

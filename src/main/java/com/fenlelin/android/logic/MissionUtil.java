/*
 * Reports a finished mission of a given type to the server with "MobileAddCredits" on a background
 * task. On a SUCCESS reply it stores the returned credits and shows a toast or a reward dialog.
 * The run method makes the network call, over receives its result, and showDialog parses the
 * payload and picks a message by missionType and showsType. The dialog buttons cast context to
 * Activity, so callers that can reach a dialog must pass one.
 */
package com.fenlelin.android.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

public class MissionUtil {
	public static void doMission(final Context context,final String missionType) {
		AsynTaskUtil taskUtil = new AsynTaskUtil();
		taskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			@Override
			public Object run() {
				// Stays null if the remote call throws, and that null is what over receives.
				String result = null;
				try {
					String sendStr = JsonString.getMissionJson(missionType);
					String token = Configuration.getInstance(context)
							.getUserToken();
					result = PushServerUtil.sendRemoteCommand(
							"MobileAddCredits", sendStr,
							token, 5000);
				} catch (Exception e) {
					Log.e("staker", "做任务异常", e);
				}
				return result;
			}

			@Override
			public void over(Object result) {
				String backresult = (String) result;
				String returnType = JsonUtil.getReturnType(backresult);
				String returnCode = JsonUtil.getReturnCodeJson(backresult);
				Logg.e("wwwresult=" + backresult);
				Logg.e("returnCode=" + returnCode);
				// Only a SUCCESS reply leads to any UI; other replies are only logged.
				if (returnType.equals("SUCCESS")) {
					showDialog(returnCode, missionType, context);
				}
			}
		});
	}

	private static void showDialog(String returnCode, final String missionType,
			final Context context) {
		// These defaults remain when parsing stops early. Fields read before the failing key keep
		// their parsed values and later ones stay 0 or empty, and a showsType of 0 shows no
		// dialog.
		int showsType = 0;
		int credits = 0;
		int nextleveldays = 0;
		int winCredits = 0;
		int winPoints = 0;
		int levelRank = 0;
		String levelName = "";
		try {
			JSONObject missionJson = new JSONObject(returnCode);
			showsType = missionJson.getInt("showsType");
			credits = missionJson.getInt("credits");
			credits = missionJson.getInt("credits");
			// The getInt calls whose results are thrown away still end the parse when their key is
			// absent.
			missionJson.getInt("pointspercent");
			nextleveldays = missionJson.getInt("nextleveldays");
			winCredits = missionJson.getInt("winCredits");
			winPoints = missionJson.getInt("winPoints");
			missionJson.getInt("maxpoints");
			levelRank = missionJson.getInt("levelRank");
			levelName = missionJson.optString("levelName");
			missionJson.optString("showsContent");

			// Credits are saved only when every read before this line succeeded.
			Configuration.getInstance(context).setUserJifen(credits);

		} catch (Exception e) {
		}

		// SHARE missions ignore showsType and only show a toast, and only when winCredits > 0; for
		// example, a winCredits of 5 gives "分享成功,恭喜您获得5积分".
		if (missionType.equals("SHARE")) {
			if (winCredits > 0) {
				ToastInfo.toastInfo("分享成功,恭喜您获得" + winCredits + "积分", 1,
						context);
			}
		} else {
			// Values other than 1, 2, 3, 4, 6 and 7 show nothing.
			switch (showsType) {
			case 1:
				DialogUtil.showDialogNormal(
						context,
						"提示",
						"恭喜您获得" + winCredits
								+ "点积分,积分可以直接兑换商城里面的商品。",
						"取消",
						"兑换奖品",
						new DialogUtil.OnIndexButtonListener() {
							@Override
							public void onClickIndex(int index) {
								// Case 1 opens the shop with argument 2, while cases 2 to 7 pass
								// 0; button index 2 is the only one acted on.
								if (index == 2) {
									JumpActivityUtil.showShopActivity(
											(Activity) context,
											2);
								}
							}
						});
				break;
			case 2:
				// For example, a winPoints of 10, a levelName of L and a nextleveldays of 3 give
				// "恭喜您获得10点经验值！\n您现在是L,距离下一级还需3天!".
				DialogUtil.showDialogNormal(
						context,
						"提示",
						"恭喜您获得" + winPoints + "点经验值！\n您现在是" + levelName
								+ ",距离下一级还需" + nextleveldays + "天!",
						"取消",
						"加速升级",
						new DialogUtil.OnIndexButtonListener() {
							@Override
							public void onClickIndex(int index) {
								if (index == 2) {
									JumpActivityUtil
											.showShopActivity(
													(Activity) context,
													0);
								}
							}
						});
				break;
			case 3:
				DialogUtil.showDialogNormal(
						context,
						"提示",
						"恭喜您获得" + winPoints + "点经验值和" + winCredits
								+ "点积分,距离下一级还需" + nextleveldays + "天!",
						"取消",
						"加速升级",
						new DialogUtil.OnIndexButtonListener() {
							@Override
							public void onClickIndex(int index) {
								if (index == 2) {
									JumpActivityUtil
											.showShopActivity(
													(Activity) context,
													0);
								}
							}
						});
				break;
			case 4:
			// Cases 4 and 6 share the level-up dialog that shows the global rank.
			case 6:
				DialogUtil.showDialogNormal(
						context,
						"提示",
						"恭喜您升级为" + levelName + "！\n全球排名:" + levelRank
								+ ",距离下一级还需" + nextleveldays + "天!",
						"取消",
						"加速升级",
						new DialogUtil.OnIndexButtonListener() {
							@Override
							public void onClickIndex(int index) {
								if (index == 2) {
									JumpActivityUtil
											.showShopActivity(
													(Activity) context,
													0);
								}
							}
						});
				break;
			// A level-up dialog that shows the bonus credits instead of the rank.
			case 7:
				DialogUtil.showDialogNormal(
						context,
						"提示",
						"恭喜您升级为" + levelName + "！\n奖励积分" + winCredits
								+ "点,距离下一级还需" + nextleveldays + "天!",
						"取消",
						"加速升级",
						new DialogUtil.OnIndexButtonListener() {
							@Override
							public void onClickIndex(int index) {
								if (index == 2) {
									JumpActivityUtil
											.showShopActivity(
													(Activity) context,
													0);
								}
							}
						});
				break;
			}
		}
	}
}

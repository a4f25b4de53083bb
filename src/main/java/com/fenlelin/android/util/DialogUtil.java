package com.fenlelin.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenlelin.android.constants.WebUrlsWu;

/**
 * Choice dialogs. The listener gets the number of the button or item chosen, counted from 1 in
 * the order the texts are given.
 */
public class DialogUtil {

	public interface OnIndexButtonListener {
		void onClickIndex(int buttonIndex);
	}

	private static DialogInterface.OnClickListener index(final OnIndexButtonListener listener, final int index) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before the listener runs; a null listener only closes it.
				dialog.dismiss();
				if (listener != null) {
					listener.onClickIndex(index);
				}
			}
		};
	}

	/** Message with two buttons: left is 1, right is 2; a null label is 取消 (left) or 确定 (right). */
	public static AlertDialog showDialogNormal(Context context, String title, String msg, String btn1, String btn2,
			OnIndexButtonListener listener) {
		// The negative button reports 1 and the positive one 2, whatever their labels.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton(btn1 == null ? "取消" : btn1, index(listener, 1))
				.setPositiveButton(btn2 == null ? "确定" : btn2, index(listener, 2)).show();
	}

	/** Message with one button (1). */
	public static AlertDialog showDialogTips(Context context, String title, String msg, String btn,
			OnIndexButtonListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btn, index(listener, 1)).show();
	}

	private static AlertDialog showItems(Context context, String title, final OnIndexButtonListener listener,
			String... items) {
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							// which counts from 0, so one is added to keep the numbering from 1
							// used by the other dialogs.
							listener.onClickIndex(which + 1);
						}
					}
				}).show();
	}

	public static AlertDialog showDialogEdit2(Context context, String title, String item1, String item2,
			OnIndexButtonListener listener) {
		return showItems(context, title, listener, item1, item2);
	}

	public static AlertDialog showDialogEditBtn3(Context context, String title, String item1, String item2,
			String item3, OnIndexButtonListener listener) {
		return showItems(context, title, listener, item1, item2, item3);
	}

	public static AlertDialog showDialogEditBtn4(Context context, String title, String item1, String item2,
			String item3, String item4, OnIndexButtonListener listener) {
		return showItems(context, title, listener, item1, item2, item3, item4);
	}

	public static AlertDialog showDialogEditBtn6(Context context, String title, String item1, String item2,
			String item3, String item4, String item5, String item6, OnIndexButtonListener listener) {
		return showItems(context, title, listener, item1, item2, item3, item4, item5, item6);
	}

	/** Years of investing: 1年 to 10年 are items 1 to 10, 大于10年 is 11. */
	public static AlertDialog showDialogEditInvestAge(Context context, OnIndexButtonListener listener) {
		// Eleven items: 1年 to 10年 at 0 to 9, 大于10年 at 10, reported as 11.
		String[] items = new String[11];
		for (int i = 0; i < 10; i++) {
			items[i] = (i + 1) + "年";
		}
		items[10] = "大于10年";
		return showItems(context, "投资年限", listener, items);
	}

	/**
	 * Joining the live-trading contest needs a bound phone and one broker account: says what is missing and opens
	 * the screen that does it (bind the phone, import an account, or choose one of several); the listener hears
	 * that the user went there.
	 */
	public static AlertDialog showDialogShiPanGame1(View anchor, View list, final Activity activity,
			boolean isInvestPhone, int brokerState, long brokerAccountId, final WebUrlsWu.OnPoPListening listener) {
		final Intent intent = new Intent();
		String msg;
		// Checked in order: phone bound, then any broker account (brokerState 0 means none),
		// otherwise choosing one.
		if (!isInvestPhone) {
			msg = "参加实盘大赛需要先绑定手机号码";
			intent.setClassName(activity, "com.fenlelin.android.activity.BindPhoneActivity");
			intent.putExtra("bindType", 3).putExtra("groupId", 0L).putExtra("openSms", 0);
		} else if (brokerState == 0) {
			msg = "参加实盘大赛需要先导入券商账户";
			intent.setClassName(activity, "com.fenlelin.android.activity.ImportListActivity");
		} else {
			msg = "请选择参赛的券商账户";
			intent.setClassName(activity, "com.fenlelin.android.activity.ChosseAccountActivity");
		}
		// 取消 has no listener, so only going on to the screen is reported.
		return new AlertDialog.Builder(activity).setTitle("实盘大赛").setMessage(msg).setNegativeButton("取消", null)
				.setPositiveButton("去完成", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(intent);
						// The listener hears only after the screen has been started.
						if (listener != null) {
							listener.PoPListening();
						}
					}
				}).show();
	}
}

/*
 * Shows a number pad in a PopupWindow at the bottom of the activity's window and types into the
 * EditText bound last. Every key goes through press, which appends, deletes one character or
 * clears the text and keeps the cursor at the end. 确定 closes the pad through dismiss, which also
 * tells the disconnect listener, if one is set. The extra methods at the end only forward to
 * bindEditText, show, dismiss or setOnDismissListener.
 */
package com.cyvodor.stock.trade;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import norvevia.exch.ui.PopupWinEntrustListener2;

/** The number pad that pops up under a screen for a price, amount, code or password field. */
public class PopupHelper {

	/**
	 * With three columns these 14 keys make five rows, and the last row holds only 清空 and 确定.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除", "清空", "确定" };

	public PopupWindow popupWindow;
	private final Activity activity;
	private EditText target;
	private PopupWinEntrustListener2 disconnectListener;

	public PopupHelper(Activity activity) {
		this.activity = activity;
		// The pad is built once per helper, spans the full width and wraps its height; 确定 reaches
		// dismiss through this Runnable.
		popupWindow = new PopupWindow(buildKeypad(activity, new Runnable() {
			public void run() {
				dismiss();
			}
		}), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static Activity getActivity(PopupHelper helper) {
		return helper.activity;
	}

	/** Keys type into the field bound last; "确定" runs done. */
	View buildKeypad(Context context, final Runnable done) {
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(3);
		for (final String key : KEYS) {
			Button button = new Button(context);
			button.setText(key);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					press(key, done);
				}
			});
			grid.addView(button);
		}
		return grid;
	}

	void press(String key, Runnable done) {
		// 确定 is checked before the target, so it closes the pad even when no field is bound.
		if ("确定".equals(key)) {
			done.run();
			return;
		}
		// Every other key does nothing until a field is bound.
		if (target == null)
			return;
		String text = target.getText().toString();
		// 删除 leaves empty text as it is, and other keys are appended without checks: "12" then "."
		// gives "12.".
		if ("删除".equals(key))
			text = text.length() > 0 ? text.substring(0, text.length() - 1) : text;
		else if ("清空".equals(key))
			text = "";
		else
			text = text + key;
		target.setText(text);
		// Puts the cursor back at the end after setText.
		target.setSelection(text.length());
	}

	public void bindEditText(EditText editText) {
		target = editText;
	}

	public void show(EditText editText) {
		bindEditText(editText);
		show();
	}

	public void show() {
		// Shown only when not already showing, so repeated calls don't stack it.
		if (!popupWindow.isShowing())
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popupWindow.isShowing())
			popupWindow.dismiss();
		// Runs on every dismiss, including a call made when the pad was not showing.
		if (disconnectListener != null)
			disconnectListener.disconnectClient();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/** Told when the pad is closed while an order is being typed (MyMarket). */
	public void setDisconnectListener(PopupWinEntrustListener2 listener) {
		disconnectListener = listener;
	}

	// other names callers use

	public void attachTo(EditText editText) {
		bindEditText(editText);
	}

	public void attach(EditText editText) {
		bindEditText(editText);
	}

	public void bindEdit(EditText editText) {
		bindEditText(editText);
	}

	public void showAt(EditText editText) {
		show(editText);
	}

	public void showFor(EditText editText) {
		show(editText);
	}

	public void showKeyboard(EditText editText) {
		show(editText);
	}

	public void showKeyboard(EditText editText, boolean unused) {
		show(editText);
	}

	public void bindTouchListener(EditText editText) {
		bindEditText(editText);
	}

	public void hide() {
		dismiss();
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		setOnDismissListener(listener);
	}
}

/*
 * Bottom-anchored popup with two labelled action buttons and a close button; each tap is reported
 * to a listener as an index. The static show method builds a new popup every time and keeps it in
 * a shared field, which close dismisses. A button tap never dismisses the popup itself, so the
 * listener or a call to close must do it.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlelin.android.R;

import libs.umeng.UmengUtil;

public class PopupWindowView extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	/**
	 * Holds only the most recently shown popup; a second show replaces it, and close can then no
	 * longer reach the first.
	 */
	private static PopupWindowView pop;
	private OnIndexButtonListener listener;

	public interface OnIndexButtonListener {
		public void onClickIndex(int index);
	}

	public PopupWindowView(Context context, OnIndexButtonListener listener,
			String leftTxt, String RightTxt) {
		super(context);
		mContext = context;
		this.listener = listener;
		initView(context, leftTxt, RightTxt);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context, String leftTxt, String RightTxt) {

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.dialog_custom_board, null);
		setContentView(rootView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Being focusable with a non-null background lets the popup close on the back key and on
		// touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		// 监听
		rootView.findViewById(R.id.btn1).setOnClickListener(this);
		rootView.findViewById(R.id.btn2).setOnClickListener(this);
		rootView.findViewById(R.id.btn_bot).setOnClickListener(this);

		TextView leftTxtView = (TextView) rootView.findViewById(R.id.left_txt);
		TextView rightTxtView = (TextView) rootView
				.findViewById(R.id.right_txt);
		leftTxtView.setText(leftTxt);
		rightTxtView.setText(RightTxt);
	}

	/**
	 * view only supplies the window to attach to; the popup sits at the bottom edge at full width
	 * with no offset.
	 */
	public static void show(Context context, View view,
			OnIndexButtonListener listener, String leftTxt, String RightTxt) {
		pop = new PopupWindowView(context, listener, leftTxt, RightTxt);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public static void close() {
		if (pop != null) {
			pop.dismiss();
		}
	}

	/**
	 * btn1, btn2 and btn_bot report 1, 2 and 3, each after passing its event key to
	 * UmengUtil.clickEvent. With a null listener a tap does nothing, not even the event call.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			switch (v.getId()) {
			case R.id.btn1:
				UmengUtil.clickEvent(mContext, "click_stock_share_with_friends");
				listener.onClickIndex(1);
				break;
			case R.id.btn2:
				UmengUtil.clickEvent(mContext, "click_tell_a_friend");
				listener.onClickIndex(2);
				break;
			case R.id.btn_bot:
				UmengUtil.clickEvent(mContext, "click_share_close");
				listener.onClickIndex(3);
				break;
			default:
				break;
			}

		}
	}
}
